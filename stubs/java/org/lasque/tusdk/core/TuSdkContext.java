/*
 * Stand-in for TuSDK's TuSdkContext (org.lasque.tusdk.core): the camera filter SDK's access to
 * the app's resources and screen density. The SDK's own start-up (which takes a vendor key) is
 * not in the app, so it finds the running application itself.
 */
package org.lasque.tusdk.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class TuSdkContext {

    private static Context context;

    static synchronized Context context() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("No running application", e);
            }
        }
        return context;
    }

    /** The app's drawable of that name, or null if it has none. */
    public static Drawable getDrawable(String name) {
        Context ctx = context();
        int id = ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
        return id == 0 ? null : ctx.getResources().getDrawable(id, ctx.getTheme());
    }

    public static int dip2px(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
