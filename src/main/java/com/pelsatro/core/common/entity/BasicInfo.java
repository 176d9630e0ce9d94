package com.pelsatro.core.common.entity;

import android.text.TextUtils;

import com.pelsatro.core.common.util.SPUtil;

import java.util.UUID;

public class BasicInfo {
    private static final BasicInfo instance = new BasicInfo();

    public static BasicInfo getInstance() {
        return instance;
    }

    /**
     * Made on first use and kept in the preferences, so it stays the same for the install.
     */
    public synchronized String getUniqueId() {
        String uniqueId = SPUtil.getString("UniqueId");
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString();
            SPUtil.setString("UniqueId", uniqueId);
        }
        return uniqueId;
    }
}
