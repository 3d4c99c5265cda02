// Stand-in for the Minecraft (Spigot) server's console, which no reachable registry serves: see README.
package org.bukkit

import java.io.File
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.PrintStream
import java.net.URLClassLoader

/** Loads every jar in `./plugins`, then reads one action a line from standard input until `stop`. */
fun main() {
    System.setOut(PrintStream(FileOutputStream(FileDescriptor.out), true, "UTF-8"))
    val server = Server(File("."))
    File("plugins").listFiles { file -> file.name.endsWith(".jar") }?.forEach {
        server.load(URLClassLoader(arrayOf(it.toURI().toURL()), Server::class.java.classLoader))
    }
    val lines = System.`in`.bufferedReader(Charsets.UTF_8).lineSequence() + "stop"
    for (line in lines) {
        try {
            if (!server.run(line)) break
        } catch (e: Exception) {
            server.consoleSender.sendMessage(e.toString())
        }
    }
}
