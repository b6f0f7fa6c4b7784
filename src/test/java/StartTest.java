/*
 * Checks that the game, started in the emulator, reaches its intro screen showing a high score
 * read from the record store. The test seeds store "dycxj" with a four-byte int, starts the game,
 * then checks the shown world, its fields, the first painted pixel and the intro timer.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest {
    @Test
    public void bootsToTheIntroWithTheStoredHighScore() throws Exception {
        Emu.boot();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeInt(4321);
        RecordStore store = RecordStore.openRecordStore("dycxj", true);
        // Overwriting record 1 when records exist keeps reruns from adding a second record.
        if (store.getNumRecords() > 0) {
            store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
        } else {
            store.addRecord(bytes.toByteArray(), 0, bytes.size());
        }
        store.closeRecordStore();

        Emu game = Emu.start();
        try {
            assertSame(game.world, game.waitShown(GameWorld.class, 3000));
            assertEquals(1, game.i("screen"));
            assertEquals(4321, game.i("highScore"));
            // The background 0x123456 differs from white and black, so either colour proves the
            // intro cleared the screen itself.
            Image shot = game.paint(0x123456);
            int[] px = new int[1];
            shot.getRGB(px, 0, 1, 0, 0, 1, 1);
            // the intro clears the screen to white or black before its pictures
            int rgb = px[0] & 0xffffff;
            assertTrue(Integer.toHexString(rgb), rgb == 0xffffff || rgb == 0);
            game.waitFor("introTimer", 5, 3000);
        } finally {
            // Runs even when an assertion fails, so a failed check never leaves this game running.
            game.stop();
        }
    }
}
