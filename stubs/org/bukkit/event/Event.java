// Stand-in for the Bukkit API (no registry serves it here): only what the plug-in calls.
package org.bukkit.event;

/** Something that happens on the server, handed to each listener method that takes it. */
public abstract class Event {
}
