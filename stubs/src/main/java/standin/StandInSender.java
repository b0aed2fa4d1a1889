package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;
import org.bukkit.entity.Player;

/**
 * Stand-in for the server's console and its player: prints what it is sent and keeps it. The
 * console holds every permission and prints a message as it is; the player holds none, and its
 * messages print behind its name, a chat component as the JSON that a server sends its client.
 */
public class StandInSender implements Player {
    public final List<String> messages = new CopyOnWriteArrayList<>();
    public final List<BaseComponent> components = new CopyOnWriteArrayList<>();
    private final String name;
    private final boolean console;

    public StandInSender(String name, boolean console) {
        this.name = name;
        this.console = console;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println(console ? message : "[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return console;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Spigot spigot() {
        return component -> {
            components.add(component);
            System.out.println("[" + name + "] " + ComponentSerializer.toString(component));
        };
    }
}
