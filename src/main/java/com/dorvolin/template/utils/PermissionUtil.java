/*
 * Checks, requests and reacts to Android runtime permissions for an Activity. The request methods
 * pass a permission array to requestMissingPermissions, which asks the system only for the
 * permissions not yet granted. The Activity later hands the grant results to one of the handle
 * methods, which posts to the UI thread and either calls PermissionCallback.onGranted or shows a
 * dialog. That dialog requests again or, when no rationale is to be shown, opens the app's
 * settings page, and it reports through onFinish or onDenied. Below Android 6.0, the methods that
 * check the SDK level treat every permission as granted.
 */
package com.dorvolin.template.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    private static final String TAG = "PermissionUtil";
    /**
     * 请求运行期权限的请求码
     */
    public final static int PERMISSION_REQUEST_CODE = 10000;
    public final static int PERMISSION_SETTINGS_REQUEST_CODE = 10001;
    public final static int PERMISSION_RETRY_LIMIT = 5;

    static final String READ_PHONE_STATE_PERMISSION = "android.permission.READ_PHONE_STATE";

    /**
     * One-element arrays like this one let single-permission requests go through
     * requestMissingPermissions, which takes an array.
     */
    static final String[] READ_PHONE_STATE_PERMISSIONS = {READ_PHONE_STATE_PERMISSION};

    static final String WRITE_EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    static final String[] STORAGE_PERMISSIONS = new String[]{WRITE_EXTERNAL_STORAGE_PERMISSION};

    private static final String GET_ACCOUNTS_PERMISSION = "android.permission.GET_ACCOUNTS";
    static final String[] ACCOUNTS_PERMISSIONS = new String[]{GET_ACCOUNTS_PERMISSION};

    static final String[] PHONE_STORAGE_PERMISSIONS = new String[]{
            READ_PHONE_STATE_PERMISSION,
            WRITE_EXTERNAL_STORAGE_PERMISSION};
    /**
     * Requested by requestAllPermissions, and also the default value of configPermissions.
     */
    static final String[] ALL_PERMISSIONS = new String[]{
            READ_PHONE_STATE_PERMISSION,
            WRITE_EXTERNAL_STORAGE_PERMISSION,
            GET_ACCOUNTS_PERMISSION};

    /**
     * 配置的权限，PermissionActivity 在 use_config_permission 时使用
     */
    public static String[] configPermissions = ALL_PERMISSIONS;
    /**
     * Public and mutable, so any caller can replace the array that every later reader sees; it
     * defaults to the phone-state and storage pair.
     */
    public static String[] configForcePermissions = PHONE_STORAGE_PERMISSIONS;

    /**
     * 运行期权限处理的一般处理
     *
     * @param activity    Activity
     * @param requestCode 权限请求码
     * @param permissions 权限
     * @param grantResult 授权结果
     * @param desc        提示语
     * @param cb          回调
     */
    public static void handlePermissionResult(final Activity activity, final int requestCode,
                                              final String[] permissions, final int[] grantResult,
                                              final String desc, final PermissionCallback cb) {
        // Posting to the UI thread lets this be called from any thread, because the dialog has to
        // be built on the UI thread; the callback therefore also runs there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // allGranted treats an empty grantResult array as all granted, so empty results
                // lead straight to onGranted.
                if (!allGranted(grantResult)) {
                    showPermissionDialog(activity, requestCode, permissions, desc, cb);
                } else {
                    cb.onGranted();
                }
            }
        });
    }

    /**
     * 运行期权限处理的一般处理,跳转到设置界面,可设置取消按钮文字
     *
     * @param activity    Activity
     * @param requestCode 权限请求码
     * @param permissions 权限
     * @param grantResult 授权结果
     * @param desc        提示语
     * @param btnText     对话框取消按钮文字
     * @param cb          回调
     */
    public static void handlePermissionResultWithSettings(final Activity activity, final int requestCode,
                                                          final String[] permissions, final int[] grantResult,
                                                          final String desc, final String btnText,

                                                          final PermissionCallback cb) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!allGranted(grantResult)) {
                    // Same flow as handlePermissionResult, except that the dialog's negative
                    // button uses btnText.
                    showPermissionDialogWithCancel(activity, requestCode, permissions, desc, btnText, cb);
                } else {
                    cb.onGranted();
                }
            }
        });
    }

    /**
     * 运行期权限处理的一般处理，权限比较多的情况下：<br/>
     * <ul>
     * <li>被拒绝的权限如果在需要提示的权限数组中，则弹框提示</li>
     * </ul>
     *
     * @param activity           Activity
     * @param requestCode        授权码
     * @param permissions        需要授权的权限数组
     * @param needShowDesc       需要弹框提示的权限数组
     * @param grantResult       授权结果
     * @param desc               描述语
     * @param cb                 回调
     */
    public static void handlePermissionResultWithRationale(final Activity activity, final int requestCode,
                                                           final String[] needShowDesc, final String[] permissions,
                                                           final int[] grantResult,
                                                           final String desc, final PermissionCallback cb) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // grantResult and permissions must be index-aligned, as the system delivers them,
                // because permissions[i] is read for each denied result.
                if (!allGranted(grantResult)) {
                    //针对部分权限，需要提示信息
                    boolean needExplain = true;
                    // The loop stops at the first denied permission that appears in needShowDesc,
                    // so at most one dialog is shown.
                    for (int i = 0; i < grantResult.length && needExplain; i++) {
                        if (grantResult[i] != PackageManager.PERMISSION_GRANTED) {
                            // Each denied permission is logged before needShowDesc is searched for
                            // it.
                            Log.e("min77", "未授权:" + permissions[i]);
                            if (needShowDesc != null && needShowDesc.length > 0) {
                                for (String need : needShowDesc) {
                                    // Null or empty entries in needShowDesc are skipped.
                                    if (TextUtils.isEmpty(need)) {
                                        continue;
                                    }
                                    if (need.equals(permissions[i])) {
                                        needExplain = false;
                                        showPermissionDialog(activity, requestCode, permissions, desc, cb);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Example: with permissions {phone, storage, accounts}, results {granted,
                    // granted, denied} and needShowDesc {phone, storage}, no listed permission is
                    // denied. needExplain stays true, and onGranted runs even though accounts was
                    // refused.
                    if (!needExplain) {
                        return;
                    }
                }
                // Also reached when needShowDesc is null or empty, whatever was denied.
                cb.onGranted();
            }
        });
    }

    /**
     * 请求任一单个权限
     */
    public static void requestPermission(Activity activity, String permission, final int requestCode) {
        // Whether a request was sent is dropped here, unlike in the request methods that return a
        // boolean.
        requestMissingPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * 请求任一多个权限
     *
     * @param activity    Activity
     * @param permissions 权限数组
     * @param requestCode 请求码
     */
    public static void requestPermissionArray(Activity activity, String[] permissions, final int requestCode) {
        requestMissingPermissions(activity, permissions, requestCode);
    }

    /**
     * 获取所需权限列表
     *
     * @param context 上下文对象
     */
    public static void logRequestedPermissions(Context context) {
        try {
            // Catches only NameNotFoundException; other runtime exceptions propagate to the
            // caller.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            StringBuilder sb = new StringBuilder();
            String[] info = packageInfo.requestedPermissions;
            for (int i = 0; i < info.length; ++i) {
                // Produces lines such as "0-android.permission.READ_PHONE_STATE", numbered in the
                // order the manifest lists them.
                sb.append(i + "-" + info[i] + "\n");
            }
            Log.i("min77", "所需权限：\n" + sb.toString());
            //noinspection unused
            String[] AllCPermissions = new String[]{
                    "android.permission.WRITE_CONTACTS",
                    "android.permission.GET_ACCOUNTS",
                    "android.permission.READ_CONTACTS",
                    "android.permission.READ_CALL_LOG",
                    "android.permission.READ_PHONE_STATE",
                    "android.permission.CALL_PHONE",
                    "android.permission.WRITE_CALL_LOG",
                    "android.permission.USE_SIP",
                    "android.permission.PROCESS_OUTGOING_CALLS",
                    "android.permission.READ_CALENDAR",
                    "android.permission.WRITE_CALENDAR",
                    "android.permission.CAMERA",
                    "android.permission.BODY_SENSORS",
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.RECORD_AUDIO",
                    "android.permission.READ_SMS",
                    "android.permission.RECEIVE_WAP_PUSH",
                    "android.permission.RECEIVE_MMS",
                    "android.permission.RECEIVE_SMS",
                    "android.permission.SEND_SMS",
            };
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否是Android 6.0+
     *
     * @return true if it is Android 6.0+
     */
    public static boolean isMarshmallowOrAbove() {
        // VERSION_CODES.M is API level 23, which is Android 6.0.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    public static boolean requestPhoneStatePermission(Activity activity, int permissionCheckedRequestCode) {
        return requestMissingPermissions(activity, READ_PHONE_STATE_PERMISSIONS, permissionCheckedRequestCode);
    }

    /**
     * 检查单个运行期权限
     */
    @SuppressLint("NewApi")
    public static boolean checkPermission(Activity activity, String permission) {
        if (!isMarshmallowOrAbove()) {
            //SDK小于6.0的情况
            return true;
        } else {
            // On 6.0 and above, true only when the permission is granted.
            return !(ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED);
        }
    }

    @SuppressLint("NewApi")
    public static boolean checkPermissions(Activity activity, String[] permission) {
        if (!isMarshmallowOrAbove()) {
            //SDK小于6.0的情况
            return true;
        } else {
            // An empty array passes and returns true; the first missing permission returns false
            // without checking the rest.
            for (String aPermission : permission) {
                if (ContextCompat.checkSelfPermission(activity, aPermission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 判断具体权限
     *
     * @param context    Context
     * @param permission 具体权限
     * @return true if the specific permission has got
     */
    public static boolean hasPermission(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return false;
        }
        // Unlike checkPermission, this skips the SDK-level check and relies on ContextCompat on
        // older versions.
        int permissionCode = ContextCompat.checkSelfPermission(context, permission);
        if (PackageManager.PERMISSION_DENIED == permissionCode) {
            //权限被拒掉
            Logger.debug(permission + " is denied");
        }
        return permissionCode == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 是否全部授权
     */
    public static boolean allGranted(int[] result) {
        // An empty array yields true.
        for (int i : result) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 显示提示对话框
     *
     * @param activity    Activity
     * @param requestCode 权限请求码
     * @param desc        提示语
     * @param cb          回调
     */
    private static void showPermissionDialog(final Activity activity, final int requestCode, final String[] permissions,
                                             final String desc, final PermissionCallback cb) {
        // Stays true only if shouldShowRequestPermissionRationale is true for every entry in
        // permissions, including ones already granted; after the first false it is no longer
        // queried. That call returns false for a permission that the user blocked from being asked
        // again, and a false result here picks the settings branch below.
        boolean permissionRequestAble = true;
        for (int i = 0; i < permissions.length; i++) {
            if (permissionRequestAble) {
                permissionRequestAble = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("温馨提示");
        String appName = getAppName(activity);
        // A non-empty desc replaces the default text, which is the app name followed by a fixed
        // sentence.
        builder.setMessage(TextUtils.isEmpty(desc) ? String.format("%1$s需要您授予相关的权限才能正常运行哦", appName) : desc);
        if (permissionRequestAble) {    //普通权限申请
            builder.setPositiveButton("继续授权", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Requests again only the permissions still missing; the outcome comes back
                    // later through the Activity with the same requestCode, so a handle method can
                    // run again.
                    requestPermissionArray(activity, permissions, requestCode);
                }
            });
        } else {    //如果某权限不能再次申请，则直接引导用户去设置界面
            // The settings branch replaces the message set above, so desc is not shown here, and
            // the app name fills both placeholders.
            appName = getAppName(activity);
            builder.setMessage(String.format("%1$s需要您授予相关的权限才能正常运行哦,请到“设置-应用管理-%2$s-权限”设置后重新打开游戏", appName, appName));
            builder.setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens this app's details page in system settings. Only cb.onFinish is called
                    // on this path, so permissions have to be checked again after the user returns.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                    cb.onFinish();
                }
            });
        }

        // Shown in both branches; pressing it is the only path that calls onDenied.
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cb.onDenied();
            }
        });
        // No setCancelable call is made, so the builder default applies, and closing the dialog
        // with the back key calls none of the callbacks.
        builder.show();
    }

    /**
     * 显示提示对话框
     *
     * @param activity    Activity
     * @param requestCode 权限请求码
     * @param desc        提示语
     * @param btnText     对话框取消按钮文字
     * @param cb          回调
     */
    private static void showPermissionDialogWithCancel(final Activity activity, final int requestCode, final String[] permissions,
                                                       final String desc, final String btnText, final PermissionCallback cb) {
        // Same rationale check and branch choice as in showPermissionDialog; only the negative
        // button's label differs.
        boolean permissionRequestAble = true;
        for (int i = 0; i < permissions.length; i++) {
            if (permissionRequestAble) {
                permissionRequestAble = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("温馨提示");
        String appName = getAppName(activity);
        builder.setMessage(TextUtils.isEmpty(desc) ? String.format("%1$s需要您授予相关的权限才能正常运行哦", appName) : desc);
        if (permissionRequestAble) {    //普通权限申请
            builder.setPositiveButton("继续授权", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermissionArray(activity, permissions, requestCode);
                }
            });
        } else {    //如果某权限不能再次申请，则直接引导用户去设置界面
            appName = getAppName(activity);
            builder.setMessage(String.format("%1$s需要您授予相关的权限才能正常运行哦,请到“设置-应用管理-%2$s-权限”设置后重新打开游戏", appName, appName));
            builder.setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                    // onFinish is called right after the settings page is started, without waiting
                    // for the user to come back.
                    cb.onFinish();
                }
            });
        }
        // A null or empty btnText falls back to the default exit label.
        builder.setNegativeButton(TextUtils.isEmpty(btnText) ? "退出" : btnText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cb.onDenied();
            }
        });
        builder.show();
    }

    /**
     * 请求存储卡写入权限
     */
    public static boolean requestStoragePermission(Activity activity, int permissionCheckedRequestCode) {
        return requestMissingPermissions(activity, STORAGE_PERMISSIONS, permissionCheckedRequestCode);
    }

    /**
     * 请求多个运行期权限
     *
     * @param activity             Activity
     * @param desiredPermissions   多个运行期权限
     * @param permissionRequestCode 权限请求码
     * @return true if all the permissions are granted
     */
    private static boolean requestMissingPermissions(Activity activity, String[] desiredPermissions, int permissionRequestCode) {
        // Below 6.0 the filter returns an empty array, so this returns true without any system
        // call.
        String[] missingPermissions = filterDeniedPermissions(activity, desiredPermissions);
        if (missingPermissions.length > 0) {
            // The request is asynchronous: false means a request was sent, not that it was
            // refused.
            ActivityCompat.requestPermissions(activity, missingPermissions, permissionRequestCode);
            return false;
        }
        return true;
    }

    /**
     * SD卡权限是否被授权
     */
    public static boolean hasStoragePermission(Context context) {
        return hasPermission(context, WRITE_EXTERNAL_STORAGE_PERMISSION);
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        if (!isMarshmallowOrAbove()) {
            //SDK小于6.0的情况
            return true;
        } else {
            // Gives the same result as checkPermission but accepts any Context rather than an
            // Activity.
            return ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;

        }
    }

    /**
     * 在6.0及以上，过滤掉手机已经授权的权限
     *
     * @return 未授权的权限集合
     */
    @SuppressLint("NewApi")
    public static String[] filterDeniedPermissions(Activity activity, String[] desiredPermissions) {
        // Older versions grant manifest permissions at install time, so nothing is reported
        // missing.
        if (!isMarshmallowOrAbove()) {
            //SDK小于6.0的情况
            return new String[0];
        }
        List<String> deniedPermissions = new ArrayList<String>();
        // The order of desiredPermissions is kept and duplicates are not removed.
        for (String permission : desiredPermissions) {
            int permissionResult = ContextCompat.checkSelfPermission(activity, permission);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        if (!deniedPermissions.isEmpty()) {
            return deniedPermissions.toArray(new String[deniedPermissions.size()]);
        }
        return new String[0];
    }

    /**
     * Returns true when GET_ACCOUNTS is already granted; otherwise it sends the request and
     * returns false.
     */
    public static boolean requestAccountsPermission(Activity activity, int requestCode) {
        return requestMissingPermissions(activity, ACCOUNTS_PERMISSIONS, requestCode);
    }

    public static boolean hasPhoneStatePermission(Context context) {
        return hasPermission(context, READ_PHONE_STATE_PERMISSION);
    }

    public static String getAppName(Context context) {
        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Uses the application label; an empty label gives "", while an exception leaves null.
            CharSequence label = context.getApplicationInfo().loadLabel(packageManager);
            appName = TextUtils.isEmpty(label) ? "" : label.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 请求存储卡和手机状态权限
     */
    public static boolean requestPhoneAndStoragePermissions(Activity activity, int requestCode) {
        return requestMissingPermissions(activity, PHONE_STORAGE_PERMISSIONS, requestCode);
    }

    /**
     * 请求存储、手机状态、获取账号权限
     */
    public static boolean requestAllPermissions(Activity activity, int requestCode) {
        return requestMissingPermissions(activity, ALL_PERMISSIONS, requestCode);
    }

    /**
     * Callback for the handle* methods; its methods are called on the UI thread.
     */
    public interface PermissionCallback {
        /**
         * 已经全部授权
         */
        void onGranted();

        /**
         * 未全部授权
         */
        void onDenied();

        /**
         * 已跳转到设置界面
         */
        void onFinish();
    }
}
