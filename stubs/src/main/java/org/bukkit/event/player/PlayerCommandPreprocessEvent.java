// Stand-in for the Bukkit API (no registry here serves it): a player typed a command; cancelling it stops the command.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerCommandPreprocessEvent extends Event {

    private final Player player;
    private boolean cancelled;

    /**
     * No command message, unlike Bukkit's.
     */
    public PlayerCommandPreprocessEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
