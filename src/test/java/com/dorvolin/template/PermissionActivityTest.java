/*
 * Drives PermissionActivity under Robolectric. Each test builds it from an intent that carries
 * three things: the permissions to ask for, the forced subset, and a flag for taking both lists
 * from configuration. The system's answer is then fed back through Game.answerPermissions with
 * request code 5. A PermissionCallback installed before each test records every answer in answers
 * as "granted" or "denied" plus the joined names, so assertions compare plain strings. Where a
 * forced permission is denied, the tests press the buttons of the AlertDialog that follows.
 */
package com.dorvolin.template;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dorvolin.template.callback.CallbackHolder;
import com.dorvolin.template.callback.PermissionCallback;
import com.dorvolin.template.utils.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import testsupport.Game;

/** PermissionActivity asks for the permissions it is given and answers CallbackHolder.permissionCallback. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    /**
     * Three dangerous permissions; the configuration-driven test expects exactly these three, in
     * this order.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String ACCOUNTS = Manifest.permission.GET_ACCOUNTS;
    /**
     * grantResults values as the system reports them, passed through answer unchanged.
     */
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /** "granted"/"denied" followed by the permissions the callback got. */
    private final List<String> answers = new ArrayList<>();

    /**
     * CallbackHolder.permissionCallback is static, so it is replaced and answers emptied before
     * every test; otherwise an earlier test's callback or answers would leak into the next one.
     */
    @Before
    public void callback() {
        answers.clear();
        CallbackHolder.permissionCallback = new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] permissions, int[] grantResults) {
                // grantResults are ignored here, so assertions see only which list of permissions
                // the activity reported, not each result.
                answers.add("granted " + String.join(",", permissions));
            }

            @Override
            public void onPermissionDenied(String[] permissions, int[] grantResults) {
                answers.add("denied " + String.join(",", permissions));
            }
        };
    }

    @Test
    public void grantedPermissionsAreAnsweredGranted() {
        // PHONE is forced and both permissions go out in one request; its code 5 is the one answer
        // later sends back.
        PermissionActivity page = start(new String[]{PHONE, STORAGE}, new String[]{PHONE}, false);
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertEquals(5, request.requestCode);
        assertArrayEquals(new String[]{PHONE, STORAGE}, request.requestedPermissions);

        // Grants both in the application shadow too, so the permission state agrees with the
        // results delivered next.
        app().grantPermissions(PHONE, STORAGE);
        answer(page, request.requestedPermissions, new int[]{GRANTED, GRANTED});
        assertEquals(List.of("granted " + PHONE + "," + STORAGE), answers);
        assertTrue(page.isFinishing());
    }

    @Test
    public void onlyForcedDenialAsksAgainThenAnswersDenied() {
        // a denied permission outside the forced list does not hold the game up
        PermissionActivity page = start(new String[]{PHONE, ACCOUNTS}, new String[]{PHONE}, false);
        // ACCOUNTS is denied but not forced, so the callback still reports granted, with the full
        // requested list.
        answer(page, new String[]{PHONE, ACCOUNTS}, new int[]{GRANTED, DENIED});
        assertEquals(List.of("granted " + PHONE + "," + ACCOUNTS), answers);
        answers.clear();

        // Second run on a new activity: this time the forced PHONE is denied.
        page = start(new String[]{PHONE, ACCOUNTS}, new String[]{PHONE}, false);
        // Rationale is set to show for both permissions before the answer; with it the activity
        // offers a dialog whose positive button asks again.
        shadowOf(page.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        shadowOf(page.getPackageManager()).setShouldShowRequestPermissionRationale(ACCOUNTS, true);
        answer(page, new String[]{PHONE, ACCOUNTS}, new int[]{DENIED, GRANTED});
        // Nothing is reported yet: a denied forced permission holds the answer back until the
        // dialog is resolved.
        assertTrue(answers.isEmpty());
        // ACCOUNTS is granted in the app state before the retry, and the retry asks only for
        // PHONE.
        app().grantPermissions(ACCOUNTS);
        click(DialogInterface.BUTTON_POSITIVE, "继续授权");
        assertArrayEquals(new String[]{PHONE}, shadowOf(page).getLastRequestedPermission().requestedPermissions);

        // Denying PHONE a second time leads to the exit button; clicking it reports denied with
        // only PHONE and finishes the activity.
        answer(page, new String[]{PHONE}, new int[]{DENIED});
        click(DialogInterface.BUTTON_NEGATIVE, "退出");
        assertEquals(List.of("denied " + PHONE), answers);
        assertTrue(page.isFinishing());
    }

    @Test
    public void configPermissionsAreAskedWhenNoneGiven() {
        // Null lists with useConfig true make the activity take both its lists from configuration.
        PermissionActivity page = start(null, null, true);
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertArrayEquals(new String[]{PHONE, STORAGE, ACCOUNTS}, request.requestedPermissions);
        // the configured forced list holds storage: its denial is not let through
        answer(page, request.requestedPermissions, new int[]{GRANTED, DENIED, GRANTED});
        assertTrue(answers.isEmpty());
        // The exit button sends the single denial; only its prefix is checked, not which
        // permissions it names.
        click(DialogInterface.BUTTON_NEGATIVE, "退出");
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).startsWith("denied "));
    }

    /**
     * Application shadow, where granted permissions are held for permission checks.
     */
    private static org.robolectric.shadows.ShadowApplication app() {
        return shadowOf((Application) RuntimeEnvironment.getApplication());
    }

    private static PermissionActivity start(String[] need, String[] force, boolean useConfig) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class)
                .putExtra(PermissionActivity.NEED_PERMISSIONS, need)
                .putExtra(PermissionActivity.NEED_FORCE_PERMISSIONS, force)
                .putExtra(PermissionActivity.USE_CONFIG_PERMISSION, useConfig);
        // setup runs create, start and resume; the request is already made when this returns, as
        // the first test asserts.
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
    }

    private static void answer(PermissionActivity page, String[] permissions, int[] results) {
        // Code 5 matches the request code asserted for the activity's own request.
        Game.answerPermissions(page, 5, permissions, results);
    }

    private static void click(int which, String label) {
        // The label is checked before clicking, so a test fails on an unexpected dialog instead of
        // pressing its button.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(label, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        // Idles so that work posted by the click runs before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
