/*
 * Holds the state of one duel arena: its name and author, a queue of player names, a kit that maps
 * inventory slots to items, two spawn points, the names in the current fight, and in-game and
 * enabled flags. The getters return the stored lists and map themselves, so callers that change
 * them change the arena. The add and remove methods also work on those same collections. AddPlayer
 * skips duplicates, but AddPlayerInGame does not.
 */
package me.obvarel.pvpduels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Arena {

    private String name, author;
    private List<String> players;
    /**
     * The constructor always overwrites this empty map with its items argument.
     */
    private Map<Integer, ItemStack> items = new HashMap<Integer, ItemStack>();
    private Location firstSpawn, secondSpawn;
    private List<String> playersInGame;
    private boolean inGame;
    private boolean enabled;

    /**
     * The given players list and items map are stored without copying. playersInGame always starts
     * as a new, empty list, because the constructor has no parameter for it.
     */
    public Arena(String name, String author, List<String> players, Map<Integer, ItemStack> items, Location firstSpawn, Location secondSpawn, boolean inGame, boolean enabled) {
        this.name = name;
        this.author = author;
        this.players = players;
        this.items = items;
        this.firstSpawn = firstSpawn;
        this.secondSpawn = secondSpawn;
        this.playersInGame = new ArrayList<>();
        this.inGame = inGame;
        this.enabled = enabled;
    }

    public String GetName() {
        return this.name;
    }

    public void SetName(String name) {
        this.name = name;
    }

    public String GetAuthor() {
        return this.author;
    }

    public void SetAuthor(String author) {
        this.author = author;
    }

    /**
     * ArenaManager treats index 0 and index 1 as the two fighters, so the order in which players
     * are added decides who fights first.
     */
    public List<String> GetPlayers() {
        return this.players;
    }

    /**
     * A name already in the queue is ignored, so each name appears at most once.
     */
    public void AddPlayer(String player) {
        if (!this.players.contains(player)) {
            this.players.add(player);
        }
    }

    public void RemovePlayer(String player) {
        if (this.players.contains(player)) {
            this.players.remove(player);
        }
    }

    public void SetPlayers(List<String> players) {
        this.players = players;
    }

    public Map<Integer, ItemStack> GetItems() {
        return this.items;
    }

    public void SetItems(Map<Integer, ItemStack> items) {
        this.items = items;
    }

    public void AddItem(Integer slot, ItemStack item) {
        this.items.put(slot, item);
    }

    public void RemoveItem(Integer slot) {
        this.items.remove(slot);
    }

    public boolean IsInGame() {
        return this.inGame;
    }

    public Location GetFirstSpawn() {
        return this.firstSpawn;
    }

    public void SetFirstSpawn(Location firstSpawn) {
        this.firstSpawn = firstSpawn;
    }

    public Location GetSecondSpawn() {
        return this.secondSpawn;
    }

    public void SetSecondSpawn(Location secondSpawn) {
        this.secondSpawn = secondSpawn;
    }

    public List<String> GetPlayersInGame() {
        return this.playersInGame;
    }

    public void SetPlayersInGame(List<String> players) {
        this.playersInGame = players;
    }

    /**
     * There is no duplicate check here, unlike AddPlayer. Adding a name twice leaves two entries.
     */
    public void AddPlayerInGame(String player) {
        this.playersInGame.add(player);
    }

    /**
     * List.remove(Object) removes only the first matching name.
     */
    public void RemovePlayerInGame(String player) {
        this.playersInGame.remove(player);
    }

    public void SetInGame(boolean inGame) {
        this.inGame = inGame;
    }

    public boolean IsEnabled() {
        return this.enabled;
    }

    public void SetEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
