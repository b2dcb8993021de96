/*
 * Ends an arena duel when one fighter kills the other. Both leave the arena, the result is
 * announced, and the next two queued players are put into a new match. Deaths caused by something
 * other than a player, and kills outside a duel, are ignored.
 */
package me.obvarel.pvpduels.Listeners;

import me.obvarel.pvpduels.Arena;
import me.obvarel.pvpduels.PvpDuels;
import me.obvarel.pvpduels.Utils.TextUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class DeathListener implements Listener{

    PvpDuels plugin;

    public DeathListener(PvpDuels plugin) {
        this.plugin = plugin;

        this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDeath(PlayerDeathEvent ev) {
        Player player = ev.getEntity();

        // getKiller is null for deaths that no player caused, so this instanceof check also
        // filters those out.
        if (ev.getEntity().getKiller() instanceof Player) {
            Player killer = ev.getEntity().getKiller();

            if (PvpDuels.getPlugin().am.GetByNick(player.getName()) == null) {
                return;
            }

            if (PvpDuels.getPlugin().am.GetByNick(killer.getName()) == null) {
                return;
            }

            Arena playerArena = PvpDuels.getPlugin().am.GetByNick(player.getName());
            Arena killerArena = PvpDuels.getPlugin().am.GetByNick(killer.getName());

            // Both players must be in the same running arena and in each other's match; a kill
            // between a fighter and a queued player changes nothing.
            if (playerArena.equals(killerArena)) {
                if (playerArena.IsInGame() && killerArena.IsInGame()) {
                    if (playerArena.GetPlayersInGame().contains(killer.getName()) && killerArena.GetPlayersInGame().contains(player.getName())) {
                        // Both fighters leave the match list and the queue, and the arena is
                        // marked free, before the next match can be chosen.
                        playerArena.RemovePlayerInGame(player.getName());
                        playerArena.RemovePlayer(player.getName());
                        killerArena.RemovePlayerInGame(killer.getName());
                        killerArena.RemovePlayer(killer.getName());
                        playerArena.SetInGame(false);

                        player.setHealth(0D);
                        // The winner's health is also set to zero, so both fighters die.
                        killer.setHealth(0D);
                        player.sendMessage(TextUtil.text("&5[PvpDuels] &6You lost battle with &7" + killer.getName() + "&6."));
                        killer.sendMessage(TextUtil.text("&5[PvpDuels] &6You won battle with &7" + player.getName() + "&6."));
                        Bukkit.broadcastMessage(TextUtil.text("&5[PvpDuels] &6" + killer.getName() + " &ahas won battle with &6" + player.getName()));

                        // Example: with queue [A, B, C], A kills B and both are removed, leaving
                        // [C]; the check fails and the arena stays free. With [A, B, C, D], C and
                        // D are moved into play and startArena begins their match.
                        if(playerArena.GetPlayers().size() >= 2 && killerArena.GetPlayers().size() >= 2) {
                            playerArena.AddPlayerInGame(playerArena.GetPlayers().get(0));
                            playerArena.AddPlayerInGame(playerArena.GetPlayers().get(1));
                            PvpDuels.getPlugin().am.startArena(playerArena);
                            return;
                        }
                    }
                }
            }
        }
    }

}
