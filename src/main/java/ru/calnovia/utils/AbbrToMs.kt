/*
 * Parses a duration such as "5min" or "2seconds" into milliseconds, or returns null when the
 * number or unit is missing.
 */
package ru.calnovia.utils

const val ms: Long = 1
const val second: Long = 1000
const val minute: Long = 60000
const val hour: Long = 3600000
const val day: Long = 86400000
const val week: Long = 604800000
/**
 * Month is 31 days and year is twelve such months.
 */
const val month: Long = 2678400000
const val year: Long = 32140800000

val timeUnitRegex = "(ms|s|min|h|d|w|mon|y|second(s)?|minute(s)?|hour(s)?|day(s)?|week(s)?|month(s)?|year(s)?)$".toRegex()

fun abbrToMs(abbr: String): Long? {
    // Splitting at the end-anchored unit leaves the number first; "5mins" leaves "5min", which
    // yields null.
    val num = timeUnitRegex.split(abbr).first().toLongOrNull() ?: return null
    val timeUnit = timeUnitRegex.find(abbr) ?: return null

    return when (timeUnit.value) {
        "ms" -> num * ms

        "s", "second", "seconds" -> num * second

        "min", "minute", "minutes" -> num * minute

        "h", "hour", "hours" -> num * hour

        "d", "day", "days" -> num * day

        "w", "week", "weeks" -> num * week

        "mon", "month", "months" -> num * month

        "y", "year", "years" -> num * year

        else -> null
    }
}
