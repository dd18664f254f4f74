package game;

import java.io.*;
import java.util.*;

import javax.microedition.lcdui.*;
import javax.microedition.media.*;
import javax.microedition.rms.*;

/**
 * The game's canvas and its loop: a thread ticks update and repaint by the current state.
 */
public class CGame extends Canvas implements Runnable {

	public static CGame instance;
	public static byte gameState;
	public static byte lastState;
	public static volatile boolean running;
	public static int fps = 50;
	private static Thread thread;
	private static int loadStep;
	private static final int LOAD_STEPS = 2;

	public CGame() {
		instance = this;
		setFullScreenMode(true);
		gameState = 1;
		loadStep = 0;
	}

	public static void setState(byte state) {
		lastState = gameState;
		gameState = state;
	}

	/** Starts the game thread, unless it runs. */
	public void start() {
		if (thread == null || !thread.isAlive()) {
			running = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	/** Stops the game thread and waits for it. */
	public void stop() {
		running = false;
		if (thread != null && thread != Thread.currentThread()) {
			try {
				thread.join(1000);
			} catch (InterruptedException e) {
			}
		}
	}

	public void run() {
		while (running) {
			long begin = System.currentTimeMillis();
			tick();
			long rest = fps - (System.currentTimeMillis() - begin);
			try {
				Thread.sleep(rest > 1 ? rest : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	/** One step of the game: the current state's update, then a repaint. */
	public void tick() {
		update();
		repaint();
	}

	/** Start-up: loads what the title needs, one step a tick, then enters the title. */
	private void updateLoading() {
		switch (loadStep++) {
		case 0:
			break;
		case 1:
			TitleMenu.loadAssets();
			break;
		default:
			setState((byte) 2);
		}
	}

	private void paintLoading(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 400, 240);
		g.setColor(0xFFFFFF);
		g.drawString("Loading...", 200, 100, Graphics.HCENTER | Graphics.TOP);
		g.drawRect(100, 130, 200, 10);
		g.fillRect(100, 130, 200 * Math.min(loadStep, LOAD_STEPS) / LOAD_STEPS, 10);
	}

	protected void keyPressed(int keyCode) {
		KeyInput.press(keyCode);
	}

	private void update() {
		switch (gameState) {
		case 1:
			updateLoading();
			break;
		case 2:
			TitleMenu.update();
			break;
		case 4:
		case 5:
			updateStage();
			break;
		case 17:
			ShopScreen.update();
			break;
		case 19:
			shopManager.handleKey();
			break;
		case 20:
			TitleMenu.updateCharacterSelect();
			break;
		case 77:
			TitleMenu.updateBattleStart();
			break;
		case 78:
			TitleMenu.updateUploadPrompt();
			break;
		}
	}

	protected void paint(Graphics g) {
		switch (gameState) {
		case 1:
			paintLoading(g);
			break;
		case 2:
			TitleMenu.render(g);
			break;
		case 4:
		case 5:
			paintStage(g);
			break;
		case 17:
			ShopScreen.paintFrame(g);
			break;
		case 19:
			shopManager.paintShop(g);
			break;
		case 20:
			TitleMenu.drawBattleScene(g);
			break;
		case 77:
			TitleMenu.drawOpponentInfo(g);
			break;
		case 78:
			TitleMenu.drawUploadPrompt(g);
			break;
		}
	}

	protected void pointerPressed(int x, int y) {
		switch (gameState) {
		case 2:
			TitleMenu.handlePointer(this, x, y);
			break;
		case 17:
			ShopScreen.handlePointerPressed(this, x, y);
			break;
		}
	}

	// ---- title screen (state 2), music and sound (title helper) ----
	/** Music on (the options' choice); also the sound effects' switch of MusicPlayer. */
	public static boolean bMusicOn = true;
	public static boolean soundEnabled = true;
	/** Help or about opened from the pause menu: Back returns to the stage. */
	public static boolean openedFromPause;
	public static boolean linkRequested;
	public static int killCount;
	/** Index of the current battle record (slotValues). */
	public static int currentSlot;
	/** The chosen level (index of levelCodes). */
	public static int channel;
	/** The chosen character, numbered from 1. */
	public static short selectedCharacter;
	public static int[] counters = new int[64];
	public static String[] helpTexts = { "Up/down or a tap: choose an entry.&OK or a second tap: open it.&Start: a new game in a free slot.&Resume: go on with a saved slot.&Options: music on or off.&Left/right: turn these pages.&In battle the arrows move and OK attacks.&The number keys use the skills.&The right soft key goes back." };
	public static String[] aboutTexts = { "A side-scrolling action game.&Version 1.0" };
	/** The help or about text split into lines, six a page. */
	public static String[] pageLines;
	/** The message box's lines (HudRenderer.drawTextBox). */
	public static String[] textLines;
	/** Text in a bitmap font (none here: the system font is used). */
	public static boolean bitmapFont;
	public static Image optionsImage, musicOnSelected, musicOnIdle, musicOffSelected, musicOffIdle;
	public static Image exitImage, exitYesImage, exitNoImage, helpImage, aboutFrame;
	public static Image dialogCover, selectorArrow, scrollMarker, digitImage;
	public static String selectorLabel = "";
	public static int selectorColor = 0xFFFFFF;
	/** The animation sets by id (ResourceLoader.loadAnimation) and the images they draw, by image id. */
	public static AnimationSet[] animations = new AnimationSet[100];
	public static Sprite[] spriteImages = new Sprite[512];
	/** The set whose actions are the item icons (HudRenderer). */
	public static int currentAnimSet;

	/** Loads the images of the title's option, exit, help and about screens and the title's sounds. */
	public static void prepareTitle() {
		optionsImage = ResourceLoader.loadCachedImage("options", optionsImage);
		musicOnSelected = ResourceLoader.loadCachedImage("music_on_sel", musicOnSelected);
		musicOnIdle = ResourceLoader.loadCachedImage("music_on", musicOnIdle);
		musicOffSelected = ResourceLoader.loadCachedImage("music_off_sel", musicOffSelected);
		musicOffIdle = ResourceLoader.loadCachedImage("music_off", musicOffIdle);
		exitImage = ResourceLoader.loadCachedImage("exit", exitImage);
		exitYesImage = ResourceLoader.loadCachedImage("exit_yes", exitYesImage);
		exitNoImage = ResourceLoader.loadCachedImage("exit_no", exitNoImage);
		helpImage = ResourceLoader.loadCachedImage("help", helpImage);
		aboutFrame = ResourceLoader.loadCachedImage("about", aboutFrame);
		new MusicPlayer();
		game.sound.SoundManager.initmusic();
	}

	/** Before the save-slot panel: its layouts and the menu's marker images. */
	public static void prepareShop() {
		LayoutUtil.prepare();
		scrollMarker = ResourceLoader.loadCachedImage("marker", scrollMarker);
		selectorArrow = ResourceLoader.loadCachedImage("arrow", selectorArrow);
	}

	/** Ends the game: the music stops and the MIDlet ends (which ends the activity). */
	public static void destroyGame() {
		game.sound.SoundManager.stopAllMusic();
		CMIDlet.instance.destroyApp(true);
		CMIDlet.instance.notifyDestroyed();
	}

	public static void clearScreen(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(0, 0, 400, 240);
	}

	public static void drawSoftKeys(Graphics g, String left, String right, int color, int outline) {
		TextDrawer.drawString(g, left, 2, 235, Graphics.BOTTOM | Graphics.LEFT, color, outline);
		TextDrawer.drawString(g, right, 398, 235, Graphics.BOTTOM | Graphics.RIGHT, color, outline);
	}

	/** The index of value in a, or -1. */
	public static int indexOf(short[] a, int value) {
		for (int i = 0; i < a.length; i++) {
			if (a[i] == value) {
				return i;
			}
		}
		return -1;
	}

	// ---- saves, achievements, money and diamonds (menu-data helper) ----
	/** The hero under the names the files use: player = hero = players[0]; whoever makes the hero sets all three. */
	public static GameUnit player, hero;
	public static GameUnit[] players = new GameUnit[1];
	/** Money (= gold); diamonds, the premium currency (= currency, gemCount, progress), and all diamonds gained (= totalGems). */
	public static int money, diamonds, diamondsUsed;
	/** Points that achievements (bonusPoints) and titles (points) give; the kill score the titles count. */
	public static int bonusPoints, points, totalScore;
	/** Set when a title's text is shown. */
	public static boolean messageShown;
	/** Per save slot, the 24 achievements done (= slotEvents). */
	public static boolean[][] achievementFlags = new boolean[3][24];
	/** The slot's battle record (BATTLE store): scores, times, cleared; the copy last read (recordFlags = its cleared flags). */
	public static short[] slotValues = new short[3], slotCounts = new short[3], loadedBattleScores, loadedBattleTimes;
	public static boolean[] slotFlags = new boolean[3], recordFlags = new boolean[3];
	/** Per slot, activated (PUB store; = activatedSlots). */
	public static boolean[] publicSlotFlags = new boolean[3];
	/** The scene record (SEN store) and what the role record (ROL store) keeps besides the hero. */
	public static byte sceneMode;
	public static int sceneValue, stateParam, roleCounter, roleStage;
	public static short[] globalVars = new short[100];
	public static short mapId, playerX, playerY;
	public static boolean storyFlag;
	public static boolean[] roleSwitches = new boolean[16];
	public static boolean[][] roleGrid = new boolean[8][5];
	/** In a stage; the stage's number from 1 (SaveTask's per-stage purchase flags). */
	public static boolean inStage;
	public static int stageIndex;

	// ---- item shop (state 19) and online battle (states 77, 78) ----
	/** The item shop; made at start-up, its members are static. */
	public static ShopManager shopManager;
	/** Set only from a real charge result (LTCharge.chargeSuccess); gates the paid items' effects. */
	public static boolean paySuccess;
	/** The selected shop item's price in diamonds. */
	public static int itemPrice;
	/** 1 draws the activation item in the shop's normal panel; otherwise it has its own screen. */
	public static byte listMode;
	public static int activationFlag;
	public static boolean activationPending;
	/** The online (QQ) battle: on, won, its result uploaded; the opponent's role and the player's id on the server. */
	public static boolean onlineBattle;
	public static boolean battleWon;
	public static boolean resultUploaded;
	public static int opponentRole;
	public static String playerId;

}
