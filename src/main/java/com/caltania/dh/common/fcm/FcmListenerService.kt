/*
 * Receives Firebase messaging callbacks: each new token is saved in preferences under PREF_0008,
 * and each incoming message's data map goes to NotificationHelper.
 */
package com.caltania.dh.common.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.caltania.dh.common.managers.PrefHelper

class FcmListenerService: FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        PrefHelper.putString(this.applicationContext, "PREF_0008", token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Only the data map is passed on, so a notification payload is not shown here.
        NotificationHelper.showNotification(this, remoteMessage.data)

    }
}
