/*
 * Kinds of shield flag; Both prints a combined label, the others their constant name.
 */
package ru.calnovia.services

enum class Flag {
    Pvp,
    Explosions,
    Both;

    override fun toString(): String {
        return when (this) {
            Both -> "PvP/Explosions"
            else -> super.toString()
        }
    }
}
