// Stands in for the Bukkit API, which no reachable registry serves.
package org.bukkit;

public class Location {
    private final double y;

    public Location(double y) {
        this.y = y;
    }

    public double getY() {
        return y;
    }
}
