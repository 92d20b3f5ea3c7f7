/*
 * Posts a rent reminder and re-arms one alarm for itself on each delivery. onReceive reads the
 * account type from shared preferences, then reads the user's database node once in the
 * background. It notifies only when that node has a current PG and the type is "u". The
 * rescheduling runs straight after that read is started, and fireNotification builds a
 * notification whose tap opens UserDashboard.
 */
package org.pg.athithi.UserSide;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.pg.athithi.R;
import org.pg.athithi.classCredentials;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

/**
 * Receiver for a rent reminder that reschedules itself. Each delivery posts a notification for a
 * "u" account with a current PG, then re-arms for the 28th of next month while a user is signed
 * in.
 */
@Keep
@KeepClassMembers
public class UserSideRentAlarmBroadcast extends BroadcastReceiver {
    SharedPreferences prefs;
    String type,pgID,uid;
    classCredentials credentials;
    DatabaseReference mainRef,userlistRef,currentUser;
    @Override
    public void onReceive(final Context context, Intent intent) {
        prefs=context.getSharedPreferences("account_type",Context.MODE_PRIVATE);
        credentials = new classCredentials();
        uid=credentials.getUid();
        // Signed out: there is no user node to read, and signing in sets the alarm again.
        if (uid==null)
            return;
        mainRef = FirebaseDatabase.getInstance().getReference("Staysafe");
        userlistRef=mainRef.child("userlist");
        currentUser=userlistRef.child(uid);
        // The default "not yet" never equals "u", so an account with no stored type gets no
        // reminder.
        type=prefs.getString("type","not yet");
        // This read is asynchronous, so the rescheduling below runs without waiting for it. It reads
        // the user node once, so each delivery posts at most one reminder.
        currentUser.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A user node without a current PG produces no notification on this delivery.
                if (dataSnapshot.hasChild("current")){
                    pgID=dataSnapshot.child("current").getValue(String.class);
                    if (type.equals("u")){
                        fireNotification("Please pay the rent",context);
                    }
                }
                else {
                    pgID="none";
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        Calendar calendar=Calendar.getInstance();
        SimpleDateFormat monthdateformat=new SimpleDateFormat("MM");
        SimpleDateFormat format=new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss");
        int d=calendar.get(Calendar.SECOND);
        calendar=new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        //Next alarm on the 28th of next month
        Calendar calendar15=Calendar.getInstance();
        // The day is set before the month is added, and the current time of day is kept. A
        // delivery on 31 January at 10:00 first becomes 28 January, then 28 February at 10:00.
        calendar15.set(Calendar.DAY_OF_MONTH,28);
        calendar15.add(Calendar.MONTH,1);
        Intent intent1=new Intent(context,UserSideRentAlarmBroadcast.class);
        // Request code 0 and an intent for this receiver match the alarm set last time, so cancel
        // below removes it and only the new alarm stays armed.
        PendingIntent pendingIntent=PendingIntent.getBroadcast(context,0,intent1,0);
        AlarmManager alarmManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC_WAKEUP,calendar15.getTimeInMillis(),pendingIntent);
    }
    void fireNotification(String title,Context context){
        NotificationManager nm=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request code and creates a
        // fresh one for the tap.
        PendingIntent pendingIntent=PendingIntent.getActivity(context,0,new Intent(context,UserDashboard.class),PendingIntent.FLAG_CANCEL_CURRENT);
        Notification.Builder nb=new Notification.Builder(context);
        Uri alert=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        nb.setAutoCancel(true);
        // Priority is set from API 21 up, but the category only above API 21.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            nb.setPriority(Notification.PRIORITY_HIGH);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            nb.setCategory(Notification.CATEGORY_MESSAGE);
        }
        nb.setSmallIcon(R.drawable.nogut);
        nb.setContentTitle(title);
        nb.setContentText("Please pay rent");
        nb.setContentIntent(pendingIntent);
        nb.setSound(alert);
        // The LED blinks red, 300 ms on and 100 ms off, on devices that support it.
        nb.setLights(Color.RED,300,100);
        nb.build();
        nb.getNotification();
        // The id is a random integer from 0 to 99 (0.537 gives 53). A new reminder usually sits
        // beside earlier ones rather than replacing them, but an equal id replaces the older one.
        nm.notify((int)(Math.random()*100),nb.build());
    }
}
