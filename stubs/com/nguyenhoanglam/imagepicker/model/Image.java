// Stand-in for the ImagePicker library's Image (not served): one picked image file, by path,
// carried in the result intent as a Parcelable.
package com.nguyenhoanglam.imagepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in.readString());
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    private final String path;

    public Image(String path) {
        this.path = path;
    }

    /** The image file's path. */
    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }
}
