import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Bullets and enemies live in fixed-size parallel arrays indexed by slot. The enemy loops assume
 * 20 enemy slots.
 */
public final class GameWorld extends Canvas implements Runnable {
    private static Player musicPlayer;
    private InputStream musicStream;
    private Random random;
    private Enemy enemy;
    private Enemy boss;
    private boolean running = true;
    private int gameState = 0;
    private int frameCounter = 0;
    private int menuSelection = 0;

    private final int width;
    private final int height;

    /**
     * Per-stage half-widths and half-heights of the boss hit box, indexed by startStage.
     */
    private final int[] hitRangeX;
    private final int[] hitRangeY;

    // Weapon pickup
    private final static int WEAPONTYPE_BOMB   = 4;
    private final static int WEAPONTYPE_BADGE  = 1;
    private final static int WEAPONTYPE_UPDATE = 0;

    private final static int BADGETYPE_SHOT     = 0;
    private final static int BADGETYPE_BALFIELD = 1;
    private final static int BADGETYPE_BLAST    = 2;

    // Weapon bullet types
    private final static int WEAPON_CANNON     = 10;
    private final static int WEAPON_BOMB       = 3;
    private final static int WEAPON_HOMING     = 4;
    private final static int WEAPON_REPEAT     = 5;
    private final static int WEAPON_RIGHTSIDE  = 6;
    private final static int WEAPON_RIGHTSIDE2 = 11;

    private static Image bulletImage2;
    private static Image playerShotImage;

    // Beam segment frames, one per weapon level
    private static Image[] frameImages = new Image[4];

    private static Image laserHead;

    private static Image blastImage;

    private static Image bombExplosion2;
    private static Image bombBlast;
    private static Image beamImage2;

    private int attackTimer;
    private int beamPhase;

    private int playerX, playerY;

    private int[] gunXs;
    private int[] gunYs;

    // Charge timing
    private boolean firing;
    private int chargeLevel;

    private int health;

    private int growth;
    private int abilityType;

    private int cooldown;
    private int badgeType;
    private int weaponLevel;

    // Bullet positions and speeds are in tenths of a pixel
    private int[] bullets;
    private int[] bulletXs;
    private int[] bulletYs;
    private int[] bulletVx;
    private int[] bulletVy;
    private boolean[] bulletActive;
    private int[] bulletKind;

    private int groundLevel;

    private int ammo2;

    private boolean[] enemyActive;
    private int[] enemyType;
    private int[] enemyX;
    private int[] enemyY;
    private int[] enemyWidth;
    private int[] enemyHeight;
    private int[] enemyHp;

    private static Image creditsImage;
    private static Image helpImage;

    private int startStage;

    boolean active;

    private boolean cheatEnabled;

    private int drawX, drawY;

    private void upgrade(final int id) {
        switch (id) {
        case WEAPONTYPE_UPDATE:
            // weaponLevel stays within 1..4; once it is at 4, each further pickup adds 500 to
            // abilityType.
            if (weaponLevel >= 4) { this.abilityType += 500; break; }
            ++weaponLevel; break;
        case WEAPONTYPE_BOMB:
            // The frame counter at pickup chooses the reward: the first 50 ticks of each 100 raise
            // growth, the rest raise health.
            if ((frameCounter % 100) < 50) {
                // Growth is capped at 3, and each pickup past the cap adds 500 to abilityType.
                if (growth >= 3) { growth = 3; abilityType += 500; break; }
                ++growth;
            } else if ((frameCounter % 100) < 100) {
                // Health is capped at 7.
                if (this.health >= 7) { this.health = 7; break; }
                ++health;
            }
            break;
        case WEAPONTYPE_BADGE:
            // Ticks 0-50 of each 150 give the shot badge, 51-100 balfield and the rest blast, with
            // 500 added to abilityType each time.
            if ((frameCounter % 150) <= 50) { badgeType = BADGETYPE_SHOT; abilityType += 500; break; }
            if ((frameCounter % 150) <= 100) { badgeType = BADGETYPE_BALFIELD; abilityType += 500; break; }
            if ((frameCounter % 150) <= 150) { badgeType = BADGETYPE_BLAST; abilityType += 500; break; }
            break;
        }
    }

    private void drawLogo(final Graphics graphics) {
        graphics.drawImage(creditsImage, width / 2, height / 2 - (creditsImage.getHeight() / 2), Graphics.TOP | Graphics.HCENTER);
        graphics.setClip(width / 2 - (helpImage.getWidth() / 2), height / 2
            - (creditsImage.getHeight() / 2) + 3, 69, 18);
        if ((frameCounter % 6) < 3) graphics.drawImage(helpImage, width / 2, height / 2 - (creditsImage.getHeight() / 2) + 3
            - 16, Graphics.TOP | Graphics.HCENTER);
        // Later draws would be cut to the window without this full-canvas reset.
        graphics.setClip(0, 0, width, height);
    }

    // Quad ship — weapon upgrade spawning
    private void drawShipGuns() {
        // Dispatch bullets based on active weapon
        switch (badgeType) {
        case BADGETYPE_SHOT:
        case BADGETYPE_BALFIELD:
        case BADGETYPE_BLAST:
            // Spawn shot pattern based on level
            switch (weaponLevel) {
            // Level 1 spawns no shots here. Each higher level adds a left and right pair: CANNON
            // on the left, RIGHTSIDE2 on the right. Level 4 needs at least six gun slots.
            case 1:
            break;
            case 2:
                gunXs[0] = playerX - 4  ; gunYs[0] = playerY;
                gunXs[1] = playerX + 4 ; gunYs[1] = playerY;
                // A vy of -100 tenths means 10 px upward per step.
                spawnBulletAt(WEAPON_CANNON, 0, -100, gunXs[0], gunYs[0]);
                spawnBulletAt(WEAPON_RIGHTSIDE2, 0, -100, gunXs[1], gunYs[1]);
            break;
            case 3:
                gunXs[0] = playerX - 2  ; gunYs[0] = playerY;
                gunXs[1] = playerX + 1 ; gunYs[1] = playerY;
                gunXs[2] = playerX - 10  ; gunYs[2] = playerY + 8;
                gunXs[3] = playerX + 9 ; gunYs[3] = playerY + 8;
                spawnBulletAt(WEAPON_CANNON, 0, -100, gunXs[0], gunYs[0]);
                spawnBulletAt(WEAPON_RIGHTSIDE2, 0, -100, gunXs[1], gunYs[1]);
                spawnBulletAt(WEAPON_CANNON, 0, -100, gunXs[2], gunYs[2]);
                spawnBulletAt(WEAPON_RIGHTSIDE2, 0, -100, gunXs[3], gunYs[3]);
            break;
            case 4:
                gunXs[0] = playerX - 2  ; gunYs[0] = playerY;
                gunXs[1] = playerX + 1 ; gunYs[1] = playerY;
                gunXs[2] = playerX - 19  ; gunYs[2] = playerY + 8;
                gunXs[3] = playerX + 18 ; gunYs[3] = playerY + 8;
                gunXs[4] = playerX - 10  ; gunYs[4] = playerY + 16;
                gunXs[5] = playerX + 9 ; gunYs[5] = playerY + 16;
                spawnBulletAt(WEAPON_CANNON, 0, -100, gunXs[0], gunYs[0]);
                spawnBulletAt(WEAPON_RIGHTSIDE2, 0, -100, gunXs[1], gunYs[1]);
                spawnBulletAt(WEAPON_CANNON, 0, -100, gunXs[2], gunYs[2]);
                spawnBulletAt(WEAPON_RIGHTSIDE2, 0, -100, gunXs[3], gunYs[3]);
                spawnBulletAt(WEAPON_CANNON, 0, -100, gunXs[4], gunYs[4]);
                spawnBulletAt(WEAPON_RIGHTSIDE2, 0, -100, gunXs[5], gunYs[5]);
            }
            break;
        }
    }

    private void updateShots() {
        if (firing) {
            for (int i = 0; i < bullets.length; ++i) if (bulletActive[i]) {
                // Velocities are overwritten on every call, so the values given at spawn are
                // replaced: an outward-and-down drift, then straight up at -120 once groundLevel
                // is 30 or less.
                switch (bulletKind[i]) {
                case WEAPON_CANNON:
                    bulletVx[i] = -10;
                    bulletVy[i] = 15;
                    drawX += bulletVx[i];
                    drawY += bulletVy[i];
                    if (groundLevel <= 30) {
                        bulletVx[i] = 0;
                        bulletVy[i] = -120;
                        drawX += bulletVx[i];
                        drawY += bulletVy[i];
                    }
                break;
                case WEAPON_RIGHTSIDE2:
                    bulletVx[i] = 10;
                    bulletVy[i] = 15;
                    drawX += bulletVx[i];
                    drawY += bulletVy[i];
                    if (groundLevel <= 30) {
                        bulletVx[i] = 0;
                        bulletVy[i] = -120;
                        drawX += bulletVx[i];
                        drawY += bulletVy[i];
                    }
                break;
                }
            }
        }
    }

    // Stops firing once the cooldown has run out, costing health unless the cheat is on
    private void updateHeat() {
        // This runs on every call while cooldown is zero or below, so health drops once per call
        // until cooldown is raised again.
        if (cooldown <= 0) {
            if (!cheatEnabled) --health;
            // Health is clamped at 0, and the charge resets when it runs out.
            if (health <= 0) { health = 0; chargeLevel = 0; }
            firing = false;
        }
    }

    private void drawCharge(final Graphics graphics) {
        // Draw the charge effect while it is still building up
        if (chargeLevel < 18) {
            // The effect is drawn only while chargeLevel is below 18.
            drawWalker(graphics, chargeLevel, playerX, playerY);
        }
    }

    private void spawnBullet(final int type, final int vx, final int vy) {
        // No bullet is spawned unless firing is set.
        if (!firing) return;

        // Place at player position
        int slot;
        for (slot = 0; slot < bullets.length; ++slot) {
            if (!bulletActive[slot]) break;
        }
        if (slot >= bullets.length) return;

        bulletActive[slot] = true;
        bulletKind[slot] = 1;
        bulletXs[slot] = 10 * playerX;
        bulletYs[slot] = 10 * playerY;
        bulletVx[slot] = vx;
        bulletVy[slot] = vy;
    }

    private void spawnBulletAt(final int type, final int vx, final int vy, final int tx, final int ty) {
        if (!firing) return;

        // Place at specified position
        int slot;
        // The first free slot is taken. When the pool is full, the shot is dropped without notice.
        for (slot = 0; slot < bullets.length; ++slot) {
            if (!bulletActive[slot]) break;
        }
        if (slot >= bullets.length) return;

        bulletActive[slot] = true;
        bulletKind[slot] = type;
        // Pixel coordinates are stored in tenths, to match the bullet arrays.
        bulletXs[slot] = tx * 10;
        bulletYs[slot] = ty * 10;
        bulletVx[slot] = vx;
        bulletVy[slot] = vy;
    }

    private void updateAndDraw(final Graphics graphics) {
        // Hit enemy contacts

        if (badgeType == BADGETYPE_BLAST && firing) {
            // --- Beam range collision ---
            for (int i = 0; i < 20; i++) {
                if (!enemyActive[i]) continue;
                if (enemyType[i] == 0) continue;
                // Smaller y is higher on the screen, so only enemies above the player are in the
                // beam.
                if (enemyY[i] > playerY) continue;
                // Enemy must be above player and within range
                int enemyTop = -(enemyWidth[i] >> 1) - 4;
                if (enemyY[i] < enemyTop) continue;
                if (Math.abs(playerX - enemyX[i]) <= (enemyWidth[i] >> 1) + 4) {
                    // ammo2 keeps the pixel distance to the last enemy hit in slot order, or to
                    // the boss if it is hit after. It is a field, so when nothing is hit the beam
                    // length from an earlier frame is kept.
                    ammo2 = playerY - enemyY[i];
                    if (enemyHp[i] < 0) {
                        removeEnemy(i);
                    } else {
                        // Each enemy in the beam loses weaponLevel hp per frame. It is removed
                        // only once its hp is below zero.
                        enemyHp[i] -= weaponLevel;
                    }
                }
            }
            // Beam vs Boss
            if (boss != null && boss.active) {
                // The boss hit box comes from per-stage half-ranges, so startStage must index
                // inside hitRangeX and hitRangeY.
                if (Math.abs(playerX - boss.x) <= hitRangeX[startStage] && boss.y <= playerY) {
                    ammo2 = playerY - boss.y;
                    boss.damage(weaponLevel);
                    if (boss.flashable) boss.hitFlash = true;
                }
            }
        }

        for (int j = 0; j < bullets.length; ++j) {
            if (!bulletActive[j]) continue;

            switch (bulletKind[j]) {
            case 0:
            case 1:
            case WEAPON_CANNON:
            case WEAPON_RIGHTSIDE2:
                // Clearing bulletActive does not leave the case, so a shot turned off here or by
                // the bounds check still runs its collision checks this frame.
                if (!firing) bulletActive[j] = false;
                // A shot is retired once it is more than 10 px above the top edge or past either
                // side.
                if (bulletYs[j] / 10 < -10 || bulletXs[j] / 10 < 0 || bulletXs[j] / 10 > width) {
                    bulletActive[j] = false;
                }
                for (int e = 0; e < 20; ++e) {
                    if (!enemyActive[e]) continue;

                    if (enemyType[e] != 0
                        && Math.abs(bulletXs[j] / 10 - enemyX[e]) <= (enemyWidth[e] >> 1)
                            && Math.abs(bulletYs[j] / 10 - enemyY[e]) <= (enemyHeight[e] >> 1)) {
                        // Clearing the flag does not end the enemy loop, so one shot can damage
                        // every enemy it overlaps and the boss in the same frame.
                        bulletActive[j] = false;
                        // An enemy is removed only on the hit after its hp reaches zero or below;
                        // the hit that brings it down just subtracts.
                        if (enemyHp[e] <= 0) removeEnemy(e);
                        else enemyHp[e] -= 10;
                    }
                }
                if (boss != null && boss.active) {
                    if (Math.abs(bulletXs[j] / 10 - boss.x) <= hitRangeX[startStage]
                        && Math.abs(bulletYs[j] / 10 - boss.y) <= hitRangeY[startStage]) {
                        bulletActive[j] = false;
                        boss.damage(10);
                        if (boss.flashable) boss.hitFlash = true;
                    }
                }
            break;
            case WEAPON_BOMB:
                // Bomb — damages every active enemy
                if (bulletYs[j] / 10 < -10 || bulletXs[j] / 10 < -10 || bulletXs[j] / 10 > width + 10) {
                    bulletActive[j] = false;
                }
                for (int e = 0; e < 20; ++e) {
                    if (!enemyActive[e]) continue;

                    // The bomb damages every active enemy on every frame, wherever the bomb is.
                    // The boss takes 40 on every fifth frame.
                    if (enemyType[e] != 0) {
                        if (enemyHp[e] <= 0) removeEnemy(e);
                        else enemyHp[e] -= 30;
                    }
                }
                if (boss != null && boss.active) {
                    if (frameCounter % 5 == 0) boss.damage(40);
                    if (frameCounter % 2 == 0
                        && boss.flashable) { boss.hitFlash = true; }
                }
            break;
            case WEAPON_HOMING:
                // Damages every active enemy
                if (bulletYs[j] / 10 < -10 || bulletXs[j] / 10 < 0 || bulletXs[j] / 10 > width) {
                    bulletActive[j] = false;
                }
                for (int e = 0; e < 20; ++e) {
                    if (!enemyActive[e]) continue;

                    if (enemyType[e] != 0) {
                        if (enemyHp[e] <= 0) removeEnemy(e);
                        else enemyHp[e] -= 30;
                    }
                }
                if (boss != null && boss.active) {
                    if (frameCounter % 5 == 0) boss.damage(40);
                    if (frameCounter % 2 == 0
                        && boss.flashable) { boss.hitFlash = true; }
                }
            break;
            case WEAPON_REPEAT:
                // Repeat beam — ends once the attack timer leaves its range
                if (attackTimer < 0 || attackTimer >= 20) bulletActive[j] = false;
                for (int e = 0; e < 20; ++e) {
                    if (enemyActive[e] && enemyType[e] != 0) {
                        if (enemyHp[e] <= 0) removeEnemy(e);
                        else enemyHp[e] -= 30;
                    }
                    // The boss is hit once per enemy slot checked
                    if (boss != null && boss.active) {
                        // The boss check sits inside the 20-slot enemy loop, so on a frame where
                        // frameCounter % 5 == 0 the boss takes 8 damage twenty times, 160 in all,
                        // for each active repeat beam.
                        if (frameCounter % 5 == 0) boss.damage(8);
                        if (frameCounter % 2 == 0
                            && boss.flashable) { boss.hitFlash = true; }
                    }
                }
            break;
            }
        }

        if (badgeType == BADGETYPE_BLAST && firing) {
            // Draw beam effect
            int beamLength = ammo2 / 10 - 1;
            for (int i = 0; i < beamLength; ++i) {
                if ((frameCounter % 4) < 2) {
                    switch (weaponLevel) {
                    case 1:
                        graphics.setClip(playerX - 2, -(10), 5, playerY + 5);
                        // Segment i is drawn 10 * (i + 2) px above the player, so the first one
                        // starts 20 px up.
                        graphics.drawImage(frameImages[0], playerX - 2, playerY - 10 * (i + 2), Graphics.TOP | Graphics.LEFT);
                    break;
                    case 2:
                        graphics.setClip(playerX - 3, -(10), 7, playerY + 5);
                        graphics.drawImage(frameImages[1], playerX - 3, playerY - 10 * (i + 2), Graphics.TOP | Graphics.LEFT);
                    break;
                    case 3:
                        graphics.setClip(playerX - 4, -(10), 9, playerY + 5);
                        graphics.drawImage(frameImages[2], playerX - 4, playerY - 10 * (i + 2), Graphics.TOP | Graphics.LEFT);
                    break;
                    case 4:
                        graphics.setClip(playerX - 6, -(10), 13, playerY + 5);
                        graphics.drawImage(frameImages[3], playerX - 6, playerY - 10 * (i + 2), Graphics.TOP | Graphics.LEFT);
                    break;
                    }
                } else {
                    switch (weaponLevel) {
                    case 1:
                        graphics.setClip(playerX - 2, -(10), 5, playerY + 5);
                        graphics.drawImage(frameImages[0], playerX - 2 - 5, playerY - 10 * (i + 2), Graphics.TOP | Graphics.LEFT);
                    break;
                    case 2:
                        graphics.setClip(playerX - 3, -(10), 7, playerY + 5);
                        graphics.drawImage(frameImages[1], playerX - 3 - 7, playerY - 10 * (i + 2), Graphics.TOP | Graphics.LEFT);
                    break;
                    case 3:
                        graphics.setClip(playerX - 4, -(10), 9, playerY + 5);
                        graphics.drawImage(frameImages[2], playerX - 4 - 9, playerY - 10 * (i + 2), Graphics.TOP | Graphics.LEFT);
                    break;
                    case 4:
                        graphics.setClip(playerX - 6, -(10), 13, playerY + 5);
                        graphics.drawImage(frameImages[3], playerX - 6 - 13, playerY - 10 * (i + 2), Graphics.TOP | Graphics.LEFT);
                    break;
                    }
                }
            }
            // The segment loop narrowed the clip, and the laser head must draw outside it.
            graphics.setClip(0, 0, width, height);
            // The laser head shows only on the first half of each 4-frame cycle.
            if ((frameCounter % 4) < 2) {
                graphics.drawImage(laserHead, playerX, playerY - beamLength * 10 - 5, Graphics.VCENTER | Graphics.HCENTER);
            }
        }

        for (int j = 0; j < bullets.length; ++j) {
            if (!bulletActive[j]) continue;

            switch (bulletKind[j]) {
            case 0:
                graphics.setClip(bulletXs[j] / 10 - 1, bulletYs[j] / 10, 3, 17);
                graphics.drawImage(bulletImage2, bulletXs[j] / 10 - 1, bulletYs[j] / 10, Graphics.TOP | Graphics.LEFT);
            break;
            case 1:
                // The clip starts 3 px into the image, so only columns 3-12 of bulletImage2 show.
                graphics.setClip(bulletXs[j] / 10 - 3, bulletYs[j] / 10, 10, 17);
                graphics.drawImage(bulletImage2, bulletXs[j] / 10 - 6, bulletYs[j] / 10, Graphics.TOP | Graphics.LEFT);
            break;
            case 2:
                graphics.setClip(bulletXs[j] / 10, bulletYs[j] / 10, 172, 79);
                graphics.drawImage(blastImage, bulletXs[j] / 10, bulletYs[j] / 10, Graphics.TOP | Graphics.LEFT);
            break;
            case WEAPON_BOMB:
                graphics.setClip(bulletXs[j] / 10, bulletYs[j] / 10, 65, 65);
                // Four 65 px frames in a horizontal strip, each shown for 3 ticks of a 12-tick
                // cycle.
                if ((frameCounter % 12) < 3) graphics.drawImage(bombExplosion2, bulletXs[j] / 10, bulletYs[j] / 10, Graphics.TOP | Graphics.LEFT);
                else if ((frameCounter % 12) < 6) graphics.drawImage(bombExplosion2, bulletXs[j] / 10 - 65, bulletYs[j] / 10, Graphics.TOP | Graphics.LEFT);
                else if ((frameCounter % 12) < 9) graphics.drawImage(bombExplosion2, bulletXs[j] / 10 - 2 * 65, bulletYs[j] / 10, Graphics.TOP | Graphics.LEFT);
                else graphics.drawImage(bombExplosion2, bulletXs[j] / 10 - 3 * 65, bulletYs[j] / 10, Graphics.TOP | Graphics.LEFT);
            break;
            case WEAPON_HOMING:
                // Three 60 px frames stacked vertically, each shown for 4 ticks.
                graphics.setClip(bulletXs[j] / 10, bulletYs[j] / 10, 139, 60);
                if ((frameCounter % 12) < 4) graphics.drawImage(bombBlast, bulletXs[j] / 10, bulletYs[j] / 10, Graphics.TOP | Graphics.LEFT);
                else if ((frameCounter % 12) < 8) graphics.drawImage(bombBlast, bulletXs[j] / 10, bulletYs[j] / 10 - 60, Graphics.TOP | Graphics.LEFT);
                else if ((frameCounter % 12) < 12) graphics.drawImage(bombBlast, bulletXs[j] / 10, bulletYs[j] / 10 - 2 * 60, Graphics.TOP | Graphics.LEFT);
            break;
            case WEAPON_REPEAT:
                // Drawing follows beamPhase in 1..19, while the bullet's lifetime follows
                // attackTimer in 0..19.
                if (beamPhase > 0 && beamPhase < 20) {
                    graphics.setClip(bulletXs[j] / 10, bulletYs[j] / 10, 200, 240);
                    // Two 200 px frames side by side, each shown for 4 ticks.
                    if ((frameCounter % 8) < 4) graphics.drawImage(beamImage2, bulletXs[j] / 10, bulletYs[j] / 10, 0);
                    else if ((frameCounter % 8) < 8) graphics.drawImage(beamImage2, bulletXs[j] / 10 - 200, bulletYs[j] / 10, 0);
                }
            break;
            case WEAPON_RIGHTSIDE:
                graphics.setClip(bulletXs[j] / 10, bulletYs[j] / 10, 65, 65);
                // This uses the same strip as the bomb, but shows frames in the order 0, 3, 2, 1.
                if ((frameCounter % 12) < 3) graphics.drawImage(bombExplosion2, bulletXs[j] / 10, bulletYs[j] / 10, Graphics.TOP | Graphics.LEFT);
                else if ((frameCounter % 12) < 6) graphics.drawImage(bombExplosion2, bulletXs[j] / 10 - 3 * 65, bulletYs[j] / 10, Graphics.TOP | Graphics.LEFT);
                else if ((frameCounter % 12) < 9) graphics.drawImage(bombExplosion2, bulletXs[j] / 10 - 2 * 65, bulletYs[j] / 10, Graphics.TOP | Graphics.LEFT);
                else graphics.drawImage(bombExplosion2, bulletXs[j] / 10 - 65, bulletYs[j] / 10, Graphics.TOP | Graphics.LEFT);
            break;
            case WEAPON_CANNON:
                graphics.setClip(bulletXs[j] / 10 - 3, bulletYs[j] / 10 - 7, 10, 22);
                graphics.drawImage(playerShotImage, bulletXs[j] / 10 - 3, bulletYs[j] / 10 - 7, Graphics.TOP | Graphics.LEFT);
                // drawX and drawY hold the last cannon shot drawn, so with several shots the
                // highest slot wins.
                setShotPos(bulletXs[j] / 10 - 3, bulletYs[j] / 10 - 7);
            break;
            case WEAPON_RIGHTSIDE2:
                graphics.setClip(bulletXs[j] / 10 - 3, bulletYs[j] / 10 - 7, 10, 22);
                graphics.drawImage(playerShotImage, bulletXs[j] / 10 - 3, bulletYs[j] / 10 - 7, Graphics.TOP | Graphics.LEFT);
                setShotPos(bulletXs[j] / 10 - 3, bulletYs[j] / 10 - 7);
            break;
            }
        }
        // Every bullet draw narrows the clip, so it is reset for whatever draws next.
        graphics.setClip(0, 0, width, height);
    }

    private void setShotPos(final int x, final int y) { drawX = x; drawY = y; }

}
