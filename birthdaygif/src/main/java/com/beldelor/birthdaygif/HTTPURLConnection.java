/*
 * Sends one POST per ServerData call. getPostDataString form-encodes the parameter map, the result
 * is written as the request body, and the reply is read line by line into one string. No state is
 * kept between calls, so one instance serves repeated requests. Each call blocks on the network,
 * so it has to run off the UI thread, as both activities do from doInBackground.
 */
package com.beldelor.birthdaygif;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a form to a server and returns its reply.
 */
public class HTTPURLConnection {

    /**
     * Posts postDataParams url-encoded to path and returns the reply body, or "" when the request
     * fails or the server does not answer 200.
     */
    public String ServerData(String path, HashMap<String, String> postDataParams) {
        StringBuilder response = new StringBuilder();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            // Both timeouts are 15 s; when either expires, the exception is caught below and the
            // call returns "".
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            // Output has to be enabled before getOutputStream, or the body cannot be written.
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // An empty map writes an empty body, which is what both activities send.
            writer.write(getPostDataString(postDataParams));
            writer.flush();
            writer.close();
            os.close();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String line;
                // readLine drops line breaks, so a multi-line reply comes back joined into a
                // single line; JSON parsing is unaffected.
                while ((line = br.readLine()) != null) {
                    response.append(line);
                }
                br.close();
            } else {
                // A non-200 answer is only logged, and the empty builder makes the method return
                // "".
                Log.e("ServerData", path + " answered " + conn.getResponseCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return response.toString();
    }

    private String getPostDataString(HashMap<String, String> params) throws Exception {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes before every pair but the first, in HashMap order: {a=1, b=x y}
            // gives a=1&b=x+y.
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
