package com.braranor.pixy.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.backend.BackendServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The host's part for the start tests and the start example: one backend stand-in for the run,
 * and the device's server settings (the url_* string arrays ServerUrls reads) pointing at it.
 * Use with {@code @Config(shadows = BackendSettings.class)}.
 */
@Implements(Resources.class)
public class BackendSettings extends ShadowResources {

    /**
     * One backend per JVM, shared by every test and never stopped here.
     */
    private static BackendServer backend;

    @RealObject
    private Resources resources;

    /** The backend stand-in, started on first use (ServerUrls reads its addresses once). */
    public static synchronized BackendServer backend() {
        // Synchronized, so two first calls cannot start two servers.
        if (backend == null) {
            try {
                backend = new BackendServer().start();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        return backend;
    }

    @Implementation
    protected String[] getStringArray(int id) {
        String value = setting(id);
        if (value != null) {
            // Both entries point at the backend, so whichever entry is read gets it.
            return new String[]{value, value};
        }
        // Arrays that are not server settings come from the real resources. @Direct skips this
        // shadow, so the call does not come back here.
        return reflector(ResourcesReflector.class, resources).getStringArray(id);
    }

    private static String setting(int id) {
        if (id == R.array.url_http_login || id == R.array.url_httpproxy || id == R.array.url_httpvoicecall
                || id == R.array.url_httpvideocall || id == R.array.url_logtrack || id == R.array.url_web
                || id == R.array.url_mediaupload) {
            return backend().httpBase();
        } else if (id == R.array.url_rtmpapi) {
            String base = backend().httpBase();
            return base.substring(0, base.length() - 1);
        } else if (id == R.array.url_soma_config) {
            return backend().httpBase() + "config/soma.properties";
        } else if (id == R.array.url_voip_config) {
            return backend().httpBase() + "config/voip.properties";
        } else if (id == R.array.url_allot) {
            return backend().httpBase() + "allot";
        } else if (id == R.array.url_avatarupload || id == R.array.url_h5 || id == R.array.url_paypage) {
            return backend().httpBase();
        } else if (id == R.array.url_socket) {
            return backend().socketAddress();
        } else if (id == R.array.url_tcpupload) {
            return backend().uploadAddress();
        }
        return null;
    }

    /** Runs the main looper (where the app's results arrive) until the condition holds (30 s at most). */
    public static void await(BooleanSupplier done) {
        // A 30-second wall-clock limit, however much looper time passes.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // 10 ms of looper time and then 10 ms of real sleep, so the backend's and the app's
            // other threads can move on between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Returns without the condition holding and keeps the interrupt flag set.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Whether a view is shown with a size and some of it lies on the screen. */
    public static boolean onScreen(View view) {
        // getGlobalVisibleRect is false when the view is clipped away entirely.
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect());
    }

    /**
     * Whether a chat list shows the line whose words match whole, with the sender's name before
     * them (msg_name and msg_content of its rows).
     */
    public static boolean wholeLineOnScreen(ListView list, Predicate<CharSequence> words) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = (TextView) list.getChildAt(i).findViewById(R.id.msg_content);
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.msg_name);
            // Rows lacking either view, or with other words, are skipped.
            if (content == null || name == null || !words.test(content.getText())) {
                continue;
            }
            Rect shownContent = new Rect();
            Rect shownName = new Rect();
            // Only the first matching row decides. Both views must be visible at full height, and
            // the name must end at or before the content's left edge.
            return content.getGlobalVisibleRect(shownContent) && shownContent.height() == content.getHeight()
                    && name.getGlobalVisibleRect(shownName) && shownName.height() == name.getHeight()
                    && shownName.right <= shownContent.left;
        }
        return false;
    }

    /** Whether no thread is running code whose class name starts with the given one. */
    public static boolean noThreadRuns(String classNamePrefix) {
        // A snapshot of all threads' stacks: a thread that starts right after this is not seen.
        return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().startsWith(classNamePrefix)));
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        String[] getStringArray(int id);
    }
}
