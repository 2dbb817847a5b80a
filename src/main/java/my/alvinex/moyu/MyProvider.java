/*
 * Adds nothing to FileProvider; all file-sharing behaviour is inherited.
 */
package my.alvinex.moyu;

import android.support.v4.content.FileProvider;

public class MyProvider extends FileProvider {
}
