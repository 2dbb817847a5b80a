/*
 * Base class for the floating windows. It takes the WindowManager from the given context and
 * prepares one LayoutParams per instance, which subclasses fill with size and position before
 * adding themselves as a window. The helper methods pass screen metrics and resource lookups
 * through to ScreenUtils and ResourceUtil.
 */
package com.dalvibex.international.sdk.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dalvibex.international.sdk.utils.ResourceUtil;
import com.dalvibex.international.sdk.utils.ScreenUtils;

public class FloatBaseView extends LinearLayout {
    protected WindowManager windowManager;
    protected WindowManager.LayoutParams baseLayoutParams;
    protected Context context;

    public FloatBaseView(Context context) {
        super(context);
        this.context = context;
        //获取WindowManager
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (baseLayoutParams == null) baseLayoutParams = new WindowManager.LayoutParams();
        baseLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        baseLayoutParams.format = PixelFormat.RGBA_8888;
        // Top-left gravity makes x and y plain pixel offsets from the screen's top-left corner,
        // which the drag, snap and menu placement math relies on.
        baseLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Not focusable and not touch-modal: the window takes no key focus, and touches outside it
        // go to the windows behind, so the host screen stays usable.
        baseLayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    protected int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    protected int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }

    protected int getStatusBarHeight() {
        return ScreenUtils.getStatusBarHeight();
    }

    protected int getResId(String name) {
        return ResourceUtil.getResId(name);
    }

    protected int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(name);
    }
}
