package my.alvinex.moyu.constant;

/**
 * Result of the last update step, kept in GameConfig.resourceConfig.
 */
public enum ErrorCode
{
    Version_Load_Success,
    NecessaryRes_Load_Success,
    NecessaryRes_Load_Failed,
    sourceAPK_Unzip_Success,
    sourceAPK_Unzip_Failed,
    androidAssest_Success,
    androidAssest_failed,
    dex_Load_Success,
    dex_Load_Failed,
    so_Load_Success,
    so_Load_Failed,
    so_Loading,
    unzip_reszip_failed
}
