/*
 * Animation listener that cycles a TextView through a list of detail strings, moving one entry
 * forward each time the animation repeats.
 */
package renririx.eplreflex.predict;

import android.view.animation.Animation;
import android.widget.TextView;

import java.util.List;

public class MoreDetailsAnimationListener implements Animation.AnimationListener {
    private int index = 0;
    private final List<String> moreDetailsList;
    private final TextView resultTxt;

    public MoreDetailsAnimationListener(TextView resultTxt, List<String> moreDetailsList) {
        this.resultTxt = resultTxt;
        this.moreDetailsList = moreDetailsList;
    }

    /**
     * Wraps to 0 after the last index, so with 3 items it returns 1, 2, 0, 1. The list must not be
     * empty, or the get call that follows fails.
     */
    public int next() {
        index++;
        if(index >=  moreDetailsList.size()) {
            index = 0;
        }
        return index;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        resultTxt.setText(moreDetailsList.get(next()));
    }
}
