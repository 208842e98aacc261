// Stand-in for the OMID view processor interface: builds a view's state JSON and walks its children.
package com.iab.omid.library.startapp.c;

import android.view.View;

import org.json.JSONObject;

public interface a {
    JSONObject a(View view);

    void a(View view, JSONObject state, Callback callback, boolean deep);

    // Receives each view found by a walk, with the processor for its children.
    interface Callback {
        void a(View view, a processor, JSONObject state);
    }
}
