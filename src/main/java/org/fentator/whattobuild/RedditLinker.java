/*
 * Turns lists of subreddit addresses into clickable chat messages that open a random post. Data
 * lives in a static map from category to a map of short subreddit name to address plus random,
 * filled by the loader thread through put and read by /getinspired. Lookups check the category,
 * then the subcategory, and return a plain text notice when either is missing.
 */
package org.fentator.whattobuild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;

public class RedditLinker {
    /**
     * Static, so every instance shares it; each inner map is built fully in put before it is
     * published, and is only read afterwards.
     */
    private static ConcurrentHashMap<String, HashMap<String, String>> listOfSubs = new ConcurrentHashMap<>();
    private static RedditLinker instance = null;

    public static RedditLinker getInstance() {
        // Created on first call and then reused, so the plugin and the loader thread work on the
        // same object.
        if (instance == null) {
            instance = new RedditLinker();
        }
        return instance;
    }

    public Set<String> getCategories() {
        return listOfSubs.keySet();
    }

    public String listCategories() {
        StringBuilder sb = new StringBuilder();
        sb.append(ChatColor.DARK_AQUA + "Categories:\n");
        for (String category : listOfSubs.keySet()) {
            sb.append(ChatColor.WHITE + "- " + ChatColor.GRAY + category + "\n");
        }
        sb.append(ChatColor.DARK_AQUA + "Do '/getinspired list <category>' to list all subcategories for the category or '/getinspired <category>' to get a random link from it.");


        return sb.toString();
    }

    public String listSubReddits(String category) {
        if (!listOfSubs.containsKey(category)) {
            return "No category named: '" + category + "'. Try /getinspired list";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(ChatColor.DARK_AQUA + "Subcategories:\n");
        for (String sub : listOfSubs.get(category).keySet()) {
            sb.append(ChatColor.WHITE + "- " + ChatColor.GRAY + sub + "\n");
        }

        sb.append(ChatColor.DARK_AQUA + "Do '/getinspired " + category + " <subcategory>' to get the link to a random subreddit submission.");

        return sb.toString();
    }

    private String getLink(String category, String subreddit) {
        return listOfSubs.get(category).get(subreddit);
    }

    /**
     * Example: a line ending in /r/ImaginaryTowers gets a slash appended, is keyed as towers and
     * stored with random after the slash. Two lines with the same short name keep the later one.
     */
    public void put(String filename, ArrayList<String> merged) {
        HashMap<String, String> temp = new HashMap<>();
        for (String subredditLink : merged) {
            if (!subredditLink.endsWith("/")) {
                subredditLink = subredditLink + "/";
            }
            temp.put(getName(subredditLink), subredditLink + "random");
        }
        // The category is the text after the first underscore and before any second one, e.g.
        // reddit_nature gives nature; a reload replaces a category's whole map.
        listOfSubs.put(filename.split("_")[1], temp);
    }

    private static String getName(String subredditLink) {
        String[] temp = subredditLink.split("/");
        // String.split drops trailing empty strings, so the slash added in put does not leave an
        // empty last segment.
        return temp[temp.length - 1].replace("Imaginary", "").toLowerCase();
    }

    private static int getRandomIndex(int lenght) {
        return (int) Math.floor(Math.random() * lenght);
    }

    public BaseComponent getTotallyRandomLink() {
        // Keys are copied into a list so one can be chosen by index.
        List<String> values = new ArrayList<>(listOfSubs.keySet());
        // Before the first load ends, or with no link lists, there is no category to pick.
        if (values.isEmpty()) return new TextComponent("No categories loaded. Try /getinspired list");
        return getRandomLink(values.get(getRandomIndex(values.size())));
    }

    public BaseComponent getRandomLink(String category) {
        if (!listOfSubs.containsKey(category)) {
            return new TextComponent("No category named: \"" + category + "\". Try /getinspired list");
        }
        List<String> values = new ArrayList<>(listOfSubs.get(category).keySet());
        String subreddit = values.get(getRandomIndex(values.size()));
        return getLinkMessage(category, subreddit);
    }

    public TextComponent getLinkMessage(String category, String subreddit) {
        if (!listOfSubs.containsKey(category)) {
            return new TextComponent("No category named: \"" + category + "\". Try /getinspired list");
        }
        if (!listOfSubs.get(category).containsKey(subreddit)) {
            return new TextComponent("No subcategory named: \"" + subreddit + "\". Try /getinspired list " + category);
        }
        TextComponent msg = new TextComponent("[Click here to get your random inspiration]");
        msg.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, getLink(category, subreddit)));
        // Hovering shows the destination address before the player clicks.
        msg.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(getLink(category, subreddit)).create()));
        msg.setColor(net.md_5.bungee.api.ChatColor.BLUE);
        return msg;
    }
}
