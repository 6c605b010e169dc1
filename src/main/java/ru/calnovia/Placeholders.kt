/*
 * PlaceholderAPI expansion that answers two parameters with the time left on a player's PvP or
 * explosions shield. The expiry timestamp comes from the shield manager, keyed by player name and
 * flag. A missing shield becomes 0 and is shown as "0". Otherwise the milliseconds left are
 * formatted by msToHumanTimeString.
 */
package ru.calnovia

import me.clip.placeholderapi.expansion.PlaceholderExpansion
import org.bukkit.OfflinePlayer
import ru.calnovia.services.Flag
import ru.calnovia.utils.msToHumanTimeString
import java.time.Duration
import java.time.Instant

class Placeholders(private val plugin: ArcaniaShield) : PlaceholderExpansion() {

    /**
     * The identifier is the plugin's class name, so placeholders read as identifier_pvp-shield
     * inside percent signs.
     */
    override fun getIdentifier(): String = plugin.pluginName
    override fun getAuthor(): String = "PluginAuthor"
    override fun getVersion(): String = "1.0.0"

    override fun onRequest(player: OfflinePlayer?, params: String): String? {
        // A null player, a player without a name, or an unknown parameter all yield null.
        player?.name?.let { username ->
            when (params) {
                "pvp-shield" -> {
                    // Null means no shield of this flag for the name, and 0 is used as the
                    // sentinel for that case.
                    val shieldExpiryTimestamp =
                        plugin.shieldsManager.getShieldExpiryTimestamp(username, Flag.Pvp) ?: 0L
                    // Time left until expiry. For example, an expiry 90000 ms from now gives 90000
                    // ms, which is then formatted for display.
                    val timeDifference: Duration =
                        Duration.between(Instant.now(), Instant.ofEpochMilli(shieldExpiryTimestamp))

                    // The sentinel is checked first because a duration measured to epoch 0 would
                    // be a large negative value.
                    return if (shieldExpiryTimestamp == 0L) "0" else timeDifference.toMillis().msToHumanTimeString()
                }

                "explosions-shield" -> {
                    // Same as the PvP branch, but looks up the Explosions flag.
                    val shieldExpiryTimestamp =
                        plugin.shieldsManager.getShieldExpiryTimestamp(username, Flag.Explosions) ?: 0L
                    val timeDifference: Duration =
                        Duration.between(Instant.now(), Instant.ofEpochMilli(shieldExpiryTimestamp))

                    return if (shieldExpiryTimestamp == 0L) "0" else timeDifference.toMillis().msToHumanTimeString()
                }

                else -> return null
            }
        }

        return null
    }
}
