/*
 * Exercises the owner-side PG screens under Robolectric against local Firebase doubles: the
 * dashboard list, the add flow through PGDetailsOne, FacilitiesCheck and PGDetailsTwo, the
 * addPGLocation map picker, and editing an existing PG. The @Before method empties the "Staysafe"
 * tree, signs an owner in and registers it, so each test starts from the same single owner and no
 * PGs. Helpers move between screens by taking the intent the previous activity started and
 * launching the named class with it. They also answer image and location requests with made-up
 * results and read stored values back through single-value listeners. click, start, pick and
 * seedPg end with idle(), which runs pending main-looper work so database and auth callbacks land
 * before the assertions.
 */
package org.pg.athithi.OwnerSide;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.DatabaseRules;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.nguyenhoanglam.imagepicker.model.Image;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.pg.athithi.GeocoderAnswers;
import org.pg.athithi.R;
import org.pg.athithi.signinEntryInFirebase;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Owner's PGs: the dashboard list, adding a PG across its four screens, its location, editing it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderAnswers.class)
public class OwnerPgTest {

    /**
     * Facility keys in the order of the 23-entry boolean array FacilitiesCheck sends, so index i
     * of facilitiesCheckList matches FACILITIES[i]; for example the parking box sets index 4 and
     * South food index 22, as the facilities test checks. seedPg uses the same names as keys of
     * the stored facilities map.
     */
    static final String[] FACILITIES = {"WIFI", "CC CAMERA", "HOTWATER", "TELEVISION", "PARKING", "WASHING MACHINE",
            "CUPBOARD", "FURNISHED ROOMS", "ATTACHED BATHROOM", "3-TIME FOOD", "DINING HALL", "REFRIGERATOR", "POWER BACKUP",
            "ELEVATOR", "GYM", "MICROWAVE OVEN", "ROOM SERVICE", "WATER FILTER", "KITCHEN", "LUNCH BOX", "TEA & SNACKS",
            "NORTH FOOD", "SOUTH FOOD"};

    /**
     * A fresh folder for each test; its path goes to storage through the firebase.storage.root
     * property, so uploaded pictures land under it and can be checked as plain files.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    Application app;
    /**
     * The "Staysafe" node; every path given to read() and seedPg is relative to it.
     */
    DatabaseReference root;
    /**
     * Firebase uid of the signed-in owner; PG ids are built as name + "_" + uid, and the owner's
     * list lives under ownerlist/uid.
     */
    String uid;

    /**
     * The resets come before sign-in so that nothing from an earlier test leaks into this one:
     * database content, the signed-in user and queued geocoder answers.
     */
    @Before
    public void signInOwner() {
        app = RuntimeEnvironment.getApplication();
        root = FirebaseDatabase.getInstance().getReference("Staysafe");
        // Wipes the whole tree; checks such as read("pglist") returning null depend on it.
        root.removeValue();
        FirebaseAuth.getInstance().signOut();
        GeocoderAnswers.addresses.clear();
        // Set before any screen uploads, so every upload in the test is written under the
        // temporary folder.
        System.setProperty("firebase.storage.root", storage.getRoot().getPath());
        // Lets the removal and the sign-out settle before the new sign-in starts.
        idle();
        // The account chooser's answer, read as SignIn reads it, then Firebase sign-in with its token.
        Intent chosen = new Intent().putExtra(GoogleSignInApi.EXTRA_ID, "acct-7")
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, "ravi@mail.example")
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Ravi")
                .putExtra(GoogleSignInApi.EXTRA_PHOTO_URL, "https://photos.example/ravi.png");
        String token = Auth.GoogleSignInApi.getSignInResultFromIntent(chosen).getSignInAccount().getIdToken();
        // Only the id token is passed; the second credential argument, the access token, is null.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        // Sign-in completes asynchronously; without this idle, getCurrentUser() on the next line
        // could still return null.
        idle();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        uid = user.getUid();
        // Stores the account type as "o"; the same letter goes to addEntry below, so the
        // preference and the database entry agree.
        app.getSharedPreferences("account_type", Context.MODE_PRIVATE).edit().putString("type", "o").commit();
        // Registers the owner in the database; the callback ignores whether the account was old or
        // new, and the idle after it lets the write finish before the test body runs.
        new signinEntryInFirebase().addEntry(app, null, "o", uid, user.getEmail(), user.getDisplayName(), user.getPhotoUrl().toString(), oldOrNew -> { });
        idle();
    }

    // ---- helpers ----

    static void idle() {
        // Advances the main looper by 200 ms of simulated time, running posted work and
        // main-thread callbacks that fall due. The offline test needs longer and advances the
        // looper by one second directly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** How many "No internet connection" notices the screen shows. */
    static int notices(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        // Searches from the decor view, so any view in the window whose text matches is counted;
        // the offline test expects exactly 1, which a doubled notice would fail.
        activity.getWindow().getDecorView().findViewsWithText(found, "No internet connection", View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }

    /**
     * setup() takes the activity through create, start, resume and visible; the idle afterwards
     * lets its first database reads be answered before the caller looks at the screen.
     */
    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so the class check and the launch
     * both use this single intent, and the new screen receives the extras exactly as the previous
     * one sent them.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /**
     * Clicks, then idles, so validation, toasts and any database work started by the handler have
     * run before the caller checks them.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Sets the text without idling; the screen only validates it on the next click.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Answers the started image pick with PNG files written into the cache folder. */
    void pick(Activity a, String... names) throws Exception {
        // Takes the pending startActivityForResult request and fails unless it is an
        // ACTION_GET_CONTENT image pick.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        ArrayList<Image> images = new ArrayList<>();
        for (String name : names) {
            File file = new File(app.getCacheDir(), name);
            // Each picked file is a real 40 x 30 PNG in one solid colour, so the screens' decoding
            // and compression get valid image data.
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff3366cc);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images.add(new Image(file.getPath()));
        }
        // Images come back as a parcelable list under "selectedImages" with RESULT_OK; names
        // reused in later calls overwrite the same cache files.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", images));
        idle();
    }

    Object read(String path) {
        // A one-slot array, because the anonymous listener can only capture effectively final
        // locals.
        final Object[] value = new Object[1];
        root.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Whole numbers come back as Long, text as String and child nodes as Map, which is
                // why the tests compare against 5500L and cast to Map.
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener fires during this idle; if it has not fired, null is returned, the same
        // value as a missing path.
        idle();
        return value[0];
    }

    /** A PG in the shape PGDetailsTwo writes, listed under the owner's pglist at key n. */
    void seedPg(String id, int n, String name, String phone) {
        Map<String, Object> pg = new HashMap<>();
        pg.put("name", name);
        // The address uses '$' and '@' as separators; the dashboard test expects each '$' to show
        // as a comma and each '@' as a line break.
        pg.put("address", "12$Main St@Koramangala$4th Block@Bangalore-560034@Landmark: ");
        pg.put("gender", "m");
        pg.put("phno1", phone);
        pg.put("phno2", "");
        pg.put("lodging", 0);
        pg.put("advance", 500);
        pg.put("rating", "0");
        pg.put("approved", 0);
        Map<String, Object> facilities = new HashMap<>();
        for (int i = 0; i < FACILITIES.length; i++) {
            // WIFI, CC CAMERA and HOTWATER get 1 and the rest get 0: three facilities, the minimum
            // FacilitiesCheck accepts.
            facilities.put(FACILITIES[i], i < 3 ? 1 : 0);
        }
        pg.put("facilities", facilities);
        Map<String, Object> one = new HashMap<>();
        one.put("cost", 6000);
        one.put("availability", 2);
        Map<String, Object> sharing = new HashMap<>();
        // Sharing key "1" is what PGDetailsTwo shows in card 0; the edit test reads its cost 6000
        // there.
        sharing.put("1", one);
        pg.put("sharing", sharing);
        root.child("pglist").child(id).setValue(pg);
        // Owner-list entry n points at the PG id; the dashboard lists PGs through these entries,
        // and a new PG takes the next number.
        root.child("ownerlist").child(uid).child("pglist").child(String.valueOf(n)).setValue(id);
        // Idles so both writes are visible before the screen under test starts reading.
        idle();
    }

    /** Fills PGDetailsOne's add form with valid values. */
    static void fillForm(Activity one, String phone) {
        type(one, R.id.input_pgName, "Sunrise");
        type(one, R.id.input_contactNumber, phone);
        type(one, R.id.input_pgAddressBuilding, "12");
        type(one, R.id.input_pgAddressStreet, "Main St");
        type(one, R.id.input_pgAddressLocality, "Koramangala");
        type(one, R.id.input_pgAddressArea, "4th Block");
        type(one, R.id.input_pgAddressCity, "Bangalore");
        type(one, R.id.input_pgAddressPincode, "560034");
        // Picks the female option; the add test then expects gender "f" to be stored.
        one.findViewById(R.id.PGFemale).performClick();
    }

    static View card(Activity two, int position) {
        RecyclerView list = (RecyclerView) two.findViewById(R.id.sharingDetailsInputList);
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, which
        // would throw here, so callers pass only positions already on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fills the sharing card at a list position; the add and edit tests show position p stored as
     * sharing key p + 1, for example position 1 under sharing/2.
     */
    static void sharing(Activity two, int position, String cost, String availability) {
        View card = card(two, position);
        // The card's header is clicked first, before its cost and availability fields are set.
        card.findViewById(R.id.bed_detailsCardInput).performClick();
        ((EditText) card.findViewById(R.id.input_bed_cost)).setText(cost);
        ((EditText) card.findViewById(R.id.input_bed_availability)).setText(availability);
    }

    /** The dropdown's rows; the adapter has no list before its first answer. */
    static int count(AutoCompleteTextView search) {
        try {
            // A missing adapter or an adapter without a list throws here; either is counted as 0
            // rows, so the polling loop keeps waiting.
            return search.getAdapter().getCount();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    void lastKnownLocation(double lat, double lng) {
        // Fine location permission is granted first; otherwise the map screen gets no last known
        // position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Registered as the GPS provider's last known location; addPGLocation starts its marker
        // there, at latitude 12.9352 in the location test.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    // ---- jobs ----

    @Test
    public void dashboardListsOwnersPgsAndAddOpensForm() {
        // Two owned PGs at owner-list keys 1 and 2.
        seedPg("Sunrise_" + uid, 1, "Sunrise", "9876543210");
        seedPg("Lotus_" + uid, 2, "Lotus", "9123456780");
        // A third pglist entry that is absent from the owner's list; the count of 2 below shows
        // the dashboard lists only the owner's PGs.
        root.child("pglist").child("Other_x").child("name").setValue("Other");
        ownerDashboard dashboard = start(ownerDashboard.class, new Intent());

        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.pgLIstCardOwner);
        assertEquals(2, list.getAdapter().getItemCount());
        String names = "";
        for (int i = 0; i < 2; i++) {
            // Scrolls first so the view holder exists before card() style lookup reads it.
            list.scrollToPosition(i);
            idle();
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            names += ((TextView) item.findViewById(R.id.pgOwnerDashboardCardPGName)).getText() + " ";
            assertEquals("12,Main St\nKoramangala,4th Block\nBangalore-560034\nLandmark: ",
                    ((TextView) item.findViewById(R.id.pgOwnerDashboardCardPGAddress)).getText().toString());
        }
        // Checks only that both names appear, not their order.
        assertTrue(names, names.contains("Sunrise") && names.contains("Lotus"));

        click(dashboard, R.id.addPg);
        // The add button must open PGDetailsOne with type "addpg".
        Intent form = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(PGDetailsOne.class.getName(), form.getComponent().getClassName());
        assertEquals("addpg", form.getStringExtra("type"));
    }

    /**
     * Walks the whole add flow from the dashboard and then checks every node written: the PG,
     * geofire, photos, the owner list and the mail.
     */
    @Test
    public void addingPgWritesPgLocationPicturesOwnerListAndMail() throws Exception {
        // The marker starts at this point and is confirmed unmoved, so the same coordinates must
        // reach geofire.
        lastKnownLocation(12.9352, 77.6245);
        // An existing PG at key 1, so the new one must go to key 2.
        seedPg("Lotus_" + uid, 1, "Lotus", "9123456780");
        ownerDashboard dashboard = start(ownerDashboard.class, new Intent());
        click(dashboard, R.id.addPg);
        PGDetailsOne one = next(dashboard, PGDetailsOne.class);
        fillForm(one, "9876543210");

        click(one, R.id.input_addPGLocation);
        ShadowActivity.IntentForResult request = shadowOf(one).getNextStartedActivityForResult();
        addPGLocation map = start(addPGLocation.class, request.intent);
        click(map, R.id.pgLocationFromMapToEntry);
        // The system does not route results back here, so the map screen's result code and intent
        // are handed to PGDetailsOne by hand.
        shadowOf(one).receiveResult(request.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        click(one, R.id.addPGdp);
        pick(one, "front.png");
        click(one, R.id.input_pgDetailsNextPage);

        FacilitiesCheck facilities = next(one, FacilitiesCheck.class);
        // Wifi, hot water and gym: exactly the three-facility minimum.
        click(facilities, R.id.checkWifi);
        click(facilities, R.id.checkHotWater);
        click(facilities, R.id.checkGym);
        click(facilities, R.id.finishChecking);

        PGDetailsTwo two = next(facilities, PGDetailsTwo.class);
        // Card 1, checked below under sharing/2.
        sharing(two, 1, "5500", "3");
        click(two, R.id.addPhotos);
        pick(two, "room1.png", "room2.png", "room3.png");
        click(two, R.id.submitFinal);
        // An extra idle for work that continues after the submit click's own idle, such as uploads
        // followed by database writes.
        idle();

        String id = "Sunrise_" + uid;
        assertEquals("Sunrise", read("pglist/" + id + "/name"));
        assertEquals("9876543210", read("pglist/" + id + "/phno1"));
        assertEquals("f", read("pglist/" + id + "/gender"));
        assertEquals("12$Main St@Koramangala$4th Block@Bangalore-560034@Landmark: ", read("pglist/" + id + "/address"));
        assertEquals(5500L, read("pglist/" + id + "/sharing/2/cost"));
        assertEquals(3L, read("pglist/" + id + "/sharing/2/availability"));
        assertEquals(1L, read("pglist/" + id + "/facilities/GYM"));
        assertEquals(0L, read("pglist/" + id + "/facilities/TELEVISION"));
        // approved and approvedcount both start as 0.
        assertEquals(Long.valueOf(0), read("pglist/" + id + "/approved"));
        assertEquals(Long.valueOf(0), read("pglist/" + id + "/approvedcount"));
        // The l node is read back as a map and its values taken in order, latitude first and then
        // longitude.
        List<?> l = new ArrayList<>(((Map<?, ?>) read("geofire/" + id + "/l")).values());
        assertEquals(12.9352, (Double) l.get(0), 1e-9);
        assertEquals(77.6245, (Double) l.get(1), 1e-9);
        // g is the 10-character geohash GeoFire stores beside the coordinates.
        assertEquals(10, ((String) read("geofire/" + id + "/g")).length());
        // The folder under the temporary storage root where the uploads land.
        File folder = new File(storage.getRoot(), "your-project-id.appspot.com/mainstream/pgphotos");
        for (String name : new String[]{"front.png", "room1.png", "room2.png", "room3.png"}) {
            assertTrue(name, new File(folder, name).isFile());
        }
        // displaypic holds a URI string whose path is the uploaded front.png.
        assertEquals(new File(folder, "front.png").toURI().getPath(),
                Uri.parse((String) read("pglist/" + id + "/displaypic")).getPath());
        assertEquals(3, ((Map<?, ?>) read("pglist/" + id + "/photos")).size());
        assertEquals("Lotus_" + uid, read("ownerlist/" + uid + "/pglist/1"));
        assertEquals(id, read("ownerlist/" + uid + "/pglist/2"));
        // Outgoing mail is written as files under filesDir/outbox; exactly one is expected, asking
        // for approval of the new PG.
        File[] mails = new File(app.getFilesDir(), "outbox").listFiles();
        assertEquals(1, mails.length);
        String mail = new String(Files.readAllBytes(mails[0].toPath()), "UTF-8");
        assertTrue(mail, mail.contains("PG of name by  Sunrise has been added. Please approve"));
        // A successful submit closes PGDetailsTwo.
        assertTrue(two.isFinishing());
    }

    @Test
    public void locationScreenReturnsMarkerPointFromLastLocationThenSearch() throws Exception {
        lastKnownLocation(12.9352, 77.6245);
        // Queues the geocoder answer that the Cubbon search below resolves to.
        GeocoderAnswers.answer("Cubbon Park, Kasturba Road", 12.9763, 77.5929);
        PGDetailsOne one = start(PGDetailsOne.class, new Intent().putExtra("type", "addpg"));
        click(one, R.id.input_addPGLocation);
        ShadowActivity.IntentForResult request = shadowOf(one).getNextStartedActivityForResult();
        // Built by hand so the activity also receives window focus, which start() does not give.
        addPGLocation map = Robolectric.buildActivity(addPGLocation.class, request.intent).setup().windowFocusChanged(true).get();
        idle();
        // Before any search, the marker sits at the last known location.
        assertEquals(12.9352, map.currentMarker.getPosition().latitude, 1e-9);

        shadowOf(map).clickMenuItem(R.id.addPgToolbarSearch);
        AutoCompleteTextView search = (AutoCompleteTextView) map.findViewById(R.id.addPgAutoComplete);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.requestFocus();
        search.setText("Cubbon");
        // The places lookup runs on the filter's thread; Robolectric windows report GONE, so the
        // dropdown that would open on the answer is opened here, then its first row tapped.
        for (int i = 0; i < 250 && count(search) == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        search.showDropDown();
        idle();
        ListView rows = shadowOf(app).getLatestListPopupWindow().getListView();
        // Taps the first dropdown row.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        idle();
        // The field keeps the text before the first comma of the queued address, "Cubbon Park".
        assertEquals("Cubbon Park", search.getText().toString());
        // Picking the row moves the marker to the geocoded point.
        assertEquals(12.9763, map.currentMarker.getPosition().latitude, 1e-9);
        click(map, R.id.pgLocationFromMapToEntry);
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        Intent result = shadowOf(map).getResultIntent();
        // The confirmed point comes back in the "lat" and "long" extras.
        assertEquals(12.9763, result.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(77.5929, result.getDoubleExtra("long", 0), 1e-9);
    }

    @Test
    public void editingPgChangesPhoneAndSharing() {
        String id = "Sunrise_" + uid;
        seedPg(id, 1, "Sunrise", "9876543210");
        PGDetailsOne one = start(PGDetailsOne.class, new Intent().putExtra("type", "edit").putExtra("pgid", id));
        EditText phone = (EditText) one.findViewById(R.id.input_contactNumber);
        assertEquals("9876543210", phone.getText().toString());
        // In edit mode the name field is disabled; the stored name is checked unchanged at the
        // end.
        assertFalse(one.findViewById(R.id.input_pgName).isEnabled());
        phone.setText("9000000001");
        click(one, R.id.input_pgDetailsNextPage);

        FacilitiesCheck facilities = next(one, FacilitiesCheck.class);
        // Finishing with no clicks keeps the seeded facilities, so WIFI is still 1 afterwards.
        click(facilities, R.id.finishChecking);
        PGDetailsTwo two = next(facilities, PGDetailsTwo.class);
        // Card 0 is filled from the seeded sharing "1".
        assertEquals("6000", ((EditText) card(two, 0).findViewById(R.id.input_bed_cost)).getText().toString());
        // Card 2 becomes sharing/3, while the untouched sharing/1 keeps its cost 6000.
        sharing(two, 2, "4000", "4");
        click(two, R.id.submitFinal);

        assertEquals("9000000001", read("pglist/" + id + "/phno1"));
        assertEquals(6000L, read("pglist/" + id + "/sharing/1/cost"));
        assertEquals(4000L, read("pglist/" + id + "/sharing/3/cost"));
        assertEquals(4L, read("pglist/" + id + "/sharing/3/availability"));
        assertEquals(1L, read("pglist/" + id + "/facilities/WIFI"));
        assertEquals("Sunrise", read("pglist/" + id + "/name"));
        assertTrue(two.isFinishing());
    }

    /**
     * Starts PGDetailsTwo directly with the extras FacilitiesCheck would send in edit mode.
     */
    @Test
    public void editingPgSavesLodgingAndReplacesAllPhotos() throws Exception {
        String id = "Sunrise_" + uid;
        seedPg(id, 1, "Sunrise", "9876543210");
        // Four old photos; the three after submit show the stored set is replaced, not merged.
        for (int i = 1; i <= 4; i++) {
            root.child("pglist/" + id + "/photos/" + i).setValue("file:/old" + i + ".png");
        }
        // new boolean[23] means no facility is checked.
        Intent intent = new Intent().putExtra("type", "edit").putExtra("pgid", id)
                .putExtra("contactNo", "9876543210").putExtra("facilitiesCheckList", new boolean[23]);
        PGDetailsTwo two = start(PGDetailsTwo.class, intent);
        click(two, R.id.checkLodging);
        type(two, R.id.input_costPerDay, "350");
        click(two, R.id.addPhotos);
        pick(two, "a.png", "b.png", "c.png");
        click(two, R.id.submitFinal);
        assertEquals(1L, read("pglist/" + id + "/lodging"));
        // The lodging flag is stored as a number, while the cost per day comes back as the typed
        // string "350".
        assertEquals("350", read("pglist/" + id + "/lodgingcost"));
        assertEquals(3, ((Map<?, ?>) read("pglist/" + id + "/photos")).size());
        assertTrue(two.isFinishing());
    }

    @Test
    public void addingPgEndsTheWaitOnFailedUploadOrOwnerListRead() throws Exception {
        // Three raw bytes, not an image, passed straight in as the compressed display picture.
        File dp = new File(app.getCacheDir(), "dp.png");
        Files.write(dp.toPath(), new byte[]{1, 2, 3});
        Intent intent = new Intent().putExtra("type", "addpg").putExtra("pgName", "Sunrise")
                .putExtra("compressedpath", dp.getPath()).putExtra("facilitiesCheckList", new boolean[23]);
        PGDetailsTwo two = start(PGDetailsTwo.class, intent);
        sharing(two, 0, "5000", "2");
        click(two, R.id.addPhotos);
        pick(two, "a.png", "b.png", "c.png");
        // Deletes the second compressed room photo, so its upload fails.
        new File(two.compressedFilesPath.get(1)).delete();
        click(two, R.id.submitFinal);
        // After the failure the progress dialog must be dismissed and the screen stays open.
        assertFalse(two.progress.isShowing());
        assertEquals("Upload failed. Please try again", ShadowToast.getTextOfLatestToast());

        // Photos are picked again so that the second attempt fails only at the owner-list read.
        click(two, R.id.addPhotos);
        pick(two, "a.png", "b.png", "c.png");
        ShadowToast.reset();
        // Reads under Staysafe/ownerlist are refused only for the length of this click, which
        // idles, so the owner-list lookup fails.
        DatabaseRules.refuseReads("Staysafe/ownerlist");
        click(two, R.id.submitFinal);
        DatabaseRules.allowAll();
        assertFalse(two.progress.isShowing());
        assertEquals("Upload failed. Please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(two.isFinishing());

        // Submitted again, it goes through.
        click(two, R.id.submitFinal);
        // With no seeded PG, the new one takes owner-list key 1.
        assertEquals("Sunrise_" + uid, read("ownerlist/" + uid + "/pglist/1"));
        assertTrue(two.isFinishing());
    }

    @Test
    public void locationIsAskedAgainWithoutMarkerOrResult() throws Exception {
        // Permission is granted but no last known location is set, so the map has no point to
        // offer.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PGDetailsOne one = start(PGDetailsOne.class, new Intent().putExtra("type", "addpg"));
        fillForm(one, "9876543210");
        click(one, R.id.addPGdp);
        pick(one, "dp.png");
        click(one, R.id.input_addPGLocation);
        ShadowActivity.IntentForResult request = shadowOf(one).getNextStartedActivityForResult();
        // No location fix yet: confirming asks for a point instead of closing.
        addPGLocation map = start(addPGLocation.class, request.intent);
        click(map, R.id.pgLocationFromMapToEntry);
        assertEquals("Please choose the location of your PG", ShadowToast.getTextOfLatestToast());
        assertFalse(map.isFinishing());
        // Search opened and closed again without typing.
        shadowOf(map).clickMenuItem(R.id.addPgToolbarSearch);
        shadowOf(map).clickMenuItem(R.id.addPgToolbarSearchCancel);
        // Cancelling hides the search field again.
        assertEquals(View.GONE, map.findViewById(R.id.addPgAutoComplete).getVisibility());
        // Left by the toolbar's home, no point comes back: Next asks for the location again.
        shadowOf(map).clickMenuItem(android.R.id.home);
        // Whatever result the home button leaves is passed back; it carries no point.
        shadowOf(one).receiveResult(request.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        click(one, R.id.input_pgDetailsNextPage);
        assertEquals("Please mark your pg on maps by clicking the 'Add Location' button ", ShadowToast.getTextOfLatestToast());
        assertFalse(one.isFinishing());
    }

    // ---- rules ----

    static String error(Activity a, int id) {
        // Returns the field's error text, or null when none is set.
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    @Test
    public void addFormRefusesInvalidFieldsLocationAndPhoto() throws Exception {
        PGDetailsOne one = start(PGDetailsOne.class, new Intent().putExtra("type", "addpg"));
        // An empty form gets errors on name, phone and pincode.
        click(one, R.id.input_pgDetailsNextPage);
        assertEquals("Required Field", error(one, R.id.input_pgName));
        assertEquals("Mobile phone number required", error(one, R.id.input_contactNumber));
        assertEquals("Please enter pincode", error(one, R.id.input_pgAddressPincode));

        // A 9-digit phone and a 5-digit pincode.
        fillForm(one, "987654321");
        type(one, R.id.input_pgAddressPincode, "56003");
        click(one, R.id.input_pgDetailsNextPage);
        assertEquals("Please enter 10 digit phone number", error(one, R.id.input_contactNumber));
        assertEquals("Please enter valid pincode", error(one, R.id.input_pgAddressPincode));
        // The name is valid now, so its error is cleared.
        assertNull(error(one, R.id.input_pgName));
        // 11 digits are rejected too, so exactly 10 are needed.
        type(one, R.id.input_contactNumber, "98765432101");
        click(one, R.id.input_pgDetailsNextPage);
        assertEquals("Please enter 10 digit phone number", error(one, R.id.input_contactNumber));

        // Fields valid: the location, then the photo, are still asked for.
        type(one, R.id.input_contactNumber, "9876543210");
        type(one, R.id.input_pgAddressPincode, "560034");
        click(one, R.id.input_pgDetailsNextPage);
        assertNull(error(one, R.id.input_contactNumber));
        assertEquals("Please mark your pg on maps by clicking the 'Add Location' button ", ShadowToast.getTextOfLatestToast());
        // Nothing is started while the location is missing.
        assertNull(shadowOf(one).getNextStartedActivity());
        click(one, R.id.input_addPGLocation);
        ShadowActivity.IntentForResult request = shadowOf(one).getNextStartedActivityForResult();
        // A location result faked with "lat" and "long" extras.
        shadowOf(one).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("lat", 12.98).putExtra("long", 77.6));
        click(one, R.id.input_pgDetailsNextPage);
        assertEquals("Please add a display picture of your PG", ShadowToast.getTextOfLatestToast());

        click(one, R.id.addPGdp);
        pick(one, "dp.png");
        click(one, R.id.input_pgDetailsNextPage);
        Intent facilities = shadowOf(one).getNextStartedActivity();
        // The extra is named "adress", and the address arrives already joined with its separators.
        assertEquals("12$Main St@Koramangala$4th Block@Bangalore-560034@Landmark: ", facilities.getStringExtra("adress"));
        assertEquals(12.98, facilities.getDoubleExtra("location_lat", 0), 1e-9);
        assertEquals("f", facilities.getStringExtra("pgtype"));
        // compressedpath points at the compressed display picture file.
        assertTrue(new File(facilities.getStringExtra("compressedpath")).isFile());
    }

    @Test
    public void editFormChecksOnlyPhoneNumbers() {
        String id = "Sunrise_" + uid;
        seedPg(id, 1, "Sunrise", "9876543210");
        PGDetailsOne one = start(PGDetailsOne.class, new Intent().putExtra("type", "edit").putExtra("pgid", id));
        type(one, R.id.input_contactNumber, "987654321");
        click(one, R.id.input_pgDetailsNextPage);
        // In edit mode a bad number gives a toast, not a field error.
        assertEquals("Enter a valid phone number.", ShadowToast.getTextOfLatestToast());
        type(one, R.id.input_contactNumber, "9876543219");
        // The optional second number must be valid too when it is filled in.
        type(one, R.id.input_contactNumberOptional, "12345");
        ShadowToast.reset();
        click(one, R.id.input_pgDetailsNextPage);
        assertEquals("Enter a valid phone number.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(one).getNextStartedActivity());
        type(one, R.id.input_contactNumberOptional, "9123456780");
        click(one, R.id.input_pgDetailsNextPage);
        Intent facilities = shadowOf(one).getNextStartedActivity();
        assertEquals("edit", facilities.getStringExtra("type"));
        assertEquals(id, facilities.getStringExtra("pgid"));
        // The second number is passed on as "contactNoAlternate".
        assertEquals("9123456780", facilities.getStringExtra("contactNoAlternate"));
    }

    @Test
    public void facilitiesNeedThreeAndKeepTheirOrder() {
        FacilitiesCheck check = start(FacilitiesCheck.class, new Intent().putExtra("type", "addpg").putExtra("pgName", "Sunrise"));
        // Only two facilities are checked, so finishing is refused.
        click(check, R.id.checkFood);
        click(check, R.id.checkSouthFood);
        click(check, R.id.finishChecking);
        assertEquals("Please select at least 3 facilities", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(check).getNextStartedActivity());
        assertFalse(check.isFinishing());
        // A third facility makes finishing go through.
        click(check, R.id.checkIndoorParking);
        click(check, R.id.finishChecking);
        Intent two = shadowOf(check).getNextStartedActivity();
        boolean[] list = two.getBooleanArrayExtra("facilitiesCheckList");
        assertEquals(23, list.length);
        for (int i = 0; i < 23; i++) {
            // Only indices 4 (parking), 9 (3-time food) and 22 (South food) are true.
            assertEquals(FACILITIES[i], i == 4 || i == 9 || i == 22, list[i]);
        }
        assertEquals("Sunrise", two.getStringExtra("pgName"));
        assertEquals("addpg", two.getStringExtra("type"));
    }

    @Test
    public void submitNeedsValidSharingThreePicturesAndOneType() throws Exception {
        Intent intent = new Intent().putExtra("type", "addpg").putExtra("pgName", "Sunrise")
                .putExtra("facilitiesCheckList", new boolean[23]);
        PGDetailsTwo two = start(PGDetailsTwo.class, intent);
        click(two, R.id.addPhotos);
        pick(two, "a.png", "b.png", "c.png");
        // Three photos but no sharing type.
        click(two, R.id.submitFinal);
        assertEquals("Please select at least one type of sharing", ShadowToast.getTextOfLatestToast());

        // An empty cost is refused.
        sharing(two, 0, "", "2");
        click(two, R.id.submitFinal);
        assertEquals("Please enter valid cost and availability", ShadowToast.getTextOfLatestToast());
        ((EditText) card(two, 0).findViewById(R.id.input_bed_cost)).setText("0");
        ShadowToast.reset();
        click(two, R.id.submitFinal);
        assertEquals("Please enter valid cost and availability", ShadowToast.getTextOfLatestToast());

        ((EditText) card(two, 0).findViewById(R.id.input_bed_cost)).setText("5000");
        click(two, R.id.addPhotos);
        // This pick of two replaces the earlier three, so the picture check fails.
        pick(two, "a.png", "b.png");
        click(two, R.id.submitFinal);
        assertEquals("Please upload at least 3 pictures of your PG ", ShadowToast.getTextOfLatestToast());
        // No refused submit writes anything under pglist.
        assertNull(read("pglist"));
        assertFalse(two.isFinishing());
    }

    @Test
    public void dashboardOfflineBlocksAddAndReconnectDoesNotDuplicateCards() {
        seedPg("Sunrise_" + uid, 1, "Sunrise", "9876543210");
        ownerDashboard dashboard = start(ownerDashboard.class, new Intent());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored after going offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, a connectivity broadcast tells the dashboard it is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dashboard.findViewById(R.id.addPg).isEnabled());
        // Exactly one offline notice, and the add button disabled.
        assertEquals(1, notices(dashboard));
        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(dashboard.findViewById(R.id.addPg).isEnabled());
        assertEquals(0, notices(dashboard));
        // Reconnecting reloads the list without adding duplicate cards: still one card.
        assertEquals(1, ((RecyclerView) dashboard.findViewById(R.id.pgLIstCardOwner)).getAdapter().getItemCount());
    }
}
