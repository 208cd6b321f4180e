// Stand-in for the Bukkit API (no registry serves it here): only what the plug-in calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

/** A player the server knows, online or not; what they see and hear goes to the console. */
public class Player implements HumanEntity, OfflinePlayer {
    private final Server server;
    private final String name;
    private final UUID id;
    private final PlayerInventory inventory;
    private final Set<String> permissions = new HashSet<>();
    private boolean op;
    private boolean online;
    private Inventory openMenu;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
        this.id = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.inventory = new PlayerInventory(this);
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return id; }
    @Override public boolean isOnline() { return online; }
    @Override public Player getPlayer() { return online ? this : null; }
    @Override public PlayerInventory getInventory() { return inventory; }

    public void setOnline(boolean online) { this.online = online; if (!online) openMenu = null; }
    public void setOp(boolean op) { this.op = op; }
    public void addPermission(String node) { permissions.add(node); }

    /** An op has every permission, others those granted. */
    @Override
    public boolean hasPermission(String node) { return op || permissions.contains(node); }

    @Override
    public void sendMessage(String message) { server.print("[" + name + "] " + message); }

    public Location getLocation() { return new Location(name + "'s feet"); }
    public World getWorld() { return server.getWorld(); }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        server.print("[" + name + "] hears " + sound);
    }

    /** The menu open at the top of the player's view, or null. */
    public Inventory getOpenInventory() { return openMenu; }

    @Override
    public void openInventory(Inventory menu) {
        openMenu = menu;
        server.printMenu(this, menu);
    }

    @Override
    public void closeInventory() {
        if (openMenu == null) return;
        openMenu = null;
        server.print("[" + name + "] closes the menu");
    }
}
