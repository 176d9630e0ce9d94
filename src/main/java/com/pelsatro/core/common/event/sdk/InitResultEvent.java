/*
 * Wraps the SDK's init outcome for the game as an INIT_RES event. Its ResultInfo is set at
 * construction and never replaced.
 */
package com.pelsatro.core.common.event.sdk;

import com.pelsatro.core.common.constant.SdkEventType;
import com.pelsatro.core.common.entity.ResultInfo;
import com.pelsatro.core.common.event.SdkEvent;

public class InitResultEvent extends SdkEvent {
    private final ResultInfo res;

    public InitResultEvent(ResultInfo res) {
        super(SdkEventType.INIT_RES);
        this.res = res;
    }

    public ResultInfo getRes() {
        return res;
    }
}
