/*
 * Singleton holding the switches that decide whether logs go to logcat and to a file, and where
 * that file lives. init runs the overridable onInit hook and makes two directories under external
 * storage. isEnabled needs a debug build or the force flag, while isFileLogEnabled needs both. The
 * log file path is rebuilt on every call from the mounted storage root and the current date.
 */
package com.evteria.knights.log;

import android.database.ContentObserver;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.logging.LogSettings;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogManager {
	
	private static final LogManager INSTANCE = new LogManager();
	
	protected static boolean forceEnabled = false;
	
	private boolean started = false;
	
	private StorageObserver observer = null;
	
	private LogManager() {
	
	}
	
	public static LogManager getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Exceptions from onInit are swallowed so that the directories are still created.
	 */
	public void init() {
		observer = new StorageObserver(null);
		try {
			onInit();
		} catch (Throwable e) {
		}
    	createDir(".knights/common/");
    	createDir(".knights/download/");
	}
	
	public void onInit() {
		
	}
	
	public boolean isEnabled() {
		return (KnightsApp.isDebugBuild() || forceEnabled);
	}
	
	public boolean isFileLogEnabled() {
		return (KnightsApp.isDebugBuild() && forceEnabled);
	}
	
	/**
	 * Returns null when storage is not mounted or when the state check throws.
	 */
	private String getSdCardPath() {
		boolean exist = false;
		try {
			exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		}catch(Exception e){
			LogSettings.error("getSDCardPath",e);
		}
		if (exist) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			return null;
		}
	}
	
	public String getLogFilePath() {
		String root = getSdCardPath();
        return new File(root+"/.knights/common/",buildFileName()).getAbsolutePath();
	}
	
	/**
	 * The name is the date as eight yyyyMMdd digits followed by "__", so each calendar day gets
	 * its own file.
	 */
	private String buildFileName(){
    	String timestampStr = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    	StringBuffer buffer = new StringBuffer();
    	if(TextUtils.isEmpty(timestampStr)){
    		buffer.append("");
    	}else{
    		buffer.append(timestampStr);
    	}
    	buffer.append("_").append("_");
    	return buffer.toString();
    }
    
    /**
     * Does nothing without a mounted storage root. A plain file already at the path is deleted and
     * replaced by a directory, and mkdir there creates only the last level.
     */
    private void createDir(String folder) {
		String sdPath = getSdCardPath();
		if (!TextUtils.isEmpty(sdPath)) {
			final File mFile = new File(sdPath, folder);
			if (!mFile.exists()){
				try {
					mFile.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (!mFile.isDirectory()) {
				mFile.delete();
				try {
					mFile.mkdir();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
    }

    /**
     * Passes changes to ContentObserver unchanged; init creates one without a handler.
     */
    public class StorageObserver extends ContentObserver {
        public StorageObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }
    }
	
}
