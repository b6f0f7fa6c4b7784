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
        // Fills a fixed 240 by 320 area whatever the actual canvas size is.
        graphics.fillRect(0x0000, 0x0000, 0x00f0, 0x0140);
        graphics.setColor(0xffffff);
        // Anchor 0x11 is HCENTER|TOP, so x 0x78 (120) centres the text on that 240-wide area.
        graphics.drawString("游戏暂停", 0x0078, 0x0096, 0x0011);
        graphics.drawString("按任意键恢复", 0x0078, 0x00aa, 0x0011);
    }

    public final void keyPressed(int key) {
        // The game screen is made current before the world resumes.
        midlet.showGame();
        world.togglePause();
    }

    private GameMidlet midlet;
    private GameWorld world;
}
