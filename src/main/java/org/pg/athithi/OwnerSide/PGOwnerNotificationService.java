/*
 * Background service that watches the PGs of the owner whose id classCredentials returns, notifies
 * the owner of new prebookings, and deletes prebookings whose arrival date has passed. Each start
 * command rebuilds the database references and calls work(). work() drops every listener it held
 * and attaches one continuous listener on the owner's PG list. Each answer from that list replaces
 * the per-PG prebooking listeners and runs a one-shot expiry sweep per PG through checkExpiry. The
 * prebooking listener marks fresh entries as notified and, after a one-shot read of the PG name,
 * calls fireNotification; both listener maps are emptied on restart and in onDestroy.
 */
package org.pg.athithi.OwnerSide;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.HashMap;

import org.pg.athithi.R;
import org.pg.athithi.classCredentials;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class PGOwnerNotificationService extends Service {

    //document reference
    DatabaseReference pglistRef;
    DatabaseReference particularOwnerPglistRef;
    DatabaseReference mainRef;
    DatabaseReference userlistRef;

    private int mYear, mMonth, mDay;

    classCredentials credentials;
    boolean removeBook=false;
    String pgId;
    /**
     * Shared by every PG's prebooking listener. It is zeroed at the start of each prebooking
     * answer and again after a notification fires.
     */
    int countPrebooks;
    /**
     * countPg is zeroed by work() and grows by one for each PG id in a list answer. data becomes
     * true once a list answer has been fully walked.
     */
    int countPg;
    boolean data=false;
    String TAG="service expire";
    SharedPreferences prefs;
    String type;
    Handler handler;
    int expireInterval=20000;
    String TAG1="service123";
    // The continuous listeners held, each with its reference: the owner's PG list, and the
    // prebookings of each PG in its last answer. A new start command and onDestroy remove them.
    HashMap<ValueEventListener,DatabaseReference> ownerListeners=new HashMap<>(), prebookListeners=new HashMap<>();


    @Override
    public void onCreate() {

        super.onCreate();
    }//onCreate

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The owner's PG list is located at ownerlist/<uid>/pglist using the uid that
        // classCredentials returns on this start.
        credentials = new classCredentials();

        mainRef=FirebaseDatabase.getInstance().getReference("Staysafe");
        particularOwnerPglistRef=mainRef.child("ownerlist").child(credentials.getUid()).child("pglist");

        pglistRef=mainRef.child("pglist");
        userlistRef=mainRef.child("userlist");

        prefs=getSharedPreferences("account_type", Context.MODE_PRIVATE);


        // Runs again on every start command, in place of the listeners of the one before.
        work();


        // START_STICKY asks the system to recreate the service after killing it. Because work()
        // detaches the old listeners first, repeated starts do not pile up duplicate listeners.
        return START_STICKY;
    }

    /**
     * Resets the counters and detaches both listener sets before attaching the owner-list
     * listener, so after each call exactly one owner-list listener is held.
     */
    void work(){
        countPg=0;
        data=false;
        removeListeners(ownerListeners);
        removeListeners(prebookListeners);

        ownerListeners.put(particularOwnerPglistRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                // The PG list changed: its PGs get new prebooking listeners below.
                removeListeners(prebookListeners);
                // Each child's value, not its key, is the PG id. For example, a child holding "p1"
                // leads to pglist/p1/prebooking.
                for (final DataSnapshot eachDoc:dataSnapshot.getChildren()){
                    pgId=eachDoc.getValue(String.class);
                    countPg++;


                    prebookListeners.put(pglistRef.child(eachDoc.getValue(String.class)).child("prebooking").addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot1) {
                            countPrebooks=0;

                            // The account type is read on every prebooking answer. While the
                            // stored type is not "o", entries are neither counted nor marked, so
                            // no notification fires.
                            type=prefs.getString("type","not yet");
                            if (type.equals("o")){
                                for (DataSnapshot eachDoc2:dataSnapshot1.getChildren()){
                                    String userId=eachDoc2.getKey();
                                    String pgId=eachDoc.getValue(String.class);

                                    Integer notifiedTimes=eachDoc2.child("notified").getValue(Integer.class);

                                    // count bookings not yet notified and mark them as notified
                                    if (    (notifiedTimes!=null && notifiedTimes==0) && (eachDoc2.getChildrenCount()==6)  ){

                                        // Only entries with notified exactly 0 and exactly six
                                        // children count. Writing 1 back triggers this listener
                                        // again, but the entry no longer qualifies, so it is not
                                        // counted twice.
                                        countPrebooks++;
                                        eachDoc2.child("notified").getRef().setValue(1);
                                    }
                                }
                                if (countPrebooks>0){

                                    // The PG name is fetched once per qualifying answer to use as
                                    // the notification title.
                                    pglistRef.child(eachDoc.getValue(String.class)).child("name").addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            fireNotification(dataSnapshot.getValue(String.class),countPrebooks);
                                            countPrebooks=0;

                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    }), pglistRef.child(eachDoc.getValue(String.class)).child("prebooking"));

                    // The expiry sweep runs once per PG on each list answer, not on each
                    // prebooking change. Entries therefore expire only when the owner's list is
                    // delivered again or the service restarts.
                    pglistRef.child(eachDoc.getValue(String.class)).child("prebooking").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            for (DataSnapshot eachDoc2:dataSnapshot.getChildren()){
                                String userId=eachDoc2.getKey();
                                String pgIdPassed=eachDoc.getValue(String.class);

                                // An expired entry is deleted from the PG, and that user's own
                                // prebooking value is reset to 0.
                                if (checkExpiry(eachDoc2)){
                                    pglistRef.child(pgIdPassed).child("prebooking").child(userId).removeValue();
                                    userlistRef.child(userId).child("prebooking").setValue(0);
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
                data=true;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        }), particularOwnerPglistRef);
    }

    /**
     * Detaches each listener from the reference it was registered on, then empties the map so it
     * can be refilled. An empty map is a no-op.
     */
    static void removeListeners(HashMap<ValueEventListener,DatabaseReference> listeners){
        for (ValueEventListener listener:listeners.keySet()){
            listeners.get(listener).removeEventListener(listener);
        }
        listeners.clear();
    }

    /**
     * Posts a notification titled with the PG name; tapping it opens ownerDashboard.
     * FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0 for that target.
     */
    void fireNotification(String pgName,int countPrebooksT){
        NotificationManager notificationManager=(NotificationManager)getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        Intent intent=new Intent(this,ownerDashboard.class);
        PendingIntent pendingIntent=PendingIntent.getActivity(getApplicationContext(),0,intent,PendingIntent.FLAG_CANCEL_CURRENT);
        Notification.Builder notificationBuilder=new Notification.Builder(getApplicationContext());
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSmallIcon(R.drawable.staysafe);
        // Priority is set from Lollipop onward, while the vibration pattern and the message
        // category are set only above Lollipop.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP){
            notificationBuilder.setVibrate(new long[0]);
            notificationBuilder.setCategory(Notification.CATEGORY_MESSAGE);
        }
        notificationBuilder.setContentTitle(pgName);
        notificationBuilder.setContentText("Check ur dashboard u have  pre-bookings ");
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setSound(sound);
        notificationBuilder.setLights(Color.RED,300,100);
        Notification n=notificationBuilder.build();
        n=notificationBuilder.getNotification();
        // The id is a random value from 0 to 99, so successive notifications usually stack. A
        // repeated id replaces the earlier notification.
        notificationManager.notify((int)(Math.random()*100),notificationBuilder.build());


    }

    /**
     * Reports whether a prebooking is past its arrival date; an entry without arrivingdate counts
     * as expired. The date is read by position, with day from characters 0–1, month from 3–4 and
     * year from 6–9, so any single-character separator works.
     */
    boolean checkExpiry(DataSnapshot eachDoc2){
        boolean expired;
        if (eachDoc2.hasChild("arrivingdate")){
            // arrivingdate is expected as dd?MM?yyyy
            String date=eachDoc2.child("arrivingdate").getValue(String.class);
            int day=Integer.parseInt(date.substring(0,2));
            int month=Integer.parseInt(date.substring(3,5));
            int year=Integer.parseInt(date.substring(6,10));

            Calendar c1 = Calendar.getInstance();
            c1.set(Calendar.DAY_OF_MONTH, day);
            c1.set(Calendar.MONTH, month-1);
            c1.set(Calendar.YEAR, year);

            Calendar c2 = Calendar.getInstance();

            // c1 keeps the current time of day, and the gap is truncated to whole days toward
            // zero. A date two days back gives about -2.00001 days, so diff is -2 and the entry is
            // expired. Yesterday gives diff -1 and today gives 0, and neither is expired.
            long sub=c1.getTimeInMillis()-c2.getTimeInMillis();
            int diff=(int)(sub/(24*60 * 60 * 1000));

            if (diff<-1){
                expired=true;
            }
            else{
                expired=false;
            }
        }
        else{
            expired=true;
        }
        return expired;
    }

    /**
     * Returning null means no client can bind, so the service is driven only through start
     * commands.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }//onBind

    /**
     * Stopping through stopSelf leads to onDestroy, which detaches the listeners.
     */
    public void stopService(){
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Detaching both maps here stops database callbacks from arriving after the service ends.
        removeListeners(ownerListeners);
        removeListeners(prebookListeners);


    }


}
