/*
 * Stage is an Actor that keeps the ids of unit actors registered to it, kills them by per-unit
 * rules, and decides when and how the stage ends. init copies config into stats, scaling time
 * values by 1000/CGame.fps, and restart seeds the countdowns. Each update with flag 8 set counts a
 * tick, runs processUnits, and either counts down stats[23] to endStage or tests checkResult. On a
 * retry stage (config[34] is 1), a completed result reloads the level and counts an attempt until
 * attemptLimit is reached.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class Stage extends Actor {
	
	/**
	 * The counter is static, so every Stage shares it; update raises it on each retry and restart
	 * zeroes it.
	 */
	static int attempts;
	private boolean firstRun=true;
	public byte result;
	private short unitCount;
	private short[] unitIds=new short[127];
	byte attemptLimit=3;
	
	/**
	 * Completion needs at least one registered unit; a unit that is missing, has flag 8192, or
	 * lacks flag 512 counts as done. Completion outranks both timers. Result 1 means timer
	 * stats[17] is in use and its countdown stats[20] has reached zero; result 2 is the same for
	 * stats[18] and stats[21].
	 */
	private boolean checkResult(){
		result=-1;
		boolean complete=false;
		if(unitCount!=0) {
			complete=true;
			for(int i=0; i<unitCount; i++) {
				Actor a=CGame.getActor(unitIds[i]);
				if(a!=null&&!a.hasFlag(8192)&&a.hasFlag(512)) {
					complete=false;
					}
				}
			}
		if(complete){
			result=0;
		}
		else if(stats[17] > 0 && stats[20] == 0){
			result=1;
		}
		else if(stats[18] > 0 && stats[21] == 0){
			result=2;
		}
			
		return result==-1?false:true;
	}
	
	@Override
	public final void init() {
		// When config[34] is not 1, the default of 3 stays.
		if(config[34]==1&&CGame.levelIds[CGame.currentLevel].endsWith("A")) attemptLimit=10;
		else if (config[34]==1) attemptLimit=3;
		firstRun=true;
		stats=new short[41];
		stats[14]=config[15];
		stats[15]=config[16];
		stats[16]=config[17];
		// Config values of 60 and an fps value of 40 give 1500. Results above 32767 wrap when cast
		// to short.
		stats[17]=(short)(config[18]*1000/CGame.fps);
		stats[18]=(short)(config[19]*1000/CGame.fps);
		stats[19]=config[20];
		stats[22]=(short)(config[21]*1000/CGame.fps);
		stats[38]=config[37];
		stats[39]=config[38];
		stats[40]=config[39];
		for(int i=0; i<12; i++) stats[i+24]=config[i+22];
		// stats[39] is in minutes, hence the extra factor of 60; zero or less means no limit.
		CGame.timeLimit=stats[39]*1000*60/CGame.fps;
		if(stats[39]>0) CGame.timeUnlimited=false;
		else CGame.timeUnlimited=true;
	}
	
	//System-level registration method
	public final void registerUnit(Actor a){
		short id=a.config[1];
		// Ids after the 127th are dropped without notice.
		if(unitCount<127) unitIds[unitCount++]=id;
	}
	
	@Override
	public final void render(Graphics g, int x, int y) {
		if(CGame.messageVisible) {
			HudRenderer.drawTextBox(g, CGame.messageText);
		}
	}
	
	//System-level hook that processes related units
	public final void processUnits(boolean checkTimed) {
		for(int i=0; i<unitCount; i++) {		
			Actor a=CGame.getActor(unitIds[i]);
			// When checkTimed is true, only units with rule 1 are handled.
			if(a==null||a.hasFlag(8192)||a.hasFlag(8)||a.hasFlag(16)||(checkTimed&&a.config[17]!=1)) continue;
			switch(a.config[17]) {
				//while retries remain on a retry stage
				case 0:	if(config[34]==1&&attempts<attemptLimit) a.kill();
						break;
				//when rollChance succeeds for this unit's type
				case 1:	if(GameMath.rollChance(CGame.rngSeed, a.getType())) a.kill();
						break;
				//if the linked actor is dead
				case 2:	Actor dependency=CGame.getActor(a.config[19]);
						if(dependency!=null&&dependency.hasFlag(8192)) a.kill();
						break;
				//once the stage has run for the given time
				case 3:	if(ticks>=(a.config[18]*1000/CGame.fps)) a.kill();
						break;
				//if the watched actor's stats[2] drops below the threshold
				case 4:	Actor monitor=CGame.getActor(a.config[19]);
						if(monitor!=null&&monitor.stats[2]<(a.config[18])) a.kill();
						break;
			}
		}
	}
	
	@Override
	public final boolean update(){
		boolean through=false;
		if(hasFlag(8)){
			ticks++;
			CGame.players[0].elapsedFrames++;
			if(!isFrozen()){
			processUnits(false);
			// stats[23] is armed only by the completion branch below; when it reaches zero the
			// stage ends once and flag 8192 is set.
			if(stats[23]>0) {
				stats[23]--;
				if(stats[23]==0){		
					if(stats[16]==1) {
						for(int i=0; i<unitCount; i++) {		
							Actor a=CGame.getActor(unitIds[i]);
							if(a!=null&&!a.hasFlag(8192)&& a instanceof Enemy) a.setState((short) 12);
						}
					}
					endStage();
					through=true;
					setFlag(8192);
				}
			}
			else {
			// The result timers run down only until the end countdown is armed.
			if(stats[20]>0) stats[20]--;
			if(stats[21]>0) stats[21]--;
			if(config[34]==1 && attempts >= attemptLimit) {
			Achievements.checkProgress((byte) 5, 0);
			if(CGame.levelIds[CGame.currentLevel].endsWith("A"))
				Achievements.checkProgress((byte) 6, 0);
			// firstRun limits the reveal and the save to the first frame after init, and
			// config[36] is tried only when config[35]'s character is already unlocked.
			if(firstRun) {
				if(config[35]!=-1) {
					if(!RmsSaveManager.warriorFlags[config[35]]){
						CGame.messageVisible=true;
						CGame.messageText="You have activated covert characters."+TextTables.heroInfo[config[35]][0];
						RmsSaveManager.warriorFlags[config[35]]=true;
						RmsSaveManager.saveRecord(RmsSaveManager.activeStoreName, RmsSaveManager.currentSlot);
						Achievements.checkProgress((byte) 3, 0);
					}
					else if(config[36]!=-1&&!RmsSaveManager.warriorFlags[config[36]]) {
						CGame.messageVisible=true;
						CGame.messageText="You have activated covert characters."+TextTables.heroInfo[config[36]][0];
						RmsSaveManager.warriorFlags[config[36]]=true;
						RmsSaveManager.saveRecord(RmsSaveManager.activeStoreName, RmsSaveManager.currentSlot);
						Achievements.checkProgress((byte) 3, 0);
					}
					Achievements.checkProgress((byte) 7, 0);
				}
			}
			firstRun=false;
			// The message closes only after its text has finished and confirm is pressed.
			if(CGame.messageVisible&&HudRenderer.textFinished&&KeyInput.isConfirmPressed()) {
				CGame.messageVisible=false;
				HudRenderer.resetText();
			}
			through=true;
			}
			else if (checkResult()){
				if(config.length>34&&config[34]==1&&result==0) {
					attempts++;
					CGame.loadLevel(CGame.currentLevel);
					MusicPlayer.stopAll();
					ActorList.actors.removeAllElements();
				}
				else {
					// At least 1, so the stage ends on a later frame through the countdown branch.
					if(stats[22]>0) stats[23]=stats[22];
					else stats[23]=1;
					CGame.covertActive=CGame.currentStage.stats[38]==1?true:false;
					setFlag(16384);
				}
			}
			}
		}
		}
		return through;
	}
	
	@Override
	public final byte[][] getAnimData() { return null; }
	@Override
	public final boolean canAct(){ return false; }
	@Override
	public final void onReset(){ }
	
	//System-level hook that resets whole stage
	public final void restart(){
		// The timers are reseeded from the lengths init computed, and units with rule 0 are killed
		// right away.
		attempts=0;
		ticks=0;
		stats[20]=stats[17];
		stats[21]=stats[18];
		CGame.playEffect(this.getType(), 15);
		CGame.setMusic(stats[15]!=1?14:15);
		for(int i=0; i<unitCount; i++) {		
			Actor a=CGame.getActor(unitIds[i]);
			if(a!=null&&!a.hasFlag(8192)&& a.config[17]==0){
				if(a instanceof Enemy) {
					Enemy actor=(Enemy) a;
					actor.loadPath();
					actor.scripted=false;
					clearFlag(1024);
				}
				a.kill();
			}
		}
		kill();
		CGame.currentStage=this;
		// Clearing resetPending means the hero is reset at most once per request.
		if(CGame.resetPending){
			CGame.hero.setState((short) 0);
			CGame.hero.setDir((short) 0);
			CGame.hero.cooldown=0;
			CGame.hero.setAnim((short) 49);
			CGame.resetPending=false;
		}
	}

}
