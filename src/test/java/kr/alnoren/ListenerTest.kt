package kr.alnoren

import kr.alnoren.Console.info
import kr.alnoren.Console.run
import kr.alnoren.tool.DataManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ListenerTest {
    @Test
    fun `a ping shows the motd`() {
        // The listener replaces the server's default motd.
        assertEquals(listOf("[ping] §f24/7 샘플 서바이벌"), run("ping"))
    }

    @Test
    fun `a sneaking player opens a shulker box from the hand and gets it back on close`() {
        // Without sneaking, using the box opens no view.
        run("join box1", "box1 give red_shulker_box 1 My Box", "box1 give diamond 3", "box1 use")
        assertEquals("[box1 info] view null", info("box1", "view"))
        run("box1 sneak on")
        // While sneaking, use plays the open sound and cancels the interaction.
        assertEquals(listOf("[box1 sound] BLOCK_SHULKER_BOX_OPEN", "cancelled"), run("box1 use"))
        // The view title is the box's name and its colour, joined by " | ".
        assertEquals("[box1 info] view My Box | RED: []", info("box1", "view"))
        // While the box is open, a barrier placeholder takes its place in the hand slot.
        assertEquals("[box1 info] inventory [0: BARRIER x1 \"열린 쉴커 상자\", 1: DIAMOND x3]", info("box1", "inventory"))
        // The diamonds go from player slot 1, through the cursor, into box slot 4. Closing writes
        // the box's contents back into the item in slot 0.
        run("box1 click pickup_all bottom 1", "box1 click place_all top 4", "box1 close")
        assertEquals("[box1 info] inventory [0: RED_SHULKER_BOX x1 \"My Box\" [[4: DIAMOND x3]]]", info("box1", "inventory"))
    }

    @Test
    fun `a box without name or colour comes back so, and a name holding the separator stays whole`() {
        run("join box2", "box2 give shulker_box", "box2 sneak on", "box2 use")
        // A box with no name opens under the default title. A box whose material has no colour
        // shows DEFAULT.
        assertEquals("[box2 info] view 쉴커 상자 | DEFAULT: []", info("box2", "view"))
        run("box2 close")
        assertEquals("[box2 info] inventory [0: SHULKER_BOX x1 [[]]]", info("box2", "inventory"))
        run("join box4", "box4 give lime_shulker_box 1 A | B", "box4 sneak on", "box4 use", "box4 close")
        // Restoring the name must not split on the " | " inside it.
        assertEquals("[box4 info] inventory [0: LIME_SHULKER_BOX x1 \"A | B\" [[]]]", info("box4", "inventory"))
    }

    @Test
    fun `the barrier cannot be shift-clicked, placed or swapped into the box, or dropped`() {
        run("join box3", "box3 give blue_shulker_box", "box3 sneak on", "box3 use")
        assertEquals(listOf("cancelled"), run("box3 drop"))
        assertEquals(listOf("cancelled"), run("box3 click move_to_other_inventory bottom 0"))
        run("box3 click pickup_all bottom 0")
        assertEquals(listOf("cancelled"), run("box3 click place_all top 0"))
        assertEquals(listOf("cancelled"), run("box3 click place_one top 0"))
        // Putting the barrier back into the player's own slot 0 goes through, so only the hotbar
        // swap into the box is cancelled.
        assertEquals(listOf("cancelled"), run("box3 click place_all bottom 0", "box3 click hotbar_swap top 0 0"))
        assertEquals("[box3 info] view 쉴커 상자 | BLUE: []", info("box3", "view"))
    }

    @Test
    fun `grown carrots and potatoes are replanted for one from the inventory`() {
        run("join farm1", "farm1 give carrot 2", "farm1 give potato 1", "farm1 break carrots 7")
        // The grown carrot breaks to air, and the replanting waits for the next tick.
        assertEquals("[farm1 info] block AIR", info("farm1", "block"))
        run("tick")
        assertEquals("[farm1 info] block CARROTS age 0", info("farm1", "block"))
        run("farm1 break potatoes 7", "tick")
        assertEquals("[farm1 info] block POTATOES age 0", info("farm1", "block"))
        // One carrot of two and the only potato were used up.
        assertEquals("[farm1 info] inventory [0: CARROT x1]", info("farm1", "inventory"))
        run("farm1 break potatoes 7", "tick")
        // With no potato left, nothing is replanted.
        assertEquals("[farm1 info] block AIR", info("farm1", "block"))
    }

    @Test
    fun `unripe crops and stems break only while sneaking, and wheat is always replanted`() {
        run("join farm2")
        val hint = "[farm2 action bar] 다 자라지 않은 작물은 웅크리기 키를 눌러 파괴 가능합니다."
        // Age 6 of 7 is unripe, so without sneaking the break is cancelled and the hint is shown.
        assertEquals(listOf(hint, "cancelled"), run("farm2 break carrots 6"))
        assertEquals(listOf("[farm2 action bar] 수박 및 호박 줄기는 웅크리기 키를 눌러 파괴 가능합니다.", "cancelled"), run("farm2 break melon_stem 3"))
        // Sneaking lets the unripe crop break, though the hint still shows, and nothing is
        // replanted.
        assertEquals(listOf(hint), run("farm2 sneak on", "farm2 break potatoes 2"))
        assertEquals("[farm2 info] block AIR", info("farm2", "block"))
        run("farm2 break wheat 3", "tick")
        // The wheat is replanted even though the player holds no seeds.
        assertEquals("[farm2 info] block WHEAT age 0", info("farm2", "block"))
    }

    @Test
    fun `chat shows prefix and nickname to everyone with a sound`() {
        run("join chat1", "join chat2")
        // The % in the message checks that the text is passed as an argument and is not read as
        // part of the format.
        val out = run("chat1 chat 50% off")
        assertTrue(out.containsAll(listOf("[chat1 sound] BLOCK_LAVA_POP", "[chat2 sound] BLOCK_LAVA_POP")))
        assertTrue(out.containsAll(listOf("[chat2] §f뉴비 §fchat1 §f: §f50% off ", "[console] §f뉴비 §fchat1 §f: §f50% off ")))
        // This exact line is cancelled.
        assertEquals(listOf("cancelled"), run("chat1 chat I joined using ChatCraft from my IOS device! Download it for free!"))
    }

    @Test
    fun `join, quit and death messages`() {
        // The broadcasts for a first join and a later join differ.
        assertEquals(listOf("[broadcast] 뉴비 §fcomer§f님이 처음 들어오셨습니다."), run("join comer"))
        assertEquals("[comer info] display name 뉴비§f comer, list name 뉴비§f comer", info("comer", "display name"))
        assertEquals(listOf("[broadcast] 뉴비 §fcomer§f님이 나가셨습니다."), run("quit comer"))
        assertEquals(listOf("[broadcast] 뉴비 §fcomer§f님이 들어오셨습니다."), run("join comer"))
        // The coordinates are cut toward zero: 2.9 gives 2 and -3.7 gives -3.
        assertEquals(listOf("[comer] 사망 위치 (2, 64, -3)"), run("comer move 2.9 64 -3.7", "comer die"))
    }

    @Test
    fun `the data file is read back as it was written`() {
        run("join keep", "op keep", "keep /prefix keep 고수", "keep move 7 80 7", "keep /sethome", "quit keep")
        // Emptying the list in memory and reloading means the rejoin sees only what the file held.
        DataManager.playerDataList.clear()
        DataManager.loadDataFile()
        assertEquals(listOf("[broadcast] 고수 §fkeep§f님이 들어오셨습니다."), run("join keep"))
        run("keep move 0 0 0", "keep /home")
        assertTrue(info("keep", "location").contains("x=7.0, y=80.0, z=7.0"))
    }
}
