/*
 * Handles the /kit command and its tab completion for players. With no arguments it opens the kit
 * menu. A recognised subcommand word either changes the player's own preferences or runs a
 * permission-gated admin action. Any other first word is looked up as a kit name and claimed.
 * Preference and kit changes are saved through the plugin's stores right after they are made, and
 * every reply except the player-only refusal comes from the settings messages.
 */
package com.drasaren.kits.commands;

import com.drasaren.kits.Kit;
import com.drasaren.kits.KitsPlugin;
import com.drasaren.kits.PlayerPrefs;
import com.drasaren.kits.Settings;
import com.drasaren.kits.gui.MainGui;
import com.drasaren.kits.gui.SettingsGui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class KitCommand implements CommandExecutor, TabCompleter {

    /**
     * Subcommand words offered for the first argument; the switch in onCommand matches these words
     * before its default case, so a kit whose name equals one of them cannot be claimed through
     * /kit <name>.
     */
    private static final List<String> SUBS = List.of(
        "create", "delete", "edit", "force", "forceload", "layout", "list", "ondeath", "onjoin", "reload"
    );

    private final KitsPlugin plugin;

    public KitCommand(KitsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every branch needs the sender's UUID, inventory or a GUI, so non-player senders are
        // refused; returning true stops Bukkit from printing the usage text.
        if (!(sender instanceof Player p)) {
            sender.sendMessage("Only players can run /kit.");
            return true;
        }
        Settings s = plugin.settings();
        if (args.length == 0) {
            MainGui.open(plugin, p, false);
            return true;
        }
        // Locale.ROOT keeps matching stable under locales with special case rules; the default
        // case also passes this lowercased form to the kit lookup.
        String sub = args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case "ondeath" -> {
                PlayerPrefs pp = plugin.players().of(p.getUniqueId());
                // Flips the flag, then saves the player store before replying, so the message
                // reflects the value just stored.
                pp.kitOnDeath = !pp.kitOnDeath;
                plugin.players().save();
                p.sendMessage(pp.kitOnDeath ? s.msg("on-death-on") : s.msg("on-death-off"));
            }
            case "onjoin" -> {
                if (args.length < 2) {
                    p.sendMessage(s.msg("on-join-usage"));
                    return true;
                }
                PlayerPrefs pp = plugin.players().of(p.getUniqueId());
                // Both "off" and "none" clear the join kit, though tab completion only offers
                // "off".
                if (args[1].equalsIgnoreCase("off") || args[1].equalsIgnoreCase("none")) {
                    pp.kitOnJoin = null;
                    plugin.players().save();
                    p.sendMessage(s.msg("on-join-off"));
                    return true;
                }
                Kit k = plugin.kits().get(args[1]);
                if (k == null) {
                    p.sendMessage(s.msg("kit-not-found"));
                    return true;
                }
                // The permission is checked when the kit is chosen, and k.name() is stored rather
                // than the typed argument, so the stored value is the name the kit store holds.
                if (!p.hasPermission(k.permission())) {
                    p.sendMessage(s.msg("no-kit-perm"));
                    return true;
                }
                pp.kitOnJoin = k.name();
                plugin.players().save();
                p.sendMessage(s.msg("on-join-set", "kit", k.name()));
            }
            case "list" -> {
                p.sendMessage(s.msg("list-header"));
                if (plugin.kits().all().isEmpty()) {
                    p.sendMessage(s.msg("list-none"));
                } else {
                    for (Kit k : plugin.kits().all()) {
                        // Cooldown is shown in whole seconds by integer division, e.g. 90500 ms
                        // prints as 90.
                        p.sendMessage(s.msg("list-line",
                            "kit", k.name(),
                            "slot", String.valueOf(k.slot()),
                            "cd", String.valueOf(k.cooldownMillis() / 1000),
                            "onetime", String.valueOf(k.oneTime())));
                    }
                }
            }
            case "layout" -> {
                // MainGui.open checks the same permission for edit mode, but this check answers
                // first with the generic no-permission message.
                if (!p.hasPermission("orangekits.admin")) {
                    p.sendMessage(s.msg("no-permission"));
                    return true;
                }
                MainGui.open(plugin, p, true);
            }
            case "create" -> {
                if (!p.hasPermission("orangekits.admin")) {
                    p.sendMessage(s.msg("no-permission"));
                    return true;
                }
                if (args.length < 2) {
                    p.sendMessage(s.msg("create-usage"));
                    return true;
                }
                String name = args[1];
                // Names must be unused before anything is built, so an existing kit is never
                // overwritten here.
                if (plugin.kits().get(name) != null) {
                    p.sendMessage(s.msg("create-exists", "kit", name));
                    return true;
                }
                // The search is bounded by MainGui.GRID_SIZE (45), so a new kit always lands in
                // the menu's top five rows; a negative result means the grid is full and nothing
                // is created.
                int free = plugin.kits().firstFreeSlot(MainGui.GRID_SIZE);
                if (free < 0) {
                    p.sendMessage(s.msg("create-no-slots"));
                    return true;
                }
                Kit kit = new Kit(name);
                // The permission node is the configured prefix plus the lowercased name, e.g. a
                // kit "Starter" gets prefix + "starter".
                kit.setPermission(s.permissionPrefix() + name.toLowerCase(Locale.ROOT));
                kit.setCooldownMillis(s.defaultCooldownMillis());
                kit.setOneTime(s.defaultOneTime());
                kit.setSound(s.defaultSound());
                kit.setIcon(new ItemStack(s.defaultIcon()));
                kit.setSlot(free);
                // Copy the sender's current inventory contents into the new kit
                for (int slot = 0; slot < 41; slot++) {
                    // Slots 0–40 cover a Bukkit player inventory: storage 0–35, armor 36–39 and
                    // offhand 40. A read that throws skips only that slot, and each item is cloned
                    // so later changes to the player's items do not alter the kit.
                    ItemStack item;
                    try {
                        item = p.getInventory().getItem(slot);
                    } catch (Exception ex) {
                        continue;
                    }
                    if (item == null || item.getType() == Material.AIR) continue;
                    kit.contents().put(slot, item.clone());
                }
                plugin.kits().add(kit);
                plugin.kits().save();
                p.sendMessage(s.msg("created", "kit", name, "slot", String.valueOf(free)));
                p.sendMessage(s.msg("created-perm", "perm", kit.permission()));
                try {
                    // The sound name from settings goes through Sound.valueOf; an unknown name
                    // throws IllegalArgumentException and only the sound is skipped, because the
                    // kit was already added and saved.
                    p.playSound(p.getLocation(),
                        Sound.valueOf(s.createSound()), 1f, 1f);
                } catch (IllegalArgumentException ignored) {
                }
            }
            case "delete" -> {
                if (!p.hasPermission("orangekits.admin")) {
                    p.sendMessage(s.msg("no-permission"));
                    return true;
                }
                // A missing argument and an unknown kit both lead to the usage message.
                Kit k = args.length >= 2 ? plugin.kits().get(args[1]) : null;
                if (k == null) {
                    p.sendMessage(s.msg("delete-usage"));
                    return true;
                }
                plugin.kits().remove(k.name());
                plugin.kits().save();
                p.sendMessage(s.msg("deleted", "kit", k.name()));
            }
            case "edit" -> {
                if (!p.hasPermission("orangekits.admin")) {
                    p.sendMessage(s.msg("no-permission"));
                    return true;
                }
                Kit k = args.length >= 2 ? plugin.kits().get(args[1]) : null;
                if (k == null) {
                    p.sendMessage(s.msg("edit-usage"));
                    return true;
                }
                SettingsGui.open(plugin, p, k.name());
            }
            case "force" -> {
                if (!p.hasPermission("orangekits.admin")) {
                    p.sendMessage(s.msg("no-permission"));
                    return true;
                }
                if (args.length < 3) {
                    p.sendMessage(s.msg("force-usage"));
                    return true;
                }
                // Only an online player whose full name matches is accepted.
                Player target = Bukkit.getPlayerExact(args[1]);
                if (target == null) {
                    p.sendMessage(s.msg("not-online", "player", args[1]));
                    return true;
                }
                Kit k = plugin.kits().get(args[2]);
                if (k == null) {
                    p.sendMessage(s.msg("kit-not-found"));
                    return true;
                }
                plugin.give(target, k, true);
                p.sendMessage(s.msg("forced", "kit", k.name(), "player", target.getName()));
            }
            case "forceload" -> {
                if (!p.hasPermission("orangekits.admin")) {
                    p.sendMessage(s.msg("no-permission"));
                    return true;
                }
                if (args.length < 3) {
                    p.sendMessage(s.msg("forceload-usage"));
                    return true;
                }
                // The kit is queued in the target's stored preferences and saved first, so an
                // offline target keeps the entry for later. If the target is online, the kit is
                // given at once and the queue entry is removed and saved again.
                OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
                if (target == null || target.getUniqueId() == null) {
                    p.sendMessage(s.msg("no-such-player"));
                    return true;
                }
                Kit k = plugin.kits().get(args[2]);
                if (k == null) {
                    p.sendMessage(s.msg("kit-not-found"));
                    return true;
                }
                PlayerPrefs prefs = plugin.players().of(target.getUniqueId());
                prefs.forceLoadQueue.add(k.name());
                plugin.players().save();
                p.sendMessage(s.msg("forceload-queued", "kit", k.name(), "player", target.getName()));
                if (target.isOnline() && target.getPlayer() != null) {
                    plugin.give(target.getPlayer(), k, true);
                    prefs.forceLoadQueue.remove(k.name());
                    plugin.players().save();
                }
            }
            case "reload" -> {
                if (!p.hasPermission("orangekits.admin")) {
                    p.sendMessage(s.msg("no-permission"));
                    return true;
                }
                // All three stores are reloaded. The reply still uses s, the Settings reference
                // fetched before load() ran.
                plugin.settings().load();
                plugin.kits().load();
                plugin.players().load();
                p.sendMessage(s.msg("reloaded"));
            }
            default -> {
                // Any unrecognised first word is treated as a kit name; claim() receives the kit,
                // and this branch adds no permission check of its own.
                Kit k = plugin.kits().get(sub);
                if (k == null) {
                    p.sendMessage(s.msg("kit-not-found"));
                    return true;
                }
                plugin.claim(p, k);
            }
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // For the first argument, subcommands and kit names are both filtered by case-insensitive
        // prefix, e.g. "st" offers the kit "Starter". Later arguments return full, unfiltered
        // lists.
        if (args.length == 1) {
            List<String> out = new ArrayList<>();
            String prefix = args[0].toLowerCase(Locale.ROOT);
            for (String sub : SUBS) if (sub.startsWith(prefix)) out.add(sub);
            for (Kit k : plugin.kits().all()) if (k.name().toLowerCase(Locale.ROOT).startsWith(prefix)) out.add(k.name());
            return out;
        }
        if (args.length == 2) {
            String sub = args[0].toLowerCase(Locale.ROOT);
            if (sub.equals("delete") || sub.equals("edit") || sub.equals("onjoin")) {
                List<String> out = new ArrayList<>();
                if (sub.equals("onjoin")) out.add("off");
                for (Kit k : plugin.kits().all()) out.add(k.name());
                return out;
            }
            if (sub.equals("force") || sub.equals("forceload")) {
                List<String> out = new ArrayList<>();
                // Only online players are suggested, even though forceload also resolves names of
                // players who are offline.
                for (Player p : Bukkit.getOnlinePlayers()) out.add(p.getName());
                return out;
            }
        }
        if (args.length == 3) {
            String sub = args[0].toLowerCase(Locale.ROOT);
            if (sub.equals("force") || sub.equals("forceload")) {
                List<String> out = new ArrayList<>();
                for (Kit k : plugin.kits().all()) out.add(k.name());
                return out;
            }
        }
        return Collections.emptyList();
    }
}
