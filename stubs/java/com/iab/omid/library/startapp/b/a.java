// Stand-in for the OMID session registry: one per process, holding every session and the active ones.
package com.iab.omid.library.startapp.b;

import com.iab.omid.library.startapp.adsession.b;

import java.util.ArrayList;
import java.util.Collection;

public final class a {
    private static final a INSTANCE = new a();

    private final ArrayList<b> sessions = new ArrayList<>();
    private final ArrayList<b> active = new ArrayList<>();

    public static a a() {
        return INSTANCE;
    }

    // Registers a session.
    public void a(b session) {
        if (!sessions.contains(session)) {
            sessions.add(session);
        }
    }

    // Activates a session, registering it first if needed.
    public void b(b session) {
        a(session);
        if (!active.contains(session)) {
            active.add(session);
        }
    }

    public Collection<b> b() {
        return sessions;
    }

    public Collection<b> c() {
        return active;
    }
}
