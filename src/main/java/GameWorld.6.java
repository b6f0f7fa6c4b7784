import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Full-screen MIDP canvas that draws whichever screen `screen` selects. Anchor values follow
 * Graphics: 20 top-left, 17 top-centre, 33 bottom-centre, 40 bottom-right, 3 centre.
 */
public final class GameWorld extends Canvas implements Runnable {

	private static final int SCREEN_MENU = 13;
	private static final int SCREEN_START = 2;    // title screen
	private static final int SCREEN_ABOUT = 3;
	private static final int SCREEN_RECORDS = 18;
	private static final int SCREEN_OPTIONS = 17; // music on / off

	private static final int SCREEN_DIALOG = 15;
	private static final int SCREEN_HELP = 10;    // controls and bonuses
	private static final int SCREEN_RESULTS = 12;
	private static final int SCREEN_GAME = 8;
	private static final int SCREEN_LOGO = 1;
	private static final int SCREEN_LOADING = 14;
	private static final int SCREEN_SELECTOR = 16;
	private static final int SCREEN_SOUND = 100;  // "sound needed?" question

	private static Player musicPlayer;
	private InputStream stream;
	private GameMidlet midlet;
	private Thread gameThread;
	private Random random;
	private Boss playerSprite;
	private Boss enemySprite;
	private boolean running = true;

	private int screen = 0;
	private int stage2 = 0;
	private int frameCounter = 0;

	private int counter = 0;
	private int blinkCounter = 0;
	private final int width;
	private final int height;
	private int cooldown2 = 0;
	private boolean paused = false;
	private int explosionCount;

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
	private static Image bombImage;
	private static Image cloudImage;
	private static Image flagImage;
	private static Image coinImage;
	private static Image bigBlastImage;
	private static Image noseImage;
	private static Image bombWeaponImage;
	private static Image bootImage;
	private static Image gloveImage;

	private int attackTimer;
	private int playerX;
	private int playerY;

	private boolean firing;
	private int chargeLevel;
	private int health;
	private int ammo;
	private int score; //score in corner
	private int highScore;
	private int cooldown;

	private int weaponLevel;

	private int bonusC;
	private int bonusD;

	private boolean upHeld;
	private boolean downHeld;
	private boolean leftHeld;
	private boolean rightHeld;

	private static Image levelImage;

	private int introTimer;
	private int fadeCounter;
	private int fadeTimer;
	private int idleTicks;

	private static Image fadeWhite;
	private static Image fadeWhiteMid;

	private static Image cpImage;
	private static Image frameOverlay;
	private static Image creditsImage;
	private static Image helpImage;

	private int stage;

	private int[] pathPoints;
	private int bonusTimer;
	private int chargeLevel2;

	private boolean bonusFlag;
	private boolean musicLoop;
	boolean ready;

	private boolean cheatEnabled;
	private int cheatTimer;
	private int weaponType;

	private int flashTime;
	private int effectIndex;
	private int[] colorChannels;
	private static int canvasHeight;

	private static int canvasWidth;
	private int charWidth;
	private int fontHeight;

	private Image cartImg;
	private Image dialogBoxImage;
	private Image bannerBgImage;
	private Image cursorBgImage;
	private byte currentCursorIndex;

	private int textPosition;
	private StringBuffer dialogText;
	private int arrowOffset;

	protected final void paint(Graphics graphics) {
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

		// ---- check for pause ----
		if (!running) {
			graphics.setColor(0); //black
			graphics.fillRect(0, this.height / 2 - 25, this.width, 55);
			drawWhiteText("игра", this.width / 2, this.height / 2, 33, graphics);
			drawWhiteText("на паузе", this.width / 2, this.height / 2 + 5, 17, graphics);
			return;
		}
		fillBackground(graphics);

		switch (screen) {
			case SCREEN_MENU: {
				drawMenu(graphics);
				break;
			}
			case SCREEN_RESULTS: {
				drawResults(graphics);
				break;
			}
			case SCREEN_START: {
				graphics.drawImage(shipImage, 0, 0, 20);
				// The portal text blinks 3 idle ticks on, 3 off.
				if (idleTicks % 6 < 3) {
					drawShadowText(graphics, 16777215, 0, "WAP.PORTAL.EXAMPLE", this.width / 2, this.height - 45, 17);
				}
				graphics.setClip(0, 0, this.width, this.height);
				break;
			}
			case SCREEN_ABOUT: {
				drawWhiteText("Авторы:", this.width / 2, 11, 17, graphics);
				drawWhiteText("перевод на русский", this.width / 2, 45, 17, graphics);
				drawWhiteText("и музыка", this.width / 2, 74, 17, graphics);
				drawWhiteText("от GreenMaple", this.width / 2, 103, 17, graphics);
				drawWhiteText("WAP.PORTAL.EXAMPLE", this.width / 2, 132, 17, graphics);
				drawWhiteText("", this.width / 2, 161, 17, graphics);
				drawWhiteText("назад", this.width - 1, this.height - 1, 40, graphics);
				break;
			}
			case SCREEN_HELP: {
				fillBackground(graphics);
				// Blue fill on even cheatTimer ticks while the timer runs.
				if (this.cheatTimer > 0 && this.cheatTimer % 2 == 0) {
					graphics.setColor(255);
					graphics.fillRect(0, 0, this.width, this.height);
				}
				drawWhiteText("Контроль:", this.width / 2, 11, 17, graphics);
				drawWhiteText("2 / 4 / 6 / 8 - летать", this.width / 2, 38, 17, graphics);
				drawWhiteText("* / 0 / # - бомбы", this.width / 2, 64, 17, graphics);
				drawWhiteText("Бонусы:", this.width / 2, 90, 17, graphics);
				drawWhiteText("Медаль - мощность оружия", this.width / 2, 116, 17, graphics);
				drawWhiteText("(+) - здоровье [кр.шкала]", this.width / 2, 145, 17, graphics);
				drawWhiteText("(P) - бомбы [син.шкала]", this.width / 2, 172, 17, graphics);
				drawWhiteText("L- лазер S - ракеты B - пулемёт", this.width / 2, 199, 17, graphics);
				drawWhiteText("назад", this.width - 1, this.height - 1, 40, graphics);
				break;
			}
			case SCREEN_DIALOG: {
				graphics.drawImage(frameOverlay, 0, 0, 0);
				// cartImg holds two portraits stacked vertically. Index 1 draws the top half and 2
				// the bottom half, and any other index draws no portrait.
				switch (this.currentCursorIndex) {
					case (byte) 1: {
						drawImageClipped(graphics, this.cartImg, 5, canvasHeight - this.cartImg.getHeight() / 2 - 70, this.cartImg.getWidth(), this.cartImg.getHeight() / 2, 0, 0 * (this.cartImg.getHeight() / 2), -1, 0, 0, 0);
						break;
					}
					case 2: {
						drawImageClipped(graphics, this.cartImg, 5, canvasHeight - this.cartImg.getHeight() / 2 - 70, this.cartImg.getWidth(), this.cartImg.getHeight() / 2, 0, 1 * (this.cartImg.getHeight() / 2), -1, 0, 0, 0);
						break;
					}
				}
				graphics.drawImage(this.dialogBoxImage, 0, canvasHeight - this.dialogBoxImage.getHeight(), 0);
				graphics.drawImage(this.bannerBgImage, canvasWidth / 2, 10, 17);
				// The wrapped text call returns a position. Nonzero, or more text pending, shows
				// the bobbing arrow.
				this.textPosition = drawWrappedText(graphics, 20, canvasHeight - 60, canvasWidth - 50, 40, this.dialogText.toString(), 16777215, false, false);
				if (this.textPosition != 0 || hasMoreText()) {
					graphics.drawImage(this.cursorBgImage, canvasWidth - this.cursorBgImage.getWidth() - 10, (canvasHeight - this.cursorBgImage.getHeight() - 5) + arrowOffset - 5, 0);
					// arrowOffset cycles 0..6, moving the arrow a pixel per paint.
					if (this.arrowOffset++ > 5) {
						this.arrowOffset = 0;
					}
				}
				break;
			}
			case SCREEN_GAME: {
				drawStage(graphics);
				// screen flash
				if (this.attackTimer > 0 && this.attackTimer < 20 && this.attackTimer % 2 == 0) {
					if (this.colorChannels[0] == -1) {
						graphics.setColor(76, 182, 255);
					}
					if (this.colorChannels[0] == 0) {
						graphics.setColor(76, 182, 255);
					}
					if (this.colorChannels[0] == 1) {
						graphics.setColor(76, 182, 255);
					}
					if (this.colorChannels[0] == 2) {
						graphics.setColor(76, 182, 255);
					}
					graphics.fillRect(0, 0, this.width, this.height);
					graphics.setColor(16777215);
				}

				// ---- boss ----
				if (this.enemySprite != null) {
					Boss boss = this.enemySprite;
					System.out.println("boosHP = " + boss.health);
					graphics.setClip(boss.x - boss.width / 2, boss.y - boss.height / 2, boss.width, boss.height);
					if (boss.visible) {
						// The boss image is a horizontal strip of frames. The clip set above
						// limits drawing to the boss rectangle, and the image is shifted left by
						// the frame offset so that only one frame shows.
						switch (getStage(boss.world)) {
							case 2:
								// Stage 2 strip: 76 px per frame. getLevel % 8 switches the
								// animation phase every 4 paints. Offset 0 or 76 is normal, and
								// 152 or 228 is the hit frame for the same phase. The counter
								// advances once per paint.
								if (getLevel(boss.world) % 8 < 4) {
									if (!boss.hitFlash) {
										graphics.drawImage(boss.image, boss.x - boss.width / 2, boss.y - boss.height / 2, 20);
									} else {
										graphics.drawImage(boss.image, boss.x - boss.width / 2 - 152, boss.y - boss.height / 2, 20);
									}
									setLevel(boss.world, getLevel(boss.world) + 1);
								} else if (getLevel(boss.world) % 8 >= 4) {
									if (!boss.hitFlash) {
										graphics.drawImage(boss.image, boss.x - boss.width / 2 - 76, boss.y - boss.height / 2, 20);
									} else {
										graphics.drawImage(boss.image, boss.x - boss.width / 2 - 228, boss.y - boss.height / 2, 20);
									}
									setLevel(boss.world, getLevel(boss.world) + 1);
								}
								// hitFlash is cleared after every draw, so a hit shows for one
								// paint only unless it is set again.
								boss.hitFlash = false;
								break;
							case 4:
								// Stage 4 strip: 84 px per frame, picked by the hero's x band
								// (0–80, 80–160, otherwise). Normal frames sit at 0, 84 and 168,
								// and hit frames at 252, 336 and 420. An x of 0 or less falls to
								// the last branch.
								if (!boss.hitFlash) {
									if (getHeroX(boss.world) > 0 && getHeroX(boss.world) <= 80) {
										graphics.drawImage(boss.image, boss.x - boss.width / 2 - 84, boss.y - boss.height / 2, 20);
									} else if (getHeroX(boss.world) > 80 && getHeroX(boss.world) <= 160) {
										graphics.drawImage(boss.image, boss.x - boss.width / 2, boss.y - boss.height / 2, 20);
									} else {
										graphics.drawImage(boss.image, boss.x - boss.width / 2 - 168, boss.y - boss.height / 2, 20);
									}
								} else if (getHeroX(boss.world) > 0 && getHeroX(boss.world) <= 80) {
									graphics.drawImage(boss.image, boss.x - boss.width / 2 - 336, boss.y - boss.height / 2, 20);
								} else if (getHeroX(boss.world) > 80 && getHeroX(boss.world) <= 160) {
									graphics.drawImage(boss.image, boss.x - boss.width / 2 - 252, boss.y - boss.height / 2, 20);
								} else {
									graphics.drawImage(boss.image, boss.x - boss.width / 2 - 420, boss.y - boss.height / 2, 20);
								}
								boss.hitFlash = false;
								break;
							case 6:
								// Stage 6 has one normal frame at 0 and one hit frame at 225,
								// whichever phase getLevel is in.
								if (getLevel(boss.world) % 8 < 4) {
									if (!boss.hitFlash) {
										graphics.drawImage(boss.image, boss.x - boss.width / 2, boss.y - boss.height / 2, 20);
									} else {
										graphics.drawImage(boss.image, boss.x - boss.width / 2 - 225, boss.y - boss.height / 2, 20);
									}
									setLevel(boss.world, getLevel(boss.world) + 1);
								} else if (getLevel(boss.world) % 8 >= 4) {
									if (!boss.hitFlash) {
										graphics.drawImage(boss.image, boss.x - boss.width / 2, boss.y - boss.height / 2, 20);
									} else {
										graphics.drawImage(boss.image, boss.x - boss.width / 2 - 225, boss.y - boss.height / 2, 20);
									}
									setLevel(boss.world, getLevel(boss.world) + 1);
								}
								boss.hitFlash = false;
								break;
							case 7:
								// Stage 7: normal frame at 0, hit frame at 185. Any other stage
								// draws no boss image.
								if (!boss.hitFlash) {
									graphics.drawImage(boss.image, boss.x - boss.width / 2, boss.y - boss.height / 2, 20);
								} else {
									graphics.drawImage(boss.image, boss.x - boss.width / 2 - 185, boss.y - boss.height / 2, 20);
								}
								boss.hitFlash = false;
								break;
							default:
								break;
						}
					} else if (boss.explosionFrame > 0 && boss.explosionFrame < 20) {
						graphics.drawImage(boss.image, boss.x - boss.width / 2, boss.y - boss.height / 2, 20);
					}
					// The clip is restored from the boss's world size, not this canvas's own width
					// and height.
					graphics.setClip(0, 0, getWidth(boss.world), getHeight(boss.world));
					// Explosion frames advance here only while paused is set and explosionCount is
					// positive. Each paint uses up one count.
					if (this.paused && this.explosionCount > 0) {
						this.enemySprite.drawExplosion(graphics);
						this.enemySprite.explosionFrame++;
						this.explosionCount--;
					}
				}
				drawSprites(graphics);
				drawEffects(graphics);
				drawBullets(graphics);

				// ---- weapon banner, revealed step by step ----
				if (this.attackTimer > 0 && this.attackTimer < 20) {
					switch (this.weaponType) {
						case 0:
							// The banner is revealed by widening the clip: 44, 88 (or 95), 140,
							// then 190 px. attackTimer values 5, 10 and 15 match no band, so
							// nothing is drawn on those ticks.
							if (this.attackTimer > 1 && this.attackTimer < 5) {
								graphics.setClip(29, 225, 44, 44);
								graphics.drawImage(bigBlastImage, 30, 226, 0);
							} else if (this.attackTimer > 5 && this.attackTimer < 10) {
								graphics.setClip(29, 225, 88, 44);
								graphics.drawImage(bigBlastImage, 30, 226, 0);
							} else if (this.attackTimer > 10 && this.attackTimer < 15) {
								graphics.setClip(29, 225, 140, 44);
								graphics.drawImage(bigBlastImage, 30, 226, 0);
							} else if (this.attackTimer > 15 && this.attackTimer < 20) {
								graphics.setClip(29, 225, 190, 44);
								graphics.drawImage(bigBlastImage, 30, 226, 0);
							}
							break;
						case 1:
							if (this.attackTimer > 1 && this.attackTimer < 5) {
								graphics.setClip(29, 225, 44, 44);
								graphics.drawImage(noseImage, 30, 226, 0);
							} else if (this.attackTimer > 5 && this.attackTimer < 10) {
								graphics.setClip(29, 225, 95, 44);
								graphics.drawImage(noseImage, 30, 226, 0);
							} else if (this.attackTimer > 10 && this.attackTimer < 15) {
								graphics.setClip(29, 225, 140, 44);
								graphics.drawImage(noseImage, 30, 226, 0);
							} else if (this.attackTimer > 15 && this.attackTimer < 20) {
								graphics.setClip(29, 225, 190, 44);
								graphics.drawImage(noseImage, 30, 226, 0);
							}
							break;
						case 2:
							if (this.attackTimer > 1 && this.attackTimer < 5) {
								graphics.setClip(29, 225, 44, 44);
								graphics.drawImage(bombWeaponImage, 30, 226, 0);
							} else if (this.attackTimer > 5 && this.attackTimer < 10) {
								graphics.setClip(29, 225, 88, 44);
								graphics.drawImage(bombWeaponImage, 30, 226, 0);
							} else if (this.attackTimer > 10 && this.attackTimer < 15) {
								graphics.setClip(29, 225, 140, 44);
								graphics.drawImage(bombWeaponImage, 30, 226, 0);
							} else if (this.attackTimer > 15 && this.attackTimer < 20) {
								graphics.setClip(29, 225, 190, 44);
								graphics.drawImage(bombWeaponImage, 30, 226, 0);
							}
							break;
						default:
							break;
					}
				}

				// ---- image around the player, placed by the held direction ----
				graphics.setClip(this.playerX - 20, this.playerY - 20, 40, 50);
				// The clip keeps these images within a 40×50 box around the player. They are drawn
				// only when cooldown is a positive multiple of 4, or when it has run out.
				if (this.firing) {
					if (this.cooldown > 0 && this.cooldown % 4 == 0) {
						if (!this.upHeld) {
							if (this.downHeld) {
								graphics.drawImage(bombImage, this.playerX + 60, this.playerY + 5, 3);
							} else if (this.leftHeld) {
								graphics.drawImage(bombImage, this.playerX - 60, this.playerY + 5, 3);
							} else if (this.rightHeld) {
								graphics.drawImage(bombImage, this.playerX - 20, this.playerY + 5, 3);
							} else if (this.frameCounter % 6 < 3) {
								graphics.drawImage(bombImage, this.playerX + 60, this.playerY + 5, 3);
							} else {
								graphics.drawImage(bombImage, this.playerX + 20, this.playerY + 5, 3);
							}
						} else {
							graphics.drawImage(bombImage, this.playerX + 20, this.playerY + 5, 3);
						}
						if (this.bonusFlag) {
							graphics.drawImage(bombImage, this.playerX + 60, this.playerY + 5, 3);
						}
					} else if (this.cooldown <= 0) {
						if (!this.upHeld) {
							if (this.downHeld) {
								graphics.drawImage(bombImage, this.playerX + 60, this.playerY + 5, 3);
							} else if (this.leftHeld) {
								graphics.drawImage(bombImage, this.playerX - 60, this.playerY + 5, 3);
							} else if (this.rightHeld) {
								graphics.drawImage(bombImage, this.playerX - 20, this.playerY + 5, 3);
							} else if (this.frameCounter % 6 < 3) {
								graphics.drawImage(bombImage, this.playerX + 60, this.playerY + 5, 3);
							} else {
								graphics.drawImage(bombImage, this.playerX + 20, this.playerY + 5, 3);
							}
						} else {
							graphics.drawImage(bombImage, this.playerX + 20, this.playerY + 5, 3);
						}
						if (this.bonusFlag) {
							graphics.drawImage(bombImage, this.playerX + 60, this.playerY + 5, 3);
						}
					}
				}
				graphics.setClip(0, 0, this.width, this.height);
				// Stages 1, 3 and 5 show elapsed time as frameCounter / 24, e.g. 50 frames shows
				// 2.
				if (this.stage == 1 || this.stage == 3 || this.stage == 5) {
					drawShadowText(graphics, 16777215, 0, "время: " + (this.frameCounter / 24) + " ", this.width / 2 - 5, 25, 33);
				}
				// chargeLevel counts death-animation steps while health is 0, stopping at 40.
				if (this.health == 0 && this.chargeLevel < 40) {
					drawPlayerDeath(graphics);
					this.chargeLevel++;
				}
				if (this.health == 0 && this.chargeLevel < 40) {
					drawPlayerDeath(graphics);
					this.chargeLevel++;
				}
				updateAndDraw(graphics);
				// Shown only on stages other than 1, 3 and 5, after frame 30, while bonusTimer is
				// at pathPoints.length − 3 or − 2. pathPoints must be non-null whenever the game
				// screen paints.
				if (this.frameCounter > 30 && this.bonusTimer >= this.pathPoints.length - 3 && this.bonusTimer <= this.pathPoints.length - 2
						&& this.stage != 1 && this.stage != 3 && this.stage != 5) {
					graphics.drawImage(creditsImage, this.width / 2, this.height / 2 - creditsImage.getHeight() / 2, 17);
					// The 69×16 clip cuts helpImage to the banner slot. It blinks 3 frames on, 3
					// off.
					graphics.setClip(this.width / 2 - helpImage.getWidth() / 2, this.height / 2 - creditsImage.getHeight() / 2 + 4, 69, 16);
					if (this.frameCounter % 6 < 3) {
						graphics.drawImage(helpImage, this.width / 2, this.height / 2 - creditsImage.getHeight() / 2 + 4, 17);
					}
					graphics.setClip(0, 0, this.width, this.height);
				}
				// The stage logo shows from frame 11 until frameCounter reaches 48.
				if (this.stage == 1 && this.frameCounter > 10 && this.frameCounter / 24 < 2) {
					drawLogo(graphics);
				}
				if (this.stage == 3 && this.frameCounter > 10 && this.frameCounter / 24 < 2) {
					drawLogo(graphics);
				}
				if (this.stage == 5 && this.frameCounter > 10 && this.frameCounter / 24 < 2) {
					drawLogo(graphics);
				}
				if (this.enemySprite != null && this.enemySprite.health <= 0) {
					this.enemySprite.drawExplosion(graphics);
				}
				if (this.stage == 2 || this.stage == 4) {
					// Clouds scroll with bonusC and bonusD and wrap every 640 px.
					graphics.drawImage(cloudImage, -74, this.bonusC % 640 - 148, 0);
					graphics.drawImage(cloudImage, this.width - cloudImage.getWidth() / 2, this.bonusD % 640 - 320, 0);
				}

				// ---- status bar ----
				switch (this.stage) {
					case 2:
					case 4:
					case 6:
					case 7: {
						graphics.setColor(2368803);
						graphics.fillRect(0, 290, canvasWidth, canvasHeight - 290);
						if (!this.cheatEnabled) {
							graphics.setColor(16646160);
							// Health bar is 8 px per point and the ammo bar 19 px per unit. The
							// health bar is hidden while cheatEnabled is set.
							graphics.fillRect(56, 297, 8 * this.health, 6);
						}
						graphics.setColor(1067767);
						graphics.fillRect(59, 303, 19 * this.ammo, 6);
						graphics.drawImage(flagImage, 0, this.height, 36);
						switch (this.weaponLevel) {
							case 1:
								graphics.drawImage(levelImage, 50, this.height - 45, 0);
								break;
							case 2:
								graphics.drawImage(levelImage, 50, this.height - 45, 0);
								graphics.drawImage(levelImage, 61, this.height - 45, 0);
								// The coin image is a vertical strip shown through a 34×12 clip.
								// Levels 2, 3 and 4 shift it up by 0, 12 and 24 px to pick a row.
								// Level pips are spaced 11 px apart.
								graphics.setClip(139, 298, 34, 12);
								graphics.drawImage(coinImage, 139, 298, 0);
								break;
							case 3:
								graphics.drawImage(levelImage, 50, this.height - 45, 0);
								graphics.drawImage(levelImage, 61, this.height - 45, 0);
								graphics.drawImage(levelImage, 72, this.height - 45, 0);
								graphics.setClip(139, 298, 34, 12);
								graphics.drawImage(coinImage, 139, 286, 0);
								break;
							case 4:
								graphics.drawImage(levelImage, 50, this.height - 45, 0);
								graphics.drawImage(levelImage, 61, this.height - 45, 0);
								graphics.drawImage(levelImage, 72, this.height - 45, 0);
								graphics.drawImage(levelImage, 83, this.height - 45, 0);
								graphics.setClip(139, 298, 34, 12);
								graphics.drawImage(coinImage, 139, 274, 0);
								break;
							default:
								break;
						}
						graphics.setClip(0, 0, this.width, this.height);
						drawShadowText(graphics, 78335, 2158381, String.valueOf(this.score), 165, 273, 0);
						graphics.setColor(255, 255, 255);
						switch (this.stage) {
							case 2:
								graphics.drawString("этап 1", this.width, 0, 24);
								break;
							case 4:
								graphics.drawString("этап 2", this.width, 0, 24);
								break;
							case 6:
								graphics.drawString("этап 3", this.width, 0, 24);
								break;
							case 7:
								graphics.drawString("этап 4", this.width, 0, 24);
								break;
							default:
								break;
						}
						break;
					}
					default:
						break;
				}
				// The death message blinks between white and red every 2 frames once chargeLevel2
				// reaches 40.
				if (this.chargeLevel2 >= 40) {
					if (this.frameCounter % 4 < 2) {
						graphics.setColor(16777215);
					} else {
						graphics.setColor(16711680);
					}
					graphics.drawString("ГЕРОЙСКИ ПОГИБ", this.width / 2, this.height / 2 + 40, 17);
				}

				// ---- stage statistics ----
				if (this.bonusFlag && this.blinkCounter > 10) {
					graphics.drawImage(gloveImage, (this.width - bootImage.getWidth()) / 2, (this.height - bootImage.getWidth()) / 2, 0);
					if (this.frameCounter % 4 < 2) {
						graphics.drawImage(bootImage, (this.width - bootImage.getWidth()) / 2, (this.height - bootImage.getHeight()) / 2, 0);
					}
					drawWhiteText("врагов: " + this.flashTime, this.width / 2, this.height / 2 - 40, 17, graphics);
					drawWhiteText("убито: " + this.effectIndex, this.width / 2, this.height / 2 - 10, 17, graphics);
					// Kill percentage in 10-bit fixed point, e.g. 7 of 9 gives 7168 * 100 / 9 =
					// 79644, and 79644 >> 10 = 77. A flashTime of zero throws ArithmeticException
					// here, so it must be positive whenever this panel shows.
					drawWhiteText("уничтожил: " + ((this.effectIndex << 10) * 100 / this.flashTime >> 10) + "%", this.width / 2,
							this.height / 2 + 20, 17, graphics);
				}
				break;
			}
			case SCREEN_LOGO: {
				// The intro runs by introTimer: white logos until 140, a black logo until 200, the
				// loading bar until 260, then story pictures until 760. From 760 on, only the
				// background and the skip hint are drawn.
				if (this.introTimer < 70) {
					graphics.setColor(0xffffff);
					graphics.fillRect(0, 0, this.width + 2, this.height + 2);
					graphics.drawImage(fadeWhite, this.width / 2, this.height / 2, 3);
				} else if (this.introTimer >= 70 && introTimer < 140) {
					graphics.setColor(0xffffff);
					graphics.fillRect(0, 0, this.width + 2, this.height + 2);
					graphics.drawImage(fadeWhiteMid, this.width / 2, this.height / 2, 3);
				} else if (this.introTimer >= 140 && introTimer < 200) {
					graphics.setColor(0);
					graphics.fillRect(0, 0, this.width + 2, this.height + 2);
					graphics.drawImage(cpImage, this.width / 2, this.height / 2, 3);
				} else if (this.introTimer >= 200 && introTimer < 260) {
					graphics.setColor(0);
					graphics.fillRect(-1, -1, this.width + 2, this.height + 2);
					if (this.fadeTimer <= 60 && this.fadeTimer >= 0) {
						graphics.setColor(16719872);
						// Progress bar width is fadeTimer << 1, so 0..60 ticks map to 0..120 px,
						// drawn as five coloured 1–2 px rows.
						graphics.fillRect(60, this.height / 2 + hpBarImage.getWidth() / 4 + 2, this.fadeTimer << 1, 1);
						graphics.setColor(16754198);
						graphics.fillRect(60, this.height / 2 + hpBarImage.getWidth() / 4 + 3, this.fadeTimer << 1, 2);
						graphics.setColor(16719872);
						graphics.fillRect(60, this.height / 2 + hpBarImage.getWidth() / 4 + 5, this.fadeTimer << 1, 1);
						graphics.setColor(14097409);
						graphics.fillRect(60, this.height / 2 + hpBarImage.getWidth() / 4 + 6, this.fadeTimer << 1, 1);
						graphics.setColor(8655362);
						graphics.fillRect(60, this.height / 2 + hpBarImage.getWidth() / 4 + 7, this.fadeTimer << 1, 1);
					}
					graphics.drawImage(hpBarImage, this.width / 2 - hpBarImage.getWidth() / 2, this.height / 2 + hpBarImage.getWidth() / 4, 0);
					graphics.setClip(this.width / 2 - boatImage.getWidth() / 7 + 10, this.height / 2 - boatImage.getHeight() / 2, 42, 41);

					// animation frame, 42 pixels per frame
					if (this.fadeTimer % 35 >= 5 && this.fadeTimer % 35 < 10) {
						graphics.drawImage(boatImage, (this.width / 2 - boatImage.getWidth() / 7 + 10) - 42, this.height / 2 - boatImage.getHeight() / 2, 0);
					} else if (fadeTimer % 35 >= 10 && fadeTimer % 35 < 15) {
						graphics.drawImage(boatImage, (this.width / 2 - boatImage.getWidth() / 7 + 10) - 84, this.height / 2 - boatImage.getHeight() / 2, 0);
					} else if (fadeTimer % 35 >= 15 && fadeTimer % 35 < 20) {
						graphics.drawImage(boatImage, (this.width / 2 - boatImage.getWidth() / 7 + 10) - 126, this.height / 2 - boatImage.getHeight() / 2, 0);
					} else if (fadeTimer % 35 >= 20 && fadeTimer % 35 < 25) {
						graphics.drawImage(boatImage, (this.width / 2 - boatImage.getWidth() / 7 + 10) - 168, this.height / 2 - boatImage.getHeight() / 2, 0);
					} else if (fadeTimer % 35 >= 25 && fadeTimer % 35 < 30) {
						graphics.drawImage(boatImage, (this.width / 2 - boatImage.getWidth() / 7 + 10) - 210, this.height / 2 - boatImage.getHeight() / 2, 0);
					} else {
						graphics.drawImage(boatImage, this.width / 2 - boatImage.getWidth() / 7 + 10, this.height / 2 - boatImage.getHeight() / 2, 0);
					}
					graphics.setClip(0, 0, this.width, this.height);
				} else if (this.introTimer >= 260 && introTimer < 360) {
					graphics.setColor(0, 0, 0); //clear screen
					graphics.fillRect(0, 0, this.width, this.height);
					graphics.setColor(255, 255, 255);
					graphics.drawImage(pianTou1Image, 41, 48, 0);
					// The second picture appears 6 ticks after the first.
					if (introTimer > 265) {
						graphics.drawImage(explosionImage, 21, 183, 0);
					}
				} else if (this.introTimer >= 360 && introTimer < 460) {
					graphics.setColor(0, 0, 0); //clear screen
					graphics.fillRect(0, 0, this.width, this.height);
					graphics.setColor(255, 255, 255);
					graphics.drawImage(cannonImage, 41, 48, 0);
					graphics.drawImage(hatchImage, 21, 183, 0);
				} else if (this.introTimer >= 460 && introTimer < 640) {
					graphics.setColor(0, 0, 0); //clear screen
					graphics.fillRect(0, 0, this.width, this.height);
					graphics.setColor(255, 255, 255);
					graphics.drawImage(pianTou3Image, 41, 48, 0);
					graphics.drawImage(mineImage, 21, 183, 0);
				} else if (this.introTimer >= 640 && introTimer < 700) {
					graphics.setColor(0, 0, 0); //clear screen
					graphics.fillRect(0, 0, this.width, this.height);
					graphics.setColor(255, 255, 255);
					graphics.drawImage(bulletImage, 0, 0, 0);
				} else if (this.introTimer >= 700 && introTimer < 760) {
					graphics.setColor(0, 0, 0); //clear screen
					graphics.fillRect(0, 0, this.width, this.height);
					graphics.setColor(255, 255, 255);
					graphics.drawImage(dockImage, this.width / 2, this.height / 2, 17);
				}
				System.out.println("logoCount=" + this.introTimer);

				// The skip hint is placed five character widths from the right edge and shows only
				// once the story pictures begin.
				if (introTimer >= 260) {
					graphics.setColor(0xffffff);
					graphics.drawString("# сбр", this.width - this.charWidth * 5 - 1, this.height - this.fontHeight - 1, 0);
				}
				break;
			}
			case SCREEN_LOADING: {
				// Only 0..60 draws the animated bar. Any other fadeCounter falls through to the
				// fixed 100 px bar below.
				if (this.fadeCounter <= 60 && this.fadeCounter >= 0) {
					graphics.setColor(0);
					graphics.fillRect(-1, -1, this.width + 2, this.height + 2);
					graphics.setColor(16719872);
					graphics.fillRect(60, this.height / 2 + hpBarImage.getWidth() / 4 + 2, this.fadeCounter << 1, 1);
					graphics.setColor(16754198);
					graphics.fillRect(60, this.height / 2 + hpBarImage.getWidth() / 4 + 3, this.fadeCounter << 1, 2);
					graphics.setColor(16719872);
					graphics.fillRect(60, this.height / 2 + hpBarImage.getWidth() / 4 + 5, this.fadeCounter << 1, 1);
					graphics.setColor(14097409);
					graphics.fillRect(60, this.height / 2 + hpBarImage.getWidth() / 4 + 6, this.fadeCounter << 1, 1);
					graphics.setColor(8655362);
					graphics.fillRect(60, this.height / 2 + hpBarImage.getWidth() / 4 + 7, this.fadeCounter << 1, 1);
					graphics.drawImage(hpBarImage, this.width / 2 - hpBarImage.getWidth() / 2, this.height / 2 + hpBarImage.getWidth() / 4, 0);
					graphics.setClip(this.width / 2 - boatImage.getWidth() / 7 + 10, this.height / 2 - boatImage.getHeight() / 2, 42, 41);

					// animation frame, 42 pixels per frame
					if (this.fadeCounter % 35 >= 5 && this.fadeCounter % 35 < 10) {
						graphics.drawImage(boatImage, (this.width / 2 - boatImage.getWidth() / 7 + 10) - 42, this.height / 2 - boatImage.getHeight() / 2, 0);
					} else if (this.fadeCounter % 35 >= 10 && this.fadeCounter % 35 < 15) {
						graphics.drawImage(boatImage, (this.width / 2 - boatImage.getWidth() / 7 + 10) - 84, this.height / 2 - boatImage.getHeight() / 2, 0);
					} else if (this.fadeCounter % 35 >= 15 && this.fadeCounter % 35 < 20) {
						graphics.drawImage(boatImage, (this.width / 2 - boatImage.getWidth() / 7 + 10) - 126, this.height / 2 - boatImage.getHeight() / 2, 0);
					} else if (this.fadeCounter % 35 >= 20 && this.fadeCounter % 35 < 25) {
						graphics.drawImage(boatImage, (this.width / 2 - boatImage.getWidth() / 7 + 10) - 168, this.height / 2 - boatImage.getHeight() / 2, 0);
					} else if (this.fadeCounter % 35 >= 25 && this.fadeCounter % 35 < 30) {
						graphics.drawImage(boatImage, (this.width / 2 - boatImage.getWidth() / 7 + 10) - 210, this.height / 2 - boatImage.getHeight() / 2, 0);
					} else {
						graphics.drawImage(boatImage, this.width / 2 - boatImage.getWidth() / 7 + 10, this.height / 2 - boatImage.getHeight() / 2, 0);
					}
					graphics.setClip(0, 0, this.width, this.height);
					break;
				}
				graphics.setColor(0);
				graphics.fillRect(-1, -1, this.width + 2, this.height + 2);
				graphics.setColor(65280);
				graphics.drawRect(this.width / 2 - 50 - 1, this.height / 2 + 30 - 1, 102, 10);
				graphics.setColor(16750857);
				graphics.fillRect(this.width / 2 - 50, this.height / 2 + 30, 100, 8);
				break;
			}
			case SCREEN_RECORDS: {
				drawWhiteText("Рекорд", this.width / 2, 11, 17, graphics);
				StringBuffer buffer = new StringBuffer("очки: ");
				// The high score is updated and saved from paint, and only when the current score
				// beats it. Later repaints with the same score do not save again.
				if (score > highScore) {
					highScore = score;
					saveHighScore();
				}
				drawWhiteText(buffer.append(highScore).toString(), this.width / 2, this.height / 2, 17, graphics);
				drawWhiteText("назад", this.width - 1, this.height - 1, 40, graphics);
				break;
			}
			case SCREEN_OPTIONS: {
				drawWhiteText("Опции", this.width / 2, 11, 17, graphics);
				drawShadowText(graphics, 0xFFFFFF, 0, "Музыка:", this.width / 2, this.height / 2 - 20, 33);
				drawWhiteText("есть", this.width / 2 - 30, this.height / 2 + 20, 33, graphics);
				drawWhiteText("нет", this.width / 2 + 30, this.height / 2 + 20, 33, graphics);
				// Exactly one of the two choices is redrawn highlighted over the plain text,
				// depending on musicLoop.
				if (musicLoop) {
					drawShadowText(graphics, 16736513, 16777215, "есть", this.width / 2 - 30, this.height / 2 + 20, 33);
				} else if (!musicLoop) {
					drawShadowText(graphics, 16736513, 16777215, "нет", this.width / 2 + 30, this.height / 2 + 20, 33);
				}
				drawWhiteText("назад", this.width - 1, this.height - 1, 40, graphics);
				break;
			}
			case SCREEN_SELECTOR: {
				drawSelector(graphics);
				break;
			}
			case SCREEN_SOUND: {
				graphics.setClip(0, 0, this.width, this.height);
				drawShadowText(graphics, 16777215, 0, "Да", 20, this.height - 40, 33);
				drawShadowText(graphics, 16777215, 0, "Нет", 210, this.height - 40, 33);
				drawShadowText(graphics, 16777215, 0, "Нужен звук?", this.width / 2, this.height / 2, 33);
				break;
			}
		}
	}
}
