// Stand-in for the Minecraft (Spigot) server's API, which no reachable registry serves: see README.
package org.bukkit.command

import org.bukkit.Server

class Command(val name: String)

/** Prints each line it receives as `[NAME] line`; the console's name is `console`. */
open class CommandSender(val server: Server, val name: String) {
    fun sendMessage(message: String) = message.lines().forEach { server.out("[$name] $it") }
}
