/*
 * Stops a player who is fighting in a running arena match from using commands, telling them why;
 * the listener registers itself with the server when it is constructed.
 */
package me.obvarel.pvpduels.Listeners;

import me.obvarel.pvpduels.PvpDuels;
import me.obvarel.pvpduels.Utils.TextUtil;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandListener implements Listener {

    PvpDuels plugin;

    public CommandListener(PvpDuels plugin) {
        this.plugin = plugin;

        this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCommand(PlayerCommandPreprocessEvent ev) {
        // Runs at HIGHEST priority, so a command that an earlier listener has already cancelled is
        // left alone.
        if(ev.isCancelled()) {
            return;
        }

        Player player = ev.getPlayer();

        if(PvpDuels.getPlugin().am.GetByNick(player.getName()) != null && PvpDuels.getPlugin().am.GetByNick(player.getName()).IsInGame() == true) {
            // Being queued for a running arena is not enough; only players in its current match
            // are blocked, so waiting players keep their commands.
            if(PvpDuels.getPlugin().am.GetByNick(player.getName()).GetPlayersInGame().contains(player.getName())) {
                player.sendMessage(TextUtil.text("&5[PvpDuels] &cYou cant use commands at arena!"));
                ev.setCancelled(true);

                return;
            }
        }

    }
}
