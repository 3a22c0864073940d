/*
 * Posts form-encoded requests to a server and reads the text reply. Every request goes through
 * postRequest, which adds the common app and device parameters, lets the "server_url" preference
 * replace scheme and host, sends the body, and returns the reply (gzip-decoded when marked so) or
 * "nok" on any caught failure. ping is a challenge check built on it, and sendPingAsync runs ping
 * on an AsyncTask so the caller does not wait. The constructor computes the MD5 of the stored
 * Firebase token once, and every request sends it.
 */
package ovh.oft.apkextractor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.StrictMode;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLHandshakeException;

import ovh.oft.apkextractor.R;

public class ApiClient
{
	private Context context;
	/**
	 * Starts as "none" and stays so when the preferences cannot be read. Otherwise it is the MD5
	 * hex of "firebase_token", which is the hash of the empty string when that key is absent.
	 */
	private String tokenHash;

    public ApiClient(Context context) {
        this.context =  context;
    	tokenHash = "none";
        try {
	        SharedPreferences prefs = context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
	        String token = "";
	        if (prefs != null) {
	            token = prefs.getString("firebase_token", "");
	            tokenHash = (new Md5Hasher()).md5(token);
	        }
        } 
        catch (Exception ex) { new ErrorLogger().logException(ex);  }
    }

    /**
     * Fire-and-forget: the ping result is dropped, and PingTask only logs any exception.
     */
    public void sendPingAsync(String extra) {
        new PingTask(extra).execute();
    }

    public boolean ping(String extra) {
        String serverUrl = "https://apps.vendor.example/ping/apkextractor";
        // The challenge lies in 0..9999 and the reply must be the next number. For example,
        // question 41 needs "42" after parseResponse; any other answer returns false.
        int num = (new Random()).nextInt(10000);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("question", String.valueOf(num));
        params.put("extra", extra);
        String ans = (new FileNameBuilder()).parseResponse(this.postRequest(serverUrl, params));
        return (ans != null && ans.equals(String.valueOf(num + 1)));
    }

    public String post(String serverUrl) {
        // postRequest calls addCommonParams again; the second pass puts the same keys with the
        // same values.
        return postRequest(serverUrl, addCommonParams(new HashMap<String, String>()));
    }

    /**
     * Builds an x-www-form-urlencoded body in UTF-8, pairs in HashMap order: {a=1, b=x y} gives
     * "a=1&b=x+y". Each entry is removed once encoded, so the caller's map is empty afterwards.
     */
    private String encodeParams(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey().toString(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
            iterator.remove();
        }
        return result.toString();
    }

    /**
     * Adds the app, token and language keys to the given map and returns that same map,
     * overwriting any keys of the same names.
     */
    private HashMap<String, String> addCommonParams(HashMap<String, String> params) {
         params.put("apppackagename", this.getAppPackageName());
         params.put("appversion", this.getAppVersion());  
		 params.put("thash", tokenHash);
        String stringOfLanguagesLocale = "?";
        String appLanguage = "?";
        // A failing lookup is logged and leaves "?" in every language value not yet set. For
        // example, a throw while reading the platform id leaves both langapp and langdevice as
        // "?".
        try {
            if (context != null && context.getString(R.string.plateforme_id) != null) {
                params.put("appplateforme", context.getString(R.string.plateforme_id));
            } else {
                params.put("appplateforme", "0");
            }
            // langapp takes the form lang(lang_extra), built from two string resources.
            appLanguage = context.getString(R.string.lang) + "(" + context.getString(R.string.lang_extra) + ")";
            stringOfLanguagesLocale = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            new ErrorLogger().logException(e);
        }
        params.put("langapp", appLanguage);
        params.put("langdevice", stringOfLanguagesLocale);
        return params;
    }

    /**
     * Runs ping off the main thread. It holds only the extra text and reports nothing back.
     */
    private class PingTask extends AsyncTask<Void, Void, Void>
{
        private String extra;

        public PingTask(String str) {
            super();
            extra = str;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ping(extra);
            } catch (Exception ex) {  
                new ErrorLogger().logException(ex); 
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }


    }

	public String getAppVersion() {
        String versionName = "";
        try {
            // Yields "" when the package is not found, so the appversion parameter is then empty.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) { new ErrorLogger().logException(ex);  }
        return versionName;
    }

	public String getAppPackageName() {
        return this.context.getPackageName();
    }
	public String postRequest(String serverUrl, HashMap<String, String> params) {
        InputStream iStream;
        OutputStream oStream;
        HttpURLConnection conn = null;
		String jString = null; 
        
        try {
            // The common keys go into the caller's map, which encodeParams then empties.
            params = addCommonParams(params);
            URL url = new URL(serverUrl);
            // The "server_url" setting, when set, takes the place of the URL's scheme and host.
            String serverBase = context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getString("server_url", "");
            if (!serverBase.isEmpty()) {
                url = new URL(serverBase + url.getFile());
            }
            conn = (HttpURLConnection)url.openConnection();
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Lifts StrictMode's thread checks before the socket is used, so the request is not
            // refused when made from the main thread. The policy stays in effect on that thread
            // after the call returns.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // The body is written and closed before the reply is read. getOutputStream has already
            // opened the connection, so connect adds nothing then.
            oStream = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(oStream, "UTF-8"));
            writer.write(this.encodeParams(params));
            writer.flush();
            writer.close();
            oStream.close();
            conn.connect();  

            // getInputStream throws IOException for HTTP error statuses, so such replies end as
            // "nok".
            iStream = new BufferedInputStream(conn.getInputStream());
			// The body is unzipped only when the server marks it gzip; a plain reply is read as
			// is, even though gzip was requested.
			String enc = conn.getHeaderField("Content-Encoding");
			if (enc != null && enc.equalsIgnoreCase("gzip")) {
	            iStream = new GZIPInputStream(iStream);
			}   
            jString = readStream(iStream);
        } 
		catch (MalformedURLException ex) { new ErrorLogger().logException(ex);  } 
		catch (ProtocolException ex) { new ErrorLogger().logException(ex);  } 
 		catch (SSLHandshakeException ex) {
	        new ErrorLogger().logException(ex);  
		}
		catch (IOException ex) { new ErrorLogger().logException(ex);  } 
		catch (Exception ex) { new ErrorLogger().logException(ex);  } 
        finally {
            // Also on the error paths: releases the connection and the streams left open on it.
            if (conn != null) {
                conn.disconnect();
            }
        }
        // "nok" stands for every failure: a logged exception here, or a read error that made
        // readStream return null.
        return (jString == null) ? "nok" : jString;
    }

    private String readStream(InputStream stream) {
        // Decodes with the platform default charset and appends '\n' after every line, so a reply
        // "42" comes back as "42\n".
        BufferedReader bReader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder sBuilder = new StringBuilder();
        try {
            String line = null;
            while ((line = bReader.readLine()) != null) {
                sBuilder.append(line).append('\n');
            }
        }
		catch (IOException ex) {
            new ErrorLogger().logException(ex);
            // A body cut off by a read error is no answer: postRequest then returns "nok".
            return null;
        }
        finally {
            try {
                stream.close();
            } catch (IOException ex) { new ErrorLogger().logException(ex);  }
        }
        return sBuilder.toString();
    }
}
