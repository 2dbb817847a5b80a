/*
 * Abstract base for a small version record kept as a JSON file. A constructor fixes the file
 * location, and subclasses implement loadVersion. readJson and writeJson load and save the whole
 * file as UTF-8 JSON, with readAll doing the reading.
 */
package my.alvinex.moyu.version;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import my.alvinex.moyu.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VersionStore
{
    protected Context context;
    private String versionFolderName = "version_folder";
    private String versionFileName = "versionFile";
    protected File versionFile;

    /**
     * Places the file in the app-private version_folder directory and loads it at once.
     * loadVersion runs here, before any field initializers or constructor body of a subclass, so
     * an override must not rely on them.
     */
    public VersionStore(Context context, String versionFileName)
    {
        this.context = context;
        this.versionFileName = versionFileName;
        File versionFolder = context.getDir(versionFolderName, 0);
        if (!versionFolder.exists())
        {
            versionFolder.mkdirs();
        }
        versionFile = new File(versionFolder, this.versionFileName);
        loadVersion();
    }

    /**
     * Uses the given folder as is, neither creating it nor calling loadVersion.
     */
    public VersionStore(Context context, String versionFileName, String fileFolder)
    {
        this.context = context;
        this.versionFileName = versionFileName;
        versionFile = new File(fileFolder, this.versionFileName);
    }

    public String getAppVersionName()
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Logger.error("应用内置版本号获取失败", e);
        }
        // An empty string means the version name could not be read.
        return "";
    }

    public abstract void loadVersion();

    protected JSONObject readJson() throws IOException, JSONException
    {
        return new JSONObject(new String(readAll(new FileInputStream(versionFile)), "UTF-8"));
    }

    protected void writeJson(JSONObject json) throws IOException
    {
        // Opening the stream empties any existing file, so the new JSON replaces the old content
        // whole.
        FileOutputStream out = new FileOutputStream(versionFile);
        try
        {
            out.write(json.toString().getBytes("UTF-8"));
        }
        finally
        {
            out.close();
        }
    }

    /**
     * Drains the stream in 4096-byte chunks and always closes it, even when a read fails.
     */
    protected static byte[] readAll(InputStream in) throws IOException
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1)
            {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        }
        finally
        {
            in.close();
        }
    }
}
