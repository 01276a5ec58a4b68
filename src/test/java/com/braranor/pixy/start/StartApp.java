/*
 * Prints what the app shows at launch, in two cases within one test: a fresh install, then a user
 * whose login is stored. launch builds PixyStartPage from a launcher intent and prints its view
 * tree. It then lets the main looper run 800 ms of posted work and builds and prints the activity
 * the start page started next. Before the second launch, the queue of started activities is
 * emptied, so the next one read is the start page's own.
 */
package com.braranor.pixy.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.pixy.application.PixyStartPage;
import com.braranor.pixy.testing.AppUsers;
import com.braranor.pixy.testing.BackendSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Starts the program: the backend stand-in runs, Robolectric creates the application from the
 * manifest and launches the launcher activity, and each screen it reaches is printed (its
 * activity and its view tree with ids and texts): first as on a fresh install, then for a user
 * whose login the app has stored. Run with {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackendSettings.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + BackendSettings.backend().httpBase()
                + " and " + BackendSettings.backend().socketAddress());
        System.out.println("-- a fresh install");
        launch();

        System.out.println("-- a stored user (an account that logged in on this device before)");
        AppUsers.loggedInUser();
        // Drains every queued start; without this, launch would read a screen left from the
        // earlier login instead of the one the start page opens.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens of the earlier login, passed over
        }
        launch();
    }

    /** Launches the launcher activity, prints it, then the screen it opens. */
    private static void launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), PixyStartPage.class);
        Activity screen = Robolectric.buildActivity(PixyStartPage.class, launch).setup().get();
        print(screen);
        // Runs tasks posted with delays of up to 800 ms, so a screen that the start page opens
        // after a delay is started before the queue is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            System.out.println("(the start page opened no screen)");
            return;
        }
        try {
            // The started class is loaded by name and checked to be an Activity, so it can be
            // built and set up with the same intent.
            Class<? extends Activity> opened = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            print(Robolectric.buildActivity(opened, next).setup().get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getName());
        // Printing starts from the content frame at depth 1, so only the activity's own layout is
        // listed, indented two spaces per level.
        print(activity.findViewById(android.R.id.content), 1);
    }

    private static void print(View view, int depth) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        // Views with no id, or an id of 0, get no #name; an id without a resource entry name
        // throws, and its number is printed instead.
        if (view.getId() != View.NO_ID && view.getId() != 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                line.append(" \"").append(text).append('"');
            }
            // An EditText is a TextView, so it prints both its text and its hint.
            if (view instanceof EditText && ((EditText) view).getHint() != null) {
                line.append(" hint \"").append(((EditText) view).getHint()).append('"');
            }
        }
        System.out.println(line);
        // Children are printed depth-first, one level deeper, in child order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}
