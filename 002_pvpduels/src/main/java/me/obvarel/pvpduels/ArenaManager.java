/*
 * Keeps an in-memory list of duel arenas in step with the "arenas" section of the plugin config.
 * loadArenas rebuilds the list from the config, and addArena and removeArena write or delete one
 * arena's section and save the config. The lookup methods search that same list. startArena
 * prepares the first two listed players of an arena and sends them to its two spawns. GetArenas
 * hands out the live list, which the menu task in PluginManager reads on every refresh.
 */
package me.obvarel.pvpduels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.obvarel.pvpduels.Utils.TextUtil;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ArenaManager
{
	PvpDuels plugin;

	public ArenaManager(PvpDuels plugin) {
		this.plugin = plugin;
	}

	/**
	 * Live list returned as-is by GetArenas, so callers and the menu see each add and remove at
	 * once.
	 */
	private List<Arena> arenas = new ArrayList<Arena>();

	public void loadArenas() {
		// Clearing first makes a reload replace the list instead of appending duplicates.
		arenas.clear();
		if (plugin.getConfig().getConfigurationSection("arenas") == null)
			return;
		for(String arenaName : plugin.getConfig().getConfigurationSection("arenas").getKeys(false)) {
			// The constructor values are placeholders; every field is overwritten by the setters
			// below.
			Arena arena = new Arena(null, null, new ArrayList<String>(), new HashMap<Integer, ItemStack>(), null, null, false, false);
			arena.SetName(arenaName);
			arena.SetAuthor(plugin.getConfig().getString("arenas." + arenaName + ".author"));
			arena.SetPlayers(new ArrayList<String>());
			Map<Integer, ItemStack> items = new HashMap<Integer, ItemStack>();

			// Item entries: slot;materialId[;amount[;damage]]
			for (String entry : plugin.getConfig().getStringList("arenas." + arenaName + ".items")) {
				// Entries with fewer than 2 or more than 4 fields, a non-numeric field or an id of
				// no material are skipped silently.
				String[] split = entry.split(";");
				try {
					// For example, "3;1" puts one item of material id 1 with damage 0 in slot 3. A
					// later entry for the same slot replaces the earlier one in the map.
					if (split.length == 2) {
						int slot = Integer.valueOf(split[0]);
						ItemStack item = new ItemStack(Material.getMaterial(Integer.valueOf(split[1])), 1, (short)0);
						items.put(slot, item);
					}
					if (split.length == 3) {
						int slot = Integer.valueOf(split[0]);
						ItemStack item = new ItemStack(Material.getMaterial(Integer.valueOf(split[1])), Integer.valueOf(split[2]), (short)0);
						items.put(slot, item);
					}
					if (split.length == 4) {
						int slot = Integer.valueOf(split[0]);
						ItemStack item = new ItemStack(Material.getMaterial(Integer.valueOf(split[1])), Integer.valueOf(split[2]), Short.valueOf(split[3]));
						items.put(slot, item);
					}
				} catch (RuntimeException ex) {
					// A field that is not a number, or an id of no material: the entry is skipped.
				}
			}
			// Missing coordinates read as 0.0, since getDouble falls back to zero for absent
			// paths.
			Location firstSpawn = new Location(Bukkit.getWorld(plugin.getConfig().getString("arenas." + arenaName + ".firstSpawn.world")), plugin.getConfig().getDouble("arenas." + arenaName + ".firstSpawn.x"), plugin.getConfig().getDouble("arenas." + arenaName + ".firstSpawn.y"), plugin.getConfig().getDouble("arenas." + arenaName + ".firstSpawn.z"));
			Location secondSpawn = new Location(Bukkit.getWorld(plugin.getConfig().getString("arenas." + arenaName + ".secondSpawn.world")), plugin.getConfig().getDouble("arenas." + arenaName + ".secondSpawn.x"), plugin.getConfig().getDouble("arenas." + arenaName + ".secondSpawn.y"), plugin.getConfig().getDouble("arenas." + arenaName + ".secondSpawn.z"));

			arena.SetFirstSpawn(firstSpawn);
			arena.SetSecondSpawn(secondSpawn);
			// An absent enabled flag reads as false.
			arena.SetEnabled((plugin.getConfig().getBoolean("arenas." + arenaName + ".enabled")));
			arena.SetItems(items);
			// Every arena starts out of game after a load, whatever its state was before.
			arena.SetInGame(false);
			arenas.add(arena);
		}
	}

	/**
	 * Matches by player name against each arena's player list and returns the first arena that
	 * holds it, or null.
	 */
	public Arena GetByPlayer(Player player) {
		for (Arena arena : GetArenas()) {
			if (arena.GetPlayers().contains(player.getName()))
				return arena;
		}
		return null;
	}

	public Arena GetByNick(String nick) {
		for (Arena arena : GetArenas()) {
			if (arena.GetPlayers().contains(nick))
				return arena;
		}
		return null;
	}


	/**
	 * Case-insensitive, so "Arena1" and "arena1" find the same arena; the first match in list
	 * order wins.
	 */
	public Arena GetByName(String name) {
		for (Arena arena : GetArenas()) {
			if (arena.GetName().equalsIgnoreCase(name))
				return arena;
		}
		return null;
	}

	public List<Arena> GetArenas() {
		return arenas;
	}

	public void openInv(Player p) {
		plugin.pm.openInv(p);
	}

	/**
	 * Stores only the world name and x, y, z of each spawn, so yaw and pitch are not kept. Both
	 * spawns must have a world. Items default to the single entry "0;1", one item of id 1 in slot
	 * 0. The arena joins the list before the config is saved.
	 */
	public void addArena(Arena arena) {
		plugin.getConfig().set("arenas." + arena.GetName() + ".author", arena.GetAuthor());
		plugin.getConfig().set("arenas." + arena.GetName() + ".enabled", arena.IsEnabled());
		plugin.getConfig().set("arenas." + arena.GetName() + ".firstSpawn.world", arena.GetFirstSpawn().getWorld().getName());
		plugin.getConfig().set("arenas." + arena.GetName() + ".firstSpawn.x", arena.GetFirstSpawn().getX());
		plugin.getConfig().set("arenas." + arena.GetName() + ".firstSpawn.y", arena.GetFirstSpawn().getY());
		plugin.getConfig().set("arenas." + arena.GetName() + ".firstSpawn.z", arena.GetFirstSpawn().getZ());
		plugin.getConfig().set("arenas." + arena.GetName() + ".secondSpawn.world", arena.GetSecondSpawn().getWorld().getName());
		plugin.getConfig().set("arenas." + arena.GetName() + ".secondSpawn.x", arena.GetSecondSpawn().getX());
		plugin.getConfig().set("arenas." + arena.GetName() + ".secondSpawn.y", arena.GetSecondSpawn().getY());
		plugin.getConfig().set("arenas." + arena.GetName() + ".secondSpawn.z", arena.GetSecondSpawn().getZ());
		plugin.getConfig().set("arenas." + arena.GetName() + ".items", Arrays.asList("0;1"));
		arenas.add(arena);
		plugin.saveConfig();
	}

	public void removeArena(Arena arena) {
		arenas.remove(arena);
		// Setting the arena's path to null deletes its whole section, including items and spawns.
		plugin.getConfig().set("arenas." + arena.GetName(), null);
		plugin.saveConfig();
	}

	/**
	 * Needs at least two names in the arena's player list, both belonging to online players. The
	 * first name goes to the first spawn and the second to the second spawn.
	 */
	public void startArena(Arena arena) {
		arena.SetInGame(true);
		Player player = Bukkit.getPlayer(arena.GetPlayers().get(0));
		Player player2 = Bukkit.getPlayer(arena.GetPlayers().get(1));
		// Inventories are cleared before the kit is given, so no earlier items remain. Both
		// players then receive the same item in each slot.
		player.getInventory().clear();
		player2.getInventory().clear();
		for(Integer slot : arena.GetItems().keySet()) {
			player.getInventory().setItem(slot, arena.GetItems().get(slot));
			player2.getInventory().setItem(slot, arena.GetItems().get(slot));
		}
		player.setGameMode(GameMode.SURVIVAL);
		player2.setGameMode(GameMode.SURVIVAL);
		player.setFlying(false);
		player2.setFlying(false);
		player.setHealth(20.0);
		player2.setHealth(20.0);
		player.setFoodLevel(20);
		player2.setFoodLevel(20);
		// Runs "ungod" as the console for each player; it only has an effect if some plugin
		// registers a command of that name.
		Bukkit.dispatchCommand(Bukkit.getConsoleSender() , "ungod " + player.getName());
		Bukkit.dispatchCommand(Bukkit.getConsoleSender() , "ungod " + player2.getName());
		// Teleporting comes after every reset, so both players arrive with full health, full food
		// and survival mode.
		player.teleport(arena.GetFirstSpawn());
		player2.teleport(arena.GetSecondSpawn());
		player.sendMessage(TextUtil.text("&5[PvpDuels] &6Fight!"));
		player2.sendMessage(TextUtil.text("&5[PvpDuels] &6Fight!"));
	}
}
