package renririx.eplreflex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.provider.ContactsContract;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import renririx.eplreflex.device.ContactsProviderStub;
import renririx.eplreflex.interaction.ERClient;
import renririx.eplreflex.interaction.ERResponseType;
import renririx.eplreflex.service.ERServiceStub;

@RunWith(RobolectricTestRunner.class)
public class ClientCallsTest {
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
     * A leaderboard answer gives its "leaders" array as text. Any other answer gives "name coins
     * predictionsMade".
     */
    static String event(ERResponseType type) {
        JSONObject event = ERClient.getInstance().getEvent(type);
        return event.optString("leaders", event.optString("name") + " " + event.optInt("coins") + " " + event.optInt("predictionsMade"));
    }

    @Test
    public void eachCallBringsItsAnswerBackToItsCaller() throws Exception {
        host.step("call globalLeaderboard");
        // Sorted by coins, highest first. The signed-in player has no name, so the email stands in
        // the name's place.
        assertEquals("[{\"name\":\"Carol\",\"coins\":1500},{\"name\":\"Alice\",\"coins\":1230},{\"name\":\"player@localhost\","
                + "\"coins\":1000},{\"name\":\"Bob\",\"coins\":890}]", event(ERResponseType.Leaderboard));
        // Fixture 6 has no result, so the wager leaves the coins as they were and only the count
        // of predictions rises.
        host.step("call updatePrediction fixtureId=6 homeTeamGoalsPrediction=1 awayTeamGoalsPrediction=1 coinsWagered=100");
        host.step("call getProfile");
        assertEquals("player@localhost 1000 1", event(ERResponseType.UserProfile));
        // No log message may contain the signed-in user's uid.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains(FirebaseAuth.getInstance().getCurrentUser().getUid()));
        }
    }

    @Test
    public void failedSignInTokenLeavesTheRequestWithoutIt() {
        RequestParams params = new RequestParams();
        // A task that failed: the token is left out, but the email is still added.
        ERClient.extractToken(params, new Task<GetTokenResult>(null, new Exception("No network")));
        assertFalse(params.has("authToken"));
        assertTrue(params.has("email"));
    }

    @Test
    public void friendsCallSendsTheContactsAndListsThePlayersTheyMatch() throws Exception {
        // Bob is matched by phone, Carol by email, and Dan by nothing. Alice is in no contact, so
        // she must be missing from the friends' list, while the player is always in it.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContactsProviderStub(
                new String[] {"Bob", "07700 900002", null}, new String[] {"Carol", null, "carol@example.com"},
                new String[] {"Dan", "07700 900009", "dan@example.com"}));
        host.step("call friendLeaderboard");
        assertEquals("[{\"name\":\"Carol\",\"coins\":1500},{\"name\":\"player@localhost\",\"coins\":1000},"
                + "{\"name\":\"Bob\",\"coins\":890}]", event(ERResponseType.Leaderboard));
    }

    @Test
    public void adminResultShowsInTheListWithIconsScoreAndCoins() throws Exception {
        // 50 coins on 2 - 1 against a result of 2 - 0. Only an exact score wins, so the row shows
        // -50 and the profile shows 1000 - 50 = 950.
        host.step("call updatePrediction fixtureId=4 homeTeamGoalsPrediction=2 awayTeamGoalsPrediction=1 coinsWagered=50");
        host.step("call adminInput fixtureId=4 homeTeamGoals=2 awayTeamGoals=0 gameStage=FT");
        assertEquals("Predictions", host.title());
        assertTrue(host.lines().get(4).contains("(right) Manchester City 2 1 Manchester United (wrong)"
                + " Final score: 2 - 0 /  Coins won: -50 [Most popular prediction 2 - 2] [Result 2 - 0 (FT)] [Alice's"));
        host.step("call getProfile");
        assertEquals("player@localhost 950 1", event(ERResponseType.UserProfile));
    }

    @Test
    public void errorsAreShownAndTheProgressDialogCloses() throws Exception {
        host.step("call purchaseCoins coins=500");
        assertEquals("dialog", host.title());
        assertTrue(host.lines().contains("Coins cannot be bought here: nothing was charged and no coins were added."));
        // With the service down, the next call cannot connect, and the app must show its own
        // message.
        ERServiceStub.stop();
        host.step("call getProfile");
        assertTrue(host.lines().contains("Could not reach the EPL Reflex service. Please try again."));
        // After both errors, no progress dialog may still be showing.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(!(dialog instanceof ProgressDialog) || !dialog.isShowing());
        }
    }
}
