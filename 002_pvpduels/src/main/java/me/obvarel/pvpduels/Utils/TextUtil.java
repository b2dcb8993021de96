/*
 * Colour helpers: text turns '&' colour codes into the section-sign codes that chat uses, and
 * randomColor picks one code at random through randInt.
 */
package me.obvarel.pvpduels.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.ChatColor;

public class TextUtil {

    public static Random randomGenerator;

    public static String text(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    public static int randInt(int size) {
        // A new Random is made on every call and kept in the shared field; nextInt returns 0 to
        // size-1 and throws for a size of zero or below.
        randomGenerator = new Random();
        return randomGenerator.nextInt(size);
    }

    public static String randomColor() {
        List<String> cl = new ArrayList<>();
        for(int i=0;i<9;i++) {
            cl.add("§"+i);
        }

        for (char alphabet = 'a'; alphabet <= 'f'; alphabet++) {
            cl.add("§"+alphabet);
        }

        for (char alphabet = 'k'; alphabet <= 'o'; alphabet++) {
            cl.add("§"+alphabet);
        }

        // The loops build twenty codes (0–8, a–f, k–o); these removals leave eleven, 1–6 and a–e,
        // and the return picks among those.
        cl.remove("§r");
        cl.remove("§f");
        cl.remove("§k");
        cl.remove("§r");
        cl.remove("§n");
        cl.remove("§m");
        cl.remove("§0");
        cl.remove("§7");
        cl.remove("§8");
        cl.remove("§o");
        cl.remove("§l");

        return cl.get(randInt(cl.size()));
    }
}
