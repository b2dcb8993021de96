// Stand-in for the Bukkit API (no registry here serves it).
package org.bukkit;

public enum GameMode {
    /**
     * Only two modes here; Bukkit also has ADVENTURE and SPECTATOR.
     */
    SURVIVAL, CREATIVE
}
