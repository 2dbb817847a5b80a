/*
 * Calls MainActivity the way the engine's scripts do and checks the answers against what the test
 * support recorded: messages per callback name from Game.unity, requests the publisher server
 * accepted, and role uploads at the channel. Those records are static and outlive each test, so
 * reset() empties them first. Tests whose work finishes later poll with Game.idleUntil. The shared
 * lists are read under a lock on the list or on the channel. The private helpers at the end find
 * requests by action and take the newest message.
 */
package com.alvinex.moyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.List;

import testsupport.Game;
import testsupport.GameTest;

/** MainActivity as the engine's scripts call it; answers read from what UnitySendMessage got. */
public class MainActivityTest extends GameTest {

    @Before
    public void reset() {
        // Cleared before each test so checks such as count("payOrder") == 1 see only this test's
        // requests; the channel's role list is cleared under the channel's lock, as every read of
        // it here is.
        Game.publisher.received.clear();
        synchronized (Game.channel) {
            Game.channel.roles.clear();
        }
    }

    @Test
    public void splashFadesInOverThePlayerAndIsRemoved() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).create().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        assertSame(game.mUnityPlayer, content.getChildAt(0));
        assertTrue(game.mUnityPlayer.getChildAt(0) instanceof ImageView);
        assertNotNull(game.mUnityPlayer.getChildAt(0).getAnimation());
        // Three seconds of main-looper time let the fade animation and the removal after it run,
        // leaving the player with no child views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, game.mUnityPlayer.getChildCount());
    }

    @Test
    public void loginAnswersTheUserThenLogoutAnswers() throws Exception {
        MainActivity game = Game.startGame();
        Game.login(game);
        JSONObject login = new JSONObject(last(Game.unity("LoginCallback")));
        // The user id must be all digits and not "0", the time ten digits and the sign 32
        // lowercase hex digits; with the empty Token that makes exactly the four keys that
        // length() == 4 checks.
        assertTrue(login.getString("userid").matches("\\d+") && !login.getString("userid").equals("0"));
        assertEquals("", login.getString("Token"));
        assertTrue(login.getString("time").matches("\\d{10}"));
        assertTrue(login.getString("sign").matches("[0-9a-f]{32}"));
        assertEquals(4, login.length());

        game.logoutAccount();
        // logoutAccount answers later, so the test polls until a LogoutCallback message exists;
        // its body is the empty string.
        Game.idleUntil("logout message", () -> !Game.unity("LogoutCallback").isEmpty());
        assertEquals("", Game.unity("LogoutCallback").get(0));
    }

    @Test
    public void roleDataAndPayReachTheSdkWithTheParsedValues() throws Exception {
        MainActivity game = Game.startGame();
        Game.login(game);
        // The role fields come in mixed types (roleLevel "12" is a string, vipLevel 4 and
        // balanceNum 500 are numbers); the channel upload below receives all three as the strings
        // "12", "4" and "500".
        game.submitExtendData("{\"eventType\":2,\"roleId\":\"r7\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"serverId\":\"3\","
                + "\"serverName\":\"S3\",\"partyId\":\"0\",\"vipLevel\":4,\"balanceNum\":500}");
        JSONObject createRole = received("createRole");
        assertEquals("r7", createRole.getString("role_id"));
        assertEquals("3", createRole.getString("server_id"));
        // Polled under the channel's lock, as the role list is read everywhere in these tests.
        Game.idleUntil("role upload", () -> {
            synchronized (Game.channel) {
                return !Game.channel.roles.isEmpty();
            }
        });
        JSONObject role = Game.channel.roles.get(0);
        assertEquals("12", role.getString("role_level"));
        assertEquals("4", role.getString("vip"));
        assertEquals("500", role.getString("balance"));

        // A body that is not JSON must send nothing: the count of 1 at the end shows only the
        // valid order reached the publisher.
        game.pay("not a json order");
        // price "6" and roleLevel "12" are strings here but arrive as the integers money 6 and
        // role_level 12; cpOrderId becomes cp_trade_no and extend becomes extinfo.
        game.pay("{\"price\":\"6\",\"productId\":\"gem_60\",\"productName\":\"60 gems\",\"productDesc\":\"d\",\"serverId\":\"3\","
                + "\"serverName\":\"S3\",\"roleId\":\"r7\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"cpOrderId\":\"cp-9\",\"extend\":\"x\"}");
        JSONObject order = received("payOrder");
        assertEquals(6, order.getInt("money"));
        assertEquals("gem_60", order.getString("goods_id"));
        assertEquals("3", order.getString("server_id"));
        assertEquals("r7", order.getString("role_id"));
        assertEquals("Hero", order.getString("role_name"));
        assertEquals(12, order.getInt("role_level"));
        assertEquals("cp-9", order.getString("cp_trade_no"));
        assertEquals("x", order.getString("extinfo"));
        assertEquals(1, count("payOrder"));
    }

    @Test
    public void copyToClipBoardPutsTheTextAndIgnoresEmptyText() {
        MainActivity game = Game.startGame();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        game.copyToClipBoard("invite-code 42");
        assertEquals("invite-code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Empty text leaves the clip from the previous call in place.
        game.copyToClipBoard("");
        assertEquals("invite-code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void voicePermissionIsRequestedAndItsResultSent() {
        MainActivity game = Game.startGame();
        // the player answers the start's permission request before the game asks for the microphone
        answerPermissions(game);
        // With RECORD_AUDIO denied, checkVoicePermission(true) returns false and asks for the
        // permission with request code 321.
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        assertFalse(game.checkVoicePermission(true));
        assertEquals(321, shadowOf(game).getLastRequestedPermission().requestCode);
        // An all-granted answer to that request sends "0" to PermissionCallback.
        answerPermissions(game);
        assertEquals("0", last(Game.unity("PermissionCallback")));
        // an interrupted request is answered with empty arrays
        Game.answerPermissions(game, 321, new String[0], new int[0]);
        // Still one message: the empty answer sent nothing more.
        assertEquals(1, Game.unity("PermissionCallback").size());

        // Once the permission is granted the check returns true.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(game.checkVoicePermission(true));
    }

    @Test
    public void copyFileAnswersTheSizeOrZero() throws Exception {
        MainActivity game = Game.startGame();
        File source = new File(game.getFilesDir(), "voice.amr");
        Files.write(source.toPath(), new byte[1234]);
        // The out directory does not exist yet; the copy must create it, as target.length() ==
        // 1234 below shows.
        File target = new File(game.getCacheDir(), "out/voice.amr");
        game.copyFile(new JSONObject().put("SourcePath", source.getPath()).put("TargetPath", target.getPath()).toString());
        Game.idleUntil("copy result", () -> Game.unity("CopyFileCallback").size() == 1);
        assertEquals("1234", Game.unity("CopyFileCallback").get(0));
        assertEquals(1234, target.length());

        // A missing source answers "0" as the second message, while the first stays "1234".
        game.copyFile(new JSONObject().put("SourcePath", source.getPath() + ".missing").put("TargetPath", target.getPath() + "2").toString());
        Game.idleUntil("copy failure", () -> Game.unity("CopyFileCallback").size() == 2);
        assertEquals("0", Game.unity("CopyFileCallback").get(1));
    }

    @Test
    public void getFileSizeGivesTheSizeOrZero() throws Exception {
        MainActivity game = Game.startGame();
        File file = new File(game.getFilesDir(), "size.bin");
        Files.write(file.toPath(), new byte[77]);
        assertEquals(77, game.GetFileSize(file.getPath()));
        // A missing file gives 0 rather than throwing.
        assertEquals(0, game.GetFileSize(file.getPath() + ".missing"));
    }

    @Test
    public void androidIdIsStableUpperCaseHex() {
        MainActivity game = Game.startGame();
        String id = game.getAndroidID();
        assertTrue(id, id.matches("[0-9A-F]{32}"));
        assertEquals(id, game.getAndroidID());
        // Changing ANDROID_ID in secure settings changes the result, so the id is computed from
        // that setting on each call rather than cached.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "another-device");
        assertNotEquals(id, game.getAndroidID());
    }

    @Test
    public void batteryChangesAreSentUntilTheActivityEnds() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity game = controller.get();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100);
        // A sticky broadcast sent through the activity reaches its battery receiver once the main
        // looper runs; level 45 and scale 100 come back as intLevel and intScale.
        game.sendStickyBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject sent = new JSONObject(last(Game.unity("BatteryCallback")));
        assertEquals(45, sent.getInt("intLevel"));
        assertEquals(100, sent.getInt("intScale"));

        // After destroy, a further broadcast (level 30, sent through the application) must add no
        // BatteryCallback message, showing the receiver went away with the activity.
        controller.pause().stop().destroy();
        int before = Game.unity("BatteryCallback").size();
        game.getApplication().sendStickyBroadcast(battery.putExtra("level", 30));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, Game.unity("BatteryCallback").size());
    }

    @Test
    public void unzipCountAfterTheLauncherChain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One second of looper time lets the splash start the loading screen, as in LauncherTest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FirstActivity loading = Game.next(splash, FirstActivity.class);
        MainActivity game = Game.next(loading, MainActivity.class);
        // Waits for an UnzipCallback message of "2"; checkAssestUnZiping then returns the same
        // count.
        Game.idleUntil("bundled zips unpacked", () -> Game.unity("UnzipCallback").contains("2"));
        assertEquals(2, game.checkAssestUnZiping());
    }

    @Test
    public void finishGameFinishesThenExitsTheProcess() {
        MainActivity game = Game.startGame();
        // A one-element array lets the anonymous SecurityManager record the exit status; -1 means
        // checkExit was never called.
        int[] exitStatus = {-1};
        SecurityManager blockExit = new SecurityManager() {
            // An empty checkPermission lets every other permission check pass, among them the
            // setSecurityManager(null) in the finally block.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Records the status, then throws so System.exit never ends the test JVM.
                exitStatus[0] = status;
                throw new SecurityException("exit kept from the test JVM");
            }
        };
        // Installed only around finishGame and removed in finally, so later tests run without it.
        System.setSecurityManager(blockExit);
        try {
            game.finishGame();
        } finally {
            System.setSecurityManager(null);
        }
        // The activity is finishing, and the exit it asked for has status 0.
        assertTrue(game.isFinishing());
        assertEquals(0, exitStatus[0]);
    }

    /** The system's answer, all granted, to the game's last permission request. */
    private static void answerPermissions(MainActivity game) {
        // A grant-results array of zeros means every permission is granted, since
        // PERMISSION_GRANTED is 0; its length matches the permissions asked for.
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        Game.answerPermissions(game, request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
    }

    /** The params of the first request with this action that the publisher server accepted. */
    private static JSONObject received(String action) throws Exception {
        // Polls until find sees the action, then takes the JSON object under params of that first
        // match.
        Game.idleUntil(action + " at the publisher server", () -> find(action) != null);
        return find(action).getJSONObject("params");
    }

    /**
     * Counts accepted requests whose action equals the given one, under the list's lock; optString
     * gives "" for a request without an action, which only an empty action would match.
     */
    private static int count(String action) {
        int n = 0;
        synchronized (Game.publisher.received) {
            for (JSONObject request : Game.publisher.received) {
                if (action.equals(request.optString("action"))) n++;
            }
        }
        return n;
    }

    /**
     * Returns the first accepted request with this action, or null when none has arrived yet.
     */
    private static JSONObject find(String action) {
        synchronized (Game.publisher.received) {
            for (JSONObject request : Game.publisher.received) {
                if (action.equals(request.optString("action"))) return request;
            }
        }
        return null;
    }

    /**
     * Fails the test with "no message" on an empty list instead of an index error; otherwise
     * returns the newest message.
     */
    private static String last(List<String> messages) {
        assertFalse("no message", messages.isEmpty());
        return messages.get(messages.size() - 1);
    }
}
