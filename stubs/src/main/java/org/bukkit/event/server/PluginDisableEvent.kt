// Stand-in for the Bukkit API (Paper): fired when a plug-in is disabled.
package org.bukkit.event.server

import org.bukkit.event.Event
import org.bukkit.plugin.Plugin

class PluginDisableEvent(val plugin: Plugin) : Event()
