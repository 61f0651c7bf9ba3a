package com.talberio.app;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import util.PreferenceManagerUtil;

/**
 * Receives pushed messages: each one adds one to the stored notification count and is reported
 * through AppMain's observable, so MainActivity refreshes its badge.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("onMessageReceived", "" + remoteMessage.getData());
        PreferenceManagerUtil.setNotificationCount(this, PreferenceManagerUtil.getNotificationCount(this) + 1);
        ((AppMain) getApplication()).getObserver().notifyObservers();
    }
}
