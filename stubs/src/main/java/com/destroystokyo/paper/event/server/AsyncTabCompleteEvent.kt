// Stand-in for the Paper API: asks listeners to complete a command line off the main thread.
package com.destroystokyo.paper.event.server

import org.bukkit.command.CommandSender
import org.bukkit.event.Event

class AsyncTabCompleteEvent(val sender: CommandSender, val buffer: String) : Event() {
    var completions: List<String> = emptyList()
    var isHandled = false
}
