// Stand-in for the Minecraft (Spigot) server's API, which no reachable registry serves: see README.
package org.bukkit.block.data

open class BlockData

/** Every crop the stand-in knows grows to age 7. */
class Ageable(var age: Int, val maximumAge: Int = 7) : BlockData()
