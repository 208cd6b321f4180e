// Stand-in for the Bukkit API (no registry serves it here): only what the plug-in calls.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** The server's state: the players it knows, its listeners and tasks; all it shows goes to one stream. */
public class Server {
    private final PrintStream out;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World(this);

    public Server(PrintStream out) { this.out = out; }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public World getWorld() { return world; }

    /** The online player of that name, whatever its case, or null. */
    public Player getPlayerExact(String name) {
        Player p = players.get(name.toLowerCase(Locale.ROOT));
        return p != null && p.isOnline() ? p : null;
    }

    /** The player of that name, known from now on if not before; the same UUID every time. */
    public Player getOfflinePlayer(String name) {
        return players.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new Player(this, name));
    }

    public List<Player> getOnlinePlayers() {
        List<Player> online = new ArrayList<>();
        for (Player p : players.values()) if (p.isOnline()) online.add(p);
        return online;
    }

    /** Shows a line on the console, colour codes taken out. */
    public void print(String line) { out.println(ChatColor.stripColor(line)); }

    public void printMenu(Player p, Inventory menu) {
        print("[" + p.getName() + "] opens \"" + menu.getTitle() + "\" (" + menu.getSize() + " slots)");
        printSlots(menu);
    }

    /** Each filled slot of the inventory, one a line. */
    public void printSlots(Inventory inv) {
        for (int i = 0; i < inv.getSize(); i++) {
            if (inv.getItem(i) != null) print("  " + i + ": " + describe(inv.getItem(i)));
        }
    }

    /** Type, amount, display name and lore of an item. */
    private static String describe(ItemStack item) {
        StringBuilder b = new StringBuilder(item.toString());
        ItemMeta m = item.getItemMeta();
        if (m != null && m.getDisplayName() != null) b.append(" \"").append(m.getDisplayName()).append('"');
        if (m != null && m.getLore() != null) for (String l : m.getLore()) b.append(" | ").append(l);
        return b.toString();
    }
}
