/*
 * Sends HTTP GET and POST requests on a worker thread and reports results on the main thread
 * through HttpCallback. The public get, post and pay methods check input and build the body, then
 * call request. request posts onStart, runs the connection on the normal thread pool, and attaches
 * and saves cookies through CookieUtil. It then parses a JSON envelope whose errno chooses between
 * onSuccess, a token-expiry path and onError. All callback posts go through one main-looper
 * Handler, so a request's start, result and end arrive in that order.
 */
package com.dalvibex.international.sdk.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.impl.LoginImpl;
import com.dalvibex.international.sdk.thread.ThreadPoolProxyFactory;
import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.DesTool;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.ResourceUtil;
import com.dalvibex.international.sdk.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Http请求工具(单例)
 */

public class WanRequest {
    /**
     * Lazily created by getInstance; the private constructor keeps it the only instance.
     */
    private static WanRequest instance;
    private static final String REQUEST_GET="GET";
    private static final String REQUEST_POST="POST";
    private WanRequest(){}

    /**
     * 获取单例
     * @return
     */
    public static WanRequest getInstance(){
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance==null){
            synchronized (WanRequest.class){
                if (instance==null){
                    instance=new WanRequest();
                }
            }
        }
        return instance;
    }

    /**
     * 主线程Handler，用于回调通知
     */
    private Handler handler=new Handler(Looper.getMainLooper());

    /**
     * token失效时处理
     */
    private void loginInVail(){
        // Runs two seconds later, after the failing request's onError and onEnd have been
        // delivered, then shows the localized expiry message and tells LoginImpl the token is
        // invalid.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showLong(AppUtils.getContext().getString(ResourceUtil.getResStr("wan_tips_login_in_vail")));
                LoginImpl.getInstance().setTokenInVail();
            }
        },2000);
    }

    /**
     * 请求结束回调
     * @param callback
     */
    private void onEnd(final HttpCallback callback){
        // Each callback helper skips a null callback and switches to the main thread, so callers
        // may update UI directly inside the callback.
        if (callback!=null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onHttpEnd();
                }
            });
        }
    }

    /**
     * 请求失败回调
     * @param callback
     * @param error 错误信息
     */
    private void onError(final HttpCallback callback,final String error){
        if (callback!=null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onHttpError(error);
                }
            });
        }
    }

    /**
     * 请求开始回调
     * @param callback
     */
    private void onStart(final HttpCallback callback){
        if (callback!=null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onHttpStart();
                }
            });
        }
    }

    /**
     * 请求成功回调
     * @param callback
     * @param data 返回数据
     */
    private void onSuccess(final HttpCallback callback,final String data){
        if (callback!=null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onHttpSuccess(data);
                }
            });
        }
    }

    /**
     * 进行请求操作
     * @param url 请求地址
     * @param json json请求参数
     * @param requestMethod 请求方式
     * @param callback 回调
     */
    private void request(final Context context, final String url, final String json, final String requestMethod ,final HttpCallback callback) {
        // onStart is posted before the url check, so an empty url yields start followed by an
        // error, with no onEnd.
        onStart(callback);
        // Only the exact string "POST" counts; any other value, including "GET", is sent as a GET.
        final boolean isPost=(!TextUtils.isEmpty(requestMethod)&&REQUEST_POST.equals(requestMethod));
        if (TextUtils.isEmpty(url)) {
            onError(callback,"url is null");
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection huc;
                    URL requestUrl = new URL(url);
                    huc = (HttpURLConnection) requestUrl.openConnection();
                    // GET needs no call here because HttpURLConnection defaults to GET.
                    if(isPost){
                        huc.setRequestMethod(requestMethod);
                    }
                    huc.setRequestProperty("Charset", "UTF-8");
                    // Only the connect timeout is set; reading the response has no timeout here.
                    huc.setConnectTimeout(15000);
                    huc.setDoOutput(isPost);
                    huc.setUseCaches(false);
                    // The Cookie header carries whatever the shared CookieManager holds for this
                    // url, so cookies from earlier responses or from a WebView are sent along.
                    huc.setRequestProperty("Cookie",CookieUtil.getCookie(context,url));

                    OutputStream outStream;
                    if(isPost){
                        outStream = huc.getOutputStream();
                        // The body is encoded with the platform default charset, not through the
                        // Charset header set above.
                        outStream.write(json.getBytes());
                        outStream.flush();
                        outStream.close();
                    }
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(huc.getInputStream(), "UTF-8")
                            , 8192);
                    String input;
                    StringBuilder stringBuilder = new StringBuilder("");
                    // readLine strips line breaks, so a multi-line body is joined into one string
                    // with no separators.
                    while ((input = reader.readLine()) != null) {
                        stringBuilder.append(input);
                    }
                    reader.close();
                    // Cookies are saved before the envelope is parsed, so error responses also
                    // update the store.
                    CookieUtil.setCookie(context,huc);
                    final String resultJson=stringBuilder.toString();
                    if (TextUtils.isEmpty(resultJson)){
                        onError(callback,"data is null");
                    }else {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        // errno 1 is success, 2 an expired token, and anything else a server
                        // error; a missing or non-integer errno throws and is reported through the
                        // catch as a local error.
                        int code = jsonObject.getInt("errno");
                        if(code==1){//请求成功
                            // getString also returns a nested object or array as its JSON text,
                            // which is what callers receive.
                            String data=jsonObject.getString("data");
                            if (TextUtils.isEmpty(data)) {
                                LogUtil.e("data is null");
                                onError(callback,"data is null");
                                onEnd(callback);
                                // Returning here skips the onEnd at the bottom, so onEnd is still
                                // posted only once.
                                return;
                            } else {
                                // Example: data "[]" is replaced by "{}", while "[1]" or an object
                                // passes through unchanged; text that fails to parse throws into
                                // the catch.
                                Object value=new JSONTokener(data).nextValue();
                                //data为长度为0的JSONArray时按空对象返回
                                if(value instanceof JSONArray){
                                    JSONArray jsonArray=(JSONArray)value;
                                    if (jsonArray.length()==0){
                                        data="{}";
                                    }
                                }
                            }
                            onSuccess(callback,data);
                        }else if(code==2){//token失效
                            onError(callback,"token invaild");
                            loginInVail();//token失效处理方法
                        }else {
                            String error = "server error：" + jsonObject.getString("msg");
                            LogUtil.e(error);
                            onError(callback, error);
                        }
                    }
                } catch (Exception e) {
                    // Covers bad URLs, network and IO failures and JSON errors; the "local error:"
                    // prefix separates these from "server error" messages.
                    onError(callback,"local error:"+e.getMessage());
                }
                // Reached after success, token expiry, server error and caught exceptions alike.
                onEnd(callback);
            }
        };
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(runnable);
    }


    /**
     * 发送get请求
     * @param url
     * @param callback
     */
    public void get(Activity context, String url, HttpCallback callback){
        // A null callback drops the request entirely, unlike post and pay, which still send it.
        if (callback==null){
            LogUtil.i("请求支付回调为空！");
            return;
        }
        if (TextUtils.isEmpty(url)){
            onError(callback,"请求地址为空");
            return;
        }
        request(context,url,"",REQUEST_GET,callback);
    }

    /**
     * Unlike post, the caller supplies the finished body, and no map conversion or signature is
     * applied.
     */
    public void pay(Context context, String url, String json ,HttpCallback callback) {
        request(context, url, json, REQUEST_POST ,callback);
    }

    /**
     * 发送常规post请求
     * @param context 上下文
     * @param url 请求地址
     * @param service 请求参数（key与value）
     * @param isSign 是否在地址后附加签名
     * @param callback 回调处理
     */
    public void post(Activity context, String url, Map<String, Object> service, final boolean isSign, HttpCallback callback) {
        if (TextUtils.isEmpty(url)) {
            onError(callback,"请求地址为空");
            return;
        }
        String json = null;
        if (service != null) {
            // A null service, or a conversion that yields empty text, leaves an empty body.
            json = JsonUtils.mapToJsonString(service);
        }
        if (TextUtils.isEmpty(json))
            json = "";
        /**
         * 签名
         */
        if (isSign){
            // The signature is computed over the exact body string that is sent, so the json must
            // not change after this line.
            url += DesTool.getSign(json);
        }
        request(context, url, json, REQUEST_POST,callback);
    }

}
