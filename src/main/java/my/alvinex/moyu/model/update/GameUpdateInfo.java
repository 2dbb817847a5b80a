/*
 * Compares the server's version JSON, fetched over HTTP on a background thread, with local state
 * read from versionFile. loadVersion() must run before any method that reads localInfo or
 * resourceInfo. loadVersion(url) must have finished, which event 2 signals, before any method that
 * reads versionInfo, remoteInfo or dexInfo. The update methods pass a download to the UpdateDialog
 * task.
 */
package my.alvinex.moyu.model.update;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import my.alvinex.moyu.unzip.DownloadThread;
import my.alvinex.moyu.update.UpdateManager;
import my.alvinex.moyu.update.manager.UpdateDialog;
import my.alvinex.moyu.update.manager.factory.TaskFactory;
import my.alvinex.moyu.util.AppUtils2;
import my.alvinex.moyu.util.Logger;
import my.alvinex.moyu.version.UpdateVersionInfo;
import my.alvinex.moyu.version.VersionStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's version (versionInfo, remoteInfo and dexInfo are the same object) and the local
 * state kept in the version file (localInfo and resourceInfo are the same object).
 */
public class GameUpdateInfo extends VersionStore
{
    public UpdateVersionInfo versionInfo;
    public UpdateVersionInfo remoteInfo;
    public UpdateVersionInfo dexInfo;
    public UpdateVersionInfo localInfo;
    public UpdateVersionInfo resourceInfo;
    public long waitTime;

    public GameUpdateInfo(Context context)
    {
        super(context, "versionFile");
    }

    /**
     * Reads the local state; a missing or broken file gives the defaults.
     */
    @Override
    public void loadVersion()
    {
        UpdateVersionInfo info = new UpdateVersionInfo();
        // With no file, or when reading or parsing fails, the freshly built default info is kept.
        if (versionFile.exists())
        {
            try
            {
                info = new UpdateVersionInfo(readJson());
            }
            catch (IOException | JSONException e)
            {
                Logger.error("本地版本文件读取失败", e);
            }
        }
        // Because both fields refer to one object, a change made through resourceInfo is also
        // written by save.
        localInfo = info;
        resourceInfo = info;
    }

    /**
     * Fetches the version JSON on its own thread, then sends event 2. A failure shows 1002.
     */
    public void loadVersion(final String url)
    {
        Logger.info("获取版本信息：" + url);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Both timeouts are 15 seconds; a timeout ends in the catch below and reports
                    // 1002.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    String body = new String(readAll(conn.getInputStream()), "UTF-8");
                    conn.disconnect();
                    Logger.info("版本信息：" + body);
                    UpdateVersionInfo info = new UpdateVersionInfo(new JSONObject(body));
                    // All three fields are set before event 2 is sent, so a handler of that event
                    // sees them filled.
                    versionInfo = info;
                    remoteInfo = info;
                    dexInfo = info;
                    UpdateManager.getInstance().sendEvent(2);
                }
                catch (Exception e)
                {
                    Logger.error("版本信息获取异常", e);
                    AppUtils2.sendMessage(1002, e.getMessage());
                }
            }
        }, "LoadVersion").start();
    }

    public synchronized void save()
    {
        // apkVersion is overwritten with the installed version name on every save, so the file
        // records the APK that wrote it.
        localInfo.apkVersion = getAppVersionName();
        try
        {
            JSONObject json = new JSONObject();
            // Only these five fields are written. The keys unzipcount and isOriginalAPKUnziped
            // differ in spelling from the field names.
            json.put("specialResVersion", localInfo.specialResVersion);
            json.put("apkVersion", localInfo.apkVersion);
            json.put("unzipcount", localInfo.unzipCount);
            json.put("isOriginalAPKUnziped", localInfo.isOriginalApkUnziped);
            json.put("androidAssestVersion", localInfo.androidAssetVersion);
            writeJson(json);
        }
        catch (IOException | JSONException e)
        {
            Logger.error("本地版本文件保存失败", e);
        }
    }

    public void saveState()
    {
        save();
    }

    public boolean isNeedUpdateApk()
    {
        // True only when newApk is non-empty and compareVersion answers exactly -1 for the
        // installed name against versionInfo.apkVersion.
        return !versionInfo.newApk.isEmpty() && AppUtils2.compareVersion(getAppVersionName(), versionInfo.apkVersion) == -1;
    }

    public void updateApk()
    {
        // The task receives the URL, a # and the file name taken from it: a URL ending in
        // /game.apk?v=3 becomes that URL followed by #game.apk.
        TaskFactory.get(UpdateDialog.class).start(versionInfo.newApk + "#" + DownloadThread.fileName(versionInfo.newApk));
    }

    public boolean isNeedUpdateHotApk()
    {
        return !versionInfo.hotApkVersion.isEmpty() && AppUtils2.compareVersion(getAppVersionName(), versionInfo.hotApkVersion) == -1;
    }

    public void updateHotApk()
    {
        TaskFactory.get(UpdateDialog.class).start(versionInfo.hotApkUrl + "#" + DownloadThread.fileName(versionInfo.hotApkUrl));
    }

    /**
     * The installed APK is unpacked only for the Android patches, once per asset version.
     */
    public boolean needsOriginalUnzip()
    {
        // For example, with isOpenAndroidUpdate set, an unpacked local state at asset version 2
        // against a server value of 3 needs a new unpack. With the flag off, the answer is false.
        return versionInfo.isOpenAndroidUpdate && (!resourceInfo.isOriginalApkUnziped
                || !resourceInfo.androidAssetVersion.equals(dexInfo.androidAssetVersion));
    }

    public int compareSpecialResVersion()
    {
        return AppUtils2.compareVersion(localInfo.specialResVersion, remoteInfo.specialResVersion);
    }
}
