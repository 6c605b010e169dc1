// Stand-in for the Bukkit API (Paper): Cloud's parser loads it as a class.
package org.bukkit.enchantments

abstract class Enchantment
