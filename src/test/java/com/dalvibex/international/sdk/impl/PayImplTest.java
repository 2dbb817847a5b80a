/*
 * Drives each pay path from MainActivity.pay with one fixed order. Outcomes are read from log
 * lines (sswl for the result given to the game, fqSdk for SDK steps), from the paths the channel
 * server was called on, and from the held-purchase lists of BillingClient and OneStore's
 * PurchaseClient. The channel's storeType picks the path: tests use 3 for Google Play, 5 for
 * OneStore and 1 for offline pay. Static state is reset before each test and the game is ended
 * after it. PayImpl's private fields are read by reflection to reach its purchase-check timer and
 * billing manager.
 */
package com.dalvibex.international.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alvinex.moyu.MainActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.dalvibex.international.sdk.othersdk.SdkManager;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleBillingManager;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dorvolin.template.utils.FileLogger;
import com.onestore.iap.api.PurchaseClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import testsupport.Game;
import testsupport.GameTest;

/** The channel pay flows from MainActivity.pay(json) as the engine calls it: Google Play, OneStore, web, offline, the check timer. */
public class PayImplTest extends GameTest {

    /**
     * One order for every test: 6 for gem_60 by role r1 on server 1, with an empty extend.
     */
    private static final String PAY = "{\"price\":6,\"productId\":\"gem_60\",\"productName\":\"60 gems\",\"productDesc\":\"60 gems\","
            + "\"serverId\":\"1\",\"serverName\":\"S1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":1,"
            + "\"cpOrderId\":\"cp-1\",\"extend\":\"\"}";

    @Before
    public void reset() {
        BillingClient.heldPurchases.clear();
        PurchaseClient.heldPurchases.clear();
        // webPay stays false unless a test sets it.
        Game.channel.webPay = false;
        synchronized (Game.channel) {
            Game.channel.calls.clear();
        }
    }

    @After
    public void close() {
        // FileLogger.enabled is static; payBeforeLoginFails turns it on, so it is reset here.
        FileLogger.enabled = false;
        // Only ends a game when one was started.
        if (Game.controller != null) Game.endGame();
    }

    // ---- Google Play

    @Test
    public void googlePayOfAHeldPurchaseIsCheckedByTheServerConsumedAndReportedPaid() throws Exception {
        MainActivity game = loggedIn(3);
        // The store holds a gem_60 purchase with token tok-paid before the pay starts.
        BillingClient.heldPurchases.add(new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"gem_60\",\"purchaseToken\":\"tok-paid\"}", "sig"));
        game.pay(PAY);
        // Waits for the shared start of the success and failure lines, then checks which one it
        // was.
        Game.idleUntil("pay result", () -> Game.logged("sswl", "回调给 cp 支付"));
        assertTrue(Game.logged("sswl", "回调给 cp 支付成功"));
        assertTrue(called("pay/callback/google"));
        synchronized (Game.channel) {
            // The channel records the credited token against its order id; orderOf finds that id,
            // and its order must be for gem_60.
            String orderId = orderOf("tok-paid");
            assertEquals("gem_60", Game.channel.orders.get(orderId).getString("product_id"));
        }
        // Consumed after the server's check, so the store holds nothing.
        assertTrue("consumed", BillingClient.heldPurchases.isEmpty());
    }

    @Test
    public void googlePayThatTheStoreCancelsFails() throws Exception {
        MainActivity game = loggedIn(3);
        // With no held purchase the store cancels: the order is made at pay/init, but the Google
        // callback path is never called.
        game.pay(PAY);
        Game.idleUntil("pay result", () -> Game.logged("sswl", "回调给 cp 支付"));
        assertTrue(Game.logged("sswl", "回调给 cp 支付失败"));
        assertTrue(called("pay/init"));
        assertTrue(Game.logged("fqSdk", "取消支付"));
        assertFalse(called("pay/callback/google"));
    }

    @Test
    public void googlePurchaseWhoseTokenTheServerAlreadyCreditedFailsAndStaysHeld() throws Exception {
        MainActivity game = loggedIn(3);
        synchronized (Game.channel) {
            // The server has already credited tok-used to another order, so its check of this
            // purchase fails.
            Game.channel.purchases.put("CO-earlier", "tok-used");
        }
        BillingClient.heldPurchases.add(new Purchase("{\"orderId\":\"GPA.2\",\"productId\":\"gem_60\",\"purchaseToken\":\"tok-used\"}", "sig"));
        game.pay(PAY);
        Game.idleUntil("pay result", () -> Game.logged("sswl", "回调给 cp 支付"));
        assertTrue(Game.logged("sswl", "回调给 cp 支付失败"));
        assertTrue(called("pay/callback/google"));
        // A failed check leaves the purchase unconsumed, and a log upload naming the token reaches
        // the channel.
        assertEquals("not consumed", 1, BillingClient.heldPurchases.size());
        Game.idleUntil("log upload", () -> {
            synchronized (Game.channel) {
                return !Game.channel.logs.isEmpty() && Game.channel.logs.get(0).contains("tok-used");
            }
        });
    }

    @Test
    public void googlePurchaseUpdateBeforeAnyPayIsIgnored() throws Exception {
        MainActivity game = loggedIn(3);
        // Reaches PayImpl's googlePayUtils and its billingManager by reflection to call the
        // purchase listener directly.
        GoogleBillingManager billing = field(field(PayImpl.getInstance(game), "googlePayUtils"), "billingManager");
        Purchase pending = new Purchase("{\"orderId\":\"GPA.3\",\"productId\":\"gem_60\",\"purchaseToken\":\"tok-pending\"}", "sig");
        // BillingResult is built through its constructor by reflection with response code OK and
        // an empty message; an update with no pay in progress must answer nothing to the game.
        billing.onPurchasesUpdated(ReflectionHelpers.callConstructor(BillingResult.class,
                ClassParameter.from(int.class, BillingClient.BillingResponseCode.OK), ClassParameter.from(String.class, "")),
                Collections.singletonList(pending));
        assertFalse("no pay of the game's to answer", Game.logged("sswl", "回调给 cp 支付"));
    }

    // ---- OneStore

    @Test
    public void oneStorePurchaseReturnedToTheGameIsCheckedConsumedAndReportedPaid() throws Exception {
        MainActivity game = loggedIn(5);
        ShadowActivity.IntentForResult buy = oneStoreBuy(game);
        // The buy intent carries the channel's order id as developerPayload, and it must be an
        // order the server made.
        String orderId = buy.intent.getStringExtra("developerPayload");
        assertEquals("gem_60", buy.intent.getStringExtra("productId"));
        synchronized (Game.channel) {
            assertTrue(Game.channel.orders.containsKey(orderId));
        }
        // The returned purchase data names that order, so the server's check passes and maps the
        // order to purchase id os-1.
        purchaseResult(game, buy, new Intent().putExtra(PurchaseClient.EXTRA_PURCHASE_DATA,
                "{\"purchaseId\":\"os-1\",\"developerPayload\":\"" + orderId + "\"}"));
        assertTrue(Game.logged("sswl", "回调给 cp 支付成功"));
        assertTrue(called("pay/callback/onestore"));
        synchronized (Game.channel) {
            assertEquals("os-1", Game.channel.purchases.get(orderId));
        }
        assertTrue("consumed", PurchaseClient.heldPurchases.isEmpty());
    }

    @Test
    public void oneStorePurchaseWithoutPurchaseDataIsACancel() throws Exception {
        MainActivity game = loggedIn(5);
        // A result without purchase data counts as a cancel, and the server is never asked.
        purchaseResult(game, oneStoreBuy(game), new Intent());
        assertTrue(Game.logged("sswl", "回调给 cp 支付失败"));
        assertFalse(called("pay/callback/onestore"));
    }

    @Test
    public void oneStorePurchaseForAnOrderTheServerNeverMadeFailsAndStaysHeld() throws Exception {
        MainActivity game = loggedIn(5);
        // The payload names an order the server never created, so its check fails and the purchase
        // stays held.
        purchaseResult(game, oneStoreBuy(game), new Intent().putExtra(PurchaseClient.EXTRA_PURCHASE_DATA,
                "{\"purchaseId\":\"os-2\",\"developerPayload\":\"CO-never-made\"}"));
        assertTrue(Game.logged("sswl", "回调给 cp 支付失败"));
        assertTrue(called("pay/callback/onestore"));
        assertEquals("not consumed", 1, PurchaseClient.heldPurchases.size());
    }

    @Test
    public void oneStorePayWhereOneStoreIsNotUsableFails() throws Exception {
        MainActivity game = loggedIn(5);
        // SdkManager.oneStoreUseable is a private static flag, set by reflection and restored in
        // finally so later tests see OneStore usable again.
        Field usable = SdkManager.class.getDeclaredField("oneStoreUseable");
        usable.setAccessible(true);
        usable.set(null, false);
        try {
            game.pay(PAY);
            Game.idleUntil("pay result", () -> Game.logged("sswl", "回调给 cp 支付"));
            assertTrue(Game.logged("sswl", "回调给 cp 支付失败"));
            // The pay fails before any order is made at pay/init.
            assertFalse(called("pay/init"));
        } finally {
            usable.set(null, true);
        }
    }

    // ---- web and offline pay

    @Test
    public void webPayOpensThePayPageWithTheOrder() throws Exception {
        // Set before start and login; reset() clears it for the next test.
        Game.channel.webPay = true;
        MainActivity game = loggedIn(3);
        game.pay(PAY);
        // The pay opens WebActivity instead of a store flow.
        WebActivity page = Game.next(game, WebActivity.class);
        Intent intent = page.getIntent();
        assertEquals(WebActivity.TYPE_PAY, intent.getStringExtra("WEB_TYPE"));
        String url = intent.getStringExtra("WEB_URL");
        assertTrue(url, url.startsWith(Game.channel.baseUrl() + "pay/web?order_id=CO"));
        JSONObject order = new JSONObject(intent.getStringExtra("WEB_EXTRA")).getJSONObject("orderInfo");
        assertEquals("gem_60", order.getString("productId"));
        synchronized (Game.channel) {
            // The channel order id sits between order_id= (9 characters) and the first &; for
            // example, ...pay/web?order_id=CO12&x=1 gives CO12. Its extra_info must equal the
            // orderId the page receives in WEB_EXTRA.
            String channelOrder = url.substring(url.indexOf("order_id=") + 9, url.indexOf('&'));
            assertEquals(Game.channel.orders.get(channelOrder).getString("extra_info"), order.getString("orderId"));
        }
    }

    @Test
    public void offlinePayOpensTheOfflinePage() throws Exception {
        // Store type 1 with the local login(), so the intents queued at start are drained before
        // Game.next looks for the page.
        MainActivity game = start(1);
        login(game);
        game.pay(PAY);
        WebActivity page = Game.next(game, WebActivity.class);
        assertEquals(WebActivity.TYPE_FLOAT, page.getIntent().getStringExtra("WEB_TYPE"));
        // The offline page URL is the base URL plus payOfflinePath plus &token= and the last token
        // the channel issued; no order is made.
        assertEquals(Game.channel.baseUrl() + Game.channel.payOfflinePath + "&token=" + Game.channel.lastToken(),
                page.getIntent().getStringExtra("WEB_URL"));
        assertFalse(called("pay/init"));
    }

    // ---- the purchase check timer

    @Test
    public void purchaseCheckRunsAtLoginEvery180sStopsOnStopRestartsOnRestartEndsOnLogout() throws Exception {
        MainActivity game = start(3);
        Game.login(game);
        PayImpl pay = PayImpl.getInstance(game);
        // The purchase-check timer's current ScheduledFuture, read from PayImpl's private field.
        ScheduledFuture<?> first = field(pay, "future");
        // checks() counts the timeTask begin! lines; a positive delay shows the first run is over
        // and the next one is scheduled.
        Game.idleUntil("first check", () -> checks() == 1 && first.getDelay(TimeUnit.SECONDS) > 0);
        assertTrue(Game.logged("fqSdk", "无未消耗商品"));
        long next = first.getDelay(TimeUnit.SECONDS);
        // A delay between 170 and 180 s shows a 180 s period with a little of it already spent.
        assertTrue("next check in " + next + " s", next > 170 && next <= 180);

        // the schedule's next run, now instead of in 180 s: it checks again and is due again 180 s later
        ScheduledThreadPoolExecutor timer = field(pay, "fqTimer");
        // Taking the periodic task off the executor's queue and executing it runs the check now; a
        // periodic ScheduledFutureTask reschedules itself after each run, so the same future is
        // due again about 180 s later.
        assertTrue(timer.remove((Runnable) first));
        timer.execute((Runnable) first);
        Game.idleUntil("second check", () -> checks() == 2 && first.getDelay(TimeUnit.SECONDS) > 170);

        // Stopping the activity cancels the timer's future; restarting schedules a new one that
        // checks again.
        Game.controller.pause().stop();
        assertTrue(first.isCancelled());
        Game.controller.restart().start().resume();
        ScheduledFuture<?> again = field(pay, "future");
        assertNotSame(first, again);
        Game.idleUntil("check on restart", () -> checks() == 3);

        // Logout cancels the future and clears fqTimer; a later stop and restart while logged out
        // schedules nothing.
        game.logoutAccount();
        Game.idleUntil("logout", () -> !Game.unity("LogoutCallback").isEmpty());
        assertTrue(again.isCancelled());
        assertNull(field(pay, "fqTimer"));
        Game.controller.pause().stop().restart().start().resume();
        assertNull("no timer after a restart when logged out", field(pay, "fqTimer"));
    }

    @Test
    public void payWhileTheSilentCheckIsPendingAsksForOneOrder() throws Exception {
        MainActivity game = loggedIn(3);
        // A held purchase with payload CO-unknown gives each purchase check something to verify.
        BillingClient.heldPurchases.add(new Purchase("{\"orderId\":\"GPA.3\",\"productId\":\"gem_60\",\"purchaseToken\":\"tok-3\","
                + "\"developerPayload\":\"CO-unknown\"}", "sig"));
        PayImpl pay = PayImpl.getInstance(game);
        ScheduledFuture<?> check = field(pay, "future");
        ScheduledThreadPoolExecutor timer = field(pay, "fqTimer");
        int uploads = Game.channel.logs.size();
        synchronized (Game.channel) { // the server answers neither purchase check until the pay has begun
            // Runs the scheduled check at once while the lock is held; the test waits for its
            // purchase-check line, then starts the pay, whose own check logs a second one.
            assertTrue(timer.remove((Runnable) check));
            timer.execute((Runnable) check);
            Game.idleUntil("silent purchase check", () -> logs("商品校验..") == 1);
            game.pay(PAY);
            Game.idleUntil("pay begun", () -> logs("商品校验..") == 2);
        }
        // Once the lock is released both checks are answered, each adding one log upload at the
        // channel.
        Game.idleUntil("both purchase checks answered", () -> {
            synchronized (Game.channel) {
                return Game.channel.logs.size() == uploads + 2;
            }
        });
        Game.idleUntil("pay result", () -> Game.logged("sswl", "回调给 cp 支付"));
        // Only one getting order... line: the pay asked for a single order even though two checks
        // ran.
        assertEquals(1, logs("getting order..."));
    }

    // ---- paying before login

    @Test
    public void payBeforeLoginFails() throws Exception {
        // Enabled for this test and reset in close(), since the flag is static.
        FileLogger.enabled = true;
        MainActivity game = start(3);
        game.pay(PAY);
        Game.idleUntil("pay result", () -> Game.logged("sswl", "回调给 cp 支付"));
        assertTrue(Game.logged("sswl", "回调给 cp 支付失败"));
        // The pay is refused before login, and no order is made.
        assertTrue(Game.logged("min77", "pay error : u can't pay before sdk login"));
        assertFalse(called("pay/init"));
    }

    // ---- helpers

    /** Game.startGame() with the channel's store type set first. */
    private MainActivity start(int storeType) {
        Game.channel.storeType = storeType;
        return Game.startGame();
    }

    /**
     * Game.login(game), then the activities started so far (the login page, onCreate's permission request, whose intent
     * has no component and would break Game.next) taken off the list.
     */
    private static void login(MainActivity game) throws Exception {
        Game.login(game);
        while (shadowOf(game).getNextStartedActivityForResult() != null) ;
        while (shadowOf(game).getNextStartedActivity() != null) ;
    }

    /** Started and logged in, with the first silent purchase check over (so it can't interleave with a pay). */
    private MainActivity loggedIn(int storeType) throws Exception {
        MainActivity game = start(storeType);
        login(game);
        ScheduledFuture<?> first = field(PayImpl.getInstance(game), "future");
        // A periodic future's delay turns positive once a run has finished and its next run is set
        // a full period ahead.
        Game.idleUntil("first purchase check", () -> first.getDelay(TimeUnit.SECONDS) > 0);
        // OneStore's own purchase check must also have logged no purchases before the test pays.
        if (storeType == 5) Game.idleUntil("OneStore check", () -> Game.logged("fqSdk", "no purchases"));
        return game;
    }

    /** Pays and returns the purchase screen OneStore's flow started for a result. */
    private static ShadowActivity.IntentForResult oneStoreBuy(MainActivity game) {
        game.pay(PAY);
        // Polls with peek so the started intent stays queued for getNextStartedActivityForResult.
        Game.idleUntil("OneStore purchase screen", () -> shadowOf(game).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult buy = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(PurchaseClient.ACTION_PURCHASE, buy.intent.getAction());
        assertEquals(1000, buy.requestCode);
        return buy;
    }

    /** The purchase screen's answer, delivered to MainActivity.onActivityResult; waits for the game's pay result. */
    private static void purchaseResult(MainActivity game, ShadowActivity.IntentForResult buy, Intent data) {
        shadowOf(game).receiveResult(buy.intent, Activity.RESULT_OK, data);
        Game.idleUntil("pay result", () -> Game.logged("sswl", "回调给 cp 支付"));
    }

    private static boolean called(String path) {
        synchronized (Game.channel) {
            return Game.channel.calls.contains(path);
        }
    }

    private static String orderOf(String purchase) {
        // Reverse lookup in the channel's order-to-purchase map, with callers holding the
        // channel's lock; throws when no order has the purchase.
        for (java.util.Map.Entry<String, String> e : Game.channel.purchases.entrySet()) {
            if (e.getValue().equals(purchase)) return e.getKey();
        }
        throw new AssertionError("no order credited for " + purchase);
    }

    private static long logs(String msg) {
        // Counts fqSdk lines exactly equal to msg.
        return ShadowLog.getLogsForTag("fqSdk").stream().filter(item -> msg.equals(item.msg)).count();
    }

    private static int checks() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("fqSdk")) {
            // Counts the timeTask begin! lines, one per check run as the timer test uses them.
            if ("timeTask begin!".equals(item.msg)) n++;
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses; the
        // unchecked cast takes its type from the caller's variable, so a wrong type fails there.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
