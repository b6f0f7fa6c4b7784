import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * screen selects which key handling applies; screen 8 is the only one with movement and weapons.
 */
public final class GameWorld extends Canvas implements Runnable {

    /**
     * The player is static, so every GameWorld shares one music stream.
     */
    private static Player musicPlayer;
    private InputStream resourceStream;
    private GameMidlet midlet;
    private Thread gameThread;
    private Random random;
    private Boss playerSprite;
    private Boss enemySprite;
    private boolean running = true;
    private int screen = 0;
    private int tickCount = 0;
    private int frameCounter = 0;
    private int animCount = 0;
    private int blinkCounter = 0;
    private final int width;
    private final int height;
    private int cooldown2 = 0;
    private boolean paused = false;
    private int explosionCount;
    private int phase;
    private static Image bombImage;
    private static Image bannerImage2;
    private static Image bulletImage2;
    private static Image playerShotImage;
    private static Image[] frameImages = new Image[4];
    private static Image laserHead;
    private static Image blastImage;
    private static Image bombExplosion2;
    private static Image bigBlastImage;
    private static Image bombBlast;
    private static Image noseImage;
    private static Image beamImage2;
    private static Image bombWeaponImage;
    private int attackTimer;
    private int beamPhase;
    private int playerX;
    private int playerY;
    private boolean firing;
    private int chargeLevel;
    private int recoil;
    private int health;
    private int bombCount;
    private int ammo;
    private int kills;
    private int score;
    private int cooldown;
    private int badgeType;
    private int weaponLevel;
    private boolean[] bulletActive;
    private int bonusA;
    private int bonusB;
    private int bonusC;
    private int bonusD;
    private int bonusE;
    private int bonusF;
    private int bonusG;
    private int birdOffset;
    private int bonusI;
    private int bgOffsetB;
    private int bonusK;
    private boolean upHeld;
    private boolean downHeld;
    private boolean leftHeld;
    private boolean rightHeld;
    private static Image[] enemyImages = new Image[18];
    private static Image bombImage2;
    private static Image burstImage;
    private boolean[] enemyActive;
    private int[] enemyHp;
    private int[] enemyX;
    private int[] enemyY;
    private int[] enemyTimer;
    private int[] enemyFrame;
    private int[] enemyDelay;
    private int[] animSteps;
    private Image[] bulletImages;
    private boolean[] bulletActive2;
    private boolean[] buttonPressed;
    private static Image itemImage;
    private static Image bonusStar2;
    private static Image levelImage;
    private static Image bossImage;
    private int introTimer;
    private int fadeCounter;
    private int stage;
    private boolean stageFlag;
    private boolean autoFire;
    private int bonusTimer;
    private boolean bossActive;
    private boolean dialogDone;
    private int chargeLevel2;
    private boolean bonusFlag;
    private boolean musicLoop;
    private boolean inSubMenu;
    boolean quitRequested;
    private int frameTick;
    private int bonusScore;
    private int weaponType;
    private int combo;
    private int effectIndex;
    private int[] colorChannels;
    private int continueCount;
    private int dialogId;
    private DialogBox currentText;
    private String[] dialogLines;

    /**
     * Pausing clears musicLoop and marks in frameTick (1) that music was on. Resuming turns music
     * back on only when that mark is set, so music the player had switched off stays off. Held
     * keys are cleared in both directions, so a direction held at the switch does not carry over.
     */
    protected final void togglePause() {
        clearKeys();
        if (running) {
            if (musicLoop) {
                frameTick = 1;
                musicLoop = false;
            }
            running = false;
        } else {
            running = true;
            if (frameTick == 1) {
                musicLoop = true;
                frameTick = 0;
            }
        }
    }

    private void clearKeys() {
        upHeld = false;
        downHeld = false;
        leftHeld = false;
        rightHeld = false;
    }

    /**
     * On screen 8 the game is only paused; on any other screen the midlet's pause screen is also
     * shown. Nothing happens if the game is already paused.
     */
    public final void hideNotify() {
        if (running) {
            if (screen == 8) {
                togglePause();
            } else {
                togglePause();
                midlet.showPause();
            }
        }
    }

    /**
     * This acts only while running, so returning to screen 8 unpaused pauses it. A pause made by
     * hideNotify is left in place for the player to lift.
     */
    public final void showNotify() {
        if (running && screen == 8) {
            togglePause();
        }
    }

    // Loads images a few at a time as the intro timer advances.
    private void loadStageImages() {
        // Each band of introTimer covers several ticks, and the null checks make each image load
        // once even though the band is entered on every one of those ticks. The images are static,
        // so they stay loaded for later levels. An exception ends the whole call, and images not
        // yet loaded are retried while the band lasts.
        try {
            if (introTimer >= 200 && introTimer < 205 && bombImage == null) {
                bombImage = Image.createImage("/p.png");
            }
            if (introTimer >= 205 && introTimer < 210) {
                if (bulletImage2 == null) {
                    bulletImage2 = Image.createImage("/tshot.png");
                }
                if (playerShotImage == null) {
                    playerShotImage = Image.createImage("/subShot.png");
                }
            }
            if (introTimer >= 210 && introTimer < 215 && bombImage2 == null) {
                bombImage2 = Image.createImage("/bomb_p.png");
            }
            if (introTimer >= 215 && introTimer < 220) {
                if (blastImage == null) {
                    blastImage = Image.createImage("/bdazhao1.png");
                }
                if (bombExplosion2 == null) {
                    bombExplosion2 = Image.createImage("/bdazhao2.png");
                }
                if (bombBlast == null) {
                    bombBlast = Image.createImage("/sbaozha.png");
                }
            }
            if (introTimer >= 220 && introTimer < 225) {
                if (beamImage2 == null) {
                    beamImage2 = Image.createImage("/sa3.png");
                }
                if (bigBlastImage == null) {
                    bigBlastImage = Image.createImage("/bbaozhazi.png");
                }
                if (noseImage == null) {
                    noseImage = Image.createImage("/sbaozhazi.png");
                }
                if (bombWeaponImage == null) {
                    bombWeaponImage = Image.createImage("/lbaozhazi.png");
                }
            }
            if (introTimer >= 225 && introTimer < 230) {
                if (burstImage == null) {
                    burstImage = Image.createImage("/ebomb2.png");
                }
                if (bossImage == null) {
                    bossImage = Image.createImage("/bomb_boss.png");
                }
            }
            if (introTimer >= 230 && introTimer < 235) {
                int i;
                for(i = 0; i < 4; ++i) {
                    if (frameImages[i] == null) {
                        frameImages[i] = Image.createImage(new StringBuffer("/jg_").append(i).append(".png").toString());
                    }
                }
                if (laserHead == null) {
                    laserHead = Image.createImage("/lazerHit.png");
                }
            }
            if (introTimer >= 235 && introTimer < 245) {
                // Slot 0 of enemyImages is never loaded; files e1 to e17 fill slots 1 to 17.
                for(int i = 1; i < 18; ++i) {
                    if (enemyImages[i] == null) {
                        enemyImages[i] = Image.createImage(new StringBuffer("/e").append(i).append(".png").toString());
                    }
                }
            }
            if (introTimer >= 245 && introTimer < 250) {
                int i;
                for(i = 0; i < enemyX.length; ++i) {
                    enemyX[i] = 0;
                    enemyY[i] = 0;
                }
                for(i = 0; i < 8; ++i) {
                    // bulletImages must have at least eight slots.
                    bulletImages[i] = Image.createImage(new StringBuffer("/eshot").append(i).append(".png").toString());
                }
            }
            if (introTimer >= 250 && introTimer < 255) {
                if (itemImage == null) {
                    itemImage = Image.createImage("/item.png");
                }
                if (bonusStar2 == null) {
                    bonusStar2 = Image.createImage("/item1.png");
                }
                if (levelImage == null) {
                    levelImage = Image.createImage("/LV.png");
                }
            }
        } catch (Exception e) {
            System.out.println("no photo");
        }
    }

    private void loadStageBackground() {
        // This runs only on the tick when fadeCounter is 20. Screen 12 resets fadeCounter to 0 for
        // each new stage, so that tick comes round again.
        if (fadeCounter == 20) {
            try {
                // Because of the null checks, the first banner loaded stays until releaseLevel
                // clears it. Stages 1, 3, 5 and 7 share stage1.png. A stage outside 1-7 loads
                // nothing, and a failed load leaves the banner null.
                switch (stage) {
                    case 1:
                        if (bannerImage2 == null) {
                            bannerImage2 = Image.createImage("/stage1.png");
                        }
                        break;
                    case 2:
                        if (bannerImage2 == null) {
                            bannerImage2 = Image.createImage("/stage2.png");
                        }
                        break;
                    case 3:
                        if (bannerImage2 == null) {
                            bannerImage2 = Image.createImage("/stage1.png");
                        }
                        break;
                    case 4:
                        if (bannerImage2 == null) {
                            bannerImage2 = Image.createImage("/stage4.png");
                        }
                        break;
                    case 5:
                        if (bannerImage2 == null) {
                            bannerImage2 = Image.createImage("/stage1.png");
                        }
                        break;
                    case 6:
                        if (bannerImage2 == null) {
                            bannerImage2 = Image.createImage("/stage6.png");
                        }
                        break;
                    case 7:
                        if (bannerImage2 == null) {
                            bannerImage2 = Image.createImage("/stage1.png");
                        }
                }
            } catch (Exception e) {
                ;
            }
        }
    }

    private void resetLevel() {
        bonusFlag = false;
        running = true;
        firing = true;
        // Stages 1, 3 and 5 start the player 20 below centre with cooldown 20 and recoil 0. Stages
        // 2, 4, 6 and 7 start 30 above the bottom with cooldown 60 and recoil 20. Any other stage
        // keeps the previous position. On a 240x320 canvas, for example, odd stages start at (120,
        // 180) and the others at (120, 290).
        if (stage == 1 || stage == 3 || stage == 5) {
            playerX = width / 2;
            playerY = height / 2 + 20;
            cooldown = 20;
            recoil = 0;
        } else if (stage == 2 || stage == 4 || stage == 6 || stage == 7) {
            playerX = width / 2;
            playerY = height - 30;
            cooldown = 60;
            recoil = 20;
        }
        upHeld = false;
        downHeld = false;
        leftHeld = false;
        rightHeld = false;
        chargeLevel = 0;
        stageFlag = false;
        chargeLevel2 = 0;
        bonusTimer = 0;
        bossActive = false;
        dialogDone = false;
        enemySprite = null;
        // The Boss is built only once and kept across resets until releaseLevel drops it;
        // updateEnemies later takes it over as the boss.
        if (playerSprite == null) {
            playerSprite = new Boss(this);
        }
        int i;
        // These loop bounds set the minimum array sizes: 30 for bulletActive, 20 for the enemy
        // arrays, 100 for bulletActive2 and 10 for buttonPressed.
        for(i = 0; i < 30; ++i) {
            bulletActive[i] = false;
        }
        for(i = 0; i < 20; ++i) {
            enemyActive[i] = false;
            enemyHp[i] = 0;
            animSteps[i] = 99;
            enemyDelay[i] = 99;
        }
        for(i = 0; i < 100; ++i) {
            bulletActive2[i] = false;
        }
        for(i = 0; i < 10; ++i) {
            buttonPressed[i] = false;
        }
    }

    private void releaseLevel() {
        // Dropping both makes the next resetLevel build a new Boss and the next fade load the
        // banner for the new stage.
        playerSprite = null;
        bannerImage2 = null;
    }

    private void checkPlayerHit() {
        for(int i = 0; i < 20; ++i) {
            // enemyHp values 0, 3, 5, 6, 8, 13 and 14 never trigger contact. The reach is half of
            // enemyTimer plus 4 across and half of enemyFrame plus 6 down. For example, enemyTimer
            // 20 and enemyFrame 16 give |dx| <= 14 and |dy| <= 14. Contact counts only while
            // firing is true, and updateHeat runs once per overlapping enemy, so two overlaps in
            // one frame call it twice.
            if (enemyHp[i] != 0 && enemyHp[i] != 3 && enemyHp[i] != 5 && enemyHp[i] != 8 && enemyHp[i] != 6 && enemyHp[i] != 13 && enemyHp[i] != 14 && enemyActive[i] && firing && Math.abs(enemyX[i] - playerX) <= enemyTimer[i] / 2 + 4 && Math.abs(enemyY[i] - playerY) <= enemyFrame[i] / 2 + 6) {
                updateHeat();
            }
        }
        // Boss contact uses a fixed reach of 27 around centreX and baseY, and it is off on stage
        // 4.
        if (enemySprite != null && enemySprite.active && stage != 4 && firing && Math.abs(enemySprite.centerX - playerX) <= 27 && Math.abs(enemySprite.baseY - playerY) <= 27) {
            updateHeat();
        }
    }

    private void updateEnemies() {
        if (bossActive && enemySprite == null && !bonusFlag && !dialogDone) {
            // The boss reuses the Boss object that resetLevel keeps in playerSprite, and
            // playerSprite is nulled so one object is never driven in both roles. dialogDone
            // limits this hand-off to once per level; resetLevel clears it again.
            enemySprite = playerSprite;
            playerSprite = null;
            dialogDone = true;
        }
        // Once the death sequence has counted phase up to 40 the boss is dropped. bonusFlag, set
        // at phase 39, keeps the hand-off above from running again.
        if (enemySprite != null && enemySprite.phase >= 40) {
            enemySprite = null;
        }
        Boss boss;
        if (bossActive && enemySprite != null) {
            if (enemySprite.shakeTime > 0) {
                --enemySprite.shakeTime;
            }
            if ((boss = enemySprite).active) {
                // Stage 4's boss descends to y 90 and then only engages; it never moves sideways
                // here.
                if (boss.world.stage == 4) {
                    if (boss.baseY < 90) {
                        ++boss.baseY;
                    } else if (boss.baseY >= 90) {
                        boss.engaged = true;
                    }
                } else if (boss.baseY < 50) {
                    ++boss.baseY;
                } else if (boss.baseY >= 50) {
                    boss.engaged = true;
                    switch (boss.world.stage) {
                        case 2:
                            // Reversing at 140 and 100 keeps the boss's centreX bouncing between
                            // those two values.
                            if (boss.centerX >= 140) {
                                boss.spreadLevel = -1;
                            }
                            if (boss.centerX <= 100) {
                                boss.spreadLevel = 1;
                            }
                            if (boss.baseY == 96) {
                                boss.fireCount = 0;
                            }
                            break;
                        case 6:
                            if (boss.centerX >= 140) {
                                boss.spreadLevel = -1;
                            }
                            if (boss.centerX <= 100) {
                                boss.spreadLevel = 1;
                            }
                            if (boss.baseY == 53) {
                                boss.fireCount = 2;
                            }
                            if (boss.baseY == 56) {
                                boss.fireCount = -2;
                            }
                            break;
                        case 7:
                            if (boss.centerX >= 140) {
                                boss.spreadLevel = -1;
                            }
                            if (boss.centerX <= 100) {
                                boss.spreadLevel = 1;
                            }
                            if (boss.baseY == 53) {
                                boss.fireCount = 2;
                            }
                            if (boss.baseY == 56) {
                                boss.fireCount = -2;
                            }
                    }
                    // Sideways and vertical steps are applied only every third frame, so a
                    // spreadLevel of 1 moves the boss one pixel per three frames.
                    if (boss.world.frameCounter % 3 == 0) {
                        boss.centerX += boss.spreadLevel;
                        boss.baseY += boss.fireCount;
                    }
                }
            }
            if (enemySprite.engaged) {
                // tick counts from 0 to width and then wraps to 0, so the attack windows below
                // repeat every width + 1 frames. A window starting past width is never reached.
                // For example, a width of 300 cuts a 280-360 window off at 300.
                if (enemySprite.tick == enemySprite.width) {
                    enemySprite.tick = 0;
                } else {
                    ++enemySprite.tick;
                }
            }
            // attack runs on every frame inside a window and not at all in the gaps between
            // windows. Only stages 2, 4, 6 and 7 attack here.
            switch (stage) {
                case 2:
                    if (enemySprite.tick >= 40 && enemySprite.tick < 80) {
                        enemySprite.attack(1);
                    } else if (enemySprite.tick >= 120 && enemySprite.tick < 160) {
                        enemySprite.attack(13);
                    } else if (enemySprite.tick >= 180 && enemySprite.tick < 240) {
                        enemySprite.attack(10);
                    } else if (enemySprite.tick >= 270 && enemySprite.tick < 320) {
                        enemySprite.attack(5);
                    }
                    break;
                case 4:
                    if (enemySprite.tick > 30 && enemySprite.tick < 60) {
                        enemySprite.attack(2);
                    } else if (enemySprite.tick >= 120 && enemySprite.tick < 180) {
                        enemySprite.attack(5);
                    } else if (enemySprite.tick >= 200 && enemySprite.tick < 260) {
                        enemySprite.attack(10);
                    } else if (enemySprite.tick >= 280 && enemySprite.tick < 360) {
                        enemySprite.attack(0);
                    }
                    break;
                case 6:
                    if (enemySprite.tick > 0 && enemySprite.tick < 100) {
                        enemySprite.attack(12);
                    } else if (enemySprite.tick >= 120 && enemySprite.tick < 180) {
                        enemySprite.attack(9);
                    } else if (enemySprite.tick >= 200 && enemySprite.tick < 260) {
                        enemySprite.attack(10);
                    } else if (enemySprite.tick >= 280 && enemySprite.tick < 320) {
                        enemySprite.attack(7);
                    }
                    break;
                case 7:
                    if (enemySprite.tick >= 30 && enemySprite.tick < 100) {
                        enemySprite.attack(0);
                    } else if (enemySprite.tick >= 120 && enemySprite.tick < 180) {
                        enemySprite.attack(12);
                    } else if (enemySprite.tick >= 200 && enemySprite.tick < 260) {
                        enemySprite.attack(10);
                    } else if (enemySprite.tick >= 280 && enemySprite.tick < 360) {
                        enemySprite.attack(7);
                    }
            }
            if (enemySprite.health < 0) {
                // The dying guard makes the score award, the pause flag and the 40-step explosion
                // happen only on the first frame below zero. A health of exactly 0 still counts as
                // alive.
                if (!(boss = enemySprite).dying) {
                    boss.active = false;
                    boss.world.score += boss.range;
                    boss.world.paused = true;
                    boss.world.explosionCount = 40;
                }
                boss.dying = true;
                if (boss.phase == 39) {
                    boss.world.bonusFlag = true;
                    boss.world.blinkCounter = 120;
                }
            }
        }
    }

    private void updateMusic() {
        if (musicLoop) {
            try {
                // A loop count of -1 asks the Player to loop indefinitely. On a player that is
                // already started, setLoopCount throws IllegalStateException, which this catch
                // absorbs.
                musicPlayer.setLoopCount(-1);
                musicPlayer.start();
            } catch (Exception e) {
                ;
            }
        }
        if (!musicLoop) {
            try {
                musicPlayer.stop();
            } catch (MediaException e) {
                ;
            }
        } else {
            try {
                musicPlayer.setLoopCount(-1);
                musicPlayer.start();
            } catch (Exception e) {
                ;
            }
        }
    }

    /**
     * Number keys arrive as their character codes ('#' is 35, '*' is 42, '0' is 48, '2' is 50).
     * The negative codes are device-specific; -1 to -4 are paired with 2, 8, 4 and 6 for up, down,
     * left and right.
     */
    protected final void keyPressed(int keyCode) {
        if (screen == 1) {
            switch (keyCode) {
                case 35:
                    // '#' skips the intro to the next mark at 360, 460, 640 or 700. A press
                    // exactly on one of those values does nothing, and a press between 700 and 760
                    // goes to screen 100.
                    if (introTimer >= 260 && introTimer < 360) {
                        introTimer = 360;
                    } else if (introTimer > 360 && introTimer < 460) {
                        introTimer = 460;
                    } else if (introTimer > 460 && introTimer < 640) {
                        introTimer = 640;
                    } else if (introTimer > 640 && introTimer < 700) {
                        introTimer = 700;
                    } else if (introTimer > 700 && introTimer < 760) {
                        loadScreenImages(100);
                    }
            }
        }
        switch (screen) {
            case 2:
                autoFire = true;
                break;
            case 3:
                switch (keyCode) {
                    case -7:
                        loadScreenImages(16);
                    default:
                        break;
                }
                // this screen also takes the sound-setting keys of screen 17
                switch (keyCode) {
                    case -7:
                        loadScreenImages(16);
                        break;
                    case -4:
                    case 54:
                        musicLoop = false;
                        break;
                    case -3:
                    case 52:
                        musicLoop = true;
                }
                break;
            case 8:
                if (!bonusFlag) {
                    switch (keyCode) {
                        case -7:
                            togglePause();
                            break;
                        case -6:
                            // With chargeLevel2 at 40 or more, -6 resets the menu to phase 1 and
                            // leaves the submenu. Otherwise it clears held keys and opens the
                            // menu. Either way, the screen changes only while the game is running.
                            if (chargeLevel2 >= 40) {
                                phase = 1;
                                if (running) {
                                    loadScreenImages(16);
                                }
                                inSubMenu = false;
                                break;
                            }
                            if (running) {
                                clearKeys();
                                loadScreenImages(16);
                            }
                        default:
                            break;
                        case -4:
                        case 54:
                            // Only the held flag is set here; clearKeys and resetLevel clear it.
                            if (running) {
                                rightHeld = true;
                            }
                            break;
                        case -3:
                        case 52:
                            if (running) {
                                leftHeld = true;
                            }
                            break;
                        case -2:
                        case 56:
                            if (running) {
                                downHeld = true;
                            }
                            break;
                        case -1:
                        case 50:
                            if (running) {
                                upHeld = true;
                            }
                            break;
                        case 35:
                            if (running) {
                                // A weapon key spends one ammo whenever ammo is positive, whether
                                // or not firing let the shots spawn, and ammo never drops below
                                // zero. cooldown and attackTimer are set only when the shots
                                // spawn.
                                if (ammo > 0 && firing) {
                                    cooldown = 30;
                                    attackTimer = 1;
                                    weaponType = 1;
                                    spawnBulletAt(4, -150, 0, 200, 36);
                                    spawnBulletAt(4, -150, 0, 230, 86);
                                    spawnBulletAt(4, -150, 0, 150, 108);
                                    spawnBulletAt(4, -150, 0, 180, 160);
                                }
                                if (ammo > 0) {
                                    --ammo;
                                } else {
                                    ammo = 0;
                                }
                            }
                            break;
                        case 42:
                            if (running) {
                                if (ammo > 0 && firing) {
                                    cooldown = 30;
                                    attackTimer = 1;
                                    weaponType = 0;
                                    spawnBulletAt(2, 0, -200, 34, height - 45);
                                    spawnBulletAt(3, 0, -160, 10, height + 20);
                                    spawnBulletAt(3, 0, -150, 52, height + 30);
                                    spawnBulletAt(6, 0, -160, 103, height + 15);
                                    spawnBulletAt(3, 0, -150, 158, height + 25);
                                }
                                if (ammo > 0) {
                                    --ammo;
                                } else {
                                    ammo = 0;
                                }
                            }
                            break;
                        case 48:
                            if (running) {
                                if (ammo > 0 && firing) {
                                    cooldown = 30;
                                    attackTimer = 1;
                                    beamPhase = 1;
                                    weaponType = 2;
                                    spawnBulletAt(5, 0, 0, 20, 0);
                                }
                                if (ammo > 0) {
                                    --ammo;
                                } else {
                                    ammo = 0;
                                }
                            }
                    }
                    return;
                }
                // While bonusFlag is set, only the pause and menu keys are handled; movement and
                // weapons are ignored.
                switch (keyCode) {
                    case -7:
                        togglePause();
                        break;
                    case -6:
                        if (chargeLevel2 >= 40) {
                            phase = 1;
                            if (running) {
                                loadScreenImages(16);
                            }
                            inSubMenu = false;
                            break;
                        }
                        if (running) {
                            clearKeys();
                            loadScreenImages(16);
                        }
                }
                break;
            case 10:
                switch (keyCode) {
                    case -7:
                        loadScreenImages(16);
                }
                break;
            case 12:
                switch (keyCode) {
                    case -6:
                    case -5:
                    case 53:
                        // After stage 7 the game goes to screen 13. Otherwise, when continueCount
                        // is not zero a press finishes the current line, and when it is zero it
                        // steps to the next line. After the last line the stage advances and
                        // fadeCounter restarts so the banner load runs again.
                        if (stage >= 7) {
                            loadScreenImages(13);
                        } else if (continueCount == 0) {
                            if (hasMoreText()) {
                                ++dialogId;
                                setTextLine(dialogId, currentText);
                            } else {
                                ++stage;
                                fadeCounter = 0;
                                loadScreenImages(14);
                                // dialogId returns to 0 here and on screen 15, so the next script
                                // starts from its first line.
                                dialogId = 0;
                                System.out.println("три");
                            }
                        } else {
                            setTextTail(dialogId, currentText);
                        }
                    default:
                        break;
                }
                break;
            case 13:
                switch (keyCode) {
                    case -6:
                        phase = 1;
                        loadScreenImages(2);
                        inSubMenu = false;
                    default:
                        break;
                }
                break;
            case 15:
                switch (keyCode) {
                    case -6:
                    case -5:
                    case 53:
                        if (continueCount == 0) {
                            if (hasMoreText()) {
                                ++dialogId;
                                setTextLine(dialogId, currentText);
                            } else {
                                loadScreenImages(8);
                                dialogId = 0;
                                System.out.println("три");
                            }
                        } else {
                            setTextTail(dialogId, currentText);
                        }
                    default:
                        break;
                }
                break;
            case 16:
                if (inSubMenu) {
                    switch (keyCode) {
                        case -6:
                        case -5:
                        case 53:
                            switch (phase) {
                                // Phase 8 returns to screen 2 and resets phase to 1 before falling
                                // into the break.
                                case 8:
                                    loadScreenImages(2);
                                    phase = 1;
                                case 2:
                                case 3:
                                default:
                                    break;
                                case 4:
                                    loadScreenImages(17);
                                    break;
                                case 6:
                                    quitRequested = false;
                                    break;
                                case 7:
                                    if (inSubMenu) {
                                        loadScreenImages(8);
                                    }
                            }
                        default:
                            break;
                    }
                } else {
                    switch (keyCode) {
                        case -6:
                        case -5:
                        case 53:
                            switch (phase) {
                                // releaseLevel runs first so that resetLevel builds a fresh Boss.
                                // stage is set to 1 before resetLevel because resetLevel picks the
                                // start position from stage. Phase 7 with inSubMenu true makes a
                                // later confirm on screen 16 enter screen 8.
                                case 1:
                                    releaseLevel();
                                    phase = 7;
                                    inSubMenu = true;
                                    bonusA = 0;
                                    bonusB = 0;
                                    bonusC = 0;
                                    bonusD = 0;
                                    bonusE = 0;
                                    bonusF = 0;
                                    bonusG = 0;
                                    birdOffset = 0;
                                    bonusI = 0;
                                    bgOffsetB = 0;
                                    bonusK = 0;
                                    stage = 1;
                                    score = 0;
                                    health = 1;
                                    ammo = 0;
                                    bombCount = 0;
                                    kills = 0;
                                    badgeType = 0;
                                    weaponLevel = 1;
                                    bonusFlag = false;
                                    paused = false;
                                    combo = 0;
                                    effectIndex = 0;
                                    bonusScore = 0;
                                    frameCounter = 0;
                                    colorChannels[0] = 0;
                                    colorChannels[1] = 1;
                                    colorChannels[2] = 2;
                                    // weaponType starts as colorChannels[0], which is 0 here.
                                    weaponType = colorChannels[0];
                                    resetLevel();
                                    fadeCounter = 0;
                                    currentText = loadScript(dialogLines);
                                    setTextLine(dialogId, currentText);
                                    loadScreenImages(15);
                                    // This asks for collection after the previous level's objects
                                    // were dropped above.
                                    System.gc();
                                    break;
                                case 2:
                                    loadScreenImages(18);
                                    break;
                                case 3:
                                    loadScreenImages(17);
                                    break;
                                case 4:
                                    loadScreenImages(10);
                                    break;
                                case 5:
                                    loadScreenImages(3);
                                    break;
                                case 6:
                                    quitRequested = false;
                            }
                        default:
                            break;
                    }
                }
                break;
            case 17:
                switch (keyCode) {
                    case -7:
                        loadScreenImages(16);
                    default:
                        break;
                    case -4:
                    case 54:
                        musicLoop = false;
                        break;
                    case -3:
                    case 52:
                        musicLoop = true;
                }
                break;
            case 18:
                switch (keyCode) {
                    case -7:
                        loadScreenImages(16);
                    default:
                        break;
                }
                break;
            case 100:
                // -7 starts with music off and -6 with music on; both continue to screen 2.
                switch (keyCode) {
                    case -7:
                        musicLoop = false;
                        loadScreenImages(2);
                        break;
                    case -6:
                        musicLoop = true;
                        loadScreenImages(2);
                    default:
                        break;
                }
        }

    }
}
