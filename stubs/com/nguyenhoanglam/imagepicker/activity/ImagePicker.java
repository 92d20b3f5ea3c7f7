// Stand-in for the ImagePicker library's builder (not served). create(activity) starts a builder;
// start(requestCode) starts the pick: an ACTION_GET_CONTENT intent for image/* (multiple if chosen,
// the chosen options as extras) through startActivityForResult. The picking app answers with
// EXTRA_SELECTED_IMAGES, an ArrayList of Image, which is what the screens read.
package com.nguyenhoanglam.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {

    public static final String EXTRA_SELECTED_IMAGES = "selectedImages";

    private final Activity activity;
    private final Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    /** Pick from a list of folders first. */
    public ImagePicker folderMode(boolean folderMode) {
        intent.putExtra("folderMode", folderMode);
        return this;
    }

    public ImagePicker folderTitle(String title) {
        intent.putExtra("folderTitle", title);
        return this;
    }

    /** The picker's title. */
    public ImagePicker imageTitle(String title) {
        intent.putExtra(Intent.EXTRA_TITLE, title);
        return this;
    }

    /** One image. */
    public ImagePicker single() {
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        return this;
    }

    /** Several images. */
    public ImagePicker multi() {
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return this;
    }

    /** At most this many images. */
    public ImagePicker limit(int limit) {
        intent.putExtra("limit", limit);
        return this;
    }

    /** Offer taking a photo. */
    public ImagePicker showCamera(boolean showCamera) {
        intent.putExtra("showCamera", showCamera);
        return this;
    }

    /** The folder a taken photo is saved in. */
    public ImagePicker imageDirectory(String directory) {
        intent.putExtra("imageDirectory", directory);
        return this;
    }

    public void start(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
