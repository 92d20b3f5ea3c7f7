/*
 * Holds the filter choices as static fields, so every class that reads or writes them shares one
 * set of values for the life of the process. The defaults are gender "m", lodging 0, each sharing
 * option 1, cost range 0 to 50000, and every on/off flag false.
 */
package org.pg.athithi.MapsSplash;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class selectedFilters {
    public static boolean filterGender = false;
    public static boolean lodgingFilter = false;
    public static String gen = "m";
    public static int lodging = 0;
    public static boolean filterSharing = false;
    public static int filterSharing1 = 1;
    public static int filterSharing2 = 1;
    public static int filterSharing3 = 1;
    public static int filterSharing4 = 1;
    public static int filterSharing5 = 1;
    public static int filterSharing6 = 1;
    public static boolean filterCost = false;
    public static boolean filterApplied = false;
    public static int min = 0;
    public static int max = 50000;
}
