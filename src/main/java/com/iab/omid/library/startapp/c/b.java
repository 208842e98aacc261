/*
 * Gathers the distinct root views of the views held by registered ad sessions and passes each one
 * to a callback, together with the child processor. The roots are visited in ascending order of
 * the float that d.c.a returns for them. The JSON returned for the processor's own view is always
 * d.b.a(0, 0, 0, 0), whatever view is passed.
 */
package com.iab.omid.library.startapp.c;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

public final class b implements a {
    /**
     * Passed along with each root view so the callback can process that root's children.
     */
    public final a childProcessor;

    public b(a childProcessor) {
        this.childProcessor = childProcessor;
    }

    @Override
    public final JSONObject a(View view) {
        return com.iab.omid.library.startapp.d.b.a(0, 0, 0, 0);
    }

    @Override
    public final void a(View child, JSONObject obj,
                        a.Callback callback, boolean b) {
        ArrayList<View> rootViews = new ArrayList<>();
        com.iab.omid.library.startapp.b.a sessionManager = com.iab.omid.library.startapp.b.a.a();

        if (sessionManager != null) {
            Collection<com.iab.omid.library.startapp.adsession.b> sessions = sessionManager.c();
            // The IdentityHashMap deduplicates root views by reference rather than by equals. Its
            // capacity is twice the session count plus 3.
            IdentityHashMap<View, View> set = new IdentityHashMap<>((sessions.size() << 1) + 3);
            for (com.iab.omid.library.startapp.adsession.b session : sessions) {
                View view = session.g();
                // A session counts only if its view is non-null, passes d.c.b, has a root view,
                // and that root has not already been collected.
                if (view != null && com.iab.omid.library.startapp.d.c.b(view) &&
                        view.getRootView() != null && !set.containsKey(view.getRootView())) {
                    set.put(view.getRootView(), view.getRootView());
                    float currentZ = com.iab.omid.library.startapp.d.c.a(view.getRootView());
                    // Insert so the list stays ordered by ascending value
                    int i = rootViews.size();
                    while (i > 0) {
                        int previous = i - 1;
                        if (com.iab.omid.library.startapp.d.c.a(rootViews.get(previous)) <= currentZ)
                            break;
                        i = previous;
                    }
                    rootViews.add(i, view.getRootView());
                }
            }
        }
        // With no session manager the list is empty and the callback is never called.
        for (View rootView : rootViews) {
            callback.a(rootView, childProcessor, obj);
        }
    }
}
