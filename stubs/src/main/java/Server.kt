// Stand-in for the Minecraft (Spigot) server, which no reachable registry serves: see README.
// One line of the console a player's action; what players and the console receive goes to [out].
package org.bukkit

import org.bukkit.block.Block
import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.entity.Item
import org.bukkit.entity.Player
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
import org.bukkit.inventory.EquipmentSlot
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.java.JavaPlugin
import org.yaml.snakeyaml.Yaml
import java.io.File
import java.util.Properties
import java.util.UUID

class Server(val folder: File, val out: (String) -> Unit = ::println) {
    val scheduler = BukkitScheduler()
    val pluginManager = PluginManager(this)
    val consoleSender = CommandSender(this, "console")
    private val world = World("world")
    private val plugins = ArrayList<JavaPlugin>()
    private val commands = HashMap<String, Pair<JavaPlugin, Command>>()
    private val players = HashMap<String, Player>()
    private val blocks = HashMap<List<Int>, Block>()
    /** Where each player who has played was when the server last saved: `name=x y z yaw pitch`. */
    private val playerFile = File(folder, "world/players.properties")
    private val saved = Properties().apply { if (playerFile.exists()) playerFile.reader().use { load(it) } }

    val onlinePlayers get() = players.values.filter { it.online }

    fun getWorld(name: String) = if (name == world.name) world else null

    /**
     * Only the exact name, ignoring case, matches here. Bukkit's getPlayer(String) also finds a
     * player whose name starts with the text.
     */
    fun getPlayer(name: String) = onlinePlayers.find { it.name.equals(name, true) }

    fun getPlayer(id: UUID) = onlinePlayers.find { it.uniqueId == id }

    /**
     * The owner is ignored here, while in Bukkit it becomes the inventory's holder.
     */
    fun createInventory(owner: Player?, type: InventoryType, title: String) = Inventory(type, title)

    /** Loads and enables the plug-in whose `plugin.yml` the loader holds. */
    fun load(loader: ClassLoader) {
        val yml = Yaml().load<Map<String, Any?>>(loader.getResourceAsStream("plugin.yml"))
        val plugin = loader.loadClass(yml["main"] as String).getDeclaredConstructor().newInstance() as JavaPlugin
        plugin.name = yml["name"] as String
        plugin.server = this
        plugin.dataFolder = File(folder, "plugins/${plugin.name}")
        (yml["commands"] as Map<*, *>?)?.forEach { (name, props) ->
            val aliases = (props as Map<*, *>?)?.get("aliases") as List<*>? ?: listOf<Any>()
            (aliases + name).forEach { commands[it.toString().lowercase()] = plugin to Command(name.toString()) }
        }
        plugins += plugin
        consoleSender.sendMessage("Enabling ${plugin.name}")
        plugin.onEnable()
    }

    private fun player(name: String) = players.getOrPut(name.lowercase()) {
        val at = saved.getProperty(name)?.split(" ")?.map { it.toDouble() }
        val location = at?.let { (x, y, z, yaw, pitch) -> Location(world, x, y, z, yaw.toFloat(), pitch.toFloat()) }
        Player(this, name, location ?: world.spawnLocation).apply { played = at != null }
    }

    private fun save() {
        players.values.filter { it.played }.forEach { p -> p.location.run { saved[p.name] = "$x $y $z $yaw $pitch" } }
        playerFile.parentFile.mkdirs()
        playerFile.writer().use { saved.store(it, null) }
    }

    /** Carries out one console line; returns false on `stop`. */
    fun run(line: String): Boolean {
        val w = line.trim().split(Regex(" +"))
        when (w[0]) {
            "" -> {}
            "join" -> player(w[1]).takeIf { !it.online }?.let { p ->
                p.online = true
                val event = PlayerJoinEvent(p, "§e${p.name} joined the game")
                pluginManager.callEvent(event)
                event.joinMessage?.let { out("[broadcast] $it") }
                p.played = true
            }
            "quit" -> getPlayer(w[1])?.let { p ->
                p.view?.let { close(p) }
                val event = PlayerQuitEvent(p, "§e${p.name} left the game")
                pluginManager.callEvent(event)
                p.online = false
                event.quitMessage?.let { out("[broadcast] $it") }
                save()
            }
            "op" -> player(w[1]).isOp = true
            "ping" -> out("[ping] " + ServerListPingEvent("A Minecraft Server").also { pluginManager.callEvent(it) }.motd)
            "tick" -> repeat(w.getOrNull(1)?.toInt() ?: 1) { scheduler.tick() }
            "stop" -> {
                plugins.forEach { it.onDisable() }
                save()
                return false
            }
            else -> {
                val p = getPlayer(w[0]) ?: return true.also { consoleSender.sendMessage("${w[0]} is not online") }
                act(p, w[1], w.drop(2), line.trim().split(Regex(" +"), 3).getOrElse(2) { "" })
            }
        }
        return true
    }

    private fun act(p: Player, verb: String, a: List<String>, text: String) {
        val hand = p.inventory.getItem(EquipmentSlot.HAND)
        when (verb) {
            "chat" -> {
                val event = AsyncPlayerChatEvent(p, text, "<%1\$s> %2\$s")
                if (pluginManager.callEvent(event)) {
                    // Every online player and the console get the line here. Bukkit sends it to
                    // the event's recipients, which listeners can change.
                    val chat = String.format(event.format, p.displayName, event.message)
                    (onlinePlayers + consoleSender).forEach { it.sendMessage(chat) }
                }
            }
            "move" -> p.location = p.location.copy(x = a[0].toDouble(), y = a[1].toDouble(), z = a[2].toDouble())
            "sneak" -> p.isSneaking = a[0] == "on"
            "gamemode" -> p.gameMode = GameMode.valueOf(a[0].uppercase())
            "give" -> {
                val item = ItemStack(Material.valueOf(a[0].uppercase()), a.getOrNull(1)?.toInt() ?: 1)
                if (a.size > 2) item.itemMeta!!.displayName = a.drop(2).joinToString(" ")
                p.inventory.setItem(p.inventory.firstEmpty(), item)
            }
            "use" -> pluginManager.callEvent(PlayerInteractEvent(p, EquipmentSlot.HAND, hand))
            "click" -> p.view?.let { view ->
                val inventory = if (a[1] == "top") view.topInventory else view.bottomInventory
                val slot = a[2].toInt()
                val action = InventoryAction.valueOf(a[0].uppercase())
                val key = a.getOrNull(3)?.toInt() ?: -1
                if (pluginManager.callEvent(InventoryClickEvent(view, action, inventory, slot, p.cursor, p, key))) {
                    val current = inventory.getItem(slot)
                    when (action) {
                        InventoryAction.PICKUP_ALL -> p.cursor = current.also { inventory.setItem(slot, null) }
                        InventoryAction.PLACE_ALL, InventoryAction.SWAP_WITH_CURSOR -> inventory.setItem(slot, p.cursor).also { p.cursor = current }
                        InventoryAction.PLACE_ONE -> p.cursor?.let { c ->
                            inventory.setItem(slot, current?.apply { amount++ } ?: ItemStack(c.type).also { it.itemMeta = c.itemMeta })
                            p.cursor = c.takeIf { --it.amount > 0 }
                        }
                        InventoryAction.MOVE_TO_OTHER_INVENTORY -> {
                            val other = if (inventory == view.topInventory) view.bottomInventory else view.topInventory
                            other.setItem(other.firstEmpty(), current)
                            inventory.setItem(slot, null)
                        }
                        InventoryAction.HOTBAR_SWAP -> inventory.setItem(slot, p.inventory.getItem(key)).also { p.inventory.setItem(key, current) }
                        InventoryAction.HOTBAR_MOVE_AND_READD -> {
                            inventory.setItem(slot, p.inventory.getItem(key))
                            p.inventory.setItem(key, null)
                            p.inventory.setItem(p.inventory.firstEmpty(), current)
                        }
                    }
                }
            }
            "close" -> p.view?.let { close(p) }
            "drop" -> if (hand != null && pluginManager.callEvent(PlayerDropItemEvent(p, Item(hand)))) p.inventory.setItem(EquipmentSlot.HAND, null)
            "break" -> {
                val block = blockAt(p)
                block.type = Material.valueOf(a[0].uppercase())
                a.getOrNull(1)?.let { (block.blockData as org.bukkit.block.data.Ageable).age = it.toInt() }
                // An uncancelled break only turns the block to air here, with none of the drops
                // Bukkit gives.
                if (pluginManager.callEvent(BlockBreakEvent(block, p))) block.type = Material.AIR
            }
            "die" -> pluginManager.callEvent(PlayerDeathEvent(p))
            "info" -> {
                val info = { s: String -> out("[${p.name} info] $s") }
                info("location ${p.location}, game mode ${p.gameMode}, fly speed ${p.flySpeed}, op ${p.isOp}")
                info("display name ${p.displayName}, list name ${p.playerListName}")
                info("inventory ${p.inventory}")
                info("cursor ${p.cursor}")
                info("view ${p.view?.let { "${it.title}: ${it.topInventory}" }}")
                info("block ${blockAt(p)}")
            }
            else -> if (verb.startsWith("/")) command(p, verb.substring(1).lowercase(), a)
        }
    }

    private fun blockAt(p: Player) = blocks.getOrPut(listOf(p.location.x, p.location.y, p.location.z).map { Math.floor(it).toInt() }) { Block() }

    private fun close(p: Player) {
        pluginManager.callEvent(InventoryCloseEvent(p, p.view!!))
        p.view = null
        p.cursor?.let { p.inventory.setItem(p.inventory.firstEmpty(), it) }
        p.cursor = null
    }

    private fun command(p: Player, label: String, args: List<String>) {
        val (plugin, command) = commands[label] ?: return p.sendMessage("Unknown command. Type \"/help\" for help.")
        try {
            // The result is ignored here, while in Bukkit a false return sends the usage text from
            // plugin.yml.
            plugin.onCommand(p, command, label, args.toTypedArray())
        } catch (e: Exception) {
            p.sendMessage("An internal error occurred while attempting to perform this command")
            consoleSender.sendMessage(e.toString())
        }
    }
}
