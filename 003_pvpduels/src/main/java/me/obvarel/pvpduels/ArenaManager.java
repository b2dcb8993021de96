/*
 * Keeps the duel arenas in memory, mirrors them to the plugin config, shows them as a chest menu
 * and runs one-on-one fights. loadArenas rebuilds the list from the "arenas" section, and addArena
 * and removeArena write changes back and save, so all three use the same key layout. Each Arena
 * holds a queue of player names and a list of the names now fighting. startArena equips and
 * teleports the first two queued players. The death listener ends a fight and starts the next one
 * when two players are queued. A command listener blocks commands for fighters.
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
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ArenaManager
  implements Listener
{
  /**
   * Source of the config, the save call and the server used to register this listener.
   */
  PvpDuels plugin;
  /**
   * Arenas in load or add order. The menu fills its slots in this order, and the GetBy lookups
   * return the first match. GetArenas hands out this list itself, so a caller that changes it
   * changes the registry.
   */
  private List<Arena> arenas = new ArrayList<>();

  /**
   * One menu, nine slots until there are more arenas, is shared by every player who opens it, so
   * each openInv call rewrites the same slots that everyone else sees.
   */
  public Inventory ainv = Bukkit.createInventory(null, 9, TextUtil.text("&6Arenas list:"));

  /**
   * Registers itself as a listener here, so creating one instance is enough for both event
   * handlers to fire.
   */
  public ArenaManager(PvpDuels plugin) {
    this.plugin = plugin;
    this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
  }

  /**
   * Rebuilds the shared menu from the current list each time it is opened. An arena in a game gets
   * wool with data 14 and a waiting arena gets wool with data 5. Each item is named after its
   * arena and has a lore with a player count and the author.
   */
  public void openInv(Player p) {
    ItemStack gr = new ItemStack(Material.WOOL, 1, (short)5);
    ItemStack re = new ItemStack(Material.WOOL, 1, (short)14);
    // When there are more arenas than slots, the menu grows by rows of nine, up to the 54 slots
    // that a chest can hold.
    if (this.arenas.size() > this.ainv.getSize())
      this.ainv = Bukkit.createInventory(null, Math.min(54, (this.arenas.size() + 8) / 9 * 9), this.ainv.getName());
    // With 12 arenas the growth step gives (12 + 8) / 9 * 9 = 18 slots, and with 60 arenas it
    // stops at 54. The menu never shrinks. Clearing here drops items left over from an earlier,
    // longer list.
    this.ainv.clear();
    // i is the next free slot, so the nth arena in the list lands in slot n - 1.
    int i = 0;
    for (Arena a : this.arenas) {
      // These calls change only the maximum stack size, not the number of slots.
      if (this.arenas.size() > 9)
        this.ainv.setMaxStackSize(18);
      if (this.arenas.size() >= 18)
        this.ainv.setMaxStackSize(27);
      if (this.arenas.size() >= 27)
        this.ainv.setMaxStackSize(36);
      // An arena in a game counts the names in its fight, while a waiting one counts its whole
      // queue.
      if (a.IsInGame()) {
        ItemMeta im = re.getItemMeta();
        im.setDisplayName(TextUtil.text("&6" + a.GetName() + " &7- &4&oIN GAME"));
        List<String> lore = new ArrayList<>();
        lore.add(TextUtil.text("&2" + a.GetPlayersInGame().size() + " &6players in game."));
        lore.add("");
        lore.add(TextUtil.text("&6&oAuthor: &2&o" + a.GetAuthor() + "&6."));
        lore.add(TextUtil.text("&c&oYou cant join this arena!"));
        im.setLore(lore);
        re.setItemMeta(im);
        this.ainv.setItem(i, re);
        i++;
      }
      else {
        ItemMeta im = gr.getItemMeta();
        im.setDisplayName(TextUtil.text("&6" + a.GetName() + " &7- &e&oWAITING"));
        List<String> lore = new ArrayList<>();
        lore.add(TextUtil.text("&2" + a.GetPlayers().size() + " &6player(s) waiting."));
        lore.add("");
        lore.add(TextUtil.text("&6&oAuthor: &2&o" + a.GetAuthor() + "&6."));
        lore.add(TextUtil.text("&a&oClick to join!"));
        im.setLore(lore);
        gr.setItemMeta(im);
        this.ainv.setItem(i, gr);
        i++;
      }
    }

    // Opens the one shared inventory, so players looking at it at the same time see the same
    // items.
    p.openInventory(this.ainv);
  }
  /**
   * Replaces the in-memory list with one arena per key directly under "arenas". With no such
   * section, the list is left empty. Every loaded arena starts outside a game with an empty queue.
   */
  public void loadArenas() {
    this.arenas.clear();
    if (this.plugin.getConfig().getConfigurationSection("arenas") == null) {
      return;
    }
    for (String arenaName : plugin.getConfig().getConfigurationSection("arenas").getKeys(false)) {
      Arena arena = new Arena(null, null, new ArrayList<>(), new HashMap<>(), null, null, false, false);
      arena.SetName(arenaName);
      // A missing author key reads as null.
      arena.SetAuthor(this.plugin.getConfig().getString("arenas." + arenaName + ".author"));
      arena.SetPlayers(new ArrayList<>());
      Map<Integer, ItemStack> items = new HashMap<>();
      // Item entries have the form "slot;id", "slot;id;amount" or "slot;id;amount;data"
      for (String entry : this.plugin.getConfig().getStringList("arenas." + arenaName + ".items")) {
        // An entry like "3;276;1;0" gives slot 3, id 276, amount 1 and data 0. An entry whose part
        // count is not 2, 3 or 4, with a part that is not a number or an id of no material, is
        // skipped.
        String[] split = entry.split(";");
        try {
          if (split.length == 2) {
            // A slot listed twice keeps the later entry, because put replaces the earlier one.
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
            // Data is parsed as a short, so a value outside the short range throws and the entry
            // is skipped.
            ItemStack item = new ItemStack(Material.getMaterial(Integer.valueOf(split[1])), Integer.valueOf(split[2]), Short.valueOf(split[3]));
            items.put(slot, item);
          }
        } catch (RuntimeException ex) {
          // A part that is not a number, or an id of no material: the entry is skipped.
        }
      }
      // Each spawn is rebuilt from the world name and the x, y and z values that addArena writes.
      // Yaw and pitch are not stored, so they come back as zero.
      Location firstSpawn = new Location(Bukkit.getWorld(this.plugin.getConfig().getString("arenas." + arenaName + ".firstSpawn.world")), this.plugin.getConfig().getDouble("arenas." + arenaName + ".firstSpawn.x"), this.plugin.getConfig().getDouble("arenas." + arenaName + ".firstSpawn.y"), this.plugin.getConfig().getDouble("arenas." + arenaName + ".firstSpawn.z"));

      Location secondSpawn = new Location(Bukkit.getWorld(this.plugin.getConfig().getString("arenas." + arenaName + ".secondSpawn.world")), this.plugin.getConfig().getDouble("arenas." + arenaName + ".secondSpawn.x"), this.plugin.getConfig().getDouble("arenas." + arenaName + ".secondSpawn.y"), this.plugin.getConfig().getDouble("arenas." + arenaName + ".secondSpawn.z"));

      arena.SetFirstSpawn(firstSpawn);
      arena.SetSecondSpawn(secondSpawn);
      // A missing enabled key reads as false.
      arena.SetEnabled(this.plugin.getConfig().getBoolean("arenas." + arenaName + ".enabled"));
      arena.SetItems(items);
      arena.SetInGame(false);
      this.arenas.add(arena);
    }
  }
  /**
   * Returns the first arena whose queue holds this player's name, or null if there is none. The
   * search is the same as GetByNick's.
   */
  public Arena GetByPlayer(Player player) {
    for (Arena arena : GetArenas()) {
      if (arena.GetPlayers().contains(player.getName())) {
        return arena;
      }
    }
    return null; } 
  public Arena GetByNick(String nick) {
      for (Arena arena : GetArenas()) {
        if (arena.GetPlayers().contains(nick)) {
          return arena;
        }
      }
      return null; } 
  /**
   * Matches names ignoring case, so "Arena1" and "arena1" find the same arena, and the first one
   * in list order wins.
   */
  public Arena GetByName(String name) {
      for (Arena arena : GetArenas()) {
        if (arena.GetName().equalsIgnoreCase(name)) {
          return arena;
        }
      }
      return null; } 
  public List<Arena> GetArenas() {
      return this.arenas; } 
  /**
   * Writes the arena under the keys loadArenas reads, adds it to the list, then saves. Both spawns
   * need a world, because their world names are read. Items always start as the single entry
   * "0;1", which is slot 0, id 1, amount 1. A name already in use has its keys overwritten, while
   * the list gains a second entry.
   */
  public void addArena(Arena arena) {
      this.plugin.getConfig().set("arenas." + arena.GetName() + ".author", arena.GetAuthor());
      this.plugin.getConfig().set("arenas." + arena.GetName() + ".enabled", arena.IsEnabled());
      this.plugin.getConfig().set("arenas." + arena.GetName() + ".firstSpawn.world", arena.GetFirstSpawn().getWorld().getName());
      this.plugin.getConfig().set("arenas." + arena.GetName() + ".firstSpawn.x", arena.GetFirstSpawn().getX());
      this.plugin.getConfig().set("arenas." + arena.GetName() + ".firstSpawn.y", arena.GetFirstSpawn().getY());
      this.plugin.getConfig().set("arenas." + arena.GetName() + ".firstSpawn.z", arena.GetFirstSpawn().getZ());
      this.plugin.getConfig().set("arenas." + arena.GetName() + ".secondSpawn.world", arena.GetSecondSpawn().getWorld().getName());
      this.plugin.getConfig().set("arenas." + arena.GetName() + ".secondSpawn.x", arena.GetSecondSpawn().getX());
      this.plugin.getConfig().set("arenas." + arena.GetName() + ".secondSpawn.y", arena.GetSecondSpawn().getY());
      this.plugin.getConfig().set("arenas." + arena.GetName() + ".secondSpawn.z", arena.GetSecondSpawn().getZ());
      this.plugin.getConfig().set("arenas." + arena.GetName() + ".items", Arrays.asList("0;1"));
      this.arenas.add(arena);
      this.plugin.saveConfig();
    }

  /**
   * Setting the arena's path to null drops its whole section, spawns and items included, before
   * saving.
   */
  public void removeArena(Arena arena) {
      this.arenas.remove(arena);
      this.plugin.getConfig().set("arenas." + arena.GetName(), null);
      this.plugin.saveConfig();
    }
  /**
   * Needs at least two queued names whose players are online. The first goes to the first spawn
   * and the second to the second. Each gets a cleared inventory filled with the arena's items in
   * the same slots, survival mode, 20 health and 20 food. It does not add names to the fight list
   * itself; onDeath does that before calling it.
   */
  public void startArena(Arena arena) {
      arena.SetInGame(true);
      Player player = Bukkit.getPlayer(arena.GetPlayers().get(0));
      Player player2 = Bukkit.getPlayer(arena.GetPlayers().get(1));
      player.getInventory().clear();
      player2.getInventory().clear();
      for (Integer slot : arena.GetItems().keySet()) {
        player.getInventory().setItem(slot, arena.GetItems().get(slot));
        player2.getInventory().setItem(slot, arena.GetItems().get(slot));
      }
      player.setGameMode(GameMode.SURVIVAL);
      player2.setGameMode(GameMode.SURVIVAL);
      player.setFlying(false);
      player2.setFlying(false);
      player.setHealth(20.0D);
      player2.setHealth(20.0D);
      player.setFoodLevel(20);
      player2.setFoodLevel(20);

      // The console runs ungod for each player after their state is reset and before they are
      // teleported.
      Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "ungod " + player.getName());
      Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "ungod " + player2.getName());
      player.teleport(arena.GetFirstSpawn());
      player2.teleport(arena.GetSecondSpawn());
      player.sendMessage(TextUtil.text("&5[PvpDuels] &6Fight!"));
      player2.sendMessage(TextUtil.text("&5[PvpDuels] &6Fight!"));
    }

  /**
   * Runs at the highest priority and ignores events that are already cancelled. A command is
   * blocked only when the sender is queued in an arena that is in a game and also listed among its
   * fighters. Queued players waiting for the next fight keep their commands.
   */
  @EventHandler(priority=EventPriority.HIGHEST)
      public void onCommand(PlayerCommandPreprocessEvent ev)
    {
      if (ev.isCancelled()) {
        return;
      }
      Player player = ev.getPlayer();
      if ((GetByNick(player.getName()) != null) && (GetByNick(player.getName()).IsInGame()) && (GetByNick(player.getName()).GetPlayersInGame().contains(player.getName())))
      {
        player.sendMessage(TextUtil.text("&5[PvpDuels] &cYou cant use commands at arena!"));
        ev.setCancelled(true);
        return;
      }
    }

  /**
   * Counts only a death caused by a player. Both players must be in the same arena, it must be in
   * a game and each must list the other as a fighter. Any other death returns without changes.
   */
  @EventHandler(priority=EventPriority.HIGHEST)
      public void onDeath(PlayerDeathEvent ev)
    {
      Player player = ev.getEntity();
      if (ev.getEntity().getKiller() instanceof Player) {
        Player killer = ev.getEntity().getKiller();
        if (GetByNick(player.getName()) == null) {
          return;
        }
        if (GetByNick(killer.getName()) == null) {
          return;
        }
        Arena playerArena = GetByNick(player.getName());
        Arena killerArena = GetByNick(killer.getName());
        if ((playerArena.equals(killerArena)) && (playerArena.IsInGame()) && (killerArena.IsInGame()) && (playerArena.GetPlayersInGame().contains(killer.getName())) && (killerArena.GetPlayersInGame().contains(player.getName())))
        {
          // Both names leave the fight list and the queue, and the arena is marked as out of a
          // game. The next pair then comes from whoever remains queued.
          playerArena.RemovePlayerInGame(player.getName());
          playerArena.RemovePlayer(player.getName());
          killerArena.RemovePlayerInGame(killer.getName());
          killerArena.RemovePlayer(killer.getName());
          playerArena.SetInGame(false);

          // The loser and the winner are both set to zero health.
          player.setHealth(0.0D);
          killer.setHealth(0.0D);
          player.sendMessage(TextUtil.text("&5[PvpDuels] &6You lost battle with &7" + killer.getName() + "&6."));
          killer.sendMessage(TextUtil.text("&5[PvpDuels] &6You won battle with &7" + player.getName() + "&6."));
          Bukkit.broadcastMessage(TextUtil.text("&5[PvpDuels] &6" + killer.getName() + " &ahas won battle with &6" + player.getName()));

          // Starts the next duel straight away when two or more players are still queued.
          if ((playerArena.GetPlayers().size() >= 2) && (killerArena.GetPlayers().size() >= 2))
          {
            // The first two remaining queue names become fighters, and startArena then reads the
            // same two positions. For example, with a queue of [A, B, C] left after the fight, A
            // and B fight and C waits.
            playerArena.AddPlayerInGame(playerArena.GetPlayers().get(0));
            playerArena.AddPlayerInGame(playerArena.GetPlayers().get(1));
            startArena(playerArena);
            return;
          }
        }
      }
    }
}
