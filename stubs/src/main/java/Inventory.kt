// Stand-in for the Minecraft (Spigot) server's API, which no reachable registry serves: see README.
package org.bukkit.inventory

import org.bukkit.DyeColor
import org.bukkit.Material
import org.bukkit.block.ShulkerBox
import org.bukkit.event.inventory.InventoryType
import org.bukkit.inventory.meta.BlockStateMeta
import org.bukkit.inventory.meta.ItemMeta

enum class EquipmentSlot { HAND }

/** A shulker box's meta holds a block state with the colour of its material and 27 slots. */
class ItemStack(val type: Material, var amount: Int = 1) {
    var itemMeta: ItemMeta? = when {
        type == Material.AIR -> null
        type.name.endsWith("SHULKER_BOX") -> BlockStateMeta(ShulkerBox(DyeColor.entries.find { type.name == "${it}_SHULKER_BOX" }))
        else -> ItemMeta()
    }

    override fun toString(): String {
        val name = itemMeta?.displayName?.takeIf { it != "" }?.let { " \"$it\"" } ?: ""
        val box = ((itemMeta as? BlockStateMeta)?.blockState as? ShulkerBox)?.let { " [${it.inventory}]" } ?: ""
        return "$type x$amount$name$box"
    }
}

/** Slots that hold no item, or an item of amount 0, are empty. */
open class Inventory(val type: InventoryType, val title: String = type.name) {
    private val items = arrayOfNulls<ItemStack>(type.size)

    var contents: Array<ItemStack?>
        get() = items.copyOf()
        set(value) {
            value.copyInto(items)
        }

    fun getItem(index: Int) = items[index]

    fun setItem(index: Int, item: ItemStack?) {
        items[index] = item?.takeIf { it.amount > 0 && it.type != Material.AIR }
    }

    fun contains(material: Material) = items.any { it?.type == material }

    fun first(material: Material) = items.indexOfFirst { it?.type == material }

    fun firstEmpty() = items.indexOf(null)

    override fun toString() = items.withIndex().filter { it.value != null }.joinToString(", ", "[", "]") { "${it.index}: ${it.value}" }
}

/** Slot 0 is the hand. */
class PlayerInventory : Inventory(InventoryType.PLAYER) {
    fun getItem(slot: EquipmentSlot) = getItem(0)

    fun setItem(slot: EquipmentSlot, item: ItemStack?) = setItem(0, item)
}

class InventoryView(val topInventory: Inventory, val bottomInventory: Inventory) {
    val title get() = topInventory.title
}
