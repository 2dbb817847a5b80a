/*
 * Runs the start as a single JUnit method: the launcher chain from splash to loading to
 * MainActivity, then the engine's calls for login, role data, pay, logout and game exit. It waits
 * at each step on a log line or a callback message. Nothing is asserted; it prints each screen,
 * the SDK lines logged under the sswl tag and every message in UnityPlayer.sent.
 */
package com.alvinex.moyu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import testsupport.Game;
import testsupport.GameTest;

/**
 * The README's start example, not a test: starts the app from its launcher as Android does and plays
 * the engine's part (and the login page's two bridge calls), printing each screen and each message the
 * engine receives.
 */
public class StartExample extends GameTest {

    @Test
    public void run() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        screen(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FirstActivity loading = Game.next(splash, FirstActivity.class);
        screen(loading);
        MainActivity game = Game.next(loading, MainActivity.class);
        screen(game);
        // Waits for the SDK's init line under tag sswl before logging in.
        Game.idleUntil("SDK init", () -> Game.logged("sswl", "初始化成功"));
        System.out.println("[example] SDK init answered the game");

        Game.login(game);
        game.submitExtendData("{\"eventType\":2,\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":1,"
                + "\"serverId\":\"1\",\"serverName\":\"S1\",\"partyId\":0}");
        game.pay("{\"price\":6,\"productId\":\"gem_60\",\"productName\":\"60 gems\",\"productDesc\":\"60 gems\","
                + "\"serverId\":\"1\",\"serverName\":\"S1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":1,"
                + "\"cpOrderId\":\"cp-1\",\"extend\":\"\"}");
        // Waits for a pay-result line under sswl, whichever outcome; the example does not check
        // which.
        Game.idleUntil("pay result", () -> Game.logged("sswl", "支付"));
        game.logoutAccount();
        Game.idleUntil("logout message", () -> !Game.unity("LogoutCallback").isEmpty());
        // logoutGame shows an exit dialog once the main looper runs; the line below prints whether
        // it is showing.
        game.logoutGame();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[example] exit dialog shown: " + ShadowDialog.getLatestDialog().isShowing());

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("sswl")) {
            System.out.println("[example] SDK result the game logs: " + item.msg);
        }
        // Each entry holds three strings, printed as first.second(third).
        for (String[] sent : UnityPlayer.sent) {
            System.out.println("[example] engine received " + sent[0] + "." + sent[1] + "(" + sent[2] + ")");
        }
    }

    private static void screen(android.app.Activity activity) {
        System.out.println("[example] screen: " + activity.getClass().getSimpleName());
    }
}
