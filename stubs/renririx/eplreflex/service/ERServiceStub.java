/* Stand-in for the EPL Reflex game service (the real one cannot be had here): answers ERClient's posts on this
   machine, at R.string.service_url, from service-data.json beside it and from what it is told, kept in memory. */
package renririx.eplreflex.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ERServiceStub implements HttpHandler {
    private static final String DATA = "stubs/renririx/eplreflex/service/service-data.json";
    private static HttpServer server;

    private final int purse;
    private final List<JSONObject> fixtures = new ArrayList<>();
    private final List<JSONObject> players = new ArrayList<>();

    public static synchronized void start(String url) throws IOException, JSONException {
        if (server == null) {
            URI uri = URI.create(url);
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            server.createContext(uri.getPath(), new ERServiceStub());
            server.start();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private ERServiceStub() throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
        purse = data.getInt("purse");
        long now = System.currentTimeMillis();
        JSONArray fixtureArray = data.getJSONArray("fixtures");
        for (int i = 0; i < fixtureArray.length(); i++) {
            JSONObject fixture = fixtureArray.getJSONObject(i);
            fixture.put("gameTime", now + fixture.getLong("hoursFromNow") * 3600000L);
            fixture.remove("hoursFromNow");
            fixtures.add(fixture);
        }
        Collections.sort(fixtures, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(a.optLong("gameTime"), b.optLong("gameTime"));
            }
        });
        JSONArray playerArray = data.getJSONArray("players");
        for (int i = 0; i < playerArray.length(); i++) {
            players.add(playerArray.getJSONObject(i));
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, List<String>> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                String key = URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8);
                params.computeIfAbsent(key, k -> new ArrayList<>()).add(URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        byte[] answer;
        synchronized (this) {
            answer = answer(params).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private JSONObject answer(Map<String, List<String>> params) {
        String action = first(params, "action");
        try {
            JSONObject user = user(params);
            JSONObject fixture = fixture(first(params, "fixtureId"));
            switch (String.valueOf(action)) {
                case "GetPredictions":
                    JSONArray details = new JSONArray();
                    for (JSONObject each : fixtures) {
                        details.put(details(each, user));
                    }
                    return answer("Predictions").put("predictionDetails", details);
                case "UpdatePrediction":
                    if (fixture.getLong("gameTime") <= System.currentTimeMillis()) {
                        return error("The game has already started: its prediction cannot change.");
                    }
                    predictions(user).put(fixture.getString("fixtureId"), new JSONObject()
                            .put("homeTeamGoals", Integer.parseInt(first(params, "homeTeamGoalsPrediction")))
                            .put("awayTeamGoals", Integer.parseInt(first(params, "awayTeamGoalsPrediction")))
                            .put("coinsWagered", Integer.parseInt(first(params, "coinsWagered"))));
                    return answer("PredictionUpdate").put("predictionDetails", details(fixture, user));
                case "DeletePrediction":
                    predictions(user).remove(fixture.getString("fixtureId"));
                    return answer("PredictionUpdate").put("predictionDetails", details(fixture, user));
                case "GlobalLeaderboard":
                    return leaderboard(players);
                case "FriendLeaderboard":
                    List<String> phones = digits(params.get("contactPhoneNumbers[]"));
                    List<String> emails = params.containsKey("contactEmails[]") ? params.get("contactEmails[]") : new ArrayList<String>();
                    List<JSONObject> friends = new ArrayList<>();
                    for (JSONObject player : players) {
                        if (player == user || phones.contains(digits(player.optString("phone")))
                                || emails.contains(player.optString("email"))) {
                            friends.add(player);
                        }
                    }
                    return leaderboard(friends);
                case "GetProfile":
                    return profile(user);
                case "PurchaseCoins":
                    return error("Coins cannot be bought here: nothing was charged and no coins were added.");
                case "AdminInput": // a result means that the game has kicked off
                    fixture.put("homeTeamGoals", Integer.parseInt(first(params, "homeTeamGoals")))
                            .put("awayTeamGoals", Integer.parseInt(first(params, "awayTeamGoals")))
                            .put("gameStage", first(params, "gameStage"))
                            .put("gameTime", Math.min(fixture.getLong("gameTime"), System.currentTimeMillis()));
                    return answer("AdminInput").put("predictionDetails", details(fixture, user));
                case "GetAccountKitUserDisplayName":
                    if (first(params, "accountKitDisplayName") != null) {
                        user.put("name", first(params, "accountKitDisplayName"));
                    }
                    return user.has("name") ? profile(user) : answer("PromptDisplayName");
                default:
                    return error("Unknown action: " + action);
            }
        } catch (JSONException | RuntimeException exception) {
            return error("Cannot answer " + action + ": " + exception);
        }
    }

    private JSONObject user(Map<String, List<String>> params) throws JSONException {
        String signIn = first(params, "authToken") != null ? first(params, "authToken") : first(params, "accountKitAccessToken");
        for (JSONObject player : players) {
            if (signIn != null && signIn.equals(player.optString("signIn"))) {
                return player;
            }
        }
        JSONObject user = new JSONObject().put("signIn", signIn).put("coins", purse).put("predictions", new JSONObject());
        if (first(params, "email") != null) {
            user.put("email", first(params, "email"));
        }
        players.add(user);
        return user;
    }

    private JSONObject fixture(String fixtureId) {
        for (JSONObject fixture : fixtures) {
            if (fixture.optString("fixtureId").equals(fixtureId)) {
                return fixture;
            }
        }
        return null;
    }

    private JSONObject details(JSONObject fixture, JSONObject user) throws JSONException {
        String fixtureId = fixture.getString("fixtureId");
        JSONObject details = new JSONObject(fixture.toString());
        JSONObject mine = predictions(user).optJSONObject(fixtureId);
        if (mine != null) {
            details.put("homeTeamGoalPrediction", mine.getInt("homeTeamGoals"))
                    .put("awayTeamGoalPrediction", mine.getInt("awayTeamGoals"))
                    .put("coinsWagered", mine.getInt("coinsWagered"));
            if (fixture.has("homeTeamGoals")) {
                details.put("totalCoinsEarned", earned(fixture, mine));
            }
        }
        final Map<String, Integer> counts = new LinkedHashMap<>();
        JSONArray friendPredictions = new JSONArray();
        for (JSONObject player : players) {
            JSONObject prediction = predictions(player).optJSONObject(fixtureId);
            if (prediction != null) {
                counts.merge(prediction.getInt("homeTeamGoals") + "-" + prediction.getInt("awayTeamGoals"), 1, Integer::sum);
                if (player != user) {
                    friendPredictions.put(new JSONObject().put("friendName", name(player))
                            .put("homeTeamGoals", prediction.getInt("homeTeamGoals"))
                            .put("awayTeamGoals", prediction.getInt("awayTeamGoals")));
                }
            }
        }
        List<String> scores = new ArrayList<>(counts.keySet());
        Collections.sort(scores, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return counts.get(b) - counts.get(a);
            }
        });
        JSONArray mostPopular = new JSONArray();
        for (String score : scores) {
            String[] goals = score.split("-");
            mostPopular.put(new JSONObject().put("homeTeamGoals", Integer.parseInt(goals[0]))
                    .put("awayTeamGoals", Integer.parseInt(goals[1])));
        }
        return details.put("mostPopularPredictions", mostPopular).put("friendPredictions", friendPredictions);
    }

    /** The stand-in's own rule: an exact score wins the wager, anything else loses it. */
    private static int earned(JSONObject fixture, JSONObject prediction) throws JSONException {
        boolean exact = fixture.getInt("homeTeamGoals") == prediction.getInt("homeTeamGoals")
                && fixture.getInt("awayTeamGoals") == prediction.getInt("awayTeamGoals");
        return exact ? prediction.getInt("coinsWagered") : -prediction.getInt("coinsWagered");
    }

    private int coins(JSONObject player) throws JSONException {
        int coins = player.getInt("coins");
        for (JSONObject fixture : fixtures) {
            JSONObject prediction = predictions(player).optJSONObject(fixture.getString("fixtureId"));
            if (prediction != null && fixture.has("homeTeamGoals")) {
                coins += earned(fixture, prediction);
            }
        }
        return coins;
    }

    private JSONObject leaderboard(List<JSONObject> members) throws JSONException {
        final Map<JSONObject, Integer> coins = new HashMap<>();
        for (JSONObject member : members) {
            coins.put(member, coins(member));
        }
        List<JSONObject> leaders = new ArrayList<>(members);
        Collections.sort(leaders, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return coins.get(b) - coins.get(a);
            }
        });
        JSONArray leaderboard = new JSONArray();
        for (JSONObject leader : leaders) {
            leaderboard.put(new JSONObject().put("name", name(leader)).put("coins", coins.get(leader)));
        }
        return answer("Leaderboard").put("leaders", leaderboard);
    }

    private JSONObject profile(JSONObject user) throws JSONException {
        return answer("UserProfile").put("name", name(user)).put("coins", coins(user))
                .put("predictionsMade", predictions(user).length());
    }

    private static JSONObject predictions(JSONObject player) throws JSONException {
        return player.getJSONObject("predictions");
    }

    private static String name(JSONObject player) {
        return player.has("name") ? player.optString("name") : player.optString("email");
    }

    private static List<String> digits(List<String> phones) {
        List<String> digits = new ArrayList<>();
        if (phones != null) {
            for (String phone : phones) {
                digits.add(digits(phone));
            }
        }
        return digits;
    }

    /** A phone number's last ten digits: the same number written nationally or internationally. */
    private static String digits(String phone) {
        String digits = phone.replaceAll("\\D", "");
        return digits.substring(Math.max(0, digits.length() - 10));
    }

    private static String first(Map<String, List<String>> params, String key) {
        return params.containsKey(key) ? params.get(key).get(0) : null;
    }

    private static JSONObject answer(String responseType) throws JSONException {
        return new JSONObject().put("responseType", responseType);
    }

    private static JSONObject error(String message) {
        try {
            return answer("Error").put("message", message);
        } catch (JSONException exception) {
            throw new RuntimeException(exception);
        }
    }
}
