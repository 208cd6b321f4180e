// Stand-in for the Bukkit API (no registry serves it here): only what the plug-in calls.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends CommandSender {
    PlayerInventory getInventory();
    void openInventory(Inventory inventory);
    void closeInventory();
}
