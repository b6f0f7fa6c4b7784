/*
 * Shows a full-screen pause notice. paint clears a 240 by 320 area to black and draws two centred
 * white lines of text. Any key press makes the midlet show the game again, then calls togglePause
 * on the world.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PauseCanvas extends Canvas {
    public PauseCanvas(GameMidlet midlet, GameWorld world) {
        setFullScreenMode(true);
        this.midlet = midlet;
        this.world = world;
    }

    protected final void paint(Graphics graphics) {
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(0xffffff);
        // x 120 centres the text on that 240-wide area.
        graphics.drawString("游戏暂停", 120, 150, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("按任意键恢复", 120, 170, Graphics.HCENTER | Graphics.TOP);
    }

    public final void keyPressed(int key) {
        midlet.showGame();
        world.togglePause();
    }

    private GameMidlet midlet;
    private GameWorld world;
}
