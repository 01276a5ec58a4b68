package com.braranor.pixy.base;

/**
 * The server-pushed configuration under the name some screens use: it is SomaConfigManager.
 */
public final class AppConfigManager {

    private AppConfigManager() {
    }

    /**
     * The same instance ConfigManager hands out, so both names read one configuration.
     */
    public static SomaConfigManager getInstance() {
        return SomaConfigManager.getInstance();
    }
}
