package kr.alnoren.tool

import org.bukkit.Location
import org.bukkit.entity.Player
import org.json.simple.JSONObject
import java.util.UUID

/**
 * One player's prefix, nickname and home, as one element of the data file's "data" array.
 */
class PlayerData {
    val uuid: UUID
    var prefix: String
    var nickname: String
    var location: Location

    /** A player with no entry yet: no prefix, their name as nickname, where they stand as home. */
    constructor(player: Player) {
        uuid = player.uniqueId
        prefix = ""
        nickname = player.name
        location = player.location
    }

    constructor(json: JSONObject) {
        uuid = UUID.fromString(json["uuid"] as String)
        prefix = json["prefix"] as String
        nickname = json["nickname"] as String
        location = DataManager.getLocation(json["location"] as JSONObject)
    }

    val jsonObject: JSONObject
        get() {
            val json = JSONObject()
            json["uuid"] = uuid.toString()
            json["prefix"] = prefix
            json["nickname"] = nickname
            json["location"] = DataManager.getLocationObject(location)
            return json
        }
}
