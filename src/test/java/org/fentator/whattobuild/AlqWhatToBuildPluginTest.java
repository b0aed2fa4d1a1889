/*
 * Runs the plug-in against the stub server API, with no real server. setUp makes the two
 * StandInSenders the server's console and its only player online, and points the plug-in at an
 * empty temporary folder; setDataFolder must come before onEnable. Lists load on a background
 * thread, so enable, and each reload below, waits for that thread with awaitLoad before sending
 * commands. Commands go straight to onCommand, and each test checks the text messages and chat
 * components that the senders recorded.
 */
package org.fentator.whattobuild;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.hover.content.Text;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInSender;

/**
 * Enables the plug-in on a fresh data folder, as the server does, and hands it commands from the
 * console and from a player online.
 */
class AlqWhatToBuildPluginTest {
    /**
     * Files that the plug-in is expected to copy into its data folder from its jar. The first test
     * checks that each one ends up non-empty and that the console announces it as loaded.
     */
    private static final String[] BUNDLED = {"theme.txt", "build.txt", "block.txt", "reddit_architecture.txt",
            "reddit_characters.txt", "reddit_landscapes.txt", "reddit_monsters.txt", "reddit_nature.txt", "reddit_technology.txt"};

    /**
     * JUnit makes a new empty folder for each test, so bundled files are deployed again every time
     * and edits from one test never reach another.
     */
    @TempDir
    Path folder;
    /**
     * StandInSender grants every permission only when its console flag is true, so this sender can
     * reload and the player below cannot.
     */
    private final StandInSender console = new StandInSender("CONSOLE", true);
    private final StandInSender player = new StandInSender("Steve", false);
    private final AlqWhatToBuildPlugin plugin = new AlqWhatToBuildPlugin();

    @BeforeEach
    void setUp() {
        // Registers the senders so that the plug-in's Bukkit.getConsoleSender and
        // getPlayer("Steve") reach them.
        Bukkit.setServer(console, player);
        plugin.setDataFolder(folder.toFile());
    }

    private void enable() throws InterruptedException {
        plugin.onEnable();
        awaitLoad();
    }

    /**
     * Joins every live thread with the loader's name. If none is running, because loading has
     * already finished or never started, the loop finds nothing and returns at once. Without this
     * wait, a command could run before the list files are read and report a missing list.
     */
    private static void awaitLoad() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("AlqWhatToBuild:ThreadedListLoader")) thread.join();
        }
    }

    private void write(String filename, String... lines) throws IOException {
        Files.write(folder.resolve(filename), Arrays.asList(lines));
    }

    /**
     * The label is the command's own name, as if typed without an alias. The result is onCommand's
     * return value; StandInServer prints the usage text only when it is false.
     */
    private boolean command(StandInSender sender, String name, String... args) {
        return plugin.onCommand(sender, new Command(name), name, args);
    }

    /**
     * Throws if the sender has had no text message yet.
     */
    private static String last(StandInSender sender) {
        return sender.messages.get(sender.messages.size() - 1);
    }

    /**
     * Returns the URL of the newest component after checking that it is a blue link that opens on
     * click and whose hover text is exactly that URL. The hover content is a Text whose value is a
     * BaseComponent array.
     */
    private String linkTo(String... args) {
        command(player, "getinspired", args);
        BaseComponent component = player.components.get(player.components.size() - 1);
        assertEquals(net.md_5.bungee.api.ChatColor.BLUE, component.getColor());
        assertEquals(ClickEvent.Action.OPEN_URL, component.getClickEvent().getAction());
        String url = component.getClickEvent().getValue();
        Object hover = ((Text) component.getHoverEvent().getContents().get(0)).getValue();
        assertEquals(url, BaseComponent.toPlainText((BaseComponent[]) hover));
        assertTrue(url.endsWith("/random"), url);
        return url;
    }

    @Test
    void enableDeploysTheBundledListsKeepsEditedOnesAndLoadsEveryFile() throws Exception {
        // theme.txt is written before enable to check that an existing list is not overwritten.
        // "my.list.txt" checks that only the ".txt" ending is removed, so the list is named
        // "my.list".
        write("theme.txt", "Edited");
        write("my.list.txt", "only line");
        enable();
        for (String filename : BUNDLED) {
            assertTrue(Files.size(folder.resolve(filename)) > 0, filename);
            assertTrue(console.messages.contains(ChatColor.DARK_AQUA + "AlqWhatToBuild loaded list: " + ChatColor.WHITE + filename), filename);
        }
        assertEquals(Arrays.asList("Edited"), Files.readAllLines(folder.resolve("theme.txt")));
        command(player, "pickathing", "my.list");
        assertEquals(ChatColor.DARK_AQUA + "Your randomly picked thing is: " + ChatColor.WHITE + "only line", last(player));
    }

    @Test
    void whatToBuildPicksAThemeThemedABuild() throws Exception {
        write("theme.txt", "Medieval");
        write("build.txt", "Castle");
        enable();
        assertTrue(command(player, "whattobuild"));
        assertEquals(ChatColor.DARK_AQUA + "Your randomly picked project is: " + ChatColor.WHITE + "Medieval"
                + ChatColor.DARK_AQUA + " themed " + ChatColor.WHITE + "Castle", last(player));
    }

    @Test
    void pickAThingListsEveryListWithItsSize() throws Exception {
        enable();
        command(player, "pickathing");
        for (String list : new String[]{"theme", "build", "block"}) {
            int size = Files.readAllLines(folder.resolve(list + ".txt")).size();
            assertTrue(last(player).contains(ChatColor.GRAY + list + " [" + ChatColor.WHITE + size + ChatColor.GRAY + "]"), list);
        }
        // The reddit_ files are link lists for getinspired, so pickathing must not show them.
        assertFalse(last(player).contains("reddit"));
    }

    @Test
    void pickAThingPicksALineOfTheList() throws Exception {
        enable();
        command(player, "pickathing", "build");
        // Removes the fixed prefix so that only the picked line is left.
        String picked = last(player).replace(ChatColor.DARK_AQUA + "Your randomly picked thing is: " + ChatColor.WHITE, "");
        assertTrue(Files.readAllLines(folder.resolve("build.txt")).contains(picked), picked);
    }

    @Test
    void unknownListsAreReported() throws Exception {
        enable();
        command(player, "pickathing", "nothing");
        assertEquals(ChatColor.RED + "No such list named 'nothing' found. Try: /pickathing", last(player));
        // With theme.txt gone, a console reload drops the theme list, and whattobuild can no
        // longer pair a theme with a build.
        Files.delete(folder.resolve("theme.txt"));
        command(console, "alqwhattobuild", "reload");
        awaitLoad();
        command(player, "whattobuild");
        assertEquals(ChatColor.RED + "No list named theme and/or build found. Try: /pickathing", last(player));
    }

    @Test
    void alqWhatToBuildShowsTheCreditsOrTheHelpPage() throws Exception {
        enable();
        assertTrue(command(player, "alqwhattobuild"));
        assertTrue(player.messages.get(0).contains("version 1.1"));
        assertTrue(player.messages.contains(ChatColor.GRAY + "(c) " + Calendar.getInstance().get(Calendar.YEAR) + ". All rights reserved."));
        player.messages.clear();
        assertTrue(command(player, "alqwhattobuild", "help"));
        assertEquals(9, player.messages.size());
        assertEquals(ChatColor.GRAY + "/alqwhattobuild reload" + ChatColor.WHITE + " - reloads lists.", player.messages.get(0));
    }

    @Test
    void reloadNeedsThePermissionAndRereadsTheFolder() throws Exception {
        enable();
        write("colours.txt", "red");
        Files.delete(folder.resolve("block.txt"));
        // The player has no permission, so nothing is reread and "colours" stays unknown;
        // awaitLoad returns at once when no loader runs.
        command(player, "alqwhattobuild", "reload");
        awaitLoad();
        assertEquals(ChatColor.RED + "Permission node 'alqthemepicker.reload' missing.", last(player));
        command(player, "pickathing", "colours");
        assertTrue(last(player).contains("No such list"));

        // A console reload rereads the folder, adding the new colours.txt and dropping the deleted
        // block.txt.
        command(console, "alqwhattobuild", "reload");
        assertTrue(console.messages.contains(ChatColor.DARK_AQUA + "Reloading lists..."));
        awaitLoad();
        command(player, "pickathing", "colours");
        assertTrue(last(player).endsWith("red"));
        command(player, "pickathing", "block");
        assertTrue(last(player).contains("No such list"));
    }

    @Test
    void getInspiredListsCategoriesAndSubcategories() throws Exception {
        enable();
        command(player, "getinspired", "list");
        for (String category : new String[]{"architecture", "characters", "landscapes", "monsters", "nature", "technology"}) {
            assertTrue(last(player).contains(ChatColor.GRAY + category + "\n"), category);
        }
        command(player, "getinspired", "list", "nature");
        assertTrue(last(player).startsWith(ChatColor.DARK_AQUA + "Subcategories:\n"));
        for (String sub : new String[]{"forests", "trees", "waterfalls", "seascapes"}) {
            assertTrue(last(player).contains(ChatColor.GRAY + sub + "\n"), sub);
        }
    }

    @Test
    void getInspiredSendsALinkOfTheCategory() throws Exception {
        enable();
        // With no arguments the link comes from some category, so only its form is checked.
        linkTo();
        List<String> nature = Files.readAllLines(folder.resolve("reddit_nature.txt"));
        String url = linkTo("nature");
        // Removing "/random" must leave a line of reddit_nature.txt.
        assertTrue(nature.contains(url.substring(0, url.length() - "/random".length())), url);
        assertEquals("https://www.reddit.com/r/ImaginaryForests/random", linkTo("nature", "forests"));
    }

    @Test
    void linkFilesNameCategoriesAndSubcategories() throws Exception {
        // The test expects the category "SciFi" from this file name, and the subcategories
        // "starships" and "aliens" from the subreddit names, whether the line ends with a slash or
        // not.
        write("reddit_SciFi_old.txt", "https://www.reddit.com/r/ImaginaryStarships/", "https://www.reddit.com/r/ImaginaryAliens");
        enable();
        assertEquals("https://www.reddit.com/r/ImaginaryStarships/random", linkTo("SciFi", "starships"));
        assertEquals("https://www.reddit.com/r/ImaginaryAliens/random", linkTo("SciFi", "aliens"));
        assertTrue(linkTo("SciFi").matches("https://www.reddit.com/r/Imaginary(Starships|Aliens)/random"));
    }

    @Test
    void getInspiredRejectsUnknownNamesTheConsoleAndThreeArguments() throws Exception {
        enable();
        command(player, "getinspired", "nothing");
        // Unknown category and subcategory names are answered as chat components, counted here
        // from the first; an unknown name after "list" is answered as a plain message with single
        // quotes.
        assertEquals("No category named: \"nothing\". Try /getinspired list", player.components.get(0).toPlainText());
        command(player, "getinspired", "nature", "nothing");
        assertEquals("No subcategory named: \"nothing\". Try /getinspired list nature", player.components.get(1).toPlainText());
        command(player, "getinspired", "list", "nothing");
        assertEquals("No category named: 'nothing'. Try /getinspired list", last(player));
        // The console is refused with a message but the command still returns true; three
        // arguments return false, so a server would print the usage text.
        assertTrue(command(console, "getinspired", "list"));
        assertEquals("Player command only!", last(console));
        assertFalse(command(player, "getinspired", "a", "b", "c"));
    }
}
