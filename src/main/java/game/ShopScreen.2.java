package game;

public final class ShopScreen {
    private static byte rightPanelMode;
    private static byte rightSubMode;
    private static byte confirmMode;
    private static byte listPhase;
    private static byte pendingAction;
    public static byte screenMode;
    public static short frameCounter;
    public static byte subState;
    public static int pageIndex;
    private static Equipment itemCache;
    public static boolean confirmShown;
    public static byte dialogState;
    private static int tickCount;
    public static boolean detailOpen;
    public static byte battleResult;
    private static byte optionCursor;
    private static int categoryCursor;
    public static boolean messagePending;
    private static byte cursorCol;
    private static byte listMode;
    private static int itemCount;
    private static boolean promptShown;
    private static byte focusRow;
    private static byte menuFlag;
    private static byte categoryIndex;
    private static byte resultStage;
    private static byte resultChoice;
    private static byte confirmState;
    static int animationTick = 0;
    private static byte headerOffset = 0;
    private static short confirmCursor = 0;
    private static int selectedTab = 0;
    private static byte hintCode = 0;
    private static byte tabCursor = 0;
    private static byte menuState = 0;
    private static short listY;
    private static int cursorPos;
    public static boolean confirmDialog;
    public static boolean choiceActive;
    static boolean topMenuVisible;
    private static int currentTab;
    private static int selectedItemIndex;
    private static int exchangeCursor;
    private static boolean buyPending;
    private static boolean confirmPending;
    private static byte slotIndex;
    private static byte optionIndex;
    private static byte highlightIndex;
    private static byte[] buttonIds;
    private static int scrollOffset;
    private static int scrollPosition;
    private static int lastSelection;
    public static int currentFrame;

    /**
     * Routes one touch to a simulated key code through cgame.keyPressed, or changes selection
     * state directly, based on menuState and then currentFrame. Paths that return or break out
     * have consumed the touch; the others fall through to the top-menu check at the end.
     */
    public static void handlePointerPressed(CGame cgame, final int x, final int y) {
		// While a message is pending and its text has finished showing, any touch counts as key 5
		// and nothing else is hit-tested.
		if(messagePending && HudRenderer.textFinished) {
				cgame.keyPressed(5);
		}
		else {
			if(menuState == 1) {
				if(ResourceLoader.containsPoint(x, y, new short[]{71, 192, 130, 221})) {
					if(focusRow == -1) {
						cgame.keyPressed(7);
					}
					else {
						cgame.keyPressed(6);
					}
				} else if(ResourceLoader.containsPoint(x, y, new short[]{270, 192, 330, 220})) {
					cgame.keyPressed(7);
				} else if(HudRenderer.isPointInRect(28, 7, x, y)) {
					CGame.onMenuButton();
				}
			} else {
				// The bottom-right corner (x 330..400, y 200..240) clears both dialog flags and
				// sends key 7, but does not return, so the frame-specific handling below still
				// runs for the same touch.
				if(x > 330  && x < 400 && y > 200 && y < 240){
					confirmDialog = false;
					choiceActive = false;
					cgame.keyPressed(7);
				}
				frames:
				switch(currentFrame) {
					case 24:
						// dragging the scroll bar knob
						short[] rect = LayoutUtil.getRect(6, 21);
						// Knob top = track top + (track height - 19) * scrollPosition / 19.
						// Multiplying before dividing keeps integer precision. For example, height
						// 119 and scrollPosition 19 put the knob 100 px down.
						int barTopY = rect[1] - LayoutUtil.offsetY + (rect[3] - 19) * scrollPosition / 19;
						// The grab box reaches 20 px left of the knob and 40 px right, and the
						// same vertically, so a touch near the small knob still starts a drag.
						if(x > rect[0] - LayoutUtil.offsetX - 20 && x < rect[0] - LayoutUtil.offsetX + 20 + 20 && y > barTopY - 20 && y < barTopY + 20 + 20) {
							confirmShown = true;
						} else {
							for(byte i=0; i<3; i++) {
								if(HudRenderer.isPointInRect(6, 15+i, x, y)) {
									scrollOffset = i;
									lastSelection = i;
									break;
								}
							}
						}
						break;
					case 14:
						// The tab strip reacts only while no confirm dialog or choice is open.
						if(
							!(
								confirmDialog
								||
								choiceActive
							)
						) {
							// tabs 2, 3 and 4 stay locked until unlocked
							for(byte i=0; i<6; i++) {
								if(HudRenderer.isPointInRect(35, 2+i, x, y)) {
									// Tabs 3 and 4 need claimed[1] and tab 2 needs claimed[2]. A
									// locked tab switches to frame 35 with hintCode 2 or 1, where
									// only the prompt buttons (29,2 and 29,3) respond.
									if(i == 3 || i == 4) {
										if(!ShopManager.claimed[1]) {
											currentFrame = 35;
											hintCode = 2;
											return;
										}
									}
									else if (i == 2){
										if(!ShopManager.claimed[2]) {
											currentFrame = 35;
											hintCode = 1;
											return;
										}
									}
									selectedTab = i;
									return;
								}
							}
						}
						// Touching the already selected category sends key 6. Touching another one
						// only moves the cursor.
						if(menuFlag != 1 && !choiceActive) {
							for(byte i=0; i<6; i++) {
								if(HudRenderer.isPointInRect(14, 9+i, x, y)) {
									confirmDialog = false;
									if(categoryCursor == i){
										cgame.keyPressed(6);
									} else {
										categoryCursor = i;
									}
								}
							}
						}
						switch(categoryIndex) {
							case 0:
							case 1:
							case 2:
							case 3:
								// In menuFlag 2 any touch marks the confirm dialog as open before
								// its four buttons are tested.
								if(menuFlag == 2) {
									confirmDialog = true;
									if(ResourceLoader.containsPoint(x, y, new short[]{121, 109, 173, 137})) {
										choiceActive = true;
										cgame.keyPressed(52);
										return;
									} else if(ResourceLoader.containsPoint(x, y, new short[]{224, 107, 285, 134})) {
										choiceActive = true;
										cgame.keyPressed(54);
										return;
									}else if(ResourceLoader.containsPoint(x, y, new short[]{126, 161, 178, 180}) || HudRenderer.isPointInRect(29, 2, x, y)) {
										choiceActive = true;
										cgame.keyPressed(6);
										return;
									} else if(ResourceLoader.containsPoint(x, y, new short[]{221, 160, 273, 180}) || HudRenderer.isPointInRect(29, 3, x, y)) {
										choiceActive = false;
										cgame.keyPressed(7);
										return;
									}
								}
								for(byte i=0; i<6; i++) {
									if(HudRenderer.isPointInRect(35, 2+i, x, y)) {
										selectedTab = i;
										confirmDialog = false;
										choiceActive = false;
										cgame.keyPressed(7);
										return;
									}
								}
								for(byte i=0; i<6; i++) {
									if(HudRenderer.isPointInRect(14, 9+i, x, y)) {
										categoryCursor = i;
										confirmDialog = false;
										choiceActive = false;
										// cursorPos -1 means no item is selected. Key 7 is sent
										// only when leaving an actual selection, and the selection
										// is then cleared.
										if(cursorPos != -1) {
											cgame.keyPressed(7);
										}
										cursorPos = -1;
										return;
									}
								}
								// Set before the item hit test, so a touch that reaches this point
								// marks it even when it misses every item.
								confirmShown = true;
								for(byte i=0; i<24; i++) {
									if(HudRenderer.isPointInRect(14, 15+i, x, y)) {
										confirmDialog = true;
										choiceActive = true;
										// A tap on the selected item, or the first tap while
										// nothing is selected, sends key 6. A tap on another item
										// only moves the cursor.
										if(cursorPos == i) {
											cgame.keyPressed(6);
										} else {
											if(cursorPos == -1) {
												cgame.keyPressed(6);
											}
											cursorPos = i;
										}
										return;
									}
								}
								break;
						}
						break;
					case 16:
						if(
							!(
								confirmDialog
								||
								choiceActive
							)
						) {
							for(byte i=0; i<6; i++) {
								if(HudRenderer.isPointInRect(35, 2+i, x, y)) {
									if(i == 3 || i == 4) {
										if(!ShopManager.claimed[1]) {
											currentFrame = 35;
											hintCode = 2;
											return;
										}
									}
									else if (i == 2){
										if(!ShopManager.claimed[2]) {
											currentFrame = 35;
											hintCode = 1;
											return;
										}
									}
									selectedTab = i;
									return;
								}
							}
						}
						short[] rect2 = LayoutUtil.getRect(16, 49);
						// Same grab box as frame 24, but the knob position here divides
						// scrollPosition by 3, not 19.
						barTopY = rect2[1] - LayoutUtil.offsetY + (rect2[3] - 19) * scrollPosition/3;
						if(x > rect2[0] - LayoutUtil.offsetX - 20
							&& x < rect2[0] - LayoutUtil.offsetX + 20 + 20
							&& y > barTopY - 20
							&& y < barTopY + 20 + 20) {
							confirmShown = true;
							return;
						} else if(ResourceLoader.containsPoint(x, y, new short[]{34, 241, 69, 262})) {
							cgame.keyPressed(6);
							return;
						} else if(ResourceLoader.containsPoint(x, y, new short[]{176, 241, 205, 262})) {
							cgame.keyPressed(7);
							return;
						} else {
							for(byte i=0; i<6; i++) {
								if(HudRenderer.isPointInRect(16, 23+i, x, y)) {
									confirmShown = true;
									// A second tap on the row already at scrollOffset sends key 5.
									if(i != scrollOffset) {
										scrollOffset = i;
									} else {
										cgame.keyPressed(5);
									}
								}
							}
						}
						break;
					case 17:
						// In result stage 4 the two hot areas choose 0 or 1 and the lower button
						// confirms with key 53. In any other stage a touch anywhere advances with
						// key 5.
						if(resultStage == 4) {
							if(ResourceLoader.containsPoint(x, y, new short[]{138, 95, 177, 143})) {
								resultChoice = 0;
							}
							if(ResourceLoader.containsPoint(x, y, new short[]{223, 94, 262, 146})) {
								resultChoice = 1;
							}
							if(ResourceLoader.containsPoint(x, y, new short[]{175, 161, 228, 185})) {
								cgame.keyPressed(53);
							}
							break;
						}
						cgame.keyPressed(5);
						break;
					case 34:
						for(byte i = 0; i < 2; i = (byte) (i + 1)) {
							if(HudRenderer.isPointInRect(34, 2+i, x, y)) {
								if(i != listY) {
									listY = i;
								} else {
									cgame.keyPressed(5);
								}
							}
						}
						break;
					case 33:
						for(byte i = 0; i < 2; i = (byte) (i + 1)) {
							if(HudRenderer.isPointInRect(33, 3+i, x, y)) {
								if(i != confirmCursor) {
									confirmCursor = i;
								} else {
									cgame.keyPressed(5);
								}
							}
						}
						break;
					case 29:
						if(ResourceLoader.containsPoint(x, y, new short[]{166, 162, 235, 200})) {
							cgame.keyPressed(53);
						}
						break;
					case 27:
						// While the prompt is shown, only its confirm and cancel buttons respond
						// and the touch is always consumed.
						if(promptShown) {
							if(HudRenderer.isPointInRect(29, 2, x, y)) {
								cgame.keyPressed(6);
							}
							if(HudRenderer.isPointInRect(29, 3, x, y)) {
								cgame.keyPressed(7);
							}
							return;
						}
						if(HudRenderer.isPointInRect(27, 5, x, y)) {
							cgame.keyPressed(6);
							return;
						}
						if(HudRenderer.isPointInRect(27, 9, x, y)) {
							cgame.keyPressed(7);
							return;
						}
						if(HudRenderer.isPointInRect(27, 6, x, y)) {
							cgame.keyPressed(48);
							return;
						}
						for(byte i=0; i<3; i++) {
							if(HudRenderer.isPointInRect(27, 2+i, x, y)) {
								if(optionCursor == i) {
									cgame.keyPressed(5);
									return;
								}
								optionCursor = i;
								return;
							}
						}
						break;
					case 28:
						if(
							!(
								confirmDialog
								||
								choiceActive
							)
						) {
							for(byte i=0; i<6; i++) {
								if(HudRenderer.isPointInRect(35, 2+i, x, y)) {
									if(i == 3 || i == 4) {
										if(!ShopManager.claimed[1]) {
											currentFrame = 35;
											hintCode = 2;
											return;
										}
									}
									else if (i == 2){
										if(!ShopManager.claimed[2]) {
											currentFrame = 35;
											hintCode = 1;
											return;
										}
									}
									selectedTab = i;
									return;
								}
							}
						}
						for(byte i=0; i<8; i++) {
							if(HudRenderer.isPointInRect(36, 2+i, x, y)) {
								if(tabCursor == i) {
									cgame.keyPressed(5);
									return;
								}
								tabCursor = i;
								return;
							}
						}
						if(HudRenderer.isPointInRect(28, 4, x, y)) {
							cgame.keyPressed(6);
						}
						if(HudRenderer.isPointInRect(28, 5, x, y)) {
							cgame.keyPressed(7);
						}
						break;
					case 35:
					case 32:
						// hintCode 1 or 2 means the locked-tab prompt set above is up, so only its
						// two buttons respond.
						switch (hintCode) {
							case 1:
							case 2:
								if(HudRenderer.isPointInRect(29, 2, x, y)) {
									cgame.keyPressed(6);
								} else if(HudRenderer.isPointInRect(29, 3, x, y)) {
									cgame.keyPressed(7);
								}
								return;
							default:
								if(
									!(
										confirmDialog
										||
										choiceActive
									)
								) {
									for(byte i=0; i<6; i++) {
										if(HudRenderer.isPointInRect(35, 2+i, x, y)) {
											if(i == 3 || i == 4) {
												if(!ShopManager.claimed[1]) {
													currentFrame = 35;
													hintCode = 2;
													return;
												}
											}
											else if (i == 2){
												if(!ShopManager.claimed[2]) {
													currentFrame = 35;
													hintCode = 1;
													return;
												}
											}
											selectedTab = i;
											return;
										}
									}
								}
								if(ResourceLoader.containsPoint(x, y, new short[]{32, 223, 65, 244})) {
									cgame.keyPressed(6);
								} else if(ResourceLoader.containsPoint(x, y, new short[]{171, 222, 204, 244})) {
									cgame.keyPressed(7);
								}
								break;
						}
						break;
					case 31:
						if(ResourceLoader.containsPoint(x, y, new short[]{168, 151, 233, 175})) {
							cgame.keyPressed(6);
							return;
						} else {
							for(byte i=0; i<3; i++) {
								// Unlike the other frames, this one subtracts the layout offsets
								// from the touch before hit-testing.
								if(HudRenderer.isPointInRect(31, 6+i, x-LayoutUtil.offsetX, y-LayoutUtil.offsetY)) {
									if(i != headerOffset) {
										headerOffset = i;
									} else {
										cgame.keyPressed(5);
									}
								}
							}
						}

						break;
					case 30:
						// When cursorCol is 7 only the first 2 rows are live. Otherwise there are
						// 5.
						if(cursorCol == 7) {
							for(byte i=0; i<2; i++) {
								if(HudRenderer.isPointInRect(30, 4+i, x, y)) {
									if(listMode == i) {
										cgame.keyPressed(5);
									} else {
										listMode = i;
									}
								}
							}
						} else {
							for(byte i=0; i<5; i++) {
								if(HudRenderer.isPointInRect(30, 4+i, x, y)) {
									if(listMode == i) {
										cgame.keyPressed(5);
									} else {
										listMode = i;
									}
								}
							}
						}
						if(ResourceLoader.containsPoint(x, y, new short[]{89, 59, 123, 103})) {
							cgame.keyPressed(52);
							return;
						} else if(ResourceLoader.containsPoint(x, y, new short[]{270, 58, 310, 97})) {
							cgame.keyPressed(54);
							return;
						}
						break;
					case 7:
						// Tapping the corner while action 10 is pending cancels it. This is a
						// break, not a return, so the top-menu check still runs.
						if(x > 342 && y > 176 && x < 400 && y < 240 && pendingAction == 10) {
							pendingAction = 0;
							break;
						}
						// Entries in buttonIds that are zero or below are skipped. A repeat tap on
						// the highlighted entry sends key 5, except entry 10, which first sets
						// pendingAction 10 and waits for the corner tap or another confirm.
						if(listPhase != 1 || pendingAction == 0) {
							for(byte i=0; i<buttonIds.length; i++) {
								if(buttonIds[i] > 0 && HudRenderer.isPointInRect(7, buttonIds[i], x, y)) {
									if(highlightIndex - i == 0) {
										if(highlightIndex == 10) {
											pendingAction = 10;
										} else {
											cgame.keyPressed(5);
										}
									} else {
										highlightIndex = i;
										listPhase = 1;
									}
									break frames;
								}
							}
						}
						switch (pendingAction) {
							case 3:
							case 6:
								if(HudRenderer.isPointInRect(29, 2, x, y)) {
									cgame.keyPressed(6);
									break frames;
								} else if(HudRenderer.isPointInRect(29, 3, x, y)) {
									cgame.keyPressed(7);
									break frames;
								}
								break;
							case 1:
							case 4:
								if(HudRenderer.isPointInRect(29, 2, x, y)) {
									cgame.keyPressed(6);
									break frames;
								} else if(HudRenderer.isPointInRect(29, 3, x, y)) {
									cgame.keyPressed(7);
									break frames;
								}
								break;
							case 5:
								for(byte i=0; i<3; i++) {
									if(HudRenderer.isPointInRect(6, 15+i, x, y)) {
										scrollOffset = i;
										break frames;
									}
								}
								if(HudRenderer.isPointInRect(29, 2, x, y)) {
									cgame.keyPressed(6);
									break frames;
								} else if(HudRenderer.isPointInRect(29, 3, x, y)) {
									cgame.keyPressed(7);
									break frames;
								}
								break;
						}
						if(HudRenderer.isPointInRect(7, 2, x, y)) {
							cgame.keyPressed(6);
						} else if(HudRenderer.isPointInRect(7, 6, x, y)) {
							cgame.keyPressed(7);
						}
						break;
					case 6:
						short[] rect3 = LayoutUtil.getRect(6, 21);
						barTopY = rect3[1] - LayoutUtil.offsetY + (rect3[3] - 19) * scrollPosition/19;
						if(x > rect3[0] - LayoutUtil.offsetX - 20 && x < rect3[0] - LayoutUtil.offsetX + 20 + 20 && y > barTopY - 20 && y < barTopY + 20 + 20) {
							confirmShown = true;
						} else {
							for(byte i=0; i<3; i++) {
								if(HudRenderer.isPointInRect(6, 15+i, x, y)) {
									scrollOffset = i;
									lastSelection = i;
									break frames;
								}
							}
							if(x > 330  && x < 400 && y > 200 && y < 240){
								CGame.setState((byte) 4);
							}
						}
						break;
					case 1:
						if(HudRenderer.isPointInRect(1, 19, x, y)) {
							cgame.keyPressed(7);
						}
						break;
					case 2:
						confirmShown = false;
						if(buyPending || confirmPending) {
							if(HudRenderer.isPointInRect(29, 2, x, y)) {
								cgame.keyPressed(6);
								break;
							} else if(HudRenderer.isPointInRect(29, 3, x, y)) {
								cgame.keyPressed(7);
								break;
							}
						}
						// The four tabs reset the view: the detail panel opens, dialogState
						// becomes 1, battleResult becomes 0 and the selection is cleared.
						if(confirmState == 0 || battleResult != 2) {
							for(byte i=0; i<4; i++) {
								if(HudRenderer.isPointInRect(2, 16+i, x, y)) {
									detailOpen = true;
									dialogState = 1;
									battleResult = 0;
									selectedItemIndex = -1;
									currentTab = i;
									break frames;
								}
							}
						}
						if(dialogState == 1 && battleResult != 2) {
							for(byte i=0; i<16; i++) {
								if(HudRenderer.isPointInRect(2, 56+i, x, y)) {
									battleResult = 1;
									detailOpen = false;
									// The absolute index is row + page * 16. For example, page 2
									// row 3 gives 35. A repeat tap on the same index sends key 5.
									if(selectedItemIndex != i + (pageIndex << 4)) {
										selectedItemIndex = i + (pageIndex << 4);
									} else {
										cgame.keyPressed(5);
									}
									break frames;
								}
							}
						}
						if(battleResult == 2 && confirmState == 0) {
							// itemCache is read here and must be set whenever battleResult is 2.
							// The popup has 3 options on tab 0 or for type-1 category-2 items, and
							// 4 otherwise.
							int loopCnt = currentTab == 0 ? 3 : itemCache.getType() == 1 && itemCache.getCategory() == 2 ? 3 : 4;
							// The popup rows are placed relative to the list rect of the selected
							// row: its row on the page plus 57.
							int y0 = selectedItemIndex % 16 + 56 + 1;
							int wOffset = itemCache.getType() == 1 && itemCache.getCategory() == 2 ? 20 : currentTab == 0 ? 9 : 8;
							for(byte i = 0; i < loopCnt; i = (byte)(i + 1)) {
								if(HudRenderer.isPointInRectAt(wOffset, 2+i, 2, y0, x, y)) {
									if(exchangeCursor == i) {
										cgame.keyPressed(6);
									} else {
										exchangeCursor = i;
									}
									break frames;
								}
							}
						}
						switch (confirmState) {
							case 1:
								if(HudRenderer.isPointInRect(3, 2, x, y)) {
									cgame.keyPressed(6);
									break frames;
								} else if(HudRenderer.isPointInRect(3, 3, x, y)) {
									cgame.keyPressed(7);
									break frames;
								}
								break;
							case 2:
								if(HudRenderer.isPointInRect(21, 2, x, y)) {
									cgame.keyPressed(7);
									break frames;
								}
								break;
							case 3:
								// Confirmation is accepted only once itemCount equals the progress
								// image width.
								if(itemCount == CGame.progressImage.getWidth()) {
									if(HudRenderer.isPointInRect(19, 6, x, y)) {
										cgame.keyPressed(5);
										break frames;
									}
								}
								break;
							case 4:
								if(HudRenderer.isPointInRect(29, 2, x, y)) {
									cgame.keyPressed(6);
									break frames;
								} else if(HudRenderer.isPointInRect(29, 3, x, y)) {
									cgame.keyPressed(7);
									break frames;
								}
								break;
						}
						if(HudRenderer.isPointInRect(2, 36, x, y)) {
							cgame.keyPressed(6);
						} else if(HudRenderer.isPointInRect(2, 38, x, y)) {
							cgame.keyPressed(7);
						}
						short[] barRect = LayoutUtil.getRect(2, 75);
						// Page knob top = bar top + bar height * pageIndex / 8. Its grab box has
						// 10 px of slack on each side.
						barTopY = barRect[1] - LayoutUtil.offsetY + barRect[3] * pageIndex/8;
						if(x > barRect[0] - LayoutUtil.offsetX - 10
							&& x < barRect[0] - LayoutUtil.offsetX + 20 + 10
							&& y > barTopY - 10
							&& y < barTopY + 20 + 10) {
							confirmShown = true;
						}
						break;
					case 4:
						// The slot list responds only while neither the panel-2 confirm nor
						// sub-mode 1 is open. Picking a new slot resets the right panel to mode 1,
						// sub-mode 0.
						if(
							!(
								rightPanelMode == 2
								||
								rightSubMode == 1
							)
						) {
							for(byte i=0; i<8; i=(byte)(i+1)) {
								if(HudRenderer.isPointInRect(4, 17+i, x, y)) {
									if(slotIndex == i){
										cgame.keyPressed(6);
									} else {
										slotIndex = i;
										rightPanelMode = 1;
										rightSubMode = 0;
									}
									break frames;
								}
							}
						}
						switch (rightPanelMode) {
							case 1:
								switch (rightSubMode) {
									case 1:
										switch (confirmMode) {
											case 0:
												// Slots 0 to 2 use option layout 10 and later slots
												// use layout 12, anchored at that slot's row rect.
												byte leftOffset = slotIndex<3 ? (byte) 10 : (byte) 12 ;
												for (byte b1 = 0; b1 < 3; b1++) {
													if(HudRenderer.isPointInRectAt(
														leftOffset, 2+b1,
														4, 17+slotIndex,
														x, y
													)) {
														if(optionIndex == b1) {
															cgame.keyPressed(6);
														} else {
															optionIndex = b1;
														}
													}
												}
												break;
											case 3:
											case 4:
												if(HudRenderer.isPointInRect(29, 2, x, y)) {
													cgame.keyPressed(6);
												} else if(HudRenderer.isPointInRect(29, 3, x, y)) {
													cgame.keyPressed(7);
												}
												break;
											case 1:
												if(HudRenderer.isPointInRect(21, 2, x, y)) {
													cgame.keyPressed(7);
												}
												break;
										}
										break;
								}
								break;
							case 2:
								if(HudRenderer.isPointInRect(29, 2, x, y)) {
									cgame.keyPressed(6);
								} else if(HudRenderer.isPointInRect(29, 3, x, y)) {
									cgame.keyPressed(7);
								}
								break;
						}
						break;
				}
				// The top bar and the corner close button only work while the detail view is open.
				// Each top-bar rect is tested separately, and setFrame is called for every rect
				// the touch falls in.
				if(detailOpen) {
					// top menu bar switches to another screen
					if(topMenuVisible && y > 5 && y < 35) {
						if(HudRenderer.isPointInRect(0, 2, x, y)) {
							setFrame(1);
						}
						if(HudRenderer.isPointInRect(0, 3, x, y)) {
							setFrame(2);
						}
						if(HudRenderer.isPointInRect(0, 4, x, y)) {
							setFrame(4);
						}
						if(HudRenderer.isPointInRect(0, 5, x, y)) {
							setFrame(6);
						}
						if(HudRenderer.isPointInRect(0, 6, x, y)) {
						setFrame(24);
						}
						if(HudRenderer.isPointInRect(0, 7, x, y)) {
							setFrame(7);
						}
					} else if(x > 330  && x < 400 && y > 200 && y < 240){
						cgame.keyPressed(7);
					}
				}
			}
		}

    }
}
