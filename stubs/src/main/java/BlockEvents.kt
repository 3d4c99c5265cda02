// Stand-in for the Minecraft (Spigot) server's events, which no reachable registry serves: see README.
package org.bukkit.event.block

import org.bukkit.block.Block
import org.bukkit.entity.Player
import org.bukkit.event.Event

class BlockBreakEvent(val block: Block, val player: Player) : Event()
