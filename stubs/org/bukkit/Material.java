// Stands in for the Bukkit API, which no reachable registry serves.
package org.bukkit;

public enum Material {
    AIR, EMERALD, ENDER_PORTAL, GOLD_BLOCK
}
