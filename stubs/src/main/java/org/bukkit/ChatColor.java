package org.bukkit;

/**
 * Stand-in for the server API's chat colours: only the six that the plug-in uses. A colour prints
 * as the section sign followed by its formatting code.
 */
public enum ChatColor {
    BLUE('9'), DARK_AQUA('3'), RED('c'), GOLD('6'), GRAY('7'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
