/*
 * Firebase messaging service that caches the device token and tells a single listener when it
 * changes. A token arrives either from an explicit fetchToken request or from the onNewToken
 * callback. Both paths store it in currentToken before notifying, so the listener can read it
 * through getCurrentToken.
 */
package com.dralevia.sandship.runtime.messaging;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessaging extends FirebaseMessagingService {

    /**
     * When null, new tokens are still stored but nobody is told.
     */
    private AbstractMessaging.NativeFirebaseTokenUpdateListener listener;

    private String currentToken;

    public void setListener(final AbstractMessaging.NativeFirebaseTokenUpdateListener listener) {
        this.listener = listener;
    }

    public String getCurrentToken() {
        return currentToken;
    }

    public void fetchToken() {
        // The completion callback runs later, so getCurrentToken may still return null right after
        // this call.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // A failed fetch is dropped silently and currentToken keeps its previous value.
                if (!task.isSuccessful()) {
                    return;
                }

                String token = task.getResult().getToken();
                currentToken = token;
                if (listener != null) {
                    listener.onNativeTokenUpdated();
                }
            }
        });
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        currentToken = s;
        if (listener != null) {
            listener.onNativeTokenUpdated();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        String origin = remoteMessage.getData().get("origin");
    }
}
