package me.obvarel.pvpduels.Utils;

import me.obvarel.pvpduels.PvpDuels;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;

/**
 * Base of the plugin's commands: building one makes it the executor of the plugin.yml command of
 * that name, with the given usage and description.
 */
public abstract class CommandUtil implements CommandExecutor {

	public CommandUtil(String command, String usage, String description) {
		// The name must be declared in plugin.yml; otherwise getCommand gives null and setExecutor
		// throws.
		PluginCommand cmd = PvpDuels.getPlugin().getCommand(command);
		cmd.setExecutor(this);
		cmd.setUsage(usage);
		cmd.setDescription(description);
	}
}
