/*
 * Drives WebActivity under Robolectric the way the game does. Each test logs in through
 * MainActivity to reach the login WebActivity, then calls its page bridge with Game.page. It reads
 * the reply from the last javascript: URL the WebView loaded. Google, Facebook, share and
 * file-picker flows take the activity's next start-for-result intent and check its request code,
 * then feed a result back and idle the main looper so the queued reply runs. The WebViewClient and
 * WebChromeClient callbacks are called directly with hand-built requests and errors.
 */
package com.dalvibex.international.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adjust.sdk.Adjust;
import com.alvinex.moyu.MainActivity;
import com.dalvibex.international.sdk.utils.PhotoUtils;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.example.commonlib.R;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Game;
import testsupport.GameTest;

/** WebActivity's page bridge (H5GameMutually), its error page and its file chooser. */
public class WebActivityTest extends GameTest {

    /**
     * A new game activity is made by startGame before every test, and loginPage logs in through
     * it.
     */
    private MainActivity game;

    @Before
    public void startGame() {
        game = Game.startGame();
    }

    @Test
    public void extraDataCopyAndClosingActions() throws Exception {
        WebActivity page = loginPage();
        Game.page(page, "getExtraData", "");
        // The reply is parsed from the last loaded URL, so it has to be read before the next
        // bridge call loads a different one.
        JSONObject extra = answer(page, "getExtraData");
        assertEquals(SpUtil.getSdkToken(), extra.getString("token"));
        assertEquals("1", extra.getString("show_ltd"));

        Game.page(page, "copy", "{\"content\":\"GIFT-2024\"}");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Each close action gets its own WebActivity built from the same intent, because one close
        // finishes its activity and would leave nothing for the next action to test.
        for (String close : new String[]{"closeFloatWindow", "closePayWindow", "closeErrorPage"}) {
            WebActivity other = Robolectric.buildActivity(WebActivity.class, page.getIntent()).setup().get();
            Game.page(other, close, "");
            assertTrue(close, other.isFinishing());
        }
    }

    @Test
    public void switchUserAndTokenInvalidLogTheUserOut() throws Exception {
        Game.login(game);
        WebActivity.openWebFloatView(game, Game.channel.baseUrl() + "page/account?from=float&token=" + SpUtil.getSdkToken());
        Game.page(Game.next(game, WebActivity.class), "switchUser", "");
        // LogoutCallback messages to Unity add up over the test, so the count is 1 after
        // switchUser and 2 after tokenInvaild.
        assertEquals(1, Game.unity("LogoutCallback").size());

        String oldToken = SpUtil.getSdkToken();
        WebActivity page = loginPage();
        Game.page(page, "tokenInvaild", "");
        assertTrue(page.isFinishing());
        assertEquals(2, Game.unity("LogoutCallback").size());
        // the next login asks the server for a new token
        WebActivity next = loginPage();
        // The new token differs from the old one, and the next login page URL is built from it as
        // baseUrl + "sdk/home?token=" + token.
        assertNotEquals(oldToken, SpUtil.getSdkToken());
        assertEquals(Game.channel.baseUrl() + "sdk/home?token=" + SpUtil.getSdkToken(), next.getIntent().getStringExtra("WEB_URL"));
    }

    @Test
    public void googleAndFacebookSignInAnswerThePage() throws Exception {
        WebActivity page = loginPage();
        Game.page(page, "googleLogin", "{\"type\":\"google\"}");
        // started fails unless the activity's next start-for-result used request code 9999, the
        // code the Google sign-in uses here; the server client id must be the channel's configured
        // one.
        ShadowActivity.IntentForResult signIn = started(page, 9999);
        assertEquals(Game.channel.googleClientId, signIn.intent.getStringExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID));
        answer(page, signIn, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-1")
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "g-id-token"));
        // On success the page gets the ID token extra as userToken with result 1, and the account
        // id extra is not passed on.
        assertAnswer(page, "googleLoginResult", "{\"type\":\"google\",\"userToken\":\"g-id-token\",\"result\":1}");
        Game.page(page, "googleLogin", "{\"type\":\"google\"}");
        answer(page, started(page, 9999), Activity.RESULT_CANCELED, null);
        // A cancelled sign-in replies with only type and result 0; assertAnswer also compares
        // field counts, so a leftover userToken would fail it.
        assertAnswer(page, "googleLoginResult", "{\"type\":\"google\",\"result\":0}");

        Game.page(page, "facebookLogin", "{\"type\":\"facebook\"}");
        answer(page, started(page, LoginManager.REQUEST_CODE), Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token").putExtra(LoginManager.EXTRA_NAME, "Kim O'Neil"));
        // The Facebook reply carries the display name under the key nikeName, spelled as the page
        // reads it.
        assertAnswer(page, "facebookLoginResult", "{\"type\":\"facebook\",\"userToken\":\"fb-token\",\"result\":1,\"nikeName\":\"Kim O'Neil\"}");
        // after the page reports a failed sign-in, the next Facebook login asks again
        Game.page(page, "otherSdkLoginError", "");
        Game.page(page, "facebookLogin", "{\"type\":\"facebook\"}");
        answer(page, started(page, LoginManager.REQUEST_CODE), Activity.RESULT_CANCELED, null);
        assertAnswer(page, "facebookLoginResult", "{\"type\":\"facebook\",\"result\":0}");
    }

    @Test
    public void facebookShareAnswersThePageOnSuccess() throws Exception {
        WebActivity page = loginPage();
        String link = Game.channel.baseUrl() + "page/share";
        Game.page(page, "facebookShare", "{\"msg\":\"Join me\",\"url\":\"" + link + "\"}");
        // The bridge does not open the dialog itself: it starts FacebookShareActivity, and that
        // activity launches the share dialog for result.
        FacebookShareActivity share = Game.next(page, FacebookShareActivity.class);
        ShadowActivity.IntentForResult dialog = started(share, ShareDialog.REQUEST_CODE);
        assertEquals(ShareDialog.ACTION_SHARE, dialog.intent.getAction());
        assertEquals(link, dialog.intent.getStringExtra(ShareDialog.EXTRA_LINK));
        // The result goes to the share activity, not the page, which then both replies to the page
        // and finishes.
        shadowOf(share).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent());
        // The reply reaches the page asynchronously, so the test idles until the last URL is the
        // success call with an empty argument.
        Game.idleUntil("share answer", () -> "javascript:facebookShareSuccess('')".equals(lastUrl(page)));
        assertTrue(share.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore decodes the saved file
    public void screenshotNeedsTheStoragePermission() {
        WebActivity page = loginPage();
        // With storage denied, screenshot only shows the permission toast and asks for
        // WRITE_EXTERNAL_STORAGE; once granted, the same call saves the image and shows the
        // success toast.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Game.page(page, "screenshot", "");
        assertEquals(page.getString(R.string.wan_toast_permission_storage), ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Game.page(page, "screenshot", "");
        assertEquals(page.getString(R.string.wan_toast_screen_shot_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginChoiceAndWebPayAreCounted() {
        WebActivity page = loginPage();
        // The event lists are static and shared, so they are cleared after login; index 0 is then
        // the first event caused by this test.
        AppEventsLogger.events.clear();
        FirebaseAnalytics.events.clear();
        Adjust.events.clear();
        Game.page(page, "showChooseLogin", "");
        Game.page(page, "chooseLogin", "{\"type\":\"account\"}");
        Game.page(page, "paySuccess", "{\"amount\":\"4.99\",\"orderId\":\"CO-7\",\"currencyCode\":\"USD\"}");

        assertEquals("choose_login_page", AppEventsLogger.events.get(0));
        assertEquals("account_login", AppEventsLogger.events.get(1));
        // Only the prefix of the Facebook purchase line is fixed, because further fields follow
        // the order id.
        assertTrue(AppEventsLogger.events.get(2), AppEventsLogger.events.get(2).startsWith("purchase amount=4.99 currency=USD order_id=CO-7 "));
        assertEquals("adjloginchoose", Adjust.events.get(0));
        assertEquals("adjaccountclick", Adjust.events.get(1));
        assertEquals("adjpay revenue=4.99 currency=USD orderId=CO-7", Adjust.events.get(2));
        // The web purchase is the third Firebase event, after the two login-choice events, and is
        // tagged type=web.
        assertEquals("ecommerce_purchase currency=USD transaction_id=CO-7 type=web value=4.99", FirebaseAnalytics.events.get(2));
        // The Adjust setup line in the log shows the app token and sandbox environment it was
        // created with.
        assertTrue(Game.logged("Adjust", "onCreate appToken=adjapptoken01 environment=sandbox"));
    }

    @Test
    public void fileChooserHandsThePickedFileBack() {
        WebActivity page = loginPage();
        WebView webView = page.findViewById(R.id.wan_webView);
        Uri[][] picked = new Uri[1][];
        // The chooser is opened by calling the chrome client directly; the callback stores the
        // returned URIs in picked, and the chooser params are null.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> picked[0] = uris, null);
        // Request code 102 is the album pick, started as ACTION_GET_CONTENT.
        ShadowActivity.IntentForResult album = started(page, 102);
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        answer(page, album, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/Pictures/cat.png")));
        // A plain file: URI comes back to the page unchanged as the only element.
        assertEquals(Uri.parse("file:///sdcard/Pictures/cat.png"), picked[0][0]);
    }

    @Test
    public void fileChooserHandsBackAFilePickedInTheDownloadsDocuments() {
        WebActivity page = loginPage();
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        // Registers a documents provider under the downloads authority so the picked document URI
        // resolves to that provider.
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        WebView webView = page.findViewById(R.id.wan_webView);
        Uri[][] picked = new Uri[1][];
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> picked[0] = uris, null);
        Uri document = DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "raw:/storage/emulated/0/Download/cat.png");
        answer(page, started(page, 102), Activity.RESULT_OK, new Intent().setData(document));
        assertEquals(Uri.parse("file:///storage/emulated/0/Download/cat.png"), picked[0][0]);
    }

    @Test
    public void takenPhotoHasItsPathWithoutAddingItToTheGallery() throws Exception {
        File photo = new File(game.getFilesDir(), "photo.jpg");
        // The photo file exists before the result arrives; request code 101 with RESULT_OK and
        // null data then counts as success, and the path is the file's absolute path.
        assertTrue(photo.createNewFile());
        PhotoUtils camera = PhotoUtils.getInstance(game).setPhotoFile(photo);
        assertTrue(camera.isSuccess(101, Activity.RESULT_OK, null));
        assertEquals(photo.getAbsolutePath(), camera.getPhotoPath());
    }

    @Test
    public void mainFrameErrorOnTheSdkHostShowsTheErrorPage() {
        WebActivity page = loginPage();
        WebView webView = page.findViewById(R.id.wan_webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String other = "https://cdn.example.org/promo.html";
        client.onPageStarted(webView, other, null);
        client.onReceivedError(webView, request(other, true), error());
        // A main-frame error from a host other than the SDK's leaves the start URL as the last
        // load, so no error page is shown.
        assertEquals(page.getIntent().getStringExtra("WEB_URL"), lastUrl(page));

        String own = Game.channel.baseUrl() + "page/notice?from=sdk";
        client.onPageStarted(webView, own, null);
        client.onReceivedError(webView, request(own + "&img=1", false), error());
        // A failed subresource on the SDK's own host is also ignored.
        assertEquals(page.getIntent().getStringExtra("WEB_URL"), lastUrl(page));
        client.onReceivedError(webView, request(own, true), error());
        // Only a main-frame error on the SDK host loads the bundled 404 page.
        assertEquals("file:///android_asset/page/404.html", lastUrl(page));
    }

    @Test
    public void certificateErrorCancelsTheLoad() {
        WebActivity page = loginPage();
        WebView webView = page.findViewById(R.id.wan_webView);
        List<String> answers = new ArrayList<>();
        // The handler records each answer the client gives; the SslError itself is null.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
            @Override public void proceed() { answers.add("proceed"); }
            @Override public void cancel() { answers.add("cancel"); }
        }, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the dialog's positive button and idling the looper leads to exactly one cancel
        // and never to proceed.
        assertEquals(Collections.singletonList("cancel"), answers);
    }

    /**
     * Logs in through the game and returns the WebActivity that the login started.
     */
    private WebActivity loginPage() {
        game.login();
        return Game.next(game, WebActivity.class);
    }

    /**
     * The URL the WebView loaded last, which holds the activity's latest javascript: call to the
     * page.
     */
    private static String lastUrl(WebActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.wan_webView)).getLastLoadedUrl();
    }

    /** The argument of the page function that the activity called last, e.g. javascript:fn('{...}'). */
    private static JSONObject answer(WebActivity page, String function) throws Exception {
        String url = lastUrl(page);
        String prefix = "javascript:" + function + "(";
        assertTrue(url, url.startsWith(prefix) && url.endsWith(")"));
        // The text between the parentheses is a JavaScript string literal; wrapping it in brackets
        // lets JSONArray parse it as a one-element array, and getString(0) yields the unquoted
        // JSON, e.g. javascript:fn('{"a":1}') gives {"a":1}.
        return new JSONObject(new JSONArray("[" + url.substring(prefix.length(), url.length() - 1) + "]").getString(0));
    }

    /**
     * Delivers a result for the given started request, then idles the main looper so work posted
     * by onActivityResult runs before the caller asserts.
     */
    private static void answer(Activity activity, ShadowActivity.IntentForResult request, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next activity started for result and fails unless its request code matches.
     */
    private static ShadowActivity.IntentForResult started(Activity activity, int requestCode) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        return request;
    }

    /** The page function called last got exactly these fields. */
    private static void assertAnswer(WebActivity page, String function, String expected) throws Exception {
        JSONObject got = answer(page, function);
        JSONObject want = new JSONObject(expected);
        // Field counts are compared first, so any extra key in the reply fails even when every
        // expected key matches.
        assertEquals(got.toString(), want.length(), got.length());
        for (Iterator<String> keys = want.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Values are compared as strings, so 1 and "1" both pass; a missing key reads as
            // "null" through opt.
            assertEquals(got.toString(), String.valueOf(want.get(key)), String.valueOf(got.opt(key)));
        }
    }

    /**
     * A GET request with no headers; only the URL and the main-frame flag vary, and those are what
     * the error handling checks.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * The same host-lookup failure for every call, so only the request decides whether the error
     * page appears.
     */
    private static WebResourceError error() {
        return new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }
}
