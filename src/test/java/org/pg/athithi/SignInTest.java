/*
 * Drives the SignIn activity under Robolectric and checks what follows a sign-in: the screen it
 * opens, the account type saved in the "account_type" preferences, and the entry written under
 * Staysafe/userlist or Staysafe/ownerlist in the Firebase database. The google and facebook
 * helpers build a SignIn from a start intent, click its button, and take the intent started for a
 * result. They then post an answer back and idle the main looper, so the sign-in callbacks finish
 * before anything is asserted. db reads one database path synchronously the same way, and drawer
 * returns the intent that a UserMapList drawer item starts. clear() runs before each test and
 * leaves an empty Staysafe tree with nobody signed in, so every assertion sees only what that test
 * wrote. SignOut, the about and dialer screens, forwarding of "prebook" extras, cancelled logins
 * and repeat sign-ins are covered too.
 */
package org.pg.athithi;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pg.athithi.MapsSplash.UserMap;
import org.pg.athithi.MapsSplash.UserMapList;
import org.pg.athithi.OwnerSide.PGDetailsOne;
import org.pg.athithi.OwnerSide.PGOwnerNotificationService;
import org.pg.athithi.OwnerSide.ownerDashboard;
import org.pg.athithi.UserSide.Prebooking;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, sign out and the dialer, then the rules SignIn rests on. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The Robolectric application, used for its cache directory in photo() and its shared
     * preferences in storedType().
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read by google() when it builds the chooser answer. JUnit makes a new instance for each
     * test, so the false set in accountWithoutPhotoSignsInAndOut does not carry into other tests.
     */
    private boolean withPhoto = true;

    @Before
    public void clear() {
        // Removes the whole tree, so null checks such as assertNull(db("ownerlist")) only see
        // writes made by the current test.
        FirebaseDatabase.getInstance().getReference("Staysafe").removeValue();
        // With nobody signed in, getCurrentUser() stays null unless the test signs in, which
        // cancelledLoginsSignNobodyIn relies on.
        FirebaseAuth.getInstance().signOut();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Runs the queued removal and sign-out callbacks before the test body builds any activity.
        idle();
    }

    /**
     * Runs every task queued on the main looper. Helpers call it after any step whose result
     * arrives through a callback, such as a database listener or an activity result.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent of the screen that a drawer item of UserMapList opens. */
    private static Intent drawer(int item) {
        // setup() takes the activity through create, start and resume, so the drawer exists before
        // an item is triggered.
        UserMapList list = Robolectric.buildActivity(UserMapList.class).setup().get();
        idle();
        ((NavigationView) list.findViewById(R.id.userMapListNavigationView)).getMenu().performIdentifierAction(item, 0);
        // Returns null if the item started nothing; callers pass the result straight on as a start
        // intent.
        return shadowOf(list).getNextStartedActivity();
    }

    private static Intent signIn(String type, String from) {
        // In these tests type "u" leads to userlist and "o" to ownerlist. "from" ("list", "map" or
        // "prebook") decides which screen SignIn opens afterwards.
        return new Intent(RuntimeEnvironment.getApplication(), SignIn.class).putExtra("type", type).putExtra("from", from);
    }

    /** Taps Google sign-in and answers the account chooser (no account: cancelled). */
    private SignIn google(Intent start, String id, String name) {
        SignIn s = Robolectric.buildActivity(SignIn.class, start).setup().get();
        s.findViewById(R.id.googleSignIn).performClick();
        // Robolectric records a result-started intent in both the for-result list and the plain
        // started list.
        ShadowActivity.IntentForResult chooser = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, chooser.intent.getAction());
        // Besides checking that the two are the same intent, this pops it from the plain list, so
        // a later assertNext sees the screen opened after sign-in and not the chooser.
        assertEquals(chooser.intent, shadowOf(s).getNextStartedActivity());
        Intent answer = new Intent();
        // With a null id the answer carries no extras and is sent as RESULT_CANCELED, which is how
        // cancelledLoginsSignNobodyIn simulates backing out of the chooser.
        if (id != null)
            answer.putExtra(GoogleSignInApi.EXTRA_ID, id).putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, name)
                    .putExtra(GoogleSignInApi.EXTRA_EMAIL, id + "@mail.test").putExtra(GoogleSignInApi.EXTRA_PHOTO_URL, withPhoto ? photo(id) : null);
        // receiveResult hands the answer to SignIn's onActivityResult with the request code the
        // chooser was started with.
        shadowOf(s).receiveResult(chooser.intent, id == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        // Lets the Firebase sign-in and database write that follow the result finish before the
        // caller asserts.
        idle();
        return s;
    }

    /** Taps the Facebook button and answers the login intent (no token: cancelled). */
    private SignIn facebook(Intent start, String userId, String name) {
        SignIn s = Robolectric.buildActivity(SignIn.class, start).setup().get();
        s.findViewById(R.id.facebookSignIn).performClick();
        ShadowActivity.IntentForResult login = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, login.intent.getAction());
        assertEquals(login.intent, shadowOf(s).getNextStartedActivity());
        Intent answer = new Intent();
        if (userId != null)
            answer.putExtra(LoginManager.EXTRA_TOKEN, "fb-" + userId).putExtra(LoginManager.EXTRA_USER_ID, userId)
                    .putExtra(LoginManager.EXTRA_NAME, name).putExtra(LoginManager.EXTRA_EMAIL, userId + "@mail.test")
                    .putExtra(LoginManager.EXTRA_PHOTO_URL, photo(userId));
        // Like google(), a null user id produces a cancelled result with an empty answer.
        shadowOf(s).receiveResult(login.intent, userId == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        idle();
        return s;
    }

    private String photo(String id) {
        // Only builds a file URI string in the cache directory, for example ".../asha.png" for
        // "asha"; no file is written.
        return Uri.fromFile(app.getCacheDir()).toString() + "/" + id + ".png";
    }

    private String storedType() {
        // Null when nothing was saved, which cancelledLoginsSignNobodyIn expects after a failed
        // login.
        return app.getSharedPreferences("account_type", Context.MODE_PRIVATE).getString("type", null);
    }

    private static Object db(String path) {
        // One-element array, because the anonymous listener can only write to an effectively final
        // local.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference("Staysafe").child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The single-value listener fires while the looper idles. If onCancelled runs instead, the
        // result stays null.
        idle();
        return value[0];
    }

    private static String uid() {
        // Throws if nobody is signed in, so call it only after a successful sign-in.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    private static Intent assertNext(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // SignIn finishes itself after starting the next screen, so back does not return to it.
        assertTrue(from.isFinishing());
        return next;
    }

    // Google, user from the list's drawer.
    @Test
    public void googleUserFromListReturnsToListAndIsStored() {
        // SignIn is started exactly as the drawer's user sign-in item starts it, so its extras
        // come from UserMapList.
        Intent start = drawer(R.id.userSignInMenuItem);
        SignIn s = google(start, "asha", "Asha");
        assertNext(s, UserMapList.class);
        assertEquals("u", storedType());
        assertEquals("Asha", db("userlist/" + uid() + "/Name"));
        assertEquals("asha@mail.test", db("userlist/" + uid() + "/Email"));
        assertEquals(photo("asha"), db("userlist/" + uid() + "/Photo"));
        // A user sign-in must not write any owner entry.
        assertNull(db("ownerlist"));
        // rent reminder: the 28th of next month
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Converts the alarm's trigger time back into calendar fields.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(28, at.get(Calendar.DAY_OF_MONTH));
        // The modulo wraps December into January: month 11 gives (11 + 1) % 12 = 0.
        assertEquals((Calendar.getInstance().get(Calendar.MONTH) + 1) % 12, at.get(Calendar.MONTH));
    }

    // Google, owner (the list's drawer): a new owner goes on to add a PG, a known one to the dashboard.
    @Test
    public void googleOwnerOpensDashboardAndIsStored() {
        // "ravi" has no ownerlist entry yet, so he counts as a new owner.
        SignIn s = google(drawer(R.id.ownerSignInMenuItem), "ravi", "Ravi");
        // Owner sign-in also starts the owner notification service.
        assertEquals(PGOwnerNotificationService.class.getName(), shadowOf(s).getNextStartedService().getComponent().getClassName());
        // The PG form is built from the intent SignIn actually sent, and its name field must
        // accept input for a new owner.
        PGDetailsOne form = Robolectric.buildActivity(PGDetailsOne.class, assertNext(s, PGDetailsOne.class)).setup().get();
        assertTrue(form.findViewById(R.id.input_pgName).isEnabled());
        assertEquals("o", storedType());
        assertEquals("Ravi", db("ownerlist/" + uid() + "/Name"));
        assertNull(db("userlist"));

        // Only the Firebase session ends; the ownerlist entry stays, so the second sign-in below
        // finds a known owner and goes to ownerDashboard.
        FirebaseAuth.getInstance().signOut();
        assertNext(google(signIn("o", "list"), "ravi", "Ravi"), ownerDashboard.class);
    }

    // An account without a profile photo signs in, is stored without one, and reaches sign-out.
    @Test
    public void accountWithoutPhotoSignsInAndOut() {
        withPhoto = false;
        // Photo URL extra is null here because withPhoto is false.
        assertNext(google(signIn("u", "list"), "nila", "Nila"), UserMapList.class);
        assertEquals("Nila", db("userlist/" + uid() + "/Name"));
        // The entry has no Photo child at all, rather than an empty one.
        assertNull(db("userlist/" + uid() + "/Photo"));
        SignOut out = Robolectric.buildActivity(SignOut.class).setup().get();
        // SignOut builds its greeting from the signed-in account's name.
        assertEquals("Are you sure you want to leave, Nila ?", ((TextView) out.findViewById(R.id.signOutNameText)).getText().toString());
    }

    // Facebook, user from the map.
    @Test
    public void facebookUserFromMapOpensMapAndIsStored() {
        // From "map", a user returns to UserMap instead of the list.
        SignIn s = facebook(signIn("u", "map"), "1001", "Meera");
        assertNext(s, UserMap.class);
        assertEquals("u", storedType());
        assertEquals("Meera", db("userlist/" + uid() + "/Name"));
    }

    @Test
    public void signOutEndsTheSession() {
        google(signIn("u", "list"), "asha", "Asha");
        // The sign-out item of the list's drawer supplies SignOut's start intent.
        Intent start = drawer(R.id.signoutUserMenuItem);
        SignOut out = Robolectric.buildActivity(SignOut.class, start).setup().get();
        assertEquals("Are you sure you want to leave, Asha ?", ((TextView) out.findViewById(R.id.signOutNameText)).getText().toString());
        out.findViewById(R.id.signOut).performClick();
        // Lets sign-out callbacks run before the session and stored type are checked.
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Sign-out writes the literal "signed out" into the stored type rather than removing it.
        assertEquals("signed out", storedType());
        Intent next = shadowOf(out).getNextStartedActivity();
        assertEquals(UserMapList.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP must be set, so the list screen is brought back on top instead
        // of stacked above old screens.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aboutAndContactUsOpenTheDialer() {
        about a = Robolectric.buildActivity(about.class).setup().get();
        // Both the about button and the contact-us screen must start a dial intent with the same
        // number.
        a.findViewById(R.id.aboutusCallButton).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100000", dial.getDataString());

        // The dialer starts the dial intent during setup and finishes itself, without any tap.
        dialer d = Robolectric.buildActivity(dialer.class, drawer(R.id.contactUsMenuItem)).setup().get();
        dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100000", dial.getDataString());
        assertTrue(d.isFinishing());
    }

    // "from" prebook: a user goes on to Prebooking with the PG the caller gave.
    @Test
    public void prebookUserGoesOnToPrebookingWithThePg() {
        ArrayList<String> sharing = new ArrayList<>(Arrays.asList("2", "3"));
        Intent start = signIn("u", "prebook").putExtra("pgID", "pg7").putStringArrayListExtra("sharing", sharing)
                .putExtra("name", "Green Stay").putExtra("gender", "Girls").putExtra("adress", "MG Road");
        SignIn s = google(start, "asha", "Asha");
        // With "prebook", SignIn opens Prebooking rather than returning to a list or map.
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(Prebooking.class.getName(), next.getComponent().getClassName());
        assertEquals("pg7", next.getStringExtra("pgID"));
        assertEquals(sharing, next.getStringArrayListExtra("sharing"));
        assertEquals("Green Stay", next.getStringExtra("name"));
        assertEquals("Girls", next.getStringExtra("gender"));
        assertEquals("MG Road", next.getStringExtra("adress"));
    }

    // A cancelled chooser or Facebook login: error shown, spinner gone, nothing signed in or stored.
    @Test
    public void cancelledLoginsSignNobodyIn() {
        // A null id cancels the chooser.
        SignIn s = google(signIn("u", "list"), null, null);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // The dialog text adds a second line giving possible causes; the toast below carries only
        // the first line.
        assertEquals("Google sign in failed\nThis may be due to network error or you have previously logged in with facebook account.",
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Google sign in failed", ShadowToast.getTextOfLatestToast());
        // Reads the activity's progress dialog directly; it must be dismissed after the failure.
        assertFalse(s.progress.isShowing());
        assertNull(shadowOf(s).getNextStartedActivity());

        // The Facebook path is checked with an owner type, so neither kind of entry may appear
        // afterwards.
        s = facebook(signIn("o", "list"), null, null);
        assertFalse(s.progress.isShowing());
        assertNull(shadowOf(s).getNextStartedActivity());
        // After a failure SignIn stays open so the user can try again.
        assertFalse(s.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(storedType());
        assertNull(db("userlist"));
        assertNull(db("ownerlist"));
    }

    // An account that signs in again keeps the entry it was first stored with.
    @Test
    public void secondSignInKeepsTheFirstEntry() {
        google(signIn("u", "list"), "asha", "Asha");
        FirebaseAuth.getInstance().signOut();
        idle();
        // Same id, so Firebase signs in the same account, now with a changed display name.
        google(signIn("u", "list"), "asha", "Asha K");
        assertEquals("Asha K", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        // The profile name updates but the database entry keeps the name from the first sign-in,
        // so an existing entry is not overwritten.
        assertEquals("Asha", db("userlist/" + uid() + "/Name"));
    }
}
