/*
 * Reads a recorded navigation log and turns it into a list of GPS points, together with the first
 * url line found. parse resets the point list and the counter, splits the text into lines, skips
 * marker lines, and hands every other non-empty line to parseLine.
 */
package net.lorlalio.india.navi.navigation;

import java.util.ArrayList;

import net.lorlalio.android.map.lib.utils.FileUtils;
import net.lorlalio.android.navi.lib.navi.NAGPSLocus;
import net.lorlalio.india.navi.utils.NaviLog;

public class NaviLogParse {
	private int index = 0;
	/** 解析Url获取的路径 */
	public String url;
	/** 解析Gps Lc获取的Gps坐标 */
	public ArrayList<NAGPSLocus> list;
	
	/**
	 * read log file
	 */
	public static String readFile() {
		String data = "";
		data = FileUtils.readFile(data);
		return data;
	}
	
	/**
	 * parse log data
	 */
	public void parse(String data) {
		//initialize
		list = new ArrayList<NAGPSLocus>();
		index = 0;
		if (NaviUtils.isEmpty(data)) {
			return;
		}
		//split data
		String[] datas = data.split(NaviLog.newLine);
		if (datas == null || datas.length <= 0) {
			return;
		}
		//parse datas
		int len = datas.length;
		for (int i=0;i<len;i++) {
			if (NaviUtils.isEmpty(datas[i])) {
				continue;
			}
			if (datas[i].startsWith("url ")) {
				String[] urls = datas[i].split("\t");
				// Only the first url line is kept, because later ones are ignored while url is
				// non-null; the value stored is the text after the first tab.
				if (urls != null && urls.length > 1 && url == null) {
					url = urls[1];
					NaviUtils.println("parse url ->>>>>>>>" + url);
				}
				continue;
			}
			//parse gps dates
			if (datas[i].startsWith("#startNavi") || 
					datas[i].startsWith("(") || datas[i].startsWith("endNavi")) {
				continue;
			}
			parseLine(datas[i]);
			// Counts every line handed to parseLine, including the ones it rejects.
			index++;
		}
	}
	
	/**
	 * parse one comma separated line; fields 2 and 3 are longitude and latitude
	 */
	private void parseLine(String line) {
		if (NaviUtils.isEmpty(line)) {
			return;
		}
		String[] datas = line.split(",");
		if (datas == null || datas.length <= 3) {
			return;
		}
		NAGPSLocus item = new NAGPSLocus();
		// A line such as a,b,1234,5678 gives longitude 1234 and latitude 5678; a non-numeric field
		// throws NumberFormatException out of parse.
		item.longitude = Integer.parseInt(datas[2]);
		item.latitude = Integer.parseInt(datas[3]);
		list.add(item);
	}
}
