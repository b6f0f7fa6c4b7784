import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen game canvas that also runs its own loop on gameThread.
 */
public final class GameWorld extends Canvas implements Runnable {
  private static Player musicPlayer;
  private InputStream stream;
  private GameMidlet midlet;
  private Thread gameThread;
  private Random random;
  private Boss playerSprite;
  private Boss enemySprite;
  private boolean running = true;
  private int screen = 0;
  private int stage = 0;
  private int stage2 = 0;
  private int frameCounter = 0;
  private int counter = 0;
  private final int width;
  private final int height;
  private int x = 0;
  private boolean paused = false;
  private int explosionCount;
  // 40步圆周轨迹的x/y增量
  private final int[] pathX = {
    10,  10,  9,   8,   7,   6,   3,   2,   0,  -2,
    -3,  -6,  -7,  -8,  -9, -10, -10, -10,  -9,  -8,
    -7,  -6,  -3,  -2,   0,   2,   3,   6,   7,   8,
    9,  10,  10,  10,   9,   8,   7,   6,   3,   2
};
  /**
   * Paired index by index with pathX. Both arrays must keep the same 40 entries, one x/y step
   * each.
   */
  private final int[] pathY = {
    0,  -2,  -3,  -6,  -7,  -8,  -9, -10, -10, -10,
    -9,  -8,  -7,  -6,  -3,  -2,   0,   2,   3,   6,
    7,   8,   9,  10,  10,  10,   9,   8,   7,   6,
    3,   2,   0,  -2,  -3,  -6,  -7,  -8,  -9, -10
};
  private int phase = 1;
  private int heldKey = 0;
  private int res = 0;
  private final int[] job = {0, 0, 76, 0, 84, 0, 225, 185};
  private final int[] age = {0, 0, 195, 0, 100, 0, 120, 162};
  private final int[] ammo = {0, 0, 30, 0, 42, 0, 112, 94};
  private final int[] offset = {0, 0, 97, 0, 50, 0, 60, 81};
  private int playerX;
  private int playerY;
  private int[] gunXs = new int[6];
  private int[] gunYs = new int[6];
  private int maxSlots = 4;
  private boolean firing = true;
  private int chargeLevel = 0;
  private int recoil = 0;
  private int health = 7;
  private int bombCount = 0;
  private int ammo2 = 3;
  private int kills = 0;
  private int score = 0;
  private int highScore = 0;
  private int cooldown = 0;
  private int badgeType = 0;
  private int weaponLevel = 1;
  /**
   * Player bullet state is kept in parallel arrays indexed by the same slot, 0..59. All seven
   * arrays must keep the same length.
   */
  private int[] bullets = new int[60];
  private int[] bulletXs = new int[60];
  private int[] bulletYs = new int[60];
  private int[] bulletVx = new int[60];
  private int[] bulletVy = new int[60];
  private boolean[] bulletActive = new boolean[60];
  private int[] bulletKind = new int[60];
  private int fireCooldown = 0;
  private int groundLevel = 35;
  private int bonusA = 0;
  private int bonusB = 0;
  private int bonusC = 0;
  private int bonusD = 0;
  private int bonusE = 0;
  private int bonusF = 0;
  private int bonusG = 0;
  private int birdOffset = 0;
  private int bonusI = 0;
  private int bgOffsetB = 0;
  private int bonusK = 0;
  private int gameState = 0;
  private int bonusL = 0;
  private boolean upHeld = false;
  private boolean downHeld = false;
  private boolean leftHeld = false;
  private boolean rightHeld = false;
  /**
   * Enemy state uses 20 parallel slots. enemyActive marks whether the other arrays at that index
   * are live.
   */
  private boolean[] enemyActive = new boolean[20];
  private int[] enemyHp = new int[20];
  private int[] enemyX = new int[20];
  private int[] enemyY = new int[20];
  private int[] enemyVy = new int[20];
  private int[] dxs = new int[20];
  private int[] dys = new int[20];
  private int[] enemyTimer = new int[20];
  private int[] enemyFrame = new int[20];
  private int[] enemyHealth = new int[20];
  private int[] enemyPoints = new int[20];
  private int[] enemyDelay = new int[20];
  private int[] animSteps = new int[20];
  private int[] ages = new int[20];
  private static Image[] enemyImages = new Image[18];
  private static Image bombImage2;
  private static Image burstImage;
  private Image[] bulletImages = new Image[8];
  /**
   * A second bullet pool with 100 slots, separate from the 60-slot one. Its six arrays share one
   * index.
   */
  private boolean[] bulletActive2 = new boolean[100];
  private int[] bulletKind2 = new int[100];
  private int[] bulletX = new int[100];
  private int[] bulletY = new int[100];
  private int[] bulletDx = new int[100];
  private int[] bulletDy = new int[100];
  /**
   * Index 0 and 1 hold the two coordinates of one position.
   */
  private int[] cursorPos = new int[2];
  /**
   * Ten menu buttons, described across parallel arrays from buttonPressed through buttonHover.
   * They share an index, so all must stay size 10.
   */
  private boolean[] buttonPressed = new boolean[10];
  private static Image itemImage;
  private static Image bonusStar2;
  private static Image levelImage;
  private int[] buttonX = new int[10];
  private int[] buttonY = new int[10];
  private int[] buttonW = new int[10];
  private int[] buttonH = new int[10];
  private int[] buttonId = new int[10];
  private int[] buttonTarget = new int[10];
  private int[] buttonHover = new int[10];
  private static Image bossImage;
  private int introTimer = 0;
  private int fadeCounter = 0;
  private int fadeTimer = 0;
  private int idleTicks = 0;
  private static Image fadeWhite;
  private static Image fadeWhiteMid;
  private static Image cpImage;
  private static Image frameOverlay;
  private static Image creditsImage;
  private static Image helpImage;
  private int isFlipped = 1;
  private boolean patternLoaded = false;
  private boolean autoFire = false;
  private int[] pathPoints = null;
  private int bonusTimer;
  private boolean bossActive = false;
  private boolean bossTriggered = false;
  private int overlayAlpha = 0;
  private boolean bonusFlag = false;
  private boolean musicLoop = false;
  private boolean inSubMenu = false;
  boolean ready = true;
  private int frameTick = 0;
  private final int[] cheatCode = {0, 50, 50, 56, 56, 52, 54, 52, 54, 53, 0};
  private int cheatIndex = 0;
  private boolean cheatEnabled = false;
  private int cheatTimer = 0;
  private int bonusScore = 0;
  private int weaponType = 0;
  private int flashTime = 0;
  private int combo = 0;
  private int effectIndex = 0;
  private int shakeOffset = 0;
  private Random rng = new Random();
  private int[] colorChannels = new int[3];
  private int drawX;
  private int drawY;
  private static int canvasHeight;
  private static int canvasWidth;
  private static int halfWidth;
  private Font smallFont;
  private int charWidth;
  private int fontHeight;
  private Font mediumFont;
  private Font largeFont;
  /**
   * One digit is measured to get a per-character width for text layout.
   */
  private static String measureText = "8";
  private Image cartImg;
  private Image dialogBoxImage;
  private Image bannerBgImage;
  private Image cursorBgImage;
  private byte menuState;
  private int continueCount;
  private StringBuffer textBuffer;
  private int dialogId;
  private DialogBox currentText;
  private int arrowOffset;
  private String[] dialogLines = {
      "1:Есть кто живой?"
    , "2:Привет. Я, Анна, твой оператор. Я введу тебя в курс дела."
    , "1:Надеюсь, есть шансы   выжить."
    , "2:Пройди сначала тест   перед боем. Продержись 15 секунд, уклоняясь   от выстрелов."
  };
  private String[] hintLines = {
      "0: Обратной дороги нет"
    , "2:Здесь самая последняя и самая мощная модель  истребителя."
    , "1:Эта птичка мне        нравится."
    , "2:Первая база пришельцев в океане. Вперёд!"
  };
  private String[] failTexts = {
    "2:Трудно тебе будет в   бою!"
  };
  private String[] hopeLines = {
    "2:У нас есть надежда!"
  };
  private String[] scriptStage4 = {
      "1:Я готов уничтожать их дальше!"
    , "2:Пришельцы соорудили   гигантский танк в     дебрях амазонки."
    , "1:Я уверен,что справлюсь с заданием."
  };
  private String[] finalLines = {
      "1:Тот танк разлетелся на куски, как пустая      коробка."
    , "2:Ну ты и хвастун. Тебе предстоит подняться   выше и уничтожить     истребитель пришельцев"
    , "0:Победа близка... Враг стягивает все силы для нападения."
    ,  "1:Анна, как только я    расправлюсь с ними,    может посидим в баре?   Устроим свидание?"
    , "2:Я подумаю над этим.   Главное победа."
    , "1:Я не подведу. Люди    имеют право жить!"
    , "2:По данным разведки,   количество техники у  пришельцев увеличилось Береги себя."
    , "1:Я должен вернутья,    ведь у нас свидание!"
  };
  private String[] endLines = {
      "2:Я рада тебя видеть    живым. Найден главный     корабль пришельцев.  Придётся вылететь на    орбиту земли. Удачи   и возвращайся."
    , "1:Отличная новость.   Я уничтожу их всех."

  };
  private String endingText = "Пришельцы уничтожены. Люди получили время,   чтобы восстановить    оборону и подготовиться  к новой угрозе, но это будет не здесь и не сейчас…\n";
  private static Image shipImage;
  private static Image pianTou1Image;
  private static Image cannonImage;
  private static Image pianTou3Image;
  private static Image bulletImage;
  private static Image explosionImage;
  private static Image hatchImage;
  private static Image mineImage;
  private static Image dockImage;
  private static Image hpBarImage;
  private static Image bannerImage;
  private static Image menu1Image;

  private static Image blinkOn;
  private static Image blinkOff;
  private static Image cursorImage;
  private static Image backgroundImage;
  private static Image frameImage;
  private static Image iconBgImage;
  private static Image iconImage;
  private static Image logoImage;
  private static Image arrowImage;
  private static Image menuText8Image;

  private static Image badge;
  private static Image clearTextImage;
  private static Image sceneImage;
  private static Image bombImage;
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
  private static Image bootImage;
  private static Image gloveImage;
  /**
   * Proportional face, plain style, small size, using the MIDP Font constants 64, 0 and 8.
   */
  private static Font font = Font.getFont(64, 0, 8);
private String[] lines;
private int rewardLevel = 0;

  public GameWorld(GameMidlet midlet) {
    setFullScreenMode(true);
    RecordStore store = null;

    GameWorld world = this;

    ByteArrayInputStream byteStream;
    DataInputStream dataStream;
    // 从RMS读取最高分
    try {
      // The store is created if it is absent, so a first run finds zero records and highScore
      // stays 0. Only record 1 is read, and only its first int.
      if ((store = RecordStore.openRecordStore("dycxj", true)).getNumRecords() > 0) {
        dataStream = new DataInputStream(byteStream = new ByteArrayInputStream(store.getRecord(1)));
        world.highScore = dataStream.readInt();
        dataStream.close();
        byteStream.close();
      }

      store.closeRecordStore();
    } catch (Exception ex) {
      System.out.println("Can't load Role RMS");
    }
    // System face, plain, small. charWidth and fontHeight below are taken from this font only.
    this.smallFont = Font.getFont(0, 0, 8);
    this.charWidth = this.smallFont.stringWidth(measureText);
    this.fontHeight = this.smallFont.getHeight();
    // Medium size (0). The width and height results on the next lines are not stored.
    this.mediumFont = Font.getFont(0, 0, 0);
    this.mediumFont.stringWidth(measureText);
    this.mediumFont.getHeight();
    // Large size (16).
    this.largeFont = Font.getFont(0, 0, 16);
    this.largeFont.stringWidth(measureText);
    this.largeFont.getHeight();
    this.textBuffer = new StringBuffer();
    // canvas宽高
    this.width = 240;
    this.height = 320;
    canvasHeight = 320;
    canvasWidth = 240;
    // 240 >> 1 = 120, the horizontal centre used for layout.
    halfWidth = canvasWidth >> 1;
    this.midlet = midlet;
    this.gameThread = null;
    this.random = new Random();
    // Starts the player centred horizontally, at x = 120.
    this.playerX = width / 2;
    // The shift binds after 2+0, so this is (320 / 5) << 2 = 64 * 4 = 256, which puts the player
    // four fifths of the way down the screen.
    this.playerY = (height / 5) << 2+0;
    // Images must be loaded before the game thread starts below, because run() may draw on its
    // first pass.
    this.loadBaseImages();
    try {
      // 加载音乐 1.mid  midi文件
      stream = this.getClass().getResourceAsStream("/1.mid");
      // If the MIDI cannot be opened, the error is only logged. The static musicPlayer is then not
      // replaced, and the game still starts.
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

}
