package renririx.eplreflex.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    /**
     * Wraps the checked JSONException in a RuntimeException so callers need no try block.
     */
    public static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException exception) {
            throw new RuntimeException(exception);
        }
    }

    public static List<JSONObject> asList(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // An entry that is not an object is added as null, so the list always has the array's
            // length and positions.
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    /**
     * A missing key reads as 0, which gives the epoch's day. The time is cut to midnight in the
     * default time zone, so two kick-offs on the same local day give equal calendars.
     */
    public static Calendar getDate(JSONObject json, String key) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(json.optLong(key));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    public static void addGroupTitle(JSONObject json, Calendar cal) {
        // UK English gives the full day and month names, with no ordinal suffix on the day.
        put(json, "groupTitle", new SimpleDateFormat("EEEE d MMMM yyyy", Locale.UK).format(cal.getTime()));
    }

    public static String getFormattedTime(JSONObject json, String key) {
        return new SimpleDateFormat("HH:mm", Locale.UK).format(new Date(json.optLong(key)));
    }

    public static String format(double coins) {
        // Grouping with at most two decimals: 1234.567 gives "1,234.57", and 1000.0 gives "1,000".
        return new DecimalFormat("#,##0.##").format(coins);
    }

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException exception) {
            throw new RuntimeException(exception);
        }
    }
}
