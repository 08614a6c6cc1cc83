// Stand-in for the Bukkit API's JavaPlugin: a plugin with a logger and an enabled state.
package org.bukkit.plugin.java;

import java.util.logging.Logger;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Logger logger;
    private boolean enabled;

    public JavaPlugin() {
    }

    /**
     * Bukkit has no such call; here getLogger returns null until it runs.
     */
    public void init() {
        logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Logger getLogger() {
        return logger;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        if (enabled) {
            onEnable();
        } else {
            onDisable();
        }
    }
}
