/*
 * Holds the title and body views of one list row. Subclasses fill the row from fixture JSON and
 * may override setAd, which does nothing here.
 */
package renririx.eplreflex.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.NativeAd;

import org.json.JSONObject;

import renririx.eplreflex.R;
import renririx.eplreflex.utils.ViewHelper;

public abstract class ERViewHolder {

    protected TextView boxTitle;
    protected View boxBody;
    protected View adView;

    public ERViewHolder(View convertView) {

        boxTitle = (TextView) convertView.findViewById(R.id.boxTitle);
        boxBody = convertView.findViewById(R.id.boxBody);
    }

    public abstract void setJson(Context context, JSONObject fixture);

    public void setAd(Context context, NativeAd ad) {
    }

    public View getBoxBody() {
        return this.boxBody;
    }

    public void setBoxTitle(Context context, String groupTitle) {
        // The cast requires boxBody's parent to supply margin layout params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)boxBody.getLayoutParams();

        // A title that is neither null nor empty is shown, and the body is pushed down 35dp to
        // clear it. Otherwise the title is hidden and the margin is reset to 0, so a recycled row
        // drops the offset from its previous title.
        if(groupTitle != null && !groupTitle.isEmpty()) {
            boxTitle.setText(groupTitle);
            params.topMargin = (int) ViewHelper.convertDpToPixel(context, 35.0F);
            boxBody.setLayoutParams(params);
            boxTitle.setVisibility(View.VISIBLE);
        } else {
            params.topMargin = 0;
            boxBody.setLayoutParams(params);
            boxTitle.setVisibility(View.GONE);
        }
    }
}
