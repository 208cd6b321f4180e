// Stand-in for the Bukkit API (no registry serves it here): only what the plug-in calls.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
    String getName();
    File getDataFolder();
}
