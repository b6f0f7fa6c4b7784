/*
 * Runs a shooter game on a fixed 240x320 Canvas that owns its own thread. The constructor reads
 * the stored high score and sets up fonts, the MIDI player and the splash images, then starts run.
 * Every 40 ms, run steps the logic of the current screen value, updates the music and calls
 * repaint. Key handlers and run change screens through loadScreenImages, which loads or drops
 * static images and then assigns screen. Player shots, enemies, enemy bullets and pickups live in
 * fixed parallel-array slots, and paint not only draws them but also runs shot collisions,
 * enemy-bullet hits, kill counting and some stage endings.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Implements Runnable so the constructor can start a Thread on this same object. run is the frame
 * loop and the main place gameplay advances. paint, invoked after each repaint request, draws the
 * current screen and also finishes collision and bookkeeping work, so both methods change the same
 * fields.
 */
public final class GameWorld extends Canvas implements Runnable {

  /**
   * Screen ids are plain int values kept in screen. loadScreenImages takes one, prepares its
   * images and assigns it. run, paint, keyPressed and keyReleased each switch on screen, so a new
   * screen needs matching cases in all of them. The starting value 0 has no case anywhere, and the
   * constructor moves to SCREEN_INTRO at once through loadBaseImages.
   */
  private static final int SCREEN_ENDING = 13;
  private static final int SCREEN_TITLE = 2;    // title screen
  private static final int SCREEN_ABOUT = 3;
  private static final int SCREEN_RECORDS = 18;
  private static final int SCREEN_OPTIONS = 17; // music on / off

  /**
   * SCREEN_DIALOG shows the story lines of a DialogBox before play, and its confirm keys step
   * through the lines and then enter SCREEN_GAME. SCREEN_RESULTS shows the lines after a stage and
   * then leads to SCREEN_LOADING, which sets up the next stage.
   */
  private static final int SCREEN_DIALOG = 15;
  private static final int SCREEN_HELP = 10;    // controls and bonuses
  private static final int SCREEN_RESULTS = 12;
  private static final int SCREEN_GAME = 8;
  private static final int SCREEN_INTRO = 1;
  private static final int SCREEN_LOADING = 14;
  private static final int SCREEN_MENU = 16;
  /**
   * Unlike the other ids, this value is outside the small range. The intro reaches it after tick
   * 760, or through the # key on the last slide. Loading it releases the intro slide images, and
   * either soft key here picks music on or off and goes to the title.
   */
  private static final int SCREEN_SOUND = 100;  // "sound needed?" question

    // Weapon pickup
    private final static int WEAPONTYPE_BOMB   = 4;
    /**
     * Item kinds passed to spawnItem by removeEnemy and read back by upgrade when the player
     * touches the item. Kind 0 raises weaponLevel, kind 1 picks a badgeType from frameCounter, and
     * kind 4 gives a bomb or a life, also chosen by frameCounter. drawItems picks each item's
     * picture from the same kind values.
     */
    private final static int WEAPONTYPE_BADGE  = 1;
    private final static int WEAPONTYPE_UPDATE = 0;

    /**
     * Values of badgeType, which selects the automatic fire in run. Badge 0 spawns straight kind 0
     * shots from fixed gun offsets, and badge 1 a fan of kind 1 shots from the player's centre.
     * Badge 2 spawns no shot objects; updateAndDraw hit-tests and draws a beam instead.
     */
    private final static int BADGETYPE_SHOT     = 0;
    private final static int BADGETYPE_BALFIELD = 1;
    private final static int BADGETYPE_BLAST    = 2;

    // Weapon bullet types
    private final static int WEAPON_CANNON     = 10;
    /**
     * Values stored in bulletKind. Kind 3 comes from the star key, 4 from the pound key and 5 from
     * the zero key, kind 6 also from the star key, and 10 and 11 are the side missiles. Kinds 0, 1
     * and 2 have no name here. updateAndDraw switches on these values to choose damage and
     * picture.
     */
    private final static int WEAPON_BOMB       = 3;
    private final static int WEAPON_HOMING     = 4;
    private final static int WEAPON_REPEAT     = 5;
    private final static int WEAPON_RIGHTSIDE  = 6;
    private final static int WEAPON_RIGHTSIDE2 = 11;
  /**
   * Static, so it is shared by every instance. The constructor creates it once from the /1.mid
   * resource. updateMusic starts or stops it on every frame according to musicLoop, so changing
   * musicLoop is all that is needed to switch the music.
   */
  private static Player musicPlayer;
  private InputStream stream;
  /**
   * Used for midlet.showPause when the canvas is hidden outside play, and for destroyApp and
   * notifyDestroyed once the frame loop ends.
   */
  private GameMidlet midlet;
  private Thread gameThread;
  /**
   * Handed to other classes by getRandom. The random bullet volleys in this class draw from rng
   * instead, so the two number streams stay separate.
   */
  private Random random;
  /**
   * resetLevel creates a Boss here whenever this field is null, and keeps it across resets.
   * updateBoss moves it into currentBoss once the wave script is spent, and then nulls this field.
   */
  private Boss nextBoss;
  /**
   * Non-null only from the boss hand-off until the boss's phase reaches 40, or until the next
   * resetLevel. paint, checkPlayerHit, updateAndDraw and updateBoss each test it for null before
   * use.
   */
  private Boss currentBoss;
  /**
   * False while paused. run then skips all screen logic, paint draws only the pause band, and
   * keyReleased ignores gameplay keys. togglePause flips it, and resetLevel sets it true, so every
   * stage starts unpaused.
   */
  private boolean running = true;
  private int screen = 0;
  /**
   * Advanced by paint, not by run, once per boss paint on stages 2 and 6. bossAnimTicks % 8 picks
   * which half of the animation is shown, so its speed follows the paint rate.
   */
  private int bossAnimTicks = 0;
  /**
   * Counts gameplay frames, and also menu frames on screen 16. frameCounter / 24 is shown as
   * seconds on stages 1, 3 and 5 and scores them. frameCounter % 30 paces the wave script, and
   * smaller moduli drive the blinking, the animation cells and the pickup rewards.
   */
  private int frameCounter = 0;
  private int dialogTicks = 0;
  /**
   * Set to 120 when the dying boss reaches phase 39. run counts it down while stageExiting is set.
   * While it is 4 or more the player climbs 12 px a frame, paint shows the stage statistics while
   * it is above 10, and at 0 the stage ends.
   */
  private int exitCountdown = 0;
  private final int width;
  private final int height;
  private int peakScore = 0;
  /**
   * Set on the frame the boss's health first drops below zero. While it is set, paint advances the
   * explosion frames and drawBullets removes every enemy bullet that does not hit the player.
   * Screen 14 and New Game clear it for the next stage.
   */
  private boolean bossExploding = false;
  private int explosionCount;
  // 40步圆周轨迹的x/y增量
  private final int[] pathX = {
    10,  10,  9,   8,   7,   6,   3,   2,   0,  -2,
    -3,  -6,  -7,  -8,  -9, -10, -10, -10,  -9,  -8,
    -7,  -6,  -3,  -2,   0,   2,   3,   6,   7,   8,
    9,  10,  10,  10,   9,   8,   7,   6,   3,   2
};
  /**
   * Entry k pairs with pathX[k] as one step of the shared circle table. drawBullets doubles every
   * second entry from 0 to 30 and uses the results as the velocities of a 16-bullet ring. For
   * example, entry 8 gives (0, -20), which is 2 px per frame straight up. getPathX and getPathY
   * hand out both arrays.
   */
  private final int[] pathY = {
    0,  -2,  -3,  -6,  -7,  -8,  -9, -10, -10, -10,
    -9,  -8,  -7,  -6,  -3,  -2,   0,   2,   3,   6,
    7,   8,   9,  10,  10,  10,   9,   8,   7,   6,
    3,   2,   0,  -2,  -3,  -6,  -7,  -8,  -9, -10
};
  /**
   * On the main menu the values are 1 to 6, in two columns. On the in-game menu they are 7, 4, 8
   * and 6, from top to bottom. Starting a new game sets it to 7, so the menu opened later from
   * play starts on the resume entry.
   */
  private int menuItem = 1;
  /**
   * Set to 1 by a weapon key and then advanced once per frame on stages 2, 4, 6 and 7 while it is
   * positive. Values 1 to 19 drive the screen flash, the enemy-bullet wipe and the weapon banner.
   * It climbs on after that, and only the next weapon key sets it back to 1.
   */
  private int blastTimer = 0;
  /**
   * Set to 1 with blastTimer by the zero key and advanced alongside it on combat stages. Kind 5
   * shots are drawn only while it is between 1 and 19.
   */
  private int beamTimer = 0;
  /**
   * Indexed by stage and handed out by getBossFrameWidths and getBossFrameHeights. Only stages 2,
   * 4, 6 and 7 have nonzero entries. paint clips the boss to boss.frameWidth by boss.frameHeight
   * and shifts its strip by multiples of such widths, for example 76 px on stage 2.
   */
  private final int[] bossFrameWidths = {0, 0, 76, 0, 84, 0, 225, 185};
  private final int[] bossFrameHeights = {0, 0, 195, 0, 100, 0, 120, 162};
  /**
   * Per-stage half-widths and half-heights of the boss hit box, indexed by stage.
   */
  private final int[] hitRangeX = {0, 0, 30, 0, 42, 0, 112, 94};
  private final int[] hitRangeY = {0, 0, 97, 0, 50, 0, 60, 81};
  /**
   * Pixel coordinates of the player's centre. The constructor starts them at (120, 256),
   * resetLevel moves them for each stage, and run keeps x in 3..237 and y from 7 down to a bottom
   * limit that depends on the stage.
   */
  private int playerX;
  private int playerY;
  /**
   * Scratch gun positions that spawnSideMissiles fills just before each spawnShot. Weapon levels
   * 2, 3 and 4 use 2, 4 and 6 entries, so six slots are enough.
   */
  private int[] gunXs = new int[6];
  private int[] gunYs = new int[6];
  /**
   * Vertical step per frame for the up and down keys. Sideways movement uses a fixed 7 px instead
   * of this field.
   */
  private int playerSpeed = 4;
  /**
   * Cleared by hitPlayer. While it is false, no shots spawn, ordinary shots are dropped, and
   * neither enemy contact nor item pickup counts. run sets it back on the next frame if health is
   * still above 0.
   */
  private boolean playerAlive = true;
  private int deathStep = 0;
  /**
   * While positive, the player is pushed up 4 px a frame and the direction keys are ignored.
   * Combat stages start with 20 ticks, which lifts the player from y 290 to y 210.
   */
  private int riseTicks = 0;
  /**
   * Lives, kept between 0 and 7 by upgrade and by the results rewards. Each unprotected hit
   * removes one. At 0 the player stays down, and either the game-over countdown or the end of a
   * timed stage begins.
   */
  private int health = 7;
  /**
   * Restored as health when stage 4 or 6 loads.
   */
  private int savedHealth = 0;
  /**
   * Bombs for the star, pound and zero keys, shown as a 19 px bar each. Pickups and rewards keep
   * the value between 0 and 3. On stage 1, drawStage forces it to 0 on every paint.
   */
  private int ammo = 3;
  /**
   * Copied from ammo at the end of the results of stages 2, 4 and 6. Stages 4 and 6 restore it
   * when they load, because stages 3 and 5 set ammo to 0.
   */
  private int savedAmmo = 0;
  /**
   * Raised by enemy kills, the boss, pickups past their caps and the time bonus of stages 1, 3 and
   * 5. Starting a new game first passes it to keepRecord and only then clears it.
   */
  private int score = 0;
  /**
   * Loaded from record 1 of the dycxj record store in the constructor. saveHighScore writes it
   * back whenever keepRecord sees a higher score.
   */
  private int highScore = 0;
  /**
   * Frames of protection from hitPlayer. It is set to 8 on respawn, 20 or 60 at stage start, and
   * 30 after a pickup or a weapon key. run counts it down, and while it is positive the player
   * sprite shows only when the value is a multiple of 4.
   */
  private int invulnerableTicks = 0;
  /**
   * Automatic fire pattern, one of the BADGETYPE values. It is set by badge pickups and by the
   * 80–85 % reward of stages 2, 4 and 6. In run's firing switch, any other value fires nothing.
   */
  private int badgeType = 0;
  /**
   * Ranges from 1 to 4. It sets the shots per volley, the number of side-missile pairs, the beam
   * width, and the beam damage applied per paint.
   */
  private int weaponLevel = 1;
  /**
   * Player bullet state is kept in parallel arrays indexed by the same slot, 0..59. All seven
   * arrays must keep the same length.
   */
  // Bullet positions and speeds are in tenths of a pixel
  private int[] bullets = new int[60];
  private int[] bulletXs = new int[60];
  private int[] bulletYs = new int[60];
  private int[] bulletVx = new int[60];
  private int[] bulletVy = new int[60];
  private boolean[] bulletActive = new boolean[60];
  /**
   * Holds a WEAPON_ constant or one of 0, 1 and 2. updateAndDraw picks damage and picture from it,
   * and run swings kind 3 sideways.
   */
  private int[] bulletKind = new int[60];
  /**
   * Frames until the next automatic volley. It is decremented every combat frame and fires once it
   * drops below 0.
   */
  private int fireCooldown = 0;
  /**
   * Counts down from 40 on combat stages, and side missiles spawn when it reaches 0. updateShots
   * turns missiles upward once it is 30 or less, so a fresh pair first drifts outward and down for
   * about ten frames.
   */
  private int sideMissileTimer = 35;
  /**
   * Background scroll counters. scrollX and scrollY advance in run, while the island, platform,
   * oil-well, ground and stage-4 counters advance inside drawStage, once per paint. New Game
   * resets them all except scrollX.
   */
  private int scrollY = 0;
  private int islandScroll = 0;
  private int cloudScrollSlow = 0;
  private int cloudScrollFast = 0;
  private int oilWellScroll2 = 0;
  private int groundScroll = 0;
  private int platformScroll = 0;
  private int oilWellScroll3 = 0;
  private int oilWellScroll4 = 0;
  private int stage4Scroll = 0;
  private int oilWellScroll1 = 0;
  private int scrollX = 0;
  /**
   * Beam length in pixels. updateAndDraw draws beamReach / 10 - 1 segments of 10 px, so 200 gives
   * 19 segments. run resets it to playerY + 40 every second frame on badge 2, and beam hits
   * replace it with the distance to the target.
   */
  private int beamReach = 0;
  /**
   * Held-direction flags. keyPressed sets them while running, and keyReleased, clearKeys and
   * resetLevel clear them. run moves the player from them, and paint picks the player's sprite
   * cell from them.
   */
  private boolean upHeld = false;
  private boolean downHeld = false;
  private boolean leftHeld = false;
  private boolean rightHeld = false;
  /**
   * Twenty enemy slots held in parallel arrays from enemyActive to enemyAges, all sharing the slot
   * index. spawn, updateEnemies, checkPlayerHit and the collision loops run up to 20 or to
   * enemyType.length, so all of these arrays need the same length.
   */
  private boolean[] enemyActive = new boolean[20];
  private int[] enemyType = new int[20];
  private int[] enemyX = new int[20];
  private int[] enemyY = new int[20];
  /**
   * Per-type movement phase, set at spawn from the vy argument and advanced by updateEnemies.
   * drawSprites also uses it to pick the sprite cell for types 1, 2 and 9.
   */
  private int[] enemyState = new int[20];
  /**
   * dxs/dys hold the last step applied by updateEnemies, not always the whole move of a tick.
   */
  private int[] dxs = new int[20];
  private int[] dys = new int[20];
  /**
   * Hit-box size from spawn's first two tables. Shots hit within half the width and half the
   * height. Contact with the player reaches half the width plus 4 across and half the height plus
   * 6 down.
   */
  private int[] enemyWidth = new int[20];
  private int[] enemyHeight = new int[20];
  /**
   * Set from spawn's health table. Each hit subtracts damage, and an enemy is removed only when it
   * is hit again after its health is 0 or below.
   */
  private int[] enemyHealth = new int[20];
  private int[] enemyPoints = new int[20];
  /**
   * Item kind that removeEnemy drops. Values 0, 1 and 4 drop that item, and the 99 written by
   * spawnEnemy and resetLevel drops nothing.
   */
  private int[] enemyDrop = new int[20];
  /**
   * Burst animation step of the slot. removeEnemy sets it to 0, drawSprites draws and advances it
   * up to 18, and 99 means idle. spawn reuses a slot only once this is 18 or more.
   */
  private int[] burstSteps = new int[20];
  /**
   * Frames since spawn, advanced in updateEnemyAttacks. Types 2, 9 and 13 fire once at a fixed
   * age, and other types fire at multiples of an interval.
   */
  private int[] enemyAges = new int[20];
  /**
   * Static sprite strips. loadPlayImages fills indices 1 to 17 from /e1.png to /e17.png, and
   * drawSprites draws enemy type t with index t - 1.
   */
  private static Image[] enemyImages = new Image[18];
  private static Image smallBlastImage;
  private static Image burstImage;
  /**
   * Per-instance enemy bullet strips /eshot0.png to /eshot7.png, indexed by enemy bullet kind in
   * drawBullets.
   */
  private Image[] bulletImages = new Image[8];
  /**
   * A hundred enemy bullet slots held in parallel arrays from here to enemyBulletDy.
   * spawnEnemyBullet takes the first free slot, and run and drawBullets both loop over 100.
   */
  private boolean[] enemyBulletActive = new boolean[100];
  private int[] enemyBulletKind = new int[100];
  // bullet positions are stored in tenths of a pixel
  private int[] enemyBulletX = new int[100];
  private int[] enemyBulletY = new int[100];
  /**
   * Per-frame steps in tenths of a pixel. computeVelocity returns at most 9 × speed per axis, so
   * speed 4 moves a bullet at most 3.6 px a frame along each axis.
   */
  private int[] enemyBulletDx = new int[100];
  private int[] enemyBulletDy = new int[100];
  /**
   * Scratch result of computeVelocity, overwritten on every call.
   */
  private int[] velocity = new int[2];
  /**
   * Ten menu buttons, described across parallel arrays from itemActive through itemStepTicks.
   * They share an index, so all must stay size 10.
   */
  private boolean[] itemActive = new boolean[10];
  private static Image itemImage;
  private static Image item1Image;
  private static Image levelImage;
  /**
   * The ten slots from itemActive to itemStepTicks are pickups dropped by removeEnemy. itemKind
   * holds the value passed to upgrade on touch: 0, 1 or 4.
   */
  private int[] itemKind = new int[10];
  private int[] itemX = new int[10];
  private int[] itemY = new int[10];
  /**
   * Numpad-style heading. spawnItem starts it at 8, and run turns it after every four steps
   * through 8, 7, 4, 1, 2, 3, 6, 9 and back to 8. That traces a loop, and the extra downward pixel
   * per step makes the loop drift down the screen.
   */
  private int[] itemDirection = new int[10];
  private int[] itemVx = new int[10];
  private int[] itemVy = new int[10];
  /**
   * Steps left in the current heading, set to 4 by spawnItem and again at each turn.
   */
  private int[] itemStepTicks = new int[10];
  private static Image bossBlastImage;
  /**
   * Intro clock in frames. Logos show until 200, images load under the progress bar until 260, and
   * story slides run until 760. The # key jumps it forward to the next slide.
   */
  private int introTimer = 0;
  /**
   * Frames spent on screen 14. Ticks 1 to 60 animate the bar, tick 20 loads the stage banner, and
   * tick 61 sets up the stage and leaves the screen.
   */
  private int loadTicks = 0;
  private int loadProgress = 0;
  /**
   * Drives the blink of the title text. Up and down in the menus reset it.
   */
  private int titleTicks = 0;
  private static Image netImage;
  private static Image spImage;
  private static Image cpImage;
  private static Image scoreImage;
  private static Image promptBoxImage;
  private static Image promptTextImage;
  /**
   * Stage number, 1 to 7. Stages 1, 3 and 5 are timed dodging tests with one life and horizontal
   * scrolling. Stages 2, 4, 6 and 7 are combat stages with a boss. Many arrays and switches here
   * are indexed by it.
   */
  private int stage = 1;
  /**
   * True once this stage's script is in waveScript. resetLevel clears it, so the next stage builds
   * its own script.
   */
  private boolean waveLoaded = false;
  private boolean startPressed = false;
  /**
   * One entry is read per 30 frames. Zero spawns nothing, and other values pick a spawn group in
   * run's switch. The stage ends or the boss appears once the last entry has been read.
   */
  private int[] waveScript = null;
  private int waveIndex;
  /**
   * Set when the script is spent and no boss has been handed over yet. It lets updateBoss take
   * over and move the boss, and on stage 4 it makes drawStage slide the ground image in.
   */
  private boolean bossActive = false;
  private boolean bossTriggered = false;
  /**
   * Counts frames after health reaches 0 in play. At 40 the death message appears and the menu key
   * quits to the main menu. At 100 the game returns to the menu by itself.
   */
  private int gameOverTicks = 0;
  /**
   * Set when the boss has finished dying, or when a timed stage has lost its last life. It blocks
   * the boss hand-off, limits keys to pause and menu, and makes run count exitCountdown down to
   * the stage change.
   */
  private boolean stageExiting = false;
  /**
   * Whether music should play. updateMusic applies it every frame, and it is changed by the
   * options screen, the sound question and pausing.
   */
  private boolean musicLoop = false;
  /**
   * True from New Game until the player quits to the title or dies out. It switches screen 16
   * between the main menu and the in-game menu.
   */
  private boolean gameInProgress = false;
  /**
   * Package-visible loop flag. The quit menu items clear it, after which run leaves its loop and
   * destroys the midlet.
   */
  boolean ready = true;
  /**
   * Set to 1 when pausing stopped music that was on, so resuming restarts only music that had been
   * playing.
   */
  private int musicWasOn = 0;
  /**
   * Code for the help screen, compared with released key codes. Entry 0 is skipped by the jump in
   * keyReleased, and entry 10 is past the point where the code completes, so entries 1 to 9 must
   * be matched in a row.
   */
  private final int[] cheatCode = {0, 50, 50, 56, 56, 52, 54, 52, 54, 53, 0};
  private int cheatIndex = 0;
  private boolean cheatEnabled = false;
  /**
   * Frames of blue flashing on the help screen after the code is entered. It starts at 20 and run
   * counts it down.
   */
  private int cheatTimer = 0;
  /**
   * Time bonus of the last timed stage: whole seconds survived × 100.
   */
  private int bonusScore = 0;
  /**
   * Which weapon key fired last: 0 for star, 1 for pound and 2 for zero. paint uses it to pick the
   * banner image it reveals.
   */
  private int bombType = 0;
  /**
   * Denominator of the kill percentage. drawStage sets it on every paint of stages 2, 4, 6 and 7,
   * to 105, 124, 114 and 115.
   */
  private int enemyTotal = 0;
  /**
   * Total burst steps painted across all slots. drawSprites divides it by 18 to get killCount, one
   * kill per finished burst.
   */
  private int burstFrames = 0;
  private int killCount = 0;
  private int blastRadius = 0;
  /**
   * Source for randomInRange, which the timed stages use for the positions and aim offset of their
   * bullet volleys.
   */
  private Random rng = new Random();
  /**
   * Filled with 0, 1 and 2 by New Game. paint reads slot 0 when choosing the flash colour, and New
   * Game copies slot 0 into bombType.
   */
  private int[] bombSlots = new int[3];
  /**
   * Last side-missile draw position, written by setShotPos while drawing and shifted by
   * updateShots.
   */
  private int drawX;
  private int drawY;
  /**
   * Static copies of the canvas size used by the dialog, results and menu drawing. The constructor
   * sets them to 320 and 240.
   */
  private static int canvasHeight;
  private static int canvasWidth;
  private static int halfWidth;
  private Font smallFont;
  /**
   * Width of the digit 8 in smallFont. drawWrappedText uses it as the width of every character, so
   * dialog text is wrapped by character count rather than by measured width.
   */
  private int charWidth;
  private int fontHeight;
  private Font mediumFont;
  private Font largeFont;
  private static String measureText = "8";
  /**
   * Two portraits stacked vertically in one image. The dialog screen shows the upper half for
   * speaker 1 and the lower half for speaker 2.
   */
  private Image characterImage;
  private Image dialogBoxImage;
  private Image commandCenterImage;
  private Image dialogArrowImage;
  /**
   * Speaker number of the current line, taken from DialogBox.speakers. Speakers 1 and 2 show a
   * portrait, and any other value shows none.
   */
  private byte speaker;
  /**
   * Characters of the current line that did not fit, returned by drawWrappedText during paint. At
   * zero the confirm key steps to the next line. Otherwise it first replaces the text with the
   * remainder.
   */
  private int charsLeft;
  private StringBuffer textBuffer;
  /**
   * Index of the line shown from dialog. The key handlers set it back to 0 after the last line,
   * ready for the next script.
   */
  private int dialogLine;
  private DialogBox dialog;
  /**
   * Bobbing offset of the next-line arrow. It cycles 0 to 6 once per paint and then wraps to 0.
   */
  private int arrowOffset;
  /**
   * Each entry is a speaker number, a colon and the text, and loadScript splits them apart. Runs
   * of spaces inside the text push words onto the next row of drawWrappedText's fixed character
   * grid.
   */
  private String[] introLines = {
      "1:Есть кто живой?"
    , "2:Привет. Я, Анна, твой оператор. Я введу тебя в курс дела."
    , "1:Надеюсь, есть шансы   выжить."
    , "2:Пройди сначала тест   перед боем. Продержись 15 секунд, уклоняясь   от выстрелов."
  };
  /**
   * An entry with speaker 0 shows no portrait.
   */
  private String[] stage2Lines = {
      "0: Обратной дороги нет"
    , "2:Здесь самая последняя и самая мощная модель  истребителя."
    , "1:Эта птичка мне        нравится."
    , "2:Первая база пришельцев в океане. Вперёд!"
  };
  /**
   * Shown after a poor result. hopeLines is shown after a good one.
   */
  private String[] failTexts = {
    "2:Трудно тебе будет в   бою!"
  };
  private String[] hopeLines = {
    "2:У нас есть надежда!"
  };
  private String[] stage4Lines = {
      "1:Я готов уничтожать их дальше!"
    , "2:Пришельцы соорудили   гигантский танк в     дебрях амазонки."
    , "1:Я уверен,что справлюсь с заданием."
  };
  private String[] stage6Lines = {
      "1:Тот танк разлетелся на куски, как пустая      коробка."
    , "2:Ну ты и хвастун. Тебе предстоит подняться   выше и уничтожить     истребитель пришельцев"
    , "0:Победа близка... Враг стягивает все силы для нападения."
    ,  "1:Анна, как только я    расправлюсь с ними,    может посидим в баре?   Устроим свидание?"
    , "2:Я подумаю над этим.   Главное победа."
    , "1:Я не подведу. Люди    имеют право жить!"
    , "2:По данным разведки,   количество техники у  пришельцев увеличилось Береги себя."
    , "1:Я должен вернутья,    ведь у нас свидание!"
  };
  private String[] stage7Lines = {
      "2:Я рада тебя видеть    живым. Найден главный     корабль пришельцев.  Придётся вылететь на    орбиту земли. Удачи   и возвращайся."
    , "1:Отличная новость.   Я уничтожу их всех."

  };
  /**
   * drawEnding splits this into lines. The trailing newline matters, because text after the last
   * break is added as a line only when a break character ends it.
   */
  private String endingText = "Пришельцы уничтожены. Люди получили время,   чтобы восстановить    оборону и подготовиться  к новой угрозе, но это будет не здесь и не сейчас…\n";
  private static Image titleImage;
  private static Image pianTou1Image;
  private static Image pianTou2Image;
  private static Image pianTou3Image;
  private static Image pianTou4Image;
  private static Image pianTou1TextImage;
  private static Image pianTou2TextImage;
  private static Image pianTou3TextImage;
  private static Image pianTou5TextImage;
  private static Image loadingImage;
  private static Image loadingBarImage;
  private static Image menuImage;
  private static Image menu1Image;

  private static Image menuFrameImage1;
  private static Image menuFrameImage2;
  private static Image menuText1Image;
  private static Image menuText2Image;
  private static Image menuText3Image;
  private static Image menuText4Image;
  private static Image menuText5Image;
  private static Image menuText6Image;
  private static Image menuText7Image;
  private static Image menuText8Image;

  private static Image rewardFrameImage;
  private static Image clearTextImage;
  private static Image sceneImage;
  private static Image playerImage;
  private static Image stageImage;
  private static Image cloudImage;
  private static Image islandImage;
  private static Image platformImage;
  private static Image oilWellImage;
  private static Image groundImage;
  private static Image oilPipeImage;
  private static Image lifeIconImage;
  private static Image panelImage;
  private static Image panelMissileImage;
  private static Image shotImage;
  private static Image subShotImage;
  // Beam segment frames, one per weapon level
  private static Image[] beamSegmentImages = new Image[4];
  private static Image laserHead;
  private static Image blastImage;
  private static Image bombExplosion2;
  private static Image bombBannerImageB;
  private static Image bombBlast;
  private static Image bombBannerImageS;
  private static Image beamImage2;
  private static Image bombBannerImageL;
  /**
   * Two versions of the statistics panel. paint draws statsImage2, then draws statsImage1 over it
   * on two of every four frames, centred on statsImage1's size.
   */
  private static Image statsImage1;
  private static Image statsImage2;
  /**
   * The font is proportional, plain style and small size. Its charWidth drives the line breaking
   * in drawEnding.
   */
  private static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
/**
 * Rebuilt from endingText on every paint of the ending.
 */
private String[] endingLines;
/**
 * Decreases by one on each ending paint until it reaches -290. It is not reset elsewhere.
 */
private int endingScroll = 0;

  /**
   * Order matters: every field is set before the thread starts at the end, because run reads them
   * from the new thread at once.
   */
  public GameWorld(GameMidlet midlet) {
    // Full-screen mode lets the canvas cover the whole display. All drawing still assumes the
    // fixed 240x320 area set below.
    setFullScreenMode(true);
    RecordStore store = null;

    ByteArrayInputStream byteStream;
    DataInputStream dataStream;
    // 从RMS读取最高分
    try {
      // Record 1 holds the high score as one int written by saveHighScore, and the store is
      // created empty the first time. Any failure prints a message and leaves highScore at 0.
      if ((store = RecordStore.openRecordStore("dycxj", true)).getNumRecords() > 0) {
        dataStream = new DataInputStream(byteStream = new ByteArrayInputStream(store.getRecord(1)));
        this.highScore = dataStream.readInt();
        dataStream.close();
        byteStream.close();
      }

      store.closeRecordStore();
    } catch (Exception ex) {
      System.out.println("Can't load Role RMS");
    }
    this.smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    // charWidth and fontHeight drive drawWrappedText's fixed grid and the position of the intro
    // skip hint.
    this.charWidth = this.smallFont.stringWidth(measureText);
    this.fontHeight = this.smallFont.getHeight();
    // Medium size. The width and height results on the next lines are not stored.
    this.mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    this.mediumFont.stringWidth(measureText);
    this.mediumFont.getHeight();
    // Large size.
    this.largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    this.largeFont.stringWidth(measureText);
    this.largeFont.getHeight();
    this.textBuffer = new StringBuffer();
    // canvas宽高
    this.width = 240;
    this.height = 320;
    canvasHeight = 320;
    canvasWidth = 240;
    halfWidth = canvasWidth >> 1;
    this.midlet = midlet;
    this.gameThread = null;
    this.random = new Random();
    this.playerX = width / 2;
    // This is (320 / 5) << 2 = 64 * 4 = 256, which puts the player four fifths of the way
    // down the screen.
    this.playerY = (height / 5) << 2;
    // Sets screen to the intro, resets bullet velocities and burst steps, and loads the splash
    // images before the loop starts.
    this.loadBaseImages();
    try {
      // 加载音乐 1.mid  midi文件
      stream = this.getClass().getResourceAsStream("/1.mid");
      // If the resource or the player cannot be created, the error is printed and musicPlayer
      // keeps its earlier value.
      musicPlayer = Manager.createPlayer(stream, "audio/midi");
    } catch (MediaException me) {
      System.out.println(me.toString());
    } catch (IOException ge) {
      System.out.println("2");
    }
    // 创建游戏线程
    this.gameThread = new Thread(this);
      this.gameThread.start();
  }


    /**
     * Enters screen 1 and resets every bullet slot to move straight up at 24 per step. bulletVx
     * and bulletVy must be at least as long as bullets, and burstSteps must hold at least 20
     * entries, or these loops throw.
     */
    private void loadBaseImages() {
        this.screen = SCREEN_INTRO;
        for (int index = 0; index < this.bullets.length; index++) {
            this.bulletVx[index] = 0;
            this.bulletVy[index] = -24;
        }
        for (int index = 0; index < 20; index++) {
            this.burstSteps[index] = 99;
        }
        // Each image loads only while its static field is null, so a later instance reuses them.
        // The loads share one try, so one failure skips the ones after it and prints a single
        // message.
        try {
            if (netImage == null) {
                netImage = Image.createImage("/net.png");
            }
            if (spImage == null) {
                spImage = Image.createImage("/sp.png");
            }
            if (cpImage == null) {
                cpImage = Image.createImage("/cp.png");
            }
            if (loadingImage == null) {
                loadingImage = Image.createImage("/loading1.png");
            }
            if (loadingBarImage == null) {
                loadingBarImage = Image.createImage("/loading2.png");
            }
            if (pianTou1Image == null) {
                pianTou1Image = Image.createImage("/piantou1.png");
            }
            if (pianTou2Image == null) {
                pianTou2Image = Image.createImage("/piantou2.png");
            }
            if (pianTou3Image == null) {
                pianTou3Image = Image.createImage("/piantou3.png");
            }
            if (pianTou4Image == null) {
                pianTou4Image = Image.createImage("/piantou4.png");
            }
            if (pianTou1TextImage == null) {
                pianTou1TextImage = Image.createImage("/piantou1zi.png");
            }
            if (pianTou2TextImage == null) {
                pianTou2TextImage = Image.createImage("/piantou2zi.png");
            }
            if (pianTou3TextImage == null) {
                pianTou3TextImage = Image.createImage("/piantou3zi.png");
            }
            if (pianTou5TextImage == null) {
                pianTou5TextImage = Image.createImage("/piantou5zi.png");
            }
        } catch (Exception e) {
            System.out.println("no photo of net||sp");
        }
    }

    /**
     * Prepares a screen. Per case it loads images into null statics, drops others to free memory,
     * and for SCREEN_RESULTS also picks the result text and rewards. Every path ends by assigning
     * screen, and an id with no case only switches screen. Image failures are swallowed, so a
     * missing file shows up later as a null image.
     */
    private void loadScreenImages(int whichScreen) {
        switch (whichScreen) {
            case SCREEN_TITLE:
                clearTextImage = null;
                // Requests a collection so the ending text image can be freed before the title and
                // menu images load.
                System.gc();
                try {
                    if (titleImage == null) {
                        titleImage = Image.createImage("/title.png");
                    }
                    // The menu images below load only while badge is still null. Once badge
                    // exists, coming back here does not reload menuImage or menu1Image after
                    // case 8 drops them; case 16 reloads those two.
                    if (rewardFrameImage == null) {
                        rewardFrameImage = Image.createImage("/jianglikuang.png");
                        if (menuImage == null) {
                            menuImage = Image.createImage("/menu.png");
                        }
                        if (menu1Image == null) {
                            menu1Image = Image.createImage("/menu1.png");
                        }
                        if (menuFrameImage1 == null) {
                            menuFrameImage1 = Image.createImage("/menukuang1.png");
                        }
                        if (menuFrameImage2 == null) {
                            menuFrameImage2 = Image.createImage("/menukuang2.png");
                        }
                        if (menuText1Image == null) {
                            menuText1Image = Image.createImage("/menuzi1.png");
                        }
                        if (menuText2Image == null) {
                            menuText2Image = Image.createImage("/menuzi2.png");
                        }
                        if (menuText3Image == null) {
                            menuText3Image = Image.createImage("/menuzi3.png");
                        }
                        if (menuText4Image == null) {
                            menuText4Image = Image.createImage("/menuzi4.png");
                        }
                        if (menuText5Image == null) {
                            menuText5Image = Image.createImage("/menuzi5.png");
                        }
                        if (menuText6Image == null) {
                            menuText6Image = Image.createImage("/menuzi6.png");
                        }
                        if (menuText7Image == null) {
                            menuText7Image = Image.createImage("/menuzi7.png");
                        }
                        if (menuText8Image == null) {
                            menuText8Image = Image.createImage("/menuzi8.png");
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case SCREEN_GAME:
                // Menu backgrounds are dropped during play to save memory; SCREEN_MENU reloads
                // them.
                menuImage = null;
                menu1Image = null;
                try {
                    // Odd stages share stage1.png, and stages 2, 4 and 6 have their own banner.
                    // The null guard keeps whatever banner is already loaded, so a new stage gets
                    // its own banner only after case 16 has cleared stageImage. A stage outside
                    // 1–7 leaves the banner unchanged.
                    switch (this.stage) {
                        case 1:
                            if (stageImage == null) {
                                stageImage = Image.createImage("/stage1.png");
                            }
                            break;
                        case 2:
                            if (stageImage == null) {
                                stageImage = Image.createImage("/stage2.png");
                            }
                            break;
                        case 3:
                            if (stageImage == null) {
                                stageImage = Image.createImage("/stage1.png");
                            }
                            break;
                        case 4:
                            if (stageImage == null) {
                                stageImage = Image.createImage("/stage4.png");
                            }
                            break;
                        case 5:
                            if (stageImage == null) {
                                stageImage = Image.createImage("/stage1.png");
                            }
                            break;
                        case 6:
                            if (stageImage == null) {
                                stageImage = Image.createImage("/stage6.png");
                            }
                            break;
                        case 7:
                            if (stageImage == null) {
                                stageImage = Image.createImage("/stage1.png");
                            }
                            break;
                    }
                    // Scenery used across the stages. These images stay loaded until SCREEN_MENU
                    // drops most of them.
                    if (cloudImage == null) {
                        cloudImage = Image.createImage("/yun.png");
                    }
                    if (islandImage == null) {
                        islandImage = Image.createImage("/dao.png");
                    }
                    if (promptBoxImage == null) {
                        promptBoxImage = Image.createImage("/tishikuang.png");
                    }
                    if (promptTextImage == null) {
                        promptTextImage = Image.createImage("/tishizi.png");
                    }
                    if (platformImage == null) {
                        platformImage = Image.createImage("/pingtai.png");
                    }
                    if (oilWellImage == null) {
                        oilWellImage = Image.createImage("/youjing2.png");
                    }
                    if (groundImage == null) {
                        groundImage = Image.createImage("/ludi.png");
                    }
                    if (oilPipeImage == null) {
                        oilPipeImage = Image.createImage("/youguan.png");
                    }
                    if (panelImage == null) {
                        panelImage = Image.createImage("/mianban.png");
                    }
                    if (panelMissileImage == null) {
                        panelMissileImage = Image.createImage("/mianbandaodan.png");
                    }
                } catch (Exception e) {
                }
                break;
            case SCREEN_RESULTS:
                try {
                    if (scoreImage == null) {
                        scoreImage = Image.createImage("/chengji.png");
                    }
                    // The dialog images load here as well as in SCREEN_DIALOG, because the results
                    // screen draws the same portrait, box and arrow.
                    if (this.characterImage == null) {
                        this.characterImage = Image.createImage("/DialogBoxCharacter.png");
                    }
                    if (this.dialogBoxImage == null) {
                        this.dialogBoxImage = Image.createImage("/img_DialogBox.png");
                    }
                    if (this.commandCenterImage == null) {
                        this.commandCenterImage = Image.createImage("/zhihuizhongxin.png");
                    }
                    if (this.dialogArrowImage == null) {
                        this.dialogArrowImage = Image.createImage("/DialogBoxArrow.png");
                    }
                    if (itemImage == null) {
                        itemImage = Image.createImage("/item.png");
                    }
                    if (item1Image == null) {
                        item1Image = Image.createImage("/item1.png");
                    }
                    if (levelImage == null) {
                        levelImage = Image.createImage("/LV.png");
                    }
                    if (lifeIconImage == null) {
                        lifeIconImage = Image.createImage("/lifeicon.png");
                    }
                } catch (Exception e) {
                }
                // Odd stages rate the elapsed time, even stages a fixed-point percentage
                switch (this.stage) {
                    case 1:
                        // Whole seconds survived are frameCounter / 24. Below 15 seconds the fail
                        // text shows, otherwise the hopeful one. Both branches add seconds × 100,
                        // so frameCounter 500 gives 20 s and 2000 points.
                        if (this.frameCounter / 24 < 15) {
                            // dialog is built before setTextLine, which reads the line at
                            // dialogLine; that index is expected to be 0 here.
                            this.dialog = loadScript(this.failTexts);
                            setTextLine(this.dialogLine, this.dialog);
                            this.bonusScore = (this.frameCounter / 24) * 100;
                            this.score += this.bonusScore;
                            break;
                        } else {
                            this.dialog = loadScript(this.hopeLines);
                            setTextLine(this.dialogLine, this.dialog);
                            this.bonusScore = (this.frameCounter / 24) * 100;
                            this.score += this.bonusScore;
                            break;
                        }
                    case 2:
                        // Fixed point with 10 fraction bits, truncated to a whole percent.
                        // Example: killCount 17 and enemyTotal 20 give 17408 * 100 / 20 = 87040,
                        // and 87040 >> 10 = 85, which falls in the 80–85 band. enemyTotal must not
                        // be zero, or the division throws ArithmeticException. killCount must
                        // stay below 20972, or (killCount << 10) * 100 overflows int.
                        if ((((this.killCount << 10) * 100) / this.enemyTotal) >> 10 < 80) {
                            this.dialog = loadScript(this.failTexts);
                            setTextLine(this.dialogLine, this.dialog);
                        }
                        if ((((this.killCount << 10) * 100) / this.enemyTotal) >> 10 >= 80 && (((this.killCount << 10) * 100) / this.enemyTotal) >> 10 <= 85) {
                            this.dialog = loadScript(this.hopeLines);
                            setTextLine(this.dialogLine, this.dialog);
                            // On stage 2 the 80–85 band awards the fan-shot badge 1. Stages 4 and
                            // 6 award badges 0 and 2 in the same band.
                            this.badgeType = 1;
                        }
                        // Because the percentage is an integer, this band is 86 to 89. The four
                        // bands never overlap, so at most one line of text is set. Above 100 no
                        // band matches, and dialog keeps its earlier value.
                        if ((((this.killCount << 10) * 100) / this.enemyTotal) >> 10 > 85 && (((this.killCount << 10) * 100) / this.enemyTotal) >> 10 < 90) {
                            this.dialog = loadScript(this.hopeLines);
                            setTextLine(this.dialogLine, this.dialog);
                            // One bomb is added, up to 3. A value above 3 matches no branch and is
                            // left unchanged.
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
                        if ((((this.killCount << 10) * 100) / this.enemyTotal) >> 10 >= 90 && (((this.killCount << 10) * 100) / this.enemyTotal) >> 10 <= 100) {
                            this.dialog = loadScript(this.hopeLines);
                            setTextLine(this.dialogLine, this.dialog);
                            // One life is added, up to 7.
                            if (this.health >= 7) {
                                this.health = 7;
                            } else {
                                this.health++;
                            }
                        }
                        // Saved after any reward, so stage 4 can restore them after stage 3 has
                        // set 1 life and 0 bombs.
                        this.savedHealth = this.health;
                        this.savedAmmo = this.ammo;
                        break;
                    // Same rules as stage 1: seconds survived decide the text and give the bonus.
                    case 3:
                        if (this.frameCounter / 24 < 15) {
                            this.dialog = loadScript(this.failTexts);
                            setTextLine(this.dialogLine, this.dialog);
                            this.bonusScore = (this.frameCounter / 24) * 100;
                            this.score += this.bonusScore;
                            break;
                        } else {
                            this.dialog = loadScript(this.hopeLines);
                            setTextLine(this.dialogLine, this.dialog);
                            this.bonusScore = (this.frameCounter / 24) * 100;
                            this.score += this.bonusScore;
                            break;
                        }
                    case 4:
                        // Same bands and rewards as stage 2, except that the 80–85 band sets badge
                        // 0, the straight shot.
                        if ((((this.killCount << 10) * 100) / this.enemyTotal) >> 10 < 80) {
                            this.dialog = loadScript(this.failTexts);
                            setTextLine(this.dialogLine, this.dialog);
                        }
                        if ((((this.killCount << 10) * 100) / this.enemyTotal) >> 10 >= 80 && (((this.killCount << 10) * 100) / this.enemyTotal) >> 10 <= 85) {
                            this.dialog = loadScript(this.hopeLines);
                            setTextLine(this.dialogLine, this.dialog);
                            this.badgeType = 0;
                        }
                        if ((((this.killCount << 10) * 100) / this.enemyTotal) >> 10 > 85 && (((this.killCount << 10) * 100) / this.enemyTotal) >> 10 < 90) {
                            this.dialog = loadScript(this.hopeLines);
                            setTextLine(this.dialogLine, this.dialog);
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
                        if ((((this.killCount << 10) * 100) / this.enemyTotal) >> 10 >= 90 && (((this.killCount << 10) * 100) / this.enemyTotal) >> 10 <= 100) {
                            this.dialog = loadScript(this.hopeLines);
                            setTextLine(this.dialogLine, this.dialog);
                            if (this.health >= 7) {
                                this.health = 7;
                            } else {
                                this.health++;
                            }
                        }
                        this.savedHealth = this.health;
                        this.savedAmmo = this.ammo;
                        break;
                    case 5:
                        if (this.frameCounter / 24 < 15) {
                            this.dialog = loadScript(this.failTexts);
                            setTextLine(this.dialogLine, this.dialog);
                            this.bonusScore = (this.frameCounter / 24) * 100;
                            this.score += this.bonusScore;
                            break;
                        } else {
                            this.dialog = loadScript(this.hopeLines);
                            setTextLine(this.dialogLine, this.dialog);
                            this.bonusScore = (this.frameCounter / 24) * 100;
                            this.score += this.bonusScore;
                            break;
                        }
                    case 6:
                        // Same bands as stages 2 and 4. Here the 80–85 band sets badge 2, the
                        // beam.
                        if ((((this.killCount << 10) * 100) / this.enemyTotal) >> 10 < 80) {
                            this.dialog = loadScript(this.failTexts);
                            setTextLine(this.dialogLine, this.dialog);
                        }
                        if ((((this.killCount << 10) * 100) / this.enemyTotal) >> 10 >= 80 && (((this.killCount << 10) * 100) / this.enemyTotal) >> 10 <= 85) {
                            this.dialog = loadScript(this.hopeLines);
                            setTextLine(this.dialogLine, this.dialog);
                            this.badgeType = 2;
                        }
                        if ((((this.killCount << 10) * 100) / this.enemyTotal) >> 10 > 85 && (((this.killCount << 10) * 100) / this.enemyTotal) >> 10 < 90) {
                            this.dialog = loadScript(this.hopeLines);
                            setTextLine(this.dialogLine, this.dialog);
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
                        if ((((this.killCount << 10) * 100) / this.enemyTotal) >> 10 >= 90 && (((this.killCount << 10) * 100) / this.enemyTotal) >> 10 <= 100) {
                            this.dialog = loadScript(this.hopeLines);
                            setTextLine(this.dialogLine, this.dialog);
                            if (this.health >= 7) {
                                this.health = 7;
                            } else {
                                this.health++;
                            }
                        }
                        this.savedHealth = this.health;
                        this.savedAmmo = this.ammo;
                        break;
                }
                break;
            case SCREEN_ENDING:
                try {
                    if (clearTextImage == null) {
                        clearTextImage = Image.createImage("/tongguanzi.png");
                    }
                } catch (Exception e) {
                }
                break;
            case SCREEN_DIALOG:
                // burstFrames and killCount are cleared here, so the next even stage starts its
                // percentage from zero.
                this.burstFrames = 0;
                this.killCount = 0;
                // The menu background is released to make room for the dialog images.
                menuImage = null;
                try {
                    if (scoreImage == null) {
                        scoreImage = Image.createImage("/chengji.png");
                    }
                    if (this.characterImage == null) {
                        this.characterImage = Image.createImage("/DialogBoxCharacter.png");
                    }
                    if (this.dialogBoxImage == null) {
                        this.dialogBoxImage = Image.createImage("/img_DialogBox.png");
                    }
                    if (this.commandCenterImage == null) {
                        this.commandCenterImage = Image.createImage("/zhihuizhongxin.png");
                    }
                    if (this.dialogArrowImage == null) {
                        this.dialogArrowImage = Image.createImage("/DialogBoxArrow.png");
                    }
                    if (statsImage1 == null) {
                        statsImage1 = Image.createImage("/tongji1.png");
                    }
                    if (statsImage2 == null) {
                        statsImage2 = Image.createImage("/tongji2.png");
                    }
                } catch (Exception e) {
                }
                break;
            case SCREEN_MENU:
                // Play images are released on the way to the menu. Resuming from the in-game menu
                // enters SCREEN_GAME, and that case reloads stageImage and the scenery.
                titleImage = null;
                stageImage = null;
                cloudImage = null;
                islandImage = null;
                platformImage = null;
                oilWellImage = null;
                groundImage = null;
                oilPipeImage = null;
                try {
                    if (menuImage == null) {
                        menuImage = Image.createImage("/menu.png");
                    }
                    if (menu1Image == null) {
                        menu1Image = Image.createImage("/menu1.png");
                    }
                } catch (Exception e) {
                }
                break;
            case SCREEN_SOUND:
                // The intro slides are not shown again, so their images are released.
                pianTou1Image = null;
                pianTou2Image = null;
                pianTou3Image = null;
                pianTou4Image = null;
                pianTou1TextImage = null;
                pianTou2TextImage = null;
                pianTou3TextImage = null;
                pianTou5TextImage = null;
                break;
        }
        // Assigned last, after loading, so run and paint switch to the new screen only once its
        // images are in place.
        this.screen = whichScreen;
    }

// The main loop: it steps the current screen's logic,
// moves the player, shots, enemy bullets and items, repaints and keeps a fixed frame time.

    public final void run() {
        // 40 ms per frame gives at most 25 frames per second. A frame that overruns is not made
        // up; the next one starts at once.
        long frameTime = 40L;
        // Only clearing ready ends the loop. An interrupt during the sleep below is swallowed
        // and the loop goes on.
        while (this.ready) {
            long frameStart = System.currentTimeMillis();
            // Yields every frame so the paint and key-event threads get time.
            Thread.yield();
            // When running is false, all screen logic holds still, but music and repaint
            // still run every frame.
            if (this.running) {
                switch (screen) {
                    case SCREEN_INTRO:
                        introTimer++;
                        // 200 ticks is 8 s. From tick 201 the splash images are dropped and
                        // loadPlayImages runs every frame. loadProgress counts 1..60 up to tick 260.
                        if (introTimer > 200) {
                            netImage = null;
                            spImage = null;
                            cpImage = null;
                            loadPlayImages();
                            loadProgress++;
                        }
                        // Past tick 260 the increment above is undone in the same frame, so
                        // loadProgress stays 0.
                        if (introTimer > 260) {
                            loadProgress = 0;
                        }
                        // Past tick 760 the intro ends on the sound question. That screen switch
                        // keeps this case from running again.
                        if (introTimer > 760) {
                            loadScreenImages(SCREEN_SOUND);
                        }
                        break;
                    case SCREEN_TITLE:
                        // Drives the title text blink.
                        titleTicks++;
                        gameInProgress = false;
                        // This case does not clear startPressed.
                        if (startPressed) {
                            loadScreenImages(SCREEN_MENU);
                        }
                        break;
                    case SCREEN_GAME:
                        {
                            // While a blast runs (blastTimer 1..19), every enemy bullet slot is
                            // wiped on each even value 2..18. Bullets spawned during the blast are
                            // removed too. The bound of 100 needs enemyBulletActive to hold at least
                            // 100 slots.
                            if (blastTimer > 0 && blastTimer < 20 && blastTimer % 2 == 0) {
                                for (int i = 0; i < 100; i++) {
                                    enemyBulletActive[i] = false;
                                }
                            }
                            // blastRadius grows by 15 per frame during the blast. From blastTimer
                            // 1 it reaches 19 × 15 = 285 before the reset at 20.
                            if (blastTimer > 0 && blastTimer < 20) {
                                blastRadius += 15;
                            }
                            if (blastTimer >= 20) {
                                blastRadius = 0;
                            }
                            // Counted before everything else, so when a stage starts from 0 its
                            // first frame is frameCounter 1.
                            frameCounter++;
                            // The scroll counters wrap only on an exact match, so each must start
                            // at or below its limit. scrollX cycles through 241 values, and
                            // scrollY through 321.
                            if (scrollX == 240) {
                                scrollX = 0;
                            } else {
                                scrollX++;
                            }
                            if (scrollY == 320) {
                                scrollY = 0;
                            } else {
                                scrollY++;
                            }
                            if (cloudScrollSlow == 640) {
                                cloudScrollSlow = 0;
                            } else {
                                cloudScrollSlow += 3;
                            }
                            // cloudScrollFast moves 4 per frame and wraps only on exactly 640, so it
                            // must start on a multiple of 4. One cycle takes 160 frames (6.4 s).
                            if (cloudScrollFast == 640) {
                                cloudScrollFast = 0;
                            } else {
                                cloudScrollFast += 4;
                            }
                            // Stages 1, 3 and 5 take the else branch, which only respawns and
                            // blinks. There is no firing, no shot movement, no sideMissileTimer, and
                            // blastTimer and beamTimer do not advance. Stage numbers outside 1..7
                            // match neither branch, so the player is not respawned.
                            if (stage != 1 && stage != 3 && stage != 5) {
                                // Stages 2, 4, 6 and 7 respawn, fire, move shots and time the
                                // weapons. The inner test repeats the same set of stages.
                                if (stage == 2 || stage == 4 || stage == 6 || stage == 7) {
                                    // A hit clears playerAlive. With lives left, the player
                                    // returns here on the next frame with 8 frames of protection,
                                    // which keeps one hit from costing several lives in a row.
                                    if (!playerAlive && health > 0) {
                                        playerAlive = true;
                                        invulnerableTicks = 8;
                                        riseTicks = 0;
                                    }
                                    if (riseTicks > 0) {
                                        riseTicks--;
                                    }
                                    if (invulnerableTicks > 0) {
                                        invulnerableTicks--;
                                    }
                                    fireCooldown--;
                                    if (fireCooldown < 0) {
                                        // A badgeType or weaponLevel with no case fires nothing
                                        // and leaves fireCooldown negative, so the choice is
                                        // retried every frame. Weapon 1 resets the cooldown even
                                        // when its level has no case.
                                        switch (badgeType) {
                                            case 0:
                                                switch (weaponLevel) {
                                                    case 1:
                                                        // The arguments are the kind, the x and y steps in
                                                        // tenths of a pixel per frame, and the start
                                                        // position in pixels. A y step of -100 moves the
                                                        // shot 10 px up per frame.
                                                        spawnShot(0, 0, -100, playerX, playerY - 16);
                                                        // fireCooldown is counted down to -1 before the next
                                                        // volley, so a value of 4 fires on every fifth
                                                        // frame, five volleys a second.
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
                                                        // Fan shots start at the player's centre. The x
                                                        // steps come in mirrored pairs, so -10 and 10 tenths
                                                        // drift 1 px a frame to either side while the shots
                                                        // rise 11 px.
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
                                                // Weapon 2 spawns nothing here. It only places beamReach
                                                // 40 px below the player, refreshed every 2 frames.
                                                beamReach = playerY + 40;
                                                fireCooldown = 1;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    // Every shot slot is moved, active or not. bullets is not
                                    // checked here.
                                    for (int i = 0; i < bullets.length; i++) {
                                        // type 3 shots swing sideways every 8 ticks
                                        if (bulletKind[i] == 3) {
                                            // The swing is keyed to blastTimer, not frameCounter. It
                                            // flips on every frame where blastTimer is a multiple
                                            // of 8. blastTimer only advances while positive, so
                                            // while it is 0 the flip happens on every frame.
                                            if (blastTimer % 8 == 0) {
                                                bulletVx[i] = -bulletVx[i];
                                            }
                                        }
                                        // Positions are in tenths of a pixel, so a y step of -100
                                        // is 10 px per frame.
                                        bulletXs[i] += bulletVx[i];
                                        bulletYs[i] += bulletVy[i];
                                    }
                                    // The three weapon cases are the same. spawnSideMissiles runs
                                    // once every 40 frames (1.6 s) and updateShots every frame. A
                                    // badgeType outside 0..2 skips both.
                                    switch (badgeType) {
                                        case 0:
                                            if (sideMissileTimer > 0) {
                                                sideMissileTimer--;
                                            }
                                            if (sideMissileTimer == 0) {
                                                spawnSideMissiles();
                                                sideMissileTimer = 40;
                                            }
                                            updateShots();
                                            break;
                                        case 1:
                                            if (sideMissileTimer > 0) {
                                                sideMissileTimer--;
                                            }
                                            if (sideMissileTimer == 0) {
                                                spawnSideMissiles();
                                                sideMissileTimer = 40;
                                            }
                                            updateShots();
                                            break;
                                        case 2:
                                            if (sideMissileTimer > 0) {
                                                sideMissileTimer--;
                                            }
                                            if (sideMissileTimer == 0) {
                                                spawnSideMissiles();
                                                sideMissileTimer = 40;
                                            }
                                            updateShots();
                                            break;
                                        default:
                                            break;
                                    }
                                    // The weapon timers advance only on combat stages, so the
                                    // flash and banner play only there.
                                    if (blastTimer > 0) {
                                        blastTimer++;
                                    }
                                    if (beamTimer > 0) {
                                        beamTimer++;
                                    }
                                }
                            } else {
                                if (!playerAlive && health > 0) {
                                    playerAlive = true;
                                    invulnerableTicks = 8;
                                    riseTicks = 0;
                                }
                                if (riseTicks > 0) {
                                    riseTicks--;
                                }
                                if (invulnerableTicks > 0) {
                                    invulnerableTicks--;
                                }
                            }
                            if (riseTicks > 0) {
                                // Climbs 4 px per rise tick, so 20 ticks take the player from y
                                // 290 to y 210.
                                playerY -= 4;
                            }
                            // The keys move the player only while alive and not rising.
                            if (playerAlive && riseTicks <= 0) {
                                if (upHeld) {
                                    if (playerY <= 7) {
                                        playerY = 7;
                                    } else {
                                        playerY -= playerSpeed;
                                    }
                                }
                                if (stage != 1 && stage != 3 && stage != 5) {
                                    if (downHeld) {
                                        // Combat stages stop the player at y 263, above the status
                                        // panel at 290. The timed stages allow down to y 313.
                                        if (playerY >= height - 57) {
                                            playerY = height - 57;
                                        } else {
                                            playerY += playerSpeed;
                                        }
                                    }
                                } else if (downHeld) {
                                    if (playerY >= height - 7) {
                                        playerY = height - 7;
                                    } else {
                                        playerY += playerSpeed;
                                    }
                                }
                                if (leftHeld) {
                                    if (playerX <= 3) {
                                        playerX = 3;
                                    } else {
                                        // Sideways steps use a fixed 7 px, not playerSpeed.
                                        playerX -= 7;
                                    }
                                }
                                if (rightHeld) {
                                    if (playerX >= width - 3) {
                                        playerX = width - 3;
                                    } else {
                                        playerX += 7;
                                    }
                                }
                            }
                            // During the exit the player flies up 12 px a frame while
                            // exitCountdown is 4 or more. Counting down from 120, that lasts about
                            // 117 frames.
                            if (stageExiting && exitCountdown >= 4) {
                                playerY -= 12;
                            }
                            // Enemy wave script: one entry is read every 30 frames, 0 spawns nothing.
                            if (frameCounter % 30 == 0) {
                                // waveLoaded and waveIndex are not reset here, so a stage reads
                                // its script from the start only if waveLoaded is false and
                                // waveIndex is 0. The first 30-frame tick only loads the script
                                // and spawns nothing. frameCounter is incremented above, so from 0
                                // that first tick comes at frameCounter 30.
                                if (!waveLoaded) {
                                    switch (stage) {
                                        case 1:
                                            {
                                                // Script for the timed stages: each entry 10 fires a
                                                // 36-bullet volley. Its 47 entries at one per 30
                                                // frames run for about 1440 frames, close to a
                                                // minute, before the stage moves on to its results.
                                                int[] script = new int[47];
                                                script[0] = 10;
                                                script[4] = 10;
                                                script[8] = 10;
                                                script[12] = 10;
                                                script[17] = 10;
                                                script[21] = 10;
                                                script[24] = 10;
                                                script[27] = 10;
                                                script[30] = 10;
                                                script[33] = 10;
                                                script[36] = 10;
                                                script[39] = 10;
                                                script[42] = 10;
                                                script[45] = 10;
                                                waveScript = script;
                                                waveLoaded = true;
                                                break;
                                            }
                                        case 2:
                                            {
                                                // The combat scripts have 83 entries, about 2500
                                                // frames or 100 s, before the boss is due. Each
                                                // value picks a spawn group in the switch below.
                                                int[] script = new int[83];
                                                script[0] = 2;
                                                script[2] = 17;
                                                script[3] = 16;
                                                script[4] = 24;
                                                script[8] = 29;
                                                script[9] = 3;
                                                script[12] = 6;
                                                script[14] = 15;
                                                script[16] = 23;
                                                script[17] = 28;
                                                script[18] = 8;
                                                script[19] = 12;
                                                script[20] = 23;
                                                script[22] = 5;
                                                script[23] = 24;
                                                script[28] = 11;
                                                script[30] = 4;
                                                script[33] = 12;
                                                script[36] = 15;
                                                script[39] = 16;
                                                script[40] = 6;
                                                script[43] = 13;
                                                script[44] = 24;
                                                script[46] = 11;
                                                script[50] = 2;
                                                script[52] = 7;
                                                script[53] = 6;
                                                script[57] = 30;
                                                script[58] = 8;
                                                script[59] = 15;
                                                script[60] = 19;
                                                script[61] = 30;
                                                script[62] = 24;
                                                script[63] = 6;
                                                script[66] = 9;
                                                script[68] = 20;
                                                script[70] = 2;
                                                script[72] = 14;
                                                script[73] = 15;
                                                script[76] = 24;
                                                script[78] = 6;
                                                script[79] = 12;
                                                waveScript = script;
                                                waveLoaded = true;
                                                break;
                                            }
                                        case 3:
                                            {
                                                int[] script = new int[47];
                                                script[0] = 10;
                                                script[4] = 10;
                                                script[8] = 10;
                                                script[12] = 10;
                                                script[17] = 10;
                                                script[21] = 10;
                                                script[24] = 10;
                                                script[27] = 10;
                                                script[30] = 10;
                                                script[33] = 10;
                                                script[36] = 10;
                                                script[39] = 10;
                                                script[42] = 10;
                                                script[45] = 10;
                                                waveScript = script;
                                                waveLoaded = true;
                                                break;
                                            }
                                        case 4:
                                            {
                                                int[] script = new int[83];
                                                script[0] = 29;
                                                script[2] = 16;
                                                script[3] = 2;
                                                script[5] = 27;
                                                script[7] = 12;
                                                script[9] = 15;
                                                script[11] = 19;
                                                script[13] = 2;
                                                script[15] = 28;
                                                script[18] = 29;
                                                script[19] = 6;
                                                script[21] = 15;
                                                script[24] = 2;
                                                script[26] = 18;
                                                script[27] = 20;
                                                script[31] = 2;
                                                script[33] = 6;
                                                script[35] = 15;
                                                script[38] = 19;
                                                script[40] = 16;
                                                script[44] = 11;
                                                script[47] = 27;
                                                script[49] = 29;
                                                script[52] = 6;
                                                script[54] = 15;
                                                script[57] = 28;
                                                script[59] = 21;
                                                script[61] = 19;
                                                script[63] = 6;
                                                script[65] = 12;
                                                script[67] = 18;
                                                script[69] = 6;
                                                script[71] = 20;
                                                script[73] = 29;
                                                script[75] = 27;
                                                script[78] = 6;
                                                script[79] = 12;
                                                waveScript = script;
                                                waveLoaded = true;
                                                break;
                                            }
                                        case 5:
                                            {
                                                int[] script = new int[47];
                                                script[0] = 10;
                                                script[4] = 10;
                                                script[8] = 10;
                                                script[12] = 10;
                                                script[17] = 10;
                                                script[21] = 10;
                                                script[24] = 10;
                                                script[27] = 10;
                                                script[30] = 10;
                                                script[33] = 10;
                                                script[36] = 10;
                                                script[39] = 10;
                                                script[42] = 10;
                                                script[45] = 10;
                                                waveScript = script;
                                                waveLoaded = true;
                                                break;
                                            }
                                        case 6:
                                            {
                                                int[] script = new int[83];
                                                script[0] = 11;
                                                script[2] = 6;
                                                script[4] = 29;
                                                script[6] = 16;
                                                script[8] = 27;
                                                script[11] = 19;
                                                script[14] = 28;
                                                script[17] = 6;
                                                script[19] = 15;
                                                script[21] = 12;
                                                script[24] = 27;
                                                script[26] = 29;
                                                script[28] = 26;
                                                script[30] = 2;
                                                script[32] = 6;
                                                script[33] = 15;
                                                script[36] = 11;
                                                script[38] = 19;
                                                script[40] = 16;
                                                script[42] = 6;
                                                script[44] = 11;
                                                script[47] = 27;
                                                script[50] = 29;
                                                script[53] = 6;
                                                script[55] = 15;
                                                script[58] = 28;
                                                script[61] = 19;
                                                script[63] = 6;
                                                script[65] = 12;
                                                script[67] = 18;
                                                script[69] = 21;
                                                script[71] = 20;
                                                script[73] = 29;
                                                script[75] = 27;
                                                script[78] = 6;
                                                script[79] = 12;
                                                waveScript = script;
                                                waveLoaded = true;
                                                break;
                                            }
                                        case 7:
                                            {
                                                int[] script = new int[83];
                                                script[0] = 2;
                                                script[2] = 15;
                                                script[4] = 2;
                                                script[6] = 16;
                                                script[8] = 27;
                                                script[11] = 19;
                                                script[14] = 28;
                                                script[17] = 6;
                                                script[19] = 15;
                                                script[21] = 12;
                                                script[24] = 27;
                                                script[26] = 29;
                                                script[28] = 26;
                                                script[30] = 2;
                                                script[32] = 6;
                                                script[33] = 15;
                                                script[36] = 18;
                                                script[38] = 19;
                                                script[40] = 16;
                                                script[42] = 15;
                                                script[44] = 11;
                                                script[47] = 27;
                                                script[50] = 29;
                                                script[53] = 6;
                                                script[55] = 15;
                                                script[58] = 28;
                                                script[61] = 19;
                                                script[63] = 6;
                                                script[65] = 12;
                                                script[67] = 18;
                                                script[71] = 20;
                                                script[73] = 29;
                                                script[75] = 27;
                                                script[76] = 2;
                                                script[78] = 6;
                                                script[79] = 12;
                                                waveScript = script;
                                                waveLoaded = true;
                                                break;
                                            }
                                        default:
                                            // Any other stage number leaves waveLoaded false, so
                                            // no entry is ever read.
                                            waveScript = null;
                                            break;
                                    }
                                } else {
                                    // waveIndex starts at 0, so entry 0 is read on the second
                                    // 30-frame tick of the stage.
                                    int waveEntry = waveScript[waveIndex];
                                    switch (waveEntry) {
                                        case 1:
                                            // Three type 1 enemies enter from the left in state 3,
                                            // 20 px apart, with drops 1, 2 and 3. Only drop 1
                                            // leaves an item when removeEnemy runs.
                                            spawn(1, -15, height / 5, 3, 1);
                                            spawn(1, -35, height / 5, 3, 2);
                                            spawn(1, -55, height / 5, 3, 3);
                                            break;
                                        case 2:
                                            // With width 240, width / 5 is 48, so the four type 2
                                            // enemies start at x 66, 114, 162 and 210.
                                            spawnEnemy(2, (width / 5 << 1) - 30, -60, 2);
                                            spawnEnemy(2, width / 5 * 3 - 30, -40, 2);
                                            spawnEnemy(2, (width / 5 << 2) - 30, -60, 2);
                                            spawnEnemy(2, width / 5 * 5 - 30, -40, 2);
                                            break;
                                        case 3:
                                            // Two type 3 enemies stacked 22 px apart at the right
                                            // edge.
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
                                            // Type 6 starts below the screen, at y 340 and 360,
                                            // and rises.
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
                                                int aimOffsetX = randomInRange(15, 45);
                                                int aimOffsetY = randomInRange(15, 45);
                                                // randomInRange includes both ends, so 0 to 240
                                                // covers the full width.
                                                int edgeX1 = randomInRange(0, 240);
                                                int edgeX2 = randomInRange(0, 240);
                                                int edgeX3 = randomInRange(0, 240);
                                                int edgeX4 = randomInRange(0, 240);
                                                int edgeX5 = randomInRange(0, 240);
                                                int edgeX6 = randomInRange(0, 240);
                                                int edgeX7 = randomInRange(0, 240);
                                                int edgeX8 = randomInRange(0, 240);
                                                int edgeX9 = randomInRange(0, 240);
                                                int outset1 = randomInRange(0, 30);
                                                int outset2 = randomInRange(0, 30);
                                                int outset3 = randomInRange(0, 30);
                                                int outset4 = randomInRange(0, 30);
                                                int outset5 = randomInRange(0, 30);
                                                int outset6 = randomInRange(0, 30);
                                                int outset7 = randomInRange(0, 30);
                                                int outset8 = randomInRange(0, 30);
                                                int outset9 = randomInRange(0, 30);
                                                int bottomY1 = randomInRange(320, 350);
                                                int bottomY2 = randomInRange(320, 350);
                                                int bottomY3 = randomInRange(320, 350);
                                                int bottomY4 = randomInRange(320, 350);
                                                int bottomY5 = randomInRange(320, 350);
                                                int bottomY6 = randomInRange(320, 350);
                                                int bottomY7 = randomInRange(320, 350);
                                                int bottomY8 = randomInRange(320, 350);
                                                int bottomY9 = randomInRange(320, 350);
                                                int sideY1 = randomInRange(0, 320);
                                                int sideY2 = randomInRange(0, 320);
                                                int sideY3 = randomInRange(0, 320);
                                                int sideY4 = randomInRange(0, 320);
                                                int sideY5 = randomInRange(0, 320);
                                                int sideY6 = randomInRange(0, 320);
                                                int sideY7 = randomInRange(0, 320);
                                                int sideY8 = randomInRange(0, 320);
                                                int sideY9 = randomInRange(0, 320);
                                                int rightX1 = randomInRange(240, 270);
                                                int rightX2 = randomInRange(240, 270);
                                                int rightX3 = randomInRange(240, 270);
                                                int rightX4 = randomInRange(240, 270);
                                                int rightX5 = randomInRange(240, 270);
                                                int rightX6 = randomInRange(240, 270);
                                                int rightX7 = randomInRange(240, 270);
                                                int rightX8 = randomInRange(240, 270);
                                                int rightX9 = randomInRange(240, 270);
                                                int bulletSpeed;
                                                // Bullet speed steps up with time in the stage.
                                                // frameCounter / 24 > 18 first holds at frameCounter 456
                                                // (about 18 s), and > 40 at 984 (about 39 s). Stages
                                                // 3 and 5 reset frameCounter to 0 on loading. Stage 1
                                                // does not reset it there.
                                                if (frameCounter / 24 > 40) {
                                                    bulletSpeed = 4;
                                                } else if (frameCounter / 24 > 18) {
                                                    bulletSpeed = 3;
                                                } else {
                                                    bulletSpeed = 2;
                                                }
                                                // velocity is overwritten by every computeVelocity
                                                // call, so its two components must be passed on
                                                // before the next call. Each volley is 36 type 5
                                                // bullets, 9 from each edge.
                                                velocity = computeVelocity(edgeX1, -outset1, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, edgeX1, -outset1, velocity[0], velocity[1]);
                                                velocity = computeVelocity(edgeX2, -outset2, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, edgeX2, -outset2, velocity[0], velocity[1]);
                                                velocity = computeVelocity(edgeX3, -outset3, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, edgeX3, -outset3, velocity[0], velocity[1]);
                                                velocity = computeVelocity(edgeX4, -outset4, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, edgeX4, -outset4, velocity[0], velocity[1]);
                                                velocity = computeVelocity(edgeX5, -outset5, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, edgeX5, -outset5, velocity[0], velocity[1]);
                                                velocity = computeVelocity(edgeX6, -outset6, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, edgeX6, -outset6, velocity[0], velocity[1]);
                                                velocity = computeVelocity(edgeX7, -outset7, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, edgeX7, -outset7, velocity[0], velocity[1]);
                                                velocity = computeVelocity(edgeX8, -outset8, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, edgeX8, -outset8, velocity[0], velocity[1]);
                                                velocity = computeVelocity(edgeX9, -outset9, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, edgeX9, -outset9, velocity[0], velocity[1]);
                                                velocity = computeVelocity(edgeX1, bottomY1, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, edgeX1, bottomY1, velocity[0], velocity[1]);
                                                velocity = computeVelocity(edgeX2, bottomY2, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, edgeX2, bottomY2, velocity[0], velocity[1]);
                                                velocity = computeVelocity(edgeX3, bottomY3, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, edgeX3, bottomY3, velocity[0], velocity[1]);
                                                velocity = computeVelocity(edgeX4, bottomY4, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, edgeX4, bottomY4, velocity[0], velocity[1]);
                                                velocity = computeVelocity(edgeX5, bottomY5, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, edgeX5, bottomY5, velocity[0], velocity[1]);
                                                velocity = computeVelocity(edgeX6, bottomY6, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, edgeX6, bottomY6, velocity[0], velocity[1]);
                                                velocity = computeVelocity(edgeX7, bottomY7, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, edgeX7, bottomY7, velocity[0], velocity[1]);
                                                velocity = computeVelocity(edgeX8, bottomY8, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, edgeX8, bottomY8, velocity[0], velocity[1]);
                                                velocity = computeVelocity(edgeX9, bottomY9, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, edgeX9, bottomY9, velocity[0], velocity[1]);
                                                velocity = computeVelocity(-outset1, sideY1, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, -outset1, sideY1, velocity[0], velocity[1]);
                                                velocity = computeVelocity(-outset2, sideY2, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, -outset2, sideY2, velocity[0], velocity[1]);
                                                velocity = computeVelocity(-outset3, sideY3, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, -outset3, sideY3, velocity[0], velocity[1]);
                                                velocity = computeVelocity(-outset4, sideY4, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, -outset4, sideY4, velocity[0], velocity[1]);
                                                velocity = computeVelocity(-outset5, sideY5, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, -outset5, sideY5, velocity[0], velocity[1]);
                                                velocity = computeVelocity(-outset6, sideY6, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, -outset6, sideY6, velocity[0], velocity[1]);
                                                velocity = computeVelocity(-outset7, sideY7, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, -outset7, sideY7, velocity[0], velocity[1]);
                                                velocity = computeVelocity(-outset8, sideY8, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, -outset8, sideY8, velocity[0], velocity[1]);
                                                velocity = computeVelocity(-outset9, sideY9, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, -outset9, sideY9, velocity[0], velocity[1]);
                                                velocity = computeVelocity(rightX1, sideY1, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, rightX1, sideY1, velocity[0], velocity[1]);
                                                velocity = computeVelocity(rightX2, sideY2, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, rightX2, sideY2, velocity[0], velocity[1]);
                                                velocity = computeVelocity(rightX3, sideY3, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, rightX3, sideY3, velocity[0], velocity[1]);
                                                velocity = computeVelocity(rightX4, sideY4, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, rightX4, sideY4, velocity[0], velocity[1]);
                                                velocity = computeVelocity(rightX5, sideY5, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, rightX5, sideY5, velocity[0], velocity[1]);
                                                velocity = computeVelocity(rightX6, sideY6, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, rightX6, sideY6, velocity[0], velocity[1]);
                                                velocity = computeVelocity(rightX7, sideY7, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, rightX7, sideY7, velocity[0], velocity[1]);
                                                velocity = computeVelocity(rightX8, sideY8, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, rightX8, sideY8, velocity[0], velocity[1]);
                                                velocity = computeVelocity(rightX9, sideY9, playerX + aimOffsetX, playerY + aimOffsetY, bulletSpeed);
                                                spawnEnemyBullet(5, rightX9, sideY9, velocity[0], velocity[1]);
                                                break;
                                            }
                                        case 11:
                                            // Five type 2 enemies at x 18, 66, 114, 162 and 210,
                                            // with the middle one nearest the screen.
                                            spawnEnemy(2, width / 5 - 30, -80, 2);
                                            spawnEnemy(2, (width / 5 << 1) - 30, -50, 2);
                                            spawnEnemy(2, width / 5 * 3 - 30, -20, 2);
                                            spawnEnemy(2, (width / 5 << 2) - 30, -50, 2);
                                            spawnEnemy(2, width / 5 * 5 - 30, -80, 2);
                                            break;
                                        case 12:
                                            // Six type 7 enemies in a wedge around the centre
                                            // line.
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
                                            // One type 4 enemy that drops item 4 when removed.
                                            spawn(4, width / 2, -30, 2, 4);
                                            break;
                                        case 16:
                                            // Two type 9 enemies at x 80 and 160, each dropping
                                            // item 1.
                                            spawn(9, width / 3, -20, 2, 1);
                                            spawn(9, width / 3 << 1, -40, 2, 1);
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
                                            // One type 14 enemy that drops item 0.
                                            spawn(14, width / 2, -70, 2, 0);
                                            break;
                                        case 26:
                                            // A type 15 enemy at x 160 with drop 0; entry 27
                                            // places the same enemy at x 80.
                                            spawn(15, width - 80, -50, 2, 0);
                                            break;
                                        case 27:
                                            spawn(15, 80, -50, 2, 0);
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
                                    // currentBoss and no exit under way, the stage is marked
                                    // cleared. Otherwise stages 1, 3 and 5 leave at once for
                                    // screen 12 and drop the background and nextBoss. Other
                                    // stages with a currentBoss just keep rereading the last entry.
                                    if (waveIndex >= waveScript.length - 1) {
                                        if (currentBoss == null && !stageExiting) {
                                            bossActive = true;
                                        } else if (stage == 1 || stage == 3 || stage == 5) {
                                            bossActive = false;
                                            loadScreenImages(SCREEN_RESULTS);
                                            stageImage = null;
                                            nextBoss = null;
                                        }
                                    } else {
                                        waveIndex++;
                                    }
                                }
                            }
                            // The boss moves and attacks before the enemies fire, and enemy
                            // bullets move after both, so bullets spawned this frame take their
                            // first step now.
                            updateBoss();
                            updateEnemyAttacks();
                            // Enemy bullet positions are in tenths of a pixel, hence the / 10
                            // before comparing with width and height. The bound of 100 assumes
                            // enemyBulletActive and its parallel arrays hold 100 slots.
                            for (int i = 0; i < 100; i++) {
                                if (enemyBulletActive[i]) {
                                    // Kind 2 bounces off the left and right edges by reversing its
                                    // x step.
                                    if (enemyBulletKind[i] == 2 && (enemyBulletX[i] / 10 <= 0 || enemyBulletX[i] / 10 >= width)) {
                                        enemyBulletDx[i] = -enemyBulletDx[i];
                                    }
                                    // type 4 bullets re-aim at the player once they pass the bottom edge
                                    if (enemyBulletKind[i] == 4 && enemyBulletY[i] / 10 >= height) {
                                        // This test is not one-shot. It repeats on every frame
                                        // while the bullet stays below the bottom edge, and each
                                        // time it aims at the player with speed 4. computeVelocity
                                        // gets pixel coordinates, and its result is added
                                        // unchanged to the tenth-of-pixel position.
                                        velocity = computeVelocity(enemyBulletX[i] / 10, enemyBulletY[i] / 10, playerX, playerY, 4);
                                        enemyBulletDx[i] = velocity[0];
                                        enemyBulletDy[i] = velocity[1];
                                    }
                                    enemyBulletX[i] += enemyBulletDx[i];
                                    enemyBulletY[i] += enemyBulletDy[i];
                                }
                            }
                            // Contact with enemies and the boss is checked after the bullets move.
                            // Enemy bullet hits on the player are checked in paint, by
                            // drawBullets.
                            checkPlayerHit();
                            // Items drift along a cycle of numpad-style directions.
                            for (int i = 0; i < itemActive.length; i++) {
                                // Items step only on even frames, and each heading lasts four
                                // steps.
                                if (itemActive[i] && frameCounter % 2 == 0 && itemStepTicks[i] >= 0) {
                                    itemStepTicks[i]--;
                                    switch (itemDirection[i]) {
                                        case 1:
                                            itemVx[i] = -2;
                                            itemVy[i] = 3;
                                            if (itemStepTicks[i] == 0) {
                                                itemDirection[i] = 2;
                                                itemStepTicks[i] = 4;
                                            }
                                            break;
                                        case 2:
                                            itemVx[i] = 0;
                                            itemVy[i] = 4;
                                            if (itemStepTicks[i] == 0) {
                                                itemDirection[i] = 3;
                                                itemStepTicks[i] = 4;
                                            }
                                            break;
                                        case 3:
                                            itemVx[i] = 2;
                                            itemVy[i] = 3;
                                            if (itemStepTicks[i] == 0) {
                                                itemDirection[i] = 6;
                                                itemStepTicks[i] = 4;
                                            }
                                            break;
                                        case 4:
                                            itemVx[i] = -3;
                                            itemVy[i] = 0;
                                            if (itemStepTicks[i] == 0) {
                                                itemDirection[i] = 1;
                                                itemStepTicks[i] = 4;
                                            }
                                            break;
                                        case 6:
                                            itemVx[i] = 3;
                                            itemVy[i] = 0;
                                            if (itemStepTicks[i] == 0) {
                                                itemDirection[i] = 9;
                                                itemStepTicks[i] = 4;
                                            }
                                            break;
                                        case 7:
                                            itemVx[i] = -2;
                                            itemVy[i] = -2;
                                            if (itemStepTicks[i] == 0) {
                                                itemDirection[i] = 4;
                                                itemStepTicks[i] = 4;
                                            }
                                            break;
                                        case 8:
                                            itemVx[i] = 0;
                                            itemVy[i] = -3;
                                            if (itemStepTicks[i] == 0) {
                                                itemDirection[i] = 7;
                                                itemStepTicks[i] = 4;
                                            }
                                            break;
                                        case 9:
                                            itemVx[i] = 2;
                                            itemVy[i] = -2;
                                            if (itemStepTicks[i] == 0) {
                                                itemDirection[i] = 8;
                                                itemStepTicks[i] = 4;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    itemX[i] += itemVx[i];
                                    itemY[i] += itemVy[i];
                                    // The outer test already requires an even frame, so every step
                                    // adds 1 px downward on top of the heading.
                                    if (frameCounter % 2 == 0) {
                                        itemY[i]++;
                                    }
                                }
                            }
                            for (int i = 0; i < itemActive.length; i++) {
                                // Pickup reach is 14 px across and 18 px down from the player's
                                // centre. The item's kind goes to upgrade, and the player gets 30
                                // frames of protection.
                                if (playerAlive && itemActive[i] && Math.abs(playerX - itemX[i]) <= 14
                                        && Math.abs(playerY - itemY[i]) <= 18) {
                                    upgrade(itemKind[i]);
                                    invulnerableTicks = 30;
                                    itemActive[i] = false;
                                }
                                // Items that fall below y 330 free their slot.
                                if (itemY[i] >= height + 10) {
                                    itemActive[i] = false;
                                }
                            }
                            if (health == 0) {
                                // About 100 frames after the last life is lost, the game goes back
                                // to the main menu and releases the stage.
                                if (gameOverTicks >= 100) {
                                    menuItem = 1;
                                    loadScreenImages(SCREEN_MENU);
                                    gameInProgress = false;
                                    releaseLevel();
                                } else {
                                    gameOverTicks++;
                                }
                            }
                            // Enemies move after all hit tests, so collisions use the positions
                            // from the previous frame.
                            updateEnemies();
                            if (stageExiting) {
                                if (exitCountdown > 0) {
                                    exitCountdown--;
                                }
                                if (exitCountdown == 0) {
                                    // Stages below 7 go to the results screen; stage 7 goes
                                    // straight to the ending.
                                    if (stage < 7) {
                                        loadScreenImages(SCREEN_RESULTS);
                                    } else {
                                        loadScreenImages(SCREEN_ENDING);
                                    }
                                    stageImage = null;
                                }
                            }
                            break;
                        }
                    case SCREEN_HELP:
                        // cheatTimer counts down to 0 and stops there.
                        if (cheatTimer > 0) {
                            cheatTimer--;
                        }
                        break;
                    case SCREEN_LOADING:
                        loadTicks++;
                        bossExploding = false;
                        // loadStageBackground runs once per frame for ticks 1..60 (2.4 s). From tick 61 on,
                        // resetLevel and the stage switch run on every frame this screen is
                        // still shown.
                        if (loadTicks > 0 && loadTicks <= 60) {
                            loadStageBackground();
                        }
                        if (loadTicks > 60) {
                            // Sets up the stage before the switch below. The switch then leaves
                            // this screen, so in practice this runs once.
                            resetLevel();
                            switch (stage) {
                                case 1:
                                    // Stage 1 keeps the lives and bombs that New Game set.
                                    loadScreenImages(SCREEN_GAME);
                                    break;
                                case 2:
                                    loadScreenImages(SCREEN_DIALOG);
                                    // Stage 2 starts with a fixed 7 lives and 3 bombs. Stages 3
                                    // and 5 drop to 1 life and 0 bombs, and stages 4 and 6 restore
                                    // savedHealth and savedAmmo. Stage 7 keeps the current values,
                                    // and stage 1 sets none here.
                                    health = 7;
                                    ammo = 3;
                                    dialog = loadScript(stage2Lines);
                                    setTextLine(dialogLine, dialog);
                                    break;
                                case 3:
                                    health = 1;
                                    ammo = 0;
                                    frameCounter = 0;
                                    loadScreenImages(SCREEN_GAME);
                                    break;
                                case 4:
                                    health = savedHealth;
                                    ammo = savedAmmo;
                                    loadScreenImages(SCREEN_DIALOG);
                                    dialog = loadScript(stage4Lines);
                                    setTextLine(dialogLine, dialog);
                                    break;
                                case 5:
                                    health = 1;
                                    ammo = 0;
                                    frameCounter = 0;
                                    loadScreenImages(SCREEN_GAME);
                                    break;
                                case 6:
                                    health = savedHealth;
                                    ammo = savedAmmo;
                                    loadScreenImages(SCREEN_DIALOG);
                                    dialog = loadScript(stage6Lines);
                                    setTextLine(dialogLine, dialog);
                                    break;
                                case 7:
                                    loadScreenImages(SCREEN_DIALOG);
                                    dialog = loadScript(stage7Lines);
                                    setTextLine(dialogLine, dialog);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case SCREEN_DIALOG:
                        dialogTicks++;
                        break;
                    case SCREEN_MENU:
                        frameCounter++;
                        // Screen 16 advances the same frameCounter and scrollX as screen 8,
                        // so both carry their values into play.
                        if (scrollX == 240) {
                            scrollX = 0;
                            break;
                        }
                        scrollX++;
                        break;
                    default:
                        break;
                }
            }
            // Music and repaint run even while paused, so the pause band is drawn and the music
            // setting is still applied.
            updateMusic();
            repaint();
            long elapsed = System.currentTimeMillis() - frameStart;
            // Sleeps only for what is left of the 40 ms.
            if (elapsed < frameTime) {
                try {
                    Thread.sleep(frameTime - elapsed);
                } catch (Exception e) {}
            }
        }
        try {
            // Reached after ready is cleared. Errors while destroying are ignored.
            midlet.destroyApp(false);
            midlet.notifyDestroyed();
            return;
        } catch (Exception e) {
            return;
        }
    }


    /**
     * Pausing clears musicLoop and marks in musicWasOn (1) that music was on. Resuming turns music
     * back on only when that mark is set, so music the player had switched off stays off. Held
     * keys are cleared in both directions, so a direction held at the switch does not carry over.
     */
    protected final void togglePause() {
        clearKeys();
        if (running) {
            if (musicLoop) {
                musicWasOn = 1;
                musicLoop = false;
            }
            running = false;
        } else {
            running = true;
            if (musicWasOn == 1) {
                musicLoop = true;
                musicWasOn = 0;
            }
        }
    }

    /**
     * Clears all four held directions, so no movement carries over a pause or a screen change.
     */
    private void clearKeys() {
        upHeld = false;
        downHeld = false;
        leftHeld = false;
        rightHeld = false;
    }

    /**
     * Called when the canvas is hidden. While running it pauses, and outside play it also calls
     * midlet.showPause.
     */
    public final void hideNotify() {
        if (running) {
            if (screen == SCREEN_GAME) {
                togglePause();
            } else {
                togglePause();
                midlet.showPause();
            }
        }
    }

    /**
     * Acts only when running on screen 8, and then pauses. After hideNotify has paused the game,
     * running is false here, so play stays paused until the -7 key resumes it.
     */
    public final void showNotify() {
        if (running && screen == SCREEN_GAME) {
            togglePause();
        }
    }

    // Loads images a few at a time as the intro timer advances.
    private void loadPlayImages() {
        try {
            // Groups load in 5-tick windows of introTimer from 200 to 254. run calls this from
            // tick 201 on, so each group gets at least four tries, and the loading is spread over
            // frames while the progress bar animates.
            if (introTimer >= 200 && introTimer < 205 && playerImage == null) {
                playerImage = Image.createImage("/p.png");
            }
            if (introTimer >= 205 && introTimer < 210) {
                if (shotImage == null) {
                    shotImage = Image.createImage("/tshot.png");
                }
                if (subShotImage == null) {
                    subShotImage = Image.createImage("/subShot.png");
                }
            }
            if (introTimer >= 210 && introTimer < 215 && smallBlastImage == null) {
                smallBlastImage = Image.createImage("/bomb_p.png");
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
                if (bombBannerImageB == null) {
                    bombBannerImageB = Image.createImage("/bbaozhazi.png");
                }
                if (bombBannerImageS == null) {
                    bombBannerImageS = Image.createImage("/sbaozhazi.png");
                }
                if (bombBannerImageL == null) {
                    bombBannerImageL = Image.createImage("/lbaozhazi.png");
                }
            }
            if (introTimer >= 225 && introTimer < 230) {
                if (burstImage == null) {
                    burstImage = Image.createImage("/ebomb2.png");
                }
                if (bossBlastImage == null) {
                    bossBlastImage = Image.createImage("/bomb_boss.png");
                }
            }
            if (introTimer >= 230 && introTimer < 235) {
                int i;
                for(i = 0; i < 4; ++i) {
                    if (beamSegmentImages[i] == null) {
                        // Beam segment strips /jg_0.png to /jg_3.png, one per weapon level.
                        beamSegmentImages[i] = Image.createImage(new StringBuffer("/jg_").append(i).append(".png").toString());
                    }
                }
                if (laserHead == null) {
                    laserHead = Image.createImage("/lazerHit.png");
                }
            }
            if (introTimer >= 235 && introTimer < 245) {
                for(int i = 1; i < 18; ++i) {
                    if (enemyImages[i] == null) {
                        enemyImages[i] = Image.createImage(new StringBuffer("/e").append(i).append(".png").toString());
                    }
                }
            }
            if (introTimer >= 245 && introTimer < 250) {
                int i;
                // Enemy positions are zeroed, so idle slots start at (0, 0).
                for(i = 0; i < enemyX.length; ++i) {
                    enemyX[i] = 0;
                    enemyY[i] = 0;
                }
                for(i = 0; i < 8; ++i) {
                    // These eight images have no null check, so they load again on each tick of
                    // the window.
                    bulletImages[i] = Image.createImage(new StringBuffer("/eshot").append(i).append(".png").toString());
                }
            }
            if (introTimer >= 250 && introTimer < 255) {
                if (itemImage == null) {
                    itemImage = Image.createImage("/item.png");
                }
                if (item1Image == null) {
                    item1Image = Image.createImage("/item1.png");
                }
                if (levelImage == null) {
                    levelImage = Image.createImage("/LV.png");
                }
            }
        } catch (Exception e) {
            // One failing image skips the rest of this call. The next tick tries again while its
            // window lasts.
            System.out.println("no photo");
        }
    }

    private void loadStageBackground() {
        // This runs only on the tick when loadTicks is 20. Screen 12 resets loadTicks to 0 for
        // each new stage, so that tick comes round again.
        if (loadTicks == 20) {
            try {
                // Same stage-to-file mapping as SCREEN_GAME in loadScreenImages. stageImage must
                // already be null, cleared by releaseLevel, SCREEN_MENU or a stage end, for a new
                // banner to load.
                switch (stage) {
                    case 1:
                        if (stageImage == null) {
                            stageImage = Image.createImage("/stage1.png");
                        }
                        break;
                    case 2:
                        if (stageImage == null) {
                            stageImage = Image.createImage("/stage2.png");
                        }
                        break;
                    case 3:
                        if (stageImage == null) {
                            stageImage = Image.createImage("/stage1.png");
                        }
                        break;
                    case 4:
                        if (stageImage == null) {
                            stageImage = Image.createImage("/stage4.png");
                        }
                        break;
                    case 5:
                        if (stageImage == null) {
                            stageImage = Image.createImage("/stage1.png");
                        }
                        break;
                    case 6:
                        if (stageImage == null) {
                            stageImage = Image.createImage("/stage6.png");
                        }
                        break;
                    case 7:
                        if (stageImage == null) {
                            stageImage = Image.createImage("/stage1.png");
                        }
                }
            } catch (Exception e) {
                ;
            }
        }
    }

    /**
     * Prepares a stage: the player start, held keys, wave and boss flags, and the shot, enemy,
     * bullet and item slots. Score, lives, bombs and weapon are left to the callers, which set
     * them around this call.
     */
    private void resetLevel() {
        stageExiting = false;
        // Sets running, so a stage starts unpaused.
        running = true;
        playerAlive = true;
        // Stages 1, 3 and 5 start the player 20 below centre with invulnerableTicks 20 and riseTicks 0. Stages
        // 2, 4, 6 and 7 start 30 above the bottom with invulnerableTicks 60 and riseTicks 20. Any other stage
        // keeps the previous position. On a 240x320 canvas, for example, odd stages start at (120,
        // 180) and the others at (120, 290).
        if (stage == 1 || stage == 3 || stage == 5) {
            playerX = width / 2;
            playerY = height / 2 + 20;
            invulnerableTicks = 20;
            riseTicks = 0;
        } else if (stage == 2 || stage == 4 || stage == 6 || stage == 7) {
            playerX = width / 2;
            playerY = height - 30;
            invulnerableTicks = 60;
            riseTicks = 20;
        }
        upHeld = false;
        downHeld = false;
        leftHeld = false;
        rightHeld = false;
        deathStep = 0;
        // Cleared together, so run builds the script again and reads it from entry 0.
        waveLoaded = false;
        gameOverTicks = 0;
        waveIndex = 0;
        bossActive = false;
        bossTriggered = false;
        // The previous boss is dropped. updateBoss hands nextBoss over later.
        currentBoss = null;
        // The Boss is built only once and kept across resets until releaseLevel drops it;
        // updateBoss later takes it over as the boss.
        if (nextBoss == null) {
            nextBoss = new Boss(this);
        }
        int i;
        // These loop bounds set the minimum array sizes: 30 for bulletActive, 20 for the enemy
        // arrays, 100 for enemyBulletActive and 10 for itemActive.
        for(i = 0; i < 30; ++i) {
            bulletActive[i] = false;
        }
        for(i = 0; i < 20; ++i) {
            enemyActive[i] = false;
            enemyType[i] = 0;
            burstSteps[i] = 99;
            // Enemies start with no drop and an idle burst.
            enemyDrop[i] = 99;
        }
        for(i = 0; i < 100; ++i) {
            enemyBulletActive[i] = false;
        }
        for(i = 0; i < 10; ++i) {
            itemActive[i] = false;
        }
    }

    /**
     * Drops the kept Boss and the stage banner, so the next resetLevel builds a new Boss and the
     * next load reads the new stage's image.
     */
    private void releaseLevel() {
        nextBoss = null;
        stageImage = null;
    }

    /**
     * Tests contact between the player and each active enemy, then the boss, and calls hitPlayer
     * once for each overlap found.
     */
    private void checkPlayerHit() {
        for(int i = 0; i < 20; ++i) {
            // enemyType values 0, 3, 5, 6, 8, 13 and 14 never trigger contact. The reach is half of
            // enemyWidth plus 4 across and half of enemyHeight plus 6 down. For example, enemyWidth
            // 20 and enemyHeight 16 give |dx| <= 14 and |dy| <= 14. Contact counts only while
            // playerAlive is true, and hitPlayer runs once per overlapping enemy, so two overlaps in
            // one frame call it twice.
            if (enemyType[i] != 0 && enemyType[i] != 3 && enemyType[i] != 5 && enemyType[i] != 8 && enemyType[i] != 6 && enemyType[i] != 13 && enemyType[i] != 14 && enemyActive[i] && playerAlive && Math.abs(enemyX[i] - playerX) <= enemyWidth[i] / 2 + 4 && Math.abs(enemyY[i] - playerY) <= enemyHeight[i] / 2 + 6) {
                hitPlayer();
            }
        }
        // The boss touches the player within 27 px of centerX and baseY in both directions. The
        // stage 4 boss is skipped.
        if (currentBoss != null && currentBoss.active && stage != 4 && playerAlive && Math.abs(currentBoss.centerX - playerX) <= 27 && Math.abs(currentBoss.baseY - playerY) <= 27) {
            hitPlayer();
        }
    }

    /**
     * Hands nextBoss over as the boss once the script is spent, moves it into place, cycles its
     * attack clock and handles its death. run calls it on every gameplay frame.
     */
    private void updateBoss() {
        if (bossActive && currentBoss == null && !stageExiting && !bossTriggered) {
            // The boss reuses the Boss object that resetLevel keeps in nextBoss, and
            // nextBoss is nulled so one object is never driven in both roles. bossTriggered
            // limits this hand-off to once per level; resetLevel clears it again.
            currentBoss = nextBoss;
            nextBoss = null;
            bossTriggered = true;
        }
        // Once the death sequence has counted phase up to 40 the boss is dropped. stageExiting, set
        // at phase 39, keeps the hand-off above from running again.
        if (currentBoss != null && currentBoss.phase >= 40) {
            currentBoss = null;
        }
        Boss boss;
        if (bossActive && currentBoss != null) {
            // shakeTime counts down whether or not the boss is still active.
            if (currentBoss.shakeTime > 0) {
                --currentBoss.shakeTime;
            }
            if ((boss = currentBoss).active) {
                // The stage 4 boss only descends to y 90 and stays there. The others descend to y
                // 50 and then patrol.
                if (stage == 4) {
                    if (boss.baseY < 90) {
                        ++boss.baseY;
                    } else if (boss.baseY >= 90) {
                        boss.engaged = true;
                    }
                } else if (boss.baseY < 50) {
                    ++boss.baseY;
                } else if (boss.baseY >= 50) {
                    boss.engaged = true;
                    switch (stage) {
                        case 2:
                            // Sideways patrol between x 100 and 140, turning at each end.
                            if (boss.centerX >= 140) {
                                boss.stepX = -1;
                            }
                            if (boss.centerX <= 100) {
                                boss.stepX = 1;
                            }
                            if (boss.baseY == 96) {
                                boss.stepY = 0;
                            }
                            break;
                        case 6:
                            if (boss.centerX >= 140) {
                                boss.stepX = -1;
                            }
                            if (boss.centerX <= 100) {
                                boss.stepX = 1;
                            }
                            // Stages 6 and 7 bob between y 53 and 56 by flipping stepY at each
                            // end.
                            if (boss.baseY == 53) {
                                boss.stepY = 2;
                            }
                            if (boss.baseY == 56) {
                                boss.stepY = -2;
                            }
                            break;
                        case 7:
                            if (boss.centerX >= 140) {
                                boss.stepX = -1;
                            }
                            if (boss.centerX <= 100) {
                                boss.stepX = 1;
                            }
                            if (boss.baseY == 53) {
                                boss.stepY = 2;
                            }
                            if (boss.baseY == 56) {
                                boss.stepY = -2;
                            }
                    }
                    // Sideways and vertical steps are applied only every third frame, so a
                    // stepX of 1 moves the boss one pixel per three frames.
                    if (frameCounter % 3 == 0) {
                        boss.centerX += boss.stepX;
                        boss.baseY += boss.stepY;
                    }
                }
            }
            if (currentBoss.engaged) {
                // tick counts from 0 to period and then wraps to 0, so the attack windows below
                // repeat every period + 1 frames. A window starting past period is never reached.
                // For example, a period of 300 cuts a 280-360 window off at 300.
                if (currentBoss.tick == currentBoss.period) {
                    currentBoss.tick = 0;
                } else {
                    ++currentBoss.tick;
                }
            }
            // Each stage picks at most one attack per frame from windows of tick, and the number
            // is passed to Boss.attack on every frame of its window.
            switch (stage) {
                case 2:
                    if (currentBoss.tick >= 40 && currentBoss.tick < 80) {
                        currentBoss.attack(1);
                    } else if (currentBoss.tick >= 120 && currentBoss.tick < 160) {
                        currentBoss.attack(13);
                    } else if (currentBoss.tick >= 180 && currentBoss.tick < 240) {
                        currentBoss.attack(10);
                    } else if (currentBoss.tick >= 270 && currentBoss.tick < 320) {
                        currentBoss.attack(5);
                    }
                    break;
                case 4:
                    if (currentBoss.tick > 30 && currentBoss.tick < 60) {
                        currentBoss.attack(2);
                    } else if (currentBoss.tick >= 120 && currentBoss.tick < 180) {
                        currentBoss.attack(5);
                    } else if (currentBoss.tick >= 200 && currentBoss.tick < 260) {
                        currentBoss.attack(10);
                    } else if (currentBoss.tick >= 280 && currentBoss.tick < 360) {
                        currentBoss.attack(0);
                    }
                    break;
                case 6:
                    if (currentBoss.tick > 0 && currentBoss.tick < 100) {
                        currentBoss.attack(12);
                    } else if (currentBoss.tick >= 120 && currentBoss.tick < 180) {
                        currentBoss.attack(9);
                    } else if (currentBoss.tick >= 200 && currentBoss.tick < 260) {
                        currentBoss.attack(10);
                    } else if (currentBoss.tick >= 280 && currentBoss.tick < 320) {
                        currentBoss.attack(7);
                    }
                    break;
                case 7:
                    if (currentBoss.tick >= 30 && currentBoss.tick < 100) {
                        currentBoss.attack(0);
                    } else if (currentBoss.tick >= 120 && currentBoss.tick < 180) {
                        currentBoss.attack(12);
                    } else if (currentBoss.tick >= 200 && currentBoss.tick < 260) {
                        currentBoss.attack(10);
                    } else if (currentBoss.tick >= 280 && currentBoss.tick < 360) {
                        currentBoss.attack(7);
                    }
            }
            if (currentBoss.health < 0) {
                // The dying guard makes the score award, the explosion flag and the 40-step explosion
                // happen only on the first frame below zero. A health of exactly 0 still counts as
                // alive.
                if (!(boss = currentBoss).dying) {
                    // Once inactive, the boss no longer moves here, and paint switches to its
                    // death drawing.
                    boss.active = false;
                    // The boss points are added once, on the frame its health first goes below
                    // zero.
                    score += boss.points;
                    bossExploding = true;
                    explosionCount = 40;
                }
                boss.dying = true;
                // stageExiting starts at phase 39, one step before the boss is dropped at 40.
                // paint advances phase while bossExploding is set.
                if (boss.phase == 39) {
                    stageExiting = true;
                    exitCountdown = 120;
                }
            }
        }
    }

    /**
     * Applies musicLoop to the player every frame. When it is on, it asks the player to loop
     * without end and start; when it is off, it stops the player. Errors from these calls are
     * caught and ignored.
     */
    private void updateMusic() {
        if (musicLoop) {
            try {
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
     * Handles key presses for the current screen. Movement keys only set held flags, which run
     * applies each frame, and the game screen uses -7 for pause and -6 for the menu.
     */
    protected final void keyPressed(int keyCode) {
        if (screen == SCREEN_INTRO) {
            switch (keyCode) {
                case KEY_POUND:
                    // # skips to the start of the next intro slide; at tick 300, for example, it
                    // jumps to 360. On the last slide it goes to the sound question.
                    if (introTimer >= 260 && introTimer < 360) {
                        introTimer = 360;
                    } else if (introTimer > 360 && introTimer < 460) {
                        introTimer = 460;
                    } else if (introTimer > 460 && introTimer < 640) {
                        introTimer = 640;
                    } else if (introTimer > 640 && introTimer < 700) {
                        introTimer = 700;
                    } else if (introTimer > 700 && introTimer < 760) {
                        loadScreenImages(SCREEN_SOUND);
                    }
            }
        }
        switch (screen) {
            case SCREEN_TITLE:
                // Any key on the title sets startPressed, and run then opens the menu.
                startPressed = true;
                break;
            case SCREEN_ABOUT:
                switch (keyCode) {
                    case -7:
                        loadScreenImages(SCREEN_MENU);
                    default:
                        break;
                }
                // this screen also takes the sound-setting keys of screen 17
                switch (keyCode) {
                    case -7:
                        loadScreenImages(SCREEN_MENU);
                        break;
                    case -4:
                    case KEY_NUM6:
                        musicLoop = false;
                        break;
                    case -3:
                    case KEY_NUM4:
                        musicLoop = true;
                }
                break;
            case SCREEN_GAME:
                if (!stageExiting) {
                    switch (keyCode) {
                        // -7 pauses and resumes, and -6 opens the menu.
                        case -7:
                            togglePause();
                            break;
                        case -6:
                            // With gameOverTicks at 40 or more, -6 resets the menu to item 1 and
                            // leaves the submenu. Otherwise it clears held keys and opens the
                            // menu. Either way, the screen changes only while the game is running.
                            if (gameOverTicks >= 40) {
                                menuItem = 1;
                                if (running) {
                                    loadScreenImages(SCREEN_MENU);
                                }
                                gameInProgress = false;
                                break;
                            }
                            if (running) {
                                clearKeys();
                                loadScreenImages(SCREEN_MENU);
                            }
                        default:
                            break;
                        // The game-key codes -1 to -4 and the numpad keys 2, 4, 6 and 8 set the
                        // same held flags.
                        case -4:
                        case KEY_NUM6:
                            if (running) {
                                rightHeld = true;
                            }
                            break;
                        case -3:
                        case KEY_NUM4:
                            if (running) {
                                leftHeld = true;
                            }
                            break;
                        case -2:
                        case KEY_NUM8:
                            if (running) {
                                downHeld = true;
                            }
                            break;
                        case -1:
                        case KEY_NUM2:
                            if (running) {
                                upHeld = true;
                            }
                            break;
                        case KEY_POUND:
                            if (running) {
                                // A weapon key spends one ammo whenever ammo is positive, whether
                                // or not playerAlive let the shots spawn, and ammo never drops below
                                // zero. invulnerableTicks and blastTimer are set only when the shots
                                // spawn.
                                if (ammo > 0 && playerAlive) {
                                    invulnerableTicks = 30;
                                    blastTimer = 1;
                                    bombType = 1;
                                    // Four kind 4 shots start down the right side of the screen
                                    // and move left 15 px a frame.
                                    spawnShot(4, -150, 0, 200, 36);
                                    spawnShot(4, -150, 0, 230, 86);
                                    spawnShot(4, -150, 0, 150, 108);
                                    spawnShot(4, -150, 0, 180, 160);
                                }
                                if (ammo > 0) {
                                    --ammo;
                                } else {
                                    ammo = 0;
                                }
                            }
                            break;
                        case KEY_STAR:
                            if (running) {
                                if (ammo > 0 && playerAlive) {
                                    invulnerableTicks = 30;
                                    blastTimer = 1;
                                    bombType = 0;
                                    // One kind 2 blast near the lower left, plus four shots that
                                    // rise from below the screen.
                                    spawnShot(2, 0, -200, 34, height - 45);
                                    spawnShot(3, 0, -160, 10, height + 20);
                                    spawnShot(3, 0, -150, 52, height + 30);
                                    spawnShot(6, 0, -160, 103, height + 15);
                                    spawnShot(3, 0, -150, 158, height + 25);
                                }
                                if (ammo > 0) {
                                    --ammo;
                                } else {
                                    ammo = 0;
                                }
                            }
                            break;
                        case KEY_NUM0:
                            if (running) {
                                if (ammo > 0 && playerAlive) {
                                    invulnerableTicks = 30;
                                    blastTimer = 1;
                                    beamTimer = 1;
                                    bombType = 2;
                                    // One kind 5 beam at (20, 0). Its life follows blastTimer, and
                                    // its drawing follows beamTimer.
                                    spawnShot(5, 0, 0, 20, 0);
                                }
                                if (ammo > 0) {
                                    --ammo;
                                } else {
                                    ammo = 0;
                                }
                            }
                    }
                    // Returns so the reduced key set below is used only while stageExiting is set.
                    return;
                }
                // While stageExiting is set, only the pause and menu keys are handled; movement and
                // weapons are ignored.
                switch (keyCode) {
                    case -7:
                        togglePause();
                        break;
                    case -6:
                        if (gameOverTicks >= 40) {
                            menuItem = 1;
                            if (running) {
                                loadScreenImages(SCREEN_MENU);
                            }
                            gameInProgress = false;
                            break;
                        }
                        if (running) {
                            clearKeys();
                            loadScreenImages(SCREEN_MENU);
                        }
                }
                break;
            case SCREEN_HELP:
                switch (keyCode) {
                    case -7:
                        // -7 goes back to the menu.
                        loadScreenImages(SCREEN_MENU);
                }
                break;
            case SCREEN_RESULTS:
                switch (keyCode) {
                    case -6:
                    case -5:
                    case KEY_NUM5:
                        // After stage 7 the game goes to screen 13. Otherwise, when charsLeft
                        // is not zero a press finishes the current line, and when it is zero it
                        // steps to the next line. After the last line the stage advances and
                        // loadTicks restarts so the banner load runs again.
                        if (stage >= 7) {
                            loadScreenImages(SCREEN_ENDING);
                        } else if (charsLeft == 0) {
                            if (hasMoreText()) {
                                ++dialogLine;
                                setTextLine(dialogLine, dialog);
                            } else {
                                ++stage;
                                loadTicks = 0;
                                loadScreenImages(SCREEN_LOADING);
                                // dialogLine returns to 0 here and on screen 15, so the next script
                                // starts from its first line.
                                dialogLine = 0;
                                // Prints a console trace.
                                System.out.println("три");
                            }
                        } else {
                            setTextTail(dialogLine, dialog);
                        }
                    default:
                        break;
                }
                break;
            case SCREEN_ENDING:
                switch (keyCode) {
                    case -6:
                        menuItem = 1;
                        // -6 returns to the title and ends the game in progress.
                        loadScreenImages(SCREEN_TITLE);
                        gameInProgress = false;
                    default:
                        break;
                }
                break;
            case SCREEN_DIALOG:
                switch (keyCode) {
                    case -6:
                    case -5:
                    case KEY_NUM5:
                        if (charsLeft == 0) {
                            if (hasMoreText()) {
                                ++dialogLine;
                                setTextLine(dialogLine, dialog);
                            } else {
                                // After the last line play starts, and the screen switch loads the
                                // stage images.
                                loadScreenImages(SCREEN_GAME);
                                dialogLine = 0;
                                System.out.println("три");
                            }
                        } else {
                            setTextTail(dialogLine, dialog);
                        }
                    default:
                        break;
                }
                break;
            case SCREEN_MENU:
                if (gameInProgress) {
                    switch (keyCode) {
                        case -6:
                        case -5:
                        case KEY_NUM5:
                            switch (menuItem) {
                                // Item 8 returns to screen 2 and resets menuItem to 1 before falling
                                // into the break.
                                case 8:
                                    loadScreenImages(SCREEN_TITLE);
                                    menuItem = 1;
                                case 2:
                                case 3:
                                default:
                                    break;
                                case 4:
                                    // Item 4 opens the options, item 6 quits and item 7 returns to
                                    // play.
                                    loadScreenImages(SCREEN_OPTIONS);
                                    break;
                                case 6:
                                    ready = false;
                                    break;
                                case 7:
                                    if (gameInProgress) {
                                        loadScreenImages(SCREEN_GAME);
                                    }
                            }
                        default:
                            break;
                    }
                } else {
                    switch (keyCode) {
                        case -6:
                        case -5:
                        case KEY_NUM5:
                            switch (menuItem) {
                                // releaseLevel runs first so that resetLevel builds a fresh Boss.
                                // stage is set to 1 before resetLevel because resetLevel picks the
                                // start position from stage. Phase 7 with gameInProgress true makes a
                                // later confirm on screen 16 enter screen 8.
                                case 1:
                                    releaseLevel();
                                    menuItem = 7;
                                    gameInProgress = true;
                                    scrollY = 0;
                                    islandScroll = 0;
                                    cloudScrollSlow = 0;
                                    cloudScrollFast = 0;
                                    oilWellScroll2 = 0;
                                    groundScroll = 0;
                                    platformScroll = 0;
                                    oilWellScroll3 = 0;
                                    oilWellScroll4 = 0;
                                    stage4Scroll = 0;
                                    oilWellScroll1 = 0;
                                    stage = 1;
                                    // The score of the game before is kept as the record first if it
                                    // beats it, since the new game clears it.
                                    keepRecord();
                                    score = 0;
                                    // A new game starts on stage 1 with one life and no bombs.
                                    health = 1;
                                    ammo = 0;
                                    savedHealth = 0;
                                    savedAmmo = 0;
                                    badgeType = 0;
                                    weaponLevel = 1;
                                    stageExiting = false;
                                    bossExploding = false;
                                    burstFrames = 0;
                                    killCount = 0;
                                    bonusScore = 0;
                                    frameCounter = 0;
                                    bombSlots[0] = 0;
                                    bombSlots[1] = 1;
                                    bombSlots[2] = 2;
                                    // bombType starts as bombSlots[0], which is 0 here.
                                    bombType = bombSlots[0];
                                    resetLevel();
                                    loadTicks = 0;
                                    // The intro script plays first, and its last line enters
                                    // SCREEN_GAME.
                                    dialog = loadScript(introLines);
                                    setTextLine(dialogLine, dialog);
                                    loadScreenImages(SCREEN_DIALOG);
                                    System.gc();
                                    break;
                                case 2:
                                    // Main items 2 to 6 open records, options, help and about, or
                                    // quit.
                                    loadScreenImages(SCREEN_RECORDS);
                                    break;
                                case 3:
                                    loadScreenImages(SCREEN_OPTIONS);
                                    break;
                                case 4:
                                    loadScreenImages(SCREEN_HELP);
                                    break;
                                case 5:
                                    loadScreenImages(SCREEN_ABOUT);
                                    break;
                                case 6:
                                    ready = false;
                            }
                        default:
                            break;
                    }
                }
                break;
            case SCREEN_OPTIONS:
                switch (keyCode) {
                    case -7:
                        loadScreenImages(SCREEN_MENU);
                    default:
                        break;
                    case -4:
                    case KEY_NUM6:
                        // Right keys turn music off and left keys turn it on, matching the two
                        // labels drawn on this screen.
                        musicLoop = false;
                        break;
                    case -3:
                    case KEY_NUM4:
                        musicLoop = true;
                }
                break;
            case SCREEN_RECORDS:
                switch (keyCode) {
                    case -7:
                        loadScreenImages(SCREEN_MENU);
                    default:
                        break;
                }
                break;
            case SCREEN_SOUND:
                switch (keyCode) {
                    case -7:
                        // -7 starts without music and -6 with it. Both then go to the title.
                        musicLoop = false;
                        loadScreenImages(SCREEN_TITLE);
                        break;
                    case -6:
                        musicLoop = true;
                        loadScreenImages(SCREEN_TITLE);
                    default:
                        break;
                }
        }

    }

    /**
     * Handles key releases: clears held directions in play, moves the menu cursor on screen 16,
     * and checks the help-screen code.
     */
    protected final void keyReleased(int keyCode) {
        switch (screen) {
            case SCREEN_GAME:
                // Ignored while paused, because togglePause already cleared the flags.
                if (!running) {
                    return;
                }

                switch (keyCode) {
                    case -1:
                    case KEY_NUM2:
                        upHeld = false;
                        return;
                    case -2:
                    case KEY_NUM8:
                        downHeld = false;
                        return;
                    case -3:
                    case KEY_NUM4:
                        leftHeld = false;
                        return;
                    case -4:
                    case KEY_NUM6:
                        rightHeld = false;
                        break;
                }
                break;
            case SCREEN_MENU:
                if (gameInProgress) {

                    // Sub-menu items cycle 7, 6, 8, 4 on up and the reverse on down. Any other
                    // item stays unchanged but still resets titleTicks.
                    if (keyCode == -1 || keyCode == KEY_NUM2) {
                        if (menuItem == 7) {
                            // In-game items run 7, 4, 8, 6 from top to bottom in drawMenu, so up
                            // from 7 wraps to 6.
                            menuItem = 6;
                        } else if (menuItem == 6) {
                            menuItem = 8;
                        } else if (menuItem == 8) {
                            menuItem = 4;
                        } else if (menuItem == 4) {
                            menuItem = 7;
                        }
                        titleTicks = 0;
                        return;
                    }

                    if (keyCode == -2 || keyCode == KEY_NUM8) {
                        if (menuItem == 7) {
                            menuItem = 4;
                        } else if (menuItem == 4) {
                            menuItem = 8;
                        } else if (menuItem == 8) {
                            menuItem = 6;
                        } else if (menuItem == 6) {
                            menuItem = 7;
                        }
                        titleTicks = 0;
                    }

                    return;
                }

                // Main items form two columns, 1-3 and 4-6, with up and down wrapping between 1
                // and 6. An item outside 1..6 just steps by one.
                if (keyCode == -1 || keyCode == KEY_NUM2) {
                    if (menuItem == 1) {
                        // Up wraps from 1 to 6, so the six items form one ring across both
                        // columns.
                        menuItem = 6;
                    } else if (menuItem == 6) {
                        menuItem = 5;
                    } else if (menuItem == 5) {
                        menuItem = 4;
                    } else if (menuItem == 4) {
                        menuItem = 3;
                    } else if (menuItem == 3) {
                        menuItem = 2;
                    } else if (menuItem == 2) {
                        menuItem = 1;
                    } else {
                        menuItem--;
                    }
                    titleTicks = 0;
                    return;
                }

                if (keyCode == -2 || keyCode == KEY_NUM8) {
                    if (menuItem == 6) {
                        menuItem = 1;
                    } else if (menuItem == 1) {
                        menuItem = 2;
                    } else if (menuItem == 2) {
                        menuItem = 3;
                    } else if (menuItem == 3) {
                        menuItem = 4;
                    } else if (menuItem == 4) {
                        menuItem = 5;
                    } else if (menuItem == 5) {
                        menuItem = 6;
                    } else {
                        menuItem++;
                    }
                    titleTicks = 0;
                    return;
                }

                // Left moves from the right column to the same row on the left (4 to 1, 5 to 2, 6
                // to 3). Left and right never reset titleTicks.
                if (keyCode == -3 || keyCode == KEY_NUM4) {
                    if (menuItem == 4) {
                        menuItem = 1;
                        return;
                    }

                    if (menuItem == 5) {
                        menuItem = 2;
                        return;
                    }

                    if (menuItem == 6) {
                        menuItem = 3;
                    }
                    return;
                }

                // Right moves from the left column to the same row on the right.
                if ((keyCode == -4 || keyCode == KEY_NUM6) && (menuItem == 1 || menuItem == 2 || menuItem == 3)) {
                    menuItem += 3;
                    return;
                }

                return;
            case SCREEN_HELP:
                if (cheatEnabled) {
                    return;
                }

                // A 2 pressed with no progress jumps to index 1, so the same key is then compared
                // with entry 1. Any mismatch starts over at 0.
                if (keyCode == KEY_NUM2 && cheatIndex == 0) {
                    cheatIndex = 1;
                }

                if (cheatCode[cheatIndex] == keyCode) {
                    cheatIndex++;
                } else {
                    cheatIndex = 0;
                }

                // Past entry 9 the cheat turns on and the screen flashes for 20 frames. The early
                // return above keeps it on from then on; hitPlayer then costs no life, and the
                // health bar is hidden.
                if (cheatIndex > 9) {
                    cheatEnabled = !cheatEnabled;
                    cheatTimer = 20;
                }
                break;
        }
    }

/*
 * Painting draws whichever screen `screen` selects. Anchor values follow
 * Graphics: 20 top-left, 17 top-centre, 33 bottom-centre, 40 bottom-right, 3 centre.
 */

	protected final void paint(Graphics graphics) {
		// Every screen uses the small system font unless a branch below changes it.
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

		// ---- check for pause ----
		if (!running) {
			graphics.setColor(0); //black
			// While paused, only a black band with two lines of text is drawn.
			graphics.fillRect(0, this.height / 2 - 25, this.width, 55);
			drawWhiteText("игра", this.width / 2, this.height / 2, 33, graphics);
			drawWhiteText("на паузе", this.width / 2, this.height / 2 + 5, 17, graphics);
			return;
		}
		// Clears the screen to black before the chosen screen draws.
		fillBackground(graphics);

		switch (screen) {
			case SCREEN_ENDING: {
				drawEnding(graphics);
				break;
			}
			case SCREEN_RESULTS: {
				drawResults(graphics);
				break;
			}
			case SCREEN_TITLE: {
				graphics.drawImage(titleImage, 0, 0, 20);
				// The title line shows on three of every six frames.
				if (titleTicks % 6 < 3) {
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
				// After the code is entered, the screen flashes blue on alternate frames while
				// cheatTimer runs.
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
				graphics.drawImage(scoreImage, 0, 0, 0);
				// characterImage holds two portraits stacked vertically. Index 1 draws the top half and 2
				// the bottom half, and any other index draws no portrait.
				switch (this.speaker) {
					case 1: {
						drawImageClipped(graphics, this.characterImage, 5, canvasHeight - this.characterImage.getHeight() / 2 - 70, this.characterImage.getWidth(), this.characterImage.getHeight() / 2, 0, 0 * (this.characterImage.getHeight() / 2), -1, 0, 0, 0);
						break;
					}
					case 2: {
						drawImageClipped(graphics, this.characterImage, 5, canvasHeight - this.characterImage.getHeight() / 2 - 70, this.characterImage.getWidth(), this.characterImage.getHeight() / 2, 0, 1 * (this.characterImage.getHeight() / 2), -1, 0, 0, 0);
						break;
					}
				}
				graphics.drawImage(this.dialogBoxImage, 0, canvasHeight - this.dialogBoxImage.getHeight(), 0);
				graphics.drawImage(this.commandCenterImage, canvasWidth / 2, 10, 17);
				// charsLeft is refreshed from the drawing, so the dialog keys act on what was last
				// painted.
				this.charsLeft = drawWrappedText(graphics, 20, canvasHeight - 60, canvasWidth - 50, 40, this.textBuffer.toString(), 16777215, false, false);
				// The arrow shows while text is left, and arrowOffset runs 0 to 6 and wraps.
				if (this.charsLeft != 0 || hasMoreText()) {
					graphics.drawImage(this.dialogArrowImage, canvasWidth - this.dialogArrowImage.getWidth() - 10, (canvasHeight - this.dialogArrowImage.getHeight() - 5) + arrowOffset - 5, 0);
					if (this.arrowOffset++ > 5) {
						this.arrowOffset = 0;
					}
				}
				break;
			}
			case SCREEN_GAME: {
				drawStage(graphics);
				// screen flash
				if (this.blastTimer > 0 && this.blastTimer < 20 && this.blastTimer % 2 == 0) {
					if (this.bombSlots[0] == -1) {
						graphics.setColor(76, 182, 255);
					}
					if (this.bombSlots[0] == 0) {
						graphics.setColor(76, 182, 255);
					}
					if (this.bombSlots[0] == 1) {
						graphics.setColor(76, 182, 255);
					}
					if (this.bombSlots[0] == 2) {
						graphics.setColor(76, 182, 255);
					}
					graphics.fillRect(0, 0, this.width, this.height);
					graphics.setColor(16777215);
				}

				// ---- boss ----
				if (this.currentBoss != null) {
					Boss boss = this.currentBoss;
					// Prints the boss's health on every paint.
					System.out.println("boosHP = " + boss.health);
					// Clipping to the boss's frame box lets only one cell of its strip show.
					graphics.setClip(boss.centerX - boss.frameWidth / 2, boss.baseY - boss.frameHeight / 2, boss.frameWidth, boss.frameHeight);
					if (boss.active) {
						switch (this.stage) {
							case 2:
								// Stage 2 strip: 76 px per frame. bossAnimTicks % 8 switches the
								// animation phase every 4 paints. Offset 0 or 76 is normal, and
								// 152 or 228 is the hit frame for the same phase. The counter
								// advances once per paint.
								if (this.bossAnimTicks % 8 < 4) {
									if (!boss.flashing) {
										graphics.drawImage(boss.bossImage, boss.centerX - boss.frameWidth / 2, boss.baseY - boss.frameHeight / 2, 20);
									} else {
										graphics.drawImage(boss.bossImage, boss.centerX - boss.frameWidth / 2 - 152, boss.baseY - boss.frameHeight / 2, 20);
									}
									++this.bossAnimTicks;
								} else if (this.bossAnimTicks % 8 >= 4) {
									if (!boss.flashing) {
										graphics.drawImage(boss.bossImage, boss.centerX - boss.frameWidth / 2 - 76, boss.baseY - boss.frameHeight / 2, 20);
									} else {
										graphics.drawImage(boss.bossImage, boss.centerX - boss.frameWidth / 2 - 228, boss.baseY - boss.frameHeight / 2, 20);
									}
									++this.bossAnimTicks;
								}
								boss.flashing = false;
								break;
							case 4:
								// Stage 4 picks the cell from the player's third of the screen. An
								// x up to 80 draws the cell at 84, 81 to 160 the cell at 0, and
								// anything else, including 0 or less, the cell at 168. The hit
								// cells are at 336, 252 and 420.
								if (!boss.flashing) {
									if (this.playerX > 0 && this.playerX <= 80) {
										graphics.drawImage(boss.bossImage, boss.centerX - boss.frameWidth / 2 - 84, boss.baseY - boss.frameHeight / 2, 20);
									} else if (this.playerX > 80 && this.playerX <= 160) {
										graphics.drawImage(boss.bossImage, boss.centerX - boss.frameWidth / 2, boss.baseY - boss.frameHeight / 2, 20);
									} else {
										graphics.drawImage(boss.bossImage, boss.centerX - boss.frameWidth / 2 - 168, boss.baseY - boss.frameHeight / 2, 20);
									}
								} else if (this.playerX > 0 && this.playerX <= 80) {
									graphics.drawImage(boss.bossImage, boss.centerX - boss.frameWidth / 2 - 336, boss.baseY - boss.frameHeight / 2, 20);
								} else if (this.playerX > 80 && this.playerX <= 160) {
									graphics.drawImage(boss.bossImage, boss.centerX - boss.frameWidth / 2 - 252, boss.baseY - boss.frameHeight / 2, 20);
								} else {
									graphics.drawImage(boss.bossImage, boss.centerX - boss.frameWidth / 2 - 420, boss.baseY - boss.frameHeight / 2, 20);
								}
								boss.flashing = false;
								break;
							case 6:
								// Stage 6 has one normal frame at 0 and one hit frame at 225,
								// whichever phase bossAnimTicks is in.
								if (this.bossAnimTicks % 8 < 4) {
									if (!boss.flashing) {
										graphics.drawImage(boss.bossImage, boss.centerX - boss.frameWidth / 2, boss.baseY - boss.frameHeight / 2, 20);
									} else {
										graphics.drawImage(boss.bossImage, boss.centerX - boss.frameWidth / 2 - 225, boss.baseY - boss.frameHeight / 2, 20);
									}
									++this.bossAnimTicks;
								} else if (this.bossAnimTicks % 8 >= 4) {
									if (!boss.flashing) {
										graphics.drawImage(boss.bossImage, boss.centerX - boss.frameWidth / 2, boss.baseY - boss.frameHeight / 2, 20);
									} else {
										graphics.drawImage(boss.bossImage, boss.centerX - boss.frameWidth / 2 - 225, boss.baseY - boss.frameHeight / 2, 20);
									}
									++this.bossAnimTicks;
								}
								boss.flashing = false;
								break;
							case 7:
								// Stage 7 has one normal cell and one hit cell at 185.
								if (!boss.flashing) {
									graphics.drawImage(boss.bossImage, boss.centerX - boss.frameWidth / 2, boss.baseY - boss.frameHeight / 2, 20);
								} else {
									graphics.drawImage(boss.bossImage, boss.centerX - boss.frameWidth / 2 - 185, boss.baseY - boss.frameHeight / 2, 20);
								}
								boss.flashing = false;
								break;
							default:
								break;
						}
					} else if (boss.phase > 0 && boss.phase < 20) {
						graphics.drawImage(boss.bossImage, boss.centerX - boss.frameWidth / 2, boss.baseY - boss.frameHeight / 2, 20);
					}
					// The clip is restored from the width and height fields, not from the canvas's
					// getWidth and getHeight.
					graphics.setClip(0, 0, this.width, this.height);
					// Explosion frames advance here only while bossExploding is set and explosionCount is
					// positive. Each paint uses up one count.
					if (this.bossExploding && this.explosionCount > 0) {
						this.currentBoss.render(graphics);
						this.currentBoss.phase++;
						this.explosionCount--;
					}
				}
				// Enemies, items and enemy bullets are drawn in that order, and drawBullets also
				// hit-tests the player.
				drawSprites(graphics);
				drawItems(graphics);
				drawBullets(graphics);

				// ---- weapon banner, revealed step by step ----
				if (this.blastTimer > 0 && this.blastTimer < 20) {
					switch (this.bombType) {
						case 0:
							// The banner is revealed by widening the clip: 44, 88 (or 95), 140,
							// then 190 px. blastTimer values 5, 10 and 15 match no band, so
							// nothing is drawn on those ticks.
							if (this.blastTimer > 1 && this.blastTimer < 5) {
								graphics.setClip(29, 225, 44, 44);
								graphics.drawImage(bombBannerImageB, 30, 226, 0);
							} else if (this.blastTimer > 5 && this.blastTimer < 10) {
								graphics.setClip(29, 225, 88, 44);
								graphics.drawImage(bombBannerImageB, 30, 226, 0);
							} else if (this.blastTimer > 10 && this.blastTimer < 15) {
								graphics.setClip(29, 225, 140, 44);
								graphics.drawImage(bombBannerImageB, 30, 226, 0);
							} else if (this.blastTimer > 15 && this.blastTimer < 20) {
								graphics.setClip(29, 225, 190, 44);
								graphics.drawImage(bombBannerImageB, 30, 226, 0);
							}
							break;
						case 1:
							if (this.blastTimer > 1 && this.blastTimer < 5) {
								graphics.setClip(29, 225, 44, 44);
								graphics.drawImage(bombBannerImageS, 30, 226, 0);
							} else if (this.blastTimer > 5 && this.blastTimer < 10) {
								graphics.setClip(29, 225, 95, 44);
								graphics.drawImage(bombBannerImageS, 30, 226, 0);
							} else if (this.blastTimer > 10 && this.blastTimer < 15) {
								graphics.setClip(29, 225, 140, 44);
								graphics.drawImage(bombBannerImageS, 30, 226, 0);
							} else if (this.blastTimer > 15 && this.blastTimer < 20) {
								graphics.setClip(29, 225, 190, 44);
								graphics.drawImage(bombBannerImageS, 30, 226, 0);
							}
							break;
						case 2:
							if (this.blastTimer > 1 && this.blastTimer < 5) {
								graphics.setClip(29, 225, 44, 44);
								graphics.drawImage(bombBannerImageL, 30, 226, 0);
							} else if (this.blastTimer > 5 && this.blastTimer < 10) {
								graphics.setClip(29, 225, 88, 44);
								graphics.drawImage(bombBannerImageL, 30, 226, 0);
							} else if (this.blastTimer > 10 && this.blastTimer < 15) {
								graphics.setClip(29, 225, 140, 44);
								graphics.drawImage(bombBannerImageL, 30, 226, 0);
							} else if (this.blastTimer > 15 && this.blastTimer < 20) {
								graphics.setClip(29, 225, 190, 44);
								graphics.drawImage(bombBannerImageL, 30, 226, 0);
							}
							break;
						default:
							break;
					}
				}

				// ---- image around the player, placed by the held direction ----
				graphics.setClip(this.playerX - 20, this.playerY - 20, 40, 50);
				if (this.playerAlive) {
					// While protected, the sprite is drawn only when invulnerableTicks is a
					// multiple of 4, so it blinks.
					if (this.invulnerableTicks > 0 && this.invulnerableTicks % 4 == 0) {
						if (!this.upHeld) {
							if (this.downHeld) {
								graphics.drawImage(playerImage, this.playerX + 60, this.playerY + 5, 3);
							} else if (this.leftHeld) {
								graphics.drawImage(playerImage, this.playerX - 60, this.playerY + 5, 3);
							} else if (this.rightHeld) {
								graphics.drawImage(playerImage, this.playerX - 20, this.playerY + 5, 3);
							} else if (this.frameCounter % 6 < 3) {
								graphics.drawImage(playerImage, this.playerX + 60, this.playerY + 5, 3);
							} else {
								graphics.drawImage(playerImage, this.playerX + 20, this.playerY + 5, 3);
							}
						} else {
							graphics.drawImage(playerImage, this.playerX + 20, this.playerY + 5, 3);
						}
						// During the exit, the cell at offset 60 is drawn on top.
						if (this.stageExiting) {
							graphics.drawImage(playerImage, this.playerX + 60, this.playerY + 5, 3);
						}
					} else if (this.invulnerableTicks <= 0) {
						if (!this.upHeld) {
							if (this.downHeld) {
								graphics.drawImage(playerImage, this.playerX + 60, this.playerY + 5, 3);
							} else if (this.leftHeld) {
								graphics.drawImage(playerImage, this.playerX - 60, this.playerY + 5, 3);
							} else if (this.rightHeld) {
								graphics.drawImage(playerImage, this.playerX - 20, this.playerY + 5, 3);
							} else if (this.frameCounter % 6 < 3) {
								graphics.drawImage(playerImage, this.playerX + 60, this.playerY + 5, 3);
							} else {
								graphics.drawImage(playerImage, this.playerX + 20, this.playerY + 5, 3);
							}
						} else {
							graphics.drawImage(playerImage, this.playerX + 20, this.playerY + 5, 3);
						}
						if (this.stageExiting) {
							graphics.drawImage(playerImage, this.playerX + 60, this.playerY + 5, 3);
						}
					}
				}
				graphics.setClip(0, 0, this.width, this.height);
				if (this.stage == 1 || this.stage == 3 || this.stage == 5) {
					// Timed stages show the whole seconds survived at the top of the screen.
					drawShadowText(graphics, 16777215, 0, "время: " + (this.frameCounter / 24) + " ", this.width / 2 - 5, 25, 33);
				}
				// deathStep counts death-animation steps while health is 0, stopping at 40.
				if (this.health == 0 && this.deathStep < 40) {
					drawPlayerDeath(graphics);
					this.deathStep++;
				}
				if (this.health == 0 && this.deathStep < 40) {
					drawPlayerDeath(graphics);
					this.deathStep++;
				}
				// Beam and shot collisions run here, during paint, before the shots are drawn.
				updateAndDraw(graphics);
				// Shown only on stages other than 1, 3 and 5, after frame 30, while waveIndex is
				// at waveScript.length − 3 or − 2. waveScript must be non-null whenever the game
				// screen paints.
				if (this.frameCounter > 30 && this.waveIndex >= this.waveScript.length - 3 && this.waveIndex <= this.waveScript.length - 2
						&& this.stage != 1 && this.stage != 3 && this.stage != 5) {
					graphics.drawImage(promptBoxImage, this.width / 2, this.height / 2 - promptBoxImage.getHeight() / 2, 17);
					// The 69×16 clip cuts promptTextImage to the banner slot. It blinks 3 frames on, 3
					// off.
					graphics.setClip(this.width / 2 - promptTextImage.getWidth() / 2, this.height / 2 - promptBoxImage.getHeight() / 2 + 4, 69, 16);
					if (this.frameCounter % 6 < 3) {
						graphics.drawImage(promptTextImage, this.width / 2, this.height / 2 - promptBoxImage.getHeight() / 2 + 4, 17);
					}
					graphics.setClip(0, 0, this.width, this.height);
				}
				// Timed stages show their prompt from frame 11 to frame 47.
				if (this.stage == 1 && this.frameCounter > 10 && this.frameCounter / 24 < 2) {
					drawPrompt(graphics);
				}
				if (this.stage == 3 && this.frameCounter > 10 && this.frameCounter / 24 < 2) {
					drawPrompt(graphics);
				}
				if (this.stage == 5 && this.frameCounter > 10 && this.frameCounter / 24 < 2) {
					drawPrompt(graphics);
				}
				// The boss keeps drawing its own death effect while its health is 0 or below.
				if (this.currentBoss != null && this.currentBoss.health <= 0) {
					this.currentBoss.render(graphics);
				}
				if (this.stage == 2 || this.stage == 4) {
					// Clouds scroll with cloudScrollSlow and cloudScrollFast and wrap every 640 px.
					graphics.drawImage(cloudImage, -74, this.cloudScrollSlow % 640 - 148, 0);
					graphics.drawImage(cloudImage, this.width - cloudImage.getWidth() / 2, this.cloudScrollFast % 640 - 320, 0);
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
							// The health bar is 8 px per life, 56 px at 7. It is hidden while the
							// cheat is on.
							graphics.fillRect(56, 297, 8 * this.health, 6);
						}
						graphics.setColor(1067767);
						// The bomb bar is 19 px per bomb, 57 px at 3.
						graphics.fillRect(59, 303, 19 * this.ammo, 6);
						// Anchor 36 is bottom-left, so the panel sits on the bottom edge.
						graphics.drawImage(panelImage, 0, this.height, 36);
						switch (this.weaponLevel) {
							case 1:
								graphics.drawImage(levelImage, 50, this.height - 45, 0);
								break;
							case 2:
								graphics.drawImage(levelImage, 50, this.height - 45, 0);
								graphics.drawImage(levelImage, 61, this.height - 45, 0);
								// A 34x12 clip shows one missile cell. Drawing the strip at y 298,
								// 286 or 274 picks cell 0, 1 or 2 for weapon levels 2 to 4.
								graphics.setClip(139, 298, 34, 12);
								graphics.drawImage(panelMissileImage, 139, 298, 0);
								break;
							case 3:
								graphics.drawImage(levelImage, 50, this.height - 45, 0);
								graphics.drawImage(levelImage, 61, this.height - 45, 0);
								graphics.drawImage(levelImage, 72, this.height - 45, 0);
								graphics.setClip(139, 298, 34, 12);
								graphics.drawImage(panelMissileImage, 139, 286, 0);
								break;
							case 4:
								graphics.drawImage(levelImage, 50, this.height - 45, 0);
								graphics.drawImage(levelImage, 61, this.height - 45, 0);
								graphics.drawImage(levelImage, 72, this.height - 45, 0);
								graphics.drawImage(levelImage, 83, this.height - 45, 0);
								graphics.setClip(139, 298, 34, 12);
								graphics.drawImage(panelMissileImage, 139, 274, 0);
								break;
							default:
								break;
						}
						graphics.setClip(0, 0, this.width, this.height);
						drawShadowText(graphics, 78335, 2158381, String.valueOf(this.score), 165, 273, 0);
						graphics.setColor(255, 255, 255);
						switch (this.stage) {
							case 2:
								// Combat stages 2, 4, 6 and 7 are labelled 1 to 4. Anchor 24 is
								// top-right.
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
				// The death message blinks between white and red every 2 frames once gameOverTicks
				// reaches 40.
				if (this.gameOverTicks >= 40) {
					if (this.frameCounter % 4 < 2) {
						graphics.setColor(16777215);
					} else {
						graphics.setColor(16711680);
					}
					graphics.drawString("ГЕРОЙСКИ ПОГИБ", this.width / 2, this.height / 2 + 40, 17);
				}

				// ---- stage statistics ----
				if (this.stageExiting && this.exitCountdown > 10) {
					graphics.drawImage(statsImage2, (this.width - statsImage1.getWidth()) / 2, (this.height - statsImage1.getHeight()) / 2, 0);
					if (this.frameCounter % 4 < 2) {
						graphics.drawImage(statsImage1, (this.width - statsImage1.getWidth()) / 2, (this.height - statsImage1.getHeight()) / 2, 0);
					}
					drawWhiteText("врагов: " + this.enemyTotal, this.width / 2, this.height / 2 - 40, 17, graphics);
					drawWhiteText("убито: " + this.killCount, this.width / 2, this.height / 2 - 10, 17, graphics);
					// Kill percentage in 10-bit fixed point, e.g. 7 of 9 gives 7168 * 100 / 9 =
					// 79644, and 79644 >> 10 = 77. A enemyTotal of zero throws ArithmeticException
					// here, so it must be positive whenever this panel shows.
					drawWhiteText("уничтожил: " + ((this.killCount << 10) * 100 / this.enemyTotal >> 10) + "%", this.width / 2,
							this.height / 2 + 20, 17, graphics);
				}
				break;
			}
			case SCREEN_INTRO: {
				// Intro timeline: the first logo on white until 70, the second until 140, the
				// third on black until 200, the loading bar until 260, then slides until 760.
				if (this.introTimer < 70) {
					graphics.setColor(0xffffff);
					graphics.fillRect(0, 0, this.width + 2, this.height + 2);
					graphics.drawImage(netImage, this.width / 2, this.height / 2, 3);
				} else if (this.introTimer >= 70 && introTimer < 140) {
					graphics.setColor(0xffffff);
					graphics.fillRect(0, 0, this.width + 2, this.height + 2);
					graphics.drawImage(spImage, this.width / 2, this.height / 2, 3);
				} else if (this.introTimer >= 140 && introTimer < 200) {
					graphics.setColor(0);
					graphics.fillRect(0, 0, this.width + 2, this.height + 2);
					graphics.drawImage(cpImage, this.width / 2, this.height / 2, 3);
				} else if (this.introTimer >= 200 && introTimer < 260) {
					graphics.setColor(0);
					graphics.fillRect(-1, -1, this.width + 2, this.height + 2);
					if (this.loadProgress <= 60 && this.loadProgress >= 0) {
						graphics.setColor(16719872);
						// Progress bar width is loadProgress << 1, so 0..60 ticks map to 0..120 px,
						// drawn as five coloured 1–2 px rows.
						graphics.fillRect(60, this.height / 2 + loadingBarImage.getWidth() / 4 + 2, this.loadProgress << 1, 1);
						graphics.setColor(16754198);
						graphics.fillRect(60, this.height / 2 + loadingBarImage.getWidth() / 4 + 3, this.loadProgress << 1, 2);
						graphics.setColor(16719872);
						graphics.fillRect(60, this.height / 2 + loadingBarImage.getWidth() / 4 + 5, this.loadProgress << 1, 1);
						graphics.setColor(14097409);
						graphics.fillRect(60, this.height / 2 + loadingBarImage.getWidth() / 4 + 6, this.loadProgress << 1, 1);
						graphics.setColor(8655362);
						graphics.fillRect(60, this.height / 2 + loadingBarImage.getWidth() / 4 + 7, this.loadProgress << 1, 1);
					}
					graphics.drawImage(loadingBarImage, this.width / 2 - loadingBarImage.getWidth() / 2, this.height / 2 + loadingBarImage.getWidth() / 4, 0);
					// A 42x41 clip shows one loading animation cell, changing every 5 ticks of
					// loadProgress. Cell 0 also covers ticks 30 to 34 of each 35.
					graphics.setClip(this.width / 2 - loadingImage.getWidth() / 7 + 10, this.height / 2 - loadingImage.getHeight() / 2, 42, 41);

					// animation frame, 42 pixels per frame
					if (this.loadProgress % 35 >= 5 && this.loadProgress % 35 < 10) {
						graphics.drawImage(loadingImage, (this.width / 2 - loadingImage.getWidth() / 7 + 10) - 42, this.height / 2 - loadingImage.getHeight() / 2, 0);
					} else if (loadProgress % 35 >= 10 && loadProgress % 35 < 15) {
						graphics.drawImage(loadingImage, (this.width / 2 - loadingImage.getWidth() / 7 + 10) - 84, this.height / 2 - loadingImage.getHeight() / 2, 0);
					} else if (loadProgress % 35 >= 15 && loadProgress % 35 < 20) {
						graphics.drawImage(loadingImage, (this.width / 2 - loadingImage.getWidth() / 7 + 10) - 126, this.height / 2 - loadingImage.getHeight() / 2, 0);
					} else if (loadProgress % 35 >= 20 && loadProgress % 35 < 25) {
						graphics.drawImage(loadingImage, (this.width / 2 - loadingImage.getWidth() / 7 + 10) - 168, this.height / 2 - loadingImage.getHeight() / 2, 0);
					} else if (loadProgress % 35 >= 25 && loadProgress % 35 < 30) {
						graphics.drawImage(loadingImage, (this.width / 2 - loadingImage.getWidth() / 7 + 10) - 210, this.height / 2 - loadingImage.getHeight() / 2, 0);
					} else {
						graphics.drawImage(loadingImage, this.width / 2 - loadingImage.getWidth() / 7 + 10, this.height / 2 - loadingImage.getHeight() / 2, 0);
					}
					graphics.setClip(0, 0, this.width, this.height);
				} else if (this.introTimer >= 260 && introTimer < 360) {
					graphics.setColor(0, 0, 0); //clear screen
					graphics.fillRect(0, 0, this.width, this.height);
					graphics.setColor(255, 255, 255);
					graphics.drawImage(pianTou1Image, 41, 48, 0);
					if (introTimer > 265) {
						graphics.drawImage(pianTou1TextImage, 21, 183, 0);
					}
				} else if (this.introTimer >= 360 && introTimer < 460) {
					graphics.setColor(0, 0, 0); //clear screen
					graphics.fillRect(0, 0, this.width, this.height);
					graphics.setColor(255, 255, 255);
					graphics.drawImage(pianTou2Image, 41, 48, 0);
					graphics.drawImage(pianTou2TextImage, 21, 183, 0);
				} else if (this.introTimer >= 460 && introTimer < 640) {
					graphics.setColor(0, 0, 0); //clear screen
					graphics.fillRect(0, 0, this.width, this.height);
					graphics.setColor(255, 255, 255);
					graphics.drawImage(pianTou3Image, 41, 48, 0);
					graphics.drawImage(pianTou3TextImage, 21, 183, 0);
				} else if (this.introTimer >= 640 && introTimer < 700) {
					graphics.setColor(0, 0, 0); //clear screen
					graphics.fillRect(0, 0, this.width, this.height);
					graphics.setColor(255, 255, 255);
					graphics.drawImage(pianTou4Image, 0, 0, 0);
				} else if (this.introTimer >= 700 && introTimer < 760) {
					graphics.setColor(0, 0, 0); //clear screen
					graphics.fillRect(0, 0, this.width, this.height);
					graphics.setColor(255, 255, 255);
					graphics.drawImage(pianTou5TextImage, this.width / 2, this.height / 2, 17);
				}
				// Prints the intro clock.
				System.out.println("logoCount=" + this.introTimer);

				if (introTimer >= 260) {
					graphics.setColor(0xffffff);
					// Skip hint for the # key, placed five character widths from the right edge.
					graphics.drawString("# сбр", this.width - this.charWidth * 5 - 1, this.height - this.fontHeight - 1, 0);
				}
				break;
			}
			case SCREEN_LOADING: {
				// Only 0..60 draws the animated bar. Any other loadTicks falls through to the
				// fixed 100 px bar below.
				if (this.loadTicks <= 60 && this.loadTicks >= 0) {
					graphics.setColor(0);
					graphics.fillRect(-1, -1, this.width + 2, this.height + 2);
					graphics.setColor(16719872);
					graphics.fillRect(60, this.height / 2 + loadingBarImage.getWidth() / 4 + 2, this.loadTicks << 1, 1);
					graphics.setColor(16754198);
					graphics.fillRect(60, this.height / 2 + loadingBarImage.getWidth() / 4 + 3, this.loadTicks << 1, 2);
					graphics.setColor(16719872);
					graphics.fillRect(60, this.height / 2 + loadingBarImage.getWidth() / 4 + 5, this.loadTicks << 1, 1);
					graphics.setColor(14097409);
					graphics.fillRect(60, this.height / 2 + loadingBarImage.getWidth() / 4 + 6, this.loadTicks << 1, 1);
					graphics.setColor(8655362);
					graphics.fillRect(60, this.height / 2 + loadingBarImage.getWidth() / 4 + 7, this.loadTicks << 1, 1);
					graphics.drawImage(loadingBarImage, this.width / 2 - loadingBarImage.getWidth() / 2, this.height / 2 + loadingBarImage.getWidth() / 4, 0);
					graphics.setClip(this.width / 2 - loadingImage.getWidth() / 7 + 10, this.height / 2 - loadingImage.getHeight() / 2, 42, 41);

					// animation frame, 42 pixels per frame
					if (this.loadTicks % 35 >= 5 && this.loadTicks % 35 < 10) {
						graphics.drawImage(loadingImage, (this.width / 2 - loadingImage.getWidth() / 7 + 10) - 42, this.height / 2 - loadingImage.getHeight() / 2, 0);
					} else if (this.loadTicks % 35 >= 10 && this.loadTicks % 35 < 15) {
						graphics.drawImage(loadingImage, (this.width / 2 - loadingImage.getWidth() / 7 + 10) - 84, this.height / 2 - loadingImage.getHeight() / 2, 0);
					} else if (this.loadTicks % 35 >= 15 && this.loadTicks % 35 < 20) {
						graphics.drawImage(loadingImage, (this.width / 2 - loadingImage.getWidth() / 7 + 10) - 126, this.height / 2 - loadingImage.getHeight() / 2, 0);
					} else if (this.loadTicks % 35 >= 20 && this.loadTicks % 35 < 25) {
						graphics.drawImage(loadingImage, (this.width / 2 - loadingImage.getWidth() / 7 + 10) - 168, this.height / 2 - loadingImage.getHeight() / 2, 0);
					} else if (this.loadTicks % 35 >= 25 && this.loadTicks % 35 < 30) {
						graphics.drawImage(loadingImage, (this.width / 2 - loadingImage.getWidth() / 7 + 10) - 210, this.height / 2 - loadingImage.getHeight() / 2, 0);
					} else {
						graphics.drawImage(loadingImage, this.width / 2 - loadingImage.getWidth() / 7 + 10, this.height / 2 - loadingImage.getHeight() / 2, 0);
					}
					graphics.setClip(0, 0, this.width, this.height);
					break;
				}
				// After tick 60 a plain full bar is drawn until the stage screen takes over.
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
				// The high score is updated and saved from paint (and when a new game starts), and only
				// when the current score beats it. Later repaints with the same score do not save again.
				keepRecord();
				drawWhiteText(buffer.append(highScore).toString(), this.width / 2, this.height / 2, 17, graphics);
				drawWhiteText("назад", this.width - 1, this.height - 1, 40, graphics);
				break;
			}
			case SCREEN_OPTIONS: {
				drawWhiteText("Опции", this.width / 2, 11, 17, graphics);
				// The setting in effect is drawn again in colour over its plain label.
				drawShadowText(graphics, 0xFFFFFF, 0, "Музыка:", this.width / 2, this.height / 2 - 20, 33);
				drawWhiteText("есть", this.width / 2 - 30, this.height / 2 + 20, 33, graphics);
				drawWhiteText("нет", this.width / 2 + 30, this.height / 2 + 20, 33, graphics);
				if (musicLoop) {
					drawShadowText(graphics, 16736513, 16777215, "есть", this.width / 2 - 30, this.height / 2 + 20, 33);
				} else if (!musicLoop) {
					drawShadowText(graphics, 16736513, 16777215, "нет", this.width / 2 + 30, this.height / 2 + 20, 33);
				}
				drawWhiteText("назад", this.width - 1, this.height - 1, 40, graphics);
				break;
			}
			case SCREEN_MENU: {
				drawMenu(graphics);
				break;
			}
			case SCREEN_SOUND: {
				graphics.setClip(0, 0, this.width, this.height);
				// Labels for the two choices: -6 turns music on and -7 leaves it off.
				drawShadowText(graphics, 16777215, 0, "Да", 20, this.height - 40, 33);
				drawShadowText(graphics, 16777215, 0, "Нет", 210, this.height - 40, 33);
				drawShadowText(graphics, 16777215, 0, "Нужен звук?", this.width / 2, this.height / 2, 33);
				break;
			}
		}
	}

/*
 * Drawing of the menus, the per-stage scrolling backgrounds, the results screen and the
 * ending text. The image fields are static, so every instance shares them.
 */

   private void drawMenu(Graphics g) {
      // Prints the selected item.
      System.out.println(this.menuItem);
      // The copy at the negative offset fills the gap left of the scroll position, and the loop
      // tiles rightward from there. For example, a 100 px image with scrollX 230 starts at -70
      // and then draws at 30, 130 and so on.
      g.drawImage(menu1Image, 0 - (menu1Image.getWidth() - this.scrollX % menu1Image.getWidth()), 22, 0);

      // Tiles copies 22 px down, moving right from the scroll offset.
      for(int i = 0; i < menu1Image.getWidth(); ++i) {
         g.drawImage(menu1Image, this.scrollX % menu1Image.getWidth() + menu1Image.getWidth() * i, 22, 0);
      }

      g.drawImage(menuImage, 0, 0, 0);
      // In-game menu: items 7, 4, 8 and 6 from top to bottom at y 70, 100, 130 and 160. Each
      // highlight frame sits 11 px above its text and blinks every three frames.
      if (this.gameInProgress) {
         g.drawImage(menuText3Image, 94, 100, 0);
         g.drawImage(menuText6Image, 94, 160, 0);
         g.drawImage(menuText7Image, 94, 70, 0);
         g.drawImage(menuText8Image, 94, 130, 0);
         switch(this.menuItem) {
            case 4:
               if (this.frameCounter % 6 < 3) {
                  g.drawImage(menuFrameImage1, 77, 89, 0);
               } else {
                  g.drawImage(menuFrameImage2, 77, 89, 0);
               }
               break;
            case 6:
               if (this.frameCounter % 6 < 3) {
                  g.drawImage(menuFrameImage1, 77, 149, 0);
               } else {
                  g.drawImage(menuFrameImage2, 77, 149, 0);
               }
               break;
            case 7:
               if (this.frameCounter % 6 < 3) {
                  g.drawImage(menuFrameImage1, 77, 59, 0);
               } else {
                  g.drawImage(menuFrameImage2, 77, 59, 0);
               }
               break;
            case 8:
               if (this.frameCounter % 6 < 3) {
                  g.drawImage(menuFrameImage1, 77, 119, 0);
               } else {
                  g.drawImage(menuFrameImage2, 77, 119, 0);
               }
         }
      } else {
         // Main menu: items 1 to 3 in the left column and 4 to 6 in the right, in rows at y 80,
         // 124 and 170. The highlight frame blinks every four frames.
         g.drawImage(menuText1Image, 55, 80, 0);
         g.drawImage(menuText2Image, 55, 124, 0);
         g.drawImage(menuText3Image, 55, 170, 0);
         g.drawImage(menuText4Image, 136, 80, 0);
         g.drawImage(menuText5Image, 136, 124, 0);
         g.drawImage(menuText6Image, 136, 170, 0);
         switch(this.menuItem) {
            case 1:
               if (this.frameCounter % 8 < 4) {
                  g.drawImage(menuFrameImage1, 37, 69, 0);
               } else {
                  g.drawImage(menuFrameImage2, 37, 69, 0);
               }
               break;
            case 2:
               if (this.frameCounter % 8 < 4) {
                  g.drawImage(menuFrameImage1, 37, 113, 0);
               } else {
                  g.drawImage(menuFrameImage2, 37, 113, 0);
               }
               break;
            case 3:
               if (this.frameCounter % 8 < 4) {
                  g.drawImage(menuFrameImage1, 37, 159, 0);
               } else {
                  g.drawImage(menuFrameImage2, 37, 159, 0);
               }
               break;
            case 4:
               if (this.frameCounter % 8 < 4) {
                  g.drawImage(menuFrameImage1, 118, 69, 0);
               } else {
                  g.drawImage(menuFrameImage2, 118, 69, 0);
               }
               break;
            case 5:
               if (this.frameCounter % 8 < 4) {
                  g.drawImage(menuFrameImage1, 118, 113, 0);
               } else {
                  g.drawImage(menuFrameImage2, 118, 113, 0);
               }
               break;
            case 6:
               if (this.frameCounter % 8 < 4) {
                  g.drawImage(menuFrameImage1, 118, 159, 0);
               } else {
                  g.drawImage(menuFrameImage2, 118, 159, 0);
               }
         }
      }

   }

   /**
    * Draws the results screen: portrait, dialog box, reward frame and the current line, then per
    * stage either the time figures or the kill percentage with its reward icon. The percentage
    * bands match the rewards chosen in loadScreenImages.
    */
   private void drawResults(Graphics graph) {
      this.fillBackground(graph);
      graph.drawImage(scoreImage, 0, 0, 0);
      // The lower portrait, the speaker 2 half, is shown here whatever the line's speaker is.
      this.drawImageClipped(graph, this.characterImage, 5, canvasHeight - this.characterImage.getHeight() / 2 - 70, this.characterImage.getWidth(), this.characterImage.getHeight() / 2, 0, 1 * (this.characterImage.getHeight() / 2), -1, 0, 0, 0);
      graph.drawImage(this.dialogBoxImage, 0, canvasHeight - this.dialogBoxImage.getHeight(), 0);
      graph.drawImage(this.commandCenterImage, canvasWidth / 2, 10, 17);
      graph.drawImage(this.dialogArrowImage, canvasWidth - this.dialogArrowImage.getWidth() - 10, canvasHeight - this.dialogArrowImage.getHeight() - 5 + this.arrowOffset - 5, 0);
      if (this.arrowOffset++ > 5) {
         this.arrowOffset = 0;
      }

      graph.drawImage(rewardFrameImage, 96, 55, 0);
      this.charsLeft = this.drawWrappedText(graph, 20, canvasHeight - 60, canvasWidth - 50, 40, this.textBuffer.toString(), 16777215, false, false);
      // Timed stages show the whole seconds and seconds × 100, the same figures that
      // loadScreenImages added.
      if (this.stage == 1) {
         this.drawWhiteText(new StringBuffer().append("опыт: ").append(this.frameCounter / 24).append("7").toString(), 105, 70, 0, graph);
         this.drawWhiteText(new StringBuffer().append("очки: ").append(this.frameCounter / 24 * 100).append("3").toString(), 105, 100, 0, graph);
      }

      // Percentages below are computed in 10-bit fixed point.
      if (this.stage == 2) {
         if (this.charsLeft != 0 || this.hasMoreText()) {
            graph.drawImage(this.dialogArrowImage, canvasWidth - this.dialogArrowImage.getWidth() - 10, canvasHeight - this.dialogArrowImage.getHeight() - 5 + this.arrowOffset - 20, 0);
            if (this.arrowOffset++ > 5) {
               this.arrowOffset = 0;
            }
         }

         // The kill percentage is computed in 10-bit fixed point: shift up by 10, scale by 100,
         // divide by enemyTotal, then shift back. For example, killCount 84 and enemyTotal 105
         // give 86016 * 100 / 105 = 81920, which shifts down to 80. enemyTotal must be nonzero and
         // is set per stage in drawStage. The intermediate product stays inside int only while
         // killCount is below 20972.
         if ((this.killCount << 10) * 100 / this.enemyTotal >> 10 < 80) {
            this.drawWhiteText(new StringBuffer().append("уничтожил: ").append((this.killCount << 10) * 100 / this.enemyTotal >> 10).append("%").toString(), 105, 70, 0, graph);
         }

         if ((this.killCount << 10) * 100 / this.enemyTotal >> 10 >= 80 && (this.killCount << 10) * 100 / this.enemyTotal >> 10 <= 85) {
            this.drawWhiteText(new StringBuffer().append("уничтожил: ").append((this.killCount << 10) * 100 / this.enemyTotal >> 10).append("%").toString(), 105, 70, 0, graph);
            this.drawWhiteText("бонус:", 105, 105, 0, graph);
            // The clip at x 203 shows one 25x24 cell. itemImage drawn at 153 shows its cell
            // starting 50 px in, while item1Image and lifeIconImage drawn at 203 show their first
            // cell.
            graph.setClip(203, 103, 25, 24);
            graph.drawImage(itemImage, 153, 103, 0);
         }

         if ((this.killCount << 10) * 100 / this.enemyTotal >> 10 > 85 && (this.killCount << 10) * 100 / this.enemyTotal >> 10 < 90) {
            this.drawWhiteText(new StringBuffer().append("уничтожил: ").append((this.killCount << 10) * 100 / this.enemyTotal >> 10).append("%").toString(), 105, 70, 0, graph);
            this.drawWhiteText("бонус:", 105, 105, 0, graph);
            graph.setClip(203, 103, 25, 24);
            graph.drawImage(item1Image, 203, 103, 0);
         }

         // Unlike the rewards in loadScreenImages, this band has no upper limit.
         if ((this.killCount << 10) * 100 / this.enemyTotal >> 10 >= 90) {
            this.drawWhiteText(new StringBuffer().append("уничтожил: ").append((this.killCount << 10) * 100 / this.enemyTotal >> 10).append("%").toString(), 105, 70, 0, graph);
            this.drawWhiteText("бонус:", 105, 105, 0, graph);
            graph.setClip(203, 103, 25, 24);
            graph.drawImage(lifeIconImage, 203, 103, 0);
         }

         graph.setClip(0, 0, this.width, this.height);
      }

      if (this.stage == 3) {
         this.drawWhiteText(new StringBuffer().append("опыт: ").append(this.frameCounter / 24).append("7").toString(), 105, 70, 0, graph);
         this.drawWhiteText(new StringBuffer().append("очки: ").append(this.frameCounter / 24 * 100).append("3").toString(), 105, 100, 0, graph);
      }

      if (this.stage == 4) {
         if (this.charsLeft != 0 || this.hasMoreText()) {
            graph.drawImage(this.dialogArrowImage, canvasWidth - this.dialogArrowImage.getWidth() - 10, canvasHeight - this.dialogArrowImage.getHeight() - 5 + this.arrowOffset - 20, 0);
            if (this.arrowOffset++ > 5) {
               this.arrowOffset = 0;
            }
         }

         if ((this.killCount << 10) * 100 / this.enemyTotal >> 10 < 80) {
            this.drawWhiteText(new StringBuffer().append("уничтожил: ").append((this.killCount << 10) * 100 / this.enemyTotal >> 10).append("%").toString(), 105, 70, 0, graph);
         }

         if ((this.killCount << 10) * 100 / this.enemyTotal >> 10 >= 80 && (this.killCount << 10) * 100 / this.enemyTotal >> 10 <= 85) {
            this.drawWhiteText(new StringBuffer().append("уничтожил: ").append((this.killCount << 10) * 100 / this.enemyTotal >> 10).append("%").toString(), 105, 70, 0, graph);
            this.drawWhiteText("бонус:", 105, 105, 0, graph);
            graph.setClip(203, 103, 25, 24);
            // Drawn at x 128, so the cell 75 px into itemImage shows.
            graph.drawImage(itemImage, 128, 103, 0);
         }

         if ((this.killCount << 10) * 100 / this.enemyTotal >> 10 > 85 && (this.killCount << 10) * 100 / this.enemyTotal >> 10 < 90) {
            this.drawWhiteText(new StringBuffer().append("уничтожил: ").append((this.killCount << 10) * 100 / this.enemyTotal >> 10).append("%").toString(), 105, 70, 0, graph);
            this.drawWhiteText("бонус:", 105, 105, 0, graph);
            graph.setClip(203, 103, 25, 24);
            graph.drawImage(item1Image, 203, 103, 0);
         }

         if ((this.killCount << 10) * 100 / this.enemyTotal >> 10 >= 90) {
            this.drawWhiteText(new StringBuffer().append("уничтожил: ").append((this.killCount << 10) * 100 / this.enemyTotal >> 10).append("%").toString(), 105, 70, 0, graph);
            this.drawWhiteText("бонус:", 105, 105, 0, graph);
            graph.setClip(203, 103, 25, 24);
            graph.drawImage(lifeIconImage, 203, 103, 0);
         }

         graph.setClip(0, 0, this.width, this.height);
      }

      if (this.stage == 5) {
         this.drawWhiteText(new StringBuffer().append("опыт: ").append(this.frameCounter / 24).append("7").toString(), 105, 70, 0, graph);
         this.drawWhiteText(new StringBuffer().append("очки: ").append(this.frameCounter / 24 * 100).append("3").toString(), 105, 100, 0, graph);
      } else if (this.stage == 6) {
         if (this.charsLeft != 0 || this.hasMoreText()) {
            graph.drawImage(this.dialogArrowImage, canvasWidth - this.dialogArrowImage.getWidth() - 10, canvasHeight - this.dialogArrowImage.getHeight() - 5 + this.arrowOffset - 20, 0);
            if (this.arrowOffset++ > 5) {
               this.arrowOffset = 0;
            }
         }

         if ((this.killCount << 10) * 100 / this.enemyTotal >> 10 < 80) {
            this.drawWhiteText(new StringBuffer().append("уничтожил: ").append((this.killCount << 10) * 100 / this.enemyTotal >> 10).append("%").toString(), 105, 70, 0, graph);
         }

         if ((this.killCount << 10) * 100 / this.enemyTotal >> 10 >= 80 && (this.killCount << 10) * 100 / this.enemyTotal >> 10 <= 85) {
            this.drawWhiteText(new StringBuffer().append("уничтожил: ").append((this.killCount << 10) * 100 / this.enemyTotal >> 10).append("%").toString(), 105, 70, 0, graph);
            this.drawWhiteText("бонус:", 105, 105, 0, graph);
            // Stage 6 uses an 18x18 clip and draws at x 178, so the cell 25 px into itemImage
            // shows.
            graph.setClip(203, 103, 18, 18);
            graph.drawImage(itemImage, 178, 103, 0);
         }

         if ((this.killCount << 10) * 100 / this.enemyTotal >> 10 > 85 && (this.killCount << 10) * 100 / this.enemyTotal >> 10 < 90) {
            this.drawWhiteText(new StringBuffer().append("уничтожил: ").append((this.killCount << 10) * 100 / this.enemyTotal >> 10).append("%").toString(), 105, 70, 0, graph);
            this.drawWhiteText("бонус:", 105, 105, 0, graph);
            graph.setClip(203, 103, 25, 24);
            graph.drawImage(item1Image, 203, 103, 0);
         }

         if ((this.killCount << 10) * 100 / this.enemyTotal >> 10 >= 90) {
            this.drawWhiteText(new StringBuffer().append("уничтожил: ").append((this.killCount << 10) * 100 / this.enemyTotal >> 10).append("%").toString(), 105, 70, 0, graph);
            this.drawWhiteText("бонус:", 105, 105, 0, graph);
            graph.setClip(203, 103, 25, 24);
            graph.drawImage(lifeIconImage, 203, 103, 0);
         }

         graph.setClip(0, 0, this.width, this.height);
      }

   }

   /**
    * Draws the ending: the scrolling text above the bottom image, then the end label once the
    * scroll stops, and the menu hint.
    */
   private void drawEnding(Graphics graph) {
      // Prints the scroll position.
      System.out.println(this.endingScroll);
      // endingScroll drops by one per frame until it reaches -290 and then holds there. This
      // scrolls the lines upward, and "КОНЕЦ" appears only once the scroll has stopped.
      if (this.endingScroll == -290) {
         this.endingScroll = -290;
      } else {
         --this.endingScroll;
      }

      graph.setColor(1052686);
      graph.fillRect(0, 0, this.width, this.height);
      graph.drawImage(clearTextImage, 0, this.height - clearTextImage.getHeight(), 0);
      // Lines break at 190 px, leaving a 25 px margin on each side when centred on a 240 px
      // screen.
      int maxWidth = this.width - 50;
      String text = this.endingText;
      int lineStart = 0;
      int lineWidth = 0;
      Vector words = new Vector();

      // Break the text into lines on width overflow, '&' or '\n'.
      String[] results;
      int i;
      for(i = 0; i < text.length(); ++i) {
         lineWidth += font.charWidth(text.charAt(i));
         // A line ends when the summed character widths reach 190. The character that overflowed
         // starts the next line, while '&' and '\n' are dropped.
         if (lineWidth >= maxWidth || text.charAt(i) == '&' || text.charAt(i) == '\n') {
            words.addElement(text.substring(lineStart, i));
            lineStart = i;
            if (text.charAt(i) == '\n') {
               lineStart = i + 1;
            }

            if (text.charAt(i) == '&') {
               lineStart = i + 1;
            }

            lineWidth = 0;
         }
      }

      results = new String[words.size()];

      for(i = 0; i < words.size(); ++i) {
         results[i] = (String)words.elementAt(i);
      }

      this.endingLines = results;
      // Clipped above the bottom image and one text row, so lines vanish before reaching them.
      graph.setClip(0, 0, this.width, this.height - font.getHeight() - clearTextImage.getHeight());

      for(i = 0; i < this.endingLines.length; ++i) {
         graph.setColor(16777215);
         // Line i sits i font rows below the scroll top. The scroll top starts clearTextImage's
         // height down and moves up 1 px per paint.
         graph.drawString(this.endingLines[i], this.width >> 1, i * font.getHeight() + this.endingScroll + clearTextImage.getHeight(), 17);
      }

      graph.setClip(0, 0, this.width, this.height);
      if (this.endingScroll == -290) {
         this.drawWhiteText("КОНЕЦ", this.width / 2, 110, 17, graph);
      }

      // Anchor 36 is bottom-left.
      this.drawWhiteText("меню", 1, this.height - 1, 36, graph);
   }

   /**
    * Fills one pixel beyond each edge with black.
    */
   private void fillBackground(Graphics graph) {
      graph.setColor(0, 0, 0);
      graph.fillRect(-1, -1, this.width + 2, this.height + 2);
   }

   /**
    * Draws the stage background and scenery. During paint it also sets enemyTotal, forces ammo to
    * 0 on stage 1, and ends timed stages at 0 lives.
    */
   private void drawStage(Graphics graph) {
      // While the boss is inactive with phase from 21 to 39, the whole screen flashes. Phase % 4
      // values of 0 and 1 draw black and 2 and 3 draw white, so each colour lasts two phase steps.
      if (this.currentBoss != null && !this.currentBoss.active && this.currentBoss.phase > 20 && this.currentBoss.phase < 40) {
         if (this.currentBoss.phase % 4 != 0 && this.currentBoss.phase % 4 != 1) {
            graph.setColor(255, 255, 255);
         } else {
            graph.setColor(0, 0, 0);
         }

         graph.fillRect(0, 0, this.width, this.height);
      } else {
         if (this.stage == 1) {
            // Stages 1, 3 and 5 scroll horizontally by scrollX. Stages 2, 6 and 7 scroll
            // vertically by scrollY, and stage 4 scrolls vertically by stage4Scroll.
            graph.drawImage(stageImage, 0 - (stageImage.getWidth() - this.scrollX % stageImage.getWidth()), 0, 20);

            int i;
            // The first draw fills the gap left of scrollX % width, and the loop then tiles to the
            // right.
            for(i = 0; i < stageImage.getWidth(); ++i) {
               graph.drawImage(stageImage, this.scrollX % stageImage.getWidth() + stageImage.getWidth() * i, 0, 20);
            }

            // Stage 1 keeps bombs at 0 on every paint.
            this.ammo = 0;
            // When health reaches 0 this switches to image set 12 and releases stageImage and
            // the player sprite. This branch draws stageImage, so it must not run again until
            // the image is reloaded.
            if (this.health == 0) {
               this.loadScreenImages(SCREEN_RESULTS);
               this.stageExiting = true;
               stageImage = null;
               this.nextBoss = null;
            }
         }

         if (this.stage == 2) {
            // Vertical tiling: one copy above the scroll position, then copies downward.
            graph.drawImage(stageImage, 0, 0 - (stageImage.getHeight() - this.scrollY % stageImage.getHeight()), 20);

            int i;
            for(i = 0; i < stageImage.getHeight(); ++i) {
               graph.drawImage(stageImage, 0, this.scrollY % stageImage.getHeight() + stageImage.getHeight() * i, 20);
            }

            if (this.waveIndex > 14 && this.waveIndex < 33 || this.waveIndex > 51 && this.waveIndex < 74) {
               int next;
               // The counter runs 0..640 and then wraps. Since 640 % 640 is 0, the image sits at
               // the same y for two consecutive frames at the wrap point. The beam only moves and
               // draws while waveIndex is in 15..32 or 52..73.
               if (this.platformScroll == 640) {
                  next = 0;
               } else {
                  next = this.platformScroll + 1;
               }

               this.platformScroll = next;
               graph.drawImage(platformImage, 2, this.platformScroll % 640 - 230, 0);
            }

            // Islands scroll in from script entry 2 onward, as two copies 200 px apart.
            if (this.waveIndex > 1) {
               int next;
               if (this.islandScroll == 640) {
                  next = 0;
               } else {
                  next = this.islandScroll + 1;
               }

               this.islandScroll = next;
               graph.drawImage(islandImage, -33, this.islandScroll % 640 - 100, 20);
               graph.drawImage(islandImage, this.width - 60, this.islandScroll % 640 - 300, 20);
            }

            // enemyTotal is the denominator of the stage-2 percentage in drawResults. Stage 4 uses
            // 124, stage 6 uses 114 and stage 7 uses 115.
            this.enemyTotal = 105;
         }

         if (this.stage == 3) {
            graph.drawImage(stageImage, 0 - (stageImage.getWidth() - this.scrollX % stageImage.getWidth()), 0, 20);

            int i;
            for(i = 0; i < stageImage.getWidth(); ++i) {
               graph.drawImage(stageImage, this.scrollX % stageImage.getWidth() + stageImage.getWidth() * i, 0, 20);
            }

            if (this.health == 0) {
               this.loadScreenImages(SCREEN_RESULTS);
               this.stageExiting = true;
               stageImage = null;
               this.nextBoss = null;
            }
         }

         if (this.stage == 4) {
            if (this.waveIndex >= 0) {
               int next;
               if (this.stage4Scroll >= 640) {
                  next = 0;
               } else {
                  // Scrolling advances only while groundScroll is below 188. Once the ground image has
                  // slid fully in, the background stops moving.
                  next = this.groundScroll < 188 ? this.stage4Scroll + 1 : this.stage4Scroll;
               }

               // stage4Scroll moves one pixel per paint until the ground is in place.
               this.stage4Scroll = next;
               graph.drawImage(stageImage, 0, 0 - (stageImage.getHeight() - this.stage4Scroll % stageImage.getHeight()), 20);

               int i;
               for(i = 0; i < stageImage.getHeight(); ++i) {
                  graph.drawImage(stageImage, 0, this.stage4Scroll % stageImage.getHeight() + stageImage.getHeight() * i, 20);
               }

               if (this.bossActive) {
                  // groundScroll is clamped at 188. Below that, the ground image enters from above, with
                  // its y given as -(height - groundScroll % height).
                  if (this.groundScroll >= 188) {
                     // With the ground in place, the background is drawn again and the ground
                     // image sits at the top.
                     this.groundScroll = 188;
                     graph.drawImage(stageImage, 0, 0 - (stageImage.getHeight() - this.stage4Scroll % stageImage.getHeight()), 20);
                     graph.drawImage(groundImage, 0, 0, 0);
                  } else {
                     ++this.groundScroll;
                     graph.drawImage(groundImage, 0, 0 - (groundImage.getHeight() - this.groundScroll % groundImage.getHeight()), 0);
                  }
               } else {
                  // Each waveIndex window moves its own counter. A window's scenery therefore
                  // resumes from where that counter last stopped.
                  if (this.waveIndex >= 0 && this.waveIndex < 15) {
                     if (this.oilWellScroll1 == 640) {
                        next = 0;
                     } else {
                        next = this.oilWellScroll1 + 1;
                     }

                     this.oilWellScroll1 = next;
                     graph.drawImage(oilWellImage, -28, this.oilWellScroll1 % 640 - 115, 0);
                     graph.drawImage(oilWellImage, 120, this.oilWellScroll1 % 640 - 200, 0);
                  }

                  if (this.waveIndex >= 19 && this.waveIndex < 36) {
                     if (this.oilWellScroll2 == 640) {
                        next = 0;
                     } else {
                        next = this.oilWellScroll2 + 1;
                     }

                     this.oilWellScroll2 = next;
                     graph.drawImage(oilWellImage, 10, this.oilWellScroll2 % 640 - 115, 0);
                     graph.drawImage(oilWellImage, 150, this.oilWellScroll2 % 640 - 175, 0);
                     // The oil pipe appears only in the second and third scenery windows.
                     graph.drawImage(oilPipeImage, -26, this.oilWellScroll2 % 640 - 220, 0);
                  }

                  if (this.waveIndex >= 37 && this.waveIndex < 56) {
                     if (this.oilWellScroll3 == 640) {
                        next = 0;
                     } else {
                        next = this.oilWellScroll3 + 1;
                     }

                     this.oilWellScroll3 = next;
                     graph.drawImage(oilWellImage, -20, this.oilWellScroll3 % 640 - 152, 0);
                     graph.drawImage(oilWellImage, 160, this.oilWellScroll3 % 640 - 237, 0);
                     graph.drawImage(oilPipeImage, 97, this.oilWellScroll3 % 640 - 104, 0);
                  }

                  if (this.waveIndex >= 60 && this.waveIndex < 78) {
                     if (this.oilWellScroll4 == 640) {
                        next = 0;
                     } else {
                        next = this.oilWellScroll4 + 1;
                     }

                     this.oilWellScroll4 = next;
                     graph.drawImage(oilWellImage, -20, this.oilWellScroll4 % 640 - 200, 0);
                     graph.drawImage(oilWellImage, 130, this.oilWellScroll4 % 640 - 120, 0);
                  }
               }
            }

            this.enemyTotal = 124;
         }

         if (this.stage == 5) {
            graph.drawImage(stageImage, 0 - (stageImage.getWidth() - this.scrollX % stageImage.getWidth()), 0, 20);

            int i;
            for(i = 0; i < stageImage.getWidth(); ++i) {
               graph.drawImage(stageImage, this.scrollX % stageImage.getWidth() + stageImage.getWidth() * i, 0, 20);
            }

            if (this.health == 0) {
               this.loadScreenImages(SCREEN_RESULTS);
               this.stageExiting = true;
               stageImage = null;
               this.nextBoss = null;
            }
         }

         if (this.stage == 6) {
            graph.drawImage(stageImage, 0, 0 - (stageImage.getHeight() - this.scrollY % stageImage.getHeight()), 20);

            int i;
            for(i = 0; i < stageImage.getHeight(); ++i) {
               graph.drawImage(stageImage, 0, this.scrollY % stageImage.getHeight() + stageImage.getHeight() * i, 20);
            }

            this.enemyTotal = 114;
         }

         if (this.stage == 7) {
            graph.drawImage(stageImage, 0, 0 - (stageImage.getHeight() - this.scrollY % stageImage.getHeight()), 20);

            int i;
            for(i = 0; i < stageImage.getHeight(); ++i) {
               graph.drawImage(stageImage, 0, this.scrollY % stageImage.getHeight() + stageImage.getHeight() * i, 20);
            }

            this.enemyTotal = 115;
         }

      }
   }

   /**
    * Returns a value from min to max, inclusive, swapping the bounds if they are reversed. For
    * example, (15, 45) gives one of 31 values.
    */
   private int randomInRange(int min, int max) {
      if (min > max) {
         int tmp = max;
         max = min;
         min = tmp;
      }

      // Shift a negative range up so the modulus works on non-negative values.
      int shift = 0;
      if (min < 0) {
         shift = -min;
         max += shift;
         min = 0;
      }

      // >>> 1 clears the sign bit, so % gives 0 or more. For example, -5 to 5 is shifted to 0 to
      // 10 and back, giving one of 11 values.
      return (this.rng.nextInt() >>> 1) % (max + 1 - min) + min - shift;
   }

   protected final void drawSmallBlast(Graphics g, int frame, int x, int y) {
      // The clip exposes one 30x38 cell of the small blast sheet, centred on x,y. Each frame index
      // steps the sheet 30 px left. For example, frame 7 falls below 9, so the third cell is shown
      // at offset -60. Frames 15 to 17 of the 18-frame cycle draw nothing.
      g.setClip(x - 15, y - 19, 30, 38);
      if (frame % 18 < 3) {
         g.drawImage(smallBlastImage, x - 15, y - 19, 20);
      } else if (frame % 18 < 6) {
         g.drawImage(smallBlastImage, x - 15 - 30, y - 19, 20);
      } else if (frame % 18 < 9) {
         g.drawImage(smallBlastImage, x - 15 - 60, y - 19, 20);
      } else if (frame % 18 < 12) {
         g.drawImage(smallBlastImage, x - 15 - 90, y - 19, 20);
      } else if (frame % 18 < 15) {
         g.drawImage(smallBlastImage, x - 15 - 120, y - 19, 20);
      }

      g.setClip(0, 0, this.width, this.height);
   }

   protected final void drawBossBlast(Graphics graph, int frame, int x, int y) {
      // The clip exposes one 35x54 cell of the boss blast sheet, centred on x,y. The 18-frame cycle
      // shows six cells for three frames each, stepping 35 px per cell.
      graph.setClip(x - 17, y - 27, 35, 54);
      if (frame % 18 < 3) {
         graph.drawImage(bossBlastImage, x - 17, y - 27, 20);
      } else if (frame % 18 < 6) {
         graph.drawImage(bossBlastImage, x - 17 - 35, y - 27, 20);
      } else if (frame % 18 < 9) {
         graph.drawImage(bossBlastImage, x - 17 - 70, y - 27, 20);
      } else if (frame % 18 < 12) {
         graph.drawImage(bossBlastImage, x - 17 - 105, y - 27, 20);
      } else if (frame % 18 < 15) {
         graph.drawImage(bossBlastImage, x - 17 - 140, y - 27, 20);
      } else if (frame % 18 < 18) {
         graph.drawImage(bossBlastImage, x - 17 - 175, y - 27, 20);
      }

      graph.setClip(0, 0, this.width, this.height);
   }


    /**
     * Applies a touched item. Kind 0 raises weaponLevel, 4 gives a bomb or a life, and 1 sets
     * badgeType. frameCounter at the moment of touch picks the reward, the same cycle drawItems
     * uses to show it.
     */
    private void upgrade(final int id) {
        switch (id) {
        case WEAPONTYPE_UPDATE:
            // weaponLevel stays within 1..4; once it is at 4, each further pickup adds 500 to
            // score.
            if (weaponLevel >= 4) { this.score += 500; break; }
            ++weaponLevel; break;
        case WEAPONTYPE_BOMB:
            // The frame counter at pickup chooses the reward: the first 50 ticks of each 100 raise
            // ammo, the rest raise health.
            if ((frameCounter % 100) < 50) {
                // Ammo is capped at 3, and each pickup past the cap adds 500 to score.
                if (ammo >= 3) { ammo = 3; score += 500; break; }
                // For example, frameCounter 230 gives 30 on the cycle, which adds a bomb.
                ++ammo;
            } else if ((frameCounter % 100) < 100) {
                if (this.health >= 7) { this.health = 7; break; }
                // A life is added up to 7; past the cap nothing is scored.
                ++health;
            }
            break;
        case WEAPONTYPE_BADGE:
            // Ticks 0-50 of each 150 give the shot badge, 51-100 balfield and the rest blast, with
            // 500 added to score each time.
            if ((frameCounter % 150) <= 50) { badgeType = BADGETYPE_SHOT; score += 500; break; }
            if ((frameCounter % 150) <= 100) { badgeType = BADGETYPE_BALFIELD; score += 500; break; }
            if ((frameCounter % 150) <= 150) { badgeType = BADGETYPE_BLAST; score += 500; break; }
            break;
        }
    }

    /**
     * Draws the timed-stage prompt: the box centred, then the text strip clipped to 69x18 and
     * shifted up 16 px so its second row shows. The combat prompt in paint shows the first row.
     */
    private void drawPrompt(final Graphics graphics) {
        graphics.drawImage(promptBoxImage, width / 2, height / 2 - (promptBoxImage.getHeight() / 2), Graphics.TOP | Graphics.HCENTER);
        graphics.setClip(width / 2 - (promptTextImage.getWidth() / 2), height / 2
            - (promptBoxImage.getHeight() / 2) + 3, 69, 18);
        if ((frameCounter % 6) < 3) graphics.drawImage(promptTextImage, width / 2, height / 2 - (promptBoxImage.getHeight() / 2) + 3
            - 16, Graphics.TOP | Graphics.HCENTER);
        graphics.setClip(0, 0, width, height);
    }

    // Side missiles: each weapon level above 1 adds a pair
    private void spawnSideMissiles() {
        // Dispatch bullets based on active weapon
        switch (badgeType) {
        // All three badges give the same side missiles; only weaponLevel changes the pattern.
        case BADGETYPE_SHOT:
        case BADGETYPE_BALFIELD:
        case BADGETYPE_BLAST:
            // Spawn shot pattern based on level
            switch (weaponLevel) {
            // Level 1 has no side missiles.
            case 1:
            break;
            case 2:
                // Kind 10 fires from the left gun and kind 11 from the right, and updateShots
                // sends them outward in opposite directions.
                gunXs[0] = playerX - 4  ; gunYs[0] = playerY;
                gunXs[1] = playerX + 4 ; gunYs[1] = playerY;
                spawnShot(WEAPON_CANNON, 0, -100, gunXs[0], gunYs[0]);
                spawnShot(WEAPON_RIGHTSIDE2, 0, -100, gunXs[1], gunYs[1]);
            break;
            case 3:
                gunXs[0] = playerX - 2  ; gunYs[0] = playerY;
                gunXs[1] = playerX + 1 ; gunYs[1] = playerY;
                gunXs[2] = playerX - 10  ; gunYs[2] = playerY + 8;
                gunXs[3] = playerX + 9 ; gunYs[3] = playerY + 8;
                spawnShot(WEAPON_CANNON, 0, -100, gunXs[0], gunYs[0]);
                spawnShot(WEAPON_RIGHTSIDE2, 0, -100, gunXs[1], gunYs[1]);
                spawnShot(WEAPON_CANNON, 0, -100, gunXs[2], gunYs[2]);
                spawnShot(WEAPON_RIGHTSIDE2, 0, -100, gunXs[3], gunYs[3]);
            break;
            case 4:
                gunXs[0] = playerX - 2  ; gunYs[0] = playerY;
                gunXs[1] = playerX + 1 ; gunYs[1] = playerY;
                gunXs[2] = playerX - 19  ; gunYs[2] = playerY + 8;
                gunXs[3] = playerX + 18 ; gunYs[3] = playerY + 8;
                gunXs[4] = playerX - 10  ; gunYs[4] = playerY + 16;
                gunXs[5] = playerX + 9 ; gunYs[5] = playerY + 16;
                spawnShot(WEAPON_CANNON, 0, -100, gunXs[0], gunYs[0]);
                spawnShot(WEAPON_RIGHTSIDE2, 0, -100, gunXs[1], gunYs[1]);
                spawnShot(WEAPON_CANNON, 0, -100, gunXs[2], gunYs[2]);
                spawnShot(WEAPON_RIGHTSIDE2, 0, -100, gunXs[3], gunYs[3]);
                spawnShot(WEAPON_CANNON, 0, -100, gunXs[4], gunYs[4]);
                spawnShot(WEAPON_RIGHTSIDE2, 0, -100, gunXs[5], gunYs[5]);
            }
            break;
        }
    }

    /**
     * Sets side-missile velocities each combat frame. run has already moved the shots, so the new
     * velocity applies from the next frame.
     */
    private void updateShots() {
        if (playerAlive) {
            for (int i = 0; i < bullets.length; ++i) if (bulletActive[i]) {
                // Velocities are overwritten on every call, so the values given at spawn are
                // replaced: an outward-and-down drift, then straight up at -120 once sideMissileTimer
                // is 30 or less.
                switch (bulletKind[i]) {
                case WEAPON_CANNON:
                    bulletVx[i] = -10;
                    bulletVy[i] = 15;
                    // drawX and drawY collect the same steps; setShotPos overwrites them when the
                    // missile is next drawn.
                    drawX += bulletVx[i];
                    drawY += bulletVy[i];
                    if (sideMissileTimer <= 30) {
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
                    if (sideMissileTimer <= 30) {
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

    // While not invulnerable, a hit downs the player and costs one health unless the cheat is on
    private void hitPlayer() {
        // This runs on every call while invulnerableTicks is zero or below, so health drops once
        // per call until invulnerableTicks is raised again.
        if (invulnerableTicks <= 0) {
            if (!cheatEnabled) --health;
            // Health is clamped at 0, and the death animation starts over.
            if (health <= 0) { health = 0; deathStep = 0; }
            playerAlive = false;
        }
    }

    private void drawPlayerDeath(final Graphics graphics) {
        // Draw the death animation while it runs
        if (deathStep < 18) {
            // The effect is drawn only while deathStep is below 18.
            drawSmallBlast(graphics, deathStep, playerX, playerY);
        }
    }

    private void spawnSpreadShot(final int type, final int vx, final int vy) {
        // No bullet is spawned unless playerAlive is set.
        if (!playerAlive) return;

        // Place at player position
        int slot;
        // Takes the first free of the 60 slots. With all of them busy, the shot is dropped.
        for (slot = 0; slot < bullets.length; ++slot) {
            if (!bulletActive[slot]) break;
        }
        if (slot >= bullets.length) return;

        bulletActive[slot] = true;
        bulletKind[slot] = type;
        bulletXs[slot] = 10 * playerX;
        bulletYs[slot] = 10 * playerY;
        bulletVx[slot] = vx;
        bulletVy[slot] = vy;
    }

    private void spawnShot(final int type, final int vx, final int vy, final int tx, final int ty) {
        if (!playerAlive) return;

        // Place at specified position
        int slot;
        for (slot = 0; slot < bullets.length; ++slot) {
            if (!bulletActive[slot]) break;
        }
        if (slot >= bullets.length) return;

        bulletActive[slot] = true;
        bulletKind[slot] = type;
        // The start position is converted to tenths of a pixel.
        bulletXs[slot] = tx * 10;
        bulletYs[slot] = ty * 10;
        bulletVx[slot] = vx;
        bulletVy[slot] = vy;
    }

    /**
     * Runs from paint: beam hits on enemies and the boss, shot hits, then drawing of the beam and
     * every active shot.
     */
    private void updateAndDraw(final Graphics graphics) {
        // Hit enemy contacts

        if (badgeType == BADGETYPE_BLAST && playerAlive) {
            // --- Beam range collision ---
            for (int i = 0; i < 20; i++) {
                if (!enemyActive[i]) continue;
                if (enemyType[i] == 0) continue;
                // The beam hits only enemies at or above the player.
                if (enemyY[i] > playerY) continue;
                // Enemy must be above player and within range
                int enemyTop = -(enemyWidth[i] >> 1) - 4;
                // Enemies too far above the screen top are skipped.
                if (enemyY[i] < enemyTop) continue;
                if (Math.abs(playerX - enemyX[i]) <= (enemyWidth[i] >> 1) + 4) {
                    // beamReach keeps the pixel distance to the last enemy hit in slot order, or to
                    // the boss if it is hit after. It is a field, so when nothing is hit the beam
                    // length from an earlier frame is kept.
                    beamReach = playerY - enemyY[i];
                    if (enemyHealth[i] < 0) {
                        removeEnemy(i);
                    } else {
                        // Beam damage is weaponLevel per paint. For example, 12 health at level 2
                        // drops to -2 after seven paints, and the enemy is removed on the eighth.
                        enemyHealth[i] -= weaponLevel;
                    }
                }
            }
            // Beam vs Boss
            if (currentBoss != null && currentBoss.active) {
                // The boss hit box comes from per-stage half-ranges, so stage must index
                // inside hitRangeX and hitRangeY.
                if (Math.abs(playerX - currentBoss.centerX) <= hitRangeX[stage] && currentBoss.baseY <= playerY) {
                    beamReach = playerY - currentBoss.baseY;
                    currentBoss.damage(weaponLevel);
                    if (currentBoss.engaged) currentBoss.flashing = true;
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
                if (!playerAlive) bulletActive[j] = false;
                // Shots leave when they pass y -10 or either side edge.
                if (bulletYs[j] / 10 < -10 || bulletXs[j] / 10 < 0 || bulletXs[j] / 10 > width) {
                    bulletActive[j] = false;
                }
                for (int e = 0; e < 20; ++e) {
                    if (!enemyActive[e]) continue;

                    if (enemyType[e] != 0
                        && Math.abs(bulletXs[j] / 10 - enemyX[e]) <= (enemyWidth[e] >> 1)
                            && Math.abs(bulletYs[j] / 10 - enemyY[e]) <= (enemyHeight[e] >> 1)) {
                        bulletActive[j] = false;
                        // Each shot does 10 damage, and an enemy at 0 or less is removed on the
                        // next hit. For example, health 2 goes to -8, and the second hit removes
                        // it.
                        if (enemyHealth[e] <= 0) removeEnemy(e);
                        else enemyHealth[e] -= 10;
                    }
                }
                if (currentBoss != null && currentBoss.active) {
                    if (Math.abs(bulletXs[j] / 10 - currentBoss.centerX) <= hitRangeX[stage]
                        && Math.abs(bulletYs[j] / 10 - currentBoss.baseY) <= hitRangeY[stage]) {
                        bulletActive[j] = false;
                        currentBoss.damage(10);
                        if (currentBoss.engaged) currentBoss.flashing = true;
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

                    if (enemyType[e] != 0) {
                        if (enemyHealth[e] <= 0) removeEnemy(e);
                        else enemyHealth[e] -= 30;
                    }
                }
                if (currentBoss != null && currentBoss.active) {
                    if (frameCounter % 5 == 0) currentBoss.damage(40);
                    if (frameCounter % 2 == 0
                        && currentBoss.engaged) { currentBoss.flashing = true; }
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
                        if (enemyHealth[e] <= 0) removeEnemy(e);
                        else enemyHealth[e] -= 30;
                    }
                }
                if (currentBoss != null && currentBoss.active) {
                    if (frameCounter % 5 == 0) currentBoss.damage(40);
                    if (frameCounter % 2 == 0
                        && currentBoss.engaged) { currentBoss.flashing = true; }
                }
            break;
            case WEAPON_REPEAT:
                // Repeat beam — ends once the attack timer leaves its range
                if (blastTimer < 0 || blastTimer >= 20) bulletActive[j] = false;
                for (int e = 0; e < 20; ++e) {
                    if (enemyActive[e] && enemyType[e] != 0) {
                        if (enemyHealth[e] <= 0) removeEnemy(e);
                        else enemyHealth[e] -= 30;
                    }
                    // The boss is hit once per enemy slot checked
                    if (currentBoss != null && currentBoss.active) {
                        if (frameCounter % 5 == 0) currentBoss.damage(8);
                        if (frameCounter % 2 == 0
                            && currentBoss.engaged) { currentBoss.flashing = true; }
                    }
                }
            break;
            }
        }

        if (badgeType == BADGETYPE_BLAST && playerAlive) {
            // Draw beam effect
            int beamLength = beamReach / 10 - 1;
            for (int i = 0; i < beamLength; ++i) {
                // Every other pair of frames shifts the strip left by one segment width to show
                // its second cell.
                if ((frameCounter % 4) < 2) {
                    switch (weaponLevel) {
                    case 1:
                        // The clip width is 5, 7, 9 or 13 px by level.
                        graphics.setClip(playerX - 2, -(10), 5, playerY + 5);
                        graphics.drawImage(beamSegmentImages[0], playerX - 2, playerY - 10 * (i + 2), Graphics.TOP | Graphics.LEFT);
                    break;
                    case 2:
                        graphics.setClip(playerX - 3, -(10), 7, playerY + 5);
                        graphics.drawImage(beamSegmentImages[1], playerX - 3, playerY - 10 * (i + 2), Graphics.TOP | Graphics.LEFT);
                    break;
                    case 3:
                        graphics.setClip(playerX - 4, -(10), 9, playerY + 5);
                        graphics.drawImage(beamSegmentImages[2], playerX - 4, playerY - 10 * (i + 2), Graphics.TOP | Graphics.LEFT);
                    break;
                    case 4:
                        graphics.setClip(playerX - 6, -(10), 13, playerY + 5);
                        graphics.drawImage(beamSegmentImages[3], playerX - 6, playerY - 10 * (i + 2), Graphics.TOP | Graphics.LEFT);
                    break;
                    }
                } else {
                    switch (weaponLevel) {
                    case 1:
                        graphics.setClip(playerX - 2, -(10), 5, playerY + 5);
                        graphics.drawImage(beamSegmentImages[0], playerX - 2 - 5, playerY - 10 * (i + 2), Graphics.TOP | Graphics.LEFT);
                    break;
                    case 2:
                        graphics.setClip(playerX - 3, -(10), 7, playerY + 5);
                        graphics.drawImage(beamSegmentImages[1], playerX - 3 - 7, playerY - 10 * (i + 2), Graphics.TOP | Graphics.LEFT);
                    break;
                    case 3:
                        graphics.setClip(playerX - 4, -(10), 9, playerY + 5);
                        graphics.drawImage(beamSegmentImages[2], playerX - 4 - 9, playerY - 10 * (i + 2), Graphics.TOP | Graphics.LEFT);
                    break;
                    case 4:
                        graphics.setClip(playerX - 6, -(10), 13, playerY + 5);
                        graphics.drawImage(beamSegmentImages[3], playerX - 6 - 13, playerY - 10 * (i + 2), Graphics.TOP | Graphics.LEFT);
                    break;
                    }
                }
            }
            graphics.setClip(0, 0, width, height);
            if ((frameCounter % 4) < 2) {
                // The hit flash sits at the beam's tip, beamLength × 10 + 5 px above the player.
                graphics.drawImage(laserHead, playerX, playerY - beamLength * 10 - 5, Graphics.VCENTER | Graphics.HCENTER);
            }
        }

        for (int j = 0; j < bullets.length; ++j) {
            if (!bulletActive[j]) continue;

            switch (bulletKind[j]) {
            case 0:
                graphics.setClip(bulletXs[j] / 10 - 1, bulletYs[j] / 10, 3, 17);
                graphics.drawImage(shotImage, bulletXs[j] / 10 - 1, bulletYs[j] / 10, Graphics.TOP | Graphics.LEFT);
            break;
            case 1:
                // The clip starts 3 px into the image, so only columns 3-12 of shotImage show.
                graphics.setClip(bulletXs[j] / 10 - 3, bulletYs[j] / 10, 10, 17);
                graphics.drawImage(shotImage, bulletXs[j] / 10 - 6, bulletYs[j] / 10, Graphics.TOP | Graphics.LEFT);
            break;
            case 2:
                // The star key's blast image, 172x79.
                graphics.setClip(bulletXs[j] / 10, bulletYs[j] / 10, 172, 79);
                graphics.drawImage(blastImage, bulletXs[j] / 10, bulletYs[j] / 10, Graphics.TOP | Graphics.LEFT);
            break;
            case WEAPON_BOMB:
                // Four 65 px cells, three frames each.
                graphics.setClip(bulletXs[j] / 10, bulletYs[j] / 10, 65, 65);
                if ((frameCounter % 12) < 3) graphics.drawImage(bombExplosion2, bulletXs[j] / 10, bulletYs[j] / 10, Graphics.TOP | Graphics.LEFT);
                else if ((frameCounter % 12) < 6) graphics.drawImage(bombExplosion2, bulletXs[j] / 10 - 65, bulletYs[j] / 10, Graphics.TOP | Graphics.LEFT);
                else if ((frameCounter % 12) < 9) graphics.drawImage(bombExplosion2, bulletXs[j] / 10 - 2 * 65, bulletYs[j] / 10, Graphics.TOP | Graphics.LEFT);
                else graphics.drawImage(bombExplosion2, bulletXs[j] / 10 - 3 * 65, bulletYs[j] / 10, Graphics.TOP | Graphics.LEFT);
            break;
            case WEAPON_HOMING:
                // Three 60 px cells stacked vertically, four frames each.
                graphics.setClip(bulletXs[j] / 10, bulletYs[j] / 10, 139, 60);
                if ((frameCounter % 12) < 4) graphics.drawImage(bombBlast, bulletXs[j] / 10, bulletYs[j] / 10, Graphics.TOP | Graphics.LEFT);
                else if ((frameCounter % 12) < 8) graphics.drawImage(bombBlast, bulletXs[j] / 10, bulletYs[j] / 10 - 60, Graphics.TOP | Graphics.LEFT);
                else if ((frameCounter % 12) < 12) graphics.drawImage(bombBlast, bulletXs[j] / 10, bulletYs[j] / 10 - 2 * 60, Graphics.TOP | Graphics.LEFT);
            break;
            case WEAPON_REPEAT:
                // Drawing follows beamTimer in 1..19, while the bullet's lifetime follows
                // blastTimer in 0..19.
                if (beamTimer > 0 && beamTimer < 20) {
                    graphics.setClip(bulletXs[j] / 10, bulletYs[j] / 10, 200, 240);
                    if ((frameCounter % 8) < 4) graphics.drawImage(beamImage2, bulletXs[j] / 10, bulletYs[j] / 10, 0);
                    else if ((frameCounter % 8) < 8) graphics.drawImage(beamImage2, bulletXs[j] / 10 - 200, bulletYs[j] / 10, 0);
                }
            break;
            case WEAPON_RIGHTSIDE:
                graphics.setClip(bulletXs[j] / 10, bulletYs[j] / 10, 65, 65);
                // Same strip as kind 3, but the cells run 0, 3, 2, 1.
                if ((frameCounter % 12) < 3) graphics.drawImage(bombExplosion2, bulletXs[j] / 10, bulletYs[j] / 10, Graphics.TOP | Graphics.LEFT);
                else if ((frameCounter % 12) < 6) graphics.drawImage(bombExplosion2, bulletXs[j] / 10 - 3 * 65, bulletYs[j] / 10, Graphics.TOP | Graphics.LEFT);
                else if ((frameCounter % 12) < 9) graphics.drawImage(bombExplosion2, bulletXs[j] / 10 - 2 * 65, bulletYs[j] / 10, Graphics.TOP | Graphics.LEFT);
                else graphics.drawImage(bombExplosion2, bulletXs[j] / 10 - 65, bulletYs[j] / 10, Graphics.TOP | Graphics.LEFT);
            break;
            case WEAPON_CANNON:
                graphics.setClip(bulletXs[j] / 10 - 3, bulletYs[j] / 10 - 7, 10, 22);
                graphics.drawImage(subShotImage, bulletXs[j] / 10 - 3, bulletYs[j] / 10 - 7, Graphics.TOP | Graphics.LEFT);
                // Records the missile's draw position in drawX and drawY.
                setShotPos(bulletXs[j] / 10 - 3, bulletYs[j] / 10 - 7);
            break;
            case WEAPON_RIGHTSIDE2:
                graphics.setClip(bulletXs[j] / 10 - 3, bulletYs[j] / 10 - 7, 10, 22);
                graphics.drawImage(subShotImage, bulletXs[j] / 10 - 3, bulletYs[j] / 10 - 7, Graphics.TOP | Graphics.LEFT);
                setShotPos(bulletXs[j] / 10 - 3, bulletYs[j] / 10 - 7);
            break;
            }
        }
        graphics.setClip(0, 0, width, height);
    }

    private void setShotPos(final int x, final int y) { drawX = x; drawY = y; }

/*
 * Enemies live in fixed slots held by parallel arrays indexed by slot number. A slot
 * is reused once its type is 0 and its burst count is 18 or more.
 */

/**
 * Each active slot is one frame of a horizontal sprite strip. The clip is set to the frame's box
 * and the strip is shifted left by the frame's offset, so only that frame shows. Anchor 20 is
 * Graphics.TOP | Graphics.LEFT. Inactive slots with burstSteps below 18 draw a burst instead.
 */
private void drawSprites(Graphics g) {
    for (int i = 0; i < enemyType.length; i++) {
        if (enemyActive[i] == true) {
            switch (enemyType[i]) {
                // Type 1 uses states 3 to 9 as cells 0 to 6 of a 22 px strip.
                case 1:
                    g.setClip(enemyX[i] - 11, enemyY[i] - 10, 22, 21);
                    switch (enemyState[i]) {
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
                    // Type 2 maps state 2 to cell 0, 1 to cell 1, 4 to cell 2, 7 to cell 3 and 8
                    // to cell 4, 38 px apart.
                    g.setClip(enemyX[i] - 19, enemyY[i] - 18, 38, 37);
                    switch (enemyState[i]) {
                        case 1:
                            g.drawImage(enemyImages[1], enemyX[i] - 19 - 38, enemyY[i] - 18, 20);
                            break;
                        case 2:
                            g.drawImage(enemyImages[1], enemyX[i] - 19, enemyY[i] - 18, 20);
                            break;
                        case 4:
                            g.drawImage(enemyImages[1], enemyX[i] - 19 - 76, enemyY[i] - 18, 20);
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
                    g.setClip(enemyX[i] - 13, enemyY[i], 26, 18);
                    g.drawImage(enemyImages[2], enemyX[i] - 13, enemyY[i], 20);
                    break;
                case 4:
                    g.setClip(enemyX[i] - 24, enemyY[i] - 27, 55, 55);
                    // Type 4 alternates two 55 px cells every three frames, whatever its state.
                    if ((frameCounter % 6) < 3) {
                        switch (enemyState[i]) {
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
                        switch (enemyState[i]) {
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
                    // Type 9 uses the same state-to-cell order as type 2, on a 30 px strip.
                    g.setClip(enemyX[i] - 15, enemyY[i] - 16, 30, 32);
                    switch (enemyState[i]) {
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
        } else if (burstSteps[i] < 18) {
            // burst animation of an inactive slot, one strip frame per 3 steps
            int frame = burstSteps[i];
            int x = enemyX[i];
            int y = enemyY[i];
            g.setClip(x - 30, y - 33, 60, 66);
            // Cells are 60 px wide and last three steps each; steps 15 to 17 draw nothing.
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
            this.burstFrames++;
            // killCount grows by one every 18 burst paints, e.g. burstFrames 36 gives 2.
            this.killCount = this.burstFrames / 18;
            // Each burst advances one step per paint and stops drawing at 18, which also lets
            // spawn reuse the slot.
            burstSteps[i]++;
        }
        g.setClip(0, 0, this.width, this.height);
    }
}

/**
 * Fills the first free enemy slot with type, position, starting state (the vy argument) and item
 * drop. With no free slot nothing spawns. type must be 1 to 18 to index the tables.
 */
private void spawn(int type, int x, int y, int vy, int drop) {
    // Width table. For example, a type 2 enemy spawns 25 wide and 17 high, worth 100 points, with
    // 2 health.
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

    // Height table, read into enemyHeight.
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

    // Points that removeEnemy adds to score.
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

    // Starting health. Types 10 to 12 and 16 to 18 start at 8000.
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
        // A slot is free when its type is 0 and any burst has finished.
        if (enemyType[slot] == 0 && burstSteps[slot] >= 18) {
            enemyActive[slot] = true;
            // Any value of 18 or more keeps the slot out of the burst branch of drawSprites. A
            // slot deactivated later, e.g. culled off screen, then vanishes without a burst unless
            // burstSteps is set below 18 again.
            burstSteps[slot] = 99;

            // enemyType stores the type id, 1 to 18, that drawSprites and updateEnemies switch on;
            // 0 marks the slot empty.
            enemyType[slot] = type;
            // vy is stored as the first movement state.
            enemyState[slot] = vy;
            enemyWidth[slot] = timeRef[type];
            enemyHeight[slot] = frameRef[type];
            enemyPoints[slot] = pointRef[type];
            enemyHealth[slot] = healthRef[type];

            enemyX[slot] = x;
            enemyY[slot] = y;
            enemyDrop[slot] = drop;
            enemyAges[slot] = 0;
            return;
        }
    }
}

private void spawnEnemy(int type, int x, int y, int vy) {
    // Always spawns in state 2 with drop 99, whatever vy is passed.
    spawn(type, x, y, 2, 99);
}

/**
 * Moves every active enemy one frame by type and state, after removing those far off screen.
 */
private void updateEnemies() {
    for (int i = 0; i < enemyType.length; i++) {
        // Culling runs before the move, so an enemy that steps out is removed on the next tick.
        // Margins are 100 px left, right and top, and 50 px below. Clearing enemyType frees the slot
        // for spawn only once burstSteps is 18 or more. The position is kept, so any burst still
        // plays where the enemy was.
        if (enemyX[i] < -100 || enemyX[i] > width + 100 || enemyY[i] < -100 || enemyY[i] > height + 50) {
            enemyActive[i] = false;
            enemyType[i] = 0;
        }
        if (enemyActive[i] == true) {
            switch (enemyType[i]) {
                case 1:
                    // Type 1 path on a 240 px canvas: right 4 px a frame to x 110, then down and
                    // right to x 120, down to y 106, then bending left down to y 116, and out to
                    // the left at 3 px a frame.
                    switch (enemyState[i]) {
                        case 3: // move right
                            dxs[i] = 4;
                            dys[i] = 0;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            // if arrive to last stop then change new direction
                            if (enemyX[i] >= width / 2 - 10) {
                                enemyX[i] = width / 2 - 10;
                                enemyState[i] = 4;
                            }
                            break;
                        case 4:
                            dxs[i] = 2;
                            dys[i] = 2;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyX[i] >= width / 2 - 5) {
                                enemyX[i] = width / 2 - 5;
                                enemyState[i] = 5;
                            }
                            break;
                        case 5: // move dia
                            dxs[i] = 1;
                            dys[i] = 3;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyX[i] >= width / 2) {
                                enemyX[i] = width / 2;
                                enemyState[i] = 6;
                            }
                            break;
                        case 6: // move vertically
                            dxs[i] = 0;
                            dys[i] = 4;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyY[i] >= height / 3) {
                                enemyY[i] = height / 3;
                                enemyState[i] = 7;
                            }
                            break;
                        case 7: // move dia left down
                            dxs[i] = -1;
                            dys[i] = 3;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyY[i] >= height / 3 + 5) {
                                enemyY[i] = height / 3 + 5;
                                enemyState[i] = 8;
                            }
                            break;
                        case 8: // move left down
                            dxs[i] = -2;
                            dys[i] = 2;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyY[i] >= height / 3 + 10) {
                                enemyY[i] = height / 3 + 10;
                                enemyState[i] = 9;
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
                    // Type 2 falls 4 px a frame to y 160, slows in stages down to y 177, then
                    // climbs 3 px a frame back off the top, where culling removes it at y -100.
                    switch (enemyState[i]) {
                        case 1:
                            dxs[i] = 0;
                            dys[i] = 3;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyY[i] >= height / 2 + 10) {
                                enemyY[i] = height / 2 + 10;
                                enemyState[i] = 4;
                            }
                            break;
                        case 2:
                            dxs[i] = 0;
                            dys[i] = 4;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyY[i] >= height / 2) {
                                enemyY[i] = height / 2;
                                enemyState[i] = 1;
                            }
                            break;
                        case 4:
                            dxs[i] = 0;
                            dys[i] = 2;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyY[i] >= height / 2 + 15) {
                                enemyY[i] = height / 2 + 15;
                                enemyState[i] = 7;
                            }
                            break;
                        case 7:
                            dxs[i] = 0;
                            dys[i] = 2;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyY[i] >= height / 2 + 17) {
                                enemyY[i] = height / 2 + 17;
                                enemyState[i] = 8;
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
                    if (enemyY[i] >= 60 && enemyState[i] == 2) {
                        enemyY[i] = 60;
                        if (enemyX[i] > playerX) {
                            enemyState[i] = 3;
                        } else if (enemyX[i] < playerX) {
                            enemyState[i] = 4;
                        }
                    } else if (enemyY[i] < 60) {
                        dys[i] = 4;
                        enemyY[i] += dys[i];
                    }
                    // Past row 60 it shifts 1 px toward the player every other frame. State 3
                    // means moving left, 4 moving right, and 0 lined up.
                    if (enemyX[i] > playerX && (frameCounter % 2) == 0) {
                        enemyState[i] = 3;
                        enemyX[i]--;
                    }
                    if (enemyX[i] < playerX && (frameCounter % 2) == 0) {
                        enemyState[i] = 4;
                        enemyX[i]++;
                    }
                    if (enemyX[i] == playerX) {
                        enemyState[i] = 0;
                    }
                    break;
                case 5:
                    // spawnEnemy gives state 2, so it sinks 1 px a frame.
                    switch (enemyState[i]) {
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
                    // Rises 3 px a frame below mid-screen and 4 px above it.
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
                    // Falls 4 px a frame in the even states, and other states hold still.
                    switch (enemyState[i]) {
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
                    // Type 9 follows type 2's path with 3 px falls and a 2 px climb.
                    switch (enemyState[i]) {
                        case 1:
                            dxs[i] = 0;
                            dys[i] = 3;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyY[i] >= height / 2 + 10) {
                                enemyY[i] = height / 2 + 10;
                                enemyState[i] = 4;
                            }
                            break;
                        case 2:
                            dxs[i] = 0;
                            dys[i] = 3;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyY[i] >= height / 2) {
                                enemyY[i] = height / 2;
                                enemyState[i] = 1;
                            }
                            break;
                        case 4:
                            dxs[i] = 0;
                            dys[i] = 2;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyY[i] >= height / 2 + 15) {
                                enemyY[i] = height / 2 + 15;
                                enemyState[i] = 7;
                            }
                            break;
                        case 7:
                            dxs[i] = 0;
                            dys[i] = 2;
                            enemyX[i] += dxs[i];
                            enemyY[i] += dys[i];
                            if (enemyY[i] >= height / 2 + 17) {
                                enemyY[i] = height / 2 + 17;
                                enemyState[i] = 8;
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
                    // waveIndex of 6 or less moves (1, 4), 7 to 12 moves (2, 9), 13 to 18 moves
                    // (0, 15), and above 18 moves (-2, 17). dxs/dys keep only the last partial
                    // step.
                    if (waveIndex > 6) {
                        dxs[i] = 1;
                        dys[i] = 5;
                        enemyX[i] += dxs[i];
                        enemyY[i] += dys[i];
                    }
                    if (waveIndex > 12) {
                        dxs[i] = -2;
                        dys[i] = 6;
                        enemyX[i] += dxs[i];
                        enemyY[i] += dys[i];
                    }
                    if (waveIndex > 18) {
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
                    if (enemyY[i] >= 120 && enemyState[i] == 2) {
                        enemyY[i] = 120;
                        if (enemyX[i] > playerX) {
                            enemyState[i] = 3;
                        } else if (enemyX[i] < playerX) {
                            enemyState[i] = 4;
                        }
                    } else if (enemyY[i] < 120) {
                        dys[i] = 4;
                        enemyY[i] += dys[i];
                    }
                    if (enemyX[i] > playerX && (frameCounter % 2) == 0) {
                        enemyState[i] = 3;
                        enemyX[i]--;
                    }
                    if (enemyX[i] < playerX && (frameCounter % 2) == 0) {
                        enemyState[i] = 4;
                        enemyX[i]++;
                    }
                    if (enemyX[i] == playerX) {
                        enemyState[i] = 0;
                    }
                    break;
                case 16:
                    // Steps (-4, 6) per tick while waveIndex is 4 or less, and (-7, 10) after
                    // that.
                    if (waveIndex > 4) {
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
                    // As for type 11, the ifs stack. waveIndex of 6 or less moves (0, 4) per
                    // tick, 7 to 12 moves (1, 9), and above 12 moves (0, 11).
                    if (waveIndex > 6) {
                        dxs[i] = 1;
                        dys[i] = 5;
                        enemyX[i] += dxs[i];
                        enemyY[i] += dys[i];
                    }
                    if (waveIndex > 12) {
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
                    // Stacked steps: waveIndex of 5 or less moves (0, 4) per tick, 6 to 10 moves
                    // (-1, 9), and above 10 moves (-1, 11).
                    if (waveIndex > 5) {
                        dxs[i] = -1;
                        dys[i] = 5;
                        enemyX[i] += dxs[i];
                        enemyY[i] += dys[i];
                    }
                    if (waveIndex > 10) {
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

  /**
   * Ages each active enemy by one frame and fires its type's pattern. Bullet steps are in tenths
   * of a pixel, so (-5, 35) moves 0.5 px left and 3.5 px down each frame.
   */
  private void updateEnemyAttacks()
  {
	  int i;
	  for (i = 0; i < this.enemyActive.length; i++)
	  {
		  if (this.enemyActive[i])
		  {
			  this.enemyAges[i]++;
			  switch (this.enemyType[i])
	          {

	            case 4:
	              // Type 4 fires a four-bullet fan every 40 frames, starting at age 40.
	              if ((this.enemyAges[i] >= 24) && (this.enemyAges[i] % 40 == 0))
	              {
		              this.spawnEnemyBullet(6, this.enemyX[i] - 5, this.enemyY[i], -5, 35);
		              this.spawnEnemyBullet(6, this.enemyX[i] + 5, this.enemyY[i], 5, 35);
		              this.spawnEnemyBullet(6, this.enemyX[i] - 15, this.enemyY[i] - 5, -15, 25);
		              this.spawnEnemyBullet(6, this.enemyX[i] + 15, this.enemyY[i]- 5, 15, 25);
	              }
	            	break;
	            case 3:
	            	if ((this.enemyX[i] >= this.width / 4) && (this.enemyX[i] <= this.width / 4 << 1) && (this.frameCounter % 20 == 0)) {
		                break;
		            	  }
	            	// Type 3 falls 1 px a frame, so it passes y 64 and y 160 once each and fires
	            	// an aimed shot at both.
	            	if ((this.enemyY[i] == 64) || (this.enemyY[i] == this.height / 2))
		              {
	            		// The result goes into the shared velocity field, which other classes
	            		// also read and replace through getVelocity and setVelocity.
	            		this.velocity=computeVelocity(this.enemyX[i], this.enemyY[i], this.playerX, this.playerY, 4);
		               this.spawnEnemyBullet(5, this.enemyX[i]-12, this.enemyY[i]+8,velocity[0],velocity[1]);

		              }
	            	break;
	            case 5:
	            	if ((this.enemyY[i] == 64) || (this.enemyY[i] == this.height / 2))
		              {
	            		this.velocity=computeVelocity(this.enemyX[i], this.enemyY[i], this.playerX, this.playerY, 4);
		                this.spawnEnemyBullet(5, this.enemyX[i]+12, this.enemyY[i]+8,velocity[0],velocity[1]);
		              }
	            	break;
	            case 2:
	              // Type 2 fires once, at age 25.
	              if (this.enemyAges[i] == 25)
	              {
	            	this.velocity=computeVelocity(this.enemyX[i], this.enemyY[i], this.playerX, this.playerY, 4);
	                  this.spawnEnemyBullet(5, this.enemyX[i], this.enemyY[i] + 10,velocity[0],velocity[1]);
	              }
	              break;
	            case 13:
	              if (this.enemyAges[i] == 60)
	              {
	                this.velocity=computeVelocity(this.enemyX[i], this.enemyY[i], this.playerX, this.playerY, 4);
	                // Aimed sideways, but the downward step is fixed at 40, which is 4 px a frame.
	                this.spawnEnemyBullet(5, this.enemyX[i], this.enemyY[i] + 5,velocity[0],40);
	              }
	              break;
	            case 14:
	              // Volleys at enemyAges 60, 120 and so on.
	              if ((this.enemyAges[i] >= 24) && (this.enemyAges[i] % 60 == 0))
	              {
	                this.velocity=computeVelocity(this.enemyX[i], this.enemyY[i], this.playerX, this.playerY, 4);
	                this.spawnEnemyBullet(5, this.enemyX[i], this.enemyY[i] + 5,velocity[0],40);
	              }
	              break;
	            case 15:
	              // A four-bullet fan every 30 frames.
	              if ((this.enemyAges[i] >= 30) && (this.enemyAges[i] % 30 == 0))
	              {
	                this.spawnEnemyBullet(5, this.enemyX[i] - 5, this.enemyY[i], -5, 50);
	                this.spawnEnemyBullet(5, this.enemyX[i] + 5, this.enemyY[i], 5, 50);
	                this.spawnEnemyBullet(5, this.enemyX[i] - 15, this.enemyY[i] - 5, -15, 40);
	                this.spawnEnemyBullet(5, this.enemyX[i] + 15, this.enemyY[i] - 5, 15, 40);
	              }
	              break;
	            case 9:
	              if (this.enemyAges[i] == 30)
	              {
	                this.velocity=computeVelocity(this.enemyX[i], this.enemyY[i], this.playerX, this.playerY+9, 4);
	                this.spawnEnemyBullet(5, this.enemyX[i], this.enemyY[i],velocity[0],50);
	              }
	              break;
	            case 8:
	              // Volleys at enemyAges 80, 160 and so on.
	              if ((this.enemyAges[i] >= 35) && (this.enemyAges[i] % 80 == 0))
	              {
	                this.velocity=computeVelocity(this.enemyX[i], this.enemyY[i], this.playerX, this.playerY+9, 4);
	                this.spawnEnemyBullet(5, this.enemyX[i], this.enemyY[i],velocity[0],40);
	              }
	              break;
	            case 6:
	            	// Type 6 fires only on a frame when its y is exactly height / 2 + 20.
	            	if (this.enemyY[i] == this.height / 2 + 20) {
	            		this.velocity=computeVelocity(this.enemyX[i], this.enemyY[i], this.playerX, this.playerY+9, 4);
	            		this.spawnEnemyBullet(5, this.enemyX[i], this.enemyY[i], this.velocity[0], 30);
	            	}
	        	  break;
	          }
		  }
	  }
  }

  private void removeEnemy(int i)
  {
    // Only drop values 0, 1 and 4 drop an item; any other value removes the enemy silently.
    switch (this.enemyDrop[i])
    {
      case 1:
    	this.spawnItem(1, this.enemyX[i], this.enemyY[i]);
        break;
      case 0:
        this.spawnItem(0, this.enemyX[i], this.enemyY[i]);
        break;
      case 4:
        this.spawnItem(4, this.enemyX[i], this.enemyY[i]);
    }
    // Points are added for every removal, whichever weapon caused it.
    this.score += this.enemyPoints[i];

    // peakScore keeps the highest score reached so far.
    if (this.score > this.peakScore)
    {
      this.peakScore = this.score;
    }
    this.enemyActive[i] = false;
    // burstSteps 0 starts the burst in drawSprites, and the slot stays taken until it reaches 18.
    this.burstSteps[i] = 0;
    this.enemyType[i] = 0;
  }

  /**
   * Puts a bullet in the first free of the 100 slots, converting the pixel position to tenths.
   * With all slots busy the bullet is dropped.
   */
  protected final void spawnEnemyBullet(int tp, int px, int py, int dx, int dy)
  {
	  int i;
    for (i = 0; i < 100; i++)
      if (!this.enemyBulletActive[i])
      {
        this.enemyBulletActive[i] = true;
        this.enemyBulletKind[i] = tp;
        this.enemyBulletX[i] = (px * 10);
        this.enemyBulletY[i] = (py * 10);
        this.enemyBulletDx[i] = dx;
        this.enemyBulletDy[i] = dy;
        break;
      }
  }

  /**
   * Runs from paint: bursts kind 3 bullets, drops bullets far off screen, tests each one against
   * the player, then draws kinds 0 to 7.
   */
  private void drawBullets(Graphics g)
  {
    int i;
    for (i = 0; i < 100; i++)
    {
      if (!this.enemyBulletActive[i])
        continue;
      // a kind-3 bullet bursts into a ring of small bullets once it gets low enough
      if ((this.enemyBulletKind[i] == 3) && (this.enemyBulletY[i] / 10 >= 160)) {
        // A kind 3 bullet at or below y 160 becomes 16 kind 5 bullets, one for each second path
        // step from 0 to 30 at twice the table values. Entry 0, for example, gives 2 px a frame to
        // the right.
        int burstX = this.enemyBulletX[i] / 10;
        int burstY = this.enemyBulletY[i] / 10;

        this.spawnEnemyBullet(5, burstX, burstY, this.pathX[0] << 1, this.pathY[0] << 1);
        this.spawnEnemyBullet(5, burstX, burstY, this.pathX[2] << 1, this.pathY[2] << 1);
        this.spawnEnemyBullet(5, burstX, burstY, this.pathX[4] << 1, this.pathY[4] << 1);
        this.spawnEnemyBullet(5, burstX, burstY, this.pathX[6] << 1, this.pathY[6] << 1);
        this.spawnEnemyBullet(5, burstX, burstY, this.pathX[8] << 1, this.pathY[8] << 1);
        this.spawnEnemyBullet(5, burstX, burstY, this.pathX[10] << 1, this.pathY[10] << 1);
        this.spawnEnemyBullet(5, burstX, burstY, this.pathX[12] << 1, this.pathY[12] << 1);
        this.spawnEnemyBullet(5, burstX, burstY, this.pathX[14] << 1, this.pathY[14] << 1);
        this.spawnEnemyBullet(5, burstX, burstY, this.pathX[16] << 1, this.pathY[16] << 1);
        this.spawnEnemyBullet(5, burstX, burstY, this.pathX[18] << 1, this.pathY[18] << 1);
        this.spawnEnemyBullet(5, burstX, burstY, this.pathX[20] << 1, this.pathY[20] << 1);
        this.spawnEnemyBullet(5, burstX, burstY, this.pathX[22] << 1, this.pathY[22] << 1);
        this.spawnEnemyBullet(5, burstX, burstY, this.pathX[24] << 1, this.pathY[24] << 1);
        this.spawnEnemyBullet(5, burstX, burstY, this.pathX[26] << 1, this.pathY[26] << 1);
        this.spawnEnemyBullet(5, burstX, burstY, this.pathX[28] << 1, this.pathY[28] << 1);
        this.spawnEnemyBullet(5, burstX, burstY, this.pathX[30] << 1, this.pathY[30] << 1);

        this.enemyBulletActive[i] = false;
      }
      // Bullets more than 30 px outside the screen are dropped.
      if (this.enemyBulletX[i] < -300 || this.enemyBulletX[i] > this.width * 10 + 300 || this.enemyBulletY[i] < -300 || this.enemyBulletY[i] > this.height * 10 + 300)
      {
        this.enemyBulletActive[i] = false;
        continue;
      }
      // The player is hit within 10 px across and 12 px down. The bullet is used up even when
      // hitPlayer finds the player protected.
      if ((this.playerAlive) && (Math.abs(this.enemyBulletX[i] / 10 - this.playerX) <= 10) && (Math.abs(this.enemyBulletY[i] / 10 - this.playerY) <= 12))
      {
        this.enemyBulletActive[i] = false;
        hitPlayer();

      }
      else if (this.bossExploding)
      {
        this.enemyBulletActive[i] = false;
      }
    }

    for (i = 0; i < 100; i++)
    {
      if ((!this.enemyBulletActive[i]) || (this.enemyBulletKind[i] > 7))
        continue;
      switch (this.enemyBulletKind[i])
      {
        case 1:
        	g.setClip(this.enemyBulletX[i] / 10 - 5, this.enemyBulletY[i] / 10 - 5, 10, 10);
        	if (this.frameCounter % 4 < 2)
        		g.drawImage(this.bulletImages[1], this.enemyBulletX[i] / 10 - 5, this.enemyBulletY[i] / 10 - 5, 20);
        	else {
        		g.drawImage(this.bulletImages[1], this.enemyBulletX[i] / 10 -15, this.enemyBulletY[i] / 10 - 5, 20);
        	}
        	  break;
        case 2:
        	g.setClip(this.enemyBulletX[i] / 10 - 5, this.enemyBulletY[i] / 10 - 1, 10, 3);
        	if (this.frameCounter % 4 < 2)
        		g.drawImage(this.bulletImages[2], this.enemyBulletX[i]/ 10 - 5, this.enemyBulletY[i] / 10 - 1, 20);
        	else
        		g.drawImage(this.bulletImages[2], this.enemyBulletX[i]/ 10 - 5, this.enemyBulletY[i] / 10 - 4, 20);
          break;
        case 3:
        	g.setClip(this.enemyBulletX[i] / 10 - 8, this.enemyBulletY[i] / 10 - 8, 17, 17);
        	if (this.frameCounter % 4 < 2)
        		g.drawImage(this.bulletImages[3], this.enemyBulletX[i]/ 10 - 8, this.enemyBulletY[i] / 10 - 8, 20);
        	else
        		g.drawImage(this.bulletImages[3], this.enemyBulletX[i]/ 10 - 25, this.enemyBulletY[i] / 10 - 8, 20);
          break;
        case 4:
        	g.setClip(this.enemyBulletX[i] / 10 - 1, this.enemyBulletY[i] / 10 - 5, 3, 10);
        	if (this.frameCounter % 4 < 2)
        		g.drawImage(this.bulletImages[4], this.enemyBulletX[i]/ 10 - 1, this.enemyBulletY[i] / 10 - 5, 20);
        	else
        		g.drawImage(this.bulletImages[4], this.enemyBulletX[i]/ 10 - 4, this.enemyBulletY[i] / 10 - 5, 20);
        	break;
        case 5:
        	g.setClip(this.enemyBulletX[i] / 10 - 2, this.enemyBulletY[i] / 10 - 2, 5, 5);
        	if (this.frameCounter % 4 < 2)
        		g.drawImage(this.bulletImages[5], this.enemyBulletX[i]/ 10 - 2, this.enemyBulletY[i] / 10 - 2, 20);
        	else
        		g.drawImage(this.bulletImages[5], this.enemyBulletX[i]/ 10  - 2 - 5, this.enemyBulletY[i] / 10 - 2, 20);
        	break;
        case 6:
        	g.setClip(this.enemyBulletX[i] / 10 - 3, this.enemyBulletY[i] / 10 - 3, 6, 7);
        	if (this.frameCounter % 8 < 2)
        		g.drawImage(this.bulletImages[6], this.enemyBulletX[i]/ 10 - 3, this.enemyBulletY[i] / 10 - 3, 20);
        	else if (this.frameCounter % 8 < 4 && this.frameCounter % 8 >= 2)
        		g.drawImage(this.bulletImages[6], this.enemyBulletX[i]/ 10 - 9, this.enemyBulletY[i] / 10 - 3, 20);
        	else if (this.frameCounter % 8 < 6 && this.frameCounter % 8 >= 4)
          		g.drawImage(this.bulletImages[6], this.enemyBulletX[i]/ 10 - 15, this.enemyBulletY[i] / 10 - 3, 20);
        	else if (this.frameCounter % 8 < 8 && this.frameCounter % 8 >= 6)
          		g.drawImage(this.bulletImages[6], this.enemyBulletX[i]/ 10 - 21, this.enemyBulletY[i] / 10 - 3, 20);
        	break;
        case 7:
        	g.setClip(this.enemyBulletX[i] / 10, this.enemyBulletY[i] / 10, 16, 16);
        	if (this.frameCounter % 4 < 2)
        		g.drawImage(this.bulletImages[7], this.enemyBulletX[i]/ 10 , this.enemyBulletY[i] / 10 , 20);
        	else
        		g.drawImage(this.bulletImages[7], this.enemyBulletX[i]/ 10 - 16 , this.enemyBulletY[i] / 10 , 20);
        	break;
        default:
        	// Kind 0 draws bulletImages[0] centred.
        	g.drawImage(this.bulletImages[this.enemyBulletKind[i]], this.enemyBulletX[i] / 10, this.enemyBulletY[i] / 10, 3);
      }
      g.setClip(0, 0, this.width, this.height);
    }
  }

  private void drawItems(Graphics g)
  {
    int i;
    for (i = 0; i < this.itemActive.length; i++)
    {
      // spawnItem stores the item kind in itemKind, the x position in itemX and the y
      // position in itemY; the drawing reads them the same way.
      g.setClip(this.itemX[i] - 13, this.itemY[i] - 12, 25, 23);

      if (this.itemActive[i]) {
        switch (this.itemKind[i])
        {
          // Kind 0 shows the first 25 px cell.
          case 0:
        	g.drawImage(this.itemImage, this.itemX[i] - 13, this.itemY[i] - 12, 20);
        	break;
          case 1:
        	  // Kind 1 cycles cells 1 to 3 on the same frameCounter % 150 bands that upgrade uses,
        	  // so the picture shows the badge a touch would give.
        	  if (this.frameCounter % 150 <= 50)
        		  g.drawImage(this.itemImage, this.itemX[i] - 13 - 25, this.itemY[i] - 12, 20);
        	  else if ((this.frameCounter % 150 <= 100))
        	      g.drawImage(this.itemImage, this.itemX[i] - 13 - 50, this.itemY[i] - 12, 20);
        	  else if (this.frameCounter % 150 <= 150)
        		  g.drawImage(this.itemImage, this.itemX[i] - 13 - 75, this.itemY[i] - 12, 20);
        	break;
          case 4:
        	g.setClip(this.itemX[i] - 18, this.itemY[i] - 12, 25, 24);
        	// Kind 4 shows cell 0 while a touch would give a bomb, and cell 1 while it would give
        	// a life.
        	if (this.frameCounter % 100 < 50)
        		g.drawImage(this.item1Image, this.itemX[i] - 18, this.itemY[i] - 12, 0);
        	else
        		g.drawImage(this.item1Image, this.itemX[i] - 18 - 25, this.itemY[i] - 12, 0);
        	break;
        }
      }
    }
    g.setClip(0, 0, this.width, this.height);
  }

  /**
   * Takes the first free of the ten item slots and starts it heading 8 for four steps. With all
   * slots busy, the item is lost.
   */
  private void spawnItem(int kind, int x, int y)
  {
    int slot;
    for (slot = 0; slot < this.itemActive.length; slot++)
    {
      if (this.itemActive[slot]) {
        continue;
      }
      this.itemActive[slot] = true;
      this.itemKind[slot] = kind;
      this.itemDirection[slot] = 8;
      this.itemStepTicks[slot] = 4;
      this.itemX[slot] = x;
      this.itemY[slot] = y;

      break;
    }
  }

  // Velocity from (fromX, fromY) towards (toX, toY): the major axis gets 9, the other a
  // proportional share, both scaled by speed.
  public static int[] computeVelocity(int fromX, int fromY, int toX, int toY, int speed)
  {
     // For example, from (0, 0) to (30, 10), x is the major axis, so vx is 9 and vy is 10 × 9 / 30
     // = 3. Speed 4 turns that into (36, 12), which is 3.6 and 1.2 px a frame. Equal distances,
     // including the same point, give ±9 on both axes.
     int vel[] = new int[2];
     int vx = 0;
     int vy = 0;
     if(Math.abs(fromX - toX) > Math.abs(fromY - toY))
     {
       if(toX < fromX)
         vx = -9;
       else
         vx = 9;
       if(toY < fromY)
         vy = -(Math.abs(fromY - toY) * 9) / Math.abs(fromX - toX);
       else
         vy = (Math.abs(fromY - toY) * 9) / Math.abs(fromX - toX);
     } else
     if(Math.abs(fromX - toX) < Math.abs(fromY - toY))
     {
       if(toY < fromY)
         vy = -9;
       else
         vy = 9;
       if(toX < fromX)
         vx = -(Math.abs(fromX - toX) * 9) / Math.abs(fromY - toY);
       else
         vx = (Math.abs(fromX - toX) * 9) / Math.abs(fromY - toY);
     } else
     {
       if(toY < fromY)
         vy = -9;
       else
         vy = 9;
       if(toX < fromX)
         vx = -9;
       else
         vx = 9;
     }
     vel[0] = vx * speed;
     vel[1] = vy * speed;
     return vel;
  }
  private static void drawWhiteText(String text, int x, int y, int anchor, Graphics graphics)
  {
    graphics.setColor(0xffffff);
    graphics.drawString(text, x, y, anchor);
  }

  /**
   * Draws a black shadow 2 px down and right, then the outline colour one pixel off in each
   * direction, and the text colour on top.
   */
  private static void drawShadowText(Graphics graphics, int outlineColor, int textColor, String text, int x, int y, int anchor)
  {
    graphics.setColor(0);
    graphics.drawString(text, x + 2, y + 2, anchor);
    graphics.setColor(outlineColor);
    graphics.drawString(text, x - 1, y, anchor);
    graphics.drawString(text, x + 1, y, anchor);
    graphics.drawString(text, x, y - 1, anchor);
    graphics.drawString(text, x, y + 1, anchor);
    graphics.setColor(textColor);
    graphics.drawString(text, x, y, anchor);
  }

  // Each entry is "speaker:text".
  private DialogBox loadScript(String entries[])
  {
    DialogBox script = new DialogBox(entries.length);
    for(int i = 0; i < entries.length; i++)
    {
      // Each entry needs a colon with an integer before it, or parsing throws.
      int j = entries[i].indexOf(":");
      script.speakers[i] = (byte)Integer.parseInt(entries[i].substring(0, j));
      script.lines[i] = entries[i].substring(j + 1);
    }

    // Prints the parsed lines.
    entries = script.lines;
    System.out.println((new StringBuffer("хо2: ")).append(entries.length).toString());
    for(int j = 0; j < entries.length; j++)
      System.out.println(entries[j]);
    return script;
  }

  private void setTextLine(int i, DialogBox script)
  {
    this.speaker = script.speakers[i];
    this.textBuffer.delete(0, this.textBuffer.length()).append(script.lines[i]);
    // charsLeft starts at the full line length; setTextTail shows the last charsLeft
    // characters, so it must never exceed the line length.
    this.charsLeft = script.lines[i].length();
  }

  /**
   * Replaces the buffer with the last charsLeft characters of the line, so the next paint
   * continues where the previous one stopped. For example, 90 characters with 60 drawn leaves the
   * last 30.
   */
  private void setTextTail(int i, DialogBox script) { this.textBuffer.delete(0, this.textBuffer.length()).append(script.lines[i].substring(script.lines[i].length() - this.charsLeft)); }

  /**
   * Draws the band from fy to fy + h of img with its top at iy. Only iy, w, h and fy affect the
   * result, and the left edge is fixed at x 5.
   */
  private void drawImageClipped(Graphics g, Image img, int ix, int iy, int w, int h, int fx, int fy, int fw, int fh, int offset, int outlineColor)
  {
    if ((img == null) || (g == null))
      return;
    g.setClip(5, iy, w, h);
    g.drawImage(img, 5, iy - fy, 0);
    g.setClip(0, 0, this.width, this.height);
  }



  // Draws as many lines of text as fit into 40 pixels; returns the number of characters left over.
  private int drawWrappedText(Graphics g, int n, int y, int boxWidth, int k, String text, int color, boolean flag, boolean linesData)
  {
    int length = text.length();
    int left = length;
    // Characters per line and lines that fit in 40 pixels. Example: boxWidth 130, charWidth 6 and
    // fontHeight 12 give 20 characters per line and 3 lines, so at most 60 characters. A charWidth
    // of 0 divides by zero; a fontHeight above 40 draws nothing and returns the whole length.
    int perLine = (boxWidth - 10) / this.charWidth;
    int lineCount = 40 / this.fontHeight;

    // i advances by one row of perLine characters, and the loop runs for lineCount rows.
    for (int i = 0; i / perLine < lineCount; i += perLine)
    {
      if (left == 0)
        continue;
      String str;
      if (length <= perLine) {
        str = text.substring(i, length);
      }
      else
      {
        if (perLine + i >= length)
          str = text.substring(i, length);
        else
          str = text.substring(i, perLine + i);
      }
      g.setColor(color);
      // Rows start at x 25 and are fontHeight + 2 apart.
      g.drawString(str, 25, y + 5 + (i / perLine) * (this.fontHeight + 2), 20);

      // left ends as the number of characters after the last row drawn, or 0.
      if (i + perLine < length)
        left = length - i - perLine;
      else {
        left = 0;
      }
    }
    return left;
  }

  /**
   * False only when dialogLine is the last index of the current script.
   */
  private boolean hasMoreText() { return this.dialogLine + 1 - this.dialog.lines.length != 0; }

  // The current score becomes the record, and is saved, only when it beats it.
  private void keepRecord()
  {
    if (this.score > this.highScore)
    {
      this.highScore = this.score;
      saveHighScore();
    }
  }

  /**
   * Writes highScore as one int into record 1 of the dycxj store, adding the record when the store
   * is empty. Errors print a message and are otherwise ignored.
   */
  private void saveHighScore()
  {
    try
    {
      RecordStore rs = RecordStore.openRecordStore("dycxj", true);
      ByteArrayOutputStream ros = new ByteArrayOutputStream();
      DataOutputStream ds = new DataOutputStream(ros);
      ds.writeInt(this.highScore);
      byte[] data = ros.toByteArray();
      if (rs.getNumRecords() > 0)
        rs.setRecord(1, data, 0, data.length);
      else {
        rs.addRecord(data, 0, data.length);
      }
      ros.close();
      rs.closeRecordStore();
    }
    catch (Exception e)
    {
      System.out.println("Can't save Role RMS");
    }
  }

/**
 * Static accessors that take the instance, for use by other classes. Arrays are returned as they
 * are, so changes made through them reach this object.
 */
static int getStage(GameWorld gw) {
    return gw.stage;
}

static int getWidth(GameWorld gw) {
    return gw.width;
}

static int[] getBossFrameWidths(GameWorld gw) {
    return gw.bossFrameWidths;
}

static int[] getBossFrameHeights(GameWorld gw) {
    return gw.bossFrameHeights;
}

static int getPlayerX(GameWorld gw) {
    return gw.playerX;
}

static int getHeight(GameWorld gw) {
    return gw.height;
}

/**
 * The shared circle steps used for bullet rings.
 */
static int[] getPathX(GameWorld gw) {
    return gw.pathX;
}

static int[] getPathY(GameWorld gw) {
    return gw.pathY;
}

static Boss getCurrentBoss(GameWorld gw) {
    return gw.currentBoss;
}

/**
 * The Random kept for other classes; this class draws its own numbers from rng.
 */
static Random getRandom(GameWorld gw) {
    return gw.random;
}

/**
 * Replaces the scratch array in which computeVelocity results are stored.
 */
static void setVelocity(GameWorld gw, int[] vec) {
    gw.velocity = vec;
}

static int[] getVelocity(GameWorld gw) {
    return gw.velocity;
}
}
