// Stand-in for the OMID view helpers: a view's z and whether it is on screen.
package com.iab.omid.library.startapp.d;

import android.view.View;

public final class c {
    public static float a(View view) {
        return view.getZ();
    }

    // Attached to a window, and it and every ancestor up to the window's decor view are visible
    // (an activity hides its decor view when stopped). getWindowVisibility() is not used: the
    // Robolectric host never marks an activity window app-visible, so it answers GONE there.
    public static boolean b(View view) {
        return view.isAttachedToWindow() && view.isShown();
    }
}
