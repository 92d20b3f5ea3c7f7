// Stand-in for Google Places' AutocompletePrediction (not served): one suggested address for the
// typed text. Its texts come with the given style over the part that matches the typed text.
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

public final class AutocompletePrediction {

    private final String text;
    private final String query;

    AutocompletePrediction(String text, String query) {
        this.text = text;
        this.query = query;
    }

    /** The whole address. */
    public CharSequence getFullText(CharacterStyle style) {
        return styled(text, style);
    }

    /** The address up to its first comma. */
    public CharSequence getPrimaryText(CharacterStyle style) {
        int comma = text.indexOf(',');
        return styled(comma < 0 ? text : text.substring(0, comma), style);
    }

    /** The address text, which a place look-up geocodes again. */
    public String getPlaceId() {
        return text;
    }

    private CharSequence styled(String shown, CharacterStyle style) {
        SpannableString styled = new SpannableString(shown);
        int at = shown.toLowerCase(Locale.ROOT).indexOf(query.toLowerCase(Locale.ROOT));
        if (style != null && at >= 0 && !query.isEmpty()) {
            styled.setSpan(CharacterStyle.wrap(style), at, at + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styled;
    }
}
