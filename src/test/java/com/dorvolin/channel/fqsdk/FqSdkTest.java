/*
 * Exercises the channel layer through MainActivity. Each test sets up Game.channel (its update
 * fields, channel key, token table or empty-token switch), starts the game, and checks what the
 * channel records: its calls, roles and users. It also checks the static event lists of Adjust,
 * Facebook, Firebase and AppsFlyer, which clear() empties before every test. Tests that change
 * shared channel settings or FileLogger put them back in finally blocks so later tests see the
 * defaults. Asynchronous work is awaited with Game.idleUntil on a condition rather than a fixed
 * wait.
 */
package com.dorvolin.channel.fqsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.adjust.sdk.Adjust;
import com.alvinex.moyu.MainActivity;
import com.appsflyer.AppsFlyerLib;
import com.dalvibex.international.sdk.config.ConfigUtil;
import com.dalvibex.international.sdk.othersdk.SdkManager;
import com.dalvibex.international.sdk.othersdk.appsFly.AppsFlyHelper;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.dorvolin.template.utils.FileLogger;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import testsupport.Game;
import testsupport.GameTest;

/** The channel's jobs (FqSdk over the channel SDK) as the game reaches them through MainActivity. */
public class FqSdkTest extends GameTest {

    /**
     * The format arguments fill eventType and roleLevel; e.g. String.format(ROLE, 2, 30) gives
     * eventType 2 and roleLevel 30, with the same role id, name and server every time.
     */
    private static final String ROLE = "{\"eventType\":%d,\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":%d,"
            + "\"serverId\":\"1\",\"serverName\":\"S1\",\"partyId\":0}";

    /**
     * These lists are static and outlive a test, so clearing them keeps each test's contains
     * checks to its own events.
     */
    @Before
    public void clear() {
        Adjust.events.clear();
        AppEventsLogger.events.clear();
        FirebaseAnalytics.events.clear();
        AppsFlyerLib.events.clear();
    }

    @Test
    public void initGetsTokenAndTellsTheGame() {
        // The call list is cleared first, so finding sdk/init proves this start made the call.
        Game.channel.calls.clear();
        Game.startGame();
        assertTrue(Game.channel.calls.contains("sdk/init"));
        assertEquals(Game.channel.lastToken(), SpUtil.getSdkToken());
    }

    @Test
    public void initShowsTheServersUpdateNoticeAndDownloadsItsApk() {
        String apk = Game.channel.baseUrl() + "game-2.apk";
        // Status "1" shows the notice with its negative button visible; status "2" later hides
        // that button.
        Game.channel.updateStatus = "1";
        Game.channel.updateVersions = "3,4;0,5";
        Game.channel.updateUrl = apk;
        Game.channel.updateNotice = "Version 2 is out";
        try {
            MainActivity game = Game.startGame();
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Version 2 is out", shadowOf(notice).getMessage().toString());
            assertEquals(View.VISIBLE, notice.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            // Confirming the notice queues exactly one DownloadManager request, for the configured
            // apk URL.
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            DownloadManager downloads = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
            assertEquals(1, shadowOf(downloads).getRequestCount());
            assertEquals(apk, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

            Game.channel.updateStatus = "2";
            ShadowLog.clear();
            Game.startGame();
            notice = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(View.GONE, notice.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        } finally {
            // The update status is reset to "0" in finally so later game starts show no notice.
            Game.channel.updateStatus = "0";
        }
    }

    @Test
    public void confirmedExitReachesTheGameAndGoesHome() {
        MainActivity game = Game.startGame();
        // logoutGame shows an exit dialog; confirming it logs the channel-exit message, starts the
        // home screen and kills the process.
        game.logoutGame();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Game.logged("sswl", "渠道有自己的退出界面"));
        assertTrue(shadowOf(game).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void rolesAreKeptAndOnlyANewRoleIsUploaded() throws Exception {
        MainActivity game = Game.startGame();
        Game.login(game);
        String uid = Game.channel.users.get(Game.channel.lastToken());
        int before = Game.channel.roles.size();
        // eventType 2 uploads the role, tagged with the logged-in user's uid from the server's
        // user table.
        game.submitExtendData(String.format(ROLE, 2, 1));
        Game.idleUntil("role upload", () -> Game.channel.roles.size() > before);
        JSONObject role = Game.channel.roles.get(before);
        assertEquals("r1", role.getString("role_id"));
        assertEquals(uid, role.getString("uid"));
        game.submitExtendData(String.format(ROLE, 1, 1));
        game.submitExtendData(String.format(ROLE, 4, 2));
        Game.idleUntil("level kept", () -> SpUtil.getRoleInfo().contains("\"role_level\":\"2\""));
        // The later eventType 1 and 4 submits add no upload, yet eventType 4 updates the stored
        // level to the string "2".
        assertEquals(before + 1, Game.channel.roles.size());
    }

    @Test
    public void gameEventsReachAdjustFacebookAndFirebaseByTheConfig() {
        MainActivity game = Game.startGame();
        // A single submit with eventType 2 at level 30 yields both a create-player and a level-30
        // event in each of the three trackers.
        game.submitExtendData(String.format(ROLE, 2, 30));
        assertTrue(Adjust.events.contains("adjcreateplayer"));
        assertTrue(Adjust.events.contains("adjlevel30"));
        assertTrue(AppEventsLogger.events.contains("fb_mobile_complete_registration"));
        assertTrue(AppEventsLogger.events.contains("fb_mobile_level_achieved fb_level=30"));
        assertTrue(FirebaseAnalytics.events.contains("multi_player"));
        assertTrue(FirebaseAnalytics.events.contains("level_up level=30"));
    }

    @Test
    public void loginBeforeInitIsRefused() {
        String key = Game.channel.channelKey;
        // A different channel key makes init fail; a later login is then refused with the logged
        // reason, and the key and logger are put back in finally.
        Game.channel.channelKey = "another-key";
        FileLogger.enabled = true;
        try {
            MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
            Game.idleUntil("init failure", () -> Game.logged("sswl", "回调给 cp 初始化失败"));
            game.login();
            Game.idleUntil("login failure", () -> Game.logged("sswl", "回调给 cp 登录失败"));
            assertTrue(Game.logged("min77", "login error : can't login before sdk init"));
        } finally {
            Game.channel.channelKey = key;
            FileLogger.enabled = false;
        }
    }

    @Test
    public void newUserIsCountedAsRegisteredWithItsUid() throws Exception {
        Game.login(Game.startGame());
        String uid = "uid=" + Game.channel.users.get(Game.channel.lastToken());
        assertTrue(Adjust.events.contains("adjregister " + uid));
        assertTrue(AppEventsLogger.events.stream().anyMatch(e -> e.startsWith("fb_mobile_complete_registration") && e.contains(uid)));
        assertTrue(FirebaseAnalytics.events.contains("sign_up " + uid));
    }

    @Test
    public void refusedTokenLogsOutAndNextLoginFetchesANewOne() throws Exception {
        MainActivity game = Game.startGame();
        Game.login(game);
        // Emptying the server's token table makes it refuse the stored token; the role submit
        // meets that refusal and triggers the logout.
        Game.channel.tokens.clear();
        game.submitExtendData(String.format(ROLE, 2, 1));
        Game.idleUntil("logout after the refused token", () -> {
            // Each poll also advances the looper by 200 ms so delayed tasks on the logout path can
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return !Game.unity("LogoutCallback").isEmpty();
        });
        Game.channel.calls.clear();
        Game.login(game);
        // After the forced logout, the next login fetches a fresh token through sdk/token.
        assertTrue(Game.channel.calls.contains("sdk/token"));
    }

    @Test
    public void tokenAnswerWithEmptyDataFailsTheLoginAndClosesItsDialog() throws Exception {
        MainActivity game = Game.startGame();
        // An empty stored token makes login ask for one, and emptyToken makes the server answer
        // with empty data, which fails the login.
        SpUtil.setSdkToken("");
        Game.channel.emptyToken = true;
        try {
            game.login();
            Game.idleUntil("login failure", () -> Game.logged("sswl", "回调给 cp 登录失败"));
        } finally {
            Game.channel.emptyToken = false;
        }
        // After the failed login the latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void appsFlyerCountsLoginPageEventsUnderItsTag() throws Exception {
        // Reflection replaces ConfigUtil's sdkJson with the wdSdk config file before SdkManager
        // and AppsFlyHelper are set up again from it.
        Field sdkJson = ConfigUtil.class.getDeclaredField("sdkJson");
        sdkJson.setAccessible(true);
        sdkJson.set(ConfigUtil.instance(), new JSONObject(new String(Files.readAllBytes(
                Paths.get("src/test/resources/channel/SDKConfig-wdSdk")), "UTF-8")));
        SdkManager.init();
        AppsFlyHelper.init(RuntimeEnvironment.getApplication());
        MainActivity game = Game.startGame();
        game.login();
        WebActivity page = Game.next(game, WebActivity.class);
        Game.page(page, "showChooseLogin", "");
        Game.page(page, "chooseLogin", "{\"type\":\"quick\"}");
        // The login succeeds with the server's JSON for the last token, so the registration event
        // carries that user's uid as af_customer_user_id.
        Game.page(page, "loginSuccess", Game.channel.loginJson(Game.channel.lastToken()));
        Game.page(page, "closeLoginWindow", "");
        assertTrue(AppsFlyerLib.events.contains("choose_login_page"));
        assertTrue(AppsFlyerLib.events.contains("quick_login"));
        assertTrue(AppsFlyerLib.events.contains("quick_login_succeeded"));
        assertTrue(AppsFlyerLib.events.contains("af_complete_registration af_customer_user_id="
                + Game.channel.users.get(Game.channel.lastToken())));
    }
}
