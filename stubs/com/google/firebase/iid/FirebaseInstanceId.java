// Stand-in for Firebase Instance ID (com.google.firebase.iid): the real token comes from Google Play
// services and Google's servers.
// The instance id is made on the device once and kept in the app's SharedPreferences; the token is
// made from it, so both stay the same across starts.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class FirebaseInstanceId {

    private final Context mContext;

    private FirebaseInstanceId(Context context) {
        mContext = context;
    }

    public static FirebaseInstanceId getInstance() {
        // the real one gets the application from FirebaseApp, set up by a content provider
        return new FirebaseInstanceId(ActivityThread.currentApplication());
    }

    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences prefs = mContext.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
            prefs.edit().putString("id", id).apply();
        }
        final String instanceId = id;
        final String token;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((mContext.getPackageName() + ":" + instanceId).getBytes());
            token = instanceId + ":" + new BigInteger(1, digest).toString(36);
        } catch (NoSuchAlgorithmException e) {
            return Tasks.forException(e);
        }
        // The task is returned already complete, so its listeners run at once, whereas the real
        // task completes only after Play services answers.
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return instanceId;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
