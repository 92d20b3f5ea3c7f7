// Stand-in for CustomTypeface's registry of typefaces (not served). The screens only hand the
// shared instance to a CustomTypefaceFactory; no typeface is registered, so it holds nothing.
package cat.ppicas.customtypeface;

public class CustomTypeface {

    private static final CustomTypeface INSTANCE = new CustomTypeface();

    private CustomTypeface() {
    }

    public static CustomTypeface getInstance() {
        return INSTANCE;
    }
}
