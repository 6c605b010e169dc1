/*
 * Drives the plug-in through console lines on the in-process server from ServerTest, with one test
 * per feature, and checks three things: console output, region flags read through PSPlayer, and
 * placeholders. Each test has its own player, who joins, is made op and owns one protection-stone
 * region, so flags() starts with one map. Later effects, such as expiry messages, are polled with
 * until or await, which fail after five seconds.
 */
package ru.calnovia

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.calnovia.services.Flag
import java.io.File

/** One test for each feature of the plug-in. */
class FeaturesTest : ServerTest() {
    @Test
    fun `enable writes the configs and registers the command, disable saves the shields`() {
        // Both files must already exist after the enable in start(), before any shield is added.
        assertTrue(File(dataFolder, "messages.json").exists() && File(dataFolder, "shields.json").exists())
        reply("shield add $steve pvp 1h", "[$steve] ${messages.successfulShieldActivation(Flag.Pvp, 3_600_000)}")
        // disable() has to write the shield out, since the file is read while the plug-in is
        // stopped.
        server.disable()
        assertTrue(steve in File(dataFolder, "shields.json").readText())
        // Enabled again so that stop() after the test disables a running plug-in.
        server.enable()
    }

    @Test
    fun `shield add denies the flag in the player's regions`() {
        type("shield add $steve explosions 1h")
        // The command runs on the server thread, so the shield stands once the line is typed
        assertTrue(placeholder("explosions-shield").startsWith("59min"))
        await("[$steve] ${messages.successfulShieldActivation(Flag.Explosions, 3_600_000)}")
        // The one region should hold both explosion flags denied and nothing else; keys are the
        // flag names.
        until("denied explosions") { flags() == listOf(mapOf("tnt" to "DENY", "other-explosion" to "DENY")) }
    }

    @Test
    fun `an expired shield is removed, told and allowed again`() {
        reply("shield add $steve pvp 200ms", "[$steve]")
        await("[$steve] ${messages.shieldHasExpired(Flag.Pvp)}")
        // Expiry sets pvp back to ALLOW on the region instead of removing the flag.
        until("allowed pvp") { flags() == listOf(mapOf("pvp" to "ALLOW")) }
        assertEquals("0", placeholder("pvp-shield"))
    }

    @Test
    fun `shield remove ends the player's own shields now and is refused to the console`() {
        reply("shield add $steve both 1h", "[$steve]")
        // Removing as the player ends both shields at once; the reply waits for the explosions
        // expiry message.
        reply("as $steve shield remove", "[$steve] ${messages.shieldHasExpired(Flag.Explosions)}")
        // Three flags are expected: pvp, tnt and other-explosion, all back to ALLOW.
        until("allowed flags") { flags().single().values.all { it == "ALLOW" } && flags().single().size == 3 }
        assertEquals("0", placeholder("pvp-shield"))
        reply("shield remove", "123")
        // Gives any late expiry of the removed one-hour shields time to show; the pvp expiry must
        // still appear only once.
        Thread.sleep(300)
        assertEquals(1, server.output.count { messages.shieldHasExpired(Flag.Pvp) in it })
    }

    @Test
    fun `shield reload configs reads the messages again`() {
        val file = File(dataFolder, "messages.json")
        // messages still holds the old texts here, so the current configsReloaded text is found in
        // the file.
        file.writeText(file.readText().replace(messages.configsReloaded, "Reloaded"))
        reply("shield reload configs", "Reloaded")
    }

    @Test
    fun `command errors get their handlers' replies`() {
        reply("shield add Nobody pvp 1h", messages.playerNotFound("Nobody"))
        reply("shield add $steve pvp soon", messages.invalidArgument)
        reply("shield add $steve fire 1h", "123")
        reply("shield frob", "123")
        // Alex joins without op, and the stub's hasPermission follows op, so his command is
        // refused.
        type("join Alex")
        reply("as Alex shield add $steve pvp 1h", "[Alex] У вас нет прав")
    }

    @Test
    fun `placeholders give the time left, or 0 with no shield`() {
        reply("shield add $steve pvp 1h", "[$steve]")
        assertTrue(placeholder("pvp-shield").startsWith("59min 59s"))
        assertEquals("0", placeholder("explosions-shield"))
        // An unknown parameter must leave the placeholder text as typed.
        assertEquals("%ArcaniaShield_other%", placeholder("other"))
    }

    @Test
    fun `a new protection-stone region gets the player's shields`() {
        reply("shield add $steve pvp 1h", "[$steve]")
        reply("ps create $steve", "[$steve] ${messages.shieldHasAppliedToNewRegion(Flag.Pvp)}")
        // Both the region from start() and the new one get pvp denied.
        until("two denied regions") { flags() == List(2) { mapOf("pvp" to "DENY") } }
    }

    @Test
    fun `a shield outlives a reload and still expires`() {
        reply("shield add $steve pvp 1s", "[$steve]")
        until("denied pvp") { flags() == listOf(mapOf("pvp" to "DENY")) }
        type("reload")
        // Right after the reload the flag must still be denied, so enabling again must not reset
        // it before the loaded shield ends.
        assertEquals(listOf(mapOf("pvp" to "DENY")), flags())
        await("[$steve] ${messages.shieldHasExpired(Flag.Pvp)}")
        until("allowed pvp") { flags() == listOf(mapOf("pvp" to "ALLOW")) }
    }

    @Test
    fun `tab completion offers the flags`() {
        // The trailing space asks for the next argument; the stub prints the completions separated
        // by spaces.
        reply("tab shield add $steve ", "pvp explosions both")
    }
}
