/*
 * Keeps a fixed table of 3D view parameters for each screen resolution and orientation, held in
 * static state shared by every caller. setScreen must run before getDraw3DInfo, because it stores
 * the screen size with the shorter side first and getDraw3DInfo builds its lookup key from those
 * two values. getDefaultInfo needs no prior call: it picks one of four table entries from an
 * orientation test and a 900-pixel threshold.
 */
package net.lorlalio.android.map.lib.maps.midp;

import java.util.HashMap;

public class Map3DParam {
  
  private static int screenW;
  private static int screenH;
  
  /**
   * The key is "<short side>x<long side>" followed by P for portrait or L for landscape. The
   * values follow the Draw3DInfo constructor order: width, height, max/min camera distance,
   * max/min camera angle.
   */
  private static HashMap<String, Draw3DInfo> mapInfo = new HashMap<String, Draw3DInfo>(){{
    put("320x480P",new Draw3DInfo(400, 512, -50, -300, 40, 10));
    put("320x480L",new Draw3DInfo(512,380, -200, -300, 20, 10));
    put("480x800P",new Draw3DInfo(400, 512, -540, -800, 40, 5));
    put("480x800L",new Draw3DInfo(512,380,-350,-450, 40, 5));
    put("480x854P",new Draw3DInfo(400, 512, -540, -800, 20, 5));
    put("480x854L",new Draw3DInfo(512,380, -380, -480, 20, 5));
    put("540x960P",new Draw3DInfo(820, 1280, -100, -600, 20, 5));
    put("540x960L",new Draw3DInfo(1280,820, -200, -380, 20, 5));
     put("720x1280P",new Draw3DInfo(800, 1280, -450, -780, 20, 1));
     put("720x1280L",new Draw3DInfo(1280,800, -400, -500, 20, 1));
    put("800x1280P",new Draw3DInfo(800, 1280, -450, -780, 20, 1));
    put("800x1280L",new Draw3DInfo(1280,800, -400, -500, 20, 1));
     put("736x1280P",new Draw3DInfo(1024, 1600, -350, -600, 20, 5));
     put("736x1280L",new Draw3DInfo(900,512,-480,-700, 40, 10));
    put("800x1216P",new Draw3DInfo(512, 800, -850, -1000, 40, 10));
    put("800x1216L",new Draw3DInfo(1280, 800, -400, -500, 20, 1));
  }};
  
  public static void setScreen(int width,int height)
  {
    // The sides are normalized so the key does not depend on argument order. setScreen(800, 480)
    // stores screenW = 480 and screenH = 800, so a landscape lookup uses "480x800L".
    if(width<height)
    {
        screenW = width;
        screenH = height;
    }else
    {
        screenH = width;
        screenW = height;
    }
  }
  
  public static Draw3DInfo getDraw3DInfo(boolean isLand)
  {
    String key = screenW + "x" + screenH + (isLand?"L":"P");
    // Returns null for a resolution missing from the table. It also returns null before setScreen
    // has run, because the key is then "0x0P" or "0x0L".
    Draw3DInfo param3D = mapInfo.get(key);
    return param3D;
  }
  
  public static Draw3DInfo getDefaultInfo(int width,int height)
  {
      // Landscape means width > height, so a square screen takes the portrait branch. For example,
      // 1280x800 gives "800x1280L", 800x480 gives "480x800L", and 480x854 gives "480x800P".
      return width>height?(width<900?mapInfo.get("480x800L"):mapInfo.get("800x1280L")):(height<900?mapInfo.get("480x800P"):mapInfo.get("800x1280P"));
  }
  
  /**
   * Lookups return the table's own instances, and their public fields are mutable. A change made
   * through one returned object is therefore seen by every later lookup of the same key.
   */
  public static class Draw3DInfo
  {
      public int width;
      public int height;
      public int maxCameraDist;
      public int minCameraDist;
      public int maxCameraAngle;
      public int minCameraAngle;
                                                            //width height maxcamD minCamD maxCamA minCamA
      public Draw3DInfo(int w,int h,int maxCD,int minCD,int maxCamera,int minCamera)
      {
          width = w;
          height = h;
          maxCameraDist = maxCD;
          minCameraDist = minCD;
          maxCameraAngle = maxCamera;
          minCameraAngle = minCamera;
      }
  }
}
