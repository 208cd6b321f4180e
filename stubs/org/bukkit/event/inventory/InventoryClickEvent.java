// Stand-in for the Bukkit API (no registry serves it here): only what the plug-in calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;
    private final ClickType click;

    /** rawSlot counts the menu's slots first, then the player's own inventory below it. */
    public InventoryClickEvent(HumanEntity who, Inventory top, int rawSlot, ClickType click) {
        super(who, top);
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public int getRawSlot() { return rawSlot; }
    public ClickType getClick() { return click; }
}
