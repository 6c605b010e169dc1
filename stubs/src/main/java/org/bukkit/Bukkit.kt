// Stand-in for the Bukkit API (Paper): the server's static entry points and its world, player and item types.
package org.bukkit

import com.destroystokyo.paper.profile.PlayerProfile
import org.bukkit.entity.Player
import org.bukkit.plugin.PluginManager
import java.io.File

interface Server {
    val pluginManager: PluginManager
    val pluginsFolder: File
    fun getPlayer(name: String): Player?
    fun getOfflinePlayer(name: String): OfflinePlayer
    fun getWorld(name: String): World?
}

object Bukkit {
    @JvmStatic
    lateinit var server: Server

    fun getPluginsFolder(): File = server.pluginsFolder
    fun getPlayer(name: String): Player? = server.getPlayer(name)
    fun getOfflinePlayer(name: String): OfflinePlayer = server.getOfflinePlayer(name)
    fun getWorld(name: String): World? = server.getWorld(name)
}

interface World {
    val name: String
}

interface OfflinePlayer {
    val name: String?
    val playerProfile: PlayerProfile
}

// Cloud's parsers only load these as classes
enum class Material
open class Location
