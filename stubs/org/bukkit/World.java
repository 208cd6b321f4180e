// Stand-in for the Bukkit API (no registry serves it here): only what the plug-in calls.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {
    private final Server server;

    public World(Server server) { this.server = server; }

    /** The item lies on the ground; the console shows it. */
    public void dropItemNaturally(Location at, ItemStack item) {
        server.print("[world] " + item + " dropped at " + at);
    }
}
