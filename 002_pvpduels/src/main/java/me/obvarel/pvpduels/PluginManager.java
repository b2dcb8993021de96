/*
 * Builds a chest menu that lists every arena and keeps it refreshed. A repeating sync task,
 * started from the constructor, redraws the shared inventory every 10 server ticks from
 * ArenaManager's list. Each arena gets one wool item per slot, in list order: data 14 when the
 * arena is in game, data 5 otherwise. The display name and lore show the arena's state, player
 * count and author. openInv shows that same inventory to any player.
 */
package me.obvarel.pvpduels;

import java.util.ArrayList;
import java.util.List;

import me.obvarel.pvpduels.Utils.TextUtil;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitScheduler;

public class PluginManager
{
	PvpDuels plugin;

	/**
	 * One inventory instance is shared by every player who opens the menu; it has nine slots until
	 * there are more arenas.
	 */
	private Inventory ainv = Bukkit.createInventory(null, 9, TextUtil.text("&6Arenas list:"));
	
	public PluginManager(PvpDuels plugin) {
		this.plugin = plugin;
	    // Refreshing starts as soon as the manager exists. The task reaches the arena list through
	    // PvpDuels.getPlugin(), so that static field must be set before this constructor runs.
	    start();
	}

	public void openInv(Player p) {
		p.openInventory(this.ainv);
	}
	
	public void start() {
		BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
		scheduler.scheduleSyncRepeatingTask(this.plugin, new Runnable() {
			@Override
			public void run() {
				// When there are more arenas than slots, the menu grows by rows of nine, up to the
				// 54 slots that a chest can hold; players open the larger one from then on.
				if (PvpDuels.getPlugin().am.GetArenas().size() > PluginManager.this.ainv.getSize())
					PluginManager.this.ainv = Bukkit.createInventory(null, Math.min(54, (PvpDuels.getPlugin().am.GetArenas().size() + 8) / 9 * 9), PluginManager.this.ainv.getName());
				// If any slot holds an item, the whole menu is emptied, so arenas removed since
				// the last pass leave no stale entries. Once cleared, the remaining slots read as
				// null.
				for (ItemStack item : PluginManager.this.ainv.getContents()) {
		            if (item != null) {
		            	PluginManager.this.ainv.clear();
		            }
		        }
		        // Both templates are rebuilt each pass, and their meta is rewritten for each arena
		        // before it is placed.
		        ItemStack gr = new ItemStack(Material.WOOL, 1, (short)5);
		        ItemStack re = new ItemStack(Material.WOOL, 1, (short)14);
		        
		        // Slot index, advanced once per arena, so arena n of the list lands in slot n.
		        int i = 0;
		        for (Arena a : PvpDuels.getPlugin().am.GetArenas()) {
		        	// These calls change the maximum stack size, not the menu size.
		        	if (PvpDuels.getPlugin().am.GetArenas().size() > 9)
		        		PluginManager.this.ainv.setMaxStackSize(18);
		        	if (PvpDuels.getPlugin().am.GetArenas().size() >= 18)
		        		PluginManager.this.ainv.setMaxStackSize(27);
		        	if (PvpDuels.getPlugin().am.GetArenas().size() >= 27)
		        		PluginManager.this.ainv.setMaxStackSize(36);
		        	if(a.IsInGame()) {
	        			ItemMeta im = re.getItemMeta();
	            		im.setDisplayName(TextUtil.text(TextUtil.randomColor() + a.GetName() + " &7- &4&oIN GAME"));
	            		List<String> lore = new ArrayList<String>();
	            		// In-game arenas count GetPlayersInGame, while waiting arenas count
	            		// GetPlayers.
	            		lore.add(TextUtil.text("&2" + a.GetPlayersInGame().size() + " &6players in game."));
	            		lore.add("");
	            		lore.add(TextUtil.text("&6&oAuthor: &o" + a.GetAuthor() + "&6."));
	            		lore.add(TextUtil.text("&c&oYou cant join this arena!"));
	            		im.setLore(lore);
	            		re.setItemMeta(im);
	            		PluginManager.this.ainv.setItem(i, re);
	            		++i;
		        	} else {
	            		ItemMeta im = gr.getItemMeta();
	            		im.setDisplayName(TextUtil.text(TextUtil.randomColor() + a.GetName() + " &7- &e&oWAITING"));
	            		List<String> lore = new ArrayList<String>();
	            		lore.add(TextUtil.text("&2" + a.GetPlayers().size() + " &6player(s) waiting."));
	            		lore.add("");
	            		lore.add(TextUtil.text("&6&oAuthor: &2&o" + a.GetAuthor() + "&6."));
	            		// randomColor is called on every pass, so the colours of the name and the
	            		// join hint change every refresh.
	            		lore.add(TextUtil.text(TextUtil.randomColor() + "&oClick to join!"));
	            		im.setLore(lore);
	            		gr.setItemMeta(im);
	            		PluginManager.this.ainv.setItem(i, gr);
	            		++i;
		        	}
				}
			}
		}, 0L, 10L);
	}
}
