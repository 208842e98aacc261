/*
 * Base for walking tasks that carry a JSON payload, the set of session ids it targets, and a
 * double c that is passed to those sessions along with the result.
 */
package com.iab.omid.library.startapp.walking.a;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class a extends b {
    public final JSONObject payload;
    public final HashSet<String> sessionIds;
    public final double c;

    public a(b.StateStore dataSource, HashSet<String> set, JSONObject payload, double value) {
        super(dataSource);
        // The set is copied, so later changes to the caller's set do not alter which sessions
        // receive the result.
        this.sessionIds = new HashSet<>(set);
        this.payload = payload;
        this.c = value;
    }
}
