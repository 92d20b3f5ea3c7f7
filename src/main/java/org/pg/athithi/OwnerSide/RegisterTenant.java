/*
 * Collects one tenant's details, checks them, and saves them to the realtime database, to a local
 * table, and to cloud storage for any pictures picked. onCreate binds the views and installs every
 * listener. The save button rebuilds and runs the form check, then, if the phone number is not
 * already in the local table, lowers the chosen sharing type's availability, writes the tenant
 * fields and starts the uploads. onActivityResult compresses picker results into the three path
 * fields that the save click reads later, so pictures must be picked before saving to be included.
 * A connectivity monitor, started in onCreate and stopped in onDestroy, hides or restores the save
 * button depending on the code it reports.
 */
package org.pg.athithi.OwnerSide;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cat.ppicas.customtypeface.CustomTypeface;
import cat.ppicas.customtypeface.CustomTypefaceFactory;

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
import java.util.Calendar;
import java.util.List;

import julianfalcionelli.magicform.MagicForm;
import julianfalcionelli.magicform.base.FormError;
import julianfalcionelli.magicform.base.FormField;
import julianfalcionelli.magicform.base.ValidatorCallbacks;
import julianfalcionelli.magicform.validation.ValidationMaxLength;
import julianfalcionelli.magicform.validation.ValidationMinLength;
import julianfalcionelli.magicform.validation.ValidationNotEmpty;

import org.pg.athithi.R;
import org.pg.athithi.databaseUtills.databaseHelper;
import org.pg.athithi.databaseUtills.databaseOperations;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

/**
 * Registers one tenant for the pg whose id arrives in the "pgid" extra. The tenant is written
 * under Staysafe/pglist/<pgid>/tenantlist/<phone> and into a local table named after the same id.
 * Picked pictures are uploaded to storage. The activity closes itself from whichever upload
 * callback turns out to be the last outstanding one, or from the first upload that fails.
 */
@Keep @KeepClassMembers public class RegisterTenant extends AppCompatActivity{

    private Button pickDate;
    EditText input_tennantName,input_tennantPermanentAddress,input_tennantPhoneNumber,input_tennantCost,input_tennantRoomNumber,
            input_tennantDurationMonths;
    RadioGroup tennantSexRadioGroup;
    Spinner input_tennantSharingType;
    TextView tennantDateOfJoinText;
    /**
     * Today's date, captured in onCreate and used only as the date picker's first selection;
     * mMonth is zero-based, as Calendar returns it.
     */
    private int mYear, mMonth, mDay;
    ArrayList<String> sharingSpinnerList = new ArrayList<>();
    RadioButton maleRadio,femaleRadio;
    DatabaseReference ref,particularPgRef,particularPgTenantListRef;
    private MagicForm mMagicForm;
    private Button input_tennantWelcome,input_tennantPic,input_tennantIDPic,input_tennantAgreementPic;
    /**
     * Request codes 10, 11 and 12 are distinct so that onActivityResult can tell which picker
     * returned.
     */
    static final int TENANT_PROFILE_PIC_REQUEST_CODE = 12;
    String sharingSelected;
    /**
     * All three kinds of picture go into this one folder, and each object is named only after its
     * compressed file's name.
     */
    StorageReference storageRef = FirebaseStorage.getInstance().getReferenceFromUrl("gs://storage-bucket.example/mainstream/tenantphotos");
    /**
     * Each of these holds only the most recent reference or task; the loops overwrite them on
     * every pass, and each upload's result reaches the code only through its own listeners.
     */
    StorageReference referenceToUploadUserDP,referenceToUploadPhotoId,referenceToUploadAgreement;
    UploadTask uploadUserDP,uploadTenantId,uploadTenantAgreement;

    /**
     * Built in onCreate as non-cancellable, so the user cannot dismiss it; it is shown by the save
     * click and dismissed by whichever path finishes the activity, or by the monitor.
     */
    KProgressHUD progress;

    //All vars related to tenant profile
    static final int TENANT_PHOTO_ID_REQUEST_CODE = 10;
    static final int TENANT_AGREEMENT_PIC_REQUEST_CODE = 11;
    /**
     * Stays null until a profile picture is picked; null makes the save click insert the local row
     * at once instead of waiting for an upload.
     */
    String tenantProfileCompressedPath;
    /**
     * Replaced rather than appended on each pick, so it holds at most 3 paths (the picker limit),
     * from the latest pick only.
     */
    ArrayList<String> tenantAgreementCompressedPath = new ArrayList<>();
    /**
     * Same replacement rule as the agreement list, with at most 2 paths.
     */
    ArrayList<String> tenantIdPicCompressedPath = new ArrayList<>();
    /**
     * Set only by a successful profile upload, so the local row gets a null photo URL when there
     * is no profile picture or its upload fails.
     */
    String tenantPhotoUrl;

    //All vars relate to details of tenant----this will be used to create
    //table for storing tenant details offline
    String tenantPhNo,tenantName,tenantAdrerss,tenantRoomNo,tenantDateJoined,sharingType,tenantSex,tenantCost;

    /**
     * Incremented before use as a key, so ID pictures are stored under "1", "2" in the order their
     * uploads complete, not the order they were picked; with two pictures, the second success
     * brings it to 2.
     */
    int countIdPhoto = 0;//This var will count the number of id photo uploaded so that activity can surely be terminated upon upload
    /**
     * Written as count+1 and then incremented, so agreement keys also start at "1"; with three
     * pictures, the third success brings it to 3 and closes the activity.
     */
    int countAgreementPhoto = 0;//This var will count the number of agreement photo uploaded so that activity can surely be terminated upon upload

    /**
     * Written only by the callbacks built in validateForm. The save click reads it after
     * validateForm() and mMagicForm.validate().
     */
    boolean formStatus = false;
    boolean genderCheck = false;
    /**
     * Lets a 100 report restore the save button only after a 101 report has hidden it.
     */
    boolean netLost = false;
    Monitor monitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The factory has to be installed before setContentView inflates the layout, or the
        // inflated views would not get the custom typeface.
        getLayoutInflater().setFactory(new CustomTypefaceFactory(this,CustomTypeface.getInstance()));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_tenant);

        progress = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setWindowColor(R.color.primary).setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f);
        // Built once and handed to the monitor below; the numeric arguments are passed as they
        // stand.
        Configuration mConfiguration = NoNet.a().a("https://google.com").a(5).b(60).c(1).a();
        // The callback touches input_tennantWelcome, which is assigned further down in onCreate,
        // so it relies on the views being bound before the first report arrives.
        monitor = NoNet.a(this).b().a(mConfiguration).a().a(new Monitor.Callback() {
            @Override
            public void a(int connectionType) {
                switch(connectionType){

                    case 101:
                        // Dismisses a showing progress dialog so the screen is not left blocked,
                        // and hides the save button so no new save can start.
                        netLost=true;

                        if(progress.isShowing()){
                            progress.dismiss();
                        }

                        input_tennantWelcome.setVisibility(View.GONE);
                        break;

                    case 100:
                        // A 100 report with no earlier 101 leaves the button as it is.
                        if(netLost){
                            netLost = false;
                            input_tennantWelcome.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }).c();

        Intent startingIntent = getIntent();
        // This extra names both the database path and the local table, so everything below depends
        // on it being present.
        String enteredpgid = startingIntent.getStringExtra("pgid");

        ref = FirebaseDatabase.getInstance().getReference("Staysafe");
        particularPgRef = ref.child("pglist").child(enteredpgid);
        // Both branches assign the same reference, and it is also assigned synchronously right
        // after, so the save click does not depend on this read having finished.
        particularPgRef.child("tenantlist").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.hasChild("tenantlist")){
                    particularPgRef.child("tenantlist").push();
                    particularPgTenantListRef = particularPgRef.child("tenantlist");
                }else{
                    particularPgTenantListRef = particularPgRef.child("tenantlist");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        particularPgTenantListRef = particularPgRef.child("tenantlist");

        // The options "1" to "6" are later used as child keys under the pg's "sharing" node.
        sharingSpinnerList.add("1");
        sharingSpinnerList.add("2");
        sharingSpinnerList.add("3");
        sharingSpinnerList.add("4");
        sharingSpinnerList.add("5");
        sharingSpinnerList.add("6");

        //Create local tenantlist database if not exists
        final databaseHelper tenantDatabaseHelper = new databaseHelper(getApplicationContext(),enteredpgid);
        // The table is named by the pg id; its writableDb is what hasRecord and insertRecord use
        // later.
        tenantDatabaseHelper.createTable(tenantDatabaseHelper.writableDb,enteredpgid);

        pickDate = (Button)findViewById(R.id.input_tennantDateOfJoinButton);
        tennantDateOfJoinText = (TextView)findViewById(R.id.input_tennantDateOfJoinText);
        input_tennantName = (EditText)findViewById(R.id.input_tennantName);
        input_tennantPermanentAddress = (EditText)findViewById(R.id.input_tennantPermanentAddress);
        input_tennantPhoneNumber = (EditText)findViewById(R.id.input_tennantPhoneNumber);
        input_tennantCost = (EditText)findViewById(R.id.input_tennantCost);
        tennantSexRadioGroup = (RadioGroup) findViewById(R.id.tennantSex);
        input_tennantSharingType = (Spinner)findViewById(R.id.input_tennantSharingType);
        input_tennantIDPic = (Button)findViewById(R.id.input_tennantIDPic);
        input_tennantAgreementPic = (Button)findViewById(R.id.input_tennantAgreementPic);
        input_tennantWelcome = (Button)findViewById(R.id.input_tennantWelcome);
        input_tennantRoomNumber = (EditText)findViewById(R.id.input_tennantRoomNumber);
        input_tennantPic = (Button)findViewById(R.id.input_addTenantPic);
        maleRadio = (RadioButton)findViewById(R.id.tennantMale);
        femaleRadio = (RadioButton)findViewById(R.id.tennantFemale);

        ArrayAdapter<String> sharingDataAdapter= new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,sharingSpinnerList);
        sharingDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        input_tennantSharingType.setAdapter(sharingDataAdapter);
        input_tennantSharingType.setEnabled(true);
        // A Spinner keeps only one item-selected listener, so the one set further down replaces
        // this empty one.
        input_tennantSharingType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Reads the initial selection, "1", so that sharingSelected has a key even if the user
        // never touches the spinner; sharingType is set only by the later listener.
        sharingSelected = input_tennantSharingType.getSelectedItem().toString();

        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog datePickerDialog = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {

                // monthOfYear is zero-based, hence the +1, and nothing is zero-padded: day 5 with
                // monthOfYear 2 gives "5-3-" followed by the year.
                tennantDateOfJoinText.setText(dayOfMonth + "-"
                        + (monthOfYear + 1) + "-" + year);
            }
        }, mYear, mMonth, mDay);

        pickDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v == pickDate){
                    datePickerDialog.show();
                }
            }
        });

        input_tennantSharingType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps both fields in step: sharingSelected picks the availability node to lower,
                // and sharingType is the value written for the tenant.
                sharingType = adapterView.getItemAtPosition(i).toString();
                sharingSelected = sharingType;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        input_tennantIDPic.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Multi-select capped at 2 images; the result comes back to onActivityResult under
                // request code 10.
                ImagePicker.create(RegisterTenant.this).folderMode(true).folderTitle("Folder").imageTitle("Tap to select").multi().limit(2).showCamera(true).imageDirectory("Camera").start(TENANT_PHOTO_ID_REQUEST_CODE);
            }
        });

        input_tennantAgreementPic.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Multi-select capped at 3 images, returned under request code 11.
                ImagePicker.create(RegisterTenant.this).folderMode(true).folderTitle("Folder").imageTitle("Tap to select").multi().limit(3).showCamera(true).imageDirectory("Camera").start(TENANT_AGREEMENT_PIC_REQUEST_CODE);
            }
        });

        input_tennantPic.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Single select; onActivityResult uses only the first image of the returned list.
                ImagePicker.create(RegisterTenant.this).folderMode(true).folderTitle("Folder").imageTitle("Tap to select").single().showCamera(true).imageDirectory("Camera").start(TENANT_PROFILE_PIC_REQUEST_CODE);
            }
        });

        tennantSexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only sets the string written for the tenant; the form check reads the radio
                // buttons directly.
                if(checkedId == R.id.tennantMale){
                    tenantSex = "Male";

                }else if(checkedId == R.id.tennantFemale){
                    tenantSex = "Female";
                }
            }

        });


        input_tennantWelcome.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {

                // The duplicate check uses only the local table for this pg, keyed by the phone
                // text exactly as typed.
                boolean databaseCheck = databaseOperations.hasRecord(input_tennantPhoneNumber.getText().toString(),tenantDatabaseHelper.writableDb);

                // validateForm only builds the form; validate() runs the checks, and formStatus is
                // read right after, so this relies on the callbacks having run by then.
                validateForm();
                mMagicForm.validate();

                // A failed form with a new phone number does nothing beyond the form's own error
                // messages and toasts.
                if(formStatus && !databaseCheck){

                    // Reads the count once and writes count-1 only when it is above zero; a
                    // missing node or a zero count leaves it unchanged while the save carries on.
                    // For example, availability 3 becomes 2.
                    particularPgRef.child("sharing").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if(dataSnapshot.hasChild(sharingSelected)){

                                int availabilty = dataSnapshot.child(sharingSelected).child("availability").getValue(Integer.class);

                                if(availabilty>0){

                                    particularPgRef.child("sharing").child(sharingSelected).child("availability").setValue(availabilty-1);

                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                    // Copied into fields because the local insert may run later, inside an upload
                    // callback.
                    tenantName = input_tennantName.getText().toString();
                    tenantAdrerss = input_tennantPermanentAddress.getText().toString();
                    tenantPhNo = input_tennantPhoneNumber.getText().toString();
                    tenantCost = input_tennantCost.getText().toString();
                    tenantRoomNo = input_tennantRoomNumber.getText().toString();
                    tenantDateJoined = tennantDateOfJoinText.getText().toString();

                    particularPgTenantListRef.child(tenantPhNo).push();
                    // The tenant node is keyed by phone number, so a second save with the same
                    // number writes over the same node.
                    final DatabaseReference tennantPhNoRef = particularPgTenantListRef.child(tenantPhNo);

                    // Shown before any write starts; from here, only one of the finish paths below
                    // dismisses it.
                    progress.setLabel("Updating").setDetailsLabel("Please wait untill the updating completes").show();

                    tennantPhNoRef.child("name").push();
                    tennantPhNoRef.child("name").setValue(tenantName);
                    tennantPhNoRef.child("phNo").push();
                    tennantPhNoRef.child("phNo").setValue(input_tennantPhoneNumber.getText().toString());
                    tennantPhNoRef.child("address").push();
                    tennantPhNoRef.child("address").setValue(input_tennantPermanentAddress.getText().toString());
                    tennantPhNoRef.child("cost").push();
                    tennantPhNoRef.child("cost").setValue(input_tennantCost.getText().toString());
                    tennantPhNoRef.child("roomNo").push();
                    tennantPhNoRef.child("roomNo").setValue(input_tennantRoomNumber.getText().toString());
                    tennantPhNoRef.child("sex").push();
                    // sex and sharingtype come from the listener-set fields, not read back from
                    // the widgets.
                    tennantPhNoRef.child("sex").setValue(tenantSex);
                    tennantPhNoRef.child("datejoined").push();
                    tennantPhNoRef.child("datejoined").setValue(tennantDateOfJoinText.getText().toString());
                    tennantPhNoRef.child("sharingtype").push();
                    tennantPhNoRef.child("sharingtype").setValue(sharingType);


                    // Closing rule: each kind of upload finishes the activity only when no later
                    // kind is still pending. The profile picture waits for ID and agreement
                    // pictures, and ID pictures wait for agreement pictures. Agreement pictures
                    // close it on their last success. With nothing to upload, the last else
                    // branch below closes it at once. A failed upload says so and closes it; the
                    // tenant stays saved without that picture.
                    final OnFailureListener uploadFailed = new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // Shared by every ID and agreement upload and called from the profile
                            // failure path, so the first failed upload of any kind shows this and
                            // finishes.
                            Toast.makeText(getApplicationContext(),"A picture could not be uploaded",Toast.LENGTH_LONG).show();
                            if(progress.isShowing()){
                                progress.dismiss();
                            }
                            finish();
                        }
                    };
                    // With a profile picture, the local row is inserted only once the upload's
                    // outcome is known; without one, it is inserted right away.
                    if(tenantProfileCompressedPath != null){

                        referenceToUploadUserDP = storageRef.child(new File(tenantProfileCompressedPath).getName());
                        uploadUserDP = referenceToUploadUserDP.putFile(Uri.fromFile(new File(tenantProfileCompressedPath)));
                        uploadUserDP.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                tennantPhNoRef.child("photo").push();
                                // The download URL from the snapshot is stored in the database
                                // under "photo" and kept for the local row.
                                tennantPhNoRef.child("photo").setValue(taskSnapshot.getDownloadUrl().toString());

                                tenantPhotoUrl = taskSnapshot.getDownloadUrl().toString();

                                databaseOperations.insertRecord(tenantPhNo,tenantName,tenantAdrerss,tenantSex,tenantDateJoined,tenantRoomNo,sharingType,tenantCost,tenantPhotoUrl,tenantDatabaseHelper.writableDb);
                                // queryAll runs on the same database straight after the insert.
                                databaseOperations.queryAll(tenantDatabaseHelper.writableDb);

                                // Finishes only when neither ID nor agreement pictures are
                                // pending; otherwise those callbacks close the activity.
                                if(tenantIdPicCompressedPath.size() == 0 && tenantAgreementCompressedPath.size() == 0){
                                    if(progress.isShowing()){
                                        progress.dismiss();
                                    }
                                    RegisterTenant.this.finish();
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // The local row is still inserted, without a photo URL.
                                databaseOperations.insertRecord(tenantPhNo,tenantName,tenantAdrerss,tenantSex,tenantDateJoined,tenantRoomNo,sharingType,tenantCost,tenantPhotoUrl,tenantDatabaseHelper.writableDb);
                                uploadFailed.onFailure(e);
                            }
                        });

                    }else{
                        // tenantPhotoUrl is still null on this path, so the local row has no photo
                        // URL.
                        databaseOperations.insertRecord(tenantPhNo,tenantName,tenantAdrerss,tenantSex,tenantDateJoined,tenantRoomNo,sharingType,tenantCost,tenantPhotoUrl,tenantDatabaseHelper.writableDb);
                        databaseOperations.queryAll(tenantDatabaseHelper.writableDb);

                    }

                    if(tenantIdPicCompressedPath.size() != 0){

                        tennantPhNoRef.child("idpic").push();
                        final DatabaseReference tennantIdPhotoRef = tennantPhNoRef.child("idpic");

                        // Each file gets its own upload task and listener; the success order
                        // decides which key each URL lands under.
                        for(int i=0;i<tenantIdPicCompressedPath.size();i++){

                            referenceToUploadPhotoId = storageRef.child(new File(tenantIdPicCompressedPath.get(i)).getName());
                            uploadTenantId = referenceToUploadPhotoId.putFile(Uri.fromFile(new File(tenantIdPicCompressedPath.get(i))));
                            uploadTenantId.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                                    countIdPhoto++;
                                    tennantIdPhotoRef.child(String.valueOf(countIdPhoto)).push();
                                    tennantIdPhotoRef.child(String.valueOf(countIdPhoto)).setValue(taskSnapshot.getDownloadUrl().toString());

                                    // Two ID pictures and no agreements: finishes at the second
                                    // success. If agreements exist, this never finishes, and the
                                    // agreement callbacks do instead.
                                    if(countIdPhoto == tenantIdPicCompressedPath.size() && tenantAgreementCompressedPath.size() == 0){
                                        if(progress.isShowing()){
                                            progress.dismiss();
                                        }
                                        finish();
                                    }
                                }
                            }).addOnFailureListener(uploadFailed);

                        }
                    }

                    if(tenantAgreementCompressedPath.size() != 0){

                        tennantPhNoRef.child("agreementpic").push();
                        final DatabaseReference tennantAgreementRef = tennantPhNoRef.child("agreementpic");

                        for(int i=0;i<tenantAgreementCompressedPath.size();i++){

                            referenceToUploadAgreement = storageRef.child(new File(tenantAgreementCompressedPath.get(i)).getName());
                            uploadTenantAgreement = referenceToUploadAgreement.putFile(Uri.fromFile(new File(tenantAgreementCompressedPath.get(i))));
                            uploadTenantAgreement.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                                    tennantAgreementRef.child(String.valueOf(countAgreementPhoto+1)).push();
                                    tennantAgreementRef.child(String.valueOf(countAgreementPhoto+1)).setValue(taskSnapshot.getDownloadUrl().toString());

                                    countAgreementPhoto++;
                                    // Agreement uploads are the last kind in the closing rule, so
                                    // reaching the full count finishes even if the profile or ID
                                    // uploads are still running.
                                    if(countAgreementPhoto == tenantAgreementCompressedPath.size()){
                                        if(progress.isShowing()){
                                            progress.dismiss();
                                        }
                                        finish();
                                    }
                                }
                            }).addOnFailureListener(uploadFailed);

                        }
                    }else{

                        // Reached whenever there are no agreement pictures; it finishes only if
                        // nothing at all was queued, and otherwise leaves closing to the profile
                        // or ID callbacks.
                        if(tenantProfileCompressedPath == null && tenantAgreementCompressedPath.size() == 0 && tenantIdPicCompressedPath.size() == 0){
                            if(progress.isShowing()){
                                progress.dismiss();
                            }
                            finish();
                        }

                    }
                }else if(databaseCheck){
                    // Shown whenever the number is already in the local table, even when the form
                    // check also failed.
                    Toast.makeText(getApplicationContext(),"The tenant already exits.Please enter a different phone number.",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        ArrayList<Image> bitmapFileList = new ArrayList<>();
        // A cancelled picker, or one that returns no data, leaves the previous picks untouched.
        if(requestCode == TENANT_PHOTO_ID_REQUEST_CODE && resultCode == RESULT_OK && data != null){

            File deleteIdFile;
            // Deletes the files compressed from the last pick, so that repeated picks do not leave
            // old copies behind and the list holds only the new set.
            if(tenantIdPicCompressedPath.size() > 0){

                for(int t=0;t<tenantIdPicCompressedPath.size();t++){

                    deleteIdFile = new File(tenantIdPicCompressedPath.get(t));
                    deleteIdFile.delete();
                }
            }

            tenantIdPicCompressedPath.clear();

            // The picker returns its choices under the "selectedImages" extra.
            bitmapFileList = data.getParcelableArrayListExtra("selectedImages");

            for(int i=0;i<bitmapFileList.size();i++){

                try {
                    // Each picked image is compressed to a new file, and that file's path is what
                    // gets uploaded; an IOException is rethrown unchecked.
                    File compressedImage=new Compressor(RegisterTenant.this).compressToFile(new File(bitmapFileList.get(i).getPath()));
                    tenantIdPicCompressedPath.add(compressedImage.getPath());
                } catch (java.io.IOException e) { throw new RuntimeException(e); }
            }
        }

        else if(requestCode == TENANT_AGREEMENT_PIC_REQUEST_CODE && resultCode == RESULT_OK && data != null){

            File deleteAgreementFile;
            if(tenantAgreementCompressedPath.size() > 0){

                for(int m=0;m<tenantAgreementCompressedPath.size();m++){

                    deleteAgreementFile = new File(tenantAgreementCompressedPath.get(m));
                    deleteAgreementFile.delete();
                }
            }
            tenantAgreementCompressedPath.clear();

            bitmapFileList = data.getParcelableArrayListExtra("selectedImages");

            for(int i=0;i<bitmapFileList.size();i++){

                try {
                    File compressedImage=new Compressor(RegisterTenant.this).compressToFile(new File(bitmapFileList.get(i).getPath()));
                    tenantAgreementCompressedPath.add(compressedImage.getPath());
                } catch (java.io.IOException e) { throw new RuntimeException(e); }

            }
        }

        else if(requestCode == TENANT_PROFILE_PIC_REQUEST_CODE && resultCode == RESULT_OK && data != null){

            bitmapFileList = data.getParcelableArrayListExtra("selectedImages");
            try {
                // Only the first image is used, matching the picker's single mode; a new pick
                // replaces the stored path.
                File compressedImage=new Compressor(RegisterTenant.this).compressToFile(new File(bitmapFileList.get(0).getPath()));
                tenantProfileCompressedPath = compressedImage.getPath();
            } catch (java.io.IOException e) { throw new RuntimeException(e); }

        }

    }

    @Override
    public void onBackPressed() {

        // Not cancellable, so the user has to choose; "Yes" finishes without saving anything, and
        // "No" leaves the screen as it was.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Are you sure?")
                .setMessage("All the entered data will be lost").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        RegisterTenant.this.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {

                    }
                });
        builder.show();

    }

    /**
     * Builds a new form on every call without running it; the save click calls validate() right
     * after. Minimum and maximum length of 10 together require exactly 10 characters, so "12345"
     * fails both the length rule and the later check.
     */
    public void validateForm(){
        // FormField is a container fo any form input, it can be an EditText, CheckBox, Radio etc
        mMagicForm = new MagicForm()
                .addField(new FormField(input_tennantName)
                        .addValidation(new ValidationNotEmpty()
                                .setMessage("Required Field")))
                .addField(new FormField(input_tennantPhoneNumber)
                        .addValidation(new ValidationNotEmpty()
                                .setMessage("Mobile phone number required"))
                        .addValidation(new ValidationMinLength(10)
                                .setMessage("Please enter 10 digit phone number"))
                        .addValidation(new ValidationMaxLength(10)
                                .setMessage("Please enter 10 digit phone number")))
                .addField(new FormField(input_tennantPermanentAddress)
                        .addValidation(new ValidationNotEmpty()
                                .setMessage("Please enter address")))
                .setListener(new ValidatorCallbacks() {
                    @Override
                    public void onSuccess() {
                        //Field validation passed, now check phone length and gender
                        boolean phone = false , gender = false;
                        // Repeats the length rule and adds the gender check; formStatus becomes
                        // true only when both pass.
                        if(input_tennantPhoneNumber.getText().toString().length() == 10){
                            phone = true;
                        }

                        if(maleRadio.isChecked() || femaleRadio.isChecked()){
                            gender = true;
                        }

                        if(phone && gender){
                            formStatus=true;
                        }else{

                            // When both fail, only the gender message appears.
                            if(!gender){
                                Toast.makeText(getApplicationContext(),"Please select gender of tenant",Toast.LENGTH_SHORT).show();
                            }else if(!phone){
                                Toast.makeText(getApplicationContext(),"Please enter 10 digit phone number of tenant",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // Resets formStatus, so a true value left from an earlier pass cannot carry
                    // through.
                    @Override
                    public void onFailed(List<FormError> backlog) {
                        //if there is at least one error in the form, this callback will be called
                        formStatus=false;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the monitor so its callback does not keep touching this activity's views once it
        // is destroyed.
        monitor.stop();
    }
}
