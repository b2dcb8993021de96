package me.obvarel.pvpduels.Listeners;

import me.obvarel.pvpduels.Arena;
import me.obvarel.pvpduels.PvpDuels;
import me.obvarel.pvpduels.Utils.TextUtil;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Handles clicks in the arena selection menu: any inventory whose title contains "Arena" is
 * locked, and clicking a menu item named after an arena queues the player for it.
 */
public class InventoryListener implements Listener {

    PvpDuels plugin;
    public InventoryListener(PvpDuels plugin){
        this.plugin = plugin;
        this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // The cast assumes only players click inventories; a non-player clicker would throw here.
        Player p = (Player) e.getWhoClicked();
        // Matching is by title substring, so any inventory with "Arena" anywhere in its name is
        // made read-only, not only the menu.
        if (e.getInventory().getName().contains("Arena")) {
            e.setCancelled(true);
        }
        // Only the menu's named items can match an arena
        if (!e.getInventory().getName().equals(PvpDuels.getPlugin().am.ainv.getName()) || e.getCurrentItem() == null || !e.getCurrentItem().hasItemMeta() || !e.getCurrentItem().getItemMeta().hasDisplayName()) {
            return;
        }
        // A menu item's name, colours left out, is the arena's name followed by " - " and its
        // state, so it matches that arena alone.
        for(Arena a : PvpDuels.getPlugin().am.GetArenas()){
            if(ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName()).startsWith(a.GetName() + " - ")) {
                if(!a.IsInGame()) {
                    if (PvpDuels.getPlugin().am.GetByNick(p.getName()) != null) {
                        p.sendMessage(TextUtil.text("&5[PvpDuels] &cYou are in queue for arena " + PvpDuels.getPlugin().am.GetByNick(p.getName()).GetName() + "!"));
                        return;
                    } else {
                        a.AddPlayer(p.getName());
                        p.sendMessage(TextUtil.text("&5[PvpDuels] &6You joined arena &7" + a.GetName() + "&6."));
                        p.sendMessage(TextUtil.text("&5[PvpDuels] &6You're &7" + a.GetPlayers().size() + " &6in queue."));
                        p.closeInventory();
                        // The first two queued names become the fighters; players beyond two stay
                        // queued and are not moved.
                        if (a.GetPlayers().size() >= 2) {
                            a.GetPlayersInGame().add(a.GetPlayers().get(0));
                            a.GetPlayersInGame().add(a.GetPlayers().get(1));
                            PvpDuels.getPlugin().am.startArena(a);
                        }
                        return;
                    }
                }else
                    p.sendMessage(TextUtil.text("&5[PvpDuels] &cThis arena is currently in game!"));
            }
        }
    }

}
