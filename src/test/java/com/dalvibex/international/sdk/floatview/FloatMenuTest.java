/*
 * Logs in, finds the float logo among the views the Robolectric window manager holds, and drives
 * it with synthetic touches. A tap opens the menu, a drag moves the window, and menu items open
 * pages. Opened pages are read through Game.pages and fetched images through Game.channel.calls.
 * The window helper returns the first view of a type or null, so each wait polls it until the view
 * appears or goes. Game.endGame tears the activity down at the end of each test.
 */
package com.dalvibex.international.sdk.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alvinex.moyu.MainActivity;
import com.dalvibex.international.sdk.utils.ScreenUtils;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.example.commonlib.R;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import testsupport.Game;
import testsupport.GameTest;

/** The float logo and menu that a login with isShowFloat "1" puts in the game's window. */
public class FloatMenuTest extends GameTest {

    @Test
    public void loginShowsFloatWhoseMenuOpensPagesAndLogoutOrDestroyRemovesIt() throws Exception {
        MainActivity game = Game.startGame();
        FloatView logo = loginFloat(game);
        // Every logo, close and menu image must have been asked of the channel server by its path.
        for (String image : new String[]{"logo_left", "logo_left_msg", "logo_right", "logo_right_msg", "close_left",
                "close_right", "menu_account", "menu_news"}) {
            assertTrue(image + " fetched", Game.channel.calls.contains("img/" + image + ".png"));
        }
        assertNotNull(((ImageView) logo.findViewById(R.id.wan_img_float_logo_bg_left)).getDrawable());

        // a tap opens the menu: one item per menu entry, the red dot on the item whose time is new
        RecyclerView items = openMenu(game, logo);
        assertEquals(2, items.getChildCount());
        assertEquals(View.VISIBLE, dot(items, 0));
        assertEquals(View.GONE, dot(items, 1));
        FloatMenuView menu = window(game, FloatMenuView.class);
        menu.findViewById(R.id.wan_img_float_right).performClick();
        assertNull("close image closes the menu", window(game, FloatMenuView.class));

        // an item opens its page with the token; its red dot is gone next time
        Game.pages(game);
        // The first item's page gets from=float and the token appended, and the click also closes
        // the menu.
        openMenu(game, logo).getChildAt(0).findViewById(R.id.wan_img_float_menu).performClick();
        assertEquals(Collections.singletonList(Game.channel.baseUrl() + "page/account?from=float&token=" + SpUtil.getSdkToken()),
                Game.pages(game));
        assertNull(window(game, FloatMenuView.class));
        items = openMenu(game, logo);
        assertEquals(View.GONE, dot(items, 0));

        // an item with an empty url opens nothing
        items.getChildAt(1).findViewById(R.id.wan_img_float_menu).performClick();
        // The empty-URL item shows the toast text developing... and records no page.
        assertEquals("developing...", ShadowToast.getTextOfLatestToast());
        assertTrue(Game.pages(game).isEmpty());

        // Logout removes the float logo later, so the test polls; logging in again brings it back.
        game.logoutAccount();
        Game.idleUntil("float removed on logout", () -> window(game, FloatView.class) == null);

        Game.login(game);
        Game.idleUntil("float logo again", () -> window(game, FloatView.class) != null);
        // endGame destroys the activity, which takes the logo off the window at once, without
        // polling.
        Game.endGame();
        assertNull("float removed on destroy", window(game, FloatView.class));
    }

    @Test
    public void draggedLogoKeepsTheFingerWhereItTouched() throws Exception {
        MainActivity game = Game.startGame();
        FloatView logo = loginFloat(game);
        long now = SystemClock.uptimeMillis();
        // Down at y 10 inside the logo, then a move to y 300: the logo keeps the 10 px offset
        // under the finger, so with a 24 px status bar the window's y would be 300 − 24 − 10 =
        // 266.
        logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        // the window's y counts from below the status bar
        assertEquals(300 - ScreenUtils.getStatusBarHeight() - 10, ((WindowManager.LayoutParams) logo.getLayoutParams()).y);
        Game.endGame();
    }

    @Test
    public void floatShowsWhenAMenuImageFailsToLoad() throws Exception {
        // Remembers the menu's length so the two items added below can be removed by index.
        int items = Game.channel.floatMenu.length();
        // a page that is no image, and an address where nothing listens
        Game.channel.floatMenu.put(new JSONObject().put("type", "gift").put("img", Game.channel.baseUrl() + "gift.png").put("time", "0"));
        Game.channel.floatMenu.put(new JSONObject().put("type", "shop").put("img", "http://127.0.0.1:1/shop.png").put("time", "0"));
        try {
            // Passes when the logo still appears despite the two images that cannot load.
            loginFloat(Game.startGame());
            Game.endGame();
        } finally {
            // Removes the later index first, so the earlier one stays where it was.
            Game.channel.floatMenu.remove(items + 1);
            Game.channel.floatMenu.remove(items);
        }
    }

    /** Logs the game in and waits for the float logo that the login shows. */
    private static FloatView loginFloat(MainActivity game) throws Exception {
        Game.login(game);
        Game.idleUntil("float logo", () -> window(game, FloatView.class) != null);
        return window(game, FloatView.class);
    }

    private static RecyclerView openMenu(MainActivity game, FloatView logo) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart count as a tap, which opens the menu window.
        logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Game.idleUntil("menu", () -> window(game, FloatMenuView.class) != null);
        return window(game, FloatMenuView.class).findViewById(R.id.wan_recycler_float_menu);
    }

    /**
     * Visibility of the red-dot image on the item at this position.
     */
    private static int dot(RecyclerView items, int position) {
        return items.getChildAt(position).findViewById(R.id.wan_img_float_menu_msg).getVisibility();
    }

    /**
     * Scans the views added to the activity's window manager, as Robolectric's shadow records
     * them, and returns the first of the given type or null.
     */
    private static <T extends View> T window(MainActivity game, Class<T> type) {
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        for (View view : windows.getViews()) {
            if (type.isInstance(view)) return type.cast(view);
        }
        return null;
    }
}
