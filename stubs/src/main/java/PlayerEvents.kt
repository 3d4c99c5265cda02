// Stand-in for the Minecraft (Spigot) server's events, which no reachable registry serves: see README.
package org.bukkit.event.player

import org.bukkit.entity.Item
import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.inventory.EquipmentSlot
import org.bukkit.inventory.ItemStack

class PlayerJoinEvent(val player: Player, var joinMessage: String?) : Event()

class PlayerQuitEvent(val player: Player, var quitMessage: String?) : Event()

class PlayerInteractEvent(val player: Player, val hand: EquipmentSlot?, val item: ItemStack?) : Event() {
    val isBlockInHand get() = item?.type?.isBlock == true
}

class PlayerDropItemEvent(val player: Player, val itemDrop: Item) : Event()

/**
 * Setting format here skips Bukkit's check, which throws on an invalid format.
 */
class AsyncPlayerChatEvent(val player: Player, var message: String, var format: String) : Event()
