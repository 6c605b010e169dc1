/*
 * Keeps each player's timed shields in memory, keyed by username, and mirrors them to a JSON file
 * in the plugin's folder. Adding a shield either creates one or lengthens a matching one. Each
 * shield then gets a task that denies its flag in the player's regions, waits until expiry, drops
 * the shield and allows the flag again. Loading in the constructor starts no tasks, so
 * spawnDeleteTasksFromFile is what starts them for loaded shields. Task ids are shield ids, which
 * is how a shield's running task is found and replaced.
 */
package ru.calnovia.services

import com.google.gson.reflect.TypeToken
import com.sk89q.worldguard.protection.flags.StateFlag
import kotlinx.coroutines.delay
import org.bukkit.Bukkit
import ru.calnovia.ArcaniaShield
import ru.calnovia.utils.asyncMap
import ru.calnovia.utils.modifyFlagsInPlayerRegions
import java.nio.file.Paths
import java.time.Instant
import java.util.UUID
import kotlin.io.path.createParentDirectories
import kotlin.io.path.readText
import kotlin.io.path.writeText

class ShieldsManager(internal val plugin: ArcaniaShield) {
    private val shieldsFilePath = Paths.get(Bukkit.getPluginsFolder().absolutePath, plugin.pluginName, "shields.json")
    /**
     * Maps username to shields; addShield keeps at most one shield per flag and world for a
     * player.
     */
    private var shields: MutableMap<String, MutableList<Shield>> = mutableMapOf()

    init {
        loadShields()
    }

    fun saveCurrentShieldsToFile() {
        // Players with empty lists are left out, so {"a": [], "b": [s]} saves only "b".
        createShieldsFile(shields.filter { (_, shields) -> shields.isNotEmpty() })
    }

    fun addShield(username: String, worldName: String, durationMillis: Long, flag: Flag) {
        // The list must exist before checkShieldExistAndAdd adds to it, as a missing list would make
        // the add silently do nothing.
        if (!shields.containsKey(username)) shields[username] = mutableListOf()
        // Both is split into a Pvp and an Explosions shield, each extended or created on its own,
        // so stored shields carry only those two flags.
        when (flag) {
            Flag.Both -> {
                checkShieldExistAndAdd(username, worldName, durationMillis, Flag.Pvp)
                checkShieldExistAndAdd(username, worldName, durationMillis, Flag.Explosions)
            }
            Flag.Pvp, Flag.Explosions -> {
                checkShieldExistAndAdd(username, worldName, durationMillis, flag)
            }
        }
    }

    internal fun removeShield(username: String, shieldId: UUID): Boolean? {
        // Gives null when the player has no entry and false when no shield had that id.
        return shields[username]?.removeIf { it.id == shieldId }
    }

    // Ends the player's shields now through the same task that ends them at expiry
    fun removeShields(username: String) {
        // Iterates a copy because each task's removeShield changes the underlying list.
        shields[username]?.toList()?.forEach {
            // With expiry set to now, the new task's delay is zero or negative and returns at
            // once.
            it.expiryAt = Instant.now().toEpochMilli()
            plugin.tasksManager.removeTask(it.id)
            spawnDeleteTask(username, it)
        }
    }

    fun getPlayerShieldsFlag(username: String, worldName: String): Flag? {
        val playerShields = shields[username] ?: return null
        // Example: Pvp and Explosions shields in "world" give Both there, while a lone Pvp shield
        // in "nether" gives Pvp for "nether" and null for "world".
        val havePvp = playerShields.any { it.flag == Flag.Pvp && it.worldName == worldName }
        val haveExplosions = playerShields.any { it.flag == Flag.Explosions && it.worldName == worldName }
        return when {
            havePvp && haveExplosions -> Flag.Both
            havePvp -> Flag.Pvp
            haveExplosions -> Flag.Explosions
            else -> null
        }
    }

    fun getShieldExpiryTimestamp(username: String, flag: Flag): Long? {
        // Matches on flag in any world, so with shields in two worlds the first in list order
        // wins.
        return shields[username]?.find { it.flag == flag }?.expiryAt
    }

    suspend fun spawnDeleteTasksFromFile() {
        shields.entries.asyncMap { (username, userShields) ->
            userShields.asyncMap {
                spawnDeleteTask(username, it)
            }
        }
    }

    // Denies the flag in the player's regions until the shield expires, then allows it again
    internal fun spawnDeleteTask(username: String, shield: Shield) {
        plugin.tasksManager.spawnTask(shield.id) {
            modifyFlagsInPlayerRegions(username, shield.worldName, shield.flag, StateFlag.State.DENY)
            // Waits the remaining time, e.g. 5000 ms if expiry is 5000 ms ahead; an already passed
            // expiry does not wait.
            delay(shield.expiryAt - Instant.now().toEpochMilli())
            removeShield(username, shield.id)
            Bukkit.getPlayer(username)?.sendMessage(plugin.configManager.messagesConfig.shieldHasExpired(shield.flag))
            modifyFlagsInPlayerRegions(username, shield.worldName, shield.flag, StateFlag.State.ALLOW)
        }
    }

    private fun checkShieldExistAndAdd(
        username: String,
        worldName: String,
        durationMillis: Long,
        flag: Flag
    ) {
        val existShield = shields[username]
            ?.find { it.flag == flag && it.worldName == worldName }
        val shield = if (existShield != null) {
            // Extending adds time to the existing expiry. The old task is removed first so it
            // cannot expire the shield at the old time, and spawnDeleteTask below starts a new task
            // that waits until the new expiry.
            existShield.expiryAt += durationMillis
            plugin.tasksManager.removeTask(existShield.id)
            existShield
        } else {
            val newShield = Shield(
                id = UUID.randomUUID(),
                worldName = worldName,
                expiryAt = Instant.now().plusMillis(durationMillis).toEpochMilli(),
                flag = flag
            )

            shields[username]?.add(newShield)
            newShield
        }

        spawnDeleteTask(username, shield)
    }

    private fun loadShields() {
        try {
            // Any read or parse error leaves the map as it was (empty at startup) and writes that
            // out as the file.
            shields = plugin.gson.fromJson(shieldsFilePath.readText(), object : TypeToken<MutableMap<String, MutableList<Shield>>>() {}.type)
        } catch (_: Throwable) {
            createShieldsFile(shields)
        }
    }

    private fun createShieldsFile(data: Map<String, List<Shield>>) {
        // Creates the plugin folder first so the write does not fail on a fresh install.
        shieldsFilePath.createParentDirectories()
        shieldsFilePath.writeText(plugin.gson.toJson(data))
    }
}
