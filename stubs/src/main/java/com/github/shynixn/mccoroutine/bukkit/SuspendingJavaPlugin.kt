// Stand-in for MCCoroutine: plug-in coroutines run on the server thread and end when the plug-in is disabled.
package com.github.shynixn.mccoroutine.bukkit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.bukkit.craftbukkit.serverThread
import org.bukkit.plugin.Plugin
import org.bukkit.plugin.java.JavaPlugin

abstract class SuspendingJavaPlugin : JavaPlugin() {
    internal val scope = CoroutineScope(SupervisorJob() + serverThread)

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!enabled) scope.cancel()
    }
}

fun Plugin.launch(block: suspend CoroutineScope.() -> Unit): Job = (this as SuspendingJavaPlugin).scope.launch(block = block)
