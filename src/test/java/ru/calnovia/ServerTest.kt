package ru.calnovia

import dev.espi.protectionstones.PSPlayer
import me.clip.placeholderapi.PlaceholderAPI
import org.bukkit.craftbukkit.CraftServer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.io.TempDir
import java.io.File

/** Runs the stand-in server in-process with the plug-in loaded from plugin.yml, as the console types. */
abstract class ServerTest {
    @TempDir
    lateinit var pluginsFolder: File
    lateinit var server: CraftServer
    // Regions outlive a server, so each test has a player of its own
    val steve = "Steve${++players}"

    val plugin get() = server.plugin as ArcaniaShield
    val messages get() = plugin.configManager.messagesConfig
    val dataFolder get() = File(pluginsFolder, "ArcaniaShield")

    @BeforeEach
    fun start() {
        server = CraftServer(pluginsFolder).apply { enable() }
        type("join $steve", "op $steve", "ps create $steve")
    }

    @AfterEach
    fun stop() = server.disable()

    fun type(vararg lines: String) = lines.forEach { server.dispatch(it) }

    /** Types a line and waits for a console line that contains [reply]. */
    fun reply(line: String, reply: String) {
        val from = server.output.size
        server.dispatch(line)
        until("reply \"$reply\" to \"$line\"") { server.output.drop(from).any { reply in it } }
    }

    fun await(text: String) = until("\"$text\"") { server.output.any { text in it } }

    fun until(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check()) {
            assertTrue(System.currentTimeMillis() < end, "no $what")
            Thread.sleep(20)
        }
    }

    /** The flags of each of the player's regions, by flag name. */
    fun flags(name: String = steve) = PSPlayer.fromUUID(server.getOfflinePlayer(name).playerProfile.id)
        .getPSRegions(server.getWorld("world"), false).map { region -> region.getWGRegion().flags.mapKeys { it.key.name }.mapValues { it.value.toString() } }

    fun placeholder(params: String) = PlaceholderAPI.setPlaceholders(server.getOfflinePlayer(steve), "%ArcaniaShield_$params%")

    companion object {
        private var players = 0
    }
}
