import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
    public GameMidlet() {
        display = Display.getDisplay(this);
        world = new GameWorld(this);
    }

    protected void pauseApp() {
    }

    protected void startApp() {
        display.setCurrent(world);
    }

    protected void destroyApp(boolean unconditional) {
        // Clearing ready is the only stop signal the world gets here; pauseApp leaves the game
        // untouched.
        world.ready = false;
    }

    public final void showPause() {
        // Each pause builds a fresh canvas holding this midlet and the world, so any key can
        // switch back.
        display.setCurrent(new PauseCanvas(this, world));
    }

    public final void showGame() {
        display.setCurrent(world);
    }

    private static Display display;
    private GameWorld world;
}
