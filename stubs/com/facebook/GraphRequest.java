/* Stand-in for the Facebook Graph API's GraphRequest (not on the registries): Facebook cannot be reached here,
   so the request fails and its callback gets no friends. */
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;

public class GraphRequest {
    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final GraphJSONArrayCallback callback;

    private GraphRequest(GraphJSONArrayCallback callback) {
        this.callback = callback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
    }

    public void setHttpMethod(HttpMethod method) {
    }

    public void executeAsync() {
        callback.onCompleted(null, new GraphResponse());
    }
}
