/*
 * Appends timestamped text lines to a log file on external storage and reads files back from a
 * second data folder. Both folder paths are fixed once in the static initializer, and only when
 * storage is mounted; otherwise they stay as the literal text "null". Every write is gated by the
 * public isVilable flag, which starts false, so nothing is written until a caller sets it.
 * saveFile appends by reading the whole existing file and rewriting it with the new text added.
 */
package net.lorlalio.android.map.lib.utils;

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

public class FileUtils {
	/**
	 * The path ends with a slash because readFile and clearMapLog join it to a file name by plain
	 * concatenation.
	 */
	private static String ROOT = "null";
	private static String READROOT = "null";
	/**
	 * A caller must set this true before saveFile writes anything; reads are not gated by it.
	 */
	public static boolean isVilable = false;
	private static final String FILE_NAME = "map.log";
	private static Calendar cal;
	static {
		String state = android.os.Environment.getExternalStorageState();
		if (android.os.Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)) {
			File path = Environment.getExternalStorageDirectory();

			if (path != null) {
				ROOT = android.os.Environment.getExternalStorageDirectory()
						+ "/ZDCNAVI/TrackingLog/";
				READROOT = android.os.Environment.getExternalStorageDirectory()
						+ "/ZDCNAVI/data/";

			}

		} else {

			// The exception is thrown and caught at once only to print a stack trace; class
			// loading continues with the default paths.
			try {
				throw (new IOException("SD Card not mounted!"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		cal = Calendar.getInstance();
	}

	public static void saveFile(String fileName, String content) {
		saveFile(fileName, content, false);
	}

	/**
	 * Synchronized on the class, so two appends cannot interleave their read and rewrite of the
	 * file.
	 */
	public synchronized static void saveFile(String fileName, String content,
			boolean isReplace) {
		if (!isVilable) {
			return;
		}
		try {
			File logDir = new File(ROOT);
			if (!logDir.exists()) {
				logDir.mkdirs();
			}
			File file = new File(ROOT, fileName);
			String oFileData = null;

			// To append, the old text is read into memory here, then old plus new is written
			// through a fresh, truncating stream. Replace mode deletes the file instead.
			if (file.exists()) {
				if (isReplace) {
					file.delete();
				} else {
					oFileData = readFile(fileName);
				}
			} else {
				file.createNewFile();
			}

			FileOutputStream oStream = null;
			try {
				oStream = new FileOutputStream(file);
				BufferedOutputStream bis = new BufferedOutputStream(oStream);
				if (oFileData != null) {
					content = new StringBuilder(oFileData).append(content)
							.toString();
				}
				// Uses the platform default charset, the same one readFile uses to decode.
				byte[] ozData = content.getBytes();
				bis.write(ozData, 0, ozData.length);
				// Closing the buffered stream flushes it; the finally block then closes the
				// underlying stream as well.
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
	 * Reads a file from the log folder as a string; a missing file or any read error yields null.
	 */
	public static String readFile(String fileName) {
		String oData = null;
		File oFile = null;
		FileInputStream oInputStream = null;
		try {
			oFile = new File(new StringBuilder(ROOT).append(fileName)
					.toString());
			if (oFile.exists()) {
				oInputStream = new FileInputStream(oFile);
				byte[] data = readBtyeStream(oInputStream);
				if (data != null) {
					oData = new String(data, 0, data.length);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (oInputStream != null) {
				try {
					oInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return oData;
	}



	/**
	 * Works like readFile but reads from the data folder, creating that folder first if needed
	 * (one level only, through mkdir).
	 */
	public static String readLogFile(String fileName) {

		String oData = null;

		File oFile = null;

		FileInputStream oInputStream = null;

		try {
			File fileDir = new File(READROOT);

			if (!fileDir.isDirectory()) {
				fileDir.mkdir();
			}

			oFile = new File(READROOT, fileName);

			if (oFile.exists()) {
				oInputStream = new FileInputStream(oFile);

				byte[] data = readBtyeStream(oInputStream);

				if (data != null) {
					oData = new String(data, 0, data.length);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (oInputStream != null) {
				try {
					oInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return oData;

	}

	/**
	 * Reads to the end of the stream in 1 KB chunks, like CommonUtils.readBtyeStream without a
	 * length hint.
	 */
	private static byte[] readBtyeStream(InputStream oInputStream)
			throws Exception {
		if (oInputStream != null) {
			int bufferSize = 1024;
			ByteArrayOutputStream oBos = new ByteArrayOutputStream();
			byte[] bzBuf = new byte[bufferSize];
			int wMid;
			while (true) {
				wMid = oInputStream.read(bzBuf, 0, bufferSize);
				if (wMid == -1) {
					oBos.flush();
					return oBos.toByteArray();
				}
				oBos.write(bzBuf, 0, wMid);
			}
		}
		return null;
	}

	/**
	 * Makes two saveFile calls, each rewriting the whole file: the first writes "HH:mm:ss message"
	 * and the second appends the line ending.
	 */
	public static void logMapLoadError(String content) {
		saveFile(FILE_NAME, getCurTime() + " " + content);
		saveFile(FILE_NAME, "\r\n");
	}

	public static void clearMapLog() {
		try {
			File file = new File(new StringBuilder(ROOT).append(FILE_NAME)
					.toString());
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a zero-padded 24-hour time, so 9:05:03 becomes "09:05:03". It reads a fresh Calendar
	 * and also overwrites the shared cal field.
	 */
	private static String getCurTime() {
		int curTime = -1;
		StringBuffer buff = new StringBuffer();
		cal = Calendar.getInstance();
		curTime = cal.get(Calendar.HOUR_OF_DAY);
		if (curTime < 10) {
			buff.append("0");
		}
		buff.append(curTime + ":");

		curTime = cal.get(Calendar.MINUTE);
		if (curTime < 10) {
			buff.append("0");
		}
		buff.append(curTime + ":");
		curTime = cal.get(Calendar.SECOND);
		if (curTime < 10) {
			buff.append("0");
		}
		buff.append(curTime);
		return buff.toString();
	}

	public static String getREADROOT() {
		return READROOT;
	}

}
