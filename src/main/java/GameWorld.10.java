import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class GameWorld extends Canvas implements Runnable
{

	private GameMidlet   midlet;
	private Thread       gameThread;
	private Random random;
	private Boss player;
	private Boss enemy;

	private boolean running =true;
	private int screen = 0;
	private int stage2 = 0;
	private int frameCounter = 0;
	private int counter = 0;

	private final int width;
	private final int height;
	private int cooldown2 = 0;

	private boolean paused=false;

	private final int[] pathX;

	private final int[] pathY;


	private final int[] sizeTableA;

	private final int[] sizeTableB;

	  private int playerX;
	  private int playerY;
	  private boolean firing;
	  private int score;
	  private int highScore;


	  private boolean[] enemyActive;

	  private int[] enemyHp;

	  private int[] enemyX;

	  private int[] enemyY;

	  private int[] enemyPoints;

	  private int[] enemyDelay;

	  private int[] animSteps;

	  private int[] ages;



	  private Image[] bulletImages;
	  private boolean[] bulletActive2;
	  private int[] bulletKind2;
	  // bullet positions are stored in tenths of a pixel
	  private int[] bulletX;
	  private int[] bulletY;
	  private int[] bulletDx;
	  private int[] bulletDy;
	  private int cursorPos[];






	  private boolean buttonPressed[];
	  private static Image itemImage;

	  private static Image bonusStar2;
	  private int[] buttonX;
	  private int[] buttonY;
	  private int[] buttonW;
	  private int[] buttonH;
	  private int[] buttonHover;

	private static Player musicPlayer;


	  private int stage;

  private InputStream stream;

  boolean ready;
  private int charWidth;
  private int fontHeight;
  private byte menuState;
  private int continueCount;
  private StringBuffer textBuffer;
  private int dialogId;

  private DialogBox currentText;

  private void updateEnemies2()
  {
	  int i;
	  for (i = 0; i < this.enemyActive.length; i++)
	  {
		  if (this.enemyActive[i])
		  {
			  this.ages[i]++;
			  switch (this.enemyHp[i])
	          {

	            case 4:
	              // The first volley comes at age 40, then every 40 frames; the age floor only
	              // matters for patterns whose period is shorter than it.
	              if ((this.ages[i] >= 24) && (this.ages[i] % 40 == 0))
	              {
		              this.spawnBullet(6, this.enemyX[i] - 5, this.enemyY[i], -5, 35);
		              this.spawnBullet(6, this.enemyX[i] + 5, this.enemyY[i], 5, 35);
		              this.spawnBullet(6, this.enemyX[i] - 15, this.enemyY[i] - 5, -15, 25);
		              this.spawnBullet(6, this.enemyX[i] + 15, this.enemyY[i]- 5, 15, 25);
	              }
	            	break;
	            case 3:
	            	// Division binds before the shift, so the band is width/4 to (width/4)*2; for
	            	// width 240 that is 60 to 120. Inside it, no shot on frames where frameCounter
	            	// is a multiple of 20.
	            	if ((this.enemyX[i] >= this.width / 4) && (this.enemyX[i] <= this.width / 4 << 1) && (this.frameCounter % 20 == 0)) {
		                break;
		            	  }
	            	// Fires only when the y coordinate equals 64 or height/2 exactly, so the
	            	// movement step must land on those values.
	            	if ((this.enemyY[i] == 64) || (this.enemyY[i] == this.height / 2))
		              {
	            		// The result goes into the shared cursorPos field, which other classes
	            		// also read and replace through getTempVec and setTempVec.
	            		this.cursorPos=computeVelocity(this.enemyX[i], this.enemyY[i], this.playerX, this.playerY, 4);
		               this.spawnBullet(5, this.enemyX[i]-12, this.enemyY[i]+8,cursorPos[0],cursorPos[1]);

		              }
	            	break;
	            case 5:
	            	if ((this.enemyY[i] == 64) || (this.enemyY[i] == this.height / 2))
		              {
	            		this.cursorPos=computeVelocity(this.enemyX[i], this.enemyY[i], this.playerX, this.playerY, 4);
		                this.spawnBullet(5, this.enemyX[i]+12, this.enemyY[i]+8,cursorPos[0],cursorPos[1]);
		              }
	            	break;
	            case 2:
	              if (this.ages[i] == 25)
	              {
	            	this.cursorPos=computeVelocity(this.enemyX[i], this.enemyY[i], this.playerX, this.playerY, 4);
	                  this.spawnBullet(5, this.enemyX[i], this.enemyY[i] + 10,cursorPos[0],cursorPos[1]);
	              }
	              break;
	            case 13:
	              if (this.ages[i] == 60)
	              {
	                this.cursorPos=computeVelocity(this.enemyX[i], this.enemyY[i], this.playerX, this.playerY, 4);
	                // Aimed horizontally, but the vertical speed is fixed at 40 instead of the
	                // aimed value.
	                this.spawnBullet(5, this.enemyX[i], this.enemyY[i] + 5,cursorPos[0],40);
	              }
	              break;
	            case 14:
	              // Volleys at ages 60, 120 and so on.
	              if ((this.ages[i] >= 24) && (this.ages[i] % 60 == 0))
	              {
	                this.cursorPos=computeVelocity(this.enemyX[i], this.enemyY[i], this.playerX, this.playerY, 4);
	                this.spawnBullet(5, this.enemyX[i], this.enemyY[i] + 5,cursorPos[0],40);
	              }
	              break;
	            case 15:
	              if ((this.ages[i] >= 30) && (this.ages[i] % 30 == 0))
	              {
	                this.spawnBullet(5, this.enemyX[i] - 5, this.enemyY[i], -5, 50);
	                this.spawnBullet(5, this.enemyX[i] + 5, this.enemyY[i], 5, 50);
	                this.spawnBullet(5, this.enemyX[i] - 15, this.enemyY[i] - 5, -15, 40);
	                this.spawnBullet(5, this.enemyX[i] + 15, this.enemyY[i] - 5, 15, 40);
	              }
	              break;
	            case 9:
	              if (this.ages[i] == 30)
	              {
	                this.cursorPos=computeVelocity(this.enemyX[i], this.enemyY[i], this.playerX, this.playerY+9, 4);
	                this.spawnBullet(5, this.enemyX[i], this.enemyY[i],cursorPos[0],50);
	              }
	              break;
	            case 8:
	              // Volleys at ages 80, 160 and so on.
	              if ((this.ages[i] >= 35) && (this.ages[i] % 80 == 0))
	              {
	                this.cursorPos=computeVelocity(this.enemyX[i], this.enemyY[i], this.playerX, this.playerY+9, 4);
	                this.spawnBullet(5, this.enemyX[i], this.enemyY[i],cursorPos[0],40);
	              }
	              break;
	            case 6:
	            	if (this.enemyY[i] == this.height / 2 + 20) {
	            		this.cursorPos=computeVelocity(this.enemyX[i], this.enemyY[i], this.playerX, this.playerY+9, 4);
	            		this.spawnBullet(5, this.enemyX[i], this.enemyY[i], this.cursorPos[0], 30);
	            	}
	        	  break;
	          }
		  }
	  }
  }

  private void removeEnemy(int i)
  {
    // Only delay values 0, 1 and 4 leave an effect; any other value removes the enemy silently.
    switch (this.enemyDelay[i])
    {
      case 1:
    	this.spawnEffect(1, this.enemyX[i], this.enemyY[i]);
        break;
      case 0:
        this.spawnEffect(0, this.enemyX[i], this.enemyY[i]);
        break;
      case 4:
        this.spawnEffect(4, this.enemyX[i], this.enemyY[i]);
    }
    int i1 = this.enemyPoints[i];
    this.score += i1;

    // cooldown2 keeps the highest score reached so far.
    if (this.score > this.cooldown2)
    {
      this.cooldown2 = this.score;
    }
    this.enemyActive[i] = false;
    this.animSteps[i] = 0;
    this.enemyHp[i] = 0;
  }

  protected final void spawnBullet(int tp, int px, int py, int dx, int dy)
  {
	  int i;
    // Loop bounds assume the bullet arrays hold at least 100 slots. When all are in use, the new
    // bullet is dropped without notice.
    for (i = 0; i < 100; i++)
      if (!this.bulletActive2[i])
      {
        this.bulletActive2[i] = true;
        this.bulletKind2[i] = tp;
        // Converts pixels to tenths of a pixel, for example 24 becomes 240.
        this.bulletX[i] = (px * 10);
        this.bulletY[i] = (py * 10);
        this.bulletDx[i] = dx;
        this.bulletDy[i] = dy;
        break;
      }
  }

  private void drawBullets(Graphics g)
  {
    int i;
    for (i = 0; i < 100; i++)
    {
      if (!this.bulletActive2[i])
        continue;
      // a kind-3 bullet bursts into a ring of small bullets once it gets low enough
      if ((this.bulletKind2[i] == 3) && (this.bulletY[i] / 10 >= 160)) {
        int i3 = this.bulletX[i] / 10;
        int i7 = this.bulletY[i] / 10;

        this.spawnBullet(5, i3, i7, this.pathX[0] << 1, this.pathY[0] << 1);
        this.spawnBullet(5, i3, i7, this.pathX[2] << 1, this.pathY[2] << 1);
        this.spawnBullet(5, i3, i7, this.pathX[4] << 1, this.pathY[4] << 1);
        this.spawnBullet(5, i3, i7, this.pathX[6] << 1, this.pathY[6] << 1);
        this.spawnBullet(5, i3, i7, this.pathX[8] << 1, this.pathY[8] << 1);
        this.spawnBullet(5, i3, i7, this.pathX[10] << 1, this.pathY[10] << 1);
        this.spawnBullet(5, i3, i7, this.pathX[12] << 1, this.pathY[12] << 1);
        this.spawnBullet(5, i3, i7, this.pathX[14] << 1, this.pathY[14] << 1);
        this.spawnBullet(5, i3, i7, this.pathX[16] << 1, this.pathY[16] << 1);
        this.spawnBullet(5, i3, i7, this.pathX[18] << 1, this.pathY[18] << 1);
        this.spawnBullet(5, i3, i7, this.pathX[20] << 1, this.pathY[20] << 1);
        this.spawnBullet(5, i3, i7, this.pathX[22] << 1, this.pathY[22] << 1);
        this.spawnBullet(5, i3, i7, this.pathX[24] << 1, this.pathY[24] << 1);
        this.spawnBullet(5, i3, i7, this.pathX[26] << 1, this.pathY[26] << 1);
        this.spawnBullet(5, i3, i7, this.pathX[28] << 1, this.pathY[28] << 1);
        this.spawnBullet(5, i3, i7, this.pathX[30] << 1, this.pathY[30] << 1);

        this.bulletActive2[i] = false;
      }
      // The 300-tenth margin lets a bullet travel 30 pixels past any screen edge before it is
      // freed.
      if (this.bulletX[i] < -300 || this.bulletX[i] > this.width * 10 + 300 || this.bulletY[i] < -300 || this.bulletY[i] > this.height * 10 + 300)
      {
        this.bulletActive2[i] = false;
        continue;
      }
      // The hit box is 10 pixels either side horizontally and 12 vertically, measured from the
      // bullet position in whole pixels.
      if ((this.firing) && (Math.abs(this.bulletX[i] / 10 - this.playerX) <= 10) && (Math.abs(this.bulletY[i] / 10 - this.playerY) <= 12))
      {
        this.bulletActive2[i] = false;
        updateHeat();

      }
      else if (this.paused)
      {
        this.bulletActive2[i] = false;
      }
    }

    for (i = 0; i < 100; i++)
    {
      // Kinds above 7 are never drawn. Only kinds 0 or below reach the default branch, which
      // centres the image with anchor 3.
      if ((!this.bulletActive2[i]) || (this.bulletKind2[i] > 7))
        continue;
      switch (this.bulletKind2[i])
      {
        case 1:
        	// Each bullet image is a strip of frames. The clip shows one frame-sized window, and
        	// the image is shifted left by one frame width to show the next frame.
        	g.setClip(this.bulletX[i] / 10 - 5, this.bulletY[i] / 10 - 5, 10, 10);
        	if (this.frameCounter % 4 < 2)
        		g.drawImage(this.bulletImages[1], this.bulletX[i] / 10 - 5, this.bulletY[i] / 10 - 5, 20);
        	else {
        		g.drawImage(this.bulletImages[1], this.bulletX[i] / 10 -15, this.bulletY[i] / 10 - 5, 20);
        	}
        	  break;
        case 2:
        	g.setClip(this.bulletX[i] / 10 - 5, this.bulletY[i] / 10 - 1, 10, 3);
        	if (this.frameCounter % 4 < 2)
        		g.drawImage(this.bulletImages[2], this.bulletX[i]/ 10 - 5, this.bulletY[i] / 10 - 1, 20);
        	else
        		g.drawImage(this.bulletImages[2], this.bulletX[i]/ 10 - 5, this.bulletY[i] / 10 - 4, 20);
          break;
        case 3:
        	g.setClip(this.bulletX[i] / 10 - 8, this.bulletY[i] / 10 - 8, 17, 17);
        	if (this.frameCounter % 4 < 2)
        		g.drawImage(this.bulletImages[3], this.bulletX[i]/ 10 - 8, this.bulletY[i] / 10 - 8, 20);
        	else
        		g.drawImage(this.bulletImages[3], this.bulletX[i]/ 10 - 25, this.bulletY[i] / 10 - 8, 20);
          break;
        case 4:
        	g.setClip(this.bulletX[i] / 10 - 1, this.bulletY[i] / 10 - 5, 3, 10);
        	if (this.frameCounter % 4 < 2)
        		g.drawImage(this.bulletImages[4], this.bulletX[i]/ 10 - 1, this.bulletY[i] / 10 - 5, 20);
        	else
        		g.drawImage(this.bulletImages[4], this.bulletX[i]/ 10 - 4, this.bulletY[i] / 10 - 5, 20);
        	break;
        case 5:
        	g.setClip(this.bulletX[i] / 10 - 2, this.bulletY[i] / 10 - 2, 5, 5);
        	if (this.frameCounter % 4 < 2)
        		g.drawImage(this.bulletImages[5], this.bulletX[i]/ 10 - 2, this.bulletY[i] / 10 - 2, 20);
        	else
        		g.drawImage(this.bulletImages[5], this.bulletX[i]/ 10  - 2 - 5, this.bulletY[i] / 10 - 2, 20);
        	break;
        case 6:
        	g.setClip(this.bulletX[i] / 10 - 3, this.bulletY[i] / 10 - 3, 6, 7);
        	// Four 6-pixel frames, each shown for 2 of every 8 game frames.
        	if (this.frameCounter % 8 < 2)
        		g.drawImage(this.bulletImages[6], this.bulletX[i]/ 10 - 3, this.bulletY[i] / 10 - 3, 20);
        	else if (this.frameCounter % 8 < 4 && this.frameCounter % 8 >= 2)
        		g.drawImage(this.bulletImages[6], this.bulletX[i]/ 10 - 9, this.bulletY[i] / 10 - 3, 20);
        	else if (this.frameCounter % 8 < 6 && this.frameCounter % 8 >= 4)
          		g.drawImage(this.bulletImages[6], this.bulletX[i]/ 10 - 15, this.bulletY[i] / 10 - 3, 20);
        	else if (this.frameCounter % 8 < 8 && this.frameCounter % 8 >= 6)
          		g.drawImage(this.bulletImages[6], this.bulletX[i]/ 10 - 21, this.bulletY[i] / 10 - 3, 20);
        	break;
        case 7:
        	g.setClip(this.bulletX[i] / 10, this.bulletY[i] / 10, 16, 16);
        	if (this.frameCounter % 4 < 2)
        		g.drawImage(this.bulletImages[7], this.bulletX[i]/ 10 , this.bulletY[i] / 10 , 20);
        	else
        		g.drawImage(this.bulletImages[7], this.bulletX[i]/ 10 - 16 , this.bulletY[i] / 10 , 20);
        	break;
        default:
        	g.drawImage(this.bulletImages[this.bulletKind2[i]], this.bulletX[i] / 10, this.bulletY[i] / 10, 3);
      }
      // Resets the clip after every bullet so the next one starts from the full screen.
      g.setClip(0, 0, this.width, this.height);
    }
  }

  private void drawEffects(Graphics g)
  {
    int i;
    for (i = 0; i < this.buttonPressed.length; i++)
    {
      // spawnEffect stores the effect kind in buttonX, the x position in buttonY and the y
      // position in buttonW; the drawing reads them the same way.
      g.setClip(this.buttonY[i] - 13, this.buttonW[i] - 12, 25, 23);

      if (this.buttonPressed[i]) {
        switch (this.buttonX[i])
        {
          case 0:
        	g.drawImage(this.itemImage, this.buttonY[i] - 13, this.buttonW[i] - 12, 20);
        	break;
          case 1:
        	  // Three 25-pixel frames, each held for 50 frames of a 150-frame cycle; the last test
        	  // is always true.
        	  if (this.frameCounter % 150 <= 50)
        		  g.drawImage(this.itemImage, this.buttonY[i] - 13 - 25, this.buttonW[i] - 12, 20);
        	  else if ((this.frameCounter % 150 <= 100))
        	      g.drawImage(this.itemImage, this.buttonY[i] - 13 - 50, this.buttonW[i] - 12, 20);
        	  else if (this.frameCounter % 150 <= 150)
        		  g.drawImage(this.itemImage, this.buttonY[i] - 13 - 75, this.buttonW[i] - 12, 20);
        	break;
          case 4:
        	g.setClip(this.buttonY[i] - 18, this.buttonW[i] - 12, 25, 24);
        	if (this.frameCounter % 100 < 50)
        		g.drawImage(this.bonusStar2, this.buttonY[i] - 18, this.buttonW[i] - 12, 0);
        	else
        		g.drawImage(this.bonusStar2, this.buttonY[i] - 18 - 25, this.buttonW[i] - 12, 0);
        	break;
        }
      }
    }
    g.setClip(0, 0, this.width, this.height);
  }

  private void spawnEffect(int i, int i2, int i3)
  {
    int i1;
    // Takes the first free slot; if none is free, the effect is skipped.
    for (i1 = 0; i1 < this.buttonPressed.length; i1++)
    {
      if (this.buttonPressed[i1]) {
        continue;
      }
      this.buttonPressed[i1] = true;
      this.buttonX[i1] = i;
      // These starting values are not read by the drawing code.
      this.buttonH[i1] = 8;
      this.buttonHover[i1] = 4;
      this.buttonY[i1] = i2;
      this.buttonW[i1] = i3;

      break;
    }
  }

  // Velocity from (i1, j1) towards (i2, j2): the major axis gets 9, the other a proportional share, both scaled by k.
  public static int[] computeVelocity(int i1, int j1, int i2, int j2, int k)
  {
     int vel[] = new int[2];
     int k2 = 0;
     int l2 = 0;
     if(Math.abs(i1 - i2) > Math.abs(j1 - j2))
     {
       if(i2 < i1)
         k2 = -9;
       else
         k2 = 9;
       if(j2 < j1)
         l2 = -(Math.abs(j1 - j2) * 9) / Math.abs(i1 - i2);
       else
         l2 = (Math.abs(j1 - j2) * 9) / Math.abs(i1 - i2);
     } else
     if(Math.abs(i1 - i2) < Math.abs(j1 - j2))
     {
       if(j2 < j1)
         l2 = -9;
       else
         l2 = 9;
       if(i2 < i1)
         k2 = -(Math.abs(i1 - i2) * 9) / Math.abs(j1 - j2);
       else
         k2 = (Math.abs(i1 - i2) * 9) / Math.abs(j1 - j2);
     } else
     {
       if(j2 < j1)
         l2 = -9;
       else
         l2 = 9;
       if(i2 < i1)
         k2 = -9;
       else
         k2 = 9;
     }
     vel[0] = k2 * k;
     vel[1] = l2 * k;
     return vel;
  }
  private static void drawWhiteText(String s, int l, int j1, int k1, Graphics graphics)
  {
    graphics.setColor(0xffffff);
    graphics.drawString(s, l, j1, k1);
  }

  private static void drawShadowText(Graphics graphics, int outlineColor, int textColor, String s, int l, int j1, int k1)
  {
    // Black drop shadow offset by 2 pixels, then a one-pixel outline in four directions, then the
    // text on top.
    graphics.setColor(0);
    graphics.drawString(s, l + 2, j1 + 2, k1);
    graphics.setColor(outlineColor);
    graphics.drawString(s, l - 1, j1, k1);
    graphics.drawString(s, l + 1, j1, k1);
    graphics.drawString(s, l, j1 - 1, k1);
    graphics.drawString(s, l, j1 + 1, k1);
    graphics.setColor(textColor);
    graphics.drawString(s, l, j1, k1);
  }

  // Each entry is "state:text".
  private DialogBox loadScript(String s[])
  {
    DialogBox t = new DialogBox(s.length);
    for(int i = 0; i < s.length; i++)
    {
      int j = s[i].indexOf(":");
      t.states[i] = (byte)Integer.parseInt(s[i].substring(0, j));
      t.lines[i] = s[i].substring(j + 1);
    }

    s = t.lines;
    System.out.println((new StringBuffer("хо2: ")).append(s.length).toString());
    for(int j = 0; j < s.length; j++)
      System.out.println(s[j]);
    return t;
  }

  private void setTextLine(int i, DialogBox linesData)
  {
    this.menuState = linesData.states[i];
    this.textBuffer.delete(0, this.textBuffer.length()).append(linesData.lines[i]);
    // continueCount starts at the full line length; setTextTail shows the last continueCount
    // characters, so it must never exceed the line length.
    this.continueCount = linesData.lines[i].length();
  }

  private void setTextTail(int i, DialogBox linesData) { this.textBuffer.delete(0, this.textBuffer.length()).append(linesData.lines[i].substring(linesData.lines[i].length() - this.continueCount)); }

  private void drawImageClipped(Graphics g, Image img, int ix, int iy, int w, int h, int fx, int fy, int fw, int fh, int offset, int outlineColor)
  {
    if ((img == null) || (g == null))
      return;
    // Always drawn at x 5. The image is shifted up by fy, so its row fy lands on iy, and only a w
    // by h window is visible.
    g.setClip(5, iy, w, h);
    g.drawImage(img, 5, iy - fy, 0);
    g.setClip(0, 0, this.width, this.height);
  }



  // Draws as many lines of s as fit into 40 pixels; returns the number of characters left over.
  private int drawWrappedText(Graphics g, int n, int j, int m, int k, String s, int t, boolean flag, boolean linesData)
  {
    int l = 0;
    int h = 0;
    int d = 0;
    Object ctx = null;
    int a = l = s.length();
    // Characters per line and lines that fit in 40 pixels. Example: m 130, charWidth 6 and
    // fontHeight 12 give 20 characters per line and 3 lines, so at most 60 characters. A charWidth
    // of 0 divides by zero; a fontHeight above 40 draws nothing and returns the whole length.
    int b = (m - 10) / this.charWidth;
    int c = 40 / this.fontHeight;

    for (int i = 0; i / b < c; i += b)
    {
      if (l == 0)
        continue;
      String str;
      if (a <= b) {
        str = s.substring(i, a);
      }
      else
      {
        if (b + i >= a)
          str = s.substring(i, a);
        else
          str = s.substring(i, b + i);
      }
      g.setColor(t);
      // Each line is drawn at x 25, and lines are fontHeight + 2 pixels apart.
      g.drawString(str, 25, j + 5 + (i / b) * (this.fontHeight + 2), 20);

      if (i + b < a)
        l = a - i - b;
      else {
        l = 0;
      }
    }
    return l;
  }

  /**
   * False only when dialogId is the last index of the current script.
   */
  private boolean hasMoreText() { return this.dialogId + 1 - this.currentText.lines.length != 0; }

  private void saveHighScore()
  {
    try
    {
      RecordStore rs = RecordStore.openRecordStore("dycxj", true);
      ByteArrayOutputStream ros = new ByteArrayOutputStream();
      DataOutputStream ds = new DataOutputStream(ros);
      ds.writeInt(this.highScore);
      byte[] data = ros.toByteArray();
      // Record id 1 is overwritten once the store holds any record; the first addRecord on a new
      // store gets id 1. Any failure is only printed.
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

static int getStage(GameWorld gw) {
    return gw.stage;
}

static int getWidth(GameWorld gw) {
    return gw.width;
}

/**
 * Returns the array itself, so callers can change the table in place.
 */
static int[] getSpawnX(GameWorld gw) {
    return gw.sizeTableA;
}

static int[] getSpawnY(GameWorld gw) {
    return gw.sizeTableB;
}

static int getLevel(GameWorld gw) {
    return gw.stage2;
}

static void setLevel(GameWorld gw, int level) {
    gw.stage2 = level;
}

static int getHeroX(GameWorld gw) {
    return gw.playerX;
}

static int getHeight(GameWorld gw) {
    return gw.height;
}

static int[] getPathX(GameWorld gw) {
    return gw.pathX;
}

static int[] getPathY(GameWorld gw) {
    return gw.pathY;
}

static Boss getEnemySprite(GameWorld gw) {
    return gw.enemy;
}

static Random getRandom(GameWorld gw) {
    return gw.random;
}

static void setTempVec(GameWorld gw, int[] vec) {
    gw.cursorPos = vec;
}

static int[] getTempVec(GameWorld gw) {
    return gw.cursorPos;
}

}
