/*
 * Holds named lists of text lines, keyed by file name without extension, and draws uniformly
 * random entries from them for the chat commands. The map is filled by a ThreadedListLoader
 * started from the constructor and again on each reload, while commands read it on the server
 * thread.
 */
package org.fentator.whattobuild;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;

public class ItemPicker {
    /**
     * Concurrent because the loader thread writes it while commands read it; package access lets
     * the loader clear and fill it directly.
     */
    ConcurrentHashMap<String, List<String>> map = new ConcurrentHashMap<>();
    Path dataFolder;

    ItemPicker(String dataFolder) {
        this.dataFolder = Paths.get(dataFolder);
        loadFiles();
    }

    private void loadFiles() {

        // The thread starts inside the loader's constructor, so this returns at once and no
        // reference to the loader is kept.
        new ThreadedListLoader(this, dataFolder);

    }

    boolean isItAList(String name) {
        if (map.containsKey(name)) return true;
        return false;
    }

    private List<String> getList(String name) {
        return map.get(name);
    }

    private int getRandomIndex(int lenght) {
        // Math.random is in [0, 1), so the result lies in 0..length-1; for length 4 a draw of 0.99
        // gives 3.96, floored to 3. Lists are never empty because the loader skips empty files.
        return (int) Math.floor(Math.random() * lenght);
    }

    String listTheLists() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(ChatColor.DARK_AQUA + "Theme lists:\n");
        for (String listName : map.keySet()) {
            strBuilder.append(ChatColor.WHITE + "- " + ChatColor.GRAY + listName + " [" + ChatColor.WHITE + getList(listName).size() + ChatColor.GRAY + "]" + "\n");
        }
        strBuilder.append(ChatColor.DARK_AQUA + "Do '/pickathing <list>' to pick a random thing from the list.");
        return strBuilder.toString();
    }

    void reload() {
        loadFiles();
    }

    public String getRandomItem(String listName) {
        if (!isItAList(listName)) return "No such list";
        int lenght = getList(listName).size();
        return getList(listName).get(getRandomIndex(lenght));
    }

    public Set<String> getLists() {
        return map.keySet();
    }

    String PickATheme(String listName) {
        if (!isItAList(listName))
            return ChatColor.RED + "No such list named '" + listName + "' found. Try: /pickathing";
        int lenght = getList(listName).size();
        return ChatColor.DARK_AQUA + "Your randomly picked thing is: " + ChatColor.WHITE + getList(listName).get(getRandomIndex(lenght));
    }

    String PickAProject(String themeList, String projectList) {
        // Both lists must exist, and the theme and the build are drawn independently of each
        // other.
        if (!isItAList(themeList) || !isItAList(projectList))
            return ChatColor.RED + "No list named " + themeList + " and/or " + projectList + " found. Try: /pickathing";
        int themeLenght = getList(themeList).size();
        int projectLenght = getList(projectList).size();
        return ChatColor.DARK_AQUA + "Your randomly picked project is: " + ChatColor.WHITE + getList(themeList).get(getRandomIndex(themeLenght)) + ChatColor.DARK_AQUA + " themed " + ChatColor.WHITE + getList(projectList).get(getRandomIndex(projectLenght));
    }
}
