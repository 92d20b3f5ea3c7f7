/*
 * Collects a PG's name, contact numbers, gender, address, map point and display photo, then passes
 * them as extras to FacilitiesCheck. The launching intent's "type" extra picks one of two flows in
 * onCreate. "edit" loads the stored PG from the database, locks everything except the contact
 * fields and the photo button, and forwards only the contacts, the photo path and the PG id. Any
 * other value wires up the location and photo pickers and a Next button that runs validation.
 * onActivityResult feeds both flows by setting lat, longitude, compressedDpPath and the pgLocAdded
 * and photoAdded flags. validateForm's success listener reads those flags before setting
 * formStatus, which is the flag the Next handler checks.
 */
package org.pg.athithi.OwnerSide;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cat.ppicas.customtypeface.CustomTypeface;
import cat.ppicas.customtypeface.CustomTypefaceFactory;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.keiferstone.nonet.Configuration;
import com.keiferstone.nonet.Monitor;
import com.keiferstone.nonet.NoNet;
import com.nguyenhoanglam.imagepicker.activity.ImagePicker;
import com.nguyenhoanglam.imagepicker.model.Image;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import julianfalcionelli.magicform.MagicForm;
import julianfalcionelli.magicform.base.FormError;
import julianfalcionelli.magicform.base.FormField;
import julianfalcionelli.magicform.base.ValidatorCallbacks;
import julianfalcionelli.magicform.validation.ValidationMaxLength;
import julianfalcionelli.magicform.validation.ValidationMinLength;
import julianfalcionelli.magicform.validation.ValidationNotEmpty;

import org.pg.athithi.R;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class PGDetailsOne extends AppCompatActivity {

    /**
     * Request codes passed to startActivityForResult and to the image picker. onActivityResult
     * compares against them to tell a location result from a photo result, so the two values must
     * stay different.
     */
    int LOCATION_REQUEST_CODE=1100;
    int PHOTO_REQUEST_CODE=10;

    //views
    Button addPGLocationButton;
    Button addPGdp;
    EditText input_pgName;
    EditText input_contactNumber;
    EditText input_contactNumberAlternate;
    EditText input_pgAddressBuilding;
    EditText input_pgAddressStreet;
    EditText input_pgAddressLocality;
    EditText input_pgAddressArea;
    EditText input_pgAddressLandmark;
    EditText input_pgAddressCity;
    EditText input_pgAddressPin;
    RadioButton input_pgType_male;
    RadioButton input_pgType_female;
    RadioGroup input_pgType;
    Button input_pgDetailsNextPage;


    //document reference
    DatabaseReference refParent;
    /**
     * Set only in edit mode, where it points at pglist/<pgid> under the root node. It stays null
     * in the add flow.
     */
    DatabaseReference refParticularPg;

    //Variables
    boolean formStatus=false;
    /**
     * Rebuilt by every validateForm call, so each Next press validates with a fresh form. It is
     * null until the first press in the add flow.
     */
    private MagicForm mMagicForm;
    /**
     * pgLocAdded turns true only when the location screen returns a point, so lat and longitude
     * are set. photoAdded is true only after a picker return with images.
     */
    boolean pgLocAdded=false;
    boolean photoAdded=false;
    /**
     * Path of the compressed copy of the picked photo. It is null until a pick succeeds, and a
     * later cancelled pick leaves it holding the earlier path.
     */
    String compressedDpPath;

    //location
    Double lat,longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Installed before super.onCreate because AppCompatActivity sets up its own inflater
        // handling there, and a LayoutInflater accepts only one factory. This factory then handles
        // every view that setContentView inflates.
        getLayoutInflater().setFactory(new CustomTypefaceFactory(this, CustomTypeface.getInstance()));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pgdetails_one);

        Configuration configuration=NoNet.a()
                .a("https://google.com")
                .a(5)
                .b(60 )
                .c(1 )
                .a();
        NoNet.a(this)
                .b()
                .a(configuration)
                .a()
                .a(new Monitor.Callback() {
                    @Override
                    public void a(int statusCode) {
                        // Status 101 from the monitor closes this screen by calling finish()
                        // directly, so entered data is dropped without the confirmation dialog
                        // that Back shows. Every other status is ignored.
                        if (statusCode == 101) {
                            finish();
                        }
                    }
                })
                .c();

        // Every database path used by this screen hangs off the "Staysafe" root node.
        refParent=FirebaseDatabase.getInstance().getReference("Staysafe");
        Intent i=getIntent();
        final String type = i.getStringExtra("type");

        input_pgName=(EditText)findViewById(R.id.input_pgName);
        input_contactNumber=(EditText)findViewById(R.id.input_contactNumber);
        input_contactNumberAlternate=(EditText)findViewById(R.id.input_contactNumberOptional);
        input_pgType_male=(RadioButton)findViewById(R.id.PGMale);
        input_pgAddressBuilding=(EditText)findViewById(R.id.input_pgAddressBuilding);
        input_pgAddressStreet=(EditText)findViewById(R.id.input_pgAddressStreet);
        input_pgAddressLocality=(EditText)findViewById(R.id.input_pgAddressLocality);
        input_pgAddressArea=(EditText)findViewById(R.id.input_pgAddressArea);
        input_pgAddressLandmark=(EditText)findViewById(R.id.input_pgAddressLandmark);
        input_pgAddressCity=(EditText)findViewById(R.id.input_pgAddressCity);
        input_pgAddressPin=(EditText)findViewById(R.id.input_pgAddressPincode);
        input_pgDetailsNextPage=(Button)findViewById(R.id.input_pgDetailsNextPage);
        addPGLocationButton=(Button)findViewById(R.id.input_addPGLocation);
        addPGdp=(Button)findViewById(R.id.addPGdp);
        input_pgType=(RadioGroup)findViewById(R.id.input_pgType);
        input_pgType_female=(RadioButton)findViewById(R.id.PGFemale);


        // Only the exact string "edit" takes this branch; every other value falls through to the
        // add flow.
        if (type.equals("edit")){

            final String pgId = i.getStringExtra("pgid");
            refParticularPg = refParent.child("pglist").child(pgId);

            // In edit mode the identity, gender and address fields and the location button are
            // disabled and greyed out. Only the two contact numbers and the photo button stay
            // usable.
            input_pgName.setEnabled(false);
            input_pgName.setBackgroundResource(R.color.editTextBackground);
            input_pgType_male.setEnabled(false);
            input_pgType_female.setEnabled(false);
            input_pgAddressBuilding.setEnabled(false);
            input_pgAddressBuilding.setBackgroundResource(R.color.editTextBackground);
            input_pgAddressStreet.setEnabled(false);
            input_pgAddressStreet.setBackgroundResource(R.color.editTextBackground);
            input_pgAddressLocality.setEnabled(false);
            input_pgAddressLocality.setBackgroundResource(R.color.editTextBackground);
            input_pgAddressArea.setEnabled(false);
            input_pgAddressArea.setBackgroundResource(R.color.editTextBackground);
            input_pgAddressLandmark.setEnabled(false);
            input_pgAddressLandmark.setBackgroundResource(R.color.editTextBackground);
            input_pgAddressCity.setEnabled(false);
            input_pgAddressCity.setBackgroundResource(R.color.editTextBackground);
            input_pgAddressPin.setEnabled(false);
            input_pgAddressPin.setBackgroundResource(R.color.editTextBackground);
            addPGLocationButton.setEnabled(false);
            addPGLocationButton.setBackgroundResource(R.color.editTextBackground);


            //retriving data from firebase
            refParticularPg.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // Fills the form from a single read of the stored PG. The children name,
                    // gender, phno1 and phno2 are the only ones used.
                    input_pgName.setText(dataSnapshot.child("name").getValue(String.class));
                    // Only the stored gender's button is re-enabled and checked; the other stays
                    // disabled, so the choice cannot be switched.
                    if(dataSnapshot.child("gender").getValue(String.class).equals("m")) {
                        input_pgType_male.setChecked(true);
                        input_pgType_male.setEnabled(true);
                    }
                    else{
                        input_pgType_female.setChecked(true);
                        input_pgType_female.setEnabled(true);
                    }
                    input_contactNumber.setText(dataSnapshot.child("phno1").getValue(String.class));
                    input_contactNumberAlternate.setText(dataSnapshot.child("phno2").getValue(String.class));
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            addPGdp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens a single-image picker with a camera option. Its result returns to
                    // onActivityResult under PHOTO_REQUEST_CODE, where the image is compressed.
                    ImagePicker.create(PGDetailsOne.this)
                            .folderMode(true)
                            .folderTitle("Folder")
                            .imageTitle("Tap to select")
                            .single()
                            .showCamera(true)
                            .imageDirectory("Camera")
                            .start(PHOTO_REQUEST_CODE);
                }
            });

            input_pgDetailsNextPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Edit mode checks lengths only. The main number must be exactly 10
                    // characters, and the alternate must be empty or exactly 10; a 10-character
                    // main number with a 7-character alternate is rejected with the toast. No
                    // photo is required here, so compressedpath may be null when forwarded.
                    if ( (input_contactNumber.getText().toString().length()==10) && (input_contactNumberAlternate.getText().toString().isEmpty() || input_contactNumberAlternate.getText().toString().length()==10) ){

                        Bundle bundle1 = new Bundle();
                        Intent  i=new Intent(getApplicationContext(),FacilitiesCheck.class);

                        bundle1.putString("contactNo",input_contactNumber.getText().toString());
                        bundle1.putString("contactNoAlternate",input_contactNumberAlternate.getText().toString());
                        bundle1.putString("compressedpath",compressedDpPath);
                        // Unlike the add flow, no name, address, gender or coordinates are sent.
                        // The next screen instead gets "edit" and the PG id read from this
                        // screen's own intent.
                        i.putExtra("type","edit");
                        i.putExtra("pgid",pgId);
                        i.putExtras(bundle1);
                        // finish() runs before startActivity, so this screen leaves the back stack
                        // and Back from the next screen does not return here.
                        finish();
                        startActivity(i);
                    }
                    else{
                        Toast.makeText(getApplicationContext(),"Enter a valid phone number.",Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
        else {

            // A single bundle is shared by every Next press in the add flow. Each press overwrites
            // the same keys before sending.
            final Bundle bundle1 = new Bundle();

            addPGLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The map screen's answer returns to onActivityResult under
                    // LOCATION_REQUEST_CODE, and only a RESULT_OK answer sets lat, longitude and
                    // pgLocAdded.
                    Intent i=new Intent(getApplicationContext(),addPGLocation.class);
                    startActivityForResult(i,LOCATION_REQUEST_CODE);
                }
            });

            addPGdp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the same picker setup as the edit flow, so both paths land in the photo
                    // branch of onActivityResult.
                    ImagePicker.create(PGDetailsOne.this)
                            .folderMode(true)
                            .folderTitle("Folder")
                            .imageTitle("Tap to select")
                            .single()
                            .showCamera(true)
                            .imageDirectory("Camera")
                            .start(PHOTO_REQUEST_CODE);
                }
            });

            input_pgDetailsNextPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //here all the fields entered by ownerdb are validated.
                    validateForm();
                    // formStatus is read right after validate(), so the listener built in
                    // validateForm must have reported by then for this press to go through.
                    // onFailed clears the flag, and onSuccess sets it only when every extra check
                    // passes.
                    mMagicForm.validate();

                    if (formStatus){
                        // if the form validations are passed u are fired here
                        String gender;
                        // Gender becomes "f" whenever the male button is unchecked, including when
                        // neither button is checked, because validateForm has no rule for the
                        // radio group.
                        if(input_pgType_male.isChecked()){
                            gender="m";
                        }
                        else{
                            gender="f";
                        }
                        Intent i=new Intent(getApplicationContext(),FacilitiesCheck.class);


                        // The address is packed into one string with fixed separators:
                        // building$street@locality$area@city-pin. For example, fields B, S, L, A,
                        // C and 123456 give "B$S@L$A@C-123456", and the landmark part follows as
                        // "@Landmark: <text>".
                        String adress=input_pgAddressBuilding.getText()+"$"+input_pgAddressStreet.getText().toString()+"@"+input_pgAddressLocality.getText().toString()+"$"+input_pgAddressArea.getText().toString()+"@"+input_pgAddressCity.getText().toString()+"-"+input_pgAddressPin.getText().toString();
                        if (input_pgAddressLandmark.getText()!=null){
                            adress+="@Landmark: "+input_pgAddressLandmark.getText();
                        }

                        bundle1.putString("pgName",input_pgName.getText().toString());
                        bundle1.putString("contactNo",input_contactNumber.getText().toString());
                        bundle1.putString("contactNoAlternate",input_contactNumberAlternate.getText().toString());
                        bundle1.putString("adress",adress);
                        bundle1.putString("pgtype",gender);
                        // lat and longitude were filled by the location result that set pgLocAdded.
                        bundle1.putDouble("location_lat",lat);
                        bundle1.putDouble("location_long",longitude);
                        bundle1.putString("compressedpath",compressedDpPath);

                        i.putExtras(bundle1);
                        // Marks the add flow for FacilitiesCheck, in place of the "edit" type and
                        // pgid that the edit flow sends.
                        i.putExtra("type","addpg");
                        finish();
                        startActivity(i);

                    }

                }
            });
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For a location result, RESULT_OK reads the coordinates with 0 as the fallback when an
        // extra is missing. A cancelled map leaves any earlier point and pgLocAdded unchanged.
        if (requestCode==LOCATION_REQUEST_CODE){
            if (resultCode==RESULT_OK){
                pgLocAdded=true;
                lat=data.getDoubleExtra("lat",0);
                longitude=data.getDoubleExtra("long",0);
            }
        }
        else if (requestCode==PHOTO_REQUEST_CODE){
            // Cleared before the result is inspected, so a cancelled or empty pick makes the add
            // flow demand a photo again, even after an earlier successful pick.
            photoAdded=false;

            ArrayList<Image> images = new ArrayList<>();
            if (requestCode == PHOTO_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
                // Only the first selected image is used, which matches the picker's single mode.
                // It is compressed, and the path of the compressed copy, not the original, is what
                // both Next handlers forward.
                images = data.getParcelableArrayListExtra("selectedImages");
                File actualImage = new File(images.get(0).getPath());
                try {
                    File compressedImage = new Compressor(this)
                            .compressToFile(actualImage);
                    compressedDpPath=compressedImage.getPath();
                } catch (java.io.IOException e) { throw new RuntimeException(e); }
                if (images.size()>=1){
                    photoAdded=true;
                }

            }
        }

    }

    /**
     * Builds a fresh MagicForm over the add flow's required fields and attaches the listener that
     * sets formStatus. It does not run the checks itself; the caller must call validate() on
     * mMagicForm afterwards. The name and the five address parts must be non-empty, the contact
     * number exactly 10 characters and the pin exactly 6. The landmark and the alternate number
     * are not checked.
     */
    public void validateForm(){
        mMagicForm = new MagicForm()
                .addField(new FormField(input_pgName)
                        .addValidation(new ValidationNotEmpty().setMessage("Required Field")))
                .addField(new FormField(input_contactNumber)
                        .addValidation(new ValidationNotEmpty().setMessage("Mobile phone number required"))
                        .addValidation(new ValidationMinLength(10).setMessage("Please enter 10 digit phone number"))
                        .addValidation(new ValidationMaxLength(10).setMessage("Please enter 10 digit phone number")))
                .addField(new FormField(input_pgAddressBuilding)
                        .addValidation(new ValidationNotEmpty().setMessage("Please enter address")))
                .addField(new FormField(input_pgAddressStreet)
                        .addValidation(new ValidationNotEmpty().setMessage("Please enter address")))
                .addField(new FormField(input_pgAddressLocality)
                        .addValidation(new ValidationNotEmpty().setMessage("Please enter address")))
                .addField(new FormField(input_pgAddressArea)
                        .addValidation(new ValidationNotEmpty().setMessage("Please enter address")))
                .addField(new FormField(input_pgAddressCity)
                        .addValidation(new ValidationNotEmpty().setMessage("Please enter address")))
                .addField(new FormField(input_pgAddressPin)
                        .addValidation(new ValidationNotEmpty().setMessage("Please enter pincode"))
                        .addValidation(new ValidationMinLength(6).setMessage("Please enter valid pincode"))
                        .addValidation(new ValidationMaxLength(6).setMessage("Please enter valid pincode")))
                .setListener(new ValidatorCallbacks() {
                    @Override
                    public void onSuccess() {
                        // All FormFields pass the validations
                        boolean contact_limit=false;
                        boolean pin_limit=false;

                        // The field rules have already passed at this point, so the lengths are
                        // checked again together with the location and photo flags, which the
                        // validator cannot see. formStatus becomes true only when all four
                        // conditions hold.
                        if (input_contactNumber.getText().toString().length()==10){
                            contact_limit=true;
                        }
                        if (input_pgAddressPin.getText().toString().length()==6){
                            pin_limit=true;
                        }
                        if ((contact_limit && pin_limit) && (pgLocAdded && photoAdded)){
                            formStatus=true;
                        }
                        else {
                            // Only the first unmet condition is reported, in the order contact,
                            // pin, location, photo. For example, with no map point and no photo,
                            // only the location toast is shown.
                            if (!contact_limit){
                                Toast.makeText(getApplicationContext(),"Enter valid 10 digit number",Toast.LENGTH_SHORT).show();
                            }
                            else if(!pin_limit){
                                Toast.makeText(getApplicationContext(),"Enter valid 6 digit pin code",Toast.LENGTH_SHORT).show();
                            }
                            else if(!pgLocAdded){
                                Toast.makeText(getApplicationContext(),"Please mark your pg on maps by clicking the 'Add Location' button ",Toast.LENGTH_LONG).show();
                            }
                            else if (!photoAdded){
                                Toast.makeText(getApplicationContext(),"Please add a display picture of your PG",Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    @Override
                    public void onFailed(List<FormError> list) {
                        // At least one of the FormField-s don't pass the validation
                        formStatus=false;
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of calling super. The dialog cannot be dismissed by
        // tapping outside it; Yes finishes the screen, and No keeps the screen and its entered
        // data in place.
        new AlertDialog.Builder(this)
                .setTitle("Are you sure?")
                .setMessage("All the entered data will be lost")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                }).show();
    }


}
