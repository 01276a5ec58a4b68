/*
 * Stand-in for Fabric (io.fabric.sdk.android:fabric): the host of the Twitter sign-in and share
 * kits. The first call takes the kits it is given (one of each kind); later calls keep that set,
 * as the real host does.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Fabric {

    private static volatile Fabric singleton;

    private final Map<Class<? extends Kit>, Kit> kits;

    private Fabric(Map<Class<? extends Kit>, Kit> kits) {
        this.kits = Collections.unmodifiableMap(kits);
    }

    /**
     * The kits are only stored and never initialized, unlike in Fabric.
     */
    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            synchronized (Fabric.class) {
                if (singleton == null) {
                    Map<Class<? extends Kit>, Kit> started = new LinkedHashMap<>();
                    for (Kit kit : kits) {
                        if (!started.containsKey(kit.getClass())) {
                            started.put(kit.getClass(), kit);
                        }
                    }
                    singleton = new Fabric(started);
                }
            }
        }
        return singleton;
    }
}
