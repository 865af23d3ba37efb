/*
 * Keeps a recent-keyword history of at most 100 entries, oldest first, and hands it out newest
 * first. A string array given through setS_array replaces the history on the next read.
 */
package net.lorlalio.india.navi.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KeyWords implements Serializable {
	private static final long serialVersionUID = 908756004700949940L;
	private int arrayLength = 100;
	private ArrayList<String> history_keywords;
	private String[] s_array;
	
	public boolean save(String key) {
		boolean flag = true;
		if(key == null || key.length() < 1){
			flag = false;
		}else{
			if(history_keywords != null){
				// A repeated key moves to the end: saving a into [a, b, c] gives [b, c, a], which
				// is read back as [a, c, b].
				if(history_keywords.contains(key)){
					history_keywords.remove(key);
				}
				while(history_keywords.size() >= arrayLength){
					history_keywords.remove(0);
				}
			}else{
				history_keywords = new ArrayList<String>();
			}
			history_keywords.add(key);
		}
		return flag;
	}
	
	public List<String> getS_array() {
		if(s_array != null){
			if(history_keywords != null){
				history_keywords.clear();
			}
			history_keywords = new ArrayList<String>();
			for(String keys : s_array){
				if(keys == null || keys.length() < 1){
					continue;
				}else{
					history_keywords.add(keys);
				}
			}
			s_array = null;
		}
		ArrayList<String> reverseMap = null;
		if (history_keywords != null){
			// Reverses a copy so the stored list keeps its oldest-first order.
			reverseMap = new ArrayList<String>(history_keywords);
			Collections.reverse(reverseMap);
			return reverseMap;
		} else {
			return new ArrayList<String>();
		}
	}
	
	public void setS_array(String[] s_array) {
		this.s_array = s_array;
	}
}
