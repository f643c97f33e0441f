/*
 * Screen listing the user's predictions, read from the cached Predictions event held by ERClient.
 * Loading groups items by day and picks nextFixture, the first game not yet in the past, which the
 * list jumps to on load and the floating button scrolls to. A native ad is requested afterwards;
 * when it arrives it is added to the adapter and nextFixture is recomputed on the adapter's list.
 * Tapping a row that is not an ad opens ERPredictActivity with that item's JSON.
 */
package renririx.eplreflex.predict;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import com.facebook.ads.Ad;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import renririx.eplreflex.ERAdSupportedActivity;
import renririx.eplreflex.R;
import renririx.eplreflex.interaction.ERClient;
import renririx.eplreflex.interaction.ERResponseType;
import renririx.eplreflex.utils.JSONUtil;

public class ERPredictionsActivity extends ERAdSupportedActivity {
    private static String TAG = ERPredictionsActivity.class.getName();

    protected ListView listView;
    private ERPredictionsAdapter adapter;
    /**
     * List index the screen scrolls to; set by groupArrayByDay and again by reAssignNextFixture.
     */
    private int nextFixture;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.er_predictions_activity);
        setTitle("Predictions");
        this.listView = (ListView) findViewById(R.id.predicationsList);
        this.listView.setItemsCanFocus(true);
        this.listView.addHeaderView(createListHeader("Tap on the prediction to change it"));
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.predicationsFab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listView.smoothScrollToPosition(nextFixture);
            }
        });

        loadPredictions();
    }

    public void itemSelected(JSONObject item) {
        // Ad rows carry an isAd key and open nothing.
        if (!item.has("isAd")) {
            String json = item.toString();
            Intent intent = new Intent(this, ERPredictActivity.class);
            intent.putExtra("response", json);
            startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rereads the cached event; with no data the current list is kept as is.
        List<JSONObject> data = getJsonArray();
        if (data == null || data.isEmpty()) {
            return;
        }
        adapter.setData(data);
        // Reuses an already loaded ad instead of requesting another.
        if (nativeAd == null) {
            loadNativeAd(R.string.fb_predictions_ad);
        } else {
            onAdLoaded(nativeAd);
        }
    }

    public void loadPredictions() {
        List<JSONObject> data = getJsonArray();
        // A missing event gives an empty list so the adapter never receives null.
        adapter = new ERPredictionsAdapter(this, data != null ? data : new ArrayList<JSONObject>());
        this.listView.setAdapter(adapter);
        // nextFixture was set by groupArrayByDay during the getJsonArray call above.
        this.listView.setSelection(nextFixture);
        loadNativeAd(R.string.fb_predictions_ad);
    }

    private List<JSONObject> getJsonArray() {
        JSONObject event = ERClient.getInstance().getEvent(ERResponseType.Predictions);
        if (event == null) {
            return null;
        }
        JSONArray array = event.optJSONArray("predictionDetails");
        List<JSONObject> list = JSONUtil.asList(array);
        // Edits the items in place, adding group titles before the adapter sees them.
        groupArrayByDay(list);
        return list;
    }


    /**
     * Items without gameTime set nextFixture and are skipped; timed items move it forward until
     * one at or after now, and the next timed item ends the loop. Example: past, untimed, future,
     * future gives 2; past, future, untimed, future gives 2 as well, since the untimed item is
     * reached before the loop ends.
     */
    public void reAssignNextFixture(List<JSONObject> list) {
        long currentDayMillis = -1;
        Calendar today = Calendar.getInstance();
        long todayMillis = today.getTimeInMillis();
        long minPositiveDiff = -1;
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = list.get(i);
            if(!item.has("gameTime")) {
                nextFixture = i;
                continue;
            }
            long gameTime = item.optLong("gameTime");
            if (minPositiveDiff < 0) {
                minPositiveDiff = gameTime - todayMillis;
                nextFixture = i;
            } else {
                break;
            }

            Calendar cal = JSONUtil.getDate(item, "gameTime");
            long calDayMillis = cal.getTimeInMillis();
            if (currentDayMillis != calDayMillis) {
                currentDayMillis = calDayMillis;
            }
        }
    }

    /**
     * Walks the list once: nextFixture moves forward while games lie in the past, stops at the
     * first game at or after now, or stays on the last item when all are past; an empty list
     * leaves it unchanged. A title is added to each item whose day value differs from the previous
     * item's, so only the first game of each day gets one.
     */
    public void groupArrayByDay(List<JSONObject> list) {
        long currentDayMillis = -1;
        Calendar today = Calendar.getInstance();
        long todayMillis = today.getTimeInMillis();
        long minPositiveDiff = -1;
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = list.get(i);
            // A missing gameTime reads as 0, which counts as past.
            long gameTime = item.optLong("gameTime");
            if (minPositiveDiff < 0) {
                minPositiveDiff = gameTime - todayMillis;
                nextFixture = i;
            }
            Calendar cal = JSONUtil.getDate(item, "gameTime");
            long calDayMillis = cal.getTimeInMillis();
            if (currentDayMillis != calDayMillis) {
                JSONUtil.addGroupTitle(item, cal);
                currentDayMillis = calDayMillis;
            }
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Callbacks for any ad other than the current one are ignored.
        if (nativeAd == ad) {
            // Adapter and list changes are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setAd(nativeAd);
                    // Recomputed from the adapter's list after the ad is added, rather than from
                    // the list grouped at load time.
                    reAssignNextFixture(adapter.getData());
                    listView.setSelection(nextFixture);
                }
            });
        }
    }
}
