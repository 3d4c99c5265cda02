// Stand-in for the Minecraft (Spigot) server's events, which no reachable registry serves: see README.
package org.bukkit.event.inventory

import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.InventoryView
import org.bukkit.inventory.ItemStack

enum class InventoryAction { PICKUP_ALL, PLACE_ALL, MOVE_TO_OTHER_INVENTORY }

enum class InventoryType(val size: Int) { PLAYER(36), SHULKER_BOX(27) }

class InventoryClickEvent(
    val view: InventoryView, val action: InventoryAction, val clickedInventory: Inventory?, val slot: Int, val cursor: ItemStack?
) : Event() {
    val currentItem get() = clickedInventory?.getItem(slot)
}

class InventoryCloseEvent(val player: Player, val view: InventoryView) : Event()
