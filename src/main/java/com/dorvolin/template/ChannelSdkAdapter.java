/*
 * Connects the game-facing API to a channel SDK implementation whose class is chosen at runtime.
 * initApplication loads that class by reflection, and if loading fails every other method only
 * logs and returns. init stores the game callback in a static field. On the main thread it then
 * initialises SdkManager2, and only after that succeeds does it initialise the channel SDK, whose
 * events it relays to the game callback. A non-final channel login is exchanged through
 * SdkManager2.login for a LoginResult. pay first creates a server order through SdkManager2 and
 * then hands the channel an OrderParam that carries that order number. initApplication must run
 * before everything else, and init must run before any channel event or pay failure arrives.
 */
package com.dorvolin.template;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorvolin.template.ads.AdFacade;
import com.dorvolin.template.api.ChannelCallback;
import com.dorvolin.template.api.ChannelLoginResult;
import com.dorvolin.template.api.IChannelSdk;
import com.dorvolin.template.bean.LoginResult;
import com.dorvolin.template.bean.OrderParam;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.PayResult;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.callback.ISSWLCallback;
import com.dorvolin.template.lifecycle.ILifecycle;
import com.dorvolin.template.callback.PayCallback2;
import com.dorvolin.template.manager.SdkManager2;
import com.dorvolin.template.response.AuthResponse;
import com.dorvolin.template.response.BaseResponse;
import com.dorvolin.template.response.OrderResponse;
import com.dorvolin.template.utils.AppStorage;
import com.dorvolin.template.utils.AppUtils2;
import com.dorvolin.template.utils.FileLogger;
import com.dorvolin.template.utils.Logger;
import com.dorvolin.template.utils.ProcessUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * SDK接口适配器
 */
class ChannelSdkAdapter extends SSWLSdkApi implements ILifecycle {

    /**
     * Static, so the callback is shared by all instances. It stays null until init runs, and the
     * relayed channel events and the pay error path dereference it without a check, so init must
     * come first.
     */
    private static ISSWLCallback callback;

    /**
     * Assigned only in initApplication through reflection. It stays null if any reflective step
     * fails, which is why each other method checks it first.
     */
    private IChannelSdk channelSdk;

    protected ChannelSdkAdapter() {
        super();
    }

    @Override
    public void eventStatistics(Activity activity, String name, Bundle data) {
        Logger.warn("\n\n=======================   " + activity.getComponentName().getClassName() + " 事件统计   =================================");
        if (channelSdk == null) {
            Logger.error("mChannelSdk == null");
            return;
        }
        channelSdk.eventStatistics(activity, name, data);
    }

    @Override
    public boolean exit(Activity activity) {
        Logger.warn("\n\n=======================   " + activity.getComponentName().getClassName() + " 退出   =================================");
        if (channelSdk == null) {
            Logger.error("mChannelSdk == null");
            return false;
        }
        // Only a warning. Off the main thread a toast is posted to the main looper, but
        // channelSdk.exit still runs on the calling thread and its result is returned unchanged.
        if(Looper.getMainLooper() != Looper.myLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "请确认是否在Android主线程调用exit方法", Toast.LENGTH_LONG).show();
                }
            });
        }

        return channelSdk.exit(activity);
    }

    @Override
    public void init(Activity activity, ISSWLCallback callback) {
        Logger.warn("\n\n=======================  " + activity.getComponentName().getClassName() + " 初始化 Activity  =================================");
        Logger.warn("\n\n=======================   进程 =  " + ProcessUtils.getProcessName(activity) + " =================================");

        // Stored before the null check, so the game callback is kept even when no channel SDK was
        // loaded.
        ChannelSdkAdapter.callback = callback;

        if (channelSdk == null) {
            Logger.error("mChannelSdk == null");
            return;
        }

        // The channel SDK is initialised only after SdkManager2 init succeeds. If that init fails,
        // the game callback gets onInitFail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                // The channel SDK is initialised only inside this success branch. The response
                // from SdkManager2 itself is not read.
                SdkManager2.getInstance().init(activity, new PayCallback2() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        channelSdk.init(activity, new ChannelCallback() {
                            @Override
                            public void onInitSuccess() {
                                ChannelSdkAdapter.callback.onInitSuccess();
                            }

                            @Override
                            public void onError(String msg) {
                                ChannelSdkAdapter.callback.onInitFail(msg);
                            }

                            @Override
                            public void onLoginSuccess(ChannelLoginResult channelLoginResult) {
                                // Only non-final channel logins are sent on to SdkManager2.login.
                                // When isFinalResult is true, this handler forwards nothing to the
                                // game.
                                if(!channelLoginResult.isFinalResult()) {
                                    SdkManager2.getInstance().login(activity, channelLoginResult.getChannelData(), new PayCallback2() {
                                        @Override
                                        public void onSuccess(BaseResponse baseResponse) {
                                            // Assumes SdkManager2.login reports an AuthResponse on
                                            // success. Any other BaseResponse subtype throws
                                            // ClassCastException here.
                                            AuthResponse authResponse = (AuthResponse) baseResponse;
                                            // The game receives the user id, time and sign from
                                            // the server's auth response, not the raw channel
                                            // data.
                                            LoginResult result = new LoginResult(authResponse.getUserId(), authResponse.getTime(), authResponse.getSign());
                                            ChannelSdkAdapter.callback.onLoginSuccess(result);
                                        }

                                        @Override
                                        public void onError(String code, String msg) {
                                            ChannelSdkAdapter.callback.onLoginFail(msg);
                                        }
                                    });
                                }

                            }

                            @Override
                            public void onGameExit() {
                                ChannelSdkAdapter.callback.onGameExit();
                            }

                            @Override
                            public void onPayFail(String msg) {
                                ChannelSdkAdapter.callback.onPayFail(msg);
                            }

                            @Override
                            public void onChannelExit() {
                                ChannelSdkAdapter.callback.onChannelExit();
                            }

                            @Override
                            public void onPayResult(PayResult payResult) {
                                // The game gets a bare onPaySuccess, and the contents of payResult
                                // are not read.
                                ChannelSdkAdapter.callback.onPaySuccess();
                            }

                            @Override
                            public void onLogout(boolean isExit) {
                                ChannelSdkAdapter.callback.onLogout(isExit);
                            }

                            @Override
                            public void onLoginFail(String msg) {
                                ChannelSdkAdapter.callback.onLoginFail(msg);
                            }
                        });
                    }

                    @Override
                    public void onError(String code, String msg) {
                        // Init failures are also written to the file log before the game is told
                        // through onInitFail.
                        FileLogger.error("初始化失败：code =" + code + " ,error = " + msg);
                        ChannelSdkAdapter.callback.onInitFail(msg);
                    }
                });

            }
        });
        
    }

    @Override
    public void initApplication(Application application) {
        Logger.warn("\n\n=======================   Application:" + application.getApplicationInfo().className + " =================================");

        // Declared outside the try so the ClassNotFoundException branch can log which name failed.
        // It stays empty if getChannelClassName throws before assigning it.
        String channelClassName = "";

        try {
            channelClassName = AppUtils2.getChannelClassName(application);
            // The channel class needs an accessible no-argument constructor. If it does not
            // implement IChannelSdk, the cast throws ClassCastException, which none of the catches
            // below handle, so it propagates to the caller.
            channelSdk = (IChannelSdk) Class.forName(channelClassName).getConstructor().newInstance();

            // Runs only after construction succeeded, and the field is already set by then. If
            // this call throws, channelSdk stays assigned anyway.
            channelSdk.initApplication(application);
        } catch (ClassNotFoundException e) {
            Logger.error("找不到渠道类：" + channelClassName);
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Logger.error("找不到构造方法");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Logger.error("非法访问");
            e.printStackTrace();
        } catch (InstantiationException e) {
            Logger.error("实例化异常");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Logger.error("调用目标异常");
            e.printStackTrace();
        }
    }

    @Override
    public void invite(Activity activity) {
        Logger.warn("\n\n=======================   " + activity.getComponentName().getClassName() + " 邀请   =================================");
        if (channelSdk == null) {
            Logger.error("mChannelSdk == null");
            return;
        }
        channelSdk.invite(activity);
    }

    @Override
    public void login(Activity activity) {
        Logger.warn("\n\n=======================   " + activity.getComponentName().getClassName() + " 登录   =================================");
        if (channelSdk == null) {
            Logger.error("mChannelSdk == null");
            return;
        }
        // Posting moves the channel login onto the main thread whatever thread called login. The
        // method returns before the login starts, and the result arrives later through the
        // callbacks wired in init.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                channelSdk.login(activity);
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        Logger.warn("\n\n=======================  " + activity.getComponentName().getClassName() + " 登出   =================================");
        if (channelSdk == null) {
            Logger.error("mChannelSdk == null");
            return;
        }
        // Posted for the same reason as login; logout completion is reported through onLogout.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                channelSdk.logout(activity);
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The Activity lifecycle forwards check for null before logging, so a missing channel SDK
        // produces only the short error line.
        if (channelSdk == null) {
            Logger.error("onActivityResult mChannelSdk == null");
            return;
        }
        Logger.warn("\n\n=======================   activity" + activity.getComponentName().getClassName() + " onActivityResult   =================================");
        channelSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (channelSdk == null) {
            Logger.error("onDestroy mChannelSdk == null");
            return;
        }
        Logger.warn("\n\n=======================   activity" + activity.getComponentName().getClassName() + " onDestroy   =================================");
        channelSdk.onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (channelSdk == null) {
            Logger.error("onPause mChannelSdk == null");
            return;
        }
        Logger.warn("\n\n=======================   activity" + activity.getComponentName().getClassName() + " onPause   =================================");
        channelSdk.onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        if (channelSdk == null) {
            Logger.error("onRestart mChannelSdk == null");
            return;
        }
        Logger.warn("\n\n=======================   activity" + activity.getComponentName().getClassName() + " onRestart   =================================");
        channelSdk.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (channelSdk == null) {
            Logger.error("onResume mChannelSdk == null");
            return;
        }
        Logger.warn("\n\n=======================   activity" + activity.getComponentName().getClassName() + " onResume   =================================");
        channelSdk.onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        if (channelSdk == null) {
            Logger.error("onStart mChannelSdk == null");
            return;
        }
        Logger.warn("\n\n=======================   activity" + activity.getComponentName().getClassName() + " onStart   =================================");
        channelSdk.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        if (channelSdk == null) {
            Logger.error("onStop mChannelSdk == null");
            return;
        }
        Logger.warn("\n\n=======================   activity" + activity.getComponentName().getClassName() + " onStop   =================================");
        channelSdk.onStop(activity);
    }

    @Override
    public void pay(Activity activity, PayParam payParam) {
        Logger.warn("\n\n=======================   " + activity.getComponentName().getClassName() + " 支付   =================================");
        // toString is called before the null check, so a null payParam throws here even when no
        // channel SDK is loaded.
        Logger.info("\n\npayParam = " + payParam.toString());
        if (channelSdk == null) {
            Logger.error("mChannelSdk == null");
            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The publisher server order is created first. The channel payment starts only if
                // that order succeeds, on SdkManager2's callback.
                SdkManager2.getInstance().pay(activity, payParam.getPrice(), payParam.getServerID(), payParam.getProductId(),
                        payParam.getProductName(), payParam.getRoleID(), payParam.getRoleName(), payParam.getRoleLevel(),
                        payParam.getCpOrderId(), payParam.getExtend(), new PayCallback2() {
                            @Override
                            public void onSuccess(BaseResponse response) {
                                // Assumes SdkManager2.pay reports an OrderResponse on success.
                                OrderResponse orderResponse = (OrderResponse) response;

                                // The channel builds its own OrderParam from the game's PayParam.
                                // The server order number is then attached so the channel payment
                                // refers to the order just created.
                                OrderParam orderParam = channelSdk.createOrderParam(payParam);

                                orderParam.setSswlOrderId(orderResponse.getOrderNo());

                                channelSdk.pay(activity, orderParam);
                            }

                            @Override
                            public void onError(String code, String msg) {
                                // An order-creation failure never reaches the channel SDK. The
                                // game gets onPayFail with the server message, and the code is
                                // only absent from the log line.
                                FileLogger.error("下单失败：error = " + msg);
                                callback.onPayFail(msg);
                            }
                        });
            }
        });
    }

    @Override
    public void share(Activity activity, Bundle data) {
        Logger.warn("\n\n=======================   " + activity.getComponentName().getClassName() + " 分享   =================================");
        if (channelSdk == null) {
            Logger.error("mChannelSdk == null");
            return;
        }
        channelSdk.share(activity, data);
    }

    @Override
    public void showSocialForum(Activity activity) {
        if (channelSdk == null) {
            Logger.error("showSocialForum mChannelSdk == null");
            return;
        }
        Logger.warn("\n\n=======================   activity" + activity.getComponentName().getClassName() + " showSocialForum   =================================");
        channelSdk.showSocialForum(activity);
    }

    @Override
    public void uploadUserData(Activity activity, RoleParam roleParam) {
        Logger.warn("\n\n=======================   " + activity.getComponentName().getClassName() + " 上传用户数据   =================================");
        Logger.info("角色数据：" + roleParam.toString());
        if (channelSdk == null) {
            Logger.error("mChannelSdk == null");
            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The order is fixed: the channel upload, then the local save of the role, then
                // the publisher server's report of this role event.
                channelSdk.uploadUserData(activity, roleParam);

                // Saved for every upload, whatever the type, and after the channel upload has been
                // called.
                AppStorage.saveRoleParam(activity, roleParam);

                // The type must be non-null, because a switch on a null String throws. Types other
                // than these three exact strings send no report.
                switch (roleParam.getType()) {
                    // Each report adds detail. "enterServer" sends only the server id,
                    // "createRole" adds the role id, and "levelUp" adds the role level as well.
                    // Matching is case-sensitive.
                    case "enterServer":
                        AdFacade.reportEnterGame(activity, roleParam.getServerId());
                        break;
                    case "createRole":
                        AdFacade.reportCreateRole(activity, roleParam.getServerId(), roleParam.getRoleId());
                        break;
                    case "levelUp":
                        AdFacade.reportLevelUp(activity, roleParam.getServerId(), roleParam.getRoleId(), roleParam.getRoleLevel());
                        break;
                }
            }
        });
    }
}
