/*
 * Handles the /duel command for players. The argument count picks a branch, and the first argument
 * then picks the subcommand, matched without regard to case. Arena lookup, creation, removal,
 * queueing and match start go through the manager in PvpDuels.getPlugin().am. Enable, disable, the
 * spawns, join and leave change the returned Arena object directly. Enable, disable and both
 * setspawn subcommands also write the plugin config and save it at once. Any count or subcommand
 * the code does not match falls back to a help list filtered by the sender's permissions.
 */
package me.obvarel.pvpduels.commands;

import java.util.ArrayList;
import java.util.HashMap;

import me.obvarel.pvpduels.Arena;
import me.obvarel.pvpduels.PvpDuels;
import me.obvarel.pvpduels.Utils.CommandUtil;
import me.obvarel.pvpduels.Utils.TextUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Subclass of CommandUtil. The command name, usage and description go to its constructor, and
 * onCommand below does all the argument handling.
 */
public class DuelCommand extends CommandUtil{
	
	/**
	 * Builds the duel command once. No reference to the new object is kept, so any lasting effect
	 * of this call comes from what the CommandUtil constructor does with it.
	 */
	public static void init() {
		new DuelCommand("duel","duel","Main Command");
		
	}
	
	public DuelCommand(String command, String usage, String description) {
		super(command, usage, description);
	}

	/**
	 * Returns false only when the sender is not a player, for example the console. Every path for
	 * a player sends at least one message and returns true. An admin subcommand passes when the
	 * player has the matching duel.command.* permission node or is an operator.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(!(sender instanceof Player)) {
			return false;
		}
		Player player = (Player) sender;
		// Only the create branch assigns these two variables; every other branch leaves them
		// unused.
		String name;
		String author;
		// Zero arguments, or more than three, can match no subcommand, so the help list is shown.
		// Each admin line appears only when the player could run that subcommand, using the same
		// permission-or-operator test that the subcommand itself applies.
		if (args.length == 0 || args.length > 3) {
        	player.sendMessage(TextUtil.text("&5[PvpDuels] &6Available commands:"));
        	player.sendMessage(TextUtil.text(" &6- /duel join <arena> &7- joins an arena"));
        	player.sendMessage(TextUtil.text(" &6- /duel leave &7- leaves arena"));
        	player.sendMessage(TextUtil.text(" &6- /duel list &7- shows list of arenas"));
        	if(player.hasPermission("duel.command.create") || player.isOp()) {
        	player.sendMessage(TextUtil.text(" &6- /duel create <name> <author> &7- creates new arena"));
        	}
        	if(player.hasPermission("duel.command.delete") || player.isOp()) {
        	player.sendMessage(TextUtil.text(" &6- /duel delete <name> &7- deletes arena"));
        	}
        	if(player.hasPermission("duel.command.setspawn1") || player.isOp()) {
        	player.sendMessage(TextUtil.text(" &6- /duel setspawn1 <name> &7- set 1st spawn"));
        	}
        	if(player.hasPermission("duel.command.setspawn2") || player.isOp()) {
        	player.sendMessage(TextUtil.text(" &6- /duel setspawn2 <name> &7- set 2nd spawn"));
        	}
        	if(player.hasPermission("duel.command.disable") || player.isOp()) {
        	player.sendMessage(TextUtil.text(" &6- /duel disable <name> &7- disables arena"));
        	}
        	if(player.hasPermission("duel.command.enable") || player.isOp()) {
        	player.sendMessage(TextUtil.text(" &6- /duel enable <name> &7- enables arena"));
        	}
            return true;
        }
		// Three arguments are valid only for create. For example, /duel create pit Steve gives an
		// arena named pit with author Steve. Any other first word here shows help.
		if(args.length == 3) {
		if(args[0].equalsIgnoreCase("create")) {
			if(player.hasPermission("duel.command.create") || player.isOp()) {
			// Arena names are unique: if the manager already finds an arena under args[1], nothing
			// is created and the existing arena is left unchanged.
			if(PvpDuels.getPlugin().am.GetByName(args[1]) != null) {
				player.sendMessage(TextUtil.text("&5[PvpDuels] &cArena with that name actually exists!"));
				return true;
			}
			name = args[1];
			author = args[2];
			// Both spawns start at the player's current location, with an empty list and map and
			// both flags false. setspawn1 and setspawn2 replace the spawns later. This branch
			// writes no config keys itself.
			Arena arena = new Arena(name, author, new ArrayList<>(), new HashMap<>(), player.getLocation(), player.getLocation(), false, false);
			player.sendMessage(TextUtil.text("&5[PvpDuels] &6You created arena named: &7"+name+"&6."));
			PvpDuels.getPlugin().am.addArena(arena);
			return true;
			}
			else {
				player.sendMessage(TextUtil.text("&5[PvpDuels] &cIncorrect permissions.!"));
				return true;
			}
		}
		else {
        	// Reached for three arguments whose first word is not create, for example /duel join
        	// pit extra.
        	player.sendMessage(TextUtil.text("&5[PvpDuels] &6Available commands:"));
        	player.sendMessage(TextUtil.text(" &6- /duel join <arena> &7- joins an arena"));
        	player.sendMessage(TextUtil.text(" &6- /duel leave &7- leaves arena"));
        	player.sendMessage(TextUtil.text(" &6- /duel list &7- shows list of arenas"));
        	if(player.hasPermission("duel.command.create") || player.isOp()) {
        	player.sendMessage(TextUtil.text(" &6- /duel create <name> <author> &7- creates new arena"));
        	}
        	if(player.hasPermission("duel.command.delete") || player.isOp()) {
        	player.sendMessage(TextUtil.text(" &6- /duel delete <name> &7- deletes arena"));
        	}
        	if(player.hasPermission("duel.command.setspawn1") || player.isOp()) {
        	player.sendMessage(TextUtil.text(" &6- /duel setspawn1 <name> &7- set 1st spawn"));
        	}
        	if(player.hasPermission("duel.command.setspawn2") || player.isOp()) {
        	player.sendMessage(TextUtil.text(" &6- /duel setspawn2 <name> &7- set 2nd spawn"));
        	}
        	if(player.hasPermission("duel.command.disable") || player.isOp()) {
        	player.sendMessage(TextUtil.text(" &6- /duel disable <name> &7- disables arena"));
        	}
        	if(player.hasPermission("duel.command.enable") || player.isOp()) {
        	player.sendMessage(TextUtil.text(" &6- /duel enable <name> &7- enables arena"));
        	}
            return true;
			}
		}
		// Two arguments cover join and the five admin subcommands that each take an arena name as
		// args[1].
		if(args.length == 2) {
			if(args[0].equalsIgnoreCase("join")) {
			// The player is looked up by name across all arenas. Being found in any one of them
			// blocks joining another, and the message names the arena where the player was found.
			if(PvpDuels.getPlugin().am.GetByNick(player.getName()) != null) {
				player.sendMessage(TextUtil.text("&5[PvpDuels] &cYou are in queue for arena "+PvpDuels.getPlugin().am.GetByNick(player.getName()).GetName()+"!"));
				return true;
			}
			if(PvpDuels.getPlugin().am.GetByName(args[1]) == null) {
				player.sendMessage(TextUtil.text("&5[PvpDuels] &cArena with that name dont exists!"));
				return true;
			}
			// Disabled arenas refuse new joins. This check does not touch players already queued
			// there.
			if(!PvpDuels.getPlugin().am.GetByName(args[1]).IsEnabled()) {
				player.sendMessage(TextUtil.text("&5[PvpDuels] &cArena with that name is disabled!"));
				return true;
			}
			Arena arena = PvpDuels.getPlugin().am.GetByName(args[1]);
			arena.AddPlayer(player.getName());
			player.sendMessage(TextUtil.text("&5[PvpDuels] &6You joined arena &7"+arena.GetName()+"&6."));
			// The reported position is the queue size after adding, so the first player to join
			// sees 1 and the second sees 2.
			player.sendMessage(TextUtil.text("&5[PvpDuels] &6You're &7"+arena.GetPlayers().size()+" &6in queue."));
			// When this join makes the second queued name, the first two are copied into the
			// in-game list before startArena runs, so the pair is already set when the match
			// starts. The names are added, not moved, so they stay in the queue list too. Later
			// joiners wait; the death handler starts the next pair.
			if(arena.GetPlayers().size() == 2) {
				arena.GetPlayersInGame().add(arena.GetPlayers().get(0));
				arena.GetPlayersInGame().add(arena.GetPlayers().get(1));
				PvpDuels.getPlugin().am.startArena(arena);
				return true;
			}
			return true;
			}
			else if(args[0].equalsIgnoreCase("disable")) {
				// Disable sets the in-memory flag and the arenas.<name>.enabled config key, then
				// saves. The stored value and the live arena therefore agree as soon as the
				// command returns.
				if(player.hasPermission("duel.command.disable") || player.isOp()) {
				if(PvpDuels.getPlugin().am.GetByName(args[1]) == null) {
					player.sendMessage(TextUtil.text("&5[PvpDuels] &cArena with that name dont exists!"));
					return true;
				}
				Arena arena = PvpDuels.getPlugin().am.GetByName(args[1]);
				arena.SetEnabled(false);
				PvpDuels.getPlugin().getConfig().set("arenas."+arena.GetName()+".enabled", false);
				PvpDuels.getPlugin().saveConfig();
				player.sendMessage(TextUtil.text("&5[PvpDuels] &6You disabled arena &7"+arena.GetName()+"&6."));
				return true;
				}
				else{
					player.sendMessage(TextUtil.text("&5[PvpDuels] &cIncorrect permissions!"));
					return true;
				}
			}
			else if(args[0].equalsIgnoreCase("enable")) {
				if(player.hasPermission("duel.command.enable") || player.isOp()) {
					if(PvpDuels.getPlugin().am.GetByName(args[1]) == null) {
						player.sendMessage(TextUtil.text("&5[PvpDuels] &cArena with that name dont exists!"));
						return true;
						}
						Arena arena = PvpDuels.getPlugin().am.GetByName(args[1]);
						arena.SetEnabled(true);
						// Mirror of disable: the same config key is set to true and saved straight
						// away.
						PvpDuels.getPlugin().getConfig().set("arenas."+arena.GetName()+".enabled", true);
						PvpDuels.getPlugin().saveConfig();
						player.sendMessage(TextUtil.text("&5[PvpDuels] &6You enabled arena &7"+arena.GetName()+"&6."));
						return true;
					}
					else {
						player.sendMessage(TextUtil.text("&5[PvpDuels] &cIncorrect permissions!"));
						return true;			
					}
			}
			else if(args[0].equalsIgnoreCase("delete")) {
				if(player.hasPermission("duel.command.delete") || player.isOp()) {
				if(PvpDuels.getPlugin().am.GetByName(args[1]) == null) {
					player.sendMessage(TextUtil.text("&5[PvpDuels] &cArena with that name dont exists!"));
					return true;
				}
				Arena arena = PvpDuels.getPlugin().am.GetByName(args[1]);
				player.sendMessage(TextUtil.text("&5[PvpDuels] &6Deleted arena &7"+arena.GetName()+"&6."));
				// Removal goes through the manager after the confirmation is sent. This branch
				// writes no config keys itself.
				PvpDuels.getPlugin().am.removeArena(arena);
				return true;
				}
				else {
					player.sendMessage(TextUtil.text("&5[PvpDuels] &cIncorrect permissions!"));
					return true;
				}
			}
			else if(args[0].equalsIgnoreCase("setspawn1")) {
				if(player.hasPermission("duel.command.setspawn1") || player.isOp()) {
					if(PvpDuels.getPlugin().am.GetByName(args[1]) == null) {
						player.sendMessage(TextUtil.text("&5[PvpDuels] &cArena with that name dont exists!"));
						return true;
					}
					Arena arena = PvpDuels.getPlugin().am.GetByName(args[1]);
					// Only the world name and x, y and z are written under
					// arenas.<name>.firstSpawn, so yaw and pitch are not stored, while the
					// in-memory spawn set below keeps the full location. For example, standing at
					// x 10.5 during /duel setspawn1 pit stores arenas.pit.firstSpawn.x as 10.5.
					PvpDuels.getPlugin().getConfig().set("arenas."+arena.GetName()+".firstSpawn.world", player.getLocation().getWorld().getName());
					PvpDuels.getPlugin().getConfig().set("arenas."+arena.GetName()+".firstSpawn.x", player.getLocation().getX());
					PvpDuels.getPlugin().getConfig().set("arenas."+arena.GetName()+".firstSpawn.y", player.getLocation().getY());
					PvpDuels.getPlugin().getConfig().set("arenas."+arena.GetName()+".firstSpawn.z", player.getLocation().getZ());
					// The config is saved before the arena's own spawn is updated, and both steps
					// happen on every permitted call for an existing arena.
					PvpDuels.getPlugin().saveConfig();
					arena.SetFirstSpawn(player.getLocation());
					player.sendMessage(TextUtil.text("&5[PvpDuels] &6You set first spawn for arena &7"+arena.GetName()+"&6."));
					return true;
				}
				else {
					player.sendMessage(TextUtil.text("&5[PvpDuels] &cIncorrect permissions!"));
					return true;
				}
				
			}
			else if(args[0].equalsIgnoreCase("setspawn2")) {
				if(player.hasPermission("duel.command.setspawn2") || player.isOp()) {
					if(PvpDuels.getPlugin().am.GetByName(args[1]) == null) {
						player.sendMessage(TextUtil.text("&5[PvpDuels] &cArena with that name dont exists!"));
						return true;
					}
					Arena arena = PvpDuels.getPlugin().am.GetByName(args[1]);
					// Same layout as setspawn1, written under the secondSpawn key instead.
					PvpDuels.getPlugin().getConfig().set("arenas."+arena.GetName()+".secondSpawn.world", player.getLocation().getWorld().getName());
					PvpDuels.getPlugin().getConfig().set("arenas."+arena.GetName()+".secondSpawn.x", player.getLocation().getX());
					PvpDuels.getPlugin().getConfig().set("arenas."+arena.GetName()+".secondSpawn.y", player.getLocation().getY());
					PvpDuels.getPlugin().getConfig().set("arenas."+arena.GetName()+".secondSpawn.z", player.getLocation().getZ());
					PvpDuels.getPlugin().saveConfig();
					arena.SetSecondSpawn(player.getLocation());
					player.sendMessage(TextUtil.text("&5[PvpDuels] &6Set second spawn for arena &7"+arena.GetName()+"&6."));
					return true;
				}
				else {
					player.sendMessage(TextUtil.text("&5[PvpDuels] &cIncorrect permissions!"));
					return true;
				}
			}
			else {
				// Two arguments with an unknown first word, for example /duel foo pit, show the
				// same help list as zero arguments.
				player.sendMessage(TextUtil.text("&5[PvpDuels] &6Available commands:"));
	        	player.sendMessage(TextUtil.text(" &6- /duel join <arena> &7- joins an arena"));
	        	player.sendMessage(TextUtil.text(" &6- /duel leave &7- leaves arena"));
	        	player.sendMessage(TextUtil.text(" &6- /duel list &7- shows list of arenas"));
	        	if(player.hasPermission("duel.command.create") || player.isOp()) {
	        	player.sendMessage(TextUtil.text(" &6- /duel create <name> <author> &7- creates new arena"));
	        	}
	        	if(player.hasPermission("duel.command.delete") || player.isOp()) {
	        	player.sendMessage(TextUtil.text(" &6- /duel delete <name> &7- deletes arena"));
	        	}
	        	if(player.hasPermission("duel.command.setspawn1") || player.isOp()) {
	        	player.sendMessage(TextUtil.text(" &6- /duel setspawn1 <name> &7- set 1st spawn"));
	        	}
	        	if(player.hasPermission("duel.command.setspawn2") || player.isOp()) {
	        	player.sendMessage(TextUtil.text(" &6- /duel setspawn2 <name> &7- set 2nd spawn"));
	        	}
	        	if(player.hasPermission("duel.command.disable") || player.isOp()) {
	        	player.sendMessage(TextUtil.text(" &6- /duel disable <name> &7- disables arena"));
	        	}
	        	if(player.hasPermission("duel.command.enable") || player.isOp()) {
	        	player.sendMessage(TextUtil.text(" &6- /duel enable <name> &7- enables arena"));
	        	}
	            return true;
			}
		}
		// One argument covers leave and list, which need no arena name.
		if(args.length == 1) {
		if(args[0].equalsIgnoreCase("leave")) {
			// Leave uses the same name lookup as join, so a player can leave whichever arena finds
			// them without naming it.
			if(PvpDuels.getPlugin().am.GetByNick(player.getName()) == null) {
				player.sendMessage(TextUtil.text("&5[PvpDuels] &cYou are not at any arena actually!"));
				return true;
			}
			Arena arena = PvpDuels.getPlugin().am.GetByNick(player.getName());
			player.sendMessage(TextUtil.text("&5[PvpDuels] &6You left arena &7"+arena.GetName()+"&6."));
			// The confirmation is sent before removal, and RemovePlayer receives only the player's
			// name.
			arena.RemovePlayer(player.getName());
			return true;
		}
		else if(args[0].equalsIgnoreCase("list")) {
			player.sendMessage(TextUtil.text("&5[PvpDuels] &6List:"));
			// Every arena the manager returns is listed, with its name and author. With no arenas,
			// only the header line is sent.
			for(Arena arena : PvpDuels.getPlugin().am.GetArenas()) {
			player.sendMessage(TextUtil.text(" &6- "+arena.GetName()+" "+"(by &7"+arena.GetAuthor()+"&6)"));
			}
			return true;
		}
		else {
        	// An unknown single word, for example /duel foo, shows a help list filtered by the
        	// same permission checks.
        	player.sendMessage(TextUtil.text("&5[PvpDuels] &6Available commands:"));
        	player.sendMessage(TextUtil.text(" &6- /duel join <arena> &7- joins an arena"));
        	player.sendMessage(TextUtil.text(" &6- /duel leave &7- leaves arena"));
        	if(player.hasPermission("duel.command.create") || player.isOp()) {
        	player.sendMessage(TextUtil.text(" &6- /duel create <name> <author> &7- creates new arena"));
        	}
        	if(player.hasPermission("duel.command.delete") || player.isOp()) {
        	player.sendMessage(TextUtil.text(" &6- /duel delete <name> &7- deletes arena"));
        	}
        	if(player.hasPermission("duel.command.setspawn1") || player.isOp()) {
        	player.sendMessage(TextUtil.text(" &6- /duel setspawn1 <name> &7- set 1st spawn"));
        	}
        	if(player.hasPermission("duel.command.setspawn2") || player.isOp()) {
        	player.sendMessage(TextUtil.text(" &6- /duel setspawn2 <name> &7- set 2nd spawn"));
        	}
        	if(player.hasPermission("duel.command.disable") || player.isOp()) {
        	player.sendMessage(TextUtil.text(" &6- /duel disable <name> &7- disables arena"));
        	}
        	if(player.hasPermission("duel.command.enable") || player.isOp()) {
        	player.sendMessage(TextUtil.text(" &6- /duel enable <name> &7- enables arena"));
        	}
            return true;
		}
		}
		return true;
	}

}
