/*
 * The current game role: the login uid plus the server and role identity, all strings, set through
 * Builder and read through getters.
 */
package com.pelsatro.core.common.entity;

/**
 * The game role that pays; the game reports it after login.
 */
public class RoleInfo {
    /**
     * In the example game this value is taken straight from the uid in onLogin.
     */
    private String platformUId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;

    public String getPlatformUId() {
        return platformUId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * build returns the instance being filled, so one Builder yields one RoleInfo; using the
     * Builder again after build edits that same role.
     */
    public static class Builder {
        private final RoleInfo info = new RoleInfo();

        public Builder platformUId(String platformUId) {
            info.platformUId = platformUId;
            return this;
        }

        public Builder serverId(String serverId) {
            info.serverId = serverId;
            return this;
        }

        public Builder serverName(String serverName) {
            info.serverName = serverName;
            return this;
        }

        public Builder roleId(String roleId) {
            info.roleId = roleId;
            return this;
        }

        public Builder roleName(String roleName) {
            info.roleName = roleName;
            return this;
        }

        public RoleInfo build() {
            return info;
        }
    }
}
