/*
 * List adapter for predictions: inflates a prediction box, binds the item JSON through
 * ERBaseAdapter.setJson, and sends taps on the box body to ERPredictionsActivity.itemSelected.
 */
package renririx.eplreflex.predict;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.json.JSONObject;

import renririx.eplreflex.R;
import renririx.eplreflex.views.ERBaseAdapter;
import renririx.eplreflex.views.ERViewHolder;

public class ERPredictionsAdapter extends ERBaseAdapter {
    private ERPredictionsActivity activity;

    public ERPredictionsAdapter(ERPredictionsActivity context, List<JSONObject> data) {
        super(context, data);
        this.activity = context;
    }

    @Override
    public ERViewHolder createViewHolder(View body) {
        return new ERPredictionViewHolder(body);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final JSONObject item = data.get(position);
        ViewGroup itemView = (ViewGroup) convertView;
        if (convertView == null) {
            itemView = (ViewGroup) this.inflater.inflate(R.layout.er_prediction_box, null);
        }
        this.setJson(itemView, item);

        // The view tag is expected to hold an ERPredictionViewHolder, produced for this adapter by
        // createViewHolder.
        ERPredictionViewHolder holder = (ERPredictionViewHolder) itemView.getTag();
        // The listener is replaced on every bind so a recycled row reports its current item, not
        // the one it showed before.
        holder.getBoxBody().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.itemSelected(item);
            }
        });
        return itemView;
    }
}
