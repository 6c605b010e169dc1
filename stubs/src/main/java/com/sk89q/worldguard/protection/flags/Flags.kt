// Stand-in for WorldGuard: the region flags that the plug-in sets.
package com.sk89q.worldguard.protection.flags

open class Flag<T>(val name: String) {
    override fun toString() = name
}

class StateFlag(name: String) : Flag<StateFlag.State>(name) {
    enum class State { ALLOW, DENY }
}

object Flags {
    val PVP = StateFlag("pvp")
    val TNT = StateFlag("tnt")
    val OTHER_EXPLOSION = StateFlag("other-explosion")
}
