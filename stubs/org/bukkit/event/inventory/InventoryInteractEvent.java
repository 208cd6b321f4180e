// Stand-in for the Bukkit API (no registry serves it here): only what the plug-in calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/** A player acting on an open menu; a cancelled action moves no item. */
public abstract class InventoryInteractEvent extends Event {
    private final HumanEntity who;
    private final Inventory top;
    private boolean cancelled;

    protected InventoryInteractEvent(HumanEntity who, Inventory top) {
        this.who = who;
        this.top = top;
    }

    /** The menu at the top of the view, whichever half was acted on. */
    public Inventory getInventory() { return top; }
    public HumanEntity getWhoClicked() { return who; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
