package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alvinex.moyu.MainActivity;
import com.example.commonlib.R;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ChannelServer;
import stubserver.PublisherServer;
import stubserver.UpdateServer;

/** Runs the game as the engine and the login page would: the stand-in servers, the looper, the login page's bridge calls. */
public final class Game {
    public static PublisherServer publisher;
    public static ChannelServer channel;
    public static UpdateServer update;

    private Game() {}

    public static void startServers() throws Exception {
        publisher = PublisherServer.start(PublisherServer.DEFAULT_PORT);
        channel = ChannelServer.start(18082);
        update = UpdateServer.start(UpdateServer.DEFAULT_PORT, new File("src/test/resources/update"));
    }

    public static void stopServers() {
        if (publisher != null) publisher.stop();
        if (channel != null) channel.stop();
        if (update != null) update.stop();
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The messages the engine received through UnitySendMessage for this method. */
    public static List<String> unity(String method) {
        List<String> messages = new ArrayList<>();
        for (String[] sent : UnityPlayer.sent) {
            if (sent[1].equals(method)) messages.add(sent[2]);
        }
        return messages;
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /** The game's activity that startGame started, for its lifecycle. */
    public static ActivityController<MainActivity> controller;

    /** Starts the game's activity and waits until the SDK reports its init to the game. */
    public static MainActivity startGame() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil("SDK init", () -> logged("sswl", "初始化成功"));
        return controller.get();
    }

    /** Ends the game that startGame started, as the channel SDK keeps the activity it was given until then. */
    public static void endGame() {
        controller.pause().stop().destroy();
        controller = null;
    }

    /** The activity that the given one started last, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] found = new Intent[1];
        idleUntil(type.getSimpleName() + " started", () -> {
            for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** The urls of the web pages the activity started since the last call. */
    public static List<String> pages(Activity from) {
        List<String> urls = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(WebActivity.class.getName())) {
                urls.add(intent.getStringExtra("WEB_URL"));
            }
        }
        return urls;
    }

    /** The login page's part: the bridge call that WebActivity registers, as the page's script makes it. */
    public static void page(WebActivity page, String method, String value) {
        WebView webView = page.findViewById(R.id.wan_webView);
        WebActivity.AndroidForJs bridge = (WebActivity.AndroidForJs) shadowOf(webView).getJavascriptInterface("AndroidForJs");
        bridge.H5GameMutually(method, value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's answer to a permission request of the activity, delivered as Activity receives it. */
    public static void answerPermissions(Activity activity, int requestCode, String[] permissions, int[] results) {
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        ReflectionHelpers.callInstanceMethod(activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, requestCode), ClassParameter.from(Intent.class, data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** login() as the engine calls it, then the login page's two bridge calls; waits for the game's login result. */
    public static WebActivity login(MainActivity game) throws Exception {
        int before = unity("LoginCallback").size();
        game.login();
        WebActivity page = next(game, WebActivity.class);
        page(page, "loginSuccess", channel.loginJson(channel.lastToken()));
        page(page, "closeLoginWindow", "");
        idleUntil("login result", () -> unity("LoginCallback").size() > before);
        return page;
    }
}
