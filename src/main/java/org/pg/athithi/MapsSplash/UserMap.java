/*
 * Shows the PG listings in MarkerStorage.markerList as map markers with gender icons, next to a
 * navigation drawer whose menu depends on sign-in state and the stored account type. onCreate sets
 * up the layout and drawer, asks the map fragment for its map and scales the marker bitmaps.
 * onResume rebuilds the drawer menu, and onMapReady configures the map and adds one tagged marker
 * per "m" or "f" entry. A marker click swaps icons through oldMarker and oldMarkerObject, centers
 * the camera and opens customInfoAdaptor's window; its Picasso load reopens the window through
 * InfoWindowRefresher once the image arrives, and tapping the window opens DisplayPgDetails.
 */
package org.pg.athithi.MapsSplash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cat.ppicas.customtypeface.CustomTypeface;
import cat.ppicas.customtypeface.CustomTypefaceFactory;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DatabaseReference;
import com.keiferstone.nonet.Configuration;
import com.keiferstone.nonet.Monitor;
import com.keiferstone.nonet.NoNet;
import com.squareup.picasso.Picasso;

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
 * Acts as the map fragment's ready callback, the marker click handler and the Places client's
 * failure listener, so the registrations in onCreate and onMapReady all point back at this
 * instance.
 */
@Keep
@KeepClassMembers
public class UserMap extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    /**
     * Null until onMapReady runs, so anything that touches the map, such as moveMapToMarker, only
     * works after that callback.
     */
    private GoogleMap mMap;
    /**
     * Built once in onCreate: the two gender icons at 100x100 pixels and the selected icon at
     * 120x120, so the tapped marker stands out larger than the rest.
     */
    Bitmap maleMarker,femaleMarker,clickedMarker;
    /**
     * Looked up again from the shared info window view on every getInfoWindow call, then filled
     * from the tapped marker's tag.
     */
    TextView infoWindowPGType,infoWindowPGName,infoWindowPGSharing;
    FloatingActionButton filterButton;
    GoogleApiClient mGoogleApiClient;
    BitmapDrawable bitmapdraw;
    NavigationView navigationView;
    ActionBarDrawerToggle actionBarDrawerToggle;
    DrawerLayout drawerLayout;
    Toolbar toolbar;
    classCredentials credentials;
    boolean status;
    SharedPreferences prefs;
    String type;
    /**
     * Overwritten with the camera target and zoom each time a camera move starts; originalZoom
     * holds 10 until the first move.
     */
    LatLng originalBeforeCameraMovement;
    float originalZoom = 10;

    /**
     * The last tapped marker and its tag, kept so the next tap can put back that marker's gender
     * icon before the new one is highlighted.
     */
    Marker oldMarker;
    infoWindowPgDetails oldMarkerObject;
    /**
     * A Boolean object, so it is null until the first marker tap sets it to true.
     */
    Boolean markerClicked;

    DatabaseReference parent,pglist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A LayoutInflater accepts a factory only once, so this has to run before super.onCreate
        // and setContentView inflate anything; only then do the inflated views pass through
        // CustomTypefaceFactory.
        getLayoutInflater().setFactory(new CustomTypefaceFactory(this, CustomTypeface.getInstance()));

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_map);

        SupportMapFragment mapFragment = null;
        // mMap is still null at this point in a new instance, so the lookup runs and mapFragment
        // is ready for getMapAsync further down.
        if (mMap == null) {
            mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
        }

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
        toolbar = (Toolbar) findViewById(R.id.mapToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Atithi");

        Intent intent = getIntent();
        Bundle extras = getIntent().getExtras();

        // Only warns the user; onMapReady still opens the map and falls back to the default
        // location when the list is empty.
        if(MarkerStorage.markerList.size() <= 0){
            Toast.makeText(getApplicationContext(),"Sorry no PG's found",Toast.LENGTH_LONG).show();
        }


        drawerLayout = (DrawerLayout) findViewById(R.id.mapDrawerLayout);
        setSupportActionBar(toolbar);

        navigationView = (NavigationView) findViewById(R.id.navigationView);
        // Emptied here and filled in onResume, which runs after onCreate and picks the menu from
        // the sign-in state.
        navigationView.getMenu().clear();
        prefs = getSharedPreferences("account_type", Context.MODE_PRIVATE);
        // "not yet" stands for no stored account type and leads to the no-sign-in menu in
        // onResume.
        type = prefs.getString("type", "not yet");

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {

            actionbar.setDisplayHomeAsUpEnabled(true);
        }

        // Besides the usual open and close handling, this toggle hides the soft keyboard whenever
        // the drawer opens and re-syncs its indicator icon.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);


                InputMethodManager inputManager = (InputMethodManager)
                        getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);

                actionBarDrawerToggle.syncState();
            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        // The drawer can hold any of three menus, and each has its own item ids, so this switch
        // covers the ids of all three. Most branches finish this activity before starting the next
        // one, which removes the map from the back stack. The map items only close the drawer,
        // because the map is already showing. Returning true marks the tapped item as selected.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                // set item as selected to persist highlight
                switch (item.getItemId()) {
                    case R.id.userSignInMenuItem:
                        // SignIn receives the account kind ("u" for user, "o" for owner) and "map"
                        // as the screen it was opened from.
                        Intent user_signIn = new Intent(getApplicationContext(), SignIn.class);
                        user_signIn.putExtra("type", "u");

                        user_signIn.putExtra("from", "map");
                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        finish();
                        startActivity(user_signIn);
                        break;
                    case R.id.ownerSignInMenuItem:
                        Intent owner_signIn = new Intent(getApplicationContext(), SignIn.class);
                        owner_signIn.putExtra("type", "o");
                        owner_signIn.putExtra("from", "map");
                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        finish();
                        startActivity(owner_signIn);
                        break;
                    case R.id.mapsMenuItem:
                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.listMenuItem:

                        finish();
                        startActivity(new Intent(getApplicationContext(),UserMapList.class));
                        finish();

                        item.setChecked(true);
                        drawerLayout.closeDrawers();

                        break;
                    case R.id.aboutUsMenuItem:
                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        finish();
                        startActivity(new Intent(getApplicationContext(), about.class));
                        break;
                    case R.id.contactUsMenuItem:
                        Intent in = new Intent(getApplicationContext(), dialer.class);
                        finish();
                        startActivity(in);
                        break;
                    case R.id.listOwnerMenuItem:

                        finish();
                        startActivity(new Intent(getApplicationContext(),UserMapList.class));
                        finish();

                        item.setChecked(true);
                        drawerLayout.closeDrawers();

                        break;

                    case R.id.mapsOwnerMenuItem:
                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.dashboardOwnerMenuItem:
                        Intent d_intent = new Intent(getApplicationContext(), ownerDashboard.class);
                        item.setChecked(true);
                        drawerLayout.closeDrawers();

                        finish();
                        startActivity(d_intent);
                        break;
                    case R.id.signoutOwnerMenuItem:
                        finish();
                        startActivity(new Intent(getApplicationContext(), SignOut.class));

                        item.setChecked(true);
                        // close drawer when item is tapped
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.aboutUsOwnerMenuItem:
                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        finish();
                        startActivity(new Intent(getApplicationContext(), about.class));
                        break;
                    case R.id.contactUsOwnerMenuItem:
                        Intent cintent = new Intent(getApplicationContext(), dialer.class);
                        finish();
                        startActivity(cintent);
                        break;
                    case R.id.listUserMenuItem:

                        startActivity(new Intent(getApplicationContext(),UserMapList.class));
                        finish();

                        item.setChecked(true);
                        // close drawer when item is tapped
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.mapsUserMenuItem:
                        item.setChecked(true);
                        // close drawer when item is tapped
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.dashboardUserMenuItem:
                        Intent u_intent = new Intent(getApplicationContext(),UserDashboard.class);
                        finish();
                        startActivity(u_intent);

                        item.setChecked(true);
                        // close drawer when item is tapped
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.signoutUserMenuItem:
                        finish();
                        startActivity(new Intent(getApplicationContext(), SignOut.class));

                        item.setChecked(true);
                        // close drawer when item is tapped
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.aboutUsUserMenuItem:
                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        finish();
                        startActivity(new Intent(getApplicationContext(), about.class));
                        break;
                    case R.id.contactUsUserMenuItem:
                        Intent u_intent2 = new Intent(getApplicationContext(), dialer.class);
                        finish();
                        startActivity(u_intent2);
                        break;
                    default:
                        break;

                }
                return true;

            }
        });


        // Requests the map; onMapReady in this class receives it once it is ready.
        mapFragment.getMapAsync(this);

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and sends connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .enableAutoManage(this, this)
                .build();

        //creating map marker bitmap
        bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.malemarker);

        // The last argument turns off filtering, so scaling uses nearest-neighbour sampling rather
        // than smoothing.
        maleMarker = Bitmap.createScaledBitmap(bitmapdraw.getBitmap(), 100, 100, false);

        bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.femalemarker);

        femaleMarker = Bitmap.createScaledBitmap(bitmapdraw.getBitmap(), 100, 100, false);

        bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.onclickmarker);

        clickedMarker = Bitmap.createScaledBitmap(bitmapdraw.getBitmap(), 120, 120, false);


    }

    /**
     * The menu is rebuilt on every resume so that a sign-in or sign-out made on another screen
     * shows up here. It is cleared first because inflateMenu adds to whatever items are already
     * there. For example, a signed-in account of type "o" gets the owner menu. A signed-in account
     * still holding "not yet" gets the no-sign-in menu, and so does anyone who is signed out,
     * whatever the stored type.
     */
    @Override
    protected void onResume() {
        super.onResume();
        navigationView.getMenu().clear();
        credentials = new classCredentials();

        status = credentials.signedIn();
        type = prefs.getString("type", "not yet");
        if (status) {
            switch (type) {
                case "u":
                    navigationView.inflateMenu(R.menu.drawer_menu_user_sign_in);
                    break;
                case "o":
                    navigationView.inflateMenu(R.menu.drawer_menu_owner_sign_in);
                    break;
                default:
                    navigationView.inflateMenu(R.menu.drawer_menu_no_sign_in);

                    break;
            }

        } else {
            navigationView.inflateMenu(R.menu.drawer_menu_no_sign_in);
        }
    }

    /**
     * Once the map is ready, every marker in MarkerStorage.markerList gets a gender icon and its
     * infoWindowPgDetails as its tag. Only the my-location layer waits on the location
     * permission.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        // Every marker's window comes from one customInfoAdaptor, which draws the whole window
        // itself.
        mMap.setInfoWindowAdapter(new customInfoAdaptor());

        mMap.setPadding(2,2,2,2);

        UiSettings ui = mMap.getUiSettings();
        mMap.setOnMarkerClickListener(this);

        // Only the my-location layer needs fine or coarse location; the markers, camera and
        // handlers below are set up either way.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            mMap.setMyLocationEnabled(true);
        }
        ui.setMyLocationButtonEnabled(true);
        ui.setIndoorLevelPickerEnabled(false);
        ui.setMapToolbarEnabled(false);
        ui.setCompassEnabled(true);
        ui.setZoomControlsEnabled(true);
        ui.setZoomGesturesEnabled(true);

        //default location
        LatLng defaultLoc = new LatLng(12.8949065,77.5839843);

        mMap.setOnMarkerClickListener(this);

        // Zoom is clamped to 10 through 19, so the start zooms of 12 and 13, the tap zoom of 15
        // and moveMapToMarker's 10 all fall inside the range.
        mMap.setMinZoomPreference(10.0F);
        mMap.setMaxZoomPreference(19.0F);
        // Every marker added below carries its infoWindowPgDetails as its tag, so the cast reads
        // the listing id. That id is sent as "pgID" along with the marker's latitude and
        // longitude, and this activity finishes before the details screen starts.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Intent intent = new Intent(UserMap.this.getApplicationContext(),DisplayPgDetails.class);
                infoWindowPgDetails markerInfo = (infoWindowPgDetails) marker.getTag();
                intent.putExtra("pgID",markerInfo.infoWindowPgId);
                intent.putExtra("lat",marker.getPosition().latitude);
                intent.putExtra("long",marker.getPosition().longitude);
                UserMap.this.finish();
                startActivity(intent);
            }
        });

        // Records where the camera was and how far it was zoomed just before each move, whether a
        // gesture or code caused it.
        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int i) {
                originalBeforeCameraMovement = mMap.getCameraPosition().target;
                originalZoom = mMap.getCameraPosition().zoom;
            }
        });

        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
            }
        });

        //center camera on first pg in list
        if(MarkerStorage.markerList.size() > 0){
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MarkerStorage.markerList.get(0).l.latitude,MarkerStorage.markerList.get(0).l.longitude),13));
        }else {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLoc, 12));
        }


        // Only type "m" gets the male icon and "f" the female icon; any other type value adds no
        // marker. The tag is the list entry itself, so clicked flags set later through the tag
        // show up in the stored list too.
        for(int i = 0 ; i < MarkerStorage.markerList.size() ; i++){
            infoWindowPgDetails temp = MarkerStorage.markerList.get(i);
            if(temp.infoWindowType.equals("m")) {
                mMap.addMarker(new MarkerOptions().position(new LatLng(temp.l.latitude, temp.l.longitude)).icon(BitmapDescriptorFactory.fromBitmap(maleMarker))).setTag(MarkerStorage.markerList.get(i));
            }else if(temp.infoWindowType.equals("f")) {
                mMap.addMarker(new MarkerOptions().position(new LatLng(temp.l.latitude, temp.l.longitude)).icon(BitmapDescriptorFactory.fromBitmap(femaleMarker))).setTag(MarkerStorage.markerList.get(i));
            }
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        markerClicked = true;
        if(oldMarkerObject != null){
            infoWindowPgDetails temp = (infoWindowPgDetails)oldMarker.getTag();
            if(oldMarkerObject.infoWindowType.equals("m")){
                oldMarker.setIcon(BitmapDescriptorFactory.fromBitmap(maleMarker));
            }else{
                oldMarker.setIcon(BitmapDescriptorFactory.fromBitmap(femaleMarker));
            }
        }

        oldMarker = marker;
        oldMarkerObject = (infoWindowPgDetails) marker.getTag();

        //change to clicked marker icon
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(clickedMarker));

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(marker.getPosition())      // Sets the center of the map to the marker
                .zoom(15.0F)                   // Sets the zoom
                .build();                // Creates a CameraPosition from the builder

        CameraUpdate update = CameraUpdateFactory.newLatLng(marker.getPosition());

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        marker.showInfoWindow();


        return true;
    }

    /**
     * Animates to the given point at zoom 10, the lowest zoom allowed; it needs mMap, so it can
     * only be used after onMapReady.
     */
    void moveMapToMarker(LatLng latLng) {


        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng,10);

        mMap.animateCamera(update);


    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Sync the toggle state after onRestoreInstanceState has occurred.
        actionBarDrawerToggle.syncState();
    }

    /**
     * No items are inflated into the options menu; returning true still lets it be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Taps on the toolbar's home icon are passed to the drawer toggle, which opens or closes the
     * drawer and consumes the event.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Activate the navigation drawer toggle
        int id = item.getItemId();
        invalidateOptionsMenu();

        if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    //CLASSES
    public class InfoWindowRefresher implements com.squareup.picasso.Callback {

        private Marker markerToRefresh;
        public InfoWindowRefresher(Marker markerToRefresh) {
            this.markerToRefresh = markerToRefresh;
            ((infoWindowPgDetails) markerToRefresh.getTag()).clicked = true;
        }

        @Override
        public void onSuccess() {
            markerToRefresh.showInfoWindow();

        }

        @Override
        public void onError() {}
    }

    /**
     * One view is inflated once, sized 400x500, and reused for every marker; each getInfoWindow
     * call refills it with the tapped marker's details.
     */
    class customInfoAdaptor implements GoogleMap.InfoWindowAdapter{
        private View infoWindowView;
        ImageView windowImage;
        public customInfoAdaptor(){
            infoWindowView = getLayoutInflater().inflate(R.layout.user_map_custom_info_window, null);
            infoWindowView.setLayoutParams(new LinearLayout.LayoutParams(400,500));
        }

        @Override
        public View getInfoWindow(Marker marker) {

            windowImage = (ImageView) infoWindowView.findViewById(R.id.userMapCustomWindowImg);
            infoWindowPGType = (TextView) infoWindowView.findViewById(R.id.infoWindowPGType);
            infoWindowPGName = (TextView) infoWindowView.findViewById(R.id.infoWindowPGName);
            infoWindowPGSharing = (TextView) infoWindowView.findViewById(R.id.infoWindowPGSharing);


            DisplayMetrics displayMetrics = new DisplayMetrics();
            UserMap.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;


            infoWindowView.setPadding(0,0,0,0);



            //picasso use


            String type;


            infoWindowPgDetails objectDetails = ((infoWindowPgDetails) marker.getTag());


            if(objectDetails.infoWindowType.equals("m")){
                type = "Male";
            }
            else{
                type ="Female";
            }

            infoWindowPGType.setText(type);
            infoWindowPGName.setText((objectDetails.infoWindowName));
            infoWindowPGSharing.setText((objectDetails.infoWindowSharing));



            // On a listing's first window, the picture loads with a sync placeholder and an
            // InfoWindowRefresher that reopens the window once the image is in. Later windows load
            // straight into the image view at the same 200x250 size.
            if(!objectDetails.clicked){
                Picasso.with((infoWindowView.getContext())).load(Uri.parse((objectDetails.infoWindowPicUrl))).
                        placeholder(R.drawable.ic_sync_black_48dp).resize(200,250).into(windowImage,new InfoWindowRefresher(marker));

                objectDetails.clicked = true;
            }else{
                Picasso.with((infoWindowView.getContext())).load(Uri.parse((objectDetails.infoWindowPicUrl))).
                        resize(200,250).into(windowImage);
            }

            objectDetails.clicked = true;


            return infoWindowView;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }


    }

}
