// Stand-in for CustomTypeface's inflater factory (not served). The screens install it before
// super.onCreate; it creates no view itself (onCreateView returns null), so every view is
// inflated as usual.
package cat.ppicas.customtypeface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class CustomTypefaceFactory implements LayoutInflater.Factory {

    public CustomTypefaceFactory(Context context, CustomTypeface customTypeface) {
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return null;
    }
}
