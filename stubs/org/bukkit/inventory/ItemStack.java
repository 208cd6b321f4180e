// Stand-in for the Bukkit API (no registry serves it here): only what the plug-in calls.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }

    /** A copy of the meta to edit and hand back with setItemMeta; air has none. */
    public ItemMeta getItemMeta() {
        if (type.isAir()) return null;
        return meta == null ? new ItemMeta() : meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        // Always true in this stub, whereas Bukkit returns false when the meta does not suit the
        // item's type.
        return true;
    }

    @Override
    public ItemStack clone() {
        ItemStack s = new ItemStack(type, amount);
        s.setItemMeta(meta);
        return s;
    }

    /** The item as plain values, for a YAML file. */
    public Map<String, Object> serialize() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type.name());
        m.put("amount", amount);
        // Name and lore are written as top-level keys here, while Bukkit nests them under a meta
        // entry.
        if (meta != null && meta.getDisplayName() != null) m.put("name", meta.getDisplayName());
        if (meta != null && meta.getLore() != null) m.put("lore", meta.getLore());
        return m;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> m) {
        ItemStack s = new ItemStack(Material.valueOf(String.valueOf(m.get("type"))),
                m.get("amount") instanceof Number n ? n.intValue() : 1);
        if (m.containsKey("name") || m.containsKey("lore")) {
            ItemMeta meta = new ItemMeta();
            meta.setDisplayName((String) m.get("name"));
            meta.setLore((List<String>) m.get("lore"));
            s.setItemMeta(meta);
        }
        return s;
    }

    @Override
    public String toString() { return type + " x" + amount; }
}
