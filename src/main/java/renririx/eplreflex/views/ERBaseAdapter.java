/*
 * Backs a list view with JSON rows and hands the binding of each row to a view holder that a
 * subclass creates and that is cached on the row view's tag. Rows whose JSON has an "isAd" key are
 * bound to the stored native ad instead of their own data. setAd stores the ad and splices
 * placeholder ad rows into the shared data list. setData replaces that list, so any ad rows
 * spliced in earlier are dropped.
 */
package renririx.eplreflex.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.facebook.ads.NativeAd;

import java.util.List;

import org.json.JSONObject;

import renririx.eplreflex.utils.JSONUtil;

public abstract class ERBaseAdapter extends BaseAdapter {

    protected Context context;
    protected List<JSONObject> data;
    protected LayoutInflater inflater;
    protected NativeAd ad;

    public ERBaseAdapter(Context context, List<JSONObject> data) {
        this.context = context;
        this.data = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ad placeholder rows have no "fixtureId", so optLong gives them the id 0.
        return data.get(position).optLong("fixtureId");
    }

    public abstract ERViewHolder createViewHolder(View convertView);

    /**
     * Reuses the holder cached in the view's tag, so only a fresh view goes through
     * createViewHolder and its view lookups.
     */
    public void setJson(View convertView, JSONObject item) {
        Object tag = convertView.getTag();
        ERViewHolder holder;

        if(tag != null && tag instanceof ERViewHolder) {
            holder = (ERViewHolder)tag;
        } else {
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        }

        if(item.has("isAd")) {
            holder.setAd(context, ad);
        } else {
            holder.setJson(context, item);
        }
    }

    public void setData(List<JSONObject> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    public List<JSONObject> getData() {
        return this.data;
    }

    public void setAd(NativeAd ad) {
        this.ad = ad;
        boolean noGroupTitleAfter = false;
        // The count covers rows seen since the start or since the last inserted ad, and it is
        // reset only on insertion. With titles at 0 and 10, rows 0 to 9 raise it to 10, so an ad
        // goes in at index 10 and the title moves to 11, where the count is 1.
        int countSinceTitle = 0;
        for(int i = 0; i < data.size(); ++i) {
            if(data.get(i).has("groupTitle")) {
                if(countSinceTitle >= 10) {
                    countSinceTitle = 0;
                    noGroupTitleAfter = true;

                    JSONObject adJson = new JSONObject();
                    JSONUtil.put(adJson, "isAd", true);

                    if(i < data.size()) {
                        data.add(i, adJson);
                    } else {
                        data.add(adJson);
                    }
                }
            }

            ++countSinceTitle;
        }

        // If no ad was placed before a group title, a single ad row is appended at the end.
        if(!noGroupTitleAfter) {
            JSONObject adJson = new JSONObject();
            JSONUtil.put(adJson, "isAd", true);
            data.add(adJson);
        }

        this.notifyDataSetChanged();
    }
}
