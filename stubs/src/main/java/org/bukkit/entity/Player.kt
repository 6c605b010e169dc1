// Stand-in for the Bukkit API (Paper): an online player.
package org.bukkit.entity

import org.bukkit.OfflinePlayer
import org.bukkit.World
import org.bukkit.command.CommandSender

interface Player : OfflinePlayer, CommandSender {
    val world: World
}
