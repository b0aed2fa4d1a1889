package org.bukkit;

import java.util.HashMap;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Stand-in for the server API's static access point: the console and the players online, as the
 * stand-in server (or a test) hands them in with setServer.
 */
public final class Bukkit {
    private static CommandSender console;
    private static final HashMap<String, Player> online = new HashMap<>();

    public static void setServer(CommandSender consoleSender, Player... players) {
        console = consoleSender;
        online.clear();
        for (Player player : players) {
            online.put(player.getName(), player);
        }
    }

    public static CommandSender getConsoleSender() {
        return console;
    }

    public static Player getPlayer(String name) {
        return online.get(name);
    }
}
