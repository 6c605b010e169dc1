/*
 * Covers the rules under the features: how per-world shields combine into one flag, how repeated
 * adds extend a shield, and recovery from a broken messages file. It also covers shields that are
 * loaded already expired. One test calls plugin.shieldsManager directly; the others type console
 * lines and wait on output and region flags.
 */
package ru.calnovia

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.calnovia.services.Flag
import java.io.File

/** The rules and error paths that the features rest on. */
class RulesTest : ServerTest() {
    @Test
    fun `the shields flag is Both only when both flags stand in the same world`() {
        val shields = plugin.shieldsManager
        // Pvp in world and Explosions in nether: each world reports its own flag, and a world with
        // none gives null.
        shields.addShield(steve, "world", 3_600_000, Flag.Pvp)
        shields.addShield(steve, "nether", 3_600_000, Flag.Explosions)
        assertEquals(Flag.Pvp, shields.getPlayerShieldsFlag(steve, "world"))
        assertEquals(Flag.Explosions, shields.getPlayerShieldsFlag(steve, "nether"))
        assertNull(shields.getPlayerShieldsFlag(steve, "end"))
        shields.addShield(steve, "world", 3_600_000, Flag.Explosions)
        // Only now does world hold both flags, so it reports Both.
        assertEquals(Flag.Both, shields.getPlayerShieldsFlag(steve, "world"))
    }

    @Test
    fun `Both makes two shields, and extensions add their time and end once`() {
        val start = System.currentTimeMillis()
        reply("shield add $steve both 300ms", "[$steve]")
        assertNotEquals("0", placeholder("pvp-shield"))
        assertNotEquals("0", placeholder("explosions-shield"))
        // Each add to a standing pvp shield extends it by 300 ms: 300 + 300 + 300 puts expiry no
        // sooner than 900 ms after start.
        reply("shield add $steve pvp 300ms", "[$steve]")
        reply("shield add $steve pvp 300ms", "[$steve]")
        await("[$steve] ${messages.shieldHasExpired(Flag.Pvp)}")
        assertTrue(System.currentTimeMillis() - start >= 900)
        Thread.sleep(300)
        // After 300 ms more, the extended shield must have told its expiry once, not once per add.
        assertEquals(1, server.output.count { messages.shieldHasExpired(Flag.Pvp) in it })
    }

    @Test
    fun `a broken messages file is replaced by the messages in use`() {
        val file = File(dataFolder, "messages.json")
        // First the file is made to differ from the built-in texts, and the reload makes Reloaded
        // the text in use.
        file.writeText(file.readText().replace(messages.configsReloaded, "Reloaded"))
        reply("shield reload configs", "Reloaded")
        file.writeText("{ broken")
        // The broken file fails to load, the messages in use stay, and the file is rewritten with
        // them, so Reloaded shows in both.
        reply("shield reload configs", "Reloaded")
        assertTrue("Reloaded" in file.readText())
    }

    @Test
    fun `a saved shield already past its expiry ends at once`() {
        reply("shield add $steve pvp 1h", "[$steve]")
        server.disable()
        val file = File(dataFolder, "shields.json")
        // An expiryAt of 1 ms after the epoch is long past, so enabling should end the shield at
        // once.
        file.writeText(file.readText().replace(Regex("\"expiryAt\": \\d+"), "\"expiryAt\": 1"))
        server.enable()
        await("[$steve] ${messages.shieldHasExpired(Flag.Pvp)}")
        until("allowed pvp") { flags() == listOf(mapOf("pvp" to "ALLOW")) }
    }
}
