// Stand-in for the Bukkit API (no registry serves it here): only what the plug-in calls.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
