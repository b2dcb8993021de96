// Stand-in for the Bukkit API (no registry here serves it): a command's usage and description.
package org.bukkit.command;

public class Command {

    private String usage;
    private String description = "";

    public Command(String name) {
        this.usage = "/" + name;
    }

    public String getUsage() {
        return usage;
    }

    public Command setUsage(String usage) {
        this.usage = usage;
        return this;
    }

    public Command setDescription(String description) {
        this.description = description;
        return this;
    }
}
