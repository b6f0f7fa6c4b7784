import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

// Game canvas. This part holds the main loop: it steps the current screen's logic,
// moves the player, shots, enemy bullets and items, repaints and keeps a fixed frame time.
public final class GameWorld extends Canvas implements Runnable {
    private static Player musicPlayer;
    private InputStream stream;
    private GameMidlet midlet;
    private Thread gameThread;
    private Random random;
    private Actor playfieldActor;
    private Actor stageActor;
    private boolean updateEnabled = true;
    /**
     * Current screen id. run() handles 1, 2, 8, 10, 14, 15 and 16, and does nothing for other ids.
     */
    private int screen = 0;
    private int selection = 0;
    private int frameCount = 0;
    private int pauseTicks = 0;
    private int exitCountdown = 0;
    private final int width;
    private final int height;
    private boolean pendingInput = false;
    private int resultType;
    private static Image stageBackground;
    private int blastTimer;
    private int bombTimer;
    private int playerX;
    private int playerY;
    private int playerSpeed;
    private boolean playerActive;
    private int riseTicks;
    private int lives;
    private int savedLives;
    /**
     * Restored as lives when stage 4 or 6 loads.
     */
    private int bombs;
    private int savedBombs;
    private int blinkTicks;
    private int weaponType;
    private int weaponLevel;
    /**
     * Parallel arrays indexed by shot slot. shotActive is an int array, unlike the boolean
     * bulletActive and itemActive.
     */
    private int[] shotActive;
    private int[] shotX;
    private int[] shotY;
    private int[] shotVX;
    private int[] shotVY;
    private int[] shotType;
    private int fireCooldown;
    private int autoTimer;
    private int beamY;
    private int farScroll;
    private int midScroll;
    private int nearScroll;
    private int backdropOffset;
    private boolean keyUp;
    private boolean keyDown;
    private boolean keyLeft;
    private boolean keyRight;
    /**
     * Parallel arrays for enemy bullets. run() walks 100 slots, and positions are in tenths of a
     * pixel.
     */
    private boolean[] bulletActive;
    private int[] bulletType;
    private int[] bulletX;
    private int[] bulletY;
    private int[] bulletVX;
    private int[] bulletVY;
    /**
     * Scratch result of aimVelocity, overwritten on every call.
     */
    private int[] aimVector;
    private boolean[] itemActive;
    private int[] itemKind;
    private int[] itemX;
    private int[] itemY;
    /**
     * Direction digits 1, 2, 3, 4, 6, 7, 8 and 9 pick an item's velocity in run(). Any other value
     * stops the cycle.
     */
    private int[] itemDirection;
    private int[] itemVX;
    private int[] itemVY;
    private int[] itemStepTicks;
    private int logoTicks;
    private int loadTicks;
    private int logoFadeStep;
    private int menuTicks;
    private static Image splashImage1;
    private static Image splashImage2;
    private static Image splashImage3;
    private int stage;
    private boolean waveLoaded;
    private boolean startRequested;
    /**
     * Enemy script for the current stage. One entry is read at waveIndex every 30 frames.
     */
    private int[] waveScript;
    private int waveIndex;
    private boolean stageCleared;
    private int gameOverTicks;
    private boolean stageExiting;
    private boolean showPrompt;
    /**
     * Clearing this ends run(), which then destroys the midlet.
     */
    boolean running;
    private int messageTicks;
    private int flashRadius;
    private int dialogLine;
    private DialogBox dialog;
    private String[] stage2Script;
    private String[] stage4Script;
    private String[] stage6Script;
    private String[] stage7Script;

    /**
     * Runs on the game thread: one logic step for the current screen, then music, a repaint
     * request and a sleep to fill 40 ms.
     */
    public final void run() {
        // 40 ms per frame is 25 frames per second. Every tick count in this loop is in these
        // frames: 30 frames is 1.2 s and 100 frames is 4 s.
        long frameTime = 40L;
        // Only clearing running ends the loop. An interrupt during the sleep below is swallowed
        // and the loop goes on.
        while (this.running) {
            long frameStart = System.currentTimeMillis();
            Thread.yield();
            // When updateEnabled is false, all screen logic holds still, but music and repaint
            // still run every frame.
            if (this.updateEnabled) {
                switch (screen) {
                    case 1:
                        logoTicks++;
                        // 200 ticks is 8 s. From tick 201 the splash images are dropped and
                        // prepareTitle runs every frame. logoFadeStep counts 1..60 up to tick 260.
                        if (logoTicks > 200) {
                            splashImage1 = null;
                            splashImage2 = null;
                            splashImage3 = null;
                            prepareTitle();
                            logoFadeStep++;
                        }
                        // Past tick 260 the increment above is undone in the same frame, so
                        // logoFadeStep stays 0.
                        if (logoTicks > 260) {
                            logoFadeStep = 0;
                        }
                        // 760 ticks is 30.4 s after the first logo tick.
                        if (logoTicks > 760) {
                            setScreen(100);
                        }
                        break;
                    case 2:
                        menuTicks++;
                        showPrompt = false;
                        // This case does not clear startRequested.
                        if (startRequested) {
                            setScreen(16);
                        }
                        break;
                    case 8:
                        {
                            // While a blast runs (blastTimer 1..19), every enemy bullet slot is
                            // wiped on each even value 2..18. Bullets spawned during the blast are
                            // removed too. The bound of 100 needs bulletActive to hold at least
                            // 100 slots.
                            if (blastTimer > 0 && blastTimer < 20 && blastTimer % 2 == 0) {
                                for (int i = 0; i < 100; i++) {
                                    bulletActive[i] = false;
                                }
                            }
                            // flashRadius grows by 15 per frame during the blast. From blastTimer
                            // 1 it reaches 19 × 15 = 285 before the reset at 20.
                            if (blastTimer > 0 && blastTimer < 20) {
                                flashRadius += 15;
                            }
                            // blastTimer keeps counting up while positive, so once past 20 this
                            // reset repeats on every frame.
                            if (blastTimer >= 20) {
                                flashRadius = 0;
                            }
                            frameCount++;
                            // The scroll counters wrap only on an exact match, so each must start
                            // at or below its limit. backdropOffset cycles through 241 values, and
                            // farScroll through 321.
                            if (backdropOffset == 240) {
                                backdropOffset = 0;
                            } else {
                                backdropOffset++;
                            }
                            if (farScroll == 320) {
                                farScroll = 0;
                            } else {
                                farScroll++;
                            }
                            if (midScroll == 640) {
                                midScroll = 0;
                            } else {
                                midScroll += 3;
                            }
                            // nearScroll moves 4 per frame and wraps only on exactly 640, so it
                            // must start on a multiple of 4. One cycle takes 160 frames (6.4 s).
                            if (nearScroll == 640) {
                                nearScroll = 0;
                            } else {
                                nearScroll += 4;
                            }
                            // Stages 1, 3 and 5 take the else branch, which only respawns and
                            // blinks. There is no firing, no shot movement, no autoTimer, and
                            // blastTimer and bombTimer do not advance. Stage numbers outside 1..7
                            // match neither branch, so the player is not respawned.
                            if (stage != 1 && stage != 3 && stage != 5) {
                                if (stage == 2 || stage == 4 || stage == 6 || stage == 7) {
                                    // A respawn happens on the first frame the player is inactive
                                    // while lives remain. riseTicks is cleared here, so a respawn
                                    // by itself starts no climb.
                                    if (!playerActive && lives > 0) {
                                        playerActive = true;
                                        blinkTicks = 8;
                                        riseTicks = 0;
                                    }
                                    // riseTicks is decremented before the rise check further down.
                                    // A value of n therefore gives n - 1 frames of climbing at 4
                                    // px, so 10 gives 36 px.
                                    if (riseTicks > 0) {
                                        riseTicks--;
                                    }
                                    if (blinkTicks > 0) {
                                        blinkTicks--;
                                    }
                                    // fireCooldown counts down every frame and fires once it drops
                                    // below 0. After a reset to 4 the next volley comes 5 frames
                                    // later (200 ms). After weapon 2's reset to 1 it comes every 2
                                    // frames.
                                    fireCooldown--;
                                    if (fireCooldown < 0) {
                                        // A weaponType or weaponLevel with no case fires nothing
                                        // and leaves fireCooldown negative, so the choice is
                                        // retried every frame. Weapon 1 resets the cooldown even
                                        // when its level has no case.
                                        switch (weaponType) {
                                            case 0:
                                                switch (weaponLevel) {
                                                    case 1:
                                                        // All shots in this weapon share the same
                                                        // straight-up velocity and differ only in their
                                                        // start offset from the player. Level 4 starts them
                                                        // at x offsets -12, -4, 4 and 12.
                                                        spawnShot(0, 0, -100, playerX, playerY - 16);
                                                        fireCooldown = 4;
                                                        break;
                                                    case 2:
                                                        spawnShot(0, 0, -100, playerX - 5, playerY - 16);
                                                        spawnShot(0, 0, -100, playerX + 5, playerY - 16);
                                                        fireCooldown = 4;
                                                        break;
                                                    case 3:
                                                        spawnShot(0, 0, -100, playerX, playerY - 16);
                                                        spawnShot(0, 0, -100, playerX - 8, playerY - 13);
                                                        spawnShot(0, 0, -100, playerX + 8, playerY - 13);
                                                        fireCooldown = 4;
                                                        break;
                                                    case 4:
                                                        spawnShot(0, 0, -100, playerX - 4, playerY - 16);
                                                        spawnShot(0, 0, -100, playerX - 12, playerY - 14);
                                                        spawnShot(0, 0, -100, playerX + 4, playerY - 16);
                                                        spawnShot(0, 0, -100, playerX + 12, playerY - 14);
                                                        fireCooldown = 4;
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            case 1:
                                                switch (weaponLevel) {
                                                    case 1:
                                                        spawnSpreadShot(1, -10, -110);
                                                        spawnSpreadShot(1, 10, -110);
                                                        break;
                                                    case 2:
                                                        spawnSpreadShot(1, 0, -130);
                                                        spawnSpreadShot(1, -20, -120);
                                                        spawnSpreadShot(1, 20, -120);
                                                        break;
                                                    case 3:
                                                        spawnSpreadShot(1, -10, -120);
                                                        spawnSpreadShot(1, 10, -120);
                                                        spawnSpreadShot(1, -30, -110);
                                                        spawnSpreadShot(1, 30, -110);
                                                        break;
                                                    case 4:
                                                        spawnSpreadShot(1, 0, -130);
                                                        spawnSpreadShot(1, -20, -120);
                                                        spawnSpreadShot(1, 20, -120);
                                                        spawnSpreadShot(1, -40, -110);
                                                        spawnSpreadShot(1, 40, -110);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                fireCooldown = 4;
                                                break;
                                            case 2:
                                                // Weapon 2 spawns nothing here. It only places beamY
                                                // 40 px below the player, refreshed every 2 frames.
                                                beamY = playerY + 40;
                                                fireCooldown = 1;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    // Every shot slot is moved, active or not. shotActive is not
                                    // checked here.
                                    for (int i = 0; i < shotActive.length; i++) {
                                        // type 3 shots swing sideways every 8 ticks
                                        if (shotType[i] == 3) {
                                            // The swing is keyed to blastTimer, not frameCount. It
                                            // flips on every frame where blastTimer is a multiple
                                            // of 8. blastTimer only advances while positive, so
                                            // while it is 0 the flip happens on every frame.
                                            if (blastTimer % 8 == 0) {
                                                shotVX[i] = -shotVX[i];
                                            }
                                        }
                                        shotX[i] += shotVX[i];
                                        shotY[i] += shotVY[i];
                                    }
                                    // The three weapon cases are the same. periodicUpdate runs
                                    // once every 40 frames (1.6 s) and updateShots every frame. A
                                    // weaponType outside 0..2 skips both.
                                    switch (weaponType) {
                                        case 0:
                                            if (autoTimer > 0) {
                                                autoTimer--;
                                            }
                                            if (autoTimer == 0) {
                                                periodicUpdate();
                                                autoTimer = 40;
                                            }
                                            updateShots();
                                            break;
                                        case 1:
                                            if (autoTimer > 0) {
                                                autoTimer--;
                                            }
                                            if (autoTimer == 0) {
                                                periodicUpdate();
                                                autoTimer = 40;
                                            }
                                            updateShots();
                                            break;
                                        case 2:
                                            if (autoTimer > 0) {
                                                autoTimer--;
                                            }
                                            if (autoTimer == 0) {
                                                periodicUpdate();
                                                autoTimer = 40;
                                            }
                                            updateShots();
                                            break;
                                        default:
                                            break;
                                    }
                                    // These timers only count while positive, so setting one to 1
                                    // or more starts it.
                                    if (blastTimer > 0) {
                                        blastTimer++;
                                    }
                                    if (bombTimer > 0) {
                                        bombTimer++;
                                    }
                                }
                            } else {
                                if (!playerActive && lives > 0) {
                                    playerActive = true;
                                    blinkTicks = 8;
                                    riseTicks = 0;
                                }
                                if (riseTicks > 0) {
                                    riseTicks--;
                                }
                                if (blinkTicks > 0) {
                                    blinkTicks--;
                                }
                            }
                            // While rising the player moves up 4 px per frame. Through the test
                            // below, steering is blocked until riseTicks reaches 0.
                            if (riseTicks > 0) {
                                playerY -= 4;
                            }
                            // Vertical steps use playerSpeed. Horizontal steps are a fixed 7 px.
                            if (playerActive && riseTicks <= 0) {
                                if (keyUp) {
                                    if (playerY <= 7) {
                                        playerY = 7;
                                    } else {
                                        playerY -= playerSpeed;
                                    }
                                }
                                // In stages other than 1, 3 and 5 the player stays at least 57 px
                                // above the bottom edge, in those three only 7 px. With height 320
                                // the limits are 263 and 313.
                                if (stage != 1 && stage != 3 && stage != 5) {
                                    if (keyDown) {
                                        if (playerY >= height - 57) {
                                            playerY = height - 57;
                                        } else {
                                            playerY += playerSpeed;
                                        }
                                    }
                                } else if (keyDown) {
                                    if (playerY >= height - 7) {
                                        playerY = height - 7;
                                    } else {
                                        playerY += playerSpeed;
                                    }
                                }
                                if (keyLeft) {
                                    if (playerX <= 3) {
                                        playerX = 3;
                                    } else {
                                        playerX -= 7;
                                    }
                                }
                                if (keyRight) {
                                    if (playerX >= width - 3) {
                                        playerX = width - 3;
                                    } else {
                                        playerX += 7;
                                    }
                                }
                            }
                            // During a stage exit the player flies up 12 px per frame while
                            // exitCountdown is 4 or more. This check runs before the countdown is
                            // decremented further down.
                            if (stageExiting && exitCountdown >= 4) {
                                playerY -= 12;
                            }
                            // Enemy wave script: one entry is read every 30 frames, 0 spawns nothing.
                            if (frameCount % 30 == 0) {
                                // waveLoaded and waveIndex are not reset here, so a stage reads
                                // its script from the start only if waveLoaded is false and
                                // waveIndex is 0. The first 30-frame tick only loads the script
                                // and spawns nothing. frameCount is incremented above, so from 0
                                // that first tick comes at frameCount 30.
                                if (!waveLoaded) {
                                    switch (stage) {
                                        case 1:
                                            {
                                                // Stages 1, 3 and 5 share this 47-entry script, made
                                                // only of type 10 volleys. At one entry per 30
                                                // frames it runs 1410 frames, about 56 s.
                                                int[] is = new int[47];
                                                is[0] = 10;
                                                is[4] = 10;
                                                is[8] = 10;
                                                is[12] = 10;
                                                is[17] = 10;
                                                is[21] = 10;
                                                is[24] = 10;
                                                is[27] = 10;
                                                is[30] = 10;
                                                is[33] = 10;
                                                is[36] = 10;
                                                is[39] = 10;
                                                is[42] = 10;
                                                is[45] = 10;
                                                waveScript = is;
                                                waveLoaded = true;
                                                break;
                                            }
                                        case 2:
                                            {
                                                // An 83-entry script runs 2490 frames, about 100 s.
                                                // In every script the last entry is 0. The index
                                                // stops on the last slot and rereads it every 30
                                                // frames, so a nonzero last entry would spawn its
                                                // wave again each time.
                                                int[] is = new int[83];
                                                is[0] = 2;
                                                is[2] = 17;
                                                is[3] = 16;
                                                is[4] = 24;
                                                is[8] = 29;
                                                is[9] = 3;
                                                is[12] = 6;
                                                is[14] = 15;
                                                is[16] = 23;
                                                is[17] = 28;
                                                is[18] = 8;
                                                is[19] = 12;
                                                is[20] = 23;
                                                is[22] = 5;
                                                is[23] = 24;
                                                is[28] = 11;
                                                is[30] = 4;
                                                is[33] = 12;
                                                is[36] = 15;
                                                is[39] = 16;
                                                is[40] = 6;
                                                is[43] = 13;
                                                is[44] = 24;
                                                is[46] = 11;
                                                is[50] = 2;
                                                is[52] = 7;
                                                is[53] = 6;
                                                is[57] = 30;
                                                is[58] = 8;
                                                is[59] = 15;
                                                is[60] = 19;
                                                is[61] = 30;
                                                is[62] = 24;
                                                is[63] = 6;
                                                is[66] = 9;
                                                is[68] = 20;
                                                is[70] = 2;
                                                is[72] = 14;
                                                is[73] = 15;
                                                is[76] = 24;
                                                is[78] = 6;
                                                is[79] = 12;
                                                waveScript = is;
                                                waveLoaded = true;
                                                break;
                                            }
                                        case 3:
                                            {
                                                int[] is = new int[47];
                                                is[0] = 10;
                                                is[4] = 10;
                                                is[8] = 10;
                                                is[12] = 10;
                                                is[17] = 10;
                                                is[21] = 10;
                                                is[24] = 10;
                                                is[27] = 10;
                                                is[30] = 10;
                                                is[33] = 10;
                                                is[36] = 10;
                                                is[39] = 10;
                                                is[42] = 10;
                                                is[45] = 10;
                                                waveScript = is;
                                                waveLoaded = true;
                                                break;
                                            }
                                        case 4:
                                            {
                                                int[] is = new int[83];
                                                is[0] = 29;
                                                is[2] = 16;
                                                is[3] = 2;
                                                is[5] = 27;
                                                is[7] = 12;
                                                is[9] = 15;
                                                is[11] = 19;
                                                is[13] = 2;
                                                is[15] = 28;
                                                is[18] = 29;
                                                is[19] = 6;
                                                is[21] = 15;
                                                is[24] = 2;
                                                is[26] = 18;
                                                is[27] = 20;
                                                is[31] = 2;
                                                is[33] = 6;
                                                is[35] = 15;
                                                is[38] = 19;
                                                is[40] = 16;
                                                is[44] = 11;
                                                is[47] = 27;
                                                is[49] = 29;
                                                is[52] = 6;
                                                is[54] = 15;
                                                is[57] = 28;
                                                is[59] = 21;
                                                is[61] = 19;
                                                is[63] = 6;
                                                is[65] = 12;
                                                is[67] = 18;
                                                is[69] = 6;
                                                is[71] = 20;
                                                is[73] = 29;
                                                is[75] = 27;
                                                is[78] = 6;
                                                is[79] = 12;
                                                waveScript = is;
                                                waveLoaded = true;
                                                break;
                                            }
                                        case 5:
                                            {
                                                int[] is = new int[47];
                                                is[0] = 10;
                                                is[4] = 10;
                                                is[8] = 10;
                                                is[12] = 10;
                                                is[17] = 10;
                                                is[21] = 10;
                                                is[24] = 10;
                                                is[27] = 10;
                                                is[30] = 10;
                                                is[33] = 10;
                                                is[36] = 10;
                                                is[39] = 10;
                                                is[42] = 10;
                                                is[45] = 10;
                                                waveScript = is;
                                                waveLoaded = true;
                                                break;
                                            }
                                        case 6:
                                            {
                                                int[] is = new int[83];
                                                is[0] = 11;
                                                is[2] = 6;
                                                is[4] = 29;
                                                is[6] = 16;
                                                is[8] = 27;
                                                is[11] = 19;
                                                is[14] = 28;
                                                is[17] = 6;
                                                is[19] = 15;
                                                is[21] = 12;
                                                is[24] = 27;
                                                is[26] = 29;
                                                is[28] = 26;
                                                is[30] = 2;
                                                is[32] = 6;
                                                is[33] = 15;
                                                is[36] = 11;
                                                is[38] = 19;
                                                is[40] = 16;
                                                is[42] = 6;
                                                is[44] = 11;
                                                is[47] = 27;
                                                is[50] = 29;
                                                is[53] = 6;
                                                is[55] = 15;
                                                is[58] = 28;
                                                is[61] = 19;
                                                is[63] = 6;
                                                is[65] = 12;
                                                is[67] = 18;
                                                is[69] = 21;
                                                is[71] = 20;
                                                is[73] = 29;
                                                is[75] = 27;
                                                is[78] = 6;
                                                is[79] = 12;
                                                waveScript = is;
                                                waveLoaded = true;
                                                break;
                                            }
                                        case 7:
                                            {
                                                int[] is = new int[83];
                                                is[0] = 2;
                                                is[2] = 15;
                                                is[4] = 2;
                                                is[6] = 16;
                                                is[8] = 27;
                                                is[11] = 19;
                                                is[14] = 28;
                                                is[17] = 6;
                                                is[19] = 15;
                                                is[21] = 12;
                                                is[24] = 27;
                                                is[26] = 29;
                                                is[28] = 26;
                                                is[30] = 2;
                                                is[32] = 6;
                                                is[33] = 15;
                                                is[36] = 18;
                                                is[38] = 19;
                                                is[40] = 16;
                                                is[42] = 15;
                                                is[44] = 11;
                                                is[47] = 27;
                                                is[50] = 29;
                                                is[53] = 6;
                                                is[55] = 15;
                                                is[58] = 28;
                                                is[61] = 19;
                                                is[63] = 6;
                                                is[65] = 12;
                                                is[67] = 18;
                                                is[71] = 20;
                                                is[73] = 29;
                                                is[75] = 27;
                                                is[76] = 2;
                                                is[78] = 6;
                                                is[79] = 12;
                                                waveScript = is;
                                                waveLoaded = true;
                                                break;
                                            }
                                        default:
                                            // A stage with no script leaves waveLoaded false. The
                                            // switch is then retried every 30 frames and no entry
                                            // is ever read.
                                            waveScript = null;
                                            break;
                                    }
                                } else {
                                    // waveIndex must lie inside waveScript. Below it only advances
                                    // up to length - 1.
                                    int waveEntry = waveScript[waveIndex];
                                    // Any value with no case, including 0, spawns nothing.
                                    switch (waveEntry) {
                                        case 1:
                                            spawnPathEnemy(1, -15, height / 5, 3, 1);
                                            spawnPathEnemy(1, -35, height / 5, 3, 2);
                                            spawnPathEnemy(1, -55, height / 5, 3, 3);
                                            break;
                                        case 2:
                                            // The parentheses are needed because - binds tighter
                                            // than <<. With width 240, width / 5 is 48, so the
                                            // four columns start at 66, 114, 162 and 210.
                                            spawnEnemy(2, (width / 5 << 1) - 30, -60, 2);
                                            spawnEnemy(2, width / 5 * 3 - 30, -40, 2);
                                            spawnEnemy(2, (width / 5 << 2) - 30, -60, 2);
                                            spawnEnemy(2, width / 5 * 5 - 30, -40, 2);
                                            break;
                                        case 3:
                                            spawnEnemy(3, 220, -25, 2);
                                            spawnEnemy(3, 220, -47, 2);
                                            break;
                                        case 4:
                                            spawnEnemy(3, 220, -35, 2);
                                            spawnEnemy(3, 220, -57, 2);
                                            break;
                                        case 5:
                                            spawnEnemy(5, 15, -75, 2);
                                            spawnEnemy(5, 15, -97, 2);
                                            break;
                                        case 6:
                                            // Unlike the other waves, these two start below the
                                            // bottom edge, at y 340 and 360.
                                            spawnEnemy(6, 60, 340, 2);
                                            spawnEnemy(6, width - 60, 360, 2);
                                            break;
                                        case 7:
                                            spawnEnemy(3, 220, -15, 2);
                                            spawnEnemy(3, 220, -37, 2);
                                            break;
                                        case 8:
                                            spawnEnemy(8, 50, -30, 2);
                                            spawnEnemy(8, 180, -10, 2);
                                            break;
                                        case 9:
                                            spawnEnemy(5, 15, -38, 2);
                                            spawnEnemy(5, 15, -60, 2);
                                            break;
                                        case 10:
                                            {
                                                // Bullets close in from all four edges, aimed near the player.
                                                int aimOffsetX = randomRange(15, 45);
                                                // Edge coordinates are fixed for a 240 × 320 field
                                                // rather than taken from width and height. Bullets
                                                // start up to about 30 px above the top, below 320,
                                                // left of 0 and right of 240. Top and bottom bullets
                                                // share x values, left and right share y values, and
                                                // top and left share outsets. All of them aim at one
                                                // point 15..45 px right of and below the player.
                                                int aimOffsetY = randomRange(15, 45);
                                                int unusedOffset = 0;
                                                int edgeX1 = randomRange(0, 240);
                                                int edgeX2 = randomRange(0, 240);
                                                int edgeX3 = randomRange(0, 240);
                                                int edgeX4 = randomRange(0, 240);
                                                int edgeX5 = randomRange(0, 240);
                                                int edgeX6 = randomRange(0, 240);
                                                int edgeX7 = randomRange(0, 240);
                                                int edgeX8 = randomRange(0, 240);
                                                int edgeX9 = randomRange(0, 240);
                                                int outset1 = randomRange(0, 30);
                                                int outset2 = randomRange(0, 30);
                                                int outset3 = randomRange(0, 30);
                                                int outset4 = randomRange(0, 30);
                                                int outset5 = randomRange(0, 30);
                                                int outset6 = randomRange(0, 30);
                                                int outset7 = randomRange(0, 30);
                                                int outset8 = randomRange(0, 30);
                                                int outset9 = randomRange(0, 30);
                                                int bottomY1 = randomRange(320, 350);
                                                int bottomY2 = randomRange(320, 350);
                                                int bottomY3 = randomRange(320, 350);
                                                int bottomY4 = randomRange(320, 350);
                                                int bottomY5 = randomRange(320, 350);
                                                int bottomY6 = randomRange(320, 350);
                                                int bottomY7 = randomRange(320, 350);
                                                int bottomY8 = randomRange(320, 350);
                                                int bottomY9 = randomRange(320, 350);
                                                int sideY1 = randomRange(0, 320);
                                                int sideY2 = randomRange(0, 320);
                                                int sideY3 = randomRange(0, 320);
                                                int sideY4 = randomRange(0, 320);
                                                int sideY5 = randomRange(0, 320);
                                                int sideY6 = randomRange(0, 320);
                                                int sideY7 = randomRange(0, 320);
                                                int sideY8 = randomRange(0, 320);
                                                int sideY9 = randomRange(0, 320);
                                                int rightX1 = randomRange(240, 270);
                                                int rightX2 = randomRange(240, 270);
                                                int rightX3 = randomRange(240, 270);
                                                int rightX4 = randomRange(240, 270);
                                                int rightX5 = randomRange(240, 270);
                                                int rightX6 = randomRange(240, 270);
                                                int rightX7 = randomRange(240, 270);
                                                int rightX8 = randomRange(240, 270);
                                                int rightX9 = randomRange(240, 270);
                                                int bulletSpeed;
                                                // Bullet speed steps up with time in the stage.
                                                // frameCount / 24 > 18 first holds at frameCount 456
                                                // (about 18 s), and > 40 at 984 (about 39 s). Stages
                                                // 3 and 5 reset frameCount to 0 on loading. Stage 1
                                                // does not reset it there.
                                                if (frameCount / 24 > 40) {
                                                    bulletSpeed = 4;
                                                } else if (frameCount / 24 > 18) {
                                                    bulletSpeed = 3;
                                                } else {
                                                    bulletSpeed = 2;
                                                }
                                                // aimVector is overwritten by every aimVelocity
                                                // call, so its two components must be passed on
                                                // before the next call. Each volley is 36 type 5
                                                // bullets, 9 from each edge.
                                                aimVector = aimVelocity(edgeX1, -outset1, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, edgeX1, -outset1, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(edgeX2, -outset2, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, edgeX2, -outset2, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(edgeX3, -outset3, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, edgeX3, -outset3, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(edgeX4, -outset4, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, edgeX4, -outset4, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(edgeX5, -outset5, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, edgeX5, -outset5, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(edgeX6, -outset6, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, edgeX6, -outset6, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(edgeX7, -outset7, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, edgeX7, -outset7, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(edgeX8, -outset8, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, edgeX8, -outset8, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(edgeX9, -outset9, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, edgeX9, -outset9, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(edgeX1, bottomY1, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, edgeX1, bottomY1, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(edgeX2, bottomY2, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, edgeX2, bottomY2, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(edgeX3, bottomY3, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, edgeX3, bottomY3, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(edgeX4, bottomY4, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, edgeX4, bottomY4, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(edgeX5, bottomY5, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, edgeX5, bottomY5, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(edgeX6, bottomY6, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, edgeX6, bottomY6, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(edgeX7, bottomY7, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, edgeX7, bottomY7, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(edgeX8, bottomY8, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, edgeX8, bottomY8, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(edgeX9, bottomY9, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, edgeX9, bottomY9, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(-outset1, sideY1, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, -outset1, sideY1, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(-outset2, sideY2, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, -outset2, sideY2, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(-outset3, sideY3, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, -outset3, sideY3, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(-outset4, sideY4, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, -outset4, sideY4, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(-outset5, sideY5, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, -outset5, sideY5, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(-outset6, sideY6, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, -outset6, sideY6, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(-outset7, sideY7, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, -outset7, sideY7, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(-outset8, sideY8, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, -outset8, sideY8, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(-outset9, sideY9, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, -outset9, sideY9, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(rightX1, sideY1, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, rightX1, sideY1, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(rightX2, sideY2, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, rightX2, sideY2, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(rightX3, sideY3, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, rightX3, sideY3, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(rightX4, sideY4, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, rightX4, sideY4, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(rightX5, sideY5, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, rightX5, sideY5, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(rightX6, sideY6, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, rightX6, sideY6, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(rightX7, sideY7, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, rightX7, sideY7, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(rightX8, sideY8, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, rightX8, sideY8, aimVector[0], aimVector[1]);
                                                aimVector = aimVelocity(rightX9, sideY9, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnAimedBullet(5, rightX9, sideY9, aimVector[0], aimVector[1]);
                                                break;
                                            }
                                        case 11:
                                            spawnEnemy(2, width / 5 - 30, -80, 2);
                                            spawnEnemy(2, (width / 5 << 1) - 30, -50, 2);
                                            spawnEnemy(2, width / 5 * 3 - 30, -20, 2);
                                            spawnEnemy(2, (width / 5 << 2) - 30, -50, 2);
                                            spawnEnemy(2, width / 5 * 5 - 30, -80, 2);
                                            break;
                                        case 12:
                                            spawnEnemy(7, width / 2, -20, 2);
                                            spawnEnemy(7, width / 2 + 20, -40, 2);
                                            spawnEnemy(7, width / 2 - 20, -40, 2);
                                            spawnEnemy(7, width / 2 + 55, -60, 2);
                                            spawnEnemy(7, width / 2, -60, 2);
                                            spawnEnemy(7, width / 2 - 55, -60, 2);
                                            break;
                                        case 13:
                                            spawnEnemy(5, 15, -85, 2);
                                            break;
                                        case 14:
                                            spawnEnemy(3, 220, -55, 2);
                                            spawnEnemy(3, 220, -77, 2);
                                            break;
                                        case 15:
                                            spawnPathEnemy(4, width / 2, -30, 2, 4);
                                            break;
                                        case 16:
                                            // width / 3 << 1 is (width / 3) * 2, since / binds
                                            // tighter than <<. With width 240 the two start at x
                                            // 80 and 160.
                                            spawnPathEnemy(9, width / 3, -20, 2, 1);
                                            spawnPathEnemy(9, width / 3 << 1, -40, 2, 1);
                                            break;
                                        case 17:
                                            spawnEnemy(5, 15, -35, 2);
                                            spawnEnemy(5, 15, -57, 2);
                                            break;
                                        case 18:
                                            spawnEnemy(2, 20, -20, 2);
                                            spawnEnemy(2, 50, -40, 2);
                                            spawnEnemy(2, 80, -60, 2);
                                            spawnEnemy(2, 110, -80, 2);
                                            spawnEnemy(2, 140, -100, 2);
                                            break;
                                        case 19:
                                            spawnEnemy(7, width - 20, -20, 2);
                                            spawnEnemy(7, width - 50, -35, 2);
                                            spawnEnemy(7, width - 80, -50, 2);
                                            spawnEnemy(7, width - 110, -65, 2);
                                            spawnEnemy(7, width - 140, -80, 2);
                                            break;
                                        case 20:
                                            spawnEnemy(2, width - 30, -20, 2);
                                            spawnEnemy(2, width - 60, -40, 2);
                                            spawnEnemy(2, width - 90, -60, 2);
                                            spawnEnemy(2, width - 120, -80, 2);
                                            spawnEnemy(2, width - 150, -100, 2);
                                            break;
                                        case 23:
                                            spawnEnemy(13, 120, -38, 2);
                                            break;
                                        case 24:
                                            spawnPathEnemy(14, width / 2, -70, 2, 0);
                                            break;
                                        case 26:
                                            spawnPathEnemy(15, width - 80, -50, 2, 0);
                                            break;
                                        case 27:
                                            spawnPathEnemy(15, 80, -50, 2, 0);
                                            break;
                                        case 28:
                                            spawnEnemy(7, 20, -20, 2);
                                            spawnEnemy(7, 50, -35, 2);
                                            spawnEnemy(7, 80, -50, 2);
                                            spawnEnemy(7, 110, -65, 2);
                                            spawnEnemy(7, 140, -80, 2);
                                            break;
                                        case 29:
                                            spawnEnemy(7, 40, -20, 2);
                                            spawnEnemy(7, 90, -40, 2);
                                            spawnEnemy(7, 140, -20, 2);
                                            spawnEnemy(7, 190, -40, 2);
                                            break;
                                        case 30:
                                            spawnEnemy(13, 120, -19, 2);
                                            break;
                                        default:
                                            break;
                                    }
                                    // After the last entry is read, waveIndex stays there. With no
                                    // stageActor and no exit under way, the stage is marked
                                    // cleared. Otherwise stages 1, 3 and 5 leave at once for
                                    // screen 12 and drop the background and playfieldActor. Other
                                    // stages with a stageActor just keep rereading the last entry.
                                    if (waveIndex >= waveScript.length - 1) {
                                        if (stageActor == null && !stageExiting) {
                                            stageCleared = true;
                                        } else if (stage == 1 || stage == 3 || stage == 5) {
                                            stageCleared = false;
                                            stageExiting = true;
                                            setScreen(12);
                                            stageBackground = null;
                                            playfieldActor = null;
                                        }
                                    } else {
                                        waveIndex++;
                                    }
                                }
                            }
                            updateEnemies();
                            updateEnemyAttacks();
                            // Enemy bullet positions are in tenths of a pixel, hence the / 10
                            // before comparing with width and height. The bound of 100 assumes
                            // bulletActive and its parallel arrays hold 100 slots.
                            for (int i = 0; i < 100; i++) {
                                if (bulletActive[i]) {
                                    // Type 2 bullets bounce off the side edges by flipping their x
                                    // velocity.
                                    if (bulletType[i] == 2 && (bulletX[i] / 10 <= 0 || bulletX[i] / 10 >= width)) {
                                        bulletVX[i] = -bulletVX[i];
                                    }
                                    // type 4 bullets re-aim at the player once they pass the bottom edge
                                    if (bulletType[i] == 4 && bulletY[i] / 10 >= height) {
                                        // This test is not one-shot. It repeats on every frame
                                        // while the bullet stays below the bottom edge, and each
                                        // time it aims at the player with speed 4. aimVelocity
                                        // gets pixel coordinates, and its result is added
                                        // unchanged to the tenth-of-pixel position.
                                        aimVector = aimVelocity(bulletX[i] / 10, bulletY[i] / 10, playerX, playerY, 4);
                                        bulletVX[i] = aimVector[0];
                                        bulletVY[i] = aimVector[1];
                                    }
                                    bulletX[i] += bulletVX[i];
                                    bulletY[i] += bulletVY[i];
                                }
                            }
                            // Hits are checked after enemies and bullets have moved, so they use
                            // this frame's positions.
                            checkHits();
                            // Items drift along a cycle of numpad-style directions.
                            for (int i = 0; i < itemActive.length; i++) {
                                // An item steps only on even frames, and only while itemStepTicks
                                // is 0 or more. Each direction lasts 4 steps (8 frames), so the
                                // cycle 1, 2, 3, 6, 9, 8, 7, 4 takes 64 frames.
                                if (itemActive[i] && frameCount % 2 == 0 && itemStepTicks[i] >= 0) {
                                    itemStepTicks[i]--;
                                    switch (itemDirection[i]) {
                                        // Over one full cycle the x steps cancel out. y gains 4 ×
                                        // 3 = 12 px, plus 32 px from the extra 1 px per step
                                        // below, so an item sinks 44 px per cycle while it swings
                                        // sideways.
                                        case 1:
                                            itemVX[i] = -2;
                                            itemVY[i] = 3;
                                            if (itemStepTicks[i] == 0) {
                                                itemDirection[i] = 2;
                                                itemStepTicks[i] = 4;
                                            }
                                            break;
                                        case 2:
                                            itemVX[i] = 0;
                                            itemVY[i] = 4;
                                            if (itemStepTicks[i] == 0) {
                                                itemDirection[i] = 3;
                                                itemStepTicks[i] = 4;
                                            }
                                            break;
                                        case 3:
                                            itemVX[i] = 2;
                                            itemVY[i] = 3;
                                            if (itemStepTicks[i] == 0) {
                                                itemDirection[i] = 6;
                                                itemStepTicks[i] = 4;
                                            }
                                            break;
                                        case 4:
                                            itemVX[i] = -3;
                                            itemVY[i] = 0;
                                            if (itemStepTicks[i] == 0) {
                                                itemDirection[i] = 1;
                                                itemStepTicks[i] = 4;
                                            }
                                            break;
                                        case 6:
                                            itemVX[i] = 3;
                                            itemVY[i] = 0;
                                            if (itemStepTicks[i] == 0) {
                                                itemDirection[i] = 9;
                                                itemStepTicks[i] = 4;
                                            }
                                            break;
                                        case 7:
                                            itemVX[i] = -2;
                                            itemVY[i] = -2;
                                            if (itemStepTicks[i] == 0) {
                                                itemDirection[i] = 4;
                                                itemStepTicks[i] = 4;
                                            }
                                            break;
                                        case 8:
                                            itemVX[i] = 0;
                                            itemVY[i] = -3;
                                            if (itemStepTicks[i] == 0) {
                                                itemDirection[i] = 7;
                                                itemStepTicks[i] = 4;
                                            }
                                            break;
                                        case 9:
                                            itemVX[i] = 2;
                                            itemVY[i] = -2;
                                            if (itemStepTicks[i] == 0) {
                                                itemDirection[i] = 8;
                                                itemStepTicks[i] = 4;
                                            }
                                            break;
                                        // A direction with no case keeps the previous velocity and
                                        // lets itemStepTicks fall below 0. After that the test
                                        // above skips the item and it no longer moves.
                                        default:
                                            break;
                                    }
                                    itemX[i] += itemVX[i];
                                    itemY[i] += itemVY[i];
                                    // This is always true here, because the enclosing test already
                                    // requires an even frame. It adds 1 px of fall to every step.
                                    if (frameCount % 2 == 0) {
                                        itemY[i]++;
                                    }
                                }
                            }
                            for (int i = 0; i < itemActive.length; i++) {
                                // The pickup box reaches 14 px either side of the player
                                // horizontally and 18 px vertically. It is skipped while the
                                // player is inactive.
                                if (playerActive && itemActive[i] && Math.abs(playerX - itemX[i]) <= 14
                                        && Math.abs(playerY - itemY[i]) <= 18) {
                                    applyPickup(itemKind[i]);
                                    blinkTicks = 30;
                                    itemActive[i] = false;
                                }
                                // Items are dropped 10 px past the bottom edge, active or not. The
                                // pickup test above runs first in the same frame.
                                if (itemY[i] >= height + 10) {
                                    itemActive[i] = false;
                                }
                            }
                            // lives must reach exactly 0. The result screen follows after 100
                            // frames (4 s), and the stage keeps running until then.
                            if (lives == 0) {
                                if (gameOverTicks >= 100) {
                                    resultType = 1;
                                    setScreen(16);
                                    showPrompt = false;
                                    onGameOver();
                                } else {
                                    gameOverTicks++;
                                }
                            }
                            updateEffects();
                            if (stageExiting) {
                                if (exitCountdown > 0) {
                                    exitCountdown--;
                                }
                                // With stageExiting set, an exitCountdown of 0 switches screens at
                                // once. Stage 7 goes to screen 13 instead of 12.
                                if (exitCountdown == 0) {
                                    if (stage < 7) {
                                        setScreen(12);
                                    } else {
                                        setScreen(13);
                                    }
                                    stageBackground = null;
                                }
                            }
                            break;
                        }
                    case 10:
                        // messageTicks counts down to 0 and stops there.
                        if (messageTicks > 0) {
                            messageTicks--;
                        }
                        break;
                    case 14:
                        loadTicks++;
                        pendingInput = false;
                        // loadStep runs once per frame for ticks 1..60 (2.4 s). From tick 61 on,
                        // finishLoading and the stage switch run on every frame this screen is
                        // still shown.
                        if (loadTicks > 0 && loadTicks <= 60) {
                            loadStep();
                        }
                        if (loadTicks > 60) {
                            finishLoading();
                            // Stages 2, 4, 6 and 7 go to screen 15 with their script loaded at
                            // dialogLine. Stages 1, 3 and 5 go straight to screen 8.
                            switch (stage) {
                                case 1:
                                    setScreen(8);
                                    break;
                                case 2:
                                    setScreen(15);
                                    // Stage 2 starts with a fixed 7 lives and 3 bombs. Stages 3
                                    // and 5 drop to 1 life and 0 bombs, and stages 4 and 6 restore
                                    // savedLives and savedBombs. Stage 7 keeps the current values,
                                    // and stage 1 sets none here.
                                    lives = 7;
                                    bombs = 3;
                                    dialog = loadScript(stage2Script);
                                    setTextLine(dialogLine, dialog);
                                    break;
                                case 3:
                                    lives = 1;
                                    bombs = 0;
                                    frameCount = 0;
                                    setScreen(8);
                                    break;
                                case 4:
                                    lives = savedLives;
                                    bombs = savedBombs;
                                    setScreen(15);
                                    dialog = loadScript(stage4Script);
                                    setTextLine(dialogLine, dialog);
                                    break;
                                case 5:
                                    lives = 1;
                                    bombs = 0;
                                    frameCount = 0;
                                    setScreen(8);
                                    break;
                                case 6:
                                    lives = savedLives;
                                    bombs = savedBombs;
                                    setScreen(15);
                                    dialog = loadScript(stage6Script);
                                    setTextLine(dialogLine, dialog);
                                    break;
                                case 7:
                                    setScreen(15);
                                    dialog = loadScript(stage7Script);
                                    setTextLine(dialogLine, dialog);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 15:
                        pauseTicks++;
                        break;
                    case 16:
                        frameCount++;
                        // Screen 16 advances the same frameCount and backdropOffset as screen 8,
                        // so both carry their values into play.
                        if (backdropOffset == 240) {
                            backdropOffset = 0;
                            break;
                        }
                        backdropOffset++;
                        break;
                    default:
                        break;
                }
            }
            updateMusic();
            repaint();
            long elapsed = System.currentTimeMillis() - frameStart;
            // Only the rest of the 40 ms budget is slept. A frame that runs long is not made up,
            // so the game slows down rather than skipping logic steps. In MIDP repaint() only
            // queues a paint, so paint time is not counted in elapsed.
            if (elapsed < frameTime) {
                try {
                    Thread.sleep(frameTime - elapsed);
                } catch (Exception e) {}
            }
        }
        // If destroyApp throws, notifyDestroyed is skipped and the thread just ends.
        try {
            midlet.destroyApp(false);
            midlet.notifyDestroyed();
            return;
        } catch (Exception e) {
            return;
        }
    }
}
