/*
 * Copies one PG's tenant list from Firebase into a local SQLite table named after the PG id,
 * showing a blocking progress HUD until the copy finishes or fails. copyTenants opens a
 * databaseHelper for the id and drops and recreates the table, so it holds only this copy. It then
 * reads the tenantlist node once; each tenant becomes a row through
 * databaseOperations.insertRecord, and every month child equal to 1 is written with
 * updatePaymentStatus. databaseOperations uses databaseHelper's static tableName, which
 * createTable sets, so createTable must run before any insert or query.
 */
package org.pg.athithi.databaseUtills;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Arrays;

import org.pg.athithi.R;

public class copyTenantsDataToLocal {

    Context context;
    Activity activity;
    KProgressHUD progressHud;

    DatabaseReference staysafeRef;
    DatabaseReference pgRef;
    DatabaseReference tenantsRef;

    /**
     * These month keys are used both as Firebase child keys and as column names in databaseHelper,
     * indexed 0 for JAN to 11 for DEC.
     */
    ArrayList<String> months= new ArrayList<String>( Arrays.asList("JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC") );

    public copyTenantsDataToLocal(Activity activity,Context context){
        this.activity=activity;
        this.context=context;
    }

    public  void copyTenants(String pgid){

        Log.v("insert","in copyProcess"+pgid);
        // the local database and table use the id stripped to letters and digits; Firebase keeps the raw id
        String tableId=pgid.replaceAll("[^a-zA-Z0-9]", "");
        // The database file gets the same stripped name as the table; for example "pg-01" becomes
        // "pg01" for both.
        final  databaseHelper helper=new databaseHelper(context,tableId);
        // This sets databaseHelper.tableName, which queryAll and insertRecord below depend on.
        helper.createTable(helper.writableDb,tableId);

        Log.v("insert","in copyProcess"+tableId);
        // The HUD cannot be cancelled, so the user waits until onDataChange or onCancelled
        // dismisses it.
        progressHud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setWindowColor(R.color.primary)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        // Dropping and recreating the table discards earlier rows, so after a successful read the
        // table mirrors only the current Firebase tenant list.
        helper.writableDb.execSQL("DROP TABLE IF EXISTS "+tableId);
        helper.createTable(helper.writableDb,tableId);
        staysafeRef= FirebaseDatabase.getInstance().getReference("Staysafe");
        pgRef=staysafeRef.child("pglist").child(pgid);
        tenantsRef=pgRef.child("tenantlist");


        Log.v("insert",helper.writableDb.toString());
        Cursor c=databaseOperations.queryAll(helper.writableDb);
        Log.v("insert","qwerty"+c.getCount());
        c.close();
        // The read runs asynchronously once; the helper stays open until this callback closes it.
        tenantsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for(DataSnapshot tenant:dataSnapshot.getChildren()){
                    // A tenant without one of these children yields null, which is stored as NULL
                    // in that column.
                    String phNo=tenant.child("phNo").getValue(String.class);
                    String name=tenant.child("name").getValue(String.class);
                    String address=tenant.child("address").getValue(String.class);
                    String sex=tenant.child("sex").getValue(String.class);
                    String datejoined=tenant.child("datejoined").getValue(String.class);
                    String roomNo=tenant.child("roomNo").getValue(String.class);
                    String sharingtype=tenant.child("sharingtype").getValue(String.class);
                    String cost=tenant.child("cost").getValue(String.class);
                    String picurl=tenant.child("photo").getValue(String.class);
                    Log.v("insert",helper.getDatabaseName());
                    Cursor cm=databaseOperations.queryAll(helper.writableDb);
                    Log.v("insert","asdfg"+cm.getCount());
                    cm.close();
                    // The row is inserted before the month loop, so updatePaymentStatus can find
                    // it by PHNO.
                    databaseOperations.insertRecord(phNo,name,address,sex,datejoined,roomNo,sharingtype,cost,picurl,helper.writableDb);

                    // For example, a tenant whose "MAR" child is 1 gets MAR set to 1, while a
                    // month child with any other value leaves the column at its default of 0.
                    for (int i=0;i<=11;i++){
                        if(tenant.hasChild(months.get(i))) {
                            Integer v = tenant.child(months.get(i)).getValue(Integer.class);
                            if (v.intValue() == 1)
                                databaseOperations.updatePaymentStatus(months.get(i), phNo, 1, helper.writableDb);
                        }
                    }

                }
                // The helper is closed only after every tenant has been written; its writableDb
                // cannot be used after this.
                helper.close();
                if(progressHud.isShowing()){
                    progressHud.dismiss();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // The table stays empty: the owner is told the copy failed.
                helper.close();
                if(progressHud.isShowing()){
                    progressHud.dismiss();
                }
                Toast.makeText(context,databaseError.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }
}
