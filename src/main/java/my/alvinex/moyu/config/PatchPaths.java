/*
 * Builds the file paths used for patches and unpacked resources, each inside an app-private
 * directory from Context.getDir, which creates the directory if it is missing.
 */
package my.alvinex.moyu.config;

import android.content.Context;

import my.alvinex.moyu.util.AppUtils2;

public class PatchPaths
{
    //Dex库文件路径
    public static String getDexPatchDir(Context context)
    {
        return context.getDir("dex_patch", Context.MODE_PRIVATE).getPath();
    }

    //Lib库资源路径
    public static String getLibDir(Context context, String abi)
    {
        // With abi "arm64-v8a" this ends in lib/arm64-v8a/ with a trailing slash, whereas
        // getAssetPatchLibDir returns its path without one.
        return context.getDir("original_resource", Context.MODE_PRIVATE).getAbsolutePath() + "/lib/" + abi + "/";
    }

    //Asset安装包路径
    public static String getAssetPatchApkPath(Context context)
    {
        // The package name plus "-1" forms a subfolder, so package p gives a path ending in
        // p-1/base.apk.
        return context.getDir("assest_patch", Context.MODE_PRIVATE).getPath() + "/" + AppUtils2.getPackageName(context) + "-1/base.apk";
    }

    //Asset资源文件路径（so下面）
    public static String getAssetPatchLibDir(Context context, String abi)
    {
        return context.getDir("assest_patch", Context.MODE_PRIVATE).getPath() + "/" + AppUtils2.getPackageName(context) + "-1/lib/" + abi;
    }

    //Unity的Asset资源路径
    public static String getOriginalAssetsBinDir(Context context)
    {
        return context.getDir("original_resource", Context.MODE_PRIVATE).getAbsolutePath() + "/assets/bin/";
    }


    public static String getOriginalResourceDir(Context context)
    {
        return context.getDir("original_resource", Context.MODE_PRIVATE).getAbsolutePath();
    }

}
