package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

/**
 * Stand-in for the Instance ID service, which no registry serves: a token is made on this device
 * from the app's package and the sender id instead of being fetched from a server.
 */
public class InstanceID {

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("no sender id");
        }
        // extras goes unused here; the library sends it with its token request.
        return context.getPackageName() + ":" + scope + ":" + authorizedEntity;
    }
}
