/*
 * Copies every row of a local table, named by the PG id, into tenantList and shows the rows in a
 * CardStackLayout through EachTenentDetailCardAdaptor. Each change to the search text rebuilds the
 * stack from filteredTenantList. The table name is set on the helper class's static field and also
 * passed to the constructor and createTable before querying. Back first restores the stack when a
 * card is selected, and closes the screen only when none is.
 */
package org.pg.athithi.OwnerSide;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import cat.ppicas.customtypeface.CustomTypeface;
import cat.ppicas.customtypeface.CustomTypefaceFactory;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.keiferstone.nonet.Configuration;
import com.keiferstone.nonet.Monitor;
import com.keiferstone.nonet.NoNet;
import com.mutualmobile.cardstack.CardStackLayout;

import java.util.ArrayList;

import org.pg.athithi.R;
import org.pg.athithi.databaseUtills.databaseHelper;
import org.pg.athithi.databaseUtills.databaseOperations;
import org.pg.athithi.databaseUtills.generalTenantInfo;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

/**
 * Shows the tenants of one PG as a card stack, loaded from a local table named by the "pgid"
 * extra, with a search filter on the name.
 */
@Keep
@KeepClassMembers
public class tenantList extends AppCompatActivity {

    DatabaseReference reftoParticularPgTenantList, refParent;
    CardStackLayout cardStackLayout;
    EachTenentDetailCardAdaptor adaptor;
    Toolbar toolbar;
    String name;
    FloatingSearchView searchBox;
    /**
     * tenantList keeps the full load and is not changed after onCreate; filteredTenantList starts
     * as a copy and is cleared and refilled on each search.
     */
    ArrayList<generalTenantInfo> tenantList = new ArrayList<>();
    ArrayList<generalTenantInfo> filteredTenantList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getLayoutInflater()
                .setFactory(new CustomTypefaceFactory(this, CustomTypeface.getInstance()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_each_pg);

        Configuration configuration = NoNet.a()
                .a("https://google.com")
                .a(5)
                .b(60)
                .c(1)
                .a();

        // The callback body is empty, so connectivity changes have no effect on this screen.
        NoNet.a(this)
                .b()
                .a(configuration)
                .a()
                .a(new Monitor.Callback() {
                    @Override
                    public void a(int state) {
                    }
                }).c();

        refParent = FirebaseDatabase.getInstance().getReference("Staysafe");
        cardStackLayout = findViewById(R.id.cardStackEachPGDashboard);
        toolbar = findViewById(R.id.mapToolbar);

        name = getIntent().getStringExtra("pgid");
        searchBox = findViewById(R.id.searchBox);
        // The same PG id is used as the static tableName, as the constructor argument and as the
        // table to create, so the later query reads this PG's table.
        databaseHelper.tableName = name;
        databaseHelper databaseHelper = new databaseHelper(getApplicationContext(), name);
        databaseHelper.createTable(databaseHelper.writableDb, name);
        // Cursor columns 1 to 9 (PHNO to PICURL) fill the row, and column 0 is not copied. An empty
        // table yields an empty stack.
        Cursor cursor = databaseOperations.queryAll(databaseHelper.writableDb);
        while (cursor.moveToNext()) {
            generalTenantInfo tenantInfo = new generalTenantInfo();
            tenantInfo.phone = cursor.getString(1);
            tenantInfo.name = cursor.getString(2);
            tenantInfo.address = cursor.getString(3);
            tenantInfo.sex = cursor.getString(4);
            tenantInfo.dateJoined = cursor.getString(5);
            tenantInfo.room = cursor.getString(6);
            tenantInfo.sharing = cursor.getString(7);
            tenantInfo.cost = cursor.getString(8);
            tenantInfo.pic = cursor.getString(9);
            tenantList.add(tenantInfo);
        }
        cursor.close();
        filteredTenantList.addAll(tenantList);
        // Each text change first removes the current adapter, then AlterAdapter installs a new one
        // built from the filtered list.
        searchBox.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                cardStackLayout.removeAdapter();
                AlterAdapter(newQuery);
            }
        });
        setSupportActionBar(toolbar);

        cardStackLayout.setShowInitAnimation(true);
        cardStackLayout.setParallaxEnabled(false);
        cardStackLayout.setParallaxScale(30);
        cardStackLayout.setShowInitAnimation(true);
        cardStackLayout.setCardGap(150);


        // The first adapter is built on tenantList itself, not on filteredTenantList, so every
        // tenant shows until the first search.
        adaptor = new EachTenentDetailCardAdaptor(this, tenantList, name);
        cardStackLayout.setAdapter(adaptor);
    }

    /**
     * Case-insensitive substring match on the name. For example, the query "ab" matches "xABy". An
     * empty query matches every tenant because contains("") is true. A new adapter replaces the
     * current one on each call.
     */
    public void AlterAdapter(String query) {
        filteredTenantList.clear();
        for (int i = 0; i < tenantList.size(); i++) {
            if (tenantList.get(i).name.toString().toUpperCase().contains(query.toUpperCase())) {
                filteredTenantList.add(tenantList.get(i));
            }
        }
        EachTenentDetailCardAdaptor filteredAdapter = new EachTenentDetailCardAdaptor(this, filteredTenantList, name);

        cardStackLayout.setAdapter(filteredAdapter);
    }

    @Override
    public void onBackPressed() {

        // With a card selected, back restores the stack instead of leaving.
        if (cardStackLayout.isCardSelected()) {
            cardStackLayout.restoreCards();
        } else {
            finish();
        }

    }


}
