package me.frep.vulcan.spigot;

public final class ServerState {
    private ServerState() {
    }

    /** While the plugin is not enabled (the server starting, stopping or reloading) no one is held to the checks. */
    public static boolean isExempt(Object... args) {
        // onEnable sets INSTANCE; called before the first enable, this throws.
        return !VulcanPlugin.INSTANCE.isEnabled();
    }
}
