package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the part of a Minecraft server that loads plug-ins and hands them typed commands.
 * In its working folder it enables each jar in plugins/ by its plugin.yml, then reads lines from
 * standard input until it ends: a line that starts with '/' is typed in chat by the one player
 * online, named by the first argument, any other line at the console.
 */
public class StandInServer {
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        StandInSender console = new StandInSender("CONSOLE", true);
        StandInSender player = new StandInSender(args[0], false);
        Bukkit.setServer(console, player);
        Map<String, JavaPlugin> owners = new HashMap<>();
        Map<String, Map<String, Object>> commands = new HashMap<>();
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, StandInServer.class.getClassLoader());
            Map<String, Object> description;
            try (InputStream in = loader.findResource("plugin.yml").openStream()) {
                description = new Yaml().load(in);
            }
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
            plugin.setDataFolder(new File("plugins", (String) description.get("name")));
            @SuppressWarnings("unchecked")
            Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
            for (String name : declared.keySet()) {
                owners.put(name, plugin);
                commands.put(name, declared.get(name));
            }
            plugin.onEnable();
        }
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; ) {
            StandInSender sender = line.startsWith("/") ? player : console;
            String[] words = line.replaceFirst("^/", "").trim().split(" +");
            String label = words[0];
            if (label.isEmpty()) continue;
            if (!owners.containsKey(label)) {
                sender.sendMessage("Unknown command: " + label);
                continue;
            }
            String[] rest = Arrays.copyOfRange(words, 1, words.length);
            Object usage = commands.get(label).get("usage");
            if (!owners.get(label).onCommand(sender, new Command(label), label, rest) && usage != null) {
                sender.sendMessage(usage.toString().replace("<command>", label));
            }
        }
    }
}
