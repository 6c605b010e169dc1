// Stand-in for the Bukkit API (Paper): plug-ins and the manager that passes events to their listeners.
package org.bukkit.plugin

import org.bukkit.Server
import org.bukkit.event.Event
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import java.lang.reflect.Method
import java.util.concurrent.CopyOnWriteArrayList

interface Plugin {
    val name: String
    val server: Server
}

interface PluginManager {
    fun registerEvents(listener: Listener, plugin: Plugin)
    fun callEvent(event: Event)
}

class SimplePluginManager : PluginManager {
    private class Handler(val plugin: Plugin, val listener: Listener, val method: Method)

    private val handlers = CopyOnWriteArrayList<Handler>()

    override fun registerEvents(listener: Listener, plugin: Plugin) {
        listener.javaClass.declaredMethods.filter { it.isAnnotationPresent(EventHandler::class.java) }.forEach {
            it.isAccessible = true
            handlers += Handler(plugin, listener, it)
        }
    }

    override fun callEvent(event: Event) {
        // Handlers run in registration order with no priorities, and a handler's exception
        // propagates; Bukkit orders by priority and logs such exceptions.
        handlers.filter { it.method.parameterTypes[0].isInstance(event) }.forEach { it.method.invoke(it.listener, event) }
    }

    fun unregisterAll(plugin: Plugin) {
        handlers.removeIf { it.plugin == plugin }
    }
}
