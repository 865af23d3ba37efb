/*
 * Manages a tiled vector map. It keeps seven fixed zoom levels and turns a requested scale into
 * the current level, its coarser neighbour and a magnification. From the scroller's center and
 * angle it works out which blocks cover the screen. Blocks come from readData, which fetches a
 * binary block stream over the network. readData queues SaveLocalLoader to write each block to its
 * own file under a versioned folder and record it through the content provider, parses the same
 * bytes into MapRVMCodeBlock objects, and DeleteLocalLoader trims that store by score. refresh
 * draws cached blocks into an off-screen image under syncObj, and drawMap either redraws live
 * while zooming or rotating or copies that image shifted by how far the center has moved; init
 * must run first, since it sets the static context and cache path and builds the levels, scale,
 * drawers and layers, and setMapHost must run before readData.
 */
package net.lorlalio.android.map.lib.maps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import net.lorlalio.android.map.R;
import net.lorlalio.android.map.lib.maps.midp.Font;
import net.lorlalio.android.map.lib.maps.midp.Graphics;
import net.lorlalio.android.map.lib.maps.midp.Image;
import net.lorlalio.android.map.lib.provider.BlockColumns;
import net.lorlalio.android.map.lib.utils.CommonUtils;
import net.lorlalio.android.map.lib.utils.LogCat;
import net.lorlalio.android.map.lib.utils.NetManager;
import net.lorlalio.android.map.lib.utils.ScreenAdapter;

/**
 * One instance per MapSubView; sContext, LocalData_Cache, isDrawMapFlag, prev_layer_type and
 * unsignedShortMask are static, so every instance and both loader classes share them.
 */
public class MapRVMGlobal {
    ////////////////////////////////////////////////
    // 描画用要素
    public static final int DRAW_MASK_SURFACE = 1;// 面要素
    public static final int DRAW_MASK_LINE = 2;// 線要素
    /**
     * Bit flags OR-ed into draw masks; drawBlock treats LINE_SHADOW as enabling the line category
     * too and also sets the flag it passes to rvmDrawLayerCategory, so 16 alone draws lines with
     * that flag and 2 alone draws them without.
     */
    public static final int DRAW_MASK_LINE_SHADOW = 16;// 線要素
    public static final int DRAW_MASK_TEXT = 4;// 文字要素

    /**
     * When this bit is set and the level being drawn is cur_level, drawMapLevel fills each cached
     * block's square with the layer background color before drawing it; it has no effect on the
     * sub level.
     */
    public static final int DRAW_MASK_CLEAR = 32;

    // 0: all blocks of the screen cached, 1: none, 2: some
    public static final int MAP_DRAW_ALL = 0;
    public static final int MAP_DRAW_ALT = 2;
    /**
     * refresh requests an immediate redraw through the view's handler instead of drawing when it
     * gets this status, and drawMap skips its live zoom and rotate drawing.
     */
    private static final int MAP_DRAW_NULL = 1;

    /**
     * Length of levels; getMapLevel reads MAP_SCALES[i + 1] for i up to MAX_LEVELS - 1, so
     * MAP_SCALES needs MAX_LEVELS + 1 entries and MAP_SMIN and MAP_SMAX need MAX_LEVELS entries.
     */
    public static final int MAX_LEVELS = 7;
    /**
     * Fixed-point unit of app_local_scale: 1024 is a factor of one, so the 2048 fallback used by
     * calcLocalAppScale and setScale is a factor of two.
     */
    static final int SCALE_FIX = 1024;
    private static final int MM = 0;

    static final int SUBLEVEL_MININDEX = 2;

    /**
     * Set on every init by mapParam: VICS_MAP_SCALE to 13333 and VICS_MAP_SCALE_DETAIL to 22080 +
     * 1600 = 23680.
     */
    static int VICS_MAP_SCALE;
    static int VICS_MAP_SCALE_DETAIL;
    // {scale, distance in 100m units shown on 152 pixels}
    static int scale_param[][] = {
            {59920, 64},
            {58640, 75},
            {57360, 86},
            {56080, 97},
            {54800, 118},
            {53520, 145},
            {52240, 194},
            {50960, 274},
            {49680, 668},
            {48400, 733},
            {47120, 841},
            {45840, 970},
            {44560, 1100},
            {43280, 1400},
            {42000, 1800},
            {40720, 2500},
            {39440, 3300},
            {38160, 3500},
            {36880, 3800},
            {35600, 4100},
            {34320, 4500},
            {33040, 5000},
            {31760, 5500},
            {30480, 6200},
            {29200, 11000},
            {27920, 12000},
            {26640, 14000},
            {25360, 16000},
            {24080, 19000},
            {22800, 24000},
            {21520, 32000},
            {20240, 47000},
            {18960, 59000},
            {17680, 70000},
            {16400, 86000},
            {15120, 115000},
            {13840, 169000},
            {12560, 220000},
            {11280, 253000},
            {10000, 298000},
    };

    static int vics_auto_interval_sec = 600; // 10 minute
    /**
     * Set by init and read by every file, preference and content provider call here, including
     * those of SaveLocalLoader and DeleteLocalLoader; those calls need init to have run.
     */
    private static Context sContext = null;
    /**
     * Gate for drawing: drawMap and refresh return at once while it is false. init clears it and
     * setDrawMapFlag sets it.
     */
    private static boolean isDrawMapFlag = false;
    /**
     * Cache folder relative to getFilesDir(). init rebuilds it with a trailing separator, and
     * block file paths are formed as filesDir + LocalData_Cache + key, so the separator must stay
     * at the end.
     */
    private static String LocalData_Cache = "/BLOCKDATA";
    /**
     * Scale boundaries of the levels: level i covers MAP_SCALES[i] <= scale < MAP_SCALES[i + 1].
     * Scale 45000 falls in level 5, between 40000 and 50000; 60000 and above belong to no level.
     */
    public static int[] MAP_SCALES = {0, 5000, 13333, 20000, 30000, 40000, 50000, 60000};
    /**
     * Magnification in SCALE_FIX units at the lower bound (MAP_SMIN) and upper bound (MAP_SMAX) of
     * each level's scale range; calcLocalAppScale interpolates linearly between them.
     */
    public static int[] MAP_SMIN = {512, 512, 512, 512, 1024, 512, 1024};
    public static int[] MAP_SMAX = {2048, 2048, 2048, 2560, 2048, 2560, 6096};
    /**
     * Set by mapParam to MAP_SCALES[6] = 50000, except MAP_SCALE_SIMPLE_NAVI_ROUTE, which gets
     * MAP_SCALES[2]; setUpDrawMapLevel compares the current scale with STD_MAP_SCALE.
     */
    int STD_MAP_SCALE;
    int CITY_MAP_SCALE;
    int MAP_SCALE_SIMPLE_NAVI_ROUTE;
    int default_map_scale;
    /**
     * Limits set by setZoomLevelRangle; 0 means unset, in which case getMaxScale uses 59999 and
     * getMinScale 10000.
     */
    private int maxScale;
    private int minScale;

    public static int[] MAP_DETAIL_SCALE_MATRIX = {
            1440, 720, 360, 180, 1050, 800, 1440, 720, 360, 180, 1050, 800, 1440, 720, 360, 180, 1050, 800, 1440, 720, 360, 180, 1050, 800, 1440, 720, 360, 180, 1050, 800,
            1440, 720, 360, 180, 1050, 800, 1440, 720, 360, 180, 1700, 1000,
    };

    static byte[] ssb_bytes_64k = new byte[65536];

    /**
     * Center of the view in pixel coordinates of cur_level, copied from curMapParam by
     * setUpDrawMapLevel.
     */
    private double dp_pixx, dp_pixy;
    /**
     * Geographic bounds of the rotated screen at cur_level, also copied from curMapParam.
     */
    int left, bottom, right, top;
    private int bottom_y;
    /**
     * Center at the moment refresh finished drawing the off-screen image; calcOffImagePos measures
     * the shift of the current center from it.
     */
    public double pre_dp_pixx, pre_dp_pixy;
    /**
     * Same fixed-point unit as SCALE_FIX; passing it as magfix to setUpDrawing makes app_mag equal
     * app_local_scale.
     */
    public static final int MAGFIX = 1024;
    /**
     * Scratch buffers; directory reads use buffers of their own. Their contents are valid only
     * until the next read, so callers copy out what they need.
     */
    byte[] arr4 = new byte[4];
    byte[] arr2 = new byte[2];
    /**
     * Set by setMapHost. readData throws when mapHost is null and adds the key parameter only when
     * the trimmed key is non-empty.
     */
    private String mapHost = null;
    private String key = null;
    /**
     * Set by setUpDrawMapLevel whenever the visible block range changes; this class only ever sets
     * it to true.
     */
    public boolean needRefresh = false;
    /**
     * Scale-bar distance in 100 m units, L for landscape and H for portrait, from
     * getCurScreenRange; drawScreenSpan shows the one for the current orientation, and
     * setUpDrawMapLevel divides the BASE value by it to get the drawers' widthScale.
     */
    public int screenRangeL = 1;
    public int screenRangeH = 1;
    public int SCREEN_RANGE_L_BASE = 1;
    public int SCREEN_RANGE_H_BASE = 1;

    /**
     * Result of the last NReadData call, replaced on every parse.
     */
    MapRVMCodeBlock blocks[];

    /**
     * layers supplies backColor and the styles loaded by loadLayerInfo; drawer paints cur_level
     * and subDrawer paints sub_level, so their SIMPLE_DRAW state and layer ranges stay apart.
     */
    MapRVMLayers layers;
    MAPRVMCodeDrawer drawer;
    private MAPRVMCodeDrawer subDrawer;

    /**
     * In-memory block store; getBlock, containBlock and so calcMapScreenStatus look blocks up in
     * it by x, y and level letter.
     */
    public MapDataCache mapCache;
    NetManager downloadNet;

    /**
     * Built by initMapLevel; index 0 has the largest block spans and each higher index a quarter
     * of the previous, so sub_level, at cur_level_idx - 1, is the next coarser level.
     */
    private MapBlockInfo[] levels;
    /**
     * drawMap and refresh hold this lock for their whole drawing pass, so the live pass and the
     * off-screen pass do not run at the same time.
     */
    private Object syncObj = new Object();
    public MapBlockInfo cur_level;
    int cur_level_idx;
    /**
     * cur_level_idx - 1, or -1 at level 0, where sub_level is null and hasAltLevel reports false.
     */
    private int sub_level_idx;
    public MapBlockInfo sub_level;

    /**
     * Top-left position for the cached image, computed by calcOffImagePos and returned by
     * getOffPosX and getOffPosY.
     */
    private int srcX, srcY;
    private MapSubView mapView;

    /**
     * Holds the center (app_cx, app_cy), app_scale, app_angle and the move, rotate and zoom flags
     * that drawMap reads.
     */
    public MapScroller scroller;

    /**
     * Directory parsed by ReadSimpleBlockDirector for saveBLockToFile; reassigned on every save.
     */
    Vector<MapRVMCodeBlock> saveList;
    /**
     * Starts at 1 and grows by one per readData request; gotoNavi compares it with the download
     * count kept by mapCache.
     */
    private int loaderCnt = 1;
    private String layer_day = "DayNormalFont.lsb";
    private String layer_night = "NightNormalFont.lsb";
    /**
     * Layer type last loaded, shared by all instances; -1 makes the next loadLayerInfo call load
     * unconditionally. isDayLayerModeNow reports day only for multiples of 10, so it is false
     * while this is still -1.
     */
    private static int prev_layer_type = -1;

    /**
     * Screen-sized buffer that refresh renders into and drawMap copies; replaced by
     * updateOffScreen and dropped by clearCache.
     */
    private Image offScreenimg;

    /**
     * Magnification in SCALE_FIX units, set by setScale from the trimmed scale or directly by
     * setLocalScale; setUpDrawing, lenOfScreen, getCircleRadius and calcOffImagePos read it.
     */
    int app_local_scale;

    /**
     * Versioned cache folder set by init; saveBLockToFile creates it if it is missing.
     */
    File directory = null;

    /**
     * Parses one cached block file. saveBLockToFile writes each file as a one-entry copy of the
     * download format (marker byte, count 1, directory entry, body), which is what NReadData
     * reads, so the result holds one block; it is null when the file cannot be opened or the parse
     * fails.
     */
    MapRVMCodeBlock[] readLocalData(String path) {
        MapRVMCodeBlock b[] = null;
        try {
            DataInputStream ds = new DataInputStream(
                    new FileInputStream(sContext.getFilesDir() + LocalData_Cache + path));
            b = NReadData(ds);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Removes folders of other cache versions: the current name is LocalData_Cache without its
     * first and last character, so with "/BLOCKDATA3/" any entry containing BLOCKDATA other than
     * BLOCKDATA3, such as BLOCKDATA2, is deleted recursively.
     */
    public void clearRedundant() {
        File localfiles = sContext.getFilesDir();

        String[] flLists = localfiles.list();
        String curFolder = LocalData_Cache.substring(1, LocalData_Cache.length() - 1);

        for (int i = 0; i < flLists.length; i++) {
            if (flLists[i] != null && flLists[i].contains("BLOCKDATA") && !curFolder.equals(flLists[i])) {
                deleteDir(new File(sContext.getFilesDir(), flLists[i]));
            }
        }
    }

    /**
     * Depth-first delete: children go first because File.delete only removes empty directories.
     * The first child that cannot be deleted stops the walk and returns false, leaving the
     * remaining entries and the directory itself in place.
     */
    private boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Returns the names of the files in the cache folder, each used as both key and value; since
     * files are named by block key these are the cached block keys. An unlistable or empty folder
     * gives an empty table.
     */
    public Hashtable<String, String> getLocalFiles() {

        String[] flLists = null;
        Hashtable<String, String> localblocks = new Hashtable<String, String>();

        try {
            File localfiles = new File(sContext.getFilesDir() + LocalData_Cache);
            flLists = localfiles.list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (flLists != null && flLists.length > 0) {
            for (int i = 0; i < flLists.length; i++) {
                localblocks.put(flLists[i], flLists[i]);
            }

        } else
            return localblocks;

        return localblocks;

    }

    /**
     * Builds only a two-byte header: marker 2 and the low eight bits of the block count, so 300
     * blocks are recorded as 44.
     */
    private byte[] writeBlocks(List<MapRVMCodeBlock> blocks) {
        byte[] bs;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.write(2);
            dos.write(blocks.size() & 0xff);
            dos.flush();
            dos.close();
            baos.close();
            bs = baos.toByteArray();
        } catch (Exception ee) {
            ee.printStackTrace();
            bs = null;
        }
        return bs;
    }

    /**
     * Writes each block behind a marker byte 1 and ends the list with the byte 0xFF.
     */
    private void writeBlocksData(DataOutputStream dos, List<MapRVMCodeBlock> list) throws Exception {
        int i;
        MapRVMCodeBlock block;
        for (i = 0; i < list.size(); i++) {
            block = list.get(i);
            dos.writeByte(1);
            block.writeBlockData(dos);
        }
        dos.writeByte(-1);
    }

    public void saveMapDataToFile() {
        char map_level = cur_level.map_level;
        List<MapRVMCodeBlock> list = new ArrayList<MapRVMCodeBlock>();
        mapCache.getAllBlock(list);
        System.currentTimeMillis();
    }

    /**
     * @param list
     * @category 保存地图数据到内部存储器中
     */
    public void setLocalMapData(List<MapRVMCodeBlock> list) {
        // Serializes the whole list as one object to the private file map.data, replacing its
        // previous contents; the list and its blocks must be Serializable, otherwise the exception
        // is printed and nothing usable is stored. Close failures are ignored.
        FileOutputStream fos = null;
        ObjectOutputStream out = null;
        try {
            fos = sContext.openFileOutput("map.data", android.content.Context.MODE_PRIVATE);
            out = new ObjectOutputStream(fos);

            for (int i = 0; i < list.size(); i++) {
                MapRVMCodeBlock b = list.get(i);
            }
            out.writeObject(list);
            out.flush();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception exception) {
            }
        }
    }

    /**
     * @param blockFile
     * @return
     * @category 删除地图路径文件
     */
    public boolean deleteBlock(File blockFile) {

        // False for null or missing files, otherwise the result of File.delete.
        if ((blockFile != null) && blockFile.exists()) {
            return blockFile.delete();
        }
        return false;
    }

    /**
     * fos is the output stream of the block file saveBLockToFile is writing; list holds the last
     * directory read by NReadBlockDirector.
     */
    FileOutputStream fos;
    Vector<MapRVMCodeBlock> list;

    /**
     * Stores a downloaded block stream as one file per block, named by block key. Returns an array
     * indexed like the stream's directory, holding the key of each newly written block and null
     * for blocks already on disk or that failed. Bodies follow the whole directory in order, so
     * every iteration has to consume exactly mBlockSize bytes to keep the next body aligned.
     * Returns null when the count byte is 0.
     */
    public String[] saveBLockToFile(byte[] block) throws Exception {

        ByteArrayInputStream bai = new ByteArrayInputStream(block);
        int nData, i;
        MapRVMCodeBlock n_block;
        String[] blocks = null;
        DataInputStream di = new DataInputStream(bai);
        // The first byte is a marker and is not checked.
        di.read();
        // The count is read unsigned, so 0xFF gives 255 and only 0 counts as empty.
        nData = di.readByte() & 0xff;

        if (nData <= 0)
            blocks = null;
        else {
            // Reads all nData directory entries before any body, since the bodies come after them.
            saveList = ReadSimpleBlockDirector(di, nData);
            blocks = new String[nData];

            for (i = 0; i < nData; i++) {
                n_block = saveList.get(i);
                try {

                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    // The path is filesDir + LocalData_Cache + key, matching readLocalData and the
                    // path stored in the database.
                    StringBuilder pathBuilder = new StringBuilder(sContext.getFilesDir().toString());
                    pathBuilder.append(LocalData_Cache);
                    pathBuilder.append(n_block.key);
                    File oldblock = new File(pathBuilder.toString() );
                    if (oldblock.exists()) {
                        // make sure the block already on disk is recorded in the database
                        Cursor c = null;
                        try {
                            // A file without a row is never picked by DeleteLocalLoader, which
                            // works from the rows, so a missing row is inserted here.
                            c = sContext.getContentResolver().query( BlockColumns.CONTENT_URI,
                                    BlockColumns.BLOCK_PROJECTION, "blockid = ?", new String[] {n_block.key}, null );
                            if(c != null ) {
                                if (c.getCount() == 0) {
                                    recordToDatabase(n_block.key, pathBuilder.toString());
                                }
                            }

                        }catch (Exception ex){
                            // do nothing
                        }finally {
                            if ( c != null ) {
                                c.close();
                            }
                        }
                        // the body of this block still has to be passed over
                        di.skipBytes(n_block.mBlockSize);
                        continue;
                    } else fos = new FileOutputStream(oldblock);

                    // One-block header: marker 2 and count 1, as NReadData expects.
                    DataOutputStream dos = new DataOutputStream(fos);
                    dos.writeByte(2);
                    dos.writeByte(1);
                    dos.writeByte(n_block.map_backLayer);
                    dos.writeByte(n_block.map_category);
                    // Coordinates are copied as the raw bytes received, so the file keeps the
                    // stream's byte order.
                    dos.write(n_block.coordinate_xdata);
                    dos.write(n_block.coordinate_ydata);
                    // mBlockSize was doubled when read, so it is halved back to two-byte units.
                    // Only the low 16 bits are kept, written low byte first as the readers expect.
                    dos.writeShort(Short.reverseBytes((short) (n_block.mBlockSize / 2)));
                    byte[] body = new byte[n_block.mBlockSize];
                    // The source is an in-memory array, so read returns the full body unless fewer
                    // bytes remain.
                    di.read(body, 0, body.length);
                    dos.write(body);
                    dos.flush();
                    dos.close();
                    // The key is recorded only after the file is written, so failed blocks stay
                    // null in the result.
                    blocks[i] = n_block.key;
                    recordToDatabase(n_block.key, pathBuilder.toString());

                } catch (Exception ioe) {
                    ioe.printStackTrace();

                }
            }
        }

        return blocks;
    }

    /**
     * @param key record to database
     */
    private void recordToDatabase(String key, String path) {
        // Inserts a row for a stored block file with access count 0; DeleteLocalLoader later reads
        // its path and blockid columns.
        ContentValues values = new ContentValues();
        values.put("blockid", key);
        values.put("path", path);
        values.put("accesscount", Integer.valueOf(0));
        sContext.getContentResolver().insert(BlockColumns.CONTENT_URI, values);
    }

    /**
     * @return
     * @category 获取内部存储器中保存的地图数据
     */
    public List<MapRVMCodeBlock> getLocalMapData() {
        // Reads back the list written by setLocalMapData; null when map.data is missing or cannot
        // be deserialized.
        List<MapRVMCodeBlock> list = null;
        FileInputStream fis = null;
        ObjectInputStream in = null;
        try {
            fis = sContext.openFileInput("map.data");
            fis.available();
            in = new ObjectInputStream(fis);
            System.currentTimeMillis();

            list = (List<MapRVMCodeBlock>) in.readObject();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception exception) {
            }
        }
        return list;
    }

    private Bitmap mBitmap;
    /**
     * Reused for every drawMap call and pointed at the current canvas there; recreated if it was
     * null.
     */
    private Graphics graphics = new Graphics();

    /**
     * Cleared while refresh draws and set when it finishes; drawMap copies the off-screen image
     * only while it is true.
     */
    private boolean isDrawCache = true;
    /**
     * curMapParam holds the cur_level view for setUpDrawMapLevel and the drawer transform;
     * mapParam is recomputed by drawMapLevel for whichever level it draws.
     */
    private MapParam curMapParam = new MapParam();
    private MapParam subMapParam = new MapParam();
    public boolean isAntiAlias = true;
    private MapParam mapParam = new MapParam();

    /**
     * Formats the access time UpdataBlockAccessTime writes to the database.
     */
    SimpleDateFormat dateFormat;

    {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }


    /**
     * Only wires the view and creates the scroller; init has to run before anything draws or
     * loads.
     */
    MapRVMGlobal(MapSubView subView) {
        mapView = subView;
        scroller = new MapScroller(mapView);
    }

    /**
     * Replaces the off-screen image with one of the current draw-area size, detaching and
     * recycling the old one first. When creation returns null, offScreenimg stays null and refresh
     * returns false until a later call succeeds.
     */
    void updateOffScreen() {
        final int sw = MapDrawArea.getWidth();
        final int sh = MapDrawArea.getHeight();
        if (offScreenimg != null) {
            offScreenGraphics.setCanvas(null);
            offScreenimg.recycle();
            offScreenimg = null;
            System.gc();
        }
        offScreenimg = Image.createImage(sw, sh);
        if (offScreenimg != null) {
            offScreenGraphics = offScreenimg.getGraphics();
        }
    }

    public Graphics offScreenGraphics;

    void init(Context context) {
        // Forces loadLayerInfo below to load even if an earlier instance already loaded type 1.
        prev_layer_type = -1;
        sContext = context;
        try {
            String cache = PreferenceManager.getDefaultSharedPreferences(context).getString("cache_ver", "0");
            // LocalData_Cache is static and rebuilt from the base name, so "/BLOCKDATA" with
            // cache_ver "3" becomes "/BLOCKDATA3/". A second init yields the same path.
            LocalData_Cache = "/BLOCKDATA" + cache + "/";
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs after LocalData_Cache is rebuilt, so only the folder of the current cache version
        // survives.
        clearRedundant();

        directory = new File(sContext.getFilesDir() + LocalData_Cache);

        // Database rows describe files in this folder, so when the folder is missing all rows are
        // removed.
        if (!directory.exists()) {
            //need download all the map data
            sContext.getContentResolver().delete(BlockColumns.CONTENT_URI, null, null);
        }

        updateOffScreen();
        // Levels must exist before setScale indexes them, and mapParam sets STD_MAP_SCALE before
        // it is passed to setScale.
        initMapLevel();

        mapParam();
        setScale(STD_MAP_SCALE);

        mapCache = new MapDataCache(this.mapView);

        // Both drawers have to exist before setUpDrawMapLevel, which sets their widthScale.
        drawer = new MAPRVMCodeDrawer(this.mapView, MapDrawArea.getWidth(), MapDrawArea.getHeight());
        subDrawer = new MAPRVMCodeDrawer(this.mapView, MapDrawArea.getWidth(), MapDrawArea.getHeight());

        layers = new MapRVMLayers();

        // Uses cur_level from setScale to compute the first visible block range.
        setUpDrawMapLevel();

        // Type 1 selects the night layer; it loads because prev_layer_type was reset above.
        loadLayerInfo(context, 1);
        {
            MapRes.initImages(context);
        }

        // Captures the initial scale-bar distance as the base for the current orientation.
        int line_w = getCurScreenRange();
        if (MapDrawArea.isLandMode()) {
            SCREEN_RANGE_L_BASE = line_w;
        } else {
            SCREEN_RANGE_H_BASE = line_w;
        }

        // Drawing stays disabled until setDrawMapFlag(true).
        isDrawMapFlag = false;
    }

    /**
     * Block index range visible at cur_level, updated by setUpDrawMapLevel and scanned by
     * calcMapScreenStatus.
     */
    int block_x0, block_x1;
    int block_y0, block_y1;
    /**
     * Bounds for mapGo: a new center is accepted only when its absolute coordinates lie within
     * them, ends included.
     */
    int MAP_MIN_X = 648000000, MAP_MIN_Y = 324000000, MAP_MAX_X = 1296000000, MAP_MAX_Y = 648000000;

    /**
     * Builds the seven levels from coarsest (index 0) to finest; each level's two span values are
     * a quarter of the previous level's, e.g. 307200000 then 76800000, and the second span is 1.5
     * times the first. The letter becomes the level's map_level, used in cache lookups and
     * compared during drawing.
     */
    private void initMapLevel() {
        levels = new MapBlockInfo[MAX_LEVELS];
        int w = 894;
        int h = 894;
        levels[0] = new MapBlockInfo(307200000, 460800000, w, h, "q"); // 0
        levels[1] = new MapBlockInfo(76800000, 115200000, w, h, "p"); // 1
        levels[2] = new MapBlockInfo(19200000, 28800000, w, h, "o"); // 2
        levels[3] = new MapBlockInfo(4800000, 7200000, 892, 892, "m"); // 3
        levels[4] = new MapBlockInfo(1200000, 1800000, w, h, "k"); // 4
        levels[5] = new MapBlockInfo(300000, 450000, 892, 892, "j"); // 5
        levels[6] = new MapBlockInfo(75000, 112500, 892, 891, "i"); // 6
    }

    private void initMapDataCacheWithLocalFile() {
        System.currentTimeMillis();
        getLocalMapData();
        List<MapRVMCodeBlock> localMapList = null;

        if (localMapList != null) {
            MapRVMCodeBlock[] b = new MapRVMCodeBlock[localMapList.size()];
            for (int i = 0; i < localMapList.size(); i++) {
                b[i] = localMapList.get(i);
            }
            mapCache.addBlocks(b);
        }

    }

    /**
     * Loads the layer file for a type unless that type was the last one loaded, in which case it
     * returns false. Types 1 and 11 load the night file; 10 and every other value load the day
     * file.
     */
    boolean loadLayerInfo(Context context, int layer_type) {
        if (prev_layer_type == layer_type)
            return false;
        prev_layer_type = layer_type;

        String layername;
        int id;
        switch (layer_type) {
            case 1:
                layername = layer_night;
                id = R.raw.map_night_normal_font;
                break;

            case 10:
                layername = layer_day;
                id = R.raw.map_day_normal_font;
                break;

            case 11:
                layername = layer_night;
                id = R.raw.map_night_normal_font;
                break;

            default:
                layername = layer_day;
                id = R.raw.map_day_normal_font;
                break;
        }
        layers.loadLayer(context, layername, id);
        return true;
    }

    /**
     * Day means the last loaded type is a multiple of 10, e.g. 10 or 0.
     */
    boolean isDayLayerModeNow() {
        return prev_layer_type % 10 == 0;
    }

    /**
     * True once mapCache has counted at least loaderCnt downloads; loaderCnt starts at 1 and each
     * readData adds one.
     */
    public boolean gotoNavi() {
        return loaderCnt <= mapCache.getDownloadCnt();
    }

    /**
     * Resets both counters so gotoNavi starts comparing afresh.
     */
    public void resetLoaderCnt() {
        loaderCnt = 1;
        mapCache.resetDownloadCnt();
    }

    /**
     * Reads nCount 12-byte directory entries: back layer, category, x and y as 4-byte
     * little-endian ints, and a 2-byte little-endian size in two-byte units, doubled here to
     * bytes, e.g. 0x10 0x00 gives 32. Uses local buffers and stores the list in the list field.
     */
    private Vector<MapRVMCodeBlock> NReadBlockDirector(DataInputStream di, int nCount)
            throws Exception {
        int i;
        MapRVMCodeBlock block;
        byte[] arr4 = new byte[4];
        byte[] arr2 = new byte[2];
        list = null;
        list = new Vector<MapRVMCodeBlock>();
        for (i = 0; i < nCount; i++) {
            block = new MapRVMCodeBlock();
            block.map_backLayer = di.readByte();
            block.map_category = di.readByte();
            block.map_flag = 0;
            di.read(arr4, 0, 4);
            block.map_id_x = getInt(arr4);
            di.read(arr4, 0, 4);
            block.map_id_y = getInt(arr4);
            di.read(arr2, 0, 2);
            block.mBlockSize = getShort(arr2) * 2;
            list.add(block);
        }
        return list;
    }

    /**
     * Reads the same 12-byte entries as NReadBlockDirector, but also keeps the raw coordinate
     * bytes for writing back and builds each block's cache key from x, y and the category taken as
     * level letter.
     */
    private Vector<MapRVMCodeBlock> ReadSimpleBlockDirector(DataInputStream di, int nCount)
            throws Exception {
        int i, j;
        MapRVMCodeBlock block;
        byte[] arr4 = new byte[4];
        saveList = null;
        saveList = new Vector<MapRVMCodeBlock>();
        for (i = 0; i < nCount; i++) {
            block = new MapRVMCodeBlock();
            block.map_backLayer = di.readByte();
            block.map_category = di.readByte();
            block.map_flag = 0;
            di.read(arr4, 0, 4);
            for (j = 0; j < arr4.length; j++) {
                block.coordinate_xdata[j] = arr4[j];
            }
            block.map_id_x = getInt(arr4);
            di.read(arr4, 0, 4);
            for (j = 0; j < arr4.length; j++) {
                block.coordinate_ydata[j] = arr4[j];
            }
            block.map_id_y = getInt(arr4);
            block.key = MapDataCache.encodeBlodkKey(block.map_id_x, block.map_id_y, (char) (block.map_category & 0xff));
            // block size as an unsigned big-endian short in the two low bytes
            unsignedShortMask[3] = di.readByte();
            unsignedShortMask[2] = di.readByte();
            // The first byte read goes to index 3 and the second to index 2, so the little-endian
            // pair 0x10 0x80 becomes 0x00008010 = 32784, doubled to 65568, with no sign extension.
            block.mBlockSize = getUnsignShort(unsignedShortMask) * 2;

            saveList.add(block);

        }
        return saveList;
    }

    /**
     * Shared static scratch for block sizes; only indexes 2 and 3 are written in this class, so
     * the high bytes stay zero and the value read stays within 0 to 65535.
     */
    static byte[] unsignedShortMask = new byte[4];

    static {
        unsignedShortMask[0] = 0;
        unsignedShortMask[1] = 0;
    }

    /**
     * ByteBuffer reads big-endian by default, so the four bytes are taken in the order stored.
     */
    private int getUnsignShort(byte[] arr) {
        ByteBuffer bb = ByteBuffer.wrap(arr);
        return bb.getInt();
    }

    private void NReadBlocks(MapRVMCodeBlock block, DataInputStream dis) throws Exception {
        block.NReadBlockData(dis);
    }

    /**
     * Fetches blocks by name. The URL is the trimmed host, then &key=K if the trimmed key is
     * non-empty, then &block= and the filename, so host H, key K and file F give H&key=K&block=F.
     * The log line leaves the key out. Returns null when the download or the parse fails.
     */
    MapRVMCodeBlock[] readData(String filename) {
        String s = "";
        if (mapHost == null)
            throw new NullPointerException("Map Host can not be null");
        mapHost = mapHost.trim();
        s = mapHost;
        if (key != null) {
            key = key.trim();
            if (key.length() > 0) s += "&key=" + key;
        }
        s += "&block=";
        s += filename;
        LogCat.println("Get map:" + mapHost + "&block=" + filename);
        // Counted before the request, so failed downloads count too.
        loaderCnt++;


        NetManager log = new NetManager(s, "GET", true, true);
        byte[] bs = log.getByte();
        MapRVMCodeBlock[] returnList = null;

        if (bs != null) {
            // Responses longer than two bytes, more than the header alone, are queued for saving
            // on the view's save queue; once more than 2000 blocks are cached locally a trim task
            // is queued after it.
            if (bs.length > 2) {

                SaveLocalLoader saveLocalLoader = new SaveLocalLoader(bs);
                MapSubView.savethreadstrm.add(saveLocalLoader);
                if (MapDataCache.Localcache.size() > 2000) {
                    DeleteLocalLoader deleteLocalLoader = new DeleteLocalLoader();
                    MapSubView.savethreadstrm.add(deleteLocalLoader);
                }
            }
            // Parses the same array through a separate stream, so saving and parsing do not share
            // a read position.
            ByteArrayInputStream bai = new ByteArrayInputStream(bs);
            returnList = NReadData(bai);
        }

        return returnList;

    }


    /**
     * Queued task that writes a downloaded stream to disk and adds the keys of newly written
     * blocks to MapDataCache.Localcache.
     */
    class SaveLocalLoader implements ThreadProc {

        private byte[] mBlockData;

        SaveLocalLoader(byte[] blockData) {
            this.mBlockData = blockData;
        }

        @Override
        public void run() {

            try {
                String[] newadd = saveBLockToFile(mBlockData);
                // Drops the reference to the downloaded bytes once they are written.
                mBlockData = null;
                if (newadd != null && newadd.length > 0) {

                    for (int i = 0; i < newadd.length; i++) {
                        if (newadd[i] != null)
                            MapDataCache.Localcache.put(newadd[i], newadd[i]);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queued task that trims the local block store. It first asks the provider to update
     * OUTDATED_URI, then runs up to DELETETIMES rounds, each taking the DELETEITMESONETIME rows
     * with the lowest score, so at most 4 × 50 = 200 blocks per run.
     */
    class DeleteLocalLoader implements ThreadProc {

        private final int DELETEITMESONETIME = 50;
        private final int DELETETIMES = 4;

        @Override
        public void run() {
            try {
                sContext.getContentResolver().update(BlockColumns.OUTDATED_URI, null, null, null);
            } catch (Exception ex) {

            }

            for (int i = 0; i < DELETETIMES; i++) {

                Cursor cur = null;
                try {
                    int pathIndex;
                    int blockidIndex;
                    // Keys are removed from Localcache while holding its lock, before the files
                    // themselves are deleted outside it.
                    synchronized (MapDataCache.Localcache) {
                        cur = sContext.getContentResolver().query(BlockColumns.CONTENT_URI, BlockColumns.BLOCK_PROJECTION, null, null, "score asc limit " + DELETEITMESONETIME);
                        pathIndex = cur.getColumnIndex("path");
                        blockidIndex = cur.getColumnIndex("blockid");

                        while (cur.moveToNext()) {
                            MapDataCache.Localcache.remove(cur.getString(blockidIndex));
                        }
                    }

                    // Rewinds the cursor for the delete pass; a row is removed from the database
                    // only when its file was deleted. Any exception ends the round quietly and the
                    // next round runs.
                    cur.moveToFirst();
                    do {
                        String path = cur.getString(pathIndex);
                        if (deleteBlock(new File(path))) {
                            sContext.getContentResolver().delete(BlockColumns.CONTENT_URI, "blockid = ?", new String[]{cur.getString(blockidIndex)});
                        }
                    } while (cur.moveToNext());
                } catch (Exception e) {

                } finally {
                    if (cur != null) {
                        cur.close();
                    }
                }

            }
        }
    }

    /**
     * Reads a whole block stream: one unchecked marker byte, an unsigned count, count directory
     * entries, then count bodies in the same order. Returns null for count 0, any exception, or no
     * blocks, and closes the stream in every case. The array is also kept in the blocks field.
     */
    private MapRVMCodeBlock[] NReadData(InputStream input) {
        int i;
        DataInputStream dis;
        Vector<MapRVMCodeBlock> v = null;
        dis = new DataInputStream(input);
        try {
            int nData;
            dis.read();
            nData = dis.readByte() & 0xff;
            if (nData <= 0) return null;
            v = null;
            v = NReadBlockDirector(dis, nData);

            for (i = 0; i < nData; i++) {
                NReadBlocks(v.get(i), dis);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            v = null;
        } finally {
            try {
                dis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (v == null || v.size() == 0) return null;
        blocks = null;
        blocks = new MapRVMCodeBlock[v.size()];
        v.copyInto(blocks);

        return blocks;
    }

    /**
     * Reverses the bytes and reads big-endian, which decodes little-endian: {0x01, 0, 0, 0} gives
     * 1.
     */
    public int getInt(byte[] arr) {
        ByteBuffer bb = ByteBuffer.wrap(resort(arr));
        return bb.getInt();
    }

    /**
     * Little-endian signed 16-bit decode, done the same way as getInt.
     */
    public short getShort(byte arr[]) {
        ByteBuffer bb = ByteBuffer.wrap(resort(arr));
        return bb.getShort();
    }

    /**
     * Returns a reversed copy; the input array is left unchanged.
     */
    public byte[] resort(byte arr[]) {
        int length = arr.length;
        byte arrs[] = new byte[length];
        for (int i = length - 1; i >= 0; i--)
            arrs[length - i - 1] = arr[i];
        return arrs;
    }

    /**
     * Writes the current time as yyyy-MM-dd HH:mm:ss to the accesstime column of the block's row.
     */
    public void UpdataBlockAccessTime(String blockKey) {
        Date date = new Date();
        ContentValues values = new ContentValues();
        values.put("accesstime", dateFormat.format(date));
        sContext.getContentResolver().update(BlockColumns.CONTENT_URI, values, "blockid = ?", new String[]{blockKey});
    }

    /**
     * Derives the named scales from MAP_SCALES; STD, CITY and default all become 50000.
     */
    private void mapParam() {
        STD_MAP_SCALE = MAP_SCALES[6];
        CITY_MAP_SCALE = MAP_SCALES[6];
        default_map_scale = MAP_SCALES[6];
        VICS_MAP_SCALE = MAP_SCALES[2];
        VICS_MAP_SCALE_DETAIL = 22080 + 1600;
        MAP_SCALE_SIMPLE_NAVI_ROUTE = MAP_SCALES[2];
    }

    /**
     * Clamps into the configured range; with no limits set, 9000 becomes 10000 and 70000 becomes
     * 59999.
     */
    public int trimScale(int scale) {
        int s_min = getMinScale();
        if (scale < s_min) scale = s_min;
        int s_max = getMaxScale();
        if (scale >= s_max) scale = s_max;
        return scale;
    }

    // interpolates the local magnification between the bounds of level bi
    private int calcLocalAppScale(int scale, int bi) {
        // With no level, the magnification defaults to twice SCALE_FIX.
        if (bi < 0) return SCALE_FIX * 2;
        // Linear interpolation, e.g. scale 45000 in level 5 gives 512 + (2560 - 512) * (45000 -
        // 40000) / (50000 - 40000) = 1536.
        return MAP_SMIN[bi] + (MAP_SMAX[bi] - MAP_SMIN[bi]) * (scale - MAP_SCALES[bi]) /
                (MAP_SCALES[bi + 1] - MAP_SCALES[bi]);
    }

    // level index i with MAP_SCALES[i] <= scale < MAP_SCALES[i+1], -1 if none
    public int getMapLevel(int scale) {
        // Scale 50000 is not below MAP_SCALES[6] = 50000, so it maps to level 6; 60000 or more
        // returns -1.
        int i = 0;
        for (i = 0; i < MAX_LEVELS; i++) {
            if (scale < MAP_SCALES[i + 1]) return i;
        }
        return -1;
    }

    /**
     * Overrides the magnification without changing the level; the next setScale recomputes it.
     */
    public void setLocalScale(int lscale) {
        app_local_scale = lscale;
    }

    /**
     * Sets scale, level and magnification together and returns the trimmed scale. Example: 50000
     * gives level 6 ('i'), magnification 1024 + (6096 - 1024) * 0 / 10000 = 1024, and sub_level
     * levels[5] ('j'). It does not recompute the view; refresh does that through initDrawer.
     */
    public int setScale(int scale) {
        int sc = trimScale(scale);

        int mi = getMapLevel(sc);

        app_local_scale = calcLocalAppScale(sc, mi);
        // A scale outside every level falls back to level 4 at twice SCALE_FIX.
        if (mi == -1) {
            mi = 4;
            app_local_scale = SCALE_FIX * 2;
        }
        cur_level_idx = mi;
        // The next coarser level; none exists at level 0.
        sub_level_idx = mi - 1;
        cur_level = levels[cur_level_idx];
        if (sub_level_idx >= 0) sub_level = levels[sub_level_idx];
        else sub_level = null;

        // The trimmed scale is stored, so later comparisons in mapGo and setUpDrawMapLevel see the
        // clamped value.
        scroller.app_scale = sc;
        return sc;
    }

    /**
     * A non-positive maxScale means unset and gives 59999, one below the last boundary.
     */
    int getMaxScale() {
        if (maxScale <= 0) return MAP_SCALES[MAP_SCALES.length - 1] - 1;
        return maxScale;
    }

    /**
     * Any minScale of 8000 or less, including the unset 0, is replaced by 10000.
     */
    int getMinScale() {
        if (minScale <= 8000) return 10000;
        return minScale;
    }

    /**
     * Applies a new center and scale and reports whether either changed. -1 for either coordinate
     * keeps the center, as does a center outside the MAP_MIN and MAP_MAX bounds; -1, 0 or the
     * current scale keep the scale. The center goes to move_app_cx and move_app_cy, not to app_cx.
     */
    private boolean mapGo(int cx, int cy, int scale) {
        boolean _isSet = false;
        if (cx != -1 && cy != -1
                && AppCoord.MStoABS_X(cx) >= MAP_MIN_X && AppCoord.MStoABS_X(cx) <= MAP_MAX_X
                && AppCoord.MStoABS_Y(cy) >= MAP_MIN_Y && AppCoord.MStoABS_Y(cy) <= MAP_MAX_Y)
        {
            if (scroller.move_app_cx != cx || scroller.move_app_cy != cy) {
                scroller.move_app_cx = cx;
                scroller.move_app_cy = cy;
                _isSet = true;
            }

        }
        if (scale != -1 && scale != 0 && scale != scroller.app_scale) {
            // スケールを變更
            setScale(scale);
            _isSet = true;
        }
        return _isSet;
    }


    boolean mapGo(final int cx, final int cy, final int scale, int angle) {
        boolean b = false;
        // Angle changes are detected modulo 360; a negative angle is shifted once by 360, e.g. -90
        // becomes 270, and an angle above 360 is reduced modulo 360.
        if (angle % 360 != this.scroller.app_angle) {
            b = true;
            if (angle < 0) {
                angle += 360;
            }
            if (angle > 360) angle %= 360;
            scroller.rotate_app_angle = angle;
            scroller.app_angle = angle;
        }
        // mapGo runs before b is tested, so center and scale are applied even when the angle
        // already changed.
        return mapGo(cx, cy, scale) || b;
    }

    /**
     * Recomputes the cur_level view: center, bounds and visible block range, setting needRefresh
     * when the range moves. It then recomputes the scale-bar distance for the current orientation,
     * stores it as both base and current value, and sets both drawers' widthScale to base divided
     * by current when the scale is at least STD_MAP_SCALE, else to 1.
     */
    public void setUpDrawMapLevel() {
        curMapParam.setUpDrawing(MAGFIX, cur_level);
        dp_pixx = curMapParam.dp_pixx;
        dp_pixy = curMapParam.dp_pixy;
        left = curMapParam.left;
        bottom = curMapParam.bottom;
        right = curMapParam.right;
        top = curMapParam.top;
        if (block_x0 != curMapParam.block_x0 || block_x1 != curMapParam.block_x1
                || block_y0 != curMapParam.block_y0 || block_y1 != curMapParam.block_y1) {
            needRefresh = true;
        }
        block_x0 = curMapParam.block_x0;
        block_x1 = curMapParam.block_x1;
        block_y0 = curMapParam.block_y0;
        block_y1 = curMapParam.block_y1;
        int line_w = getCurScreenRange();

        if (MapDrawArea.isLandMode()) {
            SCREEN_RANGE_L_BASE = line_w;
        } else {
            SCREEN_RANGE_H_BASE = line_w;
        }

        if (MapDrawArea.isLandMode()) {
            screenRangeL = line_w;
        } else {
            screenRangeH = line_w;
        }

        int scale = 1;
        if (scroller.app_scale >= STD_MAP_SCALE) {
            if (MapDrawArea.isLandMode()) {
                scale = SCREEN_RANGE_L_BASE / screenRangeL;
            } else {
                scale = SCREEN_RANGE_H_BASE / screenRangeH;
            }
        }
        drawer.widthScale = subDrawer.widthScale = scale;

    }

    /**
     * Requests download of every block covering the points' bounding box at the level for the
     * trimmed scale, or level 4 if none. Both arrays must be non-empty and of equal length.
     * Returns mapCache's answer.
     */
    public boolean downloadBlockOfRange(int[] arrayX, int[] arrayY, int scale) {
        scale = trimScale(scale);

        int level = getMapLevel(scale);
        if (level == -1) {
            level = 4;
        }
        MapBlockInfo l = levels[level];
        MapParam tmpMapParam = new MapParam();

        // The first point seeds the box whatever its value.
        int right = AppCoord.MStoABS_X(arrayX[0]), left = right, top = AppCoord.MStoABS_Y(arrayY[0]), bottom = top;

        for (int i = 1; i < arrayX.length; i++) {

            // Later points with both coordinates 0 are skipped.
            if (arrayX[i] != 0 || arrayY[i] != 0) {
                if (AppCoord.MStoABS_X(arrayX[i]) < left) {
                    left = AppCoord.MStoABS_X(arrayX[i]);
                }

                if (AppCoord.MStoABS_X(arrayX[i]) > right) {
                    right = AppCoord.MStoABS_X(arrayX[i]);
                }

                if (AppCoord.MStoABS_Y(arrayY[i]) < bottom) {
                    bottom = AppCoord.MStoABS_Y(arrayY[i]);
                }

                if (AppCoord.MStoABS_Y(arrayY[i]) > top) {
                    top = AppCoord.MStoABS_Y(arrayY[i]);
                }
            }

        }

        // getBlockRange reorders the bounds if needed and converts them to block indexes.
        tmpMapParam.getBlockRange(left, bottom, right, top, l);

        return mapCache.requestMapDownload(l.map_level, tmpMapParam.block_x0, tmpMapParam.block_y0,
                tmpMapParam.block_x1, tmpMapParam.block_y1);

    }

    /**
     * Maps point sizes 30, 16 and 12 to font sizes 1, 3 and 4; every other size gives 2.
     */
    int getFontSize(int size) {
        int fontSize;
        switch (size) {
            case 30:
                fontSize = 1;
                break;
            case 16:
                fontSize = 3;
                break;
            case 12:
                fontSize = 4;
                break;
            default:
                fontSize = 2;
        }
        return fontSize;
    }

    /**
     * Translates style bits 1, 2 and 4 into face bits 0x1, 0x10 and 0x100, e.g. style 5 gives
     * 0x101, and takes the size from getFontSize.
     */
    Font getFont(int style, int size) {
        int face = 0;
        if (style != 0) {
            if ((style & 1) != 0) {
                face |= 1;
            }
            if ((style & 2) != 0) {
                face |= 0x10;
            }
            if ((style & 4) != 0) {
                face |= 0x100;
            }
        }
        return Font.getFont(1, face, getFontSize(size));
    }

    private MapRVMCodeBlock getBlock(int x, int y, char level) {
        return mapCache.getBlock(x, y, level);
    }

    /**
     * @param fLinePol 線と面要素の描画をするか
     * @param fText    ラベル描画をするか
     */
    private boolean drawMapLevelLayer(Graphics g, MAPRVMCodeDrawer drawer, boolean fLinePol, boolean fText,
                                      MapBlockInfo _map_level) {
        int[] draw_mask;

        // fLinePol wins when both flags are set; with neither, nothing is drawn and true is
        // returned.
        boolean res = true;
        if (fLinePol) {
            // Simple mode draws lines, surfaces and background clear in one pass. Full mode makes
            // two passes over all blocks, shadows and surfaces first, then lines, so every block's
            // shadow lies under every line.
            if (drawer.SIMPLE_DRAW)
                draw_mask = new int[]{
                        2 | 1 | 32};
            else draw_mask = new int[]{
                    16 | 1 | 32
                    , 2};
            res = drawMapLevel(g, drawer, draw_mask, _map_level);
        } else if (fText) {
            draw_mask = new int[]{4};
            res = drawMapLevel(g, drawer, draw_mask, _map_level);
        }

        return res;
    }

    private boolean drawMapLevel(Graphics g, MAPRVMCodeDrawer drawer, int[] draw_mask_array,
                                 MapBlockInfo _map_level) {

        // At cur_level the magnification is MAGFIX; for sub_level it is scaled by the ratio of the
        // two levels' zu_sz_lon, computed in long so the product cannot overflow int, e.g. a ratio
        // of 4 gives 4096.
        int scale_modify = MAGFIX;
        if (_map_level == sub_level) {
            scale_modify = (int) ((long) MAGFIX * sub_level.zu_sz_lon / cur_level.zu_sz_lon);
        }

        mapParam.setUpDrawing(scale_modify, _map_level);
        double pix_x = mapParam.dp_pixx;
        double pix_y = mapParam.dp_pixy;
        int local_mag = mapParam.app_mag;
        int angle = scroller.app_angle;
        char lv = _map_level.map_level;
        int x_start = mapParam.block_x0;
        int x_end = mapParam.block_x1;
        int y_start = mapParam.block_y0;
        int y_end = mapParam.block_y1;

        // Each mask is a full pass over the visible blocks, so a later mask draws over everything
        // the earlier one drew.
        for (int iLoop = 0; iLoop < draw_mask_array.length; iLoop++) {
            int draw_mask = draw_mask_array[iLoop];

            // Rows run from the top block row down, columns from left to right.
            for (int y = y_end; y >= y_start; y--) {
                for (int x = x_start; x <= x_end; x++) {
                    MapRVMCodeBlock rvmblock = getBlock(x, y, lv);

                    // Blocks not in the cache are skipped, background fill included.
                    if (rvmblock != null) {
                        switch (draw_mask) {
                            // Masks -2 and -1 fill or outline the block square; callers in this
                            // class pass only positive masks.
                            case -2:
                                g.setColor(layers.backColor);
                                fillBG(g, drawer, x, y, pix_x, pix_y, local_mag, angle);
                                break;
                            case -1:
                                g.setColor(0, 0, 0);
                                fillBG2(g, drawer, x, y, pix_x, pix_y, local_mag, angle);
                                break;
                            default: {
                                // The clear applies only on the current level, so sub-level
                                // content drawn earlier stays visible where the current level has
                                // no cached block.
                                if (_map_level == cur_level && (draw_mask & DRAW_MASK_CLEAR) != 0) {
                                    g.setColor(layers.backColor);
                                    fillBG(g, drawer, x, y, pix_x, pix_y, local_mag, angle);
                                }

                                drawBlock(g, drawer, rvmblock, pix_x, pix_y, local_mag, angle, draw_mask,
                                        _map_level.map_level);
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Fills one block square in the current color: the drawer is positioned on the block without
     * data, given the view transform, and maps block_vtx_x1/y1 into _trx and _try.
     */
    private void fillBG(Graphics g, MAPRVMCodeDrawer drawer, int block_x, int block_y, double pix_x,
                        double pix_y, int local_mag, int angle) {
        drawer.setNullTargetBlock(block_x, block_y);
        drawer.setMapTransform(-pix_x, -pix_y, local_mag, angle);
        drawer.transformCoord(block_vtx_x1, block_vtx_y1);
        g.fillPolygon(drawer._trx, drawer._try, 4);
    }

    /**
     * Same as fillBG, but outlines the square with a four-point polyline.
     */
    private void fillBG2(Graphics g, MAPRVMCodeDrawer drawer, int block_x, int block_y, double pix_x,
                         double pix_y, int local_mag, int angle) {
        drawer.setNullTargetBlock(block_x, block_y);
        drawer.setMapTransform(-pix_x, -pix_y, local_mag, angle);
        drawer.transformCoord(block_vtx_x2, block_vtx_y2);
        g.drawPolyLine(drawer._trx, drawer._try, 4);
    }

    /**
     * Corners of a block square in block-local units, -128 to 127 on each axis, in the order
     * (-128,-128), (127,-128), (127,127), (-128,127).
     */
    private int[] block_vtx_x1 = {
            -128, 127, 127, -128
    };
    private int[] block_vtx_y1 = {
            -128, -128, 127, 127
    };
    private int[] block_vtx_x2 = {
            -128, 127, 127, -128
    };
    private int[] block_vtx_y2 = {
            -128, -128, 127, 127
    };

    public boolean drawLinePolygon(Graphics g, MAPRVMCodeDrawer drawer, MapBlockInfo _map_level) {
        return drawMapLevelLayer(g, drawer, true, false, _map_level);
    }

    /**
     * Draws one block. Mask bits pick the categories (index 1 surfaces, 2 lines, 3 text; index 0
     * stays false), and the line-shadow bit sets the flag passed on. Blocks of sub_level have
     * their category shifted with getSublevel.
     */
    private boolean drawBlock(Graphics g, MAPRVMCodeDrawer drawer, MapRVMCodeBlock block, double pix_x,
                              double pix_y, int local_mag, int angle, int draw_mask, char map_level) {
        boolean bLinePolygonDrawFlag = false;
        drawer.setTargetBlock(block);
        g.setColor(0xff0000ff);
        drawer.setMapTransform(-pix_x, -pix_y, local_mag, angle);
        boolean[] category_mask = new boolean[4];
        if ((draw_mask & DRAW_MASK_SURFACE) != 0) category_mask[1] = true;
        if ((draw_mask & (DRAW_MASK_LINE | DRAW_MASK_LINE_SHADOW)) != 0) {
            category_mask[2] = true;
            if ((draw_mask & DRAW_MASK_LINE_SHADOW) != 0) bLinePolygonDrawFlag = true;
        }
        if ((draw_mask & DRAW_MASK_TEXT) != 0) category_mask[3] = true;

        // Rounded scale-bar distance, passed to the drawer with each block.
        int currentScale = currentScale();
        boolean b;
        // Visibility flags follow cur_level_idx even when drawing sub-level blocks.
        drawer.initVisibleFlags(cur_level_idx);
        if (map_level == sub_level.map_level) {
            // blocks of the sub level are drawn with the category shifted to the current level
            char category = (char) getSublevel(block.map_category);

            b = drawer.rvmDrawLayerCategory(g, category_mask, category, bLinePolygonDrawFlag,
                    currentScale, map_level);

        } else {
            char category = (char) block.map_category;
            b = drawer.rvmDrawLayerCategory(g, category_mask, category, bLinePolygonDrawFlag,
                    currentScale, map_level);
        }
        return b;
    }

    /**
     * Lowers a category letter by one when it is below the letter of levels[2], 'o', e.g. 'j'
     * becomes 'i'; 'o' and above are unchanged.
     */
    byte getSublevel(byte category) {
        byte result = category;
        if (category < levels[2].map_level)
            result--;
        return result;
    }

    /**
     * Draws a level in two passes like the full mode of drawMapLevelLayer, without text.
     */
    private boolean drawMapNull(Graphics g, MAPRVMCodeDrawer drawer, MapBlockInfo _map_level) {
        int[] draw_mask;
        draw_mask = new int[]{
                MapRVMGlobal.DRAW_MASK_CLEAR | MapRVMGlobal.DRAW_MASK_LINE_SHADOW | MapRVMGlobal.DRAW_MASK_SURFACE,
                MapRVMGlobal.DRAW_MASK_LINE};
        return drawMapLevel(g, drawer, draw_mask, _map_level);
    }

    public boolean drawTextMark(Graphics g, MAPRVMCodeDrawer drawer, MapBlockInfo _map_level) {
        return drawMapLevelLayer(g, drawer, false, true, _map_level);
    }

    /**
     * Resizes both drawers to the draw area and refreshes the cur_level view before the drawer
     * transform is rebuilt.
     */
    void initDrawer() {
        initDrawer(MapDrawArea.getWidth(), MapDrawArea.getHeight()); //与屏幕大小同样 长*高
        subDrawer.setScreen(MapDrawArea.getWidth(), MapDrawArea.getHeight(), 0, 0);
    }

    private void initDrawer(int W, int H) {
        drawer.setScreen(W, H, 0, 0);
        // Must run before ininTransform so the transform uses the new curMapParam.
        setUpDrawMapLevel();
        drawer.ininTransform(curMapParam);

    }

    public void setDrawMapFlag(boolean flag) {
        isDrawMapFlag = flag;
    }

    public int getOffPosX() {
        return srcX;
    }

    public int getOffPosY() {
        return srcY;
    }

    /**
     * Paints the map onto a canvas: background, then a simplified sub-level underlay at level 'i'
     * when blocks are missing or during a plain pan, then either a live redraw of cur_level
     * (simple while zooming, full while rotating, only if some block is cached) or the cached
     * image shifted to srcX, srcY.
     */
    public void drawMap(Canvas canvas) {
        if (cur_level == null && sub_level == null) return;
        if (!isDrawMapFlag) {

            return;
        }
        if (graphics == null) {
            graphics = new Graphics();
        }
        graphics.reset();
        // The same Graphics wrapper is reused and re-pointed at each canvas.
        graphics.setCanvas(canvas);
        synchronized (syncObj) {
            graphics.setColor(layers.backColor);

            graphics.fillRect(0, 0, MapDrawArea.getWidth(), MapDrawArea.getHeight());

            // The status decides both the underlay and whether anything can be drawn live.
            int mapDrawStatus = calcMapScreenStatus();

            boolean isMapMove = scroller.isMapMove;
            boolean isMapRot = scroller.isMapRot;
            boolean isMapZoom = scroller.isMapZoom;

            if (mapDrawStatus != MAP_DRAW_ALL || (isMapMove && !isMapRot && !isMapZoom)) {
                // Only at level 'i': layers 1 to 57 of the sub level, without text.
                if (cur_level.map_level == 'i') {
                    drawSubLevel(graphics, true, false, 1, 57);
                }
            }
            boolean isCalcOffImagePos = false;
            // When the view draws 3D content the offset is computed up front, and the cache branch
            // then reuses it.
            if (mapView.IsDraw3DContent()) {
                calcOffImagePos();
                isCalcOffImagePos = true;
            }

            // Zoom takes precedence over rotation; a pan alone ends in the cached image.
            if (isMapZoom) {
                if (mapDrawStatus != MAP_DRAW_NULL) {
                    drawer.SIMPLE_DRAW = true;
                    drawMapLevel(graphics);
                }
            } else if (isMapRot) {
                if (mapDrawStatus != MAP_DRAW_NULL) {
                    drawer.SIMPLE_DRAW = false;
                    drawMapLevel(graphics);
                }
            } else // draw the image cached by refresh()
            if (isDrawCache && offScreenimg != null) {
                if (!isCalcOffImagePos)
                    calcOffImagePos();
                graphics.drawImage(offScreenimg, srcX, srcY, 20);
            }

        }

    }

    /**
     * Renders cur_level into the off-screen image and returns true, or returns false without
     * drawing when there is no image, drawing is disabled or the map is being moved by touch.
     * Afterwards it records the center for calcOffImagePos and clears the gesture flags, so the
     * next drawMap copies the new image.
     */
    public boolean refresh() {
        boolean bRet = false;
        if (offScreenGraphics == null || offScreenimg == null)
            return bRet;
        if (!isDrawMapFlag)
            return bRet;

        if (MapSubViewMultiTouch.isMapMoving) {
            return bRet;
        }

        MapTrace.setState(1);

        synchronized (syncObj) {
            isDrawCache = false;
            offScreenGraphics.reset();
            offScreenGraphics.setColor(layers.backColor);
            offScreenGraphics.fillRect(0, 0, MapDrawArea.getWidth(), MapDrawArea.getHeight());
            // Recomputes drawers and view so the image matches the current center, scale and
            // angle.
            initDrawer();
            int mapDrawStatus = calcMapScreenStatus();
            // Missing blocks are covered by the full sub level with text, except at levels 'o' and
            // 'p'.
            if (mapDrawStatus != MAP_DRAW_ALL && cur_level.map_level != 'o'
                    && cur_level.map_level != 'p') {
                drawSubLevel(offScreenGraphics, false, true, 1, 57);
            }

            if (mapDrawStatus != MAP_DRAW_NULL) {
                drawer.SIMPLE_DRAW = false;
                drawMapLevel(offScreenGraphics);
            } else {
                // With nothing cached, a redraw is requested at once instead of drawing.
                mapView.handler.refreshMapDelay(0L);
            }

            // Stored even when nothing was drawn, so the cache offset restarts from this center.
            pre_dp_pixx = dp_pixx;
            pre_dp_pixy = dp_pixy;

            isDrawCache = true;
            bRet = true;
            onLeaveToolBar();
        }
        return bRet;
    }

    // position of the cached off-screen image relative to the current center
    private void calcOffImagePos() {
        double pix_x = cur_level.getZuCoordXEx(scroller.app_cx);
        double pix_y = cur_level.getZuCoordYEx(scroller.app_cy);
        // Both centers are in cur_level pixel coordinates. The x shift is scaled by
        // app_local_scale / SCALE_FIX and the negated y shift also by 226/320, the inverse of the
        // 320/226 y factor in setUpDrawing; the result is rotated by -app_angle, negated and
        // offset by the view's rotation offsets.
        double d_pix_x = pix_x - pre_dp_pixx;
        double d_pix_y = -(pix_y - pre_dp_pixy);

        double sdx = app_local_scale * d_pix_x / SCALE_FIX;
        double sdy = app_local_scale * d_pix_y * 226 / 320 / 1024;
        TrigonometricFunctions.rotate(sdx, sdy, -scroller.app_angle);
        srcX = -TrigonometricFunctions.tx + mapView.getRotateXOff();
        srcY = -TrigonometricFunctions.ty + mapView.getRotateYOff();
    }

    /**
     * @return MAP_DRAW_ALL if every block on screen is cached, MAP_DRAW_NULL if none, MAP_DRAW_ALT otherwise
     */
    public int calcMapScreenStatus() {
        // Counts cached blocks over the range stored by the last setUpDrawMapLevel; a 3 × 2 range
        // with all 6 cached gives MAP_DRAW_ALL, with 0 MAP_DRAW_NULL and with 4 MAP_DRAW_ALT.
        int draw_count = 0;
        char lv = cur_level.map_level;

        int x0 = block_x0;
        int x1 = block_x1;
        int y0 = block_y0;
        int y1 = block_y1;
        int max_count = (x1 - x0 + 1) * (y1 - y0 + 1);
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                boolean b = containBlock(x, y, lv);
                if (b) draw_count++;
            }
        }

        return draw_count == max_count ? MAP_DRAW_ALL : draw_count == 0 ? MAP_DRAW_NULL : MAP_DRAW_ALT;
    }

    private boolean containBlock(int x, int y, char level) {
        return mapCache.containBlock(x, y, level);
    }

    /**
     * Clears the view's collected draw, building and text content first so a redraw does not add
     * to the previous pass, then draws lines and polygons before text.
     */
    private void drawMapLevel(Graphics g) {
        mapView.clearDrawContent();
        mapView.clearBuildingContent();
        mapView.clearDrawTextContent();
        drawLinePolygon(g, drawer, cur_level);
        drawTextMark(g, drawer, cur_level);

    }

    /**
     * Draws sub_level with subDrawer when one exists: simple mode limits layers to st..ed, full
     * mode uses 0..1000. Text is drawn only when requested, after clearing the text content
     * collected so far.
     */
    private void drawSubLevel(Graphics g, boolean is_sub_simple, boolean isDrawText, int st, int ed) {
        if (!hasAltLevel() || !isShowAltLevel()) return;
        subDrawer.SIMPLE_DRAW = is_sub_simple;
        if (is_sub_simple) subDrawer.initDrawLayer(st, ed);
        else subDrawer.initDrawLayer(0, 1000);

        subDrawer.setScreen(MapDrawArea.getWidth(), MapDrawArea.getHeight(), 0, 0);

        drawLinePolygon(g, subDrawer, sub_level);
        if (isDrawText) {
            mapView.clearDrawTextContent();
            drawTextMark(g, subDrawer, sub_level);
        }

    }

    /**
     * Baseline y of the scale bar drawn by drawScreenSpan.
     */
    public void setBottom_y(int bottom_y) {
        this.bottom_y = bottom_y;
    }

    // distance in 100m units covered by the scale bar
    private int getCurScreenRange() {
        // Measures a 152-pixel bar at the center latitude: longitude span from lenOfScreen, metres
        // from CommonUtils.getDistance, then integer division by 100, so 950 m gives 9.
        final int d = 156 - 4;

        int ee = lenOfScreen(scroller.app_cx, scroller.app_cy, app_local_scale, d);

        int mile = CommonUtils.getDistance(0L,
                scroller.app_cy, ee, scroller.app_cy);
        ee = mile / 100;
        return ee;
    }

    /**
     * Turns mc into the argument of getCircleRadius using the fixed factors shown and returns its
     * pixel result.
     */
    public int getR(int mc) {
        double max = mc * 100 / 2.444444444444444 / 3600000;

        final int r = getCircleRadius(max);
        return r;
    }

    /**
     * Same as the no-argument getCurScreenRange, but for a caller-given pixel width.
     */
    public int getCurScreenRange(int pixel) {
        int ee = lenOfScreen(scroller.app_cx, scroller.app_cy, app_local_scale, pixel);

        int mile = CommonUtils.getDistance(0L,
                scroller.app_cy, ee, scroller.app_cy);
        ee = mile / 100;
        return ee;
    }


    /**
     * Draws the scale bar at the bottom right: the distance label with a white outline, then a
     * white frame widened by st (2 on VGA, 1 otherwise) and the black bar inside it. The bar is
     * 152 pixels wide, starts at screen width minus 156 and has vertical ticks at both ends.
     */
    public void drawScreenSpan(Graphics g) {

        final int d = 156 - 4;
        int l = screenRangeH;
        if (MapDrawArea.isLandMode()) {
            l = screenRangeL;
        }
        // A distance of exactly 102 is shown as 105.
        if (l == 102) l += 3;

        String valD = CommonUtils.formatLength(l);

        Font oldFont = g.getFont();
        Font f1 = Font.getFont(3, 1, 3);
        int fontW = f1.stringWidth(valD);
        int fontH = f1.getHeight();
        int col = Color.rgb(0, 0, 0);
        int bg = Color.rgb(255, 255, 255);

        final int fy = 8;
        final int fy2 = 4;

        int st = MapDrawArea.isVga() ? 2 : 1;
        int p = ScreenAdapter.getWidth() - 156;
        g.setFont(f1);
        drawStringWithFrame(g, valD,
                ScreenAdapter.getWidth() - fontW - 8,
                bottom_y - fontH - 5, st, col, bg);
        // background frame of the scale bar
        g.setColor(bg);
        g.fillRect(p - st, bottom_y - fy2 - st, d + st * 2, 2 + st * 2);
        g.fillRect(p - st, bottom_y - fy2 - fy - st, 2 + st * 2, fy + st * 2);
        g.fillRect(p + d - st, bottom_y - fy2 - fy - st, 2 + st * 2, fy + 2 + st * 2);
        // st is zeroed so the black bar is drawn at its exact size inside the white frame.
        st = 0;
        g.setColor(col);
        g.fillRect(p - st, bottom_y - fy2 - st, d, 2);
        g.fillRect(p - st, bottom_y - fy2 - fy - st, 2, fy);
        g.fillRect(p + d - st, bottom_y - fy2 - fy - st, 2, fy + 2);
        g.setFont(oldFont);

    }

    // longitude span of the given pixel width around the given center
    private int lenOfScreen(int pcx, int pcy, int scale, int pixel) {
        long pix_x = cur_level.getZuCoordX(pcx);

        // Half the pixel width in level pixels, e.g. 152 pixels at scale 1024 gives 76; the result
        // is the longitude difference between center + 76 and center - 76. scale must be non-zero.
        int lon = pixel * SCALE_FIX / scale / 2;
        int l = cur_level.revGetZuCoordX(pix_x - lon);
        int r = cur_level.revGetZuCoordX(lon + pix_x);
        return r - l;
    }

    /**
     * Pixel distance at the current magnification between a fixed reference longitude and one
     * computed from r, both measured in cur_level pixels.
     */
    public int getCircleRadius(double r) {

        final int refX = 926032941;
        int lon = (int) ((77.2313725 + r + 180) * 3600000);

        int pix = cur_level.getZuCoordX(refX);
        int pix2 = cur_level.getZuCoordX(lon);
        int tmp = Math.abs(pix - pix2);
        tmp = app_local_scale * tmp / SCALE_FIX;

        return tmp;
    }

    // scale to show the given longitude width on the given pixel width
    public int getScaleToshowX(int ee, int pixel) {
        int mile = CommonUtils.getDistance(0L,
                scroller.app_cy, ee, scroller.app_cy);
        // Converts the span to 100 m units and picks the scale from scale_param.
        return getDefaultScale(mile / 100, pixel);
    }

    // scale to show the given latitude height on the given pixel height
    public int getScaleToshowY(int top, int pixel) {
        int mile = CommonUtils.getDistance(
                scroller.app_cx, 0L, scroller.app_cx, top);
        return getDefaultScale(mile / 100, pixel);
    }

    /**
     * Returns the first scale whose distance, scaled from 152 pixels to f pixels, exceeds n, else
     * the last, 10000. Example: n = 100 and f = 152 passes 64, 75, 86 and 97 and stops at 118,
     * giving 54800.
     */
    private int getDefaultScale(int n, int f) {
        for (int i = 0; i < scale_param.length; i++) {
            if (n < scale_param[i][1] * f / 152) return scale_param[i][0];
        }
        return scale_param[scale_param.length - 1][0];
    }

    /**
     * Outlines text by drawing it in color2 at four offsets of size pixels, then in color at the
     * center.
     */
    private void drawStringWithFrame(Graphics g, String str, int x, int y, int size, int color, int color2) {
        g.setColor(color2);

        g.drawString(str, x - size, y, 20);
        g.drawString(str, x + size, y, 20);
        g.drawString(str, x, y - size, 20);
        g.drawString(str, x, y + size, 20);

        g.setColor(color);
        g.drawString(str, x, y, 20);
    }

    /**
     * Clears the gesture flags so drawMap goes back to copying the cached image, and turns off
     * simple drawing.
     */
    public void onLeaveToolBar() {
        scroller.isMapMove = false;
        scroller.isMapRot = false;
        scroller.isMapZoom = false;
        drawer.SIMPLE_DRAW = false;
    }

    public boolean isMapAction() {
        return scroller.isMapMove || scroller.isMapRot
                || scroller.isMapZoom;
    }

    /**
     * Rejects a null or empty host and keeps the previous settings; key may be null.
     */
    public boolean setMapHost(String host, String key) {
        if (host == null || "".equalsIgnoreCase(host)) return false;
        this.mapHost = host;
        this.key = key;
        return true;
    }


    public boolean setZoomLevelRangle(int minLevle, int maxLevel) {
        // A maximum of 60000 or more is capped at 59999; the minimum is stored as given, and
        // getMinScale raises values up to 8000 to 10000.
        maxScale = maxLevel >= MAP_SCALES[MAP_SCALES.length - 1] ? MAP_SCALES[MAP_SCALES.length - 1] - 1 : maxLevel;
        minScale = minLevle;
        return true;
    }

    public boolean isShowAltLevel() {
        return true;
    }

    /**
     * A sub level exists only above level 0.
     */
    public boolean hasAltLevel() {
        return sub_level != null && sub_level_idx >= 0;
    }

    public static void logTime(long t, String key) {
    }

    /**
     * MAP_SCALES[2], which is 13333.
     */
    public int showPOIMaxScale() {

        return MAP_SCALES[2];
    }

    /**
     * Empties the block cache and drops the off-screen image, so refresh returns false until
     * updateOffScreen creates a new one.
     */
    public void clearCache() {
        if (mapCache != null) {
            mapCache.clear();
            MapDataCache.clearLostCache();
        }
        offScreenimg = null;
        offScreenGraphics = null;
    }


    void setDrawCache(boolean isDrawCach) {
        this.isDrawCache = isDrawCach;
    }

    boolean isDoubleCache() {
        return offScreenimg != null;
    }

    /**
     * The off-screen bitmap, or null when there is no cache.
     */
    Bitmap getMapDrawingCache() {
        if (isDoubleCache())
            return offScreenimg.getBitmap();
        return null;
    }

    /**
     * Scale-bar distance for a bar over the right third of the screen, rounded down: width 480
     * gives p = 324 and d = 152 pixels. Distances from 1000 to 9999 are cut to hundreds (1234
     * gives 1200), those from 10000 to 999999 to thousands (12345 gives 12000); smaller ones stay.
     */
    public int currentScale() {
        int width = ScreenAdapter.getWidth();
        final int p = width * 2 / 3 + 4;
        final int d = width - p - 4;

        int ee = lenOfScreen(scroller.app_cx, scroller.app_cy,
                app_local_scale, d);
        int mile = CommonUtils.getDistance(0L,
                scroller.app_cy, ee, scroller.app_cy);
        int rule = mile / 100;
        if (rule >= 1000)
            if (rule < 10000) {
                int a = rule / 100;
                rule = a * 100;
            } else if (rule < 1000000) {
                int a = rule / 1000;
                rule = a * 1000;
            }

        return rule;

    }

    /**
     * Snapshot of the view for one level: center, magnification, angle, geographic bounds and
     * block range. curMapParam, subMapParam and mapParam are separate instances, so computing one
     * level does not disturb another.
     */
    class MapParam {

        int top;
        int bottom;
        int right;
        int left;
        int app_mag;
        int app_angle;
        int app_cx, app_cy;
        double dp_pixx;
        double dp_pixy;
        int app_local_scale;
        int block_x0;
        int block_y0;
        int block_x1;
        int block_y1;

        /**
         * Computes the view for mapLevel from the scroller. magfix scales app_local_scale, e.g.
         * 1536 with magfix 4096 gives app_mag 6144.
         */
        public void setUpDrawing(int magfix, MapBlockInfo mapLevel) {
            app_angle = scroller.app_angle;
            app_local_scale = MapRVMGlobal.this.app_local_scale;
            app_mag = (int) Math.round(app_local_scale * magfix * 1.0 / 1024);
            // In navigation state the center is moved by the view's rotation offsets, rotated by
            // the angle and converted to level pixels, and app_cx, app_cy are taken from that
            // shifted point.
            if (mapView.isNaviState) {
                //calc screen center position
                final int t_scrtx = mapView.getRotateXOff();
                final int t_scrty = mapView.getRotateYOff();

                double _dp_pixx = mapLevel.getZuCoordXEx(scroller.app_cx);
                double _dp_pixy = mapLevel.getZuCoordYEx(scroller.app_cy);

                double _dp_mmx = t_scrtx * 1024;
                double _dp_mmy = t_scrty * 1024;
                TrigonometricFunctions.rotated(_dp_mmx, _dp_mmy, app_angle);
                _dp_mmx = TrigonometricFunctions.txd / app_mag;
                _dp_mmy = TrigonometricFunctions.tyd * 320 / app_mag / 226;
                app_cx = mapLevel.revGetZuCoordX(Math.round(_dp_pixx - _dp_mmx));
                app_cy = mapLevel.revGetZuCoordY(Math.round(_dp_pixy + _dp_mmy));
                dp_pixx = mapLevel.getZuCoordXEx(app_cx);
                dp_pixy = mapLevel.getZuCoordYEx(app_cy);
            } else {
                app_cx = scroller.app_cx;
                app_cy = scroller.app_cy;
                dp_pixx = mapLevel.getZuCoordXEx(scroller.app_cx);
                dp_pixy = mapLevel.getZuCoordYEx(scroller.app_cy);
            }

            final int ww = MapDrawArea.getWidth();
            final int wh = MapDrawArea.getHeight();
            // bounding box of the rotated screen
            double s = Math.abs(Math.sin(Math.toRadians(app_angle)));
            double c = Math.abs(Math.cos(Math.toRadians(app_angle)));
            // Size of the screen's bounding box after rotation: at 90 degrees width and height
            // swap, e.g. 480 × 800 becomes 800 × 480.
            double dpx = ww * c + wh * s;
            double dpy = ww * s + wh * c;
            // Half extents in level pixels from the box and app_mag; x uses the factor 1024 and y
            // the factor 1449.
            final int dp_mmx = (int) Math.round(1024 * dpx / app_mag / 2.0);
            final int dp_mmy = (int) Math.round(1449 * dpy / app_mag / 2.0);

            left = mapLevel.revGetZuCoordX((long) (dp_pixx - dp_mmx));
            right = mapLevel.revGetZuCoordX((long) (dp_pixx + dp_mmx));
            bottom = mapLevel.revGetZuCoordY((long) (dp_pixy - dp_mmy));
            top = mapLevel.revGetZuCoordY((long) (dp_pixy + dp_mmy));

            // Bounds become inclusive block indexes, which drawMapLevel iterates.
            block_x0 = mapLevel.getZuX(left);
            block_x1 = mapLevel.getZuX(right);
            block_y0 = mapLevel.getZuY(bottom);
            block_y1 = mapLevel.getZuY(top);
        }

        /**
         * Orders the bounds so left <= right and bottom <= top, then converts them to block
         * indexes at mapLevel; the other fields are left unchanged.
         */
        public void getBlockRange(int _left, int _bottom, int _right, int _top,
                                  MapBlockInfo mapLevel) {
            if (_left <= _right) {
                left = _left;
                right = _right;
            } else {
                left = _right;
                right = _left;
            }
            if (_bottom <= _top) {
                bottom = _bottom;
                top = _top;
            } else {
                bottom = _top;
                top = _bottom;
            }
            block_x0 = mapLevel.getZuX(left);
            block_x1 = mapLevel.getZuX(right);
            block_y0 = mapLevel.getZuY(bottom);
            block_y1 = mapLevel.getZuY(top);
        }
    }

}
