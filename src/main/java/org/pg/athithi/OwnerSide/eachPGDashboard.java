/*
 * Shows a dashboard for one PG chosen on another screen. It reads name, address, phone and pgid
 * from the launching intent, fills the header, and loads the PG's picture from Firebase once. The
 * pgid field is set in onCreate and passed as the "pgid" extra to every screen opened from here:
 * tenant list, tenant registration, rent paid, prebook list and the edit form. So onCreate must
 * run before any button or menu handler. The toolbar menu also offers a confirmed refresh that
 * hands the pgid to copyTenantsDataToLocal.
 */
package org.pg.athithi.OwnerSide;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.keiferstone.nonet.Configuration;
import com.keiferstone.nonet.Monitor;
import com.keiferstone.nonet.NoNet;

import org.pg.athithi.R;
import org.pg.athithi.classCredentials;
import org.pg.athithi.databaseUtills.copyTenantsDataToLocal;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class eachPGDashboard extends AppCompatActivity {
    Toolbar toolbar;
    TextView pgOwnerDashboardDisplayPGAddress;
    TextView pgOwnerDashboardDisplayOwnerPhone;
    TextView pgOwnerDashboardDisplayOwnerName;
    String photoLink;
    ImageView pgPic;
    DatabaseReference imageRef;
    Button viewAllTennants,addTennants,prebookList,rentPaid;
    classCredentials credentials;
    /**
     * Key of this PG under Staysafe/pglist, taken from the "pgid" extra and forwarded unchanged to
     * each screen started from here.
     */
    String pgid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate because a LayoutInflater takes only one factory, and
        // AppCompatActivity's onCreate would otherwise install its own. Every view that
        // setContentView inflates then gets the custom typeface.
        getLayoutInflater().setFactory( new CustomTypefaceFactory(this, CustomTypeface.getInstance()) );

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_each_pg_dashboard);


        // The callback passed below has an empty body, so nothing in this activity reacts to
        // connectivity changes.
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
                    @Override
                    public void a(int networkConnectivity) {

                    }
                })
                .c();

        // pgid has to be supplied, since it is used below as a database path segment. A missing
        // name, address or phone just leaves its view empty.
        Intent intent=getIntent();
        String name=intent.getStringExtra("name");
        String address=intent.getStringExtra("address");
        String phno=intent.getStringExtra("phno");
        pgid=intent.getStringExtra("pgid");

        pgOwnerDashboardDisplayPGAddress=(TextView)findViewById(R.id.pgOwnerDashboardDisplayPGAddress);
        pgOwnerDashboardDisplayOwnerPhone=(TextView)findViewById(R.id.pgOwnerDashboardDisplayOwnerPhone);
        pgOwnerDashboardDisplayOwnerName=(TextView)findViewById(R.id.pgOwnerDashboardDisplayOwnerName);
        prebookList=(Button)findViewById(R.id.OwnerDashboardPrebookList);
        pgPic=(ImageView)findViewById(R.id.eachPgDashboardImage);

        credentials=new classCredentials();

        // The owner name comes from classCredentials, not from the intent. The intent's "name" is
        // the PG name and becomes the toolbar title instead.
        pgOwnerDashboardDisplayOwnerName.setText(credentials.getName());


        pgOwnerDashboardDisplayPGAddress.setText(address);
        pgOwnerDashboardDisplayOwnerPhone.setText(phno);

        toolbar=(Toolbar) findViewById(R.id.PGOwnerDashboardToolBar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just been given the
        // layout's toolbar.
        getSupportActionBar().setTitle(name);


        // Shows the up arrow; selecting it arrives as android.R.id.home in onOptionsItemSelected,
        // which finishes this activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Reads Staysafe/pglist/<pgid>/displaypic once. A single-value listener fires one time and
        // does not stay attached.
        imageRef= FirebaseDatabase.getInstance().getReference("Staysafe").child("pglist").child(pgid).child("displaypic");
        imageRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String url=dataSnapshot.getValue(String.class);
                // The application context ties the Glide request to the app rather than to this
                // activity's lifecycle.
                Glide.with(getApplicationContext()).load(url).crossFade().into(pgPic);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        viewAllTennants=(Button)findViewById(R.id.pgOwnerDashboardViewAllTennants);
        viewAllTennants.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each of the four buttons starts its screen with the same "pgid" extra and keeps
                // this dashboard on the back stack.
                Intent tennants=new Intent(getApplicationContext(),tenantList.class);
                tennants.putExtra("pgid",pgid);
                startActivity(tennants);
            }
        });

        addTennants=(Button)findViewById(R.id.pgOwnerDashboardAddTennants);
        rentPaid=(Button)findViewById(R.id.OwnerDashboardRentPaid);

        addTennants.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addTennant=new Intent(getApplicationContext(),RegisterTenant.class);
                addTennant.putExtra("pgid",pgid);
                startActivity(addTennant);

            }
        });

        rentPaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent rentTenants=new Intent(getApplicationContext(),RentPaid.class);
                rentTenants.putExtra("pgid",pgid);
                startActivity(rentTenants);

            }
        });

        prebookList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent prebookPg=new Intent(getApplicationContext(),prebookDetailsForOwner.class);
                prebookPg.putExtra("pgid",pgid);
                startActivity(prebookPg);

            }
        });



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

       getMenuInflater().inflate(R.menu.owner_dashboard_menu,menu);
       return true;


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id=item.getItemId();
        if(id==R.id.PgOwnerDashboardToolbarEdit)
        {
            Toast.makeText(this,"Edit selected",Toast.LENGTH_SHORT).show();
            // Opens PGDetailsOne with type "edit" (ownerDashboard uses "addpg" for the same
            // screen). This dashboard is finished, so leaving the form does not return here.
            Intent editpgDetails=new Intent(getApplicationContext(),PGDetailsOne.class);
            editpgDetails.putExtra("type","edit");
            editpgDetails.putExtra("pgid",pgid);
            finish();
            startActivity(editpgDetails);
            return true;

        }
        else if(item.getItemId()==android.R.id.home){
            finish();
            return true;

        }  else if (id==R.id.ownerDashboardRefresh)
        {

            // Refresh asks for confirmation first, and only YES triggers the copy. The themed
            // wrapper makes the dialog use the AlertDialogCustom style.
            AlertDialog.Builder refreshAlert=new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));

            refreshAlert.setTitle("Warning").setMessage("Are you sure you want to refresh your data?").setCancelable(true).setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Passes both the activity and the application context, plus this PG's id, to
                    // copyTenantsDataToLocal.
                    new copyTenantsDataToLocal(eachPGDashboard.this,getApplicationContext()).copyTenants(pgid);


                }
            });
            refreshAlert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }


        // Items not handled above reach the superclass. This includes refresh, after its dialog
        // has been shown.
        return super.onOptionsItemSelected(item);


    }


}
