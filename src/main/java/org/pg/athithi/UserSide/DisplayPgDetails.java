/*
 * Shows one PG's details from the Firebase pglist node: its name, gender, address, advance, photo
 * slider, bed sharings, facilities and a map that frames both the PG and the user's position.
 * onCreate builds every database reference from the pgID extra and then starts one-time reads;
 * each read fills a list or view when its data arrives, so the reads may finish in any order. The
 * sharing and facility lists are fields read directly by the two RecyclerView adapters, and the
 * photo URL list is read by the looping slider adapter. The progress indicator stays up until the
 * facilities read completes, and only then does the prebook button appear, for anyone who is not
 * an owner. Prebooking passes the free bed types and PG details on to either sign-in or the
 * prebooking screen.
 */
package org.pg.athithi.UserSide;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cat.ppicas.customtypeface.CustomTypeface;
import cat.ppicas.customtypeface.CustomTypefaceFactory;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.keiferstone.nonet.Configuration;
import com.keiferstone.nonet.Monitor;
import com.keiferstone.nonet.NoNet;

import java.util.ArrayList;
import java.util.Locale;

import org.pg.athithi.R;
import org.pg.athithi.SignIn;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

// kept as is by proguard
@Keep
@KeepClassMembers

/**
 *  This class is built to display the details of the pg to user
 *  If user is signed out on clicking prebook then he is taken to signin page along with the prebooking details
 */

public class DisplayPgDetails extends AppCompatActivity implements OnMapReadyCallback
{
    //fire base variables used to interact with database
    DatabaseReference refParent,refParent1,refParticularPg;
    /**
     * Points at the PG's photos child; each child value is read as one image URL.
     */
    DatabaseReference refImages;
    /**
     * Points at the PG's sharing child, whose children are keyed by bed type and each hold cost
     * and availability.
     */
    DatabaseReference refSharing;
    /**
     * Points at the PG's facilities child, whose children map a facility name to a number; only
     * the value 1 marks it as offered.
     */
    DatabaseReference refFacilities;

    /**
     * Set in onCreate from the network provider's last known fix, or from fixed fallback
     * coordinates when there is no permission or no fix.
     */
    double blat,blong; //the current location of the user
    /**
     * Taken from the "lat" and "long" extras, defaulting to the user's coordinates; with no extras
     * both map markers land on the same point.
     */
    double lat,longitude; //the location of the pg
    /**
     * userType comes from the account_type preferences under key "type", or "not yet" when nothing
     * is stored; "o" marks an owner.
     */
    String pgID,userType;
    /**
     * Filled only by extractFacilities and read by the facilities adapter for its count and rows.
     */
    ArrayList<String> facilitiesList = new ArrayList<>(); //list containing facilities available for particular pg
    LinearLayoutManager layoutManageFacilities,layoutManageSharing;
    /**
     * Created in onCreate and handed to extractSharing, which refreshes it as sharing rows arrive.
     */
    sharingRecyclerListadapter sharingAdapter;
    private GoogleMap mMap;
    GoogleApiClient mGoogleApiClient;
    private Toolbar toolbar; //toolbar for the activity
    TextView genderType,addressDisplay,advance;
    /**
     * Filled by extractSharing; the sharing adapter draws it and the prebook click scans it for
     * free beds.
     */
    ArrayList<pgSharingDeatils> sharingList = new ArrayList<>(); //to contain pg sharings detail like bedTye,cost,availability
    RecyclerView sharingHorizontalRecyclerView,facilitiesHorizontalRecyclerView;
    /**
     * Appended in the order the photos children arrive; TestLoopAdapter takes its page count and
     * URLs from here.
     */
    ArrayList<String> displayImageUrls = new ArrayList<>(); //to display images of PG
    /**
     * Set by the gender, name and address reads and forwarded as extras on prebooking; each stays
     * null until its read has arrived.
     */
    String name,type,address; //name, gender type and address of the pg
    Button preBookButton;
    TextView facilitiesHeaderTextView;
    /**
     * Created showing in onCreate; dismissed when the facilities read finishes or when the network
     * monitor reports code 101.
     */
    KProgressHUD progress;
    SharedPreferences prefs;
    RollPagerView rollPager;
    /**
     * Rebuilt on each prebook click to hold the bed types that still have free beds.
     */
    ArrayList<String> arr;
    /**
     * Builds the screen, starts every database read and wires the slider, map and prebook button;
     * needs the launching intent to carry a pgID extra, because every reference below is derived
     * from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The typeface factory is set before super.onCreate and setContentView, because an
        // inflater accepts a factory only once and views inflated earlier would not get the custom
        // fonts.
        getLayoutInflater().setFactory(new CustomTypefaceFactory(this, CustomTypeface.getInstance()));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_pg_details);

        // to display pg location in a google map
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.displayPGDetailsMap);
       //to signify the wait to user
        progress =KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setWindowColor(R.color.primary)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        //NoNet is a library which can detect network activity in device
        Configuration configuration = NoNet.a()
                .a("https://google.com")
                .a(5)
                .b(60)
                .c(1)
                .a();
        // Starts monitoring connectivity with the configuration above; the callback only hides the
        // spinner, so the screen does not stay blocked on a progress overlay with no network.
        NoNet.a(this).b()
                .a(configuration)
                .a()
                .a(new Monitor.Callback()
                {
                    @Override
                    public void a(int code)
                    {
                        if(code == 101)
                            if(progress.isShowing())
                               progress.dismiss();
                    }
                })
                .c();
        // The map arrives later through onMapReady, which reads blat, blong, lat and longitude;
        // all four are set further down in this method before that callback can run on the main
        // thread.
        mapFragment.getMapAsync(DisplayPgDetails.this);

        //location services
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        Location location = null; //without location permission the default location below is used
        // Either fine or coarse permission is enough, because only the network provider's last fix
        // is asked for.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED  || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // A null result covers both a missing permission and a provider with no cached fix.
        if(location==null)  //if cant get current location then set it to a default location
        {
            blat = 12.9030182;
            blong =  77.5541741;
        }
        else
        {
            blat = location.getLatitude();
            blong = location.getLongitude();
        }
        Intent intent = getIntent();
        // Every reference under pglist is built from this id.
        pgID = intent.getStringExtra("pgID");

        //PG location
        lat=intent.getDoubleExtra("lat",blat); //if lat not passed set it to user's lat
        longitude=intent.getDoubleExtra("long",blong);

        //get the necessary refs
        refParent = FirebaseDatabase.getInstance().getReference("Staysafe");
        refParent1 = refParent.child("pglist");

        prefs = getSharedPreferences("account_type", MODE_PRIVATE);
        // Drives both the owner check and the signed-out check in the prebook handler.
        userType = prefs.getString("type", "not yet");

        refParticularPg = refParent1.child(pgID);
        refImages =  refParticularPg.child("photos");
        refSharing = refParticularPg.child("sharing");
        refFacilities = refParticularPg.child("facilities");
        toolbar =(Toolbar)findViewById(R.id.userPGDetailsToolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        layoutManageFacilities = new LinearLayoutManager(getApplicationContext());
        layoutManageSharing = new LinearLayoutManager(getApplicationContext());

        genderType = (TextView)findViewById(R.id.pgDisplayDetailsAddressCardGenderIndicator);
        addressDisplay = (TextView)findViewById(R.id.pgDisplayDetailsAddressCardAddress);
        preBookButton = (Button)findViewById(R.id.preBookButton);
        sharingHorizontalRecyclerView = (RecyclerView)findViewById(R.id.sharingHorizontalRecyclerView);
        facilitiesHorizontalRecyclerView = (RecyclerView)findViewById(R.id.facilitiesHorizontalRecyclerView);
        rollPager = (RollPagerView)findViewById(R.id.pgPicsSlider);
        advance=(TextView)findViewById(R.id.advance);
        // Owners never get the button; for everyone else it is hidden here too and shown only once
        // extractFacilities has finished.
        if(userType.equals("o"))    //if PG owner visiting do not allow him to pre book
        {
            preBookButton.setVisibility(View.GONE);
        }
        preBookButton.setVisibility(View.GONE);
        // Tapping any slide opens the full-screen viewer with this PG's id rather than the tapped
        // position.
        rollPager.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                Intent fullSliderView = new Intent(getApplicationContext(),bannerSliderFullView.class);
                fullSliderView.putExtra("type","pgimages");
                fullSliderView.putExtra("pgid",pgID);
                startActivity(fullSliderView);
            }
        });
        // Sets the gender label: "m" gives a blue MALE, and any other stored value gives a pink
        // FEMALE.
        refParticularPg.child("gender").addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                type = dataSnapshot.getValue(String.class);

                //set the get type to layout
                if(type.equals("m"))
                {
                    genderType.setText("MALE");
                    genderType.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.com_facebook_blue));
                }
                else
                {
                    genderType.setText("FEMALE");
                    genderType.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.pink));
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
        // The PG name is kept for the prebook extras and also becomes the toolbar title.
        refParticularPg.child("name").addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                name = dataSnapshot.getValue(String.class);

                //setting the heading
                getSupportActionBar().setTitle(dataSnapshot.getValue(String.class));
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
        // The stored address encodes commas as '$' and line breaks as '@'; for example "A$B@C" is
        // shown as "A,B" followed by "C" on a new line.
        refParticularPg.child("address").addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                address = dataSnapshot.getValue(String.class);
                address = address.replace('$',',');
                address = address.replace('@','\n');
                addressDisplay.setText(address);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
        // The advance label stays in its layout state unless the stored amount is above zero; for
        // example 2000 shows "Advance:₹2000".
        refParticularPg.child("advance").addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                if(dataSnapshot.getValue(Integer.class)>0) {
                    advance.setVisibility(View.VISIBLE);
                    advance.setText("Advance:\u20b9" + String.valueOf(dataSnapshot.getValue(Integer.class)));
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
        //horizontal scrolls of recyclerviews
        layoutManageSharing.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Both lists scroll horizontally; each adapter is attached right after its load starts,
        // and the lists grow as notifyDataSetChanged is called.
        sharingHorizontalRecyclerView.setLayoutManager(layoutManageSharing);
        sharingAdapter = new sharingRecyclerListadapter();
        extractSharing(sharingAdapter);
        layoutManageFacilities.setOrientation(LinearLayoutManager.HORIZONTAL);
        facilitiesHorizontalRecyclerView.setLayoutManager(layoutManageFacilities);
       final facilitiesRecyclerListAdapter facilitiesAdapter = new facilitiesRecyclerListAdapter();
        facilitiesHorizontalRecyclerView.setAdapter(facilitiesAdapter);
        sharingHorizontalRecyclerView.setAdapter(sharingAdapter);
        extractFacilities(facilitiesAdapter);
        // The slider starts with zero pages and grows as the photos read adds URLs.
        final TestLoopAdapter looper = new TestLoopAdapter(rollPager);
        rollPager.setAdapter(looper);
        refImages.addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
               // Each URL is added and the slider refreshed, so pages appear in the same order as
               // the database children.
               for(DataSnapshot temp: dataSnapshot.getChildren())
                   {
                       displayImageUrls.add(temp.getValue(String.class));
                       looper.notifyDataSetChanged();
                   }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
        // Collects the bed types with free beds and sends the user on, checking in order: owner,
        // no free bed, signed out, signed in.
        preBookButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                arr = new ArrayList<>();
                // For example, sharings "1" with 0 free and "2" with 3 free give arr = ["2"].
                for(int i=0;i<sharingList.size();i++)
                    if(sharingList.get(i).availability>0)
                        arr.add(sharingList.get(i).bedType);
                // The owner check comes first, so an owner gets the owner message even when no bed
                // is free.
                if(userType.equals("o"))
                    Toast.makeText(getApplicationContext(),"You are a PG Owner.\nYou cannot Prebook.",Toast.LENGTH_SHORT).show();
                else if(arr.isEmpty()) //prebooking needs a sharing with a free bed
                    Toast.makeText(getApplicationContext(),"No bed is free in this PG.",Toast.LENGTH_SHORT).show();
                else if(userType.equals("not yet")||userType.equals("signed out"))
                {
                    // A user who is not signed in is sent to sign-in as a user, with "from" set to
                    // prebook and the same PG details, so the flow can continue to prebooking
                    // after login.
                    Intent signUp = new Intent(getApplicationContext(),SignIn.class);
                    signUp.putExtra("type","u"); //since pre booking is allowed for only users thats why same
                    signUp.putExtra("from","prebook"); //to denote after logging in go to prebooking
                    signUp.putExtra("pgID",pgID); //pg's id is sent so that when signing up successfully pass to prebooking
                    signUp.putStringArrayListExtra("sharing",arr);
                    signUp.putExtra("name",name);
                    signUp.putExtra("gender",type);
                    signUp.putExtra("adress",address);
                    // finish() comes before startActivity; the launch still goes through, and this
                    // screen is removed so back does not return to it.
                    finish();
                    startActivity(signUp);
                }
                else
                {
                    //he is signed in, go straight to prebooking
                    Intent signUp = new Intent(getApplicationContext(),Prebooking.class);
                    // Signed-in users skip sign-in and receive the same pgID, sharing, name,
                    // gender and "adress" extras.
                    signUp.putExtra("pgID",pgID); //pass the pg's id to book
                    signUp.putStringArrayListExtra("sharing",arr);
                    signUp.putExtra("name",name);
                    signUp.putExtra("gender",type);
                    signUp.putExtra("adress",address);
                    finish();
                    startActivity(signUp);
                }
            }
        });
    }
    /**
     * The toolbar up arrow closes this screen and returns true to mark the event handled; other
     * items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean ret;
        int id = item.getItemId();
        if(id == android.R.id.home)
        {
            finish();
            //if user clicks back-button
            ret=true;
        }
        else
            ret= super.onOptionsItemSelected(item);
        return ret;
    }
    /**
     * Reads the sharing node once and turns each child into a pgSharingDeatils, with the child key
     * as bedType, then appends it to sharingList.
     */
    public void extractSharing(final sharingRecyclerListadapter adapter)
    {
    //getting the pg sharing details
    refSharing.addListenerForSingleValueEvent(new ValueEventListener()
    {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot)
        {
            //make arraylist of pgSharingDetails class and save that
            for(DataSnapshot temp:dataSnapshot.getChildren())
            {
                pgSharingDeatils obj = new pgSharingDeatils();
                obj.bedType=temp.getKey();
                // cost and availability are read as Integer and unboxed into the int fields.
                obj.cost=temp.child("cost").getValue(Integer.class);
                obj.availability=temp.child("availability").getValue(Integer.class);
                sharingList.add(obj);
                // The adapter is refreshed after every row, so the list fills as it is read.
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {}
    });
}
    //update the facilities table
    public void extractFacilities(final facilitiesRecyclerListAdapter adapter)
    {
        //getting the facilities for this pg
        refFacilities.addListenerForSingleValueEvent(new ValueEventListener()
        {
            // Keeps only the facilities whose value is 1, then hides the progress indicator and
            // shows the prebook button to non-owners.
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                for(DataSnapshot temp:dataSnapshot.getChildren()) //facilities whose value is 1 are appended
                {
                    // The Long value is unboxed for the comparison; for example
                    // {"Wi-Fi":1,"Laundry":0} adds only "Wi-Fi".
                    if(temp.getValue(Long.class)==1) //only added when a facility is available
                    {
                        facilitiesList.add((temp.getKey()).toString());
                        adapter.notifyDataSetChanged();
                    }
                }

                // This is the point where the screen is treated as loaded, even if other reads are
                // still pending.
                progress.dismiss(); //hide the progress indicator
                if(!userType.equals("o"))
                    preBookButton.setVisibility(View.VISIBLE);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }
    /**
     * Stores the map, fits both positions into view, marks each one, and lets a tap open
     * directions to the PG.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;
        LatLng currentCamera = new LatLng(blat,blong);
        LatLng pgLocation = new LatLng(lat,longitude);

        //fit both the user's location and the pg location in the camera
        LatLngBounds bounds = new LatLngBounds.Builder().include(currentCamera).include(pgLocation).build();
        // The screen width in pixels is used as the camera viewport width.
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        // The bounds are fitted into a viewport as wide as the screen and 250 pixels high, with 30
        // pixels of padding on each side.
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,point.x,250,30));


        mMap.addMarker(new MarkerOptions().position(new LatLng(lat,longitude)).title("PG Location")).showInfoWindow();

        mMap.addMarker(new MarkerOptions().position(new LatLng(blat,blong)).title("Your location")).showInfoWindow();
        // Any tap on the map, wherever it lands, asks for directions to the PG.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener()
        {
            @Override
            public void onMapClick(LatLng latLng)
            {
                //send to google maps , look its api docs for more info
                String format = "http://maps.google.com/maps?daddr=%f,%f (%s)";
                // Locale.ENGLISH keeps a dot as the decimal separator; for example a latitude of
                // 12.5 becomes "12.500000" in the query.
                String uri = String.format(Locale.ENGLISH, format, lat, longitude,"PG Location");
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));

                // The first try is limited to the Google Maps app package.
                intent.setPackage("com.google.android.apps.maps");
                try
                {
                    startActivity(intent);
                }
                catch(ActivityNotFoundException ex)
                {
                    // If that app is missing, any app that handles the same map URI is tried, and
                    // a toast is shown only when none exists.
                    try
                    {
                        Intent unrestrictedIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(unrestrictedIntent);
                    }
                    catch(ActivityNotFoundException innerEx)
                    {
                        Toast.makeText(getApplicationContext(), "Please install a maps application",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    //adapter to  update create the facilities table
    public class facilitiesRecyclerListAdapter extends RecyclerView.Adapter<facilitiesRecyclerListAdapter.facilitiesHolder>
    {

        /**
         * The facilities adapter draws each name in facilitiesList as an icon with its text.
         */
        @Override
        public void onBindViewHolder(facilitiesHolder holder, int position)
        {
            bindFacilitiesHolder(holder,position);
        }

        @Override
        public int getItemCount()
        {
            // The count follows facilitiesList, which extractFacilities grows as data arrives.
            return facilitiesList.size(); //contains available facilities
        }

        @Override
        public facilitiesHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return inflateFacilitiesHolder(parent,viewType);
        }

        /**
         * Inflates a features_list_child row without attaching it, because the RecyclerView adds
         * it to the list itself.
         */
        public facilitiesHolder inflateFacilitiesHolder(ViewGroup parent,int viewType)
        {
            //inflate the layout
            View group = LayoutInflater.from(parent.getContext()).inflate(R.layout.features_list_child,parent,false);
            return new facilitiesHolder(group);
        }
        /**
         * Finds the icon from a drawable named after the facility: the name is lowercased and "-",
         * spaces, "&" and "3" are removed, so "Wi-Fi" looks for drawable "wifi"; getIdentifier
         * returns 0 when no drawable has that name.
         */
        public void bindFacilitiesHolder(facilitiesHolder holder,int position)
        {
            //look up the drawable named after the facility
            holder.icon.setImageResource(getResources().getIdentifier(facilitiesList.get(position).toLowerCase().replace("-","").replace(" ","").replace("&","").replace("3",""),"drawable",getApplicationContext().getPackageName()));
            holder.text.setText(facilitiesList.get(position).toString());

        }
        //holder for the table  -> hold icon and text
        public class facilitiesHolder extends RecyclerView.ViewHolder
        {
            /**
             * Views are looked up once per holder, so bind calls only set content.
             */
            ImageView icon;
            TextView text;
            public facilitiesHolder(View itemView)
            {
                super(itemView);
                icon = (ImageView)itemView.findViewById(R.id.featuresListIcon);
                text = (TextView)itemView.findViewById(R.id.featuresListText);
            }
        }
    }

    //make a particular pg rollpager list item
    public class TestLoopAdapter extends LoopPagerAdapter
    {
        /**
         * A looping pager adapter tied to the given slider view.
         */
        public TestLoopAdapter(RollPagerView viewPager)
        {
            super(viewPager);
        }

        /**
         * Builds a fresh ImageView for each page, loads the URL at this position with Glide, and
         * shows the loading drawable as a thumbnail until the image arrives.
         */
        @Override
        public View getView(ViewGroup container, int position)
        {
            ImageView view = new ImageView(container.getContext());
            //get the image of pg using glide library
            Glide.with(getApplicationContext())
                    .load(displayImageUrls.get(position))
                    .thumbnail(Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.loadingstaysafe)))
                    .crossFade()
                    .into(view);
            return view;
        }

        /**
         * The real page count is the number of URLs loaded so far; it is 0 until the photos read
         * adds any.
         */
        @Override
        public int getRealCount() {
            return displayImageUrls.size(); //noof images
        }
    }

    //pgSharingDetails - to hold bedtype, cost, availability for a particular pg
    //bedtype  means  -> value at this position denotes how many students can share the space so 1 is single
    //2 for for sharing between two students and so on ..
    public static class pgSharingDeatils
    {
        /**
         * bedType holds the database child key, such as "2"; cost and availability are copied from
         * that child.
         */
        String bedType;
        int cost,availability;
    }

    //adapter for sharing table display
    public class sharingRecyclerListadapter extends RecyclerView.Adapter<sharingRecyclerListadapter.sharingHolder>
    {

        /**
         * The sharing adapter shows each pgSharingDeatils as a card with free bed count, price and
         * a bed image.
         */
        @Override
        public void onBindViewHolder(sharingHolder holder, int position)
        {
            bindSharingHolder(holder,position);
        }

        @Override
        public int getItemCount()
        {
            // The count follows sharingList, which extractSharing grows as data arrives.
            return sharingList.size();
        }

        @Override
        public sharingHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return inflateSharingHolder(parent,viewType);
        }

        /**
         * Inflates a bed_details_card without attaching it, because the RecyclerView adds it to
         * the list itself.
         */
        public sharingHolder inflateSharingHolder(ViewGroup parent,int viewType)
        {
            View group = LayoutInflater.from(parent.getContext()).inflate(R.layout.bed_details_card,parent,false);
            return new sharingHolder(group);
        }
        /**
         * Fills a card from sharingList at this position: free bed count, price with a rupee sign,
         * and a bed image chosen from the bed type key.
         */
        public void bindSharingHolder(sharingHolder holder,int position)
        {
            holder.availabilityText.setText(Integer.toString(sharingList.get(position).availability)); //avilability
            holder.costText.setText("\u20B9"+Integer.toString(sharingList.get(position).cost)); //cost
            // Keys "1" to "6" each have their own bed drawable; any other key, for example "7",
            // falls through to the nogut drawable.
            switch (sharingList.get(position).bedType)  //sharing e.g.
            {
                case "1": holder.bedTypeImage.setImageResource(R.drawable.bedone);
                    break;
                case "2": holder.bedTypeImage.setImageResource(R.drawable.bedtwo);
                    break;
                case "3": holder.bedTypeImage.setImageResource(R.drawable.bedthree);
                    break;
                case "4": holder.bedTypeImage.setImageResource(R.drawable.bedfour);
                    break;
                case "5": holder.bedTypeImage.setImageResource(R.drawable.bedfive);
                    break;
                case "6": holder.bedTypeImage.setImageResource(R.drawable.bedsix);
                    break;
                default: holder.bedTypeImage.setImageResource(R.drawable.nogut);
                    break;
            }
        }
        /**
         * Holds the views of one bed card; cardLayout is looked up but not used by
         * bindSharingHolder.
         */
        public class sharingHolder  extends RecyclerView.ViewHolder
        {
            ImageView bedTypeImage;
            TextView costText,availabilityText;
            CardView cardLayout;
            public sharingHolder(View itemView)
            {
                super(itemView);
                bedTypeImage = (ImageView)itemView.findViewById(R.id.bedTypeImage);
                costText = (TextView)itemView.findViewById(R.id.bedTypeCost);
                availabilityText = (TextView)itemView.findViewById(R.id.bedAvailabilityText);
                cardLayout = (CardView)itemView.findViewById(R.id.bedDetailsCardLayout);
            }
        }
    }
}
