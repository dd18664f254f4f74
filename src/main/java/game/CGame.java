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
	/**
	 * The field is volatile so the loop sees a stop() made from another thread.
	 */
	public static volatile boolean running;
	/**
	 * This is used as milliseconds per tick: 50 gives about 20 ticks a second, and play time adds
	 * it each tick.
	 */
	public static int fps = 50;
	private static Thread thread;
	private static int loadStep;
	private static final int LOAD_STEPS = 2;

	public CGame() {
		instance = this;
		setFullScreenMode(true);
		// The canvas starts in state 1, the loading steps.
		gameState = 1;
		loadStep = 0;
	}

	public static void setState(byte state) {
		// lastState is the state before this call, even when the state does not change.
		lastState = gameState;
		gameState = state;
		// Only leaving state 17 resets ShopScreen, so moving within state 17 keeps the menu's
		// state.
		if (lastState == 17 && state != 17) {
			ShopScreen.Reset();
		}
		// Entering state 20 always rebuilds the battle scene, even when the state is already 20.
		if (state == 20) {
			TitleMenu.initBattleScene();
		}
	}

	/** Starts the game thread, unless it runs. */
	public void start() {
		// An ended thread is replaced, while a live one is left alone, so a second start does
		// nothing.
		if (thread == null || !thread.isAlive()) {
			running = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	/** Stops the game thread and waits for it. */
	public void stop() {
		running = false;
		// The game thread is never joined from itself, since it would wait on itself; the wait is
		// at most 1 s.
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
			// The tick's own time is taken off, so a 30 ms tick sleeps 20 ms. The sleep is at
			// least 1 ms even after a long tick.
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
		// Loading does one step per tick so the bar is painted between steps; step 2 enters the
		// title, state 2, which ends the loading.
		switch (loadStep++) {
		case 0:
			RmsSaveManager.loadRecord("RMS_SJL_ZUANSHI_SG", 110);
			shopManager = new ShopManager();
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
		// The bar is capped at LOAD_STEPS, so after one step it fills 100 of 200 pixels.
		g.fillRect(100, 130, 200 * Math.min(loadStep, LOAD_STEPS) / LOAD_STEPS, 10);
	}

	protected void keyPressed(int keyCode) {
		KeyInput.press(keyCode);
	}

	private void update() {
		// Keys are latched once per tick, before any state reads them.
		KeyInput.latch();
		switch (gameState) {
		case 1:
			updateLoading();
			break;
		case 3:
			TitleMenu.updateIntro();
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
		// This is checked after the state's update, so a reload requested this tick happens before
		// the paint.
		if (gameState == 2 && TitleMenu.needsReload) {
			TitleMenu.needsReload = false;
			TitleMenu.loadAssets();
		}
	}

	protected void paint(Graphics g) {
		switch (gameState) {
		case 1:
			paintLoading(g);
			break;
		case 3:
			TitleMenu.drawIntro(g);
			break;
		case 2:
			TitleMenu.render(g);
			break;
		case 4:
		case 5:
			paintStage(g);
			ShopScreen.drawAchievement(g);
			ShopScreen.drawReward(g);
			break;
		case 17:
			ShopScreen.paintFrame(g);
			ShopScreen.drawAchievement(g);
			ShopScreen.drawReward(g);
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
		// Touch is handled only on the title and in the menu.
		switch (gameState) {
		case 2:
			TitleMenu.handlePointer(this, x, y);
			break;
		case 17:
			ShopScreen.handlePointerPressed(this, x, y);
			break;
		}
	}

	// ---- title screen (state 2), music and sound ----
	/** Music and sounds on (the options' choice; = musicEnabled, musicOn, MusicPlayer's soundEnabled). */
	public static boolean bMusicOn = true;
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
	/** The set whose actions are the item icons (HudRenderer, which takes it when first used): the drop icons. */
	public static int currentAnimSet = 32;

	/** Loads the images of the title's option, exit, help and about screens, the item icons and the title's sounds. */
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
		// The item icons are loaded once, and later calls keep the loaded set.
		if (animations[currentAnimSet] == null) {
			animations[currentAnimSet] = ResourceLoader.loadAnimation(currentAnimSet);
		}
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
		// destroyApp runs first and notifyDestroyed second, the usual MIDlet order for ending.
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

	/** Vibrates for ms milliseconds when vibration is on (the options' choice); strength is not used. */
	public static void shake(int strength, int ms) {
		// This needs JoyLibActivity.currentActivity to be set.
		if (vibrate) {
			((android.os.Vibrator) com.garsario.framework.core.JoyLibActivity.currentActivity.getSystemService(android.content.Context.VIBRATOR_SERVICE)).vibrate(ms);
		}
	}

	// ---- the in-game menu, state 17 (ShopScreen) ----
	/** The menu's images: the box-opening bar (its width is the opening's length in ticks), back button, lock marks, worn mark, panel backdrops. */
	public static Image progressBar, backIcon, slotImage, lockIcon, equippedMark, backgroundImage, overlayImage, starImage, hintImage, screenCache;
	/** Per save slot: the trial level ("00") done, the challenge levels ("01") open (the story's last level, "45", done). */
	public static boolean[] slotUnlocked = new boolean[3], slotCompleted = new boolean[3];
	/** The trial level done, per slot, under the other names the menu uses (the same array as slotUnlocked). */
	public static boolean[] trialCleared = slotUnlocked, slotCleared = slotUnlocked;
	public static int totalTime;
	/** A normal level chosen (not the nightmare one); vibration on; a score upload under way; a reward panel shown. */
	public static boolean normalMode = true, vibrate, uploading, dialogShown;
	/** The hero's MP and HP when a stage was cleared. */
	public static short savedMp, savedHp;
	/** Per difficulty on the difficulty panel: a rating shown, its name (titleNames[titleIndex[i]]) and value; none is set yet. */
	public static boolean[] titleShown = new boolean[3];
	public static String[] titleNames = new String[0];
	public static short[] titleIndex = new short[3], titleValues = new short[3];

	/** The hero under the other names the menu uses: the same array as players and the same unit as player (prepareMenu sets them). */
	public static GameUnit[] roles, heroes, dataSlots;
	public static GameUnit gameData;

	/** Loads the menu's layouts and images that are not loaded yet and points the hero's other names at it (ShopScreen.setFrame). */
	public static void prepareMenu() {
		prepareShop();
		// The array aliases follow any later change of players[0], but gameData keeps the hero it
		// had when this ran. All are null until the menu is first prepared.
		roles = heroes = dataSlots = players;
		gameData = player;
		progressBar = ResourceLoader.loadCachedImage("progress", progressBar);
		backIcon = ResourceLoader.loadCachedImage("back", backIcon);
		slotImage = ResourceLoader.loadCachedImage("slot_lock", slotImage);
		lockIcon = ResourceLoader.loadCachedImage("lock", lockIcon);
		equippedMark = ResourceLoader.loadCachedImage("equipped", equippedMark);
		backgroundImage = ResourceLoader.loadCachedImage("menu_back", backgroundImage);
		overlayImage = ResourceLoader.loadCachedImage("menu_help", overlayImage);
	}

	/** Music on and off from the menu's options: the stage's track. */
	public static void enableSound() {
		// This needs a current stage; stats[15] of 1 picks track 15, and any other value picks 14.
		setMusic(currentStage.stats[15] != 1 ? 14 : 15);
	}

	public static void disableSound() {
		game.sound.SoundManager.stopMusic(0);
	}

	/** Leaving the stage from the menu: punished, a cleared stage not continued, back to the title. */
	public static void resetWorld() {
		endBattle();
	}

	/**
	 * resetWorld, clearScene and clearSave all do only endBattle.
	 */
	public static void clearScene() {
		endBattle();
	}

	public static void clearSave() {
		endBattle();
	}

	public static void restart() {
		restartGame();
	}

	/** What worn equipment adds, brought into the hero's stats (after an enchantment). */
	public static void updateStats() {
		// Mode 1 is used here, while loading a saved hero uses 0.
		player.refreshStats((byte) 1);
	}

	// ---- saves, achievements, money and diamonds ----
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
	/** In a stage; the row + 1 of the per-hero purchase flags (ShopManager.flagTable, one row a hero): the chosen character. */
	public static boolean inStage;
	public static int stageIndex;

	// ---- stage play: states 3 intro, 4 stage, 5 stage over ----
	/** Placed units by id (= slot); the ids of those updating now and of those on screen. */
	public static Actor[] actors = new Actor[128];
	public static int activeActorCount, nearbyCount;
	/**
	 * These are three names for one index array, filled again on every stage tick.
	 */
	public static int[] activeActorIndices = new int[128], actorIndexes = activeActorIndices, actorIds = activeActorIndices, nearbyIndexes = new int[128];
	/** The hero under the name party (players), its companion (partner; none here); the animation sets under the names the files use. */
	public static GameUnit[] party = players;
	public static Actor partner;
	public static AnimationSet[] animSets = animations, animationSets = animations;
	/** Unit kind by the type index of a config record: 1 Enemy, 2 Stage, 3 SpawnerUnit, 4 Checkpoint, 5 Sprite2, 6 BouncingUnit, 7 BonusState, 8 and 13 (debris) ActorList, others UnitSprite. */
	public static final short[] actorTypes = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 };
	/** Animation sets: the effects sheet and the projectiles. */
	public static final int SHEET_SET = 30;
	public static AnimationSet spriteSheet;
	public static short projectileSpriteId = 31;
	public static TileMap map = new TileMap();
	/** The fighting area on screen and the world's edges, {x1, y1, x2, y2}. */
	public static short[] playArea = new short[4], worldBounds = new short[4];
	public static int cameraX, cameraY;
	/** Level codes by level index, from TextTables.levelNames (= levelIds). */
	public static String[] levelCodes, levelIds;
	public static int currentLevel, introStage, difficulty;
	/** The level file's header: [0] columns, [1] rows, [2] tile width, [3] tile height, [4] and [5] the hero's start, [9] the level value switches show. */
	public static short[] levelParams = new short[10];
	/** Ticks left when the level has a time limit. */
	public static int timeLimit;
	public static boolean timeUnlimited = true, covertActive, resetPending, lvBuMode, useTable, battleEnded;
	public static int rngSeed, tableIndex, score;
	public static Stage currentStage;
	public static Checkpoint activeCheckpoint;
	/** {level, x, y} of the last checkpoint reached. */
	public static short[] savePoint;
	public static boolean messageVisible;
	public static String messageText;
	public static byte pickupState;
	/** 0 cleared, 1 time up, 2 defeated; what the clear brought. */
	public static int result = -1, expGained, moneyGained;
	private static int startExp, startMoney, startKills;

	static {
		// The names are flattened in group order, and each code is the name's first two
		// characters.
		int n = 0;
		for (int i = 0; i < TextTables.levelNames.length; i++) n += TextTables.levelNames[i].length;
		levelCodes = new String[n];
		n = 0;
		for (int i = 0; i < TextTables.levelNames.length; i++) {
			// A name shorter than two characters throws while the class is initialised.
			for (int j = 0; j < TextTables.levelNames[i].length; j++) levelCodes[n++] = TextTables.levelNames[i][j].substring(0, 2);
		}
		levelIds = levelCodes;
	}

	/** Whether list holds v. */
	public static boolean checkFlag(short[] list, short v) {
		return indexOf(list, v) >= 0;
	}

	/** The first level with this code, or -1. */
	public static int levelIndex(String code) {
		for (int i = 0; i < levelCodes.length; i++) {
			// Codes can repeat, and the first match wins.
			if (levelCodes[i].equals(code)) return i;
		}
		return -1;
	}

	/** The battle record (BATTLE store) of a level. */
	public static int recordId(int level) {
		// Record ids start at 1, so level 0 uses record 1.
		return level + 1;
	}

	public static DataInputStream openResource(String path) {
		return new DataInputStream(ResourceLoader.openStream(path));
	}

	private static AnimationSet anim(int id) {
		// The set is loaded on first use and kept, and a negative id gives null with nothing
		// loaded.
		if (id >= 0 && animations[id] == null) animations[id] = ResourceLoader.loadAnimation(id);
		return id < 0 ? null : animations[id];
	}

	public static Actor getActor(int id) {
		return id >= 0 && id < actors.length ? actors[id] : null;
	}

	/** A unit of the kind its record names; with add, in the first free slot (its id), or null when none is free. */
	public static Actor createActor(short[] cfg, boolean add) {
		Actor a;
		// cfg[0] must index actorTypes.
		switch (actorTypes[cfg[0]]) {
		case 1: a = new Enemy(); break;
		case 2: a = new Stage(); break;
		case 3: a = new SpawnerUnit(); break;
		case 4: a = new Checkpoint(); break;
		case 5: a = new Sprite2(); break;
		case 6: a = new BouncingUnit(); break;
		case 7: a = new BonusState(); break;
		case 8:
		case 13: a = new ActorList(); break;
		default: a = new UnitSprite();
		}
		a.setValues(cfg);
		// Flags come from cfg[10] when the record is long enough, and shorter records start with
		// none.
		a.flagBits = cfg.length > 10 ? cfg[10] : 0;
		// The animation is loaded now so that the unit can draw at once.
		anim(cfg[6]);
		if (add) {
			// The first free slot is taken and its id written into cfg[1]. With the table full,
			// null is returned and nothing is stored.
			int i = 0;
			while (i < actors.length && actors[i] != null) i++;
			if (i == actors.length) return null;
			cfg[1] = (short) i;
			actors[i] = a;
		}
		return a;
	}

	/** A working copy of a unit (a drop from its template), updating and shown. */
	public static Actor cloneActor(Actor template, boolean add) {
		// The copy gets its own record, so the template's values stay as they were.
		Actor a = createActor(template.values.clone(), add);
		if (a != null) {
			a.init();
			a.attrs = a.attributes = a.stats;
			a.setFlag(24);
		}
		return a;
	}

	/** {level, x, y} of the checkpoint with this id. */
	public static short[] getSavePoint(short id) {
		Actor c = getActor(id);
		// id must name a placed unit.
		return new short[] { (short) currentLevel, c.values[8], c.values[9] };
	}

	public static void playEffect(int id, int time) {
		// time is not used.
		MusicPlayer.play(id, 1);
	}

	/** The stage's track in player slot 0, the title's track (slot 1) stopped. */
	public static void setMusic(int id) {
		game.sound.SoundManager.stopMusic(1);
		game.sound.SoundManager.playMusic(id, (byte) 0);
	}

	/**
	 * Reads the level file bin/level/CODE.txt: "params" and its numbers (levelParams), "map" and
	 * one line a row ('#' a wall), "a" and a unit's config record (its id [1] is its slot). The
	 * units are made and set up; every one but the Stage is registered with the Stage.
	 */
	public static void loadLevel(int level) {
		currentLevel = level;
		clearUnits();
		// Each load draws a new seed.
		rngSeed = GameMath.randomBelow(10000);
		Vector recs = new Vector();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(ResourceLoader.openStream("/bin/level/" + levelCodes[level] + ".txt")));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] t = line.trim().split("\\s+");
				// Lines that start with any other word are skipped.
				if (t[0].equals("params") || t[0].equals("a")) {
					short[] v = new short[t.length - 1];
					// A non-numeric value throws NumberFormatException, which is not caught here.
					for (int i = 0; i < v.length; i++) v[i] = Short.parseShort(t[i + 1]);
					if (t[0].equals("a")) recs.addElement(v);
					else levelParams = v;
				} else if (t[0].equals("map")) {
					// "params" must come before "map", because the row count and tile size are
					// read from it.
					String[] rows = new String[levelParams[1]];
					// The file must hold every row after "map".
					for (int r = 0; r < rows.length; r++) rows[r] = in.readLine().trim();
					map.load(rows, levelParams[2], levelParams[3]);
				}
			}
			in.close();
		} catch (IOException e) {
			// A missing or unreadable level reaches the caller as an unchecked exception.
			throw new RuntimeException(e);
		}
		// The world's edges span the whole map from (0, 0).
		worldBounds = new short[] { 0, 0, (short) map.getWidth(), (short) map.getHeight() };
		// There are two passes, so every unit is placed before any init runs and init can look up
		// others by id.
		for (int i = 0; i < recs.size(); i++) {
			short[] v = (short[]) recs.elementAt(i);
			Actor a = createActor(v, false);
			// The record's id [1] is its slot, so of two records with one id only the later is
			// kept.
			actors[v[1]] = a;
			// When a kind appears more than once, the last record sets the template id.
			if (a instanceof Stage) currentStage = (Stage) a;
			else if (a instanceof BouncingUnit) Sprite2.bouncerTemplateId = v[1];
			else if (a instanceof Sprite2) Sprite2.dropTemplateId = v[1];
		}
		for (int i = 0; i < recs.size(); i++) {
			Actor a = actors[((short[]) recs.elementAt(i))[1]];
			a.init();
			a.attrs = a.attributes = a.stats;
			anim(a.values[6]);
			// Every level needs a Stage record, since every other unit is registered with it.
			if (a != currentStage) currentStage.registerUnit(a);
		}
	}

	/** No units, projectiles or effects left. */
	public static void clearUnits() {
		for (int i = 0; i < actors.length; i++) actors[i] = null;
		ActorList.actors.removeAllElements();
		Projectile.destroyAll();
		PetManager.clear();
		activeActorCount = nearbyCount = 0;
		currentStage = null;
		activeCheckpoint = null;
	}

	/** A new hero (the chosen character) in the level; a new game shows the intro first. */
	public static void startStage(int level) {
		// The intro plays once per new game: storyFlag is set here and restartGame clears it.
		if (!storyFlag && level == introStage) {
			storyFlag = true;
			TitleMenu.resetIntro();
			TitleMenu.loadDialogCover();
			setState((byte) 3);
			return;
		}
		// A new hero starts with no money.
		money = 0;
		enterStage(new GameUnit(), level, false);
	}

	/**
	 * The level with the hero as loaded from the slot (a new one when there is none). A level that the
	 * level list would not start (past the last, locked or not paid for) leads back to the level list.
	 */
	public static void continueStage(int level) {
		// the level list's locks for a level whose one before is cleared
		int slot = RmsSaveManager.currentSlot - 1;
		// A level past the last is treated as closed.
		String code = level < levelCodes.length ? levelCodes[level] : "";
		// "0A" opens when ShopScreen allows buying it, "00" only while its trial is not done, and
		// "01" once the story's last level is done. Any other code is open.
		boolean open = code.equals("0A") ? ShopScreen.canBuyLevel
				: code.equals("00") ? !trialCleared[slot] : code.equals("01") ? slotCompleted[slot] : !code.isEmpty();
		// Beyond the locks, every level except "00" also needs claimed[6].
		if (!open || !ShopManager.claimed[6] && !code.equals("00")) {
			showLevelList();
			return;
		}
		GameUnit u = RmsSaveManager.saveSlots[slot];
		// Mode 0 is used when restoring a saved hero.
		if (u != null) u.refreshStats((byte) 0);
		enterStage(u != null ? u : new GameUnit(), level, u != null);
	}

	/** Loads the level and puts the hero in it with full HP, a resumed hero at its save point if it has one here. */
	private static void enterStage(GameUnit u, int level, boolean resume) {
		// All three names for the hero are set together.
		player = hero = players[0] = u;
		partner = u.companion;
		TitleMenu.disposeBattleScene();
		spriteSheet = anim(SHEET_SET);
		anim(projectileSpriteId);
		// Flyer data is loaded once, on the first stage.
		if (FlyerData.byteRows == null) FlyerData.loadFlyerData();
		// The table is used only on the "01" level.
		useTable = levelCodes[level].equals("01");
		// The table index counts from 1 at the first "01" level.
		tableIndex = level - levelIndex("01") + 1;
		// The level loads before positioning so that levelParams[4] and [5] belong to this level.
		loadLevel(level);
		// selectedCharacter counts from 1, 0 is taken as 1, and values past the table wrap: with 3
		// entries, character 5 uses index 1.
		u.values[6] = UiConstants.fullIndexes[Math.max(0, selectedCharacter - 1) % UiConstants.fullIndexes.length];
		anim(u.values[6]);
		// A resumed hero goes to its saved point only in the level it was saved in, and playerX 0
		// means there is no saved point.
		boolean saved = resume && mapId == level && playerX > 0;
		u.setPosition(saved ? playerX : levelParams[4], saved ? playerY : levelParams[5]);
		// The hero gets full HP on every entry, the removed flag 8192 is cleared, and 24 makes it
		// update and show.
		u.stats[2] = u.stats[3];
		u.clearFlag(8192);
		u.setFlag(24);
		u.setState((short) 0);
		// the activation's feat, bought at the level list where there is no hero yet
		if (activatedSlots[RmsSaveManager.currentSlot - 1]) Achievements.checkProgress((byte) 9, 0);
		// Experience, money and kills are noted at entry so that setResult reports the difference.
		startExp = u.exp;
		startMoney = money;
		startKills = killCount;
		result = -1;
		u.elapsedFrames = u.damageTaken = u.comboCount = 0;
		battleEnded = battleWon = false;
		inStage = true;
		stageIndex = selectedCharacter;
		// The stage restarts last, once the hero is in place.
		currentStage.restart();
		setState((byte) 4);
	}

	/**
	 * The stage's end: 0 cleared, 1 time up, 2 defeated. A clear is written to the level's battle
	 * record (cleared, best kills, seconds), the trial level ("00") marked done, the hero saved and
	 * the battle result shown (menu frame 17: coins or a chest of the difficulty's level).
	 */
	public static void setResult(int r) {
		result = r;
		battleEnded = true;
		battleWon = r == 0;
		// Gains are measured from the snapshot taken in enterStage.
		expGained = player.exp - startExp;
		moneyGained = money - startMoney;
		if (r == 0) {
			// The stored record is read first so that the other difficulties' entries are kept.
			RmsSaveManager.loadRecord(RmsSaveManager.battleStoreName, recordId(currentLevel));
			// When nothing was read, the current arrays stay as they are.
			if (recordFlags != null && loadedBattleScores != null) {
				for (int i = 0; i < 3; i++) {
					slotFlags[i] = recordFlags[i];
					slotValues[i] = loadedBattleScores[i];
					slotCounts[i] = loadedBattleTimes[i];
				}
			}
			slotFlags[difficulty] = true;
			// The best kill count is kept, while the time is overwritten by the latest clear.
			slotValues[difficulty] = (short) Math.max(slotValues[difficulty], killCount - startKills);
			// elapsedFrames is a count of ticks of fps ms each, so 600 ticks at 50 is 30 s.
			slotCounts[difficulty] = (short) (player.elapsedFrames * fps / 1000);
			RmsSaveManager.saveRecord(RmsSaveManager.battleStoreName, recordId(currentLevel));
			// A clear drops the checkpoint, so a later continue starts at the level's start.
			savePoint = null;
			playerX = playerY = 0;
			if (levelCodes[currentLevel].equals("00")) slotUnlocked[RmsSaveManager.currentSlot - 1] = true;
			if (levelCodes[currentLevel].equals("45")) slotCompleted[RmsSaveManager.currentSlot - 1] = true;
			saveGame();
			// Coins grow with the level: level 0 gives 100 and level 4 gives 500.
			ShopScreen.coinReward = (short) (100 * recordId(currentLevel));
			ShopScreen.cooldownShort = (short) (20 + difficulty);
			ShopScreen.flashTimer = -1;
			ShopScreen.levelNumber = player.stats[0];
			setState((byte) 17);
			ShopScreen.setFrame(17);
		}
	}

	/** Leaves the stage for the level list (menu frame 30). */
	private static void showLevelList() {
		endBattle();
		setState((byte) 17);
		ShopScreen.setFrame(30);
	}

	/** Leaves the stage: its units go. */
	public static void endBattle() {
		clearUnits();
		inStage = false;
	}

	/** A new game: no stage and no hero. */
	public static void restartGame() {
		endBattle();
		// All three names are cleared, and the players array itself is kept.
		player = hero = players[0] = null;
		savePoint = null;
		storyFlag = false;
	}

	/** Saves the hero (EACH store, the chosen character's record) with the save point, and the slot (ROL, SEN, PUB). */
	public static void saveGame() {
		// Without a save point, the last stored position is saved again.
		if (savePoint != null) {
			mapId = savePoint[0];
			playerX = savePoint[1];
			playerY = savePoint[2];
		}
		// The hero is saved under the character's record, and the rest under the slot.
		RmsSaveManager.saveRecord(RmsSaveManager.eachStoreName, selectedCharacter);
		RmsSaveManager.saveRecord("RMS_SJL_ROL_SG", RmsSaveManager.currentSlot);
		RmsSaveManager.saveRecord("RMS_SJL_SEN_SG", RmsSaveManager.currentSlot);
		RmsSaveManager.saveRecord("RMS_SJL_PUB_SG", RmsSaveManager.currentSlot);
	}

	/**
	 * One tick of the stage: the hero, every active unit, the made units (drops, coins: the hero
	 * picks them up), the projectiles, the play time, the time limit and the camera. Right soft pauses into the
	 * menu; the hero's death offers the revive (menu frame 50); back from a clear's result, the
	 * stage-cleared menu (frame 33). While an achievement popup waits, its keys (ShopScreen.drawAchievement) are not the hero's. State 5: OK leaves for the level list.
	 */
	public static void updateStage() {
		if (gameState == 5) {
			if (KeyInput.isConfirmPressed()) {
				// Clearing the keys stops the same press from acting again in the level list.
				KeyInput.clear();
				showLevelList();
			}
			return;
		}
		// A clear has already gone to state 17 in setResult, so coming back here moves on to frame
		// 33.
		if (battleEnded && result == 0) {
			setState((byte) 17);
			ShopScreen.setFrame(33);
			return;
		}
		if (KeyInput.isPressed(0x20000)) {
			KeyInput.clear();
			setState((byte) 17);
			ShopScreen.setFrame(1);
			return;
		}
		activeActorCount = nearbyCount = 0;
		// The fighting area is the lower half of the map under the 400-pixel view.
		playArea = new short[] { (short) cameraX, (short) (map.getHeight() / 2), (short) (cameraX + 400), (short) map.getHeight() };
		for (int i = 0; i < actors.length; i++) {
			Actor a = actors[i];
			// Only units that are updating (8) and not removed (8192) are listed.
			if (a == null || !a.hasFlag(8) || a.hasFlag(8192)) continue;
			activeActorIndices[activeActorCount++] = i;
			// Nearby means x lies inside the 400-pixel view, and y is not checked.
			if (a.values[8] >= cameraX && a.values[8] < cameraX + 400) nearbyIndexes[nearbyCount++] = i;
		}
		// The non-short-circuit | makes processJumpInput run every tick.
		boolean popup = ShopScreen.processJumpInput() | dialogShown;
		int keys = KeyInput.state;
		// While a popup waits the hero sees no keys, and the keys are restored for the popup.
		// Otherwise they are cleared after the hero so that units never act on them.
		if (popup) KeyInput.clear();
		player.update();
		player.updateFrame();
		KeyInput.state = popup ? keys : 0;
		// The loop stops at once when a unit moves the state away from 4.
		for (int i = 0; i < activeActorCount && gameState == 4; i++) {
			Actor a = actors[activeActorIndices[i]];
			if (!a.hasFlag(8)) continue;
			boolean stop = a.update();
			// Frozen units still update, but their animation holds.
			if (!a.isFrozen()) a.updateFrame();
			// true from update skips the remaining units this tick.
			if (stop) break;
		}
		// The list is walked backwards so that removing an element does not skip the next.
		for (int i = ActorList.actors.size() - 1; i >= 0; i--) {
			Actor a = (Actor) ActorList.actors.elementAt(i);
			if (a.hasFlag(8192)) {
				ActorList.actors.removeElementAt(i);
				continue;
			}
			a.update();
			a.updateFrame();
			// Only visible Sprite2 units are picked up, when they overlap the hero's body box.
			if (a instanceof Sprite2 && a.hasFlag(16) && GameMath.overlaps(player.getCollisionGroup(), a.getCollisionGroup())) ((Sprite2) a).onStart(player);
		}
		Projectile.updateAll();
		// This needs currentSlot to be 1 or more, and only stage ticks count toward the slot's
		// play time.
		RmsSaveManager.publicCounters[RmsSaveManager.currentSlot - 1] += fps;
		Achievements.checkProgress((byte) 0, fps);
		// The count goes down only when there is a limit, and reaching 0 ends the stage as time
		// up.
		if (gameState == 4 && !timeUnlimited && timeLimit > 0 && --timeLimit == 0) {
			setResult(1);
			setState((byte) 5);
		}
		if (gameState == 4 && player.values[3] == 40 && player.isFinished()) {
			setState((byte) 17);
			ShopScreen.setFrame(50);
		}
		// The hero stays at the view's centre within the map: on a 1000-wide map, hero x 150 gives
		// 0 and x 900 gives 600.
		cameraX = Math.max(0, Math.min(map.getWidth() - 400, player.values[8] - 200));
		// The view shows the map's bottom 240 pixels.
		cameraY = Math.max(0, map.getHeight() - 240);
	}

	/** The map, the units by depth, the projectiles, the effects, then the HUD (and in state 5 the result). */
	public static void paintStage(Graphics g) {
		for (int y = 0; y < 240; y += map.getTileHeight()) {
			// Drawing starts from the first column that is partly visible.
			for (int x = -(cameraX % map.getTileWidth()); x < 400; x += map.getTileWidth()) {
				boolean wall = map.isBlocked(x + cameraX, y + cameraY);
				// Floor tiles alternate in a checkerboard by tile position.
				g.setColor(wall ? 0x6080A0 : ((x + cameraX) / map.getTileWidth() + (y + cameraY) / map.getTileHeight()) % 2 == 0 ? 0x8C7A50 : 0x7D6C46);
				g.fillRect(x, y, map.getTileWidth(), map.getTileHeight());
			}
		}
		Vector shown = new Vector();
		// The hero goes in first, and the sort below decides where it is drawn.
		shown.addElement(player);
		for (int i = 0; i < actors.length; i++) {
			if (actors[i] != null && actors[i].hasFlag(16) && !actors[i].hasFlag(8192)) shown.addElement(actors[i]);
		}
		for (int i = 0; i < ActorList.actors.size(); i++) shown.addElement(ActorList.actors.elementAt(i));
		// Units are insertion-sorted by y, so larger y is drawn later, on top, and equal y keep
		// their order.
		for (int i = 1; i < shown.size(); i++) {
			for (int j = i; j > 0 && ((Actor) shown.elementAt(j - 1)).values[9] > ((Actor) shown.elementAt(j)).values[9]; j--) {
				Object o = shown.elementAt(j);
				shown.setElementAt(shown.elementAt(j - 1), j);
				shown.setElementAt(o, j - 1);
			}
		}
		for (int i = 0; i < shown.size(); i++) {
			Actor a = (Actor) shown.elementAt(i);
			if (a.hasFlag(16)) a.render(g, a.values[8] - cameraX, a.values[9] - cameraY);
		}
		for (int i = 0; i < Projectile.pool.length; i++) {
			Projectile p = Projectile.pool[i];
			// A state[0] below 0 marks a free projectile.
			if (p.state[0] >= 0) p.render(g, p.state[6] - cameraX, p.state[7] - cameraY);
		}
		PetManager.drawAll(g);
		g.setColor(0x202020);
		g.fillRect(4, 4, 104, 14);
		g.setColor(0xE02020);
		// max(1, ...) keeps a zero max from dividing, and 30 of 60 HP fills 50 pixels.
		g.fillRect(6, 6, 100 * player.stats[2] / Math.max(1, player.stats[3]), 4);
		g.setColor(0x2060E0);
		g.fillRect(6, 12, 100 * player.stats[4] / Math.max(1, player.stats[5]), 4);
		g.setColor(0xFFFFFF);
		g.drawString("Lv" + player.stats[0] + "  $" + money + "  Kill " + (killCount - startKills), 112, 4, Graphics.TOP | Graphics.LEFT);
		if (!timeUnlimited) {
			// Ticks become seconds, so 1300 ticks at 50 ms is 65 s, shown as 1:05.
			int s = timeLimit * fps / 1000;
			g.drawString(s / 60 + ":" + (s % 60 < 10 ? "0" : "") + s % 60, 396, 4, Graphics.TOP | Graphics.RIGHT);
		}
		if (GameFlags.ticks > 0) {
			// The banner counts down in paint, so it lasts that many repaints.
			GameFlags.ticks--;
			g.drawString(Achievements.getTitleWithStatus(GameFlags.unlocked) + "  " + Achievements.getReward(GameFlags.unlocked), 200, 24, Graphics.TOP | Graphics.HCENTER);
		}
		if (gameState == 5) {
			ResourceLoader.fillRect(g, 80, 70, 240, 100, 0xC0000000);
			g.setColor(0xFFFFFF);
			g.drawString(result == 1 ? "Time up" : "Defeated", 200, 80, Graphics.TOP | Graphics.HCENTER);
			g.drawString("OK", 200, 150, Graphics.TOP | Graphics.HCENTER);
		}
	}

	// ---- item shop (state 19) and online battle (states 77, 78) ----
	/** The item shop; made at start-up, its members are static. */
	public static ShopManager shopManager;
	/** Set when SaveTask takes the diamonds; gates the paid items' effects. */
	public static boolean paySuccess;
	/** The selected shop item's price in diamonds. */
	public static int itemPrice;
	/** 1, the touch build's icon-list mode: the activation item shows in the shop's normal panel (its purchase state too). */
	public static byte listMode = 1;
	public static int activationFlag;
	public static boolean activationPending;
	/** The online (QQ) battle: on, won, its result uploaded; the opponent's role and the player's id on the server. */
	public static boolean onlineBattle;
	public static boolean battleWon;
	public static boolean resultUploaded;
	public static int opponentRole;
	public static String playerId;
	/**
	 * The game variables (the same array as globalVars) and their types: type 0 would be kept by the shop's
	 * record (SJL_FEE_SG), which all slots share; every variable is the slot's own (ROL store), so none is 0.
	 */
	public static short[] variables = globalVars;
	public static byte[] variableTypes = new byte[globalVars.length];
	static {
		java.util.Arrays.fill(variableTypes, (byte) 1);
	}
	/** Per slot, activated: the same array as publicSlotFlags. */
	public static boolean[] activatedSlots = publicSlotFlags;
	/** The event waiting to run; -1 none. */
	public static int pendingEvent = -1;

	/** The stage behind the shop when the shop was opened from it. */
	public static void drawScene(Graphics g) {
		// Outside a stage nothing is drawn behind the shop.
		if (inStage) {
			paintStage(g);
		}
	}

	/** After an online battle: the hero goes (the next battle reads the saved one). */
	public static void releaseBattle() {
		// The players array stays, and only this hero is let go.
		player = hero = players[0] = null;
	}


	// ---- gifts from offers and ads ----
	/** Set by Gift when coins were given (coinsPending) or diamonds were given (giftPending, with giftMessage to show). */
	public static boolean coinsPending, giftPending;
	public static String giftMessage;

}
