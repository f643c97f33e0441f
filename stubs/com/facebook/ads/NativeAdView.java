/* Stand-in for Facebook Audience Network's NativeAdView (ads, not on the registries): a plain view naming the ad. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class NativeAdView {
    public enum Type {
        HEIGHT_300
    }

    public static View render(Context context, NativeAd ad, Type type) {
        TextView view = new TextView(context);
        view.setText("Ad " + ad.getPlacementId());
        return view;
    }
}
