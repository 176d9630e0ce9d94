package com.pelsatro.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts the example game under Robolectric as Android would and prints the log: what the SDK
 * does and what it calls back. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void startGame() {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
