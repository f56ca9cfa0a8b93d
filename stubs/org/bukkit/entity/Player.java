// Stands in for the Bukkit API, which no reachable registry serves.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public interface Player extends CommandSender {
    GameMode getGameMode();

    ItemStack getItemInHand();

    Location getLocation();
}
