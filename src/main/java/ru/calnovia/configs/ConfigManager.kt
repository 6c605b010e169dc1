/*
 * Keeps the plugin's message texts in step with a messages.json file in this plugin's folder under
 * the server plugins directory, read and written through the plugin's Gson instance. The
 * constructor loads once, and loadConfigs can be called again later to reload. messagesConfig
 * changes only on a successful parse, so a broken file leaves the previous texts in use.
 */
package ru.calnovia.configs

import com.google.gson.reflect.TypeToken
import ru.calnovia.ArcaniaShield
import org.bukkit.Bukkit
import java.nio.file.Path
import java.nio.file.Paths
import kotlin.io.path.createParentDirectories
import kotlin.io.path.writeText

class ConfigManager(private val plugin: ArcaniaShield) {
    private val configsFolder: Path = Paths.get(Bukkit.getPluginsFolder().absolutePath, plugin.pluginName)
    private val messagesConfigPath = Paths.get(configsFolder.toAbsolutePath().toString(), "messages.json")

    /**
     * Starts as the built-in defaults, which are what gets written out if the first load fails.
     */
    var messagesConfig = MessagesConfig()

    init {
        loadConfigs()
    }

    fun loadConfigs() {
        loadMessagesConfig()
    }

    // If the file can't be read or parsed, the current config is written out in its place
    private fun loadMessagesConfig() {
        runCatching {
            plugin.gson.fromJson<MessagesConfig>(messagesConfigPath.toFile().readText(), object : TypeToken<MessagesConfig>() {}.type)
        }.onSuccess {
            messagesConfig = it
        }.onFailure {
            createFileAndWriteData(messagesConfigPath, messagesConfig)
        }
    }

    private fun <T> createFileAndWriteData(path: Path, data: T) {
        path.createParentDirectories()
        path.writeText(plugin.gson.toJson(data))
    }
}
