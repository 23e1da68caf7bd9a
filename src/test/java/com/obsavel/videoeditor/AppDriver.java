package com.obsavel.videoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the app as Android would under Robolectric: starts the manifest's launcher, puts each
 * started activity on top of a task stack and, when the top one finishes, hands its result to the
 * one below if that one asked for it, and resumes it.
 */
public class AppDriver {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final List<String> shown = new ArrayList<>();
    /** The request code each screen was started with by the screen below it (-1: no result wanted). */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();

    /** Launches the MAIN/LAUNCHER activity of the manifest and settles. */
    public static AppDriver launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AppDriver driver = new AppDriver();
        driver.push(intent);
        driver.settle();
        return driver;
    }

    public Activity top() {
        return stack.peek().get();
    }

    /** The simple names of every activity that came on top, in order. */
    public List<String> shown() {
        return shown;
    }

    /** Lets the clock run, then follows what that started or finished. */
    public void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Follows started and finished activities until the stack stays still. */
    public void settle() {
        Application app = RuntimeEnvironment.getApplication();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                int requestCode = -1;
                if (!stack.isEmpty()) {
                    ShadowActivity.IntentForResult started;
                    do {
                        started = shadowOf(top()).getNextStartedActivityForResult();
                    } while (started != null && started.intent != next);
                    requestCode = started == null ? -1 : started.requestCode;
                    if (!top().isFinishing()) {
                        stack.peek().pause().stop();
                    }
                }
                push(next);
                requestCodes.put(top(), requestCode);
                continue;
            }
            ActivityController<? extends Activity> finished = null;
            for (ActivityController<? extends Activity> controller : stack) {
                if (controller.get().isFinishing()) {
                    finished = controller;
                    break;
                }
            }
            if (finished == null) {
                return;
            }
            boolean wasTop = finished == stack.peek();
            if (wasTop) {
                finished.pause();
            }
            finished.stop().destroy();
            stack.remove(finished);
            Integer requestCode = requestCodes.remove(finished.get());
            if (wasTop && !stack.isEmpty() && requestCode != null && requestCode >= 0) {
                shadowOf(top()).callOnActivityResult(requestCode, shadowOf(finished.get()).getResultCode(),
                        shadowOf(finished.get()).getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) {
                stack.peek().restart().start().resume().visible();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                    intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.push(controller);
            shown.add(type.getSimpleName());
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every visible text under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Starts the app at the screen the intent names, as another app would, and settles. */
    public static AppDriver start(Intent intent) {
        AppDriver driver = new AppDriver();
        Application app = RuntimeEnvironment.getApplication();
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        }
        driver.push(intent);
        driver.settle();
        return driver;
    }
}
