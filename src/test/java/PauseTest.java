/*
 * Checks pausing and ending the game: in play the right soft key (-7) stops and resumes the loop
 * and music, the phone taking the display pauses, the in-game menu opened with -6 moves over its
 * items, and exit items or the runtime end the game thread. The start helper answers the sound
 * question with -6, so these games run with music on, and toPlay presses fire until play (8).
 * Screen numbers used are 8 play, 16 menu and 17 options.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {
    @Test
    public void pauseKeyStopsPlayAndMusicUntilPressedAgain() throws Exception {
        Emu game = toPlay(start());
        try {
            game.key(-7);
            assertFalse(game.b("running"));
            assertFalse(game.b("musicLoop"));
            Thread.sleep(100); // a frame begun before the key may still finish
            // frameCounter is read only after the settling sleep, so any later rise means the loop
            // ran while paused.
            int frame = game.i("frameCounter");
            // Sent without a flush or release: while paused this press must neither move frames
            // nor set rightHeld.
            game.keys().keyPressed(-4);
            Thread.sleep(200);
            assertEquals(frame, game.i("frameCounter"));
            assertFalse(game.b("rightHeld"));
            assertTrue(((Player) game.o("musicPlayer")).getState() != Player.STARTED);
            assertTrue(pauseTextShown(game));
            // Released before resuming so the held key does not carry into play.
            game.hold(-4, false);
            game.key(-7);
            assertTrue(game.b("running"));
            assertTrue(game.b("musicLoop"));
            Thread.sleep(200);
            assertTrue(game.i("frameCounter") > frame);
            // Music was on before the pause, so resuming starts the player again.
            assertEquals(Player.STARTED, ((Player) game.o("musicPlayer")).getState());
            // Music switched off before the pause stays off after it.
            game.set("musicLoop", Boolean.FALSE);
            // A pause and resume with music already off.
            game.keys(new int[] {-7, -7});
            assertTrue(game.b("running"));
            assertFalse(game.b("musicLoop"));
        } finally {
            game.stop();
        }
    }

    @Test
    public void hiddenByThePhonePausesAndShowsPauseCanvasOffPlay() throws Exception {
        Emu game = start();
        try {
            Display display = Display.getDisplay(game.midlet);
            display.setCurrent(new Form("call"));
            game.waitShown(PauseCanvas.class, 2000);
            assertFalse(game.b("running"));
            game.key(-5);
            game.waitShown(GameWorld.class, 2000);
            // Lets the event thread finish its key and switch before running is read.
            game.flush();
            assertTrue(game.b("running"));
            // In play the phone only pauses; the game stays paused until -7.
            toPlay(game);
            display.setCurrent(new Form("call"));
            game.waitShown(Form.class, 2000);
            // Two flushes give any pending switch to PauseCanvas time to take over; the Form must
            // still be current.
            game.flush();
            game.flush();
            assertTrue(game.current() instanceof Form);
            assertFalse(game.b("running"));
            display.setCurrent(game.world);
            game.waitShown(GameWorld.class, 2000);
            game.key(-6);
            assertFalse(game.b("running"));
            assertEquals(8, game.i("screen"));
            game.key(-7);
            assertTrue(game.b("running"));
        } finally {
            game.stop();
        }
    }

    @Test
    public void inGameMenuMovesOverItsItemsAndOpensThem() throws Exception {
        Emu game = toPlay(start());
        try {
            game.key(-6);
            assertEquals(16, game.i("screen"));
            assertTrue(game.b("gameInProgress"));
            for (int k = 0; k < 4; k++) {
                game.key(-2);
                // Successive DOWN presses land on items 4, 8, 6 and 7.
                assertEquals(new int[] {4, 8, 6, 7}[k], game.i("menuItem"));
            }
            game.key(-1);
            assertEquals(6, game.i("menuItem"));
            // Back on item 7, where -6 opens the item and returns to play (8).
            game.key(-2);
            game.key(-6);
            assertEquals(8, game.i("screen"));
            // Menu again, one DOWN and fire open options (17).
            game.keys(new int[] {-6, -2, -5});
            assertEquals(17, game.i("screen"));
            game.keys(new int[] {-7, -2, 53});
            // The title goes on to the main menu by itself on its next tick.
            Emu.until(() -> game.i("screen") == 16 && !game.b("gameInProgress"), 2000);
        } finally {
            game.stop();
        }
    }

    @Test
    public void exitItemsAndTheRuntimeEndTheGameLoop() throws Exception {
        for (int k = 0; k < 3; k++) {
            Emu game = start();
            try {
                if (k == 0) {
                    game.keys(new int[] {-1, -5});
                } else if (k == 1) {
                    toPlay(game).keys(new int[] {-6, -1, -5});
                } else {
                    game.stop();
                }
                // join gives the loop up to 2 s to return before the checks.
                Thread thread = (Thread) game.o("gameThread");
                thread.join(2000);
                assertFalse(game.b("ready"));
                assertFalse(thread.isAlive());
                // Reads the MIDlet's private destroyed field by reflection.
                assertTrue(destroyed(game.midlet));
            } finally {
                // stop calls destroyApp only while the midlet still has a context.
                game.stop();
            }
        }
    }

    private static Emu start() throws Exception {
        // -6 answers the sound question with the left soft key, turning music on.
        return Emu.start().toMenu(-6);
    }

    /** Starts a new game from the main menu and reads through the stage dialog into play. */
    private static Emu toPlay(Emu game) throws Exception {
        // Up to 200 fire presses, 20 ms apart, pass the menu's first item and each story line
        // until play (8).
        for (int k = 0; k < 200 && game.i("screen") != 8; k++) {
            game.key(-5);
            Thread.sleep(20);
        }
        assertEquals(8, game.i("screen"));
        assertTrue(game.b("running"));
        return game;
    }

    private static boolean destroyed(MIDlet midlet) throws Exception {
        java.lang.reflect.Field f = MIDlet.class.getDeclaredField("destroyed");
        f.setAccessible(true);
        return f.getBoolean(midlet);
    }

    /** Paints over a blue-grey image: only a black band with white text may be drawn. */
    private static boolean pauseTextShown(Emu game) {
        // The fill colour stays wherever the pause paint draws nothing.
        Image image = game.paint(0x123456);
        int[] px = new int[240 * 320];
        image.getRGB(px, 0, 240, 0, 0, 240, 320);
        boolean white = false;
        // Rows 135 to 189, all 240 columns, are searched for a white pixel of the text.
        for (int k = 135 * 240; k < 190 * 240; k++) {
            white |= (px[k] & 0xffffff) == 0xffffff;
        }
        // The top-left must still show the fill and the first pixel of row 140 black, so only a
        // band across the middle was drawn.
        return white && (px[0] & 0xffffff) == 0x123456 && (px[140 * 240] & 0xffffff) == 0;
    }
}
