// Stand-in for ProtectionStones: fired when a player places a protection stone.
package dev.espi.protectionstones.event

import dev.espi.protectionstones.PSRegion
import org.bukkit.entity.Player
import org.bukkit.event.Event

class PSCreateEvent(val region: PSRegion, val player: Player) : Event()
