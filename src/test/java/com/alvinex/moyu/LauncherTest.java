/*
 * Walks the launcher chain under Robolectric. The splash is set up and its first content view must
 * be an image built from the splash drawable. Main-looper time is then advanced to show that the
 * next screen starts between 900 and 1000 ms and that the splash finishes. That intent then builds
 * the loading screen, which Game.next carries on to MainActivity.
 */
package com.alvinex.moyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.commonlib.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import testsupport.Game;
import testsupport.GameTest;

public class LauncherTest extends GameTest {

    @Test
    public void splashShowsItsImageThenOpensTheLoadingScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        ImageView image = (ImageView) content.getChildAt(0);
        assertEquals(R.drawable.splash, shadowOf(image.getDrawable()).getCreatedFromResId());
        // After 900 ms of looper time nothing may have started yet; peek looks without taking the
        // intent off the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // At 1000 ms the start is due; getNextStartedActivity also takes it off the queue.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        FirstActivity loading = Robolectric.buildActivity(FirstActivity.class, next).setup().get();
        TextView status = loading.findViewById(R.id.loading_status);
        assertNotNull(status);
        Game.next(loading, MainActivity.class);
    }
}
