/*
 * Applies per-player kit preferences at two moments, read from plugin.players() by UUID. On join,
 * it first gives every kit queued for forced delivery, clears that queue and saves, and then
 * claims the player's chosen join kit if they have its permission. On respawn, it claims the last
 * used kit when the player has turned that preference on and still holds the kit's permission.
 */
package com.drasaren.kits.listeners;

import com.drasaren.kits.Kit;
import com.drasaren.kits.KitsPlugin;
import com.drasaren.kits.PlayerPrefs;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class PlayerListener implements Listener {
    private final KitsPlugin plugin;
    public PlayerListener(KitsPlugin plugin) { this.plugin = plugin; }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        PlayerPrefs prefs = plugin.players().of(p.getUniqueId());

        if (!prefs.forceLoadQueue.isEmpty()) {
            // The queue is iterated through a copy and cleared afterwards as a whole, so names of
            // kits that no longer exist are dropped without any message.
            List<String> consume = new ArrayList<>(prefs.forceLoadQueue);
            for (String name : consume) {
                Kit k = plugin.kits().get(name);
                if (k != null) {
                    // Unlike the join and respawn paths, no permission test is made before forced
                    // delivery.
                    plugin.give(p, k, true);
                    p.sendMessage(plugin.settings().msg("forceload-received", "kit", k.name()));
                }
            }
            prefs.forceLoadQueue.clear();
            // Player data is saved only when the queue had entries.
            plugin.players().save();
        }

        // The join kit is claimed after any forced kits, with the reason "on-join".
        if (prefs.kitOnJoin != null) {
            Kit k = plugin.kits().get(prefs.kitOnJoin);
            if (k != null && p.hasPermission(k.permission())) {
                plugin.claim(p, k, "on-join");
            }
        }
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent e) {
        Player p = e.getPlayer();
        PlayerPrefs prefs = plugin.players().of(p.getUniqueId());
        if (!prefs.kitOnDeath) return;
        if (prefs.lastUsedKit == null) return;
        Kit k = plugin.kits().get(prefs.lastUsedKit);
        if (k == null) return;
        if (!p.hasPermission(k.permission())) return;
        // runTask defers the claim to a later server tick, so it runs after the respawn event has
        // finished rather than inside it.
        Bukkit.getScheduler().runTask(plugin, () -> plugin.claim(p, k, "on-death"));
    }
}
