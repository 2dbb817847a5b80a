/*
 * init only stores the raw JSON text. verify parses it into a map of name to lowercase md5 and
 * then sends event 28 whatever the outcome. check hashes a file and compares. Until verify runs,
 * the map is empty and every check passes. md5 produces lowercase hex, which matches the
 * lowercased expected values.
 */
package my.alvinex.moyu.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import my.alvinex.moyu.update.UpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the md5 map of the version ({"file name": "md5", ...}) and checks downloaded files against
 * it. A file the map does not name passes.
 */
public class FileVerifier
{
    private static FileVerifier instance;
    private String md5Map;
    private Map<String, String> md5s = new HashMap<>();

    public static synchronized FileVerifier getInstance()
    {
        if (instance == null)
        {
            instance = new FileVerifier();
        }
        return instance;
    }

    public void init(Context context, String md5Map)
    {
        this.md5Map = md5Map;
    }

    /**
     * Reads the map, then sends event 28. A map that is not JSON is logged and checks nothing.
     */
    public void verify()
    {
        // A new map replaces md5s as a whole, so no entry from an earlier map survives. Keys read
        // before a JSONException stay in the map.
        Map<String, String> map = new HashMap<>();
        if (md5Map != null && !md5Map.isEmpty())
        {
            try
            {
                JSONObject json = new JSONObject(md5Map);
                Iterator<String> keys = json.keys();
                while (keys.hasNext())
                {
                    String key = keys.next();
                    map.put(key, json.getString(key).toLowerCase());
                }
            }
            catch (JSONException e)
            {
                Logger.error("md5map解析失败：" + md5Map, e);
            }
        }
        md5s = map;
        Logger.info("md5校验表共" + map.size() + "项");
        UpdateManager.getInstance().sendEvent(28);
    }

    public boolean check(String name, File file)
    {
        // Lookup uses the name exactly as given, so it must match the JSON key as written.
        String expected = md5s.get(name);
        if (expected == null)
        {
            return true;
        }
        try
        {
            String actual = md5(file);
            Logger.info("md5校验 " + name + " 期望:" + expected + " 实际:" + actual);
            return expected.equals(actual);
        }
        catch (IOException e)
        {
            Logger.error("md5计算失败：" + file, e);
            // A file that cannot be read fails the check rather than passing it.
            return false;
        }
    }

    static String md5(File file) throws IOException
    {
        MessageDigest digest;
        try
        {
            digest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            // Wrapping keeps IOException as the method's only checked exception.
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(file);
        try
        {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1)
            {
                digest.update(buf, 0, len);
            }
        }
        finally
        {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest())
        {
            // Masking with 0xFF and using %02x keeps leading zeros: a byte of 0x0a becomes "0a",
            // and the 16 digest bytes give 32 characters.
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
