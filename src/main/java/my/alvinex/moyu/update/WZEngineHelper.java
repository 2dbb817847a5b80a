package my.alvinex.moyu.update;

import android.content.Context;

import my.alvinex.moyu.config.GameConfig;
import my.alvinex.moyu.config.PatchPaths;
import my.alvinex.moyu.startup.StartupHelper;
import my.alvinex.moyu.util.Logger;
import my.alvinex.moyu.update.manager.AssetPatchManager;
import my.alvinex.moyu.update.manager.DexLoader;
import my.alvinex.moyu.update.manager.SoUpdater;
import my.alvinex.moyu.update.manager.factory.TaskFactory;

public class WZEngineHelper {
    /**
     * The factory must be initialised before any get. Each manager gets its context before loadSo
     * and loadPatch run. Native libraries load from the ABI's lib directory before the
     * asset patch is loaded.
     */
    public void reinit(Context context) {
        Logger.info("WZUpdateHelper");
        StartupHelper.prepare();
        TaskFactory.init();
        TaskFactory.get(DexLoader.class).init(context);
        TaskFactory.get(AssetPatchManager.class).init(context);
        TaskFactory.get(SoUpdater.class).init(context);
        TaskFactory.get(SoUpdater.class).loadSo(PatchPaths.getAssetPatchLibDir(context, GameConfig.abi));
        TaskFactory.get(AssetPatchManager.class).loadPatch();
    }
}
