package com.pelsatro.core.common.event;

import com.pelsatro.core.common.entity.RoleInfo;

/**
 * The game's current role; a null role means it was cleared.
 */
public class UpdateRoleInfoEvent {
    private final RoleInfo roleInfo;

    public UpdateRoleInfoEvent(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }
}
