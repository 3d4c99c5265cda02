// Stand-in for the Minecraft (Spigot) server's events, which no reachable registry serves: see README.
package org.bukkit.event.entity

import org.bukkit.entity.Player
import org.bukkit.event.Event

class PlayerDeathEvent(val entity: Player) : Event()
