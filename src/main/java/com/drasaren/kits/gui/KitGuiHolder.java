/*
 * Tags a kit-menu inventory with its mode and optional kit name; setInventory is called after
 * Bukkit.createInventory, which needs the holder before the inventory exists.
 */
package com.drasaren.kits.gui;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class KitGuiHolder implements InventoryHolder {

    public enum Mode { MAIN, MAIN_EDIT, SETTINGS, PREVIEW }

    public final Mode mode;
    public final String editingKit;
    private Inventory inv;

    public KitGuiHolder(Mode mode, String editingKit) {
        this.mode = mode;
        this.editingKit = editingKit;
    }

    public void setInventory(Inventory inv) { this.inv = inv; }

    @Override
    public Inventory getInventory() { return inv; }
}
