// Stand-in for the Bukkit API (no registry serves it here): only what the plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** A YAML file's tree, read and written through snakeyaml. */
public class YamlConfiguration extends ConfigurationSection {
    private YamlConfiguration defaults;

    public YamlConfiguration() { super(new LinkedHashMap<>()); }

    /** The file's values; a missing or broken file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadConfiguration(r);
        } catch (IOException e) {
            // An unreadable file gives an empty configuration with no log line in this stub,
            // whereas Bukkit logs a severe message for read errors other than a missing file.
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration cfg = new YamlConfiguration();
        try {
            // A top level that is not a mapping is silently dropped here, while Bukkit rejects it
            // as invalid and logs that.
            if (new Yaml().load(reader) instanceof Map<?, ?> root) cfg.map.putAll(withTextKeys(root));
        } catch (YAMLException e) {
            Logger.getGlobal().severe("Cannot load configuration: " + e.getMessage());
        }
        return cfg;
    }

    private static Map<String, Object> withTextKeys(Map<?, ?> m) {
        Map<String, Object> out = new LinkedHashMap<>();
        m.forEach((k, v) -> out.put(String.valueOf(k), v instanceof Map<?, ?> sub ? withTextKeys(sub) : v));
        return out;
    }

    public void setDefaults(YamlConfiguration defaults) { this.defaults = defaults; }

    public Options options() { return new Options(); }

    public class Options {
        /** true fills, in memory, each key that the defaults have and this configuration lacks. */
        public Options copyDefaults(boolean copy) {
            // The copy happens once, at this call, so defaults set later are never copied; in
            // Bukkit copyDefaults is a lasting option that later key listings and saves consult.
            if (copy && defaults != null) fill(map, defaults.map);
            return this;
        }
    }

    @SuppressWarnings("unchecked")
    private static void fill(Map<String, Object> into, Map<String, Object> from) {
        from.forEach((k, v) -> {
            Object have = into.get(k);
            if (have == null) into.put(k, v);
            else if (have instanceof Map && v instanceof Map) fill((Map<String, Object>) have, (Map<String, Object>) v);
        });
    }

    public void save(File file) throws IOException {
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(o).dump(plain(map)), StandardCharsets.UTF_8);
    }

    /** The tree with each item as its plain values. */
    private static Object plain(Object v) {
        // Items are written as their plain map without Bukkit's == type key, so loading the file
        // back here gives a map, where Bukkit restores an ItemStack.
        if (v instanceof ItemStack s) return s.serialize();
        if (v instanceof Map<?, ?> m) {
            Map<Object, Object> out = new LinkedHashMap<>();
            m.forEach((k, x) -> out.put(k, plain(x)));
            return out;
        }
        if (v instanceof List<?> l) {
            List<Object> out = new ArrayList<>();
            l.forEach(x -> out.add(plain(x)));
            return out;
        }
        return v;
    }
}
