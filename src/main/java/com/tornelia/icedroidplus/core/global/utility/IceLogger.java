/*
 * Sends timestamped debug and error messages to logcat, but only when debugEnabled is set.
 * Exception stack traces are appended to a file on external storage.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.joda.time.DateTime;

public class IceLogger {
	/**
	 * 100 MiB, or 104,857,600 bytes. A log at or above this size is deleted and started over
	 * before the next entry.
	 */
	public static long maxLogSize = 1024*1024*100;
	public static boolean debugEnabled = false;

	public static void logException(Context context, Throwable throwable) {
		try {
			// A package a.b.c gives a_b_c.log at the root of external storage.
			final String filename = context.getPackageName().replace(".", "_") + ".log";
			final String loc = Environment.getExternalStorageDirectory() + "/" + filename;
			File log = new File(loc);

			if(log.length()>= maxLogSize) {
				log.delete();
				log.createNewFile();
			}

			FileWriter fileWriter = new FileWriter(log, true);
			fileWriter.append("\n\n" + DateTime.now().toString() + "\n");
			// The PrintWriter wraps the same FileWriter, so the timestamp header comes before the
			// trace, and closing the PrintWriter closes the file.
			PrintWriter writer = new PrintWriter(fileWriter);
			throwable.printStackTrace(writer);
			writer.flush();
			writer.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	public static void debug(String tag, String message){
		if(debugEnabled)
			Log.d(tag, DateTime.now().toString() + " " + message);
	}

	public static void error(String tag, String message) {
		if(debugEnabled)
			Log.e(tag, DateTime.now().toString() + " " + message);
	}

}
