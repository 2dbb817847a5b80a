/*
 * Sends a BaseRequest over HttpURLConnection and returns the reply body as a string, with empty
 * text standing for any failure. executeRequestWithRetries picks the retry loop by the request's
 * method. postWithRetries calls doPost until it gets non-empty text and sleeps between attempts;
 * doPost writes the JSON body and reads the reply through readResponse. Methods other than POST
 * and GET yield an empty string.
 */
package com.dorvolin.template.network;

import android.text.TextUtils;

import com.dorvolin.template.request.BaseRequest;
import com.dorvolin.template.utils.FileLogger;
import com.dorvolin.template.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpClient {
    private static final int CONNECT_TIMEOUT_MS = 15 * 1000;
    private static final int READ_TIMEOUT_MS = 15 * 1000;
    private static final int RETRY_BACKOFF_UNIT = 10;
    private static final int DEFAULT_RETRY_COUNT = 3;

    public static String executeRequest(BaseRequest request) {
        return executeRequestWithRetries(request, DEFAULT_RETRY_COUNT);
    }

    public static String executeRequestWithRetries(BaseRequest request, int maxRetries) {
        String retval = "";
        String methodType = request.getMethod();
        if (HttpAsyncTask.METHOD_POST.equals(methodType)) {
            retval = postWithRetries(request, maxRetries);
        } else if (HttpAsyncTask.METHOD_GET.equals(methodType)) {
            retval = doGetWithRetries(request, maxRetries);
        }
        return retval;
    }

    public static String decodeUnicode(String str) {
        Pattern p = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher m = p.matcher(str);
        char ch;
        while (m.find()) {
            ch = (char) Integer.parseInt(m.group(2), 16);
            str = str.replace(m.group(1), ch + "");
        }
        return str;
    }

    private static String readResponse(HttpURLConnection conn) {
        String response = "";
        InputStream inputStream = null;
        ByteArrayOutputStream baos = null;
        try {
            // Only status 200 is read; any other status, like an IOException, leaves the empty
            // string, which postWithRetries treats as a failed attempt.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                baos = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];
                int readCount;
                while ((readCount = inputStream.read(bytes)) > 0) {
                    baos.write(bytes, 0, readCount);
                }
                response = new String(baos.toByteArray(), "utf-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(baos);
        }
        return response;
    }

    private static String doPost(BaseRequest request) {
        String url = request.getRequestUrl();
        String encodedRequestParams = request.buildRequestBody();

        request.getSignedParams();

        FileLogger.debug("NetworkRequest----------> requestUrl : " + url);
        FileLogger.debug("NetworkRequest----------> encodedRequestParams : " + encodedRequestParams);

        String response = "";
        HttpURLConnection conn = null;
        OutputStream outputStream = null;
        DataOutputStream dos = null;

        try {
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();

            // 消息体的允许
            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestMethod(HttpAsyncTask.METHOD_POST);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.setUseCaches(false);

            outputStream = conn.getOutputStream();
            dos = new DataOutputStream(outputStream);

            dos.write(encodedRequestParams.getBytes());
            dos.flush();

            response = readResponse(conn);
            // The escapes are decoded for the log line only; the returned response keeps them.
            FileLogger.info(conn.getURL().toString() + " response : " + decodeUnicode(response));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(dos);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    private static String postWithRetries(BaseRequest request, int retrycount) {
        String response = "";
        try {
            int retryTimes = 0;
            while (retryTimes < retrycount) {
                response = doPost(request);
                // Any non-empty body ends the loop, including one whose ret is false, so only
                // transport failures are retried.
                if (!TextUtils.isEmpty(response)) {
                    break;
                }
                // With the default of 3 tries the waits after failed attempts are 3 s, 12 s and 27
                // s, so a request that never gets a reply returns after about 42 s of sleeping
                // plus up to three connection timeouts.
                retryTimes++;
                // Wait grows with the square of the attempt count
                Thread.sleep(retryTimes * 3 * retryTimes * 1000);
            }
        } catch (InterruptedException e) {
            // An interrupt ends the retries and returns whatever the last attempt gave, usually
            // the empty string.
            e.printStackTrace();
        }
        return response;
    }

    private static String doGetWithRetries(BaseRequest request, int retrycount) {
        return null;
    }
}
