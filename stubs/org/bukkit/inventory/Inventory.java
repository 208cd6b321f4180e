// Stand-in for the Bukkit API (no registry serves it here): only what the plug-in calls.
package org.bukkit.inventory;

/** A row of item slots; a menu's is made by Bukkit.createInventory with its holder and title. */
public class Inventory {
    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public InventoryHolder getHolder() { return holder; }
    public String getTitle() { return title; }
    public int getSize() { return items.length; }

    /** A slot out of range throws. */
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack item) { items[slot] = item; }
}
