// Stand-in for ProtectionStones: players' protection-stone regions, each backed by a WorldGuard region.
package dev.espi.protectionstones

import com.sk89q.worldguard.protection.regions.ProtectedRegion
import org.bukkit.World
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class PSRegion(val owner: UUID, val world: World) {
    private val wgRegion = ProtectedRegion("ps${regions.size + 1}")

    fun getWGRegion() = wgRegion

    companion object {
        val regions: MutableList<PSRegion> = CopyOnWriteArrayList()
    }
}

class PSPlayer private constructor(private val uuid: UUID) {
    /**
     * Ignores canBeMemberOnly; ProtectionStones then also returns regions where the player is a
     * member.
     */
    fun getPSRegions(world: World?, canBeMemberOnly: Boolean): List<PSRegion> =
        PSRegion.regions.filter { it.owner == uuid && it.world == world }

    companion object {
        fun fromUUID(uuid: UUID) = PSPlayer(uuid)
    }
}
