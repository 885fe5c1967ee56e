/*
 * Installs a process-wide handler for uncaught exceptions that records the crash and then ends the
 * process. On a release build with a report manager present, it sends the stack trace as an error
 * report and as a fatal exception hit to the app tracker. In every build it posts a write of the
 * trace to crash.log, waits, clears one DAO table and passes the crash to the handler installed
 * before it.
 */
package com.evteria.knights.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.evteria.knights.BackgroundHandler;
import com.evteria.knights.KnightsApp;
import com.evteria.knights.db.DaoManager;
import com.evteria.knights.report.ErrorMessageReport;
import com.evteria.knights.report.ReportManager2;

import java.io.File;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	private Thread.UncaughtExceptionHandler defaultHandler = null;
	private Context context = null;
	
	/**
	 * Reads the current default before replacing it, so the earlier handler is kept; building a
	 * second CrashHandler would chain to the first.
	 */
	public CrashHandler(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
        // A null throwable returns at once, with no reporting, chaining or killing of the process.
        if ( null != ex ) {
        	reportCrash(thread, context, ex);
        }
	}
	
	private void reportCrash(final Thread thread, final Context context, Throwable throwable) {
        try {
            LogFacade.error("Knights", "record_");
            String stackTrace = Log.getStackTraceString(throwable);
            // This braceless if governs the whole nested block, so nothing is sent on debug builds
            // or when ReportManager2 has no instance.
            if(!KnightsApp.isDebugBuild())
            	 if(ReportManager2.getInstance() != null){
            		if(!TextUtils.isEmpty(stackTrace)){
                		String[] arrays = stackTrace.split("\\n");
                		if(arrays != null && arrays.length > 1){
                			String current = arrays[1];
                			if(!TextUtils.isEmpty(current) && current.charAt(0) == '\t')
                				current = current.substring(1);
                		}
                	}
                   new ErrorMessageReport.Builder().setDetail(stackTrace).build().send();
                   KnightsApp.getInstance().getTracker().send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(KnightsApp.getAppContext(), null).getDescription(thread.getName(), throwable)).setFatal(true).build());
            }
            
            BackgroundHandler.getInstance().post(new Runnable() {
            	public void run() {
            		// crash.log sits in the app's private files directory, and the path
            		// constructor opens it in append mode, so traces from several crashes
            		// accumulate.
            		File file = new File(context.getFilesDir(), "crash.log");
            		FileLogger fileLogger = new FileLogger(file.getAbsolutePath());
            		Log.e("Knights", "", throwable);
            		fileLogger.error("Knights", "", throwable);
            		fileLogger.close();
            	}
            });
            
            // Gives the posted file write up to a second to run before the process is killed
            // below.
            Thread.sleep(1000);
            
            try {
            	// A failure here is only printed, so the chaining and the kill still follow.
            	DaoManager.getInstance().getGCDataDao().deleteAll();
            } catch (Exception e) {
				e.printStackTrace();
			}
            
        }
        catch ( Throwable e ) {}

        // The earlier handler runs next, even when reporting failed. The kill and exit(1001) then
        // end the process in case that handler returns or throws.
        try {
            if ( null != defaultHandler ) {
                defaultHandler.uncaughtException(thread, throwable);
            }
        } catch ( Throwable ignored ) {}
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1001);
    }

}
