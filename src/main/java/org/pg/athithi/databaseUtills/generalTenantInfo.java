package org.pg.athithi.databaseUtills;

/**
 * One tenant row of a PG's local table, in the column order of databaseHelper.createTable
 * (PHNO, NAME, ADRESS, SEX, DATE0FJOIN, ROOMNO, SHARINGTYPE, COST, PICURL).
 */
public class generalTenantInfo {
    public String phone;
    public String name;
    public String address;
    public String sex;
    public String dateJoined;
    public String room;
    public String sharing;
    public String cost;
    public String pic;
}
