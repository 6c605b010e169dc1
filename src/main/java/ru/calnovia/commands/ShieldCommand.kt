/*
 * Cloud annotated commands that give an online player a timed shield, remove the sender's own
 * shields, and reload configs, each behind its own permission node. Cloud parses the flag argument
 * into the Flag enum, while time stays a string until abbrToMs converts it to milliseconds. The
 * exception handlers reply to the sender when a command fails on permission, sender type, unknown
 * command, syntax or argument parsing.
 */
package ru.calnovia.commands

import net.kyori.adventure.text.Component
import net.kyori.adventure.text.format.NamedTextColor
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.incendo.cloud.annotations.Argument
import org.incendo.cloud.annotations.Command
import org.incendo.cloud.annotations.CommandDescription
import org.incendo.cloud.annotations.Permission
import org.incendo.cloud.annotations.exception.ExceptionHandler
import org.incendo.cloud.exception.ArgumentParseException
import org.incendo.cloud.exception.InvalidCommandSenderException
import org.incendo.cloud.exception.InvalidSyntaxException
import org.incendo.cloud.exception.NoPermissionException
import org.incendo.cloud.exception.NoSuchCommandException
import org.incendo.cloud.exception.handling.ExceptionContext
import ru.calnovia.ArcaniaShield
import ru.calnovia.services.Flag
import ru.calnovia.utils.abbrToMs

@CommandDescription("Sh")
class ShieldCommand(private val plugin: ArcaniaShield) {

    @Command("shield add <username> <flag> <time>")
    @Permission("arcaniashield.shield")
    fun shieldAddCommand(
        sender: CommandSender,
        @Argument(value = "username", description = "Юзернейм игрока, которому будет выдан щит") username: String,
        @Argument(value = "flag", description = "Тип щита - Pvp/Explosions/Both") flag: Flag,
        @Argument(value = "time", description = "Время, на которое будет наложет щит") time: String
    ) {
        // Only players currently online are found. Otherwise the sender gets the not-found message
        // and nothing changes.
        val player = Bukkit.getPlayer(username) ?: run {
            sender.sendMessage(plugin.configManager.messagesConfig.playerNotFound(username))
            return
        }

        // abbrToMs returns null for a time string it cannot read, which leads to the
        // invalid-argument message below.
        abbrToMs(time)?.let {
            // The shield is stored under the profile name and the world the player is in right
            // now, with the duration in milliseconds.
            plugin.shieldsManager.addShield(player.playerProfile.name!!, player.world.name, it, flag)

            // The confirmation goes to the target player, not to the sender who ran the command.
            player.sendMessage(plugin.configManager.messagesConfig.successfulShieldActivation(flag, it))

            // This return ensures the invalid-argument message is sent only when the time failed
            // to parse.
            return
        }

        sender.sendMessage(plugin.configManager.messagesConfig.invalidArgument)
    }

    @Command("shield remove")
    @Permission("arcaniashield.shield.remove")
    fun shieldRemoveCommand(sender: Player) {
        // Removes every shield under the sender's own name and sends no reply.
        plugin.shieldsManager.removeShields(sender.playerProfile.name!!)
    }

    @Command("shield reload configs")
    @Permission("arcaniashield.reload.configs")
    fun shieldReloadConfigsCommand(sender: CommandSender) {
        // Runs before the reply so the confirmation text comes from the freshly loaded messages.
        plugin.configManager.loadConfigs()

        sender.sendMessage(plugin.configManager.messagesConfig.configsReloaded)
    }

    /**
     * Sends a red no-permission message to whoever ran the command.
     */
    @ExceptionHandler(NoPermissionException::class)
    fun noPermissionException(ctx: ExceptionContext<CommandSender, NoPermissionException>) {
        ctx.context().sender().sendMessage(Component.text("У вас нет прав для выполнения этой команды").color(NamedTextColor.RED))
    }

    @ExceptionHandler(InvalidCommandSenderException::class)
    fun invalidCommandSenderException(ctx: ExceptionContext<CommandSender, InvalidCommandSenderException>) {
        ctx.context().sender().sendMessage("123")
    }

    @ExceptionHandler(NoSuchCommandException::class)
    fun noSuchCommandException(ctx: ExceptionContext<CommandSender, NoSuchCommandException>) {
        ctx.context().sender().sendMessage("123")
    }

    @ExceptionHandler(InvalidSyntaxException::class)
    fun invalidSyntaxException(ctx: ExceptionContext<CommandSender, InvalidSyntaxException>) {
        ctx.context().sender().sendMessage("123")
    }

    /**
     * Raised when an argument fails to parse, for example a flag value that matches no Flag
     * constant.
     */
    @ExceptionHandler(ArgumentParseException::class)
    fun argumentParseException(ctx: ExceptionContext<CommandSender, ArgumentParseException>) {
        ctx.context().sender().sendMessage("123")
    }
}
