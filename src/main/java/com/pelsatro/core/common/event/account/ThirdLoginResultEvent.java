package com.pelsatro.core.common.event.account;

import com.pelsatro.core.common.entity.ResultInfo;

/**
 * A third-party login module's answer; its code is one of ThirdLoginStatus's.
 */
public class ThirdLoginResultEvent {
    private final ResultInfo res;

    public ThirdLoginResultEvent(ResultInfo res) {
        this.res = res;
    }

    public ResultInfo getRes() {
        return res;
    }
}
