package renririx.eplreflex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renririx.eplreflex.interaction.ERResponseType;
import renririx.eplreflex.service.ERServiceStub;

/** The Account Kit sign-in, taken when Firebase has no user: in a JVM of its own (surefire's reuseForks). */
@RunWith(RobolectricTestRunner.class)
public class AccountKitSignInTest {
    private final Host host = new Host();

    @After
    public void stopService() {
        ERServiceStub.stop();
    }

    @Test
    public void displayNamePromptSendsTheChosenName() throws Exception {
        // FirebaseAuth is one shared instance, so this sign-out lasts for the rest of the JVM.
        FirebaseAuth.getInstance().signOut();
        host.launch();
        host.step("call getAccountKitUserDisplayName");
        assertTrue(host.lines().contains("Choose a display name"));
        host.step("type Dana");
        // Taken before the tap so that settle waits for the answer that OK brings. A plain tap
        // step does not wait for an answer.
        Map<ERResponseType, Object> before = host.events();
        host.step("tap OK");
        host.settle(before);
        assertEquals("Dana", ((ERBaseContext) host.activity()).getUserName());
        // Name, coins and predictions made: the chosen name, and no predictions yet.
        assertEquals("Dana 1000 0", ClientCallsTest.event(ERResponseType.UserProfile));
    }
}
