// Stand-in for the Minecraft (Spigot) server's events, which no reachable registry serves: see README.
package org.bukkit.event.inventory

import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.InventoryView
import org.bukkit.inventory.ItemStack

enum class InventoryAction {
    PICKUP_ALL, PLACE_ALL, PLACE_ONE, SWAP_WITH_CURSOR, MOVE_TO_OTHER_INVENTORY, HOTBAR_SWAP, HOTBAR_MOVE_AND_READD
}

enum class InventoryType(val size: Int) { PLAYER(36), SHULKER_BOX(27) }

/** [hotbarButton]: the number key's hotbar slot, or -1 when no number key was pressed. */
class InventoryClickEvent(
    val view: InventoryView, val action: InventoryAction, val clickedInventory: Inventory?, val slot: Int, val cursor: ItemStack?,
    val whoClicked: Player, val hotbarButton: Int
) : Event() {
    val currentItem get() = clickedInventory?.getItem(slot)
}

class InventoryCloseEvent(val player: Player, val view: InventoryView) : Event()
