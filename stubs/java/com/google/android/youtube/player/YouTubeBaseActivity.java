// Stand-in for the YouTube player API's base activity: a plain Activity that remembers whether it
// was recreated from saved state, so its player views can report a restored player.
package com.google.android.youtube.player;

import android.app.Activity;
import android.os.Bundle;

public class YouTubeBaseActivity extends Activity {
    boolean restored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        restored = savedInstanceState != null;
        super.onCreate(savedInstanceState);
    }
}
