package kr.alnoren

import kr.alnoren.Console.dataFile
import kr.alnoren.Console.info
import kr.alnoren.Console.run
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CommandTest {
    @Test
    fun `the plug-in starts with its data file and sethome then home take the player back`() {
        // The first use of Console loads the plug-in, and the data file is expected to exist
        // straight after start-up.
        assertTrue(dataFile.isFile)
        run("join home1", "home1 move 3 70 -2.5", "home1 gamemode creative")
        assertEquals(listOf("[home1] 위치가 저장되었습니다!"), run("home1 /sethome"))
        // The home reaches the file at once, and x is written as a JSON double, so 3 appears as
        // 3.0.
        assertTrue(dataFile.readText().contains("\"x\":3.0"))
        run("home1 move 0 0 0")
        assertEquals(listOf("[home1] 저장된 위치로 이동했습니다!"), run("home1 /home"))
        assertTrue(info("home1", "location").contains("x=3.0, y=70.0, z=-2.5"))
        // The test expects /home to return a creative player to survival as well as move them.
        assertTrue(info("home1", "location").contains("game mode SURVIVAL"))
    }

    @Test
    fun `a new player's home is the spawn`() {
        // With no /sethome, the home is where the player stood on first join, the world spawn, not
        // the 9 9 9 they moved to.
        run("join home2", "home2 move 9 9 9", "home2 /home")
        assertTrue(info("home2", "location").contains("x=0.5, y=64.0, z=0.5"))
    }

    @Test
    fun `tpa sends a request that tpaccept carries out, and the next request gets its own 600 ticks`() {
        run("join tp1", "join tp2", "tp2 move 5 70 5")
        assertEquals(
            listOf(
                "[tp2] §f뉴비 §ftp1§f님에게 텔레포트 요청을 받았습니다! ", "[tp2] /tpaccept tp1 명령어로 수락 할 수 있습니다.",
                "[tp1] §f뉴비 §ftp2§f님에게 텔레포트 요청을 보냈습니다! 30초 안에 수락 할 수 있습니다!"
            ),
            run("tp1 /tpa tp2")
        )
        // Accepting brings the sender, tp1, to the target's position.
        run("tp2 /tpaccept tp1")
        assertTrue(info("tp1", "location").contains("x=5.0, y=70.0, z=5.0"))
        // The first request is sent at tick 0 and accepted. The second is sent at 300. If the
        // first timer were still running, it would expire at 600, during the next 300 ticks. The
        // second request expires at 300 + 600 = 900.
        assertEquals(listOf<String>(), run("tick 300"))
        run("tp1 /tpa tp2")
        assertEquals(listOf<String>(), run("tick 300"))
        assertEquals(listOf("[tp1] 요청 시간을 초과했습니다.", "[tp2] 요청 시간을 초과했습니다."), run("tick 300"))
    }

    @Test
    fun `an unanswered request expires after 600 ticks`() {
        run("join tp3", "join tp4", "tp3 /tpa tp4")
        // A task scheduled at tick T with delay 600 is due at T + 600. So 599 ticks print nothing,
        // and the next tick expires the request for both players.
        assertEquals(listOf<String>(), run("tick 599"))
        assertEquals(listOf("[tp3] 요청 시간을 초과했습니다.", "[tp4] 요청 시간을 초과했습니다."), run("tick"))
        run("tp4 move 5 70 5", "tp4 /tpaccept tp3")
        // After expiry, tpaccept does nothing, so tp3 stays at the spawn x of 0.5.
        assertTrue(info("tp3", "location").contains("x=0.5"))
    }

    @Test
    fun `tpa and tpaccept without a request or a player`() {
        run("join tp5", "join tp6")
        // A request to an offline name and an accept with no pending request both print nothing.
        assertEquals(listOf<String>(), run("tp5 /tpa nobody", "tp6 /tpaccept tp5"))
        assertEquals(listOf("[tp5] 사용법 : /tpaccept <수락 할 유저 닉네임>"), run("tp5 /tpaccept"))
        assertEquals(listOf("[tp5] 요청이 만료되거나 상대방이 오프라인 입니다!"), run("tp5 /tpaccept nobody"))
    }

    @Test
    fun `speed is for operators and a bad value is an internal error`() {
        run("join fly1", "join fly2", "op fly1", "fly1 /speed 0.5", "fly2 /speed 0.5")
        assertTrue(info("fly1", "location").contains("fly speed 0.5"))
        // fly2 is not an operator, so its speed keeps the default 0.1.
        assertTrue(info("fly2", "location").contains("fly speed 0.1"))
        val out = run("fly1 /speed fast")
        assertEquals("[fly1] An internal error occurred while attempting to perform this command", out[0])
        assertTrue(info("fly1", "location").contains("fly speed 0.5"))
    }

    @Test
    fun `an operator sets prefix and nickname with colour codes`() {
        run("join name1", "join name2", "op name1")
        // The target hears first, then the operator, and &c is turned into the § colour code.
        assertEquals(
            listOf("[name2] name2§f의 별명이 §c왕§f로  변경 되었습니다.", "[name1] name2§f의 별명이 §c왕§f로  변경 되었습니다."),
            run("name1 /prefix name2 &c왕")
        )
        assertEquals(
            listOf("[name2] name2§f의 이름이 §b밥§f로  변경 되었습니다.", "[name1] name2§f의 이름이 §b밥§f로  변경 되었습니다."),
            run("name1 /nickname name2 &b밥")
        )
        // Both names become the prefix, then §f and a space, then the nickname.
        assertEquals("[name2 info] display name §c왕§f §b밥, list name §c왕§f §b밥", info("name2", "display name"))
        assertTrue(dataFile.readText().contains("\"nickname\":\"§b밥\""))
    }

    @Test
    fun `prefix and nickname are refused to a non-operator`() {
        run("join name3")
        assertEquals(listOf<String>(), run("name3 /prefix name3 왕", "name3 /nickname name3 밥"))
        assertEquals("[name3 info] display name 뉴비§f name3, list name 뉴비§f name3", info("name3", "display name"))
    }

    @Test
    fun `w msg and tell whisper with both sides' names`() {
        run("join dm1", "join dm2", "op dm1", "dm1 /prefix dm2 왕")
        // All three labels reach the same whisper. The sender, the receiver and the console each
        // get one line showing both players' prefixes.
        for (label in listOf("w", "msg", "tell")) {
            assertEquals(
                listOf("[dm1] §a<= 보냄 왕§f dm2§f : hi there ", "[dm2] §3받음 => 뉴비§f dm1§f : hi there ", "[console] 뉴비 §fdm1§f -> 왕§f dm2§f  : hi there "),
                run("dm1 /$label dm2 hi there")
            )
        }
    }

    @Test
    fun `test echoes its words in the action bar`() {
        run("join echo")
        // Each word is echoed with a space after it.
        assertEquals(listOf("[echo action bar] a b "), run("echo /test a b"))
    }
}
