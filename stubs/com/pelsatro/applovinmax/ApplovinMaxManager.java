// Stand-in for the ad network module (README: stand-ins). It shows no ads: it keeps and logs
// each request it is given.
package com.pelsatro.applovinmax;

import android.app.Activity;
import android.util.Log;

import com.pelsatro.core.base.callback.AdCallback;

import java.util.ArrayList;
import java.util.List;

public class ApplovinMaxManager {
    private static final ApplovinMaxManager instance = new ApplovinMaxManager();

    private final List<String> requests = new ArrayList<>();

    public static ApplovinMaxManager getInstance() {
        return instance;
    }

    public void init(Activity activity, String userId, AdCallback adCallback) {
        keep("init " + userId);
    }

    public void showRewardedVideo(String placementId) {
        keep("rewardedVideo " + placementId);
    }

    public void showInterstitial(String placementId) {
        keep("interstitial " + placementId);
    }

    public void createBanner(Activity activity, int position, String placementId, int showTime) {
        keep("createBanner " + placementId + " position=" + position + " showTime=" + showTime);
    }

    public void destroyBanner() {
        keep("destroyBanner");
    }

    /**
     * The requests so far, oldest first.
     */
    public List<String> getRequests() {
        return requests;
    }

    private void keep(String request) {
        requests.add(request);
        Log.i("ApplovinMax", request);
    }
}
