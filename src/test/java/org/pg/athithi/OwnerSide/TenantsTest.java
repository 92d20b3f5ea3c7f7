/*
 * Robolectric tests, drawn with native graphics, for the owner's screens of one PG reached from
 * eachPGDashboard. Refresh copies the Firebase tenantlist into a local SQLite table,
 * RegisterTenant writes a tenant to both stores, tenantList shows, filters and deletes tenant
 * cards, and RentPaid marks a month paid. setUp wipes the database, sets the storage root property
 * to an app directory, signs in as an owner and names the PG. Screens are opened by clicking
 * dashboard buttons and building the started intent, so each screen gets the dashboard's extras.
 * Results are read back through value() for Firebase and local() for SQLite, after idle() has run
 * the main looper.
 */
package org.pg.athithi.OwnerSide;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.mutualmobile.cardstack.CardStackLayout;
import com.nguyenhoanglam.imagepicker.model.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pg.athithi.R;
import org.pg.athithi.databaseUtills.databaseHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The owner's tenant screens of one PG: refresh, register, list, rent paid; drawn as AppStart draws. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TenantsTest {

    /**
     * The PG key used in both stores. local() addresses the PG's table as Lq3Abx9.
     */
    static final String PG = "-Lq3Ab_x9";
    DatabaseReference pg;
    /**
     * Uploaded pictures are expected under this directory, as the registration test checks.
     */
    File storage;

    @Before
    public void setUp() throws Exception {
        FirebaseDatabase.getInstance().getReference("Staysafe").removeValue();
        FirebaseAuth.getInstance().signOut();
        idle();
        storage = RuntimeEnvironment.getApplication().getDir("bucket", Context.MODE_PRIVATE);
        // Sets the storage root property to this private directory before anything uploads.
        System.setProperty("firebase.storage.root", storage.getPath());
        // Signed in as an owner the way SignIn does: the account chooser's answer, then Firebase.
        Intent chosen = new Intent().putExtra(GoogleSignInApi.EXTRA_ID, "g-owner")
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Ravi Owner")
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, "ravi@example.com")
                .putExtra(GoogleSignInApi.EXTRA_PHOTO_URL, "https://example.com/ravi.png");
        String token = Auth.GoogleSignInApi.getSignInResultFromIntent(chosen).getSignInAccount().getIdToken();
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        // commit() stores the owner type synchronously before any screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("account_type", Context.MODE_PRIVATE)
                .edit().putString("type", "o").commit();
        pg = FirebaseDatabase.getInstance().getReference("Staysafe").child("pglist").child(PG);
        pg.child("name").setValue("Green Nest");
        // Applies the wipe, the sign-in and the PG name before each test starts.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tenant node as RegisterTenant writes it, with the months given paid (1) or not (0). */
    void seedTenant(String phone, String name, String sex, String room, Object... months) {
        // setValue on the whole map replaces the tenant node keyed by phone number.
        Map<String, Object> t = new HashMap<>();
        t.put("name", name);
        t.put("phNo", phone);
        t.put("address", name + " street");
        t.put("cost", "4500");
        t.put("roomNo", room);
        t.put("sex", sex);
        t.put("datejoined", "5-1-2024");
        t.put("sharingtype", "2");
        // months is read as name/value pairs, so ("JAN", 1, "FEB", 0) gives JAN=1 and FEB=0. An
        // odd count throws on the missing value.
        for (int i = 0; i < months.length; i += 2) t.put((String) months[i], months[i + 1]);
        pg.child("tenantlist").child(phone).setValue(t);
    }

    eachPGDashboard dashboard() {
        // The same four extras the dashboard receives, including "pgid", which the screens it
        // opens pass on.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), eachPGDashboard.class)
                .putExtra("name", "Green Nest").putExtra("address", "12 MG Road")
                .putExtra("phno", "9000000001").putExtra("pgid", PG);
        eachPGDashboard a = Robolectric.buildActivity(eachPGDashboard.class, i).setup().get();
        idle();
        return a;
    }

    /** The dashboard's refresh menu item, confirmed with YES or NO. */
    void refresh(boolean yes) {
        eachPGDashboard a = dashboard();
        // Each call opens a fresh dashboard, so its menu and dialog are the latest ones.
        shadowOf(a).clickMenuItem(R.id.ownerDashboardRefresh);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // YES is the positive button and NO the negative.
        d.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /** The screen a dashboard button opens, started with the intent the dashboard gave it. */
    <T extends Activity> T open(Class<T> cls, int button) {
        eachPGDashboard a = dashboard();
        a.findViewById(button).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // Checks which screen the button asked for, then builds that screen with exactly the
        // dashboard's intent.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, next).setup().get();
        idle();
        return screen;
    }

    static Cursor local(String sql) {
        // A new helper is opened for each query.
        return new databaseHelper(RuntimeEnvironment.getApplication(), PG).writableDb
                .rawQuery(sql.replaceAll("\\bT\\b", "Lq3Abx9"), null);
    }

    @Test
    public void refreshCopiesTenantsToLocalTable() {
        seedTenant("9811111111", "Asha", "Female", "101", "JAN", 1, "FEB", 0);
        seedTenant("9822222222", "Bharat", "Male", "102");
        refresh(false);
        // Answering NO must not create the local table.
        assertEquals(0, local("select * from sqlite_master where name='T'").getCount());

        refresh(true);
        // Columns are listed in seeding order, so index 8 is JAN and index 9 is FEB. Ordering by
        // phone puts Asha first.
        Cursor c = local("select PHNO,NAME,ADRESS,SEX,DATE0FJOIN,ROOMNO,SHARINGTYPE,COST,JAN,FEB from T order by PHNO");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        String[] asha = {"9811111111", "Asha", "Asha street", "Female", "5-1-2024", "101", "2", "4500", "1", "0"};
        for (int i = 0; i < asha.length; i++) assertEquals(asha[i], c.getString(i));
        c.moveToNext();
        assertEquals("Bharat", c.getString(1));
        // getInt reads 0 for both 0 and NULL, so this only checks that Bharat is not marked paid.
        assertEquals(0, c.getInt(8));

        // A second refresh starts from an empty table: a tenant gone from the database goes here too.
        pg.child("tenantlist").child("9822222222").removeValue();
        refresh(true);
        // Bharat is gone from Firebase, so a refresh that starts from an empty table leaves one
        // row.
        assertEquals(1, local("select * from T").getCount());
    }

    File png(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 40 by 30 picture written as PNG at full quality gives the picker a real image
            // file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Taps a picture button and answers the image picker with the given file. */
    void pick(RegisterTenant a, int button, File f) {
        a.findViewById(button).performClick();
        // The button's image-picker request is answered with RESULT_OK and a one-image
        // "selectedImages" list.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(f.getPath()));
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", images));
    }

    RegisterTenant fillForm(String phone, boolean gender) {
        // The form is reached through the dashboard's add-tenant button, so it carries the PG id.
        RegisterTenant a = open(RegisterTenant.class, R.id.pgOwnerDashboardAddTennants);
        ((EditText) a.findViewById(R.id.input_tennantName)).setText("Chitra");
        ((EditText) a.findViewById(R.id.input_tennantPhoneNumber)).setText(phone);
        ((EditText) a.findViewById(R.id.input_tennantPermanentAddress)).setText("7 Lake View");
        ((EditText) a.findViewById(R.id.input_tennantRoomNumber)).setText("204");
        ((EditText) a.findViewById(R.id.input_tennantCost)).setText("5200");
        // With gender false, no gender radio is chosen, which is the case the gender check
        // refuses.
        if (gender) a.findViewById(R.id.tennantFemale).performClick();
        ((Spinner) a.findViewById(R.id.input_tennantSharingType)).setSelection(1);
        a.findViewById(R.id.input_tennantDateOfJoinButton).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 2 is the third month. The stored string is day,
        // month and year without leading zeros.
        date.updateDate(2024, 2, 9);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return a;
    }

    @Test
    public void registerTenantWritesBothStoresAndLowersAvailability() throws Exception {
        // Availability 3 for sharing "2" should drop to 2 once a tenant is registered.
        pg.child("sharing").child("2").child("availability").setValue(3);
        pg.child("sharing").child("2").child("cost").setValue(5200);
        RegisterTenant a = fillForm("9833333333", true);
        pick(a, R.id.input_addTenantPic, png("face.png"));
        pick(a, R.id.input_tennantIDPic, png("id.png"));
        a.findViewById(R.id.input_tennantWelcome).performClick();
        idle();

        assertTrue(a.isFinishing());
        DatabaseReference t = pg.child("tenantlist").child("9833333333");
        // Firebase returns the number, and getValue converts it to Integer.
        assertEquals(2, (int) value(pg.child("sharing/2/availability"), Integer.class));
        assertEquals("Chitra", value(t.child("name"), String.class));
        assertEquals("Female", value(t.child("sex"), String.class));
        assertEquals("9-3-2024", value(t.child("datejoined"), String.class));
        assertEquals("2", value(t.child("sharingtype"), String.class));
        String photo = value(t.child("photo"), String.class);
        // The photo URL's path must name a real file under the storage directory from setUp.
        File uploaded = new File(android.net.Uri.parse(photo).getPath());
        assertTrue(uploaded.isFile() && uploaded.getPath().startsWith(storage.getPath()));
        // The first ID picture is stored under key "1" as a file URI.
        assertTrue(value(t.child("idpic/1"), String.class).startsWith("file:"));
        Cursor c = local("select NAME,ROOMNO,COST,SEX,PICURL from T where PHNO='9833333333'");
        assertTrue(c.moveToFirst());
        // The local row holds the same photo URL as Firebase, so both stores agree.
        assertEquals("Chitra|204|5200|Female|" + photo, c.getString(0) + "|" + c.getString(1) + "|"
                + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4));

        // The same phone again is refused: a toast, nothing rewritten, availability kept.
        RegisterTenant again = fillForm("9833333333", true);
        ((EditText) again.findViewById(R.id.input_tennantName)).setText("Other");
        again.findViewById(R.id.input_tennantWelcome).performClick();
        idle();
        // The toast text is matched exactly as written, spelling included.
        assertEquals("The tenant already exits.Please enter a different phone number.", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertEquals("Chitra", value(t.child("name"), String.class));
        assertEquals(2, (int) value(pg.child("sharing/2/availability"), Integer.class));
    }

    @Test
    public void registerTenantRefusesMissingGenderAndKeepsZeroAvailability() {
        // With availability at 0, registration must not push it below zero.
        pg.child("sharing").child("2").child("availability").setValue(0);
        RegisterTenant a = fillForm("9844444444", false);
        a.findViewById(R.id.input_tennantWelcome).performClick();
        idle();
        assertEquals("Please select gender of tenant", ShadowToast.getTextOfLatestToast());
        // The gender check runs before anything is written, so tenantlist stays absent.
        assertNull(value(pg.child("tenantlist"), Object.class));

        a.findViewById(R.id.tennantMale).performClick();
        a.findViewById(R.id.input_tennantWelcome).performClick();
        idle();
        // No availability left: it stays 0 and the tenant is still registered, with no pictures.
        assertTrue(a.isFinishing());
        // Availability stays at 0 and the tenant is still written.
        assertEquals(0, (int) value(pg.child("sharing/2/availability"), Integer.class));
        assertEquals("Male", value(pg.child("tenantlist/9844444444/sex"), String.class));
        // With no pictures picked, the local PICURL is NULL.
        assertEquals(1, local("select * from T where PHNO='9844444444' and PICURL is null").getCount());
    }

    @Test
    public void registerTenantClosesWhenPicturesFailToUpload() throws Exception {
        RegisterTenant a = fillForm("9866666666", true);
        pick(a, R.id.input_addTenantPic, png("face.png"));
        pick(a, R.id.input_tennantIDPic, png("id.png"));
        // The compressed copies are deleted before submitting, so neither picture can be read for
        // upload.
        new File(a.tenantProfileCompressedPath).delete();
        new File(a.tenantIdPicCompressedPath.get(0)).delete();
        a.findViewById(R.id.input_tennantWelcome).performClick();
        idle();
        assertEquals("A picture could not be uploaded", ShadowToast.getTextOfLatestToast());
        // On the upload failure the progress dialog is dismissed, and the screen still closes.
        assertFalse(a.progress.isShowing());
        assertTrue(a.isFinishing());
        // The tenant's text fields are saved even though the pictures failed.
        assertEquals("Chitra", value(pg.child("tenantlist/9866666666/name"), String.class));
        assertEquals(1, local("select * from T where PHNO='9866666666' and PICURL is null").getCount());
    }

    static <V> V value(DatabaseReference ref, final Class<V> type) {
        final Object[] out = new Object[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot s) {
                // getValue(type) converts the stored value, and gives null if the path is absent.
                out[0] = s.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        // out[0] stays null if the read is cancelled, and casting null is allowed.
        return type.cast(out[0]);
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    static View card(CardStackLayout stack, int i) {
        // Each stack child wraps one card view as its first child.
        return ((ViewGroup) stack.getChildAt(i)).getChildAt(0);
    }

    @Test
    public void tenantListShowsFiltersAndDeletes() {
        seedTenant("9811111111", "Asha", "Female", "101");
        seedTenant("9822222222", "Bharat", "Male", "102");
        // The names are picked so "SHA" matches Asha and Pasha but not Bharat.
        seedTenant("9855555555", "Pasha", "Male", "103");
        refresh(true);
        tenantList a = open(tenantList.class, R.id.pgOwnerDashboardViewAllTennants);
        CardStackLayout stack = a.findViewById(R.id.cardStackEachPGDashboard);
        assertEquals(3, stack.getChildCount());
        View first = card(stack, 0);
        // Laid out at the default screen size, the first card shows inside the window.
        int[] at = new int[2];
        first.getLocationInWindow(at);
        // The card must have a height and start above the bottom of the window, so it is actually
        // laid out and on screen.
        assertTrue(first.getHeight() > 0 && at[1] < a.getWindow().getDecorView().getHeight());
        assertEquals("Asha|9811111111|Female|101|Asha street|5-1-2024|4500",
                text(first, R.id.tenantDisplayName) + "|" + text(first, R.id.tenantDisplayPhone) + "|"
                        + text(first, R.id.tenantDisplaySex) + "|" + text(first, R.id.tenantDisplayRoom) + "|"
                        + text(first, R.id.tenantDisplayAddress) + "|" + text(first, R.id.tenantDisplayDateJoined) + "|"
                        + text(first, R.id.tenantDisplayCost));

        // The name filter is a case-insensitive part match.
        EditText search = a.findViewById(R.id.search_bar_text);
        search.requestFocus();
        // Upper-case "SHA" still matches the lower-case "sha" in both names, which leaves two
        // cards with Pasha second.
        search.setText("SHA");
        idle();
        assertEquals(2, stack.getChildCount());
        assertEquals("Pasha", text(card(stack, 1), R.id.tenantDisplayName));
        search.setText("");
        idle();
        assertEquals(3, stack.getChildCount());

        // Card 1 in the unfiltered list is Bharat. Confirming with the positive button deletes
        // him.
        card(stack, 1).findViewById(R.id.tenantDeleteButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, stack.getChildCount());
        assertEquals("Pasha", text(card(stack, 1), R.id.tenantDisplayName));
        // The delete reaches both stores, and the other tenants are kept.
        assertEquals(0, local("select * from T where PHNO='9822222222'").getCount());
        assertEquals(2, local("select * from T").getCount());
        assertNull(value(pg.child("tenantlist/9822222222"), Object.class));
        assertEquals("Asha", value(pg.child("tenantlist/9811111111/name"), String.class));
        // "A" would match Bharat too, so a count of 2 shows he is gone from the filter's data as
        // well.
        search.setText("A");
        idle();
        assertEquals(2, stack.getChildCount());
    }

    @Test
    public void everyCardHidesDeleteOfflineAndReplacedCardsStopWatching() {
        seedTenant("9811111111", "Asha", "Female", "101");
        seedTenant("9822222222", "Bharat", "Male", "102");
        seedTenant("9855555555", "Pasha", "Male", "103");
        refresh(true);
        tenantList a = open(tenantList.class, R.id.pgOwnerDashboardViewAllTennants);
        CardStackLayout stack = a.findViewById(R.id.cardStackEachPGDashboard);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Counts the connectivity receivers registered before the cards are rebuilt.
        int watching = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).size();
        EditText search = a.findViewById(R.id.search_bar_text);
        search.requestFocus();
        search.setText("SHA");
        idle();
        search.setText("");
        idle();
        // Filtering rebuilds the cards. An unchanged count means replaced cards unregister their
        // receivers.
        assertEquals(watching, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).size());

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Offline (null) must hide every card's delete button, and online must show it again.
        for (NetworkInfo state : new NetworkInfo[]{null, online}) {
            shadowOf(cm).setActiveNetworkInfo(state);
            a.sendBroadcast(change);
            idle();
            for (int i = 0; i < 3; i++) {
                assertEquals(state == null ? View.GONE : View.VISIBLE,
                        card(stack, i).findViewById(R.id.tenantDeleteButton).getVisibility());
            }
        }
    }

    @Test
    public void rentPaidReloadsLeaveNoCursorOpen() {
        // StrictMode reports may come from another thread, hence a synchronized list.
        final List<String> leaks = java.util.Collections.synchronizedList(new ArrayList<String>());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                .penaltyListener(Runnable::run, v -> leaks.add(v.getMessage())).build());
        seedTenant("9811111111", "Asha", "Female", "101");
        refresh(true);
        RentPaid a = open(RentPaid.class, R.id.OwnerDashboardRentPaid);
        // Switching to Paid and back to All reloads the list twice.
        a.findViewById(R.id.rentRadioPaid).performClick();
        a.findViewById(R.id.rentRadioAll).performClick();
        for (int i = 0; i < 5; i++) {
            // Leaked cursors are reported when they are finalized, so collection and finalization
            // are forced several times.
            System.gc();
            System.runFinalization();
        }
        // Restores the lax policy before asserting, so a failure does not leave detection on.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        // Only leaks from RentPaid's tenant query, which begins with this text, fail the test.
        assertFalse(leaks.toString(), leaks.toString().contains("select PHNO,NAME,"));
    }

    @Test
    public void rentPaidTickWritesBothStoresAndPaidFilterShowsIt() {
        seedTenant("9811111111", "Asha", "Female", "101");
        seedTenant("9822222222", "Bharat", "Male", "102");
        refresh(true);
        RentPaid a = open(RentPaid.class, R.id.OwnerDashboardRentPaid);
        RecyclerView list = a.findViewById(R.id.rentPaidRecycler);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is Bharat, who has no months set, so his box starts unticked.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Bharat", text(row, R.id.rentPaidEachName));
        CheckBox box = row.findViewById(R.id.rentPaidEachCheck);
        assertFalse(box.isChecked());
        box.performClick();
        idle();

        // The tick writes JAN=1 to Firebase and to the local row.
        assertEquals(1, (int) value(pg.child("tenantlist/9822222222/JAN"), Integer.class));
        Cursor c = local("select JAN from T where PHNO='9822222222'");
        c.moveToFirst();
        assertEquals(1, c.getInt(0));

        a.findViewById(R.id.rentRadioPaid).performClick();
        idle();
        // The Paid filter keeps only Bharat, ticked. Unpaid then keeps only Asha.
        assertEquals(1, list.getAdapter().getItemCount());
        row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bharat", text(row, R.id.rentPaidEachName));
        assertTrue(((CheckBox) row.findViewById(R.id.rentPaidEachCheck)).isChecked());
        a.findViewById(R.id.rentRadioUnpaid).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Asha", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.rentPaidEachName));
    }

    @Test
    public void refusedRefreshClosesTheSpinnerAndSaysSo() {
        seedTenant("9811111111", "Asha", "Female", "101");
        // Refuses reads on the PG's tenantlist only. allowAll() in finally keeps the refusal from
        // reaching later tests.
        DatabaseRules.refuseReads("Staysafe/pglist/" + PG + "/tenantlist");
        try {
            refresh(true);
        } finally {
            DatabaseRules.allowAll();
        }
        // The latest dialog, shown after YES, must be dismissed once the read is refused.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
    }
}
