package kr.alnoren.listeners

import kr.alnoren.Survival
import org.bukkit.event.Listener

/**
 * Base of the plug-in's listeners: gives them the plug-in and registers them with the server when
 * they are created, since onEnable only creates them.
 */
open class DefaultListener : Listener {
    val plugin: Survival = Survival.plugin

    init {
        plugin.server.pluginManager.registerEvents(this, plugin)
    }
}
