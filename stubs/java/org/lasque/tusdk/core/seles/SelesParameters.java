/*
 * Stand-in for TuSDK's SelesParameters (org.lasque.tusdk.core.seles): the adjustable arguments
 * of one camera filter, each kept as a percentage (0..1) of its range.
 */
package org.lasque.tusdk.core.seles;

import java.util.ArrayList;
import java.util.List;

public class SelesParameters {

    public static class FilterArg {
        private String key;
        private float percentValue;
        private float defaultPercent;

        public FilterArg(String key, float defaultPercent) {
            this.key = key;
            this.defaultPercent = defaultPercent;
            this.percentValue = defaultPercent;
        }

        public String getKey() {
            return key;
        }

        public float getPrecentValue() {
            return percentValue;
        }

        void setPrecentValue(float value) {
            percentValue = Math.max(0f, Math.min(1f, value));
        }
    }

    private final List<FilterArg> args = new ArrayList<>();
    private boolean changed;

    public void appendFilterArg(String key, float defaultPercent) {
        args.add(new FilterArg(key, defaultPercent));
    }

    public List<FilterArg> getArgs() {
        return args;
    }

    public List<String> getArgKeys() {
        List<String> keys = new ArrayList<>();
        for (FilterArg arg : args) {
            keys.add(arg.getKey());
        }
        return keys;
    }

    /** Sets one argument (clamped to 0..1); unknown keys are ignored. */
    public void setFilterArg(String key, float percentValue) {
        for (FilterArg arg : args) {
            if (arg.getKey().equals(key)) {
                arg.setPrecentValue(percentValue);
                changed = true;
            }
        }
    }

    /** Marks the arguments as applied; true if any had changed since the last time. */
    public boolean changedArgs() {
        boolean was = changed;
        changed = false;
        return was;
    }
}
