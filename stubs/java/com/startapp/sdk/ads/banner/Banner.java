// Stand-in for StartApp's Banner view: no ad service can be reached here, so it shows a plain grey
// placeholder labelled "Ad" once showBanner() makes it visible.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Banner extends FrameLayout {
    public Banner(Context context) {
        super(context);
        addLabel(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        addLabel(context);
    }

    private void addLabel(Context context) {
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.DKGRAY);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showBanner() {
        setVisibility(VISIBLE);
    }
}
