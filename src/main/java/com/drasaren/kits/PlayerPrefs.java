package com.drasaren.kits;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** One player's persisted kit options + claim history (stored in players.yml). */
public class PlayerPrefs {
    /**
     * This is saved as "on-death" and is off for new players.
     */
    public boolean kitOnDeath = false;

    /** Kit to auto-claim on join, or null. */
    public String kitOnJoin = null;

    /** Most recently claimed kit, or null. */
    public String lastUsedKit = null;

    /** One-time kits this player has already claimed. */
    public final Set<String> oneTimeClaimed = new HashSet<>();

    /** Per-kit last-claim timestamps (epoch millis) for cooldowns. */
    public final Map<String, Long> lastClaimMillis = new HashMap<>();

    /** Kit names in the force-load queue. */
    public final Set<String> forceLoadQueue = new LinkedHashSet<>();
}
