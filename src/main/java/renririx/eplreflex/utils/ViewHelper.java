package renririx.eplreflex.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

public class ViewHelper {
    public static float convertDpToPixel(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static ForegroundColorSpan greenStyle(Context context) {
        return new ForegroundColorSpan(Color.rgb(0, 128, 0));
    }

    public static ForegroundColorSpan redStyle(Context context) {
        return new ForegroundColorSpan(Color.RED);
    }
}
