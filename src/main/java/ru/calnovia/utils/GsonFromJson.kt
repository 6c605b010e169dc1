/*
 * Deserializes JSON into reified T, keeping generic arguments through an anonymous TypeToken.
 */
package ru.calnovia.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

inline fun <reified T> Gson.fromJson(json: String): T = fromJson(json, object : TypeToken<T>() {}.type)
