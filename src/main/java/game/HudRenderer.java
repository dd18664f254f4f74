/*
 * Static drawing helpers for menu and HUD screens: most look up a layout rectangle by id and
 * index, then draw digits, icons, bars, gauges or text inside it. Static fields keep animation
 * state between calls: the trailing cursor segments in slotX/slotY, the sliding panel's position
 * and velocity, the text box's open timer, and the label scroll offset. The cursor frames and the
 * coloured digit strips load on first use. Callers drive the animations by calling once per frame;
 * resetText must run before a new text box, and slidePanel must be called until it returns true so
 * that its state re-arms.
 */
package game;

import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static HUD helpers that draw into dialog rectangles from LayoutUtil.getRect; every rectangle
 * is shifted by LayoutUtil.offsetX/offsetY into screen space.
 */
public final class HudRenderer
{

    /**
     * Captured once, when the class initialises, from the animation set that is current at that
     * moment; a later change to CGame.currentAnimSet doesn't affect it unless this field is
     * reassigned.
     */
    static AnimationSet itemRenderer = CGame.animationSets[CGame.currentAnimSet];
    /**
     * Holds the rectangle most recently fetched by the number, icon, bar and string helpers; each
     * of them reassigns it to getRect's result before reading it.
     */
    private static short[] rectBuf = new short[4];
    /**
     * The four cursor frames, cut side by side from the "mouse" sheet; a null first element means
     * they haven't been cut yet.
     */
    static Image frameImages[] = new Image[4];
    private static Image mouseSheet;
    /**
     * Open-animation counter for drawTextBox: it starts at 20 and drops by 5 per call, so the box
     * is fully open after four calls.
     */
    private static short textTimer = 20;
    /**
     * Half the text box height in pixels; 20 is the single-line height, and drawTextBox recomputes
     * it from the wrapped line count.
     */
    private static short textHeight = 20;
    public static boolean textFinished;
    /**
     * Screen positions of the four cursor segments, eased each frame by drawSlots; slotOffsetX/Y
     * are subtracted only when drawing, not when easing.
     */
    public static int slotX[] = new int[4];
    public static int slotY[] = new int[4];
    public static int slotOffsetX = 0;
    public static int slotOffsetY = 0;
    /**
     * Slide state for slidePanel: the current panel offset, the velocity added to it each frame,
     * and the acceleration added to the velocity (slideSpeedX/Y); slideInit being true means the
     * next call starts a new slide.
     */
    private static int panelX = 0;
    private static int panelY = 0;
    private static int pendingX = 0;
    private static int pendingY = 0;
    private static int velX = 0;
    private static int velY = 0;
    /**
     * Difference in stat index 7 between the compared item and the equipped stats, computed in
     * drawItemCompare and read at its end.
     */
    private static short statDelta;
    private static int slideSpeedX = 10;
    private static int slideSpeedY = 10;
    private static boolean slideInit = true;
    /**
     * Scroll offset of drawScrollingText, kept across calls and shared by every label it draws.
     */
    private static int scrollX;
    /**
     * Red and green digit strips for drawSignedNumber, loaded on its first call.
     */
    static Image redDigits;
    static Image greenDigits;

    /**
     * Rewinds the text box so that the next drawTextBox call replays the four-step opening and
     * rewraps its text from scratch.
     */
    public static void resetText()
    {
        textFinished = false;
        textTimer = 20;
        textHeight = 20;
        CGame.textLines = null;
    }

    public static void drawSlots(Graphics g, int iconId, int val)
    {
        // The sheet is split into equal-width frames along its width; only the cut frames are
        // kept, and the sheet reference is dropped afterwards.
        if(frameImages[0] == null)
        {
            mouseSheet = ResourceLoader.loadImage("mouse");
            int w = mouseSheet.getWidth() / frameImages.length;
            int h = mouseSheet.getHeight();
            for(int i = 0; i < frameImages.length; i++)
                frameImages[i] = Image.createImage(mouseSheet, i * w, 0, w, h, 0);
            mouseSheet = null;
        }
        short[] rect = LayoutUtil.getRect(iconId, val);
        // Going from the last segment down means each segment eases toward where the one before it
        // was on the previous frame, because that one hasn't moved yet this frame. This gives a
        // one-frame lag per segment, and segment 0 is drawn last, on top.
        for(int i = frameImages.length - 1; i >= 0; i--)
        {
            g.drawImage(frameImages[i], slotX[i] - slotOffsetX, slotY[i] - slotOffsetY, 0);
            // the first segment follows the rect corner, every other one eases toward the segment before it
            int targetX = rect[0] + rect[2] - LayoutUtil.offsetX;
            int targetY = rect[1] + rect[3] - LayoutUtil.offsetY;
            if(i != 0)
            {
                targetX = slotX[i - 1];
                targetY = slotY[i - 1];
            }
            if(slotX[i] != targetX)
            {
                // Moves half the remaining distance using integer division, then snaps once the
                // next half would be zero, because truncation alone would stop short. From 0
                // toward 10 the steps are 5, 7, 8, then a snap to 10.
                slotX[i] += (targetX - slotX[i]) / 2;
                if((targetX - slotX[i]) / 2 == 0)
                    slotX[i] = targetX;
            }
            if(slotY[i] != targetY)
            {
                slotY[i] += (targetY - slotY[i]) / 2;
                if((targetY - slotY[i]) / 2 == 0)
                    slotY[i] = targetY;
            }
        }

    }

    public static void drawSelectedItem(Graphics g, int rectId, int iconSlot, int itemId)
    {
        // -1 means no item is selected, so nothing is drawn.
        if(itemId == -1)
            return;
        // Equipment is keyed by the decimal string of the item id. A non-zero attributes[7] gets a
        // filled highlight behind its icon, and the icon drawn is the item's slot value, not
        // itemId.
        Equipment item = (Equipment)CGame.player.equipment.get(String.valueOf(itemId));
        if(item.attributes[7] != 0)
        {
            short rect[] = LayoutUtil.getRect(2, iconSlot);
            g.setColor(0xffce78);
            g.fillRect(rect[0] - LayoutUtil.offsetX, rect[1] - LayoutUtil.offsetY, rect[2], rect[3]);
        }
        drawItemIcon(g, 2, iconSlot, item.getSlot());
    }

    public static void drawGauge(Graphics g, int id, int value, int phase, int height)
    {
        short[] rect = LayoutUtil.getRect(id, value);
        // The marker's top is placed at phase/height of the rect's height minus 6: with a
        // 106-pixel rect, phase 5 and height 10, it sits 50 pixels down. height is the divisor and
        // must not be zero.
        int h = phase * (rect[3] - 6);
        int top = rect[1] + (h /= height) - LayoutUtil.offsetY;
        g.drawImage(CGame.scrollMarker, rect[0] - LayoutUtil.offsetX, top, 0);
    }

    public static boolean slidePanel(Graphics g, int textRowId, int descRowId, int hintRowId, int direction, int speed)
    {
        // Returns true only on the frame that finds the panel at offset 0, after drawing it there,
        // and re-arms slideInit for the next slide. Every other call returns false, including
        // calls where both speed and direction are zero.
        boolean result = true;
        short rect[] = LayoutUtil.getRect(textRowId, 1);
        if(slideInit)
        {
            // The slide starts off-screen by an amount taken from the row rect: half its width
            // minus 240 horizontally, or half its height minus 400 vertically. For a
            // 200-pixel-wide rect, panelX starts at -140. direction and speed become the per-frame
            // acceleration.
            panelX = rect[2] / 2 - 240;
            panelY = rect[3] / 2 - 400;
            pendingX = 0;
            pendingY = 0;
            slideInit = false;
            velX = 0;
            slideSpeedX = direction;
            velY = 0;
            slideSpeedY = speed;
        }
        // A non-zero speed selects the vertical slide, which takes priority over direction.
        if(speed != 0)
        {
            ShopScreen.paintRowRange(g, textRowId, 0, panelY);
            if(panelY == 0)
            {
                slideInit = true;
                return result;
            }
            // The panel is drawn at its old position first, then moved by the velocity, and the
            // velocity then grows by the acceleration, so the motion speeds up each frame.
            panelY += velY;
            velY += slideSpeedY;
            // The shake fires on every frame whose next step would reach zero, so each bounce
            // shakes again.
            if(panelY + velY >= 0)
                CGame.shake(3, 400);
            // overshoot: bounce back up until it settles at zero
            if(panelY > 0)
            {
                // When it ends up 4 or more pixels past zero, it is thrown back at 12 pixels per
                // frame and falls again until a step lands within 3 pixels.
                if(panelY < 4)
                    panelY = 0;
                velY = -12;
            }
        } else
        if(direction != 0)
        {
            ShopScreen.paintRowRange(g, textRowId, panelX, 0);
            if(panelX == 0)
            {
                slideInit = true;
                return result;
            }
            // Same motion as the vertical slide, but along x, with the panel drawn offset
            // horizontally.
            panelX += velX;
            velX += slideSpeedX;
            if(panelX + velX >= 0)
                CGame.shake(3, 400);
            // Positions within 3 pixels of zero snap to zero, as in the vertical slide.
            if(panelX >= 0)
            {
                if(panelX < 4)
                    panelX = 0;
                velX = -12;
            }
        }
        return false;
    }

    public static void drawBackdrop(Graphics g, int textRowId, int descRowId, int alpha, int width, int frame, int flags)
    {
        int h = 22;
        int m[][] = new int[2][];
        m[0] = new int[4];
        m[0][0] = descRowId;
        m[0][1] = descRowId + width;
        m[0][2] = descRowId + width;
        m[0][3] = descRowId;
        m[1] = new int[4];
        m[1][0] = 46;
        m[1][1] = 46;
        m[1][2] = 46 + h;
        m[1][3] = 46 + h;
        // DirectGraphics is used because its ARGB colour carries the 0x99 alpha, which plain
        // Graphics can't. The band spans x from descRowId to descRowId + width and y from 46 to
        // 68.
        DirectUtils.getDirectGraphics(g).fillPolygon(m[0], 0, m[1], 0, 4, 0x99000000);
    }

    public static void drawStatBar(Graphics g, int textRowId, int descRowId, int width, int filled, int fillColor,
                                   int emptyColor, int elapsed, boolean flag)
    {
        rectBuf = LayoutUtil.getRect(textRowId, descRowId);
        int x = rectBuf[0] + 3 - LayoutUtil.offsetX;
        int y = rectBuf[1] + 6 - LayoutUtil.offsetY;
        // Reducing values above 2 by 2 keeps the fill inside the 1-pixel white border: width 50
        // with filled 50 gives a 48-pixel fill from x+1 and an empty part of 50 - 48 - 2 = 0.
        filled = filled > 2 ? filled - 2 : filled;
        g.setColor(0xffffff);
        g.fillRect(x, y, width, 5);
        g.setColor(fillColor);
        g.fillRect(x + 1, y + 1, filled, 3);
        g.setColor(emptyColor);
        // The empty part continues right after the fill, inset by the same pixel as the fill.
        x++;
        y++;
        g.fillRect(x + filled, y, width - filled - 2, 3);
    }

    public static boolean isPointInRect(int rectId, int textId, int x, int y)
    {
        short[] rect = LayoutUtil.getRect(rectId, textId);
        int left = rect[0] - LayoutUtil.offsetX;
        int top = rect[1] - LayoutUtil.offsetY;
        // Right and bottom are the rect's far edges, x + width and y + height, in screen space.
        int right = rect[2] + rect[0] - LayoutUtil.offsetX;
        int bottom = rect[3] + rect[1] - LayoutUtil.offsetY;
        return ResourceLoader.pointInRect(x, y, left, top, right, bottom);
    }

    public static boolean isPointInRectAt(int rectId, int textId, int rowId, int rect, int x, int y)
    {
        short[] bounds = LayoutUtil.getRect(rectId, textId);
        short origin[] = LayoutUtil.getRect(rowId, rect);
        // The point is made relative to the second rect's raw layout corner, with no offsets
        // applied, before it is tested against the first rect in screen space.
        x -= origin[0];
        y -= origin[1];
        int left = bounds[0] - LayoutUtil.offsetX;
        int top = bounds[1] - LayoutUtil.offsetY;
        int right = bounds[2] + bounds[0] - LayoutUtil.offsetX;
        int bottom = bounds[3] + bounds[1] - LayoutUtil.offsetY;
        return ResourceLoader.pointInRect(x, y, left, top, right, bottom);
    }

    public static void drawDigitImage(Graphics g, Image img, int leadingZeros, int value, int x, int y, int leadingZeros2)
    {
        String s = String.valueOf(value);
        // The strip holds ten equal cells in digit order. Each character of the decimal value
        // picks its cell by subtracting '0', and anchor 20 is TOP | LEFT.
        int charWidth = img.getWidth() / 10;
        for(int i = 0; i < s.length(); i++)
        {
            int digit = s.charAt(i) - 48;
            g.drawRegion(img, digit * charWidth, 0, charWidth, img.getHeight(), 0,
                         x + i * charWidth, y, 20);
        }
    }

    public static void drawItemIcon(Graphics g, int rectId, int iconSlot, int iconId)
    {
        if(iconId == -1)
        {
            return;
        } else
        {
            // The icon is centred in the rect and drawn by itemRenderer.
            rectBuf = LayoutUtil.getRect(rectId, iconSlot);
            int x = rectBuf[0] + rectBuf[2] / 2 - LayoutUtil.offsetX;
            int y = rectBuf[1] + rectBuf[3] / 2 - LayoutUtil.offsetY;
            itemRenderer.draw(g, iconId, 0, x, y, false);
            return;
        }
    }

    public static void drawNumberAt(Graphics g, int value, int rectId, int iconSlot, boolean offset)
    {
        rectBuf = LayoutUtil.getRect(rectId, iconSlot);
        // offset adds 3 pixels of padding on x and 4 on y inside the rect.
        drawNumber(g, value, (offset ? rectBuf[0] + 3 : rectBuf[0]) - LayoutUtil.offsetX,
                   (offset ? rectBuf[1] + 4 : rectBuf[1]) - LayoutUtil.offsetY);
    }

    private static void drawStatLine(Graphics g, int value, int rectId, int iconSlot)
    {
        drawNumberAt(g, value, rectId, iconSlot, false);
    }

    public static void drawItemCompare(Graphics g, Equipment equipped, int iconId, int iconSlot, boolean hideCompare)
    {
        // The current stats of party member 0 go into fixed slots 39 to 44 of rect group 2 before
        // any comparison is made.
        drawStatLine(g, CGame.party[0].stats[3], 2, 39);
        drawStatLine(g, CGame.party[0].stats[5], 2, 40);
        drawNumberAt(g, CGame.party[0].stats[6], 2, 41, true);
        drawNumberAt(g, CGame.party[0].stats[7], 2, 42, true);
        drawNumberAt(g, CGame.party[0].stats[32], 2, 43, true);
        drawNumberAt(g, CGame.party[0].stats[8], 2, 44, true);
        // Without an item, or when the comparison is hidden, only the current stats are shown.
        if(equipped == null || hideCompare)
            return;
        CGame.party[0].getEquippedStats(equipped);
        short[] itemStats = equipped.getStats();
        short[] equippedStats = CGame.party[0].getEquippedStats(equipped);
        // Stat 5 of the item gets a percentage bonus: with itemStats[5] 10, equipBonus[7] 30 and
        // bonusPercent[7] 20, it becomes 10 + 40 * 20 / 100 = 18. This value replaces the raw one
        // in case 5.
        short mspBonus = (short)(itemStats[5] + (CGame.party[0].equipBonus[7] + itemStats[5]) * GameUnit.bonusPercent[7] / 100);
        statDelta = (short)(itemStats[7] - equippedStats[7]);
        for(int i = 0; i < equippedStats.length; i++)
        {
            // Only indexes 1 and 3 to 6 have a case, each with its own slot (45 to 48, then 50).
            // Index 7 passes this test but has no case; it is drawn after the loop, in slot 49.
            if((i == 1 || i == 3 || i == 4 || i == 5 || i == 6 || i == 7) && itemStats[i] != equippedStats[i])
                switch(i)
                {
                case 1:
                    // The sign only chooses the strip colour, red for a drop and green otherwise.
                    // The digits are the player's stat shifted by the difference, so stats[3] of
                    // 40 with item 12 against equipped 15 shows a red 37.
                    drawSignedNumber(g, (itemStats[i] < equippedStats[i] ? "-" : "+") +
                                     String.valueOf(CGame.player.stats[3] + (itemStats[i] - equippedStats[i])), 2, 45);
                    break;

                case 3:
                    drawSignedNumber(g, (itemStats[i] < equippedStats[i] ? "-" : "+") +
                                     String.valueOf(CGame.player.stats[5] + (itemStats[i] - equippedStats[i])), 2, 46);
                    break;

                case 4:
                    drawSignedNumber(g, (itemStats[i] < equippedStats[i] ? "-" : "+") +
                                     String.valueOf(CGame.player.stats[6] + (itemStats[i] - equippedStats[i])), 2, 47);
                    break;

                case 5:
                    drawSignedNumber(g, (mspBonus < equippedStats[i] ? "-" : "+") +
                                     String.valueOf(CGame.player.stats[7] + (mspBonus - equippedStats[i])), 2, 48);
                    break;

                case 6:
                    drawSignedNumber(g, (itemStats[i] < equippedStats[i] ? "-" : "+") +
                                     String.valueOf(CGame.player.stats[8] + (itemStats[i] - equippedStats[i])), 2, 50);
                    break;
                }

        }

        // Stat 7 is compared only when the item itself has it, and the value shown is
        // equipBonus[7] plus the difference.
        if(equipped.getStats()[7] != 0 && statDelta != 0)
            drawSignedNumber(g, (statDelta < 0 ? "-" : "+") +
                             String.valueOf(CGame.party[0].equipBonus[7] + statDelta), 2, 49);
    }

    public static void drawTextBox(Graphics g, String text)
    {
        // The timer falls 20, 15, 10, 5, 0; reaching 0 clamps it and marks the box finished.
        if((textTimer -= 5) <= 0)
        {
            textTimer = 0;
            textFinished = true;
        }
        if(textHeight >= 20)
        {
            // Lines are wrapped to 375 pixels for the bitmap font and 305 otherwise. Each extra
            // line adds 22 pixels (bitmap) or the small font's height minus 9 to the half-height,
            // so three bitmap lines give 20 + 2 * 22 = 64.
            if(CGame.bitmapFont)
                CGame.textLines = ResourceLoader.wrapText(text, 375);
            else
                CGame.textLines = ResourceLoader.wrapText(text, 305);
            int v = CGame.bitmapFont ? 22 : UiConstants.fontSmall.getHeight() - 1 - 8;
            textHeight = (short)(20 + v * (CGame.textLines.length - 1));
        }
        int startY = 120 - textHeight;
        // The box is centred on y = 120 and opens outward from there: its top is 120 - textHeight
        // + textTimer and its height is 2 * (textHeight - textTimer). With textHeight 64 and a
        // timer of 10, it spans y 66 to 174.
        ResourceLoader.fillAlphaRect(g, 0, startY + textTimer, 400, (textHeight << 1) - (textTimer << 1), 0xd0292429);
        g.setColor(0xabe53c);
        // Two-pixel border lines on the top and bottom edges move outward with the fill.
        g.drawLine(0, 120 - textHeight + textTimer, 400, 120 - textHeight + textTimer);
        g.drawLine(0, 120 - textHeight - 1 + textTimer, 400, 120 - textHeight - 1 + textTimer);
        g.drawLine(0, textHeight + 120 - 1 - textTimer, 400, textHeight + 120 - 1 - textTimer);
        g.drawLine(0, textHeight + 120 - textTimer, 400, textHeight + 120 - textTimer);
        // Text appears only once the box is fully open. Bitmap lines are spaced 22 pixels apart
        // and centred around y = 120. System-font lines start 3 pixels below the box top, anchored
        // HCENTER | TOP (17) at x 200.
        if(textTimer == 0)
            for(int i = 0; i < CGame.textLines.length; i++)
                if(CGame.bitmapFont)
                {
                    TextDrawer.drawText(g, CGame.textLines[i], 200, 120 - (CGame.textLines.length - 1) * 11 + i * 22, 3, 0xffcc77);
                } else
                {
                    g.setColor(0xffcc77);
                    g.drawString(CGame.textLines[i], 200, (120 - textHeight + 3) + ((UiConstants.fontSmall.getHeight() - 1) * i), 17);
                }

    }

    public static void drawNumber(Graphics g, int value, int x, int y)
    {
        if(CGame.digitImage == null)
            CGame.digitImage = ResourceLoader.loadImageCached("UI_shuzi", CGame.digitImage);
        // Negative values are clamped to 0. Each digit is a 7 by 7 cell at x = digit * 7 in the
        // UI_shuzi strip, and the digits are drawn 7 pixels apart.
        String text = String.valueOf(value >= 0 ? value : 0);
        for(int i = 0; i < text.length(); i++)
            g.drawRegion(CGame.digitImage, (text.charAt(i) - 48) * 7, 0, 7, 7, 0,
                         x + i * 7, y, 20);

    }

    public static void drawDigitString(Graphics g, String s, int x, int y)
    {
        // Spaces are skipped but still advance 7 pixels; '/' also advances 7, even though its cell
        // is 5 wide.
        for(int i = 0; i < s.length(); i++)
            if(s.charAt(i) != ' ')
            {
                if(CGame.digitImage == null)
                    CGame.digitImage = ResourceLoader.loadImageCached("UI_shuzi", CGame.digitImage);
                // '/' sits after the ten digits in the strip and is narrower
                g.drawRegion(CGame.digitImage, s.charAt(i) != '/' ? (s.charAt(i) - 48) * 7 : 70, 0, s.charAt(i) != '/' ? 7 : 5, 7, 0,
                             x + i * 7, y, 20);
            }

    }

    public static void drawStringAt(Graphics g, String s, int rectId, int textId)
    {
        // Draws the string at the rect's top-left corner in screen space, with no padding.
        rectBuf = LayoutUtil.getRect(rectId, textId);
        int x = rectBuf[0] - LayoutUtil.offsetX;
        int y = rectBuf[1] - LayoutUtil.offsetY;
        drawDigitString(g, s, x, y);
    }

    public static void drawScrollingText(Graphics g, String text, int viewX, int viewY, int color, int rectId)
    {
        // The clip always comes from layout rect (21, 4), narrowed by 3 pixels on the right,
        // whatever the arguments are.
        short rect[] = LayoutUtil.getRect(21, 4);
        Rect clip = new Rect(
            rect[0] - LayoutUtil.offsetX,
            rect[1] - LayoutUtil.offsetY,
            rect[2],
            rect[3]
        );

        if(text == null || text == "")
            return;
        if(System.currentTimeMillis() >= 1500L)
            text.length();
        // Scrolling starts only when the text's estimated width, at 12 pixels per character,
        // exceeds the clip width: 20 characters (240) scroll in a 200-pixel clip, while 15 (180)
        // don't.
        int scrolling = (System.currentTimeMillis() < 1500L || text.length() * 12 <= clip.width) ? 0 : 1;
        int scrollOffset = (scrolling != 0) ? scrollX : 0;
        g.setClip(clip.x, clip.y, clip.width - 3, clip.height);
        TextDrawer.drawTextOutlined(g, text, clip.x - scrollOffset, clip.y, 20, color, -1);
        // Each scrolling call advances 3 pixels. Once the offset passes the measured text width,
        // it jumps to minus the clip width, so the text re-enters from the right edge.
        if(scrolling != 0 && (scrollX += 3) > TextMetrics.stringWidth(text))
            scrollX = (short)-clip.width;
    }

    private static void drawSignedNumber(Graphics g, String text, int rectId, int textId)
    {
        if(redDigits == null)
            redDigits = ResourceLoader.loadImage("UI_shuzired");
        if(greenDigits == null)
            greenDigits = ResourceLoader.loadImage("UI_shuzigreen");

        rectBuf = LayoutUtil.getRect(rectId, textId);
        int x = rectBuf[0] + 3 - LayoutUtil.offsetX;
        int y = rectBuf[1] + 4 - LayoutUtil.offsetY;
        Image digitImage;
        // The first character only picks the strip, red for '-' and green otherwise, and is drawn
        // as that strip's cell at x = 70. The characters after it are drawn as digits, 7 pixels
        // apart.
        if(text.charAt(0) == '-')
        {
            digitImage = redDigits;
            g.drawRegion(digitImage, 70, 0, 7, 7, 0, x, y, 20);
        } else
        {
            digitImage = greenDigits;
            g.drawRegion(digitImage, 70, 0, 7, 7, 0, x, y, 20);
        }
        for(int i = 1; i < text.length(); i++)
            g.drawRegion(digitImage, (text.charAt(i) - 48) * 7, 0, 7, 7, 0,
                         x + i * 7, y, 20);

    }

    // The names the menu (ShopScreen) calls these helpers by.
    public static void drawValue(Graphics g, int value, int rectId, int iconSlot, boolean offset) { drawNumberAt(g, value, rectId, iconSlot, offset); }
    public static void drawIcon(Graphics g, int rectId, int iconSlot, int iconId) { drawItemIcon(g, rectId, iconSlot, iconId); }
    public static void drawCursor(Graphics g, int iconId, int val) { drawSlots(g, iconId, val); }
    public static void drawStat(Graphics g, int rectId, int iconSlot, int itemId) { drawSelectedItem(g, rectId, iconSlot, itemId); }
    public static void drawPager(Graphics g, int id, int value, int phase, int height) { drawGauge(g, id, value, phase, height); }
    public static void drawCount(Graphics g, String s, int rectId, int textId) { drawStringAt(g, s, rectId, textId); }
    public static void drawBarString(Graphics g, String s, int rectId, int textId) { drawStringAt(g, s, rectId, textId); }
    public static void drawItem(Graphics g, Equipment equipped, int iconId, int iconSlot, boolean hideCompare) { drawItemCompare(g, equipped, iconId, iconSlot, hideCompare); }
    public static void drawLabel(Graphics g, String text, int viewX, int viewY, int color, int rectId) { drawScrollingText(g, text, viewX, viewY, color, rectId); }

    /**
     * Forwards unchanged to drawStatBar, under the name the menus use.
     */
    public static void fillRectangle(Graphics g, int textRowId, int descRowId, int width, int filled, int fillColor, int emptyColor, int elapsed, boolean flag)
    {
        drawStatBar(g, textRowId, descRowId, width, filled, fillColor, emptyColor, elapsed, flag);
    }
}
