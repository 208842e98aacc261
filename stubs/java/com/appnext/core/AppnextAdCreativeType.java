// Stand-in for Appnext's creative-type enum: no ad ever loads here, so no type is ever reported.
package com.appnext.core;

public enum AppnextAdCreativeType {
}
