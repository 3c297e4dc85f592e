/*
 * Sends form-encoded parameters by GET or POST over HttpURLConnection, reads the whole response
 * body into a string, and parses it as a JSONObject. Each call resets result and jsonObject and
 * then overwrites the shared fields in order: parameters, connection, body, parsed object. Any
 * network, read or parse failure is logged, and the call returns null. Because per-call state
 * lives in instance fields, concurrent calls on one instance share it.
 */
package app.core;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpClient {
    JSONObject jsonObject = null;
    String result = "";
    URL url;
    HttpURLConnection connection;
    StringBuilder params;
    String postData;
    DataOutputStream outputStream;
    String encoding = "UTF-8";
    StringBuilder responseBuilder;

    /**
     * method must be exactly "POST" or "GET"; any other value sends no new request.
     */
    public JSONObject makeRequest(String _url, String method, HashMap<String, String> params_get) {

        // A failed request gives null, not the previous call's result.
        jsonObject = null;
        result = "";

        // Building parameters
        int paramIndex = 0;
        params = new StringBuilder();
        // Builds key=value pairs joined by &, encoded as UTF-8. For example {a: "x y", b: "z"}
        // gives a=x+y&b=z, although HashMap iteration order decides which pair comes first.
        for (String key : params_get.keySet()) {
            try {
                if (paramIndex != 0) params.append("&");

                params.append(key).append("=").append(URLEncoder.encode(params_get.get(key), encoding));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            paramIndex++;
        }

        // Making POST
        if (method.equals("POST")) {
            try {
                url = new URL(_url);
                connection = (HttpURLConnection) url.openConnection();
                // setDoOutput(true) is required before getOutputStream can be used to send the
                // body.
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Accept-Charset", encoding);
                // Timeouts are in milliseconds: 10 s for reads and 15 s for connects, as for GET.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.connect();

                postData = params.toString();

                outputStream = new DataOutputStream(connection.getOutputStream());
                // writeBytes keeps only the low byte of each char, which is safe here because
                // URL-encoded text is ASCII.
                outputStream.writeBytes(postData);
                outputStream.flush();
                outputStream.close();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Making GET
        else if (method.equals("GET")) {
            if (params.length() != 0) _url = _url + "?" + params.toString();
            Log.d("URL", _url);
            try {
                url = new URL(_url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(false);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Accept-Charset", encoding);
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.connect();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Receiving Response
        try {
            // A connection that failed above, or was never made, throws here; the catch leaves
            // result empty, so parsing fails and null is returned.
            InputStream responseInputStream = new BufferedInputStream(connection.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(responseInputStream));
            responseBuilder = new StringBuilder();

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine drops line terminators, so a multi-line body is joined without
                // newlines, which does not change valid JSON.
                responseBuilder.append(line);
            }
            // Reached only when the whole body was read.
            connection.disconnect();
            result = responseBuilder.toString();
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }

        // JSON Parsing
        try {
            // An empty or non-JSON body fails here and leaves jsonObject null.
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }

        return jsonObject;
    }
}
