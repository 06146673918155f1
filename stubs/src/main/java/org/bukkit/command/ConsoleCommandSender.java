// Stand-in for the host's plug-in API.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
