/*
 * Turns chat text that uses & color codes into Minecraft colored text.
 */
package me.obvarel.pvpduels.Utils;

import org.bukkit.ChatColor;

public class TextUtil {
	public static String text(String message) {
		return ChatColor.translateAlternateColorCodes('&', message);
	}
}
