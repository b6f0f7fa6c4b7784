/*
 * Holds one stage's boss: its origin, health, counters, the blast effects drawn around it and the
 * bullet patterns it fires. The constructor picks stats and a sprite by the world's current stage,
 * and takes frame sizes from the world's per-stage tables. This class never advances tick or phase
 * and never moves centerX or baseY; attack and render only read them. Each bullet goes through
 * world.spawnEnemyBullet, often with a vector scaled from the world's path tables. Several
 * patterns switch once health falls to a half or a third of maxHealth.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Boss {
    /**
     * Starts active but not engaged, so damage does nothing until engaged is set; phase, tick and
     * shakeTime begin at zero.
     */
    Boss(GameWorld world) {
        this.world = world;
        active = true;
        engaged = false;
        dying = false;
        phase = 0;
        tick = 0;
        flashing = false;
        shakeTime = 0;
        // Only stages 2, 4, 6 and 7 set position, health and period; any other stage leaves them
        // zero. Stage 4 also leaves stepX and stepY at zero.
        switch (GameWorld.getStage(world)) {
        case 2: {
            centerX = GameWorld.getWidth(world) / 2;
            baseY = -80;
            stepX = 1;
            stepY = 2;
            health = 3000;
            // maxHealth sits above the starting health, and the thresholds in attack come from
            // maxHealth: here half is 1800 while the boss starts at 3000, so it opens with its
            // first-half patterns.
            maxHealth = 3600;
            points = 40000;
            period = 372;
        }
            break;

        case 4: {
            centerX = GameWorld.getWidth(world) / 2;
            baseY = -99;
            health = 4500;
            maxHealth = 5000;
            points = 40000;
            period = 372;
        }
            break;

        case 6: {
            centerX = GameWorld.getWidth(world) / 2;
            baseY = -80;
            stepX = 1;
            stepY = 2;
            health = 5000;
            maxHealth = 5600;
            points = 40000;
            period = 372;
        }
            break;

        case 7: {
            centerX = GameWorld.getWidth(world) / 2;
            baseY = -80;
            stepX = 1;
            stepY = 2;
            health = 6000;
            maxHealth = 6600;
            points = 40000;
            period = 372;
        }
            break;
        }
        // Frame sizes are read for every stage, including those the switch above skipped, by
        // indexing the world's tables directly with the stage number.
        frameWidth = GameWorld.getBossFrameWidths(world)[GameWorld.getStage(world)];
        frameHeight = GameWorld.getBossFrameHeights(world)[GameWorld.getStage(world)];
        try {
            // Only stages 2, 4, 6 and 7 load a sprite; stages 1, 3 and 5 and any other value leave
            // bossImage null.
            switch (GameWorld.getStage(world)) {
            case 1:
                break;

            case 2: {
                bossImage = Image.createImage("/boss_2.png");
            }
                break;

            case 3:
                break;

            case 4: {
                bossImage = Image.createImage("/boss_4.png");
            }
                break;

            case 5:
                break;

            case 6: {
                bossImage = Image.createImage("/boss_6.png");
            }
                break;

            case 7: {
                bossImage = Image.createImage("/boss_7.png");
            }
                break;
            }
        } catch (Exception ignored) {
            // a missing image leaves bossImage null
        }
    }

    /**
     * Draws only blast effects around the origin, chosen by phase; bossImage is not drawn here.
     * For phases 0 to 19, phase is passed on to three large blasts: one at the origin, and two 20
     * pixels up and to either side.
     */
    protected final void render(Graphics graphics) {
        if (phase < 20) {
            world.drawBossBlast(graphics, phase, centerX - 20, baseY - 20);
            world.drawBossBlast(graphics, phase, centerX + 20, baseY - 20);
            world.drawBossBlast(graphics, phase, centerX, baseY);
            return;
        }
        // From phase 20 on, step counts up from zero and eight small blasts sit on a square ring
        // at distance 2*step, with the centre left empty. Phase 25 gives step 5 and offsets of 10
        // pixels, so the ring spreads as phase grows.
        int step = phase - 20;
        world.drawSmallBlast(graphics, step, centerX - (step << 1), baseY - (step << 1));
        world.drawSmallBlast(graphics, step, centerX, baseY - (step << 1));
        world.drawSmallBlast(graphics, step, centerX + (step << 1), baseY - (step << 1));
        world.drawSmallBlast(graphics, step, centerX - (step << 1), baseY);
        world.drawSmallBlast(graphics, step, centerX + (step << 1), baseY);
        world.drawSmallBlast(graphics, step, centerX - (step << 1), baseY + (step << 1));
        world.drawSmallBlast(graphics, step, centerX, baseY + (step << 1));
        world.drawSmallBlast(graphics, step, centerX + (step << 1), baseY + (step << 1));
    }

    /**
     * Fires this call's share of pattern number type around the origin, and does nothing once
     * active is false; an unknown type fires nothing. Patterns gate on tick by modulo for
     * repeating volleys or by range for bursts. Since unary minus binds before <<, -x << 2 is the
     * mirrored x times four.
     */
    protected final void attack(int type) {
        if (!active) {
            return;
        }
        switch (type) {
        case 0: {
            // Two four-bullet fans alternate every four ticks, with x speeds 8 and 16 at tick 4,
            // 12, ... and 4 and 12 at tick 0, 8, ..., so each fan fills the gaps of the other.
            if (tick % 8 == 4) {
                world.spawnEnemyBullet(5, centerX, baseY - 5, -16, 25);
                world.spawnEnemyBullet(5, centerX, baseY - 3, -8, 25);
                world.spawnEnemyBullet(5, centerX, baseY - 3, 8, 25);
                world.spawnEnemyBullet(5, centerX, baseY - 5, 16, 25);
            } else if (tick % 8 == 0) {
                world.spawnEnemyBullet(5, centerX, baseY - 4, -12, 25);
                world.spawnEnemyBullet(5, centerX, baseY - 2, -4, 25);
                world.spawnEnemyBullet(5, centerX, baseY - 2, 4, 25);
                world.spawnEnemyBullet(5, centerX, baseY - 4, 12, 25);
            }
        }
            break;

        case 1: {
            // Both branches fire the same shot, so one bullet goes straight down every five ticks.
            if (tick % 10 == 0) {
                world.spawnEnemyBullet(5, centerX, baseY + 46, 0, 70);
            } else if (tick % 10 == 5) {
                world.spawnEnemyBullet(5, centerX, baseY + 46, 0, 70);
            }
        }
            break;

        case 2: {
            // The player's x picks the muzzle: (0, 80] fires angled left, (80, 160] fires straight
            // down, and any other x, including zero or below, fires angled right. Each fires only
            // when tick % 10 is 5.
            if (GameWorld.getPlayerX(world) > 0 && GameWorld.getPlayerX(world) <= 80) {
                if (tick % 10 == 5) {
                    world.spawnEnemyBullet(1, centerX - 30, baseY + 50, -20, 35);
                }
                break;
            }
            if (GameWorld.getPlayerX(world) > 80 && GameWorld.getPlayerX(world) <= 160) {
                if (tick % 10 == 5) {
                    world.spawnEnemyBullet(1, centerX - 2, baseY + 46, 0, 35);
                }
                break;
            }
            if (tick % 10 == 5) {
                world.spawnEnemyBullet(1, centerX + 25, baseY + 50, 20, 35);
            }
        }
            break;

        case 3: {
            // idx walks 0..9 twice over ticks 0 to 39 and stays 0 outside them, so the path index
            // runs 16..34. For example, tick 27 gives idx 3 and index 22. There is no tick gate,
            // so this fires on every call.
            int idx = 0;
            if (tick >= 0 && tick < 20) {
                idx = tick >> 1;
            } else if (tick >= 20 && tick < 40) {
                idx = tick - 20 >> 1;
            }
            // At or above half health, one mirrored pair leaves the centre at four times the path
            // vector; below half, two mirrored pairs leave points 22 either side at six times.
            if (health >= maxHealth / 2) {
                world.spawnEnemyBullet(5, centerX, baseY, GameWorld.getPathX(world)[(idx << 1) + 16] << 2, GameWorld.getPathY(world)[(idx << 1) + 16] << 2);
                world.spawnEnemyBullet(5, centerX, baseY, -GameWorld.getPathX(world)[(idx << 1) + 16] << 2, GameWorld.getPathY(world)[(idx << 1) + 16] << 2);
            } else {
                world.spawnEnemyBullet(5, centerX - 22, baseY + 20, GameWorld.getPathX(world)[(idx << 1) + 16] * 6, GameWorld.getPathY(world)[(idx << 1) + 16] * 6);
                world.spawnEnemyBullet(5, centerX - 22, baseY + 20, -GameWorld.getPathX(world)[(idx << 1) + 16] * 6, GameWorld.getPathY(world)[(idx << 1) + 16] * 6);
                world.spawnEnemyBullet(5, centerX + 22, baseY + 20, GameWorld.getPathX(world)[(idx << 1) + 16] * 6, GameWorld.getPathY(world)[(idx << 1) + 16] * 6);
                world.spawnEnemyBullet(5, centerX + 22, baseY + 20, -GameWorld.getPathX(world)[(idx << 1) + 16] * 6, GameWorld.getPathY(world)[(idx << 1) + 16] * 6);
            }
        }
            break;

        case 4: {
            // At or above half, every sixth tick i runs 2, 4, ..., 12: six mirrored pairs from 9
            // either side of centre, covering path indexes 18 to 28, 12 bullets in all.
            if (health >= maxHealth / 2) {
                if (tick % 6 == 0) {
                    int i = 2;
                    do {
                        if (i > 12) {
                            break;
                        }
                        world.spawnEnemyBullet(0, centerX - 9, baseY - 4, GameWorld.getPathX(world)[i + 16] * 6, GameWorld.getPathY(world)[i + 16] * 6);
                        world.spawnEnemyBullet(0, centerX + 9, baseY - 4, -GameWorld.getPathX(world)[i + 16] * 6, GameWorld.getPathY(world)[i + 16] * 6);
                        i += 2;
                    } while (true);
                }
                break;
            }
            if (health >= maxHealth / 2) {
                break;
            }
            // Below half, the same twelve-bullet spread fires on every call, as kind 1 at eight
            // times speed.
            int j = 2;
            do {
                if (j > 12) {
                    break;
                }
                world.spawnEnemyBullet(1, centerX - 9, baseY - 4, GameWorld.getPathX(world)[j + 16] << 3, GameWorld.getPathY(world)[j + 16] << 3);
                world.spawnEnemyBullet(1, centerX + 9, baseY - 4, -GameWorld.getPathX(world)[j + 16] << 3, GameWorld.getPathY(world)[j + 16] << 3);
                j += 2;
            } while (true);
        }
            break;

        case 5: {
            int angle = tick % 32;
            world.spawnEnemyBullet(1, centerX, baseY, GameWorld.getPathX(world)[angle] << 2, GameWorld.getPathY(world)[angle] << 2);
            world.spawnEnemyBullet(1, centerX, baseY, -GameWorld.getPathX(world)[angle] << 2, GameWorld.getPathY(world)[angle] << 2);
        }
            break;

        case 6: {
            // Only at ticks 215, 235 and 255: sets shakeTime to 8, fires one kind-7 bullet
            // straight down, and fires 18 kind-5 bullets from 32 either side, both streams using
            // the negated x of path indexes 16 to 32.
            if (tick == 215 || tick == 235 || tick == 255) {
                shakeTime = 8;
                world.spawnEnemyBullet(7, centerX, baseY, 0, 40);
                for (int i = 0; i < 9; i++) {
                    world.spawnEnemyBullet(5, centerX - 32, baseY, -GameWorld.getPathX(world)[(i << 1) + 16] * 6, GameWorld.getPathY(world)[(i << 1) + 16] * 6);
                    world.spawnEnemyBullet(5, centerX + 32, baseY, -GameWorld.getPathX(world)[(i << 1) + 16] * 6, GameWorld.getPathY(world)[(i << 1) + 16] * 6);
                }
            }
        }
            break;

        case 7: {
            // Each burst tick fires an eight-bullet star. At i = 0 the shots point along the axes
            // and diagonals at speed 50, e.g. (0,-50) and (50,-50); each later tick shifts the
            // axis shots by 10*i and the diagonals by 7*i, so the star turns. Windows use the tick
            // of GameWorld.getCurrentBoss(world), while i uses this boss's own tick.
            if (GameWorld.getStage(world) == 6) {
                if (GameWorld.getCurrentBoss(world).tick >= 280 && GameWorld.getCurrentBoss(world).tick < 286) {
                    int i = tick - 280;
                    world.spawnEnemyBullet(5, centerX, baseY, i * 10, -50);
                    world.spawnEnemyBullet(5, centerX, baseY, -i * 10, 50);
                    world.spawnEnemyBullet(5, centerX, baseY, 50, i * 10);
                    world.spawnEnemyBullet(5, centerX, baseY, -50, -i * 10);
                    world.spawnEnemyBullet(5, centerX, baseY, 50 + i * 7, -50 + i * 7);
                    world.spawnEnemyBullet(5, centerX, baseY, 50 - i * 7, 50 + i * 7);
                    world.spawnEnemyBullet(5, centerX, baseY, -50 + i * 7, -50 - i * 7);
                    world.spawnEnemyBullet(5, centerX, baseY, -50 - i * 7, 50 - i * 7);
                } else if (GameWorld.getCurrentBoss(world).tick >= 300 && GameWorld.getCurrentBoss(world).tick < 306) {
                    int i = tick - 300;
                    world.spawnEnemyBullet(6, centerX, baseY, i * 10, -50);
                    world.spawnEnemyBullet(6, centerX, baseY, -i * 10, 50);
                    world.spawnEnemyBullet(6, centerX, baseY, 50, i * 10);
                    world.spawnEnemyBullet(6, centerX, baseY, -50, -i * 10);
                    world.spawnEnemyBullet(6, centerX, baseY, 50 + i * 7, -50 + i * 7);
                    world.spawnEnemyBullet(6, centerX, baseY, 50 - i * 7, 50 + i * 7);
                    world.spawnEnemyBullet(6, centerX, baseY, -50 + i * 7, -50 - i * 7);
                    world.spawnEnemyBullet(6, centerX, baseY, -50 - i * 7, 50 - i * 7);
                }
                break;
            }
            // Other stages use speed 60 and windows at 280, 290, 300 and 310. The 290 and 310
            // windows flip the x signs and use kind 6, so the star turns the other way between the
            // kind-5 windows.
            if (GameWorld.getCurrentBoss(world).tick >= 280 && GameWorld.getCurrentBoss(world).tick < 286) {
                int i = tick - 280;
                world.spawnEnemyBullet(5, centerX, baseY, i * 10, -60);
                world.spawnEnemyBullet(5, centerX, baseY, -i * 10, 60);
                world.spawnEnemyBullet(5, centerX, baseY, 60, i * 10);
                world.spawnEnemyBullet(5, centerX, baseY, -60, -i * 10);
                world.spawnEnemyBullet(5, centerX, baseY, 60 + i * 7, -60 + i * 7);
                world.spawnEnemyBullet(5, centerX, baseY, 60 - i * 7, 60 + i * 7);
                world.spawnEnemyBullet(5, centerX, baseY, -60 + i * 7, -60 - i * 7);
                world.spawnEnemyBullet(5, centerX, baseY, -60 - i * 7, 60 - i * 7);
            } else if (GameWorld.getCurrentBoss(world).tick >= 290 && GameWorld.getCurrentBoss(world).tick < 296) {
                int i = tick - 290;
                world.spawnEnemyBullet(6, centerX, baseY, -i * 10, -60);
                world.spawnEnemyBullet(6, centerX, baseY, i * 10, 60);
                world.spawnEnemyBullet(6, centerX, baseY, -60, i * 10);
                world.spawnEnemyBullet(6, centerX, baseY, 60, -i * 10);
                world.spawnEnemyBullet(6, centerX, baseY, -60 - i * 7, -60 + i * 7);
                world.spawnEnemyBullet(6, centerX, baseY, -60 + i * 7, 60 + i * 7);
                world.spawnEnemyBullet(6, centerX, baseY, 60 - i * 7, -60 - i * 7);
                world.spawnEnemyBullet(6, centerX, baseY, 60 + i * 7, 60 - i * 7);
            } else if (GameWorld.getCurrentBoss(world).tick >= 300 && GameWorld.getCurrentBoss(world).tick < 306) {
                int i = tick - 300;
                world.spawnEnemyBullet(5, centerX, baseY, i * 10, -60);
                world.spawnEnemyBullet(5, centerX, baseY, -i * 10, 60);
                world.spawnEnemyBullet(5, centerX, baseY, 60, i * 10);
                world.spawnEnemyBullet(5, centerX, baseY, -60, -i * 10);
                world.spawnEnemyBullet(5, centerX, baseY, 60 + i * 7, -60 + i * 7);
                world.spawnEnemyBullet(5, centerX, baseY, 60 - i * 7, 60 + i * 7);
                world.spawnEnemyBullet(5, centerX, baseY, -60 + i * 7, -60 - i * 7);
                world.spawnEnemyBullet(5, centerX, baseY, -60 - i * 7, 60 - i * 7);
            } else if (GameWorld.getCurrentBoss(world).tick >= 310 && GameWorld.getCurrentBoss(world).tick < 316) {
                int i = tick - 310;
                world.spawnEnemyBullet(6, centerX, baseY, -i * 10, -60);
                world.spawnEnemyBullet(6, centerX, baseY, i * 10, 60);
                world.spawnEnemyBullet(6, centerX, baseY, -60, i * 10);
                world.spawnEnemyBullet(6, centerX, baseY, 60, -i * 10);
                world.spawnEnemyBullet(6, centerX, baseY, -60 - i * 7, -60 + i * 7);
                world.spawnEnemyBullet(6, centerX, baseY, -60 + i * 7, 60 + i * 7);
                world.spawnEnemyBullet(6, centerX, baseY, 60 - i * 7, -60 - i * 7);
                world.spawnEnemyBullet(6, centerX, baseY, 60 + i * 7, 60 - i * 7);
            }
        }
            break;

        case 8: {
            // At or above half, ticks 150 to 189 form four ten-tick windows that each fire one
            // centre shot per tick over path indexes 16 to 34. The windows alternate the x sign,
            // so the stream sweeps back and forth.
            if (health >= maxHealth / 2) {
                if (tick >= 150 && tick < 160) {
                    int i = tick - 150;
                    world.spawnEnemyBullet(1, centerX, baseY, -GameWorld.getPathX(world)[(i << 1) + 16] * 6, GameWorld.getPathY(world)[(i << 1) + 16] * 6);
                }
                if (tick >= 160 && tick < 170) {
                    int i = tick - 160;
                    world.spawnEnemyBullet(1, centerX, baseY, GameWorld.getPathX(world)[(i << 1) + 16] * 6, GameWorld.getPathY(world)[(i << 1) + 16] * 6);
                }
                if (tick >= 170 && tick < 180) {
                    int i = tick - 170;
                    world.spawnEnemyBullet(1, centerX, baseY, -GameWorld.getPathX(world)[(i << 1) + 16] * 6, GameWorld.getPathY(world)[(i << 1) + 16] * 6);
                }
                if (tick >= 180 && tick < 190) {
                    int i = tick - 180;
                    world.spawnEnemyBullet(1, centerX, baseY, GameWorld.getPathX(world)[(i << 1) + 16] * 6, GameWorld.getPathY(world)[(i << 1) + 16] * 6);
                }
                break;
            }
            // Below half, the windows fire mirrored pairs from 25 either side and 25 below the
            // origin; the first window uses kind 1 and the rest kind 6.
            if (tick >= 150 && tick < 160) {
                int i = tick - 150;
                world.spawnEnemyBullet(1, centerX - 25, baseY + 25, -GameWorld.getPathX(world)[(i << 1) + 16] * 6, GameWorld.getPathY(world)[(i << 1) + 16] * 6);
                world.spawnEnemyBullet(1, centerX + 25, baseY + 25, GameWorld.getPathX(world)[(i << 1) + 16] * 6, GameWorld.getPathY(world)[(i << 1) + 16] * 6);
            }
            if (tick >= 160 && tick < 170) {
                int i = tick - 160;
                world.spawnEnemyBullet(6, centerX - 25, baseY + 25, GameWorld.getPathX(world)[(i << 1) + 16] * 6, GameWorld.getPathY(world)[(i << 1) + 16] * 6);
                world.spawnEnemyBullet(6, centerX + 25, baseY + 25, -GameWorld.getPathX(world)[(i << 1) + 16] * 6, GameWorld.getPathY(world)[(i << 1) + 16] * 6);
            }
            if (tick >= 170 && tick < 180) {
                int i = tick - 170;
                world.spawnEnemyBullet(6, centerX - 25, baseY + 25, -GameWorld.getPathX(world)[(i << 1) + 16] * 6, GameWorld.getPathY(world)[(i << 1) + 16] * 6);
                world.spawnEnemyBullet(6, centerX + 25, baseY + 25, GameWorld.getPathX(world)[(i << 1) + 16] * 6, GameWorld.getPathY(world)[(i << 1) + 16] * 6);
            }
            if (tick >= 180 && tick < 190) {
                int i = tick - 180;
                world.spawnEnemyBullet(6, centerX - 25, baseY + 25, GameWorld.getPathX(world)[(i << 1) + 16] * 6, GameWorld.getPathY(world)[(i << 1) + 16] * 6);
                world.spawnEnemyBullet(6, centerX + 25, baseY + 25, -GameWorld.getPathX(world)[(i << 1) + 16] * 6, GameWorld.getPathY(world)[(i << 1) + 16] * 6);
            }
        }
            break;

        case 9: {
            // nextInt() % 16 lies in -15..15, so abs gives 0..15 and the index lands in 16..31:
            // three random shots at eight times speed.
            int angle = Math.abs(GameWorld.getRandom(world).nextInt() % 16) + 16;
            world.spawnEnemyBullet(0, centerX, baseY, GameWorld.getPathX(world)[angle] << 3, GameWorld.getPathY(world)[angle] << 3);
            angle = Math.abs(GameWorld.getRandom(world).nextInt() % 16) + 16;
            world.spawnEnemyBullet(0, centerX, baseY, GameWorld.getPathX(world)[angle] << 3, GameWorld.getPathY(world)[angle] << 3);
            angle = Math.abs(GameWorld.getRandom(world).nextInt() % 16) + 16;
            world.spawnEnemyBullet(0, centerX, baseY, GameWorld.getPathX(world)[angle] << 3, GameWorld.getPathY(world)[angle] << 3);
        }
            break;

        case 10: {
            // The random stream uses > while the thresholds below use <=, so exactly half already
            // counts as the lower phase. Stage 4 switches at a third instead: with maxHealth 5000,
            // health from 1667 to 2500 fires nothing here.
            if (health > maxHealth / 2) {
                int angle = Math.abs(GameWorld.getRandom(world).nextInt() % 16) + 16;
                world.spawnEnemyBullet(5, centerX, baseY, GameWorld.getPathX(world)[angle] << 2, GameWorld.getPathY(world)[angle] << 2);
            }
            if (health <= maxHealth / 2 && GameWorld.getStage(world) == 2) {
                // (tick - 40) % 60 is 0 at tick 40, 100, 160 and so on.
                int t = tick - 40;
                if (t % 60 == 0) {
                    world.spawnEnemyBullet(3, centerX, baseY, 0, 50);
                }
                break;
            }
            if ((health <= maxHealth / 3 && GameWorld.getStage(world) == 4) || (health <= maxHealth / 2 && GameWorld.getStage(world) == 6)) {
                int t = tick - 40;
                if (t % 60 == 0) {
                    world.spawnEnemyBullet(3, centerX - 30, baseY + 22, 0, 40);
                    world.spawnEnemyBullet(3, centerX + 30, baseY + 22, 0, 40);
                }
                break;
            }
            if (health <= maxHealth / 2 && GameWorld.getStage(world) == 7) {
                int t = tick - 40;
                if (t % 60 == 0) {
                    // The world holds one shared velocity, so each target's vector must be set and
                    // read back before the next computeVelocity replaces it; the targets are x 48,
                    // 96, 144 and 192 at y 180.
                    GameWorld.setVelocity(world, GameWorld.computeVelocity(centerX, baseY, 48, 180, 4));
                    world.spawnEnemyBullet(3, centerX - 30, baseY, GameWorld.getVelocity(world)[0], GameWorld.getVelocity(world)[1]);
                    GameWorld.setVelocity(world, GameWorld.computeVelocity(centerX, baseY, 96, 180, 4));
                    world.spawnEnemyBullet(3, centerX + 30, baseY, GameWorld.getVelocity(world)[0], GameWorld.getVelocity(world)[1]);
                    GameWorld.setVelocity(world, GameWorld.computeVelocity(centerX, baseY, 144, 180, 4));
                    world.spawnEnemyBullet(3, centerX - 30, baseY, GameWorld.getVelocity(world)[0], GameWorld.getVelocity(world)[1]);
                    GameWorld.setVelocity(world, GameWorld.computeVelocity(centerX, baseY, 192, 180, 4));
                    world.spawnEnemyBullet(3, centerX + 30, baseY, GameWorld.getVelocity(world)[0], GameWorld.getVelocity(world)[1]);
                }
            }
        }
            break;

        case 11: {
            // At or above a third of maxHealth, one kind-4 shot fires toward x at one or two
            // thirds of the width, picked by whether the player is at or right of centerX. Since
            // 120 is a multiple of ten, it fires whenever tick % 10 is 0.
            if (health >= maxHealth / 3) {
                int t = tick - 120;
                if (t % 10 == 0) {
                    if (GameWorld.getPlayerX(world) >= centerX) {
                        GameWorld.setVelocity(world, GameWorld.computeVelocity(centerX, baseY, GameWorld.getWidth(world) / 3, GameWorld.getHeight(world), 4));
                        world.spawnEnemyBullet(4, centerX, baseY, GameWorld.getVelocity(world)[0], GameWorld.getVelocity(world)[1]);
                    } else {
                        GameWorld.setVelocity(world, GameWorld.computeVelocity(centerX, baseY, (GameWorld.getWidth(world) / 3) << 1, GameWorld.getHeight(world), 4));
                        world.spawnEnemyBullet(4, centerX, baseY, GameWorld.getVelocity(world)[0], GameWorld.getVelocity(world)[1]);
                    }
                }
                break;
            }
            int t = tick - 120;
            if (t % 10 == 0) {
                world.spawnEnemyBullet(2, centerX, baseY, -60, 20);
                world.spawnEnemyBullet(2, centerX, baseY, 60, 20);
            }
        }
            break;

        case 12: {
            // At or above half, a nine-step cycle sweeps a three-bullet spread over lanes with x
            // speeds -60 to 60. The order is centre, left, far left, left, centre, right, far
            // right, right, centre. As 130 % 9 is 4, before tick 130 the remainder is negative
            // except at zero, so only the centre spread fires, when tick % 9 is 4.
            if (health >= maxHealth / 2) {
                int t = tick - 130;
                switch (t % 9) {
                default:
                    break;

                case 0:
                case 4:
                case 8:
                    world.spawnEnemyBullet(5, centerX, baseY + 15, -20, 90);
                    world.spawnEnemyBullet(5, centerX, baseY + 15, 0, 100);
                    world.spawnEnemyBullet(5, centerX, baseY + 15, 20, 90);
                    break;

                case 1:
                case 3:
                    world.spawnEnemyBullet(5, centerX, baseY + 15, -40, 80);
                    world.spawnEnemyBullet(5, centerX, baseY + 15, -20, 90);
                    world.spawnEnemyBullet(5, centerX, baseY + 15, 0, 100);
                    break;

                case 2:
                    world.spawnEnemyBullet(5, centerX, baseY + 15, -60, 70);
                    world.spawnEnemyBullet(5, centerX, baseY + 15, -40, 80);
                    world.spawnEnemyBullet(5, centerX, baseY + 15, -20, 90);
                    break;

                case 5:
                case 7:
                    world.spawnEnemyBullet(5, centerX, baseY + 15, 40, 80);
                    world.spawnEnemyBullet(5, centerX, baseY + 15, 20, 90);
                    world.spawnEnemyBullet(5, centerX, baseY + 15, 0, 100);
                    break;

                case 6:
                    world.spawnEnemyBullet(5, centerX, baseY + 15, 60, 70);
                    world.spawnEnemyBullet(5, centerX, baseY + 15, 40, 80);
                    world.spawnEnemyBullet(5, centerX, baseY + 15, 20, 90);
                    break;
                }
                break;
            }
            // Below half, it falls back to three random shots, as in pattern 9.
            int angle = Math.abs(GameWorld.getRandom(world).nextInt() % 16) + 16;
            world.spawnEnemyBullet(0, centerX, baseY, GameWorld.getPathX(world)[angle] << 3, GameWorld.getPathY(world)[angle] << 3);
            angle = Math.abs(GameWorld.getRandom(world).nextInt() % 16) + 16;
            world.spawnEnemyBullet(0, centerX, baseY, GameWorld.getPathX(world)[angle] << 3, GameWorld.getPathY(world)[angle] << 3);
            angle = Math.abs(GameWorld.getRandom(world).nextInt() % 16) + 16;
            world.spawnEnemyBullet(0, centerX, baseY, GameWorld.getPathX(world)[angle] << 3, GameWorld.getPathY(world)[angle] << 3);
        }
            break;

        case 13: {
            // Both branches fire the same four-bullet fan from 38 below the origin, so it repeats
            // every five ticks.
            if (tick % 10 == 0) {
                world.spawnEnemyBullet(5, centerX - 22, baseY + 38, -15, 70);
                world.spawnEnemyBullet(5, centerX - 15, baseY + 38, -6, 70);
                world.spawnEnemyBullet(5, centerX + 15, baseY + 38, 6, 70);
                world.spawnEnemyBullet(5, centerX + 22, baseY + 38, 15, 70);
            } else if (tick % 10 == 5) {
                world.spawnEnemyBullet(5, centerX - 22, baseY + 38, -15, 70);
                world.spawnEnemyBullet(5, centerX - 15, baseY + 38, -6, 70);
                world.spawnEnemyBullet(5, centerX + 15, baseY + 38, 6, 70);
                world.spawnEnemyBullet(5, centerX + 22, baseY + 38, 15, 70);
            }
        }
            break;
        }
    }

    /**
     * Hits taken before engaged is set are lost. Health has no lower bound and may go below zero;
     * nothing here ends the fight.
     */
    protected final void damage(int amount) {
        if (!active || !engaged) {
            return;
        } else {
            health -= amount;
            return;
        }
    }

    /**
     * Origin of every blast and bullet; the constructor puts centerX at half the world width and
     * baseY at a negative y.
     */
    int centerX;
    int baseY;
    int stepX;
    int stepY;
    int health;
    /**
     * Basis for every threshold in attack; only the constructor assigns it.
     */
    private int maxHealth;
    int points;
    boolean active;
    /**
     * Starts false; damage applies only when true.
     */
    boolean engaged;
    boolean dying;
    Image bossImage;
    /**
     * render draws large blasts below 20 and a spreading ring from 20 on.
     */
    int phase;
    /**
     * Drives every timed pattern in attack; this class reads it but never changes it.
     */
    int tick;
    boolean flashing;
    int period;
    int frameWidth;
    int frameHeight;
    /**
     * Zero at construction; each pattern-6 volley sets it to 8.
     */
    int shakeTime;
    final GameWorld world;
}
