/*
 * Parses the server's version JSON into public fields with defaults and derives the download URLs
 * from the resource base URL. Most keys are optional, and an empty string counts as absent, so the
 * default stays. Two keys write straight into GameConfig instead of this object. The no-argument
 * constructor keeps every default.
 */
package my.alvinex.moyu.version;

import my.alvinex.moyu.config.GameConfig;
import my.alvinex.moyu.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVersionInfo
{
    public String newVersion = "";
    public String resUrl = "";
    public String newApk = "";
    public String apkVersion = "";
    public String specialResVersion = "";
    public String specialResUrl = "";
    public String hotApkVersion = "";
    public String hotApkUrl = "";
    public String md5Map = "";
    public int unzipCount = 0;
    public String cdnVersion = "";//CDN资源版本号
    public boolean isOriginalApkUnziped = false;
    /**
     * File names appended to resUrl when the download URLs are derived.
     */
    private String specialResZipName = "SpecialRes.zip";
    private String hotResZipName = "hotRes.zip";
    private String hotDexZipName = "hotdex.zip";
    public String libVersion = "";
    public String soVersion = "";
    public String hotLibUrl = "";
    public String androidAssetVersion = "";
    public String hotResUrl = "";
    public boolean isOpenPush = true;
    public String dexVersion = "";
    public String hotDexUrl = "";
    public boolean isOpenAndroidUpdate = false;

    public UpdateVersionInfo()
    {
    }

    /**
     * A null object only logs a warning and leaves every field at its default. A value of the
     * wrong type, such as an unzipcount that is not numeric, throws JSONException to the caller.
     */
    public UpdateVersionInfo(JSONObject versionInfoObj) throws JSONException
    {
        if (versionInfoObj == null)
        {
            Logger.warn("版本信息传入为空");
            return;
        }

        // cdnVersion is read before resUrl because every derived URL ends with it.
        if (versionInfoObj.has("cdnVersion") && !versionInfoObj.getString("cdnVersion").isEmpty())
        {
            cdnVersion = versionInfoObj.getString("cdnVersion");
        }
        if (versionInfoObj.has("libVersion") && !versionInfoObj.getString("libVersion").isEmpty())
        {
            libVersion = versionInfoObj.getString("libVersion");
            // androidAssetVersion first copies libVersion; a non-empty androidAssestVersion key
            // read later replaces it.
            androidAssetVersion = versionInfoObj.getString("libVersion");
        }
        if (versionInfoObj.has("specialResVersion") && !versionInfoObj.getString("specialResVersion").isEmpty())
        {
            specialResVersion = versionInfoObj.getString("specialResVersion");
        }

        if (versionInfoObj.has("resUrl") && !versionInfoObj.getString("resUrl").isEmpty())
        {
            resUrl = versionInfoObj.getString("resUrl");
            // Each URL is resUrl, a file name and cdnVersion joined with nothing between them:
            // resUrl "r/" and cdnVersion "7" give "r/SpecialRes.zip7".
            specialResUrl = versionInfoObj.getString("resUrl") + specialResZipName + cdnVersion;
            hotResUrl = versionInfoObj.getString("resUrl") + hotResZipName + cdnVersion;
            hotDexUrl = versionInfoObj.getString("resUrl") + hotDexZipName + cdnVersion;
            // These names use GameConfig.abi, so it must be set before parsing. ABI
            // "a" gives "hotApk_a.apk"; a null ABI puts "null" in the name.
            hotLibUrl = versionInfoObj.getString("resUrl") + hotLibFileName() + cdnVersion;
            hotApkUrl = versionInfoObj.getString("resUrl") + hotApkFileName() + cdnVersion;

        }
        if (versionInfoObj.has("newVersion") && !versionInfoObj.getString("newVersion").isEmpty())
        {
            newVersion = versionInfoObj.getString("newVersion");
        }

        if (versionInfoObj.has("newApk") && !versionInfoObj.getString("newApk").isEmpty())
        {
            newApk = versionInfoObj.getString("newApk");
        }
        if (versionInfoObj.has("androidAssestVersion") && !versionInfoObj.getString("androidAssestVersion").isEmpty())
        {
            androidAssetVersion = versionInfoObj.getString("androidAssestVersion");
        }
        if (versionInfoObj.has("apkVersion") && !versionInfoObj.getString("apkVersion").isEmpty())
        {
            apkVersion = versionInfoObj.getString("apkVersion");
        }
        if (versionInfoObj.has("specialResVersion") && !versionInfoObj.getString("specialResVersion").isEmpty())
        {
            specialResVersion = versionInfoObj.getString("specialResVersion");
        }
        if (versionInfoObj.has("unzipcount") && !versionInfoObj.getString("unzipcount").isEmpty())
        {
            // The emptiness check reads the value as text, then getInt converts it, so "3" and 3
            // both give 3.
            unzipCount = versionInfoObj.getInt("unzipcount");
        }
        if (versionInfoObj.has("isOpenAndroidUpdate") && !versionInfoObj.getString("isOpenAndroidUpdate").isEmpty())
        {
            // Any value other than "0", including "false", turns the flag on.
            isOpenAndroidUpdate = !versionInfoObj.getString("isOpenAndroidUpdate").equals("0");
        }
        if (versionInfoObj.has("isOpenPush") && !versionInfoObj.getString("isOpenPush").isEmpty())
        {
            // Written to GameConfig.isPushEnabled; the isOpenPush field of this object keeps its
            // default of true.
            GameConfig.isPushEnabled = !versionInfoObj.getString("isOpenPush").equals("0");
        }
        if (versionInfoObj.has("restartAfterUpdate") && !versionInfoObj.getString("restartAfterUpdate").isEmpty())
        {
            GameConfig.restartAfterUpdate = versionInfoObj.getInt("restartAfterUpdate");
        }

        // These four keys have no emptiness check, so an empty string is stored as is.
        if (versionInfoObj.has("dex_version") )
        {
            dexVersion = versionInfoObj.getString("dex_version");
        }
        if (versionInfoObj.has("hotapk_version") )
        {
            hotApkVersion = versionInfoObj.getString("hotapk_version");
        }

        if (versionInfoObj.has("md5map") )
        {
            md5Map = versionInfoObj.getString("md5map");
        }

        if (versionInfoObj.has("isOriginalAPKUnziped") )
        {
            // getBoolean accepts true or the string "true"; other values throw.
            isOriginalApkUnziped = versionInfoObj.getBoolean("isOriginalAPKUnziped");
        }
    }

    private String hotApkFileName()
    {
        return "hotApk_" + GameConfig.abi + ".apk";
    }

    private String hotLibFileName()
    {
        return "hotLib_" + GameConfig.abi + ".zip";
    }
}
