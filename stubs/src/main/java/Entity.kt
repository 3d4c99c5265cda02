// Stand-in for the Minecraft (Spigot) server's API, which no reachable registry serves: see README.
package org.bukkit.entity

import net.md_5.bungee.api.ChatMessageType
import net.md_5.bungee.api.chat.BaseComponent
import org.bukkit.GameMode
import org.bukkit.Location
import org.bukkit.Server
import org.bukkit.Sound
import org.bukkit.command.CommandSender
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.InventoryView
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.PlayerInventory
import java.util.UUID

/** A dropped item. */
class Item(val itemStack: ItemStack)

class Player(server: Server, name: String, var location: Location) : CommandSender(server, name) {
    /** The offline-mode id, derived from the name, so a restart finds the same player. */
    val uniqueId: UUID = UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray())
    val inventory = PlayerInventory()
    var online = false
    var played = false
    var isOp = false
    var isSneaking = false
    var gameMode = GameMode.SURVIVAL
    var cursor: ItemStack? = null
    var view: InventoryView? = null
    var flySpeed = 0.1f
        set(value) {
            require(value in -1f..1f) { "fly speed $value is not between -1 and 1" }
            field = value
        }
    var displayName = name
        @JvmName("changeDisplayName") set
    var playerListName = name
        @JvmName("changePlayerListName") set

    fun setDisplayName(name: String) { displayName = name }

    fun setPlayerListName(name: String) { playerListName = name }

    fun hasPlayedBefore() = played

    /**
     * Teleport only sets the location and returns true here. Bukkit's teleport fires a
     * PlayerTeleportEvent and returns false when that event is cancelled.
     */
    fun teleport(to: Location): Boolean {
        location = to
        return true
    }

    /**
     * Bukkit also fires an InventoryOpenEvent here, which this stub skips.
     */
    fun openInventory(inventory: Inventory) = InventoryView(inventory, this.inventory).also { view = it }

    fun playSound(at: Location, sound: Sound, volume: Float, pitch: Float) = server.out("[$name sound] $sound")

    fun playSound(at: Player, sound: Sound, volume: Float, pitch: Float) = playSound(at.location, sound, volume, pitch)

    fun spigot() = Spigot()

    inner class Spigot {
        fun sendMessage(type: ChatMessageType, vararg parts: BaseComponent) {
            val text = parts.joinToString("") { it.toPlainText() }
            if (type == ChatMessageType.ACTION_BAR) server.out("[$name action bar] $text") else sendMessage(text)
        }
    }
}
