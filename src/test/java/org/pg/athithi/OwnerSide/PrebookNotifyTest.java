/*
 * Robolectric tests for three flows: the owner answering prebookings on prebookDetailsForOwner,
 * PGOwnerNotificationService notifying the owner after boot, and UserSideRentAlarmBroadcast
 * reminding a user and rescheduling itself. Each test calls start(), which wipes the "Staysafe"
 * tree, signs in again through the Google sign-in result and a Firebase credential, and stores the
 * account type "o" or "u" in shared preferences. pg, prebook and user then seed records. Database
 * writes, listener callbacks and broadcasts take effect only when the main looper runs, so each
 * step that expects a result calls idle() first. read() and value() turn a one-shot listener into
 * a plain return value, and results are checked against database paths, shadowed notifications and
 * alarms, and started intents.
 */
package org.pg.athithi.OwnerSide;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.DatabaseRules;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pg.athithi.R;
import org.pg.athithi.UserSide.UserSideRentAlarmBroadcast;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The owner's answer to prebookings, the prebooking notification service and the user's rent
 * reminder alarm. Each test uses its own accounts and PGs, as listeners of earlier tests in this
 * JVM stay registered with the database stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PrebookNotifyTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void ownerRejectsOnePrebookingAndAcceptsTheOther() {
        // Integer values read back through value() arrive as Long, which is why the assertions
        // below compare with 1L and 2L.
        String owner = start("owner21", "o");
        String pgId = pg(owner, "Sunrise");
        // Arrival dates 3 and 5 days ahead are inside the expiry window, so both rows stay. The
        // list shows them in the order they were seeded.
        prebook(pgId, "userA", "Asha", inDays(3), 1);
        prebook(pgId, "userB", "Bala", inDays(5), 1);

        Intent intent = new Intent(app, prebookDetailsForOwner.class).putExtra("pgid", pgId);
        prebookDetailsForOwner screen = Robolectric.buildActivity(prebookDetailsForOwner.class, intent).setup().get();
        // Lets the screen's database listener deliver its rows before the list's children are
        // read.
        idle();
        RecyclerView list = screen.findViewById(R.id.prebookDetailsOwnerRecycler);
        assertEquals("Asha", rowName(list, 0));
        assertEquals("Bala", rowName(list, 1));

        // Rejecting removes the PG-side entry and sets the user-side marker from 0 to 1, and the
        // row leaves the list.
        list.getChildAt(0).findViewById(R.id.prebookDetailsOwnerReject).performClick();
        idle();
        assertNull(value("pglist/" + pgId + "/prebooking/userA"));
        assertEquals(1L, value("userlist/userA/prebooking/" + pgId));
        assertEquals(1, list.getChildCount());
        assertEquals("Bala", rowName(list, 0));

        // Accepting sets the user's current PG and the marker to 2, and raises approvedcount from
        // 0 to 1. It also clears the whole prebooking node, because Bala was the only entry left.
        list.getChildAt(0).findViewById(R.id.prebookDetailsOwnerAccept).performClick();
        idle();
        assertEquals(pgId, value("userlist/userB/current"));
        assertEquals(2L, value("userlist/userB/prebooking/" + pgId));
        assertNull(value("pglist/" + pgId + "/prebooking"));
        assertEquals(1L, value("pglist/" + pgId + "/approvedcount"));
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RegisterTenant.class.getName(), next.getComponent().getClassName());
        assertEquals(pgId, next.getStringExtra("pgid"));
        // RegisterTenant must accept the forwarded intent, with its "pgid" extra, without closing
        // itself.
        assertFalse(Robolectric.buildActivity(RegisterTenant.class, next).setup().get().isFinishing());
    }

    @Test
    public void bootStartsServiceThatNotifiesOwnerOnceAndDropsExpiredPrebooking() {
        String owner = start("owner22", "o");
        String pgId = pg(owner, "Lakeview");
        // userC is new (notified 0) and arrives in 4 days, so it should notify. userD is already
        // notified and arrived 10 days ago, so it is past expiry and should be dropped.
        prebook(pgId, "userC", "Chitra", inDays(4), 0);
        prebook(pgId, "userD", "Dev", inDays(-10), 1);

        // Robolectric records a service start without creating the service, so the test builds the
        // service from the recorded intent.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals("I'm running", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PGOwnerNotificationService.class.getName(), started.getComponent().getClassName());
        // Flags 0 and start id 1 stand for the service's first start.
        Robolectric.buildService(PGOwnerNotificationService.class, started).create().startCommand(0, 1);
        idle();

        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("Lakeview", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The flag moves from 0 to 1, and this is what keeps the same prebooking from notifying
        // again.
        assertEquals(1L, value("pglist/" + pgId + "/prebooking/userC/notified"));
        assertNull(value("pglist/" + pgId + "/prebooking/userD"));
        assertNull(value("userlist/userD/prebooking/" + pgId));

        // A later change to the prebooking is no new prebooking.
        root().child("pglist/" + pgId + "/prebooking/userC/phno").setValue("9000000000");
        // The count stays at 1 because userC's flag already reads 1 when the change arrives.
        idle();
        assertEquals(1, notifications().size());
    }

    @Test
    public void serviceNotifiesOnlyOwnerAccounts() {
        // Account type "u" means the service posts nothing and leaves the flag at 0, even though
        // the PG and the prebooking exist.
        String owner = start("owner22u", "u");
        String pgId = pg(owner, "Hilltop");
        prebook(pgId, "userE", "Esha", inDays(4), 0);
        Robolectric.buildService(PGOwnerNotificationService.class).create().startCommand(0, 1);
        idle();
        assertEquals(0, notifications().size());
        assertEquals(0L, value("pglist/" + pgId + "/prebooking/userE/notified"));
    }

    @Test
    public void prebookingExpiresTwoDaysAfterArrivalOrWithoutDate() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is swapped for the test and restored in finally, so the zone change
        // does not reach later tests in this JVM. inDays and the service both use the default
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // reset() alone is enough here: no sign-in is needed, because checkExpiry is called
            // directly on snapshots.
            reset();
            DatabaseReference bookings = root().child("pglist/Rule_pg/prebooking");
            // Offsets -40 and -2 count as expired, while -1, 0 and 30 do not, so expiry starts two
            // full days after arrival. An entry with no arrivingdate also counts as expired.
            int[] days = {-40, -2, -1, 0, 30};
            for (int d : days) {
                bookings.child("u" + d).child("arrivingdate").setValue(inDays(d));
            }
            bookings.child("none").child("name").setValue("No date");
            DataSnapshot snapshot = read(bookings);
            // The service is created with new rather than through a controller, so no lifecycle
            // method runs and checkExpiry sees only the snapshot it is given.
            PGOwnerNotificationService service = new PGOwnerNotificationService();
            assertTrue(service.checkExpiry(snapshot.child("u-40")));
            assertTrue(service.checkExpiry(snapshot.child("u-2")));
            assertFalse(service.checkExpiry(snapshot.child("u-1")));
            assertFalse(service.checkExpiry(snapshot.child("u0")));
            assertFalse(service.checkExpiry(snapshot.child("u30")));
            assertTrue(service.checkExpiry(snapshot.child("none")));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void rentAlarmRemindsUserWithCurrentPgAndSetsNextAlarm() {
        String uid = start("user23", "u");
        user(uid, "Gita");
        root().child("userlist").child(uid).child("current").setValue("Sunrise_owner");

        // An explicit intent that names the receiver class, in place of a real alarm firing.
        app.sendBroadcast(new Intent(app, UserSideRentAlarmBroadcast.class));
        idle();

        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("Please pay the rent", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Please pay rent", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Posting the reminder must still leave exactly one alarm set for the next month.
        assertNextAlarm();
    }

    @Test
    public void rentReminderNeedsUserAccountAndCurrentPg() {
        // First case: a user account with no current PG gets no reminder, but the alarm is still
        // set again.
        String uid = start("user23none", "u");
        user(uid, "Hari");
        app.sendBroadcast(new Intent(app, UserSideRentAlarmBroadcast.class));
        idle();
        assertNextAlarm();

        // Second case: an owner account is not reminded even when it has a current PG.
        uid = start("owner23", "o");
        user(uid, "Indu");
        root().child("userlist").child(uid).child("current").setValue("Sunrise_owner");
        app.sendBroadcast(new Intent(app, UserSideRentAlarmBroadcast.class));
        idle();
        // The single scheduled alarm after a second broadcast shows the new alarm replaced the
        // earlier one rather than adding to it.
        assertNextAlarm();
        // This covers both cases, because notifications collect across the whole test.
        assertEquals(0, notifications().size());
    }

    /** The one pending rent alarm: the receiver again, at this time of day on the 28th of next month. */
    private void assertNextAlarm() {
        // Alarms outlive reset(), which clears only the database and sign-in.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        Calendar expected = Calendar.getInstance();
        // Day 28 exists in every month, so setting it never rolls over. Run at 14:05 on day 10,
        // the expected time is 14:05 on day 28 of the following month.
        expected.set(Calendar.DAY_OF_MONTH, 28);
        expected.add(Calendar.MONTH, 1);
        // A one-minute tolerance covers the time between the receiver computing its alarm and this
        // line.
        assertEquals(expected.getTimeInMillis(), alarm.triggerAtTime, 60000);
        // The alarm's PendingIntent must target the same receiver, so each reminder schedules the
        // next one.
        Intent fires = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(UserSideRentAlarmBroadcast.class.getName(), fires.getComponent().getClassName());
    }

    // ---- the outside world and seed data ----

    private static void idle() {
        // Runs the main-looper tasks that are due now. Delayed tasks need idleFor, as reconnect()
        // uses.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DatabaseReference root() {
        return FirebaseDatabase.getInstance().getReference("Staysafe");
    }

    /**
     * Clears all data and the session. idle() applies the removal before any seeding starts.
     */
    private void reset() {
        root().removeValue();
        FirebaseAuth.getInstance().signOut();
        idle();
    }

    /** Clears the data, signs in with Google through the stand-ins as SignIn does and stores the account type. */
    private String start(String account, String type) {
        reset();
        Intent chosen = new Intent()
                .putExtra(GoogleSignInApi.EXTRA_ID, account)
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, account + "@mail.example")
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Name " + account)
                .putExtra(GoogleSignInApi.EXTRA_PHOTO_URL, "https://photo.example/" + account);
        // The ID token is taken from the sign-in result built from the chooser extras, as SignIn
        // receives it.
        String token = Auth.GoogleSignInApi.getSignInResultFromIntent(chosen).getSignInAccount().getIdToken();
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        // Completes the sign-in, so getCurrentUser below is not null.
        idle();
        // commit() writes synchronously, so the account type is stored before any component reads
        // it.
        app.getSharedPreferences("account_type", Context.MODE_PRIVATE).edit().putString("type", type).commit();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** A user's or owner's record as signinEntryInFirebase writes it. */
    private static void user(String uid, String name) {
        DatabaseReference u = root().child("userlist").child(uid);
        u.child("Name").setValue(name);
        u.child("Photo").setValue("https://photo.example/" + name);
        u.child("Email").setValue(name + "@mail.example");
    }

    /** The owner's record and PG as signinEntryInFirebase and PGDetailsTwo write them (the fields read here). */
    private static String pg(String owner, String name) {
        // For example, "Lakeview" with uid X gives the id "Lakeview_X". The same name and owner
        // always give the same id, so seeding it again rewrites the same nodes.
        String pgId = name + "_" + owner;
        DatabaseReference o = root().child("ownerlist").child(owner);
        o.child("Name").setValue("Owner");
        o.child("Email").setValue("owner@mail.example");
        // The owner's PG list holds one entry under key "1", so a second pg() call for the same
        // owner overwrites it.
        o.child("pglist").child("1").setValue(pgId);
        DatabaseReference p = root().child("pglist").child(pgId);
        p.child("totalcount").setValue(0);
        p.child("approvedcount").setValue(0);
        p.child("approved").setValue(0);
        p.child("name").setValue(name);
        p.child("address").setValue("12 Main St$Area@City");
        p.child("phno1").setValue("9876543210");
        p.child("gender").setValue("m");
        return pgId;
    }

    /** A user's prebooking on the PG's and the user's side, as Prebooking.pushUser writes it. */
    private static void prebook(String pgId, String uid, String name, String date, int notified) {
        // notified is 0 for a prebooking not yet announced and 1 for one already announced. The
        // user-side entry starts at 0.
        user(uid, name);
        DatabaseReference b = root().child("pglist").child(pgId).child("prebooking").child(uid);
        b.child("notified").setValue(notified);
        b.child("arrivingdate").setValue(date);
        b.child("sharing").setValue("2");
        b.child("phno").setValue("9123456780");
        b.child("mailid").setValue(name + "@mail.example");
        b.child("name").setValue(name);
        root().child("userlist").child(uid).child("prebooking").child(pgId).setValue(0);
    }

    /** A date as Prebooking's date picker writes it (dd-MM-yyyy), days from today. */
    private static String inDays(int days) {
        Calendar c = Calendar.getInstance();
        // Negative days go back in time, and Calendar carries the change across month and year
        // ends.
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
    }

    private static DataSnapshot read(DatabaseReference ref) {
        // A one-element array holds the snapshot, because the anonymous listener can only capture
        // effectively final locals.
        final DataSnapshot[] got = new DataSnapshot[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                got[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // A single-value listener fires once after idle() and is then dropped. If the read is
        // cancelled, got[0] stays null.
        idle();
        return got[0];
    }

    private static Object value(String path) {
        // Returns null for an absent path and Long for integer values.
        return read(root().child(path)).getValue();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String rowName(RecyclerView list, int row) {
        // getChildAt counts laid-out child views, so row 0 is the first visible row.
        return ((TextView) list.getChildAt(row).findViewById(R.id.prebookingDetailsOwnerName)).getText().toString();
    }

    @Test
    public void rentAlarmRemindsOnceAndNotWhenSignedOut() {
        String uid = start("user24", "u");
        user(uid, "Jaya");
        root().child("userlist").child(uid).child("current").setValue("Sunrise_owner");
        app.sendBroadcast(new Intent(app, UserSideRentAlarmBroadcast.class));
        idle();
        // Changing the record after the reminder would re-trigger any listener the receiver left
        // on it. The count of 1 shows none remains.
        root().child("userlist").child(uid).child("Name").setValue("Jaya R");
        idle();
        assertEquals(1, notifications().size());

        // Once signed out, a broadcast must post nothing.
        FirebaseAuth.getInstance().signOut();
        app.sendBroadcast(new Intent(app, UserSideRentAlarmBroadcast.class));
        idle();
        assertEquals(1, notifications().size());
    }

    @Test
    public void serviceStartedAgainOrStoppedKeepsNoListenerBehind() {
        String first = start("owner24a", "o");
        String oldPg = pg(first, "Palm");
        ServiceController<PGOwnerNotificationService> service =
                Robolectric.buildService(PGOwnerNotificationService.class).create().startCommand(0, 1);
        idle();
        // Another owner signs in and the running service gets a second start command.
        String owner = start("owner24b", "o");
        String pgId = pg(owner, "Cedar");
        service.startCommand(0, 2);
        idle();
        // Rewrites the first owner's record and PG so that writes to oldPg reach a listener from
        // the first start if one is left. No notification means none is.
        pg(first, "Palm");
        prebook(oldPg, "userH", "Hema", inDays(4), 0);
        idle();
        assertEquals(0, notifications().size());

        // A prebooking without the notified field is skipped; a new one notifies once.
        root().child("pglist/" + pgId + "/prebooking/userI/name").setValue("Ira");
        // userI has only a name and no notified field. userJ has notified 0, so it is the only one
        // announced.
        prebook(pgId, "userJ", "Jaya", inDays(4), 0);
        idle();
        assertEquals(1, notifications().size());

        // After destroy(), a new prebooking gets no notification and its flag stays at 0.
        service.destroy();
        prebook(pgId, "userK", "Kala", inDays(5), 0);
        idle();
        assertEquals(1, notifications().size());
        assertEquals(0L, value("pglist/" + pgId + "/prebooking/userK/notified"));
    }

    @Test
    public void dashboardShowsPgWithoutAddressAndReloadWithNoPgsLeavesNoCard() {
        String owner = start("owner24c", "o");
        String pgId = pg(owner, "Banyan");
        // The PG has no address but must still appear, with its name.
        root().child("pglist/" + pgId + "/address").removeValue();
        ownerDashboard dashboard = Robolectric.buildActivity(ownerDashboard.class).setup().get();
        idle();
        RecyclerView list = dashboard.findViewById(R.id.pgLIstCardOwner);
        assertEquals("Banyan", ((TextView) list.getChildAt(0).findViewById(R.id.pgOwnerDashboardCardPGName)).getText().toString());

        // With the owner's PG list removed, the reload after reconnecting must leave the list
        // empty.
        root().child("ownerlist/" + owner + "/pglist").removeValue();
        reconnect();
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void prebookRowsGoWhenTheReloadAfterReconnectIsRefused() {
        String owner = start("owner24d", "o");
        String pgId = pg(owner, "Teak");
        prebook(pgId, "userL", "Lata", inDays(3), 1);
        Intent intent = new Intent(app, prebookDetailsForOwner.class).putExtra("pgid", pgId);
        prebookDetailsForOwner screen = Robolectric.buildActivity(prebookDetailsForOwner.class, intent).setup().get();
        idle();
        RecyclerView list = screen.findViewById(R.id.prebookDetailsOwnerRecycler);
        assertEquals("Lata", rowName(list, 0));

        // DatabaseRules keeps its refusals across tests, so allowAll() runs in finally.
        DatabaseRules.refuseReads("Staysafe/pglist/" + pgId + "/prebooking");
        try {
            reconnect();
            // The reload refused after reconnecting still clears the earlier rows.
            assertEquals(0, list.getChildCount());
        } finally {
            DatabaseRules.allowAll();
        }
    }

    /** The connection drops and comes back, as the connectivity broadcasts tell it. */
    private void reconnect() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Offline (null network info) first, then the saved online network. Each state is
        // broadcast separately.
        for (NetworkInfo state : new NetworkInfo[] {null, online}) {
            shadowOf(cm).setActiveNetworkInfo(state);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Moves the clock forward a second, so tasks the app posts with a delay also run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
