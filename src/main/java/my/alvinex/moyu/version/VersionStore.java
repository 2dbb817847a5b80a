package my.alvinex.moyu.version;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

import my.alvinex.moyu.util.Logger;

/**
 * Base for a version record kept in one file. Subclasses supply loadVersion to read it.
 */
public abstract class VersionStore
{
    protected Context context;
    private String versionFolderName = "version_folder";
    private String versionFileName = "versionFile";
    protected File versionFile;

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
        // loadVersion runs inside this constructor, so a subclass override runs before the
        // subclass's own field initializers have been applied.
        loadVersion();
    }

    /**
     * Unlike the other constructor, this one neither creates fileFolder nor calls loadVersion. The
     * caller must load explicitly.
     */
    public VersionStore(Context context, String versionFileName, String fileFolder)
    {
        this.context = context;
        this.versionFileName = versionFileName;
        versionFile = new File(fileFolder, this.versionFileName);
    }

    /**
     * Returns "" when the package lookup fails.
     */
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
        return "";
    }

    public abstract void loadVersion();

}
