// Stands in for the Bukkit API, which no reachable registry serves.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    Material getType();
}
