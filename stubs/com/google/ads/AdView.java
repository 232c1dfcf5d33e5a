// Stand-in for the ad SDK's AdView: the ad service is not rebuilt here. loadAd fetches nothing;
// it shows a plain placeholder strip where the ad would be, so a run can see that an ad was asked for.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Takes no ad size or unit id from the layout attributes, unlike the SDK's view, which requires
 * both.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public void loadAd(AdRequest request) {

        setBackgroundColor(0xFF90A4AE);
    }
}
