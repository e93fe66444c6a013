/*
 * Holds the Firebase instance id and turns push payloads into either an in-app broadcast or a
 * system notification. The id is read once when the object initializes and later replaced by
 * requestToken's asynchronous success callback, which also stores the registration token under the
 * same preference key that FcmListenerService writes. showNotification copies the payload into a
 * Bundle. While ApplicationObserver reports foreground it broadcasts that bundle; otherwise it
 * saves the bundle on MainApplication and, if a message is present, posts a notification that
 * opens FcmTrampolineActivity.
 */
package com.caltania.dh.common.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.app.NotificationCompat
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.caltania.dh.R
import com.caltania.dh.common.ApplicationObserver
import com.caltania.dh.common.managers.PrefHelper
import com.caltania.dh.main.MainApplication

object NotificationHelper {

    private var token = ""
        /**
         * Runs on first access to the object, after the empty initializer, so getToken never sees
         * the empty string.
         */
        init {
            token = FirebaseInstanceId.getInstance().id
        }

    /**
     * Returns the instance id held here, not the registration token written to preferences.
     */
    @JvmStatic
    fun getToken()= token

    fun setToken(token: String) {
        this.token = token
    }

    @JvmStatic
    fun requestToken() {
        // Only success is listened for; on failure the held id and the stored preference stay as
        // they were.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(TokenListener)
    }

    object TokenListener : OnSuccessListener<InstanceIdResult> {
        override fun onSuccess(instanceIdResult: InstanceIdResult) {
            // The id and the token are separate values: the id goes to the held field, while
            // preferences and the log get the token.
            setToken(instanceIdResult.id)
            PrefHelper.putString(
                MainApplication.getInstance(),
                "PREF_0008",
                instanceIdResult.token
            )
            Log.i("fcm", instanceIdResult.token)
        }

    }
    fun showNotification(context: Context, data: Map<String, String>) {
        val bundle = Bundle()
        // Keys are renamed on the way in: action_ref, action_val and Badge become actionRef,
        // actionVal and badgeCount; absent keys are stored as null.
        bundle.putString("message", data["message"])
        bundle.putString("notificationType", data["notificationType"])
        bundle.putString("actionRef", data["action_ref"])
        bundle.putString("actionVal", data["action_val"])
        bundle.putString("badgeCount", data["Badge"])

        if (ApplicationObserver.isForeground) {
            context.applicationContext.sendBroadcast(
                Intent("ACTION_GCM_PUSH_RECEIVER_SERVICE_BROADCAST").also {
                    it.putExtra(
                        "KEY_GCM_PUSH_RECEIVER_SERVICE_BROADCAST_DATA",
                        bundle
                    )
                }
            )
        } else {
            // Saved before the message check, so a payload without a message is still kept even
            // though no notification is posted.
            MainApplication.getInstance().setSavedState(bundle)
            data["message"]?.let {
                val appContext: Context = context.applicationContext
                val nm =
                    appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Channels exist only from API 26. Creating the channel again with the same id
                // does not reset it, so doing this on every push is harmless.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel(
                        "CHANNEL_MAIN",
                        "Main Channel",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    nm.createNotificationChannel(channel)
                }

                val notifyIntent = Intent(appContext, FcmTrampolineActivity::class.java)
                notifyIntent.action = "INTENT_ACTION_DEEP_LINK"
                // Every notification uses request code 0 and an identical intent, so they all
                // resolve to one PendingIntent. The payload travels through setSavedState, not
                // through the intent.
                val notifyPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.getActivity(appContext, 0, notifyIntent,
                        PendingIntent.FLAG_IMMUTABLE)
                } else {
                    PendingIntent.getActivity(appContext, 0, notifyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT)
                }

                // Each call gives a new id within this process, so successive notifications stack
                // instead of replacing each other.
                val notifyId = View.generateViewId()

                // The channel id must match the one created above, or the notification is dropped
                // on API 26 and later.
                val builder = NotificationCompat.Builder(appContext, "CHANNEL_MAIN")
                    .setContentText(it)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(it))
                    .setLargeIcon(
                        BitmapFactory.decodeResource(
                            appContext.resources,
                            R.mipmap.ic_launcher
                        )
                    )
                    .setSmallIcon(R.drawable.app_logo_flat)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setAutoCancel(true)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setContentIntent(notifyPendingIntent)

                nm.notify(notifyId, builder.build())
            }
        }
    }

}
