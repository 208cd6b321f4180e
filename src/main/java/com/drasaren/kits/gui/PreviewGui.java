/*
 * Builds a read-only, 54-slot view of one kit's contents and handles clicks inside it. open looks
 * the kit up by name, draws its stored items in the top five rows and draws a gray pane bar with
 * back, claim and close buttons in the bottom row. handle cancels every click and maps those three
 * button slots to reopening the kit list, closing the view, or claiming the kit. The two methods
 * share only the slot constants, and handle looks the kit up again by name, so a kit removed while
 * the view is open just closes it.
 */
package com.drasaren.kits.gui;

import com.drasaren.kits.Kit;
import com.drasaren.kits.KitsPlugin;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class PreviewGui {

    /**
     * Six rows of nine: BOTTOM is the first slot of the last row, so slots 0 to 44 show kit
     * contents and 45 to 53 form the control bar.
     */
    private static final int SIZE = 54;
    private static final int BOTTOM = 45;
    private static final int SLOT_BACK = 45;
    private static final int SLOT_CLAIM = 49;
    private static final int SLOT_CLOSE = 53;

    private PreviewGui() {}

    public static void open(KitsPlugin plugin, Player p, String kitName) {
        Kit kit = plugin.kits().get(kitName);
        if (kit == null) { p.sendMessage(plugin.settings().msg("kit-not-found")); return; }
        // canUse only decides which claim button is drawn, and handle never reads it.
        boolean canUse = p.hasPermission(kit.permission());

        KitGuiHolder holder = new KitGuiHolder(KitGuiHolder.Mode.PREVIEW, kit.name());
        Inventory inv = Bukkit.createInventory(holder, SIZE, plugin.settings().previewTitle(kit.name()));
        holder.setInventory(inv);

        ItemStack pane = MainGui.simple(Material.GRAY_STAINED_GLASS_PANE, " ");
        // The bar is filled with panes first so the three buttons placed below overwrite slots 45,
        // 49 and 53.
        for (int i = BOTTOM; i < SIZE; i++) inv.setItem(i, pane);

        for (Map.Entry<Integer, ItemStack> e : kit.contents().entrySet()) {
            int s = e.getKey();
            // Entries keyed outside 0 to 44 are skipped so they cannot cover the control bar, and
            // each item is cloned so the view does not place the kit's own stored stacks.
            if (s >= 0 && s < BOTTOM) inv.setItem(s, e.getValue().clone());
        }

        if (canUse) {
            // Integer division truncates the cooldown shown, so 90500 ms appears as 90s.
            inv.setItem(SLOT_CLAIM, MainGui.simple(Material.LIME_DYE, ChatColor.GREEN + "Claim kit",
                    ChatColor.GRAY + "Click to claim " + ChatColor.YELLOW + kit.name(),
                    ChatColor.GRAY + "Cooldown: " + ChatColor.WHITE + (kit.cooldownMillis() / 1000L) + "s",
                    ChatColor.GRAY + "One-time: " + ChatColor.WHITE + kit.oneTime()));
        } else {
            inv.setItem(SLOT_CLAIM, MainGui.simple(Material.BARRIER, ChatColor.RED + "No permission",
                    ChatColor.GRAY + "You can't claim this kit.",
                    ChatColor.GRAY + "Required: " + ChatColor.WHITE + kit.permission()));
        }

        inv.setItem(SLOT_BACK, MainGui.simple(Material.OAK_DOOR,
                ChatColor.GREEN + "Back", ChatColor.GRAY + "Return to the kit list"));
        inv.setItem(SLOT_CLOSE, MainGui.simple(Material.BARRIER, ChatColor.RED + "Close"));

        p.openInventory(inv);
    }

    public static void handle(KitsPlugin plugin, Player p, InventoryClickEvent event, String kitName) {
        // The click is cancelled before any slot test, so nothing can be taken out of the preview,
        // including by clicks that land in the player's own inventory.
        event.setCancelled(true);
        int slot = event.getRawSlot();
        // Raw slots of 54 and above belong to the player's inventory below the view and are
        // ignored.
        if (slot < 0 || slot >= SIZE) return;

        if (slot == SLOT_BACK) { MainGui.open(plugin, p, false); return; }
        if (slot == SLOT_CLOSE) { p.closeInventory(); return; }
        if (slot == SLOT_CLAIM) {
            Kit kit = plugin.kits().get(kitName);
            if (kit == null) { p.closeInventory(); return; }
            // The view is closed before the claim runs.
            p.closeInventory();
            plugin.claim(p, kit);
        }
    }
}
