/*
 * Receives UnzipTask's reports: missing input, failure, progress as current out of total, and
 * success.
 */
package my.alvinex.moyu.unzip;

public interface UnzipListener {
    void onEmptyInput();

    void onError(Exception exception);

    void onProgress(int current, int total);

    void onSuccess();
}
