/*
 * Plugin entry point: on enable it stores itself for static access, writes the default config if
 * absent, creates the arena manager and inventory listener, loads arenas, then sets up the duel
 * command.
 */
package me.obvarel.pvpduels;

import me.obvarel.pvpduels.Listeners.InventoryListener;
import me.obvarel.pvpduels.commands.DuelCommand;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PvpDuels extends JavaPlugin implements Listener
{
  public ArenaManager am;
  InventoryListener il;
  private static PvpDuels plugin;

  public void onEnable()
  {
    plugin = this;
    saveDefaultConfig();
    this.am = new ArenaManager(this);
    this.il = new InventoryListener(this);
    this.am.loadArenas();
    DuelCommand.init();
  }

  /**
   * Returns null until onEnable has run.
   */
  public static PvpDuels getPlugin() {
    return plugin;
  }
}
