package renririx.eplreflex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;

import renririx.eplreflex.interaction.ERClient;
import renririx.eplreflex.interaction.ERResponseType;
import renririx.eplreflex.predict.ERPredictionsActivity;

public abstract class ERBaseActivity extends Activity implements ERBaseContext {
    private static final String DISPLAY_NAME = "displayName";
    private ProgressDialog progressDialog;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showProgressDialog(String message) {
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(this, null, message);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public String getUserName() {
        return getSharedPreferences(DISPLAY_NAME, MODE_PRIVATE).getString(DISPLAY_NAME, null);
    }

    @Override
    public void onConnectionError(String responseString) {
        dismissProgressDialog();
        showMessage("Could not reach the EPL Reflex service. Please try again.");
    }

    @Override
    public void onMessage(ERResponseType responseType, JSONObject response) {
        dismissProgressDialog();
        switch (responseType) {
            case PredictionUpdate:
            case AdminInput:
                ERClient.getInstance().onPredictionUpdate(response);
                Intent intent = new Intent(this, ERPredictionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case Error:
            case Popup:
                showMessage(response.optString("message"));
                break;
            case PromptDisplayName:
                promptDisplayName();
                break;
            default:
                break;
        }
    }

    protected void showMessage(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", null).show();
    }

    private void promptDisplayName() {
        final EditText nameTxt = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle("Choose a display name")
                .setView(nameTxt)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSharedPreferences(DISPLAY_NAME, MODE_PRIVATE).edit()
                                .putString(DISPLAY_NAME, nameTxt.getText().toString()).apply();
                        ERClient.getInstance().getAccountKitUserDisplayName(ERBaseActivity.this);
                    }
                })
                .show();
    }
}
