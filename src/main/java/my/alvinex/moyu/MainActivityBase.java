/*
 * Abstract Unity host activity. onCreate sets commonLibVersion to 2, runs the base init, goes full
 * screen and calls the subclass hook. It then creates the UnityPlayer and overlays a splash image
 * that fades in and is removed by SplashAnimationListener. Subclasses supply login, logout,
 * account and payment actions. The other public methods expose GameConfig values, copy text to the
 * clipboard and check the record-audio permission; the permission result comes back through
 * sendCallback.
 */
package my.alvinex.moyu;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.commonlib.R;
import com.unity3d.player.UnityPlayer;

import my.alvinex.moyu.base.SystemMethod;
import my.alvinex.moyu.callback.CallbackCode;
import my.alvinex.moyu.config.GameConfig;
import my.alvinex.moyu.util.AppUtils2;
import my.alvinex.moyu.update.manager.ResUnzipManager;
import my.alvinex.moyu.update.manager.factory.TaskFactory;

public abstract class MainActivityBase extends SystemMethod {

    ImageView splash;
    Toast toast;
    @Override
    protected void onCreate(Bundle cache) {
        super.onCreate(cache);
        // Assigned before super.init(), so that call already runs with version 2 set.
        GameConfig.commonLibVersion = 2;
        super.init();

        AppUtils2.adjustFullScreen(this);
        // Runs before showSplash, so mUnityPlayer is not yet created while initOnCreate executes.
        initOnCreate();

        showSplash();
    }
    public void showSplash() {
        // The splash is added as a child of the player, and the player becomes the content view,
        // so the image covers the game until the listener removes it.
        mUnityPlayer = new UnityPlayer(this); //加载unity
        splash = new ImageView(this);
        splash.setScaleType(ImageView.ScaleType.FIT_XY);

        splash.setImageResource(R.drawable.splash);
        mUnityPlayer.addView(splash);

        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // Fades alpha from 0 to 1 over 2000 ms; when the set ends, SplashAnimationListener removes
        // the image.
        AlphaAnimation aa = new AlphaAnimation(0, 1);//透明度渐变淡化
        aa.setDuration(2000);
        AnimationSet as = new AnimationSet(false);
        as.addAnimation(aa);
        splash.startAnimation(as);
        as.setAnimationListener(new SplashAnimationListener(this));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            AppUtils2.adjustFullScreen(this);
        }
    }

    public abstract void initOnCreate();

    public abstract void login();

    public abstract void login(String loginToken);

    public abstract void logout();

    public abstract void logoutAccount();

    public abstract void changeAccount();

    public abstract String getPlatformID();

    public abstract void submitExtendData(String roleData);

    public abstract void pay(String payJson);

    public void Transferred(){}

    public int checkAssestUnZiping() {
        return TaskFactory.getTask(ResUnzipManager.class).getUnzipCount();
    }

    public String getCurABI() { return GameConfig.abi; }
    public String getServerConfigData() { return GameConfig.serverConfigData; }

    /**
     * Both this method and getVersionCode return GameConfig.appVersion.
     */
    public String getCurAPKVersion() { return GameConfig.appVersion; }
    /**
     * Returns the package name, not the visible app label.
     */
    public String getApplicationName() { return getPackageName(); }
    public String getDefaultPackageName() { return GameConfig.defaultPackageName; }

    public int getCommonLibVersion() { return GameConfig.commonLibVersion; }
    public String getVersionCode() { return GameConfig.appVersion; }
    @Override
    public int getVoiceVersion() { return GameConfig.voiceVersion; }

    /**
     * 复制文本到粘贴板上去
     */
    public void copyToClipBoard(String message) {
        // A null or empty message copies nothing and shows no toast.
        if (message == null || message.isEmpty())
            return;
        ClipboardManager ssm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        ssm.setPrimaryClip(ClipData.newPlainText("text",message));
        // The toast is created once per activity with fixed text and reused on later copies.
        if (toast == null) {// 只显示一个Toast
            toast = Toast.makeText(this, "文本成功复制到粘贴板", Toast.LENGTH_LONG);
        }
        toast.show();
    }

    //检测语音权限 有回调 引导后调用
    public boolean checkVoicePermission(boolean gotoCheck)
    {
        // When permission is missing and gotoCheck is set, a request is made with code 321. The
        // method still returns false immediately, and the answer arrives later in
        // onRequestPermissionsResult.
        int ret = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        Log.e("Unity","checkVoicePermission :" + ret);
        if(ret != PackageManager.PERMISSION_GRANTED)
        {
            if(gotoCheck)
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},321);
            }
            return false;
        }
        else
        {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request 321 with at least one result is forwarded, as a string such as "0" for
        // granted or "-1" for denied. An empty result array sends no callback.
        if (requestCode == 321 && grantResults.length > 0) {
            sendCallback(CallbackCode.PERMISSION_RESULT,grantResults[0]+"");
        }
    }
}
