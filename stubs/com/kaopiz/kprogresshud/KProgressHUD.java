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

    /** The only style the screens use is the indeterminate spinner, which is what is shown. */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    /** The colour of the box behind the spinner (an ARGB value). */
    public KProgressHUD setWindowColor(int color) {
        box.setColor(color);
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    /** Taken for the library's spinner; the platform ProgressBar keeps its own speed. */
    public KProgressHUD setAnimationSpeed(int scale) {
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public KProgressHUD setLabel(String text) {
        return setText(label, text);
    }

    public KProgressHUD setDetailsLabel(String text) {
        return setText(detailsLabel, text);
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

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
