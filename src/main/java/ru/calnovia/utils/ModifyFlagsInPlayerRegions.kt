/*
 * Finds a player by name, gets their ProtectionStones regions in the named world, and sets PvP,
 * the explosion flags or both on each region's WorldGuard region.
 */
package ru.calnovia.utils

import com.sk89q.worldguard.protection.flags.Flags
import com.sk89q.worldguard.protection.flags.StateFlag
import dev.espi.protectionstones.PSPlayer
import org.bukkit.Bukkit
import ru.calnovia.services.Flag

suspend fun modifyFlagsInPlayerRegions(username: String, worldName: String, flag: Flag, flagAction: StateFlag.State) {
    val offlinePlayer = Bukkit.getOfflinePlayer(username)
    val psPlayer = PSPlayer.fromUUID(offlinePlayer.playerProfile.id)
    val psRegions = psPlayer.getPSRegions(Bukkit.getWorld(worldName), false)

    // Regions are updated concurrently, and the call returns once every region is done.
    psRegions.asyncMap { psRegion ->
        when (flag) {
            Flag.Pvp -> {
                psRegion.getWGRegion().setFlag(Flags.PVP, flagAction)
            }

            // Explosions covers TNT and other explosions, so both flags are set.
            Flag.Explosions -> {
                psRegion.getWGRegion().setFlag(Flags.TNT, flagAction)
                psRegion.getWGRegion().setFlag(Flags.OTHER_EXPLOSION, flagAction)
            }

            Flag.Both -> {
                psRegion.getWGRegion().setFlag(Flags.PVP, flagAction)
                psRegion.getWGRegion().setFlag(Flags.TNT, flagAction)
                psRegion.getWGRegion().setFlag(Flags.OTHER_EXPLOSION, flagAction)
            }
        }
    }
}
