// Stand-in for the Minecraft (Spigot) server's API, which no reachable registry serves: see README.
package org.bukkit.plugin.java

import org.bukkit.Server
import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import java.io.File

/** The server sets [name], [server] and [dataFolder] (`plugins/NAME`) before it calls [onEnable]. */
abstract class JavaPlugin {
    lateinit var name: String
    lateinit var server: Server
    lateinit var dataFolder: File

    open fun onEnable() {}

    open fun onDisable() {}

    open fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<String>) = false
}
