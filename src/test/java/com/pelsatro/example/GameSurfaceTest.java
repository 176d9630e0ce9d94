/*
 * Drives the game-facing SDK surface end to end under Robolectric. Each test starts the game,
 * calls the SDK or posts EventBus events, and checks what was posted and what the game heard. It
 * also checks which dialogs or activities appeared and what the ad and event modules recorded.
 * Work the SDK queues on the main looper shows up only after idle runs it, so several tests assert
 * both before and after idling.
 */
package com.pelsatro.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelsatro.appevents.AppEventsManager;
import com.pelsatro.applovinmax.ApplovinMaxManager;
import com.pelsatro.core.common.define.AccountEventType;
import com.pelsatro.core.common.define.LifecycleEventType;
import com.pelsatro.core.common.define.PlatformDef;
import com.pelsatro.core.common.define.ShareResult;
import com.pelsatro.core.common.define.ThirdLoginStatus;
import com.pelsatro.core.common.entity.ResultInfo;
import com.pelsatro.core.common.event.LifecycleEvent;
import com.pelsatro.core.common.event.ShareRequestEvent;
import com.pelsatro.core.common.event.ShareResultEvent;
import com.pelsatro.core.common.event.account.AccountRequestEvent;
import com.pelsatro.core.common.event.account.AccountResultEvent;
import com.pelsatro.core.common.event.account.SdkAccountEvent;
import com.pelsatro.core.common.event.account.ThirdLoginResultEvent;
import com.pelsatro.core.common.share.ShareObject;
import com.pelsatro.core.common.util.SPUtil;
import com.pelsatro.firebase.FRCHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GameSurfaceTest extends GameTestBase {

    /**
     * Takes the newest lifecycle event, so each check sees the one its preceding call posted.
     */
    private LifecycleEvent lastLifecycleEvent() {
        List<LifecycleEvent> events = postedOf(LifecycleEvent.class);
        return events.get(events.size() - 1);
    }

    @Test
    public void shareIsRequestedAndItsResultReachesTheGame() {
        GameActivity game = startGame();
        ShareObject shareObject = new ShareObject.Builder().sharePlatform("facebook").content("My score").build();
        sdk.share(game, shareObject);
        // The request carries the ShareObject's own platform and the very same object, not a copy.
        ShareRequestEvent request = postedOf(ShareRequestEvent.class).get(0);
        assertEquals("facebook", request.getPlatform());
        assertSame(shareObject, request.getShareObject());

        int heard = gameHeard().size();
        // Posts one result for each ShareResult value in declaration order, then an unknown code
        // 99. Only three callbacks are expected, so code 99 reaches the game as nothing.
        for (ShareResult result : ShareResult.values()) {
            EventBus.getDefault().post(new ShareResultEvent("facebook", new ResultInfo(result.getCode(), result.name())));
        }
        EventBus.getDefault().post(new ShareResultEvent("facebook", new ResultInfo(99, "other")));
        // Compares only what was heard after the count taken before posting.
        assertEquals(Arrays.asList("onShareSuccess facebook", "onShareCancel facebook", "onShareError facebook"),
                gameHeard().subList(heard, gameHeard().size()));
    }

    @Test
    public void accountEventsAreRouted() {
        startGame();
        EventBus bus = EventBus.getDefault();
        bus.post(new SdkAccountEvent(AccountEventType.LOGIN_REQ, PlatformDef.GOOGLE));
        bus.post(new SdkAccountEvent(AccountEventType.LOGOUT_REQ, PlatformDef.FACEBOOK));
        // A login with no platform is dropped, which is why three posts yield only two requests.
        bus.post(new SdkAccountEvent(AccountEventType.LOGIN_REQ, null));
        List<AccountRequestEvent> requests = postedOf(AccountRequestEvent.class);
        assertEquals(2, requests.size());
        assertEquals(AccountEventType.LOGIN_REQ, requests.get(0).getEventType());
        assertEquals(PlatformDef.GOOGLE, requests.get(0).getAccountPlatform());
        // A direct login also stores its platform's lowercase name in preferences, read back here
        // through SPUtil.
        assertEquals("google", SPUtil.getString("LOGIN_SP_DIRECT_PLATFORM"));
        assertEquals(AccountEventType.LOGOUT_REQ, requests.get(1).getEventType());

        // Each ResultInfo uses the status name as its message, so the first result's message
        // AUTHFAIL names the status behind it. Three AccountResultEvents are expected in all: two
        // LOGIN_RES, then one LOGOUT_RES.
        for (ThirdLoginStatus status : ThirdLoginStatus.values()) {
            bus.post(new ThirdLoginResultEvent(new ResultInfo(status.getCode(), status.name())));
        }
        List<AccountResultEvent> results = postedOf(AccountResultEvent.class);
        assertEquals(3, results.size());
        assertEquals(AccountEventType.LOGIN_RES, results.get(0).getEventType());
        assertEquals("AUTHFAIL", results.get(0).getRes().getMsg());
        assertEquals(AccountEventType.LOGIN_RES, results.get(1).getEventType());
        assertEquals(AccountEventType.LOGOUT_RES, results.get(2).getEventType());
    }

    @Test
    public void backOpensOneExitDialogWhoseOkExitsTheGame() {
        GameActivity game = startGame();
        // The first back press posts the back-pressed lifecycle event and opens the quit dialog.
        game.onBackPressed();
        assertEquals(LifecycleEventType.onGameActivityBackPressed, lastLifecycleEvent().getLifecycleEventType());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to quit the game?", shadowOf(dialog).getMessage());
        // A second press while the dialog is up must not stack another, so the shown-dialog count
        // stays at one.
        game.onBackPressed();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets queued main-looper work run before checking that the negative button closed the
        // dialog.
        idle(0);
        assertFalse(dialog.isShowing());
        game.onBackPressed();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again.isShowing());
        // The positive button ends the game: it posts an onGameExit lifecycle event, the game
        // hears "onExit 0", and the activity finishes.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(LifecycleEventType.onGameExit, lastLifecycleEvent().getLifecycleEventType());
        assertEquals("onExit 0", gameHeard().get(gameHeard().size() - 1));
        assertTrue(game.isFinishing());
    }

    @Test
    public void rateUsAndMarketOpenTheStorePage() {
        GameActivity game = startGame();
        String storePage = "market://details?id=com.pelsatro.example";
        sdk.rateUs(game);
        // Rate-us shows a confirm dialog first, and only its positive button starts the store
        // intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent rate = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(storePage, rate.getDataString());

        // The direct call skips the dialog and starts the same store page at once.
        sdk.openMarketDetailPage(game);
        assertEquals(storePage, shadowOf(game).getNextStartedActivity().getDataString());
    }

    private static String shownPage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Expects the policy dialog's content frame to hold the WebView as its first child.
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void policyPagesShowThePackagedOrTheRemoteUrl() {
        GameActivity game = startGame();
        sdk.showPrivacyPolicy(game);
        assertEquals("https://www.example.com/privacy-policy.html", shownPage());

        // A fetched value under this key replaces the default terms url, so the dialog loads the
        // remote one.
        FRCHelper.getInstance().putFetchedValue("sdk_url_termsofservice", "https://game.example.com/terms");
        sdk.showTermsOfService(game);
        assertEquals("https://game.example.com/terms", shownPage());
    }

    @Test
    public void configAndEventsGoThroughTheirModules() {
        FRCHelper.getInstance().putFetchedValue("double_xp", "true");
        // The fetched string "true" comes back as Boolean.TRUE when the BOOLEAN type is asked for,
        // rather than the false default.
        assertEquals(Boolean.TRUE, sdk.getConfig("double_xp", "BOOLEAN", false));

        sdk.trackEvent("level_up", "e7", Collections.singletonMap("level", "7"));
        List<String> events = AppEventsManager.getInstance().getEvents();
        // Checks only the newest recorded line, which is formatted as name, id and parameter map.
        assertEquals("track level_up id=e7 params={level=7}", events.get(events.size() - 1));
    }

    @Test
    public void adsReachTheAdModuleOnTheMainQueue() {
        GameActivity game = startGame();
        List<String> requests = ApplovinMaxManager.getInstance().getRequests();
        int before = requests.size();
        sdk.showRewardedVideo("rv1");
        sdk.showInterstitial("it1");
        sdk.createBanner(game, 1, "bn1", 30);
        sdk.destroyBanner();
        // Nothing reaches the ad module before idling, which shows the four calls are queued on
        // the main looper rather than run inline.
        assertEquals(before, requests.size());
        idle(0);
        assertEquals(Arrays.asList("rewardedVideo rv1", "interstitial it1", "createBanner bn1 position=1 showTime=30",
                "destroyBanner"), requests.subList(before, requests.size()));

        // Closing the activity controller queues one more destroyBanner, so the list grows by five
        // in all.
        controller.close();
        controller = null;
        idle(0);
        assertEquals("destroyBanner", requests.get(requests.size() - 1));
        assertEquals(before + 5, requests.size());
    }

    @Test
    public void splashShowsThenFinishes() {
        GameActivity game = startGame();
        ViewGroup content = game.findViewById(android.R.id.content);
        int views = content.getChildCount();
        final boolean[] finished = {false};
        sdk.showSplashView(game, () -> finished[0] = true);
        // The splash is added on top at once, as one extra child in the content frame.
        assertEquals(views + 1, content.getChildCount());
        // One millisecond short of SplashView's 2000 ms, the callback has not run. The last
        // millisecond fires it and removes the view.
        idle(1999);
        assertFalse(finished[0]);
        idle(1);
        assertTrue(finished[0]);
        assertEquals(views, content.getChildCount());
    }

    @Test
    public void activityCallsAreForwardedToTheBus() {
        GameActivity game = startGame();
        Intent data = new Intent("result");
        // Request code 7 and the same Intent instance must come through on the lifecycle event.
        game.onActivityResult(7, Activity.RESULT_OK, data);
        LifecycleEvent result = lastLifecycleEvent();
        assertEquals(LifecycleEventType.onGameActivityResult, result.getLifecycleEventType());
        assertEquals(7, result.getRequestCode());
        assertSame(data, result.getData());
        // RESULT_OK is -1, so the SDK's log line must contain onActivityResult(7,-1.
        assertTrue(sdkLogged("onActivityResult(7," + Activity.RESULT_OK));

        // Permission names come through unchanged, and grant code 0 is
        // PackageManager.PERMISSION_GRANTED.
        game.onRequestPermissionsResult(3, new String[] {"android.permission.CAMERA"}, new int[] {0});
        LifecycleEvent permissions = lastLifecycleEvent();
        assertEquals(LifecycleEventType.onRequestPermissionsResult, permissions.getLifecycleEventType());
        assertArrayEquals(new String[] {"android.permission.CAMERA"}, permissions.getPermissions());

        // Losing focus is forwarded with hasFocus set to false.
        game.onWindowFocusChanged(false);
        assertEquals(LifecycleEventType.onGameWindowFocusChanged, lastLifecycleEvent().getLifecycleEventType());
        assertFalse(lastLifecycleEvent().hasFocus());
    }
}
