/*
 * Runs databaseOperations' insert, delete, payment-update and query calls against a table that
 * databaseHelper builds on Robolectric's SQLite. Before each test, setUp creates the table and
 * inserts three tenants, so every test starts from the same rows through the shared db field.
 * rows() flattens a cursor into pipe-joined strings so that a whole result set can be compared as
 * one string.
 */
package org.pg.athithi.databaseUtills;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The local tenant table's rules, on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseOperationsTest {

    SQLiteDatabase db;

    @Before
    public void setUp() {
        // The table has to exist before add runs, because every insert goes into it.
        databaseHelper helper = new databaseHelper(RuntimeEnvironment.getApplication(), "-Mx_7");
        helper.createTable(helper.writableDb, "-Mx_7");
        db = helper.writableDb;
        add("9811111111", "Asha");
        add("9822222222", "Bharat");
        add("9833333333", "Chitra");
    }

    /**
     * The other columns are built from the name so that each row is distinct; for example, "Asha"
     * gives "Asha street" and "file:/p/Asha.png".
     */
    void add(String phone, String name) {
        databaseOperations.insertRecord(phone, name, name + " street", "Female", "5-1-2024", "101", "2", "4500",
                "file:/p/" + name + ".png", db);
    }

    /**
     * Reads the cursor from its current position to the end and joins each row's columns with "|",
     * with nothing before the first; for example, columns 9811111111 and Asha give
     * "9811111111|Asha".
     */
    static List<String> rows(Cursor c) {
        List<String> out = new ArrayList<>();
        while (c.moveToNext()) {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) s.append(i == 0 ? "" : "|").append(c.getString(i));
            out.add(s.toString());
        }
        return out;
    }

    @Test
    public void insertFillsTheColumnsAndDeleteRemovesOnlyThatPhone() {
        // The table is named after the id stripped to letters and digits.
        Cursor c = db.rawQuery("select PHNO,NAME,ADRESS,SEX,DATE0FJOIN,ROOMNO,SHARINGTYPE,COST,PICURL,JAN,DEC from Mx7 where NAME='Asha'", null);
        // The JAN and DEC columns read 0 right after an insert.
        assertEquals("[9811111111|Asha|Asha street|Female|5-1-2024|101|2|4500|file:/p/Asha.png|0|0]", rows(c).toString());
        assertEquals(3, databaseOperations.queryAll(db).getCount());

        assertTrue(databaseOperations.deleteByPhone("9822222222", db));
        // The second delete of the same phone returns false because the row is already gone.
        assertFalse(databaseOperations.deleteByPhone("9822222222", db));
        assertFalse(databaseOperations.deleteByPhone("9899999999", db));
        // Ordering by ID keeps the rows in insertion order.
        assertEquals("[Asha, Chitra]", rows(db.rawQuery("select NAME from Mx7 order by ID", null)).toString());
    }

    @Test
    public void queryByMonthFiltersAllPaidAndUnpaid() {
        assertTrue(databaseOperations.updatePaymentStatus("MAR", "9822222222", 1, db));
        assertTrue(databaseOperations.updatePaymentStatus("APR", "9833333333", 1, db));
        // Returns false when no row has that phone.
        assertFalse(databaseOperations.updatePaymentStatus("MAR", "9899999999", 1, db));
        // The month may come in any case ("Mar" from RentPaid's spinner).
        assertEquals("[9811111111|Asha|0, 9822222222|Bharat|1, 9833333333|Chitra|0]",
                rows(databaseOperations.queryByMonth("Mar", 1, 1, db)).toString());
        // Going by these three calls, the flags pick paid and unpaid rows: (1,1) gives all three
        // tenants, (1,0) only Bharat, who paid March, and (0,1) Asha and Chitra.
        assertEquals("[9822222222|Bharat|1]", rows(databaseOperations.queryByMonth("mar", 1, 0, db)).toString());
        assertEquals("[9811111111|Asha|0, 9833333333|Chitra|0]",
                rows(databaseOperations.queryByMonth("MAR", 0, 1, db)).toString());

        // Unticking sets the month back to 0.
        databaseOperations.updatePaymentStatus("Mar", "9822222222", 0, db);
        assertEquals(0, databaseOperations.queryByMonth("Mar", 1, 0, db).getCount());
    }

    @Test
    public void paymentsByPhoneComeInMonthOrder() {
        databaseOperations.updatePaymentStatus("JAN", "9811111111", 1, db);
        databaseOperations.updatePaymentStatus("FEB", "9811111111", 1, db);
        databaseOperations.updatePaymentStatus("DEC", "9811111111", 1, db);
        databaseOperations.updatePaymentStatus("JUN", "9822222222", 1, db);
        // The columns run JAN to DEC, so Asha has 1 in places 1, 2 and 12, and Bharat's JUN is
        // sixth.
        assertEquals("[1|1|0|0|0|0|0|0|0|0|0|1]", rows(databaseOperations.queryPaymentsByPhone("9811111111", db)).toString());
        assertEquals("[0|0|0|0|0|1|0|0|0|0|0|0]", rows(databaseOperations.queryPaymentsByPhone("9822222222", db)).toString());
        assertEquals(0, databaseOperations.queryPaymentsByPhone("9899999999", db).getCount());
    }

    @Test
    public void hasRecordTellsAKnownPhone() {
        assertTrue(databaseOperations.hasRecord("9833333333", db));
        // A nine-digit prefix of a stored phone does not match.
        assertFalse(databaseOperations.hasRecord("983333333", db));
        assertFalse(databaseOperations.hasRecord("", db));
        databaseOperations.deleteByPhone("9833333333", db);
        assertFalse(databaseOperations.hasRecord("9833333333", db));
    }
}
