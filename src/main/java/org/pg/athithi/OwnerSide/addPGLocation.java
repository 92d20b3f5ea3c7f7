/*
 * Lets an owner pick the PG's location on a map and returns it to the calling activity as "lat"
 * and "long" extras with RESULT_OK. A single marker, currentMarker, is replaced from three
 * sources: device location fixes, place picks from the autocomplete search, and camera moves,
 * which keep it at the map centre. The confirm button sends whatever position the marker holds.
 * Location requests start only once the map is ready, and the back key is blocked, so the screen
 * ends through confirm or the toolbar home item. A connectivity monitor disables the confirm
 * button on a loss and enables it again when the connection returns.
 */
package org.pg.athithi.OwnerSide;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.keiferstone.nonet.Configuration;
import com.keiferstone.nonet.Monitor;
import com.keiferstone.nonet.NoNet;
import com.yayandroid.locationmanager.LocationManager;
import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.GooglePlayServicesConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.listener.LocationListener;

import org.pg.athithi.MapsSplash.PlaceAutocompleteAdapter;
import org.pg.athithi.MapsSplash.placesOnItemClick;
import org.pg.athithi.R;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class addPGLocation extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerClickListener,OnMapReadyCallback{

    private GoogleMap mMap;
    Toolbar toolbar;
    AutoCompleteTextView addPGLocationAutoComplete;
    PlaceAutocompleteAdapter adaptor;

    GoogleApiClient mGoogleApiClient;
    /**
     * These corner coordinates (south-west, then north-east) are handed to the autocomplete
     * adapter as its bounds.
     */
    private static final LatLngBounds bangaloreBounds = new LatLngBounds(
            new LatLng(12.97253, 77.398899), new LatLng(13.017916, 77.913598));

    placesOnItemClick placesItemClickAdaptor;

    /**
     * Is true while the search field is shown; onCreateOptionsMenu reads it to show either the
     * search item or the cancel item.
     */
    boolean searchFlag=false;
    /**
     * Is set on code 101 so that a later 100 re-enables the confirm button only if it was disabled
     * by a loss.
     */
    boolean netLost=false;

    /**
     * This is the only marker on the map: every path that moves it removes the old one first, so
     * at most one exists. It is null until some position has been placed.
     */
    Marker currentMarker;

    Button backToAddPg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pglocation);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.addPGLocationMap);

        // Play Services is used without prompting the user to install or update it, and default
        // providers are also configured.
        locationConfiguration = new LocationConfiguration.Builder()
                .useGooglePlayServices(new GooglePlayServicesConfiguration.Builder()
                        .askForGooglePlayServices(false)
                        .setWaitPeriod(10000)
                        .build())
                .useDefaultProviders(new DefaultProviderConfiguration.Builder()
                        .setWaitPeriod(2, 5000)
                        .requiredTimeInterval(60000)
                        .acceptableAccuracy(0f)
                        .setWaitPeriod(3,10000)
                        .build())
                .build();

        // Of the listener's callbacks, only a fix and a failure are acted on.
        awesomeLocationManager = new LocationManager.Builder(getApplicationContext())
                .activity(this)
                .configuration(locationConfiguration)
                .notify(new LocationListener() {
                    @Override
                    public void onProcessTypeChanged(int i) {

                    }

                    @Override
                    public void onLocationChanged(Location location) {
                        // Replaces the marker with one at the fix and centres the camera there at
                        // zoom 15. getLoc is called only from onMapReady and the my-location
                        // button, so mMap is set by the time a fix arrives.
                        LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());

                        if (currentMarker != null)
                            currentMarker.remove();
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));
                        currentMarker = mMap.addMarker(new MarkerOptions().position(latlng));

                    }

                    @Override
                    public void onLocationFailed(int i) {
                        // The user is told no location was found; the marker stays wherever it
                        // was.
                        Toast.makeText(getApplicationContext(),"Location not availale",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onPermissionGranted(boolean b) {

                    }

                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {

                    }

                    @Override
                    public void onProviderEnabled(String s) {

                    }

                    @Override
                    public void onProviderDisabled(String s) {

                    }
                })
                .build();

        // onMapReady runs once the map is available, and the first location request is made there.
        mapFragment.getMapAsync(this);
        // Builds the monitor configuration around the google.com URL and starts the monitor; the
        // callback below toggles the confirm button.
        Configuration c = NoNet.a().a("https://google.com").a(5).b(60).c(1).a();
        NoNet.a(this).b().a(c).a().a(new Monitor.Callback() {
            @Override
            public void a(int i) {
                // 101: network lost, 100: network back
                if(i==101)
                {
                    netLost=true;
                    backToAddPg.setEnabled(false);
                }
                if(i==100 && netLost)
                {
                    netLost=false;
                    backToAddPg.setEnabled(true);
                }

            }
        }).c();
        toolbar=(Toolbar) findViewById(R.id.addPgLocationToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Pick your PG Location");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The confirm button, which the connectivity callback also disables and re-enables.
        backToAddPg=(Button)findViewById(R.id.pgLocationFromMapToEntry);
        backToAddPg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends back wherever the marker currently is. Camera moves, location fixes and
                // search results all re-place that marker; until one has, there is no point to send.
                if(currentMarker==null)
                {
                    Toast.makeText(getApplicationContext(),"Please choose the location of your PG",Toast.LENGTH_LONG).show();
                    return;
                }
                // The position is put as two doubles under "lat" and "long" on the result intent.
                Intent intent=new Intent(getApplicationContext(), PGDetailsOne.class);
                intent.putExtra("lat",currentMarker.getPosition().latitude);
                intent.putExtra("long",currentMarker.getPosition().longitude);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

         // enableAutoManage ties connecting and disconnecting this client to the activity's
         // lifecycle and reports failures to onConnectionFailed, which leaves them unhandled.
         mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .enableAutoManage(this, this)
                .build();

        addPGLocationAutoComplete=(AutoCompleteTextView) findViewById(R.id.addPgAutoComplete);

        // The adapter gets suggestions through this client, together with the bounds declared
        // above.
        adaptor=new PlaceAutocompleteAdapter(this,mGoogleApiClient,bangaloreBounds,null);

        addPGLocationAutoComplete.setAdapter(adaptor);

        // Handles a picked suggestion; the place lookup result is delivered to the callback
        // assigned to its mUpdatePlaceResultCallBackAddPgLoc field below.
        placesItemClickAdaptor=new placesOnItemClick(adaptor, addPGLocationAutoComplete,
                getApplicationContext(), mGoogleApiClient, 100);

        addPGLocationAutoComplete.setOnItemClickListener(placesItemClickAdaptor);

        placesItemClickAdaptor.mUpdatePlaceResultCallBackAddPgLoc=new ResultCallback<PlaceBuffer>() {
            @Override
            public void onResult(PlaceBuffer places) {
                // Both the failure path and the success path end with places.release() on the buffer, so
                // any new exit point should keep that call.
                if (!places.getStatus().isSuccess()) {
                    // Request did not complete successfully
                    places.release();
                    return;
                }
                // Get the Place object from the buffer.
                final Place place = places.get(0);
                // Only the first place in the buffer is used; the camera is centred on it and the
                // marker is replaced by one at its coordinates.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place.getLatLng(),15));

                if(currentMarker!=null)
                    currentMarker.remove();

                currentMarker=mMap.addMarker(new MarkerOptions().position(place.getLatLng()));

                places.release();
            }
        };
    }

    /**
     * Results returned to this activity are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Stores the map and requests a location at once, then configures the map only if a location
     * permission is granted.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;
        getLoc();

        UiSettings s=mMap.getUiSettings();

        // Without fine or coarse location permission, a marker is placed at the camera's current
        // target and the method returns. The my-location button, the drag and camera-move
        // listeners and the UI settings below are then never set, so the marker does not follow
        // later camera moves.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if(currentMarker!=null)
                currentMarker.remove();

            LatLng latLng=mMap.getCameraPosition().target;
            currentMarker=mMap.addMarker(new MarkerOptions().position(new LatLng(latLng.latitude,latLng.longitude)));
            return;
        }
        // Pressing the button requests a fresh fix; returning false also lets the map perform its
        // default move to the device location.
        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                getLoc();
                return false;
            }
        });
        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // After a drag, the camera is animated to centre on the marker's new position.
                mMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            }

            @Override
            public void onMarkerDrag(Marker marker) {

            }
        });
        // setMyLocationEnabled needs a location permission, which the check above has already
        // confirmed.
        mMap.setMyLocationEnabled(true);
        s.setMyLocationButtonEnabled(true);

        s.setIndoorLevelPickerEnabled(false);
        s.setMapToolbarEnabled(false);
        s.setCompassEnabled(true);
        s.setZoomControlsEnabled(true);
        s.setZoomGesturesEnabled(true);

        // Swaps the marker for one at the camera target on every camera move. While the user pans,
        // the marker stays at the centre, and that centre is what the confirm button returns.
        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                if(currentMarker!=null)
                    currentMarker.remove();

                LatLng latLng=mMap.getCameraPosition().target;
                currentMarker=mMap.addMarker(new MarkerOptions().position(new LatLng(latLng.latitude,latLng.longitude)));
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only one of search and cancel is visible at a time, chosen by searchFlag.
        getMenuInflater().inflate(R.menu.add_pg_loc_toolbar, menu);
        if(searchFlag)
        {
            MenuItem cancel=menu.findItem(R.id.addPgToolbarSearchCancel);
            MenuItem search=menu.findItem(R.id.addPgToolbarSearch);

            cancel.setVisible(true);
            search.setVisible(false);
        }
        else
        {
            MenuItem cancel=menu.findItem(R.id.addPgToolbarSearchCancel);
            MenuItem search=menu.findItem(R.id.addPgToolbarSearch);

            search.setVisible(true);
            cancel.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        // The menu is invalidated on every item press, and again when search opens or closes, so
        // onCreateOptionsMenu re-reads searchFlag.
        invalidateOptionsMenu();
        if(id==R.id.addPgToolbarSearch)
        {
            searchFlag=true;
            addPGLocationAutoComplete.setVisibility(View.VISIBLE);
            invalidateOptionsMenu();

        }
        // Cancel works in two steps. With text such as "Kor" in the field, the first press only
        // clears it and prompts; the next press, with the field empty, hides the keyboard and the
        // field and switches the menu back to search.
        if(id==R.id.addPgToolbarSearchCancel)
        {
            if(addPGLocationAutoComplete.getText().length()>0)
            {
                addPGLocationAutoComplete.setText("");
                Toast.makeText(getApplicationContext(),"Click again to close Search.",Toast.LENGTH_SHORT).show();
            }
            else if(addPGLocationAutoComplete.getText().length()==0)
            {
                // The search field's window token serves, whether or not any view has focus.
                View v=addPGLocationAutoComplete;

                // Hides the soft keyboard before the field becomes GONE.
                InputMethodManager inputMethodManager=(InputMethodManager)this.getSystemService(this.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
                searchFlag=false;
                addPGLocationAutoComplete.setVisibility(View.GONE);
                invalidateOptionsMenu();

            }
        }

        // Home finishes the activity here, unlike the back key (see onBackPressed).
        if (id == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning false leaves the map's default handling of marker clicks.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Built in onCreate; getLoc uses it to request a location.
     */
    LocationManager awesomeLocationManager;
    LocationConfiguration locationConfiguration;

    /**
     * Does not call super, so the back key only shows the prompt and never closes the screen.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(getApplicationContext(),"Please choose the location of your PG",Toast.LENGTH_LONG).show();
        return;
    }

    /**
     * Asks the location manager for a location; the outcome arrives through the listener's
     * onLocationChanged or onLocationFailed.
     */
    public void getLoc()
    {
        awesomeLocationManager.get();
    }

}
