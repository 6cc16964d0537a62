/*
 * Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK), not the real library. Crash reporting
 * is a service that is not rebuilt here; this class only holds what BaseActivity calls, starts no
 * kit and sends nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    Fabric() {
    }

    /**
     * Returns the instance unchanged.
     */
    public static Fabric with(Fabric fabric) {
        return fabric;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            return this;
        }

        public Builder debuggable(boolean enabled) {
            return this;
        }

        public Fabric build() {
            return new Fabric();
        }
    }
}
