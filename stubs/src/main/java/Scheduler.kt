// Stand-in for the Minecraft (Spigot) server's API, which no reachable registry serves: see README.
package org.bukkit.scheduler

/** A scheduled task; once cancelled it does not run. */
class BukkitTask(val task: Runnable) {
    var isCancelled = false
        private set

    fun cancel() {
        isCancelled = true
    }
}
