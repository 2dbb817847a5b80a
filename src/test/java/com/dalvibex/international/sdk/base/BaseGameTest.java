/*
 * Checks the channel SDK calls other than login and pay, each started from a running MainActivity.
 * The friends page opens only for a logged-in user, and the Naver cafe widget gets its init and
 * start calls. The user icon comes from the channel server, the Facebook key hash is derived from
 * the signing certificate, and share starts the Facebook share dialog. Results are read from the
 * pages Game.pages records, Glink's event list and the channel's settings.
 */
package com.dalvibex.international.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.alvinex.moyu.MainActivity;
import com.dalvibex.international.sdk.callback.UserIconCallback;
import com.dalvibex.international.sdk.othersdk.facebook.FacebookSdk;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.dorvolin.template.SSWLSdkApi;
import com.facebook.share.widget.ShareDialog;
import com.naver.glink.android.sdk.Glink;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import testsupport.Game;
import testsupport.GameTest;

/** The channel calls a game makes besides login and pay: friends page, Naver cafe, user icon, share. */
public class BaseGameTest extends GameTest {

    @Test
    public void inviteOpensTheFriendsPageOnlyAfterLogin() throws Exception {
        MainActivity game = Game.startGame();
        game.logoutAccount(); // the SDK's login outlives the activities of earlier tests
        // Lets the logout run on the main looper before the page list is drained.
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the pages opened so far, so the next call sees only pages opened after it.
        Game.pages(game);
        SSWLSdkApi.getInstance().invite(game);
        assertEquals("no friends page before login", Collections.emptyList(), Game.pages(game));

        Game.login(game);
        SSWLSdkApi.getInstance().invite(game);
        // The friends URL is the channel base URL plus friendsPath plus &token= and the SDK token
        // stored at login.
        assertEquals(Collections.singletonList(Game.channel.baseUrl() + Game.channel.friendsPath + "&token=" + SpUtil.getSdkToken()),
                Game.pages(game));
    }

    @Test
    public void socialForumOpensTheNaverCafe() {
        // Glink.events is static, so it is emptied before the game starts to leave only this
        // test's calls.
        Glink.events.clear();
        MainActivity game = Game.startGame();
        SSWLSdkApi.getInstance().showSocialForum(game);
        // Exactly three events in this order: init with the channel's cafe and client ids,
        // showWidgetWhenUnloadSdk with false, then the cafe home.
        assertEquals(Arrays.asList("init cafeId=" + Game.channel.naverCafeId + " clientId=" + Game.channel.naverClientId,
                "showWidgetWhenUnloadSdk false", "startHome cafeId=" + Game.channel.naverCafeId), Glink.events);
    }

    @Test
    public void userIconAnswersTheServersData() throws Exception {
        MainActivity game = Game.startGame();
        Game.login(game);
        // A one-element array lets the callback, run later, hand its result back; onError stores
        // an "error" string so the wait ends either way.
        String[] answer = new String[1];
        BaseGame.getInstance().getUserIcon(game, new UserIconCallback() {
            @Override
            public void onSuccess(String data) {
                answer[0] = data;
            }

            @Override
            public void onError(String msg) {
                answer[0] = "error " + msg;
            }
        });
        Game.idleUntil("user icon", () -> answer[0] != null);
        JSONObject icon = new JSONObject(answer[0]);
        String uid = SpUtil.getUserId();
        assertEquals(uid, icon.getString("uid"));
        // The icon URL is the base URL plus img/user_<uid>.png, where uid is the stored user id.
        assertEquals(Game.channel.baseUrl() + "img/user_" + uid + ".png", icon.getString("icon"));
    }

    @Test
    public void facebookKeyHashIsTheSigningCertificatesSha1() throws Exception {
        // Not set up: only the package manager is needed.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        byte[] certificate = {1, 2, 3, 4};
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature(certificate)};
        // "SHA" is the JCA name for SHA-1; Base64.DEFAULT wraps lines and ends with a newline, so
        // getKeyHash must give the same trailing newline.
        String sha1 = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(certificate), Base64.DEFAULT);
        assertEquals(sha1, FacebookSdk.getKeyHash(activity));
    }

    @Test
    public void shareShowsTheFacebookShareDialog() {
        MainActivity game = Game.startGame();
        Bundle share = new Bundle();
        share.putString("msg", "Join me");
        share.putString("url", Game.channel.baseUrl() + "page/share");
        SSWLSdkApi.getInstance().share(game, share);
        ShadowActivity.IntentForResult dialog = shadowOf(game).getNextStartedActivityForResult();
        // Other activities may have been started for a result first; the loop skips them until one
        // has the share action.
        while (dialog != null && !ShareDialog.ACTION_SHARE.equals(dialog.intent.getAction())) {
            dialog = shadowOf(game).getNextStartedActivityForResult();
        }
        assertEquals(ShareDialog.REQUEST_CODE, dialog.requestCode);
        assertEquals(Game.channel.baseUrl() + "page/share", dialog.intent.getStringExtra(ShareDialog.EXTRA_LINK));
        assertEquals("Join me", dialog.intent.getStringExtra(ShareDialog.EXTRA_QUOTE));
    }
}
