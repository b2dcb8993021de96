/*
 * This is the plugin entry point. On enable it stores the static instance and writes the default
 * config if none exists. It then builds the ArenaManager, loads the arenas, initializes the duel
 * command and registers the manager for events.
 */
package me.obvarel.pvpduels;

import me.obvarel.pvpduels.commands.DuelCommand;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PvpDuels extends JavaPlugin implements Listener {

    public ArenaManager am;
    private static PvpDuels plugin;

    @Override
    public void onEnable() {
        plugin = this;
        saveDefaultConfig();
        this.am = new ArenaManager(this);
        am.loadArenas();
        DuelCommand.init();
        getServer().getPluginManager().registerEvents(am, this);
    }

    public static PvpDuels getPlugin() {
        return plugin;
    }
}
