import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Game canvas. Enemies live in fixed slots held by parallel arrays indexed by slot number. A slot
 * is reused once its type is 0 and its burst count is 18 or more.
 */
public final class GameWorld extends Canvas implements Runnable {

    private static Player soundPlayer;
    private GameMidlet midlet;
    private Thread gameThread;
    private boolean running = true;

    // tick counters
    private int frameCounter = 0;
    private int animationTimer = 0;

    private final int width;
    private final int height;

    // player
    private int playerX;

    // images
    private static Image[] enemyImages = new Image[18];
    private static Image burstImage;

    // enemy data
    private boolean[] enemyActive;
    private int[] enemyHp;
    private int[] enemyX;
    private int[] enemyY;
    /**
     * Per-type movement state, also used by drawSprites to pick the sprite frame.
     */
    private int[] enemyVy;
    /**
     * dxs/dys hold the last step applied by updatePositions, not always the whole move of a tick.
     */
    private int[] dxs;
    private int[] dys;
    private int[] enemyTimer;
    private int[] enemyFrame;
    private int[] enemyHealth;
    private int[] enemyPoints;
    private int[] enemyDelay;
    /**
     * Burst step of an inactive slot. Below 18 a burst is drawn; 18 or more lets spawn reuse the
     * slot.
     */
    private int[] animSteps;
    private int[] ages;

    /**
     * Read by types 11, 16, 17 and 18 to pick their per-tick step.
     */
    private int bonusTimer;
    boolean paused;
    private int combo;
    private int effectIndex;

/**
 * Each active slot is one frame of a horizontal sprite strip. The clip is set to the frame's box
 * and the strip is shifted left by the frame's offset, so only that frame shows. Anchor 20 is
 * Graphics.TOP | Graphics.LEFT. Inactive slots with animSteps below 18 draw a burst instead.
 */
private void drawSprites(Graphics g) {
    for (int i = 0; i < enemyHp.length; i++) {
        if (enemyActive[i] == true) {
            switch (enemyHp[i]) {
                case 1:
                    g.setClip(enemyX[i] - 11, enemyY[i] - 10, 22, 21);
                    // Frame width is 22, and state n shows frame n - 3. For example, state 5
                    // shifts the strip by 11 + 2 * 22 = 55. States outside 3 to 9 draw nothing.
                    switch (enemyVy[i]) {
                        case 3:
                            g.drawImage(enemyImages[0], enemyX[i] - 11, enemyY[i] - 10, 20);
                            break;
                        case 4:
                            g.drawImage(enemyImages[0], enemyX[i] - 33, enemyY[i] - 10, 20);
                            break;
                        case 5:
                            g.drawImage(enemyImages[0], enemyX[i] - 55, enemyY[i] - 10, 20);
                            break;
                        case 6:
                            g.drawImage(enemyImages[0], enemyX[i] - 77, enemyY[i] - 10, 20);
                            break;
                        case 7:
                            g.drawImage(enemyImages[0], enemyX[i] - 99, enemyY[i] - 10, 20);
                            break;
                        case 8:
                            g.drawImage(enemyImages[0], enemyX[i] - 121, enemyY[i] - 10, 20);
                            break;
                        case 9:
                            g.drawImage(enemyImages[0], enemyX[i] - 143, enemyY[i] - 10, 20);
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    g.setClip(enemyX[i] - 19, enemyY[i] - 18, 38, 37);
                    // Frame width is 38. States 2 and 1 show the first two frames, shifted by 19
                    // and 19 + 38; states 4, 7 and 8 shift further along the strip. Any other
                    // state, including 0, draws nothing.
                    switch (enemyVy[i]) {
                        case 1:
                            g.drawImage(enemyImages[1], enemyX[i] - 19 - 38, enemyY[i] - 18, 20);
                            break;
                        case 2:
                            g.drawImage(enemyImages[1], enemyX[i] - 19, enemyY[i] - 18, 20);
                            break;
                        case 4:
                            g.drawImage(enemyImages[1], enemyX[i] - 19 - 74, enemyY[i] - 18, 20);
                            break;
                        case 7:
                            g.drawImage(enemyImages[1], enemyX[i] - 19 - 114, enemyY[i] - 18, 20);
                            break;
                        case 8:
                            g.drawImage(enemyImages[1], enemyX[i] - 19 - 152, enemyY[i] - 18, 20);
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    // Type 3 here and type 5 below are drawn with enemyY as their top edge rather
                    // than their centre.
                    g.setClip(enemyX[i] - 13, enemyY[i], 26, 18);
                    g.drawImage(enemyImages[2], enemyX[i] - 13, enemyY[i], 20);
                    break;
                case 4:
                    g.setClip(enemyX[i] - 24, enemyY[i] - 27, 55, 55);
                    // Two-frame flicker: the first 55 px frame shows while frameCounter % 6 is 0
                    // to 2, the second while it is 3 to 5.
                    if ((frameCounter % 6) < 3) {
                        switch (enemyVy[i]) {
                            case 3:
                                g.drawImage(enemyImages[3], enemyX[i] - 24, enemyY[i] - 27, 20);
                                break;
                            case 4:
                                g.drawImage(enemyImages[3], enemyX[i] - 24, enemyY[i] - 27, 20);
                                break;
                            default:
                                g.drawImage(enemyImages[3], enemyX[i] - 24, enemyY[i] - 27, 20);
                                break;
                        }
                    } else {
                        switch (enemyVy[i]) {
                            case 3:
                                g.drawImage(enemyImages[3], enemyX[i] - 24 - 55, enemyY[i] - 27, 20);
                                break;
                            case 4:
                                g.drawImage(enemyImages[3], enemyX[i] - 24 - 55, enemyY[i] - 27, 20);
                                break;
                            default:
                                g.drawImage(enemyImages[3], enemyX[i] - 24 - 55, enemyY[i] - 27, 20);
                                break;
                        }
                    }
                    break;
                case 5:
                    g.setClip(enemyX[i] - 13, enemyY[i], 26, 18);
                    g.drawImage(enemyImages[4], enemyX[i] - 13, enemyY[i], 20);
                    break;
                case 6:
                    g.setClip(enemyX[i] - 16, enemyY[i] - 16, 37, 40);
                    if ((frameCounter % 6) < 3) {
                        g.drawImage(enemyImages[5], enemyX[i] - 16, enemyY[i] - 20, 20);
                    } else {
                        g.drawImage(enemyImages[5], enemyX[i] - 16 - 37, enemyY[i] - 20, 20);
                    }
                    break;
                case 7:
                    g.setClip(enemyX[i] - 13, enemyY[i] - 17, 26, 34);
                    g.drawImage(enemyImages[6], enemyX[i] - 13, enemyY[i] - 17, 20);
                    break;
                case 8:
                    g.setClip(enemyX[i] - 15, enemyY[i] - 16, 31, 32);
                    g.drawImage(enemyImages[7], enemyX[i] - 15, enemyY[i] - 16, 20);
                    break;
                case 9:
                    g.setClip(enemyX[i] - 15, enemyY[i] - 16, 30, 32);
                    // Frame width is 30. States 2, 1, 4, 7 and 8 show frames 0 to 4, e.g. state 4
                    // shifts by 15 + 2 * 30 = 75. Other states draw nothing.
                    switch (enemyVy[i]) {
                        case 1:
                            g.drawImage(enemyImages[8], enemyX[i] - 45, enemyY[i] - 16, 20);
                            break;
                        case 2:
                            g.drawImage(enemyImages[8], enemyX[i] - 15, enemyY[i] - 16, 20);
                            break;
                        case 4:
                            g.drawImage(enemyImages[8], enemyX[i] - 75, enemyY[i] - 16, 20);
                            break;
                        case 7:
                            g.drawImage(enemyImages[8], enemyX[i] - 105, enemyY[i] - 16, 20);
                            break;
                        case 8:
                            g.drawImage(enemyImages[8], enemyX[i] - 135, enemyY[i] - 16, 20);
                            break;
                        default:
                            break;
                    }
                    break;
                case 10:
                    g.setClip(enemyX[i] - 5, enemyY[i] - 5, 10, 10);
                    if ((frameCounter % 6) < 3) {
                        g.drawImage(enemyImages[9], enemyX[i] - 5, enemyY[i] - 5, 20);
                    } else {
                        g.drawImage(enemyImages[9], enemyX[i] - 5, enemyY[i] - 5, 20);
                    }
                    break;
                case 11:
                    g.setClip(enemyX[i] - 7, enemyY[i] - 8, 14, 17);
                    g.drawImage(enemyImages[10], enemyX[i] - 7, enemyY[i] - 8, 20);
                    break;
                case 12:
                    g.setClip(enemyX[i] - 14, enemyY[i] - 10, 25, 25);
                    g.drawImage(enemyImages[11], enemyX[i] - 14, enemyY[i] - 10, 20);
                    break;
                case 13:
                    g.setClip(enemyX[i] - 9, enemyY[i] - 13, 18, 26);
                    g.drawImage(enemyImages[12], enemyX[i] - 9, enemyY[i] - 13, 20);
                    break;
                case 14:
                    g.setClip(enemyX[i] - 14, enemyY[i] - 49, 29, 98);
                    if ((frameCounter % 6) < 3) {
                        g.drawImage(enemyImages[13], enemyX[i] - 14, enemyY[i] - 49, 20);
                    } else {
                        g.drawImage(enemyImages[13], enemyX[i] - 14 - 29, enemyY[i] - 49, 20);
                    }
                    break;
                case 15:
                    g.setClip(enemyX[i] - 18, enemyY[i] - 21, 36, 42);
                    g.drawImage(enemyImages[14], enemyX[i] - 18, enemyY[i] - 21, 20);
                    break;
                case 16:
                    g.setClip(enemyX[i] - 11, enemyY[i] - 15, 23, 25);
                    g.drawImage(enemyImages[15], enemyX[i] - 11, enemyY[i] - 15, 20);
                    break;
                case 17:
                    g.setClip(enemyX[i] - 8, enemyY[i] - 11, 16, 22);
                    g.drawImage(enemyImages[16], enemyX[i] - 8, enemyY[i] - 11, 20);
                    break;
                case 18:
                    g.setClip(enemyX[i] - 10, enemyY[i] - 11, 21, 23);
                    g.drawImage(enemyImages[17], enemyX[i] - 10, enemyY[i] - 11, 20);
                    break;
                default:
                    break;
            }
        } else if (animSteps[i] < 18) {
            // burst animation of an inactive slot, one strip frame per 3 steps
            int frame = animSteps[i];
            int x = enemyX[i];
            int y = enemyY[i];
            // Burst frames are 60 by 66. Steps 0 to 14 show frames 0 to 4, three steps each; step
            // 7, for example, shifts by 30 + 120. Steps 15 to 17 draw nothing but still count.
            g.setClip(x - 30, y - 33, 60, 66);
            if (frame % 18 < 3) {
                g.drawImage(burstImage, x - 30, y - 33, 20);
            } else if (frame % 18 < 6) {
                g.drawImage(burstImage, x - 30 - 60, y - 33, 20);
            } else if (frame % 18 < 9) {
                g.drawImage(burstImage, x - 30 - 120, y - 33, 20);
            } else if (frame % 18 < 12) {
                g.drawImage(burstImage, x - 30 - 180, y - 33, 20);
            } else if (frame % 18 < 15) {
                g.drawImage(burstImage, x - 30 - 240, y - 33, 20);
            }
            g.setClip(0, 0, this.width, this.height);
            this.combo++;
            // effectIndex grows by one every 18 burst paints, e.g. combo 36 gives 2.
            this.effectIndex = this.combo / 18;
            // The burst advances once per paint, not once per update tick. At 18 the slot becomes
            // reusable by spawn.
            animSteps[i]++;
        }
        // Reset so the next slot and later drawing are not cut to this slot's box.
        g.setClip(0, 0, this.width, this.height);
    }
}

private void spawn(int type, int x, int y, int vy, int delay) {
    // Per-type tables, indexed by type with entry 0 unused; they are rebuilt on every call.
    int[] timeTable = new int[19];
    timeTable[1] = 38;
    timeTable[2] = 25;
    timeTable[3] = 55;
    timeTable[4] = 26;
    timeTable[5] = 36;
    timeTable[6] = 26;
    timeTable[7] = 20;
    timeTable[8] = 30;
    timeTable[9] = 30;
    timeTable[10] = 5;
    timeTable[11] = 12;
    timeTable[12] = 18;
    timeTable[13] = 20;
    timeTable[14] = 25;
    timeTable[15] = 36;
    timeTable[16] = 21;
    timeTable[17] = 14;
    timeTable[18] = 18;
    int[] timeRef = timeTable;

    int[] frameTable = new int[19];
    frameTable[1] = 21;
    frameTable[2] = 17;
    frameTable[3] = 30;
    frameTable[4] = 18;
    frameTable[5] = 20;
    frameTable[6] = 17;
    frameTable[7] = 20;
    frameTable[8] = 16;
    frameTable[9] = 17;
    frameTable[10] = 5;
    frameTable[11] = 15;
    frameTable[12] = 13;
    frameTable[13] = 29;
    frameTable[14] = 51;
    frameTable[15] = 21;
    frameTable[16] = 22;
    frameTable[17] = 20;
    frameTable[18] = 20;
    int[] frameRef = frameTable;

    int[] pointTable = new int[19];
    pointTable[1] = 100;
    pointTable[2] = 100;
    pointTable[3] = 100;
    pointTable[4] = 200;
    pointTable[5] = 100;
    pointTable[6] = 150;
    pointTable[7] = 200;
    pointTable[8] = 100;
    pointTable[9] = 100;
    pointTable[10] = 150;
    pointTable[11] = 150;
    pointTable[12] = 150;
    pointTable[13] = 150;
    pointTable[14] = 200;
    pointTable[15] = 200;
    pointTable[16] = 100;
    pointTable[17] = 100;
    pointTable[18] = 100;
    int[] pointRef = pointTable;

    int[] healthTable = new int[19];
    healthTable[1] = 2;
    healthTable[2] = 2;
    healthTable[3] = 10;
    healthTable[4] = 100;
    healthTable[5] = 12;
    healthTable[6] = 24;
    healthTable[7] = 2;
    healthTable[8] = 10;
    healthTable[9] = 2;
    healthTable[10] = 8000;
    healthTable[11] = 8000;
    healthTable[12] = 8000;
    healthTable[13] = 12;
    healthTable[14] = 60;
    healthTable[15] = 80;
    healthTable[16] = 8000;
    healthTable[17] = 8000;
    healthTable[18] = 8000;
    int[] healthRef = healthTable;

    for (int slot = 0; slot < 20; slot++) {
        // A slot is free only when its type is 0 and its burst has run out, and the first such
        // slot wins. The bound 20 is fixed, so every per-slot array needs at least 20 entries.
        // With no free slot the spawn is dropped silently.
        if (enemyHp[slot] == 0 && animSteps[slot] >= 18) {
            enemyActive[slot] = true;
            // Any value of 18 or more keeps the slot out of the burst branch of drawSprites. A
            // slot deactivated later, e.g. culled off screen, then vanishes without a burst unless
            // animSteps is set below 18 again.
            animSteps[slot] = 99;

            // enemyHp stores the type id, 1 to 18, that drawSprites and updatePositions switch on;
            // 0 marks the slot empty.
            enemyHp[slot] = type;
            enemyVy[slot] = vy;
            // A type outside 0 to 18 throws ArrayIndexOutOfBoundsException. Type 0 would leave the
            // slot looking free.
            enemyTimer[slot] = timeRef[type];
            enemyFrame[slot] = frameRef[type];
            enemyPoints[slot] = pointRef[type];
            enemyHealth[slot] = healthRef[type];

            enemyX[slot] = x;
            enemyY[slot] = y;
            enemyDelay[slot] = delay;
            ages[slot] = 0;
            return;
        }
    }
}

private void spawnDefault(int type, int x, int y, int vy) {
    // Always spawns in state 2 with delay 99, whatever vy is passed.
    spawn(type, x, y, 2, 99);
}

private void spawnEntity(int type, int x, int y, int vy, int delay) {
    spawn(type, x, y, vy, delay);
}

private void updatePositions() {
    for (int i = 0; i < enemyHp.length; i++) {
        // Culling runs before the move, so an enemy that steps out is removed on the next tick.
        // Margins are 100 px left, right and top, and 50 px below. Clearing enemyHp frees the slot
        // for spawn only once animSteps is 18 or more. The position is kept, so any burst still
        // plays where the enemy was.
        if (enemyX[i] < -100 || enemyX[i] > width + 100 || enemyY[i] < -100 || enemyY[i] > height + 50) {
            enemyActive[i] = false;
            enemyHp[i] = 0;
        }
        if (enemyActive[i] == true) {
            switch (enemyHp[i]) {
                case 1:
                    // Type 1 runs states 3 to 9 in order. Each state is clamped at its turn point
                    // so the next one starts exactly there. x turns at width/2 - 10, - 5 and 0,
                    // then y turns at height/3, + 5 and + 10, and state 9 goes left 3 px per tick
                    // until culled. With height 320 the y turns are at 106, 111 and 116. A spawn
                    // with x already past width/2 - 10 snaps back to it on the first tick.
                    switch (enemyVy[i]) {
                        case 3: // move right
                            dxs[i] = 4;
                            dys[i] = 0;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            // if arrive to last stop then change new direction
                            if (enemyX[i] >= width / 2 - 10) {
                                enemyX[i] = width / 2 - 10;
                                enemyVy[i] = 4;
                            }
                            break;
                        case 4:
                            dxs[i] = 2;
                            dys[i] = 2;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyX[i] >= width / 2 - 5) {
                                enemyX[i] = width / 2 - 5;
                                enemyVy[i] = 5;
                            }
                            break;
                        case 5: // move dia
                            dxs[i] = 1;
                            dys[i] = 3;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyX[i] >= width / 2) {
                                enemyX[i] = width / 2;
                                enemyVy[i] = 6;
                            }
                            break;
                        case 6: // move vertically
                            dxs[i] = 0;
                            dys[i] = 4;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyY[i] >= height / 3) {
                                enemyY[i] = height / 3;
                                enemyVy[i] = 7;
                            }
                            break;
                        case 7: // move dia left down
                            dxs[i] = -1;
                            dys[i] = 3;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyY[i] >= height / 3 + 5) {
                                enemyY[i] = height / 3 + 5;
                                enemyVy[i] = 8;
                            }
                            break;
                        case 8: // move left down
                            dxs[i] = -2;
                            dys[i] = 2;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyY[i] >= height / 3 + 10) {
                                enemyY[i] = height / 3 + 10;
                                enemyVy[i] = 9;
                            }
                            break;
                        case 9: // move left
                            dxs[i] = -3;
                            dys[i] = 0;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    // Type 2 goes through states 2, 1, 4, 7 and 8. It falls 4, 3, 2 and 2 px per
                    // tick until y reaches height/2, + 10, + 15 and + 17, then rises 3 px per tick
                    // until culled above the screen.
                    switch (enemyVy[i]) {
                        case 1:
                            dxs[i] = 0;
                            dys[i] = 3;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyY[i] >= height / 2 + 10) {
                                enemyY[i] = height / 2 + 10;
                                enemyVy[i] = 4;
                            }
                            break;
                        case 2:
                            dxs[i] = 0;
                            dys[i] = 4;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyY[i] >= height / 2) {
                                enemyY[i] = height / 2;
                                enemyVy[i] = 1;
                            }
                            break;
                        case 4:
                            dxs[i] = 0;
                            dys[i] = 2;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyY[i] >= height / 2 + 15) {
                                enemyY[i] = height / 2 + 15;
                                enemyVy[i] = 7;
                            }
                            break;
                        case 7:
                            dxs[i] = 0;
                            dys[i] = 2;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyY[i] >= height / 2 + 17) {
                                enemyY[i] = height / 2 + 17;
                                enemyVy[i] = 8;
                            }
                            break;
                        case 8:
                            dxs[i] = 0;
                            dys[i] = -3;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    dxs[i] = 0;
                    dys[i] = 1;
                    enemyX[i] += dxs[i];
                    enemyY[i] += dys[i];
                    break;
                case 4:
                    // descend to row 60, then follow the player horizontally
                    if (enemyY[i] >= 60 && enemyVy[i] == 2) {
                        enemyY[i] = 60;
                        if (enemyX[i] > playerX) {
                            enemyVy[i] = 3;
                        } else if (enemyX[i] < playerX) {
                            enemyVy[i] = 4;
                        }
                    } else if (enemyY[i] < 60) {
                        dys[i] = 4;
                        enemyY[i] += dys[i];
                    }
                    // Tracking moves 1 px only on even frameCounter values, which is half a pixel
                    // per tick. State 3 means moving left, 4 right, and 0 lined up with playerX.
                    // dxs is not updated here.
                    if (enemyX[i] > playerX && (frameCounter % 2) == 0) {
                        enemyVy[i] = 3;
                        enemyX[i]--;
                    }
                    if (enemyX[i] < playerX && (frameCounter % 2) == 0) {
                        enemyVy[i] = 4;
                        enemyX[i]++;
                    }
                    if (enemyX[i] == playerX) {
                        enemyVy[i] = 0;
                    }
                    break;
                case 5:
                    // Only states 2, 3 and 4 move, 1 px per tick down, left or right; any other
                    // state holds still.
                    switch (enemyVy[i]) {
                        case 2:
                            dys[i] = 1;
                            enemyY[i] += dys[i];
                            break;
                        case 3:
                            dxs[i] = -1;
                            enemyX[i] += dxs[i];
                            break;
                        case 4:
                            dxs[i] = 1;
                            enemyX[i] += dxs[i];
                            break;
                        default:
                            break;
                    }
                    break;
                case 6:
                    // Rises 3 px per tick in the lower half and 4 px in the upper half, leaving
                    // through the top margin.
                    if (enemyY[i] < height / 2) {
                        dxs[i] = 0;
                        dys[i] = -4;
                        enemyX[i] += dxs[i];
                        enemyY[i] += dys[i];
                    } else {
                        dxs[i] = 0;
                        dys[i] = -3;
                        enemyX[i] += dxs[i];
                        enemyY[i] += dys[i];
                    }
                    break;
                case 7:
                    // States 2, 4, 6 and 8 fall 4 px per tick; any other state holds still.
                    switch (enemyVy[i]) {
                        case 2:
                            dxs[i] = 0;
                            dys[i] = 4;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            break;
                        case 4:
                            dxs[i] = 0;
                            dys[i] = 4;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            break;
                        case 6:
                            dxs[i] = 0;
                            dys[i] = 4;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            break;
                        case 8:
                            dxs[i] = 0;
                            dys[i] = 4;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            break;
                        default:
                            break;
                    }
                    break;
                case 8:
                    dxs[i] = 0;
                    dys[i] = 1;
                    enemyX[i] += dxs[i];
                    enemyY[i] += dys[i];
                    break;
                case 9:
                    // Same path as type 2, but falling 3 px in state 2 and rising 2 px in state 8.
                    switch (enemyVy[i]) {
                        case 1:
                            dxs[i] = 0;
                            dys[i] = 3;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyY[i] >= height / 2 + 10) {
                                enemyY[i] = height / 2 + 10;
                                enemyVy[i] = 4;
                            }
                            break;
                        case 2:
                            dxs[i] = 0;
                            dys[i] = 3;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyY[i] >= height / 2) {
                                enemyY[i] = height / 2;
                                enemyVy[i] = 1;
                            }
                            break;
                        case 4:
                            dxs[i] = 0;
                            dys[i] = 2;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyY[i] >= height / 2 + 15) {
                                enemyY[i] = height / 2 + 15;
                                enemyVy[i] = 7;
                            }
                            break;
                        case 7:
                            dxs[i] = 0;
                            dys[i] = 2;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyY[i] >= height / 2 + 17) {
                                enemyY[i] = height / 2 + 17;
                                enemyVy[i] = 8;
                            }
                            break;
                        case 8:
                            dxs[i] = 0;
                            dys[i] = -2;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            break;
                        default:
                            break;
                    }
                    break;
                case 10:
                    dxs[i] = 0;
                    dys[i] = 3;
                    enemyX[i] += dxs[i];
                    enemyY[i] += dys[i];
                    break;
                case 11:
                    // These ifs stack rather than choose, so one tick adds up several steps.
                    // bonusTimer of 6 or less moves (1, 4), 7 to 12 moves (2, 9), 13 to 18 moves
                    // (0, 15), and above 18 moves (-2, 17). dxs/dys keep only the last partial
                    // step.
                    if (bonusTimer > 6) {
                        dxs[i] = 1;
                        dys[i] = 5;
                        enemyX[i] += dxs[i];
                        enemyY[i] += dys[i];
                    }
                    if (bonusTimer > 12) {
                        dxs[i] = -2;
                        dys[i] = 6;
                        enemyX[i] += dxs[i];
                        enemyY[i] += dys[i];
                    }
                    if (bonusTimer > 18) {
                        dxs[i] = -1;
                        dys[i] = 6;
                        enemyX[i] += dxs[i];
                        enemyY[i] += dys[i];
                    } else {
                        dxs[i] = 1;
                        dys[i] = 4;
                        enemyX[i] += dxs[i];
                        enemyY[i] += dys[i];
                    }
                    break;
                case 12:
                    dxs[i] = 7;
                    dys[i] = 10;
                    enemyX[i] += dxs[i];
                    enemyY[i] += dys[i];
                    break;
                case 13:
                    dxs[i] = 0;
                    dys[i] = 1;
                    enemyX[i] += dxs[i];
                    enemyY[i] += dys[i];
                    break;
                case 14:
                    dxs[i] = 0;
                    dys[i] = 1;
                    enemyX[i] += dxs[i];
                    enemyY[i] += dys[i];
                    break;
                case 15:
                    // descend to row 120, then follow the player horizontally
                    if (enemyY[i] >= 120 && enemyVy[i] == 2) {
                        enemyY[i] = 120;
                        if (enemyX[i] > playerX) {
                            enemyVy[i] = 3;
                        } else if (enemyX[i] < playerX) {
                            enemyVy[i] = 4;
                        }
                    } else if (enemyY[i] < 120) {
                        dys[i] = 4;
                        enemyY[i] += dys[i];
                    }
                    if (enemyX[i] > playerX && (frameCounter % 2) == 0) {
                        enemyVy[i] = 3;
                        enemyX[i]--;
                    }
                    if (enemyX[i] < playerX && (frameCounter % 2) == 0) {
                        enemyVy[i] = 4;
                        enemyX[i]++;
                    }
                    if (enemyX[i] == playerX) {
                        enemyVy[i] = 0;
                    }
                    break;
                case 16:
                    // Steps (-4, 6) per tick while bonusTimer is 4 or less, and (-7, 10) after
                    // that.
                    if (bonusTimer > 4) {
                        dxs[i] = -7;
                        dys[i] = 10;
                        enemyX[i] += dxs[i];
                        enemyY[i] += dys[i];
                    } else {
                        dxs[i] = -4;
                        dys[i] = 6;
                        enemyX[i] += dxs[i];
                        enemyY[i] += dys[i];
                    }
                    break;
                case 17:
                    // As for type 11, the ifs stack. bonusTimer of 6 or less moves (0, 4) per
                    // tick, 7 to 12 moves (1, 9), and above 12 moves (0, 11).
                    if (bonusTimer > 6) {
                        dxs[i] = 1;
                        dys[i] = 5;
                        enemyX[i] += dxs[i];
                        enemyY[i] += dys[i];
                    }
                    if (bonusTimer > 12) {
                        dxs[i] = -1;
                        dys[i] = 6;
                        enemyX[i] += dxs[i];
                        enemyY[i] += dys[i];
                    } else {
                        dxs[i] = 0;
                        dys[i] = 4;
                        enemyX[i] += dxs[i];
                        enemyY[i] += dys[i];
                    }
                    break;
                case 18:
                    // Stacked steps: bonusTimer of 5 or less moves (0, 4) per tick, 6 to 10 moves
                    // (-1, 9), and above 10 moves (-1, 11).
                    if (bonusTimer > 5) {
                        dxs[i] = -1;
                        dys[i] = 5;
                        enemyX[i] += dxs[i];
                        enemyY[i] += dys[i];
                    }
                    if (bonusTimer > 10) {
                        dxs[i] = 0;
                        dys[i] = 6;
                        enemyX[i] += dxs[i];
                        enemyY[i] += dys[i];
                    } else {
                        dxs[i] = 0;
                        dys[i] = 4;
                        enemyX[i] += dxs[i];
                        enemyY[i] += dys[i];
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
}
