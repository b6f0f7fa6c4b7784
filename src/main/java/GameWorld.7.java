import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * This Canvas draws the menus, the per-stage scrolling backgrounds, the results screen and the
 * ending text. The image fields are static, so every instance shares them.
 */
public final class GameWorld extends Canvas implements Runnable {
   private Thread gameThread;
   private boolean running = true;
   private final int width;
   private final int height;
   private int frameCounter = 0;
   private Boss playerSprite;
   private Boss enemySprite;
   private static Image bannerImage;
   private static Image menu1Image;
   private static Image blinkOn;
   private static Image blinkOff;
   private static Image cursorImage;
   private static Image backgroundImage;
   private static Image frameImage;
   private static Image optionImage;
   private static Image iconImage;
   private static Image logoImage;
   private static Image arrowImage;
   private static Image menuText8Image;
   private static Image badge;
   private static Image clearTextImage;
   private int phase;
   private static Image bannerImage2;
   private static Image cloudImg;
   private static Image beamImage;
   private static Image hillImg;
   private static Image groundImage;
   private static Image birdImg;
   private static Image bonusImg3;
   private int health;
   private int ammo;
   private int bonusA;
   private int bonusB;
   private int bonusE;
   private int bonusF;
   private int bonusG;
   private int birdOffset;
   private int bonusI;
   private int bgOffsetB;
   private int bonusK;
   private int gameState;
   private static Image bombImage2;
   private static Image itemImage;
   private static Image bonusStar2;
   private static Image bossImage;
   private static Image frameOverlay;
   private int stage;
   private int bonusTimer;
   private boolean bossActive;
   private boolean bonusFlag;
   private boolean inSubMenu;
   boolean ready;
   private int flashTime;
   private int effectIndex;
   private static Player musicPlayer;
   private InputStream stream;
   private Random rng;
   private static int canvasHeight;
   private static int canvasWidth;
   private Image cartImg;
   private Image dialogBoxImage;
   private Image bannerBgImage;
   private Image cursorBgImage;
   private int continueCount;
   private StringBuffer textBuffer;
   private GameMidlet midlet;
   private int arrowOffset;
   /**
    * The font is proportional, plain style and small size. Its charWidth drives the line breaking
    * in drawMenu.
    */
   private static Font font = Font.getFont(64, 0, 8);
   private String[] lines;
   private String endingText;
   private int rewardLevel;

   private void drawSelector(Graphics g) {
      System.out.println(this.phase);
      // The copy at the negative offset fills the gap left of the scroll position, and the loop
      // tiles rightward from there. For example, a 100 px image with gameState 230 starts at -70
      // and then draws at 30, 130 and so on.
      g.drawImage(menu1Image, 0 - (menu1Image.getWidth() - this.gameState % menu1Image.getWidth()), 22, 0);

      for(int i = 0; i < menu1Image.getWidth(); ++i) {
         g.drawImage(menu1Image, this.gameState % menu1Image.getWidth() + menu1Image.getWidth() * i, 22, 0);
      }

      g.drawImage(bannerImage, 0, 0, 0);
      if (this.inSubMenu) {
         g.drawImage(frameImage, 94, 100, 0);
         g.drawImage(logoImage, 94, 160, 0);
         g.drawImage(arrowImage, 94, 70, 0);
         g.drawImage(menuText8Image, 94, 130, 0);
         // In the sub-menu, phases 4, 6, 7 and 8 put the blinking marker 11 px above the items
         // drawn at y 100, 160, 70 and 130. Phase 4 and 6 mean different rows here than in the
         // main menu.
         switch(this.phase) {
            case 4:
               // The marker uses a six-frame cycle: three frames on, three off.
               if (this.frameCounter % 6 < 3) {
                  g.drawImage(blinkOn, 77, 89, 0);
               } else {
                  g.drawImage(blinkOff, 77, 89, 0);
               }
               break;
            case 6:
               if (this.frameCounter % 6 < 3) {
                  g.drawImage(blinkOn, 77, 149, 0);
               } else {
                  g.drawImage(blinkOff, 77, 149, 0);
               }
               break;
            case 7:
               if (this.frameCounter % 6 < 3) {
                  g.drawImage(blinkOn, 77, 59, 0);
               } else {
                  g.drawImage(blinkOff, 77, 59, 0);
               }
               break;
            case 8:
               if (this.frameCounter % 6 < 3) {
                  g.drawImage(blinkOn, 77, 119, 0);
               } else {
                  g.drawImage(blinkOff, 77, 119, 0);
               }
         }
      } else {
         g.drawImage(cursorImage, 55, 80, 0);
         g.drawImage(backgroundImage, 55, 124, 0);
         g.drawImage(frameImage, 55, 170, 0);
         g.drawImage(optionImage, 136, 80, 0);
         g.drawImage(iconImage, 136, 124, 0);
         g.drawImage(logoImage, 136, 170, 0);
         // In the main menu, phases 1 to 3 mark the left column and 4 to 6 mark the right column.
         // The marker sits 11 px above each item.
         switch(this.phase) {
            case 1:
               // The marker uses an eight-frame cycle: four frames on, four off.
               if (this.frameCounter % 8 < 4) {
                  g.drawImage(blinkOn, 37, 69, 0);
               } else {
                  g.drawImage(blinkOff, 37, 69, 0);
               }
               break;
            case 2:
               if (this.frameCounter % 8 < 4) {
                  g.drawImage(blinkOn, 37, 113, 0);
               } else {
                  g.drawImage(blinkOff, 37, 113, 0);
               }
               break;
            case 3:
               if (this.frameCounter % 8 < 4) {
                  g.drawImage(blinkOn, 37, 159, 0);
               } else {
                  g.drawImage(blinkOff, 37, 159, 0);
               }
               break;
            case 4:
               if (this.frameCounter % 8 < 4) {
                  g.drawImage(blinkOn, 118, 69, 0);
               } else {
                  g.drawImage(blinkOff, 118, 69, 0);
               }
               break;
            case 5:
               if (this.frameCounter % 8 < 4) {
                  g.drawImage(blinkOn, 118, 113, 0);
               } else {
                  g.drawImage(blinkOff, 118, 113, 0);
               }
               break;
            case 6:
               if (this.frameCounter % 8 < 4) {
                  g.drawImage(blinkOn, 118, 159, 0);
               } else {
                  g.drawImage(blinkOff, 118, 159, 0);
               }
         }
      }

   }

   private void drawResults(Graphics graph) {
      this.fillBackground(graph);
      graph.drawImage(frameOverlay, 0, 0, 0);
      this.drawImageClipped(graph, this.cartImg, 5, canvasHeight - this.cartImg.getHeight() / 2 - 70, this.cartImg.getWidth(), this.cartImg.getHeight() / 2, 0, 1 * (this.cartImg.getHeight() / 2), -1, 0, 0, 0);
      graph.drawImage(this.dialogBoxImage, 0, canvasHeight - this.dialogBoxImage.getHeight(), 0);
      graph.drawImage(this.bannerBgImage, canvasWidth / 2, 10, 17);
      graph.drawImage(this.cursorBgImage, canvasWidth - this.cursorBgImage.getWidth() - 10, canvasHeight - this.cursorBgImage.getHeight() - 5 + this.arrowOffset - 5, 0);
      // The post-increment compares the old value, so the arrow bobs through offsets 0..6 before
      // resetting to 0.
      if (this.arrowOffset++ > 5) {
         this.arrowOffset = 0;
      }

      graph.drawImage(badge, 96, 55, 0);
      this.continueCount = this.drawWrappedText(graph, 20, canvasHeight - 60, canvasWidth - 50, 40, this.textBuffer.toString(), 16777215, false, false);
      if (this.stage == 1) {
         // frameCounter / 24 counts whole blocks of 24 frames. For example, 240 frames give 10
         // here and 1000 on the next line.
         this.drawWhiteText(new StringBuffer().append("опыт: ").append(this.frameCounter / 24).append("7").toString(), 105, 70, 0, graph);
         this.drawWhiteText(new StringBuffer().append("очки: ").append(this.frameCounter / 24 * 100).append("3").toString(), 105, 100, 0, graph);
      }

      // Percentages below are computed in 10-bit fixed point.
      if (this.stage == 2) {
         if (this.continueCount != 0 || this.hasMoreText()) {
            graph.drawImage(this.cursorBgImage, canvasWidth - this.cursorBgImage.getWidth() - 10, canvasHeight - this.cursorBgImage.getHeight() - 5 + this.arrowOffset - 20, 0);
            // While more text remains, arrowOffset is advanced a second time in the same frame, so
            // the bob runs at double speed.
            if (this.arrowOffset++ > 5) {
               this.arrowOffset = 0;
            }
         }

         // The kill percentage is computed in 10-bit fixed point: shift up by 10, scale by 100,
         // divide by flashTime, then shift back. For example, effectIndex 84 and flashTime 105
         // give 86016 * 100 / 105 = 81920, which shifts down to 80. flashTime must be nonzero and
         // is set per stage in drawStage. The intermediate product stays inside int only while
         // effectIndex is below 20972.
         if ((this.effectIndex << 10) * 100 / this.flashTime >> 10 < 80) {
            this.drawWhiteText(new StringBuffer().append("уничтожил: ").append((this.effectIndex << 10) * 100 / this.flashTime >> 10).append("%").toString(), 105, 70, 0, graph);
         }

         // The four branches cover every integer percentage exactly once: below 80, 80 to 85, 86
         // to 89, and 90 or more.
         if ((this.effectIndex << 10) * 100 / this.flashTime >> 10 >= 80 && (this.effectIndex << 10) * 100 / this.flashTime >> 10 <= 85) {
            this.drawWhiteText(new StringBuffer().append("уничтожил: ").append((this.effectIndex << 10) * 100 / this.flashTime >> 10).append("%").toString(), 105, 70, 0, graph);
            this.drawWhiteText("бонус:", 105, 105, 0, graph);
            // The 25x24 clip exposes a single cell of the item sheet. Drawing the sheet at x 153
            // shifts it 50 px left, so the third cell shows through the clip.
            graph.setClip(203, 103, 25, 24);
            graph.drawImage(itemImage, 153, 103, 0);
         }

         if ((this.effectIndex << 10) * 100 / this.flashTime >> 10 > 85 && (this.effectIndex << 10) * 100 / this.flashTime >> 10 < 90) {
            this.drawWhiteText(new StringBuffer().append("уничтожил: ").append((this.effectIndex << 10) * 100 / this.flashTime >> 10).append("%").toString(), 105, 70, 0, graph);
            this.drawWhiteText("бонус:", 105, 105, 0, graph);
            graph.setClip(203, 103, 25, 24);
            graph.drawImage(bonusStar2, 203, 103, 0);
         }

         if ((this.effectIndex << 10) * 100 / this.flashTime >> 10 >= 90) {
            this.drawWhiteText(new StringBuffer().append("уничтожил: ").append((this.effectIndex << 10) * 100 / this.flashTime >> 10).append("%").toString(), 105, 70, 0, graph);
            this.drawWhiteText("бонус:", 105, 105, 0, graph);
            graph.setClip(203, 103, 25, 24);
            graph.drawImage(bonusImg3, 203, 103, 0);
         }

         // Restore the full-canvas clip so that later drawing is not confined to the bonus cell.
         graph.setClip(0, 0, this.width, this.height);
      }

      if (this.stage == 3) {
         this.drawWhiteText(new StringBuffer().append("опыт: ").append(this.frameCounter / 24).append("7").toString(), 105, 70, 0, graph);
         this.drawWhiteText(new StringBuffer().append("очки: ").append(this.frameCounter / 24 * 100).append("3").toString(), 105, 100, 0, graph);
      }

      if (this.stage == 4) {
         if (this.continueCount != 0 || this.hasMoreText()) {
            graph.drawImage(this.cursorBgImage, canvasWidth - this.cursorBgImage.getWidth() - 10, canvasHeight - this.cursorBgImage.getHeight() - 5 + this.arrowOffset - 20, 0);
            if (this.arrowOffset++ > 5) {
               this.arrowOffset = 0;
            }
         }

         if ((this.effectIndex << 10) * 100 / this.flashTime >> 10 < 80) {
            this.drawWhiteText(new StringBuffer().append("уничтожил: ").append((this.effectIndex << 10) * 100 / this.flashTime >> 10).append("%").toString(), 105, 70, 0, graph);
         }

         if ((this.effectIndex << 10) * 100 / this.flashTime >> 10 >= 80 && (this.effectIndex << 10) * 100 / this.flashTime >> 10 <= 85) {
            this.drawWhiteText(new StringBuffer().append("уничтожил: ").append((this.effectIndex << 10) * 100 / this.flashTime >> 10).append("%").toString(), 105, 70, 0, graph);
            this.drawWhiteText("бонус:", 105, 105, 0, graph);
            graph.setClip(203, 103, 25, 24);
            // Drawing at x 128 shifts the sheet 75 px left, so the fourth cell shows through the
            // clip.
            graph.drawImage(itemImage, 128, 103, 0);
         }

         if ((this.effectIndex << 10) * 100 / this.flashTime >> 10 > 85 && (this.effectIndex << 10) * 100 / this.flashTime >> 10 < 90) {
            this.drawWhiteText(new StringBuffer().append("уничтожил: ").append((this.effectIndex << 10) * 100 / this.flashTime >> 10).append("%").toString(), 105, 70, 0, graph);
            this.drawWhiteText("бонус:", 105, 105, 0, graph);
            graph.setClip(203, 103, 25, 24);
            graph.drawImage(bonusStar2, 203, 103, 0);
         }

         if ((this.effectIndex << 10) * 100 / this.flashTime >> 10 >= 90) {
            this.drawWhiteText(new StringBuffer().append("уничтожил: ").append((this.effectIndex << 10) * 100 / this.flashTime >> 10).append("%").toString(), 105, 70, 0, graph);
            this.drawWhiteText("бонус:", 105, 105, 0, graph);
            graph.setClip(203, 103, 25, 24);
            graph.drawImage(bonusImg3, 203, 103, 0);
         }

         graph.setClip(0, 0, this.width, this.height);
      }

      if (this.stage == 5) {
         this.drawWhiteText(new StringBuffer().append("опыт: ").append(this.frameCounter / 24).append("7").toString(), 105, 70, 0, graph);
         this.drawWhiteText(new StringBuffer().append("очки: ").append(this.frameCounter / 24 * 100).append("3").toString(), 105, 100, 0, graph);
      } else if (this.stage == 6) {
         if (this.continueCount != 0 || this.hasMoreText()) {
            graph.drawImage(this.cursorBgImage, canvasWidth - this.cursorBgImage.getWidth() - 10, canvasHeight - this.cursorBgImage.getHeight() - 5 + this.arrowOffset - 20, 0);
            if (this.arrowOffset++ > 5) {
               this.arrowOffset = 0;
            }
         }

         if ((this.effectIndex << 10) * 100 / this.flashTime >> 10 < 80) {
            this.drawWhiteText(new StringBuffer().append("уничтожил: ").append((this.effectIndex << 10) * 100 / this.flashTime >> 10).append("%").toString(), 105, 70, 0, graph);
         }

         if ((this.effectIndex << 10) * 100 / this.flashTime >> 10 >= 80 && (this.effectIndex << 10) * 100 / this.flashTime >> 10 <= 85) {
            this.drawWhiteText(new StringBuffer().append("уничтожил: ").append((this.effectIndex << 10) * 100 / this.flashTime >> 10).append("%").toString(), 105, 70, 0, graph);
            this.drawWhiteText("бонус:", 105, 105, 0, graph);
            // This clip is 18x18, and drawing at x 178 shifts the sheet 25 px left, so the second
            // cell shows.
            graph.setClip(203, 103, 18, 18);
            graph.drawImage(itemImage, 178, 103, 0);
         }

         if ((this.effectIndex << 10) * 100 / this.flashTime >> 10 > 85 && (this.effectIndex << 10) * 100 / this.flashTime >> 10 < 90) {
            this.drawWhiteText(new StringBuffer().append("уничтожил: ").append((this.effectIndex << 10) * 100 / this.flashTime >> 10).append("%").toString(), 105, 70, 0, graph);
            this.drawWhiteText("бонус:", 105, 105, 0, graph);
            graph.setClip(203, 103, 25, 24);
            graph.drawImage(bonusStar2, 203, 103, 0);
         }

         if ((this.effectIndex << 10) * 100 / this.flashTime >> 10 >= 90) {
            this.drawWhiteText(new StringBuffer().append("уничтожил: ").append((this.effectIndex << 10) * 100 / this.flashTime >> 10).append("%").toString(), 105, 70, 0, graph);
            this.drawWhiteText("бонус:", 105, 105, 0, graph);
            graph.setClip(203, 103, 25, 24);
            graph.drawImage(bonusImg3, 203, 103, 0);
         }

         graph.setClip(0, 0, this.width, this.height);
      }

   }

   private void drawMenu(Graphics graph) {
      System.out.println(this.rewardLevel);
      // rewardLevel drops by one per frame until it reaches -290 and then holds there. This
      // scrolls the lines upward, and "КОНЕЦ" appears only once the scroll has stopped.
      if (this.rewardLevel == -290) {
         this.rewardLevel = -290;
      } else {
         --this.rewardLevel;
      }

      graph.setColor(1052686);
      graph.fillRect(0, 0, this.width, this.height);
      graph.drawImage(clearTextImage, 0, this.height - clearTextImage.getHeight(), 0);
      String t = this.endingText;
      int maxWidth = this.width - 50;
      String text = t;
      int lineStart = 0;
      int unusedIndex = 0;
      int width = 0;
      Vector words = new Vector();

      // Break the text into lines on width overflow, '&' or '\n'.
      String[] results;
      int i;
      for(i = 0; i < text.length(); ++i) {
         width += font.charWidth(text.charAt(i));
         // A line break happens on width overflow, '&' or '\n'. On overflow the character that
         // overflowed starts the next line. A '&' or '\n' is dropped because lineStart moves past
         // it. Empty text yields no lines.
         if (width >= maxWidth || text.charAt(i) == '&' || text.charAt(i) == '\n') {
            words.addElement(new String(text.substring(lineStart, i)));
            lineStart = i;
            if (text.charAt(i) == '\n') {
               lineStart = i + 1;
            }

            if (text.charAt(i) == '&') {
               lineStart = i + 1;
            }

            width = 0;
         }
      }

      results = new String[words.size()];

      for(i = 0; i < words.size(); ++i) {
         results[i] = (String)words.elementAt(i);
      }

      this.lines = results;
      // This clip hides text that has scrolled down into the bottom image, along with one font
      // line above it.
      graph.setClip(0, 0, this.width, this.height - font.getHeight() - clearTextImage.getHeight());

      for(i = 0; i < this.lines.length; ++i) {
         // 16777215 is 0xFFFFFF, which is white.
         graph.setColor(16777215);
         // A line's y position is its index times the font height, plus the scroll offset, plus
         // the height of the bottom image. Anchor 17 is HCENTER|TOP, so each line is centred on
         // width >> 1.
         graph.drawString(this.lines[i], this.width >> 1, i * font.getHeight() + this.rewardLevel + clearTextImage.getHeight(), 17);
      }

      graph.setClip(0, 0, this.width, this.height);
      if (this.rewardLevel == -290) {
         this.drawWhiteText("КОНЕЦ", this.width / 2, 110, 17, graph);
      }

      // Anchor 36 is BOTTOM|LEFT, which pins the label to the bottom-left corner.
      this.drawWhiteText("меню", 1, this.height - 1, 36, graph);
   }

   private void fillBackground(Graphics graph) {
      graph.setColor(0, 0, 0);
      // The fill extends one pixel past every edge of the canvas.
      graph.fillRect(-1, -1, this.width + 2, this.height + 2);
   }

   private void drawStage(Graphics graph) {
      // While the enemy is inactive with phase from 21 to 39, the whole screen flashes. Phase % 4
      // values of 0 and 1 draw black and 2 and 3 draw white, so each colour lasts two phase steps.
      if (this.enemySprite != null && !this.enemySprite.active && this.enemySprite.phase > 20 && this.enemySprite.phase < 40) {
         if (this.enemySprite.phase % 4 != 0 && this.enemySprite.phase % 4 != 1) {
            graph.setColor(255, 255, 255);
         } else {
            graph.setColor(0, 0, 0);
         }

         graph.fillRect(0, 0, this.width, this.height);
      } else {
         if (this.stage == 1) {
            // Stages 1, 3 and 5 scroll horizontally by gameState. Stages 2, 6 and 7 scroll
            // vertically by bonusA, and stage 4 scrolls vertically by bgOffsetB.
            graph.drawImage(bannerImage2, 0 - (bannerImage2.getWidth() - this.gameState % bannerImage2.getWidth()), 0, 20);

            int i;
            for(i = 0; i < bannerImage2.getWidth(); ++i) {
               graph.drawImage(bannerImage2, this.gameState % bannerImage2.getWidth() + bannerImage2.getWidth() * i, 0, 20);
            }

            this.ammo = 0;
            // When health reaches 0 this switches to image set 12 and releases bannerImage2 and
            // the player sprite. This branch draws bannerImage2, so it must not run again until
            // the image is reloaded.
            if (this.health == 0) {
               this.loadScreenImages(12);
               this.bonusFlag = true;
               bannerImage2 = null;
               this.playerSprite = null;
            }
         }

         if (this.stage == 2) {
            graph.drawImage(bannerImage2, 0, 0 - (bannerImage2.getHeight() - this.bonusA % bannerImage2.getHeight()), 20);

            int i;
            for(i = 0; i < bannerImage2.getHeight(); ++i) {
               graph.drawImage(bannerImage2, 0, this.bonusA % bannerImage2.getHeight() + bannerImage2.getHeight() * i, 20);
            }

            if (this.bonusTimer > 14 && this.bonusTimer < 33 || this.bonusTimer > 51 && this.bonusTimer < 74) {
               int next;
               // The counter runs 0..640 and then wraps. Since 640 % 640 is 0, the image sits at
               // the same y for two consecutive frames at the wrap point. The beam only moves and
               // draws while bonusTimer is in 15..32 or 52..73.
               if (this.bonusG == 640) {
                  next = 0;
               } else {
                  next = this.bonusG + 1;
               }

               this.bonusG = next;
               graph.drawImage(beamImage, 2, this.bonusG % 640 - 230, 0);
            }

            if (this.bonusTimer > 1) {
               int next;
               if (this.bonusB == 640) {
                  next = 0;
               } else {
                  next = this.bonusB + 1;
               }

               this.bonusB = next;
               graph.drawImage(cloudImg, -33, this.bonusB % 640 - 100, 20);
               graph.drawImage(cloudImg, this.width - 60, this.bonusB % 640 - 300, 20);
            }

            // flashTime is the denominator of the stage-2 percentage in drawResults. Stage 4 uses
            // 124, stage 6 uses 114 and stage 7 uses 115.
            this.flashTime = 105;
         }

         if (this.stage == 3) {
            graph.drawImage(bannerImage2, 0 - (bannerImage2.getWidth() - this.gameState % bannerImage2.getWidth()), 0, 20);

            int i;
            for(i = 0; i < bannerImage2.getWidth(); ++i) {
               graph.drawImage(bannerImage2, this.gameState % bannerImage2.getWidth() + bannerImage2.getWidth() * i, 0, 20);
            }

            if (this.health == 0) {
               this.loadScreenImages(12);
               this.bonusFlag = true;
               bannerImage2 = null;
               this.playerSprite = null;
            }
         }

         if (this.stage == 4) {
            if (this.bonusTimer >= 0) {
               int next;
               if (this.bgOffsetB >= 640) {
                  next = 0;
               } else {
                  // Scrolling advances only while bonusF is below 188. Once the ground image has
                  // slid fully in, the background stops moving.
                  next = this.bonusF < 188 ? this.bgOffsetB + 1 : this.bgOffsetB;
               }

               this.bgOffsetB = next;
               graph.drawImage(bannerImage2, 0, 0 - (bannerImage2.getHeight() - this.bgOffsetB % bannerImage2.getHeight()), 20);

               int i;
               for(i = 0; i < bannerImage2.getHeight(); ++i) {
                  graph.drawImage(bannerImage2, 0, this.bgOffsetB % bannerImage2.getHeight() + bannerImage2.getHeight() * i, 20);
               }

               if (this.bossActive) {
                  // bonusF is clamped at 188. Below that, the ground image enters from above, with
                  // its y given as -(height - bonusF % height).
                  if (this.bonusF >= 188) {
                     this.bonusF = 188;
                     graph.drawImage(bannerImage2, 0, 0 - (bannerImage2.getHeight() - this.bgOffsetB % bannerImage2.getHeight()), 20);
                     graph.drawImage(groundImage, 0, 0, 0);
                  } else {
                     ++this.bonusF;
                     graph.drawImage(groundImage, 0, 0 - (groundImage.getHeight() - this.bonusF % groundImage.getHeight()), 0);
                  }
               } else {
                  // Each bonusTimer window moves its own counter. A window's scenery therefore
                  // resumes from where that counter last stopped.
                  if (this.bonusTimer >= 0 && this.bonusTimer < 15) {
                     if (this.bonusK == 640) {
                        next = 0;
                     } else {
                        next = this.bonusK + 1;
                     }

                     this.bonusK = next;
                     graph.drawImage(hillImg, -28, this.bonusK % 640 - 115, 0);
                     graph.drawImage(hillImg, 120, this.bonusK % 640 - 200, 0);
                  }

                  if (this.bonusTimer >= 19 && this.bonusTimer < 36) {
                     if (this.bonusE == 640) {
                        next = 0;
                     } else {
                        next = this.bonusE + 1;
                     }

                     this.bonusE = next;
                     graph.drawImage(hillImg, 10, this.bonusE % 640 - 115, 0);
                     graph.drawImage(hillImg, 150, this.bonusE % 640 - 175, 0);
                     graph.drawImage(birdImg, -26, this.bonusE % 640 - 220, 0);
                  }

                  if (this.bonusTimer >= 37 && this.bonusTimer < 56) {
                     if (this.birdOffset == 640) {
                        next = 0;
                     } else {
                        next = this.birdOffset + 1;
                     }

                     this.birdOffset = next;
                     graph.drawImage(hillImg, -20, this.birdOffset % 640 - 152, 0);
                     graph.drawImage(hillImg, 160, this.birdOffset % 640 - 237, 0);
                     graph.drawImage(birdImg, 97, this.birdOffset % 640 - 104, 0);
                  }

                  if (this.bonusTimer >= 60 && this.bonusTimer < 78) {
                     if (this.bonusI == 640) {
                        next = 0;
                     } else {
                        next = this.bonusI + 1;
                     }

                     this.bonusI = next;
                     graph.drawImage(hillImg, -20, this.bonusI % 640 - 200, 0);
                     graph.drawImage(hillImg, 130, this.bonusI % 640 - 120, 0);
                  }
               }
            }

            this.flashTime = 124;
         }

         if (this.stage == 5) {
            graph.drawImage(bannerImage2, 0 - (bannerImage2.getWidth() - this.gameState % bannerImage2.getWidth()), 0, 20);

            int i;
            for(i = 0; i < bannerImage2.getWidth(); ++i) {
               graph.drawImage(bannerImage2, this.gameState % bannerImage2.getWidth() + bannerImage2.getWidth() * i, 0, 20);
            }

            if (this.health == 0) {
               this.loadScreenImages(12);
               this.bonusFlag = true;
               bannerImage2 = null;
               this.playerSprite = null;
            }
         }

         if (this.stage == 6) {
            graph.drawImage(bannerImage2, 0, 0 - (bannerImage2.getHeight() - this.bonusA % bannerImage2.getHeight()), 20);

            int i;
            for(i = 0; i < bannerImage2.getHeight(); ++i) {
               graph.drawImage(bannerImage2, 0, this.bonusA % bannerImage2.getHeight() + bannerImage2.getHeight() * i, 20);
            }

            this.flashTime = 114;
         }

         if (this.stage == 7) {
            graph.drawImage(bannerImage2, 0, 0 - (bannerImage2.getHeight() - this.bonusA % bannerImage2.getHeight()), 20);

            int i;
            for(i = 0; i < bannerImage2.getHeight(); ++i) {
               graph.drawImage(bannerImage2, 0, this.bonusA % bannerImage2.getHeight() + bannerImage2.getHeight() * i, 20);
            }

            this.flashTime = 115;
         }

      }
   }

   private int randomInRange(int min, int max) {
      // Reversed bounds are swapped, so the argument order does not matter.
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

      // The unsigned shift makes the random value non-negative before the modulus. The result is
      // inclusive at both ends. For example, min -3 and max 2 shift to 0..5, the modulus is 6, and
      // subtracting 3 gives -3..2. max + 1 - min must stay a positive int.
      return (this.rng.nextInt() >>> 1) % (max + 1 - min) + min - shift;
   }

   protected final void drawWalker(Graphics g, int frame, int x, int y) {
      // The clip exposes one 30x38 cell of the walker sheet, centred on x,y. Each frame index
      // steps the sheet 30 px left. For example, frame 7 falls below 9, so the third cell is shown
      // at offset -60. Frames 15 to 17 of the 18-frame cycle draw nothing.
      g.setClip(x - 15, y - 19, 30, 38);
      if (frame % 18 < 3) {
         g.drawImage(bombImage2, x - 15, y - 19, 20);
      } else if (frame % 18 < 6) {
         g.drawImage(bombImage2, x - 15 - 30, y - 19, 20);
      } else if (frame % 18 < 9) {
         g.drawImage(bombImage2, x - 15 - 60, y - 19, 20);
      } else if (frame % 18 < 12) {
         g.drawImage(bombImage2, x - 15 - 90, y - 19, 20);
      } else if (frame % 18 < 15) {
         g.drawImage(bombImage2, x - 15 - 120, y - 19, 20);
      }

      g.setClip(0, 0, this.width, this.height);
   }

   protected final void drawRunner(Graphics graph, int frame, int x, int y) {
      // The clip exposes one 35x54 cell of the runner sheet, centred on x,y. The 18-frame cycle
      // shows six cells for three frames each, stepping 35 px per cell.
      graph.setClip(x - 17, y - 27, 35, 54);
      if (frame % 18 < 3) {
         graph.drawImage(bossImage, x - 17, y - 27, 20);
      } else if (frame % 18 < 6) {
         graph.drawImage(bossImage, x - 17 - 35, y - 27, 20);
      } else if (frame % 18 < 9) {
         graph.drawImage(bossImage, x - 17 - 70, y - 27, 20);
      } else if (frame % 18 < 12) {
         graph.drawImage(bossImage, x - 17 - 105, y - 27, 20);
      } else if (frame % 18 < 15) {
         graph.drawImage(bossImage, x - 17 - 140, y - 27, 20);
      } else if (frame % 18 < 18) {
         graph.drawImage(bossImage, x - 17 - 175, y - 27, 20);
      }

      graph.setClip(0, 0, this.width, this.height);
   }
}
