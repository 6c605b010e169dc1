/*
 * Checks the time-string helpers without a server: abbrToMs on each unit spelling and on bad
 * input, and msToHumanTimeString on mixed sums.
 */
package ru.calnovia.utils

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class TimeStringsTest {
    @Test
    fun `abbrToMs reads every unit family`() {
        val expected = mapOf(
            "5ms" to 5L, "10s" to 10_000L, "2second" to 2_000L, "15min" to 900_000L, "3minutes" to 180_000L,
            "2h" to 7_200_000L, "1hours" to 3_600_000L, "1d" to day, "2days" to 2 * day, "1w" to week,
            "1week" to week, "1mon" to month, "2months" to 2 * month, "1y" to year, "1year" to year
        )
        // The abbreviation is the failure message, naming the spelling that broke.
        expected.forEach { (abbr, millis) -> assertEquals(millis, abbrToMs(abbr), abbr) }
    }

    @Test
    fun `abbrToMs gives null without a number or a unit`() {
        listOf("min", "15", "15x", "abc", "1.5h", "").forEach { assertNull(abbrToMs(it), it) }
    }

    @Test
    fun `msToHumanTimeString writes the parts largest first and leaves zeros out`() {
        assertEquals("1min 30s", 90_000L.msToHumanTimeString())
        // After the year and month parts, the rest (day + hour + 1 ms) is under a week, so the
        // week part is zero and left out.
        assertEquals("1y 1mon 1d 1h 1ms", (year + month + day + hour + 1).msToHumanTimeString())
        assertEquals("2w", (2 * week).msToHumanTimeString())
        assertEquals("0ms", 0L.msToHumanTimeString())
    }
}
