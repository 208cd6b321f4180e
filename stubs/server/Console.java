// Stand-in for a Minecraft server's console (no server can be had here): it loads the plug-in as a
// server would and lets a person act as players, one action a line on standard input.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Actions: join NAME | quit NAME | op NAME | perm NAME NODE | give NAME MATERIAL [AMOUNT] [SLOT]
 * | NAME /kit ARGS | /kit ARGS (the console) | tab NAME /kit ARGS | click NAME RAWSLOT [CLICKTYPE]
 * | drag NAME RAWSLOT... | respawn NAME | inv NAME | stop. Each line is followed by one tick.
 */
public final class Console {
    private final File workDir;
    private final Server server;
    private final CommandSender console;
    private JavaPlugin plugin;

    public Console(File workDir, PrintStream out) {
        this.workDir = workDir;
        this.server = new Server(out);
        Bukkit.setServer(server);
        this.console = new CommandSender() {
            @Override public void sendMessage(String message) { server.print("[Console] " + message); }
            @Override public String getName() { return "CONSOLE"; }
            @Override public boolean hasPermission(String node) { return true; }
        };
    }

    /** Reads plugin.yml, creates its main class with the data folder plugins/NAME/ and enables it. */
    public void start() throws Exception {
        YamlConfiguration description;
        // plugin.yml and the main class come from the class path here, whereas a server reads them
        // from each jar in its plugins folder.
        try (InputStream in = Console.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("No plugin.yml on the class path");
            description = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        String name = description.getString("name");
        plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(workDir, "plugins/" + name));
        server.print("[Server] Enabling " + name + " v" + description.getString("version"));
        plugin.onEnable();
    }

    public void stop() {
        server.print("[Server] Disabling " + plugin.getName());
        // Only onDisable is called here, while a server also cancels the plug-in's tasks and drops
        // its listeners on disable.
        plugin.onDisable();
    }

    /** Runs one action, then the next tick; false when the action is stop. */
    public boolean run(String line) {
        String[] w = line.trim().split(" +");
        try {
            switch (w[0]) {
                case "", "#" -> { }
                case "stop" -> { return false; }
                case "join" -> {
                    Player p = server.getOfflinePlayer(w[1]);
                    p.setOnline(true);
                    server.print("[Server] " + p.getName() + " joined");
                    server.getPluginManager().callEvent(new PlayerJoinEvent(p));
                }
                // Quitting fires no PlayerQuitEvent in this console, unlike a real server.
                case "quit" -> online(w[1]).setOnline(false);
                case "op" -> server.getOfflinePlayer(w[1]).setOp(true);
                case "perm" -> server.getOfflinePlayer(w[1]).addPermission(w[2]);
                case "give" -> give(online(w[1]), w);
                case "tab" -> {
                    String[] words = line.stripLeading().split(" ", -1);
                    List<String> options = command(words[2]).tabComplete(online(words[1]), words[2].substring(1),
                            Arrays.copyOfRange(words, 3, words.length));
                    server.print("[" + words[1] + "] tab: " + String.join(", ", options));
                }
                case "click" -> {
                    Player p = online(w[1]);
                    ClickType type = w.length > 3 ? ClickType.valueOf(w[3].toUpperCase(Locale.ROOT)) : ClickType.LEFT;
                    call(new InventoryClickEvent(p, menu(p), Integer.parseInt(w[2]), type), "click");
                }
                case "drag" -> {
                    Player p = online(w[1]);
                    call(new InventoryDragEvent(p, menu(p)), "drag over " + String.join(" ", Arrays.copyOfRange(w, 2, w.length)));
                }
                case "respawn" -> server.getPluginManager().callEvent(new PlayerRespawnEvent(online(w[1])));
                case "inv" -> {
                    server.print("[" + w[1] + "] inventory:");
                    server.printSlots(online(w[1]).getInventory());
                }
                default -> {
                    if (w[0].startsWith("/")) command(w[0]).execute(console, w[0].substring(1), Arrays.copyOfRange(w, 1, w.length));
                    else if (w.length > 1 && w[1].startsWith("/")) command(w[1]).execute(online(w[0]), w[1].substring(1), Arrays.copyOfRange(w, 2, w.length));
                    else server.print("[Server] Unknown action: " + line);
                }
            }
        } catch (RuntimeException e) {
            server.print("[Server] " + e);
            if (e.getCause() != null) server.print("[Server] caused by " + e.getCause());
        }
        // One tick follows every action, however long it took, whereas a real server ticks on a
        // clock, twenty times a second, whether or not anyone types.
        server.getScheduler().tick();
        return true;
    }

    private Player online(String name) {
        Player p = server.getPlayerExact(name);
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    private static Inventory menu(Player p) {
        if (p.getOpenInventory() == null) throw new IllegalArgumentException(p.getName() + " has no menu open");
        return p.getOpenInventory();
    }

    private PluginCommand command(String typed) {
        PluginCommand c = plugin.getCommand(typed.substring(1).toLowerCase(Locale.ROOT));
        if (c == null) throw new IllegalArgumentException("Unknown command " + typed);
        return c;
    }

    private void call(InventoryInteractEvent e, String what) {
        server.getPluginManager().callEvent(e);
        server.print("[" + e.getWhoClicked().getName() + "] " + what + (e.isCancelled() ? ": cancelled" : ": allowed"));
    }

    /** give NAME MATERIAL [AMOUNT] [SLOT]: into SLOT, or else the first free storage slot. */
    private void give(Player p, String[] w) {
        ItemStack item = new ItemStack(Material.valueOf(w[2].toUpperCase(Locale.ROOT)), w.length > 3 ? Integer.parseInt(w[3]) : 1);
        if (w.length > 4) p.getInventory().setItem(Integer.parseInt(w[4]), item);
        else if (!p.getInventory().addItem(item).isEmpty()) server.print("[" + p.getName() + "] inventory full");
    }

    public static void main(String[] args) throws Exception {
        Console c = new Console(new File("."), System.out);
        c.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && c.run(line); line = in.readLine()) { }
        c.stop();
    }
}
