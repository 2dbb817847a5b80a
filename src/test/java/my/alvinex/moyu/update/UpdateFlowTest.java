/*
 * Runs the app's launch and update path under Robolectric against an UpdateServer that serves
 * src/test/resources/update. reset returns to a fresh start: it starts a new server and nulls
 * UpdateManager's static instance, activity and handler. It also clears the GameConfig load flags
 * and the UpdateGlobals flags. startUntilGame builds FirstActivity and idles until it starts
 * MainActivity. The tests then check the server's request log, files under the app's files and
 * private dirs, the loading screen's error text and log lines. versionAndMd5Rules calls AppUtils2
 * and FileVerifier directly.
 */
package my.alvinex.moyu.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alvinex.moyu.FirstActivity;
import com.alvinex.moyu.MainActivity;
import com.example.commonlib.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipFile;

import my.alvinex.moyu.config.GameConfig;
import my.alvinex.moyu.util.AppUtils2;
import my.alvinex.moyu.util.FileVerifier;

import stubserver.UpdateServer;
import testsupport.Game;
import testsupport.GameTest;

public class UpdateFlowTest extends GameTest {
    /**
     * ABI used to build the hot lib zip name and the path of the stored .so patch.
     */
    static final String ABI = "armeabi-v7a";

    /** Fresh update server settings and a fresh update state, as at a new start of the app. */
    @Before
    public void reset() throws Exception {
        // The server is restarted because tests change its settings and its request log.
        Game.update.stop();
        Game.update = UpdateServer.start(UpdateServer.DEFAULT_PORT, new File("src/test/resources/update"));
        for (String name : new String[]{"instance", "activity"}) {
            // The fields are private, hence reflection; nulling them drops the manager and
            // activity kept from the last test.
            Field field = UpdateManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        UpdateManager.handler = null;
        for (String name : new String[]{"isVersionLoaded", "isInitCompleted", "isNecessaryResLoaded", "isSourceUnzipped",
                "isSoLoaded", "isAndroidAssetsLoaded", "isDexLoaded", "isMd5MapLoaded"}) {
            // The flags are looked up by name as public static booleans; a renamed field makes
            // getField throw, and every test then fails in setup.
            GameConfig.class.getField(name).setBoolean(null, false);
        }
        // Android update handling is switched on for every test.
        GameConfig.isAndroidUpdateEnabled = true;
        UpdateGlobals.soStarted = UpdateGlobals.assetsStarted = UpdateGlobals.dexStarted = false;
        UpdateGlobals.originalApkPath = null;
        // Several assertions count or search log lines, so logs from earlier tests are cleared.
        ShadowLog.clear();
    }

    /** No update offered; the bundled zips are unpacked and the game starts. */
    @Test
    public void firstStartWithoutUpdate() throws Exception {
        FirstActivity loading = startUntilGame();
        // The bundled zips are unpacked in the background; two UnzipCallback messages, "1" then
        // "2", mark the end.
        Game.idleUntil("unzip count", () -> Game.unity("UnzipCallback").size() == 2);

        assertEquals(Arrays.asList("1", "2"), Game.unity("UnzipCallback"));
        assertEquals("placeholder for First.zip", read(files(loading, "first/placeholder_first.txt")));
        assertEquals("placeholder for Second.zip", read(files(loading, "second/placeholder_second.txt")));
        assertEquals("placeholder for SpecialRes.zip", read(files(loading, "specialres/placeholder_specialres.txt")));
        // Only the version request was made: with nothing newer offered, nothing is downloaded.
        assertEquals(Arrays.asList("/version"), Game.update.requests);
    }

    /** A bundled zip that fails three times in a row shows its error and is not tried again. */
    @Test
    public void bundledZipFailingThreeTimesStops() throws Exception {
        // a file where First.zip's folder belongs makes every try fail
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "first").toPath(), new byte[0]);
        FirstActivity loading = startUntilGame();
        TextView error = loading.findViewById(R.id.loading_error);
        // After the error appears, a short real sleep and another idle let late retries from
        // background threads land, so the count of three is final.
        Game.idleUntil("error shown", () -> error.getText().length() > 0);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Error 8001", error.getText().toString());
        // Each failed unzip logs this line once, so a count of 3 means it stopped after the third
        // try.
        assertEquals(3, ShadowLog.getLogs().stream().filter(item -> item.msg.contains("解压进程异常")).count());
    }

    /** A newer SpecialRes and a .so/asset patch are downloaded, moved and stored. */
    @Test
    public void startWithPatchAndNewerSpecialRes() throws Exception {
        FirstActivity loading = patchedStart();

        // The check comes first, then the .so patch, the asset patch and the newer SpecialRes,
        // each asked for with v=1.
        assertEquals(Arrays.asList("/version", "/hotLib_" + ABI + ".zip?v=1", "/hotRes.zip?v=1", "/SpecialRes.zip?v=1"),
                Game.update.requests);
        // Patches are stored in the private dir assest_patch, in a folder named after the package
        // plus "-1".
        File patch = new File(loading.getDir("assest_patch", Context.MODE_PRIVATE), loading.getPackageName() + "-1");
        assertTrue(new File(patch, "lib/" + ABI + "/libpatch.so").isFile());
        // The asset patch is kept as base.apk, a zip whose assets hold the hot resource file.
        try (ZipFile apk = new ZipFile(new File(patch, "base.apk"))) {
            assertTrue(apk.getEntry("assets/bin/Data/hotres_placeholder.txt") != null);
        }
        // The version file is JSON text; the check matches substrings rather than parsing it.
        String versions = read(new File(loading.getDir("version_folder", Context.MODE_PRIVATE), "patchVersionFile"));
        assertTrue(versions, versions.contains("\"soVersion\":\"1.1\"") && versions.contains("\"resVersion\":\"1.1\""));
        assertEquals("newer SpecialRes placeholder", read(files(loading, "specialres/placeholder_specialres.txt")));
    }

    /** At a cold start, reinit loads the stored .so patch and asset patch again. */
    @Test
    public void reinitReappliesStoredPatches() throws Exception {
        FirstActivity loading = patchedStart();
        // Clears logs so the assertions see only what reinit logs.
        ShadowLog.clear();

        // reinit runs as at a cold start and must find the patches that patchedStart stored.
        new WZEngineHelper().reinit(RuntimeEnvironment.getApplication());

        String patch = loading.getDir("assest_patch", Context.MODE_PRIVATE) + "/" + loading.getPackageName() + "-1";
        assertTrue(Game.logged("moyu", "加载So：" + patch + "/lib/" + ABI + "/libpatch.so"));
        assertTrue(Game.logged("moyu", "已加载Asset补丁：" + patch + "/base.apk"));
    }

    /** An unreachable version server shows its error on the loading screen. */
    @Test
    public void unreachableServerShowsError() {
        // With the server stopped, the version request is refused and the error text ends with the
        // exception's message.
        Game.update.stop();
        assertEquals("Error 1002 Connection refused", loadingError());
    }

    /** A downloaded SpecialRes.zip that is no zip shows its error on the loading screen. */
    @Test
    public void badZipShowsError() throws Exception {
        File folder = Files.createTempDirectory("update").toFile();
        byte[] zip = Files.readAllBytes(new File("src/test/resources/update/SpecialRes.zip").toPath());
        // SpecialRes.zip cut to half its bytes, served from a temporary folder.
        Files.write(new File(folder, "SpecialRes.zip").toPath(), Arrays.copyOf(zip, zip.length / 2));
        Game.update.stop();
        Game.update = UpdateServer.start(UpdateServer.DEFAULT_PORT, folder);
        // Offering 1.1 makes the app download the cut zip and fail on it.
        Game.update.specialResVersion = "1.1";

        assertEquals("Error 6005 SpecialRes.zip", loadingError());
    }

    /** The engine's onUpdateClick downloads the APK with its progress and opens the installer. */
    @Test
    public void onUpdateClickDownloadsAndInstalls() throws Exception {
        MainActivity game = Game.startGame();
        // Url of the APK on the update server, and the name it is saved under in the files dir.
        game.onUpdateClick(Game.update.resUrl() + "hotApk_" + ABI + ".apk", "game.apk");
        Game.idleUntil("confirm dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Accepts the confirm dialog that comes before the download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download runs off the main thread, so this waits for the VIEW intent that opens the
        // installer.
        Game.idleUntil("installer", () -> {
            Intent intent = shadowOf(game).peekNextStartedActivity();
            return intent != null && Intent.ACTION_VIEW.equals(intent.getAction());
        });

        Intent install = shadowOf(game).getNextStartedActivity();
        // The APK is handed over through the app's FileProvider content uri, not a file path.
        assertEquals("content://com.alvinex.moyu.fileprovider/files/game.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(Arrays.equals(Files.readAllBytes(new File("src/test/resources/update/hotApk_" + ABI + ".apk").toPath()),
                Files.readAllBytes(new File(game.getFilesDir(), "game.apk").toPath())));
        // The last DownloadingApkCallback message reports 100.0.
        assertEquals("100.0", Game.unity("DownloadingApkCallback").get(Game.unity("DownloadingApkCallback").size() - 1));
    }

    /** Versions compare part by part as numbers; the md5 map refuses a changed file and passes unnamed ones. */
    @Test
    public void versionAndMd5Rules() throws Exception {
        // Parts compare as numbers, so 9 < 10. Missing parts count as zero, so 1.0 equals 1.0.0,
        // and an empty version is lower than 1.0.
        assertEquals(-1, AppUtils2.compareVersion("1.9", "1.10"));
        assertEquals(1, AppUtils2.compareVersion("2.0", "1.10.3"));
        assertEquals(0, AppUtils2.compareVersion("1.0", "1.0.0"));
        assertEquals(-1, AppUtils2.compareVersion("", "1.0"));

        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "SpecialRes.zip");
        Files.write(file.toPath(), "original".getBytes(StandardCharsets.UTF_8));
        // JSON map of file name to digest; verify loads it before check is used.
        FileVerifier.getInstance().init(context, "{\"SpecialRes.zip\":\"919C8B643B7133116B02FC0D9BB7DF3F\"}");
        FileVerifier.getInstance().verify();
        assertTrue(FileVerifier.getInstance().check("SpecialRes.zip", file));
        // A name missing from the map passes whatever the file holds.
        assertTrue(FileVerifier.getInstance().check("hotRes.zip", file));
        Files.write(file.toPath(), "changed".getBytes(StandardCharsets.UTF_8));
        // Once the contents change, the listed name no longer passes.
        assertFalse(FileVerifier.getInstance().check("SpecialRes.zip", file));
    }

    private static String loadingError() {
        // Builds FirstActivity without waiting for the game, then polls the error view until it
        // has text.
        FirstActivity loading = Robolectric.buildActivity(FirstActivity.class).setup().get();
        TextView error = loading.findViewById(R.id.loading_error);
        Game.idleUntil("error shown", () -> error.getText().length() > 0);
        return error.getText().toString();
    }

    private FirstActivity patchedStart() {
        // Offers version 1.1 of SpecialRes, the .so lib and the Android assets, with Android
        // update switched on as "1".
        Game.update.specialResVersion = "1.1";
        Game.update.libVersion = "1.1";
        Game.update.androidAssestVersion = "1.1";
        Game.update.isOpenAndroidUpdate = "1";
        return startUntilGame();
    }

    /** The launcher chain's FirstActivity, run until it starts the game's activity. */
    private static FirstActivity startUntilGame() {
        FirstActivity loading = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Game.idleUntil("game's activity started", () -> {
            // peek leaves the intent queued; the class name check skips any other activity it
            // starts.
            Intent intent = shadowOf(loading).peekNextStartedActivity();
            return intent != null && intent.getComponent().getClassName().equals(MainActivity.class.getName());
        });
        return loading;
    }

    private static File files(Activity activity, String path) {
        return new File(activity.getFilesDir(), path);
    }

    private static String read(File file) throws Exception {
        // trim drops whitespace such as a final newline, so file contents compare exactly.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
    }
}
