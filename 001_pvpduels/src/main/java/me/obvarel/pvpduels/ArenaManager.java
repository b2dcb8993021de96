/*
 * Keeps the arenas in memory, reads them from the plugin config's "arenas" section and writes them
 * back when an arena is added or removed. It also listens for events. It blocks commands for
 * players who are fighting, and on a kill between two fighters it ends the duel. If the queue
 * still holds two or more players, it starts the next duel. The call order is loadArenas at
 * startup, then players are queued on an Arena, then startArena. onDeath uses startArena again for
 * each later pair.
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
import org.bukkit.inventory.ItemStack;

public class ArenaManager implements Listener {

    PvpDuels plugin;

    public ArenaManager(PvpDuels plugin) {
        this.plugin = plugin;
    }

    private List<Arena> arenas = new ArrayList<>();

    public void loadArenas() {
        // This needs an "arenas" section in the config, because Bukkit's getConfigurationSection
        // returns null for an absent path. getKeys(false) lists only the direct children, one for
        // each arena.
        for (String arenaName : plugin.getConfig().getConfigurationSection("arenas").getKeys(false)) {
            // The values passed here are placeholders. The setters below replace the name, author,
            // players, items, spawns and flags.
            Arena arena = new Arena(null, null, new ArrayList<String>(), new HashMap<Integer, ItemStack>(), null, null, false, false);
            arena.SetName(arenaName);
            arena.SetAuthor(plugin.getConfig().getString("arenas." + arenaName + ".author"));
            arena.SetPlayers(new ArrayList<String>());
            Map<Integer, ItemStack> items = new HashMap<>();
            List<String> itemEntries = plugin.getConfig().getStringList("arenas." + arenaName + ".items");
            // Entries are "slot;materialId", "slot;materialId;amount" or "slot;materialId;amount;data"
            for (String entry : itemEntries) {
                // An entry with 1 or more than 4 parts, a part that is not a number or an id of no
                // material is skipped silently.
                // For example, "5;1;3;2" gives slot 5, material id 1, amount 3, data 2.
                String[] split = entry.split(";");
                try {
                    // Two parts give an amount of 1 and a damage value of 0. Three parts set the
                    // amount and keep the damage value at 0.
                    if (split.length == 2) {
                        int slot = Integer.valueOf(split[0]);
                        ItemStack item = new ItemStack(Material.getMaterial(Integer.valueOf(split[1])), 1, (short) 0);
                        items.put(slot, item);
                    }
                    if (split.length == 3) {
                        int slot = Integer.valueOf(split[0]);
                        ItemStack item = new ItemStack(Material.getMaterial(Integer.valueOf(split[1])), Integer.valueOf(split[2]), (short) 0);
                        items.put(slot, item);
                    }
                    if (split.length == 4) {
                        int slot = Integer.valueOf(split[0]);
                        ItemStack item = new ItemStack(Material.getMaterial(Integer.valueOf(split[1])), Integer.valueOf(split[2]), Short.valueOf(split[3]));
                        items.put(slot, item);
                    }
                } catch (RuntimeException ex) {
                    // A part that is not a number, or an id of no material: the entry is skipped.
                }
            }
            // Bukkit.getWorld returns null if the named world is not loaded, and the Location
            // still holds that world. Missing coordinates read as 0.0.
            Location first = new Location(Bukkit.getWorld(plugin.getConfig().getString("arenas." + arenaName + ".firstSpawn.world")),
                    plugin.getConfig().getDouble("arenas." + arenaName + ".firstSpawn.x"),
                    plugin.getConfig().getDouble("arenas." + arenaName + ".firstSpawn.y"),
                    plugin.getConfig().getDouble("arenas." + arenaName + ".firstSpawn.z"));
            Location second = new Location(Bukkit.getWorld(plugin.getConfig().getString("arenas." + arenaName + ".secondSpawn.world")),
                    plugin.getConfig().getDouble("arenas." + arenaName + ".secondSpawn.x"),
                    plugin.getConfig().getDouble("arenas." + arenaName + ".secondSpawn.y"),
                    plugin.getConfig().getDouble("arenas." + arenaName + ".secondSpawn.z"));
            arena.SetFirstSpawn(first);
            arena.SetSecondSpawn(second);
            arena.SetEnabled(plugin.getConfig().getBoolean("arenas." + arenaName + ".enabled"));
            arena.SetItems(items);
            // Arenas always load as not in a game, and the constructor leaves their fight list
            // empty.
            arena.SetInGame(false);
            this.arenas.add(arena);
        }
    }

    /**
     * Looks for the player's name in each arena's queue, not in the fight list. The first arena in
     * list order wins if the name appears in more than one.
     */
    public Arena GetByPlayer(Player player) {
        for (Arena arena : GetArenas()) {
            if (arena.GetPlayers().contains(player.getName())) {
                return arena;
            }
        }
        return null;
    }

    /**
     * Does the same search as GetByPlayer but takes a plain name. The event handlers use this one.
     */
    public Arena GetByNick(String nick) {
        for (Arena arena : GetArenas()) {
            if (arena.GetPlayers().contains(nick)) {
                return arena;
            }
        }
        return null;
    }

    /**
     * The match ignores case, so "Main" finds an arena named "main". The first match is returned.
     */
    public Arena GetByName(String name) {
        for (Arena arena : GetArenas()) {
            if (arena.GetName().equalsIgnoreCase(name)) {
                return arena;
            }
        }
        return null;
    }

    public List<Arena> GetArenas() {
        return this.arenas;
    }

    /**
     * The first spawn and its world must be non-null. A null second spawn is written as a copy of
     * the first, but only in the config. The Arena object in memory keeps its null second spawn.
     */
    public void addArena(Arena arena) {
        Location second = arena.GetSecondSpawn() != null ? arena.GetSecondSpawn() : arena.GetFirstSpawn();
        plugin.getConfig().set("arenas." + arena.GetName() + ".author", arena.GetAuthor());
        plugin.getConfig().set("arenas." + arena.GetName() + ".enabled", arena.IsEnabled());
        plugin.getConfig().set("arenas." + arena.GetName() + ".firstSpawn.world", arena.GetFirstSpawn().getWorld().getName());
        plugin.getConfig().set("arenas." + arena.GetName() + ".firstSpawn.x", arena.GetFirstSpawn().getX());
        plugin.getConfig().set("arenas." + arena.GetName() + ".firstSpawn.y", arena.GetFirstSpawn().getY());
        plugin.getConfig().set("arenas." + arena.GetName() + ".firstSpawn.z", arena.GetFirstSpawn().getZ());
        plugin.getConfig().set("arenas." + arena.GetName() + ".secondSpawn.world", second.getWorld().getName());
        plugin.getConfig().set("arenas." + arena.GetName() + ".secondSpawn.x", second.getX());
        plugin.getConfig().set("arenas." + arena.GetName() + ".secondSpawn.y", second.getY());
        plugin.getConfig().set("arenas." + arena.GetName() + ".secondSpawn.z", second.getZ());
        // The config always gets the single kit entry "0;1", whatever the arena's own items are.
        // On the next load, that entry gives slot 0 holding material id 1 with an amount of 1.
        plugin.getConfig().set("arenas." + arena.GetName() + ".items", Arrays.asList("0;1"));
        this.arenas.add(arena);
        plugin.saveConfig();
    }

    /**
     * Setting the arena's path to null removes its whole section before the config is saved.
     */
    public void removeArena(Arena arena) {
        this.arenas.remove(arena);
        plugin.getConfig().set("arenas." + arena.GetName(), null);
        plugin.saveConfig();
    }

    /**
     * Needs at least two queued names, and both players must be online, because Bukkit.getPlayer
     * looks them up by name. The first queued player goes to the first spawn and the second to the
     * second spawn. This method does not fill the fight list. The caller must do that so that
     * onCommand and onDeath treat the pair as fighting.
     */
    public void startArena(Arena arena) {
        arena.SetInGame(true);
        Player player1 = Bukkit.getPlayer(arena.GetPlayers().get(0));
        Player player2 = Bukkit.getPlayer(arena.GetPlayers().get(1));

        // The inventories are cleared before the kit is placed, so each player ends up holding
        // only the kit. Both players get the same item object in each slot.
        player1.getInventory().clear();
        player2.getInventory().clear();

        for (Integer slot : arena.GetItems().keySet()) {
            player1.getInventory().setItem(slot, arena.GetItems().get(slot));
            player2.getInventory().setItem(slot, arena.GetItems().get(slot));
        }

        player1.setGameMode(GameMode.SURVIVAL);
        player2.setGameMode(GameMode.SURVIVAL);

        player1.setFlying(false);
        player2.setFlying(false);

        player1.setHealth(20.0);
        player2.setHealth(20.0);

        player1.setFoodLevel(20);
        player2.setFoodLevel(20);

        // This runs an "ungod" command from the console for each player. What it does depends on
        // the plugin that provides that command.
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "ungod " + player1.getName());
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "ungod " + player2.getName());

        player1.teleport(arena.GetFirstSpawn());
        player2.teleport(arena.GetSecondSpawn());

        player1.sendMessage(TextUtil.text("&5[PvpDuels] &6Fight!"));
        player2.sendMessage(TextUtil.text("&5[PvpDuels] &6Fight!"));
    }

    /**
     * Runs at HIGHEST priority and returns early if an earlier handler cancelled the event. A
     * command is blocked only when the player's arena is in a game and the player is in its fight
     * list, so queued players who are waiting can still use commands.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCommand(PlayerCommandPreprocessEvent ev) {
        if (ev.isCancelled()) {
            return;
        }
        Player player = ev.getPlayer();
        if (this.GetByNick(player.getName()) == null) {
            return;
        } else if ((GetByNick(player.getName()).IsInGame()) && (GetByNick(player.getName()).GetPlayersInGame().contains(player.getName()))) {
            player.sendMessage(TextUtil.text("&5[PvpDuels] &cYou cant use commands at arena!"));
            ev.setCancelled(true);
        } else {
            return;
        }
    }

    /**
     * Reacts only to deaths where the killer is a player. Both the victim and the killer must be
     * queued in the same arena, that arena must be in a game, and each must be in its fight list.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDeath(PlayerDeathEvent ev) {
        Player player = ev.getEntity();
        if (ev.getEntity().getKiller() instanceof Player) {
            Player killer = ev.getEntity().getKiller();
            if (this.GetByNick(player.getName()) == null) {
                return;
            } else if (this.GetByNick(killer.getName()) == null) {
                return;
            } else {
                Arena playerArena = this.GetByNick(player.getName());
                Arena killerArena = this.GetByNick(killer.getName());
                if (playerArena.equals(killerArena) && playerArena.IsInGame() && killerArena.IsInGame() && playerArena.GetPlayersInGame().contains(killer.getName()) && killerArena.GetPlayersInGame().contains(player.getName())) {
                    // Both fighters leave the queue and the fight list, and the arena is marked
                    // free before the next pair can start.
                    playerArena.RemovePlayerInGame(player.getName());
                    playerArena.RemovePlayer(player.getName());
                    killerArena.RemovePlayerInGame(killer.getName());
                    killerArena.RemovePlayer(killer.getName());
                    playerArena.SetInGame(false);
                    // Sets the health of both the victim and the killer to 0.
                    player.setHealth(0.0);
                    killer.setHealth(0.0);
                    player.sendMessage(TextUtil.text("&5[PvpDuels] &6You lost battle with &7" + killer.getName() + "&6."));
                    killer.sendMessage(TextUtil.text("&5[PvpDuels] &6You won battle with &7" + player.getName() + "&6."));
                    Bukkit.broadcastMessage(TextUtil.text("&5[PvpDuels] &6" + killer.getName() + " &ahas won battle with &6" + player.getName()));
                    // playerArena and killerArena are the same arena here, so both checks test one
                    // queue. For example, with the queue [A, B, C, D], A kills B. A and B are
                    // removed, leaving [C, D], and then C and D are added to the fight list and
                    // started.
                    if (playerArena.GetPlayers().size() >= 2 && killerArena.GetPlayers().size() >= 2) {
                        playerArena.AddPlayerInGame(playerArena.GetPlayers().get(0));
                        playerArena.AddPlayerInGame(playerArena.GetPlayers().get(1));
                        startArena(playerArena);
                    }
                    return;
                } else {
                    return;
                }
            }
        }
    }
}
