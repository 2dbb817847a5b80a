/*
 * Stateless display helpers built on the context's DisplayMetrics. They cover conversions between
 * dp, sp and pixels, screen size and density, status bar height, decor-view screenshots and a
 * portrait flag read from a boolean resource.
 */
package com.dorvolin.template.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import java.lang.reflect.Field;

public class ScreenUtils2 {
    /**
     * dp转px
     */
    public static int dpToPx(Context context, int dpVal) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel; for example,
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpVal * getDensity(context) + 0.5f);
    }

    /**
     * sp转px
     */
    public static int spToPx(Context context, int spVal) {
        return (int) (spVal * getScaledDensity(context) + 0.5f);
    }

    /**
     * px转dp
     */
    public static int pxToDp(Context context, int pxVal) {
        // Uses the same rounding in reverse; for example, 100 px at density 3 gives 33.33 + 0.5,
        // truncated to 33.
        return (int) (pxVal / getDensity(context) + 0.5f);
    }

    /**
     * px转sp
     */
    public static int pxToSp(Context context, int pxVal) {
        return (int) (pxVal / getScaledDensity(context) + 0.5f);
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * 获取屏幕密度
     */
    public static float getDensity(Context context) {
        return getDisplayMetrics(context).density;
    }

    /**
     * 获取字体缩放密度
     */
    public static float getScaledDensity(Context context) {
        return getDisplayMetrics(context).scaledDensity;
    }

    /**
     * 获得状态栏的高度，失败时返回-1
     */
    public static int getStatusBarHeight(Context context) {
        // Reads the framework's internal status_bar_height dimension id by reflection and converts
        // it to pixels. Any failure, such as the class or field being unavailable, yields -1.
        Class<?> dimenClass = null;
        Object dimen = null;
        Field field = null;
        int resourceId = 0, statusBarHeight = 0;
        try {
            dimenClass = Class.forName("com.android.internal.R$dimen");
            dimen = dimenClass.newInstance();
            field = dimenClass.getField("status_bar_height");
            resourceId = Integer.parseInt(field.get(dimen).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
            statusBarHeight = -1;
        }
        return statusBarHeight;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 截取当前屏幕
     */
    public static Bitmap captureScreen(Activity activity) {
        // Enables and builds the decor view's drawing cache, then crops it to the display metrics'
        // width and height from the top-left corner. The cache is released only after the crop has
        // been made.
        View view = activity.getWindow().getDecorView();
        // 设置是否可以进行绘图缓存
        view.setDrawingCacheEnabled(true);
        // 如果绘图缓存无法，强制构建绘图缓存
        view.buildDrawingCache();
        // 返回这个缓存视图
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, getScreenWidth(activity), getScreenHeight(activity));
        // 清除view的绘图缓存
        view.destroyDrawingCache();
        return bitmap;
    }

    /**
     * 截取当前屏幕（不包含状态栏）
     */
    public static Bitmap captureContentScreen(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // 设置是否可以进行绘图缓存
        view.setDrawingCacheEnabled(true);
        // 如果绘图缓存无法，强制构建绘图缓存
        view.buildDrawingCache();
        // 返回这个缓存视图
        Bitmap bitmap = view.getDrawingCache();
        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the window's visible frame is taken as the status bar height; the crop starts
        // there and is that much shorter than the screen height.
        int statusBarHeight = frame.top;
        // 根据坐标点和需要的宽和高创建bitmap
        bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, getScreenWidth(activity), getScreenHeight(activity) - statusBarHeight);
        // 清除view的绘图缓存
        view.destroyDrawingCache();
        return bitmap;
    }

    public static  boolean isPortrait(Activity activity){
        // The resource id is looked up by the name isPortrait through ResourceUtils.getBoolId.
        return activity.getResources().getBoolean(ResourceUtils.getBoolId(activity,"isPortrait"));
    }
}
