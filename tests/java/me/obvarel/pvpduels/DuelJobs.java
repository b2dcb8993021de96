/*
 * Shared JUnit tests that drive the duel plug-in only from outside, the way players would: each
 * test builds a fresh Server over a temporary folder, loads the plug-in and types /duel commands
 * as named players. Replies are read back with says and heard, which strip colour codes and
 * consume each player's message list, so every assertion sees only what one action produced.
 * Written state is checked by rereading config.yml from disk through config, and kits and open
 * menus through kit and item. Because players, queue and arena state live in the started server,
 * every test calls start first.
 */
package me.obvarel.pvpduels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/**
 * The jobs that every part has, with the start-up and reading helpers. It is compiled into each
 * part's tests, so each part's PvpDuelsTest runs these through that part's own classes.
 */
abstract class DuelJobs {

    /**
     * Each item string is slot;id, with an optional amount and then a damage value; '0;276' gives
     * 1 at damage 0 in slot 0, and '2;373;2;16' gives 2 at damage 16 in slot 2, which is why the
     * kit tests expect 0=276x1:0 1=364x5:0 2=373x2:16.
     */
    static final String CONFIG = "arenas:\n  Pit:\n    author: Zed\n    enabled: true\n"
            + "    firstSpawn: {world: world, x: 1, y: 70, z: 2}\n    secondSpawn: {world: world, x: 3, y: 70, z: 4}\n"
            + "    items: ['0;276', '1;364;5', '2;373;2;16']\n";

    /**
     * JUnit injects a new empty folder for each test; it plays the server's folder, so the
     * plug-in's data folder is plugins/PvpDuels under it.
     */
    @TempDir
    Path dir;
    /**
     * Set by start; null until a test calls it.
     */
    Server server;
    Player admin, alice, bob, carol;

    /** Starts the part, with `config` as its config.yml when it is given; Admin is an op. */
    void start(String config) throws Exception {
        // With null no config.yml is written beforehand, so the plug-in starts with nothing of its
        // own in its data folder.
        if (config != null) {
            Files.createDirectories(dir.resolve("plugins/PvpDuels"));
            Files.writeString(dir.resolve("plugins/PvpDuels/config.yml"), config);
        }
        server = new Server(dir.toFile(), null);
        // The test's own class loader is passed, so the plug-in classes are the ones this test
        // compiles against, and PvpDuels.getPlugin() in the kill test reaches the running
        // instance.
        server.load(getClass().getClassLoader());
        admin = server.player("Admin");
        // Only Admin is an op; the create test relies on Alice being refused.
        admin.setOp(true);
        alice = server.player("Alice");
        bob = server.player("Bob");
        carol = server.player("Carol");
    }

    /** The messages the player got since the last look, colour codes left out. */
    static String heard(Player player) {
        // The regex drops the section sign and the one character after it, so "§6[PvpDuels]§f
        // List:" reads "[PvpDuels] List:"; messages are joined with newlines in the order
        // received.
        String text = player.messages.stream().map(m -> m.replaceAll("\u00a7.", "")).collect(Collectors.joining("\n"));
        // Clearing here is what makes each call return only what arrived since the previous one.
        player.messages.clear();
        return text;
    }

    static String says(Player player, String line) {
        // Drops anything heard earlier, so the result holds only the replies to this line.
        heard(player);
        player.chat(line);
        return heard(player);
    }

    Object config(String path) throws Exception {
        // The file is read fresh on every call, so a test sees what the plug-in saved rather than
        // any copy in memory; the path is dotted, as in arenas.Pit.enabled.
        Object value = new ConfigurationSection(new Yaml().load(Files.readString(dir.resolve("plugins/PvpDuels/config.yml")))).get(path);
        // Sections are turned into plain maps so they compare equal to Map.of; a path that is
        // absent comes back as whatever get gives, which the tests expect to be null.
        return value instanceof ConfigurationSection ? ((ConfigurationSection) value).toMap() : value;
    }

    static String kit(Player player) {
        StringBuilder kit = new StringBuilder();
        // Only slots 0 to 35 are read; anything placed beyond them does not show.
        for (int slot = 0; slot < 36; slot++) {
            ItemStack item = player.getInventory().getItem(slot);
            if (item != null) {
                // One entry per filled slot as slot=idxamount:damage, space separated; the
                // trailing space is removed by trim.
                kit.append(slot).append('=').append(item.getType().getId()).append('x').append(item.getAmount()).append(':').append(item.getDurability()).append(' ');
            }
        }
        return kit.toString().trim();
    }

    /** A slot of the inventory open to the player: id, damage, name and lore, colour codes left out. */
    static String item(Player player, int slot) {
        // Needs an inventory open to the player, a filled slot and lore on its meta, or this
        // throws.
        ItemStack item = player.getOpenInventory().getItem(slot);
        ItemMeta meta = item.getItemMeta();
        return (item.getType().getId() + ":" + item.getDurability() + " " + meta.getDisplayName() + " / " + String.join(" / ", meta.getLore())).replaceAll("\u00a7.", "");
    }

    @Test
    void startLoadsTheConfigsArenasWithTheirKits() throws Exception {
        start(CONFIG);
        assertEquals("[PvpDuels] List:\n - Pit (by Zed)", says(alice, "/duel list"));
        says(alice, "/duel join Pit");
        // Bob's join is the second one, so it starts the duel and hands out the kit read from the
        // items list.
        says(bob, "/duel join Pit");
        assertEquals("0=276x1:0 1=364x5:0 2=373x2:16", kit(bob));
    }

    @Test
    void listNamesEachArenaWithItsAuthor() throws Exception {
        start(null);
        says(admin, "/duel create Pit Admin");
        says(admin, "/duel create Den Zed");
        // The list keeps the order the arenas were created in, Pit before Den.
        assertEquals("[PvpDuels] List:\n - Pit (by Admin)\n - Den (by Zed)", says(alice, "/duel list"));
    }

    @Test
    void createWritesADisabledArenaAndRefusesTakenNamesAndPlainPlayers() throws Exception {
        start(null);
        // Both spawns of a new arena are taken from this spot, hence the two equal maps with
        // doubles 5.0, 66.0 and 7.0.
        admin.teleport(new Location(server.getWorld("world"), 5, 66, 7));
        assertEquals("[PvpDuels] You created arena named: Pit.", says(admin, "/duel create Pit Admin"));
        // A new arena is saved disabled, with the single item 0;1 as its kit.
        assertEquals(Map.of("author", "Admin", "enabled", false, "items", List.of("0;1"),
                "firstSpawn", Map.of("world", "world", "x", 5.0, "y", 66.0, "z", 7.0),
                "secondSpawn", Map.of("world", "world", "x", 5.0, "y", 66.0, "z", 7.0)), config("arenas.Pit"));
        assertEquals("[PvpDuels] Arena with that name is disabled!", says(alice, "/duel join Pit"));
        // Names clash regardless of case, so pIT is refused while Pit exists.
        assertEquals("[PvpDuels] Arena with that name actually exists!", says(admin, "/duel create pIT Other"));
        assertEquals("[PvpDuels] Incorrect permissions.!", says(alice, "/duel create Den Alice"));
        // The refused create must leave nothing in the file.
        assertNull(config("arenas.Den"));
    }

    @Test
    void deleteRemovesTheArenaAndRefusesUnknownNames() throws Exception {
        start(CONFIG);
        // The name matches regardless of case, and the reply uses the stored spelling Pit.
        assertEquals("[PvpDuels] Deleted arena Pit.", says(admin, "/duel delete pit"));
        assertEquals("[PvpDuels] List:", says(alice, "/duel list"));
        assertNull(config("arenas.Pit"));
        assertEquals("[PvpDuels] Arena with that name dont exists!", says(admin, "/duel delete Pit"));
    }

    @Test
    void setSpawnsAreWrittenAndUsedByTheNextDuel() throws Exception {
        start(CONFIG);
        // Each setspawn takes the admin's current location, so the teleport decides the saved
        // coordinates.
        admin.teleport(new Location(server.getWorld("world"), 10, 65, 20));
        assertEquals("[PvpDuels] You set first spawn for arena Pit.", says(admin, "/duel setspawn1 Pit"));
        admin.teleport(new Location(server.getWorld("world"), 30, 66, 40));
        assertEquals("[PvpDuels] Set second spawn for arena Pit.", says(admin, "/duel setspawn2 Pit"));
        assertEquals(Map.of("world", "world", "x", 10.0, "y", 65.0, "z", 20.0), config("arenas.Pit.firstSpawn"));
        assertEquals(Map.of("world", "world", "x", 30.0, "y", 66.0, "z", 40.0), config("arenas.Pit.secondSpawn"));
        // The first joiner is sent to the first spawn and the second to the second.
        says(alice, "/duel join Pit");
        says(bob, "/duel join Pit");
        assertEquals("world 10.0 65.0 20.0", alice.getLocation().toString());
        assertEquals("world 30.0 66.0 40.0", bob.getLocation().toString());
    }

    @Test
    void joinIsRefusedWhileTheArenaIsDisabled() throws Exception {
        start(CONFIG);
        assertEquals("[PvpDuels] You disabled arena Pit.", says(admin, "/duel disable pit"));
        assertEquals(false, config("arenas.Pit.enabled"));
        assertEquals("[PvpDuels] Arena with that name is disabled!", says(alice, "/duel join Pit"));
        assertEquals("[PvpDuels] You enabled arena Pit.", says(admin, "/duel enable Pit"));
        assertEquals(true, config("arenas.Pit.enabled"));
        assertEquals("[PvpDuels] You joined arena Pit.\n[PvpDuels] You're 1 in queue.", says(alice, "/duel join Pit"));
    }

    @Test
    void theSecondJoinerStartsTheDuel() throws Exception {
        // Alice is put in a changed state first, so the asserts below show that the duel start
        // resets game mode, flight, health and food and replaces the whole inventory, dropping the
        // wool in slot 8.
        start(CONFIG);
        alice.setGameMode(GameMode.CREATIVE);
        alice.setFlying(true);
        alice.setHealth(5);
        alice.setFoodLevel(3);
        alice.getInventory().setItem(8, new ItemStack(Material.WOOL, 1, (short) 0));
        assertEquals("[PvpDuels] You joined arena Pit.\n[PvpDuels] You're 1 in queue.", says(alice, "/duel join pit"));
        assertEquals("[PvpDuels] You joined arena Pit.\n[PvpDuels] You're 2 in queue.\n[PvpDuels] Fight!", says(bob, "/duel join Pit"));
        assertEquals("[PvpDuels] Fight!", heard(alice));
        assertEquals("0=276x1:0 1=364x5:0 2=373x2:16", kit(alice));
        assertEquals(List.of(GameMode.SURVIVAL, false, 20.0, 20), List.of(alice.getGameMode(), alice.isFlying(), alice.getHealth(), alice.getFoodLevel()));
        assertEquals("world 1.0 70.0 2.0", alice.getLocation().toString());
        assertEquals("world 3.0 70.0 4.0", bob.getLocation().toString());
        assertEquals(2, server.getConsoleSender().messages.stream().filter(m -> m.startsWith("Unknown command")).count());
        // Carol is third in the queue; her repeated join is refused, not counted twice.
        says(carol, "/duel join Pit");
        assertEquals("[PvpDuels] You are in queue for arena Pit!", says(carol, "/duel join Pit"));
        // An unknown name gives the does-not-exist reply even to an op.
        assertEquals("[PvpDuels] Arena with that name dont exists!", says(admin, "/duel join Nowhere"));
    }

    @Test
    void leaveTakesThePlayerOutOfTheQueue() throws Exception {
        start(CONFIG);
        says(alice, "/duel join Pit");
        // After leaving the queue is empty again, so Bob's join counts him as 1.
        assertEquals("[PvpDuels] You left arena Pit.", says(alice, "/duel leave"));
        assertEquals("[PvpDuels] You are not at any arena actually!", says(alice, "/duel leave"));
        assertEquals("[PvpDuels] You joined arena Pit.\n[PvpDuels] You're 1 in queue.", says(bob, "/duel join Pit"));
    }

    @Test
    void fightersCannotUseCommandsButTheQueuedCan() throws Exception {
        start(CONFIG);
        says(alice, "/duel join Pit");
        says(bob, "/duel join Pit");
        // The position counts the two fighters as well, so Carol, the third joiner, is 3.
        assertEquals("[PvpDuels] You joined arena Pit.\n[PvpDuels] You're 3 in queue.", says(carol, "/duel join Pit"));
        assertEquals("[PvpDuels] Fight!", heard(alice));
        assertEquals("[PvpDuels] You cant use commands at arena!", says(alice, "/duel leave"));
        // Only fighters are blocked; Carol, still waiting, can leave.
        assertEquals("[PvpDuels] You left arena Pit.", says(carol, "/duel leave"));
    }

    @Test
    void aKillBetweenTheFightersEndsTheDuelAndTheNextTwoFight() throws Exception {
        start(CONFIG);
        Player dave = server.player("Dave");
        List.of(alice, bob, carol, dave).forEach(player -> says(player, "/duel join Pit"));
        List.of(alice, bob, carol, dave).forEach(DuelJobs::heard);
        // Arguments run victim then killer; a kill by Admin, who is not fighting, leaves the duel
        // running, so Alice is still blocked.
        server.kill(alice, admin);
        assertEquals("[PvpDuels] You cant use commands at arena!", says(alice, "/duel list"));
        // Bob dies to Alice: the winner and loser get their own lines, everyone hears the result,
        // and Carol and Dave, next in the queue, start fighting.
        server.kill(bob, alice);
        assertEquals("[PvpDuels] You lost battle with Alice.\n[PvpDuels] Alice has won battle with Bob", heard(bob));
        assertEquals("[PvpDuels] You won battle with Bob.\n[PvpDuels] Alice has won battle with Bob", heard(alice));
        assertEquals("[PvpDuels] Alice has won battle with Bob", heard(admin));
        assertEquals("[PvpDuels] Alice has won battle with Bob\n[PvpDuels] Fight!", heard(carol));
        assertEquals("[PvpDuels] Alice has won battle with Bob\n[PvpDuels] Fight!", heard(dave));
        assertEquals("[PvpDuels] You cant use commands at arena!", says(carol, "/duel list"));
        // Alice rejoins behind the two fighters, so she is 3.
        assertEquals("[PvpDuels] You joined arena Pit.\n[PvpDuels] You're 3 in queue.", says(alice, "/duel join Pit"));
        assertEquals("[PvpDuels] You left arena Pit.", says(alice, "/duel leave"));
        // With the queue empty after this kill, the arena leaves the game state and Dave may use
        // commands again.
        server.kill(carol, dave);
        assertEquals("[PvpDuels] You won battle with Carol.\n[PvpDuels] Dave has won battle with Carol", heard(dave));
        assertFalse(PvpDuels.getPlugin().am.GetByName("Pit").IsInGame());
        assertTrue(says(dave, "/duel list").startsWith("[PvpDuels] List:"));
    }

    @Test
    void theConsoleGetsTheUsage() throws Exception {
        start(null);
        // The console sends duel with no arguments; the test expects dispatchCommand to give false
        // and the console's only message to be duel.
        assertFalse(server.dispatchCommand(server.getConsoleSender(), "duel"));
        assertEquals(List.of("duel"), server.getConsoleSender().messages);
    }
}
