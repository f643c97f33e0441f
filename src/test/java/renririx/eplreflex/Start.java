package renririx.eplreflex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import renririx.eplreflex.device.ContactsProviderStub;
import renririx.eplreflex.interaction.ERClient;
import renririx.eplreflex.interaction.ERResponseType;
import renririx.eplreflex.service.ERServiceStub;

/**
 * The app's start under Robolectric, its host here: runs the service stand-in, opens the launcher, follows the
 * activities that the app starts, and prints what the screen shows. Then it reads standard input, a line a step:
 * "tap TEXT" (the view showing TEXT), "type TEXT" (into the dialog's field), "back", "call METHOD [key=value ...]"
 * (an ERClient call made from the screen's activity; its answers are printed).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ERServiceStub.start(RuntimeEnvironment.getApplication().getString(R.string.service_url));
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContactsProviderStub(
                new String[] {"Alice", "07700 900001", null}, new String[] {"Carol", null, "carol@example.com"}));
        open(Robolectric.buildActivity(ERLauncherActivity.class));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = ""; line != null; line = in.readLine()) {
            String[] words = line.trim().split(" ", 2);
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
                    activities.pop().pause().stop().destroy();
                    break;
                case "call":
                    call(words[1].split(" "));
                    break;
                default:
                    break;
            }
            settle();
            for (Map.Entry<ERResponseType, Object> event : events().entrySet()) {
                if (event.getValue() != before.get(event.getKey())) {
                    System.out.println("<< " + event.getKey() + ": " + event.getValue());
                }
            }
            print();
        }
    }

    private void open(ActivityController<? extends Activity> controller) {
        activities.push(controller.setup());
    }

    private void settle() throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                follow(intent);
            } else if (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing())) {
                break;
            }
            Thread.sleep(20);
        }
        while (activities.peek().get().isFinishing() && activities.size() > 1) {
            ActivityController<? extends Activity> finished = activities.pop();
            if (finished.get().isFinishing()) {
                finished.pause().stop().destroy();
            }
        }
    }

    private void follow(Intent intent) throws ClassNotFoundException {
        Class<?> target = Class.forName(intent.getComponent().getClassName());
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

    private Map<ERResponseType, Object> events() {
        Map<ERResponseType, Object> events = new EnumMap<>(ERResponseType.class);
        for (ERResponseType type : ERResponseType.values()) {
            events.put(type, ERClient.getInstance().getEvent(type));
        }
        return events;
    }

    private void call(String[] words) throws Exception {
        RequestParams params = new RequestParams();
        for (int i = 1; i < words.length; i++) {
            String[] keyValue = words[i].split("=", 2);
            params.add(keyValue[0], keyValue[1]);
        }
        for (Method method : ERClient.class.getMethods()) {
            if (method.getName().equals(words[0])) {
                Object caller = activities.peek().get();
                if (method.getParameterCount() == 1) {
                    method.invoke(ERClient.getInstance(), caller);
                } else {
                    method.invoke(ERClient.getInstance(), caller, params);
                }
            }
        }
    }

    private View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return activities.peek().get().getWindow().getDecorView();
    }

    private void tap(String text) {
        View target = null;
        for (View view : views()) {
            View clickable = view;
            while (clickable != null && !clickable.isClickable()) {
                clickable = clickable.getParent() instanceof View ? (View) clickable.getParent() : null;
            }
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

    /** What the screen shows, a line a list row or a view elsewhere. */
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

    private void print() {
        View screen = screen();
        Activity activity = activities.peek().get();
        System.out.println("== " + (screen == activity.getWindow().getDecorView() ? activity.getTitle() : "dialog"));
        for (List<View> line : lines(screen, null, new ArrayList<List<View>>())) {
            StringBuilder text = new StringBuilder();
            for (View view : line) {
                text.append(describe(view));
            }
            if (text.length() > 0) {
                System.out.println(text.toString().trim());
            }
        }
    }

    private static String describe(View view) {
        String text = "";
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                text += " [" + adapter.getItem(i) + "]";
            }
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int icon = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            text = icon > 0 ? " (" + view.getResources().getResourceEntryName(icon) + ")" : "";
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String mark = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "(x) " : "( ) ") : "";
            text = " " + mark + ((TextView) view).getText() + (view.isClickable() && view.isEnabled() ? " <" : "");
        }
        return text;
    }
}
