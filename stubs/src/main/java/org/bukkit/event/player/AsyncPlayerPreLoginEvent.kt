// Stand-in for the Bukkit API (Paper): Cloud's listener names it.
package org.bukkit.event.player

import org.bukkit.event.Event

class AsyncPlayerPreLoginEvent : Event()
