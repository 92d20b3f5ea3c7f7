/*
 * Robolectric tests that drive the PG screens end to end: Splash, the list, PGFilters and the map.
 * Each test starts from an emptied "Staysafe" tree, a signed-out user, an empty MarkerStorage and
 * reset static filters, because all of these outlive a single test. seededList writes three PGs in
 * the same shape PGDetailsTwo uses and opens the list. filter runs the whole round trip: it opens
 * PGFilters from the list, makes the test's choice, taps a button and returns the result to the
 * list. Main-looper idling after each step lets database reads and posted work deliver before
 * assertions.
 */
package org.pg.athithi.MapsSplash;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pg.athithi.GeocoderAnswers;
import org.pg.athithi.R;
import org.pg.athithi.UserSide.DisplayPgDetails;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PG list and map: launch, cards, filters, place search, map markers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderAnswers.class)
public class PgListTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseReference root;
    /**
     * Kept so the place search test can send window focus to the list it built.
     */
    private ActivityController<UserMapList> listController;

    @Before
    public void clear() {
        root = FirebaseDatabase.getInstance().getReference("Staysafe");
        root.removeValue();
        FirebaseAuth.getInstance().signOut();
        GeocoderAnswers.addresses.clear();
        MarkerStorage.clear();
        selectedFilters.filterGender = false;
        selectedFilters.lodgingFilter = false;
        selectedFilters.gen = "m";
        selectedFilters.lodging = 0;
        selectedFilters.filterSharing = false;
        // 1 means ticked, so every sharing size starts wanted.
        selectedFilters.filterSharing1 = selectedFilters.filterSharing2 = selectedFilters.filterSharing3 = 1;
        selectedFilters.filterSharing4 = selectedFilters.filterSharing5 = selectedFilters.filterSharing6 = 1;
        selectedFilters.filterCost = false;
        selectedFilters.filterApplied = false;
        selectedFilters.min = 0;
        // 0-50000 is the full range, the same upper end used when the maximum field is left empty.
        selectedFilters.max = 50000;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Runs main-looper work queued by the reset before the test body starts.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A PG as PGDetailsTwo writes it: pglist/<name>_<uid> and its GeoFire location; costs by sharing 1-6. */
    private void pg(String name, String gender, int lodging, double lat, double lng, int... costs) {
        // Keys follow "<name>_uid", which the tests later expect as the "pgID" extra.
        String id = name + "_uid";
        DatabaseReference pg = root.child("pglist").child(id);
        pg.child("name").setValue(name);
        // '$' and '@' are the markers the list turns into a comma and a line break.
        pg.child("address").setValue("1$" + name + " Road@Bangalore");
        pg.child("gender").setValue(gender);
        pg.child("lodging").setValue(lodging);
        pg.child("rating").setValue("4");
        pg.child("displaypic").setValue("file:///" + name + ".png");
        // costs[i] is the cost for (i + 1)-person sharing, and 0 leaves that size out, so callers
        // always pass six costs.
        for (int i = 0; i < 6; i++) {
            if (costs[i] > 0) {
                Map<String, Object> sharing = new HashMap<>();
                sharing.put("cost", costs[i]);
                sharing.put("availability", 2);
                pg.child("sharing").child(String.valueOf(i + 1)).setValue(sharing);
            }
        }
        // Writing through GeoFire stores the location under geofire/<id>/l as the children "0" and
        // "1", which is what loadPgs reads.
        new GeoFire(root.child("geofire")).setLocation(id, new GeoLocation(lat, lng));
    }

    /** Asha: female, 1 and 2 sharing; Bala: male lodging, 3 sharing; Chetan: male, 6 sharing. */
    private UserMapList seededList() {
        // Asha offers 1-person sharing at 4000 and 2-person at 6000; Bala offers only 3-person at
        // 8000; Chetan offers only 6-person at 12500.
        pg("Asha", "f", 0, 12.9716, 77.5946, 4000, 6000, 0, 0, 0, 0);
        pg("Bala", "m", 1, 12.9784, 77.6408, 0, 0, 8000, 0, 0, 0);
        pg("Chetan", "m", 0, 13.0280, 77.5409, 0, 0, 0, 0, 0, 12500);
        // setup runs create, start and resume; idling after it lets both database reads deliver
        // and the cards fill.
        listController = Robolectric.buildActivity(UserMapList.class).setup();
        idle();
        return listController.get();
    }

    private static List<View> cards(UserMapList list) {
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.userMapListRecyclerView);
        // A 20000-pixel height makes the RecyclerView lay out every card as a child, not just the
        // ones that fit a screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            cards.add(rv.getChildAt(i));
        }
        return cards;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> names(UserMapList list) {
        List<String> names = new ArrayList<>();
        for (View card : cards(list)) {
            names.add(text(card, R.id.userMapListCardName));
        }
        return names;
    }

    private interface Choice {
        void on(PGFilters filters);
    }

    /** Opens PGFilters from the list's filter button, makes the choice, taps the button, returns the result. */
    private static void filter(UserMapList list, Choice choice, int button) {
        list.findViewById(R.id.userMapListFilterButton).performClick();
        // The filter button starts PGFilters for a result, and this is the request it recorded.
        Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(PGFilters.class.getName(), request.getComponent().getClassName());
        PGFilters filters = Robolectric.buildActivity(PGFilters.class, request).setup().get();
        choice.on(filters);
        filters.findViewById(button).performClick();
        assertTrue(filters.isFinishing());
        // Hands the result to the list's onActivityResult, which reloads only when the code is
        // RESULT_OK.
        shadowOf(list).receiveResult(request, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        idle();
    }

    private static void click(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void splashWithLocationPermissionOpensTheList() {
        // Gives the package a signature, as an installed app has, before Splash starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0102")};
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Three seconds of main-looper time run out the splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UserMapList.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A connection that drops and comes back afterwards opens nothing more.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Sends "no active network" first, then the original network, each with a connectivity
        // broadcast.
        for (NetworkInfo state : Arrays.asList(null, online)) {
            shadowOf(cm).setActiveNetworkInfo(state);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void listShowsEachPgAndACardOpensItsDetails() {
        UserMapList list = seededList();

        List<View> cards = cards(list);
        // With no filter on, all three seeded PGs get cards, in key order.
        assertEquals(3, cards.size());
        View asha = cards.get(0);
        assertEquals("Asha", text(asha, R.id.userMapListCardName));
        assertEquals("Female", text(asha, R.id.userMapListCardType));
        assertEquals("1, 2 Sharing", text(asha, R.id.userMapListCardSharing));
        assertEquals("1,Asha Road\nBangalore", text(asha, R.id.userMapListCardAddress));
        assertEquals("Rating: 4", text(asha, R.id.userMapListCardRating));
        assertEquals("Bala", text(cards.get(1), R.id.userMapListCardName));
        assertEquals("Male", text(cards.get(1), R.id.userMapListCardType));

        cards.get(1).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(DisplayPgDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("Bala_uid", details.getStringExtra("pgID"));
        assertEquals(12.9784, details.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(77.6408, details.getDoubleExtra("long", 0), 1e-9);
    }

    @Test
    public void filterApplyNarrowsTheListAndResetRestoresIt() {
        UserMapList list = seededList();

        // Only Asha has gender "f".
        filter(list, f -> click(f, R.id.filterGenderFemale), R.id.filtersApply);
        assertEquals(Arrays.asList("Asha"), names(list));

        filter(list, f -> {
            // The screen reopens with the applied choice.
            assertTrue(checked(f, R.id.filterGenderFemale));
        }, R.id.filtersReset);
        // The full list comes back, which shows Reset also returns RESULT_OK; any other result
        // would leave the list filtered.
        assertEquals(Arrays.asList("Asha", "Bala", "Chetan"), names(list));
    }

    @Test
    public void placeSearchOrdersTheListNearestFirst() throws InterruptedException {
        UserMapList list = seededList();
        // The window manager tells the window it is shown and focused (the dropdown needs both).
        ReflectionHelpers.callInstanceMethod(list.getWindow().getDecorView().getParent(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        listController.windowFocusChanged(true);
        // Hebbal lies north of the search bounds, which only bias the suggestions.
        GeocoderAnswers.answer("Hebbal, Bangalore", 13.0358, 77.5970);

        AutoCompleteTextView search = (AutoCompleteTextView) list.findViewById(R.id.userMapListAutoComplete);
        // Before any answer the dropdown has no rows.
        assertTrue(search.getAdapter().isEmpty());
        search.requestFocus();
        search.setText("Hebb");
        // The suggestions are looked up on the filter's own thread.
        for (int i = 0; i < 1000 && !search.isPopupShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(search.isPopupShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView suggestions = shadowOf(app).getLatestListPopupWindow().getListView();
        View row = suggestions.getChildAt(0);
        assertEquals("Hebbal", text(row, R.id.autocompleteDropdownText));
        suggestions.performItemClick(row, 0, suggestions.getItemIdAtPosition(0));
        idle();

        assertEquals("Hebbal", search.getText().toString());
        // Nearest first from Hebbal: Chetan about 6.1 km, Asha about 7.1 km, Bala about 8.0 km.
        assertEquals(Arrays.asList("Chetan", "Asha", "Bala"), names(list));
    }

    private static List<ImageView> markers(ViewGroup map) {
        List<ImageView> markers = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            // Markers are the map's child ImageViews tagged with their PG's details; other
            // children are skipped.
            if (map.getChildAt(i).getTag() instanceof infoWindowPgDetails) {
                markers.add((ImageView) map.getChildAt(i));
            }
        }
        return markers;
    }

    private static Bitmap icon(ImageView marker) {
        return ((BitmapDrawable) marker.getDrawable()).getBitmap();
    }

    @Test
    public void mapShowsAMarkerPerPgAndItsInfoWindowOpensDetails() {
        UserMapList list = seededList();
        // Runs the drawer listener as a tap would; it finishes the list and starts UserMap.
        list.navigationView.getMenu().performIdentifierAction(R.id.mapsMenuItem, 0);
        Intent toMap = shadowOf(list).getNextStartedActivity();
        // The map is built after the list has filled MarkerStorage.markerList, so it has three PGs
        // to mark.
        UserMap map = Robolectric.buildActivity(UserMap.class, toMap).setup().get();
        idle();

        ViewGroup mapView = (ViewGroup) ((SupportMapFragment) map.getSupportFragmentManager()
                .findFragmentById(R.id.map)).getView();
        List<ImageView> markers = markers(mapView);
        assertEquals(3, markers.size());
        assertEquals("Asha_uid", ((infoWindowPgDetails) markers.get(0).getTag()).infoWindowPgId);
        // assertSame checks that the marker shows the very bitmap object the map holds for each
        // gender.
        assertSame(map.femaleMarker, icon(markers.get(0)));
        assertSame(map.maleMarker, icon(markers.get(1)));
        assertSame(map.maleMarker, icon(markers.get(2)));

        markers.get(2).performClick();
        idle();
        // Markers are looked up again after the tap, and the tapped one now shows the clicked
        // icon.
        assertSame(map.clickedMarker, icon(markers(mapView).get(2)));
        ArrayList<View> found = new ArrayList<>();
        mapView.findViewsWithText(found, "Info window", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        View window = found.get(0);
        assertEquals("Chetan", text(window, R.id.infoWindowPGName));
        assertEquals("Male", text(window, R.id.infoWindowPGType));
        assertEquals("6 Sharing", text(window, R.id.infoWindowPGSharing));

        window.performClick();
        Intent details = shadowOf(map).getNextStartedActivity();
        assertEquals(DisplayPgDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("Chetan_uid", details.getStringExtra("pgID"));
        assertEquals(13.0280, details.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(77.5409, details.getDoubleExtra("long", 0), 1e-9);
        assertTrue(map.isFinishing());
    }

    @Test
    public void mapShowsThePgsWithoutLocationPermission() {
        UserMapList list = seededList();
        // Permission is withdrawn only after the list has loaded, so the map opens with the PGs
        // already in place.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        list.navigationView.getMenu().performIdentifierAction(R.id.mapsMenuItem, 0);
        UserMap map = Robolectric.buildActivity(UserMap.class, shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(3, markers((ViewGroup) ((SupportMapFragment) map.getSupportFragmentManager()
                .findFragmentById(R.id.map)).getView()).size());
    }

    @Test
    public void typeAndSharingChoicesSelectPgs() {
        UserMapList list = seededList();

        // Lodging keeps only lodging PGs; PG is no type filter at all.
        filter(list, f -> click(f, R.id.filterTypeLodging), R.id.filtersApply);
        assertEquals(Arrays.asList("Bala"), names(list));
        filter(list, f -> {
            assertTrue(checked(f, R.id.filterTypeLodging));
            click(f, R.id.filterTypePG);
        }, R.id.filtersApply);
        // Choosing PG turns the lodging filter off, and all three PGs return.
        assertEquals(Arrays.asList("Asha", "Bala", "Chetan"), names(list));

        // A PG stays when it offers any of the ticked sharing sizes.
        filter(list, f -> click(f, R.id.filterSharingOne, R.id.filterSharingFour, R.id.filterSharingFive, R.id.filterSharingSix), R.id.filtersApply);
        assertEquals(Arrays.asList("Asha", "Bala"), names(list));
        filter(list, f -> {
            assertFalse(checked(f, R.id.filterSharingOne));
            assertTrue(checked(f, R.id.filterSharingTwo));
            assertTrue(checked(f, R.id.filterSharingThree));
            assertFalse(checked(f, R.id.filterSharingSix));
            // Unticking 2 leaves only 3-person sharing, which only Bala offers.
            click(f, R.id.filterSharingTwo);
        }, R.id.filtersApply);
        assertEquals(Arrays.asList("Bala"), names(list));
    }

    @Test
    public void costRangeKeepsPgsWithASharingCostInsideIt() {
        UserMapList list = seededList();

        // Band edges count as inside: 8000 is in 5000-8000.
        filter(list, f -> click(f, R.id.filterCost2), R.id.filtersApply);
        assertEquals(Arrays.asList("Asha", "Bala"), names(list));

        // A typed minimum with an empty maximum runs up to 50000.
        filter(list, f -> {
            assertEquals("5000", text(f.getWindow().getDecorView(), R.id.filtersCostMin));
            assertEquals("8000", text(f.getWindow().getDecorView(), R.id.filterCostMax));
            // The range is now 9000-50000, which only Chetan's 12500 falls inside.
            type(f, R.id.filtersCostMin, "9000");
            type(f, R.id.filterCostMax, "");
        }, R.id.filtersApply);
        assertEquals(Arrays.asList("Chetan"), names(list));

        // Both fields empty: the full range, no cost filter.
        filter(list, f -> {
            // With both fields empty, no cost filter is applied and all three PGs return.
            type(f, R.id.filtersCostMin, "");
            type(f, R.id.filterCostMax, "");
        }, R.id.filtersApply);
        assertEquals(Arrays.asList("Asha", "Bala", "Chetan"), names(list));
    }
}
