package com.drasaren.kits;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/** Holds every kit and persists them to kits.yml in the plugin's data folder. */
public class KitManager {

    private final JavaPlugin plugin;
    private final File file;
    /** Keyed by the lowercased name, so lookups ignore case; insertion order is the list order. */
    private final Map<String, Kit> kits = new LinkedHashMap<>();

    public KitManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "kits.yml");
    }

    /** The kit of that name whatever its case, or null. */
    public Kit get(String name) {
        return kits.get(name.toLowerCase(Locale.ROOT));
    }

    /** Every kit, in the order they were added or loaded. */
    public List<Kit> all() {
        return new ArrayList<>(kits.values());
    }

    public void add(Kit kit) {
        kits.put(kit.name().toLowerCase(Locale.ROOT), kit);
    }

    public void remove(String name) {
        kits.remove(name.toLowerCase(Locale.ROOT));
    }

    /** The kit shown at that slot of the kit menu, or null. */
    public Kit findBySlot(int slot) {
        for (Kit k : kits.values()) if (k.slot() == slot) return k;
        return null;
    }

    /** The lowest slot below size that no kit takes, or -1 when all are taken. */
    public int firstFreeSlot(int size) {
        for (int slot = 0; slot < size; slot++) {
            if (findBySlot(slot) == null) return slot;
        }
        return -1;
    }

    public void load() {
        // Clearing first makes a reload replace the in-memory kits, not merge into them.
        kits.clear();
        if (!file.exists()) return;
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection root = cfg.getConfigurationSection("kits");
        if (root == null) return;
        for (String key : root.getKeys(false)) {
            ConfigurationSection s = root.getConfigurationSection(key);
            if (s == null) continue;
            Kit k = new Kit(s.getString("name", key));
            k.setPermission(s.getString("permission", k.permission()));
            k.setCooldownMillis(s.getLong("cooldown-millis", k.cooldownMillis()));
            k.setOneTime(s.getBoolean("one-time", false));
            k.setSound(s.getString("sound", k.sound()));
            ItemStack icon = s.getItemStack("icon");
            if (icon != null) k.setIcon(icon);
            k.setSlot(s.getInt("slot"));
            ConfigurationSection items = s.getConfigurationSection("contents");
            if (items != null) {
                for (String slot : items.getKeys(false)) {
                    ItemStack item = items.getItemStack(slot);
                    // Keys that aren't slot numbers are skipped without a warning.
                    try { if (item != null) k.contents().put(Integer.parseInt(slot), item); }
                    catch (NumberFormatException ignored) {}
                }
            }
            add(k);
        }
    }

    public void save() {
        // A fresh config is built each time, so deleted kits drop out of the file.
        YamlConfiguration cfg = new YamlConfiguration();
        for (Kit k : kits.values()) {
            String base = "kits." + k.name() + ".";
            cfg.set(base + "name", k.name());
            cfg.set(base + "permission", k.permission());
            cfg.set(base + "cooldown-millis", k.cooldownMillis());
            cfg.set(base + "one-time", k.oneTime());
            cfg.set(base + "sound", k.sound());
            cfg.set(base + "icon", k.icon());
            cfg.set(base + "slot", k.slot());
            for (Map.Entry<Integer, ItemStack> e : k.contents().entrySet()) {
                cfg.set(base + "contents." + e.getKey(), e.getValue());
            }
        }
        try {
            cfg.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save kits.yml: " + e.getMessage());
        }
    }
}
