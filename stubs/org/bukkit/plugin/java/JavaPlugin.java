// Stand-in for the Bukkit API's JavaPlugin: a named plugin with a logger and an enabled state.
package org.bukkit.plugin.java;

import java.util.logging.Logger;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private String name;
    private Logger logger;
    private boolean enabled;

    public JavaPlugin() {
    }

    public void init(String name) {
        this.name = name;
        logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public String getName() {
        return name;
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
