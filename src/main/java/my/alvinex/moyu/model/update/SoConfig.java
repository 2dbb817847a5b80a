/*
 * Loads and saves the applied patch versions as three JSON keys in the file named
 * patchVersionFile. loadVersion replaces all three info objects before reading. A missing file, a
 * read error or an absent key therefore leaves empty defaults rather than earlier values. save
 * just calls the synchronized saveConfig.
 */
package my.alvinex.moyu.model.update;

import android.content.Context;

import java.io.IOException;

import my.alvinex.moyu.util.Logger;
import my.alvinex.moyu.version.UpdateVersionInfo;
import my.alvinex.moyu.version.VersionStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The versions of the applied patches: the asset patch (resourceInfo.newVersion), the dex patch
 * (dexInfo.newVersion) and the so patch (versionInfo.soVersion).
 */
public class SoConfig extends VersionStore
{
    public UpdateVersionInfo resourceInfo;
    public UpdateVersionInfo dexInfo;
    public UpdateVersionInfo versionInfo;

    public SoConfig(Context context)
    {
        super(context, "patchVersionFile");
    }

    @Override
    public void loadVersion()
    {
        resourceInfo = new UpdateVersionInfo();
        dexInfo = new UpdateVersionInfo();
        versionInfo = new UpdateVersionInfo();
        if (!versionFile.exists())
        {
            return;
        }
        try
        {
            JSONObject json = readJson();
            // optString gives an empty string for an absent key. Each value goes into a different
            // field of a different info object.
            resourceInfo.newVersion = json.optString("resVersion");
            dexInfo.newVersion = json.optString("dexVersion");
            versionInfo.soVersion = json.optString("soVersion");
        }
        catch (IOException | JSONException e)
        {
            Logger.error("补丁版本文件读取失败", e);
        }
    }

    public synchronized void saveConfig()
    {
        try
        {
            JSONObject json = new JSONObject();
            // These keys match the ones read in loadVersion, so a saved file loads back into the
            // same three fields.
            json.put("resVersion", resourceInfo.newVersion);
            json.put("dexVersion", dexInfo.newVersion);
            json.put("soVersion", versionInfo.soVersion);
            writeJson(json);
        }
        catch (IOException | JSONException e)
        {
            Logger.error("补丁版本文件保存失败", e);
        }
    }

    public void save()
    {
        saveConfig();
    }
}
