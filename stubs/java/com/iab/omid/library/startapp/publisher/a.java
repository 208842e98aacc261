// Stand-in for the OMID session state publisher: nothing is sent to an ad script here; it records
// what was published so it can be read back. a() receives change-only publishes (walking.a.f),
// b() the always-sent ones (walking.a.e).
package com.iab.omid.library.startapp.publisher;

public class a {
    private String lastStateA;
    private double lastTimeA;
    private int countA;
    private String lastStateB;
    private double lastTimeB;
    private int countB;

    public void a(String state, double timestamp) {
        lastStateA = state;
        lastTimeA = timestamp;
        countA++;
    }

    public void b(String state, double timestamp) {
        lastStateB = state;
        lastTimeB = timestamp;
        countB++;
    }

    public String getLastStateA() {
        return lastStateA;
    }

    public double getLastTimeA() {
        return lastTimeA;
    }

    public int getCountA() {
        return countA;
    }

    public String getLastStateB() {
        return lastStateB;
    }

    public double getLastTimeB() {
        return lastTimeB;
    }

    public int getCountB() {
        return countB;
    }
}
