/*
 * Sends inventory clicks in the plugin's own menus to the GUI class for that menu, recognising
 * those menus by their KitGuiHolder. The holder's mode chooses the handler, and its editingKit
 * supplies the kit name. Drags in those menus are cancelled outright.
 */
package com.drasaren.kits.listeners;

import com.drasaren.kits.KitsPlugin;
import com.drasaren.kits.gui.KitGuiHolder;
import com.drasaren.kits.gui.MainGui;
import com.drasaren.kits.gui.PreviewGui;
import com.drasaren.kits.gui.SettingsGui;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.InventoryHolder;

public class GuiListener implements Listener {
    private final KitsPlugin plugin;
    public GuiListener(KitsPlugin plugin) { this.plugin = plugin; }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        InventoryHolder holder = e.getInventory().getHolder();
        // Inventories with any other holder are ignored, so other containers behave normally.
        if (!(holder instanceof KitGuiHolder kgh)) return;
        // Clicks by entities that are not players are cancelled and go no further.
        if (!(e.getWhoClicked() instanceof Player p)) { e.setCancelled(true); return; }
        switch (kgh.mode) {
            // Both main modes go to MainGui, which receives the mode so it can tell them apart.
            case MAIN, MAIN_EDIT -> MainGui.handle(plugin, p, e, kgh.mode);
            case SETTINGS -> SettingsGui.handle(plugin, p, e, kgh.editingKit);
            case PREVIEW -> PreviewGui.handle(plugin, p, e, kgh.editingKit);
        }
    }

    @EventHandler
    public void onDrag(InventoryDragEvent e) {
        // Drags are cancelled as a whole because the handlers only deal with clicks, and a drag
        // could otherwise spread items into a menu.
        if (e.getInventory().getHolder() instanceof KitGuiHolder) e.setCancelled(true);
    }
}
