/*
 * initPatch must run before loadPatch: it caches the hidden AssetManager.addAssetPath method, made
 * accessible, and loadPatch invokes it on the context's AssetManager.
 */
package my.alvinex.moyu.update.patch;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.lang.reflect.Method;

import my.alvinex.moyu.util.Logger;

/**
 * Adds the asset patch APK to the app's AssetManager, so its assets are found.
 */
public class PatchLoader {
    private static Method addAssetPath;

    public static void initPatch(Context context) throws Exception {
        if (addAssetPath == null) {
            addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            addAssetPath.setAccessible(true);
        }
    }

    public static void loadPatch(Context context, String apkPath) throws Exception {
        // The code treats a returned cookie of 0 as the path not having been added.
        int cookie = (Integer) addAssetPath.invoke(context.getAssets(), apkPath);
        if (cookie == 0) {
            throw new IOException("添加Asset补丁失败：" + apkPath);
        }
        Logger.info("已加载Asset补丁：" + apkPath);
    }
}
