// Stand-in for the NoNet connectivity library (not served). Entry point of the screens'
// chains: a() starts a Configuration, a(context) a Monitor. See Monitor for what is watched.
package com.keiferstone.nonet;

import android.content.Context;

public final class NoNet {

    private NoNet() {
    }

    /** configure(): a new configuration builder. */
    public static Configuration.Builder a() {
        return new Configuration.Builder();
    }

    /** monitor(context): a new monitor builder for this context. */
    public static Monitor.Builder a(Context context) {
        return new Monitor.Builder(context);
    }
}
