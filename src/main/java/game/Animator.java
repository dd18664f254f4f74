/*
 * Plays frame-based skeletal animations from the tables of a shared LevelData and draws the
 * current frame. playAction picks an action and resets its playback state, then advance is called
 * once per tick to step the frame counter forward or backward. Each time the frame changes,
 * updateBones copies that frame's key rectangles into boneValues. draw renders any action and
 * frame passed to it, composing each frame from packed part records and mirroring them when
 * flipped. The two key buffers are static, so every Animator shares them.
 */
package game;

import javax.microedition.lcdui.Graphics;

public abstract class Animator {

	/**
	 * Position within the current action's frame list, from 0 to extraFlags[actionId] - 1; each
	 * frame occupies two shorts in skeleton.pairs.
	 */
	public int sequenceIndex;
	/**
	 * A negative value makes advance return at once without touching any state.
	 */
	public int actionId;
	public LevelData skeleton;
	/**
	 * Grows by 3 per advance call and is compared with three times the frame's duration field, so
	 * a frame lasts as many calls as that field says.
	 */
	public int frameTimer;
	/**
	 * Twelve values rebuilt by updateBones from the two key rectangles of the current frame.
	 */
	private short boneValues[] = new short[12];
	// 标志位: 2 - 倒序播放, 4 - 已播完一轮, 8 - 播完后停在最后一帧
	private int flags;
	private int pending;
	/**
	 * Static and reused by readKeyframe, so a second read of the same kind overwrites what an
	 * earlier caller got back, across all instances.
	 */
	private static short animBufferA[] = new short[4];
	private static short animBufferB[] = new short[4];
	public Animator(LevelData skeleton)
	{
		this.skeleton = skeleton;
	}

	private void addFlag(int flag)
	{
	    flags |= 4;
	}

	private void setBone(int index, int value)
	{
	    boneValues[index] = (short)value;
	}

	/**
	 * Returns four shorts for the given action and sequence: kind 1 from quads, kind 2 from
	 * altQuads, and null for any other kind.
	 */
	private short[] readKeyframe(byte kind, int action, int sequence)
	{
	    // The low 10 bits of the frame's first pair entry hold the frame id; bits 10 to 14 hold
	    // its duration, which advance reads.
	    int frameId = skeleton.pairs[skeleton.extraIndex[action] + (sequence << 1)] & 0x3ff;
	    switch(kind)
	    {
	    case 1:
	    	// Each frame has two cellData bytes, one per kind, and each selects a block of four
	    	// shorts; a byte of 3 gives offset 12, copying quads[12..15].
	    	int offsetA = (skeleton.cellData[(frameId << 1)] & 255) << 2;
	        System.arraycopy(skeleton.quads, offsetA, animBufferA, 0, 4);
	        return animBufferA;

	    case 2:
	        int offsetB = (skeleton.cellData[(frameId << 1) + 1] & 255) << 2;
	        System.arraycopy(skeleton.altQuads, offsetB, animBufferB, 0, 4);
	        return animBufferB;
	    }
	    return null;
	}

	private void updateBones()
	{
	    // Both reads must finish before any setBone call, because each returns a static buffer
	    // that only a later call of the same kind overwrites.
	    short keyA[] = readKeyframe((byte)1, actionId, sequenceIndex);
	    short keyB[] = readKeyframe((byte)2, actionId, sequenceIndex);
	    setBone(1, keyA[1]);
	    setBone(3, keyA[3]);
	    setBone(5, keyB[1]);
	    setBone(7, keyB[3]);
	    // Bone 11 is the integer midpoint of keyA[1] and keyA[3]; for 10 and 30 it is 20.
	    setBone(11, ((int)keyA[1] + (int)keyA[3]) >> 1);
	    setBone(0, keyA[0]);
	    setBone(2, keyA[2]);
	    setBone(4, keyB[0]);
	    setBone(6, keyB[2]);
	    // Bones 8 and 9 repeat keyA[2] and keyA[0] in swapped order.
	    setBone(8, keyA[2]);
	    setBone(9, keyA[0]);
	    setBone(10, ((int)keyA[0] + (int)keyA[2]) >> 1);
	}

	private boolean hasFlag(int flag)
	{
	    return (flags & flag) == flag;
	}

	public final int getKind()
	{
	    return 0;
	}

	public final void advance()//正常的推进
	{
		if(actionId < 0)
			return;
	    // The do-while(false) blocks let each break leave the whole update, so at most one frame
	    // step happens per call.
	    do{
	    	do{	
			    	    if(!hasFlag(2)){//正序播放
					    	    	// When flag 1 is set the timer does not grow and the finished
					    	    	// bit is set instead.
					    	    	if(!hasFlag(1)){
									    	frameTimer += 3;		
							    }else{
							        addFlag(4);
							    }
			    	    	short m_offset = skeleton.extraIndex[actionId];
			    	    	try{
			    	    		// A duration field of 4 gives a threshold of 12, reached after
			    	    		// four calls at 3 per call; until then the method exits here.
			    	    		if(frameTimer < (((skeleton.pairs[(sequenceIndex << 1) + m_offset] >> 10) & 0x1f) * 3))
			    	    		{
			    	    			break;
			    	    		}
			    	    		pending = 0;
			    	    	}catch(Exception ee){
			    	    		// On an indexing exception the state is printed, and the code
			    	    		// below still resets the timer and steps the frame.
			    	    		ee.printStackTrace();
			    	    		System.out.println("***m_actionID="+ actionId);
			    	    			System.out.println("m_actionSequenceID ="+ sequenceIndex);
								System.out.println("offset ="+ m_offset);
		    					System.out.println("count="+ skeleton.extraFlags[actionId]);	 						
			    	    	}
			    	    	frameTimer = 0;
                
			                sequenceIndex++;
			                // While frames remain, the new frame's bones are loaded; past the last
			                // frame the action counts as played once.
			                if(sequenceIndex < skeleton.extraFlags[actionId])
			                   {
			                    updateBones();
			                    break;
			                   }
			                   addFlag(4);
			                   // With flag 8 the index steps back and playback holds on the last
			                   // frame; without it, it wraps to frame 0.
			                   if(hasFlag(8))
			                   {
			                	   sequenceIndex--;
			                	   break;
			                   }
			                   sequenceIndex = 0;
			                   updateBones();
			                   break;
                
			            }else{//倒序播放
		                    if(!hasFlag(1)){
						    	frameTimer += 3;
						    }else{
						        addFlag(4);
						    }
		                    short m_offset = skeleton.extraIndex[actionId];
    			    	    	try{
    			    	    		if(frameTimer < (((skeleton.pairs[(sequenceIndex << 1) + m_offset] >> 10) & 0x1f) * 3))
    			    	    		{
    			    	    			break;
    			    	    		}
    			    	    		pending = 0;
    			    	    	}catch(Exception ee){
    			    	    		ee.printStackTrace();
    			    	    		System.out.println("***m_actionID="+ actionId+"$$$m_actorID==");
    			    	    			System.out.println("m_actionSequenceID ="+ sequenceIndex);
    								System.out.println("offset ="+ m_offset);
    		    					System.out.println("count="+ skeleton.extraFlags[actionId]);	 						
    			    	    	}
    			    	    	frameTimer = 0;
		                
			                // Reverse play mirrors the forward path: it counts down, and below 0
			                // it either holds at 0 (flag 8) or wraps to the last frame.
			                sequenceIndex--;
			                if(sequenceIndex >= 0)
			                   {
			                    updateBones();
			                   }
			                else{ 
			                   addFlag(4);
			                   if(hasFlag(8))
			                   { 
			                	   sequenceIndex++;
			                   }else{
			                   sequenceIndex = skeleton.extraFlags[actionId] - 1;
			                   updateBones();		                	   
			                   }
			                }
	                
			            }
	        }while(false);
	    }while(false);
	}

	/**
	 * Draws frame `frame` of action `anim` at (x, y); these parameters, not actionId and
	 * sequenceIndex, choose what is drawn.
	 */
	public final void draw(Graphics g, int anim, int frame, int x, int y, boolean flip, short aonly[])
	{
	    short states[] = skeleton.states;
	    	    
	    // Rebuilds sortedIds for each entry: a high byte of 0 in states keeps the default id, a
	    // nonzero n takes the n-th id of that entry's list (1-based), and the low byte is the mode
	    // passed to copyFrom.
	    for(int i = 0; i < skeleton.entryCount; i++)
	    {
	        int altIndex = (states[i] >> 8) & 255;
	        int mode = states[i] & 255;
	        short[] ids = skeleton.sortedIds;
	        short id;
	        if(altIndex == 0){
	        	id = skeleton.ids[i];
	        }else{ 
	        	short[] pidst = skeleton.idLists[i];
	        	id = pidst[altIndex - 1];
	        }
	        ids[i] = id;
	        LevelData.picMgr[skeleton.sortedIds[i]].copyFrom(LevelData.picMgr[skeleton.ids[i]], mode);
	    }
	    int frameId = skeleton.pairs[skeleton.extraIndex[anim] + (frame << 1)] & 0x3ff;
	    for(int part = 0; part < skeleton.flags[frameId]; part++)
	    {
	        int entry = skeleton.indexTable[frameId] + part;
	        // Each part is one packed int: bits 28-30 transform, bits 18-27 cell, bits 9-17 x
	        // offset, bits 0-8 y offset.
	        int cell = (skeleton.altOffsets[entry] >> 18) & 0x3ff;
	        int offsetX = (skeleton.altOffsets[entry] >> 9) & 0x1ff;
	        // The 9-bit offsets are sign-extended below, so a field of 0x1F0 (496) becomes -16.
	        int offsetY = skeleton.altOffsets[entry] & 0x1ff;
	        int transform = (skeleton.altOffsets[entry] >> 28) & 7;
	        // 9 位有符号偏移
	        if((offsetX & 0x100) != 0)
	            offsetX |= 0xfffffe00;
	        if((offsetY & 0x100) != 0)
	            offsetY |= 0xfffffe00;
	        // A cell packs the sprite id in its upper 16 bits and the frame index in its lower 16.
	        int spriteId = (skeleton.cellOffsets[cell] >> 16) & 0xffff;
	        int frameIndex = skeleton.cellOffsets[cell] & 0xffff;
	        Sprite pm = skeleton.getSprite(spriteId);
	        if(pm != null)
	        {
	            if(flip)
	            {
	                // 水平翻转时换成对应的镜像变换
	                if(transform == 0)
	                    transform = 4;
	                else
	                if(transform == 4)
	                    transform = 0;
	                else
	                if(transform == 2)
	                    transform = 5;
	                else
	                if(transform == 5)
	                    transform = 2;
	                else
	                if(transform == 1)
	                    transform = 6;
	                else
	                if(transform == 3)
	                    transform = 7;
	                // The x offset is mirrored about the anchor; with offset 5 and extent 20 the
	                // part moves to -25, spanning -25 to -5 instead of 5 to 25. Results 6 and 7
	                // use the frame's height as that extent.
	                if(transform == 6 || transform == 7){
	                    offsetX = -offsetX - pm.frameHeight(frameIndex);
	                }
	                else{
	                    offsetX = -offsetX - pm.frameWidth(frameIndex);                	
	                }
	            }
	            // 20 is the value of Graphics.TOP | Graphics.LEFT.
	            pm.drawFrame(g, frameIndex, offsetX + x, y + offsetY, 20, transform);
	        }
	    }
	}

	/**
	 * Returns false and changes nothing for a negative id; otherwise starts at the last frame when
	 * flag 2 is set, else at frame 0.
	 */
	public final boolean playAction(int aID)
	{
	    if(aID >= 0)
	    {
	         actionId = aID;
	        if(hasFlag(2))
	        {
	             sequenceIndex = skeleton.extraFlags[actionId] - 1;
	        } else
	        {
	            sequenceIndex = 0;
	        }
	        if(hasFlag(1))
	        {
	             // Flag 1 sets the timer to -1 here, and advance does not increase it while that
	             // flag is set.
	             frameTimer = -1;
	        } else
	        {
	             frameTimer = 0;
	        }
	        // -5 is ~4, so only the finished-once bit is cleared, and a new action starts
	        // unfinished.
	        flags &= -5;
	        updateBones();
	        return true;
	    }else{
	    	return false;
	    }
	}
}
