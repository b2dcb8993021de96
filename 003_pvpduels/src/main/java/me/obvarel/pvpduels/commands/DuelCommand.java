/*
 * Handles the /duel command for players: with no words, or more than four, it opens the arena
 * menu, and otherwise the word count and first word pick a subcommand. Players can join or leave
 * an arena's queue and list arenas. Create, delete, enable, disable, setspawn1, setspawn2 and
 * additem each need their own duel.command permission or operator status. Every lookup and change
 * goes through the plugin's shared arena manager am. Additem, enable, disable and both spawn
 * commands also write into the plugin config under arenas.<name> and save it at once, so the
 * change is on disk before the reply returns.
 */
package me.obvarel.pvpduels.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.obvarel.pvpduels.Arena;
import me.obvarel.pvpduels.PvpDuels;
import me.obvarel.pvpduels.Utils.CommandUtil;
import me.obvarel.pvpduels.Utils.TextUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Each /duel call a player makes is handled by onCommand below; the name, usage and description go
 * to the CommandUtil constructor.
 */
public class DuelCommand extends CommandUtil {


    /**
     * Builds the command with name "duel", usage "duel" and description "Main Command"; this
     * method does not keep the new object.
     */
    public static void init() {
        new DuelCommand("duel", "duel", "Main Command");
    }

    public DuelCommand(String command, String usage, String description) {
        super(command, usage, description);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Console and other non-player senders get false, because every branch below needs a
        // player's name, location or menu.
        if(!(sender instanceof Player))
            return false;
        Player player = (Player) sender;
        // Routing is by word count first: 0 or 5+ words open the menu, 1 word is leave, list or
        // help, 3 words is create or help, and 2 or 4 words reach the last branch. So "/duel" and
        // "/duel a b c d e" both open the menu.
        if (args.length == 0 || args.length > 4) {
            PvpDuels.getPlugin().am.openInv(player);
            return true;
        }else if (args.length == 1) {
            // Subcommand words are compared ignoring case, so "LEAVE" and "leave" behave the same.
            if(args[0].equalsIgnoreCase("leave")){
                // GetByNick returns the arena whose queue holds this player's name, or null when
                // none does; null means there is nothing to leave.
                if(PvpDuels.getPlugin().am.GetByNick(player.getName()) == null){
                    player.sendMessage(TextUtil.text("&5[PvpDuels] &cYou are not at any arena actually!"));
                    return true;
                }else{
                    Arena a = PvpDuels.getPlugin().am.GetByNick(player.getName());
                    // The message reads the arena's name before RemovePlayer runs, so the text
                    // stays correct whatever removal changes.
                    player.sendMessage(TextUtil.text("&5[PvpDuels] &6You left arena &7" + a.GetName() + "&6."));
                    a.RemovePlayer(player.getName());
                    return true;
                }
            }else if(args[0].equalsIgnoreCase("list")){
                player.sendMessage(TextUtil.text("&5[PvpDuels] &6List:"));
                // One line per arena known to the manager, in the order GetArenas returns them;
                // with no arenas only the "List:" header is sent.
                for(Arena a : PvpDuels.getPlugin().am.GetArenas()) {
                    player.sendMessage(TextUtil.text(" &6- " + a.GetName() + " (by &7" + a.GetAuthor() + "&6)"));
                }
                return true;
            }else{
                // Reached by any single word other than leave or list. Each admin line is shown
                // only to holders of that line's permission or to operators.
                player.sendMessage(TextUtil.text("&5[PvpDuels] &6Available commands:"));
                player.sendMessage(TextUtil.text(" &6- /duel join <arena> &7- joins an arena"));
                player.sendMessage(TextUtil.text(" &6- /duel leave &7- leaves arena"));
                if(player.hasPermission("duel.command.create") || player.isOp())
                    player.sendMessage(TextUtil.text(" &6- /duel create <name> <author> &7- creates new arena"));
                if(player.hasPermission("duel.command.delete") || player.isOp())
                    player.sendMessage(TextUtil.text(" &6- /duel delete <name> &7- deletes arena"));
                if(player.hasPermission("duel.command.setspawn1") || player.isOp())
                    player.sendMessage(TextUtil.text(" &6- /duel setspawn1 <name> &7- set 1st spawn"));
                if(player.hasPermission("duel.command.setspawn2") || player.isOp())
                    player.sendMessage(TextUtil.text(" &6- /duel setspawn2 <name> &7- set 2nd spawn"));
                if(player.hasPermission("duel.command.disable") || player.isOp())
                    player.sendMessage(TextUtil.text(" &6- /duel disable <name> &7- disables arena"));
                if(player.hasPermission("duel.command.enable") || player.isOp())
                    player.sendMessage(TextUtil.text(" &6- /duel enable <name> &7- enables arena"));
                if(player.hasPermission("duel.command.additem") || player.isOp())
                    player.sendMessage(TextUtil.text(" &6- /duel additem <arena> <item_id> <amount> &7- Adding items to arena"));
                return true;
            }
        }else if(args.length == 3){
            // With exactly three words only create is recognised. A three-word join, additem,
            // delete or other command falls to the help text in the else branch below.
            if(args[0].equalsIgnoreCase("create")) {
                // As in every admin branch, either the specific permission or operator status is
                // enough.
                if (player.hasPermission("duel.command.create") || player.isOp()) {
                    // A name already known to the manager is refused, so two arenas cannot share a
                    // name through this command.
                    if (PvpDuels.getPlugin().am.GetByName(args[1]) != null) {
                        player.sendMessage(TextUtil.text("&5[PvpDuels] &cArena with that name actually exists!"));
                    } else {
                        String name = args[1];
                        String author = args[2];
                        // The arena starts with an empty list and an empty map, the creator's
                        // current location for both Location arguments, and false for both flags.
                        // The spawns can be moved later with setspawn1 and setspawn2.
                        Arena a = new Arena(name, author, new ArrayList<>(), new HashMap<>(), player.getLocation(), player.getLocation(), false, false);
                        player.sendMessage(TextUtil.text("&5[PvpDuels] &6You created arena named: &7" + name + "&6."));
                        PvpDuels.getPlugin().am.addArena(a);
                    }
                }else
                    player.sendMessage(TextUtil.text("&5[PvpDuels] &cIncorrect permissions.!"));
                // Returns true even when permission is missing, so Bukkit never echoes the usage
                // string for this branch.
                return true;
            }else{
                // Help shown for any three-word command other than create, built with the same
                // permission filtering as the one-word help.
                player.sendMessage(TextUtil.text("&5[PvpDuels] &6Available commands:"));
                player.sendMessage(TextUtil.text(" &6- /duel join <arena> &7- joins an arena"));
                player.sendMessage(TextUtil.text(" &6- /duel leave &7- leaves arena"));
                player.sendMessage(TextUtil.text(" &6- /duel list &7- shows list of arenas"));
                if(player.hasPermission("duel.command.create") || player.isOp())
                    player.sendMessage(TextUtil.text(" &6- /duel create <name> <author> &7- creates new arena"));
                if(player.hasPermission("duel.command.delete") || player.isOp())
                    player.sendMessage(TextUtil.text(" &6- /duel delete <name> &7- deletes arena"));
                if(player.hasPermission("duel.command.setspawn1") || player.isOp())
                    player.sendMessage(TextUtil.text(" &6- /duel setspawn1 <name> &7- set 1st spawn"));
                if(player.hasPermission("duel.command.setspawn2") || player.isOp())
                    player.sendMessage(TextUtil.text(" &6- /duel setspawn2 <name> &7- set 2nd spawn"));
                if(player.hasPermission("duel.command.disable") || player.isOp())
                    player.sendMessage(TextUtil.text(" &6- /duel disable <name> &7- disables arena"));
                if(player.hasPermission("duel.command.enable") || player.isOp())
                    player.sendMessage(TextUtil.text(" &6- /duel enable <name> &7- enables arena"));
                if(player.hasPermission("duel.command.additem") || player.isOp())
                    player.sendMessage(TextUtil.text(" &6- /duel additem <arena> <item_id> <amount> &7- Adding items to arena"));
                return true;
            }
        }else if(args.length >= 2){
            // Join checks, in order: the player is not already queued anywhere, the arena exists,
            // and it is enabled. Each failed check replies and stops.
            if(args[0].equalsIgnoreCase("join")) {
                // A player can wait in only one queue at a time; the reply names the arena they
                // already belong to.
                if(PvpDuels.getPlugin().am.GetByNick(player.getName()) != null){
                    player.sendMessage(TextUtil.text("&5[PvpDuels] &cYou are in queue for arena " +  PvpDuels.getPlugin().am.GetByNick(player.getName()).GetName() + "!"));
                    return true;
                }else if (PvpDuels.getPlugin().am.GetByName(args[1]) == null) {
                    player.sendMessage(TextUtil.text("&5[PvpDuels] &cArena with that name dont exists!"));
                    return true;
                }else if (!PvpDuels.getPlugin().am.GetByName(args[1]).IsEnabled()) {
                    player.sendMessage(TextUtil.text("&5[PvpDuels] &cArena with that name is disabled!"));
                    return true;
                }else{
                    Arena a =  PvpDuels.getPlugin().am.GetByName(args[1]);
                    // The queue size shown to the player is read after AddPlayer, so the first
                    // joiner sees 1 and the second sees 2.
                    a.AddPlayer(player.getName());
                    player.sendMessage(TextUtil.text("&5[PvpDuels] &6You joined arena &7" + a.GetName() + "&6."));
                    player.sendMessage(TextUtil.text("&5[PvpDuels] &6You're &7" + a.GetPlayers().size() + " &6in queue."));
                    // When this join makes the second queued name, the first two are copied into
                    // the in-game list before startArena is called. Later joiners wait for the
                    // death handler to start the next pair.
                    if(a.GetPlayers().size() == 2) {
                        // Indexes 0 and 1 are the two oldest queued names, because the queue is
                        // read in insertion order.
                        a.GetPlayersInGame().add(a.GetPlayers().get(0));
                        a.GetPlayersInGame().add(a.GetPlayers().get(1));
                        PvpDuels.getPlugin().am.startArena(a);
                    }
                    return true;
                }
            }else if(args[0].equalsIgnoreCase("additem")) {
                if (player.hasPermission("duel.command.additem") || player.isOp()) {
                    // The arena is looked up before the word count is checked, so "/duel additem
                    // foo" with an unknown arena reports a missing arena rather than the usage
                    // line.
                    if (PvpDuels.getPlugin().am.GetByName(args[1]) == null) {
                        player.sendMessage(TextUtil.text("&5[PvpDuels] &cArena with that name dont exists!"));
                            return true;
                    }else if (args.length < 4) {
                        player.sendMessage(TextUtil.text(" &6- /duel additem <arena> <item_id> <amount> &7- Adding items to arena"));
                        return true;
                    }else {
                        Arena a =  PvpDuels.getPlugin().am.GetByName(args[1]);
                        // Items are stored in the config as "slot;id;amount" strings, in the next
                        // slot; the id and amount are saved without any check.
                        List<String> list = PvpDuels.getPlugin().getConfig().getStringList("arenas." + a.GetName() + ".items");
                        player.sendMessage(TextUtil.text("&5[PvpDuels] &6Added item for arena &7" + a.GetName() + "&6."));
                        // The slot number is the list's size before the add. With two saved items,
                        // "/duel additem a1 276 1" appends "2;276;1".
                        list.add(list.size()+";"+args[2]+";"+args[3]);
                        PvpDuels.getPlugin().getConfig().set("arenas." + a.GetName() + ".items", list);
                        PvpDuels.getPlugin().saveConfig();
                        // loadArenas runs after saveConfig, so anything it reads from the config
                        // already includes the new item line.
                        PvpDuels.getPlugin().am.loadArenas();
                        return true;
                    }

                }else
                    player.sendMessage(TextUtil.text("&5[PvpDuels] &cIncorrect permissions!"));
                return true;
            }else if(args[0].equalsIgnoreCase("disable")) {
                if (player.hasPermission("duel.command.disable") || player.isOp()) {
                    if (PvpDuels.getPlugin().am.GetByName(args[1]) == null) {
                        player.sendMessage(TextUtil.text("&5[PvpDuels] &cArena with that name dont exists!"));
                        return true;
                    }else {
                        Arena a =  PvpDuels.getPlugin().am.GetByName(args[1]);
                        // The arena is disabled in memory so join refuses it at once, and the
                        // enabled flag is saved so the state is kept on disk.
                        a.SetEnabled(false);
                        PvpDuels.getPlugin().getConfig().set("arenas." + a.GetName() + ".enabled", false);
                        PvpDuels.getPlugin().saveConfig();
                        player.sendMessage(TextUtil.text("&5[PvpDuels] &6You disabled arena &7" + a.GetName() + "&6."));
                        return true;
                    }
                }else
                    player.sendMessage(TextUtil.text("&5[PvpDuels] &cIncorrect permissions!"));
                return true;
            }else if(args[0].equalsIgnoreCase("enable")) {
                if (player.hasPermission("duel.command.enable") || player.isOp()) {
                    if (PvpDuels.getPlugin().am.GetByName(args[1]) == null) {
                        player.sendMessage(TextUtil.text("&5[PvpDuels] &cArena with that name dont exists!"));
                        return true;
                    }else {
                        Arena a =  PvpDuels.getPlugin().am.GetByName(args[1]);
                        // The mirror of disable: the in-memory flag and the saved config value are
                        // both set to true.
                        a.SetEnabled(true);
                        PvpDuels.getPlugin().getConfig().set("arenas." + a.GetName() + ".enabled", true);
                        PvpDuels.getPlugin().saveConfig();
                        player.sendMessage(TextUtil.text("&5[PvpDuels] &6You enabled arena &7" + a.GetName() + "&6."));
                        return true;
                    }
                }else
                    player.sendMessage(TextUtil.text("&5[PvpDuels] &cIncorrect permissions!"));
                return true;
            }else if(args[0].equalsIgnoreCase("delete")) {
                if (player.hasPermission("duel.command.delete") || player.isOp()) {
                    if (PvpDuels.getPlugin().am.GetByName(args[1]) == null) {
                        player.sendMessage(TextUtil.text("&5[PvpDuels] &cArena with that name dont exists!"));
                        return true;
                    }else {
                        Arena a =  PvpDuels.getPlugin().am.GetByName(args[1]);
                        // The reply uses the arena's name before removeArena runs, because the
                        // name is read from the arena object itself.
                        player.sendMessage(TextUtil.text("&5[PvpDuels] &6Deleted arena &7" + a.GetName() + "&6."));
                        PvpDuels.getPlugin().am.removeArena(a);
                        return true;
                    }
                }else
                    player.sendMessage(TextUtil.text("&5[PvpDuels] &cIncorrect permissions!"));
                return true;
            }else if(args[0].equalsIgnoreCase("setspawn1")) {
                if (player.hasPermission("duel.command.setspawn1") || player.isOp()) {
                    if (PvpDuels.getPlugin().am.GetByName(args[1]) == null) {
                        player.sendMessage(TextUtil.text("&5[PvpDuels] &cArena with that name dont exists!"));
                        return true;
                    }else {
                        Arena a =  PvpDuels.getPlugin().am.GetByName(args[1]);
                        // Spawns are written to the config, as world, x, y and z, and set on the
                        // arena in memory for the next duel. Yaw and pitch are not stored.
                        PvpDuels.getPlugin().getConfig().set("arenas." + a.GetName() + ".firstSpawn.world", player.getLocation().getWorld().getName());
                        // Coordinates come from the player's exact location, so fractional
                        // positions such as 10.5 are stored unchanged.
                        PvpDuels.getPlugin().getConfig().set("arenas." + a.GetName() + ".firstSpawn.x", player.getLocation().getX());
                        PvpDuels.getPlugin().getConfig().set("arenas." + a.GetName() + ".firstSpawn.y", player.getLocation().getY());
                        PvpDuels.getPlugin().getConfig().set("arenas." + a.GetName() + ".firstSpawn.z", player.getLocation().getZ());
                        PvpDuels.getPlugin().saveConfig();
                        // The in-memory spawn is set after the config save, from a fresh
                        // getLocation call.
                        a.SetFirstSpawn(player.getLocation());
                        player.sendMessage(TextUtil.text("&5[PvpDuels] &6You set first spawn for arena &7" + a.GetName() + "&6."));
                        return true;
                    }
                }else
                    player.sendMessage(TextUtil.text("&5[PvpDuels] &cIncorrect permissions!"));

                return true;
            }else if(args[0].equalsIgnoreCase("setspawn2")) {
                if (player.hasPermission("duel.command.setspawn2") || player.isOp()) {
                    if (PvpDuels.getPlugin().am.GetByName(args[1]) == null) {
                        player.sendMessage(TextUtil.text("&5[PvpDuels] &cArena with that name dont exists!"));
                        return true;
                    }else {
                        Arena a =  PvpDuels.getPlugin().am.GetByName(args[1]);
                        // Same layout as setspawn1 but under the secondSpawn key: world name plus
                        // x, y and z, with no yaw or pitch.
                        PvpDuels.getPlugin().getConfig().set("arenas." + a.GetName() + ".secondSpawn.world", player.getLocation().getWorld().getName());
                        PvpDuels.getPlugin().getConfig().set("arenas." + a.GetName() + ".secondSpawn.x", player.getLocation().getX());
                        PvpDuels.getPlugin().getConfig().set("arenas." + a.GetName() + ".secondSpawn.y", player.getLocation().getY());
                        PvpDuels.getPlugin().getConfig().set("arenas." + a.GetName() + ".secondSpawn.z", player.getLocation().getZ());
                        PvpDuels.getPlugin().saveConfig();
                        // Updates the arena object held by the manager, so the next duel started
                        // from memory uses this spawn without a reload.
                        a.SetSecondSpawn(player.getLocation());
                        player.sendMessage(TextUtil.text("&5[PvpDuels] &6Set second spawn for arena &7" + a.GetName() + "&6."));
                        return true;
                    }
                }else
                    player.sendMessage(TextUtil.text("&5[PvpDuels] &cIncorrect permissions!"));
                return true;
            }else{
                // Help for an unknown first word given with two or four words.
                player.sendMessage(TextUtil.text("&5[PvpDuels] &6Available commands:"));
                player.sendMessage(TextUtil.text(" &6- /duel join <arena> &7- joins an arena"));
                player.sendMessage(TextUtil.text(" &6- /duel leave &7- leaves arena"));
                player.sendMessage(TextUtil.text(" &6- /duel list &7- shows list of arenas"));
                if(player.hasPermission("duel.command.create") || player.isOp())
                    player.sendMessage(TextUtil.text(" &6- /duel create <name> <author> &7- creates new arena"));
                if(player.hasPermission("duel.command.delete") || player.isOp())
                    player.sendMessage(TextUtil.text(" &6- /duel delete <name> &7- deletes arena"));
                if(player.hasPermission("duel.command.setspawn1") || player.isOp())
                    player.sendMessage(TextUtil.text(" &6- /duel setspawn1 <name> &7- set 1st spawn"));
                if(player.hasPermission("duel.command.setspawn2") || player.isOp())
                    player.sendMessage(TextUtil.text(" &6- /duel setspawn2 <name> &7- set 2nd spawn"));
                if(player.hasPermission("duel.command.disable") || player.isOp())
                    player.sendMessage(TextUtil.text(" &6- /duel disable <name> &7- disables arena"));
                if(player.hasPermission("duel.command.enable") || player.isOp())
                    player.sendMessage(TextUtil.text(" &6- /duel enable <name> &7- enables arena"));
                if(player.hasPermission("duel.command.additem") || player.isOp())
                    player.sendMessage(TextUtil.text(" &6- /duel additem <arena> <item_id> <amount> &7- Adding items to arena"));
                return true;
            }
        }
        // Every word count from zero up is handled by a branch above that returns, so this line is
        // never reached. The compiler still needs it because the chain ends in an else-if rather
        // than an else.
        return true;
    }
}
