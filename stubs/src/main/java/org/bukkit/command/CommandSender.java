// Stand-in for the Bukkit API (no registry here serves it): whoever can run commands and get messages.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;

public class CommandSender {

    private final String name;
    /** Every message this sender got, in order. */
    public final List<String> messages = new ArrayList<>();

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        messages.add(message);
        Bukkit.getServer().print(name, message);
    }
}
