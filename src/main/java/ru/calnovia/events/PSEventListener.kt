/*
 * Handles protection-block region creation: if the placing player has a shield flag for that
 * world, a plugin coroutine sets that flag to DENY in the player's regions, then messages them.
 */
package ru.calnovia.events

import com.github.shynixn.mccoroutine.bukkit.launch
import com.sk89q.worldguard.protection.flags.StateFlag
import dev.espi.protectionstones.event.PSCreateEvent
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import ru.calnovia.ArcaniaShield
import ru.calnovia.utils.modifyFlagsInPlayerRegions

class PSEventListener(private val plugin: ArcaniaShield) : Listener {
    @EventHandler
    fun onPSCreate(event: PSCreateEvent) {
        val username = event.player.playerProfile.name!!
        val worldName = event.region.world.name

        // A null result ends the handler before any coroutine starts, so nothing changes.
        val playerShieldsFlag = plugin.shieldsManager.getPlayerShieldsFlag(username, worldName) ?: return

        plugin.launch {
            modifyFlagsInPlayerRegions(username, event.region.world.name, playerShieldsFlag, StateFlag.State.DENY)
            event.player.sendMessage(plugin.configManager.messagesConfig.shieldHasAppliedToNewRegion(playerShieldsFlag))
        }
    }
}
