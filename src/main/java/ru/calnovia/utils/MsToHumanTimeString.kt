package ru.calnovia.utils

/**
 * Example: 90000 gives "1min 30s". Units are those of abbrToMs, largest first; zero parts are left
 * out, and a time of zero or less gives "0ms".
 */
fun Long.msToHumanTimeString(): String {
    var rest = this
    val units = listOf(year to "y", month to "mon", week to "w", day to "d", hour to "h", minute to "min", second to "s", ms to "ms")

    return units.mapNotNull { (unit, abbr) ->
        (rest / unit).takeIf { it > 0 }?.let {
            rest %= unit
            "$it$abbr"
        }
    }.joinToString(" ").ifEmpty { "0ms" }
}
