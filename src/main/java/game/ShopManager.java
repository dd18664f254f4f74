/*
 * Runs the in-game shop for paid items. The constructor loads a binary resource of prices, texts,
 * links and a channel code, builds the per-item price texts and charge splits, restores saved
 * purchase state from a record store, and takes the LTCharge instance. selectItem picks an item,
 * sets the charge price and, if the item is unlocked, switches CGame to state 19, where handleKey
 * and paintShop act on it. The screen has three modes held in static flags (waiting, purchased and
 * lackMoney), which the package-level setters set and handleKey clears. saveProgress and
 * loadProgress share one record layout, so a field added to one must be written and read at the
 * same position in the other.
 */
package game;

import com.garsario.framework.plugin.cz.LTCharge;
import unnamed.ChannelInfo;
import unnamed.PlatformInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class ShopManager
{
    /**
     * Length of claimed and levels, and the item count the record layout loops over; selected
     * indexes prices, messages, texts and chargeParts, so those loaded arrays need at least this
     * many entries.
     */
    public static final int MAX_ITEMS = 9;

    public static final boolean[] enabledItems = {
            true,true,true,false,false,false,true,true,false,true
    };

    public static LTCharge charge;
    /**
     * Per item, set true once handleKey confirms a paid purchase; persisted by saveProgress.
     */
    public static boolean[] claimed = new boolean[MAX_ITEMS];

    /**
     * Per-item price from the resource; selectItem passes it to charge and CGame.itemPrice, and
     * initTexts splits it into charges.
     */
    public static int[] prices;
    public static String[] links;

    public static byte selected = 0;


    /**
     * Per-item gate read by selectItem: only an unlocked item opens shop state 19; filled from the
     * data resource.
     */
    public static boolean[] unlocked;
    // per item: [0] number of charges, [1] price of one charge
    private static int[][] chargeParts;
    /**
     * Read by loadData as a count of groups, each holding a count of int pairs; nothing else in
     * this class reads it.
     */
    private static int[][][] dataTable;

    /**
     * Advanced once per paint while waiting; dotTick % 4 gives 0 to 3 trailing dots, so the dots
     * animate.
     */
    private static byte dotTick;
    /**
     * Reset to 0 on each paint and added to the y of the Have and Need lines.
     */
    private static short textY;
    /**
     * While set, and neither purchased nor lackMoney is set, handleKey ignores both soft keys and
     * paintShop draws the dots.
     */
    private static boolean waiting;

    private static int[] thresholds;
    private static String[] xorKeys;
    private static boolean purchased;
    private static int[] costs;
    private static String[] encodedStrings;
    private static boolean lackMoney;
    private static String[] decodedStrings;
    static String[] extraTexts; // TitleMenu's pages of more games: texts 8 and 10 (their links 7 and 9)
    private static String[] prefixes;
    private static String[] contents;
    private static String[] textSuffixes;
    private static String[] texts;

    /**
     * Resource read once by loadData; that method fixes its section order.
     */
    private static String dataFile = "/bin/l1.bin";

    /**
     * True when PlatformInfo reports platform code 1; initTexts then sells every item as one
     * charge, and initStrings leaves contents unprefixed for channel 0.
     */
    private static boolean altMode = false;

    private static short stage = 0;

    /**
     * Order matters: loadData fills the arrays and channel that initStrings and initTexts read,
     * and it allocates chargeParts, which initTexts writes into.
     */
    public ShopManager()
    {
        platformInfo = new PlatformInfo(CMIDlet.instance);
        altMode = PlatformInfo.getPlatformCode() == 1;
        loadData();
        initStrings();
        loadProgress();
        initTexts();
        charge = LTCharge.getInstance();
    }


    private static String[] menuLabels = {
            "Pet Assist",
            "Open Depot",
            "Open Exchange",
            "Buy Stone",
            "Buy Level",
            "Max Level",
            "Activate",
            "Revive",
            "\u6280\u80fd\u6d17\u70b9"
    };



    /**
     * Indexed by selected alongside menuLabels; selectItem hands the entry to charge.setPrice, and
     * paintShop shows it after a completed purchase.
     */
    private static String[] messages = {
            "\u60a8\u5df2\u7ecf\u8d2d\u4e70\u4e86&\u5ba0\u7269\u8f85\u52a9\uff01&\u6e38\u620f\u5df2\u5b58\u6863\uff01&\u73b0\u5728\u5ba0\u7269\u53ef\u4ee5\u5e2e\u60a8\u81ea\u52a8\u62fe\u53d6\u7269\u54c1\u4e86\uff01",
            "\u60a8\u5df2\u7ecf\u6210\u529f\u5f00\u542f\u4ed3\u5e93\uff01&\u6e38\u620f\u5df2\u5b58\u6863\uff01&\u6240\u6709\u6b66\u5c06\u5747\u53ef\u4f7f\u7528\uff0c\u73b0\u5728\u53ef\u4ee5\u4f7f\u7528\u4ed3\u5e93\u548c\u5176\u4ed6\u6b66\u5c06\u901a\u7528\u88c5\u5907\u4e86\uff01",
            "\u60a8\u5df2\u7ecf\u6210\u529f\u6fc0\u6d3b\u7d20\u6750\u5151\u6362\u529f\u80fd\uff01&\u6e38\u620f\u5df2\u5b58\u6863\uff01&\u6240\u6709\u6b66\u5c06\u5747\u53ef\u4f7f\u7528\uff0c\u73b0\u5728\u53ef\u4ee5\u5c06\u7d20\u6750\u5151\u6362\u6210\u91d1\u94b1\u4e86\uff01",
            "\u60a8\u83b7\u53d6\u4e86&\u5b9d\u7bb1\u4e4b\u77f3*5\uff01&\u6e38\u620f\u5df2\u5b58\u6863\uff01&\u73b0\u5728\u53ef\u4ee5\u53bb\u80cc\u5305\u67e5\u770b\u4e86\uff01",
            "\u60a8\u7684\u7b49\u7ea7\u63d0\u5347\u4e8610\u7ea7\uff01&\u6e38\u620f\u5df2\u5b58\u6863\uff01&\u73b0\u5728\u53ef\u4ee5\u53bb\u6280\u80fd\u680f\u67e5\u770b\u66f4\u65b0\u7684\u6280\u80fd\u70b9\u4e86\uff01",
            "\u60a8\u5df2\u7ecf\u6210\u529f\u6fc0\u6d3b\u7b49\u7ea7\u4e0a\u9650\uff01&\u6e38\u620f\u5df2\u5b58\u6863\uff01&\u73b0\u5728\u6240\u6709\u6b66\u5c06\u90fd\u4e0d\u53d7\u7b49\u7ea7\u4e0a\u9650\u7684\u7ea6\u675f\u4e86\uff01",
            "\u60a8\u5df2\u7ecf\u6210\u529f\u6fc0\u6d3b\u6b63\u7248\u6e38\u620f&\u96c4\u9738\u4e09\u56fd\u4e4b\u795e\u9b3c\u4e71\u821e\uff01&\u6e38\u620f\u5df2\u5b58\u6863\uff01&\u73b0\u5728\u53ef\u4ee5\u7ee7\u7eed\u540e\u7eed\u7684\u5173\u5361\u4e86\uff01",
            "\u6b7b\u4ea1\u590d\u6d3b\u8d2d\u4e70\u6210\u529f!&\u6e38\u620f\u5df2\u5b58\u6863\uff01&\u4e3b\u89d2\u5c06\u8fdb\u5165\u4e00\u6bb5\u65e0\u654c\u65f6\u95f4\uff0c&\u73b0\u5728\u60a8\u53ef\u4ee5\u7ee7\u7eed\u6e38\u620f\u4e86\uff01",
            "\u60a8\u5df2\u7ecf\u6210\u529f\u5f00\u542f\u6d17\u70b9\u529f\u80fd&\u6e38\u620f\u5df2\u5b58\u6863\uff01\u73b0\u5728\u53ef\u4ee5\u6280\u80fd\u6d17\u70b9\u4e86\uff01"
    };

    /**
     * One pair of flags per entry of UiConstants.fullIndexes; saved and restored row by row, so
     * changing that length shifts every later field in the record.
     */
    public static boolean[][] flagTable = new boolean[UiConstants.fullIndexes.length][2];

    /**
     * Per-item count that paintShop compares with chargeParts[selected][0] to choose the result
     * text; zeroed by selectItem when flag is false and by handleKey for single-charge items.
     */
    private static byte[] levels = new byte[MAX_ITEMS];

    /**
     * Record store name; record 1 holds the whole progress blob.
     */
    private static String DATA_STORE = "SJL_FEE_SG";
    private static int fee = 0;
    /**
     * Key codes that handleKey(int) compares against; 0 means no key, so these must stay nonzero
     * and distinct.
     */
    private static int enter_x = 6;
    private static int enter_r = 7;

    /**
     * Two hint lines drawn under the item text in every mode; both are empty here.
     */
    private static String[] hints = new String[]{
            "",
            ""
    };
    private static int maskEntry = 0;
    private static int listHead = 0;

    private static int highlightColor = 0xffff00;
    private static int textColor = 0xffff00;

    // XORs every byte of s with every byte of s1
    private static String xorDecode(String s, String s1)
    {
        byte[] abyte0 = s.getBytes();
        byte[] abyte1 = s1.getBytes();
        // Each key byte is applied in turn, so the net effect is a XOR with the XOR of all key
        // bytes: key bytes 0x01 and 0x03 act as a single 0x02. getBytes and new String use the
        // platform default encoding.
        for(int i = 0; i < abyte0.length; i++)
        {
            for(int j = 0; j < abyte1.length; j++)
                abyte0[i] = (byte)(abyte1[j] ^ abyte0[i]);

        }

        return new String(abyte0);
    }

    public static void saveProgress()
    {
        // Opening without create first shows whether the store exists; a new store gets a one-byte
        // placeholder, so record 1 exists for setRecord below.
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(DATA_STORE, false);
        } catch (Exception e) {
        }
        if(recordStore == null)
        {
            try
            {
                recordStore = RecordStore.openRecordStore(DATA_STORE, true);
                recordStore.addRecord(new byte[] {
                    0
                }, 0, 1);
            }
            catch(Exception _ex) { }
        }
        try
        {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            try
            {
                // Record layout, read back in the same order by loadProgress: short stage,
                // flagTable row by row, MAX_ITEMS claimed booleans, MAX_ITEMS level bytes, int
                // fee, then one short per CGame variable of type 0. With 5 flagTable rows and 3
                // type-0 variables, the blob is 2+10+9+9+4+6 = 40 bytes.
                dataoutputstream.writeShort(stage);
                for(int k = 0; k < flagTable.length; k++)
                {
                    for(int j = 0; j < flagTable[k].length; j++)
                        dataoutputstream.writeBoolean(flagTable[k][j]);

                }

                for(int i = 0; i < MAX_ITEMS; i++)
                    dataoutputstream.writeBoolean(claimed[i]);

                for(int j = 0; j < MAX_ITEMS; j++)
                    dataoutputstream.writeByte(levels[j]);

                dataoutputstream.writeInt(fee);
                for(int i = 0; i < CGame.variables.length; i++)
                {
                    // Only type-0 variables are stored; loadProgress applies the same filter, so
                    // the two loops must agree or later values misalign.
                    if(CGame.variableTypes[i] != 0)
                        continue;
                    dataoutputstream.writeShort(CGame.variables[i]);
                }

            }
            catch(IOException ioexception)
            {
                // After an IOException, whatever was already buffered is still written below.
                ioexception.printStackTrace();
            }
            dataoutputstream.close();
            byte byteArray1[] = bytearrayoutputstream.toByteArray();
            // Overwrites record 1 in place. If opening and creating both failed, recordStore is
            // null, the NullPointerException lands in the outer catch, and nothing is saved.
            recordStore.setRecord(1, byteArray1, 0, byteArray1.length);
            recordStore.closeRecordStore();
            bytearrayoutputstream.close();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Opens the shop for item byte0. It resets the screen flags and key state, sets the charge
     * price and message, then reloads saved progress. State 19 is entered only for unlocked items:
     * with flag set, item 6 also raises activationFlag, and without flag the item's level count
     * restarts at 0. A locked item leaves the game state unchanged, even though the price has
     * already been set.
     */
    public static void selectItem(byte byte0, boolean flag)
    {
        selected = byte0;
        KeyInput.clear();
        KeyInput.state = 0;
        listHead = 0;
        purchased = false;
        lackMoney = false;
        waiting = false;
        charge.setPrice(prices[selected], messages[selected]);
        CGame.itemPrice = prices[selected];
        // Reloading overwrites levels, claimed, flagTable and the stored CGame variables with
        // their last saved values.
        loadProgress();
        if(unlocked[selected])
        {
            if (flag)
            {
                CGame.setState((byte)19);
                if (selected == 6)
                {
                    CGame.activationFlag = 1;
                }
            }
            else{
                levels[selected] = 0;
                CGame.setState((byte)19);
            }



        }
    }

    /**
     * Passes link i to the platform unless it starts with '#'. Entries that loadData set to null
     * make startsWith throw; the catch prints the exception, so nothing opens for them.
     */
    public static void openLink(int i)
    {
        try
        {
            if(!links[i].startsWith("#"))
                CMIDlet.instance.platformRequest(links[i]);
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Draws the shop over the current scene. Outside list mode 1, item 6 gets its own activation
     * screen instead. Otherwise the item label is followed by one of: the animated wait dots, the
     * result text after a purchase, a lack-of-money notice, or the item text with Have and Need
     * lines. The w argument is not read here.
     */
    public static void paintShop(Graphics graphics, short w)
    {
        CGame.clearScreen(graphics,0);
        CGame.drawScene(graphics);
        textY=0;
        graphics.setFont(UiConstants.fontSmall);

        if (CGame.listMode != 1) {
            // activation outside the icon list has its own screen
            if (selected == 6) {
                ShopScreen.paintActivation(graphics);
                return;
            }
        }

        ShopScreen.paintRow(graphics, 28);
        LayoutUtil.drawElement(graphics, 28, 7);
        LayoutUtil.drawText(graphics, menuLabels[selected], 28, 2, 17, 62203, -1, 0);
        if(waiting){
            dotTick++;
            graphics.setColor(textColor);
            StringBuffer buffer=new StringBuffer();
            buffer.append("");
            for(int i=0;i<dotTick%4;i++){
                buffer.append(".");
            }
            LayoutUtil.drawText(graphics, buffer.toString(), 28, 3, 17, 62203, -1, 0);
            LayoutUtil.drawText(graphics, hints[0], 28, 4, 20, 62203, -1, 0);
            LayoutUtil.drawText(graphics, hints[1], 28, 5, 20, 62203, -1, 0);
        }
        if(purchased){
            // The item's own message appears only once its level count reaches its charge count
            // and the message is non-empty; otherwise a generic thanks line is shown.
            if(levels[selected]>=chargeParts[selected][0]&&messages[selected].length()!=0){
                LayoutUtil.drawText(graphics, messages[selected], 28, 3,
                        17, 62203, -1, 0);
            }else{
                LayoutUtil.drawText(graphics, "Thans for your support, &enjoy your game!", 28, 3,
                        17, 62203, -1, 0);
            }
            LayoutUtil.drawText(graphics, hints[0], 28, 4, 20, 62203, -1, 0);
        }else if(lackMoney){
            LayoutUtil.drawText(graphics, "Lack of money, can't buy!", 28, 3,
                    17, 62203, -1, 0);
            LayoutUtil.drawText(graphics, hints[0], 28, 4, 20, 62203, -1, 0);
            LayoutUtil.drawText(graphics, hints[1], 28, 5, 20, 62203, -1, 0);
        }else{
            short[] rect = LayoutUtil.getRect(28, 6);
            LayoutUtil.drawText(graphics, texts[selected], 28, 3, 20, 62203, -1, 0);
            LayoutUtil.drawText(graphics, hints[0], 28, 4, 20, 62203, -1, 0);
            LayoutUtil.drawText(graphics, hints[1], 28, 5, 20, 62203, -1, 0);

            // Have and Need lines appear only for items with a positive charge count; initTexts
            // leaves that count at 0 when thresholds[0] is not positive.
            if(chargeParts[selected][0]>0){
                // bottom is the lower edge of element 6 in layout 28; Have sits at bottom-14 and
                // Need at bottom-32, both offset by textY.
                int bottom = rect[1] + rect[3] - LayoutUtil.offsetY;


                TextDrawer.drawString(graphics, "Have:"+CGame.diamonds+"", 140, bottom-44+30+textY, 17, highlightColor);
                // Item 7 shows a fixed Need:2, and only when at least 4 diamonds are held; other
                // items show CGame.itemPrice whenever any diamonds are held.
                if (selected==7){
                    if (CGame.diamonds>=4){
                        TextDrawer.drawString(graphics, "Need:2", 140, bottom-22-10+textY, 17, highlightColor);
                    }else {
                        TextDrawer.drawString(graphics, "Lack of money", 140, bottom-22-10+textY, 17, highlightColor);
                    }
                }else{
                    if(CGame.diamonds>0){
                        TextDrawer.drawString(graphics, "Need:"+CGame.itemPrice+"", 140, bottom-22-10+textY, 17, highlightColor);
                    }else{
                        TextDrawer.drawString(graphics, "Lack of money", 140, bottom-22-10+textY, 17, highlightColor);
                    }
                }
            }
        }
    }

    /**
     * Package-level setter that returns the value it set, so a caller can use it inside an
     * expression.
     */
    static boolean setWaiting(boolean waiting) {
        ShopManager.waiting = waiting;
        return waiting;
    }

    /**
     * Reads record 1 in saveProgress's layout. If the store is missing, nothing changes. A read
     * error stops midway and keeps the fields already overwritten, with no report.
     */
    private static void loadProgress()
    {
        int i = 0;

        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(DATA_STORE, false);
        } catch (Exception e) {
        }
        if(recordStore != null)
        {
            try
            {
                byte byteArray[] = recordStore.getRecord(1);
                DataInputStream datainputstream = new DataInputStream(new ByteArrayInputStream(byteArray));
                stage = datainputstream.readShort();
                for(int k = 0; k < flagTable.length; k++)
                {
                    for(int j = 0; j < flagTable[k].length; j++)
                        flagTable[k][j] = datainputstream.readBoolean();

                }

                for(int j = 0; j < MAX_ITEMS; j++)
                    claimed[j] = datainputstream.readBoolean();

                for(int i1 = 0; i1 < MAX_ITEMS; i1++)
                    levels[i1] = datainputstream.readByte();

                fee = datainputstream.readInt();
                for(; i < CGame.variables.length; i++)
                {
                    if(CGame.variableTypes[i] != 0)
                        continue;
                    CGame.variables[i] = datainputstream.readShort();
                }
                datainputstream.close();
                recordStore.closeRecordStore();
            }
            catch(Exception _ex) { }
        }
    }


    /** CGame's state 19 tick: the left soft key is enter_x, the right soft key enter_r. */
    public static void handleKey()
    {
        // The left soft key (0x10000) wins if both are pressed; when no soft key is pressed the
        // code is 0, which handleKey(int) ignores.
        handleKey(KeyInput.isPressed(0x10000) ? enter_x : KeyInput.isPressed(0x20000) ? enter_r : 0);
    }

    public static void paintShop(Graphics graphics)
    {
        paintShop(graphics, (short) 400);
    }

    /**
     * Acts on key code i in one of three modes, checked in this order: purchased, lackMoney, then
     * browsing. Any nonzero code first clears the key input.
     */
    public static void handleKey(int i)
    {
        if(i == 0)
        {
            return;
        }

        KeyInput.state = 0;

        KeyInput.clear();
        if(purchased){
            if(i == enter_x){
                purchased = false;
                // Item effects run only when CGame.paySuccess is set; otherwise the left key just
                // leaves the result mode. saveProgress stores claimed before the item's effect
                // runs, and most branches then call CGame.saveGame and return to lastState.
                if(CGame.paySuccess)
                {
                    claimed[selected] = true;
                    // An item split into exactly one charge has its level count reset to 0 on each
                    // success.
                    if(chargeParts[selected][0] == 1)
                    {
                        levels[selected] = 0;
                    }
                    saveProgress();
                    switch (selected){
                        case -6:
                            CGame.player.setInvincible(30000);
                            CGame.saveGame();
                            CGame.setState(CGame.lastState);
                            break;
                        case 0:
                            CGame.saveGame();
                            CGame.setState(CGame.lastState);
                            break;
                        case 1:
                            CGame.saveGame();
                            CGame.setState(CGame.lastState);
                            break;
                        case 2:
                            CGame.saveGame();
                            CGame.setState(CGame.lastState);
                            break;
                        case 3:
                            Equipment equipment
                                    = Equipment.create((short)1, (short)30);
                            CGame.player.addItem(equipment, 5, false);

                            CGame.saveGame();
                            CGame.setState(CGame.lastState);
                            break;
                        case 4:
                            CGame.player.upgrade((short) 10);
                            CGame.saveGame();
                            CGame.setState(CGame.lastState);
                            break;
                        case 5:
                            CGame.saveGame();
                            CGame.setState(CGame.lastState);
                            break;
                        case 6:
                            // Save slots are 1-based, hence currentSlot - 1; the activation goes
                            // into the separate public record before returning, and variable 51 is
                            // set to 1.
                            CGame.activatedSlots[RmsSaveManager.currentSlot - 1] = true;
                            RmsSaveManager.saveRecord("RMS_SJL_PUB_SG", RmsSaveManager.currentSlot);
                            CGame.setState(CGame.lastState);
                            CGame.variables[51] = 1;
                            break;
                        case 7:
                            // Revive: refills attributes 2 and 4 from 3 and 5, grants 5000 of
                            // invincibility, starts a 600 revive timer with actions locked, and
                            // moves to state 4 before saving.
                            GameConfig.reviveTimer = 600;
                            CGame.player.setFlag(8192);
                            CGame.player.clearFlag(16);
                            CGame.player.clearFlag(8);
                            CGame.player.attributes[2] = CGame.player.attributes[3];
                            CGame.player.attributes[4] = CGame.player.attributes[5];
                            CGame.player.setInvincible(5000);
                            GameConfig.reviving = true;
                            CGame.player.setState((short) 14);
                            GameConfig.actionLocked = true;
                            CGame.player.setAnim(GameConfig.actionTable[14][0]);
                            CGame.pendingEvent = -1;
                            CGame.setState((byte)4);
                            CGame.saveGame();
                            break;
                        case 8:
                            ShopScreen.setFrame(4);
                            CGame.setState((byte)17);
                            break;
                    }
                    KeyInput.clear();
                }
            }
        }else if(lackMoney){
            // Either soft key dismisses the notice and returns to the item view.
            if(i == enter_x || i == enter_r)
            {
                lackMoney = false;
            }

        }else{
            // The left key hands the purchase to a new SaveTask; both keys are ignored while
            // waiting is set.
            if(i == enter_x && !waiting){
                new SaveTask().start();
            }
            if(i == enter_r && !waiting)
            {
                switch (selected){
                    case -6:
                        CGame.setState(CGame.lastState);
                        break;
                    case 0:
                        CGame.setState(CGame.lastState);
                        break;
                    case 1:
                        CGame.setState(CGame.lastState);
                        break;
                    case 2:
                        CGame.setState(CGame.lastState);
                        break;
                    case 3:
                        CGame.setState(CGame.lastState);
                        break;
                    case 4:
                        // Returning to state 17 from item 4 restores ShopScreen's previous frame.
                        if(CGame.lastState == 17){
                            ShopScreen.setFrame(ShopScreen.lastFrame);
                        }
                        CGame.setState(CGame.lastState);
                        break;
                    case 5:
                        CGame.setState(CGame.lastState);
                        break;
                    case 6:
                        // Declining activation raises activationFlag, clears activationPending and
                        // plays effect 1 with 500 before leaving.
                        CGame.activationFlag = 1;
                        CGame.activationPending = false;
                        CGame.playEffect(1,500);
                        CGame.setState(CGame.lastState);
                        break;
                    case 7:
                        // Declining a revive records result 2 and goes to frame 29 of state 17
                        // instead of back to lastState.
                        CGame.setResult(2);
                        ShopScreen.setFrame(29);
                        CGame.setState((byte)17);
                        break;
                    case 8:
                        ShopScreen.setFrame(4);
                        CGame.setState((byte)17);
                        break;
                }
                KeyInput.clear();
            }
        }

    }

    /**
     * Sets purchased, which switches paintShop to the result text and handleKey to its confirm
     * branch; returns true and does not read flag.
     */
    static boolean setPurchased(boolean flag)
    {
        purchased = true;
        return true;
    }

    /**
     * Prepends channel-specific text to every contents entry, using the channel read at the end of
     * loadData. The default case uses prefixes[0]; channel 0 adds platform fields unless altMode
     * is set; channel 3 adds ChannelInfo fields and the literal 381.
     */
    private static void initStrings(){
        switch(channel){
            default:
                for(int i=0;i<contents.length;i++){
                    contents[i]=prefixes[0]+contents[i];
                    System.out.println("strContents["+i+"] "+contents[i]);
                }
                break;
            case 0:
                if(altMode){
                    break;
                }
                for(int i=0;i<contents.length;i++){
                    contents[i]=prefixes[0]
                            +PlatformInfo.getAppName()
                            +" "+PlatformInfo.getVersion()
                            +" "+PlatformInfo.getLocale()
                            +" "+PlatformInfo.getVendor()
                            +" "+PlatformInfo.getDeviceId()
                            +" "+contents[i];
                    System.out.println("strContents["+i+"] "+contents[i]);
                }
                break;
            case 3:
                channelInfo=new ChannelInfo(CMIDlet.instance);
                for(int i=0;i<contents.length;i++){
                    // This branch starts from contents[0], which the first pass rewrites. With
                    // contents ["a","b"], contents[0] becomes a+info+a, and contents[1] is then
                    // built on that longer string.
                    contents[i]=contents[0]
                            +channelInfo.getChannel()
                            +" "+channelInfo.getProduct()
                            +" "+channelInfo.getVersion()
                            +" "+"381"
                            +" "+channelInfo.getDevice()
                            +" "+contents[i];
                    System.out.println("strContents["+i+"] "+contents[i]);
                }
                break;
        }



    }

    private static PlatformInfo platformInfo;
    private static ChannelInfo channelInfo;
    private static int channel;
    /**
     * Sets lackMoney, so paintShop shows the notice until either soft key clears it; returns true
     * and does not read flag.
     */
    static boolean setLackMoney(boolean flag)
    {
        lackMoney = true;
        return true;
    }

    // fills the price placeholders ('$', 'S', 'N', 'P') of each item text
    private static void initTexts(){
        int i;
        // A non-positive thresholds[0] skips everything, leaving the placeholders in place and
        // chargeParts at 0.
        if(!(thresholds[0]>0)){
            return;
        }
        for(i=0;i<texts.length;i++){
            // altMode sells each item as one charge: 'S' and 'P' take the price, and 'N' takes 1.
            if(altMode){
                int word0 = prices[i];
                // Only the first character of the number is substituted, and String.replace
                // changes every occurrence of the letter, so a price of 20 puts '2' wherever 'S'
                // appears.
                char char0 = (new StringBuffer()).append("").append(word0).toString().charAt(0);
                texts[i] = texts[i].replace('S', char0);
                char0 = (new StringBuffer()).append("").append(1).toString().charAt(0);
                texts[i] = texts[i].replace('N', char0);
                chargeParts[i][0] = 1;
                char0 = (new StringBuffer()).append("").append(word0).toString().charAt(0);
                texts[i] = texts[i].replace('P', char0);
                chargeParts[i][1] = word0;
                texts[i] = (new StringBuffer()).append(texts[i]).append(textSuffixes[0]).toString();
                System.out.println((new StringBuffer()).append("texts[").append(i).append("]=").append(texts[i]).toString());
            }else{
                int word0 = prices[i];
                char char0 = (new StringBuffer()).append("").append(word0).toString().charAt(0);
                texts[i] = texts[i].replace('$', char0);
                int partValue;
                // The price is split into charges of thresholds[0]: a price of 20 with threshold 2
                // gives chargeParts {10, 2}, and 'N' becomes '1', the first digit of 10. A price
                // below the threshold is one charge of the whole price.
                if(word0 < thresholds[0])
                    partValue = 1;
                else
                    partValue = word0 / thresholds[0];
                char0 = (new StringBuffer()).append("").append(partValue).toString().charAt(0);
                texts[i] = texts[i].replace('N', char0);
                chargeParts[i][0] = partValue;

                if(word0 < thresholds[0])
                    partValue = word0;
                else
                    partValue = thresholds[0];
                char0 = (new StringBuffer()).append("").append(partValue).toString().charAt(0);
                texts[i] = texts[i].replace('P', char0);
                chargeParts[i][1] = partValue;
                // textSuffixes[0] is appended to every text in both modes.
                texts[i] = (new StringBuffer()).append(texts[i]).append(textSuffixes[0]).toString();
                System.out.println((new StringBuffer()).append("texts[").append(i).append("]=").append(texts[i]).toString());
            }

        }



    }

    /**
     * Reads dataFile as count-prefixed sections in a fixed order: keys, encoded strings, prefixes,
     * contents, thresholds, prices, costs, unlocked, dataTable, text suffixes, extra texts, texts,
     * links, then the channel int. A read failure is printed and leaves the later arrays null and
     * channel at 0.
     */
    private static void loadData()
    {
        DataInputStream datainputstream = new DataInputStream(ResourceLoader.openStream(dataFile));
        try
        {
            int i = datainputstream.readInt();
            xorKeys = new String[i];
            for(int j = 0; j < i; j++)
                xorKeys[j] = datainputstream.readUTF();

            i = datainputstream.readInt();
            encodedStrings = new String[i];
            decodedStrings = new String[i];
            for(int j = 0; j < i; j++)
            {
                encodedStrings[j] = datainputstream.readUTF();
                // Each encoded entry pairs with the key of the same index, so there must be at
                // least as many keys as encoded strings; the key entry is passed as the data and
                // the encoded string as the key.
                decodedStrings[j] = xorDecode(xorKeys[j], encodedStrings[j]);
            }

            i = datainputstream.readInt();
            prefixes = new String[i];
            for(int j = 0; j < i; j++)
                prefixes[j] = datainputstream.readUTF();

            i = datainputstream.readInt();
            contents = new String[i];
            for(int j = 0; j < i; j++)
                contents[j] = datainputstream.readUTF();

            i = datainputstream.readInt();
            thresholds = new int[i];
            for(int j = 0; j < i; j++)
                thresholds[j] = datainputstream.readInt();

            i = datainputstream.readInt();
            int k = i;
            prices = new int[i];
            // chargeParts is sized by the price count, one pair per item, for initTexts to fill.
            chargeParts = new int[i][2];
            for(int j = 0; j < k; j++)
                prices[j] = datainputstream.readInt();

            i = datainputstream.readInt();
            costs = new int[i];
            for(int j = 0; j < i; j++)
                costs[j] = datainputstream.readInt();

            i = datainputstream.readInt();
            unlocked = new boolean[i];
            for(int j = 0; j < i; j++)
                unlocked[j] = datainputstream.readBoolean();

            i = datainputstream.readInt();
            dataTable = new int[i][][];
            for(int j = 0; j < i; j++)
            {
                int k1 = datainputstream.readInt();
                dataTable[j] = new int[k1][2];
                for(int l = 0; l < dataTable[j].length; l++)
                {
                    for(int i2 = 0; i2 < dataTable[j][l].length; i2++)
                        dataTable[j][l][i2] = datainputstream.readInt();

                }

            }

            i = datainputstream.readInt();
            textSuffixes = new String[i];
            for(int j = 0; j < i; j++)
                textSuffixes[j] = datainputstream.readUTF();

            i = datainputstream.readInt();
            extraTexts = new String[i];
            for(int j = 0; j < i; j++)
                extraTexts[j] = datainputstream.readUTF();

            i = datainputstream.readInt();
            texts = new String[i];
            for(int j = 0; j < i; j++)
                texts[j] = datainputstream.readUTF();
            i = datainputstream.readInt();
            links = new String[i];
            for(int j = 0; j < i; j++)
            {
                links[j] = datainputstream.readUTF();
                // A link starting with '#' is stored as null; an empty link makes charAt throw and
                // ends loading.
                if(links[j].charAt(0) == '#')
                    links[j] = null;
            }
            // Last field in the resource; initStrings switches on it.
            channel=datainputstream.readInt();
            System.out.println("CHANNEL_FLAG======="+channel);
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
