package renririx.eplreflex.predict;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import renririx.eplreflex.ERBaseActivity;
import renririx.eplreflex.R;
import renririx.eplreflex.interaction.ERClient;
import renririx.eplreflex.utils.JSONUtil;

public class ERPredictActivity extends ERBaseActivity {
    final RequestParams prediction = new RequestParams();
    private JSONObject fixture;
    private ViewGroup wizardBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.er_predict_activity);
        setTitle("Predict");
        fixture = JSONUtil.parse(getIntent().getStringExtra("response"));
        new ERPredictionViewHolder(findViewById(R.id.fixtureBox)).setJson(this, fixture);
        wizardBox = (ViewGroup) findViewById(R.id.wizardBox);
        show(new ERPredictWizardInfoPage(this));
    }

    private void show(final ERPredictWizard page) {
        wizardBox.removeAllViews();
        wizardBox.addView(page.box);
        page.box.findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ERPredictWizard next = page.createNext();
                if (next != null) {
                    show(next);
                } else {
                    prediction.put("fixtureId", fixture.optLong("fixtureId"));
                    ERClient.getInstance().updatePrediction(ERPredictActivity.this, prediction);
                }
            }
        });
    }

    public JSONObject getFixture() {
        return fixture;
    }

    public void deletePrediction() {
        RequestParams params = new RequestParams();
        params.put("fixtureId", fixture.optLong("fixtureId"));
        ERClient.getInstance().deletePrediction(this, params);
    }
}
