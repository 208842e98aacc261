/*
 * Converts the payload to a string in the background. On completion it sends that string and c to
 * e().b of every registered session whose f() id is in sessionIds, and then notifies the listener.
 * Unlike the f task, it does not compare against or update the stored state.
 */
package com.iab.omid.library.startapp.walking.a;

import java.util.HashSet;

import org.json.JSONObject;

public final class e extends com.iab.omid.library.startapp.walking.a.a {
    @Override
    public final Object doInBackground(Object[] objects) {
        return payload.toString();
    }

    public e(b.StateStore dataSource, HashSet<String> set, JSONObject payload, double value) {
        super(dataSource, set, payload, value);
    }

    @Override
    public final void a(String result) {
        com.iab.omid.library.startapp.b.a registry = com.iab.omid.library.startapp.b.a.a();
        if (registry != null) {
            for (com.iab.omid.library.startapp.adsession.b session : registry.b()) {
                // Sessions outside the id set captured at construction are skipped.
                if (sessionIds.contains(session.f())) {
                    session.e().b(result, c);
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
