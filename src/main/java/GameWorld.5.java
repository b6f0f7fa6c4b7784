import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

public final class GameWorld extends Canvas implements Runnable {

    private static Player musicPlayer;
    private boolean running = true;
    private int screen = 0;
    private int phase;
    private boolean upHeld;
    private boolean downHeld;
    private boolean leftHeld;
    private boolean rightHeld;
    private int idleTicks;
    private boolean inSubMenu;
    private final int[] cheatCode;
    private int cheatIndex;
    private boolean cheatEnabled;
    private int cheatTimer;

    private static final int SCREEN_PLAY = 8;
    private static final int SCREEN_COLLECTION = 16;
    private static final int SCREEN_CHEAT = 10;

    protected final void keyReleased(int keyCode) {
        switch (screen) {
            case SCREEN_PLAY:
                // Releases while not running are dropped, so the held flags keep their current
                // values.
                if (!running) {
                    return;
                }

                // Each negative code is paired with a digit key (50, 56, 52 and 54 are KEY_NUM2,
                // KEY_NUM8, KEY_NUM4 and KEY_NUM6), and either one clears the same held flag.
                switch (keyCode) {
                    case -1:
                    case 50:
                        upHeld = false;
                        return;
                    case -2:
                    case 56:
                        downHeld = false;
                        return;
                    case -3:
                    case 52:
                        leftHeld = false;
                        return;
                    case -4:
                    case 54:
                        rightHeld = false;
                        break;
                }
                break;
            case SCREEN_COLLECTION:
                if (inSubMenu) {

                    // Sub-menu items cycle 7, 6, 8, 4 on up and the reverse on down. Any other
                    // phase stays unchanged but still resets idleTicks.
                    if (keyCode == -1 || keyCode == 50) {
                        if (phase == 7) {
                            phase = 6;
                        } else if (phase == 6) {
                            phase = 8;
                        } else if (phase == 8) {
                            phase = 4;
                        } else if (phase == 4) {
                            phase = 7;
                        }
                        idleTicks = 0;
                        return;
                    }

                    if (keyCode == -2 || keyCode == 56) {
                        if (phase == 7) {
                            phase = 4;
                        } else if (phase == 4) {
                            phase = 8;
                        } else if (phase == 8) {
                            phase = 6;
                        } else if (phase == 6) {
                            phase = 7;
                        }
                        idleTicks = 0;
                    }

                    return;
                }

                // Main items form two columns, 1-3 and 4-6, with up and down wrapping between 1
                // and 6. A phase outside 1..6 just steps by one.
                if (keyCode == -1 || keyCode == 50) {
                    if (phase == 1) {
                        phase = 6;
                    } else if (phase == 6) {
                        phase = 5;
                    } else if (phase == 5) {
                        phase = 4;
                    } else if (phase == 4) {
                        phase = 3;
                    } else if (phase == 3) {
                        phase = 2;
                    } else if (phase == 2) {
                        phase = 1;
                    } else {
                        phase--;
                    }
                    idleTicks = 0;
                    return;
                }

                if (keyCode == -2 || keyCode == 56) {
                    if (phase == 6) {
                        phase = 1;
                    } else if (phase == 1) {
                        phase = 2;
                    } else if (phase == 2) {
                        phase = 3;
                    } else if (phase == 3) {
                        phase = 4;
                    } else if (phase == 4) {
                        phase = 5;
                    } else if (phase == 5) {
                        phase = 6;
                    } else {
                        phase++;
                    }
                    idleTicks = 0;
                    return;
                }

                // Left moves from the right column to the same row on the left (4 to 1, 5 to 2, 6
                // to 3). Left and right never reset idleTicks.
                if (keyCode == -3 || keyCode == 52) {
                    if (phase == 4) {
                        phase = 1;
                        return;
                    }

                    if (phase == 5) {
                        phase = 2;
                        return;
                    }

                    if (phase == 6) {
                        phase = 3;
                    }
                    return;
                }

                if ((keyCode == -4 || keyCode == 54) && (phase == 1 || phase == 2 || phase == 3)) {
                    phase += 3;
                    return;
                }

                return;
            case SCREEN_CHEAT:
                if (cheatEnabled) {
                    return;
                }

                // A first KEY_NUM2 skips entry 0 and is then compared with cheatCode[1]. On any
                // mismatch the index resets to 0, and that key is not retried as a new start.
                if (keyCode == 50 && cheatIndex == 0) {
                    cheatIndex = 1;
                }

                if (cheatCode[cheatIndex] == keyCode) {
                    cheatIndex++;
                } else {
                    cheatIndex = 0;
                }

                // An index of 10 means ten entries matched, so cheatCode needs at least ten
                // elements. This line is reached only while disabled, so the toggle always
                // enables, and the early return above stops any further indexing.
                if (cheatIndex > 9) {
                    cheatEnabled = !cheatEnabled;
                    cheatTimer = 20;
                }
                break;
        }
    }
}
