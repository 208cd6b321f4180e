// Stand-in for the Bukkit API (no registry serves it here): only what the plug-in calls.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_BELL, BLOCK_NOTE_BLOCK_PLING, ENTITY_EXPERIENCE_ORB_PICKUP,
    ENTITY_PLAYER_LEVELUP, ENTITY_VILLAGER_YES
}
