/*
 * Performs blocking HTTP requests with the Apache client and returns the response body as a
 * string. fetch lifts StrictMode's checks on the calling thread, so callers can run it on the main
 * thread. It then sends a parameterless request through execute, which builds a fresh client for
 * each call.
 */
package com.belvarel.minecraftpe.modsinstaller.network;

import android.os.StrictMode;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpRequester {

    public static final int POST = 2;
    public static final int GET = 1;

    public String fetch(String url, int method) {
        // permitAll turns off every StrictMode check for the current thread, including
        // network-on-main-thread detection, and the policy stays set after this call returns.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);
        return execute(url, method, null);
    }

    /**
     * Returns the body of the response, or null when the request fails.
     */
    public String execute(String url, int method, List<NameValuePair> params) {
        String response = null;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = null;

            if (method == POST) {
                HttpPost httpPost = new HttpPost(url);

                if (params != null) {
                    // Parameters go in the request body as form-encoded name=value pairs.
                    httpPost.setEntity(new UrlEncodedFormEntity(params));
                }

                httpResponse = httpClient.execute(httpPost);

            } else if (method == GET) {
                if (params != null) {
                    // Parameters are UTF-8 encoded and appended to the url after a question mark.
                    String paramString = URLEncodedUtils.format(params, "utf-8");
                    url += "?" + paramString;
                }

                HttpGet httpGet = new HttpGet(url);
                httpResponse = httpClient.execute(httpGet);

            }

            // Reads the whole body into a string in the charset the response declares, falling
            // back to ISO-8859-1 when none is given.
            response = EntityUtils.toString(httpResponse.getEntity());

        } catch (UnsupportedEncodingException e) { e.printStackTrace(); } catch (ClientProtocolException e) { e.printStackTrace(); } catch (IOException e) { e.printStackTrace(); }

        return response;
    }
}
