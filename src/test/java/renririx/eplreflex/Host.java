package renririx.eplreflex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import renririx.eplreflex.interaction.ERClient;
import renririx.eplreflex.interaction.ERResponseType;
import renririx.eplreflex.service.ERServiceStub;

/**
 * The app's host under Robolectric, for the start and the tests: opens activities, follows those that the app
 * starts, waits for the service's answers, taps and types as a user would, and reads what the screen shows.
 */
public class Host {
    /**
     * The top of the stack is the activity on screen.
     */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();

    /** Runs the service stand-in and opens the launcher. */
    public void launch() throws Exception {
        // A running service is left as it is.
        ERServiceStub.start(RuntimeEnvironment.getApplication().getString(R.string.service_url));
        open(Robolectric.buildActivity(ERLauncherActivity.class));
        settle(null);
    }

    /** One step of a user: tap TEXT, type TEXT, back, or call METHOD [key=value ...]; then waits for the app. */
    public void step(String line) throws Exception {
        // Split once only, so typed or tapped text may hold spaces. "back" has no second word.
        String[] words = line.trim().split(" ", 2);
        // Only a call waits for a new answer. A tap or a type settles with null and waits for no
        // answer.
        Map<ERResponseType, Object> before = events();
        switch (words[0]) {
            case "tap":
                tap(words[1]);
                break;
            case "type":
                for (View view : views()) {
                    if (view instanceof EditText) {
                        ((EditText) view).setText(words[1]);
                    }
                }
                break;
            case "back":
                // Goes straight through the lifecycle, not through onBackPressed.
                activities.pop().pause().stop().destroy();
                break;
            case "call":
                call(words[1].split(" "));
                break;
            default:
                break;
        }
        settle(words[0].equals("call") ? before : null);
    }

    public Activity activity() {
        return activities.peek().get();
    }

    private void open(ActivityController<? extends Activity> controller) {
        // setup takes the activity through create, start and resume until it is visible.
        activities.push(controller.setup());
    }

    /** Runs the main looper until the app waits for nothing: no progress dialog, and an answer or dialog if one is due. */
    void settle(Map<ERResponseType, Object> before) throws Exception {
        // At most 250 rounds of 20 ms, about 5 s. When they run out, settle returns without
        // failing.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Each round takes one started intent, so a chain of activities is followed one round
            // at a time.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean shown = dialog != null && dialog.isShowing();
            if (intent != null) {
                follow(intent);
            } else if (shown ? !(dialog instanceof ProgressDialog) : (before == null || !events().equals(before))) {
                break;
            }
            // Gives the service's HTTP answer time to arrive on its own thread.
            Thread.sleep(20);
        }
        // Activities the app has finished are dropped, but the bottom one is always kept.
        while (activities.size() > 1 && activity().isFinishing()) {
            activities.pop().pause().stop().destroy();
        }
    }

    private void follow(Intent intent) throws ClassNotFoundException {
        // Only explicit intents can be followed, since the class comes from the component.
        Class<?> target = Class.forName(intent.getComponent().getClassName());
        // With CLEAR_TOP, the activities above an existing one of that class are destroyed and it
        // gets the intent. With no such activity, a new one opens.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (ActivityController<? extends Activity> controller : activities) {
                if (controller.get().getClass() == target) {
                    while (activities.peek() != controller) {
                        activities.pop().pause().stop().destroy();
                    }
                    controller.newIntent(intent);
                    return;
                }
            }
        }
        open(Robolectric.buildActivity(target.asSubclass(Activity.class), intent));
    }

    public Map<ERResponseType, Object> events() {
        Map<ERResponseType, Object> events = new EnumMap<>(ERResponseType.class);
        for (ERResponseType type : ERResponseType.values()) {
            events.put(type, ERClient.getInstance().getEvent(type));
        }
        return events;
    }

    private void call(String[] words) throws Exception {
        RequestParams params = new RequestParams();
        // Every word after the method name must hold "=". The value may hold further "=" signs.
        for (int i = 1; i < words.length; i++) {
            String[] keyValue = words[i].split("=", 2);
            params.add(keyValue[0], keyValue[1]);
        }
        // Every public ERClient method of that name is invoked. A one-parameter method gets only
        // the activity, any other also gets the params.
        for (Method method : ERClient.class.getMethods()) {
            if (method.getName().equals(words[0])) {
                Object caller = activity();
                if (method.getParameterCount() == 1) {
                    method.invoke(ERClient.getInstance(), caller);
                } else {
                    method.invoke(ERClient.getInstance(), caller, params);
                }
            }
        }
    }

    /**
     * A dialog that is showing covers the activity.
     */
    private View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return activity().getWindow().getDecorView();
    }

    private void tap(String text) {
        View target = null;
        for (View view : views()) {
            View clickable = view;
            // Climbs to the nearest clickable ancestor, since the text itself is often not the
            // clickable view.
            while (clickable != null && !clickable.isClickable()) {
                clickable = clickable.getParent() instanceof View ? (View) clickable.getParent() : null;
            }
            // The first match wins, unless a later text view is itself clickable. If nothing on
            // screen shows the text (trimmed), target stays null and the click fails.
            if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)
                    && clickable != null && (target == null || clickable == view)) {
                target = clickable;
            }
        }
        target.performClick();
    }

    private List<View> views() {
        List<View> views = new ArrayList<>();
        for (List<View> line : lines(screen(), null, new ArrayList<List<View>>())) {
            views.addAll(line);
        }
        return views;
    }

    /**
     * Views that are not visible are skipped with all their children. Each ListView row becomes
     * one line, built anew from the adapter. Other AdapterViews are leaves, shown by their items.
     * Outside lists, every leaf view is a line of its own.
     */
    private List<List<View>> lines(View view, List<View> row, List<List<View>> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return lines;
        }
        if (view instanceof ListView) {
            Adapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                List<View> line = new ArrayList<>();
                lines.add(line);
                lines(adapter.getView(i, null, (ViewGroup) view), line, lines);
            }
        } else if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lines(((ViewGroup) view).getChildAt(i), row, lines);
            }
        } else if (row != null) {
            row.add(view);
        } else {
            lines.add(Collections.singletonList(view));
        }
        return lines;
    }

    public String title() {
        // "dialog" whenever a dialog is showing.
        return screen() == activity().getWindow().getDecorView() ? activity().getTitle().toString() : "dialog";
    }

    /** What the screen shows, a line a list row or a view elsewhere. */
    public List<String> lines() {
        List<String> shown = new ArrayList<>();
        for (List<View> line : lines(screen(), null, new ArrayList<List<View>>())) {
            StringBuilder text = new StringBuilder();
            for (View view : line) {
                text.append(describe(view));
            }
            // Lines with nothing to show are dropped.
            if (text.length() > 0) {
                shown.add(text.toString().trim());
            }
        }
        return shown;
    }

    private static String describe(View view) {
        String text = "";
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                text += " [" + adapter.getItem(i) + "]";
            }
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // An icon shows as its resource name in brackets, such as "(edit)". A drawable not
            // made from a resource shows nothing.
            int icon = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            text = icon > 0 ? " (" + view.getResources().getResourceEntryName(icon) + ")" : "";
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A check box or radio button shows "(x) " or "( ) ". A view that is clickable and
            // enabled ends with " <", as in "(x) 50 <".
            String mark = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "(x) " : "( ) ") : "";
            text = " " + mark + ((TextView) view).getText() + (view.isClickable() && view.isEnabled() ? " <" : "");
        }
        return text;
    }
}
