package my.alvinex.moyu.unzip;

/**
 * Callbacks from DownloadThread, called on the download thread.
 */
public interface DownloadListener2 {
    void onDownloadFinished();

    void onDownloadFailedCode(int code);

    void onDownloadProgress(int current, int total);

    void onDownloadError(Exception exception);

    void onVerifyFailed(String name);
}
