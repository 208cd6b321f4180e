// Stand-in for the Bukkit API (no registry serves it here): only what the plug-in calls.
package org.bukkit;

/** A place in a world; the stand-in keeps only a description of it, such as "Alex's feet". */
public class Location {
    private final World world;
    private final String where;

    public Location(World world, String where) { this.world = world; this.where = where; }

    public World getWorld() { return world; }

    @Override
    public String toString() { return where; }
}
