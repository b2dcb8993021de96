// Stand-in for the Bukkit API (no registry here serves it): an online player.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.Inventory;

public class Player extends CommandSender {

    private final Location spawn;
    private Location location;
    private boolean op;
    /** Permission nodes given to this player; an op has every node. */
    public final Set<String> permissions = new HashSet<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean flying;
    private double health = 20;
    private int foodLevel = 20;
    private final Inventory inventory = new Inventory(36, "Inventory");
    private Inventory openInventory;
    private Player killer;

    public Player(String name, Location spawn) {
        super(name);
        this.spawn = spawn;
        this.location = spawn;
    }

    /** Types a command line, which starts with '/': the preprocess event first, then the command unless it was cancelled. */
    public void chat(String line) {
        // Unlike Bukkit's, this event carries no message.
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            Bukkit.dispatchCommand(this, line.substring(1));
        }
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean hasPermission(String node) {
        return op || permissions.contains(node);
    }

    public Location getLocation() {
        return location;
    }

    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    public double getHealth() {
        return health;
    }

    /** Health falling to 0 kills a living player: its death event runs, then it respawns where it came online, killed by no one. */
    public void setHealth(double health) {
        // Unlike Bukkit, where a dead player stays dead until respawning, this one respawns at
        // once.
        boolean dies = this.health > 0 && health <= 0;
        this.health = health;
        if (dies) {
            Bukkit.getServer().getPluginManager().callEvent(new PlayerDeathEvent(this));
            this.health = 20;
            this.foodLevel = 20;
            this.location = spawn;
            this.killer = null;
        }
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        this.openInventory = inventory;
    }

    public void closeInventory() {
        this.openInventory = null;
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }
}
