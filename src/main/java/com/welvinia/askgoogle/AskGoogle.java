/*
 * Plug-in entry point: on enable it stores the logger statically, loads settings, and gives the
 * google command its SearchCommand executor.
 */
package com.welvinia.askgoogle;

import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class AskGoogle extends JavaPlugin {

    static boolean debug;
    static Logger logger;
    Settings config;

    public void onEnable() {
        logger = this.getLogger();
        // Settings are loaded before the executor is attached.
        this.config = new Settings(this);
        this.getCommand("google").setExecutor(new SearchCommand(this));
    }

}
