package com.garsario.reward;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.garsario.framework.plugin.cz.Gift;

/**
 * Created with RewardManager's class, so it binds to the looper of the thread that first loads
 * that class.
 */
final class RewardHandler extends Handler{
				
				@Override
				public final void handleMessage(Message msg) {
			        switch (msg.what) {
			        	// Both cases grant the same gift. Only the toast text differs: case 1 is
			        	// English and case 2 is Chinese.
			        	case 1:
			        		// Throws if obj is null, so every sender must set obj.
			        		Toast.makeText(RewardManager.appContext, ("You've got "+msg.arg1+" "+msg.obj.toString()), Toast.LENGTH_SHORT).show();
			        		Gift.giveGift(msg.arg1);
			        		break;
			        	case 2:
			        		Toast.makeText(RewardManager.appContext, ("您获得了 "+msg.arg1+" "+msg.obj.toString()), Toast.LENGTH_SHORT).show();
			        		Gift.giveGift(msg.arg1);
			        		break;
			        }
				}

		}
