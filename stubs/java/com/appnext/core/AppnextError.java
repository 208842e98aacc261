// Stand-in for Appnext's error object, handed to the error callbacks when no ad can be loaded.
package com.appnext.core;

public class AppnextError {
    private final String message;

    public AppnextError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
