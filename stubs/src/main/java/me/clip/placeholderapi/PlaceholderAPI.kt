// Stand-in for PlaceholderAPI: replaces %identifier_params% in a text through the registered expansions.
package me.clip.placeholderapi

import me.clip.placeholderapi.expansion.PlaceholderExpansion
import org.bukkit.OfflinePlayer
import java.util.concurrent.ConcurrentHashMap

object PlaceholderAPI {
    internal val expansions = ConcurrentHashMap<String, PlaceholderExpansion>()

    fun setPlaceholders(player: OfflinePlayer?, text: String): String =
        Regex("%([^_%]+)_([^%]+)%").replace(text) {
            expansions[it.groupValues[1].lowercase()]?.onRequest(player, it.groupValues[2]) ?: it.value
        }
}
