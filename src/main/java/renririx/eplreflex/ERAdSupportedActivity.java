package renririx.eplreflex;

import android.view.View;
import android.widget.TextView;

import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

public abstract class ERAdSupportedActivity extends ERBaseActivity implements AdListener {
    protected NativeAd nativeAd;

    protected void loadNativeAd(int placementIdRes) {
        nativeAd = new NativeAd(this, getString(placementIdRes));
        nativeAd.setAdListener(this);
        nativeAd.loadAd();
    }

    protected View createListHeader(String text) {
        TextView header = new TextView(this);
        header.setText(text);
        return header;
    }
}
