/*
 * Shows a PG's tenants for one chosen month, each with a checkbox for whether that month's rent is
 * paid. The list is read from a local database table named after the pgid extra, and each checkbox
 * change is written both to that table and to the tenant's node in Firebase. The month spinner and
 * the All/Paid/Unpaid radio group set selectedMonth and the paidFlag/unpaidFlag pair. Every change
 * reruns getList, which refills the tenantList shared with recyclerAdaptor and notifies it. A
 * connectivity monitor closes the screen when it reports code 101.
 */
package org.pg.athithi.OwnerSide;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.keiferstone.nonet.Configuration;
import com.keiferstone.nonet.Monitor;
import com.keiferstone.nonet.NoNet;

import java.util.ArrayList;
import java.util.List;

import org.pg.athithi.R;
import org.pg.athithi.databaseUtills.databaseHelper;
import org.pg.athithi.databaseUtills.databaseOperations;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class RentPaid extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView recyclerView;
    Spinner rentPaidSpinnerMonth;
    RadioButton all,paid,unpaid;
    RadioGroup radioGroup;
    /**
     * particularPgTenantListRef points at Staysafe/pglist/<pgid>/tenantlist; each tenant is a
     * child keyed by tenantKey, and under it month keys such as JAN are set to 1 or 0 by the
     * checkbox handler.
     */
    DatabaseReference ref,particularPgTenantListRef;
    DatabaseReference particularPgRef;
    databaseHelper myDb;

    /**
     * This is the same list object the adapter holds; getList clears and refills it in place, so
     * reassigning this field would leave the adapter showing the old list.
     */
    ArrayList<eachItemClass> tenantList=new ArrayList<>();
    List<String> months=new ArrayList<>();
    /**
     * Holds one color per month in the same order as months, so index 0 is January in both;
     * getDropDownView paints each dropdown row by that shared position.
     */
    List<Integer> monthColors=new ArrayList<>();

    /**
     * Holds the three-letter prefix of the spinner item, e.g. "Jan" for "January"; it is passed in
     * this case to the local database and upper-cased ("JAN") for Firebase keys.
     */
    String selectedMonth;
    /**
     * This filter pair is passed to queryByMonth as 1/1 for All, 1/0 for Paid and 0/1 for Unpaid;
     * it starts as All to match the radio button checked in onCreate.
     */
    int paidFlag=1,unpaidFlag=1;
    recyclerAdaptor mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The typeface factory is installed before super.onCreate and setContentView so the
        // layout's views are inflated through it.
        getLayoutInflater()
                .setFactory(
                        new CustomTypefaceFactory(this, CustomTypeface.getInstance()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_paid);
        // Builds the monitor configuration around the google.com URL and starts the monitor; on
        // code 101 its callback shows the nonetError message and finishes this activity.
        Configuration c = NoNet.a().a("https://google.com").a(5).b(60).c(1).a();
        NoNet.a(this).b().a(c).a().a(new Monitor.Callback() {
            @Override
            public void a(int i) {
                // 101: network lost
                if(i==101)
                {
                    Toast.makeText(getApplicationContext(),R.string.nonetError,Toast.LENGTH_LONG).show();
                    RentPaid.this.finish();
                }
            }
        }).c();
        toolbar = (Toolbar) findViewById(R.id.rentPaidToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Rent Payment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The launching intent must carry pgid, because it names both the Firebase child under
        // pglist and the local table.
        String pgid=getIntent().getStringExtra("pgid");
        ref= FirebaseDatabase.getInstance().getReference("Staysafe");
        particularPgTenantListRef=ref.child("pglist").child(pgid).child("tenantlist");
        // tableName is static, so setting it affects every databaseHelper use in the process;
        // createTable is called with the same pgid before any getList query runs.
        databaseHelper.tableName=pgid;
        myDb=new databaseHelper(getApplicationContext(),pgid);
        myDb.createTable(myDb.writableDb,pgid);

        recyclerView=(RecyclerView)findViewById(R.id.rentPaidRecycler);
        rentPaidSpinnerMonth=(Spinner)findViewById(R.id.rentPaidSpinnerMonths);

        all=(RadioButton)findViewById(R.id.rentRadioAll);
        paid=(RadioButton)findViewById(R.id.rentRadioPaid);
        unpaid=(RadioButton)findViewById(R.id.rentRadioUnpaid);
        radioGroup=(RadioGroup)findViewById(R.id.rentRadio);
        months.add("January");months.add("February");months.add("March");months.add("April");months.add("May");
        months.add("June");months.add("July");months.add("August");months.add("September");months.add("October");
        months.add("November");months.add("December");
        monthColors.add(ContextCompat.getColor(getApplicationContext(),R.color.jan));
        monthColors.add(ContextCompat.getColor(getApplicationContext(),R.color.feb));
        monthColors.add(ContextCompat.getColor(getApplicationContext(),R.color.mar));
        monthColors.add(ContextCompat.getColor(getApplicationContext(),R.color.apr));
        monthColors.add(ContextCompat.getColor(getApplicationContext(),R.color.may));
        monthColors.add(ContextCompat.getColor(getApplicationContext(),R.color.jun));
        monthColors.add(ContextCompat.getColor(getApplicationContext(),R.color.jul));
        monthColors.add(ContextCompat.getColor(getApplicationContext(),R.color.aug));
        monthColors.add(ContextCompat.getColor(getApplicationContext(),R.color.sep));
        monthColors.add(ContextCompat.getColor(getApplicationContext(),R.color.oct));
        monthColors.add(ContextCompat.getColor(getApplicationContext(),R.color.nov));
        monthColors.add(ContextCompat.getColor(getApplicationContext(),R.color.dec));
        // Wraps the month names so each dropdown row takes the color at the same index in
        // monthColors.
        ArrayAdapter<String> monthAdapter=new ArrayAdapter<String>(this,R.layout.month_dropdown_each_item,months){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                view.setBackgroundColor(monthColors.get(position));

                return view;
            }
        };
        rentPaidSpinnerMonth.setAdapter(monthAdapter);
        rentPaidSpinnerMonth.setEnabled(true);

        // Reads the initial spinner item, January, so the getList call at the end of onCreate has
        // a month; substring(0,3) is safe because each of the twelve names has at least three
        // letters.
        selectedMonth=rentPaidSpinnerMonth.getSelectedItem().toString().substring(0,3);
        // Each selection recomputes the three-letter month and reloads the list for it with the
        // current filter.
        rentPaidSpinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedMonth=parent.getSelectedItem().toString().substring(0,3);
                getList(selectedMonth);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // All is checked before the listener is attached, so this initial check does not call
        // getList while mAdapter is still null.
        all.setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio choice sets the paid/unpaid pair that queryByMonth receives; an id
                // not listed leaves the pair unchanged.
                switch (checkedId)
                {
                    case R.id.rentRadioAll:
                        paidFlag=1;unpaidFlag=1;
                        break;
                    case R.id.rentRadioPaid:
                        paidFlag=1;unpaidFlag=0;
                        break;
                    case R.id.rentRadioUnpaid:
                        paidFlag=0;unpaidFlag=1;
                        break;
                }
                // Reloads with the new filter for the month already chosen.
                getList(selectedMonth);
            }
        });

        // The adapter receives the activity's tenantList itself, which is the object getList
        // clears and refills.
        mAdapter = new recyclerAdaptor(tenantList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // The first load is for January with both flags 1.
        getList(selectedMonth);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value=false;
        switch (item.getItemId()) {
            // The toolbar up arrow closes this screen.
            case android.R.id.home:
                this.finish();
                value=true;
                break;
            default:
                value= super.onOptionsItemSelected(item);
                break;
        }
        return value;
    }

    /**
     * Replaces tenantList's contents with the rows queryByMonth returns for the month and flag
     * pair, then has the adapter rebind everything. In each row, column 0 is the tenant key,
     * column 1 the name and column 2 the paid value as text; e.g. a row ("t7", "A", "1") becomes
     * eachItemClass("A", 1, "t7").
     */
    void getList(String selectedMonth)
    {
        tenantList.clear();
        Cursor c=databaseOperations.queryByMonth(selectedMonth,paidFlag,unpaidFlag,myDb.writableDb);
        while(c.moveToNext())
        {
            // Integer.parseInt throws NumberFormatException if column 2 holds anything other than
            // an integer string.
            tenantList.add(new eachItemClass(c.getString(1),Integer.parseInt(c.getString(2)),c.getString(0)));
        }
        // The cursor is closed once its rows are copied, before the adapter is told to rebind.
        c.close();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Holds one list row: paid is 1 when the month is marked paid, and tenantKey is the child key
     * used for both the Firebase write and the local update.
     */
    class eachItemClass
    {
        String name;
        int paid;
        String tenantKey;
        eachItemClass(String name,int paid,String tenantKey)
        {
            this.name=name;
            this.paid=paid;
            this.tenantKey=tenantKey;
        }
    }

    /**
     * Binds tenantList rows to name-and-checkbox items and turns each checkbox click into
     * paid-status writes.
     */
    public class recyclerAdaptor extends RecyclerView.Adapter implements AdapterView.OnItemClickListener{

        /**
         * Holds the result of the most recent updatePaymentStatus call.
         */
        boolean paymentUpdated;
        ArrayList<eachItemClass> tenantList;

        public recyclerAdaptor(ArrayList<eachItemClass> tenantList)
        {
            this.tenantList=tenantList;
        }
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView nameView;
            CheckBox checkBox;

            public MyViewHolder(View v) {
                super(v);
                nameView=(TextView)v.findViewById(R.id.rentPaidEachName);
                checkBox=(CheckBox) v.findViewById(R.id.rentPaidEachCheck);
            }
        }

        // Create new views (invoked by the layout manager)
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            // create a new view

            return createItemView(parent,viewType);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The cast holds because createItemView creates every holder, and it returns a
            // MyViewHolder.
            bindItem((MyViewHolder) holder,position);
        }
        public MyViewHolder createItemView(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rent_paid_each_item, parent, false);

            return new MyViewHolder(itemView);
        }
        /**
         * Sets the name and checkbox from the row, then installs a click listener that captures
         * this position. The listener is replaced on every bind, so a recycled holder writes for
         * the row it currently shows.
         */
        public void bindItem(final MyViewHolder holder, final int position)
        {
            holder.nameView.setText(tenantList.get(position).name);
            if(tenantList.get(position).paid==1)
            {
                holder.checkBox.setChecked(true);
            }
            else
            {
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isChecked already reflects the state after the click, so checking writes 1
                    // and unchecking writes 0.
                    if(holder.checkBox.isChecked())
                    {
                        // Reads the tenant node once, and if it has no child for the upper-cased
                        // month yet, calls push() on that month path.
                        particularPgTenantListRef.child(tenantList.get(position).tenantKey).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if(!dataSnapshot.hasChild(selectedMonth.toUpperCase()))
                                    particularPgTenantListRef.child(tenantList.get(position).tenantKey).child(selectedMonth.toUpperCase()).push();
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                        // Writes 1 to tenantlist/<tenantKey>/<MONTH>, e.g. .../JAN, without
                        // waiting for the read above. It then records the same status locally
                        // under the three-letter month in spinner case, such as "Jan".
                        particularPgTenantListRef.child(tenantList.get(position).tenantKey).child(selectedMonth.toUpperCase()).setValue(1);
                        paymentUpdated=databaseOperations.updatePaymentStatus(selectedMonth,tenantList.get(position).tenantKey+"",1,myDb.writableDb);
                    }
                    else
                    {
                        particularPgTenantListRef.child(tenantList.get(position).tenantKey).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if(!dataSnapshot.hasChild(selectedMonth.toUpperCase()))
                                    particularPgTenantListRef.child(tenantList.get(position).tenantKey).child(selectedMonth.toUpperCase()).push();
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                        // Uses the same path and order as the checked branch, but writes 0.
                        particularPgTenantListRef.child(tenantList.get(position).tenantKey).child(selectedMonth.toUpperCase()).setValue(0);
                        paymentUpdated=databaseOperations.updatePaymentStatus(selectedMonth,tenantList.get(position).tenantKey+"",0,myDb.writableDb);

                    }
                }
            });
        }
        @Override
        public int getItemCount() {
            return tenantList.size();
        }

        /**
         * Shows a toast with the position when parent is the view found by the checkbox id, and in
         * every case a second toast with the clicked view's string form.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(parent==findViewById(R.id.rentPaidEachCheck))
            {
                Toast.makeText(getApplicationContext(),"checked"+position,Toast.LENGTH_SHORT).show();
            }
            Toast.makeText(getApplicationContext(),"checked"+view.toString(),Toast.LENGTH_SHORT).show();
        }
    }
}
