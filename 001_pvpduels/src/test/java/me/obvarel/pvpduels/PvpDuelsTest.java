package me.obvarel.pvpduels;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PvpDuelsTest {

    @TempDir
    Path dir;
    Server server;

    /** Starts the part in the stand-in server, with `config` as its config.yml when it is given. */
    void start(String config) throws Exception {
        if (config != null) {
            Files.createDirectories(dir.resolve("plugins/PvpDuels"));
            Files.writeString(dir.resolve("plugins/PvpDuels/config.yml"), config);
        }
        server = new Server(dir.toFile(), null);
        server.load(getClass().getClassLoader());
    }

    /** What the player is told by the command, colour codes left out. */
    List<String> says(Player player, String line) {
        player.messages.clear();
        player.chat(line);
        return player.messages.stream().map(m -> m.replaceAll("\u00a7.", "")).toList();
    }

    @Test
    void list() throws Exception {
        start(null);
        assertEquals(List.of("[PvpDuels] List:"), says(server.player("Alice"), "/duel list"));
    }
}
