/*
 * Starts PGOwnerNotificationService whenever a broadcast it is registered for arrives, and shows a
 * short toast and a verbose log line.
 */
package org.pg.athithi.OwnerSide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class PGOwnerNotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Toast.makeText(context, "I'm running", Toast.LENGTH_SHORT).show();
        // Uses an explicit intent, so every broadcast delivers a new start command to the service.
        Intent intent1=new Intent(context,PGOwnerNotificationService.class);
        context.startService(intent1);
        Log.v("broadcast123","broad casr");
    }
}
