// Stand-in for the Paper server: loads the plug-in that plugin.yml names and runs a console on standard input.
package org.bukkit.craftbukkit

import com.destroystokyo.paper.event.server.AsyncTabCompleteEvent
import com.destroystokyo.paper.profile.PlayerProfile
import dev.espi.protectionstones.PSPlayer
import dev.espi.protectionstones.PSRegion
import dev.espi.protectionstones.event.PSCreateEvent
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import me.clip.placeholderapi.PlaceholderAPI
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer
import org.bukkit.Bukkit
import org.bukkit.Server
import org.bukkit.World
import org.bukkit.command.CommandMap
import org.bukkit.command.CommandSender
import org.bukkit.command.SimpleCommandMap
import org.bukkit.entity.Player
import org.bukkit.event.server.PluginDisableEvent
import org.bukkit.plugin.SimplePluginManager
import org.bukkit.plugin.java.JavaPlugin
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlin.system.exitProcess

/** The server's main thread: console commands and the plug-in's coroutines run on it, one at a time. */
val serverThread = Executors.newSingleThreadExecutor { Thread(it, "Server thread").apply { isDaemon = true } }
    .asCoroutineDispatcher()

class CraftServer(override val pluginsFolder: File = File("plugins")) : Server {
    private val commandMap = SimpleCommandMap()
    override val pluginManager = SimplePluginManager()
    private val players = ConcurrentHashMap<String, CraftPlayer>()
    private val worlds = ConcurrentHashMap<String, World>()
    val console = CraftSender(null)
    /** Every line the console has shown, in order. */
    val output: MutableList<String> = CopyOnWriteArrayList()
    lateinit var plugin: JavaPlugin

    init {
        Bukkit.server = this
    }

    // Cloud looks this up with getDeclaredMethod
    fun getCommandMap(): CommandMap = commandMap

    fun print(line: String) {
        output += line
        println(line)
    }

    fun enable() {
        plugin = Class.forName(JavaPlugin.description()["main"]).getConstructor().newInstance() as JavaPlugin
        plugin.setEnabled(true)
    }

    fun disable() {
        plugin.setEnabled(false)
        pluginManager.callEvent(PluginDisableEvent(plugin))
        pluginManager.unregisterAll(plugin)
    }

    // Matches exact names only, ignoring case; Paper also falls back to the online player whose
    // name best starts with the text.
    override fun getPlayer(name: String): Player? = players[name.lowercase()]?.takeIf { it.online }
    override fun getOfflinePlayer(name: String) = players.getOrPut(name.lowercase()) { CraftPlayer(name) }
    override fun getWorld(name: String): World? = worlds[name]

    /** Runs one console line: a host command, or else a command that the console types. */
    fun dispatch(line: String): Unit = runBlocking(serverThread) {
        val args = line.trim().split(" ")
        fun player(index: Int) = getOfflinePlayer(args[index])
        when (args[0]) {
            "join" -> player(1).apply {
                val worldName = args.getOrElse(2) { "world" }
                world = worlds.getOrPut(worldName) { object : World { override val name = worldName } }
                online = true
            }
            "op" -> player(1).op = true
            "as" -> commandMap.dispatch(getPlayer(args[1])!!, args.drop(2).joinToString(" "))
            "ps" -> getPlayer(args[2])!!.let { p ->
                val region = PSRegion(p.playerProfile.id, p.world).also { PSRegion.regions += it }
                pluginManager.callEvent(PSCreateEvent(region, p))
            }
            "rg" -> worlds.values.flatMap { PSPlayer.fromUUID(player(2).playerProfile.id).getPSRegions(it, false) }
                .forEach { print("${it.getWGRegion().id} (${it.world.name}): ${it.getWGRegion().flags}") }
            "papi" -> print(PlaceholderAPI.setPlaceholders(player(2), args.drop(3).joinToString(" ")))
            "tab" -> AsyncTabCompleteEvent(console, line.substringAfter("tab "))
                .also { pluginManager.callEvent(it) }.let { print(it.completions.joinToString(" ")) }
            "reload" -> {
                disable()
                enable()
            }
            else -> if (!commandMap.dispatch(console, line)) print("Unknown command: ${args[0]}")
        }
    }

    open inner class CraftSender(private val playerName: String?) : CommandSender {
        var op = playerName == null

        /**
         * Any permission follows op here; Bukkit also checks permission attachments and each
         * permission's default.
         */
        override fun hasPermission(name: String) = op
        override fun sendMessage(message: String) = print(if (playerName == null) message else "[$playerName] $message")
        override fun sendMessage(message: Component) = sendMessage(PlainTextComponentSerializer.plainText().serialize(message))
    }

    inner class CraftPlayer(override val name: String) : CraftSender(name), Player {
        var online = false
        override lateinit var world: World
        override val playerProfile = PlayerProfile(name, UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray()))
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = CraftServer()
            server.enable()
            generateSequence(::readLine).takeWhile { it.trim() != "stop" }
                .forEach { line -> runCatching { server.dispatch(line) }.onFailure { server.print("Error: $it") } }
            server.disable()
            exitProcess(0)
        }
    }
}
