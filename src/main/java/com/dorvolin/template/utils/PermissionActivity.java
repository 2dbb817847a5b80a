/*
 * Activity that asks the user for runtime permissions and reports the outcome through
 * CallbackHolder.permissionCallback. Permissions to request come from the NEED_PERMISSIONS extra.
 * When that extra is empty and USE_CONFIG_PERMISSION is true, PermissionUtil.configPermissions is
 * used instead. The permissions that must be granted come the same way from NEED_FORCE_PERMISSIONS
 * or PermissionUtil.configForcePermissions. onCreate sets useConfigPermission, which the result
 * handler relies on later.
 */
package com.dorvolin.template.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.dorvolin.template.callback.CallbackHolder;
import com.dorvolin.template.callback.PermissionCallback;

/**
 * 权限申请页面
 */
public class PermissionActivity extends Activity {
    public static final String NEED_PERMISSIONS = "need_permissions";//需要的权限
    public static final String NEED_FORCE_PERMISSIONS = "need_force_permissions";//需要强制授权权限
    public static final String USE_CONFIG_PERMISSION = "use_config_permission";//是否使用配置的权限
    private String[] needPermissions = null;//需要的权限
    private String[] needForcePermissions = null;//需要强制授权成功权限
    private boolean useConfigPermission = false;//使用配置权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            needPermissions = intent.getStringArrayExtra(NEED_PERMISSIONS);
            useConfigPermission = intent.getBooleanExtra(USE_CONFIG_PERMISSION, false);
        }

        // With an empty or missing list and the config flag off, there is nothing to request, so
        // the activity finishes at once without calling any callback.
        if (needPermissions == null || needPermissions.length < 1) {
            if (useConfigPermission) {
                needPermissions = PermissionUtil.configPermissions;
            }
        }
        if (needPermissions != null && needPermissions.length > 0) {
        	// Request code 5 ties this request to the check in onRequestPermissionsResult; results
        	// carrying any other code are ignored and leave the activity open.
        	ActivityCompat.requestPermissions(PermissionActivity.this, needPermissions, 5);
        } else {
            finish();
        }

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5) {
            Intent intent = getIntent();
            if (intent != null) {
                needForcePermissions = intent.getStringArrayExtra(NEED_FORCE_PERMISSIONS);
            }
            if (needForcePermissions == null || needForcePermissions.length < 1) {
                if (useConfigPermission) {
                    needForcePermissions = PermissionUtil.configForcePermissions;
                }
            }
            // Checking the grant results against the forced set is left to PermissionUtil, with an
            // empty rationale message; each of the three outcomes it reports finishes this
            // activity.
            PermissionUtil.handlePermissionResultWithRationale(PermissionActivity.this, requestCode, needForcePermissions,
                    permissions, grantResults, "",
                    new PermissionUtil.PermissionCallback() {

                        @Override
                        public void onFinish() {
                            finish();
                        }

                        @Override
                        public void onGranted() {
                            // The callback receives the raw permissions and grantResults arrays
                            // from the system; when no callback is registered, the outcome is only
                            // logged.
                            PermissionCallback permissionCallback = CallbackHolder.permissionCallback;
                            if (permissionCallback != null) {
                                permissionCallback.onPermissionGranted(permissions,grantResults);
                            } else {
                                FileLogger.error("GlobalListener.permissionCallback = null");
                            }
                            finish();
                        }

                        @Override
                        public void onDenied() {
                            PermissionCallback permissionCallback = CallbackHolder.permissionCallback;
                            if (permissionCallback != null) {
                                permissionCallback.onPermissionDenied(permissions,grantResults);
                            } else {
                                FileLogger.error("GlobalListener.permissionCallback = null");
                            }
                            finish();
                        }
                    });
        }
    }
}
