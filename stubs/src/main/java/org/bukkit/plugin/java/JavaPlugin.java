// Stand-in for the Bukkit API (no registry here serves it): the base of a plug-in's main class,
// with its commands and its config.yml in its data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

    private Server server;
    private File configFile;
    private ConfigurationSection config;

    /** Called by the server that loads the plug-in, before `onEnable`. */
    public final void init(Server server, File dataFolder) {
        this.server = server;
        this.configFile = new File(dataFolder, "config.yml");
    }

    public void onEnable() {
    }

    public Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        return server.getCommand(name);
    }

    /** Copies the jar's config.yml into the data folder when it is not there yet. */
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found");
            }
            configFile.getParentFile().mkdirs();
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The config, read from the data folder the first time it is asked for. */
    public ConfigurationSection getConfig() {
        // Unlike Bukkit, the jar's config.yml is never merged in as defaults.
        if (config == null) {
            Map<?, ?> map = null;
            if (configFile.exists()) {
                try (Reader in = Files.newBufferedReader(configFile.toPath(), StandardCharsets.UTF_8)) {
                    map = new Yaml().load(in);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            config = new ConfigurationSection(map);
        }
        return config;
    }

    public void saveConfig() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Unlike Bukkit, missing folders are not created, so this then throws.
        try (Writer out = Files.newBufferedWriter(configFile.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(getConfig().toMap(), out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
