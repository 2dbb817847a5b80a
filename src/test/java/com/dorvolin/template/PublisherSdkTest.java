/*
 * Runs the game's MainActivity through Game.startGame, then checks two things: what SSWLSdkApi
 * sends to the PublisherServer and what it reports back to the game. Every request the server gets
 * is kept in Game.publisher.received as JSON with an action and params, and received filters them
 * by action. Results reach the game as UnityPlayer messages, read with Game.unity, or as log lines
 * under the sswl tag, and tests wait on these with Game.idleUntil. The static SdkConfig keys are
 * cleared before each start. Where a test corrupts a key or url, it puts the old value back in a
 * finally block, so later tests keep the values init set.
 */
package com.dorvolin.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.alvinex.moyu.MainActivity;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.request.BaseRequest;
import com.dorvolin.template.response.AuthResponse;
import com.dorvolin.template.response.OrderResponse;
import com.dorvolin.template.utils.CipherUtils;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import testsupport.Game;
import testsupport.GameTest;

/** The publisher's part of each job, through SSWLSdkApi as the game calls it, against the publisher server stand-in. */
public class PublisherSdkTest extends GameTest {
    /**
     * Activity from startGame, passed to every SSWLSdkApi call; end destroys it after each test.
     */
    private MainActivity game;

    @Before
    public void start() {
        // Drops the previous test's requests, so indexes such as received("init").get(0) see only
        // this test's traffic.
        Game.publisher.received.clear();
        // keys kept from an earlier test's init would skip this init's key exchange
        SdkConfig.keyBlob = null;
        SdkConfig.signKey = null;
        SdkConfig.aesKey = null;
        // startGame waits for the sswl init success log, so every test body begins after init and
        // its key exchange.
        game = Game.startGame();
    }

    @After
    public void end() {
        // Pauses, stops and destroys the activity so the next startGame begins with a new one.
        Game.endGame();
    }

    @Test
    public void initExchangesKeysAndAnswersGame() {
        // start ran exactly one init, and its params carry game_channel_id 1001.
        JSONObject init = received("init").get(0);
        assertEquals(1001, init.optInt("game_channel_id"));
        // the key blob of the init reply was opened: later requests go out encrypted and signed
        assertFalse(SdkConfig.aesKey == null || SdkConfig.aesKey.isEmpty());
        assertFalse(SdkConfig.signKey == null || SdkConfig.signKey.isEmpty());
    }

    @Test
    public void initAnsweredByAPageReachesInitFail() {
        // baseUrl is static; it is saved here and restored in finally so other tests still reach
        // the working server.
        String url = BaseRequest.baseUrl;
        // The page path makes init's reply a page rather than a JSON reply, and init must then end
        // in the fail log.
        BaseRequest.baseUrl = Game.channel.baseUrl() + "page";
        try {
            // A fresh MainActivity runs its own init against that url; startGame is not used
            // because it waits for init success.
            Robolectric.buildActivity(MainActivity.class).setup();
            Game.idleUntil("init fail", () -> Game.logged("sswl", "回调给 cp 初始化失败"));
        } finally {
            BaseRequest.baseUrl = url;
        }
    }

    @Test
    public void replyDataThatGivesNoJsonParsesAsEmpty() {
        // Data that decrypts to markup rather than JSON gives user id 0 instead of an exception.
        assertEquals(0, new AuthResponse("{\"ret\":true,\"data\":\"" + CipherUtils.encrypt("<p>") + "\"}").getUserId());
        // keyBlob is saved and nulled to reach that branch, then put back in finally so later
        // replies can still be read.
        String key = SdkConfig.keyBlob;
        SdkConfig.keyBlob = null;
        try {
            // the first reply with data is taken for the key blob
            assertEquals("", new OrderResponse("{\"ret\":true,\"data\":\"blob\"}").getOrderNo());
        } finally {
            SdkConfig.keyBlob = key;
        }
    }

    @Test
    public void requestsShareTheirThreads() {
        // Six role reports are queued at once, more than the four threads allowed below.
        for (int i = 0; i < 6; i++) SSWLSdkApi.getInstance().uploadUserData(game, role("enterServer", 1));
        Game.idleUntil("enterGame", () -> received("enterGame").size() == 6);
        // After all six arrived, at most four live threads carry the HttpRequestAsyncTask name, so
        // the requests did not each get a thread of their own.
        assertTrue(Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("HttpRequestAsyncTask")).count() <= 4);
    }

    @Test
    public void loginGivesPublisherUserIdPerChannelUser() throws Exception {
        // Token the channel server issued last; its users map turns it into the channel user id.
        String token = Game.channel.lastToken();
        int first = login(token);
        // channel_info travels as a JSON string inside params, so it is parsed a second time.
        JSONObject channelInfo = new JSONObject(received("login").get(0).getJSONObject("params").getString("channel_info"));
        assertEquals(Game.channel.users.get(token), channelInfo.getString("userid"));
        // The same token gives back the same publisher id, and another channel user gets a
        // different one.
        assertEquals(first, login(token));
        assertNotEquals(first, login("other-token"));
    }

    @Test
    public void badSignReachesLoginFail() throws Exception {
        String salt = SdkConfig.signKey;
        // With a sign key one character longer, the server records no login, the game gets no
        // LoginCallback, and the toast reads "sign error".
        SdkConfig.signKey = salt + "x";
        try {
            // startLogin rather than login, since login would wait for a LoginCallback that never
            // comes.
            startLogin(Game.channel.lastToken());
            Game.idleUntil("login fail", () -> Game.logged("sswl", "回调给 cp 登录失败"));
        } finally {
            SdkConfig.signKey = salt;
        }
        assertTrue(received("login").isEmpty());
        assertTrue(Game.unity("LoginCallback").isEmpty());
        assertEquals("sign error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payOrderGivesNewOrderNoAndReachesChannelPay() throws Exception {
        int userId = login(Game.channel.lastToken());
        // Two pays after one login; each waits for its channel order and its pay result log.
        pay("cp-1");
        pay("cp-2");
        List<JSONObject> orders = received("payOrder");
        JSONObject params = orders.get(0).getJSONObject("params");
        assertEquals(userId, params.getInt("user_id"));
        // 600 is the price payParam sets.
        assertEquals(600, params.getInt("money"));
        assertEquals("cp-1", params.getString("cp_trade_no"));
        assertEquals(2, orders.size());
        // each channel pay carries the publisher's order_no, a new one each time
        Set<String> orderNos = new HashSet<>();
        synchronized (Game.channel) {
            for (JSONObject order : Game.channel.orders.values()) orderNos.add(order.optString("extra_info"));
        }
        // optString gives "" for an order with no extra_info; removing it leaves only real order
        // numbers, so a size of 2 means two distinct ones.
        orderNos.remove("");
        assertEquals(2, orderNos.size());
    }

    @Test
    public void undecryptableOrderIsRefusedAndReachesPayFail() throws Exception {
        login(Game.channel.lastToken());
        // Channel order count before paying, to show that no channel order is added.
        int channelOrders = Game.channel.orders.size();
        String key = SdkConfig.aesKey;
        // A reversed AES key no longer matches the server's, so pay must end in the fail log with
        // no payOrder recorded and no new channel order.
        SdkConfig.aesKey = new StringBuilder(key).reverse().toString();
        try {
            SSWLSdkApi.getInstance().pay(game, payParam("cp-3"));
            Game.idleUntil("pay fail", () -> Game.logged("sswl", "回调给 cp 支付失败"));
        } finally {
            SdkConfig.aesKey = key;
        }
        assertTrue(received("payOrder").isEmpty());
        assertEquals(channelOrders, Game.channel.orders.size());
    }

    @Test
    public void roleReportsReachServer() throws Exception {
        int userId = login(Game.channel.lastToken());
        // Each report type reaches its own action: enterServer as enterGame, createRole as
        // createRole, levelUp as roleLevelUp.
        SSWLSdkApi.getInstance().uploadUserData(game, role("enterServer", 1));
        Game.idleUntil("enterGame", () -> received("enterGame").size() == 1);
        SSWLSdkApi.getInstance().uploadUserData(game, role("createRole", 1));
        Game.idleUntil("createRole", () -> received("createRole").size() == 1);
        SSWLSdkApi.getInstance().uploadUserData(game, role("levelUp", 2));
        Game.idleUntil("roleLevelUp", () -> received("roleLevelUp").size() == 1);
        // roleOnline is not sent with the other reports.
        assertTrue(received("roleOnline").isEmpty());
        // Moves the main looper clock on by 300000 ms, five minutes, so a delayed roleOnline
        // report can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300000));
        Game.idleUntil("roleOnline", () -> received("roleOnline").size() == 1);

        JSONObject enter = received("enterGame").get(0).getJSONObject("params");
        assertEquals(userId, enter.getInt("user_id"));
        assertEquals("s1", enter.getString("server_id"));
        assertEquals("r1", received("createRole").get(0).getJSONObject("params").getString("role_id"));
        assertEquals(2, received("roleLevelUp").get(0).getJSONObject("params").getInt("level"));
        assertEquals("r1", received("roleOnline").get(0).getJSONObject("params").getString("role_id"));
    }

    @Test
    public void eventStatisticsMapsThroughEventConfig() {
        // These classes keep static events lists that outlive each test, so they are emptied
        // before the checks.
        Adjust.events.clear();
        AppEventsLogger.events.clear();
        FirebaseAnalytics.events.clear();
        // level_30 is mapped through the event config to one event for each of the three services,
        // carrying level 30.
        SSWLSdkApi.getInstance().eventStatistics(game, "level_30", null);
        assertTrue(Adjust.events.contains("adjlevel30"));
        assertTrue(AppEventsLogger.events.contains("fb_mobile_level_achieved fb_level=30"));
        assertTrue(FirebaseAnalytics.events.contains("level_up level=30"));

        // An unknown name only shows a toast naming it; Adjust still holds just the one level_30
        // event.
        SSWLSdkApi.getInstance().eventStatistics(game, "no_such_event", null);
        assertEquals("无法识别事件统计名字:no_such_event", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Adjust.events.size());
    }

    /**
     * Copies matching requests under the list's monitor, so later additions do not change the
     * returned list.
     */
    private static List<JSONObject> received(String action) {
        List<JSONObject> list = new ArrayList<>();
        synchronized (Game.publisher.received) {
            for (JSONObject r : Game.publisher.received) {
                if (action.equals(r.optString("action"))) list.add(r);
            }
        }
        return list;
    }

    /** Game.login with a chosen channel token: login(), the page's two bridge calls. */
    private WebActivity startLogin(String token) throws Exception {
        game.login();
        WebActivity page = Game.next(game, WebActivity.class);
        // loginJson builds the page's loginSuccess payload for this token; the page's close call
        // follows it.
        Game.page(page, "loginSuccess", Game.channel.loginJson(token));
        Game.page(page, "closeLoginWindow", "");
        return page;
    }

    /** Logs in as the channel user of the token; returns the publisher user id the game received. */
    private int login(String token) throws Exception {
        // Counts the LoginCallback messages first, so the new one is found at index before and not
        // mixed up with earlier logins in the same test.
        int before = Game.unity("LoginCallback").size();
        startLogin(token);
        Game.idleUntil("login result", () -> Game.unity("LoginCallback").size() > before);
        return new JSONObject(Game.unity("LoginCallback").get(before)).getInt("userid");
    }

    /** Pays and waits until the channel took the order and the game got its pay result. */
    private void pay(String cpOrderId) {
        int before = Game.channel.orders.size();
        int results = payResults();
        SSWLSdkApi.getInstance().pay(game, payParam(cpOrderId));
        // Waits for both the channel order and a new pay result log, so the next pay or assertion
        // begins only after this pay is done.
        Game.idleUntil("channel order", () -> Game.channel.orders.size() > before && payResults() > results);
    }

    private static int payResults() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("sswl")) {
            // Counts sswl lines containing the prefix that the pay-fail message also starts with.
            if (item.msg.contains("回调给 cp 支付")) n++;
        }
        return n;
    }

    private static PayParam payParam(String cpOrderId) {
        return new PayParam().setPrice(600).setProductId("gem_60").setProductName("60 gems").setProductDesc("60 gems")
                .setCount(1).setServerID("s1").setServerName("S1").setRoleID("r1").setRoleName("Hero").setRoleLevel(1)
                .setCpOrderId(cpOrderId).setExtend("");
    }

    private static RoleParam role(String type, int level) {
        // Fixed role r1 on server s1, the values roleReportsReachServer checks.
        return new RoleParam().setType(type).setRoleId("r1").setRoleName("Hero").setRoleLevel(level)
                .setServerId("s1").setServerName("S1").setPartyName("");
    }
}
