/*
 * Lists each of the owner's PGs as a card and opens eachPGDashboard for the tapped one. onCreate
 * shows a blocking spinner, builds Firebase references from the uid in classCredentials, and
 * attaches pgcardsRecyclerAdapter. It then calls extractOwnersPgDetails, which reads the owner's
 * PG ids once, fetches each PG and appends it to the shared list the adapter reads. The
 * connectivity callback disables the add button when the connection is lost, and clears and
 * refills the list on reconnect. A navigation drawer leads to the map screens, sign-out, about and
 * a dialer.
 */
package org.pg.athithi.OwnerSide;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cat.ppicas.customtypeface.CustomTypeface;
import cat.ppicas.customtypeface.CustomTypefaceFactory;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.keiferstone.nonet.Configuration;
import com.keiferstone.nonet.Monitor;
import com.keiferstone.nonet.NoNet;

import java.util.ArrayList;
import java.util.Objects;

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
public class ownerDashboard extends AppCompatActivity {

    /**
     * Backing data for the adapter. It is appended to by each PG fetch and cleared on reconnect.
     * Entries arrive in the order the per-PG reads complete, which can differ from the order in
     * the owner's list.
     */
    ArrayList<pgsOwnerListGeneralInfo> list;

    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    ActionBarDrawerToggle actionBarDrawerToggle;
    Button addPg;

    RecyclerView pgListCardOwner;

    LinearLayoutManager layoutManager;
    pgcardsRecyclerAdapter pgListAdapter;
    DatabaseReference particularOwnerPglistRef,mainRef,pglistRef;
    classCredentials credentials;
    CardView eachPGCard;

    /**
     * Shown from onCreate until the owner's PG id list has been read or has failed. It is also
     * dismissed when the connection is lost.
     */
    KProgressHUD progress;

    @Override
    protected void onPostResume() {
        super.onPostResume();


    }

    /**
     * Created in the constructor so the list exists before onCreate and before any adapter call.
     */
    public ownerDashboard() {
        list=new ArrayList<pgsOwnerListGeneralInfo>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installed before super.onCreate so AppCompatActivity does not claim the inflater's
        // single factory first.
        getLayoutInflater().setFactory( new CustomTypefaceFactory(this, CustomTypeface.getInstance()) );

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pgdashboard);
        addPg=(Button)findViewById(R.id.addPg);

        // Not cancellable, so the screen stays blocked until extractOwnersPgDetails or the
        // connectivity callback dismisses it.
        progress= KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setWindowColor(R.color.primary)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        Configuration configuration =
                NoNet.a()
                        .a("https://google.com")
                        .a(5)
                        .b(60)
                        .c(1)
                        .a();
        NoNet.a(this)
                .b()
                .a(configuration)
                .a()
                .a(new Monitor.Callback() {
                    // A 100 report only acts after a 101 has set netLost, so already being
                    // connected when the monitor starts causes no reload.
                    @Override
                    public void a(int networkConnectivity) {
                        // 101: connection lost
                        if (networkConnectivity==101){

                            if(progress.isShowing()){

                                progress.dismiss();
                            }
                            // netLost is a field declared further down, starting false. It makes
                            // the reload run once per loss.
                            netLost=true;
                            addPg.setEnabled(false);
                        }
                        // 100: connected again after a loss
                        if (networkConnectivity==100&&netLost){
                                           addPg.setEnabled(true);
                                netLost=false;
                            // If the adapter has not been assigned yet, the activity finishes
                            // instead of reloading.
                            if ( pgListAdapter!=null){
                                // Clearing first matters because extractOwnersPgDetails only
                                // appends. Without it, every reconnect would duplicate every card.
                                // The adapter is told at once, as no card may follow.
                                list.clear();
                                pgListAdapter.notifyDataSetChanged();
                                extractOwnersPgDetails(pgListAdapter);


                            }else
                            {
                                finish();
                            }

                        }
                    }
                })
                .c();

        //Firebase related
         credentials=new classCredentials();
        // Staysafe/ownerlist/<uid>/pglist holds this owner's PG ids as child values.
        // Staysafe/pglist holds each PG's details, keyed by that id.
        mainRef= FirebaseDatabase.getInstance().getReference("Staysafe");
         particularOwnerPglistRef=mainRef.child("ownerlist").child(credentials.getUid()).child("pglist");
         pglistRef=mainRef.child("pglist");


        pgListCardOwner=(RecyclerView)findViewById(R.id.pgLIstCardOwner);
        toolbar=(Toolbar)findViewById(R.id.toolbarOwnerDashboard);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Your Dashboard");



        drawerLayout=(DrawerLayout)findViewById(R.id.ownerDashboardDrawerLayout);

        layoutManager=new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        pgListCardOwner.setLayoutManager(layoutManager);


        //Adapter initialized
         pgListAdapter=new pgcardsRecyclerAdapter();
        pgListCardOwner.setAdapter(pgListAdapter);

        extractOwnersPgDetails(pgListAdapter);





        navigationView=(NavigationView)findViewById(R.id.navigationViewOwnerDashboard);

        ActionBar actionBar=getSupportActionBar();
        if (actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);

        }

        // On opening, the drawer hides the soft keyboard and re-syncs the toggle so the indicator
        // matches the open state.
        actionBarDrawerToggle=new ActionBarDrawerToggle(this,drawerLayout,R.string.drawer_open,R.string.drawer_close){
            @Override
            public void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);
                InputMethodManager inputMethodManager = (InputMethodManager)getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
                actionBarDrawerToggle.syncState();


            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.setDrawerIndicatorEnabled(true);


        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Most entries start another screen and finish this one. Dashboard only closes the
                // drawer, and contact us starts the dialer but keeps this dashboard.
                switch (item.getItemId()) {
                    //drawer navigation listeners


                    case R.id.listOwnerMenuItem:

                        // This local named list hides the list field inside this case.
                        Intent list = new Intent(getApplicationContext(), UserMapList.class);
                        startActivity(list);
                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        finish();
                        break;
                    case R.id.mapsOwnerMenuItem:

                        Intent maps = new Intent(getApplicationContext(), UserMap.class);
                        startActivity(maps);
                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        finish();
                        break;
                    case R.id.dashboardOwnerMenuItem:

                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.signoutOwnerMenuItem:

                        Intent si = new Intent(getApplicationContext(), SignOut.class);
                        startActivity(si);
                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        finish();
                        break;
                    case R.id.aboutUsOwnerMenuItem:
                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        Intent discfragment = new Intent(getApplicationContext(),about.class);
                        startActivity(discfragment);
                        finish();
                        break;
                    case R.id.contactUsOwnerMenuItem:
                        Intent dial=new Intent(getApplicationContext(),dialer .class);
                        startActivity(dial);
                        break;
                    default:
                        break;
                }

                // Returns true for every item, the default case included, which marks the item as
                // selected.
                return true;
            }
        });



        // Opens PGDetailsOne with type "addpg". On return the cards are not reloaded, since data
        // is fetched only in onCreate and on reconnect.
        addPg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pgDetails=new Intent(getApplicationContext(),PGDetailsOne.class);
                pgDetails.putExtra("type","addpg");
                startActivity(pgDetails);
            }
        });





    }

    /**
     * Uses two levels of single-value reads. The outer read gets the owner's PG ids, then one
     * inner read per id fetches that PG and appends one card. The spinner is dismissed once the id
     * list arrives, before the inner reads finish, so cards appear one by one afterwards. An owner
     * with no ids gets an empty list and no inner reads.
     */
    void extractOwnersPgDetails(final pgcardsRecyclerAdapter pgListAdapter){
        particularOwnerPglistRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Iterable<DataSnapshot> rawdata=dataSnapshot.getChildren();
                for(final DataSnapshot data:rawdata)
                {
                    // The PG id is the child's value, not its key.
                    String pgid=data.getValue(String.class);

                    DatabaseReference eachPgDetail=pglistRef.child(pgid);

                    eachPgDetail.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            pgsOwnerListGeneralInfo p=new pgsOwnerListGeneralInfo();

                            // Stored addresses use '$' for commas and '@' for line breaks. For
                            // example, "12$ Main St@Pune" is shown as "12, Main St" with "Pune" on
                            // the next line. A PG without an address shows an empty one.
                            p.address=Objects.toString(dataSnapshot.child("address").getValue(String.class),"").replace('$',',');
                            p.address=p.address.replace('@','\n');
                            p.name=dataSnapshot.child("name").getValue(String.class);
                            p.displayPicUrl=dataSnapshot.child("displaypic").getValue(String.class);

                            p.phoneNumber=dataSnapshot.child("phno1").getValue(String.class);
                            // The card's id is the key of the fetched node, which is the id read
                            // from the owner's list.
                            p.pgId=dataSnapshot.getKey();

                            // Notifying after each append redraws the RecyclerView as every PG
                            // arrives.
                            list.add(p);
                            pgListAdapter.notifyDataSetChanged();

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // A failed read for one PG only shows a toast; the other PGs still
                            // load.
                            Toast.makeText(getApplicationContext(),databaseError.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    });


                }

                if(progress.isShowing()){

                    progress.dismiss();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // If the id list itself cannot be read, the spinner is dismissed, the error is
                // toasted and no cards are added.
                if(progress.isShowing()){

                    progress.dismiss();
                }
                Toast.makeText(getApplicationContext(),databaseError.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();

        // The toggle consumes the home button by opening or closing the drawer. Anything else goes
        // to the superclass.
        if(actionBarDrawerToggle.onOptionsItemSelected(item))
        {
            return true;
        }


        return super.onOptionsItemSelected(item);

    }



    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Synced after onCreate has restored state, so the drawer indicator reflects whether the
        // drawer is open.
        actionBarDrawerToggle.syncState();
    }

    boolean netLost=false;





    /**
     * Card data for one PG, filled in extractOwnersPgDetails. Name, phone and picture URL are null
     * when the node lacks them, while address is never null.
     */
    public class pgsOwnerListGeneralInfo {
        String address;
        String displayPicUrl;
        String name;
        String phoneNumber;
        String pgId;
    }

    /**
     * A raw adapter. onBindViewHolder can cast to pgCardsHolder because inflateHolder creates no
     * other holder type.
     */
    public class pgcardsRecyclerAdapter extends RecyclerView.Adapter
    {


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((pgCardsHolder) holder,position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent,viewType);
        }

        public pgCardsHolder inflateHolder(ViewGroup parent,int viewType)
        {
            // attachToRoot is false because the RecyclerView attaches each card itself.
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.pg_owner_dashboard_card,parent,false);
            pgCardsHolder h=new pgCardsHolder(v);
            return h;
        }
        public void bindHolder(pgCardsHolder pgCardsHolder, int position)
        {
            pgCardsHolder.pgAddressText.setText((list.get(position).address));
            pgCardsHolder.pgNameText.setText(list.get(position).name);

            // The bundled loading drawable is shown as a thumbnail until the PG picture arrives.
            Glide.with(getApplicationContext()).load(list.get(position).displayPicUrl).thumbnail(Glide.with(getApplicationContext()).load(R.drawable.loadingstaysafe)).crossFade().into(pgCardsHolder.cardImageView);
            // On tap, the card's fields go out under the extra names eachPGDashboard reads: name,
            // address, phno and pgid. The address sent is the already converted text.
            pgCardsHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent oneTenant=new Intent(getApplicationContext(),eachPGDashboard.class);
                    oneTenant.putExtra("name",list.get(position).name);
                    oneTenant.putExtra("address",list.get(position).address);
                    oneTenant.putExtra("phno",list.get(position).phoneNumber);
                    oneTenant.putExtra("pgid",list.get(position).pgId);
                    startActivity(oneTenant);




                }
            });

        }

        @Override
        public int getItemCount() {
            // The count reads the shared list directly, so each notifyDataSetChanged after a
            // change keeps the view consistent with it.
            return list.size();
        }


        /**
         * Looks up the card's views once at creation, so binding a recycled card does not search
         * the layout again.
         */
        public class pgCardsHolder extends RecyclerView.ViewHolder
        {
            CardView cardView;
            TextView pgNameText,pgAddressText;
            ImageView cardImageView;
            public pgCardsHolder(View itemView) {
                super(itemView);
                cardView=(CardView) itemView.findViewById(R.id.pgOwnerEachPgCardView);
                cardImageView=(ImageView)itemView.findViewById(R.id.pgOwnerDashboardCardImage);
                pgNameText=(TextView) itemView.findViewById(R.id.pgOwnerDashboardCardPGName);
                pgAddressText=(TextView) itemView.findViewById(R.id.pgOwnerDashboardCardPGAddress);
            }
        }
    }



}
