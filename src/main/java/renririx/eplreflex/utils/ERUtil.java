package renririx.eplreflex.utils;

import org.json.JSONObject;

public class ERUtil {
    public static boolean gameStarted(JSONObject fixture) {
        return fixture.optLong("gameTime") <= System.currentTimeMillis();
    }
}
