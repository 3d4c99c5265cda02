// Stand-in for the Minecraft (Spigot) server's events, which no reachable registry serves: see README.
package org.bukkit.event.server

import org.bukkit.event.Event

class ServerListPingEvent(var motd: String) : Event()
