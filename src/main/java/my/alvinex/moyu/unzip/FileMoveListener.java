/*
 * Callback through which FileMoveThread reports the moved-to directory or the failure.
 */
package my.alvinex.moyu.unzip;

import java.io.File;

public interface FileMoveListener {
    void onSoMoved(File destPath);

    void onSoMoveFailed(Exception exception);
}
