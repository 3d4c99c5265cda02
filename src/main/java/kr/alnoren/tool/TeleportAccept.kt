/*
 * Tracks pending teleport requests, one per sender, by mapping the sender's UUID to the receiver's
 * and pairing each request with a timed expiry task. addRequest notifies both players, records the
 * request and schedules its expiry. confirmRequest teleports the sender to the receiver when the
 * pair matches. The expiry path and both confirmation paths end in removeRequest, which clears
 * both maps.
 */
package kr.alnoren.tool

import kr.alnoren.Survival
import org.bukkit.scheduler.BukkitTask
import java.util.HashMap
import java.util.UUID

object TeleportAccept {
    val plugin: Survival = Survival.plugin
    val requests: HashMap<UUID, UUID> = HashMap()
    /** Each pending request's expiry task, cancelled when the request is replaced or removed. */
    val tasks: HashMap<UUID, BukkitTask> = HashMap()

    fun addRequest(sender: UUID, receiver: UUID) {
        // The sender must be online because this lookup is asserted non-null. The request is
        // stored even when the receiver is offline, so it just waits out its 30 seconds.
        val senderPlayer = plugin.server.getPlayer(sender)!!
        val receiverPlayer = plugin.server.getPlayer(receiver)
        if (receiverPlayer != null) {
            val senderData = DataManager.getPlayerData(senderPlayer)
            val receiverData = DataManager.getPlayerData(receiverPlayer)
            receiverPlayer.sendMessage("§f" + senderData.prefix + " §f" + senderData.nickname + "§f님에게 텔레포트 요청을 받았습니다! \n" +
                    "/tpaccept " + senderPlayer.name + " 명령어로 수락 할 수 있습니다.")
            senderPlayer.sendMessage("§f" + receiverData.prefix + " §f" + receiverData.nickname + "§f님에게 텔레포트 요청을 보냈습니다! 30초 안에 수락 할 수 있습니다!")
        } else {
            senderPlayer.sendMessage("상대 플레이어가 온라인이 아니거나 존재하지 않는 플레이어입니다.")
        }
        // A new request from the same sender overwrites the old one, whatever its receiver.
        requests[sender] = receiver
        // Expire the request after 600 ticks (30 seconds), on the main thread that changes the map.
        // A replaced request's task is cancelled, so it cannot end the new one.
        tasks.put(sender, plugin.server.scheduler.runTaskLater(plugin, Runnable {
            // If the request was already confirmed or removed, the entry is gone and the task does
            // nothing.
            if (requests[sender] != null) {
                senderPlayer.sendMessage("요청 시간을 초과했습니다.")
                receiverPlayer?.sendMessage("요청 시간을 초과했습니다.")
                removeRequest(sender)
            }
        }, 600L))?.cancel()
    }

    fun removeRequest(sender: UUID) {
        requests.remove(sender)
        tasks.remove(sender)?.cancel()
    }

    fun confirmRequest(sender: UUID, receiver: UUID) {
        // Acts only when the sender's pending request names this receiver; otherwise nothing
        // happens and no message is sent.
        if (requests[sender] == receiver) {
            val senderPlayer = plugin.server.getPlayer(sender)
            val receiverPlayer = plugin.server.getPlayer(receiver)
            // Both branches clear the request, so it cannot be accepted twice.
            if (senderPlayer != null) {
                senderPlayer.teleport(receiverPlayer!!.location)
                removeRequest(sender)
            } else {
                receiverPlayer!!.sendMessage("요청을 보낸 플레이어가 오프라인 입니다.")
                removeRequest(sender)
            }
        }
    }
}
