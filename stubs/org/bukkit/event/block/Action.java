// Stands in for the Bukkit API, which no reachable registry serves.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}
