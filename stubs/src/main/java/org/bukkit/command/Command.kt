// Stand-in for the Bukkit API (Paper): command senders and the command map that Cloud registers into.
package org.bukkit.command

import net.kyori.adventure.audience.Audience
import org.bukkit.plugin.Plugin

interface CommandSender : Audience {
    fun sendMessage(message: String)
    fun hasPermission(name: String): Boolean
}

abstract class Command(val label: String, description: String, usageMessage: String, aliases: List<String>) {
    abstract fun execute(sender: CommandSender, commandLabel: String, args: Array<String>): Boolean
}

interface PluginIdentifiableCommand {
    fun getPlugin(): Plugin
}

interface CommandMap {
    fun register(label: String, fallbackPrefix: String, command: Command): Boolean
}

class SimpleCommandMap : CommandMap {
    // Cloud reads and edits this map by reflection
    private val knownCommands: MutableMap<String, Command> = java.util.concurrent.ConcurrentHashMap()

    /**
     * Unlike Bukkit, this neither lowercases nor trims the label and prefix, and it registers no
     * aliases.
     */
    override fun register(label: String, fallbackPrefix: String, command: Command): Boolean {
        knownCommands["$fallbackPrefix:$label"] = command
        return knownCommands.putIfAbsent(label, command) == null
    }

    fun dispatch(sender: CommandSender, line: String): Boolean {
        val args = line.trim().split(" ")
        val command = knownCommands[args[0].lowercase()] ?: return false
        return command.execute(sender, args[0], args.drop(1).toTypedArray())
    }
}
