/*
 * On any broadcast, it launches MainActivity if GlobalResources reports that start-up has
 * completed, and SplashActivity otherwise.
 */
package com.caltania.dh.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caltania.dh.common.models.GlobalResources;
import com.caltania.dh.main.MainActivity;
import com.caltania.dh.main.SplashActivity;

public class PclBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GlobalResources gb = GlobalResources.getInstance();
        Intent mainIntent = gb.getStartUpCompleted()? new Intent(context, MainActivity.class): new Intent(context, SplashActivity.class);
        // This copies the broadcast's action and data onto the launch intent, and fillIn also
        // merges the broadcast's extras. The target component stays as chosen above.
        mainIntent.fillIn(intent, Intent.FILL_IN_ACTION | Intent.FILL_IN_DATA);
        // A receiver's context is not an activity, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
    }
}
