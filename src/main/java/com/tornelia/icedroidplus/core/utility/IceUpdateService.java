/*
 * Background service that, on each start command, restarts a repeating timer calling
 * Session.refresh, with the first run one updateIntervalMillis after the start. The timer's task
 * cancels itself and stops the service when the update service or timeouts are turned off in the
 * global settings.
 */
package com.tornelia.icedroidplus.core.utility;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;

import java.util.Timer;
import java.util.TimerTask;

public class IceUpdateService extends Service {
	Timer timer;
	Context context;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; clients only start the service.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.context = this.getApplicationContext();
		
		// Cancelling the earlier Timer on a repeated start command keeps refresh tasks from
		// stacking up.
		if (this.timer == null) {
            this.timer = new Timer();
        }
        else {
            this.timer.cancel();
            this.timer = new Timer();
        }
		
	     // schedule task
		this.timer.schedule(new TimerTask() {
	         @Override
	         public void run() {
	        	 if (!GlobalSettings.getInstance().updateServiceEnabled || !GlobalSettings.getInstance().timeoutEnabled) {
	        		 IceUpdateService.this.timer.cancel();
	        		 IceUpdateService.this.stopSelf();
	        	 }
	        	 Session.refresh(IceUpdateService.this.context, true, "IceUpdateService");
	         }
	      }, GlobalSettings.getInstance().updateIntervalMillis, GlobalSettings.getInstance().updateIntervalMillis);
		
		return super.onStartCommand(intent, flags, startId);
	}
}
