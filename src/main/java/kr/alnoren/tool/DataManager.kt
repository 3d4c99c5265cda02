/*
 * Keeps each player's prefix, nickname and location in a map keyed by UUID, and mirrors the whole
 * map to the plugin's player data file as JSON. Each save method gets or creates the record, puts
 * it back in the map, then rewrites the whole file. loadDataFile fills the map from that file, so
 * it has to run before any save, or the first save replaces the file with only the records made
 * since startup.
 */
package kr.alnoren.tool

import kr.alnoren.Survival
import org.bukkit.Location
import org.bukkit.entity.Player
import org.json.simple.JSONArray
import org.json.simple.JSONObject
import org.json.simple.parser.JSONParser
import java.util.UUID

object DataManager {
    /**
     * The entries here are the only records saveDataFile writes.
     */
    val playerDataList: HashMap<UUID, PlayerData> = HashMap<UUID, PlayerData>()

    fun existPlayerData(player: Player): Boolean {
        return playerDataList.containsKey(player.uniqueId)
    }

    fun getPlayerData(player: Player): PlayerData {
        // A player with no entry gets a fresh PlayerData that is not put in the map; only the save
        // methods store it.
        return if (!playerDataList.containsKey(player.uniqueId)) PlayerData(player) else playerDataList[player.uniqueId]!!
    }

    fun savePrefix(player: Player, prefix: String) {
        val data = getPlayerData(player)
        data.prefix = prefix
        playerDataList[player.uniqueId] = data
        // The §f after the prefix resets the colour to white, so prefix "[VIP]" and nickname "Kim"
        // show as "[VIP]§f Kim" with the name in white.
        player.playerListName = data.prefix + "§f " + data.nickname
        player.displayName = data.prefix + "§f " + data.nickname
        saveDataFile()
    }

    fun saveNickname(player: Player, nickname: String) {
        val data = getPlayerData(player)
        data.nickname = nickname
        playerDataList[player.uniqueId] = data
        player.playerListName = data.prefix + "§f " + data.nickname
        player.displayName = data.prefix + "§f " + data.nickname
        saveDataFile()
    }

    fun saveLocation(player: Player, location: Location) {
        val data = getPlayerData(player)
        data.location = location
        playerDataList[player.uniqueId] = data
        saveDataFile()
    }

    fun getLocationObject(location: Location): JSONObject {
        val locationObject = JSONObject()
        locationObject["world"] = location.world!!.name
        locationObject["x"] = location.x
        locationObject["y"] = location.y
        locationObject["z"] = location.z
        locationObject["pitch"] = location.pitch
        locationObject["yaw"] = location.yaw
        return locationObject
    }

    fun getLocation(locationData: JSONObject): Location {
        val world = Survival.plugin.server.getWorld(locationData["world"] as String)
        // json-simple reads numbers with a decimal point back as Double, and getLocationObject
        // writes every field as a double or float that prints with a decimal point, so these casts
        // match what it saved.
        val x = locationData["x"] as Double
        val y = locationData["y"] as Double
        val z = locationData["z"] as Double
        val yaw = (locationData["yaw"] as Double).toFloat()
        val pitch = (locationData["pitch"] as Double).toFloat()

        return Location(world, x, y, z, yaw, pitch)
    }

    fun saveDataFile() {
        val mainObject = JSONObject()
        val dataList = JSONArray()

        for (data in playerDataList.entries) {
            dataList.add(data.value.jsonObject)
        }

        // The count tells loadDataFile how many array entries to read.
        mainObject["size"] = playerDataList.size
        mainObject["data"] = dataList

        Survival.playerData.writeText(mainObject.toString())
    }

    fun loadDataFile() {
        // An empty file means nothing has been saved yet, and the map is left as it is.
        if (Survival.playerData.readText() != "") {
            val parser = JSONParser()
            val mainObject = parser.parse(Survival.playerData.readText()) as JSONObject
            val size = mainObject["size"] as Number
            val dataList = mainObject["data"] as JSONArray

            // Reads exactly size entries, and an entry whose UUID repeats an earlier one replaces
            // it in the map.
            for (i in 0..<size.toInt()) {
                val element = dataList[i] as JSONObject
                val data = PlayerData(element)
                playerDataList[data.uuid] = data
            }
        }
    }
}
