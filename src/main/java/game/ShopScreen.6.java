package game;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen {
    public static byte entryMode;

    public static short slotCount;

    private static Equipment[] entries;

    public static byte listMode;

    public static int pageIndex;

    public static short cooldownShort;

    private static boolean[] passed;

    public static byte confirmState;

    public static short flashTimer;

    public static boolean confirmMode;

    public static byte dialogState;

    public static short coinReward;

    public static byte battleResult;

    public static byte cursorRow;

    private static byte confirmState2;

    private static byte actMode2;

    private static int cursorIndex3;

    public static boolean messagePending; // 有消息

    private static byte cursorCol;

    private static byte blinkTimer;

    private static int itemTotal;

    private static boolean closeMessage;

    private static short amount;

    private static short discountPercent;

    private static byte menuFlag;

    private static byte categoryIndex;

    private static byte resultState;

    private static byte rewardIndex;

    private static byte flagCode;

    private static boolean chestOpened = false;

    public static boolean canBuyLevel = false;

    private static Image battleBackground = null;

    private static boolean firstPage = true;

    private static Image[] iconImages = new Image[2];

    private static short animFrame = 0;

    private static boolean arrowDirection = false;

    private static boolean[] equipPassed = new boolean[TextTables.levelNames.length];

    private static short gameTicks = 0;

    private static byte headerOffset = 0;

    private static int eCount = 0;

    private static boolean buttonPressed = false;

    private static short kOffset = 0;

    private static short lOffset = 0;

    private static short mOffset = 0;

    private static short nOffset = 0;

    private static int fCount = 0;

    private static byte hintCode = 0;

    private static final String[] actionLabels;

    private static int cursorIndex;

    private static Equipment selectedItem; // 背包/商店中当前选中的装备

    private static short[][] itemRefs;

    public static boolean confirmShown;

    private static boolean resultReady;

    private static Equipment bSlot;

    private static short[] entryIds;

    private static int[][] tabItemIds;

    public static String messageText;  // 弹出窗口文字

    private static boolean actionPending;

	private static void updateBattle() {
        closeMessage = false;
        // 如果有消息未展示完毕，先处理消息
        if (messagePending && HudRenderer.textFinished) {
            if (KeyInput.isPressed(131072) || KeyInput.isPressed(327680)) {
                messagePending  = false;
                HudRenderer.resetText();
                messageText = "";
            }
        } else {
        switch (menuFlag) {
	        case 0:
	            switch (fCount) {
	            case 0:
	                categoryIndex = 0;
	                listMode = 6;
	                setFrame(14);
	                break;
	            case 1:
	                categoryIndex = 1;
	                listMode = 6;
	                setFrame(14);
	                break;
	            case 2:
	                if (!ShopManager.claimed[2]) {
	                    hintCode = 1;
	                } else {
	                    setFrame(16);
	                }
	                break;
	            case 3:
	                if (!ShopManager.claimed[1]) {
	                    hintCode = 2;
	                } else {
	                    categoryIndex = 2;
	                    listMode = 6;
	                    setFrame(14);
	                }
	                break;
	            case 4:
	                if (!ShopManager.claimed[1]) {
	                    hintCode = 2;
	                } else {
	                    categoryIndex = 3;
	                    listMode = 6;
	                    setFrame(14);
	                }
	                break;
	            case 5:
	                setFrame(28);
	                break;
	            default:
	                break;
	            }
	            // Any of these keys moves focus from the tab row into the item grid. The grid
	            // always starts at the first cell of page 0.
	            if (KeyInput.isPressed(2) || KeyInput.isPressed(327680)) {
	                pageIndex = 0;
	                menuFlag = 1;
	                cursorIndex = 0;
	            } else if (KeyInput.isPressed(131072)) {
	                KeyInput.clearKeys();
	                CGame.setState((byte) 4);
	            } else if (KeyInput.isPressed(4) || KeyInput.isPressed(32)) {
	                // Wraps backwards through the six tabs. Adding 6 before the modulo keeps the
	                // value non-negative, so 0 goes to 5 instead of -1.
	                cursorIndex3 = (cursorIndex3 + 6 - 1) % 6;
	            } else if (KeyInput.isPressed(8) || KeyInput.isPressed(128)) {
	                cursorIndex3 = (cursorIndex3 + 1) % 6;
	            }
	            break;
	        case 1:
	            if (KeyInput.isPressed(32)) {
	                cursorIndex3 = (cursorIndex3 + 6 - 1) % 6;
	                menuFlag = 0;
	                cursorIndex = -1;
	            } else if (KeyInput.isPressed(128)) {
	                cursorIndex3 = (cursorIndex3 + 1) % 6;
	                menuFlag = 0;
	                cursorIndex = -1;
	            } else if (KeyInput.isPressed(4)) {
	                if (cursorIndex > 0) {
	                    cursorIndex--;
	                }
	                // The grid pages hold 24 cells each, arranged as 3 rows of 8. Moving left past
	                // the first cell of a page (for example from 24 to 23) flips back one page.
	                if (cursorIndex < pageIndex * 24) {
	                    if (pageIndex > 0) {
	                        pageIndex--;
	                    }
	                }
	            } else if (KeyInput.isPressed(8)) {
	                // 每页 24 格，最后一页的末格不再右移
	                if (!(cursorIndex < itemRefs[cursorIndex3].length ||
	                        cursorIndex % 24 != 24 - 1)) {
	                } else {
	                    cursorIndex++;
	                }
	                if (cursorIndex >= (pageIndex + 1) * 24) {
	                    pageIndex++;
	                }
	            } else if (KeyInput.isPressed(1)) {
	            	// A cursor in the top row (below 8) hands focus back to the tab row. Otherwise
	            	// it moves up one row of 8 cells.
	            	if (cursorIndex  < 8) {
	            		menuFlag = 0;
	            		cursorIndex = -1;
	            	}
	            	else {
	            		cursorIndex -= 8;
	            		if (cursorIndex <pageIndex * 24) {
	                		if (pageIndex > 0) {
	                			pageIndex--;
	                		}
	                	}
	            	}
	            } else if (KeyInput.isPressed(2)) {
	            	// Moving down is refused on the last page when the cursor is in the bottom row
	            	// of that page (cells 16 to 23). In every other case the cursor moves down 8
	            	// cells.
	            	if ((((cursorIndex  / 24)  + 1)*24 + 1> itemRefs[cursorIndex3].length) && (cursorIndex % 24 >= 16)) {
	            	}
	            	else {
	            		cursorIndex += 8;
	            	}
	            	if (cursorIndex >= (pageIndex + 1) * 24) {
	                    if (pageIndex < itemTotal) {
	                        pageIndex++;
	                    }
	                }
	            } else if (KeyInput.isPressed(327680)) {
	                // Confirming an empty cell, or a cell past the end of the list, does nothing.
	                // The quantity dialog opens only for a real item and starts at 1.
	                if (cursorIndex >= itemRefs[cursorIndex3].length ||
                            selectedItem == null) {

                    } else {
	            	menuFlag = 2;
	                amount = 1;
                    }
	            } else if (KeyInput.isPressed(131072)) {
	            	KeyInput.clearKeys();
	            	menuFlag = 0;
	            	cursorIndex = -1;
	            	pageIndex = 0;
                }
	            break;
	        case 2:
	            if (KeyInput.isPressed(327680)) {
	            	switch (categoryIndex) {
	                case 0:
	                	 // The buy price is the stone value scaled by a percentage and truncated.
	                	 // For example, 40 stones at 75 percent gives 30 per unit.
	                	 int selPrice = (selectedItem.countStones() * discountPercent) / 100;
	                     // The total cost for the whole amount is checked before anything is
	                     // added. A purchase either completes fully or leaves the money unchanged.
	                     if (CGame.money >= selPrice * amount) {
	                         for (int idx4 = 0; idx4 < amount; idx4++) {
	                             // On tab 0, a fresh item is built from the selected entry's
	                             // attribute 1 for each unit. Other tabs add the selected
	                             // equipment object itself.
	                             if (cursorIndex3 == 0) {
	                                 Equipment newWeaponItem = Equipment.create((short) 1, selectedItem.attributes[1]);
	                                 CGame.roles[0].addItem(newWeaponItem, false);
	                             } else {
	                                 CGame.roles[0].addEquipment(selectedItem, false);
	                             }
	                         }
	                         CGame.roles[0].addMoney(-selPrice * amount);
	                         messageText = new StringBuffer().append(actionLabels[categoryIndex])
	                                 .append("Well Done!")
	                                 .toString();
	                         messagePending  = true;
	                         menuFlag = 1;
	                     } else {
	                    	 messageText = "Lack of money!";
	                    	 messagePending  = true;
	                     }
	                     break;
	                case 1:
	                    if (selectedItem.attributes[2] >= amount) {
		            		if (cursorIndex3 == 0) {
		            			CGame.roles[0].removeItem(selectedItem, amount);
		            		}
		            		else {
		            			if (!CGame.roles[0].removeEquipment(selectedItem, amount)) {
		            				messagePending  = true;
					                messageText = "Can't sale equips in use!";
		            				// Returning here keeps menuFlag at 2 and skips
		            				// refreshSelection. The quantity dialog stays open with the
		            				// message shown.
		            				return;
		            			}
		            		}
						    // Selling returns a quarter of the stone value, rounded down by the
						    // shift. For example, 10 stones times 3 units gives 30, and 30 >> 2 is
						    // 7.
						    CGame.roles[0].addMoney(selectedItem.countStones() * amount >> 2);
						    messageText = new StringBuffer().append(actionLabels[categoryIndex])
				                    .append("Well Done!")
				                    .toString();
						    messagePending  = true;
	                        menuFlag = 1;
	                    } else {
	                    	messageText = "Sorry, amount is not enough! ";
	                    	messagePending  = true;
	                    }
	                    break;
	                case 2:
	                    if (selectedItem.attributes[2] >= amount) {
		            		if (cursorIndex3 == 0) {
		            			CGame.roles[0].removeItem(selectedItem, amount);
                                // The depot record is built from a newly created item of the same
                                // attribute 1 together with the moved amount. It does not use the
                                // inventory object.
                                TitleMenu.addRecordScore(
                                    Equipment.create(
                                        (short)1,
                                        selectedItem.attributes[1]
                                    ),
                                    amount
                                );
		            		}
		            		else {
                                if (!CGame.roles[0].removeEquipment(selectedItem, amount)) {
		            				messagePending  = true;
					                messageText = "Equips in use can't put into depot! ";
		            				return;
		            			}
                                TitleMenu.saveRecord(selectedItem);
		            		}

					    messageText = new StringBuffer().append(actionLabels[categoryIndex])
	                    .append("Well Done!")
	                    .toString();
					    messagePending  = true;
                        menuFlag = 1;
	                    } else {
	                    	messageText = "Sorry, your equips aren't enough!";
	                    	messagePending  = true;
	                    }
	                    break;
	                case 3:
	                    if (selectedItem.attributes[2] >= amount) {
		            		if (cursorIndex3 == 0) {
		            			// Taking items out of the depot lowers the stored count first.
		            			// Once the count reaches zero or below, the record keyed by the
		            			// item id is dropped.
		            			selectedItem.attributes[2] -= amount;
                                if (selectedItem.attributes[2] <= 0) {
                                    TitleMenu.recordsByKey.remove(String.valueOf(selectedItem.getId()));
                                }
		            			Equipment weaponItem = Equipment.create((short)1, selectedItem.attributes[1]);
                                // The same created item object is added once per unit taken out.
                                for (int idx4 = 0; idx4 < amount; idx4++) {
		            				CGame.roles[0].addItem(weaponItem, false);
		            			}
		            		}
		            		else {
                                TitleMenu.savedRecords.remove(String.valueOf(selectedItem.getId()));
		            			CGame.roles[0].addEquipment(selectedItem, false);
		            		}

					    messageText = new StringBuffer().append(actionLabels[categoryIndex])
	                    .append("Well Done!")
	                    .toString();
					    messagePending  = true;
                        menuFlag = 1;
	                    }
	                    break;
	                default:
	                    break;
	                }
                // This runs after every confirmed transaction, including a failed one, so the
                // selection matches the updated lists.
                refreshSelection();
	                break;
	            } else if (KeyInput.isPressed(131072)) {
	            	KeyInput.clearKeys();
	                menuFlag = 1;
	                break;
	            }
	            // 只有第一类可以调整数量
	            if (cursorIndex3 == 0) {
	            	if (KeyInput.isPressed(4)) {
		                if (amount > 1) {
		                	amount--;
		                }
	                } else if (KeyInput.isPressed(8)) {
	                	if (categoryIndex != 0) {
	                		// When not buying, the amount cannot exceed the count held in
	                		// attribute 2.
	                		short maxAmount = selectedItem.attributes[2];
		                	if (amount < maxAmount) {
		                		amount++;
		                	}
	                	}
		                else {
		                	amount++;
		                }
	                }
	            }
	            break;
	        case 3:
	            if (KeyInput.isPressed(131072)) {
	                KeyInput.clearKeys();
	                menuFlag = 0;
	            }
	            break;
	        default:
	            break;
        }
	    }
    }

	private static void drawBattle(Graphics graphics) {
		TitleMenu.drawBackground(graphics);
		// The slide-in runs while gameTicks stays non-negative. It drops by 30 each frame, and the
		// normal layout is drawn once the value goes negative.
		if (gameTicks < 0) {
			actionPending = false;
		}
		if (actionPending) {
			gameTicks -= 30;
			paintRowRange(graphics, 30, gameTicks, 0);
		}
		else {
		if (iconImages[0] == null) {
		    iconImages[0] = ResourceLoader.loadImage("battle/jiantou");
		    // Transform 2 is the MIDP mirror transform. The right-pointing arrow is loaded once,
		    // and the left arrow is its mirrored copy.
		    iconImages[1] = Image.createImage(iconImages[0], 0, 0, iconImages[0].getWidth(), iconImages[0].getHeight(), 2);
		}
		paintRow(graphics, 30);
        short[] loc = LayoutUtil.getRect(30, 9);
        int t_index;
        // Background images only exist for the first five columns, so any column beyond 4 reuses
        // the fifth. The image is loaded once per visit, while firstPage is set.
        if (cursorCol > 4) {
        	t_index = 4;
        }
        else {
        	t_index = cursorCol;
        }
		if (firstPage) {
        	battleBackground = ResourceLoader.loadImage(new StringBuffer().append("battle/battle").append(String.valueOf(t_index + 1)).toString());
        	firstPage = false;
		}
		graphics.drawImage(battleBackground, loc[0], loc[1],Graphics.LEFT | Graphics.TOP);
		// 左右箭头来回摆动
		if (arrowDirection == true) {
			animFrame++;
		}
		if (arrowDirection == false) {
			animFrame--;
		}
		if (animFrame == 1) {
			arrowDirection = false;
		}
		if (animFrame == -2) {
			arrowDirection = true;
		}

		graphics.drawImage(iconImages[0], loc[0] + loc[2] + animFrame, loc[1] + (loc[3] >> 1) - 4, Graphics.LEFT | Graphics.TOP);
		graphics.drawImage(iconImages[1], loc[0] - animFrame, loc[1] + (loc[3] >> 1) - 4, Graphics.RIGHT | Graphics.TOP);

	        LayoutUtil.drawCursor(graphics, 30, blinkTimer + 4);
	        for (int i = 0; i < 5; i++) {
	        	if (i < TextTables.levelNames[cursorCol].length) {
	        		// 前两个字符是关卡类型标记
	        		String s = TextTables.levelNames[cursorCol][i].substring(0, 2);
	        		LayoutUtil.drawText(graphics, TextTables.levelNames[cursorCol][i].substring(2, TextTables.levelNames[cursorCol][i].length()), 30, i + 4, 20, 0xf2fb, -1, 0);

	        		if (s.equals("00") ) {
		        		LayoutUtil.drawText(graphics, (CGame.slotUnlocked[RmsSaveManager.currentSlot - 1]) ? "Done" : "Open", 30, i + 10, 20, 0xf2fb, -1, 0);
		        	}
					else if (s.equals("0A") ) {
		        		LayoutUtil.drawText(graphics, (canBuyLevel) ? "Open" : "Close", 30, i + 10, 20, (canBuyLevel) ? 255<<16|255<<8 : 255<<16, -1, 0);
		        	}
					else if (s.equals("QQ") ||
									s.equals("ST")) {
						LayoutUtil.drawText(graphics, (CGame.slotUnlocked[RmsSaveManager.currentSlot - 1]) ? "Open" : "Close", 30, i + 10, 20, (CGame.slotUnlocked[RmsSaveManager.currentSlot - 1]) ? 255<<16|255<<8 : 255<<16, -1, 0);
		        	}

		        	else if (s.equals("01") ) {
		        		if (cursorCol == 4 && i == 0) {
		        		LayoutUtil.drawText(graphics, (chestOpened) ? "Open" : "Close", 30, i + 10, 20, (chestOpened) ? 255<<16|255<<8 : 255<<16, -1, 0);
		        		}
		        		else {
		        			if (i == 0) {
		        				// Once equipPassed for a column becomes true, it stays true. It is
		        				// latched from passed[1] and is never cleared here.
		        				if (!equipPassed[cursorCol - 1]) equipPassed[cursorCol - 1] = (passed[1]) ? true : false;
		        				LayoutUtil.drawText(graphics, (equipPassed[cursorCol - 1]) ? "Open" : "Close", 30, i + 10, 20, (equipPassed[cursorCol - 1]) ? 255<<16|255<<8 : 255<<16, -1, 0);
		        			}
		        			else {
		        	   	        LayoutUtil.drawText(graphics, (passed[i - 1]) ? "Open" : "Close", 30, i + 10, 20, (passed[i - 1]) ? 255<<16|255<<8 : 255<<16, -1, 0);
		        			}
		        		}
		        	}
		        	else {
						if (cursorCol == 0 && i == 0) {
		        			if (passed[0] || CGame.slotUnlocked[RmsSaveManager.currentSlot - 1]) {
		        		        LayoutUtil.drawText(graphics, (passed[i]) ? "Pass" : ((CGame.slotUnlocked[RmsSaveManager.currentSlot - 1]) ? "Open" : "Close"), 30, i + 10, 20, (passed[i]) ? 0xf2fb : 255<<16|255<<8, -1, 0);
		        			}
		        			else  {
		        				String st;
		        				st = (passed[i]) ? "Pass" : ((CGame.slotUnlocked[RmsSaveManager.currentSlot - 1]) ? "Open" : "Close");

		        		        LayoutUtil.drawText(graphics, st, 30, i + 10, 20, 255<<16, -1, 0);
		        			}
						}
						else if (cursorCol != 0 && i == 0) {
		        			if (passed[i]) {
		        				LayoutUtil.drawText(graphics, (passed[i]) ? "Pass" : "Open", 30, i + 10, 20, (passed[i]) ? 0xf2fb : 255<<16|255<<8, -1, 0);
		        			}
							else if(equipPassed[cursorCol - 1]) {
		        				LayoutUtil.drawText(graphics, (equipPassed[cursorCol - 1] ) ? "Open" : "Close", 30, i + 10, 20, (equipPassed[cursorCol - 1]) ? 255<<16|255<<8 : 255<<16, -1, 0);
		        			}
		        			else  {
		        				LayoutUtil.drawText(graphics, (equipPassed[cursorCol - 1]) ? "Open" : "Close", 30, i + 10, 20, (equipPassed[cursorCol - 1]) ? 255<<16|255<<8 : 255<<16, -1, 0);
		        			}
						}
						else {
		        	   	        // Later rows show Pass if that level is cleared, Open if the
		        	   	        // previous level is cleared, and Close otherwise.
		        	   	        LayoutUtil.drawText(graphics, (passed[i]) ? "Pass" : (passed[i - 1]) ? "Open" : "Close", 30, i + 10, 20, (passed[i]) ? 0xf2fb : (passed[i - 1]) ? 255<<16|255<<8 : 255<<16, -1, 0);
		        		}
					}
	        	}

	        }
	        if (messagePending) {
    	            HudRenderer.drawTextBox(graphics, messageText);
        	    }
	        graphics.drawImage(CGame.backIcon, 345, 185, 0);
			}
        }

	private static void updateResult() {
        switch (resultState) {
	        case 1:
	            if (resultReady && KeyInput.isPressed(327680)) {
	                resultState = 3;
	            }
	            break;
			case 4:
				if (KeyInput.isPressed(4)
						|| KeyInput.isPressed(8)) {
					// Left and right both toggle between the two reward choices, because there are
					// only two.
					rewardIndex = (byte) ((rewardIndex + 1) % 2);
				} else if (KeyInput.isPressed(327680)) {
					if ((byte) 0 == rewardIndex) {
						messageText = new StringBuffer().append("").append(coinReward)
								.append(" Coins").toString();
						CGame.roles[0].addMoney(coinReward);
						messagePending = true;
					} else {
						// -1 marks no reward of that kind. An item reward takes precedence over an
						// equipment reward.
						if (cooldownShort != -1) {
							bSlot = Equipment.create((short) 1, cooldownShort);
							CGame.roles[0].addItem(bSlot, true);
						} else if (flashTimer != -1) {
							bSlot = Equipment.create((short) 0, flashTimer);
							CGame.roles[0].addEquipment(bSlot, true);
						}
					}
					resultState  = 5;
				}
	            break;
	        case 5:
	            // Once the reward message has finished, any key closes it and returns to the saved
	            // state. If no message is showing, the confirm key alone returns.
	            if (messagePending && HudRenderer.textFinished) {
	                if (KeyInput.isAnyKeyPressed()) {
	                    messagePending  = false;
	                    HudRenderer.resetText();
	                    messageText = "";
	                    CGame.scene.step = 0;
                    	CGame.setState(CGame.returnState);
	                }
	            } else if (KeyInput.isPressed(327680)) {
                    	CGame.scene.step = 0;
                    	CGame.setState(CGame.returnState);
                }
	            break;
	        default:
	            break;
        }
    }

    private static void drawEquipBars(Graphics graphics) {
    	drawBattle(graphics);
        paintRow(graphics, 31);
        LayoutUtil.drawCursor(graphics, 31, headerOffset + 2);
        LayoutUtil.drawCell(graphics, 31, 5);
        for (int i = 0; i < CGame.titleShown.length; i++) {
            if (CGame.titleShown[i]) {
                String pTip = CGame.titleNames[CGame.titleIndex[i]];
                // 统计同名条目数量
                if (buttonPressed) {
                    eCount = 0;
                    for (int i5 = 0; i5 < CGame.titleNames.length; i5++) {
                        // The last name in titleNames is excluded from the duplicate count.
                        if (i5 >= 0 && i5 < CGame.titleNames.length - 1 && CGame.titleNames[i5].equals(pTip)) {
                            eCount++;
                        }
                    }
                    buttonPressed = false;
                }
                // The star count maps the quotient 0,1,2,3 to 1,2,4,5 stars, and anything larger
                // is capped at 5. eCount is recounted only while buttonPressed is set.
                int len = CGame.titleValues[i] / eCount;
                if (len == 0) {
                    len = 1;
                } else if (len == 1) {
                    len = 2;
                } else if (len == 2) {
                    len = 4;
                } else if (len == 3) {
                    len = 5;
                }
                if (len > 5) {
                    len = 5;
                }
                for (int i5 = 0; i5 < len; i5++) {
                    short[] rect = LayoutUtil.getRect(31, i + 6);
                    graphics.drawImage(CGame.starImage, rect[0] + (CGame.starImage.getWidth() + 1) * i5 + 7, rect[1] + 3, 17);
                }
            }
        }
    }

    /** 按类别整理物品编号列表，已装备的排在前面 */
    private static void loadItemLists() {
        dialogState = 0;
        tabItemIds = new int[5][];
        Enumeration keys = CGame.roles[0].items.keys();
        // The array is sized for every item and then trimmed to the matching count by the copy
        // that follows. Keys must be numeric strings because they are parsed as int.
        int[] weaponKeys = new int[CGame.roles[0].items.size()];
        int kidx = 0;
        while (keys.hasMoreElements()) {
            String str = (String)keys.nextElement();
            Equipment weaponItem2 = (Equipment)CGame.roles[0].items.get(str);
            if (weaponItem2.getCategory() == 0) {
                weaponKeys[kidx] = Integer.parseInt(str);
                kidx++;
            }
        }
        tabItemIds[0] = new int[kidx];
        System.arraycopy(weaponKeys, 0, tabItemIds[0], 0, kidx);
        keys = CGame.roles[0].equipments.keys();
        weaponKeys = new int[CGame.roles[0].equipments.size()];
        int kidx123 = 0;
        while (keys.hasMoreElements()) {
            String str = (String)keys.nextElement();
            weaponKeys[kidx123] = Integer.parseInt(str);
            kidx123++;
        }
        tabItemIds[1] = new int[kidx123];
        System.arraycopy(weaponKeys, 0, tabItemIds[1], 0, kidx123);
        int[] itemKeys = tabItemIds[1];
        int[] armorKeys = new int[itemKeys.length];
        for (int key2 = 0; key2 < armorKeys.length; key2++) {
        	Equipment armorItem = (Equipment)CGame.roles[0].equipments.get(new StringBuffer().append("").append(itemKeys[key2]).toString());
            armorKeys[key2] = armorItem.getIndex();
        }

        // This is a bubble sort of the equipment ids by getIndex(). Both arrays are swapped
        // together so each id stays paired with its index.
        for (int kidx5 = 1; kidx5 < itemKeys.length; kidx5++) {
            for (int kidx1 = itemKeys.length - 1; kidx1 >= kidx5; kidx1--) {
                if (armorKeys[kidx1] < armorKeys[kidx1 - 1]) {
                    int kidx2 = armorKeys[kidx1 - 1];
                    armorKeys[kidx1 - 1] = armorKeys[kidx1];
                    armorKeys[kidx1] = kidx2;
                    int kidx3 = itemKeys[kidx1 - 1];
                    itemKeys[kidx1 - 1] = itemKeys[kidx1];
                    itemKeys[kidx1] = kidx3;
                }
            }
        }
        int kidx4 = 0;
        // The ids held in stats 22 to 26 (equipped slots) are moved to the front in slot order. A
        // value of -1 means the slot is empty and is skipped.
        for (int key2 = 0; key2 < 5; key2++) {
            if (CGame.roles[0].stats[key2 + 22] != -1) {
                for (int kidx1 = itemKeys.length - 1; kidx1 >= key2; kidx1--) {
                    if (itemKeys[kidx1] == CGame.roles[0].stats[key2 + 22]) {
                        int kidx6 = itemKeys[kidx4];
                        itemKeys[kidx4] = itemKeys[kidx1];
                        itemKeys[kidx1] = kidx6;
                        kidx4++;
                        break;
                    }
                }
            }
        }
        keys = CGame.roles[0].items.keys();
        weaponKeys = new int[CGame.roles[0].items.size()];
        int kidx7 = 0;
        while (keys.hasMoreElements()) {
            String str = (String)keys.nextElement();
            Equipment weaponItem2 = (Equipment)CGame.roles[0].items.get(str);
            if (weaponItem2.getCategory() == 4) {
            	weaponKeys[kidx7] = Integer.parseInt(str);
            	kidx7++;
            }
        }
        tabItemIds[2] = new int[kidx7];
        System.arraycopy(weaponKeys, 0, tabItemIds[2], 0, kidx7);
        keys = CGame.roles[0].items.keys();
        weaponKeys = new int[CGame.roles[0].items.size()];
        kidx7 = 0;
        while (keys.hasMoreElements()) {
            String str = (String)keys.nextElement();
            Equipment weaponItem2 = (Equipment)CGame.roles[0].items.get(str);
            if (weaponItem2.getCategory() == 1) {
            	weaponKeys[kidx7] = Integer.parseInt(str);
            	kidx7++;
            }
        }
        tabItemIds[3] = new int[kidx7];
        System.arraycopy(weaponKeys, 0, tabItemIds[3], 0, kidx7);
        // weaponKeys is reused here, still sized to the full item table, which is enough for any
        // one category.
        keys = CGame.roles[0].items.keys();
        kidx7 = 0;
        while (keys.hasMoreElements()) {
            String str = (String)keys.nextElement();
            Equipment weaponItem2 = (Equipment)CGame.roles[0].items.get(str);
            if (weaponItem2.getCategory() == 2) {
            	weaponKeys[kidx7] = Integer.parseInt(str);
            	kidx7++;
            }
        }
        tabItemIds[4] = new int[kidx7];
        System.arraycopy(weaponKeys, 0, tabItemIds[4], 0, kidx7);

    }

    private static void drawSlide (Graphics graphics) {
    	if (actionPending) {
    		// The test is taken before the offsets advance, so one more frame is drawn after
    		// crossing -5. After that, the transition and sound start.
    		boolean run = kOffset < -5;
    		kOffset += 10;
    		lOffset -= 10;
    		if (run) {
    			// The clip rectangles keep each half drawn on its own side while the two copies
    			// slide toward each other.
    			graphics.setClip(kOffset, 0, mOffset + 20, nOffset);
    			paintRowRange(graphics, 32, kOffset, 0);
    			graphics.setClip(lOffset + mOffset + 20, 0, mOffset, nOffset);
    			paintRowRange(graphics, 32, lOffset, 0);
    		}
    		else {
    			actionPending = false;
    			CGame.startTransition(5, 400);
    			MusicPlayer.play(9, 1);
    		}

    	}
    	else {
    		switch (hintCode) {
    		case 0:
                paintRow(graphics, 14);
                paintRow(graphics, 35);
    			LayoutUtil.drawCursor(graphics, 35, fCount + 2);
    			break;
    		case 1:
                paintRow(graphics, 14);
                paintRow(graphics, 35);
                paintRow(graphics, 29);
    			LayoutUtil.drawText(graphics, "This function hasn't opened, come to charging menu?", 29, 4, 17, 0xf2fb, -1, 0);
    			break;
    		case 2:
                paintRow(graphics, 14);
                paintRow(graphics, 35);
    			paintRow(graphics, 29);
                LayoutUtil.drawText(graphics, "This function hasn't opened, come to charging menu?", 29, 4, 17, 0xf2fb, -1, 0);
    			break;
    		default:
    			break;
    		}
    	}
    }

    private static void resetState() {
        dialogState = 0;
        battleResult = 0;
        flagCode = 0;
    }

}
