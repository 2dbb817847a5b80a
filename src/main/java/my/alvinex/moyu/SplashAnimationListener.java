/*
 * When the fade-in ends, removes the splash image from the activity's UnityPlayer, uncovering the
 * game view. It depends on mUnityPlayer and splash both being set in showSplash. Start and repeat
 * events are ignored.
 */
package my.alvinex.moyu;

import android.view.animation.Animation;

class SplashAnimationListener implements Animation.AnimationListener {
    final MainActivityBase activity;

    SplashAnimationListener(MainActivityBase mainActivity) {
        activity = mainActivity;
    }

    public void onAnimationEnd(Animation animation) {
        activity.mUnityPlayer.removeView(activity.splash);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
