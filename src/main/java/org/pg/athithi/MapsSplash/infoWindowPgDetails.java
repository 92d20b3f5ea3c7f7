/*
 * Holds one PG listing's map data (id, name, type, sharing, picture URL, address, rating and the
 * LatLng in l), plus the clicked flag that UserMap's info window uses to choose how it loads the
 * picture. writeToParcel and the Parcel constructor handle the same fields in the same order, and
 * CREATOR rebuilds instances from a Parcel.
 */
package org.pg.athithi.MapsSplash;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class infoWindowPgDetails implements Parcelable {


        public String infoWindowName;
        public String infoWindowType;
        public String infoWindowPgId;
        public String infoWindowSharing;
        public String infoWindowPicUrl;
        public String infoWindowAddress;
        public String rating;
        public LatLng l;

        //if image downloaded or not
        boolean clicked;

        public static final Creator<infoWindowPgDetails> CREATOR = new Creator<infoWindowPgDetails>() {
        @Override
        public infoWindowPgDetails createFromParcel(Parcel in) {
            return new infoWindowPgDetails(in);
        }

        @Override
        public infoWindowPgDetails[] newArray(int size) {
            return new infoWindowPgDetails[size];
        }
    };

    /**
     * The parameters put pgId first, in an order that differs from the fields, so callers must
     * match this signature. clicked starts false, so a listing's first info window loads its
     * picture with a placeholder.
     */
    infoWindowPgDetails(String pgId,String pgName, String pgType, String pgSharing, String pictureUrl, LatLng l, String address, String rating){
        this.infoWindowName = pgName;
        this.infoWindowType = pgType;
        this.infoWindowPgId = pgId;
        this.infoWindowSharing = pgSharing;
        this.infoWindowPicUrl = pictureUrl;
        this.clicked=false;
        this.l = l;
        this.infoWindowAddress = address;
        this.rating = rating;
    }

    /**
     * Reads have to follow writeToParcel's order exactly: seven strings, then the LatLng, then the
     * flag byte. A field added to only one side would shift every value read after it.
     */
    protected infoWindowPgDetails(Parcel in) {
        this.infoWindowName = in.readString();
        this.infoWindowType = in.readString();
        this.infoWindowPgId = in.readString();
        this.infoWindowSharing = in.readString();
        this.infoWindowPicUrl = in.readString();
        this.infoWindowAddress = in.readString();
        this.rating = in.readString();
        this.l = in.readParcelable(LatLng.class.getClassLoader());
        this.clicked = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.infoWindowName);
        dest.writeString(this.infoWindowType);
        dest.writeString(this.infoWindowPgId);
        dest.writeString(this.infoWindowSharing);
        dest.writeString(this.infoWindowPicUrl);
        dest.writeString(this.infoWindowAddress);
        dest.writeString(this.rating);
        dest.writeParcelable(this.l, flags);
        // Parcel gets no boolean here, so the flag is written as byte 1 or 0, and the Parcel
        // constructor turns any nonzero byte back into true.
        dest.writeByte((byte) (clicked ? 1 : 0));
    }
}
