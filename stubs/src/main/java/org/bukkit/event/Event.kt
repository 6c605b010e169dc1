// Stand-in for the Bukkit API (Paper): events and the listeners that handle them.
package org.bukkit.event

abstract class Event

interface Listener

@Target(AnnotationTarget.FUNCTION)
annotation class EventHandler
