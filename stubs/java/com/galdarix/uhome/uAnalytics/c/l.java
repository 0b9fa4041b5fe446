/* Stand-in for the uAnalytics SDK's location callback l (not served): receives the one location fix h obtains. */
package com.galdarix.uhome.uAnalytics.c;

import android.location.Location;

public interface l {
    void a(Location location);
}
