package my.alvinex.moyu.update;

import my.alvinex.moyu.model.update.SoConfig;

/**
 * The so patch's view of the stored patch versions; the same record as UpdateGlobals.soConfig.
 */
public class UpdateData {
    public static SoConfig soUpdateInfo;
}
