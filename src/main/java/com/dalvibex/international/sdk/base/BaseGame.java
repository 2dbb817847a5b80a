/*
 * Public entry point of a game SDK. One shared instance checks each caller's arguments and the
 * SDK's init and login state. It then hands the work to the init, login, pay, role and exit
 * implementations, and to the Facebook, Firebase, Adjust, AppsFlyer, Google, OneStore and Naver
 * helpers. Calls must come in order: setUserCallback and init before login, and login before pay,
 * role upload, friend list, user icon or restarting the pay timer. The host activity forwards its
 * lifecycle methods here, so pay timers, store connections and caches follow its state.
 */
package com.dalvibex.international.sdk.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.applinks.AppLinkData;
import com.dalvibex.international.sdk.bean.PayInfo;
import com.dalvibex.international.sdk.bean.RoleInfo;
import com.dalvibex.international.sdk.callback.ExitCallback;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.callback.InitCallback;
import com.dalvibex.international.sdk.callback.PayCallback;
import com.dalvibex.international.sdk.callback.UserCallback;
import com.dalvibex.international.sdk.callback.UserIconCallback;
import com.dalvibex.international.sdk.floatview.FloatManager;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.impl.ExitImpl;
import com.dalvibex.international.sdk.impl.InitImpl;
import com.dalvibex.international.sdk.impl.LoginImpl;
import com.dalvibex.international.sdk.impl.PayImpl;
import com.dalvibex.international.sdk.impl.RoleImpl;
import com.dalvibex.international.sdk.othersdk.AdjustHelper;
import com.dalvibex.international.sdk.othersdk.appsFly.AppsFlyHelper;
import com.dalvibex.international.sdk.othersdk.facebook.FacebookSdk;
import com.dalvibex.international.sdk.othersdk.firebase.FirebaseHelper;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleLoginHelper;
import com.dalvibex.international.sdk.othersdk.navercafe.NaverCafeHelper;
import com.dalvibex.international.sdk.othersdk.onestore.OneStorePayHelper;
import com.dalvibex.international.sdk.permission.PermissionHelper;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.dalvibex.international.sdk.utils.ToastUtil;

public class BaseGame {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static BaseGame             instance;

    /**
     * Stored by setUserCallback and read only by login. It must be set before login is called, or
     * login only shows a toast.
     */
    private UserCallback                userCallback;

    protected BaseGame(){

    }

    /**
     * Concurrent first calls wait on the class lock, and the second null check stops each of them
     * from building its own instance. Later calls skip the lock.
     */
    public static BaseGame getInstance(){
        if (instance == null){
            synchronized (BaseGame.class) {
                if (instance == null){
                    instance = new BaseGame();
                }
            }
        }
        return instance ;
    }

    public void setUserCallback(UserCallback fqUserCallback) {
        this.userCallback = fqUserCallback;
    }

    /**
     * 
     * 初始化SDK<br>
     * 
     * @param activity
     * @param initCallback
     */
	public void init(final Activity activity, final InitCallback initCallback){
		// Argument failures here go only to the log or a toast, never to the callback, so the
		// caller gets no signal that init was skipped.
		if (activity == null) {
			LogUtil.e("init error : context is null");
			return;
		}
		if (initCallback == null) {
			ToastUtil.showShort("init error : initCallback is null");
			return;
		}
		InitImpl.getInstance().init(activity, initCallback);
	}

    /**
     * 
     * 调用登录
     * 
     * @param activity
     */
	public void login (Activity activity) {
		if (activity == null) {
			LogUtil.e("login error : context is null");
			return;
		}
		// The callback is checked before the init state because the init failure is reported
		// through it.
		if (userCallback == null) {
			ToastUtil.showShort("login error : userCallback is null");
			return;
		}	
		if (!InitImpl.isInit()) {
			userCallback.onLoginError("login error : can't login before sdk init");
			return;
		}
		LoginImpl.getInstance().login(activity, userCallback);
	}
    
    /**
     * 
     * 支付
     * 
     * @param activity
     * @param info
     * @param payCallback
     */
	public void pay (final Activity activity, PayInfo info, PayCallback payCallback) {
		if (activity == null) {
			LogUtil.e("pay error : context is null");
			return;
		}

		if (payCallback == null) {
			ToastUtil.showShort("pay error : payCallback is null");
			return;
		}
		// payCallback is checked first so that this login failure can be reported through it. A
		// null info is caught only after the login check, so with no login and a null info the
		// caller gets the login error.
		if (!LoginImpl.getInstance().hasLogin) {
			payCallback.onError("pay error : u can't pay before sdk login");
			return;
		}
		if (info == null) {
			ToastUtil.showShort("pay error : payInfo is null");
			return;
		}		
		PayImpl.getInstance(activity).pay(info, payCallback);
	}

	/**
     * 
     * 打开FaceBook好友列表
     * 
     * @param activity
     */
	public void requestFacebookFriends(final Activity activity) {
		if(activity == null){
			LogUtil.e("FacebookFriends error : context is null");
			return;
		}

		// Failures here are only logged, and the caller has no callback to learn that the friend
		// list was not opened.
		if(!LoginImpl.getInstance().hasLogin){
			LogUtil.e("FacebookFriends error : u can't pay before sdk login");
			return;
		}

		FacebookSdk.openFacebookFriendsView(activity);
	}
    
    /**
     * 
     * 注销登录
     * 
     * @param activity
     */
	public void logout(Activity activity) {
		if (activity == null) {
			LogUtil.e("logout error : context is null");
			return;
		}
		// The Google session is signed out before the SDK's own login is cleared. Neither step
		// checks whether anyone is logged in.
		GoogleLoginHelper.signOut();
		LoginImpl.getInstance().logout();
	}
    
    /**
     * 
     * 提交角色信息
     * 
     * @param activity
     * @param type
     * @param roleInfo
     */
	public void setRoleInfo(Activity activity, String type, RoleInfo roleInfo) {
		if (activity == null) {
			LogUtil.e("setRoleInfo error : context is null");
			return;
		}
		if (roleInfo == null) {
			ToastUtil.showShort("setRoleInfo error : RoleInfo is null");
			return;
		}
		// type is forwarded to RoleImpl unchecked, including null.
		if (!LoginImpl.getInstance().hasLogin) {
			ToastUtil.showShort("setRoleInfo error : you haven't login");
			return;
		}		 
		RoleImpl.getInstance().upload(activity, type, roleInfo);
	}	
	
    /**
     * 
     * 退出
     * 
     * @param activity
     * @param fqExitCallback
     */
	public void exit(Activity activity, ExitCallback fqExitCallback) {
		if (activity == null) {
			LogUtil.e("exit error : context is null");
			return;
		}
		if (fqExitCallback == null) {
			ToastUtil.showShort("exit error : fqExitCallback is null");
			return;
		}
		ExitImpl.getInstance().exit(activity, fqExitCallback);
	}	

	/**
	 * 已废弃，不执行任何操作
	 */
    @Deprecated
	public void eventCount(String eventName, Bundle bundle,  String  customValue){
	}

	/**
	 * Facebook事件上报
	 * @param eventName 事件名称
	 * @param bundle 上传参数
	 */
	public void countFaceBookEvent(String eventName, Bundle bundle) {
		LogUtil.i("***** cp facebook count  *****");
		LogUtil.i("event: " + eventName);
		// Neither the name nor the bundle is checked here; both go to the helper as given.
		FacebookSdk.eventCount(eventName, bundle);
	}

	/**
	 * Firebase事件上报
	 * @param eventName 事件名称
	 * @param bundle 上传参数
	 */
	public void  countFirebaseEvent(String eventName, Bundle bundle){
		LogUtil.i("***** cp firebase count *****");
		LogUtil.i("event: " + eventName);
		FirebaseHelper.eventCount(eventName, bundle);
	}

	/**
	 * Adjust事件上报
	 * @param adjustId 事件ID
	 * @param bundle 上传参数
	 */
	public void  countAdjustEvent(String adjustId, Bundle bundle){
		LogUtil.i("***** cp adjust count *****");
		LogUtil.i("adjustId: " + adjustId);
		AdjustHelper.countEventWithParams(adjustId, bundle);
	}

	/**
	 * AppsFlyer事件上报
	 * @param eventName 事件名称
	 * @param bundle 上传参数
	 */
	public void  countAppsFlyerEvent(String eventName, Bundle bundle){
		LogUtil.i("***** cp appsflyer count *****");
		// AppsFlyer takes a map, so the bundle is converted with JsonUtils.bundleToMap before it
		// is forwarded.
		AppsFlyHelper.eventCount(eventName, JsonUtils.bundleToMap(bundle));
	}	

	/**
	 * 申请权限，并拉取Facebook延迟深度链接数据
	 * @param activity
	 */
	public void onCreate(final Activity activity) {
		LogUtil.i("********** onCreate **********");
        // SHOW_PERMISSION defaults to true when it was never stored. A fresh install therefore
        // takes the first branch and asks for the phone state and storage permissions, with
        // request code 2, on every onCreate until the flag is stored as false.
        Boolean askPermission = (Boolean)SpUtil.get("SHOW_PERMISSION", true);
        LogUtil.i("splash ask permission: "+askPermission);
        if(askPermission){
            LogUtil.i("onCreate ask permission");
            PermissionHelper.requestPermission(activity, 2, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }else{
            // on the first open only the flag is cleared; later opens ask for permissions
            Boolean firstOpen = (Boolean)SpUtil.get("onCreate_askPermission", true);
            LogUtil.i("is first open: " + firstOpen);
            if(firstOpen){
                SpUtil.put("onCreate_askPermission", false);
                LogUtil.i("set first open: false ");
            }else{
                LogUtil.i("onCreate ask permission");
                PermissionHelper.requestPermission(activity, 2, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }        
        AppLinkData.fetchDeferredAppLinkData(activity, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
            }
        });
	}

	public void onStart(Activity activity) {
		LogUtil.i("********** onStart **********");
	}

	public void onResume(Activity activity) {
		LogUtil.i("********** onResume **********");
	}

	public void onPause(Activity activity) {
		LogUtil.i("********** onPause **********");
	}

	public void onStop(Activity activity) {
		LogUtil.i("********** onStop **********");
		// Pay polling stops while the activity is stopped. onRestart starts it again only when a
		// user is logged in, so a stop followed by a logout leaves it off.
		PayImpl.getInstance(activity).cancelTimerTask();
	}

	public void onRestart(Activity activity) {
		LogUtil.i("********** onRestart **********");
		if (LoginImpl.getInstance().hasLogin) {
			PayImpl.getInstance(activity).startTimerTask();
		}
	}

	public void onDestroy(Activity activity) {
		LogUtil.i("********** onDestroy **********");
		// Teardown order is the floating logo, the Google client, the OneStore connection, then
		// the login and pay caches.
		FloatManager.removeLogoFloatView();
		GoogleLoginHelper.destroy();
		OneStorePayHelper.disConnect();
		LoginImpl.getInstance().clearCache();
		PayImpl.getInstance(activity).clearCache();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.i("********** onActivityResult **********");
		// Only the OneStore helper receives activity results.
		OneStorePayHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Naver咖啡厅专用。
	 * cp 调用时，悬浮窗自动隐藏
	 * @param activity context
	 */
	public void openNaverHome(Activity activity) {
		if(!InitImpl.isInit()){
			LogUtil.e("hasn't been init!");
			return;
		}
		// Needs init but not login. The float view is hidden before the Naver home opens.
		NaverCafeHelper.setFloatViewVisible(activity,false);
		NaverCafeHelper.startHome(activity);
	}

	public void getUserIcon(final Activity activity, final UserIconCallback userIconCallback) {
		// The callback is checked first because every other failure is reported through it, so its
		// own absence can only be logged.
		if (userIconCallback == null){
			LogUtil.e("userIconCallback is null!");
			return;
		}
		if (activity == null){
            userIconCallback.onError("context is null");
			return;
		}
		if (!LoginImpl.getInstance().hasLogin){
            userIconCallback.onError("can't get icon before sdk login");
			return;
		}
		// The user id is read from SpUtil storage, and the HTTP body is passed to onSuccess as the
		// raw string without parsing.
		WanRequestHelper.getUserIcon(activity,SpUtil.getUserId(), new HttpCallback() {
			@Override
			public void onHttpSuccess(String data) {
				userIconCallback.onSuccess(data);
			}

			@Override
			public void onHttpError(String error) {
				userIconCallback.onError(error);
			}
		});
	}
	
}
