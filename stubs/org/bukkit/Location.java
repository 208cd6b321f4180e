// Stand-in for the Bukkit API (no registry serves it here): only what the plug-in calls.
package org.bukkit;

/** A place in the world; the stand-in keeps only a description of it, such as "Alex's feet". */
public class Location {
    private final String where;

    public Location(String where) { this.where = where; }

    @Override
    public String toString() { return where; }
}
