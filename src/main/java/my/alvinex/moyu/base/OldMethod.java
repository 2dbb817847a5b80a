/*
 * Activity-side helpers that Unity calls for progress reporting, file copying, a hashed device
 * identifier, the update dialog and file sizes. Progress values go straight to CallbackCode.
 * copyFile hands the work to FileCopier, and FileCopyCallback reports the result by calling back
 * into GetFileSize. onUpdateClick moves its work to the main thread through UpdateClickHandler.
 */
package my.alvinex.moyu.base;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import my.alvinex.moyu.callback.CallbackCode;
import my.alvinex.moyu.util.FileCopier;
import my.alvinex.moyu.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class OldMethod extends BaseMethod
{
    /**
     * Sends the float as text, so 0.5f arrives as "0.5".
     */
    public static void SendPercentCallback(float percent)
    {
        CallbackCode.send(CallbackCode.percentCallback, String.valueOf(percent));
    }

    public static void DownLoadingAPK(float percent)
    {
        CallbackCode.send(CallbackCode.downloadingApkCallback, String.valueOf(percent));
    }

    @Override
    public void init()
    {

    }

    /**
     * Expects JSON with SourcePath and TargetPath. If either key is missing, the JSONException is
     * logged, no copy starts and Unity gets no copyFileCallback. The listener is set before copy
     * so that the result is tied to this target path.
     */
    public void copyFile(String jsonString)
    {
        try
        {
            JSONObject json = new JSONObject(jsonString);
            String SourcePath = json.getString("SourcePath");
            String TargetPath = json.getString("TargetPath");
            FileCopier fileCopier = FileCopier.getInstance(this);
            fileCopier.setListener(new FileCopyCallback(this, TargetPath));
            fileCopier.copy(SourcePath, TargetPath);
        }
        catch (JSONException ex)
        {
            Log.e("ActivityZ", "++++++++++++++++++++++进入游戏exception+++++++++++++++++++++++++++" + ex.getMessage());
        }
    }

    public String getAndroidID()
    {
        StringBuilder ditString = new StringBuilder();
        // The device ID, a fixed "35", one digit per Build field and the secure ANDROID_ID are
        // joined. Each Build digit is the field's length mod 10, so a 12-character BOARD adds "2".
        // A null part appears as the text "null".
        String deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        ditString.append(deviceId);
        ditString.append("35");
        ditString.append(Build.BOARD.length() % 10);
        ditString.append(Build.BRAND.length() % 10);
        ditString.append(Build.CPU_ABI.length() % 10);
        ditString.append(Build.DEVICE.length() % 10);
        ditString.append(Build.DISPLAY.length() % 10);
        ditString.append(Build.HOST.length() % 10);
        ditString.append(Build.ID.length() % 10);
        ditString.append(Build.MANUFACTURER.length() % 10);
        ditString.append(Build.MODEL.length() % 10);
        ditString.append(Build.PRODUCT.length() % 10);
        ditString.append(Build.TAGS.length() % 10);
        ditString.append(Build.TYPE.length() % 10);
        ditString.append(Build.USER.length() % 10);
        ditString.append(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        String resString = ditString.toString();

        MessageDigest m = null;
        try
        {
            m = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            Logger.error("没有转换md5方法异常", e);
        }
        m.update(resString.getBytes(), 0, resString.length());
        byte[] digest = m.digest();
        String strDes = new String();
        for (byte b : digest)
        {
            // Masking turns the signed byte into 0..255. Values up to 0xF get a leading zero so
            // each byte gives two digits: 0x0A becomes "0a". The result is 32 uppercase hex
            // characters.
            int ch = b & 0xFF;
            if (ch <= 0xF)
            {
                strDes += "0";
            }
            strDes += Integer.toHexString(ch);
        }
        return strDes.toUpperCase();
    }

    public void onUpdateClick(String url, String updateZip)
    {
        // The handler runs on the main looper, so the update dialog starts on the UI thread
        // whichever thread calls this; url "u" and zip "z" travel as "u#z".
        Handler handler = new UpdateClickHandler(this, getMainLooper());
        Message msg = new Message();
        msg.obj = url + "#" + updateZip;
        handler.sendMessage(msg);
    }

    public long GetFileSize(String filePath)
    {
        // Returns 0 when the file is absent or cannot be opened or read; otherwise it returns the
        // count that available() reports for a freshly opened stream.
        long fileSize = 0;
        File file = new File(filePath);
        if (file.exists())
        {
            FileInputStream fis = null;
            try
            {
                fis = new FileInputStream(file);
                fileSize = fis.available();
            }
            catch (FileNotFoundException e)
            {
                Logger.error(filePath + "未找到", e);
            }
            catch (IOException e)
            {
                Logger.error("获取文件大小异常" + filePath, e);
            }
            finally
            {
                if (fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch (IOException e)
                    {
                        // the size has already been read
                    }
                }
            }
        }
        return fileSize;
    }
}
