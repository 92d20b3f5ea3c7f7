/*
 * Provides static helpers for the tenant table named by databaseHelper.tableName, each working on
 * an open SQLiteDatabase passed in. Rows are looked up by PHNO, which createTable does not make
 * unique, so updates and deletes affect every row with that number. Query methods return open
 * cursors that the caller must close; hasRecord closes its own.
 */
package org.pg.athithi.databaseUtills;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class databaseOperations {

    /**
     * The pid argument is stored in PICURL. The result is true only when insertOrThrow returns a
     * row id other than -1.
     */
    public static boolean insertRecord(String phno,String name,String address,String sex,String datejoin,String roomNo,String sharingType,String cost,String pid, SQLiteDatabase database){

        boolean flag=false;
        ContentValues values=new ContentValues();
        values.put("PHNO",phno);
        values.put("NAME",name);
        values.put("ADRESS",address);
        values.put("SEX",sex);
        values.put("DATE0FJOIN",datejoin);
        values.put("ROOMNO",roomNo);
        values.put("SHARINGTYPE",sharingType);
        values.put("COST",cost);
        values.put("PICURL",pid);
        try {
            long temp=database.insertOrThrow(databaseHelper.tableName, null, values);
            if(temp!=-1)
                flag=true;
        }catch (Error e){Log.v("insert",e.toString());}

        Log.v("Insert",""+flag);
        return flag;
    }



    public static boolean deleteByPhone(String phno,SQLiteDatabase database){
        // Returns true when at least one row with this phone number was deleted.
        return database.delete(databaseHelper.tableName,"PHNO=?",new String[]{phno})>0;
    }

    /**
     * The month goes straight into the column name, so it must be one of the twelve uppercase
     * names; for example ("MAR", phno, 1) sets MAR to 1 for that phone number.
     */
    public static boolean updatePaymentStatus(String month,String phno,int flag,SQLiteDatabase database){
        ContentValues values=new ContentValues();
        values.put(month,flag);
        return  database.update(databaseHelper.tableName,values,"PHNO=?",new String[]{phno})>0;
    }

    public static Cursor queryAll(SQLiteDatabase database){
        Cursor c=database.rawQuery("select * from "+databaseHelper.tableName,null);
        return c;
    }
    /**
     * The two flags choose the rows: (1,1) returns every tenant, (1,0) only those whose month
     * column is 1, and (0,1) only those whose month column is 0. The month is upper-cased first,
     * so "mar" works too.
     */
    public static Cursor queryByMonth(String month,int flag,int flag1,SQLiteDatabase database){
        month=month.toUpperCase();
        Cursor c=null;
        if(flag==1 && flag1==1)
            c=database.rawQuery("select PHNO,NAME,"+month+" from "+ databaseHelper.tableName,null);
        else if(flag==1 && flag1==0)
            c=database.rawQuery("select PHNO,NAME,"+month+" from "+ databaseHelper.tableName+" where "+month+"=1",null);
        else if(flag==0 && flag1==1)
            c=database.rawQuery("select PHNO,NAME,"+month+" from "+ databaseHelper.tableName+" where "+month+"=0",null);

         Log.v("result123",""+c.getCount());
        return c;
    }
    public static Cursor queryPaymentsByPhone(String phno,SQLiteDatabase database){
        // Returns one row per matching tenant, with the twelve month columns in calendar order,
        // index 0 being JAN.
        Cursor c=database.rawQuery("select JAN,FEB,MAR,APR,MAY,JUN,JUL,AUG,SEP,OCT,NOV,DEC"+" from "+databaseHelper.tableName+ " where PHNO=?",new String[]{phno});
        return  c;
    }

    /**
     * Reports true when at least one row has this phone number.
     */
    public static  boolean hasRecord(String phno,SQLiteDatabase database){
        Cursor c=database.rawQuery("select * from "+ databaseHelper.tableName+" where PHNO=?",new String[]{phno});
        int count=c.getCount();
        c.close();
        if(count>0)
            return true;
        else
            return false;
    }

}
