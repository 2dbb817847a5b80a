/*
 * Methods the update flow calls for each stage, patch result, progress (stage, percent, text),
 * error Message and toast.
 */
package my.alvinex.moyu.update.callback;

import android.os.Message;

public interface UpdateCallback {
    void onPending();

    void onIdle();

    void onVersionLoaded();

    void onNecessaryResLoaded();

    void onNecessaryResFailed();

    void onCompleted();

    void onSourceUnzipped();

    void onSourceUnzipFailed();

    void onHotPatchReady();

    void onAndroidAssetsLoaded();

    void onAndroidAssetsFailed();

    void onDexLoaded();

    void onSoLoaded();

    void onStatus(int stage, int percent, Object text);

    void onException(Message msg);

    void onReady();

    void showToast(Object msgObj);
}
