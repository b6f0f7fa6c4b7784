/*
 * Plays headless through Emu and checks the flow from the story into play, results, loading, game
 * over and the ending, along with steering, waves, hits, pickups and bombs, by setting GameWorld
 * fields and waiting on them. Screens seen here are 15 story, 8 play, 12 results, 14 loading, 13
 * ending, 16 main menu and 2 title. The helpers menu, stage, load and story drive a game to a
 * known point; hit and shoot plant an enemy bullet in slot 99, and pick plants an item in slot 0,
 * so collisions happen on the next frames. count, ints and bools read the pools as live arrays
 * that the game thread also writes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;



import org.junit.Test;

/** Play through GameMidlet and GameWorld: keys in, screens and values out. */
public class PlayTest {

    /**
     * Fire on menu item 1 starts a new game on the story (15) with stage 1, score 0 and health 1
     * even after a score of 77 was set, then every line is read into play.
     */
    @Test
    public void newGameTellsTheStoryThenStartsPlay() throws Exception {
        Emu g = menu();
        try {
            Boss old = new Boss(g.world);
            g.set("nextBoss", old);
            g.set("score", 77);
            g.key(-5);
            on(g, 15);
            is(g, "stage", 1);
            is(g, "score", 0);
            is(g, "health", 1);
            // releaseLevel dropped the old Boss and resetLevel built a new one
            assertNotSame(old, g.o("nextBoss"));
            story(g);
            is(g, "dialogLine", 0);
        } finally {
            g.stop();
        }
    }

    @Test
    public void playSteersWhileHeldAndSpawnsWavesEvery30Frames() throws Exception {
        Emu g = menu();
        try {
            g.key(-5);
            story(g);
            // Cover long enough that no wave ends the dodge test while steering is measured.
            g.set("invulnerableTicks", 100000);
            int x = g.i("playerX"), y = g.i("playerY");
            g.hold(-4, true);
            // Five frames held right move the ship at least 28 pixels.
            frames(g, 5);
            assertTrue(g.i("playerX") >= x + 28);
            g.hold(-4, false);
            assertFalse(g.b("rightHeld"));
            x = g.i("playerX");
            frames(g, 3);
            // With the key released the ship does not drift.
            is(g, "playerX", x);
            // '2' (50) steers up like UP.
            g.hold(50, true);
            frames(g, 3);
            g.hold(50, false);
            assertTrue(g.i("playerY") < y);
            assertFalse(g.b("upHeld"));
            // the script loads at frame 30; its first entry, a volley of 36, comes at frame 60
            assertEquals(0, count(g, "enemyBullet", -1));
            Emu.until(() -> g.i("frameCounter") >= 60, 4000);
            Emu.until(() -> count(g, "enemyBullet", -1) == 36, 200);
            // a dodge test fires no shots
            assertEquals(0, count(g, "bullet", -1));
        } finally {
            g.stop();
        }
    }

    /**
     * A dodge test ends on its first hit with no health left, is scored by time, and its results
     * lead through loading to stage 2's story.
     */
    @Test
    public void dodgeTestEndsAtFirstHitThenResultsLoadingAndNextStage() throws Exception {
        Emu g = menu();
        try {
            g.key(-5);
            story(g);
            g.set("score", 5);
            // Waits for the script and for the start cover to end, so the planted bullet counts as
            // a hit.
            Emu.until(() -> g.b("waveLoaded") && g.i("invulnerableTicks") == 0, 3000);
            // frameCounter divided by 24 gives seconds survived, the same division the survived
            // test uses for its bonus; 480 gives 20.
            g.set("frameCounter", 24 * 20);
            hit(g);
            on(g, 12);
            is(g, "health", 0);
            // 20 s: the hopeful line and 100 points a second
            is(g, "score", 2005);
            assertEquals("У нас есть надежда!", g.o("textBuffer").toString());
            Thread.sleep(100);
            g.key(53);
            is(g, "screen", 14);
            // '5' leaves the results for loading (14) with the stage already raised to 2.
            is(g, "stage", 2);
            Emu.until(() -> g.i("loadTicks") > 10, 2000);
            int[] px = new int[1];
            // Pixel (60, 163) lies on the loading bar, drawn orange after ten ticks.
            g.paint(0xffffff).getRGB(px, 0, 1, 60, 163, 1, 1);
            assertEquals("loading bar", 0xffa616, px[0] & 0xffffff);
            on(g, 15);
            // Stage 2 starts with health 7 and three bombs.
            is(g, "health", 7);
            is(g, "ammo", 3);
            story(g);
        } finally {
            g.stop();
        }
    }

    /**
     * Stage 5 is a dodge test; jumping to entry 46 of the script ends it without a hit, and
     * seconds times 100 is added to the score once.
     */
    @Test
    public void survivedDodgeTestIsRatedOnce() throws Exception {
        Emu g = stage(5);
        try {
            g.set("invulnerableTicks", 100000);
            Emu.until(() -> g.b("waveLoaded"), 3000);
            int score = g.i("score");
            // at the script's last entry the test ends on a later 30-frame tick
            g.set("waveIndex", 46);
            on(g, 12);
            // Read on the results screen, so frames no longer count; rating twice would double the
            // bonus and fail the check.
            int bonus = g.i("frameCounter") / 24 * 100;
            is(g, "score", score + bonus);
            assertEquals("Трудно тебе будет в   бою!", g.o("textBuffer").toString());
        } finally {
            g.stop();
        }
    }

    /**
     * Stage 2's boss keeps its 3000 health until engaged, dies to shots once its health is
     * lowered, and its results raise health by the kill bonus before stage 3.
     */
    @Test
    public void bossTakesShotsOnceEngagedExplodesAndItsResultsLeadOn() throws Exception {
        Emu g = stage(2);
        try {
            g.set("invulnerableTicks", 100000);
            g.set("health", 5);
            Boss b = boss(g);
            b.baseY = 20;
            // the ship's own shots: they do nothing before the boss engages
            Emu.until(() -> count(g, "bullet", -1) > 0, 1000);
            // Polls while the boss approaches: any health read before engaging must still be 3000.
            while (!b.engaged) {
                int h = b.health;
                // Rechecks engaged after reading health, since the boss may engage between the
                // loop test and the read.
                if (!b.engaged) {
                    assertEquals(3000, h);
                }
                Thread.sleep(5);
            }
            Emu.until(() -> b.health < 3000, 3000);
            // 95 of 105 enemies killed is 90 %: a life
            g.set("burstFrames", 95 * 18);
            g.set("killCount", 95);
            int score = g.i("score");
            // Health 15 lets a few more hits kill the boss.
            b.health = 15;
            Emu.until(() -> b.dying, 3000);
            assertFalse(b.active);
            // The kill adds 40000 points.
            is(g, "score", score + 40000);
            Emu.until(() -> g.b("stageExiting"), 4000);
            // the exit: keys are ignored and the ship flies up
            int y = g.i("playerY");
            // Held right during the exit: rightHeld stays false.
            g.hold(-4, true);
            assertFalse(g.b("rightHeld"));
            frames(g, 3);
            assertTrue(g.i("playerY") < y - 24);
            on(g, 12);
            assertNull(g.o("currentBoss"));
            // Health 5 plus the life for 90 % of kills gives 6, also saved as savedHealth.
            is(g, "health", 6);
            is(g, "savedHealth", 6);
            Thread.sleep(100);
            g.key(-5);
            is(g, "screen", 14);
            on(g, 8);
            is(g, "stage", 3);
            is(g, "health", 1);
        } finally {
            g.stop();
        }
    }

    /**
     * One hit at health 1 ends stage 4; the game-over run lasts at least 100 frames before the
     * main menu on item 1 with no boss kept, and fire then starts at stage 1.
     */
    @Test
    public void gameOverRunsOneHundredFramesThenTheMenuReturns() throws Exception {
        Emu g = menu();
        try {
            g.key(-5);
            on(g, 15);
            // load starts stage 4 at the saved health, here 1.
            g.set("savedHealth", 1);
            load(g, 4);
            is(g, "health", 1);
            story(g);
            g.set("invulnerableTicks", 0);
            hit(g);
            Emu.until(() -> g.i("health") == 0, 1000);
            int from = g.i("frameCounter");
            assertFalse(g.b("playerAlive"));
            on(g, 16);
            assertTrue(g.i("frameCounter") - from >= 100);
            is(g, "menuItem", 1);
            assertNull(g.o("nextBoss"));
            g.key(-5);
            is(g, "screen", 15);
            is(g, "stage", 1);
        } finally {
            g.stop();
        }
    }

    /**
     * Stage 7's boss dies quickly at health 5 and leads to the ending (13), whose scroll stops at
     * -290; fire there does nothing, and -6 with the loop held goes to the title on item 1.
     */
    @Test
    public void lastBossLeadsToTheEndingThenTheTitle() throws Exception {
        Emu g = menu();
        try {
            g.key(-5);
            on(g, 15);
            load(g, 7);
            // its first line is too long for the box
            assertEquals(1, story(g));
            g.set("invulnerableTicks", 100000);
            Boss b = boss(g);
            b.baseY = 49;
            Emu.until(() -> b.engaged, 1000);
            b.health = 5;
            on(g, 13);
            g.set("endingScroll", -280);
            // The scroll moves down from -280 and must hold at -290 a moment later.
            Emu.until(() -> g.i("endingScroll") == -290, 2000);
            Thread.sleep(100);
            is(g, "endingScroll", -290);
            g.key(-5);
            is(g, "screen", 13);
            // with the logic held still the title is seen
            g.set("running", false);
            g.key(-6);
            is(g, "screen", 2);
            is(g, "menuItem", 1);
            g.set("running", true);
        } finally {
            g.stop();
        }
    }

    /**
     * A planted bullet costs health only without cover and cheat; a hit gives brief cover,
     * touching an enemy also costs a life, and a hit at health 1 leaves the ship down.
     */
    @Test
    public void hitsCostHealthUnlessCooldownOrCheat() throws Exception {
        Emu g = stage(2);
        try {
            g.set("invulnerableTicks", 100000);
            calm(g);
            hit(g);
            // The bullet is spent either way; with cover health stays 7.
            Emu.until(() -> !bools(g, "enemyBulletActive")[99], 1000);
            is(g, "health", 7);
            assertTrue(g.b("playerAlive"));
            g.set("invulnerableTicks", 0);
            hit(g);
            Emu.until(() -> g.i("health") == 6, 1000);
            // back on the next frame, briefly invulnerable
            Emu.until(() -> g.b("playerAlive") && g.i("invulnerableTicks") > 0, 1000);
            Emu.until(() -> g.i("invulnerableTicks") == 0, 1000);
            g.set("cheatEnabled", true);
            hit(g);
            Emu.until(() -> !bools(g, "enemyBulletActive")[99], 1000);
            Emu.until(() -> g.b("playerAlive") && g.i("invulnerableTicks") > 0, 1000);
            is(g, "health", 6);
            g.set("cheatEnabled", false);
            Emu.until(() -> g.i("invulnerableTicks") == 0, 1000);
            // touching an enemy costs a life too
            ints(g, "enemyX")[19] = g.i("playerX");
            ints(g, "enemyY")[19] = g.i("playerY");
            ints(g, "enemyWidth")[19] = 25;
            ints(g, "enemyHeight")[19] = 17;
            ints(g, "enemyType")[19] = 2;
            bools(g, "enemyActive")[19] = true;
            Emu.until(() -> g.i("health") == 5, 1000);
            bools(g, "enemyActive")[19] = false;
            Emu.until(() -> g.b("playerAlive") && g.i("invulnerableTicks") == 0, 1000);
            g.set("health", 1);
            hit(g);
            Emu.until(() -> g.i("health") == 0, 1000);
            // At health 0 the ship stays down over the next frames.
            frames(g, 3);
            assertFalse(g.b("playerAlive"));
        } finally {
            g.stop();
        }
    }

    /**
     * pick sets the frame phase with the kind: kind 0 raises the weapon up to 4 and then gives 500
     * points, kind 4 at phase 10 gives a bomb up to 3 and then 500 points, kind 4 at phase 60
     * gives health, and kind 1 at 60 sets the badge; the last two picks together add 500.
     */
    @Test
    public void pickupsUpgradeWeaponBombsHealthAndBadge() throws Exception {
        Emu g = stage(3);
        try {
            g.set("invulnerableTicks", 100000);
            Emu.until(() -> g.b("waveLoaded"), 3000);
            g.set("score", 0);
            pick(g, 0, 0);
            is(g, "weaponLevel", 2);
            g.set("weaponLevel", 4);
            pick(g, 0, 0);
            is(g, "weaponLevel", 4);
            is(g, "score", 500);
            pick(g, 4, 10);
            is(g, "ammo", 1);
            g.set("ammo", 3);
            pick(g, 4, 10);
            is(g, "ammo", 3);
            is(g, "score", 1000);
            pick(g, 4, 60);
            is(g, "health", 2);
            pick(g, 1, 60);
            is(g, "badgeType", 1);
            is(g, "score", 1500);
        } finally {
            g.stop();
        }
    }

    /**
     * '*', '#' and '0' fire bomb types 0, 1 and 2, each costing one of three bombs, giving cover
     * and a blast, and firing shots of kind 3, 4 and 5.
     */
    @Test
    public void bombsSpendAmmoAndClearEnemyBullets() throws Exception {
        Emu g = stage(2);
        try {
            g.set("invulnerableTicks", 100000);
            calm(g);
            int[] codes = {42, 35, 48};
            int[] kinds = {3, 4, 5};
            for (int n = 0; n < 3; n++) {
                // Blast and cover cleared, so each bomb is seen to start both anew.
                g.set("blastTimer", 0);
                g.set("invulnerableTicks", 0);
                g.key(codes[n]);
                is(g, "ammo", 2 - n);
                is(g, "bombType", n);
                assertTrue(g.i("invulnerableTicks") > 0 && g.i("blastTimer") > 0);
                assertTrue(count(g, "bullet", kinds[n]) > 0);
                g.set("invulnerableTicks", 100000);
            }
            // After the three bombs a beam is running.
            assertTrue(g.i("beamTimer") > 0);
            // the blast wipes enemy bullets
            shoot(g, 10, 10);
            Emu.until(() -> !bools(g, "enemyBulletActive")[99], 1000);
            // With no bombs left '*' starts no blast.
            g.set("blastTimer", 0);
            g.key(42);
            is(g, "ammo", 0);
            is(g, "blastTimer", 0);
        } finally {
            g.stop();
        }
    }

    // ---- helpers ----

    /** A fresh game through the intro's image loading to the main menu (16, menuItem 1). */
    private static Emu menu() throws Exception {
        // -7 answers the sound question with the right soft key, so these games run with music
        // off.
        Emu g = Emu.start().toMenu(-7);
        is(g, "menuItem", 1);
        return g;
    }

    /** A new game, then the stage's loading into its play. */
    private static Emu stage(int n) throws Exception {
        Emu g = menu();
        g.key(-5);
        on(g, 15);
        load(g, n);
        // Some stages skip the story and reach play (8) directly.
        if (g.i("screen") == 15) {
            story(g);
        }
        on(g, 8);
        return g;
    }

    /** The loading screen for a stage, as the results screen leaves it. */
    private static void load(Emu g, int n) throws Exception {
        // Clearing nextBoss, rewinding loadTicks and setting screen 14 puts the game where results
        // leave it; then waits for the loading screen to move on.
        g.set("nextBoss", null);
        g.set("stage", n);
        g.set("loadTicks", 0);
        g.set("screen", 14);
        Emu.until(() -> g.i("screen") != 14, 4000);
        Thread.sleep(100); // the switch sets the screen before the stage's script
    }

    /** Reads the story (15) with -6, -5 and 5; a line too long for the box takes a press for its rest. */
    private static int story(Emu g) throws Exception {
        // For each line, checks the buffer holds the whole line, paints, and if charsLeft shows an
        // overflow presses once more for the rest; keys cycle through -6, -5 and '5' so each is
        // shown to advance.
        on(g, 15);
        int[] keys = {-6, -5, 53};
        DialogBox text = (DialogBox) g.o("dialog");
        int presses = 0, rests = 0;
        for (int line = 0; line < text.lines.length; line++) {
            String s = text.lines[line];
            is(g, "dialogLine", line);
            assertEquals(s, g.o("textBuffer").toString());
            g.paint(0xffffff);
            int rest = g.i("charsLeft");
            if (rest > 0) {
                g.key(keys[presses++ % 3]);
                is(g, "dialogLine", line);
                // The rest shown is the last charsLeft characters of the line.
                assertEquals(s.substring(s.length() - rest), g.o("textBuffer").toString());
                g.paint(0xffffff);
                rests++;
            }
            is(g, "charsLeft", 0);
            is(g, "screen", 15);
            g.key(keys[presses++ % 3]);
        }
        // After the last line play begins; the count of overflowing lines is returned.
        is(g, "screen", 8);
        return rests;
    }

    /** Skips the wave script to its end, so the boss comes. */
    private static Boss boss(Emu g) throws Exception {
        Emu.until(() -> g.b("waveLoaded"), 3000);
        // The script's last entry skips the remaining waves, so the boss comes.
        g.set("waveIndex", ints(g, "waveScript").length - 1);
        Emu.until(() -> g.o("currentBoss") != null, 3000);
        return (Boss) g.o("currentBoss");
    }

    /** No waves: the script becomes an empty one of the same length. */
    private static void calm(Emu g) throws Exception {
        Emu.until(() -> g.b("waveLoaded"), 3000);
        // Keeping the length keeps waveIndex inside the script.
        g.set("waveScript", new int[ints(g, "waveScript").length]);
    }

    private static void hit(Emu g) {
        shoot(g, g.i("playerX"), g.i("playerY"));
    }

    private static void shoot(Emu g, int x, int y) {
        // Slot 99, the pool's last, holds planted bullets; positions are kept at ten times screen
        // coordinates, and zero speed keeps it on the spot.
        ints(g, "enemyBulletX")[99] = x * 10;
        ints(g, "enemyBulletY")[99] = y * 10;
        ints(g, "enemyBulletDx")[99] = 0;
        ints(g, "enemyBulletDy")[99] = 0;
        ints(g, "enemyBulletKind")[99] = 5;
        bools(g, "enemyBulletActive")[99] = true;
    }

    /** An item of the kind on the ship at the given frame phase; waits for the pickup. */
    private static void pick(Emu g, int kind, int phase) throws Exception {
        // 300 plus the phase sets the frame the pickup is judged at.
        g.set("frameCounter", 300 + phase);
        ints(g, "itemKind")[0] = kind;
        ints(g, "itemDirection")[0] = 8;
        ints(g, "itemStepTicks")[0] = 4;
        ints(g, "itemX")[0] = g.i("playerX");
        ints(g, "itemY")[0] = g.i("playerY");
        bools(g, "itemActive")[0] = true;
        // The slot is cleared when the ship takes the item.
        Emu.until(() -> !bools(g, "itemActive")[0], 1000);
        // a pickup leaves 30 frames of cover
        assertTrue(g.i("invulnerableTicks") <= 30);
        g.set("invulnerableTicks", 100000);
    }

    /** Active shots ("bullet") or enemy bullets ("enemyBullet") of the kind, any kind for -1. */
    private static int count(Emu g, String pool, int kind) {
        boolean[] on = bools(g, pool + "Active");
        int n = 0;
        for (int i = 0; i < on.length; i++) {
            // kind below 0 matches every active slot; the Kind array is read only for active slots
            // when a kind is given.
            n += on[i] && (kind < 0 || ints(g, pool + "Kind")[i] == kind) ? 1 : 0;
        }
        return n;
    }

    private static void on(Emu g, int screen) throws Exception {
        // A long limit, since screen changes may wait on loading and timers.
        g.waitFor("screen", screen, 20000);
    }

    private static void is(Emu g, String field, int value) {
        assertEquals(field, value, g.i(field));
    }

    private static int[] ints(Emu g, String field) {
        return (int[]) g.o(field);
    }

    private static boolean[] bools(Emu g, String field) {
        return (boolean[]) g.o(field);
    }

    private static void frames(Emu g, int n) throws Exception {
        int end = g.i("frameCounter") + n;
        // Allows 200 ms per frame before failing.
        Emu.until(() -> g.i("frameCounter") >= end, 200L * n);
    }

}
