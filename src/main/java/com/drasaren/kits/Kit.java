/*
 * Holds one kit's claim settings (permission node, cooldown, one-time flag, sound name, menu icon
 * and slot) together with a slot-keyed map of item stacks. The constructor fills every setting
 * with a fixed default, and the setters change them afterwards. KitsPlugin.claim checks the
 * permission, one-time flag and cooldown, and give places the contents map into an inventory.
 */
package com.drasaren.kits;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/** A single kit: metadata plus stored inventory contents. */
public class Kit {

    /**
     * Player claim history in PlayerPrefs is keyed by this exact name, so it must stay fixed.
     */
    private final String name;                       // immutable
    private String permission;
    private long cooldownMillis;
    private boolean oneTime;
    private String sound;
    private ItemStack icon;
    private int slot;
    private final Map<Integer, ItemStack> contents = new LinkedHashMap<>();

    public Kit(String name) {
        this.name = name;
        // For example, a kit named "Starter" gets the permission "orangekits.kit.starter".
        this.permission = "orangekits.kit." + name.toLowerCase();
        // 60 * 60 * 1000 = 3,600,000 ms, which is one hour.
        this.cooldownMillis = 60L * 60L * 1000L;
        this.oneTime = false;
        this.sound = "BLOCK_NOTE_BLOCK_PLING";
        this.icon = new ItemStack(Material.CHEST);
        this.slot = 0;
    }

    public String name() { return name; }

    public String permission() { return permission; }
    public void setPermission(String p) { this.permission = p; }

    public long cooldownMillis() { return cooldownMillis; }
    /**
     * Negative input is clamped to 0, and claim skips the cooldown check entirely when the
     * cooldown is 0.
     */
    public void setCooldownMillis(long m) { this.cooldownMillis = Math.max(0, m); }

    public boolean oneTime() { return oneTime; }
    public void setOneTime(boolean v) { this.oneTime = v; }

    public String sound() { return sound; }
    public void setSound(String s) { this.sound = s; }

    public ItemStack icon() { return icon; }
    /**
     * Stores a copy forced to amount 1, so later changes to the caller's stack don't alter the
     * icon.
     */
    public void setIcon(ItemStack i) { this.icon = i.clone(); this.icon.setAmount(1); }

    public int slot() { return slot; }
    public void setSlot(int s) { this.slot = s; }

    /**
     * Returns the live map, so callers edit the contents in place; insertion order is kept for
     * give to iterate.
     */
    public Map<Integer, ItemStack> contents() { return contents; }
}
