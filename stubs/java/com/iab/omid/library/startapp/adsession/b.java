// Stand-in for an OMID ad session: its id, the ad view it watches (held weakly) and its state publisher.
package com.iab.omid.library.startapp.adsession;

import android.view.View;

import java.lang.ref.WeakReference;

public class b {
    private final String id;
    private final WeakReference<View> view;
    private final com.iab.omid.library.startapp.publisher.a publisher = new com.iab.omid.library.startapp.publisher.a();

    public b(String id, View view) {
        this.id = id;
        this.view = new WeakReference<>(view);
    }

    public String f() {
        return id;
    }

    public View g() {
        return view.get();
    }

    public com.iab.omid.library.startapp.publisher.a e() {
        return publisher;
    }
}
