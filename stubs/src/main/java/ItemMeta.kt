// Stand-in for the Minecraft (Spigot) server's API, which no reachable registry serves: see README.
package org.bukkit.inventory.meta

import org.bukkit.block.BlockState

open class ItemMeta {
    var displayName = ""

    fun hasDisplayName() = displayName != ""
}

class BlockStateMeta(var blockState: BlockState) : ItemMeta()
