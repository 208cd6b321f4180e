package com.drasaren.kits;

import com.drasaren.kits.commands.KitCommand;
import com.drasaren.kits.listeners.GuiListener;
import com.drasaren.kits.listeners.PlayerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Sound;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public final class KitsPlugin extends JavaPlugin {

    private Settings settings;
    private KitManager kits;
    private PlayerPrefsManager players;

    /** Kit-move state: player UUID -> kit currently being moved. */
    private final Map<UUID, String> movingKit = new HashMap<>();

    @Override
    public void onEnable() {
        // The data folder must exist before the managers read or write their files inside it.
        if (!getDataFolder().exists()) getDataFolder().mkdirs();

        this.settings = new Settings(this);
        settings.load();

        this.kits = new KitManager(this);
        kits.load();

        this.players = new PlayerPrefsManager(this);
        players.load();

        KitCommand cmd = new KitCommand(this);
        PluginCommand kitCmd = getCommand("kit");
        // getCommand gives null when "kit" isn't declared in plugin.yml. The command then stays
        // unregistered, with no error.
        if (kitCmd != null) {
            kitCmd.setExecutor(cmd);
            kitCmd.setTabCompleter(cmd);
        }

        getServer().getPluginManager().registerEvents(new GuiListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
    }

    @Override
    public void onDisable() {
        // Null checks cover an onDisable that runs after onEnable failed part-way through.
        if (kits != null) kits.save();
        if (players != null) players.save();
    }

    public Settings settings() { return settings; }
    public KitManager kits() { return kits; }
    public PlayerPrefsManager players() { return players; }

    /**
     * Move state lives only in memory. It is not saved and is lost on restart.
     */
    public String getMoving(UUID id) { return movingKit.get(id); }
    public void setMoving(UUID id, String kit) { movingKit.put(id, kit); }
    public void clearMoving(UUID id) { movingKit.remove(id); }

    /* ======================= claiming / giving ======================= */

    /** Manual claim (no auto context). */
    public void claim(Player p, Kit kit) {
        claim(p, kit, null);
    }

    /**
     * Claim a kit after the permission, one-time and cooldown checks.
     * @param context non-null marks an auto-claim — uses the {@code *-auto}
     *                messages with the context filled in.
     */
    public void claim(Player p, Kit kit, String context) {
        boolean auto = context != null;

        // Permission is checked first. A player without it sees that message even if the one-time
        // or cooldown rule would also refuse.
        if (!p.hasPermission(kit.permission())) {
            p.sendMessage(auto
                    ? settings.msg("no-kit-perm-auto", "context", context)
                    : settings.msg("no-kit-perm"));
            return;
        }

        PlayerPrefs pp = players.of(p.getUniqueId());
        if (kit.oneTime() && pp.oneTimeClaimed.contains(kit.name())) {
            p.sendMessage(auto
                    ? settings.msg("one-time-used-auto", "context", context)
                    : settings.msg("one-time-used"));
            return;
        }

        long now = System.currentTimeMillis();
        Long last = pp.lastClaimMillis.get(kit.name());
        boolean bypassCd = p.hasPermission("orangekits.bypass.cooldown");
        // Players with the bypass permission, zero-cooldown kits and a first-ever claim (no
        // record) all skip the wait.
        if (!bypassCd && kit.cooldownMillis() > 0 && last != null) {
            long ready = last + kit.cooldownMillis();
            if (now < ready) {
                // Remaining seconds are truncated. For example, 59,999 ms left shows "59", and
                // under one second left shows "0".
                String time = String.valueOf((ready - now) / 1000);
                p.sendMessage(auto
                        ? settings.msg("cooldown-auto", "context", context, "time", time)
                        : settings.msg("cooldown", "time", time));
                return;
            }
        }

        // Nothing is recorded unless every check passed. The stored time is the `now` taken before
        // the items were given.
        give(p, kit, false);
        if (auto) p.sendMessage(settings.msg("auto-claimed", "context", context, "kit", kit.name()));

        // Record the claim and make this the player's last-used kit.
        pp.lastClaimMillis.put(kit.name(), now);
        pp.lastUsedKit = kit.name();
        if (kit.oneTime()) pp.oneTimeClaimed.add(kit.name());
        // The whole players.yml is rewritten on every successful claim.
        players.save();
    }

    /**
     * Places a kit's contents into the player's inventory at the slots they
     * were saved in. Items whose slot is occupied or invalid are added to free
     * space or dropped instead, so nothing already there is destroyed.
     */
    public void give(Player p, Kit kit, boolean silent) {
        for (Map.Entry<Integer, ItemStack> e : kit.contents().entrySet()) {
            int slot = e.getKey();
            // The stored stack is cloned so the kit's own copy is never handed to the player.
            ItemStack stack = e.getValue().clone();
            // Only slots 0–40 get the occupancy check. Other keys go straight to setItem, and if
            // it throws they are added to free space or dropped instead.
            ItemStack cur = (slot >= 0 && slot < 41) ? p.getInventory().getItem(slot) : null;
            if (cur != null && !cur.getType().isAir()) {
                addOrDrop(p, stack);                 // don't destroy what's there
                continue;
            }
            try {
                p.getInventory().setItem(slot, stack);
            } catch (Exception ex) {
                addOrDrop(p, stack);                 // invalid slot -> auto-place
            }
        }
        if (!silent) {
            p.sendMessage(settings.msg("claimed", "kit", kit.name()));
            try {
                // An unknown sound name makes valueOf throw. The claim still succeeds, just
                // without a sound.
                p.playSound(p.getLocation(), Sound.valueOf(kit.sound()), 1f, 1f);
            } catch (IllegalArgumentException ignored) {}
        }
    }

    /** Add to inventory; anything that doesn't fit drops at the player's feet. */
    private static void addOrDrop(Player p, ItemStack stack) {
        // addItem returns the leftovers that didn't fit, keyed by argument index.
        Map<Integer, ItemStack> overflow = p.getInventory().addItem(stack);
        for (ItemStack drop : overflow.values()) {
            p.getWorld().dropItemNaturally(p.getLocation(), drop);
        }
    }
}
