/*
 * Plugin entry point that builds the config, task and shield services, each given the plugin so
 * they can reach one another through its fields. On enable it registers commands, the placeholder
 * expansion and the event listener, then launches a coroutine that rebuilds saved shields. On
 * disable the order is fixed: current shields are written to file first, then every task is
 * cancelled.
 */
package ru.calnovia

import com.github.shynixn.mccoroutine.bukkit.SuspendingJavaPlugin
import com.github.shynixn.mccoroutine.bukkit.launch
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.bukkit.command.CommandSender
import org.incendo.cloud.annotations.AnnotationParser
import org.incendo.cloud.execution.ExecutionCoordinator
import org.incendo.cloud.kotlin.coroutines.annotations.installCoroutineSupport
import org.incendo.cloud.paper.LegacyPaperCommandManager
import org.incendo.cloud.SenderMapper
import org.slf4j.Logger
import ru.calnovia.commands.ShieldCommand
import ru.calnovia.configs.ConfigManager
import ru.calnovia.events.PSEventListener
import ru.calnovia.services.ShieldsManager
import ru.calnovia.services.TasksManager

class ArcaniaShield : SuspendingJavaPlugin() {
    val pluginName = ArcaniaShield::class.java.simpleName
    val logger: Logger = sLF4JLogger
    /**
     * One pretty-printing Gson instance shared by any code that holds the plugin.
     */
    val gson: Gson = GsonBuilder().setPrettyPrinting().create()

    /**
     * These run in declaration order while the plugin object is being constructed, so a service
     * constructor reading a later field through the plugin would see it unset.
     */
    val configManager = ConfigManager(this)
    val tasksManager = TasksManager(this)
    val shieldsManager = ShieldsManager(this)

    override fun onEnable() {
        registerCommands()
        Placeholders(this).register()
        server.pluginManager.registerEvents(PSEventListener(this), this)
        logger.info("$pluginName started.")
        // Restore expiry tasks for shields saved before the last shutdown
        launch {
            shieldsManager.spawnDeleteTasksFromFile()
        }
    }

    override fun onDisable() {
        shieldsManager.saveCurrentShieldsToFile()
        tasksManager.cancelAllTasks()
    }

    private fun registerCommands() {
        // With the simple coordinator, command handlers run on the server's main thread, where the
        // shield tasks and events also read and change the shields.
        val commandManager: LegacyPaperCommandManager<CommandSender> = LegacyPaperCommandManager(
            this, ExecutionCoordinator.simpleCoordinator(), SenderMapper.identity()
        )
        // Asks the Paper command manager to compute tab completions asynchronously.
        commandManager.registerAsynchronousCompletions()
        val annotationParser: AnnotationParser<CommandSender> =
            AnnotationParser(commandManager, CommandSender::class.java)
        // Installed before parse so suspending command methods are accepted when the annotated
        // class is scanned.
        annotationParser.installCoroutineSupport()
        // Scans ShieldCommand for its command methods and exception handlers.
        annotationParser.parse(ShieldCommand(this))
    }
}
