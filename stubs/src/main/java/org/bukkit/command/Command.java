package org.bukkit.command;

/**
 * Stand-in for the server API's command: the registered name that a typed label resolves to.
 */
public class Command {
    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
