// Stand-in for the YouTube player API's initialization result: the stand-in player always
// initializes, so no failure reason is ever reported.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
