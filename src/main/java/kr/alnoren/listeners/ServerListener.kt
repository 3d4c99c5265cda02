/*
 * Handles a survival server's events: the server-list text, carrying shulker boxes open,
 * replanting crops on harvest, chat formatting, and join, quit and death messages. A held shulker
 * box used while sneaking opens as a separate inventory whose title holds the box's name and
 * colour, and the held item becomes a barrier. The click and drop handlers keep that barrier in
 * the player's own inventory, and the close handler turns the first barrier back into a box filled
 * from the view. Prefixes and nicknames come from DataManager, and onJoin stores defaults for
 * players without data so later reads find them.
 */
package kr.alnoren.listeners

import kr.alnoren.tool.DataManager

import net.md_5.bungee.api.ChatMessageType
import net.md_5.bungee.api.chat.TextComponent

import org.bukkit.Material
import org.bukkit.Sound
import org.bukkit.block.ShulkerBox
import org.bukkit.block.data.Ageable
import org.bukkit.event.EventHandler
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.event.entity.PlayerDeathEvent
import org.bukkit.event.inventory.InventoryAction
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.inventory.InventoryCloseEvent
import org.bukkit.event.inventory.InventoryType
import org.bukkit.event.player.AsyncPlayerChatEvent
import org.bukkit.event.player.PlayerDropItemEvent
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerQuitEvent
import org.bukkit.event.server.ServerListPingEvent
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.meta.BlockStateMeta

/**
 * Every handler reaches the server and scheduler through plugin, which is not declared in this
 * class.
 */
class ServerListener : DefaultListener() {

    @EventHandler
    fun onMotd(event: ServerListPingEvent) {
        // The text shown under the server's name in a client's server list.
        event.motd = "§f24/7 샘플 서바이벌"
    }

    // 블록 인 핸드 했는데 쉴커 상자가 맞는지 검사
    @EventHandler
    fun onShulker(event: PlayerInteractEvent) {
        if (event.isBlockInHand) {

            val handItem = event.player.inventory.getItem(event.hand!!)!!

            if (handItem.type.name.contains("SHULKER_BOX")) {

                // Any material whose name contains SHULKER_BOX is assumed to carry BlockStateMeta
                // with a ShulkerBox state, so both casts throw for anything else.
                val shulkerMeta = handItem.itemMeta as BlockStateMeta
                val shulkerBlock = shulkerMeta.blockState as ShulkerBox

                val displayName = if (shulkerMeta.hasDisplayName()) shulkerMeta.displayName else "쉴커 상자"
                // DyeColor names upper-cased, such as RED or LIGHT_BLUE, are what onCloseShulker
                // turns back into a material by adding _SHULKER_BOX; an undyed box gets DEFAULT.
                val colorName = if (shulkerBlock.color == null) "DEFAULT" else shulkerBlock.color.toString().uppercase()

                val inventory =
                    plugin.server.createInventory(event.player, InventoryType.SHULKER_BOX, "$displayName | $colorName")

                // The view holds a copy of the box's items, so items changed in it reach the box
                // only when onCloseShulker writes them back.
                inventory.contents = shulkerBlock.inventory.contents

                // When not sneaking, the built inventory is left unused and the interaction goes
                // on unchanged.
                if (event.player.isSneaking) {
                    // 인벤토리를 열고 손에 든 상자를 방벽 아이템으로 바꿈
                    event.player.openInventory(inventory)
                    val item = ItemStack(Material.BARRIER)
                    val meta = item.itemMeta
                    meta!!.displayName = "열린 쉴커 상자"
                    item.itemMeta = meta
                    event.player.inventory.setItem(event.hand!!, item)
                    event.player.playSound(event.player.location, Sound.BLOCK_SHULKER_BOX_OPEN, 1f, 1f)
                    // Cancelling stops the interaction from also acting on the box.
                    event.isCancelled = true
                }
            }
        }
    }

    // 인벤토리 클릭 트리거 두 개를 달아서 열린 쉴커 상자(방벽)가 옮겨지는 것을 막음
    @EventHandler
    fun onInventoryClick(event: InventoryClickEvent) {
        if (event.action == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
            // A shift-click on the barrier in either inventory would carry it into the other one.
            if (event.currentItem!!.type == Material.BARRIER) {
                event.isCancelled = true
            }
        }
        // Dropping the barrier from the cursor into the shulker view, whole, one at a time or in
        // exchange for an item there, is blocked, so it cannot be stored inside the box it stands for.
        if (event.action == InventoryAction.PLACE_ALL || event.action == InventoryAction.PLACE_ONE ||
            event.action == InventoryAction.SWAP_WITH_CURSOR) {
            if (event.clickedInventory!!.type == InventoryType.SHULKER_BOX) {
                if (event.cursor?.type == Material.BARRIER) {
                    event.isCancelled = true
                }
            }
        }
        // A number key would move the barrier from its hotbar slot into the shulker view the same way.
        if (event.action == InventoryAction.HOTBAR_SWAP || event.action == InventoryAction.HOTBAR_MOVE_AND_READD) {
            if (event.clickedInventory!!.type == InventoryType.SHULKER_BOX) {
                if (event.whoClicked.inventory.getItem(event.hotbarButton)?.type == Material.BARRIER) {
                    event.isCancelled = true
                }
            }
        }
    }

    @EventHandler
    fun onCloseShulker(event: InventoryCloseEvent) {
        // Any inventory close runs this while a barrier is held, so the title split below is what
        // tells a shulker view from other inventories.
        if (event.player.inventory.contains(Material.BARRIER)) {
            val title = event.view.title
            // The title was built as "name | COLOR" when the box was opened. The colour follows the
            // last " | ", so a display name that itself contains " | " is kept whole.
            val data = title.split(" | ")

            if (data.size >= 2) {
                val displayName = title.substringBeforeLast(" | ")
                // For example "My Box | RED" gives the name "My Box" and RED_SHULKER_BOX, while
                // "쉴커 상자 | DEFAULT" gives the plain SHULKER_BOX.
                val shulkerMaterial = if (data.last() == "DEFAULT") "SHULKER_BOX" else data.last() + "_SHULKER_BOX"
                // A last part that names no material makes getMaterial return null and the !!
                // throw.
                val shulkerBox = ItemStack(Material.getMaterial(shulkerMaterial)!!, 1)
                val shulkerMeta = shulkerBox.itemMeta as BlockStateMeta
                val shulker = shulkerMeta.blockState as ShulkerBox
                val shulkerInventory = shulker.inventory

                // The placeholder name given to unnamed boxes is not written back, so such a box
                // stays unnamed.
                if (displayName != "쉴커 상자") {
                    shulkerMeta.displayName = displayName
                }

                shulkerInventory.contents = event.view.topInventory.contents
                // The block state and the meta are edited as copies and must be set back, in this
                // order, for the items to reach the stack.
                shulkerMeta.blockState = shulker
                shulkerBox.itemMeta = shulkerMeta
                // Only the first barrier is replaced, whichever box it stood for.
                event.player.inventory.setItem(event.player.inventory.first(Material.BARRIER), shulkerBox)
            }
        }
    }

    // 다 자란 작물을 캐면 인벤토리의 씨앗을 하나 써서 다시 심음
    @EventHandler
    fun onHarvest(event: BlockBreakEvent) {
        // Stems may only be broken while sneaking; the hint is shown on every attempt.
        val stemTypes = HashSet<Material>()
        stemTypes.add(Material.MELON_STEM)
        stemTypes.add(Material.PUMPKIN_STEM)
        stemTypes.add(Material.ATTACHED_MELON_STEM)
        stemTypes.add(Material.ATTACHED_PUMPKIN_STEM)

        val data = event.block.blockData
        val type = event.block.type
        val inv = event.player.inventory

        if (stemTypes.contains(event.block.type)) {
            event.player.spigot().sendMessage(
                ChatMessageType.ACTION_BAR, TextComponent("수박 및 호박 줄기는 웅크리기 키를 눌러 파괴 가능합니다.")
            )
            event.isCancelled = !event.player.isSneaking
        }

        if (data is Ageable) {
            if (type == Material.CARROTS) {
                // A ripe carrot broken without sneaking uses one carrot from the first stack
                // holding one; with no carrot, the crop breaks and nothing is replanted.
                if (!event.player.isSneaking && data.age == data.maximumAge) {
                    if (inv.contains(Material.CARROT)) {
                        val index = inv.first(Material.CARROT)
                        val item = inv.getItem(index)!!
                        item.amount = item.amount - 1
                        inv.setItem(index, item)
                        // The block turns to air once the break completes, so the replant runs as
                        // a task a tick later and sets a young crop.
                        plugin.server.scheduler.runTask(plugin) { event.block.type = Material.CARROTS }
                    }
                } else {
                    // This branch also runs for a ripe crop broken while sneaking, which shows the
                    // hint but lets the break through.
                    event.player.spigot().sendMessage(
                        ChatMessageType.ACTION_BAR, TextComponent("다 자라지 않은 작물은 웅크리기 키를 눌러 파괴 가능합니다.")
                    )
                    event.isCancelled = !event.player.isSneaking
                }
            }
            // Wheat is set back at any age without using seeds or checking sneaking.
            if (type == Material.WHEAT) {
                plugin.server.scheduler.runTask(plugin) {
                    event.block.type = Material.WHEAT
                }
            }
            if (type == Material.POTATOES) {
                // Same rule as carrots, using one potato.
                if (!event.player.isSneaking && data.age == data.maximumAge) {
                    if (inv.contains(Material.POTATO)) {
                        val index = inv.first(Material.POTATO)
                        val item = inv.getItem(index)!!
                        item.amount = item.amount - 1
                        inv.setItem(index, item)
                        plugin.server.scheduler.runTask(plugin) { event.block.type = Material.POTATOES }
                    }
                } else {
                    event.player.spigot().sendMessage(
                        ChatMessageType.ACTION_BAR, TextComponent("다 자라지 않은 작물은 웅크리기 키를 눌러 파괴 가능합니다.")
                    )
                    event.isCancelled = !event.player.isSneaking
                }
            }
        }
    }

    // 열린 쉴커 상자(방벽) 아이템은 버릴 수 없음
    @EventHandler
    fun onDrop(event: PlayerDropItemEvent) {
        // The barrier stands for an open box, and dropping it would lose the link onCloseShulker
        // needs.
        if (event.itemDrop.itemStack.type == Material.BARRIER) {
            event.isCancelled = true
        }
    }

    @EventHandler
    fun onChat(event: AsyncPlayerChatEvent) {
        // ChatCraft 앱이 자동으로 보내는 메시지는 차단
        val blockList = ArrayList<String>()
        blockList.add("I joined using ChatCraft from my Android device! Download it for free!")
        blockList.add("I joined using ChatCraft from my IOS device! Download it for free!")

        // Only exact matches are cancelled; any other text goes through.
        if (!blockList.contains(event.message)) {
            val player = event.player
            val playerData = DataManager.getPlayerData(player)
            // The format is used as a format pattern, so a raw "%" in the prefix, nickname or message
            // would be read as a specifier. "50%" is sent as "50%%".
            val chat = "§f${playerData.prefix.replace("%", "%%")} §f${playerData.nickname.replace("%", "%%")} §f: §f${event.message.replace("%", "%%")} "
            for (onlinePlayer in plugin.server.onlinePlayers) {
                // Every chat message plays a sound to all online players.
                onlinePlayer.playSound(onlinePlayer, Sound.BLOCK_LAVA_POP, 321451f, 2f)
            }
            // The format holds no specifiers, so each recipient sees this whole line instead of
            // the default name and message layout.
            event.format = chat
        } else {
            event.isCancelled = true
        }
    }

    @EventHandler
    fun onJoin(event: PlayerJoinEvent) {
        val player = event.player
        // New players get the world spawn as a saved location, a starter prefix and their account
        // name as nickname before the data is read below.
        if (!DataManager.existPlayerData(player)) {
            DataManager.saveLocation(player, plugin.server.getWorld("world")!!.spawnLocation)
            DataManager.savePrefix(player, "뉴비")
            DataManager.saveNickname(player, player.name)
        }
        val playerData = DataManager.getPlayerData(event.player)

        // hasPlayedBefore, not the stored data, picks between the first-join and returning
        // messages.
        if (!event.player.hasPlayedBefore()) {
            event.joinMessage = "${playerData.prefix} §f${playerData.nickname}§f님이 처음 들어오셨습니다."
        } else {
            event.joinMessage = "${playerData.prefix} §f${playerData.nickname}§f님이 들어오셨습니다."
        }
        // The prefix and nickname also replace the tab-list and display names for the whole
        // session.
        player.setPlayerListName("${playerData.prefix}§f ${playerData.nickname}")
        player.setDisplayName("${playerData.prefix}§f ${playerData.nickname}")
    }

    @EventHandler
    fun onLeave(event: PlayerQuitEvent) {
        val player = event.player
        val playerData = DataManager.getPlayerData(player)
        // Uses the data onJoin set up, so the nickname shown matches the join message.
        event.quitMessage = "${playerData.prefix} §f${playerData.nickname}§f님이 나가셨습니다."
    }

    @EventHandler
    fun onDeath(event: PlayerDeathEvent) {
        val loc = event.entity.location
        // Coordinates are cut toward zero by toInt, so x = -3.7 shows as -3.
        event.entity.sendMessage("사망 위치 (${loc.x.toInt()}, ${loc.y.toInt()}, ${loc.z.toInt()})")
    }
}
