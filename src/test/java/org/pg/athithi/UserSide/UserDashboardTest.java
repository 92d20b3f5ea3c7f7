/*
 * Tests UserDashboard against database state that each test writes by hand under userlist/<uid>
 * and pglist, using the static helpers of UserSideTest. fresh signs in a given account, then
 * deletes that account's prebooking and current nodes and the PGs it names. Each test then seeds
 * its PGs and bookings, builds the dashboard and idles, so the listeners have filled the cards
 * before assertions. The tests cover the two cards and their radios, clearing a declined
 * prebooking, closing when the network drops, and a destroyed dashboard no longer reacting to
 * database changes.
 */
package org.pg.athithi.UserSide;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pg.athithi.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.pg.athithi.UserSide.UserSideTest.db;
import static org.pg.athithi.UserSide.UserSideTest.idle;
import static org.pg.athithi.UserSide.UserSideTest.read;
import static org.pg.athithi.UserSide.UserSideTest.seedPg;
import static org.pg.athithi.UserSide.UserSideTest.signIn;
import static org.pg.athithi.UserSide.UserSideTest.text;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's dashboard. Its PG listeners stay registered until it is destroyed, so a dashboard of
 * an earlier test would crash on its PG being removed: each test here uses its own account and
 * PGs, and clears only those.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDashboardTest {

    @Before
    public void clear() {
        // Unlike UserSideTest.clear, the database is left in place, because removing data watched
        // by an earlier dashboard would reach its listeners.
        FirebaseAuth.getInstance().signOut();
        idle();
    }

    private static String fresh(String account, String... pgs) {
        // The account string becomes the Google id, so each test gets its own uid. signIn also
        // writes the user's entry before the stale nodes below are removed.
        String uid = signIn("u", account);
        for (String pg : pgs)
            db().child("pglist").child(pg).removeValue();
        db().child("userlist").child(uid).child("prebooking").removeValue();
        db().child("userlist").child(uid).child("current").removeValue();
        // Applies the removals before the caller seeds new data.
        idle();
        return uid;
    }

    private static Activity dashboard() {
        // setup() runs create, start and resume; the idle below delivers the listeners' first
        // values.
        Activity a = Robolectric.buildActivity(UserDashboard.class).setup().get();
        idle();
        return a;
    }

    @Test
    public void showsCurrentAndPrebookedPgAndClearsTheDeclinedPrebooking() {
        // The "_a" suffix keeps these PG ids apart from those of the other tests in this class.
        String uid = fresh("2001", "Green Nest_a", "Blue Stay_a");
        seedPg("Green Nest_a", "Green Nest", "m", 5000);
        seedPg("Blue Stay_a", "Blue Stay", "f", 0);
        db().child("userlist/" + uid + "/current").setValue("Green Nest_a");
        // A prebooking value of 1 shows the status line and the clear button;
        // pendingPrebookingHasNoClearAndNothingBookedHidesBothCards shows that 0 hides both.
        db().child("userlist/" + uid + "/prebooking/Blue Stay_a").setValue(1);
        Activity a = dashboard();
        assertEquals(View.VISIBLE, a.findViewById(R.id.userDashboardPrebookingCard).getVisibility());
        assertEquals("Blue Stay", text(a, R.id.userDashboardPrebookingPGName));
        // Gender "f" from seedPg is shown as "Female", and "m" as "Male".
        assertEquals("Female", text(a, R.id.userDashboardPrebookingPGType));
        assertEquals(View.VISIBLE, a.findViewById(R.id.userDashboardPrebookingPGStatus).getVisibility());
        // The current card is reached by switching the radio from booking to current.
        a.findViewById(R.id.userDashboardCurrentRadio).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.userDashboardCurrentCard).getVisibility());
        assertEquals("Green Nest", text(a, R.id.userDashboardCurrentPGName));
        // seedPg stores "12 Main St$Town@560001"; the '$' is shown as a comma and the '@' as a
        // line break.
        assertEquals("12 Main St,Town\n560001", text(a, R.id.userDashboardCurrentPGAddress));
        assertEquals("9988776655", text(a, R.id.userDashboardCurrentPGPhone));

        // Clearing removes only the prebooking node; current must survive.
        a.findViewById(R.id.userDashboardPrebookingClear).performClick();
        idle();
        assertNull(read("userlist/" + uid + "/prebooking"));
        assertEquals("Green Nest_a", read("userlist/" + uid + "/current"));
        // With no prebooking left the booking radio is disabled and the current card remains
        // shown.
        assertFalse(a.findViewById(R.id.userDashboardBookingRadio).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.userDashboardCurrentCard).getVisibility());
    }

    @Test
    public void lostConnectionClosesTheDashboard() {
        fresh("2002");
        Activity a = dashboard();
        assertFalse(a.isFinishing());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a disconnected Wi-Fi one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Advances the looper's clock by 60 seconds, running any delayed checks; the dashboard
        // must have finished by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(a.isFinishing());
    }

    @Test
    public void pendingPrebookingHasNoClearAndNothingBookedHidesBothCards() {
        String uid = fresh("2003", "Blue Stay_c");
        seedPg("Blue Stay_c", "Blue Stay", "m", 0);
        // Value 0 is the pending state: card shown, with no status and no clear button.
        db().child("userlist/" + uid + "/prebooking/Blue Stay_c").setValue(0);
        Activity a = dashboard();
        assertEquals(View.VISIBLE, a.findViewById(R.id.userDashboardPrebookingCard).getVisibility());
        assertEquals("Male", text(a, R.id.userDashboardPrebookingPGType));
        assertEquals(View.GONE, a.findViewById(R.id.userDashboardPrebookingPGStatus).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.userDashboardPrebookingClear).getVisibility());
        // There is no current PG, so its radio cannot be picked.
        assertFalse(a.findViewById(R.id.userDashboardCurrentRadio).isEnabled());

        // Removing the prebooking while the dashboard is open must hide the card through its
        // listener.
        db().child("userlist/" + uid + "/prebooking").removeValue();
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.userDashboardPrebookingCard).getVisibility());
        // With neither a prebooking nor a current PG, both cards are hidden.
        assertEquals(View.GONE, a.findViewById(R.id.userDashboardCurrentCard).getVisibility());
        assertFalse(a.findViewById(R.id.userDashboardBookingRadio).isEnabled());
    }

    @Test
    public void aClosedDashboardStopsFollowingTheUser() {
        String uid = fresh("2004", "Blue Stay_d");
        seedPg("Blue Stay_d", "Blue Stay", "m", 0);
        // The controller is kept so the lifecycle can be driven to destroy below.
        ActivityController<UserDashboard> c = Robolectric.buildActivity(UserDashboard.class).setup();
        idle();
        Activity a = c.get();
        ((NavigationView) a.findViewById(R.id.navigationViewUserDashboard)).getMenu().performIdentifierAction(R.id.listUserMenuItem, 0);
        assertTrue(a.isFinishing());
        // Runs the remaining lifecycle steps through onDestroy.
        c.pause().stop().destroy();
        // Written after destruction, so a live listener would fill in the prebooking card.
        db().child("userlist/" + uid + "/prebooking/Blue Stay_d").setValue(0);
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.userDashboardPrebookingCard).getVisibility());
        // The name view is still empty, showing that no listener delivered the new prebooking.
        assertEquals("", text(a, R.id.userDashboardPrebookingPGName));
    }
}
