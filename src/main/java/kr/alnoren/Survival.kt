/*
 * Runs the plugin: on enable it stores the instance and data file in static fields, makes sure the
 * data folder and player_data.json exist, then loads data through DataManager and creates
 * ServerListener. onCommand handles only player senders, picking the action by the alias typed.
 * Teleport requests go to TeleportAccept, and prefixes, nicknames and homes go to DataManager.
 * Console senders get no reply.
 */
package kr.alnoren

import java.io.File

import kr.alnoren.listeners.ServerListener
import kr.alnoren.tool.DataManager
import kr.alnoren.tool.TeleportAccept

import net.md_5.bungee.api.ChatMessageType
import net.md_5.bungee.api.chat.TextComponent

import org.bukkit.GameMode
import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.plugin.java.JavaPlugin

class Survival : JavaPlugin() {

    /**
     * Both fields are assigned in onEnable, so other code that reads them before then gets
     * UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var plugin : Survival
        lateinit var playerData: File
    }

    override fun onEnable() {
        plugin = this
        playerData = File(dataFolder, "player_data.json")
        // The folder must exist before createNewFile, or that call throws IOException; loading
        // runs only after both exist.
        if (!dataFolder.exists()) {
            dataFolder.mkdir()
        }
        if (!playerData.exists()) {
            playerData.createNewFile()
        }
        DataManager.loadDataFile()
        ServerListener()
    }

    /**
     * Each label is checked by its own if, so at most one branch matches. Returning true on every
     * path means Bukkit never prints the command's usage text.
     */
    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<String>): Boolean {
        if (sender is Player) {
            if (label == "tpa") {
                if (args.isNotEmpty()) {
                    val target = server.getPlayer(args[0])
                    if (target != null) {
                        // The requester goes first and the receiver second; tpaccept passes them
                        // in the same order.
                        TeleportAccept.addRequest(sender.uniqueId, target.uniqueId)
                    }
                }
            }
            if (label == "speed") {
                if (args.size >= 1 && sender.isOp) {
                    // Non-numeric input makes toFloat throw NumberFormatException. Bukkit's
                    // flySpeed accepts only -1 to 1 and rejects other values with
                    // IllegalArgumentException.
                    val speed = args[0].toFloat()
                    sender.flySpeed = speed
                }
            }
            if (label == "prefix") {
                // Only args[1] is used, so a prefix holds one word; any further words are dropped.
                if (args.size >= 2 && sender.isOp) {
                    val target = server.getPlayer(args[0])
                    // '&' colour codes become Minecraft's section-sign codes
                    val prefix = args[1].replace("&", "§")
                    if (target != null) {
                        DataManager.savePrefix(target, prefix)
                        target.sendMessage("${target.name}§f의 별명이 $prefix§f로  변경 되었습니다.")
                        sender.sendMessage("${target.name}§f의 별명이 $prefix§f로  변경 되었습니다.")
                    }
                }
            }
            if (label == "nickname") {
                if (args.size >= 2 && sender.isOp) {
                    val target = server.getPlayer(args[0])
                    val nickname = args[1].replace("&", "§")
                    if (target != null) {
                        DataManager.saveNickname(target, nickname)
                        target.sendMessage("${target.name}§f의 이름이 $nickname§f로  변경 되었습니다.")
                        sender.sendMessage("${target.name}§f의 이름이 $nickname§f로  변경 되었습니다.")
                    }
                }
            }
            when (label) {
                "w", "msg", "tell" -> {
                    if (args.isNotEmpty()) {
                        val target = server.getPlayer(args[0])
                        // Everything after the recipient name is the message text
                        var message = ""
                        // For "/msg Steve hi there", args is [Steve, hi, there] and message
                        // becomes "hi there " with a trailing space. If only a name is given, it
                        // stays empty.
                        for (i in 1 until args.size) {
                            message += "${args[i]} "
                        }
                        if (target != null) {
                            val targetData = DataManager.getPlayerData(target)
                            val senderData = DataManager.getPlayerData(sender)
                            // Each side sees the other player's stored prefix and nickname, and
                            // the console gets both names.
                            sender.sendMessage("§a<= 보냄 ${targetData.prefix}§f ${targetData.nickname}§f : $message")
                            target.sendMessage("§3받음 => ${senderData.prefix}§f ${senderData.nickname}§f : $message")
                            server.consoleSender.sendMessage("${senderData.prefix} §f${senderData.nickname}§f -> ${targetData.prefix}§f ${targetData.nickname}§f  : $message")
                        }
                    }
                }
            }
            if (label == "tpaccept") {
                if (args.isNotEmpty()) {
                    // The argument names the player who sent the request, and the accepting player
                    // is the sender.
                    val target = server.getPlayer(args[0])
                    if (target != null) {
                        TeleportAccept.confirmRequest(target.uniqueId, sender.uniqueId)
                    } else {
                        sender.sendMessage("요청이 만료되거나 상대방이 오프라인 입니다!")
                    }
                } else {
                    sender.sendMessage("사용법 : /tpaccept <수락 할 유저 닉네임>")
                }
            }
            if (label == "sethome") {
                DataManager.saveLocation(sender, sender.location)
                sender.sendMessage("위치가 저장되었습니다!")
            }
            if (label == "home") {
                val playerData = DataManager.getPlayerData(sender)
                sender.teleport(playerData.location)
                // Survival mode is set after teleporting, whatever mode the player was in before.
                sender.gameMode = GameMode.SURVIVAL
                sender.sendMessage("저장된 위치로 이동했습니다!")
            }
            if (label == "test") {
                var chat = ""
                // For "/test a b", chat becomes "a b " and appears on the sender's action bar.
                for (i in args) {
                    chat += "$i "
                }
                sender.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent(chat))
            }
        }
        return true
    }
}
