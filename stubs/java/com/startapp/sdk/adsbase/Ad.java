// Stand-in for StartApp's Ad: the ad object handed to the listeners.
package com.startapp.sdk.adsbase;

public class Ad {
}
