package kr.alnoren

import org.bukkit.Server
import java.io.File
import java.nio.file.Files

/** The test JVM's one stand-in server, in a new folder, with the plug-in loaded from its plugin.yml. */
object Console {
    private val printed = ArrayList<String>()
    val server = Server(Files.createTempDirectory("survival").toFile()) { printed += it }.apply {
        File(folder, "plugins").mkdir()
        load(Console::class.java.classLoader)
    }
    val dataFile = File(server.folder, "plugins/Survival/player_data.json")

    /** Runs the console lines and returns what they printed. */
    fun run(vararg lines: String): List<String> {
        printed.clear()
        lines.forEach { server.run(it) }
        return printed.toList()
    }

    /** The player's `info` line that starts with [what]. */
    fun info(player: String, what: String) = run("$player info").first { it.startsWith("[$player info] $what") }
}
