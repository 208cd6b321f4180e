/*
 * Keeps an in-memory map from player UUID to PlayerPrefs and persists it in players.yml, under a
 * "players" section keyed by UUID string. load replaces the whole map from the file, so it must
 * run before of hands out entries. of creates entries on demand, so any player who is looked up is
 * written on the next save. save builds a fresh YAML document from every entry and overwrites the
 * file.
 */
package com.drasaren.kits;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/** Persists per-player kit options / claim history to players.yml in the plugin's data folder. */
public class PlayerPrefsManager {

    private final JavaPlugin plugin;
    private final File file;
    private final Map<UUID, PlayerPrefs> data = new HashMap<>();

    public PlayerPrefsManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "players.yml");
    }

    /** Get-or-create the prefs object for a player. */
    public PlayerPrefs of(UUID id) {
        // Later calls return the same instance, which callers mutate directly; changes reach disk
        // only when save runs.
        return data.computeIfAbsent(id, k -> new PlayerPrefs());
    }

    public void load() {
        // Clearing first means a reload discards any in-memory changes that were never saved.
        data.clear();
        if (!file.exists()) return;
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection root = cfg.getConfigurationSection("players");
        if (root == null) return;
        for (String key : root.getKeys(false)) {
            UUID id;
            // Keys that are not valid UUIDs are skipped without a message.
            try { id = UUID.fromString(key); } catch (IllegalArgumentException ex) { continue; }
            ConfigurationSection s = root.getConfigurationSection(key);
            if (s == null) continue;
            PlayerPrefs p = new PlayerPrefs();
            p.kitOnDeath = s.getBoolean("on-death", false);
            p.kitOnJoin = s.getString("on-join");
            p.lastUsedKit = s.getString("last-used");
            p.oneTimeClaimed.addAll(s.getStringList("claimed"));
            // The LinkedHashSet keeps the stored list order for the queue, and duplicate names
            // collapse into one.
            p.forceLoadQueue.addAll(s.getStringList("force-load"));
            ConfigurationSection cd = s.getConfigurationSection("cooldowns");
            if (cd != null) {
                for (String k : cd.getKeys(false)) {
                    p.lastClaimMillis.put(k, cd.getLong(k));
                }
            }
            data.put(id, p);
        }
    }

    public void save() {
        // A new document is built each time, so the map alone decides what the file contains.
        YamlConfiguration cfg = new YamlConfiguration();
        for (Map.Entry<UUID, PlayerPrefs> e : data.entrySet()) {
            String base = "players." + e.getKey() + ".";
            PlayerPrefs p = e.getValue();
            cfg.set(base + "on-death", p.kitOnDeath);
            // A null value removes the key, and load then reads it back as null.
            cfg.set(base + "on-join", p.kitOnJoin);
            cfg.set(base + "last-used", p.lastUsedKit);
            cfg.set(base + "claimed", new ArrayList<>(p.oneTimeClaimed));
            cfg.set(base + "force-load", new ArrayList<>(p.forceLoadQueue));
            for (Map.Entry<String, Long> c : p.lastClaimMillis.entrySet()) {
                // Timestamps are nested under "cooldowns.<kit>", which load reads back through
                // getKeys(false).
                cfg.set(base + "cooldowns." + c.getKey(), c.getValue());
            }
        }
        try {
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            cfg.save(file);
        } catch (IOException e) {
            // The error is only logged, so the in-memory data stays and the caller carries on.
            plugin.getLogger().severe("Could not save players.yml: " + e.getMessage());
        }
    }
}
