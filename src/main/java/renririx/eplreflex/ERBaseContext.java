package renririx.eplreflex;

import android.content.Context;

import org.json.JSONObject;

import renririx.eplreflex.interaction.ERResponseType;

public interface ERBaseContext {
    Context getContext();

    void showProgressDialog(String message);

    String getUserName();

    void onConnectionError(String responseString);

    void onMessage(ERResponseType responseType, JSONObject response);
}
