/*
 * Shows a signed-in user their current and prebooked PG, read live from the Firebase realtime
 * database, with a radio group that switches between the two cards and a navigation drawer that
 * opens other screens. onCreate binds the views, then attaches one listener to the user's node.
 * Each change there resets the radio buttons and card visibility, then attaches a fresh listener
 * on the matching pglist entry, and that listener fills the card's text and image. The PG
 * references and listeners are kept in fields so that the next run and onDestroy can detach them.
 * Clearing a prebooking deletes it from the database, which fires the user listener again.
 */
package org.pg.athithi.UserSide;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cat.ppicas.customtypeface.CustomTypeface;
import cat.ppicas.customtypeface.CustomTypefaceFactory;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.keiferstone.nonet.Configuration;
import com.keiferstone.nonet.Monitor;
import com.keiferstone.nonet.NoNet;

import org.pg.athithi.MapsSplash.UserMap;
import org.pg.athithi.MapsSplash.UserMapList;
import org.pg.athithi.R;
import org.pg.athithi.SignOut;
import org.pg.athithi.about;
import org.pg.athithi.classCredentials;
import org.pg.athithi.dialer;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class UserDashboard extends AppCompatActivity {
    /**
     * Supplies the uid that selects the database node, plus the name and photo shown in the drawer
     * header.
     */
    classCredentials credentials;
    TextView userDashboardPrebookingPGName,userDashboardPrebookingPGPhone,userDashboardPrebookingPGAddress,userDashboardPrebookingPGType,userDashboardCurrentPGName,userDashboardCurrentPGAddress,userDashboardCurrentPGPhone,userDashboardDisplayOwnerName,userDashboardPrebookingPGStatus;
    DatabaseReference userlist,pglist,currentUserRef;
    /**
     * These are the references where the current and prebooked PG listeners are attached. They
     * stay null until the user node first names such a PG, which is why every detach checks for
     * null first.
     */
    DatabaseReference currentPGRef,prebookPGRef;
    /**
     * Kept because removeEventListener needs the exact listener instance that was added.
     */
    ValueEventListener userListener,currentPGListener,prebookPGListener;
    RadioGroup radioGroup;
    RadioButton prebook,current;
    CardView prebookCard, currentCard;
    ImageButton userDashboardPrebookingClear;
    /**
     * pgID is shared scratch space. The current branch and each prebooking entry overwrite it just
     * before building their pglist reference from it.
     */
    String pgID,uid;
    ImageView userImage,userDashboardPrebookingPGImage,userDashboardCurrentPGImage;
    boolean preBookStatus=false;
    String TAG="user dashboard";
    ActionBarDrawerToggle actionBarDrawerToggle;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before setContentView so the layout's views are created through this factory, and
        // before super.onCreate because a LayoutInflater accepts a factory only once.
        getLayoutInflater().setFactory(new CustomTypefaceFactory(this, CustomTypeface.getInstance()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_dashboard);

        Configuration config = NoNet
                .a()
                .a("https://google.com")
                .a(5)
                .b(60)
                .c(1)
                .a();
        // Starts monitoring with the configuration built above. The callback closes the dashboard
        // when it reports code 101 and ignores every other code.
        NoNet.a(this)
                .b()
                .a(config)
                .a()
                .a(new Monitor.Callback() {
                    @Override
                    public void a(int i) {
                        if(i==101) {
                            UserDashboard.this.finish();
                        }
                    }
                }).c();

        userDashboardPrebookingPGName=findViewById(R.id.userDashboardPrebookingPGName);
        userDashboardPrebookingPGPhone=findViewById(R.id.userDashboardPrebookingPGPhone);
        userDashboardPrebookingPGAddress=findViewById(R.id.userDashboardPrebookingPGAddress);
        userDashboardPrebookingPGType=findViewById(R.id.userDashboardPrebookingPGType);
        userDashboardCurrentPGName=findViewById(R.id.userDashboardCurrentPGName);
        userDashboardCurrentPGAddress=findViewById(R.id.userDashboardCurrentPGAddress);
        userDashboardCurrentPGPhone=findViewById(R.id.userDashboardCurrentPGPhone);
        credentials = new classCredentials();
        userImage=findViewById(R.id.userDashboardImage);
        userDashboardDisplayOwnerName=findViewById(R.id.userDashboardDisplayOwnerName);
        userDashboardPrebookingPGImage=findViewById(R.id.userDashboardPrebookingPGImage);
        userDashboardCurrentPGImage=findViewById(R.id.userDashboardCurrentPGImage);
        radioGroup=findViewById(R.id.userDashboardBookingOrCurrent);
        prebook= findViewById(R.id.userDashboardBookingRadio);
        current= findViewById(R.id.userDashboardCurrentRadio);
        prebookCard =findViewById(R.id.userDashboardPrebookingCard);
        currentCard =findViewById(R.id.userDashboardCurrentCard);
        userDashboardPrebookingClear=findViewById(R.id.userDashboardPrebookingClear);
        userDashboardPrebookingPGStatus=findViewById(R.id.userDashboardPrebookingPGStatus);
        // Both stay hidden until a prebooking entry with value 1 arrives from the database.
        userDashboardPrebookingPGStatus.setVisibility(View.GONE);
        userDashboardPrebookingClear.setVisibility(View.GONE);

        //Firebase Listeners
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("Staysafe");
        userlist=databaseReference.child("userlist");
        pglist=databaseReference.child("pglist");
        uid=credentials.getUid();
        // User data is read from Staysafe/userlist/<uid>, and PG details from
        // Staysafe/pglist/<pgID>.
        currentUserRef=userlist.child(uid);
        // This listener stays registered until the activity is destroyed. Every change under the
        // user node re-runs all the visibility rules below, and each run replaces the pglist
        // listeners of the run before.
        userListener=currentUserRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                //Check for existence of prebooking
                if (!dataSnapshot.child("prebooking").exists()){
                    prebook.setEnabled(false);
                    // Checking a radio button fires the group listener registered further down,
                    // which also changes card visibility. The setVisibility calls that follow
                    // decide the final state.
                    current.setChecked(true);
                    prebookCard.setVisibility(View.INVISIBLE);
                }
                //Check for existence of current
                if (!dataSnapshot.child("current").exists()){
                    prebook.setChecked(true);
                    current.setEnabled(false);
                    currentCard.setVisibility(View.INVISIBLE);
                }
                //neither prebooking nor current exist then set both prebooking and current card to GONE
                if (!dataSnapshot.child("prebooking").exists() && !dataSnapshot.child("current").exists()){
                    // This block must come after the two above. When both nodes are missing,
                    // checking current and then prebook makes the group listener show a card each
                    // time, and only these lines hide both. An empty user node ends with both
                    // cards GONE and both radios disabled.
                    currentCard.setVisibility(View.GONE);
                    prebookCard.setVisibility(View.GONE);
                }
                //Current pg exists
                if (dataSnapshot.child("current").exists()){
                    current.setEnabled(true);
                    // When both nodes exist, this branch runs first and the prebooking branch
                    // below then overrides the cards. The result is the prebooked card visible and
                    // the current card invisible.
                    prebookCard.setVisibility(View.INVISIBLE);
                    currentCard.setVisibility(View.VISIBLE);
                    pgID=dataSnapshot.child("current").getValue(String.class);
                    //Current pg details
                    if (currentPGRef!=null) currentPGRef.removeEventListener(currentPGListener);
                    currentPGRef=pglist.child(pgID);
                    currentPGListener=currentPGRef.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot1) {
                            // The loading drawable is shown as a thumbnail until the displaypic
                            // URL loads. Using the application context ties the request to the app
                            // rather than to this activity.
                            Glide
                                    .with(getApplicationContext())
                                    .load(dataSnapshot1.child("displaypic").getValue(String.class))
                                    .thumbnail(Glide.with(getApplicationContext()).load(R.drawable.loadingstaysafe))
                                    .crossFade()
                                    .into(userDashboardCurrentPGImage);
                            userDashboardCurrentPGName.setText(dataSnapshot1.child("name").getValue(String.class));
                            // Stored addresses use '$' for a comma and '@' for a line break, so
                            // "A$B@C" shows "A,B" on one line and "C" on the next.
                            userDashboardCurrentPGAddress.setText(dataSnapshot1.child("address").getValue(String.class).replace('$',',').replace('@','\n'));
                            userDashboardCurrentPGPhone.setText(dataSnapshot1.child("phno1").getValue(String.class));
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
                //Prebooking pg exists
                if (dataSnapshot.child("prebooking").exists()){
                    prebook.setEnabled(true);
                    prebookCard.setVisibility(View.VISIBLE);
                    currentCard.setVisibility(View.INVISIBLE);
                    // Each child key under prebooking is a pgID, and its value must be an integer.
                    // With several children, the last one decides the status visibility, and its
                    // listener replaces the others', so the last entry is the one shown.
                    for(DataSnapshot dataSnapshot1: dataSnapshot.child("prebooking").getChildren()) {
                        pgID=dataSnapshot1.getKey();
                        // A value of 1 shows the status label and the clear button; any other
                        // value hides both.
                        if (dataSnapshot1.getValue(Integer.class)==1){
                            userDashboardPrebookingPGStatus.setVisibility(View.VISIBLE);
                            userDashboardPrebookingClear.setVisibility(View.VISIBLE);
                        }
                        else {
                            userDashboardPrebookingPGStatus.setVisibility(View.GONE);
                            userDashboardPrebookingClear.setVisibility(View.GONE);
                        }
                        //Prebooked pg details
                        if (prebookPGRef!=null) prebookPGRef.removeEventListener(prebookPGListener);
                        prebookPGRef=pglist.child(pgID);
                        prebookPGListener=prebookPGRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot1) {
                                Glide
                                        .with(getApplicationContext())
                                        .load(dataSnapshot1.child("displaypic").getValue(String.class))
                                        .thumbnail(Glide.with(getApplicationContext()).load(R.drawable.loadingstaysafe))
                                        .crossFade()
                                        .into(userDashboardPrebookingPGImage);
                                userDashboardPrebookingPGName.setText(dataSnapshot1.child("name").getValue(String.class));
                                // Same address transform as the current card: '$' becomes ',' and
                                // '@' starts a new line.
                                userDashboardPrebookingPGAddress.setText(dataSnapshot1.child("address").getValue(String.class).replace('$',',').replace('@','\n'));
                                userDashboardPrebookingPGPhone.setText(dataSnapshot1.child("phno1").getValue(String.class));
                                // A gender of "m" shows Male. Every other value, including an
                                // upper-case "M", shows Female.
                                String dataSnapshotNWS=dataSnapshot1.child("gender").getValue(String.class);
                                if (dataSnapshotNWS.equals("m")) dataSnapshotNWS="Male";
                                else dataSnapshotNWS="Female";
                                userDashboardPrebookingPGType.setText(dataSnapshotNWS);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        //clear the prebooking
        userDashboardPrebookingClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting the node makes the user listener run again without a prebooking, which
                // disables prebook and hides its card. The lines below apply the same result
                // straight away.
                currentUserRef.child("prebooking").removeValue();
                // Removing the card's child views leaves it empty for the rest of this activity's
                // life, even if a new prebooking arrives later.
                prebookCard.removeAllViews();
                // Checking current fires the group listener, which shows the current card.
                radioGroup.check(current.getId());
                prebook.setEnabled(false);
                prebookCard.setVisibility(View.GONE);
            }
        });

        //Navigation Drawer Bar Items
        toolbar=findViewById(R.id.userDashboardToolBar);
        // getSupportActionBar returns the bar backed by this toolbar only after this call, so the
        // order matters.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Your Dashboard");
        drawerLayout=findViewById(R.id.activity_user_dashboard);
        navigationView=findViewById(R.id.navigationViewUserDashboard);
        ActionBar actionBar=getSupportActionBar();
        if (actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // The toggle ties the drawer to the toolbar's home button and animates its indicator.
        // Calling syncState after opening keeps the indicator matching the open drawer.
        actionBarDrawerToggle=new ActionBarDrawerToggle(UserDashboard.this,drawerLayout,R.string.drawer_open,R.string.drawer_close){
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                //Hide the soft keyboard when the drawer opens
                InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
                actionBarDrawerToggle.syncState();
            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()){
                    // The list, map, sign-out and about items start their screen and finish this
                    // one, so Back does not return here. The dashboard item only closes the
                    // drawer, since it is this screen.
                    case R.id.listUserMenuItem:
                        startActivity(new Intent(getApplicationContext(), UserMapList.class));
                        UserDashboard.this.finish();
                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.mapsUserMenuItem:
                        startActivity(new Intent(getApplicationContext(), UserMap.class));
                        UserDashboard.this.finish();
                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.signoutUserMenuItem:
                        startActivity(new Intent(getApplicationContext(),SignOut.class));
                        UserDashboard.this.finish();
                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.dashboardUserMenuItem:
                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.contactUsUserMenuItem:
                        // Contact starts the dialer screen without finishing or closing the
                        // drawer, so Back returns to the dashboard as it was left.
                        startActivity(new Intent(getApplicationContext(),dialer.class));

                        break;
                    case R.id.aboutUsUserMenuItem:
                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(getApplicationContext(),about.class));
                        UserDashboard.this.finish();
                        break;
                }
                // Returning true for any id makes the drawer show the tapped item as selected.
                return true;
            }
        });

        //Nav Bar Account Image,Name setting
        userDashboardDisplayOwnerName.setText(credentials.getName());
        Glide
                .with(getApplicationContext())
                .load(credentials.getPhotoUrl())
                .crossFade()
                .into(userImage);

        // This runs before the group listener is registered, so this first check changes no card
        // visibility. The user listener, which runs later, decides which card is shown.
        prebook.setChecked(true);

        //radio listener
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.userDashboardCurrentRadio:
                        currentCard.setVisibility(View.VISIBLE);
                        prebookCard.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.userDashboardBookingRadio:
                        currentCard.setVisibility(View.INVISIBLE);
                        prebookCard.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // The toggle consumes taps on the home button to open or close the drawer; other items
        // fall through to the default handling.
        if (actionBarDrawerToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The database listeners would keep this closed screen alive and keep updating it.
        currentUserRef.removeEventListener(userListener);
        // The PG listeners exist only if a current or prebooked PG was ever seen, hence the null
        // checks.
        if (currentPGRef!=null) currentPGRef.removeEventListener(currentPGListener);
        if (prebookPGRef!=null) prebookPGRef.removeEventListener(prebookPGListener);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after the activity's state is restored makes the drawer indicator match whether
        // the drawer was left open.
        actionBarDrawerToggle.syncState();
    }
}
