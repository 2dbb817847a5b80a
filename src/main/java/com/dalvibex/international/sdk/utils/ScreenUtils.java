/*
 * Reads screen measures from the display metrics of the AppUtils context, and takes a screenshot
 * of an activity's decor view, optionally cutting the status bar strip off the top.
 */
package com.dalvibex.international.sdk.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return AppUtils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppUtils.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources resources = AppUtils.getContext().getResources();
        // Looks up the platform's own dimension by name; it returns 0 when that dimension is not
        // defined.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 截取当前屏幕
     *
     * @param hasStatusBar 是否包含状态栏
     */
    public static Bitmap screenShot(Activity activity, boolean hasStatusBar) {
        // Must run after layout, because a view with zero width or height makes createBitmap
        // throw.
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        if (hasStatusBar) {
            return bitmap;
        }
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        // The visible frame's top is taken as the status bar height. Example: with a top of 72 on
        // a view 1920 pixels high, rows 72 to 1919 are kept, a height of 1848.
        int statusBarHeight = frame.top;
        Bitmap result = Bitmap.createBitmap(bitmap, 0, statusBarHeight, bitmap.getWidth(), bitmap.getHeight() - statusBarHeight);
        // Guards against createBitmap returning the source itself, which recycling would destroy.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}
