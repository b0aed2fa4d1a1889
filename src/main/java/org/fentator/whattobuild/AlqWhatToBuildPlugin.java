/*
 * Bukkit plugin entry point that deploys default word and link lists into the plugin's data folder
 * on enable and answers four chat commands from them. onEnable must extract the files before
 * building ItemPicker, because the picker's constructor starts a thread that scans the folder and
 * fills both its own lists and the RedditLinker singleton. onCommand dispatches by command name:
 * whattobuild and pickathing draw from ItemPicker, getinspired sends clickable links from
 * RedditLinker, and alqwhattobuild shows credits or help, or reloads the lists. Loading runs off
 * the main thread, so lists appear some time after onEnable returns.
 */
package org.fentator.whattobuild;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class AlqWhatToBuildPlugin extends JavaPlugin {
    /**
     * Source of every /whattobuild and /pickathing reply; set once in onEnable and reused, with
     * reload refilling it in place.
     */
    ItemPicker themePicker;
    private String version = "1.1";
    private String release = "Sir Galahad";
    /**
     * Same singleton the loader thread fills; held here only to answer /getinspired.
     */
    private RedditLinker rl;

    public void onEnable() {
        // The folder must exist before ItemPicker lists it, since Files.newDirectoryStream on a
        // missing directory throws and every list would stay empty.
        if (!this.getDataFolder().exists())
            this.getDataFolder().mkdir();

        // Every non-empty file placed in the folder becomes a list. Names containing "reddit" go to
        // RedditLinker, keyed by the text after the first underscore, and all others go to
        // ItemPicker.
        extractResource("theme.txt");
        extractResource("build.txt");
        extractResource("block.txt");

        extractResource("reddit_architecture.txt");
        extractResource("reddit_characters.txt");
        extractResource("reddit_landscapes.txt");
        extractResource("reddit_monsters.txt");
        extractResource("reddit_nature.txt");
        extractResource("reddit_technology.txt");

        // Must come after the extractions: this constructor starts the loading thread, which reads
        // whatever files are present at that moment.
        themePicker = new ItemPicker(getDataFolder().getAbsolutePath());
        rl = RedditLinker.getInstance();
    }

    /**
     * Copies a bundled resource out of the plugin jar only when no file of that name exists, so
     * lists edited or replaced by server owners survive restarts; a failed copy is reported on the
     * console and the plugin carries on without that file.
     */
    private void extractResource(final String filename) {
        File abstractFile = new File(getDataFolder(), filename);
        if (!abstractFile.exists()) {
            InputStream inputStream = getResource(filename);
            try {
                FileUtils.copyInputStreamToFile(inputStream, abstractFile); // on the first launch, deploys a file if it doesn't exist.
            } catch (IOException e) {
                Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_AQUA + "AlqWhatToBuild: " + ChatColor.WHITE + "Something went wrong while deploying default " + filename + " list. Contact @examplecrafter and tell him to fix it.");
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true for every handled case; false is returned for an unknown command name or for
     * /getinspired with more than two arguments, which makes Bukkit print the command's usage
     * text.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        switch (command.getName()) {
            case "whattobuild":
                // List names are file names without extension, so these refer to theme.txt and
                // build.txt.
                sender.sendMessage(themePicker.PickAProject("theme", "build"));
                break;
            case "pickathing":
                if (args.length == 0) {
                    sender.sendMessage(themePicker.listTheLists());
                } else {
                    sender.sendMessage(themePicker.PickATheme(args[0]));
                }
                break;
            case "alqwhattobuild":
                if (args.length == 0) {
                    credits(sender);
                    break;
                } else if (args[0].equals("reload")) {
                    if (sender.hasPermission("alqthemepicker.reload")) {
                        sender.sendMessage(ChatColor.DARK_AQUA + "Reloading lists...");
                        // Reload reruns the whole folder scan in a new thread, so the reply
                        // arrives before the lists are refilled; reddit files are read again too
                        // and replace their categories in RedditLinker.
                        themePicker.reload();
                    } else
                        sender.sendMessage(ChatColor.RED + "Permission node 'alqthemepicker.reload' missing.");
                    break;
                }
                help(sender);
                break;
            case "getinspired":
                return getInspiredCommand(sender, args);
            default:
                return false;
        }
        return true;
    }

    @SuppressWarnings("deprecation")
    private boolean getInspiredCommand(CommandSender sender, String[] args) {
        // The console and any other sender that is not a player (a command block, a remote console)
        // are turned away here. The link replies are clickable components sent through
        // Player.spigot().
        if (sender.equals(Bukkit.getConsoleSender()) || !(sender instanceof Player)) {
            sender.sendMessage("Player command only!");
            return true;
        }
        // Dispatch by argument count, e.g. [] picks any category, [nature] a random subcategory of
        // it, [nature, trees] that exact link, and list or list nature print names instead; three
        // or more arguments return false.
        switch (args.length) {
            case 0:
                // The player is looked up again by name to reach spigot().sendMessage, which
                // accepts a BaseComponent carrying click and hover events.
                Bukkit.getPlayer(sender.getName()).spigot().sendMessage(rl.getTotallyRandomLink());
                return true;
            case 1:
                switch (args[0]) {
                    case "list":
                        sender.sendMessage(rl.listCategories());
                        return true;
                    default:
                        Bukkit.getPlayer(sender.getName()).spigot().sendMessage(rl.getRandomLink(args[0]));
                        return true;
                }
            case 2:
                switch (args[0]) {
                    case "list":
                        sender.sendMessage(rl.listSubReddits(args[1]));
                        return true;
                    default:
                        Bukkit.getPlayer(sender.getName()).spigot().sendMessage(rl.getLinkMessage(args[0], args[1]));
                        return true;
                }
            default:
                return false;
        }

    }

    private void credits(CommandSender sender) {
        sender.sendMessage(ChatColor.RED + "AlqWhatToBuild " + ChatColor.GRAY + "version " + version + " \"" + ChatColor.GOLD + release + ChatColor.GRAY + "\"");
        sender.sendMessage(ChatColor.GRAY + "Courtesy of " + ChatColor.RED + "Builders.example" + ChatColor.GRAY + ". Made by "
                + ChatColor.GOLD + "ExampleCrafter" + ChatColor.GRAY + ".");
        sender.sendMessage(ChatColor.GRAY + "(c) " + Calendar.getInstance().get(Calendar.YEAR) + ". All rights reserved.");
        sender.sendMessage(ChatColor.BLUE + "https://twitter.com/examplecrafter");
        sender.sendMessage(ChatColor.GRAY + "/alqwhattobuild help" + ChatColor.WHITE + " - shows help page.");
    }

    private void help(CommandSender sender) {
        sender.sendMessage(ChatColor.GRAY + "/alqwhattobuild reload" + ChatColor.WHITE + " - reloads lists.");
        sender.sendMessage(ChatColor.GRAY + "/pickathing " + ChatColor.WHITE + " - shows all loaded lists.");
        sender.sendMessage(ChatColor.GRAY + "/pickathing <list>" + ChatColor.WHITE + " - picks a random line from the list.");
        sender.sendMessage(ChatColor.GRAY + "/whattobuild " + ChatColor.WHITE + " - picks a random theme and build.");
        sender.sendMessage(ChatColor.GRAY + "/getinspired list" + ChatColor.WHITE + " - lists categories.");
        sender.sendMessage(ChatColor.GRAY + "/getinspired list <category>" + ChatColor.WHITE + " - lists subcategories.");
        sender.sendMessage(ChatColor.GRAY + "/getinspired" + ChatColor.WHITE + " - sends you a random link from a random category.");
        sender.sendMessage(ChatColor.GRAY + "/getinspired <category>" + ChatColor.WHITE + " - sends you a random link from the category.");
        sender.sendMessage(ChatColor.GRAY + "/getinspired <category> <subcategory> " + ChatColor.WHITE + " - sends you a link to get your random inspiration.");
    }
}
