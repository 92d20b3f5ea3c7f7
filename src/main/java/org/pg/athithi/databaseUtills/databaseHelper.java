/*
 * Keeps one SQLite database per PG, named with the id stripped to letters and digits. The tenant
 * table is made by createTable rather than onCreate, and its name and SQL sit in static fields
 * that databaseOperations reads. The last createTable call therefore decides which table every
 * operation in the process uses.
 */
package org.pg.athithi.databaseUtills;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

// Local SQLite database holding a PG's tenant list
public class  databaseHelper extends SQLiteOpenHelper {
    public static String tableName;
    public static String createTableSql;
    /**
     * Java runs this field initializer after the super constructor, so the database name is
     * already set; opening it for the first time calls the empty onCreate.
     */
    public SQLiteDatabase writableDb=getWritableDatabase();
    public databaseHelper(Context context,String dbName) {
        super(context,dbName.replaceAll("[^a-zA-Z0-9]", ""), null,1);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Rebuilds the table from the static name and SQL that an earlier createTable call stored.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXIST "+tableName);
        db.execSQL(createTableSql);
    }

    /**
     * Apart from the stripped name, every table has the same columns: an autoincrement ID, the
     * tenant's text fields, and twelve month columns. The month columns stay 0 until
     * updatePaymentStatus sets them. IF NOT EXISTS leaves an existing table and its rows
     * untouched.
     */
    public void createTable(SQLiteDatabase db,String dbName){
        tableName=dbName.replaceAll("[^a-zA-Z0-9]", "");
        createTableSql="CREATE TABLE IF NOT EXISTS "+tableName+"(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                +"PHNO TEXT,NAME TEXT,ADRESS TEXT,SEX TEXT,DATE0FJOIN TEXT,ROOMNO TEXT,SHARINGTYPE TEXT,COST TEXT,PICURL TEXT,"
                +"JAN INTEGER DEFAULT 0,FEB INTEGER DEFAULT 0,MAR INTEGER DEFAULT 0,APR INTEGER DEFAULT 0,MAY INTEGER DEFAULT 0,JUN INTEGER DEFAULT 0,"
                +"JUL INTEGER DEFAULT 0,AUG INTEGER DEFAULT 0,SEP INTEGER DEFAULT 0,OCT INTEGER DEFAULT 0,NOV INTEGER DEFAULT 0,DEC INTEGER DEFAULT 0)";
        Log.v("insert","name="+tableName);
        Log.v("insert","nameinsid="+tableName);
        Log.v("insert","before exec "+createTableSql);
        db.execSQL(createTableSql);
    }
}
