// Stand-in for the Bukkit API (no registry serves it here): only what the plug-in calls.
package org.bukkit;

public enum Material {
    AIR, ANVIL, ARROW, BARRIER, BOW, BREAD, CHEST, CLOCK, COMPASS, DIAMOND, DIAMOND_SWORD,
    ENDER_PEARL, GRAY_STAINED_GLASS_PANE, IRON_CHESTPLATE, LIME_DYE, LIME_WOOL, NOTE_BLOCK,
    OAK_DOOR, RED_STAINED_GLASS_PANE, RED_WOOL, SHIELD, SKELETON_SKULL, STONE;

    public boolean isAir() { return this == AIR; }
}
