// Stand-in for the ImagePicker library's builder (not served). b(activity) starts a builder;
// a(requestCode) starts the pick: an ACTION_GET_CONTENT intent for image/* (multiple if chosen,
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

    /** create(activity). */
    public static ImagePicker b(Activity activity) {
        return new ImagePicker(activity);
    }

    /** folderMode(enabled): pick from a list of folders first. */
    public ImagePicker b(boolean folderMode) {
        intent.putExtra("folderMode", folderMode);
        return this;
    }

    /** folderTitle(title). */
    public ImagePicker a(String title) {
        intent.putExtra("folderTitle", title);
        return this;
    }

    /** imageTitle(title): the picker's title. */
    public ImagePicker b(String title) {
        intent.putExtra(Intent.EXTRA_TITLE, title);
        return this;
    }

    /** single(): one image. */
    public ImagePicker a() {
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        return this;
    }

    /** multi(): several images. */
    public ImagePicker b() {
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return this;
    }

    /** limit(count): at most this many images. */
    public ImagePicker b(int limit) {
        intent.putExtra("limit", limit);
        return this;
    }

    /** showCamera(show): offer taking a photo. */
    public ImagePicker a(boolean showCamera) {
        intent.putExtra("showCamera", showCamera);
        return this;
    }

    /** imageDirectory(name): the folder a taken photo is saved in. */
    public ImagePicker c(String directory) {
        intent.putExtra("imageDirectory", directory);
        return this;
    }

    /** start(requestCode). */
    public void a(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
