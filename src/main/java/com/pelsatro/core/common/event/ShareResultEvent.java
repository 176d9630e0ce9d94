/*
 * A share outcome for one platform. It is tagged SHARE_RES through the SdkEvent constructor, so
 * SdkEvent handlers can switch on it.
 */
package com.pelsatro.core.common.event;

import com.pelsatro.core.common.constant.SdkEventType;
import com.pelsatro.core.common.entity.ResultInfo;

/**
 * A share module's answer; its code is one of ShareResult's.
 */
public class ShareResultEvent extends SdkEvent {
    private final String platform;
    private final ResultInfo res;

    public ShareResultEvent(String platform, ResultInfo res) {
        super(SdkEventType.SHARE_RES);
        this.platform = platform;
        // Both fields are final, so the event cannot change after it is created.
        this.res = res;
    }

    public String getPlatform() {
        return platform;
    }

    public ResultInfo getRes() {
        return res;
    }
}
