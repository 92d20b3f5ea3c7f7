/*
 * Activity screen where an owner enters the sharing types, lodging, advance and photos of a PG
 * (paying-guest property), then saves them to the Firebase Realtime Database under "Staysafe" and
 * uploads the images to Firebase Storage. The launching intent's "type" extra picks the path:
 * "edit" loads and rewrites the PG named by the "pgid" extra, while any other value creates a new
 * PG from the extras. Those extras also supply the facility flags, contact numbers, name, address,
 * location and display-picture path. The sharing-card adapter writes each card's tick and input
 * into status, costSharing and availavbilitySharing. onActivityResult fills compressedFilesPath
 * from the image picker, and the submit handlers read all of these.
 */
package org.pg.athithi.OwnerSide;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cat.ppicas.customtypeface.CustomTypeface;
import cat.ppicas.customtypeface.CustomTypefaceFactory;

import com.creativityapps.gmailbackgroundlibrary.BackgroundMail;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.keiferstone.nonet.Configuration;
import com.keiferstone.nonet.Monitor;
import com.keiferstone.nonet.NoNet;
import com.nguyenhoanglam.imagepicker.activity.ImagePicker;
import com.nguyenhoanglam.imagepicker.model.Image;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.pg.athithi.R;
import org.pg.athithi.classCredentials;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

/**
 * Both annotations keep the class and its members through ProGuard shrinking, which matters
 * because many members are reached only from anonymous listeners.
 */
@Keep
@KeepClassMembers
public class PGDetailsTwo extends AppCompatActivity
{

    //Firebase Variables
    GeoFire geofireRef;
    /**
     * Storage reference for the display picture, reassigned on each submit to a child of
     * storageRef named after the compressed file.
     */
    StorageReference referenceToUploadDP;
    /**
     * Reassigned once per photo inside the upload loop. Each success callback captures its own
     * snapshot, so reassigning it does not disturb uploads already started.
     */
    StorageReference referenceToUploadPhoto;
    /**
     * Root node "Staysafe" in the Realtime Database. pglist, ownerlist and geofire are all
     * children of it.
     */
    DatabaseReference mainref;
    /**
     * Per-owner index keyed by uid. Under each uid, "pglist" maps the keys "1", "2", … to the PG
     * keys that owner has added.
     */
    DatabaseReference ownerlistRef;
    /**
     * Set to "Staysafe/pglist" only on the add path, when a new PG is submitted.
     */
    DatabaseReference ref;
    /**
     * Upload task of the most recently started photo. Every task gets its own success and failure
     * listeners when it is created.
     */
    UploadTask uploadTaskPhoto;
    UploadTask uploadTaskDP;

    //Necessary Lists
    final ArrayList<String> facilitiesNameList=new ArrayList<>(Arrays.asList("WIFI","CC CAMERA","HOTWATER","TELEVISION","PARKING","WASHING MACHINE",
            "CUPBOARD","FURNISHED ROOMS","ATTACHED BATHROOM","3-TIME FOOD","DINING HALL","REFRIGERATOR","POWER BACKUP","ELEVATOR","GYM","MICROWAVE OVEN",
            "ROOM SERVICE","WATER FILTER","KITCHEN","LUNCH BOX","TEA & SNACKS","NORTH FOOD","SOUTH FOOD"));

    /**
     * Cost text for each of the six sharing types, indexed by card position: index 0 is
     * one-sharing, stored under key "1". Each slot starts as "0" and is overwritten by the card's
     * text watcher.
     */
    ArrayList<String> costSharing= new ArrayList<>(Collections.<String>nCopies(6, "0"));
    /**
     * Availability text for each card, with the same indexing and "0" default as costSharing.
     */
    ArrayList<String> availavbilitySharing=new ArrayList<>(Collections.<String>nCopies(6,"0"));
    /**
     * Six flags that none of the shown code reads or writes; status holds the ticked state of each
     * sharing card.
     */
    ArrayList<Boolean> typesOfSharingCheck=new ArrayList<>(Collections.<Boolean>nCopies(6,false));
    /**
     * Absolute paths of the compressed copies of the picked images, filled by onActivityResult.
     * The submit handlers upload one file per entry.
     */
    ArrayList<String> compressedFilesPath=new ArrayList<>();
    //Storage ref to store photos
    StorageReference storageRef= FirebaseStorage.getInstance().getReferenceFromUrl("gs://your-project-id.appspot.com/mainstream/pgphotos");
    /**
     * submitFinal is hidden or shown by the network monitor. addPhotos opens the image picker on
     * both paths.
     */
    Button submitFinal,addPhotos;

    //Elements in the activity
    RecyclerView sharingDetailsInputList;
    /**
     * Holds the cost-per-day input and is visible only while checkLodging is ticked.
     */
    LinearLayout lodgingLinearLayout;
    EditText lodginginput_costPerDay;
    /**
     * Replaced in onCreate by the "facilitiesCheckList" array from the extras. Index i is the flag
     * for facilitiesNameList[i], and both submit paths read 23 entries.
     */
    boolean[] facilitiesList=new boolean[23];//All the facilites that is needed for a PG
    private GoogleApiClient client;
    KProgressHUD progress;
    /**
     * Free-text advance amount. Both submit paths treat a blank value as 0.
     */
    TextView input_advance;
    public CheckBox checkLodging;

    /**
     * Gate for submitting. It is true only after the picker returns at least three images, or from
     * the start when editing, so an edit may keep the existing photos.
     */
    boolean picStatus=false;


    //GlobalVariables
    Bundle bundle;

    //Sharing details loaded when editing a PG
    ArrayList<pgSharingDeatils> editSharingDetails=new ArrayList<>();

    //ForUploading Multiple Files
    int count=0;
    // A failed photo upload or owner list read ends the wait: the overlay goes and the owner is
    // told, and the screen stays open so the PG can be submitted again.
    final OnFailureListener uploadFailed=new OnFailureListener() {
        @Override
        public void onFailure(Exception e) {
            if ( progress.isShowing( )) {
                progress.dismiss( );
            }
            Toast.makeText(getApplicationContext(), "Upload failed. Please try again", Toast.LENGTH_LONG).show();
        }
    };
    //Sharing details of a single sharing type
    public static class pgSharingDeatils{
        /**
         * Key of the sharing slot ("1" to "6"), or "0" when the PG has no entry for that slot.
         */
        String sharingKey;
        int availability;
        int cost;
    }
    //Recycler View Methods

    //Layout Manager for the recycler view with vertical scrolling disabled
    public class CustomGridLayoutManager extends LinearLayoutManager {

        /**
         * Never set to true, so canScrollVertically always returns false and the list does not
         * scroll by itself.
         */
        private boolean isScrollEnabled = false;

        public CustomGridLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            // Both conditions must hold: vertical scrolling needs the flag and the base manager's
            // own answer.
            return isScrollEnabled && super.canScrollVertically();
        }
    }

    //Adapter used for the sharing details input
    public class facilitiesInputRecyclerListAdapter extends RecyclerView.Adapter implements AdapterView.OnItemClickListener{


        /**
         * The adapter holds no data of its own; populateBed reads the activity's fields for the
         * given position.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
            populateBed((myViewHolder) holder,position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType ) {
            return  inflateBedView(parent, viewType);
        }

        @Override
        public int getItemCount() {
            // Always six cards, one for each sharing type from one to six beds. This matches the
            // six-slot lists and the status array.
            return 6;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }

        //View Hoders for the bed deatils checkox container act as recycler view holder
        public class myViewHolder extends RecyclerView.ViewHolder{

            CardView bedDetailsCard;
            ImageButton checkBox;
            EditText availabilityInput;
            EditText costInput;
            ImageView bedImage;

            /**
             * Looks up the card, the tick button, the two inputs and the bed image in the inflated
             * pg_bed_details_check_box layout.
             */
            public myViewHolder(View view) {
                super(view);

                bedDetailsCard=(CardView)view.findViewById(R.id.bed_detailsCardInput);
                availabilityInput=(EditText)view.findViewById(R.id.input_bed_availability);
                costInput=(EditText)view.findViewById(R.id.input_bed_cost);
                checkBox=(ImageButton)view.findViewById(R.id.bed_details_card_checkBox);
                bedImage=(ImageView)view.findViewById(R.id.input_bed_card_image);
            }
        }

        /**
         * Inflates without attaching (false) because the RecyclerView attaches the view itself.
         */
        public myViewHolder inflateBedView(ViewGroup parent,int viewtype)
        {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.pg_bed_details_check_box,parent,false);

            return new myViewHolder(view);
        }


        /**
         * Sets up one sharing card: a picture by position, a click that toggles the tick, watchers
         * that mirror the two inputs into costSharing and availavbilitySharing, and a prefill when
         * editing. The inputs stay disabled until the card is ticked.
         */
        public void populateBed(final myViewHolder holder,final int position)
        {
            holder.availabilityInput.setEnabled(false);
            holder.costInput.setEnabled(false);
            // Turns the 0-based position into a 1-based string and back into an index. Position 2
            // gives "3" and then pos2 2, which picks bedthree. Because getItemCount is six, only
            // positions 0 to 5 arrive, so the default image is not reached from this adapter.
            String pos=String.valueOf(position+1);
            int pos2=-1;
            switch(pos)
            {
                case "1":{pos2=0;break;}
                case "2":{pos2=1;break;}
                case "3":{pos2=2;break;}
                case "4":{pos2=3;break;}
                case "5":{pos2=4;break;}
                case "6":{pos2=5;break;}
            }
            switch(pos2)
            {
                case 0:{ holder.bedImage.setImageResource(R.drawable.bedone); break;}
                case 1:{holder.bedImage.setImageResource(R.drawable.bedtwo);break;}
                case 2:{holder.bedImage.setImageResource(R.drawable.bedthree);break;}
                case 3:{holder.bedImage.setImageResource(R.drawable.bedfour);break;}
                case 4:{holder.bedImage.setImageResource(R.drawable.bedfive);break;}
                case 5:{holder.bedImage.setImageResource(R.drawable.bedsix);break;}
                default:{holder.bedImage.setImageResource(R.drawable.nogut);break;}
            }

            // Each tap flips status for the card's current adapter position. Either way both list
            // slots go back to "0", so a freshly ticked card fails validation until a positive
            // cost and availability are typed.
            holder.bedDetailsCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Not yet ticked: mark it ticked, show the tick drawable and enable both
                    // inputs for typing.
                    if(!status[holder.getAdapterPosition()])
                    {
                        status[holder.getAdapterPosition()]=!status[holder.getAdapterPosition()];
                        holder.checkBox.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.check_image_button_tick));
                        holder.availabilityInput.setEnabled(true);
                        holder.costInput.setEnabled(true);
                        costSharing.set(position,"0");
                        availavbilitySharing.set(position,"0");
                    }
                    else
                    {
                        // Already ticked: untick it, show the add drawable and clear both inputs.
                        // Clearing the text fires the watchers, which store "" first. The two set
                        // calls that follow then overwrite those slots with "0".
                        status[holder.getAdapterPosition()]=!status[holder.getAdapterPosition()];
                        holder.checkBox.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.check_image_button_add));
                        holder.availabilityInput.setEnabled(false);
                        holder.availabilityInput.setClickable(false);
                        holder.availabilityInput.setText("");

                        holder.costInput.setEnabled(false);
                        holder.costInput.setClickable(false);
                        holder.costInput.setText("");
                        costSharing.set(position,"0");
                        availavbilitySharing.set(position,"0");
                    }
                }
            });

            holder.costInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit, including programmatic setText calls, copies the whole text into
                    // the slot for this card's current adapter position.
                    costSharing.set(holder.getAdapterPosition(),s.toString());
                }
            });
            holder.availabilityInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Mirrors the availability text into availavbilitySharing, in the same way as
                    // the cost watcher above.
                    availavbilitySharing.set(holder.getAdapterPosition(),s.toString());
                }
            });

            // Prefill when editing. A slot whose stored cost is above 0 is shown ticked, with its
            // values in the inputs and lists, and status set true. Slots with cost 0, which is how
            // the loader records a missing sharing entry, stay unticked.
            if(editSharingDetails.size()>0  && editSharingDetails.get(position).cost>0)
            {
                holder.checkBox.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.check_image_button_tick));
                holder.availabilityInput.setText(String.valueOf(editSharingDetails.get(position).availability));
                holder.costInput.setText(String.valueOf(editSharingDetails.get(position).cost));
                costSharing.set(position,String.valueOf(editSharingDetails.get(position).cost));
                availavbilitySharing.set(position,String.valueOf(editSharingDetails.get(position).availability));
                holder.availabilityInput.setEnabled(true);
                holder.costInput.setEnabled(true);
                status[position]=true;
            }

        }


    }

    /**
     * Ticked state of each of the six sharing cards, indexed by position. Submit validates and
     * writes only the slots that are true.
     */
    boolean status[]={false,false,false,false,false,false};
    boolean netLost=false;//Variable to Check Net Availability

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Set before super.onCreate: a LayoutInflater accepts only one factory, and the AppCompat
        // base installs its own during onCreate when none is set. Installing this one first
        // applies the custom typefaces to every inflated view.
        getLayoutInflater().setFactory(new CustomTypefaceFactory(this, CustomTypeface.getInstance()));
        super.onCreate(savedInstanceState);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());

        setContentView(R.layout.activity_pgdetails_two);

        // Not cancellable, so the user cannot dismiss it while writes and uploads are pending. It
        // is dismissed just before finish(), or by uploadFailed.
        progress = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        //Net Availability Checking
        Configuration configuration = NoNet.a()
                .a("https://google.com")
                .a(5)
                .b(60)
                .c(1)
                .a();

        //Init the firebase references and other varibles
        mainref= FirebaseDatabase.getInstance().getReference("Staysafe");
        // Owner index used on the add path to append the new PG key after all photos upload.
        ownerlistRef=mainref.child("ownerlist");
        // GeoFire stores PG coordinates under "Staysafe/geofire", keyed by the same key as the
        // pglist entry.
        geofireRef=new GeoFire(mainref.child("geofire"));
        checkLodging=(CheckBox)findViewById(R.id.checkLodging);
        submitFinal=(Button)findViewById(R.id.submitFinal);
        input_advance=(TextView)findViewById(R.id.input_advance);
        // The launching intent must carry a "type" extra; it is read here, by the network callback
        // and by the edit/add branch below.
        final Intent intent=getIntent();


        //When the net is lost hide the submit button, or close the screen when editing
        NoNet.a(this)
                .b()
                .a(configuration)
                .a()
                .a(new Monitor.Callback() {
                    @Override
                    public void a(int code) {
                        // On code 101 an edit session closes and an add session hides submit. Code
                        // 100 restores submit only after a 101 was seen, which netLost tracks.
                        if (code == 101) {
                            netLost=true;
                            if(intent.getStringExtra("type").equals("edit")) {finish();}
                            else{submitFinal.setVisibility(View.GONE);}//hide submit button
                        }
                        if (code == 100 && netLost) {
                            netLost=false;
                            submitFinal.setVisibility(View.VISIBLE);//show submit button
                        }
                    }
                })
                .c();


        // Finds the sharing-card list, the lodging panel and the lodging cost input; both submit
        // handlers and the edit-mode loaders below use them.
        sharingDetailsInputList=(RecyclerView)findViewById(R.id.sharingDetailsInputList);
        lodgingLinearLayout=(LinearLayout)findViewById(R.id.lodgingLinearLayout);
        lodginginput_costPerDay=(EditText)findViewById(R.id.input_costPerDay);
        //Init RecyclerView and Other Elements
        final facilitiesInputRecyclerListAdapter facilityInputAdapter=new facilitiesInputRecyclerListAdapter();
        // Uses the non-scrolling manager, so the six cards lay out in full. mLayoutManager gets an
        // orientation but is not attached to any view.
        final CustomGridLayoutManager manager=new CustomGridLayoutManager(getApplicationContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        sharingDetailsInputList.setLayoutManager(manager);
        sharingDetailsInputList.setAdapter(facilityInputAdapter);
        sharingDetailsInputList.setNestedScrollingEnabled(true);
        addPhotos=(Button)findViewById(R.id.addPhotos);


        //retriving data from the bundle of the previous Activity
        //When Editing or Adding new Pg

        checkLodging.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the box's own state rather than isChecked, so the panel follows every tick
                // change, including the setChecked(true) made when editing.
                if(checkLodging.isChecked())
                {
                    lodgingLinearLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    lodgingLinearLayout.setVisibility(View.GONE);
                }
            }
        });
        // Edit path: values are read from the existing node under "pglist/pgid" and the submit
        // rewrites that same node. The else branch builds a new node instead.
        if((intent.getStringExtra("type")).equals("edit"))
        {
            bundle=intent.getExtras();
            // When editing, the facility flags still come from the extras, not from the database,
            // and the submit writes them back over the stored facilities.
            facilitiesList=bundle.getBooleanArray("facilitiesCheckList");
            // Starts true so an edit can be saved without picking photos. With no new photos, the
            // existing photos node is left as it is.
            picStatus=true;
            final String pgid=intent.getStringExtra("pgid");
            // Reads the sharing node once. For each of keys "1" to "6" it adds either the stored
            // cost and availability or a zero-filled entry, so editSharingDetails ends with six
            // entries aligned to card positions. Each add triggers a rebind so populateBed can
            // prefill.
            mainref.child("pglist").child(pgid).child("sharing").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for(int i=0;i<6;i++)
                    {

                        if((dataSnapshot.hasChild(String.valueOf(i+1))))
                        {
                            pgSharingDeatils obj=new pgSharingDeatils();
                            obj.sharingKey=dataSnapshot.child(String.valueOf(i+1)).getKey();
                            // Resolves the child key back to the same node as "i+1" and reads its
                            // cost. A stored "2" entry with cost 5000 becomes obj.cost 5000 at
                            // index 1.
                            obj.cost=dataSnapshot.child(dataSnapshot.child(String.valueOf(i+1)).getKey()).child("cost").getValue(Integer.class);
                            obj.availability=dataSnapshot.child(String.valueOf(i+1)).child("availability").getValue(Integer.class);
                            editSharingDetails.add(i,obj);
                            facilityInputAdapter.notifyDataSetChanged();
                        }
                        else{
                                     pgSharingDeatils obj=new pgSharingDeatils();
                                    obj.sharingKey="0";
                                    obj.cost=0;
                                    obj.availability=0;
                                    editSharingDetails.add(i,obj);
                                    facilityInputAdapter.notifyDataSetChanged();
                                }
                            }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


            // Lodging is stored as 1 or 0. Only on 1 is the box ticked and a second single read
            // made for the stored cost-per-day string.
            mainref.child("pglist").child(pgid).child("lodging").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if(dataSnapshot.getValue(Integer.class)==1)
                    {
                        checkLodging.setChecked(true);
                        mainref.child("pglist").child(pgid).child("lodgingcost").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                lodgingLinearLayout.setVisibility(View.VISIBLE);
                                lodginginput_costPerDay.setText(dataSnapshot.getValue(String.class));
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            // Shows the stored advance in the input. The submit reparses whatever text is there.
            mainref.child("pglist").child(pgid).child("advance").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    input_advance.setText(""+dataSnapshot.getValue(Integer.class));

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });




            addPhotos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Clearing the picture status so that submitting only works after new pictures are selected
                    picStatus=false;
                    // Opens the multi-select picker with up to nine images and camera capture.
                    // Request code 10 is the value onActivityResult accepts.
                    ImagePicker.create(PGDetailsTwo.this)
                            .folderMode(true)
                            .folderTitle("Folder")
                            .imageTitle("Tap to select")
                            .multi()
                            .limit(9)
                            .showCamera(true)
                            .imageDirectory("Camera")
                            .start(10);  								//  Request Code
                }
            });

               //The crucial part of submitting the PG details
                    submitFinal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {



                            // Validation pass over the ticked cards. selected records that at
                            // least one is ticked. validSharing turns false when a ticked card has
                            // an empty cost or availability, or one that parses to 0 or less. With
                            // no card ticked, validSharing stays true and only selected fails.
                            boolean validSharing=true;
                            boolean selected=false;
                            for(int i=0;i<=5;i++)
                            {
                                if(status[i])
                                {
                                   selected=true;
                                    String tempcost,tempavailabilty;
                                    tempcost=costSharing.get(i);
                                    tempavailabilty=availavbilitySharing.get(i);
                                    tempcost.trim();
                                    tempavailabilty.trim();
                                    if(tempcost.equals("")||tempcost.isEmpty()|| tempavailabilty.isEmpty()||tempavailabilty.equals(""))
                                    {
                                        validSharing=false;
                                    }
                                    else if(Integer.valueOf(costSharing.get(i))<=0||Integer.valueOf(availavbilitySharing.get(i))<=0)
                                    {
                                        validSharing=false;
                                    }

                                }

                            }
                            // All three must hold before anything is written. The overlay is shown
                            // first and stays up until the screen closes or uploadFailed dismisses
                            // it.
                            if(validSharing&&selected&&picStatus)
                            {
                                progress.setLabel("Updating");
                                progress.setDetailsLabel("Please wait untill the updating completes");

                                progress.show();

                                // The primary number is always rewritten. The alternate number is
                                // written only when the extra is present, so a missing extra
                                // leaves any stored phno2 unchanged.
                                mainref.child("pglist").child(pgid).child("phno1").setValue(bundle.getString("contactNo"));
                                if(bundle.getString("contactNoAlternate")!=null) {
                                    mainref.child("pglist").child(pgid).child("phno2").push();
                                    mainref.child("pglist").child(pgid).child("phno2").setValue(bundle.getString("contactNoAlternate"));
                                }

                                //Saving and Uploading DP
                                if(bundle.getString("compressedpath")!=null) {
                                    // The display picture is replaced only when the extras carry a
                                    // new compressed file. Its URL is written to "displaypic"
                                    // whenever that upload succeeds; it does not count toward
                                    // closing the screen.
                                    String compressedFilePath = bundle.getString("compressedpath");
                                    referenceToUploadDP = storageRef.child(new File(compressedFilePath).getName());
                                    uploadTaskDP=referenceToUploadDP.putFile(Uri.fromFile(new File(compressedFilePath)));
                                    uploadTaskDP.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                        @Override
                                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                                            mainref.child("pglist").child(pgid).child("displaypic").setValue(taskSnapshot.getDownloadUrl().toString());
                                        }
                                    });
                                }





                                // Blank text becomes "0". Any value that is not positive is stored
                                // as 0. For example, "2000" stores 2000 and "-5" stores 0.
                                if(input_advance.getText()!=null)
                                {
                                    String adavance=input_advance.getText().toString().trim();
                                    if(adavance.equals("")||adavance.isEmpty())
                                    {
                                        adavance="0";
                                    }
                                    if(Integer.valueOf(adavance)>0)
                                            {
                                                mainref.child("pglist").child(pgid).child("advance").setValue(Integer.valueOf(adavance));
                                            }
                                    else{
                                        mainref.child("pglist").child(pgid).child("advance").setValue(0);
                                    }
                                }
                                else
                                {
                                    mainref.child("pglist").child(pgid).child("advance").setValue(0);
                                }

                                // Lodging is written as when adding: 1 with the cost per day, or 0.
                                if(checkLodging.isChecked())
                                {
                                    // Lodging cost is stored as the raw input text, not as a
                                    // number.
                                    mainref.child("pglist").child(pgid).child("lodging").setValue(1);
                                    mainref.child("pglist").child(pgid).child("lodgingcost").setValue(lodginginput_costPerDay.getText().toString());
                                }
                                else
                                {
                                    mainref.child("pglist").child(pgid).child("lodging").setValue(0);
                                }




                                // Facilities are cleared, then all 23 names are written again with
                                // 1 or 0 from facilitiesList. For example, facilitiesList[0] true
                                // writes WIFI = 1.
                                mainref.child("pglist").child(pgid).child("facilities").removeValue();
                                mainref.child("pglist").child(pgid).child("facilities").push();
                                DatabaseReference ref2 = mainref.child("pglist").child(pgid).child("facilities");




                                for(int i=0;i<23;i++)
                                {
                                    ref2.child(facilitiesNameList.get(i)).push();

                                    if(facilitiesList[i])
                                    {
                                        ref2.child(facilitiesNameList.get(i)).setValue(1);
                                    }
                                    else
                                    {
                                        ref2.child(facilitiesNameList.get(i)).setValue(0);
                                    }
                                }

                                // Sharing is cleared and rebuilt. Only ticked slots are written,
                                // under keys "1" to "6", so unticking a card removes that sharing
                                // type from the PG.
                                mainref.child("pglist").child(pgid).child("sharing").removeValue();
                                mainref.child("pglist").child(pgid).child("sharing").push();
                                DatabaseReference ref4 = mainref.child("pglist").child(pgid).child("sharing");
                                for(int i=0;i<=5;i++)
                                {
                                    if(status[i])
                                    {

                                        ref4.child(String.valueOf(i+1)).push();
                                        DatabaseReference ref5 = ref4.child(String.valueOf(i+1));
                                        String cost=costSharing.get(i);
                                        String avail=availavbilitySharing.get(i);

                                        avail.trim();
                                        cost.trim();

                                        // Cost and availability are stored as integers parsed from
                                        // the card text. Validation above has already required
                                        // both to be positive for every ticked card.
                                        if(!cost.equals("")&&cost!=null&&!avail.isEmpty()&&avail!=null) {
                                            ref5.child("cost").push();
                                            ref5.child("cost").setValue(Integer.valueOf(cost));
                                            ref5.child("availability").push();
                                            ref5.child("availability").setValue(Integer.valueOf(avail));
                                        }
                                    }
                                }

                                // The photos node of the edited PG. It is replaced only when new
                                // images were picked.
                                final DatabaseReference ref7=mainref.child("pglist").child(pgid).child("photos");


                                // No new photos were picked, so the remaining writes are not
                                // awaited and the screen closes right away.
                                if(compressedFilesPath.size()==0)
                                {
                                    if ( progress.isShowing( )) {
                                        progress.dismiss( );
                                    }
                                    finish();
                                }
                                else {
                                    // The new photos replace all the old ones. Uploads run in
                                    // parallel and count only successes; a failure ends the wait
                                    // through uploadFailed. Photo keys follow completion order,
                                    // not selection order: with three files, whichever finishes
                                    // first is stored under "1". The screen closes only when
                                    // count reaches the list size.
                                    ref7.removeValue();
                                    // Reset before the batch because the success callbacks share
                                    // this field to number the keys and detect the last upload.
                                    count=0;
                                    for (int i = 0; i < compressedFilesPath.size(); i++) {
                                        referenceToUploadPhoto = storageRef.child(new File(compressedFilesPath.get(i)).getName());
                                        uploadTaskPhoto = referenceToUploadPhoto.putFile(Uri.fromFile(new File(compressedFilesPath.get(i))));
                                        uploadTaskPhoto.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                            @Override
                                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                                                    ref7.child(String.valueOf(count+1)).push();
                                                ref7.child(String.valueOf(count+1)).setValue(taskSnapshot.getDownloadUrl().toString());
                                                    count++;
                                                if(count==compressedFilesPath.size())
                                                { if ( progress.isShowing( )) {
                                                    progress.dismiss( );
                                                }
                                                    finish();}
                                            }
                                        }).addOnFailureListener(uploadFailed);

                                    }
                                }

                            }
                            else
                            {
                                // Only one message is shown, checked in this order: invalid
                                // sharing, then pictures, then no sharing selected. With no card
                                // ticked and no new pictures, the pictures message appears.
                                if(!validSharing)
                                {
                                    Toast.makeText(getApplicationContext(), "Please enter valid cost and availability", Toast.LENGTH_LONG).show();
                                }
                                else if(!picStatus)
                                {
                                    Toast.makeText(getApplicationContext(), "Please upload at least 3 pictures of your PG ", Toast.LENGTH_LONG).show();
                                }
                                else if(!selected)
                                {
                                    Toast.makeText(getApplicationContext(), "Please select at least one type of sharing", Toast.LENGTH_LONG).show();
                                }
                            }

                        }
                    });


            //End of edit pg details vaiables
        }
        //Adding a new PG
        else {




            // The add path also takes the facility flags from the extras; every other field is
            // written fresh from this screen and the extras.
            bundle=intent.getExtras();
            facilitiesList=bundle.getBooleanArray("facilitiesCheckList");
            // Same panel toggle as the listener set before the edit/add branch; setting it again
            // replaces that one with identical behaviour.
            checkLodging.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(checkLodging.isChecked())
                    {
                        lodgingLinearLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        lodgingLinearLayout.setVisibility(View.GONE);
                    }
                }
            });
            addPhotos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same picker as in edit mode. Here picStatus is already false until a result
                    // with at least three images arrives.
                    ImagePicker.create(PGDetailsTwo.this)
                            .folderMode(true)
                            .folderTitle("Folder")
                            .imageTitle("Tap to select")
                            .multi()
                            .limit(9)
                            .showCamera(true)
                            .imageDirectory("Camera")
                            .start(10);  								//  Request Code
                }
            });

            submitFinal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {




                    // Same validation as the edit path: every ticked card needs a positive cost
                    // and availability, at least one card must be ticked, and picStatus must be
                    // true.
                    boolean validSharing=true;
                    boolean selected=false;
                    for(int i=0;i<=5;i++)
                    {
                        if(status[i])
                        {
                            selected=true;
                            String tempcost,tempavailabilty;
                            tempcost=costSharing.get(i);
                            tempavailabilty=availavbilitySharing.get(i);
                            tempcost.trim();
                            tempavailabilty.trim();
                            if(tempcost.equals("")||tempcost.isEmpty()|| tempavailabilty.isEmpty()||tempavailabilty.equals(""))
                            {
                                validSharing=false;
                            }
                            else if(Integer.valueOf(costSharing.get(i))<=0||Integer.valueOf(availavbilitySharing.get(i))<=0)
                            {
                                validSharing=false;
                            }

                        }

                    }
                    if(validSharing&&selected&&picStatus)
                    {
                        progress.setLabel("Updating");
                        progress.setDetailsLabel("Please wait untill the updating completes");
                        progress.show();
                        // If "pglist" is missing under the root, a push is made on it. This read
                        // runs alongside the writes below and is not awaited.
                        mainref.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (!dataSnapshot.hasChild("pglist")) {
                                    mainref.child("pglist").push();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });


                        // The owner's uid is used both in the PG key and as the ownerlist child.
                        final classCredentials credentials=new classCredentials();
                        final String uid=credentials.getUid();
                        ref=mainref.child("pglist");
                        final String pgName=bundle.getString("pgName");
                        //creating the data structure of the new PG to push in Firebase Database
                        ref.child(pgName+"_"+credentials.getUid()).push();
                        // The new PG lives at "pglist/<pgName>_<uid>". An owner who submits the
                        // same name twice writes to the same node.
                        final DatabaseReference ref3=ref.child(pgName+"_"+credentials.getUid());
                        //Adding the PG location to GeoFire

                        LatLng latlongOfPg=new LatLng(bundle.getDouble("location_lat"),bundle.getDouble("location_long"));



                        // The location is indexed under the same key as the pglist node, built
                        // from the latitude and longitude extras.
                        geofireRef.setLocation(pgName+"_"+credentials.getUid(),new GeoLocation(latlongOfPg.latitude,latlongOfPg.longitude));
                        //preparing the information for the ownerlist

                        ownerlistRef.child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                // Single read of the owner's entry: if it has no "pglist" child, a
                                // push is made on it. It is not awaited before the final append to
                                // that list.
                                if(!dataSnapshot.hasChild("pglist"))
                                {
                                    ownerlistRef.child(uid).child("pglist").push();
                                }


                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });


                        // A new PG starts with zero totalcount and approvedcount, and approved set
                        // to 0.
                        ref3.child("totalcount").push();
                        ref3.child("totalcount").setValue(0);

                        ref3.child("approvedcount").push();
                        ref3.child("approvedcount").setValue(0);



                        ref3.child("approved").push();

                        ref3.child("approved").setValue(0);



                        // Seconds since the epoch as a string, from integer division of the
                        // millisecond clock. For example, 1500000000123 ms gives "1500000000".
                        String timestamp=Long.valueOf(System.currentTimeMillis()/1000).toString();
                        ref3.child("timestamp").push();
                        ref3.child("timestamp").setValue(timestamp);
                        ref3.child("name").push();
                        ref3.child("name").setValue(pgName);
                        ref3.child("address").push();
                        ref3.child("address").setValue(bundle.getString("adress"));


                        //Values of the new PG

                        ref3.child("lodging").push();

                        // As in edit mode: 1 with the cost-per-day text, or 0 with no lodgingcost
                        // child.
                        if(checkLodging.isChecked())
                        {
                            ref3.child("lodging").setValue(1);
                            ref3.child("lodgingcost").push();
                            ref3.child("lodgingcost").setValue(lodginginput_costPerDay.getText().toString());
                        }
                        else
                        {
                            ref3.child("lodging").setValue(0);
                        }

                        ref3.child("phno1").push();
                        ref3.child("phno1").setValue(bundle.getString("contactNo"));


                        ref3.child("advance").push();
                        ref3.child("rating").push();
                        // Rating starts as the string "0". Counts and flags above are stored as
                        // integers.
                        ref3.child("rating").setValue("0");
                        // Blank text becomes "0". Any value that is not positive is stored as 0,
                        // as on the edit path.
                        if(input_advance.getText()!=null)
                        {
                            String adavance=input_advance.getText().toString().trim();
                            if(adavance.equals("")||adavance.isEmpty())
                            {
                                adavance="0";
                            }
                            if(Integer.valueOf(adavance)>0)
                            {
                                ref3.child("advance").setValue(Integer.valueOf(adavance));

                            }
                            else{
                                ref3.child("advance").setValue(0);
                            }

                            }
                        else
                            {
                                ref3.child("advance").setValue(0);
                            }


                        ref3.child("phno2").push();
                        // Written on every add, unlike the edit path, which writes phno2 only when
                        // the extra is present.
                        ref3.child("phno2").setValue(bundle.getString("contactNoAlternate"));

                        ref3.child("gender").push();
                        // The gender field takes the "pgtype" extra.
                        ref3.child("gender").setValue(bundle.getString("pgtype"));


                        ref3.child("facilities").push();

                        DatabaseReference ref2 = ref3.child("facilities");
                        // Writes all 23 facility names with 1 or 0 from facilitiesList, in the
                        // order of facilitiesNameList.
                        for(int i=0;i<23;i++)
                        {
                            ref2.child(facilitiesNameList.get(i)).push();

                            if(facilitiesList[i])
                            {
                                ref2.child(facilitiesNameList.get(i)).setValue(1);
                            }
                            else
                            {
                                ref2.child(facilitiesNameList.get(i)).setValue(0);
                            }
                        }



                        ref3.child("sharing").push();
                        DatabaseReference ref4 = ref3.child("sharing");
                        // Only ticked slots get a "sharing" child, keyed "1" to "6" by card
                        // position plus one, with integer cost and availability.
                        for(int i=0;i<=5;i++)
                        {
                            if(status[i])
                            {
                                ref4.child(String.valueOf(i+1)).push();
                                DatabaseReference ref5 = ref4.child(String.valueOf(i+1));
                                String cost=costSharing.get(i);
                                String avail=availavbilitySharing.get(i);

                                avail.trim();
                                cost.trim();

                                if(!cost.equals("")&&cost!=null&&!avail.isEmpty()&&avail!=null) {
                                    ref5.child("cost").push();
                                    ref5.child("cost").setValue(Integer.valueOf(cost));
                                    ref5.child("availability").push();
                                    ref5.child("availability").setValue(Integer.valueOf(avail));
                                }
                            }
                        }

                        //Uploading the DP of the PG

                        ref3.child("displaypic").push();
                        // The add path requires the "compressedpath" extra. Its URL is stored in
                        // "displaypic" whenever this separate upload succeeds.
                        String compressedFilePath=bundle.getString("compressedpath");
                        referenceToUploadDP=storageRef.child(new File(compressedFilePath).getName());
                        uploadTaskDP=referenceToUploadDP.putFile(Uri.fromFile(new File(compressedFilePath)));
                        uploadTaskDP.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                                ref3.child("displaypic").setValue(taskSnapshot.getDownloadUrl().toString());
                            }
                        });

                        ref3.child("photos").push();
                        // Reference to the new PG's photos node, which the success callbacks below
                        // fill in.
                        final DatabaseReference ref6=ref3.child("photos");
                        //Uploading the compressed photos
                        count=0;
                        // One upload per picked image, all started at once. Each success stores
                        // its download URL under the next key and increments count; the last one
                        // starts the owner-list append.
                        for(int i=0;i<compressedFilesPath.size();i++)
                        {
                            //Upload them to the firebase Storage
                            referenceToUploadPhoto=storageRef.child(new File(compressedFilesPath.get(i)).getName());
                            uploadTaskPhoto=referenceToUploadPhoto.putFile(Uri.fromFile(new File(compressedFilesPath.get(i))));
                            uploadTaskPhoto.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {


                                    ref6.child(String.valueOf(count+1)).push();

                                    ref6.child(String.valueOf(count+1)).setValue(taskSnapshot.getDownloadUrl().toString());
                                    count++;
                                    // Runs once, in the callback that brings count to the number
                                    // of files. Any earlier failure has already dismissed the
                                    // overlay through uploadFailed.
                                    if(count==compressedFilesPath.size())
                                    {
                                        // The owner's list of PG keys, read once so the new entry
                                        // can be appended.
                                        final DatabaseReference ref7=ownerlistRef.child(uid).child("pglist");


                                        ref7.addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {

                                                // Local count of existing entries, separate from the
                                                // photo counter field. An owner with 2 listed PGs
                                                // gets the new key stored under "3".
                                                long count=dataSnapshot.getChildrenCount();
                                                ref7.child(String.valueOf(count+1)).push();
                                                ref7.child(String.valueOf(count+1)).setValue(pgName+"_"+credentials.getUid());

                                                classCredentials senderCredentials=new classCredentials();


                                                // Sends a plain-text notice through BackgroundMail.
                                                // Success and failure both dismiss the overlay and
                                                // close the screen, so a failed mail does not block
                                                // the owner.
                                                BackgroundMail.newBuilder(PGDetailsTwo.this)

                                                        .withUsername("sender@mail.example")
                                                        .withPassword("YOUR_MAIL_PASSWORD")
                                                        .withSenderName(senderCredentials.getName())
                                                        .withMailto("admin@mail.example ")
                                                        .withProcessVisibility(false)
                                                        .withType("text/plain")
                                                        .withSubject("New Pg added by"+senderCredentials.getName())
                                                        .withBody("PG of name by  "+pgName+" has been added. Please approve")
                                                        .withOnSuccessCallback(new BackgroundMail.OnSuccessCallback() {
                                                            @Override
                                                            public void onSuccess() {
                                                                // The mail was sent: dismiss the overlay and close
                                                                // the screen.
                                                                if ( progress.isShowing( )) {
                                                                    progress.dismiss( );
                                                                }
                                                                finish();

                                                            }
                                                        })
                                                        .withOnFailCallback(new BackgroundMail.OnFailCallback() {
                                                            @Override
                                                            public void onFail() {
                                                                // The mail failed: the PG is already saved, so the
                                                                // overlay is dismissed and the screen closes anyway.
                                                                if ( progress.isShowing( )) {
                                                                    progress.dismiss( );
                                                                }
                                                                finish();
                                                            }
                                                        })
                                                        .send();





                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {
                                                // A cancelled owner-list read is handled like a
                                                // failed upload: the overlay goes, a toast shows and
                                                // the screen stays open.
                                                uploadFailed.onFailure(new Exception(databaseError.getMessage()));
                                            }
                                        });
                                    }
                                }
                            }).addOnFailureListener(uploadFailed);
                        }



                    }
                    else
                    {
                        // Same single-message order as the edit path: invalid sharing, then
                        // pictures, then no sharing selected.
                        if(!validSharing)
                        {
                            Toast.makeText(getApplicationContext(), "Please enter valid cost and availability", Toast.LENGTH_LONG).show();
                        }
                        else if(!picStatus)
                        {
                            Toast.makeText(getApplicationContext(), "Please upload at least 3 pictures of your PG ", Toast.LENGTH_LONG).show();
                        }
                        else if(!selected)
                        {
                            Toast.makeText(getApplicationContext(), "Please select at least one type of sharing", Toast.LENGTH_LONG).show();
                        }
                    }
                }

                });
                }
            }



    //Called when returned form the ImagePicker Activity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Cleared before the request code is checked, so any return, including a cancelled picker,
        // needs a fresh pick of at least three images before submitting.
        picStatus=false;
        //deleting the older files first

        if(compressedFilesPath.size()>0)
        {
            // Deletes the compressed files from the previous pick, so each pick replaces the
            // earlier selection rather than adding to it.
            for(int i=0;i<compressedFilesPath.size();i++)
            {new File(compressedFilesPath.get(i)).delete();}
        }
       compressedFilesPath.clear();





        // Only a successful result for request 10 that carries data is read. Anything else leaves
        // the list empty and picStatus false.
        if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
                ArrayList<Image> images = data.getParcelableArrayListExtra("selectedImages");
                // Three or more images allow submitting. Two images are still compressed and kept,
                // but the submit shows the pictures message.
                if(images.size()>=3){picStatus=true;}
                for(int i=0;i<images.size();i++)
                {
                    try {
                        // Each image is compressed to a new file and its path is kept for upload.
                        // An IOException is rethrown unchecked.
                        File compressedFile= new Compressor(this).compressToFile(new File(images.get(i).getPath()));
                        compressedFilesPath.add(compressedFile.getPath());
                    } catch (java.io.IOException e) { throw new RuntimeException(e); }

                }
            }

    }


    //If pressed back button
    @Override
    public void onBackPressed() {


        // Confirmation before leaving. The dialog cannot be dismissed by tapping outside; "Yes"
        // closes the screen and discards the input, and "No" only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Are you sure?")
                .setMessage("All the entered data will be lost")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).show();

    }
}
