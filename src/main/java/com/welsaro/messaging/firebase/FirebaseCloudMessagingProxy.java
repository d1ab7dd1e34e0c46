/*
 * Thin wrapper over Firebase: init starts the default FirebaseApp from the application context,
 * and subscribeToTopic joins a messaging topic, swallowing any exception so a failed subscription
 * never reaches the caller.
 */
package com.welsaro.messaging.firebase;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import com.google.firebase.FirebaseApp;

public class FirebaseCloudMessagingProxy {

    public void init(Context context) {
        FirebaseApp.initializeApp(context.getApplicationContext());
    }

    public void subscribeToTopic(Context context, String topic) {
        try {
            FirebaseMessaging instance;
            synchronized (FirebaseMessaging.class) {
                instance = FirebaseMessaging.getInstance();
            }
            instance.subscribeToTopic(topic);
        } catch (Exception e) {
            // subscription failures are ignored
        }
    }
}
