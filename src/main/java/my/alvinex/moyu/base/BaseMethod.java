/*
 * Base Unity activity that relays SDK events back to Unity as text messages. Each send method
 * forwards its message to CallbackCode.send under a fixed callback key, so subclasses report
 * results without knowing those keys. onLoginSuccessCallBack packs the login fields into a JSON
 * string first, and finishGame closes the activity and ends the process.
 */
package my.alvinex.moyu.base;

import com.unity3d.player.UnityPlayerActivity;

import my.alvinex.moyu.callback.CallbackCode;

import org.json.JSONObject;

/**
 * Unity中的公用方法的基类
 */
public abstract class BaseMethod extends UnityPlayerActivity
{
    /**
     * Subclasses put their own setup here; OldMethod leaves it empty.
     */
    public abstract void init();

    public void sendInitCallback(String message)
    {
        CallbackCode.send(CallbackCode.initCallback, message);
    }

    public void sendLoginCallback(String message)
    {
        CallbackCode.send(CallbackCode.loginCallback, message);
    }

    public void sendLogoutCallback(String message)
    {
        CallbackCode.send(CallbackCode.logoutCallback, message);
    }

    public void sendPayCallback(String message)
    {
        CallbackCode.send(CallbackCode.payCallback, message);
    }

    public void sendOpenQuitWndCallback(String message)
    {
        CallbackCode.send(CallbackCode.quitWndCallback, message);
    }

    public void sendCallback(String gameobjectName, String messageToUnity)
    {
        CallbackCode.send(gameobjectName, messageToUnity);
    }

    public void onLoginSuccessCallBack(String userid, String Token, String type, String time, String ext, String Code, String sign)
    {
        // org.json drops a key whose value is null, so a null userid or Token is simply left out,
        // and the checks below skip null optional fields. Any exception is ignored, and whatever
        // fields were added before it are still sent.
        JSONObject json = new JSONObject();
        try
        {
            json.put("userid", userid);
            json.put("Token", Token);
            if (type != null)
            {
                json.put("type", type);
            }
            if (time != null)
            {
                json.put("time", time);
            }
            if (ext != null)
            {
                json.put("ext", ext);
            }
            if (Code != null)
            {
                json.put("Code", Code);
            }
            if (sign != null)
            {
                json.put("sign", sign);
            }

        }
        catch (Exception e)
        {
        }
        CallbackCode.send(CallbackCode.loginCallback, json.toString());
    }

    public void finishGame()
    {
        try
        {
            finish();
            System.exit(0);
        }
        catch (Exception e)
        {
        }
    }
}
