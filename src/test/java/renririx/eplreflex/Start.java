package renririx.eplreflex;

import android.provider.ContactsContract;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import renririx.eplreflex.device.ContactsProviderStub;
import renririx.eplreflex.interaction.ERResponseType;

/**
 * The app's start under Robolectric: runs the service stand-in, opens the launcher and prints what the screen shows.
 * Then it reads standard input, a line a step: "tap TEXT" (the view showing TEXT), "type TEXT" (into the field),
 * "back", "call METHOD [key=value ...]" (an ERClient call from the screen's activity; its answers are printed).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Runs through JUnitCore so that the Robolectric runner sets up Android first. The exit code
     * is 0 only when the run succeeded.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Alice is matched by phone and Carol by email, for the friends' leaderboard.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContactsProviderStub(
                new String[] {"Alice", "07700 900001", null}, new String[] {"Carol", null, "carol@example.com"}));
        Host host = new Host();
        host.launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // "show" is no known step, so the first round only settles and prints the launcher. The
        // loop ends at the end of input.
        for (String line = "show"; line != null; line = in.readLine()) {
            Map<ERResponseType, Object> before = host.events();
            host.step(line);
            for (Map.Entry<ERResponseType, Object> event : host.events().entrySet()) {
                // Compared by identity, since each answer is a new object. Only answers that
                // changed are printed.
                if (event.getValue() != before.get(event.getKey())) {
                    System.out.println("<< " + event.getKey() + ": " + event.getValue());
                }
            }
            System.out.println("== " + host.title());
            for (String shown : host.lines()) {
                System.out.println(shown);
            }
        }
    }
}
