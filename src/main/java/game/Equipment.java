/*
 * Models an inventory entry whose kind is attributes[0]: 0 for equipment, 1 for items, 2 for pets,
 * each selecting its own rows in the SkillTable tables. Names, descriptions, value text, level,
 * rarity, category, slot and price are read from those rows by index attributes[1], while
 * equipment also carries its own stats copy that enchant and upgrade modify. Upgrading looks up a
 * matching stone in the first player's item table, spends it and updates stats or replaces the
 * item, and buildTooltip assembles display text in which "&" separates entries. getBoxContents
 * creates the candidate contents of a chest of a given quality.
 */
package game;

import java.util.Enumeration;

//装备类
public final class Equipment {

	/**
	 * 装备属性存储数组.  每一个装备都有 13 种属性.  <br>
	 * [0] - 装备类型; [1] - 装备在自己类型范围内的索引 <br>
	 * [3] - 装备ID=(装备类型<<12)|(装备类型范围内的索引) <br>
	 * [4] - 当前镶嵌宝石数量 <br>
	 * [5] - 最大镶嵌宝石数量 <br>
	 * [6] - 是否在身上的标志 <br>
	 * [7] - 附加属性总额百分比; [8] - 附加效果的种类; [9],[10] - 附加效果的数值
	 */
	public short[] attributes = new short[13];
	
	
	/**
	 * 装备的属性数组, 下标与 statLabels 对应.
	 */
	public short[] stats = new short[12];

	//由石头的类型查找对应的宝石
	private Equipment findMatchingStone() {
		// Returns the first item in the player's table whose category is 4 and whose value text,
		// parsed as a number, equals this entry's upgrade type; the order follows the table's
		// enumeration.
		Enumeration eumEq = CGame.players[0].items.keys();
		while (eumEq.hasMoreElements()) {
			Equipment temp = (Equipment) CGame.players[0].items.get(eumEq.nextElement());
			if (temp.getCategory() == Equipment.TYPE_PROPERTY_STONE) {
				String tt = temp.getValueText();
				if ((tt != null) && !"".equals(tt) && (Integer.parseInt(tt) == getUpgradeType())) {
					return temp;
				}
			}
		}
		return null;
	}

	/**
	 * 函数名称: 创建
	 * 功能描述: 创建一个新的Equipment装备
	 * param type short 装备类型
	 * param index short 装备在该类型中的位置
	 * return Equipment 创建后的装备变量
	 */
	public static Equipment create(short type, short index) {
		// The ID packs the kind above bit 12 and the index below it; kind 1 index 5 gives 4101.
		Equipment equipment = new Equipment();
		int ii = 0;
		equipment.attributes[ii++] = type;
		equipment.attributes[ii++] = index;
		equipment.attributes[3] = (short) ((type << 12) | index); //装备ID
		//根据类型设定属性
		if (equipment.attributes[0] == 0) {
			System.arraycopy(
				SkillTable.equipBaseStats[equipment.attributes[1]],
				0,//源数组
				equipment.stats,
				0,//目的数组
				equipment.stats.length);
			// The inlaid count starts at 1, so describeUpgrade shows attributes[4] - 1; a fresh
			// equipment reads 0/9 against its maximum of 10.
			equipment.attributes[4] = 1;
			equipment.attributes[5] = 10;
		} else if (equipment.attributes[0] == 1) {
			// Items copy their stats from itemStats with a maximum of 5; pets and other kinds keep
			// zero stats and zero counts.
			System.arraycopy(SkillTable.itemStats[equipment.attributes[1]], 0, equipment.stats, 0, equipment.stats.length);
			equipment.attributes[4] = 1;
			equipment.attributes[5] = 5;
		}
		return equipment;
	}

	/**
	 * 函数名称: isSameKind
	 * 功能描述: 比较两个装备的种类是否相同
	 * param eq1 Equipment 第一个装备
	 * param eq2 Equipment 第二个装备
	 * return boolean 比较结果 相同则返回true;不同则返回false 
	 */
	public final static boolean isSameKind(Equipment eq1, Equipment eq2) {
		// Entries of the same kind are those with equal display names, the same test equals uses.
		boolean chk = false;
		if (eq1.getName().equals(eq2.getName())) {
			chk = true;
		}

		return chk;
	}

	//getCategory() 返回的种类
	private static final int TYPE_PROPERTY_PORTABLE = 1;
	private static final int TYPE_PROPERTY_UNPORTABLE = 2;
	private static final int TYPE_PROPERTY_STUNT = 3;
	private static final int TYPE_PROPERTY_STONE = 4;

	//getUpgradeType() 返回的升级类型
	private static final int UPGRADE_TYPE__CHANTING_STONE = 0;
	private static final int UPGRADE_TYPE__DEFENSE_STONE = 1;
	private static final int UPGRADE_TYPE__CRITICAL_STONE = 2;
	private static final int UPGRADE_TYPE__HEROLINE_STONE = 3;
	private static final int UPGRADE_TYPE__Lucky_STONE = 4;

	/**
	 * Per chest quality: [0] is the base bonus percent and [1] the range of the random part;
	 * quality 2 gives 10 plus GameMath.randomBelow(65).
	 */
	private static final int[][] chestChances = { { 15, 75 }, { 15, 75 }, { 10, 65 }, { 10, 55 }, { 10, 45 }, { 10, 35 }};
	private static String[] stoneNames = { "ATK Stone", "DEF Stone", "Crit Stone", "Treasure Chest Stone", "Lucky Stone" };
	private static String[] statNames = { "ATK", "DEF", "Crit", "Level of Treasure Chest", "Luck" };
	private static String[] statBonusTexts = { "ATK+10%", "DEF+5", "Crit+1%", "Treasure Chest 1 level up", "Luck+1" };

	/**
	 * Labels line up with the indexes of stats and of the stat table rows.
	 */
	private String[] statLabels = { "HP", "Max HP", "MP", "Max MP", "ATK", "DEF", "Crit", "Luck", "Skill", "ATK", "Total DEF", "EXP+" };

	//upgrade() 的返回值对应的提示
	public static final String[] messages = { "This equip is the top level, can't upgrade.", "Lack of stone, can't upgrade.", "Fine, level upped!"};

	/**
	 * 函数名称: countStones
	 * 功能描述: 计算当前拥有的镶嵌宝石的数目 
	 * return int 返回镶嵌宝石的数目
	 */
	private int countStones() {
		int couStone = 0;
		Equipment tempStore = findMatchingStone();
		if (tempStore != null) {//exist one stone
			// The count is how many of the matching stone the player holds; with no match it is 0.
			couStone = CGame.players[0].getItemCount(tempStore);
		}
		return couStone;
	}

	//装备，宝石, 宝物, 消耗品的描述
	private String getDescription() {
		String atspKey = "";
		// Column 1 of the text row is the description; other kinds return fixed text.
		switch (attributes[0]) {
		case 0:
			atspKey = SkillTable.equipTexts[attributes[1]][1];
			break;
		case 1:
			atspKey = SkillTable.itemTexts[attributes[1]][1];
			break;
		case 2:
			atspKey = SkillTable.petTexts[attributes[1]][1];
			break;
		default:
			atspKey = "无描述";
			break;
	}
		return atspKey;
	}

	public final int getUpgradeType() {
		int atENo = 0;
		// Items always map to type 3; other kinds map by category: 4 to 4, 1 and 2 to 1, 3 to 2,
		// and any other value to 0.
		if(attributes[0] == 1){
			atENo = Equipment.UPGRADE_TYPE__HEROLINE_STONE;
		} else {
		switch (getCategory()) {
			case Equipment.TYPE_PROPERTY_STONE :
				atENo = Equipment.UPGRADE_TYPE__Lucky_STONE;
				break;
			case Equipment.TYPE_PROPERTY_PORTABLE :
			case Equipment.TYPE_PROPERTY_UNPORTABLE :
				atENo = Equipment.UPGRADE_TYPE__DEFENSE_STONE;
				break;
			case Equipment.TYPE_PROPERTY_STUNT :
				atENo = Equipment.UPGRADE_TYPE__CRITICAL_STONE;
				break;


		}
		}
		return atENo;
	}

	public final String getName() {
		StringBuffer dynamicStr = new StringBuffer();
		// Column 0 of the text row is the display name.
		switch (attributes[0]) {
			case 0 :
				dynamicStr.append(SkillTable.equipTexts[attributes[1]][0]);
				break;
			case 1 :
				dynamicStr.append(SkillTable.itemTexts[attributes[1]][0]);
				break;
			case 2 :
				dynamicStr.append(SkillTable.petTexts[attributes[1]][0]);
				break;
			default :
				dynamicStr.append("未命名");
				break;
		}
		return dynamicStr.toString();
	}

	//装备的小界面中的提示字符串
	final String buildTooltip(boolean isAtGrid) {
		StringBuffer strBuf = new StringBuffer();
		// Equipment text shows the minimum level and, once enchanted, the bonus percent; grid mode
		// also lists the stats. Items depend on their category, and pets produce an empty string.
		switch (attributes[0]) {
			case 0 : 
				{
					if (isAtGrid == false) {
						strBuf.append(getName());
						strBuf.append("Minimum Level");
						strBuf.append(getAttribute(2));
						if(attributes[7]!=0){
							strBuf.append("&All extra porperties have been added. ");
							strBuf.append(attributes[7]);
							strBuf.append("%");
							// The extra effect text appears only when the equipment row's category
							// column is 0, matching when enchant rolls an effect.
							if(SkillTable.equipInfo[attributes[1]][3]==0){
								switch(attributes[8]){//附加效果的种类
									case 0://vertigo
										strBuf.append("&Add vertigo effect and the happen probability is:");
										strBuf.append(attributes[7]);
										strBuf.append("%");
										break;
									case 1://explode
										strBuf.append("&Add explosion effect and the happen probability is:");
										strBuf.append(attributes[7]);
										strBuf.append("&Each time cause");
										// Explosion damage is double stat 4; an attack of 30 shows
										// 60.
										strBuf.append(stats[4]<<1);
										strBuf.append("points damage.");
										break;
									case 2://blood sucking
										strBuf.append("&Add blood sucking effect, it can add your HP and the happen probability is:");
										strBuf.append(attributes[7]);
										break;
									case 3://bleeding
										strBuf.append("&Add bleeding effect, it can hurt enemies continuedly and the happen probability is:");
										strBuf.append(attributes[7]);
										strBuf.append("&Each second hurt:");
										// Bleeding per second is stat 4 times the bonus percent
										// over 100; 50 and 20 give 10.
										strBuf.append(stats[4]*attributes[7]/100);
										break;
								}
								
							}
						}
						strBuf.append(" ");
						strBuf.append(getDescription());
					} else {
						strBuf.append("Minimum Level");
						strBuf.append(getAttribute(2));
						if(attributes[7]!=0){
							strBuf.append("&All extra porperties have been added. ");
							strBuf.append(attributes[7]);
							strBuf.append("%");
							if(SkillTable.equipInfo[attributes[1]][3]==0){
								switch(attributes[8]){//附加效果的种类
									case 0://vertigo
										strBuf.append("&Add vertigo effect and the happen probability is:");
										strBuf.append(attributes[7]);
										strBuf.append("%");
										break;
									case 1://explode
										strBuf.append("&Add explosion effect and the happen probability is:");
										strBuf.append(attributes[7]);
										strBuf.append("&Each time cause");
										strBuf.append(stats[4]<<1);
										strBuf.append("points damage.");
										break;
									case 2://blood sucking
										strBuf.append("&Add blood sucking effect, it can add your HP and the happen probability is:");
										strBuf.append(attributes[7]);
										strBuf.append("&Each second hurt:");
										// In grid mode the blood sucking text also shows the
										// per-second figure computed as for bleeding.
										strBuf.append(stats[4]*attributes[7]/100);
										break;
									case 3://bleeding
										strBuf.append("&Add bleeding effect, it can hurt enemies continuedly and the happen probability is:");
										strBuf.append(attributes[7]);
										strBuf.append("&Each second hurt:");
										strBuf.append(stats[4]*attributes[7]/100);
										break;
								}
								
							}
						}
						strBuf.append("&");
						strBuf.append(getDescription());
						strBuf.append("&");
						strBuf.append(describeStats(true));
					}
					break;
				}
			case 1 : 
				{
					switch(getCategory())
					{
						case Equipment.TYPE_PROPERTY_PORTABLE:
						case Equipment.TYPE_PROPERTY_STONE:{	
							strBuf.append(getName());
							strBuf.append("  ");
							strBuf.append(getDescription());
							break;
						}

						case Equipment.TYPE_PROPERTY_UNPORTABLE:{
							//宝箱的描述信息
							if(isAtGrid){
								strBuf.append("&Open this box can get one thing randomly:");
								// For chests the value text is the chest quality, used both to
								// list the possible contents and to index chestChances.
								Equipment[] contain = Equipment.getBoxContents((byte)Integer.parseInt(getValueText()));
								for(int i=0; i<contain.length; i++){
									strBuf.append("& ");
									strBuf.append(contain[i].getName());
								}
								strBuf.append("&All extra porperties have been added. ");
								// The shown range runs from the base percent to base plus range;
								// quality 0 gives 15% - 90%.
								strBuf.append(chestChances[Integer.parseInt(getValueText())][0]);
								strBuf.append("% -");
								strBuf.append(chestChances[Integer.parseInt(getValueText())][0] +
														chestChances[Integer.parseInt(getValueText())][1]);
								strBuf.append("%");
								strBuf.append("&");
								strBuf.append(getDescription());
								strBuf.append("&");
								strBuf.append(describeStats(true));
							}else{
								strBuf.append("&Open this box can get one thing randomly:");
								Equipment[] contain = Equipment.getBoxContents((byte)Integer.parseInt(getValueText()));
								for(int i=0; i<contain.length; i++){
									strBuf.append("  ");
									strBuf.append(contain[i].getName());
								}
								strBuf.append("&All extra porperties have been added. ");
								strBuf.append(chestChances[Integer.parseInt(getValueText())][0]);
								strBuf.append("% -");
								strBuf.append(chestChances[Integer.parseInt(getValueText())][0] +
														chestChances[Integer.parseInt(getValueText())][1]);
								strBuf.append("%");
								strBuf.append(" ");
								strBuf.append(getDescription());												
							}								
							break;
						}

						default:{
							strBuf.append("  ");
							strBuf.append(getName());
							if(isAtGrid) {
								strBuf.append("&");
							} else {
								strBuf.append(" ");
							}
							strBuf.append(getDescription());
						}
					}
					break;
				}	
			default : 
					break;
		}
		return strBuf.toString();
	}

	//  功能：返回attribute[0]的值
	public final short getType() {
		return attributes[0];
	}

	//  功能：获取装备的最低等级
	public final short getAttribute(int index) {
		// Reads column 2 of the kind's info row, which the tooltip prints as the minimum level;
		// the index argument does not change the column, and kinds other than 0, 1 and 2 give -1.
		short sttm=(short)-1;
		switch (this.attributes[0]) {
			case 0 :
				sttm = SkillTable.equipInfo[this.attributes[1]][2];
				break;

			case 1 :
				sttm = SkillTable.itemInfo[this.attributes[1]][2];
				break;

			case 2 :
				sttm = SkillTable.petInfo[this.attributes[1]][2];
				break;
			case 3:
		}
		return sttm;
	}

	//  生成附加属性
	public final void enchant(int quality) {
		int[] bonusFormula = new int[2];
	 	bonusFormula[0] = chestChances[quality][0];
		// quality must be 0 to 5 to index chestChances; the bonus is the base plus a random part.
		bonusFormula[1] = GameMath.randomBelow(chestChances[quality][1]);
		int bonus = bonusFormula[0] + bonusFormula[1];
		for (int i = 0; i < stats.length; i++) {
			if (7 != i) {//除下标7外的属性按百分比提升
				// Each stat grows by bonus percent with integer division; 40 with a bonus of 25
				// becomes (1000 + 4000) / 100 = 50.
				stats[i] = (short) (((stats[i] * bonus) + (100 * stats[i])) / 100);
			}
		}
		attributes[7] = (short) bonus;
		// When the row's category column is 0, one of four effect kinds is rolled; quality 2 sets
		// attributes[9] to 15 and attributes[10] to 8.
		if(SkillTable.equipInfo[attributes[1]][3]==0){
			attributes[8] = (short) GameMath.randomBelow(4);//附加效果的种类
			attributes[9] = (short)(quality * 5 + 5 );
			attributes[10] =  (short)(quality * 3 + 2);
		}
		
	}
	public final short[] getStats() {
		switch (attributes[0]) {
			case 0 :
				// Only equipment returns its own copy; items and pets return the table row itself,
				// so writes to the result change the shared table.
				return stats;
			case 1 :
				return SkillTable.itemStats[attributes[1]];
			case 2 :							
				return SkillTable.petStats[attributes[1]];					
			case 3 :
			default:
				return null;
		}
	}

	//  装备的升级处理操作, 返回值为 messages 的下标
	public final int upgrade() {
		// Results index messages: 0 means already at the top, 1 means no matching stone, 2 means
		// the upgrade happened.
		int tmpRtn = 0;
		if(attributes[0] == 1){
			// For items the value text is the current level; below attributes[5] - 1 the item is
			// swapped for the next index in the item table, and one stone is spent.
			int curValue = Integer.parseInt(getValueText());
			if ((curValue < (attributes[5]-1))){
				if(countStones() == 0){//lack of stone
						tmpRtn = 1;
					} else {
						CGame.players[0].removeItem(attributes[3], 1);
						CGame.players[0].addItem(Equipment.create((short) 1,(short)(attributes[1]+1)), false);
						// The stone is looked up again after the swap; the search depends only on
						// the upgrade type, which stays 3 for items.
						CGame.players[0].removeItem(findMatchingStone().attributes[3], 1);
						tmpRtn = 2;
				}
			}
		}else{
			// Equipment can gain at most attributes[5] - 1 stones, since the count starts at 1.
			if (attributes[4] < attributes[5]){
				if(countStones() == 0){//lack of stone
					tmpRtn = 1;
				}else{
					attributes[4]++;
					CGame.players[0].updateInventory();
					
					//装备的具体升级操作
					switch (getUpgradeType()) {
						case Equipment.UPGRADE_TYPE__CHANTING_STONE :
							// ATK grows by a tenth with integer division; 55 becomes 60.
							this.stats[4] += (this.stats[4] / 10);
							// Player stats are refreshed only when attributes[6] marks the
							// equipment as worn.
							if(attributes[6] == 1){
								CGame.players[0].refreshStats((byte)1);
							}
							break;
						case Equipment.UPGRADE_TYPE__DEFENSE_STONE :
							this.stats[5] += 5;
							if(attributes[6] == 1){
								CGame.players[0].refreshStats((byte)1);
							}
							break;
						case Equipment.UPGRADE_TYPE__CRITICAL_STONE :
							this.stats[6]++;
							if(attributes[6] == 1){
								CGame.players[0].refreshStats((byte)1);
							}
							break;
						case 4 :
							this.stats[7]++;
							if(attributes[6] == 1){
								CGame.players[0].refreshStats((byte)1);
							}
							break;
						default :
							System.out.println("装备升级出现异常,请检查.");
							break;
					} 
					CGame.players[0].removeItem(
							findMatchingStone().attributes[3], 
							1);
					tmpRtn = 2;
				}
			}
		}
		return tmpRtn;
	}

	//获取装备的数值文字
	public final String getValueText() {
		// Column 2 of the text row is parsed as a number elsewhere: chest quality, item level, or
		// a stone's upgrade type.
		String valueStr = "无描述";
		switch (attributes[0]) {
			case 0 :
				valueStr = SkillTable.equipTexts[attributes[1]][2];
				break;
			case 1 :
				valueStr = SkillTable.itemTexts[attributes[1]][2];
				break;
			case 2 :
				valueStr = SkillTable.petTexts[attributes[1]][2];
				break;
			case 3 :
			default :
				break;
		}
		return valueStr;
	}
	public final short getIndex() {
		return attributes[1];
	}

	//功能：返回升级后属性的提升说明
	public final String getUpgradeHint() {
		int kind = getUpgradeType();
		// Indexes statBonusTexts by upgrade type, so an item shows the chest level text.
		return statBonusTexts[kind];
	}

	//功能：获取装备的稀有程度
	public final short getRarity() {
		short str = (short)-1;
		switch (attributes[0]) {
			case 0 : {
				// Rarity comes from column 1 for equipment and items but from column 6 for pets;
				// other kinds give -1.
				str = SkillTable.equipInfo[attributes[1]][1];
				break;
			}
			case 1 : {
				str = SkillTable.itemInfo[attributes[1]][1];
				break;
			}
			case 2 : {
				str = SkillTable.petInfo[attributes[1]][6];
				break;
			}
			case 3 :
			default :
				break;
		}
		return str;
	}

	//返回升级的说明  --拥有的宝石、已镶嵌数量、当前数值
	public final String describeUpgrade() {
		int kind = getUpgradeType();
		String descp = "";
		descp += ("");
		descp += ("Have");
		// Example for equipment with attributes[4] = 3 and attributes[5] = 10: the inlaid line
		// reads 2/9.
		descp += stoneNames[kind] + countStones() + "&";
		descp += ("Diamonds have inlaied.") + (kind == UPGRADE_TYPE__HEROLINE_STONE ? Integer.parseInt(getValueText())
								: (attributes[4] - 1)) + "/" + (attributes[5] - 1) + "&";
		descp += ("Current") + statNames[kind] + "is";
		switch(kind){
			case Equipment.UPGRADE_TYPE__CHANTING_STONE:
				descp += this.stats[4];
				break;
			case Equipment.UPGRADE_TYPE__DEFENSE_STONE:
				descp += this.stats[5];
				break;
			case Equipment.UPGRADE_TYPE__CRITICAL_STONE:
				descp += this.stats[6];
				break;
			case Equipment.UPGRADE_TYPE__HEROLINE_STONE:
				// For items the current figure is the stored level plus 1.
				descp += (Integer.parseInt(getValueText()) + 1) + "level.";
				break;
			case Equipment.UPGRADE_TYPE__Lucky_STONE:
				descp += this.stats[7];
				break;														
		}
		return descp;						
	}

	//返回装备或宝石的种类
	public final short getCategory() {
		short ii = (short)-1;
		switch (this.attributes[0]) {
			case 0 :
				ii = SkillTable.equipInfo[this.attributes[1]][3];
				break;
			case 1 :
				ii = SkillTable.itemInfo[this.attributes[1]][3];
				break;

			case 2 :
				// Pets read column 1 of petInfo here, while other methods read other columns of
				// that row.
				ii = SkillTable.petInfo[this.attributes[1]][1];	
			case 3 :
				break;
		}
		return ii;
	}

	//获得子类别
	public final short getSlot() {
		// Column 0 gives the sub-category; kind 3 gives 0 and any other kind -1.
		short sm =(short)-1;
		switch (attributes[0]) {
			case 0:
				sm = SkillTable.equipInfo[attributes[1]][0];
				break;
			case 1 :
				sm = SkillTable.itemInfo[attributes[1]][0];
				break;
			case 2 :
				sm = SkillTable.petInfo[attributes[1]][0];
				break;
			case 3 :
				sm = 0;
				break;
		}
		return sm;
	}
	public final boolean equals(Object obj) {
		// Two entries compare equal when they are the same object or have equal names.
		return (obj instanceof Equipment)
				&& (((this == obj)) || this.getName()
						.equals(((Equipment) obj).getName()));
	}
	public final short getId() {
		return attributes[3];
	}

	public final short getPrice() {
		// Column 4 of the kind's row is the price; any kind other than 0 or 1 reads petInfo.
		return (attributes[0] == 0 ? SkillTable.equipInfo : attributes[0] == 1 ? SkillTable.itemInfo : SkillTable.petInfo)[attributes[1]][4];
	}
	
	/**
	 * 函数名称：getBoxContents
	 * 功能描述：生成宝箱中的装备
	 * param quality byte 宝箱等级
	 * @return Equipment[]	
	 */
	public static final Equipment[] getBoxContents(byte quality) {
		// The result lists fresh equipment first, then items, then pets, with as many entries as
		// the three quality lists together.
		int norLen = SkillTable.chestEquips[quality].length;		
		int atkLen = SkillTable.chestItems[quality].length;		
		int manLen = SkillTable.chestPets[quality].length;
		Equipment ss[]=new Equipment[norLen + atkLen + manLen];
		int jj = 0;
		for(int ii = 0; ii < norLen; ii++, jj++){
			ss[jj] = Equipment.create((short) 0, SkillTable.chestEquips[quality][ii]);
		}
		for(int ii = 0; ii < atkLen; ii++){
			ss[jj++] = Equipment.create((short) 1, SkillTable.chestItems[quality][ii]);
		}
		for(int ii = 0; ii < manLen; ii++){
			ss[jj++] = Equipment.create((short) 2, SkillTable.chestPets[quality][ii]);
		}
				return ss;
	}

	//  get equipment attributes as String
	private String describeStats(boolean tip) {
		// Each stat printed adds a label, "+" and value, then "&"; for example "ATK+12&". Only
		// "Total DEF" gets a "%" sign.
		StringBuffer buff = new StringBuffer();
		for (int ii = 0; ii < statLabels.length; ii++) {
			short stVal;
			// Equipment uses its own stat when positive and otherwise the base table value; other
			// kinds read itemStats.
			if(attributes[0]==0){
				if(stats[ii]>0){
					stVal = stats[ii];				
				}else{
					stVal = SkillTable.equipBaseStats[attributes[1]][ii];
				}
			}else{
				stVal = SkillTable.itemStats[attributes[1]][ii];
			}
			// Equipment indexes at or past the base table's length print nothing.
			if (attributes[0] == 0 && attributes[1] >= SkillTable.equipBaseStats.length) {
			} else {
				// An equipment stat is printed only when its base row's value is positive; an
				// item's when its own value is.
				if ((attributes[0] != 0 || SkillTable.equipBaseStats[attributes[1]][ii] > 0) && (stVal > 0)) {
					buff.append(statLabels[ii] + "+" + stVal);
					if (statLabels[ii].equals("Total DEF")) {
						buff.append("%");
					}
					buff.append("&");
				}
			}
		}
		return buff.toString();
	}

}
