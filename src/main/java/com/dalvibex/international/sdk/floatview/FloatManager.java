/*
 * Keeps the single logo floating window in a static field and forwards calls to it. Every method
 * does nothing when no window exists, and creating while one exists keeps the existing window.
 */
package com.dalvibex.international.sdk.floatview;

import android.content.Context;

import com.dalvibex.international.sdk.bean.FloatInfo;

public class FloatManager {
    private static volatile FloatView logoFloatView;

    public static void createLogoFloatView(Context context, FloatInfo floatInfo) {
        if (logoFloatView != null) return;
        logoFloatView = new FloatView(context, floatInfo);
    }

    /**
     * The menu is closed before the logo window is removed, and the field is cleared so a later
     * create builds a new window.
     */
    public static void removeLogoFloatView() {
        if (logoFloatView == null) return;
        logoFloatView.removeMenu();
        logoFloatView.remove();
        logoFloatView = null;
    }

    /**
     * Restarting the timer after closing the menu gives the logo a fresh five-second delay before
     * it collapses.
     */
    public static void removeMenuView() {
        if (logoFloatView == null) return;
        logoFloatView.cancelTimerTask();
        logoFloatView.removeMenu();
        logoFloatView.startTimerTask();
    }

    public static void startTimer() {
        if (logoFloatView == null) return;
        logoFloatView.startTimerTask();
    }

    public static void stopTimer() {
        if (logoFloatView == null) return;
        logoFloatView.cancelTimerTask();
    }
}
