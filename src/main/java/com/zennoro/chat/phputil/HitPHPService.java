/*
 * Sends a form-encoded POST to a URL on a background thread. The response body, tagged with the
 * caller's resultType, goes to a TaskCompleted callback on the UI thread. An optional progress
 * dialog is shown from the constructor and dismissed when the result arrives. Encoding, protocol
 * and I/O failures are only logged, so the callback then receives an empty string.
 */
package com.zennoro.chat.phputil;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

//Hit fornt end PHP service
public class HitPHPService extends AsyncTask<Void, Void, String> {

    private static final String TAG = "FN-HITPHP";
    Context con;
    String url = "";
    ProgressDialog pd;
    TaskCompleted taskCompleted;
    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
    boolean showProgress;
    /**
     * Not interpreted here; it is echoed back so one callback can tell several requests apart.
     */
    int resultType;

    public HitPHPService(Context con, List<NameValuePair> pairs, TaskCompleted taskCompleted, String url, boolean showProgress, int resultType) {
        this.con = con;
        this.pairs = pairs;
        this.url = url;
        this.taskCompleted = taskCompleted;
        this.resultType = resultType;
        this.showProgress = showProgress;
        if (showProgress) {
            pd = new ProgressDialog(con);
            pd.show();
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(Void... params) {

        // The empty default is what the caller receives whenever no body is read.
        String resp = "";
        HttpClient client = new DefaultHttpClient();
        Log.d("Url", "HitService:" + url);
        HttpPost post = new HttpPost(url);
        HttpResponse response;

        try {
            // A null pairs list sends the POST with no body.
            if (pairs != null) {
                UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(pairs);
                post.setEntity(uefe);
            }
            response = client.execute(post);
            HttpEntity resEntity = response.getEntity();
            // A response with no entity leaves resp as the empty string.
            if (resEntity != null) {
                resp = EntityUtils.toString(resEntity);
                Log.i(TAG, resp);
            }
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        } catch (ClientProtocolException cpe) {
            cpe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return resp;
    }

    @Override
    protected void onPostExecute(String result) {
        // The dialog exists only when showProgress was true at construction.
        if (showProgress) {
            pd.dismiss();
        }
        Log.d(TAG, result);
        // A null taskCompleted is allowed, and the response is then only logged.
        if (taskCompleted != null) {
            taskCompleted.onResponse(resultType, result);
        }
    }
}
