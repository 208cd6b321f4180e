// Stand-in for the Bukkit API (no registry serves it here): only what the plug-in calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

/** The player drags the item on the cursor over slots of the view. */
public class InventoryDragEvent extends InventoryInteractEvent {
    public InventoryDragEvent(HumanEntity who, Inventory top) { super(who, top); }
}
