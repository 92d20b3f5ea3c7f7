/*
 * Shows the map filter screen: gender, PG or lodging type, six sharing checkboxes and a cost
 * range. onCreate fills the widgets from the static fields of selectedFilters, which act as shared
 * state with the calling screen. The cost buttons only rewrite the min and max text. Apply turns
 * the widget states into flags and values on selectedFilters. Reset writes fixed defaults instead.
 * Both then finish with RESULT_OK and no Intent data, so the caller must read selectedFilters
 * itself.
 */
package org.pg.athithi.MapsSplash;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cat.ppicas.customtypeface.CustomTypeface;
import cat.ppicas.customtypeface.CustomTypefaceFactory;

import org.pg.athithi.R;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class PGFilters extends AppCompatActivity {
    RadioButton filterMale, filterFemale,filterPG,filterLodging;
    CheckBox filterSharing1, filterSharing2, filterSharing3, filterSharing4, filterSharing5, filterSharing6;
    Button cost1, cost2, cost3, cost4, cost5, cost6;
    TextView minText, maxText;
    Button apply;
    Button reset;
    RadioGroup genderGroup, pgGroup;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The factory has to be installed before super.onCreate, because AppCompatActivity
        // installs its own inflater factory there, and a LayoutInflater accepts only one factory;
        // setting it afterwards throws IllegalStateException.
        getLayoutInflater().setFactory(new CustomTypefaceFactory(this, CustomTypeface.getInstance()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pgfilters);
        filterMale = (RadioButton) findViewById(R.id.filterGenderMale);
        filterFemale = (RadioButton) findViewById(R.id.filterGenderFemale);
        filterPG=(RadioButton)findViewById(R.id.filterTypePG);
        filterLodging=(RadioButton)findViewById(R.id.filterTypeLodging);
        filterSharing1 = (CheckBox) findViewById(R.id.filterSharingOne);
        filterSharing2 = (CheckBox) findViewById(R.id.filterSharingTwo);
        filterSharing3 = (CheckBox) findViewById(R.id.filterSharingThree);
        filterSharing4 = (CheckBox) findViewById(R.id.filterSharingFour);
        filterSharing5 = (CheckBox) findViewById(R.id.filterSharingFive);
        filterSharing6 = (CheckBox) findViewById(R.id.filterSharingSix);
        cost1 = (Button) findViewById(R.id.filterCost1);
        cost2 = (Button) findViewById(R.id.filterCost2);
        cost3 = (Button) findViewById(R.id.filterCost3);
        cost4 = (Button) findViewById(R.id.filterCost4);
        cost5 = (Button) findViewById(R.id.filterCost5);
        cost6 = (Button) findViewById(R.id.filterCost6);
        // All six boxes start checked, which the apply handler treats as no sharing filter; stored
        // choices overwrite this below only when filterSharing is on.
        filterSharing1.setChecked(true);
        filterSharing2.setChecked(true);
        filterSharing3.setChecked(true);
        filterSharing4.setChecked(true);
        filterSharing5.setChecked(true);
        filterSharing6.setChecked(true);
        minText = (TextView) findViewById(R.id.filtersCostMin);
        maxText = (TextView) findViewById(R.id.filterCostMax);
        apply = (Button) findViewById(R.id.filtersApply);
        reset = (Button) findViewById(R.id.filtersReset);
        // When no gender filter is stored, the radio buttons keep whatever state the layout gives
        // them.
        if(selectedFilters.filterGender) {
            // Any stored gen other than "m" checks Female.
            if(selectedFilters.gen.equals("m")){
                filterMale.setChecked(true);
                filterFemale.setChecked(false);
            }
            else{
                filterMale.setChecked(false);
                filterFemale.setChecked(true);
            }
        }
        if(selectedFilters.lodgingFilter) {
            // lodging 0 checks PG, and any other value checks Lodging.
            if(selectedFilters.lodging==0){
                filterPG.setChecked(true);
                filterLodging.setChecked(false);
            }
            else{
                filterPG.setChecked(false);
                filterLodging.setChecked(true);
            }
        }
        if(selectedFilters.filterSharing){
            filterSharing1.setChecked(selectedFilters.filterSharing1==1);
            filterSharing2.setChecked(selectedFilters.filterSharing2==1);
            filterSharing3.setChecked(selectedFilters.filterSharing3==1);
            filterSharing4.setChecked(selectedFilters.filterSharing4==1);
            filterSharing5.setChecked(selectedFilters.filterSharing5==1);
            filterSharing6.setChecked(selectedFilters.filterSharing6==1);
        }
        // The stored range is shown even when filterCost is off; after a reset this is 0 and
        // 50000, which apply reads as no cost filter.
        minText.setText(String.valueOf(selectedFilters.min));
        maxText.setText(String.valueOf(selectedFilters.max));
        // Each preset button writes a fixed min/max pair as text; nothing is stored until apply
        // parses the two fields, so pressing cost2 and then apply gives min 5000 and max 8000.
        cost1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minText.setText("0");
                maxText.setText("5000");
            }
        });

        cost2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minText.setText("5000");
                maxText.setText("8000");
            }
        });
        cost3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minText.setText("8000");
                maxText.setText("12000");
            }
        });
        cost4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minText.setText("12000");
                maxText.setText("16000");
            }
        });
        cost5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minText.setText("16000");
                maxText.setText("20000");
            }
        });
        cost6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minText.setText("20000");
                maxText.setText("50000");
            }
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gender counts as a filter as soon as either radio button is checked.
                if (filterMale.isChecked() || filterFemale.isChecked()) {
                    selectedFilters.filterGender = true;
                } else {
                    selectedFilters.filterGender = false;
                }
                // Only Lodging turns the type filter on; with PG checked lodgingFilter stays
                // false, although lodging is still set to 0 further down.
                if (filterLodging.isChecked()) {
                    selectedFilters.lodgingFilter = true;
                } else {
                    selectedFilters.lodgingFilter = false;
                }
                // The sharing filter is on when at least one of the six boxes is unchecked; all
                // six checked means every sharing count is accepted.
                if (!filterSharing1.isChecked() || !filterSharing2.isChecked() || !filterSharing3.isChecked() || !filterSharing4.isChecked() || !filterSharing5.isChecked() || !filterSharing6.isChecked()) {
                    selectedFilters.filterSharing = true;
                } else {
                    selectedFilters.filterSharing = false;
                }
                // Empty fields fall back to the full range, 0 and 50000, so the parseInt calls
                // below get digits.
                if (minText.getText().toString().equals("") || minText.getText() == null) {
                    minText.setText("0");
                }
                if (maxText.getText().toString().equals("")) {
                    maxText.setText("50000");
                }
                // the full 0-50000 range means no cost filter
                if (Integer.parseInt(minText.getText().toString()) == 0 && Integer.parseInt(maxText.getText().toString()) == 50000) {
                    // The range 0 to 50000, e.g. after empty fields, clears filterCost; any other
                    // pair, such as the cost1 preset 0 to 5000, sets it.
                    selectedFilters.filterCost = false;
                } else {
                    selectedFilters.filterCost = true;
                }
                // gen and lodging change only when a button is checked; with none checked the
                // previous stored values remain.
                if(filterMale.isChecked()){
                    selectedFilters.gen="m";

                }
                else if(filterFemale.isChecked()){
                    selectedFilters.gen="f";

                }
                if(filterPG.isChecked()){
                    selectedFilters.lodging=0;
                }
                else if(filterLodging.isChecked()){
                    selectedFilters.lodging=1;
                }
                // Each box is stored as 1 or 0, the form onCreate reads back with ==1 when the
                // screen is opened again.
                if (filterSharing1.isChecked()) {
                    selectedFilters.filterSharing1 = 1;
                } else {
                    selectedFilters.filterSharing1 = 0;
                }
                if (filterSharing2.isChecked()) {
                    selectedFilters.filterSharing2 = 1;
                } else {
                    selectedFilters.filterSharing2 = 0;
                }
                if (filterSharing3.isChecked()) {
                    selectedFilters.filterSharing3 = 1;
                } else {
                    selectedFilters.filterSharing3 = 0;
                }
                if (filterSharing4.isChecked()) {
                    selectedFilters.filterSharing4 = 1;
                } else {
                    selectedFilters.filterSharing4 = 0;
                }
                if (filterSharing5.isChecked()) {
                    selectedFilters.filterSharing5 = 1;
                } else {
                    selectedFilters.filterSharing5 = 0;
                }
                if (filterSharing6.isChecked()) {
                    selectedFilters.filterSharing6 = 1;
                } else {
                    selectedFilters.filterSharing6 = 0;
                }
                // This condition ORs the same widget states that set filterGender, lodgingFilter
                // and filterSharing, plus filterCost, so filterApplied is true exactly when at
                // least one of those four flags is.
                if(filterFemale.isChecked() || filterMale.isChecked() || filterLodging.isChecked() || !filterSharing1.isChecked() || !filterSharing2.isChecked() || !filterSharing3.isChecked() || !filterSharing4.isChecked() || !filterSharing5.isChecked() || !filterSharing6.isChecked() || selectedFilters.filterCost){
                    selectedFilters.filterApplied=true;
                }else{
                    selectedFilters.filterApplied=false;
                }
                // The parsed range is stored even when filterCost is false.
                selectedFilters.min = Integer.parseInt(minText.getText().toString());
                selectedFilters.max = Integer.parseInt(maxText.getText().toString());
                // The result carries no data; the caller learns the choices only through the
                // selectedFilters fields written above.
                setResult(RESULT_OK);
                finish();
            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset restores the defaults that apply would treat as no filter: every sharing
                // count on, gender and type off, and the range 0 to 50000, with filterApplied
                // false.
                selectedFilters.filterSharing1 = 1;
                selectedFilters.filterSharing2 = 1;
                selectedFilters.filterSharing3 = 1;
                selectedFilters.filterSharing4 = 1;
                selectedFilters.filterSharing5 = 1;
                selectedFilters.filterSharing6 = 1;
                selectedFilters.filterGender=false;
                selectedFilters.filterSharing = false;
                selectedFilters.lodgingFilter = false;
                selectedFilters.lodging = 0;
                selectedFilters.gen = "m";
                minText.setText("1000");
                maxText.setText("99999");
                selectedFilters.max=50000;
                selectedFilters.min=0;
                selectedFilters.filterApplied=false;
                // Reset also reports RESULT_OK, so the caller handles it the same way as apply.
                setResult(RESULT_OK);
                finish();
            }
        });
        genderGroup=(RadioGroup)findViewById(R.id.mapFilterGenderGroup);
        pgGroup=(RadioGroup) findViewById(R.id.mapFilterPGGroup);
    }
}
