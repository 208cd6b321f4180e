/*
 * Builds and handles the six-row kit menu: the top 45 slots show kits at their stored slot and the
 * bottom row holds controls. open rebuilds the whole inventory each time, so every click that
 * changes state re-opens the menu to refresh icons and lore. In normal mode, clicks preview or
 * claim kits and toggle kit-on-death. In edit mode, an admin can delete kits, open their settings,
 * or move them using a per-player pick-up state kept in the plugin via getMoving, setMoving and
 * clearMoving.
 */
package com.drasaren.kits.gui;

import com.drasaren.kits.Kit;
import com.drasaren.kits.KitsPlugin;
import com.drasaren.kits.PlayerPrefs;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class MainGui {

    public static final int ROWS = 6;
    public static final int SIZE = ROWS * 9;

    /**
     * BOTTOM equals GRID_SIZE: slots 0–44 form the kit grid and 45–53 the control row, and the
     * handlers use slot < BOTTOM to mean a kit slot.
     */
    public static final int BOTTOM = 45;
    public static final int GRID_SIZE = 45;

    /**
     * Control slots sit in the bottom row; 45, 46, 49, 50 and 52 stay filler panes.
     */
    public static final int SLOT_TOGGLE_DEATH = 47;
    public static final int SLOT_TOGGLE_JOIN = 48;
    public static final int SLOT_EDIT = 51;
    public static final int SLOT_CLOSE = 53;

    private MainGui() {}

    public static void open(KitsPlugin plugin, Player p, boolean editMode) {
        // Edit mode is refused here as well, so every caller of open, including handleMain, needs
        // the admin permission to reach it.
        if (editMode && !p.hasPermission("orangekits.admin")) {
            p.sendMessage(plugin.settings().msg("layout-no-permission"));
            return;
        }
        // The mode stored in the holder decides which handler handle() routes later clicks to; the
        // main menu is tied to no single kit, so editingKit is null.
        KitGuiHolder holder = new KitGuiHolder(editMode ? KitGuiHolder.Mode.MAIN_EDIT : KitGuiHolder.Mode.MAIN, null);
        String title = editMode ? plugin.settings().mainTitleEdit() : plugin.settings().mainTitle();
        Inventory inv = Bukkit.createInventory(holder, SIZE, title);
        holder.setInventory(inv);

        PlayerPrefs prefs = plugin.players().of(p.getUniqueId());
        for (Kit kit : plugin.kits().all()) {
            int slot = kit.slot();
            // Kits with a slot outside 0–44 are neither shown nor clickable.
            if (slot < 0 || slot >= GRID_SIZE) continue;
            boolean canUse = editMode || p.hasPermission(kit.permission());
            // Without permission a kit shows as a red glass pane, while edit mode always shows
            // real icons. The icon is cloned so that setting name and lore leaves the kit's stored
            // icon unchanged.
            ItemStack icon = canUse ? kit.icon().clone() : new ItemStack(Material.RED_STAINED_GLASS_PANE);
            ItemMeta meta = icon.getItemMeta();
            if (meta != null) {
                ChatColor nameColor = canUse ? ChatColor.GREEN : ChatColor.RED;
                meta.setDisplayName(nameColor + kit.name());
                List<String> lore = new ArrayList<>();
                if (editMode) {
                    lore.add(ChatColor.GRAY + "Slot " + ChatColor.WHITE + slot);
                    lore.add(ChatColor.GRAY + "Cooldown: " + ChatColor.WHITE + (kit.cooldownMillis() / 1000) + "s");
                    lore.add("");
                    lore.add(ChatColor.YELLOW + "Left-click: " + ChatColor.GRAY + "pick up to move");
                    lore.add(ChatColor.YELLOW + "Right-click: " + ChatColor.GRAY + "open settings");
                    lore.add(ChatColor.RED + "Shift-click: " + ChatColor.GRAY + "delete");
                } else {
                    lore.add(ChatColor.GRAY + "Cooldown: " + ChatColor.WHITE + (kit.cooldownMillis() / 1000) + "s");
                    lore.add(ChatColor.GRAY + "One-time: " + ChatColor.WHITE + kit.oneTime());
                    lore.add(ChatColor.GRAY + "Permission: " + ChatColor.WHITE + kit.permission());
                    // last is 0 for a kit never claimed. For example, last 1,000,000, cooldown
                    // 60,000 and now 1,030,000 give remaining 30,000, shown as "Ready in 30s".
                    long last = prefs.lastClaimMillis.getOrDefault(kit.name(), 0L);
                    long remaining = (last + kit.cooldownMillis()) - System.currentTimeMillis();
                    lore.add("");
                    // The checks run in order: no permission, then a one-time kit already claimed,
                    // then an active cooldown. The bypass permission only hides the cooldown line
                    // here.
                    if (!canUse) {
                        lore.add(ChatColor.RED + "No permission");
                    } else if (kit.oneTime() && prefs.oneTimeClaimed.contains(kit.name())) {
                        lore.add(ChatColor.RED + "Already claimed (one-time)");
                        lore.add("");
                        lore.add(ChatColor.YELLOW + "Left-click: " + ChatColor.GRAY + "preview");
                    } else if (kit.cooldownMillis() > 0 && last > 0 && remaining > 0
                        && !p.hasPermission("orangekits.bypass.cooldown")) {
                        lore.add(ChatColor.RED + "Ready in " + (remaining / 1000) + "s");
                        lore.add("");
                        lore.add(ChatColor.YELLOW + "Left-click: " + ChatColor.GRAY + "preview");
                    } else {
                        lore.add(ChatColor.YELLOW + "Left-click: " + ChatColor.GRAY + "preview");
                        lore.add(ChatColor.YELLOW + "Right-click: " + ChatColor.GRAY + "claim");
                    }
                }
                meta.setLore(lore);
                icon.setItemMeta(meta);
            }
            inv.setItem(slot, icon);
        }

        ItemStack pane = simple(Material.GRAY_STAINED_GLASS_PANE, " ");
        // The whole bottom row is filled with panes first; the setItem calls below then replace
        // specific control slots.
        for (int i = BOTTOM; i < SIZE; i++) inv.setItem(i, pane);

        inv.setItem(SLOT_TOGGLE_DEATH, simple(Material.SKELETON_SKULL,
            ChatColor.YELLOW + "Kit on death",
            ChatColor.GRAY + "Currently: " + (prefs.kitOnDeath ? ChatColor.GREEN + "ENABLED" : ChatColor.RED + "DISABLED"),
            ChatColor.GRAY + "Gives your last-claimed kit on respawn.",
            ChatColor.YELLOW + "Click to toggle"));
        inv.setItem(SLOT_TOGGLE_JOIN, simple(Material.COMPASS,
            ChatColor.YELLOW + "Kit on join",
            ChatColor.GRAY + "Currently: " + (prefs.kitOnJoin == null ? ChatColor.RED + "none" : ChatColor.GREEN + prefs.kitOnJoin),
            ChatColor.GRAY + "Use " + ChatColor.YELLOW + "/kit onjoin <name|off>"));

        // For non-admins SLOT_EDIT keeps the filler pane.
        if (p.hasPermission("orangekits.admin")) {
            if (editMode) {
                inv.setItem(SLOT_EDIT, simple(Material.LIME_DYE,
                    ChatColor.GREEN + "Exit edit mode",
                    ChatColor.GRAY + "Click to return to the normal view"));
            } else {
                inv.setItem(SLOT_EDIT, simple(Material.ANVIL,
                    ChatColor.GOLD + "Edit layout",
                    ChatColor.GRAY + "Click to enter layout-edit mode"));
            }
        }
        inv.setItem(SLOT_CLOSE, simple(Material.BARRIER, ChatColor.RED + "Close"));

        p.openInventory(inv);
    }

    public static void handle(KitsPlugin plugin, Player p, InventoryClickEvent event, KitGuiHolder.Mode mode) {
        // Every click is cancelled, including clicks in the player's own inventory below, so no
        // item can be taken from or put into the menu.
        event.setCancelled(true);
        int slot = event.getRawSlot();
        // Raw slots from SIZE upward belong to the player's inventory and are ignored.
        if (slot < 0 || slot >= SIZE) return;

        if (slot == SLOT_CLOSE) {
            p.closeInventory();
            return;
        }

        // Clicks in SETTINGS and PREVIEW modes are not handled here.
        if (mode == KitGuiHolder.Mode.MAIN) {
            handleMain(plugin, p, event, slot);
        } else if (mode == KitGuiHolder.Mode.MAIN_EDIT) {
            handleEdit(plugin, p, event, slot);
        }
    }

    private static void handleMain(KitsPlugin plugin, Player p, InventoryClickEvent event, int slot) {
        if (slot == SLOT_TOGGLE_DEATH) {
            PlayerPrefs prefs = plugin.players().of(p.getUniqueId());
            prefs.kitOnDeath = !prefs.kitOnDeath;
            plugin.players().save();
            open(plugin, p, false);
            return;
        }
        // The permission is checked again because a non-admin's SLOT_EDIT holds a filler pane, and
        // clicking it must not enter edit mode.
        if (slot == SLOT_EDIT && p.hasPermission("orangekits.admin")) {
            open(plugin, p, true);
            return;
        }
        // The remaining bottom-row slots do nothing, including SLOT_TOGGLE_JOIN, whose lore points
        // to the command instead.
        if (slot >= BOTTOM) return;
        Kit k = plugin.kits().findBySlot(slot);
        if (k == null) return;
        ClickType click = event.getClick();
        // Right and shift-right close the menu and then claim; every other click type opens the
        // preview.
        if (click == ClickType.RIGHT || click == ClickType.SHIFT_RIGHT) {
            p.closeInventory();
            plugin.claim(p, k);
        } else {
            PreviewGui.open(plugin, p, k.name());
        }
    }

    private static void handleEdit(KitsPlugin plugin, Player p, InventoryClickEvent event, int slot) {
        if (slot == SLOT_EDIT) {
            open(plugin, p, false);
            return;
        }
        // The preference toggles have no effect in edit mode.
        if (slot == SLOT_TOGGLE_DEATH || slot == SLOT_TOGGLE_JOIN) return;
        // clicked is null for an empty grid slot or any control-row slot.
        Kit clicked = (slot < BOTTOM) ? plugin.kits().findBySlot(slot) : null;
        ClickType click = event.getClick();
        // Shift-click deletes at once and drops any pick-up in progress before redrawing.
        if (click.isShiftClick() && clicked != null) {
            plugin.kits().remove(clicked.name());
            plugin.kits().save();
            plugin.clearMoving(p.getUniqueId());
            open(plugin, p, true);
            return;
        }
        if (click == ClickType.RIGHT && clicked != null) {
            SettingsGui.open(plugin, p, clicked.name());
            return;
        }
        // First click picks a kit up; the next click drops it on an empty slot or swaps it with another kit
        String picked = plugin.getMoving(p.getUniqueId());
        if (picked == null) {
            if (clicked != null) {
                plugin.setMoving(p.getUniqueId(), clicked.name());
                p.sendMessage(plugin.settings().msg("layout-picked-up", "kit", clicked.name()));
            }
            return;
        }
        // The picked-up name may no longer resolve, for example after another admin deleted it;
        // the stale state is then cleared and the click does nothing more.
        Kit pickedKit = plugin.kits().get(picked);
        if (pickedKit == null) {
            plugin.clearMoving(p.getUniqueId());
            return;
        }
        if (clicked != null) {
            // Clicking the picked-up kit again cancels the move.
            if (clicked.name().equalsIgnoreCase(pickedKit.name())) {
                plugin.clearMoving(p.getUniqueId());
                return;
            }
            // For a swap, a picked kit at 3 and a clicked kit at 10 end up at 10 and 3.
            int oldSlot = pickedKit.slot();
            pickedKit.setSlot(slot);
            clicked.setSlot(oldSlot);
            plugin.clearMoving(p.getUniqueId());
            plugin.kits().save();
            p.sendMessage(plugin.settings().msg("layout-swapped", "a", pickedKit.name(), "b", clicked.name()));
            open(plugin, p, true);
            return;
        }
        // This leaves empty control slots 45, 46, 49, 50 and 52. The pick-up stays active so the
        // admin can choose another target.
        if (slot >= BOTTOM) {
            p.sendMessage(plugin.settings().msg("layout-cant-place-control"));
            return;
        }
        // On an empty grid slot only the picked kit moves, and its old slot becomes empty.
        pickedKit.setSlot(slot);
        plugin.clearMoving(p.getUniqueId());
        plugin.kits().save();
        p.sendMessage(plugin.settings().msg("layout-moved", "kit", pickedKit.name(), "slot", String.valueOf(slot)));
        open(plugin, p, true);
    }

    /**
     * Builds a named item and sets lore only when some is given; Bukkit can return null meta, for
     * example for AIR, and then the plain item is returned.
     */
    static ItemStack simple(Material mat, String name, String... lore) {
        ItemStack s = new ItemStack(mat);
        ItemMeta m = s.getItemMeta();
        if (m != null) {
            m.setDisplayName(name);
            if (lore.length > 0) {
                List<String> list = new ArrayList<>();
                for (String l : lore) list.add(l);
                m.setLore(list);
            }
            s.setItemMeta(m);
        }
        return s;
    }
}
