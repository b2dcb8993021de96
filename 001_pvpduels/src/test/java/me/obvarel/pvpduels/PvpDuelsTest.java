package me.obvarel.pvpduels;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Part 001's jobs, through its own PvpDuels as the stand-in server starts it: the ones that all
 * parts share come from DuelJobs, and here are the ones that this part does its own way.
 */
class PvpDuelsTest extends DuelJobs {

    @Test
    void helpShowsEachAdminLineOnlyToOpsAndHoldersOfItsPermission() throws Exception {
        start(null);
        assertEquals("[PvpDuels] Available commands:\n - /duel join <arena> - joins an arena\n - /duel leave - leaves arena\n"
                + " - /duel list - shows list of arenas", says(alice, "/duel"));
        // An op gets every line: the heading and nine commands.
        assertEquals(10, says(admin, "/duel").lines().count());
        bob.permissions.add("duel.command.delete");
        // Skipping the first three lines leaves only the delete line, the one admin line whose
        // permission bob holds.
        assertEquals(" - /duel delete <name> - deletes arena", says(bob, "/duel help").lines().skip(3).collect(Collectors.joining()));
    }
}
