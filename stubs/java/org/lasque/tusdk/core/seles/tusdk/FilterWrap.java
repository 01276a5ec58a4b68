/*
 * Stand-in for TuSDK's FilterWrap (org.lasque.tusdk.core.seles.tusdk): one camera filter of the
 * filter renderer, named by its code. Every filter but "none" has one argument, its strength
 * ("mixed", full by default).
 */
package org.lasque.tusdk.core.seles.tusdk;

import org.lasque.tusdk.core.seles.SelesParameters;

public class FilterWrap {

    static final String NONE = "none";

    private final String code;
    private final SelesParameters parameters = new SelesParameters();

    public FilterWrap(String code) {
        this.code = code;
        if (!NONE.equals(code)) {
            parameters.appendFilterArg("mixed", 1f);
        }
    }

    public String getCode() {
        return code;
    }

    public SelesParameters getFilterParameter() {
        return parameters;
    }
}
