/*
 * Reads and writes text files under ROOT, a navi directory on external storage that is fixed once
 * when the class loads. saveFile either replaces a file or appends by reading the old content and
 * rewriting the file whole. readFile and readBtyeStream load a file into a String. getFileName and
 * getPreTime build names from the current local time.
 */
package net.lorlalio.india.navi.utils;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class NaviFileUtils {
	public static String ROOT = "null";
	
	static {
		String sState = Environment.getExternalStorageState();
		// If storage is not mounted, ROOT keeps its initial value and the exception is only
		// printed, so later paths start with that value.
		if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(sState)) {
			File oFilePath = Environment.getExternalStorageDirectory();
			if (oFilePath != null) {
				ROOT = oFilePath.getAbsolutePath()+"/navi/";
			}
		} else {
			try {
				throw new IOException("SD Card not mounted!");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static synchronized void saveFile(String fileName, String fileData,boolean isReplace) {
		
		String oFileData = null;
		try {
			File oFile = new File(ROOT + fileName);
			if (oFile.exists()) {
				if (isReplace) {
					oFile.delete();
				}else {
					// In append mode the old text is read here and written back ahead of fileData
					// below, so each append rewrites the whole file.
					oFileData = readFile(fileName);
				}
				
			}else {
				// Throws IOException if the navi directory does not exist; that is caught below
				// and nothing is written.
				oFile.createNewFile();
			}

			FileOutputStream oStream = null;
			try {
				oStream = new FileOutputStream(oFile);
				BufferedOutputStream bis = new BufferedOutputStream(oStream);
				String data = fileData;
				if (oFileData != null) {
					data = oFileData + fileData;
				}
				
				// Encodes with the platform default charset, matching the decoding in readFile.
				byte[] ozData = data.getBytes();
				bis.write(ozData, 0, ozData.length);
				bis.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (oStream != null) {
					oStream.close();
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 读取文件内容
	 * @param fileName
	 */
	public static String readFile(String fileName) {
	        String res = null;
		byte[] data = null;
		try {
			File oFile = new File(ROOT + fileName);
			if (oFile.exists()) {
				FileInputStream fin = new FileInputStream(oFile);
				try {
                                data = readBtyeStream(fin);
                                if(data != null){
                                       res = new String(data,0,data.length);
                                }
				} finally {
					fin.close();
				}
		   
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null when the file is missing or reading fails.
		return res;
	}
	
	/**
	 * 读取字节流
	 * 
	 * @param oInputStream
	 *            输入流
	 * @return 字节数组
	 */
	private static byte[] readBtyeStream(InputStream oInputStream)
			throws Exception {
		if (oInputStream != null) {
			int wMid;
			byte[] bzBuf;
			ByteArrayOutputStream oBos;
			wMid = 0;
			bzBuf = new byte[1024];
			oBos = new ByteArrayOutputStream();

			for (;;) {
				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				wMid = oInputStream.read(bzBuf, 0, 1024);
				if (wMid == -1) {
					break;
				}
				oBos.write(bzBuf, 0, wMid);
			}
			oBos.flush();

			return oBos.toByteArray();
		} else {
			return null;
		}
	}
	
	public static String getFileName() {
		String fileName = getPreTime() + ".txt";
		return fileName;
	}
	
	public static String getPreTime() {
		String preTime;
		Calendar cal=Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
       
         // Calendar.MONTH counts from 0, hence the +1. Fields are not zero-padded, so 5 March
         // 09:07:03 gives 3-5-9-7-3.
         int month=cal.get(Calendar.MONTH)+1;
         int day=cal.get(Calendar.DAY_OF_MONTH);
         int hour=cal.get(Calendar.HOUR_OF_DAY);
         int minute=cal.get(Calendar.MINUTE);
         int second=cal.get(Calendar.SECOND);                 
         preTime = month+"-"+day+"-"
                         +hour+"-"+minute+"-"+second;
        
		return preTime;
	}
}
