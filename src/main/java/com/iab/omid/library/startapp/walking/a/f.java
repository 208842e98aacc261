/*
 * Pushes the payload to sessions only when it differs from the stored state. doInBackground
 * returns null when d.b.b compares the payload with stateStore's current value and reports them as
 * matching. Otherwise it saves the payload as the new state and returns its string. On completion,
 * a non-empty result goes to e().a of each registered session whose id is in sessionIds. The
 * listener is notified in both cases.
 */
package com.iab.omid.library.startapp.walking.a;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

public final class f extends com.iab.omid.library.startapp.walking.a.a {
    @Override
    public final Object doInBackground(Object[] objects) {
        if (com.iab.omid.library.startapp.d.b.b(this.payload, this.stateStore.a())) return null;
        // The state is updated before returning, so the next task compares against this payload.
        this.stateStore.a(this.payload);
        return this.payload.toString();
    }

    public f(b.StateStore dataSource, HashSet<String> set, JSONObject payload, double value) {
        super(dataSource, set, payload, value);
    }

    @Override
    public final void a(String result) {
        // A null result from a matching payload skips every session, but super.a still notifies
        // the listener.
        if (!TextUtils.isEmpty(result)) {
            com.iab.omid.library.startapp.b.a registry = com.iab.omid.library.startapp.b.a.a();
            if (registry != null) {
                for (com.iab.omid.library.startapp.adsession.b session : registry.b()) {
                    if (this.sessionIds.contains(session.f())) {
                        session.e().a(result, this.c);
                    }
                }
            }
        }
        super.a(result);
    }

    @Override
    public final void onPostExecute(Object o) {
        a((String) o);
    }
}
