/*
 * Lists the pending prebookings of one PG for its owner and lets the owner accept or reject each
 * one. onCreate reads the PG id from the "pgid" extra, builds database references under
 * "Staysafe", and calls modifyPrebookingDetails. That method attaches a continuous listener on the
 * PG's "prebooking" node, and each change rebuilds the shared eachPrebookArrayList and refreshes
 * the adapter. A network monitor reloads the list when the connection returns after being lost.
 * Accepting sets the user's status to 2, sets the user's current PG, increments "approvedcount"
 * and opens RegisterTenant; rejecting sets status 1 and drops the row locally.
 */
package org.pg.athithi.OwnerSide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cat.ppicas.customtypeface.CustomTypeface;
import cat.ppicas.customtypeface.CustomTypefaceFactory;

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

import org.pg.athithi.R;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class prebookDetailsForOwner extends AppCompatActivity {


    Toolbar toolbar;
    /**
     * parentRef is the "Staysafe" root, eachPGRef is pglist/<pgID> and userList is the userlist
     * node; the click handlers below write through all of them.
     */
    DatabaseReference parentRef, pglistRef, eachPGRef, userList;

    RecyclerView prebookList;
    ArrayList<eachPrebook> eachPrebookArrayList;
    recyclerAdaptorPrebookList adaptorPrebookList;
    KProgressHUD progress;
    /**
     * Set only by the offline state; a connected report reloads only while this is true, so a
     * connected report on a working network does not start a second load.
     */
    boolean netLost = false;
    String pgID;
    DatabaseReference prebookRef;
    // The continuous prebooking listener, replaced on each load and removed at destroy.
    ValueEventListener prebookListener;
    final String TAG = "prebook list", TAG1 = "12prebook new";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getLayoutInflater()
                .setFactory(new CustomTypefaceFactory(this, CustomTypeface.getInstance()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prebook_details_for_owner);

        // Shown at once and not cancellable; it is dismissed by the first data callback, by a
        // cancellation, or when the monitor reports offline.
        progress = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setWindowColor(R.color.primary)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f).show();


        Configuration configuration = NoNet.a()
                .a("https://google.com")
                .a(5)
                .b(60)
                .c(1)
                .a();

        prebookList = findViewById(R.id.prebookDetailsOwnerRecycler);
        toolbar = findViewById(R.id.prebookDetailsOwnerToolBar);

        // Every reference below is built from this id, so the activity depends on the caller
        // passing the "pgid" extra.
        pgID = getIntent().getStringExtra("pgid");

        parentRef = FirebaseDatabase.getInstance().getReference("Staysafe");
        pglistRef = parentRef.child("pglist");
        eachPGRef = pglistRef.child(pgID);
        prebookRef = eachPGRef.child("prebooking");
        userList = parentRef.child("userlist");

        //toolbar
        setSupportActionBar(toolbar);
        toolbar.setTitle("Prebooking details");
        getSupportActionBar().setTitle("Prebook details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        eachPrebookArrayList = new ArrayList<>();
        adaptorPrebookList = new recyclerAdaptorPrebookList();

        //recycler view
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        prebookList.setLayoutManager(linearLayoutManager);
        prebookList.setAdapter(adaptorPrebookList);

        NoNet.a(this)
                .b()
                .a(configuration)
                .a()
                .a(new Monitor.Callback() {
                    @Override
                    public void a(int state) {
                        switch (state) {
                            case 100:
                                //connected
                                if (netLost) {
                                    netLost = false;
                                    // The old rows are cleared and shown as gone before reloading,
                                    // so rows from before the loss are not left on screen.
                                    eachPrebookArrayList.clear();
                                    adaptorPrebookList.notifyDataSetChanged();
                                    modifyPrebookingDetails();
                                }
                                break;
                            case 101:
                                //offline
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                }
                                netLost = true;
                                break;
                        }
                    }
                }).c();



        modifyPrebookingDetails();


    }


    /**
     * Can run more than once, at start and after each reconnect; the stored listener is what keeps
     * it to a single subscription.
     */
    public void modifyPrebookingDetails() {

        // Without removing the previous listener, each reconnect would add another one, and every
        // change would rebuild the list once per listener.
        if (prebookListener != null) {
            prebookRef.removeEventListener(prebookListener);
        }
        prebookListener = prebookRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each callback carries the whole node, so clearing and re-adding makes the list
                // mirror it; for example, 3 children give 3 rows, and an empty node gives no rows
                // while the spinner is still dismissed.
                eachPrebookArrayList.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    String currName = snapshot.child("name").getValue(String.class);
                    String mailId = snapshot.child("mailid").getValue(String.class);
                    String sharing = snapshot.child("sharing").getValue(String.class);
                    String phone = snapshot.child("phno").getValue(String.class);
                    String arrivingDate = snapshot.child("arrivingdate").getValue(String.class);
                    // The child key is the user's uid, which the accept and reject handlers use to
                    // address both the prebooking and the user's record.
                    String uid = snapshot.getKey();
                    eachPrebookArrayList.add(new eachPrebook(currName, mailId, phone, arrivingDate, uid, sharing));

                }
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                adaptorPrebookList.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // prebookListener was set by modifyPrebookingDetails during onCreate, so removing it here
        // stops updates after the screen closes.
        prebookRef.removeEventListener(prebookListener);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }


    class eachPrebook {
        /**
         * holds the name, email, phone, arriving date, user id
         * and sharing of one prebooking
         */
        public String name, email, phone, arrivingDate, uid, sharing;

        /**
         * Parameter order puts phone before arrivingDate and sharing last, which differs from the
         * read order in onDataChange; the call there passes the values in this order.
         */
        eachPrebook(String name,
                    String email,
                    String phone,
                    String arrivingDate,
                    String uid,
                    String sharing) {
            this.name = name;
            this.email = email;
            this.phone = phone;
            this.arrivingDate = arrivingDate;
            this.uid = uid;
            this.sharing = sharing;
        }

    }

    public class recyclerAdaptorPrebookList extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdapterView.OnItemClickListener {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The cast holds because onCreateViewHolder returns only MyViewHolderPrebook, as there
            // is a single view type.
            bindPrebookView((MyViewHolderPrebook) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPrebookViewHolder(parent, viewType);
        }

        public MyViewHolderPrebook createPrebookViewHolder(ViewGroup parent, int i) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.prebooking_details_owner_card, parent, false);

            return new MyViewHolderPrebook(view);
        }

        /**
         * position is captured when the row is bound, and both click handlers look up the list
         * entry at that index when clicked.
         */
        public void bindPrebookView(MyViewHolderPrebook myViewHolder, final int position) {
            myViewHolder.nameText.setText(eachPrebookArrayList.get(position).name);
            myViewHolder.dateText.setText(eachPrebookArrayList.get(position).arrivingDate);
            myViewHolder.emailText.setText(eachPrebookArrayList.get(position).email);
            myViewHolder.phoneText.setText(eachPrebookArrayList.get(position).phone);
            myViewHolder.shareText.setText(eachPrebookArrayList.get(position).sharing);

            // The writes below are started one after another without waiting for each to finish.
            myViewHolder.acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //approvalid change
                    userList.child(eachPrebookArrayList.get(position).uid).
                            child("prebooking").
                            child(pgID).
                            setValue(2);

                    // Removing the prebooking child also fires the continuous listener, which
                    // rebuilds the list without this user.
                    prebookRef.child(eachPrebookArrayList.get(position).uid)
                            .removeValue();
                    //add to current
                    userList.child(eachPrebookArrayList.get(position).uid).
                            child("current").push();

                    userList.child(eachPrebookArrayList.get(position).uid).
                            child("current")

                            .setValue(pgID);


                    // increment the value in approvedcount
                    eachPGRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // The count changes only when the node already exists; for example, 4
                            // becomes 5, and nothing is written if "approvedcount" is absent.
                            if (dataSnapshot.hasChild("approvedcount")) {
                                int prevValue = dataSnapshot.child("approvedcount").getValue(Integer.class);
                                eachPGRef.child("approvedcount").setValue(prevValue + 1);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                    // The same pgid goes to RegisterTenant; this screen is finished first, and
                    // onDestroy then removes the prebooking listener.
                    Intent intent = new Intent(getApplicationContext(), RegisterTenant.class);
                    intent.putExtra("pgid", pgID);
                    finish();
                    startActivity(intent);
                }
            });

            myViewHolder.rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //delete node from prebooking
                    //approvalid change
                    prebookRef.child(eachPrebookArrayList.get(position).uid)
                            .removeValue();

                    // Status 1 here versus 2 on accept, both under
                    // userlist/<uid>/prebooking/<pgID>.
                    parentRef.child("userlist").child(eachPrebookArrayList.get(position).uid).
                            child("prebooking").
                            child(pgID).
                            setValue(1);

                    //just remove from list and notify
                    eachPrebookArrayList.remove(position);
                    // The list is shortened at once; the removeValue above will also trigger a
                    // rebuild through the continuous listener.
                    adaptorPrebookList.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return eachPrebookArrayList.size();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }

        /**
         * Holds the text views and the two buttons of one card, looked up once per created view.
         */
        public class MyViewHolderPrebook extends RecyclerView.ViewHolder {

            TextView nameText, emailText, phoneText, dateText, shareText;
            Button acceptButton, rejectButton;

            public MyViewHolderPrebook(View itemView) {
                super(itemView);

                nameText = itemView.findViewById(R.id.prebookingDetailsOwnerName);
                emailText = itemView.findViewById(R.id.prebookingDetailsOwnerEmail);
                phoneText = itemView.findViewById(R.id.prebookingDetailsPhone);
                dateText = itemView.findViewById(R.id.prebookingDetailsDate);
                acceptButton = itemView.findViewById(R.id.prebookDetailsOwnerAccept);
                rejectButton = itemView.findViewById(R.id.prebookDetailsOwnerReject);
                shareText = itemView.findViewById(R.id.prebookingDetailsShare);

            }


        }
    }
}
