package renririx.eplreflex;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import renririx.eplreflex.interaction.ERClient;
import renririx.eplreflex.interaction.ERResponseType;
import renririx.eplreflex.predict.ERPredictionsActivity;

public class ERLauncherActivity extends ERBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ERClient.getInstance().getPredictions(this);
    }

    @Override
    public void onMessage(ERResponseType responseType, JSONObject response) {
        super.onMessage(responseType, response);
        if (responseType == ERResponseType.Predictions) {
            startActivity(new Intent(this, ERPredictionsActivity.class));
            finish();
        }
    }
}
