package com.welsaro.messaging.firebase;

import tasks.ActionListener;

import store.PreferenceStore;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import app.AppInstance;

public class FirebaseCloudMessagingProxy {

    /**
     * The application context is passed on, so no activity is held by AppInstance.
     */
    public void init(Context context) {
        AppInstance.initialize(context.getApplicationContext());
    }

    /**
     * The topic is passed through unchecked. Any exception is swallowed, so callers get no result
     * or failure signal.
     */
    public void subscribeToTopic(Context context, String topic) {
        try {
            PreferenceStore messagingStore = FirebaseMessaging.m;
            FirebaseMessaging instance;
            synchronized (FirebaseMessaging.class) {
                instance = FirebaseMessaging.getInstance(AppInstance.getContext());
            }
            instance.i.s(new ActionListener(11, topic));
        } catch (Exception e) {
            // subscription failures are ignored
        }
    }
}
