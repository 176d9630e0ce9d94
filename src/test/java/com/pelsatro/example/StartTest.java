/*
 * Checks how the example game starts through the SDK: lifecycle events and SKU queries, init and
 * its 300 ms delay, the no-network dialog, the login day-count event and locale change. Most tests
 * go through startGame; the init tests build the activity by hand to stop at create or to drive
 * resume and pause themselves. Results are read from bus events, the game's and SDK's log lines,
 * the ad and app-event managers' recorded calls and SPUtil.
 */
package com.pelsatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.pelsatro.appevents.AppEventsManager;
import com.pelsatro.applovinmax.ApplovinMaxManager;
import com.pelsatro.core.common.constant.InitResultCode;
import com.pelsatro.core.common.define.LifecycleEventType;
import com.pelsatro.core.common.entity.BasicInfo;
import com.pelsatro.core.common.event.LifecycleEvent;
import com.pelsatro.core.common.event.init.InitEvent;
import com.pelsatro.core.common.util.ActivityStack;
import com.pelsatro.core.common.util.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class StartTest extends GameTestBase {

    @Test
    public void startReportsGameLifecycleAndQueriesSkus() {
        GameActivity game = startGame();

        assertSame(game, ActivityStack.getGameActivity());
        List<LifecycleEventType> types = new java.util.ArrayList<>();
        for (LifecycleEvent event : postedOf(LifecycleEvent.class)) {
            assertSame(game, event.getActivity());
            types.add(event.getLifecycleEventType());
        }
        assertEquals(Arrays.asList(LifecycleEventType.onGameActivityCreate, LifecycleEventType.onGameActivityStart,
                LifecycleEventType.onGameActivityResume), types);
        // The SDK logs the in-app and subscription details lists separately, one entry per queried
        // product.
        assertTrue(sdkLogged("InappSkuDetails[SkuDetails{productId=gems_100, type=inapp}, SkuDetails{productId=gems_500"));
        assertTrue(sdkLogged("SubsSkuDetails:[SkuDetails{productId=vip_monthly, type=subs}"));
    }

    @Test
    public void initPostsInitEventStartsAdsAndSucceeds300msLater() {
        // Only create runs, so InitEvent is shown to be posted during onCreate, before start or
        // resume.
        controller = Robolectric.buildActivity(GameActivity.class).create();
        assertEquals(1, postedOf(InitEvent.class).size());

        // By 299 ms the ad SDK has been asked to init with the device's unique id, yet the game's
        // success callback only comes at 300 ms.
        idle(299);
        assertTrue(ApplovinMaxManager.getInstance().getRequests().contains("init " + BasicInfo.getInstance().getUniqueId()));
        assertFalse(gameHeard().contains("onInitSuccess"));
        idle(1);
        assertEquals(Collections.singletonList("onInitSuccess"), gameHeard());
    }

    @Test(expected = RuntimeException.class)
    public void initWithoutAdCallbackThrows() {
        sdk.init(startGame(), null);
    }

    @Test
    public void initWithoutNetworkOffersRetryAndWifiOnceResumed() throws Exception {
        // The SDK is a singleton, so its private resumed flag is cleared by reflection to make it
        // wait for this activity's resume before showing the no-network dialog.
        Field resumed = sdk.getClass().getDeclaredField("gameActivityResumed");
        resumed.setAccessible(true);
        resumed.set(sdk, false);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept to restore later; a null active network reads as offline.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        controller = Robolectric.buildActivity(GameActivity.class).create();
        idle(1000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        controller.start().resume();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(InitResultCode.FAIL_NONETWORK.getDes(), shadowOf(dialog).getMessage());
        // The negative button opens Wi-Fi settings; idle(0) runs the click's posted work.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());

        // Back from the settings: the resume retries init, still without a network.
        controller.pause().resume();
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, retry);
        assertTrue(retry.isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back, the positive button retries init; idle(0) runs the click, then
        // 300 ms covers the init delay, and the game hears success once, with nothing from the
        // failed tries.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        idle(300);
        assertEquals(Collections.singletonList("onInitSuccess"), gameHeard());
    }

    @Test
    public void loginSendsTheNDaysEventOnce() {
        // 3 days is 259,200,000 ms before now, so login should send login_day_3.
        long threeDaysAgo = System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000;
        SPUtil.setLong("FirstJoinDate", threeDaysAgo);
        List<String> events = AppEventsManager.getInstance().getEvents();
        String nDaysEvent = "appEvent login_day_3 token=d3lgn0 params=null revenue=0 currency=null";
        // Counted before start because the list comes from a singleton; the same list object is
        // checked after each login, so it shows later sends.
        int sentBefore = Collections.frequency(events, nDaysEvent);

        GameActivity game = startGame();
        String uniqueId = BasicInfo.getInstance().getUniqueId();
        assertEquals(Arrays.asList("onInitSuccess", "onLogin " + uniqueId + " "), gameHeard());
        assertEquals(sentBefore + 1, Collections.frequency(events, nDaysEvent));

        // A second login reports the same user but leaves the event count and the stored join date
        // unchanged.
        sdk.login(game);
        idle(300);
        assertEquals("onLogin " + uniqueId + " ", gameHeard().get(2));
        assertEquals(sentBefore + 1, Collections.frequency(events, nDaysEvent));
        assertEquals(threeDaysAgo, SPUtil.getLong("FirstJoinDate"));
    }

    @Test
    public void firstLoginKeepsTheJoinDateAndSendsNoEvent() {
        int eventsBefore = AppEventsManager.getInstance().getEvents().size();
        startGame();
        assertTrue(SPUtil.getLong("FirstJoinDate") > 0);
        assertEquals(eventsBefore, AppEventsManager.getInstance().getEvents().size());
    }

    @Test
    public void changeLocaleGivesTheContextInThatLanguage() {
        // attachBaseContext hands back the context unchanged; changeLocale gives a context whose
        // first configured locale is French.
        assertSame(app, sdk.attachBaseContext(app));
        Context french = sdk.changeLocale(app, "fr");
        assertEquals(Locale.FRENCH, french.getResources().getConfiguration().getLocales().get(0));
    }
}
