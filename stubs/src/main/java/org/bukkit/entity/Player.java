package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for the server API's player: a command sender that can also be sent chat components.
 */
public interface Player extends CommandSender {
    Spigot spigot();

    interface Spigot {
        void sendMessage(BaseComponent component);
    }
}
