/*
 * Holds a shared static list of infoWindowPgDetails entries and a status flag; clear() empties the
 * list but leaves the flag unchanged.
 */
package org.pg.athithi.MapsSplash;

import java.util.ArrayList;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class MarkerStorage {
    static ArrayList<infoWindowPgDetails> markerList=new ArrayList<infoWindowPgDetails>();
    static boolean status=false;
    public static void clear(){
        markerList.clear();
    }
}
