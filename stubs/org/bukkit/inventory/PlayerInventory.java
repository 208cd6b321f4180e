// Stand-in for the Bukkit API (no registry serves it here): only what the plug-in calls.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.entity.HumanEntity;

/** Slots 0-35 are the storage (0-8 the hot bar, 0 held), 36-39 the armour, 40 the off hand. */
public class PlayerInventory extends Inventory {
    private static final int STORAGE = 36;

    public PlayerInventory(HumanEntity owner) { super(null, 41, owner.getName()); }

    public ItemStack getItemInMainHand() { return getItem(0); }

    /** Puts each item into the first free storage slot; returns what didn't fit, keyed by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int slot = 0;
            while (slot < STORAGE && getItem(slot) != null && !getItem(slot).getType().isAir()) slot++;
            if (slot < STORAGE) setItem(slot, stacks[i]);
            else left.put(i, stacks[i]);
        }
        return left;
    }
}
