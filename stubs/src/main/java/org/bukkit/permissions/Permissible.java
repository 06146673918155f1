// Stand-in for the host's plug-in API.
package org.bukkit.permissions;

public interface Permissible {
    boolean hasPermission(String permission);

    boolean isOp();
}
