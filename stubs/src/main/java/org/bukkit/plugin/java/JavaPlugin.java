package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for the server API's plug-in base class. The stand-in server (or a test) gives it its
 * data folder before onEnable; getResource reads from the plug-in's own class path, its jar.
 */
public abstract class JavaPlugin {
    private File dataFolder;

    public void setDataFolder(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    public void onEnable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
