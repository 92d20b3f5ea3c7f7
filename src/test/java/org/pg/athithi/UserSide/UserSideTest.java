/*
 * Tests the user's side of a PG: DisplayPgDetails, the full-screen photo pager
 * bannerSliderFullView, and the Prebooking form. It also provides static helpers (db, idle, read,
 * text, texts, photo, seedPg, signIn) that UserDashboardTest imports. Before each test, clear
 * empties the whole Staysafe tree, signs out and grants fine location. A typical test seeds a PG
 * with seedPg and signs in with signIn. It then opens the details with details(), taps prebook
 * through prebookIntent, builds the form with form(), and submits it with fill(). Finally read
 * checks what was written under pglist and userlist.
 */
package org.pg.athithi.UserSide;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pg.athithi.MapsSplash.UserMapList;
import org.pg.athithi.R;
import org.pg.athithi.SignIn;
import org.pg.athithi.signinEntryInFirebase;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's side: a PG's details and photos, and prebooking it (the dashboard: UserDashboardTest). */
@RunWith(RobolectricTestRunner.class)
public class UserSideTest {
    private static final String PG = "Green Nest_owner1";
    /**
     * Never seeded as a PG; it only appears as a key under a user's prebooking in
     * afterADeclinedPrebookingANewOneReplacesIt.
     */
    private static final String OTHER = "Blue Stay_owner2";

    @Before
    public void clear() {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseAuth.getInstance().signOut();
        // Clears the whole tree, unlike UserDashboardTest.
        db().removeValue();
        idle();
        // Granted for every test; detailsLoadWithoutLocationPermission denies it again in its own
        // body.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void detailsShowThePgAndAnOwnerCannotPrebook() {
        seedPg(PG, "Green Nest", "m", 5000);
        // Signed in as an owner ("o"), which must hide the prebook button.
        signIn("o", "1001");
        Activity a = details(PG);
        // Gender "m" is shown in capitals as "MALE" on this screen.
        assertEquals("MALE", text(a, R.id.pgDisplayDetailsAddressCardGenderIndicator));
        assertEquals("12 Main St,Town\n560001", text(a, R.id.pgDisplayDetailsAddressCardAddress));
        assertEquals(View.VISIBLE, a.findViewById(R.id.advance).getVisibility());
        assertEquals("Advance:\u20b95000", text(a, R.id.advance));
        List<String> sharing = texts(a.findViewById(R.id.sharingHorizontalRecyclerView));
        // texts() flattens the sharing list in view order. Sharing 1 gives cost 6000 and 2 free
        // beds, then sharing 2 gives 4500 and 0 free, all as seedPg writes them.
        assertEquals(Arrays.asList("\u20b96000", "Beds free", "2", "\u20b94500", "Beds free", "0"), sharing);
        // Only facilities stored as 1 are listed, so GYM (0) is left out.
        assertEquals(Arrays.asList("HOTWATER", "WIFI"), texts(a.findViewById(R.id.facilitiesHorizontalRecyclerView)));
        assertEquals(View.GONE, a.findViewById(R.id.preBookButton).getVisibility());

        // The map frames the PG and the user; a tap on it asks a maps app for directions.
        View map = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.displayPGDetailsMap).getView();
        ArrayList<View> markers = new ArrayList<>();
        map.findViewsWithText(markers, "PG Location", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        map.findViewsWithText(markers, "Your location", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Both markers are found through their content descriptions.
        assertEquals(2, markers.size());
        map.performClick();
        // The lat and long extras given by details() (12.91, 77.56) appear in the link with six
        // decimals.
        assertEquals("http://maps.google.com/maps?daddr=12.910000,77.560000 (PG Location)", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void tappingAPhotoPagesThePgsPhotos() {
        seedPg(PG, "Green Nest", "m", 5000);
        Activity a = details(PG);
        // The slider's first child is the ViewPager holding the photos.
        ViewPager slider = (ViewPager) ((ViewGroup) a.findViewById(R.id.pgPicsSlider)).getChildAt(0);
        slider.getChildAt(0).performClick();
        // The full view is built from the intent the photo tap started.
        Activity full = Robolectric.buildActivity(bannerSliderFullView.class, shadowOf(a).getNextStartedActivity()).setup().get();
        idle();
        ViewPager pager = (ViewPager) full.findViewById(R.id.photoSliderFullView);
        // One page for each of the two photos seedPg writes.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        idle();
        assertEquals(1, pager.getCurrentItem());
        // After moving to page 1, both pages are still attached as children.
        assertEquals(2, pager.getChildCount());
    }

    @Test
    public void prebookingIsWrittenOnBothSidesOnceAndNeedsTenDigits() {
        seedPg(PG, "Green Nest", "m", 5000);
        // Adds a sharing 3 with one free bed. Sharings 1 and 3 then have beds and sharing 2 has
        // none, so the spinner offers two entries.
        db().child("pglist/" + PG + "/sharing/3/cost").setValue(3500);
        db().child("pglist/" + PG + "/sharing/3/availability").setValue(1);
        String uid = signIn("u", "1001");
        Intent toForm = prebookIntent(details(PG));
        Prebooking form = form(toForm);
        Spinner sharing = (Spinner) form.findViewById(R.id.prebookPGSharingType);
        assertEquals(2, sharing.getAdapter().getCount());
        // Index 1 picks sharing "3", which the stored "sharing" value confirms below.
        sharing.setSelection(1);

        // Nine digits are refused and nothing is written.
        fill(form, "987654321");
        assertEquals("Please enter 10 digit phone number", ((EditText) form.findViewById(R.id.prebookPhoneNumber)).getError().toString());
        assertEquals("Please enter 10 digit phone number", ShadowToast.getTextOfLatestToast());
        assertNull(read("pglist/" + PG + "/prebooking"));

        fill(form, "9876543210");
        assertEquals("Your Pre-booking is successful.", ShadowToast.getTextOfLatestToast());
        assertEquals(UserMapList.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());
        Map<?, ?> booked = (Map<?, ?>) read("pglist/" + PG + "/prebooking/" + uid);
        // The database returns whole numbers as Long, so the expected values are 0L and 1L.
        assertEquals(0L, booked.get("notified"));
        // fill() picks a date five days ahead, which is stored as dd-MM-yyyy.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(inDays(5).getTime()), booked.get("arrivingdate"));
        assertEquals("3", booked.get("sharing"));
        assertEquals("9876543210", booked.get("phno"));
        // Name and email come from the account signIn() used.
        assertEquals("asha@example.com", booked.get("mailid"));
        assertEquals("Asha", booked.get("name"));
        // The user's side records the same prebooking with value 0, the pending state.
        assertEquals(0L, read("userlist/" + uid + "/prebooking/" + PG));
        // seedPg starts totalcount at 0, so one prebooking makes it 1.
        assertEquals(1L, read("pglist/" + PG + "/totalcount"));

        // The same start intent opens a second form for a user who already holds a pending
        // prebooking.
        Prebooking again = form(toForm);
        fill(again, "9123456780");
        assertEquals("You have already pre-booked a pg.", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
        // The second form finishes without opening any screen and leaves the first booking and the
        // count unchanged.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals("9876543210", read("pglist/" + PG + "/prebooking/" + uid + "/phno"));
        assertEquals(1L, read("pglist/" + PG + "/totalcount"));
    }

    @Test
    public void aDoubleTapPrebooksAndCountsOnce() {
        seedPg(PG, "Green Nest", "m", 5000);
        String uid = signIn("u", "1001");
        Prebooking form = form(prebookIntent(details(PG)));
        // Nine digits are rejected but a date gets picked, so the two taps below only need the
        // phone fixed.
        fill(form, "98765");
        ((EditText) form.findViewById(R.id.prebookPhoneNumber)).setText("9876543210");
        form.findViewById(R.id.prebookNow).performClick();
        // Two quick taps must still write one prebooking and add one to the count.
        form.findViewById(R.id.prebookNow).performClick();
        idle();
        assertEquals("9876543210", read("pglist/" + PG + "/prebooking/" + uid + "/phno"));
        assertEquals(1L, read("pglist/" + PG + "/totalcount"));
    }

    @Test
    public void formRefusesAnEmptyOrLongPhoneAndAMissingDate() {
        seedPg(PG, "Green Nest", "m", 5000);
        String uid = signIn("u", "1001");
        Prebooking form = form(prebookIntent(details(PG)));
        EditText phone = (EditText) form.findViewById(R.id.prebookPhoneNumber);
        View prebook = form.findViewById(R.id.prebookNow);
        // An empty phone gets its own error text before any length check.
        prebook.performClick();
        assertEquals("Mobile phone number required", phone.getError().toString());
        // Eleven digits are refused just like nine.
        phone.setText("98765432101");
        prebook.performClick();
        assertEquals("Please enter 10 digit phone number", phone.getError().toString());
        assertEquals("Please enter 10 digit phone number", ShadowToast.getTextOfLatestToast());
        phone.setText("9876543210");
        prebook.performClick();
        idle();
        // A valid phone clears the error; the missing date is then reported by toast only.
        assertNull(phone.getError());
        assertEquals("Please select the arriving date", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertNull(read("pglist/" + PG + "/prebooking"));
        assertNull(read("userlist/" + uid + "/prebooking"));
    }

    @Test
    public void afterADeclinedPrebookingANewOneReplacesIt() {
        seedPg(PG, "Green Nest", "m", 5000);
        String uid = signIn("u", "1001");
        // A declined (1) prebooking on another PG does not block a new one.
        db().child("userlist/" + uid + "/prebooking/" + OTHER).setValue(1);
        Prebooking form = form(prebookIntent(details(PG)));
        fill(form, "9876543210");
        assertEquals("Your Pre-booking is successful.", ShadowToast.getTextOfLatestToast());
        Map<?, ?> mine = (Map<?, ?>) read("userlist/" + uid + "/prebooking");
        // The new prebooking replaces the old one instead of being added beside it.
        assertEquals(1, mine.size());
        assertEquals(0L, mine.get(PG));
        assertEquals("9876543210", read("pglist/" + PG + "/prebooking/" + uid + "/phno"));
    }

    @Test
    public void detailsLoadWithoutLocationPermission() {
        // The details screen must still load its data without location permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        seedPg(PG, "Green Nest", "m", 5000);
        signIn("u", "1001");
        Activity a = details(PG);
        assertEquals("12 Main St,Town\n560001", text(a, R.id.pgDisplayDetailsAddressCardAddress));
        assertEquals("Green Nest", ((AppCompatActivity) a).getSupportActionBar().getTitle());
        // A signed-in user ("u") sees the prebook button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.preBookButton).getVisibility());
    }

    @Test
    public void aPgWithNoFreeBedCannotBePrebooked() {
        seedPg(PG, "Green Nest", "m", 5000);
        // With sharing 1 set to 0 and sharing 2 seeded at 0, no sharing has a free bed.
        db().child("pglist/" + PG + "/sharing/1/availability").setValue(0);
        signIn("u", "1001");
        Activity a = details(PG);
        a.findViewById(R.id.preBookButton).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("No bed is free in this PG.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSignedOutVisitorIsSentToSignInWithTheAvailableSharings() {
        // Nobody is signed in here; the advance is 0.
        seedPg(PG, "Green Nest", "f", 0);
        Activity a = details(PG);
        assertEquals("FEMALE", text(a, R.id.pgDisplayDetailsAddressCardGenderIndicator));
        // An advance of 0 hides the advance line.
        assertEquals(View.GONE, a.findViewById(R.id.advance).getVisibility());
        a.findViewById(R.id.preBookButton).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SignIn.class.getName(), next.getComponent().getClassName());
        assertEquals("prebook", next.getStringExtra("from"));
        assertEquals("u", next.getStringExtra("type"));
        assertEquals(PG, next.getStringExtra("pgID"));
        // Only sharing "1" has free beds, so it is the only one forwarded.
        assertEquals(Arrays.asList("1"), next.getStringArrayListExtra("sharing"));
        assertEquals("f", next.getStringExtra("gender"));
        // The address is forwarded already converted to its display form.
        assertEquals("12 Main St,Town\n560001", next.getStringExtra("adress"));
    }

    // --- helpers ---

    static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference("Staysafe");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Calendar inDays(int days) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over into the next month or year as needed.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    static Object read(String path) {
        // One-element array because the anonymous listener can only write to an effectively final
        // local. The value stays null if onCancelled runs instead.
        final Object[] value = new Object[1];
        db().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static List<String> texts(View v) {
        // Depth-first walk that keeps text views in child order and ignores any other view.
        List<String> out = new ArrayList<>();
        if (v instanceof TextView)
            out.add(((TextView) v).getText().toString());
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static String photo(String name) {
        // Writes a 4x4 PNG into the cache directory under the given name, replacing any earlier
        // file, and returns its file URI. IO failures are rethrown unchecked.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return Uri.fromFile(file).toString();
    }

    /** A PG in the shape PGDetailsTwo writes; sharing "2" has no bed free. */
    static void seedPg(String id, String name, String gender, int advance) {
        DatabaseReference pg = db().child("pglist").child(id);
        pg.child("name").setValue(name);
        // Street, town and postcode are separated by '$' and '@'; the screens show these as a
        // comma and a line break.
        pg.child("address").setValue("12 Main St$Town@560001");
        pg.child("gender").setValue(gender);
        pg.child("advance").setValue(advance);
        pg.child("phno1").setValue("9988776655");
        // Starts at 0 so a prebooking can be checked as raising it to 1.
        pg.child("totalcount").setValue(0);
        pg.child("displaypic").setValue(photo("dp.png"));
        // Facilities stored as 1 are listed; GYM at 0 is not.
        pg.child("facilities/WIFI").setValue(1);
        pg.child("facilities/GYM").setValue(0);
        pg.child("facilities/HOTWATER").setValue(1);
        pg.child("sharing/1/cost").setValue(6000);
        pg.child("sharing/1/availability").setValue(2);
        pg.child("sharing/2/cost").setValue(4500);
        pg.child("sharing/2/availability").setValue(0);
        pg.child("photos/1").setValue(photo("p1.png"));
        pg.child("photos/2").setValue(photo("p2.png"));
    }

    /** Signs in as SignIn does: the chooser's answer, its Google token to Firebase, the account type, the user entry. */
    static String signIn(String type, String account) {
        Application app = RuntimeEnvironment.getApplication();
        Intent chosen = new Intent().putExtra(GoogleSignInApi.EXTRA_ID, account)
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, "asha@example.com")
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Asha")
                .putExtra(GoogleSignInApi.EXTRA_PHOTO_URL, photo("me.png"));
        // Turns the chooser answer into an account and takes its Google id token, as SignIn does
        // with a real answer.
        String token = Auth.GoogleSignInApi.getSignInResultFromIntent(chosen).getSignInAccount().getIdToken();
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        // The Firebase sign-in finishes on the looper, so the current user is only set after this
        // idle.
        idle();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String uid = user.getUid();
        // commit() writes synchronously, so any screen built afterwards already reads the type.
        app.getSharedPreferences("account_type", Context.MODE_PRIVATE).edit().putString("type", type).commit();
        // getPhotoUrl() is non-null because a photo URL was put in the answer above. The
        // completion callback is ignored.
        new signinEntryInFirebase().addEntry(app, null, type, uid, user.getEmail(), user.getDisplayName(), user.getPhotoUrl().toString(), oldOrNew -> { });
        idle();
        return uid;
    }

    private static Activity details(String pgId) {
        // The lat and long extras are the coordinates that reappear in the directions link.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DisplayPgDetails.class).putExtra("pgID", pgId).putExtra("lat", 12.91).putExtra("long", 77.56);
        Activity a = Robolectric.buildActivity(DisplayPgDetails.class, i).setup().get();
        idle();
        return a;
    }

    private static Intent prebookIntent(Activity details) {
        // Fails at once if the tap opened anything other than Prebooking, for example a toast with
        // no screen.
        details.findViewById(R.id.preBookButton).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(Prebooking.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Prebooking form(Intent i) {
        Prebooking form = Robolectric.buildActivity(Prebooking.class, i).setup().get();
        idle();
        return form;
    }

    /** Types the phone, picks an arriving date five days ahead and taps prebook. */
    private static void fill(Prebooking form, String phone) {
        ((EditText) form.findViewById(R.id.prebookPhoneNumber)).setText(phone);
        form.findViewById(R.id.prebookDate).performClick();
        // The latest dialog is the date picker that the tap above opened.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = inDays(5);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The positive button sets the picked date on the form.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        form.findViewById(R.id.prebookNow).performClick();
        // Lets the form's database reads and writes finish before the caller checks toasts or
        // data.
        idle();
    }
}
