/*
 * Plugin entry point. On enable it stores itself for getPlugin and writes the default config if
 * absent. It then builds the arena manager, the three listeners and the menu manager, loads the
 * arenas and finally initialises the duel command.
 */
package me.obvarel.pvpduels;

import me.obvarel.pvpduels.Listeners.CommandListener;
import me.obvarel.pvpduels.Listeners.DeathListener;
import me.obvarel.pvpduels.Listeners.InventoryListener;
import me.obvarel.pvpduels.commands.DuelCommand;

import org.bukkit.plugin.java.JavaPlugin;

public class PvpDuels extends JavaPlugin {
	public ArenaManager am;
	public PluginManager pm;
	InventoryListener il;
	DeathListener dl;
	CommandListener cl;
	private static PvpDuels plugin;

	public void onEnable() {
		// Set first, because the menu task started by PluginManager looks the plugin up through
		// getPlugin.
		plugin = this;
		saveDefaultConfig();
		am = new ArenaManager(this);
		il = new InventoryListener(this);
		dl = new DeathListener(this);
		cl = new CommandListener(this);
		pm = new PluginManager(this);
		am.loadArenas();

		DuelCommand.init();
	}
	public static PvpDuels getPlugin(){
		return plugin;
	}
}
