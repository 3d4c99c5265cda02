// Stand-in for the Minecraft (Spigot) server's API, which no reachable registry serves: see README.
package org.bukkit

import org.bukkit.event.Event
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scheduler.BukkitTask
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

enum class GameMode { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }

enum class Sound { BLOCK_SHULKER_BOX_OPEN, BLOCK_LAVA_POP }

enum class DyeColor {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK
}

/** [isBlock]: whether a player can hold it as a block. */
enum class Material(val isBlock: Boolean = true) {
    AIR, BARRIER, DIAMOND(false), CARROT(false), POTATO(false), WHEAT, CARROTS, POTATOES,
    MELON_STEM, PUMPKIN_STEM, ATTACHED_MELON_STEM, ATTACHED_PUMPKIN_STEM, SHULKER_BOX,
    WHITE_SHULKER_BOX, ORANGE_SHULKER_BOX, MAGENTA_SHULKER_BOX, LIGHT_BLUE_SHULKER_BOX, YELLOW_SHULKER_BOX,
    LIME_SHULKER_BOX, PINK_SHULKER_BOX, GRAY_SHULKER_BOX, LIGHT_GRAY_SHULKER_BOX, CYAN_SHULKER_BOX,
    PURPLE_SHULKER_BOX, BLUE_SHULKER_BOX, BROWN_SHULKER_BOX, GREEN_SHULKER_BOX, RED_SHULKER_BOX, BLACK_SHULKER_BOX;

    companion object {
        fun getMaterial(name: String) = entries.find { it.name == name }
    }
}

class World(val name: String) {
    /**
     * The spawn is fixed at (0.5, 64, 0.5) here, while in Bukkit it is the world's set spawn
     * point.
     */
    val spawnLocation get() = Location(this, 0.5, 64.0, 0.5)

    override fun toString() = name
}

data class Location(val world: World?, val x: Double, val y: Double, val z: Double, val yaw: Float = 0f, val pitch: Float = 0f)

/** Runs each task that is not cancelled on the main thread once its tick has come. */
class BukkitScheduler {
    private var tick = 0L
    private val tasks = ArrayList<Pair<Long, BukkitTask>>()

    fun runTask(plugin: JavaPlugin, task: Runnable) = runTaskLater(plugin, task, 1)

    fun runTaskLater(plugin: JavaPlugin, task: Runnable, delay: Long) = BukkitTask(task).also { tasks += tick + delay to it }

    fun tick() {
        tick++
        val due = tasks.filter { it.first <= tick }
        tasks -= due.toSet()
        due.forEach { if (!it.second.isCancelled) it.second.task.run() }
    }
}

/** Calls each registered `@EventHandler` method whose parameter the event is. */
class PluginManager(private val server: Server) {
    private val handlers = ArrayList<Triple<Listener, Method, JavaPlugin>>()

    fun registerEvents(listener: Listener, plugin: JavaPlugin) {
        listener.javaClass.methods.filter { it.isAnnotationPresent(EventHandler::class.java) }
            .forEach { handlers += Triple(listener, it, plugin) }
    }

    /** Returns whether the event went through, uncancelled. */
    fun callEvent(event: Event): Boolean {
        // Handlers run in registration order here. Bukkit orders them by the EventPriority of
        // @EventHandler, which this stub's annotation lacks.
        for ((listener, method, plugin) in handlers.filter { it.second.parameterTypes[0].isInstance(event) }) {
            try {
                method.invoke(listener, event)
            } catch (e: InvocationTargetException) {
                server.consoleSender.sendMessage("Could not pass event ${event.javaClass.simpleName} to ${plugin.name}: ${e.cause}")
            }
        }
        if (event.isCancelled) server.out("cancelled")
        // Bukkit's callEvent returns nothing, while this one reports whether the event stayed
        // uncancelled.
        return !event.isCancelled
    }
}
