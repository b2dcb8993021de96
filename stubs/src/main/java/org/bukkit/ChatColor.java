// Stand-in for the Bukkit API (no registry here serves it): chat colour codes.
package org.bukkit;

public final class ChatColor {

    private static final String CODES = "0123456789abcdefklmnor";

    private ChatColor() {
    }

    /** The given char followed by a colour or format code becomes '§' and the code in lower case. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] chars = textToTranslate.toCharArray();
        for (int i = 0; i + 1 < chars.length; i++) {
            char code = Character.toLowerCase(chars[i + 1]);
            if (chars[i] == altColorChar && CODES.indexOf(code) >= 0) {
                chars[i] = '\u00a7';
                chars[++i] = code;
            }
        }
        return new String(chars);
    }

    /** The text without its '§' colour and format codes. */
    public static String stripColor(String input) {
        return input.replaceAll("(?i)\u00a7[" + CODES + "]", "");
    }
}
