/*
 * Lets a user pre-book a PG: onCreate reads the PG's id, name, address, gender and sharing options
 * from the launching Intent, fills the form, and sets up a date picker that runs from today to
 * three months ahead on API levels above 19. A connectivity monitor hides the pre-book button
 * while the connection is down. On a click, the phone number is validated, a date is required, and
 * the user's node under Staysafe/userlist is read once. Only if that node holds no pre-booking
 * valued 0 does pushUser write the pre-booking under the PG, count it in the PG's totalcount,
 * record the PG under the user and open the map list.
 */
package org.pg.athithi.UserSide;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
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
import java.util.Calendar;
import java.util.List;

import julianfalcionelli.magicform.MagicForm;
import julianfalcionelli.magicform.base.FormError;
import julianfalcionelli.magicform.base.FormField;
import julianfalcionelli.magicform.base.ValidatorCallbacks;
import julianfalcionelli.magicform.validation.ValidationMaxLength;
import julianfalcionelli.magicform.validation.ValidationMinLength;
import julianfalcionelli.magicform.validation.ValidationNotEmpty;

import org.pg.athithi.MapsSplash.UserMapList;
import org.pg.athithi.R;
import org.pg.athithi.classCredentials;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class Prebooking extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The typeface factory is installed before setContentView inflates the layout, so every
        // view the layout creates passes through it.
        getLayoutInflater().setFactory(new CustomTypefaceFactory(this, CustomTypeface.getInstance()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prebooking);

        // The user cannot cancel the HUD. It is shown in pushUser and dismissed there, when the
        // connection is lost, or when an existing pre-booking is found.
        progress = KProgressHUD.create(Prebooking.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setWindowColor(R.color.primary)
                .setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f);

        Configuration conf = NoNet.a()
                .a("https://google.com")
                .a(5)
                .b(60)
                .c(1)
                .a();

        // The callback changes only netLost and the pre-book button. Because netLost is checked,
        // the button is shown again only after a loss was seen, and a loss also dismisses the
        // progress HUD.
        monitor = NoNet.a(this)        // 'this' must be a Context
                .b().a(conf)
                .a().a(new Monitor.Callback() {
            @Override
            public void a(int status) {

                if(status == 101) {
                    // No connectivity detected, or the connection has dropped
                    netLost=true;
                    prebook.setVisibility(View.GONE);
                    if (progress.isShowing()){
                        progress.dismiss();
                    }
                }
                if(status == 100 && netLost) {
                    // Connection established from no connection state
                    netLost=false;
                    prebook.setVisibility(View.VISIBLE);
                }
            }
        }).c();

        // None of these extras is null-checked, yet pgID, name, adress and gender are dereferenced
        // below, so the launching activity must supply them all.
        Intent intent= getIntent();
        pgID=intent.getStringExtra("pgID");
        sharing=intent.getStringArrayListExtra("sharing");
        name=intent.getStringExtra("name");
        adress=intent.getStringExtra("adress");
        gender=intent.getStringExtra("gender");

        // The PG side lives at Staysafe/pglist/<pgID>/prebooking and the user side at
        // Staysafe/userlist/<uid>.
        refParent= FirebaseDatabase.getInstance().getReference("Staysafe");
        refParent1= refParent.child("pglist");
        refParticularPg= refParent1.child(pgID);
        userlistRef=refParent.child("userlist");
        prebookingRef= refParticularPg.child("prebooking");

        sharingSpinner = (Spinner)findViewById(R.id.prebookPGSharingType);
        pgName=(TextView)findViewById(R.id.prebookPGName);
        pgType=(TextView)findViewById(R.id.prebookPGType);
        pgAddress=(TextView)findViewById(R.id.prebookPGAddress);
        phone=(EditText)findViewById(R.id.prebookPhoneNumber);
        prebook=(Button)findViewById(R.id.prebookNow);

        pgName.setText(name.toString());
        pgAddress.setText(adress.toString());

        // Only the exact string "m" shows Male; any other gender value shows Female.
        if (gender.equals("m")){
            pgType.setText("Male");
        }else {
            pgType.setText("Female");
        }

        credentials=new classCredentials();

        type = credentials.getUid();

        sharingAdaptor = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, sharing);
        sharingSpinner.setAdapter(sharingAdaptor);
        sharingSpinner.setEnabled(true);
        sharingSpinner.setSelection(0);

        // This captures the first sharing entry. pushUser reads the spinner again, so the choice
        // at click time is what gets stored.
        selectedShare = sharingSpinner.getSelectedItem().toString();

        // Toolbar
        toolbar = (Toolbar)findViewById(R.id.prebookingToolBar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Prebooking Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        arrivingDate = (TextView) findViewById(R.id.prebookDateLabel);

        // latest selectable arriving date: three months from today
        Calendar calendar = Calendar.getInstance();
        // Calendar normalises overflowing fields: mMonth 10 (November) plus 3 gives 13, which
        // becomes February of the next year, and day 30 in that month rolls into early March.
        calendar.set(mYear,mMonth+3,mDay);

        final DatePickerDialog datePickerDialog;
        // Builds the text as dd-MM-yyyy with zero padding. DatePicker months are zero-based, so
        // monthOfYear 2 and day 5 give "05-03-" followed by the year.
        datePickerDialog = new DatePickerDialog( Prebooking.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String remess,remess1;
                remess= String.valueOf(year);

                int citaDia=dayOfMonth;

                if (citaDia<10){
                    remess1="0"+citaDia;
                }else {
                    remess1=String.valueOf(citaDia);
                }
                int citaMes=monthOfYear+1;
                if (citaMes<10){
                    remess=remess1+"-"+"0"+citaMes+"-"+remess;
                }else {
                    remess=remess1+"-"+citaMes+"-"+remess;
                }


                arrivingDate.setText(remess);
            }
        },mYear,mMonth,mDay);

        // The min and max bounds are applied only above API 19; on older versions any date can be
        // picked.
        if (android.os.Build.VERSION.SDK_INT > 19) {
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        }

        pickDate=(Button)findViewById(R.id.prebookDate);
        pickDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( v== pickDate) {
                    datePickerDialog.show();
                }
            }
        });

        // Tapping the date label opens the same dialog, so either control sets the date.
        arrivingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });

        prebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh form is built on each click, and pass is read right after validate, so
                // the result depends on the callbacks having run by then. Any failure shows the
                // 10-digit message, even for an empty field.
                validateForm();
                mMagicForm.validate();
                if (pass){
                    // Any text at all in the date label counts as a chosen date.
                    if (arrivingDate.getText().toString().length()>0){
                        // The user's node is read once, keyed by the current uid, so the duplicate
                        // check sees the data as it stands at that moment.
                        userlistRef.child(credentials.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // an earlier click already booked or was turned down
                                if (isFinishing())
                                    return;

                                if (dataSnapshot.hasChild("prebooking")){

                                    // Each child value 0 marks an existing pre-booking for this
                                    // user; only with none is the pre-booking written, once.
                                    for (DataSnapshot file:dataSnapshot.child("prebooking").getChildren()){
                                        if (file.getValue(Integer.class)==0){
                                            if (progress.isShowing()){
                                                progress.dismiss();
                                            }
                                            Toast.makeText(getApplicationContext(),"You have already pre-booked a pg.",Toast.LENGTH_SHORT).show();
                                            finish();
                                            return;
                                        }
                                    }
                                    // Reached when the user's prebooking node has no child valued
                                    // 0; the else branch covers a user with no prebooking node at
                                    // all.
                                    pushUser();
                                }
                                else {
                                    pushUser();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // After a cancelled read nothing is written and the activity stays
                                // open.
                                Toast.makeText(getApplicationContext(),"Pre-booking failed: "+databaseError.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else {
                        Toast.makeText(getApplicationContext(),"Please select the arriving date",Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(),"Please enter 10 digit phone number",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The Up arrow just closes this activity and returns to the previous screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Counts the pre-booking in the PG's totalcount, writes it under the PG (notified starts at 0)
     * and records the PG under the user, then shows the success message and opens the map list.
     */
    void pushUser(){
        progress.show();
        // This read completes asynchronously, and the writes below are issued without waiting for
        // it. When totalcount exists it is incremented (4 becomes 5); when it is absent, none is
        // created.
        refParticularPg.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.hasChild("prebooking")) {

                    refParticularPg.child("prebooking").push();
                }
                if (dataSnapshot.hasChild("totalcount")){
                    int value=dataSnapshot.child("totalcount").getValue(Integer.class);
                    value=value+1;
                    refParticularPg.child("totalcount").setValue(value);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        prebookingRef.child(credentials.getUid()).push();

        // Entries are keyed by uid, so a repeat pre-booking of the same PG by the same user
        // overwrites these fields. notified starts at 0, and arrivingdate is stored as the
        // dd-MM-yyyy label text.
        DatabaseReference refUser= prebookingRef.child(credentials.getUid());
        refUser.child("notified").push();
        refUser.child("notified").setValue(0);
        refUser.child("arrivingdate").push();
        refUser.child("arrivingdate").setValue(arrivingDate.getText().toString());
        refUser.child("sharing").push();
        // The spinner is re-read here so the stored sharing is the choice at click time, not the
        // first entry captured in onCreate.
        selectedShare = sharingSpinner.getSelectedItem().toString();
        refUser.child("sharing").setValue(selectedShare);
        refUser.child("phno").push();
        refUser.child("phno").setValue(phone.getText().toString());
        refUser.child("mailid").push();
        refUser.child("mailid").setValue(credentials.getEmail());
        refUser.child("name").push();
        refUser.child("name").setValue(credentials.getName());

        // Like the PG read, this callback runs after the success path below has already started.
        userlistRef.child(credentials.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Both branches leave the user's prebooking node holding only pgID with value 0.
                // The click handler later treats that value as an existing pre-booking.
                // removeValue first drops any earlier entries, including ones for other PGs.
                if (dataSnapshot.hasChild("prebooking")){
                    userlistRef.child(credentials.getUid()).child("prebooking").removeValue();

                    userlistRef.child(credentials.getUid()).child("prebooking").push();
                    DatabaseReference refUser1= userlistRef.child(credentials.getUid()).child("prebooking");
                    refUser1.child(pgID).push();
                    refUser1.child(pgID).setValue(0);

                }
                else {
                    userlistRef.child(credentials.getUid()).child("prebooking").push();
                    DatabaseReference refUser1= userlistRef.child(credentials.getUid()).child("prebooking");
                    refUser1.child(pgID).push();
                    refUser1.child(pgID).setValue(0);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        // The HUD is dismissed, the toast shown and the map list opened as soon as the writes are
        // issued, not after they complete. finish keeps this screen off the back stack.
        Intent intent1 = new Intent(getApplicationContext(),UserMapList.class);

        if (progress.isShowing()){
            progress.dismiss();
        }
        Toast.makeText(getApplicationContext(), "Your Pre-booking is successful.", Toast.LENGTH_LONG).show();
        startActivity(intent1);
        finish();
    }

    /**
     * Rebuilds the validator on the phone field: not empty, at least 10 and at most 10 characters.
     * pass becomes true only on success with exactly 10 characters, and any failure sets it false.
     */
    public void validateForm() {

        mMagicForm = new MagicForm()
                .addField(new FormField(phone)
                                .addValidation(new ValidationNotEmpty().setMessage("Mobile phone number required"))
                                .addValidation(new ValidationMinLength(10).setMessage("Please enter 10 digit phone number"))
                                .addValidation(new ValidationMaxLength(10).setMessage("Please enter 10 digit phone number"))
                ).setListener(new ValidatorCallbacks() {
            @Override
            public void onSuccess() {
                if (phone.getText().toString().length() == 10) {
                    pass = true;
                }
            }

            @Override
            public void onFailed(List<FormError> errors) {
                pass = false;
            }
        });
    }


    //variable declaration.
    Button pickDate,prebook;

    /**
     * Its uid keys both the user-list entry and the PG's prebooking entry, and its email and name
     * are copied into the pre-booking.
     */
    classCredentials credentials;

    DatabaseReference refParent,refParent1,refParticularPg,userlistRef,prebookingRef;

    String name,pgID,adress,gender,type,selectedShare;

    Spinner sharingSpinner;
    ArrayAdapter<String> sharingAdaptor;
    ArrayList<String> sharing=new ArrayList<>();
    EditText phone;
    TextView arrivingDate;
    Toolbar toolbar;
    KProgressHUD progress;

    /**
     * Today's date as of onCreate; it is the dialog's initial date and the base for the
     * three-month maximum.
     */
    private int mYear, mMonth, mDay;
    TextView pgName,pgType,pgAddress;
    private MagicForm mMagicForm;
    /**
     * The last validation result, false until a successful 10-character check.
     */
    boolean pass=false;
    SharedPreferences prefs;
    /**
     * True from a connection loss until the connection is restored, so the restore branch runs
     * only after a loss.
     */
    boolean netLost=false;
    Monitor monitor;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the monitor ends its callbacks, which would otherwise keep changing the button
        // after the activity is gone.
        monitor.stop();
    }
}
