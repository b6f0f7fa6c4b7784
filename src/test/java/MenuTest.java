/*
 * Runs a fresh headless game through Emu in every test, pressing key codes and reading or setting
 * GameWorld fields by reflection, to check the intro, the sound question, the title, the main menu
 * and the records, options, help and about screens. Every game is stopped in a finally block so
 * its thread cannot reach the next test's midlet. Screens seen here are 1 intro, 100 sound
 * question, 2 title, 16 main menu, 18 records, 17 options, 10 help and 3 about. Digit keys go in
 * as character codes, such as 35 for '#' and 53 for '5'.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Issue "Menus work from the keys": intro, sound question, title, main menu and its screens. */
public class MenuTest {
    /**
     * Negative codes for the directions, fire and the two soft keys; SOFT_L is -6 and SOFT_R is
     * -7, so a loop counting down from SOFT_L to SOFT_R visits both.
     */
    private static final int UP = -1, DOWN = -2, FIRE = -5, SOFT_L = -6, SOFT_R = -7;

    /**
     * Before tick 260 no key leaves the intro; from there each '#' jumps the intro timer to the
     * next mark, and the '#' after the last mark ends on the sound question.
     */
    @Test
    public void introHashSkipsFromMarkToMarkThenToTheQuestion() throws Exception {
        Emu g = Emu.start();
        try {
            g.waitShown(GameWorld.class, 3000);
            g.waitFor("introTimer", 5, 3000);
            g.keys(new int[] {35, 53, SOFT_L}); // before tick 260 '#' is a wrong key, as are others
            assertEquals(1, g.i("screen"));
            // The timer was last seen at 5, so still being below 200 shows the wrong keys made no
            // jump.
            assertTrue(g.i("introTimer") < 200);
            // 262 is just past tick 260, where '#' starts to act.
            g.set("introTimer", Integer.valueOf(262));
            int[] marks = {360, 460, 640, 700};
            for (int m = 0; m < marks.length; m++) {
                g.key(35);
                int t = g.i("introTimer");
                // The five-tick window allows for the game thread moving the timer on between the
                // key and the read.
                assertTrue("jump to " + marks[m] + ", was " + t, t >= marks[m] && t < marks[m] + 5);
                // Polls at most 100 times, 10 ms apart, for the timer to leave the mark it jumped
                // to.
                for (int w = 0; w < 100 && g.i("introTimer") == marks[m]; w++) {
                    Thread.sleep(10); // off the mark before the next '#'
                }
            }
            g.key(35);
            assertEquals(100, g.i("screen"));
        } finally {
            g.stop();
        }
    }

    /**
     * Takes a fresh game for each soft key: the left one turns music on, the right one off, and
     * both lead to the title (2).
     */
    @Test
    public void soundQuestionSoftKeysSetMusicAndGoToTitle() throws Exception {
        for (int k = SOFT_L; k >= SOFT_R; k--) {
            Emu g = Emu.start();
            try {
                g.toQuestion();
                g.keys(new int[] {FIRE, 53}); // wrong keys stay on the question
                assertEquals(100, g.i("screen"));
                g.key(k);
                g.waitFor("screen", 2, 2000);
                assertEquals(k == SOFT_L, g.b("musicLoop"));
                // Checks the real Player state as well as the flag.
                waitPlayer(g, k == SOFT_L);
            } finally {
                g.stop();
            }
        }
    }

    /**
     * menuItem runs 1 to 6 and wraps both ways; DOWN and '8' (56) move down, UP and '2' (50) move
     * up, alternated so every code is tried.
     */
    @Test
    public void titleKeyOpensMenuAndUpDownCycleOverSixItems() throws Exception {
        Emu g = Emu.start();
        try {
            g.toMenu(SOFT_R);
            assertEquals(1, g.i("menuItem"));
            for (int n = 0; n < 6; n++) { // down: 2 3 4 5 6 1, then up: 6 5 4 3 2 1
                g.key(n % 2 == 0 ? DOWN : 56);
                // The sixth down press (n == 5) wraps from 6 to 1; before it, press n lands on
                // item n + 2.
                assertEquals(n == 5 ? 1 : n + 2, g.i("menuItem"));
            }
            for (int n = 0; n < 6; n++) {
                g.key(n % 2 == 0 ? UP : 50);
                // From item 1 the first up wraps to 6, then 5, 4 and on, so press n lands on 6 -
                // n.
                assertEquals(6 - n, g.i("menuItem"));
            }
            g.keys(new int[] {48, 42, SOFT_R}); // wrong keys: no move, no open
            assertEquals(16, g.i("screen"));
            assertEquals(1, g.i("menuItem"));
        } finally {
            g.stop();
        }
    }

    /**
     * Items 2 to 5 open records (18), options (17), help (10) and about (3), each with a different
     * opener, and the right soft key returns to the menu.
     */
    @Test
    public void menuOpensRecordsOptionsHelpAboutAndRightSoftKeyReturns() throws Exception {
        Emu g = Emu.start();
        try {
            g.toMenu(SOFT_R);
            int[] targets = {18, 17, 10, 3};
            int[] openers = {SOFT_L, FIRE, 53, SOFT_L};
            for (int n = 0; n < targets.length; n++) {
                g.key(DOWN);
                // Returning keeps menuItem, so one DOWN per pass reaches the next item.
                assertEquals(n + 2, g.i("menuItem"));
                g.key(openers[n]);
                assertEquals(targets[n], g.i("screen"));
                g.keys(new int[] {SOFT_L, FIRE, 56}); // wrong keys: screen and music stay
                assertEquals(targets[n], g.i("screen"));
                // The question was answered with SOFT_R, so music is off and SOFT_L on these
                // screens must not turn it on.
                assertFalse(g.b("musicLoop"));
                g.key(SOFT_R);
                assertEquals(16, g.i("screen"));
            }
        } finally {
            g.stop();
        }
    }

    @Test
    public void optionsAndAboutLeftTurnsMusicOnRightOff() throws Exception {
        Emu g = Emu.start();
        try {
            g.toMenu(SOFT_R);
            g.keys(new int[] {DOWN, DOWN, FIRE}); // options
            // Runs twice: options (17), then about (17 - 14 = 3), reached by the keys at the end
            // of each pass.
            for (int screen = 17; screen >= 3; screen -= 14) {
                assertEquals(screen, g.i("screen"));
                // Left (-3 or '4') turns music on and right (-4 or '6') off, so even k means on.
                int[] onOff = {-3, -4, 52, 54}; // left on, right off
                for (int k = 0; k < 4; k++) {
                    g.key(onOff[k]);
                    assertEquals(k % 2 == 0, g.b("musicLoop"));
                    waitPlayer(g, k % 2 == 0);
                }
                g.keys(new int[] {SOFT_R, DOWN, DOWN, FIRE}); // about
            }
        } finally {
            g.stop();
        }
    }

    @Test
    public void recordsKeepABetterScoreInTheStoreForTheNextStart() throws Exception {
        Emu g = Emu.start();
        int best;
        try {
            g.toMenu(SOFT_R);
            // 1000 above the current best, so the score is surely better whatever the store held.
            best = g.i("highScore") + 1000;
            g.set("score", Integer.valueOf(best)); // as left by a game just played
            g.keys(new int[] {DOWN, SOFT_L});
            assertEquals(18, g.i("screen"));
            // highScore is checked after the records screen is painted, as the runtime would draw
            // it.
            paint(g);
            assertEquals(best, g.i("highScore"));
            g.set("score", Integer.valueOf(1)); // a lower score changes nothing
            paint(g);
            assertEquals(best, g.i("highScore"));
            g.set("score", Integer.valueOf(++best)); // a better game, then a new one without the records
            // Back to the menu, up to item 1 and fire start a new game, which clears score but
            // must have saved the better one.
            g.keys(new int[] {SOFT_R, UP, FIRE});
            assertEquals(0, g.i("score"));
            assertEquals(best, g.i("highScore"));
            // false: the store must already exist; record 1 is read as one big-endian int.
            RecordStore rs = RecordStore.openRecordStore("dycxj", false);
            assertEquals(best, new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readInt());
            rs.closeRecordStore();
        } finally {
            g.stop();
        }
        // A second midlet in the same JVM shares the in-memory store, so it starts with the saved
        // best.
        Emu next = Emu.start();
        try {
            assertEquals(best, next.i("highScore"));
        } finally {
            next.stop();
        }
    }

    /**
     * On help the digits 2 2 8 8 4 6 4 6 5 turn the cheat on; the tail typed after a wrong digit
     * does not complete it alone.
     */
    @Test
    public void helpCodeTurnsCheatOnFlashesAndBlocksDamage() throws Exception {
        Emu g = Emu.start();
        try {
            g.toMenu(SOFT_R);
            g.keys(new int[] {DOWN, DOWN, DOWN, 53});
            assertEquals(10, g.i("screen"));
            int[] code = {50, 50, 56, 56, 52, 54, 52, 54, 53};
            g.keys(new int[] {50, 50, 56, 57}); // a wrong digit restarts the sequence
            g.keys(new int[] {56, 52, 54, 52, 54, 53});
            assertFalse(g.b("cheatEnabled"));
            g.keys(code);
            assertTrue(g.b("cheatEnabled"));
            boolean blue = false;
            // Up to 40 paints, 10 ms apart, look for pure blue at the top-left over the white
            // fill, as the flash may not show on every tick.
            for (int n = 0; n < 40 && !blue; n++) {
                blue = (paint(g) & 0xffffff) == 0x0000ff;
                Thread.sleep(10);
            }
            assertTrue("help screen flashes blue", blue);
            g.keys(code); // typing it again, even twice, leaves it on
            g.keys(code);
            assertTrue(g.b("cheatEnabled"));
            // Health 7 with no cover ticks makes hitPlayer a hit that would cost health without
            // the cheat.
            g.set("health", Integer.valueOf(7));
            g.set("invulnerableTicks", Integer.valueOf(0));
            g.call("hitPlayer"); // the hit that costs health in play
            assertEquals(7, g.i("health"));
        } finally {
            g.stop();
        }
    }

    /**
     * Waits up to 2 s for the Player to reach or leave STARTED as asked, failing past the limit.
     */
    private static void waitPlayer(Emu g, boolean started) throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        Player p = (Player) g.o("musicPlayer");
        while ((p.getState() == Player.STARTED) != started) {
            assertTrue("player state " + p.getState(), System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        Thread.sleep(100); // and it stays so
        // A start or stop undone within 100 ms fails here.
        assertEquals(started, p.getState() == Player.STARTED);
    }

    /** Paints the game into an image and returns its top-left pixel. */
    private static int paint(Emu g) {
        // White fill, so whatever the game draws at (0, 0) shows.
        Image shot = g.paint(0xffffff);
        int[] px = new int[1];
        // Offset 0, scan length 1 and a 1 by 1 region at (0, 0) copy only the top-left pixel as
        // ARGB; callers mask off alpha.
        shot.getRGB(px, 0, 1, 0, 0, 1, 1);
        return px[0];
    }
}
