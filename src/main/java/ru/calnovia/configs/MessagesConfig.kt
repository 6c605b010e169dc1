/*
 * Holds message templates with Russian defaults that Gson can override from messages.json; the
 * formatting functions fill in brace placeholders.
 */
package ru.calnovia.configs

import ru.calnovia.services.Flag
import ru.calnovia.utils.msToHumanTimeString

/**
 * Properties and functions share names but not parameters, so the property gives the raw template
 * and the call gives the filled text.
 */
data class MessagesConfig (
    val successfulShieldActivation: String = "Успешная активация щита {shield_type} на {time}",
    val shieldHasExpired: String = "Действие щита {shield_type} закончилось",
    val shieldHasAppliedToNewRegion: String = "Щит {shield_type} применён на новый регион",
    val playerNotFound: String = "Игрок с никнеймом {username} не найден",
    val configsReloaded: String = "Конфиги плагина успешно перезагружены",
    val invalidArgument: String = "Неправильно указан аргумент"
) {
    /**
     * Each replace covers every occurrence of its placeholder, and the time text comes from
     * msToHumanTimeString applied to the millisecond value.
     */
    fun successfulShieldActivation(shieldType: Flag, timeInMillis: Long): String = successfulShieldActivation
        .replace("{shield_type}", shieldType.toString())
        .replace("{time}", timeInMillis.msToHumanTimeString())

    fun shieldHasExpired(shieldType: Flag): String = shieldHasExpired.replace("{shield_type}", shieldType.toString())

    fun shieldHasAppliedToNewRegion(shieldType: Flag): String = shieldHasAppliedToNewRegion.replace("{shield_type}", shieldType.toString())

    /**
     * The username is inserted once and not scanned again, so braces inside it stay as typed.
     */
    fun playerNotFound(username: String): String = playerNotFound.replace("{username}", username)
}
