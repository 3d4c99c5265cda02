// Stand-in for the Minecraft (Spigot) server's API, which no reachable registry serves: see README.
package org.bukkit.block.data

open class BlockData

class Ageable(var age: Int) : BlockData()
