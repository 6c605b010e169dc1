// Stand-in for WorldGuard: a region and the flags set on it.
package com.sk89q.worldguard.protection.regions

import com.sk89q.worldguard.protection.flags.Flag
import java.util.concurrent.ConcurrentHashMap

class ProtectedRegion(val id: String) {
    val flags: MutableMap<Flag<*>, Any> = ConcurrentHashMap()

    fun <V : Any> setFlag(flag: Flag<V>, value: V) {
        flags[flag] = value
    }
}
