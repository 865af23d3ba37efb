/*
 * Keeps decoded map blocks in a static table keyed by level character plus block x and y, and
 * works out which blocks around the current view still need fetching. requestMap compares the
 * visible block range, a surrounding margin and a 3×3 patch of the sub level against the table. It
 * queues local-file loads for blocks found on disk and queues MapLoader jobs on
 * MapSubView.threadstrm for the rest. Keys handed to a loader go into noDataBlocks so later scans
 * skip them; loaders and clearStack take them out again, and every addBlocks call prunes the table
 * back toward the current view.
 */
package net.lorlalio.android.map.lib.maps;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class MapDataCache {

	/**
	 * Background job that fetches one comma-separated list of block keys and redraws; isScreenRect
	 * separates visible-area requests from margin requests.
	 */
	class MapLoader implements ThreadProc {
		private String url;
		private boolean mIsScreenRect = false;

		MapLoader(String url) {
			this.url = url;
		}
		
		public boolean isScreenRect() {
			return mIsScreenRect;
		}
		
		public String getUrl() {
			return url;
		}
		
		public void setIsScreenRect(boolean screen) {
			mIsScreenRect = screen;
		}

		@Override
		public void run() {

			MapTrace.setState(2);

			boolean flag = false;

			// Every requested key leaves noDataBlocks even when readData returns null, so blocks
			// that came back empty can be requested again by a later scan.
			if (null != url && url.length() > 0) {
				url = url.trim();
				if (url.endsWith(","))
					url = url.substring(0, url.length() - 1);
				MapRVMCodeBlock[] rvms = mapView.map.readData(url);
				String[] rBlocks = url.split(",");
				if (null != rvms) {
					addBlocks(rvms);
					flag = true;
				}
				synchronized (noDataBlocks) {
					for (int i=0; i<rBlocks.length; ++i) {
						noDataBlocks.remove(rBlocks[i]);
					}
				}
			}

			if (flag) {
				mapView.updateMap(!mapView.map.isMapAction());
			}else {
				mapView.updateMap(false);
			}
			MapTrace.setState(3);
		}

	}

	/**
	 * Reads blocks from a local path taken from Localcache; the read is skipped when the table
	 * already holds an entry under that same path string.
	 */
	class MapLocalLoader implements LocalThreadProc {
		private String path;

		MapLocalLoader(String path) {
			this.path = path;
		}

		@Override
		public void draw() {
			mapView.updateMap(!mapView.map.isMapAction());
		}

		@Override
		public void run() {
			if(null != path && path.length() > 0
					&& !mapCache.containsKey(path)) {
					MapRVMCodeBlock[] rvms = mapView.map.readLocalData(path);
					if(null != rvms)
						addBlocks(rvms);
			}
		}
  }

	/**
	 * Queued on MapSubView.savethreadstrm each time existLocalBlock finds a local copy, carrying
	 * that copy's path.
	 */
	class UpdataBlockAccessTime implements ThreadProc {
		private String key;

		UpdataBlockAccessTime(String b_key) {
			this.key = b_key;
		}

		@Override
		public void run() {
			mapView.map.UpdataBlockAccessTime(key);
		}
	}

	public static final int    UP    = 1;
	public static final int    DOWN  = 2;
	public static final int    LEFT  = 3;
	public static final int    RIGHT = 4;
	final static String        MAP_CACHE_NAME = "MAPCACHE";
	/**
	 * Size above which addBlocks prunes the table down to blocks near the current view.
	 */
	final static int           MAP_CACHE_SIZE = 50;

	/**
	 * Static, so all instances share one table; add never replaces an entry that already exists
	 * under a key.
	 */
	private static Hashtable<String, MapRVMCodeBlock>  mapCache = new Hashtable<String, MapRVMCodeBlock>();
	private MapSubView mapView;
	/**
	 * Block key to local file path; each constructor replaces it with the map's file list.
	 */
	public static Hashtable<String, String>  Localcache = new Hashtable<String, String>();
	/**
	 * Keys handed to a loader and not yet answered. Static, yet each constructor replaces it with
	 * a new empty vector.
	 */
	static Vector<String> noDataBlocks;
	private boolean needSubDraw = true;
	private int downloadCnt = 1;
	
	int mAdditionalWidth = 0;
	int mAdditionalHeight = 0;

	MapDataCache(MapSubView view) {
		this.mapView = view;
		noDataBlocks = new Vector<String>();
		Localcache= mapView.map.getLocalFiles();
	}
	
	public int getDownloadCnt() {
		return downloadCnt;
	}
	
	public void resetDownloadCnt(){
		downloadCnt = 1;
	}

	public boolean isNeedSubDraw() {
		return needSubDraw;
	}

	public void setNeedSubDraw(boolean needSubDraw) {
		this.needSubDraw = needSubDraw;
	}

	private final static int    NEED  = 0x02;

	private void add(MapRVMCodeBlock block) {

		// The low byte of map_category serves as the level character, so a level-'j' block at 12,
		// 7 is stored as "j12.7".
		String key = encodeBlodkKey(block.map_id_x, block.map_id_y, (char)(block.map_category & 0xff));

		if(!mapCache.containsKey(key)) {
			mapCache.put(key, block);
		}
		
		if(noDataBlocks.contains(key))
			noDataBlocks.remove(key);
	}

	/**
	 * Adds each non-null block, then may prune up to three times: when sub-level drawing is off,
	 * when the level is 'k' or 'j' with more than 20 blocks held, and when more than 50 are held.
	 * Pruning follows the map's current level and block range, so incoming blocks outside that
	 * area are dropped at once.
	 */
	public void addBlocks(MapRVMCodeBlock[] blocks) {

		if(null == blocks || blocks.length == 0)
			return;

		int blockNum = blocks.length;

		for(int i = 0; i < blockNum; i++) {
			if(null != blocks[i])
				add(blocks[i]);
		}

		char curlevel =  mapView.map.cur_level.map_level;
		
		if(!needSubDraw)
			delete(true,curlevel);

		if((curlevel == 'k'||curlevel == 'j')
				&& mapCache.size()>20) 
			delete(true,curlevel);
         
		if(mapCache.size()> MAP_CACHE_SIZE )
			delete(false,curlevel);
		
		downloadCnt ++;
	}

	/**
	 * Works from the differences x1 - x0 and y1 - y0, not inclusive counts. Example: differences 3
	 * and 2 give w 3, h 2; (3+3)*(2+2)=24 is under 30, so nothing shrinks; 6 < 20 raises them to 5
	 * and 4; 8*6=48 < 50, so the margin stays 5 by 4.
	 */
	void caluateAdditionalBlockSize(int x0, int y0, int x1, int y1) {
		int xBlockCount = Math.abs(x1 - x0);
		int yBlockCount = Math.abs(y1 - y0);
		int w=xBlockCount;
		int h=yBlockCount;		
		boolean flag = false;
		if(xBlockCount*yBlockCount<30 ) {
			while((xBlockCount+w)*(yBlockCount+h)>=30) {
				if(flag) {
					flag = false;
					if(h>0)
						h--;
				}else {
					flag = true;
					if(w>0)
						w--;
				}
			}
		} 
		if(xBlockCount*yBlockCount<20 ) {
			w+=2;
			h+=2;
		}
		
		if((xBlockCount+w)*(yBlockCount+h)>=50) {
			w = h = 0;
		}

		mAdditionalWidth =  w;
		mAdditionalHeight = h;
	}
	
	 /**
	  * Collects the ring of missing keys around the view, with the margin capped at 4 so at most 2
	  * blocks are added per side. Keys inside the view, keys with a local file, cached keys and
	  * pending keys are skipped. Returns a list with a trailing comma, or null.
	  */
	 private String getAdditonalLostBlock(char level, int x0, int y0, int x1, int y1, int off) {
		StringBuffer param = new StringBuffer();

		caluateAdditionalBlockSize(x0, y0, x1, y1);
		
		if(mAdditionalHeight>4) mAdditionalHeight = 4;
		if(mAdditionalWidth>4) mAdditionalWidth = 4;
		
		synchronized (noDataBlocks) {

			for (int i = y1 + mAdditionalHeight / 2; i >= y0 - mAdditionalHeight / 2; --i) {
				for (int j = x0 - mAdditionalWidth / 2; j <= x1 + mAdditionalWidth / 2; ++j) {
					
					if ((j >= x0 && j <= x1 && i >= y0 && i <= y1) )
						continue;

					String blockid = encodeBlodkKey(j, i, level);

					if (!existLocalBlock(blockid)) {
						if (getBlock(blockid) != null || noDataBlocks.contains(blockid))
							continue;

						param.append(blockid);
						param.append(",");
					}
				}
			}
		}

		return param.length() > 0 ? param.toString() : null;
	}
	 
	/**
	 * When a local copy exists this queues an access-time update and a MapLocalLoader for it;
	 * callers rely on that side effect to load local blocks instead of listing them for download.
	 */
	private boolean existLocalBlock(String blockid){
		synchronized (Localcache) {
			if (Localcache.containsKey(blockid)) {
				MapSubView.savethreadstrm.add(new UpdataBlockAccessTime(Localcache.get(blockid)));
				MapLocalLoader loader = new MapLocalLoader(Localcache.get(blockid));
				MapSubView.localthreadstrm.add(loader);
				return true;
			}
		}
		return false;
	}

	/**
	 * Scans from row y1 down to y0, left to right. With addBlock false it returns the first key
	 * neither cached nor pending, before any local-file check, as a probe. With addBlock true it
	 * queues local loads, lists the rest and marks them pending.
	 */
	private String getLost(char level, int x0, int y0, int x1, int y1, int off, boolean addBlock) {

		StringBuffer param = new StringBuffer();

		String blockid;
		int j;
		int i; 
		 
		int lostIdx = 0;
		synchronized (noDataBlocks) {
			for (i = y1; i >= y0; --i) {
				for (j = x0; j <= x1; ++j) {

					blockid = encodeBlodkKey(j, i, level);
					if (getBlock(blockid) != null || noDataBlocks.contains(blockid))
						continue;
					// Once 50 keys are listed each further missing key ends its row, so no more
					// than 50 are listed.
					if (lostIdx > 49) break;
					
					if (!addBlock) return blockid;

					if (!existLocalBlock(blockid)) {
						param.append(blockid);
						param.append(",");

						lostIdx++;
						if (addBlock) noDataBlocks.addElement(blockid);
					}
				}
			}
		}

		// This widened scan covers the inner rectangle again, skips the local-file check and marks
		// each listed key pending whatever addBlock says.
		if (off > 0) {

			for (i = y1 + off; i >= y0 - off; --i) {
				for (j = x0 - off; j <= x1 + off; ++j) {

					blockid = encodeBlodkKey(j, i, level);
					if (getBlock(blockid) != null || noDataBlocks.contains(blockid))
						continue;
					
					if (lostIdx > 49)
						break;

					param.append(blockid);
					param.append(",");

					lostIdx++;
					noDataBlocks.addElement(blockid);
				}
			}
		}

		return param.length()>0?param.toString():null;
	}

	/**
	 * Gives no margin list for level 'i' below app_scale 50150, level 'j' below 41235, or levels
	 * 'k', 'o' and 'p'.
	 */
	private String getLostBorder(int off)
	{
		int x0 = mapView.map.block_x0;
		int y0 = mapView.map.block_y0;
		int x1 = mapView.map.block_x1;
		int y1 = mapView.map.block_y1;
		char level =  mapView.map.cur_level.map_level;
		int scale = mapView.map.scroller.app_scale;
		
		String additionalUrl = null;
		if(level=='i'
			&&scale<50150){			
		}else if(level=='j'
				&&scale<41235){
		}else if(level!='k'
			    &&level!='o'
			    &&level!='p'
		){
		   additionalUrl = getAdditonalLostBlock(level, x0, y0, x1, y1, off);
		}		
		return additionalUrl;
	}
	
	/**
	 * Combines the missing visible blocks with a 3×3 patch of the sub level around the scroller
	 * centre. A probe that finds a visible key returns it at once, and levels 'k' and 'm' never
	 * add sub-level keys. Both parts end in a comma, so plain concatenation keeps the list well
	 * formed.
	 */
	private String getLost(int off, boolean addBlock) {

		StringBuffer param = new StringBuffer();
		String url = null;

		int x0 = mapView.map.block_x0;
		int y0 = mapView.map.block_y0;
		int x1 = mapView.map.block_x1;
		int y1 = mapView.map.block_y1;
		char level =  mapView.map.cur_level.map_level;
		
		int lostIdx = 0;
		url = getLost(level, x0, y0, x1, y1, off, addBlock);

		if (!addBlock && url != null && url.length() > 0)
			return url;

		if (level == 'k'
				|| level == 'm') {
			return url;
		}

		synchronized (noDataBlocks) {
			String blockid;
			int i = 0;
			int j = 0; 
			
			// In a probe with no visible key missing this pass still runs and existLocalBlock
			// still queues local loads; pending marks are added only when addBlock is true.
			if (needSubDraw && mapView.map.hasAltLevel()) {
				x0 = mapView.map.sub_level.getZuX(mapView.map.scroller.app_cx);
				y0 = mapView.map.sub_level.getZuY(mapView.map.scroller.app_cy);

				off = 1;
				level = mapView.map.sub_level.map_level;

				for (i = y0 - off; i <= y0 + off; ++i) {
					for (j = x0 - off; j <= x0 + off; ++j) {

						blockid = encodeBlodkKey(j, i, level);
						if (getBlock(blockid) != null || noDataBlocks.contains(blockid))
							continue;
						if (lostIdx > 49) break;
						
						if (!existLocalBlock(blockid)) {
							param.append(blockid);
							param.append(",");

							lostIdx++;
							if (addBlock) noDataBlocks.addElement(blockid);
						}
					}
				}
			}
		}

		if (param.length() > 0) {
			if (null != url)
				url += param.toString();
			else
				url = param.toString();
		}

		return url;
	}


	public void clear() {
		mapCache.clear();
	}

	/**
	 * Keeps current-level blocks inside the view widened by half the margin per side and, when
	 * sub-level drawing is on, next-level blocks within one block of the sub-level centre; all
	 * others are removed. Keys are gathered first and removed after the enumeration ends.
	 */
	private void delete(boolean flag, char curLevel) {

		Enumeration<String> e = mapCache.keys();

		int off = 1;

		caluateAdditionalBlockSize(mapView.map.block_x0, mapView.map.block_y0, mapView.map.block_x1, mapView.map.block_y1);
		Vector<String> deleteBlocks = new Vector<String>();

		while(e.hasMoreElements()) {

			String key = e.nextElement();
			int[] blockInfo = decodeBlockKey(key);

			int idx=blockInfo[0];
			int idy=blockInfo[1];
			char level=(char)blockInfo[2];

			if(level == curLevel){

				if(!(idx >= mapView.map.block_x0 - mAdditionalWidth / 2
						&& idx <= mapView.map.block_x1 + mAdditionalWidth / 2
						&& idy >= mapView.map.block_y0 - mAdditionalHeight / 2
						&& idy <= mapView.map.block_y1 + mAdditionalHeight / 2))
				{
						deleteBlocks.addElement(key);
				}
				
			}else if(needSubDraw){
					int x0,y0;
					// A difference of 1 means the next letter, for example 'k' blocks while the
					// current level is 'j'.
					if(level-curLevel==1){
						x0 = mapView.map.sub_level.getZuX(mapView.map.scroller.app_cx);
						y0 = mapView.map.sub_level.getZuY(mapView.map.scroller.app_cy);
						if((idx >= x0 -  off  && idx <= x0 + off
								&& idy >= y0 -  off  && idy <= y0 + off))
							continue;
						deleteBlocks.addElement(key);
					} else {
						deleteBlocks.addElement(key);
					}
				}else{
					deleteBlocks.addElement(key);
				}
		}

		int size = deleteBlocks.size();
		if(size > 0) {
			for(int i = 0; i < size; i++)
				mapCache.remove(deleteBlocks.elementAt(i));
			
			System.gc();
		}
		
		deleteBlocks.removeAllElements();
	}

	public int size() {
		return mapCache.size();
	}
	
	/**
	 * Level, x, a dot and y: 'j', -3, 5 gives "j-3.5".
	 */
	public static String encodeBlodkKey(int x, int y, char elevelvel) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(elevelvel);
		buffer.append(x);
		buffer.append(".");
		buffer.append(y);
		return buffer.toString();
	}

	/**
	 * "j-3.5" splits at the first dot into x -3 and y 5, with level 'j' from the first character.
	 */
	private int[] decodeBlockKey(String key) {
		int off = key.indexOf(".");
		int idx = Integer.parseInt(key.substring(1, off));
		int idy = Integer.parseInt(key.substring(off + 1).trim());
		char level = key.trim().charAt(0);
		return new int[]{idx, idy, level};
	}

	public MapRVMCodeBlock getBlock(String blockKey) {
		return mapCache.get(blockKey);
	}

	public MapRVMCodeBlock getBlock(int x, int y, char level) {
		return getBlock(encodeBlodkKey(x, y, level));
	}

	public boolean containBlock(int x, int y, char level) {
		return containBlock(encodeBlodkKey(x, y, level));
	}

	private boolean containBlock(String encodeBlodkKey) {
		return mapCache.containsKey(encodeBlodkKey);
	}

	/**
	 * The null check skips a key whose entry is gone by the time it is read.
	 */
	public void getAllBlock(List<MapRVMCodeBlock> list) {
		String blockKey;
		MapRVMCodeBlock tmpBlock;
		Enumeration<String> e = mapCache.keys();

		while(e.hasMoreElements()) {
			blockKey = e.nextElement();
			tmpBlock = mapCache.get(blockKey);
			if(tmpBlock != null)
				list.add(tmpBlock);
		}
	}

	private String trimString(String url) {
		String s = url.trim();
		if(s.endsWith(",")) {
			return s.substring(0, s.length()-1);
		}

		return s;
	}
	
	/**
	 * Discards each queued loader and turns its keys from pending back to missing, so the next
	 * scan can request them for the current view. The cast expects every stack entry to be a
	 * MapLoader.
	 */
	private void clearStack() {
		synchronized (MapSubView.threadstrm.stack) {
			while (!MapSubView.threadstrm.stack.isEmpty()) {
				MapLoader loader = (MapLoader)MapSubView.threadstrm.stack.pop();
				String url = loader.getUrl();
				String urls[] = url.split(",");
				for (int j=0; j<urls.length; ++j) {
					noDataBlocks.remove(urls[j]);
				}
			}
		}
	}
	
	/**
	 * A probe first decides whether any visible block is missing; if so, queued loaders are
	 * discarded and the list is rebuilt with pending marks. A margin loader is queued only when
	 * the loader stack is empty or hasScreenDownload reports false, and it goes in before the
	 * visible-area loader. Returns whether a visible-area loader was queued.
	 */
	private boolean requestMap(int off) {

		if (MapSubViewMultiTouch.isMapMoving && mapView.map.scroller.isMapMove)
			return false;
		

		boolean inScreen = false;
		String url = getLost(off, false);
		if(null != url && url.length() > 0)
			inScreen = true;

		if (inScreen) {
			
			clearStack();
			
			url = getLost(off, true);
			inScreen = null != url && url.length()>0;
		}
		
		boolean inBorder = false;

			String additionalUrl = getLostBorder(off);
			if(null != additionalUrl && additionalUrl.length() > 0) inBorder = true;
			
			if(inBorder  && (MapSubView.threadstrm.stack.size() == 0 || !MapSubView.threadstrm.hasScreenDownload()) ) {
				// split drops the empty piece after the final comma, so only real keys are marked
				// pending.
				String s[] = additionalUrl.split(",");
				for (String str : s) {
					noDataBlocks.add(str);
				}

				MapLoader loader = new MapLoader(additionalUrl);
				loader.setIsScreenRect(false);
				MapSubView.threadstrm.add(loader);
			}
		
		if(inScreen) {
			MapLoader loader = new MapLoader(url);	
			loader.setIsScreenRect(true);
			MapSubView.threadstrm.add(loader);
			
		} else {
			mapView.updateMap(true);
		}
		
		return inScreen;
		
	}
	
	public boolean requestMap() {
		
		if (MapSubViewMultiTouch.isMapMoving)
			return false;

		return requestMap(0);
	}
	
	/**
	 * Fetches on the calling thread. Returns true when nothing needs downloading, including when
	 * every missing block has a local file, true when readData returns data, and false when it
	 * returns null.
	 */
	public boolean requestMapDownload(char level, int x0, int y0, int x1, int y1) {

		boolean ret = false;
		
		String url = getLost(level, x0, y0, x1, y1, 0, true);
		if(null == url || url.length() <= 0) {
			return true;
		}
		
		if(null != url && url.length() > 0) {
			url = url.trim();
			if(url.endsWith(","))
				url = url.substring(0, url.length() - 1);
			MapRVMCodeBlock[] rvms = mapView.map.readData(url); 
			if(null != rvms) {
				addBlocks(rvms);
				ret = true;
			}
			String[] rBlocks = url.split(",");
			synchronized (noDataBlocks) {
				for (int i=0; i<rBlocks.length; ++i) {
					noDataBlocks.remove(rBlocks[i]);
				}
			}
		 }
		return ret;
	}
	
	public static void clearLostCache() {
		synchronized (noDataBlocks) {
			noDataBlocks.removeAllElements();
		}
	}

	/**
	 * Returns 0 before any instance has created noDataBlocks.
	 */
	public int getNoDataSize() {
		return noDataBlocks != null ? noDataBlocks.size() : 0;
	}

}
