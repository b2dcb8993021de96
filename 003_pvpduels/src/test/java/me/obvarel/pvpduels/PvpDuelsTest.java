/*
 * Checks how part 003 answers help, lists arenas, shows its arena menu, joins arenas from menu
 * clicks and adds kit items. Players act through commands, clicks and kills, and each check reads
 * what they heard or what their open menu holds. Here menu items can be read as soon as the menu
 * opens, with no ticks, and an arena deleted while the menu is open only disappears once the menu
 * is opened again. A wool item named like a menu entry, clicked in a player's own inventory, joins
 * nothing. Two tests extend shared ones, before and after them.
 */
package me.obvarel.pvpduels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

/**
 * Part 003's jobs, through its own PvpDuels as the stand-in server starts it: the ones that all
 * parts share come from DuelJobs, and here are the ones that this part does its own way.
 */
class PvpDuelsTest extends DuelJobs {

    /** A config without an arenas section loads none, before the shared start test. */
    @Override
    @Test
    void startLoadsTheConfigsArenasWithTheirKits() throws Exception {
        // A config with only an unrelated key loads no arenas, so the list line ends at its colon.
        start("other: 1\n");
        assertEquals("[PvpDuels] List:", says(alice, "/duel list"));
        super.startLoadsTheConfigsArenasWithTheirKits();
    }

    @Test
    void anUnknownWordShowsHelpWithTheAdminLinesOnlyForOps() throws Exception {
        start(null);
        // A player who is not op gets only the join and leave lines, while the op's help ends with
        // the additem line.
        assertEquals("[PvpDuels] Available commands:\n - /duel join <arena> - joins an arena\n - /duel leave - leaves arena", says(alice, "/duel help"));
        assertTrue(says(admin, "/duel help").endsWith("\n - /duel additem <arena> <item_id> <amount> - Adding items to arena"));
    }

    @Test
    void theMenuShowsEachArenaWaitingOrInGame() throws Exception {
        start(CONFIG);
        says(admin, "/duel create Den Admin");
        says(alice, "/duel join Pit");
        says(bob, "/duel join Pit");
        says(carol, "/duel");
        assertEquals("\u00a76Arenas list:", carol.getOpenInventory().getName());
        // The items are read straight after the menu opens. Pit, with two players, shows wool data
        // 14 and IN GAME, and the empty Den shows data 5 and WAITING.
        assertEquals("35:14 Pit - IN GAME / 2 players in game. /  / Author: Zed. / You cant join this arena!", item(carol, 0));
        assertEquals("35:5 Den - WAITING / 0 player(s) waiting. /  / Author: Admin. / Click to join!", item(carol, 1));
        says(admin, "/duel delete Den");
        // Carol opens the menu again after the delete, and the new menu has nothing in slot 1.
        says(carol, "/duel");
        assertNull(carol.getOpenInventory().getItem(1));
        for (int n = 1; n <= 9; n++) {
            says(admin, "/duel create Den" + n + " Admin");
        }
        says(carol, "/duel");
        // Pit stays in slot 0 and Den1 to Den9 take slots 1 to 9, ten arenas in all.
        assertTrue(item(carol, 9).startsWith("35:5 Den9 - WAITING"));
    }

    @Test
    void aClickInTheMenuJoinsTheArena() throws Exception {
        start(CONFIG);
        // The item copies a menu entry's wool and name, but it sits in Alice's own inventory. With
        // no menu open the click lands there and she hears nothing, so a matching name alone does
        // not join.
        ItemStack named = new ItemStack(Material.WOOL, 1, (short) 5);
        ItemMeta meta = named.getItemMeta();
        meta.setDisplayName("Pit - WAITING");
        named.setItemMeta(meta);
        alice.getInventory().setItem(0, named);
        server.click(alice, 0);
        assertEquals("", heard(alice));
        says(alice, "/duel");
        // Cancelling keeps the item in the menu, since Server.click clears the slot only for an
        // uncancelled click.
        assertTrue(server.click(alice, 0).isCancelled());
        assertEquals("[PvpDuels] You joined arena Pit.\n[PvpDuels] You're 1 in queue.", heard(alice));
        assertNull(alice.getOpenInventory());
        says(alice, "/duel");
        server.click(alice, 0);
        assertEquals("[PvpDuels] You are in queue for arena Pit!", heard(alice));
        says(bob, "/duel");
        server.click(bob, 0);
        // Bob's join makes two in the queue, which starts the fight.
        assertEquals("[PvpDuels] You joined arena Pit.\n[PvpDuels] You're 2 in queue.\n[PvpDuels] Fight!", heard(bob));
        says(carol, "/duel");
        server.click(carol, 0);
        assertEquals("[PvpDuels] This arena is currently in game!", heard(carol));
    }

    @Test
    void addItemPutsTheItemInTheNextSlotOfTheKit() throws Exception {
        start(null);
        says(admin, "/duel create Den Admin");
        says(admin, "/duel enable Den");
        assertEquals("[PvpDuels] Added item for arena Den.", says(admin, "/duel additem Den 276 3"));
        // The kit already has one entry, so the new item takes index 1, shown in the kit as 3 of
        // item 276 in slot 1.
        assertEquals(List.of("0;1", "1;276;3"), config("arenas.Den.items"));
        says(alice, "/duel join Den");
        says(bob, "/duel join Den");
        assertEquals("0=1x1:0 1=276x3:0", kit(alice));
        // With too few words, only the usage line comes back.
        assertEquals(" - /duel additem <arena> <item_id> <amount> - Adding items to arena", says(admin, "/duel additem Den"));
        assertEquals("[PvpDuels] Incorrect permissions!", says(carol, "/duel additem Den 276 3"));
    }

    /** After the shared kill test, the menu shows the arena waiting again. */
    @Override
    @Test
    void aKillBetweenTheFightersEndsTheDuelAndTheNextTwoFight() throws Exception {
        super.aKillBetweenTheFightersEndsTheDuelAndTheNextTwoFight();
        Player dave = server.player("Dave");
        says(dave, "/duel");
        // No ticks are run, yet Pit shows WAITING again as soon as Dave opens the menu.
        assertTrue(item(dave, 0).startsWith("35:5 Pit - WAITING"));
    }
}
