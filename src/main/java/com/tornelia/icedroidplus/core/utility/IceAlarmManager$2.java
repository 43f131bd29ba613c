package com.tornelia.icedroidplus.core.utility;

import android.content.Context;

import java.util.TimerTask;

/**
 * Timer task that stops playback and restores volumes through stopSound, using the stored context.
 */
public class IceAlarmManager$2 extends TimerTask {

	final IceAlarmManager manager;
	final Context context;
	
	public IceAlarmManager$2(IceAlarmManager manager, Context applicationContext) {
		this.manager = manager;
		this.context = applicationContext;
	}
	
	@Override
	public void run() {
		manager.stopSound(context);
	}
}
