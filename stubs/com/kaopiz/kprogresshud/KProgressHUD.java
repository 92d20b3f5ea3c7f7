// Stand-in for KProgressHUD (not served): a Dialog holding a spinning ProgressBar with a label
// and a details label under it, on a rounded box of the window colour, dimming the screen
// behind it. The platform spinner keeps its own speed.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Dialog dialog;
    private final GradientDrawable box = new GradientDrawable();
    private final TextView label;
    private final TextView detailsLabel;

    private KProgressHUD(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        box.setColor(Color.parseColor("#B0000000"));
        box.setCornerRadius(10 * density);
        content.setBackground(box);

        content.addView(new ProgressBar(context));
        label = newLabel(context);
        detailsLabel = newLabel(context);
        content.addView(label);
        content.addView(detailsLabel);

        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private static TextView newLabel(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setVisibility(TextView.GONE);
        return text;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /** One-letter form of create(context). */
    public static KProgressHUD a(Context context) {
        return create(context);
    }

    /** The only style the screens use is the indeterminate spinner, which is what is shown. */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    /** One-letter form of setStyle(style). */
    public KProgressHUD a(Style style) {
        return setStyle(style);
    }

    /** setWindowColor(color): the colour of the box behind the spinner (an ARGB value). */
    public KProgressHUD a(int color) {
        box.setColor(color);
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    /** One-letter form of setCancellable(cancellable). */
    public KProgressHUD a(boolean cancellable) {
        return setCancellable(cancellable);
    }

    /** Taken for the library's spinner; the platform ProgressBar keeps its own speed. */
    public KProgressHUD setAnimationSpeed(int scale) {
        return this;
    }

    /** One-letter form of setAnimationSpeed(scale). */
    public KProgressHUD b(int scale) {
        return setAnimationSpeed(scale);
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    /** One-letter form of setDimAmount(dimAmount). */
    public KProgressHUD a(float dimAmount) {
        return setDimAmount(dimAmount);
    }

    public KProgressHUD setLabel(String text) {
        return setText(label, text);
    }

    /** One-letter form of setLabel(text). */
    public KProgressHUD a(String text) {
        return setLabel(text);
    }

    public KProgressHUD setDetailsLabel(String text) {
        return setText(detailsLabel, text);
    }

    /** One-letter form of setDetailsLabel(text). */
    public KProgressHUD b(String text) {
        return setDetailsLabel(text);
    }

    private KProgressHUD setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextView.VISIBLE);
        return this;
    }

    public KProgressHUD show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    /** One-letter form of show(). */
    public KProgressHUD a() {
        return show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** One-letter form of isShowing(). */
    public boolean b() {
        return isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** One-letter form of dismiss(). */
    public void c() {
        dismiss();
    }
}
