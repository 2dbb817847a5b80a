package my.alvinex.moyu.startup;

import android.os.Build;

import my.alvinex.moyu.config.GameConfig;

public class StartupHelper
{
    /**
     * Sets the ABI used in the hot URLs and the lib paths before the version is parsed.
     */
    public static void prepare()
    {
        GameConfig.abi = Build.SUPPORTED_ABIS[0];
    }
}
