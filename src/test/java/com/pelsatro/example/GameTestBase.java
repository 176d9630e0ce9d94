/*
 * Base for Robolectric tests that run the example GameActivity against the SDK singleton and watch
 * it from outside. Each test instance registers on the default EventBus before the test and keeps
 * every posted event in posted, which postedOf filters by type. startGame drives the activity
 * through a controller and advances the paused main looper so delayed SDK work can finish;
 * closeGame unregisters and closes that controller afterwards. What the game heard and what the
 * SDK said are read back from ShadowLog by tag.
 */
package com.pelsatro.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.pelsatro.core.common.entity.PayInfo;
import com.pelsatro.sdk.DJSDKEntranceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the example game with the SDK as DJSDKApplication starts it, and records what the game's
 * callback logs and what is posted on the bus.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected final DJSDKEntranceManager sdk = DJSDKEntranceManager.getInstance();
    protected final Context app = RuntimeEnvironment.getApplication();
    protected final List<Object> posted = new ArrayList<>();
    protected ActivityController<GameActivity> controller;

    /**
     * An Object parameter catches every event, since EventBus by default also delivers to
     * subscribers of an event's supertypes; in MAIN mode a post made on the test's main thread is
     * recorded before post returns, so tests can assert right after posting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnyEvent(Object event) {
        posted.add(event);
    }

    @Before
    public void registerOnBus() {
        EventBus.getDefault().register(this);
    }

    @After
    public void closeGame() {
        // Unregistering first stops this instance recording before the next test's instance
        // registers on the same default bus.
        EventBus.getDefault().unregister(this);
        // Null when no game was started, or when a test closed the controller and cleared the
        // field itself.
        if (controller != null) {
            controller.close();
        }
    }

    /** Starts the game and lets init, login, the role and the SKU queries run. */
    protected GameActivity startGame() {
        // setup runs create, start and resume; 5000 ms of idle then runs what those steps queued
        // or delayed.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        idle(5000);
        return controller.get();
    }

    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void installGoogleServices() {
        PackageInfo gms = new PackageInfo();
        // Marks Google Play services as installed in the shadow package manager; a test that skips
        // this sees its payment fail as UNSUPPORT.
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
    }

    protected static PayInfo payInfo(String productCode, String gameExt) {
        return new PayInfo.Builder().productCode(productCode).gameOrderId("g-" + gameExt).gameExt(gameExt)
                .amount("0.99").currency("USD").build();
    }

    /** What the game's SDKCallback received, in order. */
    protected static List<String> gameHeard() {
        List<String> heard = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameActivity")) {
            heard.add(item.msg);
        }
        return heard;
    }

    protected static boolean sdkLogged(String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PelsatroSDK")) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    protected <T> List<T> postedOf(Class<T> type) {
        List<T> events = new ArrayList<>();
        for (Object event : posted) {
            if (type.isInstance(event)) {
                events.add(type.cast(event));
            }
        }
        return events;
    }
}
