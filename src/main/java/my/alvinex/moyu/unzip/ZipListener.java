/*
 * Callback through which ZipThread reports per-file progress, completion or failure.
 */
package my.alvinex.moyu.unzip;

public interface ZipListener {
    void onZipFinished();

    void onZipProgress(int current, int total);

    void error();
}
