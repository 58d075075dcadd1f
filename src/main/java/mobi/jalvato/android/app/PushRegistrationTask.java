/*
 * Registers the device for Google Cloud Messaging off the main thread. It creates the activity's
 * GCM client if needed, registers with the model's sender id, then forwards the id to the push
 * proxy and stores it. The result text is logged on completion.
 */
package mobi.jalvato.android.app;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import mobi.jalvato.android.core.AppModel;

class PushRegistrationTask extends AsyncTask<Void, Void, String>
{
    final UMainActivity activity;

    PushRegistrationTask(UMainActivity activity)
    {
        super();
        this.activity = activity;
    }

    protected String doInBackground(Void... params)
    {
        Log.i("PUSH", "Doing registration in background");

        String msg;

        try
        {
            // The client is created once and kept on the activity for later tasks.
            if (activity.gcm == null)
                activity.gcm =
                    GoogleCloudMessaging.getInstance(activity.context);

            // register blocks on the network, which is why this runs in doInBackground.
            activity.registrationId =
                activity.gcm.register(AppModel.getInstance().getPushSenderId());
            msg = "Device registered, registration ID="
                + activity.registrationId;
            Log.i("PUSH", msg);
            // An IOException from register skips both forwarding and storing.
            activity.forwardPushTokenToProxy(activity.registrationId);
            activity.storeRegistrationId(activity.context,
                activity.registrationId);
        }
        catch (IOException exception)
        {
            msg = "Error :" + exception.getMessage();
            Log.w("PUSH", msg);
        }

        return msg;
    }

    protected void logResult(String msg)
    {
        Log.i("PUSH",
            "Background registration result: " + msg);
    }

    @Override
    protected void onPostExecute(String result)
    {
        // Runs on the main thread with the message built above.
        logResult(result);
    }
}
