// Stand-in for the Minecraft (Spigot) server's API, which no reachable registry serves: see README.
package org.bukkit.block

import org.bukkit.DyeColor
import org.bukkit.Material
import org.bukkit.block.data.Ageable
import org.bukkit.block.data.BlockData
import org.bukkit.event.inventory.InventoryType
import org.bukkit.inventory.Inventory

/** A block's type; setting it gives the block that type's fresh data, age 0 for a crop. */
class Block {
    var blockData = BlockData()
    var type = Material.AIR
        set(value) {
            field = value
            blockData = if (value in crops) Ageable(0) else BlockData()
        }

    override fun toString() = "$type" + ((blockData as? Ageable)?.let { " age ${it.age}" } ?: "")

    private companion object {
        val crops = setOf(Material.WHEAT, Material.CARROTS, Material.POTATOES, Material.MELON_STEM, Material.PUMPKIN_STEM)
    }
}

open class BlockState

class ShulkerBox(val color: DyeColor?) : BlockState() {
    val inventory = Inventory(InventoryType.SHULKER_BOX)
}
