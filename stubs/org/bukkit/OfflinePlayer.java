// Stand-in for the Bukkit API (no registry serves it here): only what the plug-in calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    UUID getUniqueId();
    String getName();
    boolean isOnline();
    /** The online player, or null. */
    Player getPlayer();
}
