// Stand-in for the Minecraft (Spigot) server's API, which no reachable registry serves: see README.
package org.bukkit.event

annotation class EventHandler

interface Listener

abstract class Event {
    var isCancelled = false
}
