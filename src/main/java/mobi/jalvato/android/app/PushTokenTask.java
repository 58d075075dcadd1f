package mobi.jalvato.android.app;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.jalvato.android.core.AppModel;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts a push token to the app model's proxy URL as a form with token, platform "gcm" and app_id
 * fields. It runs in the background and logs the response status. The task result is always an
 * empty string, handed to the onTokenSent hook, which does nothing here.
 */
class PushTokenTask extends AsyncTask<String, Void, String>
{
    final UMainActivity activity;

    PushTokenTask(UMainActivity activity)
    {
        super();
        this.activity = activity;
    }

    protected String doInBackground(String... values)
    {
        // The caller must pass the token as the first argument.
        String token = values[0];
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost =
            new HttpPost(AppModel
                .getInstance()
                .getPushProxyUrl());
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
        HttpResponse response = null;

        try
        {
            nameValuePairs.add(new BasicNameValuePair("token", token));
            nameValuePairs.add(new BasicNameValuePair("platform", "gcm"));
            nameValuePairs.add(new BasicNameValuePair("app_id",
                AppModel.getInstance().getAppId().toString()));
        }
        catch (Exception exception)
        {
            Log.w("PUSH", exception.getMessage());
        }

        try
        {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Network and protocol errors leave response null and are logged.
            response = httpClient.execute(httpPost);
        }
        catch (ClientProtocolException exception)
        {
            Log.w("PUSH", exception);
        }
        catch (IOException exception)
        {
            Log.w("PUSH", exception);
        }

        if (response != null)
        {
            Log.i("PUSH", response.getStatusLine().toString());
            Log.i("PUSH", response.getEntity().toString());
        }

        // Releases the client's connections on every path that reaches here.
        httpClient.getConnectionManager().shutdown();

        return "";
    }

    protected void onPostExecute(String result)
    {
        onTokenSent(result);
    }

    protected void onTokenSent(String result)
    {
    }
}
