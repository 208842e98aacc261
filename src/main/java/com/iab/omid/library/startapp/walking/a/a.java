package com.iab.omid.library.startapp.walking.a;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class a extends b {
    public final JSONObject b_6;
    public final HashSet<String> a_4;
    public final double c;

    public a(b.b_2 dataSource, HashSet<String> set, JSONObject payload, double value) {
        super(dataSource);
        // The set is copied, so later changes to the caller's set do not change which sessions are
        // targeted.
        this.a_4 = new HashSet<>(set);
        this.b_6 = payload;
        this.c = value;
    }
}
