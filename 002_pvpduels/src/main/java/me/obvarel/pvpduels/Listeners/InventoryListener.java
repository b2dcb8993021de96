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
 * Handles clicks in the arena chooser menu; a menu item joins the arena whose name begins its
 * display name.
 */
public class InventoryListener implements Listener{

    PvpDuels plugin;

    public InventoryListener(PvpDuels plugin) {
        this.plugin = plugin;

        this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        Player p = (Player) e.getWhoClicked();

        // Any inventory whose title holds "Arena" is locked against moving items.
        if(e.getInventory().getName().contains("Arena")) {
            e.setCancelled(true);
        }

        // Only the menu's items with a display name can match an arena
        if(!e.getInventory().getName().equals(TextUtil.text("&6Arenas list:")) || e.getCurrentItem() == null || !e.getCurrentItem().hasItemMeta() || !e.getCurrentItem().getItemMeta().hasDisplayName()) {
            return;
        }

        for(Arena a : PvpDuels.getPlugin().am.GetArenas()) {
            // A menu item's name, colours left out, is the arena's name followed by " - " and its
            // state, so it matches that arena alone.
            if(ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName()).startsWith(a.GetName() + " - ")) {
            if (a.IsInGame() == false) {
                // A player may wait in only one queue at a time.
                if (PvpDuels.getPlugin().am.GetByNick(p.getName()) != null) {
                    p.sendMessage(TextUtil.text("&5[PvpDuels] &cYou are in queue for arena " + PvpDuels.getPlugin().am.GetByNick(p.getName()).GetName() + "!"));
                    return;
                }

                a.AddPlayer(p.getName());
                p.sendMessage(TextUtil.text("&5[PvpDuels] &6You joined arena &7" + a.GetName() + "&6."));
                p.sendMessage(TextUtil.text("&5[PvpDuels] &6You're &7" + a.GetPlayers().size() + " &6in queue."));
                p.closeInventory();
                if(a.GetPlayers().size() >= 2) {
                    // The first two queued players become the fighters; a third waits until the
                    // death handler restarts the arena.
                    a.GetPlayersInGame().add(a.GetPlayers().get(0));
                    a.GetPlayersInGame().add(a.GetPlayers().get(1));
                    PvpDuels.getPlugin().am.startArena(a);
                }
                return;
            }

            p.sendMessage(TextUtil.text("&5[PvpDuels] &cThis arena is currently in game!"));
            p.closeInventory();
        }
    }

        }

}
