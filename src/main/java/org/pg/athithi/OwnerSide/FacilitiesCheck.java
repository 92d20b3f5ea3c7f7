/*
 * Lets the user tick which of 23 facilities a listing offers, then passes the choices on to
 * PGDetailsTwo as a boolean array. The incoming "type" extra picks the mode. For "edit", the saved
 * flags are first read from Staysafe/pglist/<pgid>/facilities in Firebase and the matching boxes
 * are ticked; in any other mode the boxes start as the layout sets them. In both modes the proceed
 * button copies the boxes into facilitiesList through checkFacilities, then into
 * facilitiesListTemp, and moves on only when at least three boxes are ticked. Index i names the
 * same facility in facilitiesNameList, checkFacilities and the array that is sent on.
 */
package org.pg.athithi.OwnerSide;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

import java.util.ArrayList;
import java.util.Arrays;

import org.pg.athithi.R;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

/**
 * All state of the screen lives in these fields, so the anonymous listeners created in onCreate
 * read the boxes and the shared lists directly.
 */
@Keep
@KeepClassMembers
public class FacilitiesCheck extends AppCompatActivity {

    /**
     * The declaration order of these boxes means nothing. The index each box takes is fixed only
     * by checkFacilities and by the edit-mode loader.
     */
    CheckBox checkFurnishings, checkABathroom, checkTV, checkWifi, checkFood, checkDiningHall, checkCupboard, checkHotWater, checkFridge, checkWashingMachine;
    CheckBox checkParking, checkCCTV, checkPowerBackup, checkElevator, checkGym, checkOven, checkRoomService, checkFilter, checkKitchen, checkLunchBox, checkTeaSnacks, checkNorthFood, checkSouthFood;
    /**
     * Fixed 23-slot array sent as the facilitiesCheckList extra. The same array is refilled on
     * every click, so each click overwrites the previous values.
     */
    boolean[] facilitiesListTemp = new boolean[23];
    Button proceed;
    DatabaseReference refParent, refParticularPg;
    /**
     * Database keys in index order. Key i is read to set the box that checkFacilities stores at
     * index i; for example, index 9 is "3-TIME FOOD", which drives checkFood.
     */
    final ArrayList<String> facilitiesNameList = new ArrayList<>(Arrays.asList("WIFI", "CC CAMERA", "HOTWATER", "TELEVISION", "PARKING", "WASHING MACHINE", "CUPBOARD", "FURNISHED ROOMS", "ATTACHED BATHROOM", "3-TIME FOOD", "DINING HALL", "REFRIGERATOR", "POWER BACKUP", "ELEVATOR", "GYM", "MICROWAVE OVEN", "ROOM SERVICE", "WATER FILTER", "KITCHEN", "LUNCH BOX", "TEA & SNACKS", "NORTH FOOD", "SOUTH FOOD"));
    /**
     * checkFacilities fills this with 23 entries, and the list is cleared after each proceed
     * click. It therefore holds the current ticks only while a click is being handled.
     */
    ArrayList<Boolean> facilitiesList = new ArrayList<>();
    /**
     * Replaced on each click by the incoming intent's extras.
     */
    Bundle bundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The typeface factory must be set before super.onCreate, which otherwise installs
        // AppCompat's own inflater factory. It must also be set before setContentView inflates the
        // layout, so every view gets the custom typeface.
        getLayoutInflater().setFactory(new CustomTypefaceFactory(this, CustomTypeface.getInstance()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facilities_check);

        Configuration configuration = NoNet.a()
                .a("https://google.com")
                .a(5)
                .b(60)
                .c(1)
                .a();

        // Connectivity monitoring starts before any view lookup, and its callback does nothing
        // except possibly close this screen.
        NoNet.a(this)
                .b()
                .a(configuration)
                .a()
                .a(new Monitor.Callback() {
                    @Override
                    public void a(int status) {
                        // Leave the screen when the connectivity monitor reports code 101
                        if (status == 101) {
                            finish();
                        }
                    }
                })
                .c();

        // Root node of the app's data. In edit mode the listing is looked up beneath it under
        // pglist.
        refParent = FirebaseDatabase.getInstance().getReference("Staysafe");
        checkFurnishings = (CheckBox) findViewById(R.id.checkFurnishings);
        checkABathroom = (CheckBox) findViewById(R.id.checkBathroom);
        checkTV = (CheckBox) findViewById(R.id.checkTelevision);
        checkWifi = (CheckBox) findViewById(R.id.checkWifi);
        checkFood = (CheckBox) findViewById(R.id.checkFood);
        checkDiningHall = (CheckBox) findViewById(R.id.checkDining);
        checkCupboard = (CheckBox) findViewById(R.id.checkCupboard);
        checkHotWater = (CheckBox) findViewById(R.id.checkHotWater);
        checkFridge = (CheckBox) findViewById(R.id.checkFridge);
        checkWashingMachine = (CheckBox) findViewById(R.id.checkWashingMachine);
        checkParking = (CheckBox) findViewById(R.id.checkIndoorParking);
        checkCCTV = (CheckBox) findViewById(R.id.checkCcCamera);
        checkPowerBackup = (CheckBox) findViewById(R.id.checkPowerBackup);
        checkElevator = (CheckBox) findViewById(R.id.checkElevator);
        checkGym = (CheckBox) findViewById(R.id.checkGym);
        checkOven = (CheckBox) findViewById(R.id.checkOven);
        checkRoomService = (CheckBox) findViewById(R.id.checkRoomService);
        checkFilter = (CheckBox) findViewById(R.id.checkFilter);
        checkKitchen = (CheckBox) findViewById(R.id.checkKitchen);
        checkLunchBox = (CheckBox) findViewById(R.id.checkLunchBox);
        checkTeaSnacks = (CheckBox) findViewById(R.id.checkTea);
        checkNorthFood = (CheckBox) findViewById(R.id.checkNorthFood);
        checkSouthFood = (CheckBox) findViewById(R.id.checkSouthFood);
        proceed = (Button) findViewById(R.id.finishChecking);
        // The caller must supply a "type" extra. "edit" also requires "pgid" to locate the saved
        // listing.
        Intent incomingIntent = getIntent();

        if (incomingIntent.getStringExtra("type").equals("edit")) {
            String pgId = incomingIntent.getStringExtra("pgid");
            refParticularPg = refParent.child("pglist").child(pgId);
            // A single read: the listener runs once with the current facilities node and does not
            // follow later changes. The proceed listener is attached only inside onDataChange.
            // Until that read succeeds, tapping proceed does nothing, and onCancelled leaves it
            // that way.
            refParticularPg.child("facilities").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {

                    // A box is ticked only when its stored value equals 1. For example, a stored
                    // WIFI of 0 or 2 leaves checkWifi clear.
                    checkWifi.setChecked((snapshot.child(facilitiesNameList.get(0)).getValue(Integer.class) == 1));

                    checkCCTV.setChecked((snapshot.child(facilitiesNameList.get(1)).getValue(Integer.class) == 1));

                    checkHotWater.setChecked((snapshot.child(facilitiesNameList.get(2)).getValue(Integer.class) == 1));

                    checkTV.setChecked((snapshot.child(facilitiesNameList.get(3)).getValue(Integer.class) == 1));

                    checkParking.setChecked((snapshot.child(facilitiesNameList.get(4)).getValue(Integer.class) == 1));

                    checkWashingMachine.setChecked((snapshot.child(facilitiesNameList.get(5)).getValue(Integer.class) == 1));

                    checkCupboard.setChecked((snapshot.child(facilitiesNameList.get(6)).getValue(Integer.class) == 1));

                    checkFurnishings.setChecked((snapshot.child(facilitiesNameList.get(7)).getValue(Integer.class) == 1));

                    checkABathroom.setChecked((snapshot.child(facilitiesNameList.get(8)).getValue(Integer.class) == 1));

                    checkFood.setChecked((snapshot.child(facilitiesNameList.get(9)).getValue(Integer.class) == 1));

                    checkDiningHall.setChecked((snapshot.child(facilitiesNameList.get(10)).getValue(Integer.class) == 1));

                    checkFridge.setChecked((snapshot.child(facilitiesNameList.get(11)).getValue(Integer.class) == 1));

                    checkPowerBackup.setChecked((snapshot.child(facilitiesNameList.get(12)).getValue(Integer.class) == 1));

                    checkElevator.setChecked((snapshot.child(facilitiesNameList.get(13)).getValue(Integer.class) == 1));

                    checkGym.setChecked((snapshot.child(facilitiesNameList.get(14)).getValue(Integer.class) == 1));

                    checkOven.setChecked((snapshot.child(facilitiesNameList.get(15)).getValue(Integer.class) == 1));

                    checkRoomService.setChecked((snapshot.child(facilitiesNameList.get(16)).getValue(Integer.class) == 1));

                    checkFilter.setChecked((snapshot.child(facilitiesNameList.get(17)).getValue(Integer.class) == 1));

                    checkKitchen.setChecked((snapshot.child(facilitiesNameList.get(18)).getValue(Integer.class) == 1));

                    checkLunchBox.setChecked((snapshot.child(facilitiesNameList.get(19)).getValue(Integer.class) == 1));

                    checkTeaSnacks.setChecked((snapshot.child(facilitiesNameList.get(20)).getValue(Integer.class) == 1));

                    checkNorthFood.setChecked((snapshot.child(facilitiesNameList.get(21)).getValue(Integer.class) == 1));

                    checkSouthFood.setChecked((snapshot.child(facilitiesNameList.get(22)).getValue(Integer.class) == 1));

                    proceed.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Snapshot the boxes as they are now, including any changes
                                    // the user made after the saved values were loaded.
                                    checkFacilities();
                                    for (int i = 0; i < 23; i++) {
                                        facilitiesListTemp[i] = facilitiesList.get(i);
                                    }
                                    // Count the ticks. For example, WIFI, GYM and KITCHEN ticked
                                    // gives count 3 and lets the user proceed; with only two ticks
                                    // the toast shows and the screen stays.
                                    int count = 0;
                                    for (int i = 0; i < 23; i++) {
                                        if (facilitiesListTemp[i])
                                            count++;
                                    }
                                    // Starting from the incoming extras carries forward everything
                                    // earlier screens passed along, with the facility array added
                                    // on top.
                                    bundle = incomingIntent.getExtras();
                                    bundle.putBooleanArray("facilitiesCheckList", facilitiesListTemp);

                                    Intent intent = new Intent(getApplicationContext(), PGDetailsTwo.class);
                                    intent.putExtra("type", "edit");
                                    intent.putExtra("pgid", pgId);
                                    // putExtras runs after putExtra, so a "type" or "pgid" in the
                                    // bundle would replace the values set above. In this branch
                                    // the incoming type is already "edit" and pgid is the same
                                    // value, so the result is unchanged.
                                    intent.putExtras(bundle);
                                    if (count >= 3) {
                                        // This screen finishes before the next starts, so pressing
                                        // back from PGDetailsTwo does not return here.
                                        finish();
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Please select at least 3 facilities", Toast.LENGTH_SHORT).show();
                                    }
                                    // Cleared whether or not the move succeeded, so the next tap
                                    // starts checkFacilities from an empty list.
                                    facilitiesList.clear();
                                }
                            }
                    );
                }

                @Override
                public void onCancelled(DatabaseError error) {

                }

            });
        } else {
            proceed.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Add mode has no load step, so the listener is attached at once and
                            // reads whatever the user has ticked.
                            checkFacilities();

                            bundle = incomingIntent.getExtras();
                            Intent intent = new Intent(getApplicationContext(), PGDetailsTwo.class);
                            // Copy into the array the next screen reads. This loop relies on
                            // checkFacilities having just filled indices 0 to 22.
                            for (int i = 0; i < 23; i++) {
                                facilitiesListTemp[i] = facilitiesList.get(i);
                            }
                            int count = 0;
                            for (int i = 0; i < 23; i++) {
                                if (facilitiesListTemp[i])
                                    count++;
                            }
                            // Cleared here, before the count check, unlike the edit branch. The
                            // array already holds the values, so the clear's position has no
                            // effect on the result.
                            facilitiesList.clear();
                            bundle.putBooleanArray("facilitiesCheckList", facilitiesListTemp);
                            intent.putExtras(bundle);

                            if (count >= 3) {
                                finish();
                                // Set after putExtras, so "addpg" replaces the incoming "type" in
                                // the outgoing intent and the next screen knows it is adding a
                                // listing.
                                intent.putExtra("type", "addpg");
                                startActivity(intent);
                            } else {
                                // Nothing is cleared or sent on this path, so the user can tick
                                // more boxes and tap again.
                                Toast.makeText(getApplicationContext(), "Please select at least 3 facilities", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            );
        }
    }

    /**
     * Appends one entry per box in facilitiesNameList order, 23 in all. Callers clear the list
     * after each use, so every call starts from empty and get(i) returns box i.
     */
    void checkFacilities() {
        facilitiesList.add(0, checkWifi.isChecked());
        facilitiesList.add(1, checkCCTV.isChecked());
        facilitiesList.add(2, checkHotWater.isChecked());
        facilitiesList.add(3, checkTV.isChecked());
        facilitiesList.add(4, checkParking.isChecked());
        facilitiesList.add(5, checkWashingMachine.isChecked());
        facilitiesList.add(6, checkCupboard.isChecked());
        facilitiesList.add(7, checkFurnishings.isChecked());
        facilitiesList.add(8, checkABathroom.isChecked());
        facilitiesList.add(9, checkFood.isChecked());
        facilitiesList.add(10, checkDiningHall.isChecked());
        facilitiesList.add(11, checkFridge.isChecked());
        facilitiesList.add(12, checkPowerBackup.isChecked());
        facilitiesList.add(13, checkElevator.isChecked());
        facilitiesList.add(14, checkGym.isChecked());
        facilitiesList.add(15, checkOven.isChecked());
        facilitiesList.add(16, checkRoomService.isChecked());
        facilitiesList.add(17, checkFilter.isChecked());
        facilitiesList.add(18, checkKitchen.isChecked());
        facilitiesList.add(19, checkLunchBox.isChecked());
        facilitiesList.add(20, checkTeaSnacks.isChecked());
        facilitiesList.add(21, checkNorthFood.isChecked());
        facilitiesList.add(22, checkSouthFood.isChecked());
    }

    /**
     * Back is not passed to super. It only shows a confirmation that cannot be dismissed by
     * touching outside it. Only Yes closes the screen, and the unsaved ticks are lost.
     */
    @Override
    public void onBackPressed() {

//    Alert dailog to undo changes

        new AlertDialog.Builder(this)
                .setTitle("Are you sure?")
                .setMessage("All the entered data will be lost")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing here skips PGDetailsTwo, so nothing ticked on this screen is
                        // passed on.
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    // No only dismisses the dialog, leaving the ticked boxes and the screen as
                    // they were.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //Do Nothing
                    }
                })
                .show();
    }
}
