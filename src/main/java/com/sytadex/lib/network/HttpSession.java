/*
 * Single shared HTTP client for the app. Creating it installs its CookieManager as the JVM-wide
 * default CookieHandler, so HttpURLConnection stores cookies from responses and sends them on
 * later requests. get and post both go through request, which reads the whole body as UTF-8 and
 * turns any status of 300 or more into an IOException carrying that body. getCookie reads from the
 * same store.
 */
package com.sytadex.lib.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用的HTTP会话：发起GET/POST请求，并保存服务器设置的Cookie
 */
public class HttpSession
{
    private static HttpSession moInstance;

    private CookieManager moCookieManager;

    private HttpSession()
    {
        moCookieManager = new CookieManager();
        CookieHandler.setDefault(moCookieManager);
    }

    public static synchronized HttpSession getInstance(Context context)
    {
        if (moInstance == null) {
            moInstance = new HttpSession();
        }
        return moInstance;
    }

    /** 返回名为name的Cookie的值，没有则返回null */
    public String getCookie(String name)
    {
        // Searches every stored cookie whatever its domain or path, and returns the first one with
        // exactly this name.
        for (HttpCookie cookie : moCookieManager.getCookieStore().getCookies()) {
            if (cookie.getName().equals(name)) {
                return cookie.getValue();
            }
        }
        return null;
    }

    public String get(String url) throws IOException
    {
        return request(url, null);
    }

    /** params为已编码的表单内容，如 uid=1&rid=2 */
    public String post(String url, String params) throws IOException
    {
        return request(url, params);
    }

    /** 返回响应内容；状态码不是2xx时抛出IOException，内容为服务器的响应 */
    private String request(String url, String params) throws IOException
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Both limits are 10 s: one for connecting and one for each read.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        // Null params means GET, the HttpURLConnection default; any non-null string, even an empty
        // one, makes a POST with a form body.
        if (params != null) {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(params.getBytes("UTF-8"));
            out.close();
        }
        int code = conn.getResponseCode();
        // For 4xx and 5xx the body comes from the error stream, which may be null; the read loop
        // and close both check for that, which leaves an empty body.
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while (in != null && (n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        if (in != null) {
            in.close();
        }
        conn.disconnect();
        String text = body.toString("UTF-8");
        // E.g. a 302 whose body is "moved" throws IOException("moved"); 3xx bodies are read from
        // the input stream.
        if (code >= 300) {
            throw new IOException(text);
        }
        return text;
    }
}
