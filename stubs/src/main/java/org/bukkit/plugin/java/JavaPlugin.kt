// Stand-in for the Bukkit API (Paper): the base class of a plug-in named by plugin.yml.
package org.bukkit.plugin.java

import org.bukkit.Bukkit
import org.bukkit.Server
import org.bukkit.plugin.Plugin
import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class JavaPlugin : Plugin {
    override val name: String = description()["name"]!!
    override val server: Server get() = Bukkit.server
    val sLF4JLogger: Logger = LoggerFactory.getLogger(name)

    open fun onEnable() {}
    open fun onDisable() {}

    open fun setEnabled(enabled: Boolean) = if (enabled) onEnable() else onDisable()

    companion object {
        /** The top-level "key: value" lines of plugin.yml on the classpath. */
        fun description(): Map<String, String> =
            JavaPlugin::class.java.classLoader.getResource("plugin.yml")!!.readText().lines()
                .filter { ": " in it && !it.startsWith(" ") }
                .associate { it.substringBefore(": ") to it.substringAfter(": ").trim() }
    }
}
