/*
 * Stand-in for Google's push registration, which is not served: register issues a fresh id made
 * from the sender and the app, and fails with IOException where no sender is given. Nothing is
 * sent anywhere.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging
{
    private final String packageName;

    private GoogleCloudMessaging(Context context)
    {
        packageName = context.getPackageName();
    }

    public static GoogleCloudMessaging getInstance(Context context)
    {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException
    {
        if (senderIds.length == 0 || senderIds[0] == null || senderIds[0].length() == 0)
            throw new IOException("SERVICE_NOT_AVAILABLE: no sender id");

        return senderIds[0] + ":" + packageName + ":" + UUID.randomUUID();
    }
}
