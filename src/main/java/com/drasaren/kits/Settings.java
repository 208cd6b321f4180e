/*
 * Loads settings.yml from the data folder, copying the bundled resource on first run. The bundled
 * copy is then attached as defaults so that keys missing from the user's file still resolve.
 * Getters read single keys with hard-coded fallbacks, convert cooldown seconds to milliseconds and
 * translate '&' colour codes in text. msg fills %name% placeholders from name/value pairs. load
 * must run before any getter, since cfg is null until then.
 */
package com.drasaren.kits;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/** Read-only wrapper around settings.yml's knobs and messages. */
public class Settings {

    private final JavaPlugin plugin;
    private final File file;
    private YamlConfiguration cfg;

    public Settings(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "settings.yml");
    }

    public void load() {
        // With replace set to false, an existing file is never overwritten.
        if (!file.exists()) plugin.saveResource("settings.yml", false);

        cfg = YamlConfiguration.loadConfiguration(file);

        // Merge in any defaults the user's file is missing (e.g. new message keys).
        try (InputStream in = plugin.getResource("settings.yml")) {
            if (in != null) {
                YamlConfiguration def = YamlConfiguration.loadConfiguration(
                        new InputStreamReader(in, StandardCharsets.UTF_8));
                // Missing keys now fall back to the bundled values; nothing in this method writes
                // cfg back to disk, so the merge exists only in memory.
                cfg.setDefaults(def);
                cfg.options().copyDefaults(true);
            }
        } catch (Exception e) {
            // On failure, cfg stays loaded from the user's file with no defaults attached.
            plugin.getLogger().warning("Could not merge default settings: " + e.getMessage());
        }
    }

    public long defaultCooldownMillis() {
        // The value is clamped before converting: -5 becomes 0 ms, and 90 becomes 90,000 ms.
        return Math.max(0, cfg.getLong("defaults.cooldown-seconds", 3600)) * 1000L;
    }

    public boolean defaultOneTime() {
        return cfg.getBoolean("defaults.one-time", false);
    }

    public String defaultSound() {
        return cfg.getString("defaults.sound", "BLOCK_NOTE_BLOCK_PLING");
    }

    public Material defaultIcon() {
        // The name is upper-cased so "chest" also matches, and unknown names fall back to CHEST.
        try { return Material.valueOf(cfg.getString("defaults.icon", "CHEST").toUpperCase()); }
        catch (IllegalArgumentException e) { return Material.CHEST; }
    }

    public String permissionPrefix() {
        return cfg.getString("defaults.permission-prefix", "orangekits.kit.");
    }

    public String createSound() {
        return cfg.getString("sounds.on-create", "ENTITY_PLAYER_LEVELUP");
    }

    public List<String> soundCycle() {
        List<String> list = cfg.getStringList("sounds.cycle");
        // An empty or missing list becomes an immutable one-entry list, so callers always get at
        // least one sound.
        if (list.isEmpty()) list = List.of("BLOCK_NOTE_BLOCK_PLING");
        return list;
    }

    /* ===================== GUI text ===================== */

    public String mainTitle() { return color(cfg.getString("gui.main.title", "&2Kits")); }
    public String mainTitleEdit() { return color(cfg.getString("gui.main.title-edit", "&6Kits (edit layout)")); }
    public String previewTitle(String kit) {
        return color(cfg.getString("gui.preview.title", "&3Preview: %kit%").replace("%kit%", kit));
    }
    public String settingsTitle(String kit) {
        return color(cfg.getString("gui.settings.title", "&2Kit Settings: %kit%").replace("%kit%", kit));
    }

    public long cooldownMajorStepMillis() {
        // Unlike the default cooldown, the step values are not clamped at zero.
        return cfg.getLong("cooldown-edit.major-step-seconds", 60) * 1000L;
    }

    public long cooldownMinorStepMillis() {
        return cfg.getLong("cooldown-edit.minor-step-seconds", 1) * 1000L;
    }

    /** Get a message, replace each %name% with its paired value, and color it. */
    public String msg(String key, String... replacements) {
        String s = cfg.getString("messages." + key, "");
        // A missing or empty message returns "" before any substitution; claim still sends that
        // result.
        if (s.isEmpty()) return "";
        // Arguments are read in pairs, so msg("cooldown", "time", "42") replaces %time% with 42,
        // and an odd trailing argument is ignored.
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            s = s.replace("%" + replacements[i] + "%", replacements[i + 1]);
        }
        return color(s);
    }

    private static String color(String s) {
        // A null string becomes "" instead of being passed to the translator.
        return s == null ? "" : ChatColor.translateAlternateColorCodes('&', s);
    }
}
