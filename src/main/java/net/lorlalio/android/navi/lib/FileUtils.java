/*
 * Resolves two directories on external storage once, in the static initializer: a writable log
 * directory (ROOT) and a read-only data directory (READROOT). When storage is not mounted, both
 * keep the literal text "null" and a stack trace is printed. saveFile writes under ROOT only while
 * isVilable is true; readFile reads from ROOT and readLogFile from READROOT. logMapLoadError
 * appends lines to map.log, each stamped by getCurTime, which reuses the one shared Calendar;
 * clearMapLog deletes that file.
 */
package net.lorlalio.android.navi.lib;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FileUtils {
	private final static String FILE_NAME = "map.log";
	/**
	 * The literal string "null" remains the path when external storage is unavailable; when
	 * storage is mounted the value ends in a slash, which readFile and clearMapLog rely on when
	 * they concatenate a file name.
	 */
	private static String ROOT = "null";
	private static String READROOT = "null";
	/**
	 * Every saveFile call returns immediately while this flag is false.
	 */
	public static boolean isVilable = false;
	static {
		// Paths are set only when the state reports MEDIA_MOUNTED and a storage directory exists.
		String sdCardState = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equalsIgnoreCase(sdCardState)){
			File sdData = Environment.getExternalStorageDirectory();
			if (null != sdData) {
				// 读写SD卡区
				ROOT = Environment.getExternalStorageDirectory() + "/ZDCNAVI/TrackingLog/";
				// 只读SD卡区
				READROOT = Environment.getExternalStorageDirectory() + "/ZDCNAVI/data/";
			}
		}else{
			try {
				throw new IOException("SD Card not mounted!");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The later declaration of cal has no initializer, so this assignment survives static
		// initialization; adding "= null" there would reset it after this block.
		cal = Calendar.getInstance();
	}
	
	/**
	 * 获取当前时间
	 */
	public static String getNowDate(){
		Date currentTime = new Date();
	    // A new formatter is made on each call and gives month/day/two-digit-year, a 12-hour clock
	    // with milliseconds, and an AM/PM marker.
	    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy h:mm:ss.SSS aa"); 
	    String dateString = formatter.format(currentTime); 
		return dateString;
	}
	
	public static String getNowDate(long currentTime){
	    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy h:mm:ss.SSS aa"); 
	    String dateString = formatter.format(currentTime); 
		return dateString;
	}
	
	public static void saveFile(String fileName,String fileData){
		// Each two-argument call ends up writing two line feeds, the one added here and the one
		// appended by the writer.
		saveFile(fileName, fileData+"\n", false);
	}
	
	/**
	 * The method is synchronized on the class, so writes made through it never interleave; IO
	 * errors are printed, not thrown.
	 */
	public static synchronized void saveFile(String fileName,String fileData,boolean isReplace){
		if(isVilable == false){
			return;
		}
		try {
			File cacheDir=new File(ROOT);
			if(!cacheDir.exists()){
				cacheDir.mkdirs();
			}
			
			File myFile = new File(ROOT, fileName);
			// With isReplace the old file is deleted, and the append-mode writer below recreates
			// it, which amounts to an overwrite; otherwise data is appended.
			if (myFile.exists()) {
				if (isReplace) {
					myFile.delete();
				}
			} else {
				myFile.createNewFile();
			}

			FileWriter fw = null;
			BufferedWriter bf = null;
			try {
				fw = new FileWriter(myFile, true);
				bf = new BufferedWriter(fw);
				bf.append(fileData);
				bf.append("\n");
				bf.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The buffered writer is closed before the FileWriter, so that buffered text is
				// written first.
				if (null != bf)
					bf.close();
				if (null != fw)
					fw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the file is missing or reading fails; bytes are decoded with the platform
	 * default charset.
	 */
	public static String readFile(String fileName){
		String str = null;
		try {
			File targetDir=new File(ROOT+fileName);
			if (targetDir.exists()) {
				FileInputStream fin = new FileInputStream(targetDir);
				byte[] byteStream;
				try {
					byteStream = readBtyeStream(fin);
				} finally {
					fin.close();
				}
				if (null != byteStream) {
					str = new String(byteStream, 0 , byteStream.length);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * 读取只读文件
	 */
	public static String readLogFile(String fileName){
		String str = null;
		try {
			File fileDir = new File(READROOT);
			// mkdir creates only the last directory level, so this does nothing when a parent
			// directory is missing.
			if (!fileDir.isDirectory()) {
				fileDir.mkdir();
			}
			File targetDir=new File(READROOT,fileName);
			if (targetDir.exists()) {
				FileInputStream fin = new FileInputStream(targetDir);
				byte[] byteStream;
				try {
					byteStream = readBtyeStream(fin);
				} finally {
					fin.close();
				}
				if (null != byteStream) {
					str = new String(byteStream, 0 , byteStream.length);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * Reads 1024-byte chunks until read returns -1 and returns them joined; a null stream gives
	 * null, and closing the stream is left to the caller.
	 */
	private static byte[] readBtyeStream(InputStream oInputStream)throws Exception {
		byte[] oRet = null;
		if (null != oInputStream) {
			int buf_size = 1024;
			ByteArrayOutputStream oBos = new ByteArrayOutputStream();
			byte bzBuf[] = new byte[buf_size];
			int wMid = 0;
			while (true) {
				wMid = oInputStream.read(bzBuf, 0, buf_size);
				if (wMid != -1) {
					oBos.write(bzBuf, 0, wMid);
				} else {
					break;
				}
			}
			oBos.flush();
			oRet = oBos.toByteArray();
		}
		return oRet;
	}
	
	
	/** 
	* 保存地图加载失败的信息
	* @param content
	*/ 
	public static void logMapLoadError(String content) {
		 // Two entries are written: the timestamped content, then a line holding only "\r\n".
		 saveFile(FILE_NAME, FileUtils.getCurTime() + " " + content);
		 saveFile(FILE_NAME, "\r\n");
	}
	
	public static void clearMapLog() {
		try {
			File logFile = new File(ROOT + FILE_NAME);
			if (logFile.exists()) {
				logFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static Calendar cal;
	
	/**
	 * 获取系统时间
	 * 
	 * @return 00:00:00
	 */
	private static String getCurTime() {
		// Reuses the shared Calendar, moved to the current time, and zero-pads each field into
		// HH:mm:ss on a 24-hour clock; for example 9:05:03 gives 09:05:03.
		cal.setTimeInMillis(System.currentTimeMillis());
		StringBuffer buff = new StringBuffer();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		if (hour < 10) {
			buff.append("0");
		}
		buff.append(hour + ":");
		int min = cal.get(Calendar.MINUTE);
		if (min < 10) {
			buff.append("0");
		}
		buff.append(min + ":");
		int sec = cal.get(Calendar.SECOND);
		if (sec < 10) {
			buff.append("0");
		}
		buff.append(sec);
		return buff.toString();
	}

	public static String getREADROOT() {
		// Returns the literal "null" when storage was not mounted at class load.
		return READROOT;
	}
}
