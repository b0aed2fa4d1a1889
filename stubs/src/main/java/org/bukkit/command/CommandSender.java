package org.bukkit.command;

/**
 * Stand-in for the server API's command sender: the console or a player.
 */
public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String name);

    String getName();
}
