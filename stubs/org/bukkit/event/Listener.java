// Stand-in for the Bukkit API (no registry serves it here): only what the plug-in calls.
package org.bukkit.event;

public interface Listener {
}
