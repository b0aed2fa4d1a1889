/*
 * Background thread that reloads every list from the data folder. run clears the ItemPicker map,
 * collects the regular files in the folder, reads each one into lines and stores it under its name
 * without extension, sending names that contain reddit to RedditLinker and the rest to ItemPicker.
 */
package org.fentator.whattobuild;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class ThreadedListLoader extends Thread {
    ItemPicker itemPicker;
    Path dataFolder;

    public ThreadedListLoader(ItemPicker itemPicker, Path dataFolder) {
        this.itemPicker = itemPicker;
        this.dataFolder = dataFolder;
        setName("AlqWhatToBuild:ThreadedListLoader");
        // Starting here means constructing a loader is enough to begin loading; run then executes
        // off the server thread.
        start();
    }

    @Override
    public void run() { // loads all files in the data folder
        // Clearing first lets deleted files drop out on reload; RedditLinker's map is not cleared
        // here.
        itemPicker.map.clear();
        merger(allpaths());
    }

    @SuppressWarnings({"ConstantConditions", "Convert2Diamond"})
    private ArrayList<String> allpaths() {
        ArrayList<String> allpaths = new ArrayList<String>();
        try { // try with resources
            // Only direct children are listed; subdirectories are skipped, not entered.
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(dataFolder)) {
                for (Path path : stream) {
                    if (!Files.isDirectory(path)) {
                        allpaths.add(path.toString());
                    }
                }
            }
        } catch (IOException e) {
            // On failure the paths gathered so far are still returned and loaded.
            e.printStackTrace();
        }
        return allpaths;
    }

    private void merger(ArrayList<String> allpaths) {
        for (String file : allpaths) {
            ArrayList<String> merged = new ArrayList<>();
            Path path = Paths.get(file);
            try {
                // Reads the file as UTF-8; a file that does not decode throws an IOException and
                // is skipped.
                List<String> lines = Files.readAllLines(path);
                for (String line : lines) {
                    merged.add(line);
                }
                // An empty file holds nothing to pick from, so it is skipped and no list is made.
                if (merged.isEmpty()) continue;
                // The match is case-sensitive and may occur anywhere in the name.
                if (path.getFileName().toString().contains("reddit")) {
                    RedditLinker.getInstance().put(stripExtension(path.getFileName().toString()), merged);
                } else {
                    itemPicker.map.put(stripExtension(path.getFileName().toString()), merged);
                }
                Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_AQUA + "AlqWhatToBuild loaded list: " + ChatColor.WHITE + path.getFileName().toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    private String stripExtension(final String filename) {
        if (filename == null) return null;

        // The last dot counts, so a.b.txt becomes a.b, and a name with no dot is kept whole.
        int pos = filename.lastIndexOf(".");
        if (pos == -1) return filename;

        return filename.substring(0, pos);
    }
}
