// Stand-in for a Minecraft server (none can be had here): the console host that starts a part.
// `java -jar <stubs jar> <part's plug-in jar>`, run in the folder that plays the server's folder,
// loads the jar, enables its plug-in and then reads one line at a time from standard input.
package stubhost;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ConsoleHost {

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar <stubs jar> <plug-in jar>");
            System.exit(2);
        }
        Server server = new Server(new File("."), System.out);
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, ConsoleHost.class.getClassLoader());
        server.load(loader);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                run(server, line.trim());
            } catch (RuntimeException e) {
                System.out.println("[host] " + line + ": " + e);
            }
        }
    }

    private static void run(Server server, String line) {
        String[] words = line.split(" +");
        String command = words[0];
        if (line.isEmpty()) {
            return;
        } else if (words.length >= 2 && words[1].startsWith("/")) {
            // Lets a named player type a command, which a real server console cannot do.
            server.player(command).chat(line.substring(line.indexOf('/')));
        } else if (command.equals("op") && words.length == 2) {
            server.player(words[1]).setOp(true);
        } else if (command.equals("tp") && words.length == 5) {
            Player player = server.player(words[1]);
            player.teleport(new Location(player.getLocation().getWorld(), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
        } else if (command.equals("kill") && words.length == 3) {
            // Unlike a server's kill, this names a killer: kill <victim> <killer>.
            server.kill(server.player(words[1]), server.player(words[2]));
        } else if (command.equals("click") && words.length == 3) {
            server.click(server.player(words[1]), Integer.parseInt(words[2]));
        } else if (command.equals("tick") && words.length <= 2) {
            server.tick(words.length == 2 ? Integer.parseInt(words[1]) : 1);
        } else if (command.equals("show") && words.length == 2) {
            show(server.player(words[1]));
        } else if (command.equals("console") && words.length >= 2) {
            server.dispatchCommand(server.getConsoleSender(), line.substring(command.length()).trim());
        } else {
            System.out.println("[host] not understood: " + line);
        }
    }

    private static void show(Player player) {
        System.out.println("[host] " + player.getName() + ": at " + player.getLocation() + ", " + player.getGameMode()
                + ", flying " + player.isFlying() + ", health " + player.getHealth() + ", food " + player.getFoodLevel());
        System.out.println("[host] inventory:" + slots(player.getInventory()));
        Inventory open = player.getOpenInventory();
        System.out.println("[host] open: " + (open == null ? "none" : open.getName() + ":" + slots(open)));
    }

    /** Each filled slot as ` slot=id x amount :damage "display name"`. */
    private static String slots(Inventory inventory) {
        StringBuilder text = new StringBuilder();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                text.append(' ').append(slot).append('=').append(item.getType().getId()).append('x').append(item.getAmount()).append(':').append(item.getDurability());
                if (item.getItemMeta().hasDisplayName()) {
                    text.append(" \"").append(item.getItemMeta().getDisplayName()).append('"');
                }
            }
        }
        return text.toString();
    }
}
