import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Images are static so they survive across instances. Each one loads only while its field is null
 * and is released by setting it back to null, so a later screen change loads it again.
 */
public final class GameWorld extends Canvas implements Runnable {
    private static Player musicPlayer;
    private boolean running = true;
    private int screen = 0;
    private int frameCounter = 0;
    private static Image shipImage;
    private static Image pianTou1Image;
    private static Image cannonImage;
    private static Image pianTou3Image;
    private static Image bulletImage;
    private static Image explosionImage;
    private static Image hatchImage;
    private static Image mineImage;
    private static Image dockImage;
    private static Image boatImage;
    private static Image hpBarImage;
    private static Image bannerImage;
    private static Image menu1Image;
    private static Image blinkOn;
    private static Image blinkOff;
    private static Image cursorImage;
    private static Image backgroundImage;
    private static Image frameImage;
    private static Image menuText4Image;
    private static Image iconImage;
    private static Image logoImage;
    private static Image arrowImage;
    private static Image menuText8Image;
    private static Image badge;
    private static Image clearTextImage;
    private static Image bannerImage2;
    private static Image cloudImage;
    private static Image cloudImg;
    private static Image beamImage;
    private static Image hillImg;
    private static Image groundImage;
    private static Image birdImg;
    private static Image bonusImg3;
    private static Image flagImage;
    private static Image coinImage;
    private static Image bootImage;
    private static Image gloveImage;
    private int health;
    private int bombCount;
    private int ammo;
    private int kills;
    private int score;
    private int badgeType;
    private int[] bullets;
    private int[] bulletVx;
    private int[] bulletVy;
    private int[] animSteps;
    private static Image itemImage;
    private static Image bonusStar2;
    private static Image levelImage;
    private static Image fadeWhite;
    private static Image fadeWhiteMid;
    private static Image cpImage;
    private static Image frameOverlay;
    private static Image creditsImage;
    private static Image helpImage;
    private int stage;
    boolean ready;
    private int bonusScore;
    private int flashTime;
    private int combo;
    private int effectIndex;
    private Image cartImg;
    private Image dialogBoxImage;
    private Image bannerBgImage;
    private Image cursorBgImage;
    private int dialogId;
    private DialogBox currentText;
    private String[] failTexts;
    private String[] hopeLines;

    /**
     * Enters screen 1 and resets every bullet slot to move straight up at 24 per step. bulletVx
     * and bulletVy must be at least as long as bullets, and animSteps must hold at least 20
     * entries, or these loops throw.
     */
    private void loadBaseImages() {
        this.screen = 1;
        for (int index = 0; index < this.bullets.length; index++) {
            this.bulletVx[index] = 0;
            this.bulletVy[index] = -24;
        }
        for (int index = 0; index < 20; index++) {
            this.animSteps[index] = 99;
        }
        // A single try covers every load. The first failure skips all the loads after it, leaving
        // those fields null, and prints the message.
        try {
            if (fadeWhite == null) {
                fadeWhite = Image.createImage("/net.png");
            }
            if (fadeWhiteMid == null) {
                fadeWhiteMid = Image.createImage("/sp.png");
            }
            if (cpImage == null) {
                cpImage = Image.createImage("/cp.png");
            }
            if (boatImage == null) {
                boatImage = Image.createImage("/loading1.png");
            }
            if (hpBarImage == null) {
                hpBarImage = Image.createImage("/loading2.png");
            }
            if (pianTou1Image == null) {
                pianTou1Image = Image.createImage("/piantou1.png");
            }
            if (cannonImage == null) {
                cannonImage = Image.createImage("/piantou2.png");
            }
            if (pianTou3Image == null) {
                pianTou3Image = Image.createImage("/piantou3.png");
            }
            if (bulletImage == null) {
                bulletImage = Image.createImage("/piantou4.png");
            }
            if (explosionImage == null) {
                explosionImage = Image.createImage("/piantou1zi.png");
            }
            if (hatchImage == null) {
                hatchImage = Image.createImage("/piantou2zi.png");
            }
            if (mineImage == null) {
                mineImage = Image.createImage("/piantou3zi.png");
            }
            if (dockImage == null) {
                dockImage = Image.createImage("/piantou5zi.png");
            }
        } catch (Exception e) {
            System.out.println("no photo of net||sp");
        }
    }

    /**
     * Switches to whichScreen after loading the images it draws and releasing ones it no longer
     * needs. Fields that are already set are kept, so calling this twice for the same screen loads
     * nothing new.
     */
    private void loadScreenImages(int whichScreen) {
        switch (whichScreen) {
            case 2:
                // The clear-screen text from case 13 is dropped and a collection requested before
                // the title and menu images are loaded, to free heap for them.
                clearTextImage = null;
                System.gc();
                try {
                    if (shipImage == null) {
                        shipImage = Image.createImage("/title.png");
                    }
                    // The menu images below load only while badge is still null. Once badge
                    // exists, coming back here does not reload bannerImage or menu1Image after
                    // case 8 drops them; case 16 reloads those two.
                    if (badge == null) {
                        badge = Image.createImage("/jianglikuang.png");
                        if (bannerImage == null) {
                            bannerImage = Image.createImage("/menu.png");
                        }
                        if (menu1Image == null) {
                            menu1Image = Image.createImage("/menu1.png");
                        }
                        if (blinkOn == null) {
                            blinkOn = Image.createImage("/menukuang1.png");
                        }
                        if (blinkOff == null) {
                            blinkOff = Image.createImage("/menukuang2.png");
                        }
                        if (cursorImage == null) {
                            cursorImage = Image.createImage("/menuzi1.png");
                        }
                        if (backgroundImage == null) {
                            backgroundImage = Image.createImage("/menuzi2.png");
                        }
                        if (frameImage == null) {
                            frameImage = Image.createImage("/menuzi3.png");
                        }
                        if (menuText4Image == null) {
                            menuText4Image = Image.createImage("/menuzi4.png");
                        }
                        if (iconImage == null) {
                            iconImage = Image.createImage("/menuzi5.png");
                        }
                        if (logoImage == null) {
                            logoImage = Image.createImage("/menuzi6.png");
                        }
                        if (arrowImage == null) {
                            arrowImage = Image.createImage("/menuzi7.png");
                        }
                        if (menuText8Image == null) {
                            menuText8Image = Image.createImage("/menuzi8.png");
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case 8:
                // The menu banners are released on entering a stage. Case 16 loads them again when
                // going back to the menu.
                bannerImage = null;
                menu1Image = null;
                try {
                    // Odd stages share stage1.png, and stages 2, 4 and 6 have their own banner.
                    // The null guard keeps whatever banner is already loaded, so a new stage gets
                    // its own banner only after case 16 has cleared bannerImage2. A stage outside
                    // 1–7 leaves the banner unchanged.
                    switch (this.stage) {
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
                            break;
                    }
                    if (cloudImage == null) {
                        cloudImage = Image.createImage("/yun.png");
                    }
                    if (cloudImg == null) {
                        cloudImg = Image.createImage("/dao.png");
                    }
                    if (creditsImage == null) {
                        creditsImage = Image.createImage("/tishikuang.png");
                    }
                    if (helpImage == null) {
                        helpImage = Image.createImage("/tishizi.png");
                    }
                    if (beamImage == null) {
                        beamImage = Image.createImage("/pingtai.png");
                    }
                    if (hillImg == null) {
                        hillImg = Image.createImage("/youjing2.png");
                    }
                    if (groundImage == null) {
                        groundImage = Image.createImage("/ludi.png");
                    }
                    if (birdImg == null) {
                        birdImg = Image.createImage("/youguan.png");
                    }
                    if (flagImage == null) {
                        flagImage = Image.createImage("/mianban.png");
                    }
                    if (coinImage == null) {
                        coinImage = Image.createImage("/mianbandaodan.png");
                    }
                } catch (Exception e) {
                }
                break;
            // Loads the result-screen images, then rates the finished stage. Stage 7 loads a
            // banner in case 8 but has no rating case here, so nothing is scored for it.
            case 12:
                try {
                    if (frameOverlay == null) {
                        frameOverlay = Image.createImage("/chengji.png");
                    }
                    if (this.cartImg == null) {
                        this.cartImg = Image.createImage("/DialogBoxCharacter.png");
                    }
                    if (this.dialogBoxImage == null) {
                        this.dialogBoxImage = Image.createImage("/img_DialogBox.png");
                    }
                    if (this.bannerBgImage == null) {
                        this.bannerBgImage = Image.createImage("/zhihuizhongxin.png");
                    }
                    if (this.cursorBgImage == null) {
                        this.cursorBgImage = Image.createImage("/DialogBoxArrow.png");
                    }
                    if (itemImage == null) {
                        itemImage = Image.createImage("/item.png");
                    }
                    if (bonusStar2 == null) {
                        bonusStar2 = Image.createImage("/item1.png");
                    }
                    if (levelImage == null) {
                        levelImage = Image.createImage("/LV.png");
                    }
                    if (bonusImg3 == null) {
                        bonusImg3 = Image.createImage("/lifeicon.png");
                    }
                } catch (Exception e) {
                }
                // Odd stages rate the elapsed time, even stages a fixed-point percentage
                switch (this.stage) {
                    case 1:
                        // frameCounter / 24 truncates. Example: 400 frames give 16, which selects
                        // hopeLines and a bonus of 1600. Both branches add the bonus, and the
                        // break inside each branch leaves the stage switch without falling into
                        // case 2.
                        if (this.frameCounter / 24 < 15) {
                            this.currentText = loadScript(this.failTexts);
                            setTextLine(this.dialogId, this.currentText);
                            this.bonusScore = (this.frameCounter / 24) * 100;
                            this.score += this.bonusScore;
                            break;
                        } else {
                            this.currentText = loadScript(this.hopeLines);
                            setTextLine(this.dialogId, this.currentText);
                            this.bonusScore = (this.frameCounter / 24) * 100;
                            this.score += this.bonusScore;
                            break;
                        }
                    case 2:
                        // Fixed point with 10 fraction bits, truncated to a whole percent.
                        // Example: effectIndex 17 and flashTime 20 give 17408 * 100 / 20 = 87040,
                        // and 87040 >> 10 = 85, which falls in the 80–85 band. flashTime must not
                        // be zero, or the division throws ArithmeticException. effectIndex must
                        // stay below 20972, or (effectIndex << 10) * 100 overflows int.
                        if ((((this.effectIndex << 10) * 100) / this.flashTime) >> 10 < 80) {
                            this.currentText = loadScript(this.failTexts);
                            setTextLine(this.dialogId, this.currentText);
                        }
                        if ((((this.effectIndex << 10) * 100) / this.flashTime) >> 10 >= 80 && (((this.effectIndex << 10) * 100) / this.flashTime) >> 10 <= 85) {
                            this.currentText = loadScript(this.hopeLines);
                            setTextLine(this.dialogId, this.currentText);
                            // The badge awarded in this band differs by stage: stage 2 gives 1,
                            // stage 4 gives 0 and stage 6 gives 2.
                            this.badgeType = 1;
                        }
                        // Because the percentage is an integer, this band is 86 to 89. The four
                        // bands never overlap, so at most one line of text is set. Above 100 no
                        // band matches, and currentText keeps its earlier value.
                        if ((((this.effectIndex << 10) * 100) / this.flashTime) >> 10 > 85 && (((this.effectIndex << 10) * 100) / this.flashTime) >> 10 < 90) {
                            this.currentText = loadScript(this.hopeLines);
                            setTextLine(this.dialogId, this.currentText);
                            // Raises ammo by one up to 3, and anything at or below 0 becomes 1. A
                            // value above 3 is left as it is.
                            if (this.ammo <= 0) {
                                this.ammo = 1;
                            } else if (this.ammo == 1) {
                                this.ammo = 2;
                            } else if (this.ammo == 2) {
                                this.ammo = 3;
                            } else if (this.ammo == 3) {
                                this.ammo = 3;
                            }
                        }
                        if ((((this.effectIndex << 10) * 100) / this.flashTime) >> 10 >= 90 && (((this.effectIndex << 10) * 100) / this.flashTime) >> 10 <= 100) {
                            this.currentText = loadScript(this.hopeLines);
                            setTextLine(this.dialogId, this.currentText);
                            // Health rises by one and is capped at 7. A value already above 7 is
                            // clamped down to 7.
                            if (this.health >= 7) {
                                this.health = 7;
                            } else {
                                this.health++;
                            }
                        }
                        // These copies are taken after the band adjustments, so they carry the
                        // updated health and ammo. Even stages never add to score.
                        this.bombCount = this.health;
                        this.kills = this.ammo;
                        break;
                    case 3:
                        if (this.frameCounter / 24 < 15) {
                            this.currentText = loadScript(this.failTexts);
                            setTextLine(this.dialogId, this.currentText);
                            this.bonusScore = (this.frameCounter / 24) * 100;
                            this.score += this.bonusScore;
                            break;
                        } else {
                            this.currentText = loadScript(this.hopeLines);
                            setTextLine(this.dialogId, this.currentText);
                            this.bonusScore = (this.frameCounter / 24) * 100;
                            this.score += this.bonusScore;
                            break;
                        }
                    case 4:
                        if ((((this.effectIndex << 10) * 100) / this.flashTime) >> 10 < 80) {
                            this.currentText = loadScript(this.failTexts);
                            setTextLine(this.dialogId, this.currentText);
                        }
                        if ((((this.effectIndex << 10) * 100) / this.flashTime) >> 10 >= 80 && (((this.effectIndex << 10) * 100) / this.flashTime) >> 10 <= 85) {
                            this.currentText = loadScript(this.hopeLines);
                            setTextLine(this.dialogId, this.currentText);
                            this.badgeType = 0;
                        }
                        if ((((this.effectIndex << 10) * 100) / this.flashTime) >> 10 > 85 && (((this.effectIndex << 10) * 100) / this.flashTime) >> 10 < 90) {
                            this.currentText = loadScript(this.hopeLines);
                            setTextLine(this.dialogId, this.currentText);
                            if (this.ammo <= 0) {
                                this.ammo = 1;
                            } else if (this.ammo == 1) {
                                this.ammo = 2;
                            } else if (this.ammo == 2) {
                                this.ammo = 3;
                            } else if (this.ammo == 3) {
                                this.ammo = 3;
                            }
                        }
                        if ((((this.effectIndex << 10) * 100) / this.flashTime) >> 10 >= 90 && (((this.effectIndex << 10) * 100) / this.flashTime) >> 10 <= 100) {
                            this.currentText = loadScript(this.hopeLines);
                            setTextLine(this.dialogId, this.currentText);
                            if (this.health >= 7) {
                                this.health = 7;
                            } else {
                                this.health++;
                            }
                        }
                        this.bombCount = this.health;
                        this.kills = this.ammo;
                        break;
                    case 5:
                        if (this.frameCounter / 24 < 15) {
                            this.currentText = loadScript(this.failTexts);
                            setTextLine(this.dialogId, this.currentText);
                            this.bonusScore = (this.frameCounter / 24) * 100;
                            this.score += this.bonusScore;
                            break;
                        } else {
                            this.currentText = loadScript(this.hopeLines);
                            setTextLine(this.dialogId, this.currentText);
                            this.bonusScore = (this.frameCounter / 24) * 100;
                            this.score += this.bonusScore;
                            break;
                        }
                    case 6:
                        if ((((this.effectIndex << 10) * 100) / this.flashTime) >> 10 < 80) {
                            this.currentText = loadScript(this.failTexts);
                            setTextLine(this.dialogId, this.currentText);
                        }
                        if ((((this.effectIndex << 10) * 100) / this.flashTime) >> 10 >= 80 && (((this.effectIndex << 10) * 100) / this.flashTime) >> 10 <= 85) {
                            this.currentText = loadScript(this.hopeLines);
                            setTextLine(this.dialogId, this.currentText);
                            this.badgeType = 2;
                        }
                        if ((((this.effectIndex << 10) * 100) / this.flashTime) >> 10 > 85 && (((this.effectIndex << 10) * 100) / this.flashTime) >> 10 < 90) {
                            this.currentText = loadScript(this.hopeLines);
                            setTextLine(this.dialogId, this.currentText);
                            if (this.ammo <= 0) {
                                this.ammo = 1;
                            } else if (this.ammo == 1) {
                                this.ammo = 2;
                            } else if (this.ammo == 2) {
                                this.ammo = 3;
                            } else if (this.ammo == 3) {
                                this.ammo = 3;
                            }
                        }
                        if ((((this.effectIndex << 10) * 100) / this.flashTime) >> 10 >= 90 && (((this.effectIndex << 10) * 100) / this.flashTime) >> 10 <= 100) {
                            this.currentText = loadScript(this.hopeLines);
                            setTextLine(this.dialogId, this.currentText);
                            if (this.health >= 7) {
                                this.health = 7;
                            } else {
                                this.health++;
                            }
                        }
                        this.bombCount = this.health;
                        this.kills = this.ammo;
                        break;
                }
                break;
            // Loads the text shown when all stages are cleared. Case 2 drops it again when
            // returning to the title.
            case 13:
                try {
                    if (clearTextImage == null) {
                        clearTextImage = Image.createImage("/tongguanzi.png");
                    }
                } catch (Exception e) {
                }
                break;
            case 15:
                // combo and effectIndex are cleared here, so the next even stage starts its
                // percentage from zero.
                this.combo = 0;
                this.effectIndex = 0;
                bannerImage = null;
                try {
                    if (frameOverlay == null) {
                        frameOverlay = Image.createImage("/chengji.png");
                    }
                    // These dialog images are instance fields shared with case 12, so whichever
                    // screen comes first loads them for both.
                    if (this.cartImg == null) {
                        this.cartImg = Image.createImage("/DialogBoxCharacter.png");
                    }
                    if (this.dialogBoxImage == null) {
                        this.dialogBoxImage = Image.createImage("/img_DialogBox.png");
                    }
                    if (this.bannerBgImage == null) {
                        this.bannerBgImage = Image.createImage("/zhihuizhongxin.png");
                    }
                    if (this.cursorBgImage == null) {
                        this.cursorBgImage = Image.createImage("/DialogBoxArrow.png");
                    }
                    if (bootImage == null) {
                        bootImage = Image.createImage("/tongji1.png");
                    }
                    if (gloveImage == null) {
                        gloveImage = Image.createImage("/tongji2.png");
                    }
                } catch (Exception e) {
                }
                break;
            // Releases the title and stage scenery, then reloads the menu banners that cases 8 and
            // 15 dropped.
            case 16:
                shipImage = null;
                bannerImage2 = null;
                cloudImage = null;
                cloudImg = null;
                beamImage = null;
                hillImg = null;
                groundImage = null;
                birdImg = null;
                try {
                    if (bannerImage == null) {
                        bannerImage = Image.createImage("/menu.png");
                    }
                    if (menu1Image == null) {
                        menu1Image = Image.createImage("/menu1.png");
                    }
                } catch (Exception e) {
                }
                break;
            // Releases the images loaded by loadBaseImages. They load again on its next call,
            // because each field is back to null.
            case 100:
                pianTou1Image = null;
                cannonImage = null;
                pianTou3Image = null;
                bulletImage = null;
                explosionImage = null;
                hatchImage = null;
                mineImage = null;
                dockImage = null;
                break;
        }
        // The screen id is recorded after loading and for every value, including ids with no case.
        // Because every load error is swallowed, the switch happens even when some images stayed
        // null.
        this.screen = whichScreen;
    }
}
