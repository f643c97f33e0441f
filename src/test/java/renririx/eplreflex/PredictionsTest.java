package renririx.eplreflex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import renririx.eplreflex.interaction.ERClient;
import renririx.eplreflex.interaction.ERResponseType;
import renririx.eplreflex.predict.ERPredictionsActivity;
import renririx.eplreflex.service.ERServiceStub;

@RunWith(RobolectricTestRunner.class)
public class PredictionsTest {
    private final Host host = new Host();

    @Before
    public void launch() throws Exception {
        host.launch();
    }

    @After
    public void stopService() {
        ERServiceStub.stop();
    }

    /**
     * Spaces on both sides keep one team's name from matching inside another.
     */
    private String row(String homeTeam) {
        for (String line : host.lines()) {
            if (line.contains(" " + homeTeam + " ")) {
                return line;
            }
        }
        // The failure lists the whole screen.
        throw new AssertionError(homeTeam + " not shown in " + host.lines());
    }

    @Test
    public void launcherShowsTheFixturesByDayWithTheirStateAndTheAd() {
        assertEquals("Predictions", host.title());
        List<String> lines = host.lines();
        assertEquals("Tap on the prediction to change it", lines.get(0));
        JSONArray fixtures = ERClient.getInstance().getEvent(ERResponseType.Predictions).optJSONArray("predictionDetails");
        LocalDate previousDay = null;
        for (int i = 0; i < fixtures.length(); i++) {
            // Times use the default time zone, as the list's own formatting does.
            LocalDateTime kickOff = LocalDateTime.ofInstant(
                    Instant.ofEpochMilli(fixtures.optJSONObject(i).optLong("gameTime")), ZoneId.systemDefault());
            String time = kickOff.format(DateTimeFormatter.ofPattern("HH:mm"));
            String day = kickOff.format(DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", Locale.UK));
            // The day's title comes before the time only on the first fixture of each day.
            assertTrue(lines.get(i + 1).startsWith(kickOff.toLocalDate().equals(previousDay) ? time : day + " " + time));
            previousDay = kickOff.toLocalDate();
        }
        // A fixture with a result and no prediction by the player still shows "? ?" and the wrong
        // icons.
        assertTrue(row("Arsenal").endsWith("(wrong) Arsenal ? ? Chelsea (wrong) Final score: 2 - 1 [Most popular prediction 2 - 1]"
                + " [Result 2 - 1 (FT)] [Alice's prediction 2 - 1] [Bob's prediction 1 - 1]"));
        // A fixture that has started, with no prediction, offers no wager.
        assertTrue(row("Tottenham Hotspur").endsWith("(wrong) Tottenham Hotspur ? ? West Ham United (wrong) Wager - ? Coins"));
        assertTrue(row("Manchester City").endsWith("(edit) Manchester City ? ? Manchester United (edit) Wager - ? Coins"
                + " [Most popular prediction 2 - 2] [Alice's prediction 2 - 2] [Bob's prediction 2 - 2] [Carol's prediction 1 - 0]"));
        assertEquals("Sponsored Ad predictions_native_ad <", lines.get(7));
    }

    @Test
    public void predictionEnteredThroughThePagesShowsInTheList() throws Exception {
        // Home goals, then away goals, then the wager, a page each.
        for (String step : new String[] {"tap Manchester City", "tap Next", "tap 2", "tap Next", "tap 1", "tap Next", "tap 50"}) {
            host.step(step);
        }
        // The chosen wager's radio button is checked and can be tapped.
        assertTrue(host.lines().containsAll(List.of("2", "1", "50", "(x) 50 <")));
        host.step("tap Next");
        assertEquals("Predictions", host.title());
        assertTrue(row("Manchester City").contains("(edit) Manchester City 2 1 Manchester United (edit) Wager - 50 Coins"));
        assertTrue(row("Manchester City").contains("[Most popular prediction 2 - 2] [Alice's"));
    }

    @Test
    public void deletedPredictionShowsQuestionMarksAgain() throws Exception {
        // Made through the service first so that the page offers Delete.
        host.step("call updatePrediction fixtureId=5 homeTeamGoalsPrediction=3 awayTeamGoalsPrediction=0 coinsWagered=20");
        host.step("tap Newcastle United");
        assertTrue(host.lines().contains("Delete <"));
        // A fixture with a prediction offers Delete in place of Next.
        assertFalse(host.lines().contains("Next <"));
        host.step("tap Delete");
        assertTrue(row("Newcastle United").contains("(edit) Newcastle United ? ? Aston Villa (edit) Wager - ? Coins"));
    }

    @Test
    public void startedFixtureOffersNoNextAndTheServiceRefusesIt() throws Exception {
        // The Tottenham Hotspur fixture has already kicked off.
        host.step("tap Tottenham Hotspur");
        assertEquals("Predict", host.title());
        assertTrue(host.lines().contains("You cannot enter prediction for this game as it is already in progress or has finished."
                + " We will update the score soon."));
        assertFalse(host.lines().contains("Next <"));
        assertFalse(host.lines().contains("Delete <"));
        // The page gives no way to send, so the call goes straight to the service to check that it
        // refuses too.
        host.step("call updatePrediction fixtureId=3 homeTeamGoalsPrediction=1 awayTeamGoalsPrediction=1 coinsWagered=10");
        assertEquals("dialog", host.title());
        assertTrue(host.lines().contains("The game has already started: its prediction cannot change."));
        // The refusal is kept as the Error event.
        assertEquals(ERResponseType.Error.name(), ERClient.getInstance().getEvent(ERResponseType.Error).optString("responseType"));
    }

    @Test
    public void listOpenedBeforeThePredictionsArriveShowsNoFixtures() throws Exception {
        // Empties ERClient's private answers so that the list opens before any predictions have
        // come.
        Field events = ERClient.class.getDeclaredField("events");
        events.setAccessible(true);
        ((Map<?, ?>) events.get(ERClient.getInstance())).clear();
        ERPredictionsActivity activity = Robolectric.buildActivity(ERPredictionsActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Only the two rows that are not fixtures are counted. Any fixture row would raise the
        // count.
        assertEquals(2, ((ListView) activity.findViewById(R.id.predicationsList)).getCount());
    }
}
