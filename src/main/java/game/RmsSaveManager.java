package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.rms.RecordStore;

/**
 * Each save area is its own RMS record store, and a slot number is used directly as the record id,
 * so slots start at 1. A one-byte record marks an empty slot.
 */
public final class RmsSaveManager {
    public static String eachStoreName = "RMS_SJL_EACH_SG";

    //战斗存档
    public static String battleStoreName = "RMS_SJL_BATTLE_SG";

    public static String activeStoreName = "RMS_SJL_ACTIVE_SG";

    /**
     * 1-based. EACH records always restore into saveSlots[currentSlot - 1], and so do ROL records
     * while titleActive is false.
     */
    public static byte currentSlot = 1;
    /**
     * Indexed by slot - 1. A null entry means no unit is cached for that slot. Loading a ROL or
     * EACH record puts a fresh GameUnit here.
     */
    public static GameUnit[] saveSlots = new GameUnit[3];
    static short auxShortA = 0;
    static short auxShortB = 0;
    /**
     * Null until updateSlotLabels first runs, then indexed by slot - 1.
     */
    public static String[] slotLabels = null;

    /**
     * Three ints stored in the PUB record after the slot flags, in index order.
     */
    public static int[] publicCounters = new int[3];
    /**
     * Source of the active record on save. Loading that record fills warriorInUse and never this
     * array.
     */
    public static boolean[] warriorFlags = new boolean[16];

    /**
     * Filled only by loading the active record, and reset to 16 false values at the start of each
     * such load.
     */
    public static boolean[] warriorInUse = new boolean[16];
    public static boolean titleActive = false;

    /**
     * Rebuilds the three slot labels from storage. A slot counts as used when it has a ROL record
     * or its public flag is set.
     */
    public static final void updateSlotLabels() {
        // Allocated only once. clearRecord writes into this array, so it relies on this method
        // having run first.
        if (slotLabels == null) {
            slotLabels = new String[3];
        }

        for (int slotIndex = 0; slotIndex < 3; slotIndex++) {
            // These loads run for their side effects, restoring role and public state into globals
            // before the check below. The ROL record is loaded a second time inside the condition.
            loadRecord("RMS_SJL_ROL_SG", slotIndex + 1);
            loadRecord("RMS_SJL_PUB_SG", slotIndex + 1);
            // Both checks are per slot, so publicSlotFlags needs at least three entries. A slot
            // with no role record still shows a count when its public flag is set.
            if (!loadRecord("RMS_SJL_ROL_SG", slotIndex + 1) && !CGame.publicSlotFlags[slotIndex]) {
               slotLabels[slotIndex] = "Empty";
            } else {
                // The count starts at 1, so one extra warrior is always included. For example,
                // three true flags give "Warriors in use:4". If no active record loads,
                // warriorInUse keeps whatever the last load left in it.
                int usedCount = 1;
                // Each slot's active record is loaded in turn. After the loop, warriorInUse holds
                // the flags of the last slot that had one.
                if (loadRecord(activeStoreName, slotIndex + 1)) {
                    for (int i = 0; i < warriorInUse.length; i++) {
                        if (warriorInUse[i]) {
                            usedCount++;
                        }
                    }
                }
                slotLabels[slotIndex] = "Warriors in use:" + usedCount;
            }
        }

    }

    /**
     * Overwrites the slot's records with the one-byte placeholder that loadRecord treats as empty.
     * The slot's label and cached unit are reset first. slotLabels must already exist, or the
     * resulting exception is swallowed.
     */
    public static void clearRecord(String storeName, int slot) {
        try {
            // Slots are 1-based here. A slot of 0 or above 3 throws before any store is touched,
            // and the catch below hides it.
            slotLabels[slot - 1] = "Empty";
            saveSlots[slot - 1] = null;
            if (storeName.equals(eachStoreName)) {
                // Opening with create=false throws when the store was never written. Clearing an
                // unsaved store then changes only the label and the cached unit.
                RecordStore recordStore = RecordStore.openRecordStore(storeName, false);
                if (recordStore != null) {
                    // EACH and BATTLE wipe every record, one per hero or per level entry, no
                    // matter which slot was given. Records the store does not hold yet are skipped.
                    for (int i = 1; i < TextTables.heroInfo.length + 1 && i <= recordStore.getNumRecords(); i++) {
                        recordStore.setRecord(i, new byte[]{0}, 0, 1);
                    }
                }
                recordStore.closeRecordStore();
            } else if (storeName.equals(battleStoreName)) {
                RecordStore recordStore = RecordStore.openRecordStore(storeName, false);
                if (recordStore != null) {
                    // The record count is the number of rows times the length of row 1, so 4 rows
                    // of 5 give records 1 to 20. levelNames needs at least two rows.
                    for (int i = 1; i < TextTables.levelNames.length * TextTables.levelNames[1].length + 1 && i <= recordStore.getNumRecords(); i++) {
                        recordStore.setRecord(i, new byte[]{0}, 0, 1);
                    }
                }
                recordStore.closeRecordStore();
            } else {
                // A slot's scene record rests on its role record, so clearing the role also clears
                // the scene. Every other store clears only its single slot below.
                if (storeName.equals("RMS_SJL_ROL_SG")) {
                    RecordStore roleStore = RecordStore.openRecordStore("RMS_SJL_ROL_SG", false);
                    if (roleStore != null) {
                        // If the role record does not exist yet, setRecord throws and the scene
                        // record below is left as it was.
                        roleStore.setRecord(slot, new byte[]{0}, 0, 1);
                    }

                    roleStore.closeRecordStore();
                    RecordStore sceneStore = RecordStore.openRecordStore("RMS_SJL_SEN_SG", false);
                    if (sceneStore != null) {
                        sceneStore.setRecord(slot, new byte[]{0}, 0, 1);
                    }

                    sceneStore.closeRecordStore();
                } else {
                    RecordStore recordStore = RecordStore.openRecordStore(storeName, false);
                    if (recordStore != null) {
                        recordStore.setRecord(slot, new byte[]{0}, 0, 1);
                    }
                    recordStore.closeRecordStore();
                }

            }
        } catch (Exception e) {
        }

    }

    /**
     * Builds the record for one store and writes it into one slot. Returns false when any step
     * throws or the write fails. A store name with no branch in buildRecordBytes gives null bytes,
     * and writeRecord then fails on null.length.
     */
    public static boolean saveRecord(String storeName, int slot) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The out stream wraps byteArrayOutputStream. buildRecordBytes takes its bytes from
            // that buffer, so the two must be the same object.
            boolean saved = writeRecord(storeName, slot, buildRecordBytes(storeName, slot, byteArrayOutputStream, new DataOutputStream(byteArrayOutputStream)));
            byteArrayOutputStream.close();
            return saved;
        } catch (Exception e) {
            // All bytes are built before writeRecord runs. A failure while building therefore
            // writes nothing, and the old record stays as it was.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Always returns true. Format errors come out as IOException, and loadRecord turns that into
     * false.
     */
    private static boolean restoreState(String storeName, int slot, DataInputStream in) throws IOException {
        // ROL and EACH share the long layout in the else branch. Every other store is matched here
        // by name.
        if (!storeName.equals("RMS_SJL_ROL_SG") && !storeName.equals(eachStoreName)) {
            int i;
            if (storeName.equals("RMS_SJL_SEN_SG")) {
                CGame.sceneMode = in.readByte();

                CGame.sceneValue = in.readInt();
                // A positive sceneValue also becomes the roster's active index and changes the
                // game state. Zero or a negative value leaves both as they were.
                if (CGame.sceneValue > 0) {
                    UnitRoster.activeIndex = CGame.sceneValue;
                    CGame.gameState = 2;
                    CGame.stateParam = 194;
                }
                int count;
                for (count = in.readInt(), i = 0; i < count; i++) {
                    CGame.globalVars[i] = in.readShort();
                }

                count = in.readInt();
                for (i = 0; i < count; i++) {
                    if (UnitRoster.units[i] != null) {
                        UnitRoster.units[i].values[3] = in.readShort();
                    }
                }
            } else if (storeName.equals("RMS_SJL_PUB_SG")) {
                // globalVars[52] is also written by the SEN record, which stores indices 0 to 99.
                // Whichever of the two records is loaded last decides its value.
                CGame.globalVars[52] = in.readShort();
                for (i = 0; i < ShopScreen.buttonEnabled.length; i++) {
                    ShopScreen.buttonEnabled[i] = in.readBoolean();
                }
                for (i = 0; i < CGame.publicSlotFlags.length; i++) {
                    CGame.publicSlotFlags[i] = in.readBoolean();
                }
                for (i = 0; i < CGame.slotUnlocked.length; i++) {
                    CGame.slotUnlocked[i] = in.readBoolean();
                }
                // Only this slot's completed flag is in the record, so loading leaves the other
                // slots' flags untouched.
                CGame.slotCompleted[slot - 1] = in.readBoolean();
                for (i = 0; i < publicCounters.length; i++) {
                    publicCounters[i] = in.readInt();
                }

                int recordCount = in.readInt();
                // Restored records are added to the existing tables. Entries already there stay,
                // unless a restored id replaces them.
                if (recordCount > 0) {
                    for (i = 0; i < recordCount; i++) {
                        Equipment record = new Equipment();
                        record.attributes = ResourceLoader.readArray(in);
                        TitleMenu.recordsByKey.put(String.valueOf(record.getId()), record);
                    }
                }

                recordCount = in.readInt();
                if (recordCount > 0) {
                    for (i = 0; i < recordCount; i++) {
                        Equipment record = new Equipment();
                        record.attributes = ResourceLoader.readArray(in);
                        record.stats = ResourceLoader.readArray(in);
                        TitleMenu.savedRecords.put(String.valueOf(record.getId()), record);
                    }
                }
            } else if (storeName.equals(battleStoreName)) {
                // The loaded battle data goes into separate loaded* arrays, so the live
                // battleScores, battleTimes and battleCleared values stay untouched.
                CGame.loadedBattleScores = new short[3];
                CGame.loadedBattleTimes = new short[3];
                CGame.recordFlags = new boolean[3];
                for (i = 0; i < 3; i++) {
                    CGame.loadedBattleScores[i] = in.readShort();
                    CGame.loadedBattleTimes[i] = in.readShort();
                    CGame.recordFlags[i] = in.readBoolean();
                }
            } else if (storeName.equals(activeStoreName)) {
                // The array is reallocated at 16. The loop bound is warriorFlags.length, which is
                // also 16, matching the count that buildRecordBytes writes.
                warriorInUse = new boolean[16];
                for (i = 0; i < warriorFlags.length; i++) {
                    warriorInUse[i] = in.readBoolean();
                }
            } else if (!storeName.equals("RMS_SJL_CFG_SG")) {
                if (storeName.equals("RMS_SJL_ZUANSHI_SG")) {
                    CGame.diamonds = in.readInt();
                    CGame.diamondsUsed = in.readInt();
                }
            }
        } else {
            // the each-store always restores into the current slot
            int slotIndex;
            // With titleActive set, ROL restores into the slot it was given. EACH always uses
            // currentSlot.
            if (titleActive && !storeName.equals(eachStoreName)) {
                slotIndex = slot - 1;
            } else {
                slotIndex = currentSlot - 1;
            }
            int i;
            GameUnit.globalCounter = in.readInt();
            GameUnit.globalTotal = in.readInt();
            for (i = 0; i < ShopScreen.buttonEnabled.length; i++) {
                ShopScreen.buttonEnabled[i] = in.readBoolean();
            }

            for (i = 0; i < Achievements2.finished.length; i++) {
                Achievements2.finished[i] = in.readBoolean();
            }

            CGame.mapId = in.readShort();
            saveSlots[slotIndex] = new GameUnit();
            // The level is stored as an int but narrowed back to short here. A stored value above
            // 32767 wraps, so 40000 comes back as -25536.
            saveSlots[slotIndex].stats[0] = (short) in.readInt();
            saveSlots[slotIndex].exp = in.readInt();
            CGame.money = in.readInt();
            CGame.playerX = in.readShort();
            CGame.playerY = in.readShort();
            int count = in.readInt();
            // An existing attributes array is kept and not resized. The new GameUnit created just
            // above decides whether it is null. If it is shorter than count, the loop throws.
            if (saveSlots[slotIndex].attributes == null) {
                saveSlots[slotIndex].attributes = new short[count];
            }

            for (i = 0; i < count; i++) {
                saveSlots[slotIndex].attributes[i] = in.readShort();
            }

            count = in.readInt();

            Equipment equip;
            for (i = 0; i < count; i++) {
                equip = new Equipment();
                equip.attributes = ResourceLoader.readArray(in);
                equip.stats = ResourceLoader.readArray(in);
                // Entries are keyed by getId. Two stored entries with the same id leave a single
                // map entry, so the map can end up smaller than count.
                saveSlots[slotIndex].equipment.put(String.valueOf(equip.getId()), equip);
            }
            // The saved stats already hold what the worn equipment adds.
            saveSlots[slotIndex].refreshStats((byte) 0);

            count = in.readInt();
            for (i = 0; i < count; i++) {
                equip = new Equipment();
                equip.attributes = ResourceLoader.readArray(in);
                saveSlots[slotIndex].items.put(String.valueOf(equip.getId()), equip);
            }

            // skillIds and skills are rebuilt at the stored count. Each Skill is built with its
            // position i.
            count = in.readInt();
            short[] skillIds = new short[count];
            Skill[] skills = new Skill[count];
            for (i = 0; i < count; i++) {
                skillIds[i] = in.readShort();
                Skill skill = new Skill(i);
                skill.setSkillId(in.readShort());
                skill.setLevel(in.readShort());
                skill.setOpened(in.readBoolean());
                skill.setRefund(in.readShort());
                skill.setMaxLevel(in.readShort());
                skill.setDelay(in.readShort());
                skills[i] = skill;
            }

            saveSlots[slotIndex].skills = skills;
            saveSlots[slotIndex].skillIds = skillIds;
            count = in.readInt();
            saveSlots[slotIndex].questFlags = new short[count];

            for (i = 0; i < count; i++) {
                saveSlots[slotIndex].questFlags[i] = in.readShort();
            }

            count = in.readInt();
            saveSlots[slotIndex].questSteps = new short[count];

            for (i = 0; i < count; i++) {
                saveSlots[slotIndex].questSteps[i] = in.readShort();
            }

            count = in.readInt();
            saveSlots[slotIndex].questCounts = new short[count];

            for (i = 0; i < count; i++) {
                saveSlots[slotIndex].questCounts[i] = in.readShort();
            }

            saveSlots[slotIndex].actorListIndex = in.readInt();

            count = in.readInt();

            for (i = 0; i < count; i++) {
                int listId = in.readInt();
                ActorList actorList = new ActorList();
                actorList.id = listId;
                actorList.members = ResourceLoader.readArray(in);
                actorList.values = ResourceLoader.readArray(in);

                int flagCount = in.readInt();
                // flags is written into, not reallocated. A stored flagCount greater than
                // ActorList's own flags length throws.
                for (int j = 0; j < flagCount; j++) {
                    actorList.flags[j] = in.readBoolean();
                }

                saveSlots[slotIndex].actorLists.put(String.valueOf(listId), actorList);
            }

            // The current list is looked up by id among the lists just restored. Id 0 or an
            // unknown id gives null.
            int currentListId = in.readInt();
            saveSlots[slotIndex].currentActorList = (ActorList) saveSlots[slotIndex].actorLists.get(String.valueOf(currentListId));

            for (i = 0; i < saveSlots[slotIndex].entries.length; i++) {
                saveSlots[slotIndex].entries[i] = ResourceLoader.readArray(in);
            }

            // These three values are global, not per slot. Loading any slot's ROL or EACH record
            // replaces them for every slot.
            ActorList.enabled = in.readBoolean();
            CGame.storyFlag = in.readBoolean();
            Achievements.selectedIndex = in.readByte();
            if (storeName.equals("RMS_SJL_ROL_SG")) {
                for (i = 0; i < CGame.roleSwitches.length; i++) {
                    CGame.roleSwitches[i] = in.readBoolean();
                }

                CGame.roleCounter = in.readInt();
                CGame.roleStage = in.readInt();
                // The stage is copied into the slot's unit as well as the global, so the slot
                // keeps it after a later load changes roleStage.
                saveSlots[slotIndex].stage = CGame.roleStage;
                for (i = 0; i < CGame.roleGrid.length; i++) {
                    for (int j = 0; j < CGame.roleGrid[i].length; j++) {
                        CGame.roleGrid[i][j] = in.readBoolean();
                    }
                }
            }
            auxShortB = in.readShort();
            auxShortA = in.readShort();
        }
        return true;
    }

    /**
     * Slots are 1-based RMS record ids. One-byte placeholders are added until the slot exists, so
     * writing slot 3 into an empty store creates records 1 to 3. Those placeholders later read as
     * empty.
     */
    private static boolean writeRecord(String storeName, int slot, byte[] data) {
        try {
            RecordStore recordStore = RecordStore.openRecordStore(storeName, true);
            if (recordStore != null) {
                try {
                    while (recordStore.getNumRecords() < slot) {
                        recordStore.addRecord(new byte[]{0}, 0, 1);
                    }
                    // setRecord replaces the whole record, so a shorter new record leaves no bytes
                    // from the old one behind.
                    recordStore.setRecord(slot, data, 0, data.length);
                } finally {
                    recordStore.closeRecordStore();
                }
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Opening with create=true makes the store if it does not exist. A slot beyond the record
     * count returns null. The store is closed unless reading throws.
     */
    private static byte[] readRecordBytes(String storeName, int slot) {
        byte[] record = null;
        try {
            RecordStore recordStore = RecordStore.openRecordStore(storeName, true);
            if (recordStore != null && recordStore.getNumRecords() >= slot) {
                record = recordStore.getRecord(slot);
                recordStore.closeRecordStore();
                return record;
            } else if (recordStore != null) {
                recordStore.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }

    /**
     * The byte layout here must match restoreState field for field and in the same order. A field
     * added, dropped or reordered on one side only makes every later read misaligned.
     */
    private static byte[] buildRecordBytes(String storeName, int slot, ByteArrayOutputStream byteArrayOutputStream, DataOutputStream out) throws IOException {
        // ROL and EACH share one layout. Only ROL appends the role switches, counters and grid.
        if (storeName.equals("RMS_SJL_ROL_SG") || storeName.equals(eachStoreName)) {
            int i;
            out.writeInt(GameUnit.globalCounter);
            out.writeInt(GameUnit.globalTotal);
            for (i = 0; i < ShopScreen.buttonEnabled.length; i++) {
                out.writeBoolean(ShopScreen.buttonEnabled[i]);
            }
            for (i = 0; i < Achievements2.finished.length; i++) {
                out.writeBoolean(Achievements2.finished[i]);
            }
            out.writeShort(CGame.mapId);

            // Only the level, exp and gold of the player are stored. restoreState reads them into
            // a fresh GameUnit in saveSlots (the gold into CGame.money), not into CGame.player.
            out.writeInt(CGame.player.stats[0]);
            out.writeInt(CGame.player.exp);
            out.writeInt(CGame.money);
            out.writeShort(CGame.playerX);
            out.writeShort(CGame.playerY);

            out.writeInt(CGame.player.attributes.length);
            for (i = 0; i < CGame.player.attributes.length; i++) {
                out.writeShort(CGame.player.attributes[i]);
            }
            Enumeration enumeration;
            Equipment equip;
            // Each map is written as its size followed by its entries in enumeration order. The
            // keys are not written, because restoreState rebuilds each key from equip.getId().
            enumeration = CGame.player.equipment.keys();
            // The size goes out before the entries, and the reader loops exactly that many times.
            // The map must not change while it is being written.
            out.writeInt(CGame.player.equipment.size());
            while (enumeration.hasMoreElements()) {
                equip = (Equipment) CGame.player.equipment.get(enumeration.nextElement());
                ResourceLoader.write(equip.attributes, out);
                ResourceLoader.write(equip.stats, out);
            }
            enumeration = CGame.player.items.keys();
            out.writeInt(CGame.player.items.size());
            while (enumeration.hasMoreElements()) {
                // Items keep only their attributes. The reader builds each item from attributes
                // alone, so item stats are never restored.
                equip = (Equipment) CGame.player.items.get(enumeration.nextElement());
                ResourceLoader.write(equip.attributes, out);
            }
            // The skill count comes from skills.length, but skillIds is indexed with the same i.
            // skillIds must therefore be at least as long as skills.
            out.writeInt(CGame.player.skills.length);
            for (i = 0; i < CGame.player.skills.length; i++) {
                out.writeShort(CGame.player.skillIds[i]);
                Skill skill = CGame.player.skills[i];
                out.writeShort(skill.getSkillId());
                out.writeShort(skill.getLevel());
                out.writeBoolean(skill.isOpened());
                out.writeShort(skill.getRefund());
                out.writeShort(skill.getMaxLevel());
                out.writeShort(skill.getDelay());
            }
            out.writeInt(CGame.player.questFlags.length);
            for (i = 0; i < CGame.player.questFlags.length; i++) {
                out.writeShort(CGame.player.questFlags[i]);
            }
            out.writeInt(CGame.player.questSteps.length);
            for (i = 0; i < CGame.player.questSteps.length; i++) {
                out.writeShort(CGame.player.questSteps[i]);
            }
            out.writeInt(CGame.player.questCounts.length);
            for (i = 0; i < CGame.player.questCounts.length; i++) {
                out.writeShort(CGame.player.questCounts[i]);
            }
            // The map keys are written with Integer.parseInt, so every actorLists key must be a
            // decimal int string. A non-numeric key throws, and the whole save fails.
            enumeration = CGame.player.actorLists.keys();
            // The index is written before the list count, and the reader takes them in that order.
            out.writeInt(CGame.player.actorListIndex);
            out.writeInt(CGame.player.actorLists.size());
            ActorList actorList;
            String key;
            while (enumeration.hasMoreElements()) {
                key = (String) enumeration.nextElement();
                actorList = (ActorList) CGame.player.actorLists.get(key);
                out.writeInt(Integer.parseInt(key));
                ResourceLoader.write(actorList.members, out);
                ResourceLoader.write(actorList.values, out);
                out.writeInt(actorList.flags.length);
                for (i = 0; i < actorList.flags.length; i++) {
                    out.writeBoolean(actorList.flags[i]);
                }
            }
            // A value of 0 stands for no current list. On load, a missing key 0 leaves
            // currentActorList as null.
            if (CGame.player.currentActorList != null) {
                out.writeInt(CGame.player.currentActorList.id);
            } else {
                out.writeInt(0);
            }
            // No length is written for entries. restoreState reads exactly entries.length items,
            // so that array must have the same length on both sides.
            for (i = 0; i < CGame.player.entries.length; i++) {
                ResourceLoader.write(CGame.player.entries[i], out);
            }
            out.writeBoolean(ActorList.enabled);
            out.writeBoolean(CGame.storyFlag);
            out.writeByte(Achievements.selectedIndex);
            if (storeName.equals("RMS_SJL_ROL_SG")) {
                for (i = 0; i < CGame.roleSwitches.length; i++) {
                    out.writeBoolean(CGame.roleSwitches[i]);
                }

                out.writeInt(CGame.roleCounter);
                out.writeInt(CGame.roleStage);
                for (i = 0; i < CGame.roleGrid.length; i++) {
                    for (int j = 0; j < CGame.roleGrid[i].length; j++) {
                        out.writeBoolean(CGame.roleGrid[i][j]);
                    }
                }
            }
            // These two trailing shorts are read back in the same order: index 2 goes to auxShortB
            // and index 4 goes to auxShortA.
            out.writeShort(CGame.player.attributes[2]);
            out.writeShort(CGame.player.attributes[4]);
            return byteArrayOutputStream.toByteArray();
        } else if (storeName.equals("RMS_SJL_SEN_SG")) {
            out.writeByte(CGame.sceneMode);

            out.writeInt(CGame.sceneValue);

            // The count is fixed at 100, so globalVars must hold at least 100 elements. On load,
            // the stored count is used as the index bound into globalVars.
            out.writeInt(100);
            for (int i = 0; i < 100; i++) {
                out.writeShort(CGame.globalVars[i]);
            }

            // The stored count is the array length, but null units write nothing. A roster with
            // nulls gives fewer shorts than the count. The reader skips null units at load time
            // too, so the two agree only when the same indices are null.
            out.writeInt(UnitRoster.units.length);
            for (int i = 0; i < UnitRoster.units.length; i++) {
                if (UnitRoster.units[i] != null) {
                    out.writeShort(UnitRoster.units[i].values[3]);
                }
            }
            // Saving the scene also marks this slot as holding the current player. After that the
            // slot is never null, so the Empty branch below cannot run.
            saveSlots[slot - 1] = CGame.player;
            int slotIndex = slot - 1;
            if (saveSlots[slotIndex] == null) {
                slotLabels[slotIndex] = "Empty";
            }
            return byteArrayOutputStream.toByteArray();
        } else if (storeName.equals("RMS_SJL_PUB_SG")) {
            out.writeShort(CGame.globalVars[52]);
            for (int i = 0; i < ShopScreen.buttonEnabled.length; i++) {
                out.writeBoolean(ShopScreen.buttonEnabled[i]);
            }
            for (int i = 0; i < CGame.publicSlotFlags.length; i++) {
                out.writeBoolean(CGame.publicSlotFlags[i]);
            }
            for (int i = 0; i < CGame.slotUnlocked.length; i++) {
                out.writeBoolean(CGame.slotUnlocked[i]);
            }
            out.writeBoolean(CGame.slotCompleted[slot - 1]);
            for (int i = 0; i < publicCounters.length; i++) {
                out.writeInt(publicCounters[i]);
            }
            // recordsByKey entries carry only attributes, while savedRecords entries carry
            // attributes then stats. restoreState reads each map back in the same shape.
            Enumeration keys = TitleMenu.recordsByKey.keys();
            out.writeInt(TitleMenu.recordsByKey.size());
            while (keys.hasMoreElements()) {
                Equipment record = (Equipment) TitleMenu.recordsByKey.get(keys.nextElement());
                ResourceLoader.write(record.attributes, out);
            }

            keys = TitleMenu.savedRecords.keys();
            out.writeInt(TitleMenu.savedRecords.size());
            while (keys.hasMoreElements()) {
                Equipment record = (Equipment) TitleMenu.savedRecords.get(keys.nextElement());
                ResourceLoader.write(record.attributes, out);
                ResourceLoader.write(record.stats, out);
            }
            return byteArrayOutputStream.toByteArray();
        } else if (storeName.equals("RMS_SJL_CFG_SG")) {
            // The config record is written with no bytes at all. loadRecord treats a record of one
            // byte or less as empty, so loading this store always reports false.
            return byteArrayOutputStream.toByteArray();
        } else if (storeName.equals(battleStoreName)) {
            // Each of the three entries takes 2 + 2 + 1 = 5 bytes, so the battle record is always
            // 15 bytes. The reader consumes the same 15 bytes in the same order.
            for (int i = 0; i < 3; i++) {
                out.writeShort(CGame.slotValues[i]);
                out.writeShort(CGame.slotCounts[i]);
                out.writeBoolean(CGame.slotFlags[i]);
            }
            return byteArrayOutputStream.toByteArray();
        } else if (storeName.equals(activeStoreName)) {
            // Sixteen booleans make a 16-byte record. Saving reads warriorFlags while loading
            // fills warriorInUse, so a save followed by a load never changes warriorFlags.
            for (int i = 0; i < warriorFlags.length; i++) {
                out.writeBoolean(warriorFlags[i]);
            }
            return byteArrayOutputStream.toByteArray();
        } else if (storeName.equals("RMS_SJL_ZUANSHI_SG")) {
            out.writeInt(CGame.diamonds);
            out.writeInt(CGame.diamondsUsed);
            return byteArrayOutputStream.toByteArray();
        } else {
            return null;
        }
    }

    /**
     * A record of length one or less is the placeholder written by clearRecord and writeRecord,
     * and it counts as no save. Any exception while parsing also reports false, and any state set
     * before the failure stays in place.
     */
    public static boolean loadRecord(String storeName, int slot) {
        try {
            byte[] data = readRecordBytes(storeName, slot);
            // A 16-byte active record passes this check. The one-byte placeholder {0} does not.
            if (data != null && data.length > 1) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                // The return value is not checked. A malformed record shows up only as an
                // exception, and the catch below turns that into false.
                restoreState(storeName, slot, in);
                in.close();
            } else {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
