/*
 * Shows a 27-slot editor for one kit's icon, cooldown, one-time flag, claim sound, position in the
 * kit list and deletion, and applies clicks made in it. open fills the grid with panes and draws
 * each setting with its current value. handle cancels the click, looks the kit up again by name,
 * changes the kit, saves the kit store and calls open again so the buttons show the new values.
 * Moving hands control to the main GUI in edit mode after marking the player as moving this kit,
 * and deleting needs a shift-click. nextSound steps through the configured sound list.
 */
package com.drasaren.kits.gui;

import com.drasaren.kits.Kit;
import com.drasaren.kits.KitsPlugin;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class SettingsGui {

    private static final int SIZE = 27;

    private static final int SLOT_ICON = 4;
    private static final int SLOT_COOLDOWN = 10;
    private static final int SLOT_ONETIME = 12;
    private static final int SLOT_SOUND = 14;
    private static final int SLOT_MOVE = 16;
    private static final int SLOT_DELETE = 22;
    private static final int SLOT_BACK = 26;

    private SettingsGui() {}

    public static void open(KitsPlugin plugin, Player p, String kitName) {
        Kit kit = plugin.kits().get(kitName);
        if (kit == null) { p.sendMessage(plugin.settings().msg("kit-not-found")); return; }

        KitGuiHolder holder = new KitGuiHolder(KitGuiHolder.Mode.SETTINGS, kit.name());
        Inventory inv = Bukkit.createInventory(holder, SIZE, plugin.settings().settingsTitle(kit.name()));
        holder.setInventory(inv);

        ItemStack pane = MainGui.simple(Material.GRAY_STAINED_GLASS_PANE, " ");
        // Every slot gets a pane first, and the buttons below overwrite their own slots.
        for (int i = 0; i < SIZE; i++) inv.setItem(i, pane);

        // The icon is cloned so that the new name and lore only change the displayed copy; if the
        // item has no meta it is shown unchanged.
        ItemStack icon = kit.icon().clone();
        ItemMeta im = icon.getItemMeta();
        if (im != null) {
            im.setDisplayName(ChatColor.GREEN + kit.name());
            im.setLore(List.of(
                    ChatColor.GRAY + "Shift-click with an item in hand",
                    ChatColor.GRAY + "to change the icon"
            ));
            icon.setItemMeta(im);
        }
        inv.setItem(SLOT_ICON, icon);

        inv.setItem(SLOT_COOLDOWN, MainGui.simple(Material.CLOCK,
                ChatColor.YELLOW + "Cooldown",
                ChatColor.GRAY + "Current: " + ChatColor.WHITE + (kit.cooldownMillis() / 1000L) + "s",
                "",
                ChatColor.GREEN + "Left-click: " + ChatColor.GRAY + "+1 minute",
                ChatColor.GREEN + "Right-click: " + ChatColor.GRAY + "+1 second",
                ChatColor.RED + "Shift-left: " + ChatColor.GRAY + "-1 minute",
                ChatColor.RED + "Shift-right: " + ChatColor.GRAY + "-1 second",
                ChatColor.GRAY + "Drop key (Q): reset to 0"
        ));

        Material otMat = kit.oneTime() ? Material.LIME_WOOL : Material.RED_WOOL;
        String otText = kit.oneTime() ? ChatColor.GREEN + "yes" : ChatColor.RED + "no";
        inv.setItem(SLOT_ONETIME, MainGui.simple(otMat,
                ChatColor.YELLOW + "One-time only",
                ChatColor.GRAY + "Currently: " + otText,
                ChatColor.GRAY + "If enabled, each player can",
                ChatColor.GRAY + "claim this kit just once ever.",
                ChatColor.YELLOW + "Click to toggle"));

        inv.setItem(SLOT_SOUND, MainGui.simple(Material.NOTE_BLOCK,
                ChatColor.YELLOW + "Claim sound",
                ChatColor.GRAY + "Current: " + ChatColor.WHITE + kit.sound(),
                ChatColor.YELLOW + "Left-click: " + ChatColor.GRAY + "cycle next",
                ChatColor.GREEN + "Right-click: " + ChatColor.GRAY + "play preview"));

        inv.setItem(SLOT_MOVE, MainGui.simple(Material.ENDER_PEARL,
                ChatColor.YELLOW + "Move in GUI",
                ChatColor.GRAY + "Current slot: " + ChatColor.WHITE + kit.slot(),
                ChatColor.GRAY + "Closes this menu, then click",
                ChatColor.GRAY + "any empty slot in the kit GUI."));

        inv.setItem(SLOT_DELETE, MainGui.simple(Material.BARRIER,
                ChatColor.RED + "Delete kit",
                ChatColor.RED + "Shift-click to confirm"));

        inv.setItem(SLOT_BACK, MainGui.simple(Material.OAK_DOOR,
                ChatColor.GREEN + "Back",
                ChatColor.GRAY + "Return to the kit list"));

        p.openInventory(inv);
    }

    public static void handle(KitsPlugin plugin, Player p, InventoryClickEvent event, String kitName) {
        // The kit is looked up before the slot is checked, so if it has been deleted any click,
        // even in the player's own inventory, closes the menu.
        event.setCancelled(true);
        Kit kit = plugin.kits().get(kitName);
        if (kit == null) { p.closeInventory(); return; }
        int slot = event.getRawSlot();
        ClickType click = event.getClick();

        // Raw slots 27 and above are the player's inventory and fall through to default.
        switch (slot) {
            case SLOT_ICON -> {
                if (!click.isShiftClick()) return;
                ItemStack hand = p.getInventory().getItemInMainHand();
                // Clicking with an empty hand leaves the icon unchanged.
                if (hand == null || hand.getType().isAir()) return;
                kit.setIcon(hand);
                plugin.kits().save();
                p.sendMessage(plugin.settings().msg("settings-icon-updated"));
                open(plugin, p, kit.name());
            }
            case SLOT_COOLDOWN -> {
                long major = plugin.settings().cooldownMajorStepMillis();
                long minor = plugin.settings().cooldownMinorStepMillis();
                long current = kit.cooldownMillis();
                long next;
                // Step sizes come from settings; for example, with steps of 60000 and 1000 ms, a
                // 30000 ms cooldown becomes 90000 on left-click and 29000 on shift-right, and
                // shift-left gives -30000. Any other click type returns without saving.
                if (click == ClickType.LEFT) next = current + major;
                else if (click == ClickType.RIGHT) next = current + minor;
                else if (click == ClickType.SHIFT_LEFT) next = current - major;
                else if (click == ClickType.SHIFT_RIGHT) next = current - minor;
                else if (click == ClickType.DROP || click == ClickType.CONTROL_DROP) next = 0L;
                else return;
                // Clamping keeps the cooldown from going below zero, so -30000 is stored as 0.
                kit.setCooldownMillis(Math.max(0L, next));
                plugin.kits().save();
                open(plugin, p, kit.name());
            }
            case SLOT_ONETIME -> {
                kit.setOneTime(!kit.oneTime());
                plugin.kits().save();
                open(plugin, p, kit.name());
            }
            case SLOT_SOUND -> {
                // Right-click only plays the sound: Sound.valueOf throws IllegalArgumentException
                // for a name that is not a Sound constant, and that is swallowed, so nothing plays
                // and nothing is saved. Every other click type cycles to the next sound.
                if (click == ClickType.RIGHT) {
                    try { p.playSound(p.getLocation(), Sound.valueOf(kit.sound()), 1f, 1f); }
                    catch (IllegalArgumentException ignored) {}
                    return;
                }
                kit.setSound(nextSound(plugin, kit.sound()));
                plugin.kits().save();
                open(plugin, p, kit.name());
            }
            case SLOT_MOVE -> {
                // The moving mark is stored before the main view opens in edit mode (true).
                // Opening that view replaces this menu, so no separate close is needed.
                plugin.setMoving(p.getUniqueId(), kit.name());
                MainGui.open(plugin, p, true);
                p.sendMessage(plugin.settings().msg("settings-move-prompt", "kit", kit.name()));
            }
            case SLOT_DELETE -> {
                // A plain click only sends the confirmation hint; a shift-click removes the kit,
                // saves and closes.
                if (!click.isShiftClick()) {
                    p.sendMessage(plugin.settings().msg("settings-delete-confirm"));
                    return;
                }
                plugin.kits().remove(kit.name());
                plugin.kits().save();
                p.sendMessage(plugin.settings().msg("deleted", "kit", kit.name()));
                p.closeInventory();
            }
            // Back reopens the kit list in normal mode (false).
            case SLOT_BACK -> MainGui.open(plugin, p, false);
            default -> {}
        }
    }

    /**
     * Returns the entry after cur, wrapping around; with a list of A, B and C, C gives A. A name
     * that is not in the list gives the first entry, and an empty list makes get(0) throw.
     */
    private static String nextSound(KitsPlugin plugin, String cur) {
        List<String> sounds = plugin.settings().soundCycle();
        for (int i = 0; i < sounds.size(); i++) {
            if (sounds.get(i).equals(cur)) return sounds.get((i + 1) % sounds.size());
        }
        return sounds.get(0);
    }
}
