package renririx.eplreflex.interaction;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.accountkit.AccountKit;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLConnectionSocketFactory;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.security.NoSuchAlgorithmException;
import java.util.EnumMap;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renririx.eplreflex.ERBaseContext;
import renririx.eplreflex.R;
import renririx.eplreflex.utils.JSONUtil;

public enum ERClient {
    INSTANCE;
    private static String TAG = ERClient.class.getName();
    private static boolean FIREBASE_ON;
    private static final String[] PROJECTION = new String[] {
            ContactsContract.CommonDataKinds.Contactables.CONTACT_ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Contactables.DATA
    };

    static {
        if ("release".equals("release") || "local".equals("release") || "uat".equals("release")) {
            FIREBASE_ON = true;
        } else {
            FIREBASE_ON = false;
        }
    }

    public static ERClient getInstance() {
        return INSTANCE;
    }

    private EnumMap<ERResponseType, JSONObject> events = new EnumMap<>(ERResponseType.class);
    private final AsyncHttpClient client;

    ERClient() {
        client = new AsyncHttpClient();
        client.setSSLSocketFactory(getFixedSocketFactory());
    }

    public static String[] getCipherSuites() {
        try {
            return SSLContext.getDefault().getDefaultSSLParameters().getCipherSuites();
        } catch (NoSuchAlgorithmException exception) {
            return null;
        }
    }

    public static SSLSocketFactory getFixedSocketFactory() {
        SSLSocketFactory factory;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            factory = new SSLSocketFactory(sslContext,
                    null,
                    getCipherSuites(),
                    SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Throwable exception) {
            factory = SSLSocketFactory.getSocketFactory();
        }

        return factory;
    }

    public static String getUrl(ERBaseContext activity) {
        return activity.getContext().getString(R.string.service_url);
    }

    public JSONObject getEvent(ERResponseType responseType) {
        return events.get(responseType);
    }

    public void getPredictions(ERBaseContext activity) {
        activity.showProgressDialog("Fetching Predictions...");
        RequestParams params = new RequestParams();
        request(activity, params, "GetPredictions");
    }

    public void friendLeaderboard(ERBaseContext activity) {
        activity.showProgressDialog("Fetching Leaders...");
        RequestParams params = new RequestParams();
        addFriendsAndRequest(activity, params);


    }

    public void globalLeaderboard(ERBaseContext activity) {
        activity.showProgressDialog("Fetching Leaders...");
        RequestParams params = new RequestParams();
        request(activity, params, "GlobalLeaderboard");
    }

    public void getProfile(ERBaseContext activity) {
        activity.showProgressDialog("Fetching Profile...");
        request(activity, new RequestParams(), "GetProfile");
    }

    public void purchaseCoins(ERBaseContext activity, RequestParams params) {
        request(activity, params, "PurchaseCoins");
    }

    public void adminInput(ERBaseContext activity, RequestParams params) {
        request(activity, params, "AdminInput");
    }

    public void updatePrediction(ERBaseContext activity, RequestParams params) {
        activity.showProgressDialog("Updating Prediction...");
        request(activity, params, "UpdatePrediction");
    }

    public void deletePrediction(ERBaseContext activity, RequestParams params) {
        activity.showProgressDialog("Updating Prediction...");
        request(activity, params, "DeletePrediction");
    }

    private void request(final ERBaseContext activity, final RequestParams params, String action) {
        params.put("action", action);
        setDeviceId(params);
        if (FIREBASE_ON) {
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                Task<GetTokenResult> task = FirebaseApp.getInstance().getToken(false);
                if (task.isComplete()) {
                    getTokenAndPost(activity, params, task);
                } else {
                    task.addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                        @Override
                        public void onComplete(@NonNull Task<GetTokenResult> task) {
                            getTokenAndPost(activity, params, task);
                        }
                    });
                }
            } else {
                params.put("accountKitAccessToken", AccountKit.getCurrentAccessToken().getToken());
                String userName = activity.getUserName();
                if (userName != null) {
                    params.put("accountKitDisplayName", userName);
                }
                post(activity, params);
            }
        } else {
            params.put("mockUid", "regularuid1");
            params.put("mockUserName", "regular user1");
            params.put("mockUserId", "1");
            params.put("mockProfileImageUrl", "http://graph.facebook.com/100000000000001/picture?type=square&width=400&height=400");
            params.put("mockProvider", "facebook");
            params.put("mockFavouriteTeamId", "1");
            params.put("mockAdmin", "false");
            post(activity, params);
        }
    }

    private void getTokenAndPost(ERBaseContext activity, final RequestParams params, Task<GetTokenResult> task) {
        extractToken(params, task);
        post(activity, params);
    }

    private void post(final ERBaseContext activity, RequestParams params) {
        Log.i(TAG, "Sending :" + params.toString().replaceAll("(authToken|accountKitAccessToken)=[^&]*", "$1=hidden"));
        client.post(getUrl(activity), params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.i(TAG, "ConnectionError : " + responseString);
                activity.onConnectionError(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i(TAG, "Response : " + responseString);
                JSONObject response = JSONUtil.parse(responseString);
                String sResponseType = response.optString("responseType");
                ERResponseType responseType = ERResponseType.valueOf(sResponseType);
                events.put(responseType, response);
                activity.onMessage(responseType, response);
            }
        });
    }

    public static void extractToken(RequestParams params, Task<GetTokenResult> task) {
        if (task.isSuccessful()) {
            params.put("authToken", task.getResult().getToken());
        }
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        for (String provider : currentUser.getProviders()) {
            if (!"google".equalsIgnoreCase(provider)) {
                continue;
            }
            String email = currentUser.getEmail();
            if (email != null) {
                params.put("email", email);
            }
            break;
        }
    }

    public static void setDeviceId(RequestParams params) {
        if (FirebaseInstanceId.getInstance() != null) {
            String deviceId = FirebaseInstanceId.getInstance().getToken();
            params.add("deviceId", deviceId);
            params.add("clientVersion", "1.13");
            String deviceName = getDeviceName();
            if (deviceName != null) {
                params.add("deviceName", deviceName);
            }
            Log.d(TAG, "deviceId: " + deviceId);
        }
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return model.startsWith(manufacturer) ? capitalize(model) : capitalize(manufacturer) + " " + model;
    }

    private static String capitalize(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        } else {
            char[] arr = str.toCharArray();
            boolean capitalizeNext = true;

            String phrase = "";
            for (char c : arr) {
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase += Character.toUpperCase(c);
                    capitalizeNext = false;
                    continue;
                } else if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                phrase += c;
            }

            return phrase;
        }
    }

    public void onPredictionUpdate(JSONObject event) {
        JSONObject predictions = events.get(ERResponseType.Predictions);
        JSONObject predictionDetails = event.optJSONObject("predictionDetails");
        Long fixtureId = predictionDetails.optLong("fixtureId");
        if (predictions != null) {
            JSONArray array = predictions.optJSONArray("predictionDetails");
            for (int i = 0; i < array.length(); i++) {
                Long oFixtureId = array.optJSONObject(i).optLong("fixtureId");
                if (fixtureId.equals(oFixtureId)) {
                    try {
                        array.put(i, predictionDetails);
                    } catch (JSONException exception) {
                        throw new RuntimeException(exception);
                    }
                }

            }
        }
    }

    public void getAccountKitUserDisplayName(ERBaseContext activity) {
        RequestParams params = new RequestParams();
        request(activity, params, "GetAccountKitUserDisplayName");
    }

    private void addFriendsAndRequest(final ERBaseContext activity, final RequestParams params) {
        ContentResolver cr = activity.getContext().getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);
        if (cur != null) {
            try {
                int idIndex = cur.getColumnIndex(ContactsContract.Contacts._ID);
                int hasPhoneIndex = cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
                if (cur.getCount() > 0) {
                    while (cur.moveToNext()) {
                        String id = cur.getString(idIndex);
                        short hasPhone = cur.getShort(hasPhoneIndex);
                        if (hasPhone > 0) {
                            Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            try {
                                int numberIndex = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                while (pCur.moveToNext()) {
                                    String phoneNo = pCur.getString(numberIndex);
                                    params.add("contactPhoneNumbers[]", phoneNo);
                                }
                            } finally {
                                pCur.close();
                            }
                        }
                    }
                }
            } finally {
                cur.close();
            }
            Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, PROJECTION, null, null, null);
            if (cursor != null) {
                try {
                    int emailIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS);
                    while (cursor.moveToNext()) {
                        String address = cursor.getString(emailIndex);
                        params.add("contactEmails[]", address);
                    }
                } finally {
                    cursor.close();
                }
            }
            boolean asyncCall  = false;
            if(isFacebookInitialized(activity)) {
                AccessToken token = AccessToken.getCurrentAccessToken();
                if (token != null && token.getToken() != null) {
                    asyncCall = true;
                    Bundle bundle = new Bundle();
                    bundle.putString("fields", "id");
                    GraphRequest graphRequest = GraphRequest
                            .newMyFriendsRequest(token, new GraphRequest.GraphJSONArrayCallback() {
                                @Override
                                public void onCompleted(JSONArray jsonArray, GraphResponse response) {
                                    // A failed Graph request delivers no array; still request the leaderboard
                                    if (jsonArray != null) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                                            params.add("facebookFriendIds[]", jsonObject.optString("id"));
                                        }
                                    }
                                    request(activity, params, "FriendLeaderboard");
                                }
                            });
                    graphRequest.setParameters(bundle);
                    graphRequest.setHttpMethod(HttpMethod.GET);
                    graphRequest.executeAsync();
                }
            }
            if(!asyncCall) {
                request(activity, params, "FriendLeaderboard");
            }
        }
    }

    public boolean isFacebookInitialized(ERBaseContext activity) {
        if(FIREBASE_ON) {
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                List<? extends UserInfo> providerData = user.getProviderData();
                for (UserInfo userInfo : providerData) {
                    String providerId = userInfo.getProviderId();
                    Log.i(TAG, "ProviderId : " + providerId);
                    if (providerId != null && providerId.contains("facebook")) {
                        if (!FacebookSdk.isInitialized()) {
                            FacebookSdk.sdkInitialize(activity.getContext());
                        }
                        return FacebookSdk.isInitialized();
                    }
                }
            }
        }
        return false;
    }
}
