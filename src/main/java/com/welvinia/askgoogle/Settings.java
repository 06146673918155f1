/*
 * Holds the strings read from config.yml. Construction writes the default file if none exists,
 * then reads it, and reload() re-reads the same file into the same fields.
 */
package com.welvinia.askgoogle;

import org.bukkit.configuration.file.FileConfiguration;

class Settings {

    private AskGoogle plugin;
    String resultHeader;
    String resultFormat;
    String userAgent;
    String resultSelector;

    Settings(AskGoogle plugin) {
        this.plugin = plugin;
        // Runs before reload() so there is a file on disk for it to read.
        plugin.saveDefaultConfig();
        this.reload();
    }

    // Reads the settings again from config.yml in the plug-in's data folder
    void reload() {
        this.plugin.reloadConfig();
        FileConfiguration config = this.plugin.getConfig();
        // A key absent from the file leaves its field null.
        this.resultHeader = config.getString("resultHeader");
        this.resultFormat = config.getString("resultFormat");
        this.userAgent = config.getString("userAgent");
        this.resultSelector = config.getString("resultSelector");
    }

}
