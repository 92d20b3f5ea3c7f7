/*
 * Shows the PGs as a list of cards and keeps a static list of them, MarkerStorage.markerList, up
 * to date. The list is filled from the "Staysafe" database tree and emptied only once its data has
 * arrived. loadPgs reads the PG records first, then their GeoFire locations, and passes each PG
 * through addIfWanted, which applies the static selectedFilters. The card adapter holds no copy of
 * its own and reads the shared list on each bind, so every change to that list is followed by
 * notifyDataSetChanged. The list is reloaded when PGFilters returns RESULT_OK and sorted in place
 * by distance when a searched place is picked. The drawer menu is rebuilt from the sign-in state
 * on each resume.
 */
package org.pg.athithi.MapsSplash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import cat.ppicas.customtypeface.CustomTypeface;
import cat.ppicas.customtypeface.CustomTypefaceFactory;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.keiferstone.nonet.Configuration;
import com.keiferstone.nonet.Monitor;
import com.keiferstone.nonet.NoNet;

import java.util.Collections;
import java.util.Comparator;

import org.pg.athithi.OwnerSide.ownerDashboard;
import org.pg.athithi.R;
import org.pg.athithi.SignIn;
import org.pg.athithi.SignOut;
import org.pg.athithi.UserSide.DisplayPgDetails;
import org.pg.athithi.UserSide.UserDashboard;
import org.pg.athithi.about;
import org.pg.athithi.classCredentials;
import org.pg.athithi.dialer;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

/**
 * The PG list, first screen after Splash. It loads every PG that passes selectedFilters into
 * MarkerStorage.markerList (which UserMap then shows), lists them as cards, reloads after
 * PGFilters returns OK, and orders them by distance from a searched place.
 */
@Keep
@KeepClassMembers
public class UserMapList extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    // Same search area as addPGLocation: southwest corner first, then northeast.
    private static final LatLngBounds bangaloreBounds = new LatLngBounds(
            new LatLng(12.97253, 77.398899), new LatLng(13.017916, 77.913598));
    /**
     * Request code for the PGFilters round trip; onActivityResult reloads only for this code with
     * RESULT_OK.
     */
    static final int FILTER_REQUEST = 1;

    NavigationView navigationView;
    ActionBarDrawerToggle actionBarDrawerToggle;
    DrawerLayout drawerLayout;
    Toolbar toolbar;
    SharedPreferences prefs;
    String type;
    GoogleApiClient mGoogleApiClient;
    AutoCompleteTextView searchBox;
    PlaceAutocompleteAdapter adaptor;
    placesOnItemClick placesItemClickAdaptor;
    RecyclerView pgRecyclerView;
    pgListAdapter listAdapter;
    /**
     * The "Staysafe" root, set in onCreate before the first loadPgs, which builds both of its
     * child paths from it.
     */
    DatabaseReference parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate: a LayoutInflater accepts only one factory.
        getLayoutInflater().setFactory(new CustomTypefaceFactory(this, CustomTypeface.getInstance()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_map_list);

        Configuration configuration = NoNet.a()
                .a("https://google.com")
                .a(5)
                .b(60)
                .c(1)
                .a();
        NoNet.a(this).b()
                .a(configuration)
                .a().a(new Monitor.Callback() {
            @Override
            public void a(int type) {

            }
        }).c();

        //nav drawer configuration
        toolbar = (Toolbar) findViewById(R.id.userMapListToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Atithi");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerLayout = (DrawerLayout) findViewById(R.id.userMapListDrawerLayout);
        navigationView = (NavigationView) findViewById(R.id.userMapListNavigationView);
        // onResume fills the drawer menu from the sign-in state.
        prefs = getSharedPreferences("account_type", Context.MODE_PRIVATE);

        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Opening the drawer hides the soft keyboard so it does not cover the menu.
                InputMethodManager inputManager = (InputMethodManager)
                        getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Stays null for items with no case, such as the list items, so that choosing one
                // only closes the drawer and keeps this screen.
                Intent next = null;
                switch (item.getItemId()) {
                    case R.id.userSignInMenuItem:
                    case R.id.ownerSignInMenuItem:
                        // "type" tells SignIn which account kind to sign in, "from" to come back here.
                        next = new Intent(getApplicationContext(), SignIn.class);
                        next.putExtra("type", item.getItemId() == R.id.userSignInMenuItem ? "u" : "o");
                        next.putExtra("from", "list");
                        break;
                    case R.id.mapsMenuItem:
                    case R.id.mapsOwnerMenuItem:
                    case R.id.mapsUserMenuItem:
                        next = new Intent(getApplicationContext(), UserMap.class);
                        break;
                    case R.id.aboutUsMenuItem:
                    case R.id.aboutUsOwnerMenuItem:
                    case R.id.aboutUsUserMenuItem:
                        next = new Intent(getApplicationContext(), about.class);
                        break;
                    case R.id.contactUsMenuItem:
                    case R.id.contactUsOwnerMenuItem:
                    case R.id.contactUsUserMenuItem:
                        next = new Intent(getApplicationContext(), dialer.class);
                        break;
                    case R.id.dashboardOwnerMenuItem:
                        next = new Intent(getApplicationContext(), ownerDashboard.class);
                        break;
                    case R.id.dashboardUserMenuItem:
                        next = new Intent(getApplicationContext(), UserDashboard.class);
                        break;
                    case R.id.signoutOwnerMenuItem:
                    case R.id.signoutUserMenuItem:
                        next = new Intent(getApplicationContext(), SignOut.class);
                        break;
                    default:
                        // the "List" items: this screen
                        break;
                }
                item.setChecked(true);
                drawerLayout.closeDrawers();
                if (next != null) {
                    // Any other destination replaces this screen instead of stacking on it, so
                    // back does not return to the list.
                    finish();
                    startActivity(next);
                }
                return true;
            }
        });

        ((FloatingActionButton) findViewById(R.id.userMapListFilterButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getApplicationContext(), PGFilters.class), FILTER_REQUEST);
            }
        });

        pgRecyclerView = (RecyclerView) findViewById(R.id.userMapListRecyclerView);
        pgRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty and fills once loadPgs has delivered and called
        // notifyDataSetChanged.
        listAdapter = new pgListAdapter();
        pgRecyclerView.setAdapter(listAdapter);

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .enableAutoManage(this, this)
                .build();
        searchBox = (AutoCompleteTextView) findViewById(R.id.userMapListAutoComplete);
        adaptor = new PlaceAutocompleteAdapter(this, mGoogleApiClient, bangaloreBounds, null);
        searchBox.setAdapter(adaptor);
        placesItemClickAdaptor = new placesOnItemClick(adaptor, searchBox, getApplicationContext(), mGoogleApiClient);
        searchBox.setOnItemClickListener(placesItemClickAdaptor);
        // The chosen place orders the list, nearest PG first.
        placesItemClickAdaptor.mUpdatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>() {
            @Override
            public void onResult(PlaceBuffer places) {
                // Every exit releases the buffer.
                if (!places.getStatus().isSuccess()) {
                    places.release();
                    return;
                }
                // The first place in the buffer is the one used; its location is read before the
                // buffer is released at the end.
                final LatLng from = places.get(0).getLatLng();
                // Sorts the shared list itself, so the order holds until the next loadPgs replaces
                // its entries. For a search at 13.0358, 77.5970, Chetan at 13.0280, 77.5409 is
                // about 6.1 km away, Asha at 12.9716, 77.5946 about 7.1 km and Bala at 12.9784,
                // 77.6408 about 8.0 km, which gives Chetan, Asha, Bala.
                Collections.sort(MarkerStorage.markerList, new Comparator<infoWindowPgDetails>() {
                    @Override
                    public int compare(infoWindowPgDetails x, infoWindowPgDetails y) {
                        // Float.compare orders by the float values themselves and needs no
                        // subtraction or cast. Collections.sort is stable, so PGs at equal
                        // distance keep their load order.
                        return Float.compare(distance(from, x.l), distance(from, y.l));
                    }
                });
                listAdapter.notifyDataSetChanged();
                places.release();
            }
        };

        parent = FirebaseDatabase.getInstance().getReference("Staysafe");
        loadPgs();
    }

    /**
     * Distance in metres over the earth's ellipsoid, which Location.distanceBetween writes into
     * result[0]; the array has room only for that value because the bearings are not needed.
     */
    static float distance(LatLng from, LatLng to) {
        float[] result = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result);
        return result[0];
    }

    /**
     * Reads every PG and its GeoFire location once, keeps those that pass selectedFilters and
     * puts them in MarkerStorage.markerList in place of the old ones.
     */
    void loadPgs() {
        // The second read starts only after the first has delivered, so both snapshots are in hand
        // before anything changes. If either read is cancelled, the old list and the old cards
        // stay as they are.
        parent.child("pglist").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot pglist) {
                parent.child("geofire").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot geofire) {
                        // Emptied just before the rebuild, so a reload replaces the old entries
                        // instead of adding to them.
                        MarkerStorage.clear();
                        for (DataSnapshot pg : pglist.getChildren()) {
                            // The GeoFire entry has the same key as the PG, and its "l" child
                            // holds the latitude as child "0" and the longitude as child "1".
                            addIfWanted(pg, geofire.child(pg.getKey()).child("l"));
                        }
                        // Notified once after the whole rebuild, so the cards show the new set in
                        // full.
                        listAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    void addIfWanted(DataSnapshot pg, DataSnapshot l) {
        String gender = pg.child("gender").getValue(String.class);
        // Gender must equal selectedFilters.gen exactly, so while this filter is on, a PG with no
        // gender value is dropped.
        if (selectedFilters.filterGender && !selectedFilters.gen.equals(gender)) {
            return;
        }
        // lodgingFilter is on only when Lodging was chosen, and then lodging is 1.
        if (selectedFilters.lodgingFilter && pg.child("lodging").getValue(Integer.class) != selectedFilters.lodging) {
            return;
        }
        // Index i holds the flag for (i + 1)-person sharing, and 1 means that size was ticked.
        int[] sharingWanted = {selectedFilters.filterSharing1, selectedFilters.filterSharing2, selectedFilters.filterSharing3,
                selectedFilters.filterSharing4, selectedFilters.filterSharing5, selectedFilters.filterSharing6};
        // With a filter off, its flag starts true, and the |= steps below can never clear it. With
        // a filter on, the PG passes if at least one offered sharing matches. A PG with no sharing
        // children therefore fails whichever of the two filters is on.
        boolean sharingOk = !selectedFilters.filterSharing;
        boolean costOk = !selectedFilters.filterCost;
        String sharing = "";
        // Offered sharing types are the children "1" to "6" under sharing.
        for (DataSnapshot s : pg.child("sharing").getChildren()) {
            int cost = s.child("cost").getValue(Integer.class);
            // Keys are joined in the order the children arrive, so Asha's "1" and "2" become "1,
            // 2", shown as "1, 2 Sharing".
            sharing += (sharing.isEmpty() ? "" : ", ") + s.getKey();
            // Key "6" checks sharingWanted[5].
            sharingOk |= sharingWanted[Integer.parseInt(s.getKey()) - 1] == 1;
            // Both ends of the range count, so a cost of 8000 passes a 5000-8000 range.
            costOk |= cost >= selectedFilters.min && cost <= selectedFilters.max;
        }
        if (!sharingOk || !costOk) {
            return;
        }
        // The stored address marks commas with '$' and line breaks with '@'. "1$Asha
        // Road@Bangalore" becomes "1,Asha Road\nBangalore".
        MarkerStorage.markerList.add(new infoWindowPgDetails(pg.getKey(),
                pg.child("name").getValue(String.class),
                gender,
                sharing + " Sharing",
                pg.child("displaypic").getValue(String.class),
                new LatLng(l.child("0").getValue(Double.class), l.child("1").getValue(Double.class)),
                pg.child("address").getValue(String.class).replace('$', ',').replace('@', '\n'),
                pg.child("rating").getValue(String.class)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PGFilters has rewritten selectedFilters.
        if (requestCode == FILTER_REQUEST && resultCode == RESULT_OK) {
            loadPgs();
        }
    }

    /**
     * The drawer menu is rebuilt on every resume from the stored sign-in state and account type.
     */
    @Override
    protected void onResume() {
        super.onResume();
        navigationView.getMenu().clear();
        // "u" selects the user menu and "o" the owner menu; signed out, or any other type, the
        // signed-out menu.
        type = new classCredentials().signedIn() ? prefs.getString("type", "not yet") : "not yet";
        navigationView.inflateMenu(type.equals("u") ? R.menu.drawer_menu_user_sign_in
                : type.equals("o") ? R.menu.drawer_menu_owner_sign_in : R.menu.drawer_menu_no_sign_in);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Puts the toolbar indicator in line with the drawer's open or closed state once the
        // drawer's own state has been restored.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle consumes the toolbar home button click.
        return actionBarDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Holds a card's views once per inflated card, so binding does not look them up again.
     */
    class pgHolder extends RecyclerView.ViewHolder {
        ImageView picture;
        TextView name, type, sharing, address, rating;

        pgHolder(View view) {
            super(view);
            picture = (ImageView) view.findViewById(R.id.userMapListCardImage);
            name = (TextView) view.findViewById(R.id.userMapListCardName);
            type = (TextView) view.findViewById(R.id.userMapListCardType);
            sharing = (TextView) view.findViewById(R.id.userMapListCardSharing);
            address = (TextView) view.findViewById(R.id.userMapListCardAddress);
            rating = (TextView) view.findViewById(R.id.userMapListCardRating);
        }
    }

    /**
     * One card per entry of MarkerStorage.markerList; a tap opens the PG's details.
     */
    class pgListAdapter extends RecyclerView.Adapter<pgHolder> {
        @Override
        public pgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new pgHolder(getLayoutInflater().inflate(R.layout.user_map_list_card, parent, false));
        }

        @Override
        public void onBindViewHolder(pgHolder holder, int position) {
            // The position indexes the shared list directly, so the list and getItemCount must
            // agree until the next notify.
            final infoWindowPgDetails pg = MarkerStorage.markerList.get(position);
            // The application context ties the image load to the app and not to this screen.
            Glide.with(getApplicationContext()).load(pg.infoWindowPicUrl).into(holder.picture);
            holder.name.setText(pg.infoWindowName);
            // Every type other than "m" is shown as Female, as on the map.
            holder.type.setText(pg.infoWindowType.equals("m") ? "Male" : "Female");
            holder.sharing.setText(pg.infoWindowSharing);
            holder.address.setText(pg.infoWindowAddress);
            holder.rating.setText("Rating: " + pg.rating);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same extras as the map's info window click.
                    Intent intent = new Intent(getApplicationContext(), DisplayPgDetails.class);
                    intent.putExtra("pgID", pg.infoWindowPgId);
                    intent.putExtra("lat", pg.l.latitude);
                    intent.putExtra("long", pg.l.longitude);
                    // Replaces the list with the details screen; leaving the details screen does
                    // not come back to this instance.
                    finish();
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Read live from the shared list, which is empty until the first loadPgs delivers.
            return MarkerStorage.markerList.size();
        }
    }
}
