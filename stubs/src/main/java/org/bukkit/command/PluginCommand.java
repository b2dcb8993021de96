// Stand-in for the Bukkit API (no registry here serves it): a command that a plug-in declares in
// its plugin.yml, run by its executor.
package org.bukkit.command;

public class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Runs the executor; when it answers false (or there is none) the sender gets the usage. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Unlike Bukkit, no permission from plugin.yml is tested.
        boolean done = executor != null && executor.onCommand(sender, this, label, args);
        if (!done) {
            for (String line : getUsage().replace("<command>", label).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return done;
    }
}
