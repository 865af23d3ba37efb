package net.lorlalio.android.map.lib.maps;

import android.graphics.Bitmap;
import android.graphics.DashPathEffect;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.List;

import net.lorlalio.android.map.lib.maps.midp.Font;
import net.lorlalio.android.map.lib.maps.midp.Graphics;
import net.lorlalio.android.map.lib.maps.midp.ModelManager;

public class MAPRVMCodeDrawer extends MAPTransBase {

    static final byte DATATYPE_SYMBOLNUM = 12;
    public static final int DRAW_MASK_SURFACE = 1;
    public static final int DRAW_MASK_LINE = 2;
    public static final int DRAW_MASK_TEXT = 4;

    // 共通
    private static LinePattern[] linePatterns;
    private static DashPathEffect[] effect;
    private static float scale = 0.75f;

    int[] pointsX = new int[8193];
    int[] pointsY = new int[8193];

    private Bitmap number_font;

    byte[] symbolblob;

    byte[] charblob;
    private char[] target_res_charblob;

    private MapRVMCodeBlock target;

    byte[] target_rvmcode;
    private int target_block_pos_x;
    private int target_block_pos_y;

    int aBit;

    int byteNum;

    int rodWidth3D = 4;
    public boolean SIMPLE_DRAW = false;

    final byte DATATYPE_POLYGON_BASE = 0x10;
    final byte DATATYPE_POLYGON_no_frame = DATATYPE_POLYGON_BASE;
    final byte DATATYPE_POLYGON_with_frame = DATATYPE_POLYGON_BASE + 1;
    final byte DATATYPE_POLYGON_with_penup = DATATYPE_POLYGON_BASE + 2;
    final byte DATATYPE_POLYGON_no_frame_div = DATATYPE_POLYGON_BASE + 4;
    final byte DATATYPE_POLYGON_with_frame_div = DATATYPE_POLYGON_BASE + 5;
    final byte DATATYPE_POLYGON_with_penup_div = DATATYPE_POLYGON_BASE + 6;
    final byte DATATYPE_TEXT_0 = 0x07;
    final byte DATATYPE_TEXT_1 = 0x08;
    final byte DATATYPE_TEXT_2 = 0x09;
    final byte DATATYPE_TEXT_3 = 0x0A;
    final byte DATATYPE_TEXT_1M = 0x0c;

    final byte DATATYPE_SYMBOL = 0x0b;
    final byte DATATYPE_SYMBOTEXT = 0x0d;
    final byte DATATYPE_POLYLINE = 0x51;

    private MapRVMLayer.DrawAttrFace attrFace = null;
    private MapRVMLayer.DrawAttrLine attrLine = null;
    private MapRVMLayer.DrawAttrText attrText = null;

    private Font currentFont = null;
    private int currentFontHeight = 0;
    private int currentFontHeight_d2 = 0;
    private int currentFontAscent = 0;
    private int currentFontWidthH = 0;
    private int currentFontWidthZ = 0;
    private final String sampleH = "A";
    private final String sampleZ = "全";

    private int currentVisibleFlag;
    private int currentDispLevel;

    private int[] ddpt_x = new int[257];
    private int[] ddpt_y = new int[257];
    private int[] ddpt_indx = new int[256];
    private int minLayer = 0;
    private int maxlayer = 256;
    private char map_level;
    private boolean isUseSysDraw = true;
    public int widthScale = 1;

    private final int LAYER_ROAD_CROSS[] = {0x25, 0x26, 0x27, 0x28, 0x29, 0x2a, 0x2b, 0x2d, 0x2f,
            0x31, 0x33, 0x35, 0x37, 0x39, 0x3b, 0x3d, 0x3e, 0x3f, 0x50};

    private final int LAYER_ROAD_WIDTH[] = {0x25, 0x26, 0x27, 0x28, 0x29, 0x2a, 0x2b, 0x2c, 0x2f, 0x30,
            0x31, 0x32, 0x33, 0x35, 0x36, 0x37, 0x38, 0x3b, 0x3c};

    public MAPRVMCodeDrawer(MapSubView view, int iDrawWidth, int iDrawHeight) {
        mapView = view;
        width = iDrawWidth;
        height = iDrawHeight;
        scr_center_x = width / 2;
        scr_center_y = height / 2;

        initLinePathEffect();
    }

    private void initLinePathEffect() {
        effect = new DashPathEffect[5];
        float[][] lineStyle = new float[5][];
        effect[0] = null;
        lineStyle[1] = new float[]{8, 8};
        lineStyle[2] = new float[]{2, 3};
        lineStyle[3] = new float[]{7, 3, 3, 3};
        lineStyle[4] = new float[]{7, 3, 3, 3, 3, 3};

        effect[1] = new DashPathEffect(lineStyle[1], 0);
        effect[2] = new DashPathEffect(lineStyle[2], 0);
        effect[3] = new DashPathEffect(lineStyle[3], 0);
        effect[4] = new DashPathEffect(lineStyle[4], 0);

        linePatterns = new LinePattern[5];
        linePatterns[0] = null;
        linePatterns[1] = new LinePattern(new int[]{8, 8});
        linePatterns[2] = new LinePattern(new int[]{2, 3});
        linePatterns[3] = new LinePattern(new int[]{7, 3, 3, 3});
        linePatterns[4] = new LinePattern(new int[]{7, 3, 3, 3, 3, 3});
    }

    public void initDrawLayer(int min, int max) {
        if (SIMPLE_DRAW) {
            minLayer = min;
            maxlayer = max;
        } else {
            minLayer = 0;
            maxlayer = 1000;
        }
    }

    private void mapTransform(int offset, int num) {
        int ip = offset;

        for (int i = 0; i < num; i++) {
            double x = target.rvmcode[ip++] + trans_x;
            double y = (target.rvmcode[ip++] + trans_y) * 226.0 / 320.0;
            long tx = (long) (matrix[0] * x + matrix[1] * y);
            long ty = (long) (matrix[2] * x + matrix[3] * y);
            _trx[i] = scr_center_x + (int)(mag_x * tx / mtdiv_x);
            _try[i] = scr_center_y - (int)(mag_y * ty / mtdiv_y);
        }
    }

    private void mapTransform(DataInputStream di) throws Exception {

        int target_x = di.read();
        int target_y = di.read();

        if (target_x != -1 && target_y != -1) {
            double x = target_x + trans_x - 128.0;
            double y = (target_y + trans_y - 128.0) * 226.0 / 320.0;
            long tx = (long) (matrix[0] * x + matrix[1] * y);
            long ty = (long) (matrix[2] * x + matrix[3] * y);
            _t_x = scr_center_x + (int)(mag_x * tx / mtdiv_x);
            _t_y = scr_center_y - (int)(mag_y * ty / mtdiv_y);

        }
    }

    private void mapTransform1(int target_x, int target_y) throws Exception {

        if (target_x != -1 && target_y != -1) {
            double x = target_x + trans_x - 128.0;
            double y = (target_y + trans_y - 128.0) * 226.0 / 320.0;
            long tx = (long) (matrix[0] * x + matrix[1] * y);
            long ty = (long) (matrix[2] * x + matrix[3] * y);
            _t_x = scr_center_x + (int)(mag_x * tx / mtdiv_x);
            _t_y = scr_center_y - (int)(mag_y * ty / mtdiv_y);

        }
    }

    public void setMapTransform(double transx, double transy, int mag, int angle) {
        double tx = transx + target_block_pos_x;
        double ty = transy + target_block_pos_y;
        setTransformLocal(tx, ty, mag, angle);
    }

    public void setTargetBlock(MapRVMCodeBlock block) {
        target = block;
        target_rvmcode = target.rvmcode;
        target_block_pos_x = target.map_id_x * 255;
        target_block_pos_y = target.map_id_y * 255;
    }

    public void setNullTargetBlock(int block_x, int block_y) {
        target = null;
        target_rvmcode = null;
        target_res_charblob = null;
        target_block_pos_x = block_x * 255;
        target_block_pos_y = block_y * 255;
    }

    public boolean rvmDrawLayerCategory(Graphics g, boolean[]category, char mapcode, boolean bShadow, int scale, char map_level) {
        this.map_level = map_level;
        boolean isNormalDraw;

        boolean isFinish = true;
        for (int i = 0; i < target.num_idx; i++) {
            int off = i * 5;
            // カテゴリーが一致したら書く
            if (category[(int) target.idxdata[off + 1]]) {
                isNormalDraw = true;
                if (bShadow)
                    isNormalDraw = false;
                isFinish = rvmDrawLayer(g, i, mapcode, isNormalDraw, false,scale);
            }
        }

        if (SIMPLE_DRAW) {
        }
        return isFinish;
    }

    private boolean isCrossLayer(int layerID) {
        for (int m = 0; m < LAYER_ROAD_CROSS.length; m++) {
            if (layerID == LAYER_ROAD_CROSS[m]) {
                return true;
            }
        }
        return false;
    }

    private int calcVisibleFlag(int offset) {
        return mag_x > MapRVMGlobal.MAP_DETAIL_SCALE_MATRIX[offset + 0] ? 1
                : mag_x > MapRVMGlobal.MAP_DETAIL_SCALE_MATRIX[offset + 1] ? 2
                : mag_x > MapRVMGlobal.MAP_DETAIL_SCALE_MATRIX[offset + 2] ? 4
                : mag_x > MapRVMGlobal.MAP_DETAIL_SCALE_MATRIX[offset + 3] ? 8 : 16;
    }

    public void initVisibleFlags(int map_level) {
        int offset = map_level * 6;
        currentVisibleFlag = calcVisibleFlag(offset);
        if (mag_x > MapRVMGlobal.MAP_DETAIL_SCALE_MATRIX[offset + 4]) {
            currentDispLevel = 1;
        } else if (mag_x > MapRVMGlobal.MAP_DETAIL_SCALE_MATRIX[offset + 5]) {
            currentDispLevel = 2;
        } else {
            currentDispLevel = 3;
        }
    }

    private boolean rvmDrawLayer(Graphics g,
                                 int index_num,
                                 char mapcode,
                                 boolean isNormalRoad,
                                 boolean drawCrossRoad, int scale) {
        int off = index_num * 5;
        // レイヤーコード
        int layerID = target.idxdata[off] & 0xff;
        if ((target.map_id_x == 8230 && target.map_id_y == 5694) || (layerID >= minLayer && layerID <= maxlayer)) {
            // レイヤーIDチェック
            if (layerID == 0x1a && mapView.map.scroller.app_scale < 0xd098 && !mapView.IsDraw3DContent()) {
                return true;
            }
            if (layerID >= 0x37 && layerID <= 0x43 && scale >= 0xa28) {
                return true;
            }
            if (map_level == 'k' && layerID == 0x0b && scale >= 0x189c) {
                return true;
            }
            int category = target.idxdata[off + 1] & 0xff;
            int vflag = target.idxdata[off + 4] & 0xff;
            if (target.map_id_x == 8230 && target.map_id_y == 5694) {
                if ((currentVisibleFlag & vflag) == 0 && layerID != 0x76
                        && index_num != 11) {
                    return true;
                }
            } else {
                if ((currentVisibleFlag & vflag) == 0) {
                    return true;
                }
            }

            MapRVMLayer layer = mapView.map.layers.getLayer(mapcode,
                    layerID, category, (int) scale);

            // 例外的にデータが無くてもエラー描画しない
            if (layer == null) {
                return true;
            }

            // 描画属性を取得
            attrFace = null;
            attrLine = null;
            attrText = null;
            switch (layer.getType()) {
                case 1:
                    attrFace = (MapRVMLayer.DrawAttrFace) layer.attr;
                    break;
                case 2:
                    attrLine = (MapRVMLayer.DrawAttrLine) layer.attr;
                    if (SIMPLE_DRAW) {
                        g.setColor(attrLine.lineColor1);
                    } else {
                        g.setColor(attrLine.lineColor0);
                        if ((attrLine.flag1 & 0xff) > 0) {
                            isNormalRoad = false;
                        }
                    }
                    break;
                case 3:
                    attrText = (MapRVMLayer.DrawAttrText) layer.attr;
                    int fontFace = 1;
                    int fontStyle = 0;
                    if (!SIMPLE_DRAW) {
                        if ((attrText.decoration & 1) != 0) {
                            fontStyle |= 1;
                        }
                        if ((attrText.decoration & 2) != 0) {
                            fontStyle |= 0x10;
                        }
                        if ((attrText.decoration & 4) != 0) {
                            fontStyle |= 0x100;
                        }
                    }
                    int fontSize = mapView.map.getFontSize(attrText.iFontSize);
                    currentFont = Font.getFont(fontFace, fontStyle, fontSize);
                    currentFont.setSize(attrText.iFontSize);
                    currentFont.setTextColor(attrText.textColor);
                    if ((attrText.drawMethod & 1) != 0) {
                        currentFont.setNeedBack(true);
                        currentFont.setTextBackColor(attrText.textFrameColor);
                    }
                    currentFontHeight = currentFont.getHeight();
                    currentFontHeight_d2 = currentFontHeight / 2;
                    currentFontAscent = currentFont.getBaselinePosition();
                    currentFontWidthH = currentFont.stringWidth(sampleH);
                    currentFontWidthZ = currentFont.stringWidth(sampleZ);
                    g.setFont(currentFont);
                    g.setColor(attrText.textColor);

                    break;
                default:
                    return true;
            }
            return rvmDrawCode(g,
                    layerID,
                    target.idxdata[off + 2],// [オブジェクト先頭ID]
                    target.idxdata[off + 3],// [オブジェクト数]
                    isNormalRoad,
                    drawCrossRoad, scale);
        }
        return true;
    }

    private char[] byteToChar(byte[] bytes, int offset, int char_len) {

        char[] chrs = new char[char_len];
        for (int i = 0; i < char_len; i++) {
            chrs[i] = (char) (bytes[offset + i] & 0xff);
        }
        return chrs;
    }

    private MapBuildingContent toBuildingContent(byte[][] num, byte[] cutlines, short h) {
        // 変換した座標を返す
        MapBuildingContent buildingContent = new MapBuildingContent(cutlines, h);

        for (int i = 0; i < num.length; i++) {
            double x = (num[i][0] & 0xff) + trans_x - 128.0;
            double y = ((num[i][1] & 0xff) + trans_y - 128.0) * 226.0 / 320.0;
            long tx = (long) (matrix[0] * x + matrix[1] * y);
            long ty = (long) (matrix[2] * x + matrix[3] * y);
            int screenX = scr_center_x + (int)(mag_x * tx / mtdiv_x);
            int screenY = scr_center_y - (int)(mag_y * ty / mtdiv_y);

            buildingContent.addPoint(screenX - width / 2, height / 2 - screenY);
        }
        return buildingContent;
    }

    public void getScreenPoint(byte[][] num) {
        for (int i = 0; i < num.length; i++) {
            double x = (num[i][0] & 0xff) + trans_x - 128.0;
            double y = ((num[i][1] & 0xff) + trans_y - 128.0) * 226.0 / 320.0;
            double tx = matrix[0] * x + matrix[1] * y;
            double ty = matrix[2] * x + matrix[3] * y;
            _trx[i] = scr_center_x + (int)(mag_x * tx / mtdiv_x);
            _try[i] = scr_center_y - (int)(mag_y * ty / mtdiv_y);
        }
    }

    private boolean rvmDrawCode(Graphics g,
                                int layerid,
                                int start_offset,
                                int num_object,
                                boolean isNormalDraw,
                                boolean drawCrossRoad, int scale) {
        List<MapBuildingContent> buildingList = mapView.getBuildingList();
        short[] heit = {1};
        int code_type = (int) target.types[start_offset];
        int layerType = layerid;
        if (layerType == 26 && mapView.IsDraw3DContent()) {
            // 3D建物部分
            ModelManager.setBuildingColor(attrFace.foreColor);

            /**
             * 3d建物座標
             *
             */
            List<byte[][]> allPoints = target.allPoints.get(start_offset);
            List<byte[]> allCutlines = target.cutline.get(start_offset);
            List<short[]> height = target.heights.get(start_offset);
            if (allPoints != null && allPoints.size() > 0) {
                for (int i = 0; i < allPoints.size(); i++) {
                    if (height != null) {
                        if (height.get(i) == null) {
                            heit[0] = 1;
                        } else {
                            heit[0] = height.get(i)[0];
                        }
                    }

                    buildingList.add(toBuildingContent(allPoints.get(i), allCutlines.get(i), heit[0]));
                }
            } else {
                return true;
            }
        } else {
            switch (code_type) {
                case 1: {
                    List<byte[][]> allPoints = target.allPoints.get(start_offset);
                    if (allPoints == null || allPoints.size() <= 0) {
                        return false;
                    }

                    for (int i = 0; i < allPoints.size(); i++) {
                        getScreenPoint(allPoints.get(i));

                        if (SIMPLE_DRAW) {
                            if (mapView.Is3DMode() || mapView.iswideRoad) {
                                drawLine(g, allPoints.get(i).length, 2 * rodWidth3D);
                            } else {
                                drawLine(g, allPoints.get(i).length, 2);
                            }
                        } else {
                            // 外側の線（車道、歩道）
                            if (attrLine.width1 > attrLine.width0 && !isNormalDraw) {
                                int w = getRoadWidth(layerid, attrLine.width1);
                                if (mapView.Is3DMode() || mapView.iswideRoad) {
                                    w *= rodWidth3D;
                                }
                                g.setColor(attrLine.lineColor1);
                                drawRichLine2(g, allPoints.get(i).length, attrLine.getType1(), attrLine.getStyle1(), w, false);
                            }
                            // 内側の線（車道境界（実線）、歩道と車道境界（◆線））
                            int w = attrLine.width0;
                            if (mapView.Is3DMode() || mapView.iswideRoad) {
                                w *= rodWidth3D;
                            }
                            g.setColor(attrLine.lineColor0);
                            drawRichLine2(g, allPoints.get(i).length, attrLine.getType0(), attrLine.getStyle0(), w, false);
                        }
                    }
                }
                break;

                case 3:
                case 4:
                case 5:
                case 6: {
                    List<byte[][]> allPoints = target.allPoints.get(start_offset);
                    if (allPoints == null || allPoints.size() <= 0) {
                        return false;
                    }

                    for (int i = 0; i < allPoints.size(); i++) {
                        getScreenPoint(allPoints.get(i));
                        g.setColor(attrFace.foreColor);
                        g.fillPolygonWithEdge(_trx, _try, allPoints.get(i).length);
                        attrFace.withFrame();
                    }
                }
                break;

                case 7:
                    // 	ラベルコード（0,1,2型）
                    charblob = target.allChars.get(start_offset);

                    if (charblob != null && charblob.length > 0) {
                        ByteArrayInputStream in = new ByteArrayInputStream(charblob);
                        DataInputStream di = new DataInputStream(in);
                        try {
                            if (di.available() > 0) {
                                mapTransform(di);

                                byte bit = (byte) di.readByte();

                                int displaylevel = (bit >> 3) & 0x07;
                                int len = di.read();

                                byte[] chars = new byte[len];
                                di.read(chars);

                                target_res_charblob = byteToChar(chars, 0, chars.length);

                                if (displaylevel == 0 || (displaylevel > 1 && currentDispLevel < displaylevel)) {
                                    int h = currentFontHeight;
                                    int w = calcTextLength(len);
                                    int xoff, yoff;
                                    if ((bit & 0x40) != 0) {
                                        xoff = -w / 2;
                                        yoff = -h / 2;
                                    } else {
                                        xoff = 0;
                                        yoff = -h;
                                    }
                                    drawTextDeco(g, len, _t_x + xoff, _t_y + yoff, w, h, 0, 0, 0);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case 8:
                    // 	ラベルコード（0,1,2型）
                    charblob = target.allChars.get(start_offset);

                    if (charblob != null && charblob.length > 0) {
                        ByteArrayInputStream in = new ByteArrayInputStream(charblob);
                        DataInputStream di = new DataInputStream(in);
                        try {
                            while (di.available() > 0) {
                                mapTransform(di);

                                byte bit = (byte) di.readByte();

                                int displaylevel = (bit >> 3) & 0x07;
                                int len = di.read();

                                byte[] chars = new byte[len];
                                di.read(chars);

                                target_res_charblob = byteToChar(chars, 0, chars.length);

                                if (displaylevel == 0 || (displaylevel > 1 && currentDispLevel < displaylevel)) {
                                    int h = currentFontHeight;
                                    int w = calcTextLength(len);
                                    int xoff, yoff;
                                    if ((bit & 0x40) != 0) {
                                        xoff = -w / 2;
                                        yoff = -h / 2;
                                    } else {
                                        xoff = 0;
                                        yoff = -h;
                                    }
                                    drawTextDeco(g, len, _t_x + xoff, _t_y + yoff, w, h, 0, 0, 0);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case 9:
                    // 	ラベルコード（0,1,2型）
                    charblob = target.allChars.get(start_offset);

                    if (charblob != null && charblob.length > 0) {
                        ByteArrayInputStream in = new ByteArrayInputStream(charblob);
                        DataInputStream di = new DataInputStream(in);
                        try {
                            while (di.available() > 0) {

                                mapTransform(di);

                                byte bit = (byte) di.readByte();

                                int displaylevel = (bit >> 3) & 0x07;
                                int angle = di.read() * 2;
                                int dummy = di.read();
                                int len = di.read();

                                byte[] chars = new byte[len];
                                di.read(chars);

                                target_res_charblob = byteToChar(chars, 0, chars.length);

                                if (displaylevel == 0 || (displaylevel > 1 && currentDispLevel < displaylevel)) {
                                    int h = currentFontHeight;
                                    int w = calcTextLength(len);
                                    int tx = _t_x;
                                    int ty = _t_y;
                                    int degree = angle - mapView.map.scroller.app_angle;

                                    if ((bit & 0x40) != 0) {
                                        tx = (int) ((double) _t_x - (double) w * Math.cos(Math.toRadians(degree)) / 2.0
                                                - (double) (currentFontAscent / 2) * Math.sin(Math.toRadians(degree)));
                                        ty = (int) ((double) _t_y + (double) w * Math.sin(Math.toRadians(degree)) / 2.0
                                                - (double) (currentFontAscent / 2) * Math.cos(Math.toRadians(degree)));
                                    } else {
                                        ty -= currentFontAscent;
                                    }
                                    drawRotatedChars(g, len, tx, ty, w, h, degree, layerid);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                    break;

                case 0xa:
                    // 	ラベルコード（0,1,2型）
                    charblob = target.allChars.get(start_offset);

                    if (charblob != null && charblob.length > 0) {
                        ByteArrayInputStream in = new ByteArrayInputStream(charblob);
                        DataInputStream di = new DataInputStream(in);
                        try {
                            while (di.available() > 0) {
                                mapTransform(di);

                                byte bit = (byte) di.readByte();

                                int angle = di.read() * 2;
                                int dummy = di.read();
                                int len = di.read();

                                byte[] chars = new byte[len];
                                di.read(chars);

                                target_res_charblob = byteToChar(chars, 0, chars.length);

                                int h = currentFontHeight;
                                int w = calcTextLength(len);
                                int xoff, yoff;
                                if ((bit & 0x40) != 0) {
                                    xoff = -w / 2;
                                    yoff = -h / 2;
                                } else {
                                    xoff = 0;
                                    yoff = -h;
                                }
                                int degree = angle - mapView.map.scroller.app_angle;
                                drawRotatedChars(g, len, _t_x + xoff, _t_y + yoff, w, h, degree, layerid);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case DATATYPE_SYMBOL:
                    // 	シンボルコード
                    symbolblob = target.allSymbols.get(start_offset);

                    if (symbolblob != null && symbolblob.length > 0) {
                        ByteArrayInputStream in = new ByteArrayInputStream(symbolblob);
                        DataInputStream di = new DataInputStream(in);
                        try {
                            while (di.available() > 0) {
                                mapTransform(di);

                                int sid = (di.readByte() << 8) | (di.readByte() & 0xff);
                                if (mapView.IsDraw3DContent() && !mapView.isCpScreen()) {
                                    continue;
                                }
                                drawSymbolsParts(g, _t_x, _t_y, sid, code_type);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case DATATYPE_SYMBOLNUM:
                    // 	シンボルコード
                    symbolblob = target.allSymbols.get(start_offset);
                    if (symbolblob != null && symbolblob.length > 0) {
                        ByteArrayInputStream in = new ByteArrayInputStream(symbolblob);
                        DataInputStream di = new DataInputStream(in);
                        try {
                            while (di.available() > 0) {
                                mapTransform(di);

                                int sid = (di.readByte() << 8) | (di.readByte() & 0xff);
                                int num = (di.readByte() << 8) | (di.readByte() & 0xff);
                                if (!mapView.IsDraw3DContent() || mapView.isCpScreen()) {
                                    drawSymbolsParts(g, _t_x, _t_y, sid, code_type);
                                }

                                int sx = 0;
                                if (num >= 100) {
                                    sx = 3;
                                } else if (num >= 10) {
                                    sx = 0;
                                } else {
                                    sx = -2;
                                }
                                while (num != 0) {
                                    int idx = num % 10;
                                    if (number_font != null) {
                                        drawNumberImage(g, number_font, _t_x + sx, _t_y - 6, idx * 5, 0, 5, 10);
                                    }
                                    num = num / 10;
                                    sx -= 5;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case DATATYPE_SYMBOTEXT:
                    // 	ラベルコード（1文字型）
                    symbolblob = target.allSymbols.get(start_offset);
                    if (symbolblob != null && symbolblob.length > 0) {
                        ByteArrayInputStream in = new ByteArrayInputStream(symbolblob);
                        DataInputStream di = new DataInputStream(in);
                        try {
                            while (di.available() > 0) {
                                mapTransform(di);

                                int bit = (di.readByte() & 0xff) | ((di.readByte() & 0xff) << 8);
                                int sid = (di.readByte() & 0xff) | ((di.readByte() & 0xff) << 8);
                                if (!mapView.IsDraw3DContent() || mapView.isCpScreen()) {
                                    drawSymbolsParts(g, _t_x, _t_y, sid, code_type);
                                }

                                int len = (di.readByte() & 0xff) | ((di.readByte() & 0xff) << 8);
                                byte[] chars = new byte[len];
                                di.read(chars);

                                target_res_charblob = byteToChar(chars, 0, chars.length);

                                int lnn = 1;
                                int y = _t_y;
                                if (layerid == 0x6b) {
                                    y -= (MapRes.part_h / 2 + 10);
                                } else {
                                    switch ((bit >> 12) & 0x07) {
                                        case 0x00:
                                            y -= currentFontHeight_d2;
                                            break;
                                        case 0x01:
                                        case 0x02:
                                            y -= currentFontHeight_d2;
                                            break;
                                        case 0x03:
                                            y -= (MapRes.part_h / 2 - 2) + (currentFontHeight) * lnn;
                                            break;
                                        case 0x04:
                                            y += (MapRes.part_h / 2 - 4);
                                            break;
                                        default:
                                            y -= currentFontHeight_d2;
                                    }
                                }

                                // 非表示の文字を削る
                                if (len > 0 && target_res_charblob[len - 1] == '\u0000') {
                                    len--;
                                }

                                int w = calcTextLen(g, len);
                                int h = currentFontHeight;
                                int x = _t_x;
                                if (layerid == 0x6b) {
                                    x -= w / 2;
                                } else {
                                    switch ((bit >> 11) & 0x07) {
                                        case 0x00:
                                            x -= w / 2;
                                            break;
                                        case 0x01:
                                            x += (MapRes.part_w / 2 - 2);
                                            break;
                                        case 0x02:
                                            x += (MapRes.part_w / 2 + 2);
                                            break;
                                        default:
                                            x -= w / 2;
                                    }
                                }
                                drawTextDeco(g, len, x, y, w, h, _t_x, _t_y, sid);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
        return true;
    }

    private int getRoadWidth(int layerid, int w) {

        int width = w * 1024 * widthScale / 1024;

        return width;
    }

    private int getRoadWidth(int layerid) {

        int width = attrLine.width1;

        boolean isWidth = false;
        for (int r = 0; r < LAYER_ROAD_WIDTH.length; r++) {
            if (LAYER_ROAD_WIDTH[r] == layerid) {
                isWidth = true;
                break;
            }
        }

        if (isWidth) {
            width = attrLine.width1 * 1024 * widthScale / 1024;
        }

        return width;

    }

    private int getRoadColor(int layerid) {

        boolean isWidth = false;
        for (int r = 0; r < LAYER_ROAD_WIDTH.length; r++) {
            if (LAYER_ROAD_WIDTH[r] == layerid) {
                isWidth = true;
                break;
            }
        }

        return 0xFF303030;
    }

    /**
     * 拡張線描画（点線、破線など）
     *
     * @param g       描画オブジェクト
     * @param nPoints 頂点数
     * @param type    開始点種別
     * @param style   線スタイル
     * @param width   ラインの太さ
     */
    void drawRichLine(Graphics g, int nPoints, int type, int style, int width) {
        if (width == 0) {
            width = 1;
        }
        if (style > 0 && style <= 4) {
            if (isUseSysDraw) {
                g.drawStyleLine(effect[style], _trx, _try, nPoints, width);
            } else {
                drawStyleLine(g, linePatterns[style], nPoints, width);
            }

        } else
            // 開始点種別 実線の場合、開始点種別による処理
            if (type == 0 && 1 < width) {
                drawTickLine(g, nPoints, width);
            } else {
                drawLine(g, nPoints, 1);
            }
    }

    private void drawStyleLine(Graphics g, LinePattern pattern, int count, int w) {
        pattern.reset();
        int ws = -w / 2;
        int we = ws + w;
        for (int i = 0; i < count - 1; i++) {
            int dx = (int) (_trx[i + 1] - _trx[i]);
            int dy = (int) (_try[i + 1] - _try[i]);

            if (dx == 0 && dy == 0) {
                continue;
            }

            int xx = _trx[i] << 16;
            int yy = _try[i] << 16;

            int xc = Math.abs(dx) << 16;
            int yc = Math.abs(dy) << 16;

            if (xc < yc) {
                int sngy = dy < 0 ? -1 : 1;
                while (yc > 0) {
                    int ay = pattern.next(yc >> 16) << 16;
                    int ax = ay / dy * dx;
                    int x = xx + ax * sngy;
                    int y = yy + ay * sngy;
                    if (pattern.getIsPdn()) {
                        int x1 = 0x8000 + xx >> 16;
                        int y1 = 0x8000 + yy >> 16;
                        int x2 = 0x8000 + x >> 16;
                        int y2 = 0x8000 + y >> 16;
                        for (int s = ws; s < we; s++) {
                            g.drawLine(x1 + s, y1, x2 + s, y2);
                        }
                    }
                    xx = x;
                    yy = y;
                    yc -= ay;
                }
            } else {
                int sngx = dx < 0 ? -1 : 1;
                while (xc > 0) {
                    int ax = pattern.next(xc >> 16) << 16;
                    int ay = ax / dx * dy;
                    int x = xx + ax * sngx;
                    int y = yy + ay * sngx;
                    if (pattern.getIsPdn()) {
                        int x1 = 0x8000 + xx >> 16;
                        int y1 = 0x8000 + yy >> 16;
                        int x2 = 0x8000 + x >> 16;
                        int y2 = 0x8000 + y >> 16;
                        for (int s = ws; s < we; s++) {
                            g.drawLine(x1, y1 + s, x2, y2 + s);
                        }
                    }
                    xx = x;
                    yy = y;
                    xc -= ax;
                }
            }
        }
    }

    private void drawTickLine(Graphics g, int nPoints, int w) {
        if (isUseSysDraw) {
            g.setLineWidth(w);
            g.drawPolyLine(_trx, _try, nPoints);
            g.resetLineWidth();
        } else {
            int ws = -w / 2;
            int we = ws + w;
            for (int i = 0; i < nPoints - 1; i++) {
                int x;
                int y;
                x = _trx[i + 1] - _trx[i];
                y = _try[i + 1] - _try[i];
                if (Math.abs(x) < Math.abs(y)) {
                    for (int s = ws; s < we; s++) {
                        g.drawLine(_trx[i] + s, _try[i], _trx[i + 1] + s, _try[i + 1]);
                    }
                } else {
                    for (int s = ws; s < we; s++) {
                        g.drawLine(_trx[i], _try[i] + s, _trx[i + 1], _try[i + 1] + s);
                    }
                }
            }
        }
    }

    /**
     * 拡張線描画（点線、破線など）
     *
     * @param g
     * @param nPoints 頂点数
     * @param style   線スタイル
     * @param width   ラインの太さ
     */
    private void drawRichLine2(Graphics g, int nPoints, int type, int style, int width, boolean line2) {
        if (width == 0) {
            width = 1;
        }
        if (style > 0 && style <= 4) {
            if (isUseSysDraw) {
                g.drawStyleLine(effect[style], _trx, _try, nPoints, width);
            } else {
                drawStyleLine(g, linePatterns[style], nPoints, width);
            }

        } else
            // 開始点種別 実線の場合、開始点種別による処理
            if (type == 0 && width > 1) {
                drawTickLine2(g, nPoints, width, line2);
            } else {
                drawLine(g, nPoints, 1);
            }
    }

    private void drawTickLine2(Graphics g, int nPoints, int w, boolean isLine2) {
        drawTickLine(g, nPoints, w);

        // 各頂点に線端を描画
        if (isLine2) {
            for (int i = 1; i < nPoints; i++) {
                g.drawLineEnd(_trx[i], _try[i], w);
            }
        }
    }

    private void drawLine(Graphics g, int nPoints, int iLineWidth) {
        g.setLineWidth(iLineWidth);
        g.drawPolyLine(_trx, _try, nPoints);
    }

    /**
     * 文字列描画（モード付き）
     *
     * @param g
     * @param len 文字数
     * @param x   X座標
     * @param y   Y座標
     * @param w   幅（装飾領域）
     * @param h   高さ（装飾領域）
     */
    private void drawTextDeco(Graphics g, int len, int x, int y, int w, int h, int _t_x, int _t_y, int sid) {
        if (target_res_charblob == null || target_res_charblob.length == 0) {
            return;
        }

        // 非表示の文字を削る
        if (len > 0 && target_res_charblob[len - 1] == '\u0000') {
            len--;
            w = w - currentFontWidthH;
        }

        // 線や枠描画
        _drawTextDeco(g, len, x, y, w, h, _t_x, _t_y, sid);

        g.setColor(attrText.textColor);
        drawChars(g, target_res_charblob, x, y + currentFontAscent, len, mapView, _t_x, _t_y, sid);

    }

    private void _drawTextDeco(Graphics g, int len, int x, int y, int w, int h, int _t_x, int _t_y, int sid) {
        if ((attrText.drawMethod & 8) != 0) {
            g.setColor(attrText.backColor);
            g.fillRect(x - 1, y - 1, w + 3, h + 2);
        }

        if (SIMPLE_DRAW) {
            g.setColor(attrText.textColor);
        } else {
            if ((attrText.drawMethod & 1) != 0) {
                g.setColor(attrText.textFrameColor);
                drawChars(g, target_res_charblob, x + 1, y + currentFontAscent, len, mapView, _t_x, _t_y, sid);
                drawChars(g, target_res_charblob, x - 1, y + currentFontAscent, len, mapView, _t_x, _t_y, sid);
                drawChars(g, target_res_charblob, x, y + 1 + currentFontAscent, len, mapView, _t_x, _t_y, sid);
                drawChars(g, target_res_charblob, x, y - 1 + currentFontAscent, len, mapView, _t_x, _t_y, sid);
            }
            if ((attrText.drawMethod & 4) != 0) {
                g.setColor(attrText.frameColor);
                g.drawRect(x - 1, y - 1, w + 3, h + 2);
            }
            g.setColor(attrText.textColor);
        }
    }

    /**
     * 回転文字列描画
     *
     * @param g
     * @param len   文字数
     * @param x     X座標
     * @param y     Y座標
     * @param w     幅（装飾領域）
     * @param angle 回転角度
     */
    private void drawRotatedChars(Graphics g, int len, int x, int y, int w, int h, int angle, int sid) {
        if (target_res_charblob == null || target_res_charblob.length == 0) {
            return;
        }
        // 非表示の文字を削る
        if (target_res_charblob[len - 1] == '\u0000') {
            len--;
            w = w - currentFontWidthH;
        }
        if (!mapView.IsDraw3DContent()) {
            // 線や枠描画
            _drawRotatedChars(g, len, x, y, w, h, angle, sid);
        }

        int i = (int) (x + (double) currentFontAscent * Math.sin(Math.toRadians(angle)));
        int i1 = (int) (y + (double) currentFontAscent * Math.cos(Math.toRadians(angle)));
        drawRotatedChars(g, target_res_charblob, i, i1, len, w, angle, sid);

    }

    private void _drawRotatedChars(Graphics g, int len, int x, int y, int w, int h, int angle, int sid) {

        if ((attrText.drawMethod & 8) != 0) {
            g.setColor(attrText.backColor);
            if (angle % 360 == 0) {
                g.fillRect(x - 1, y - 1, w + 3, h + 2);
            } else {
                int width = w;
                double cos = Math.cos(Math.toRadians(angle));
                double sin = Math.sin(Math.toRadians(angle));
                int heigh = h;
                g.setLineWidth(heigh);

                float sx = (float) (x + currentFontAscent / 2.0f * Math.sin(Math.toRadians(angle)));
                float sy = (float) (y + currentFontAscent / 2.0f * Math.cos(Math.toRadians(angle)));

                float x1 = (float) (sx + width * cos);
                float y1 = (float) (sy - width * sin);

                g.drawLine(sx, sy, x1, y1);
            }
        }

        if (SIMPLE_DRAW) {
            g.setColor(attrText.textColor);
        } else {
            if ((attrText.drawMethod & 1) != 0) {
                g.setColor(attrText.textFrameColor);
                drawRotatedChars(g, target_res_charblob, x + 1, y + currentFontAscent, len, w, angle, sid);
                drawRotatedChars(g, target_res_charblob, x - 1, y + currentFontAscent, len, w, angle, sid);
                drawRotatedChars(g, target_res_charblob, x, y + 1 + currentFontAscent, len, w, angle, sid);
                drawRotatedChars(g, target_res_charblob, x, y - 1 + currentFontAscent, len, w, angle, sid);
            }
            if (angle % 360 == 0 && (attrText.drawMethod & 4) != 0) {
                g.setColor(attrText.frameColor);
                g.drawRect(x - 1, y - 1, w + 3, h + 2);
            }
            g.setColor(attrText.textColor);
        }
    }

    public void drawSymbolsParts(Graphics g, int x, int y, int sid, int type_flag) {
        int fileIdx = sid / 72;
        int iconIndex = sid % 72;
        if (fileIdx < 0 || fileIdx >= 4) {
            return;
        }
        int tx = x - MapRes.part_w / 2;
        int ty = y - MapRes.part_h / 2;
        if (MapRes.symbols[fileIdx] != null) {
            if (map_level == 'i') {
                MapRes.symbols[fileIdx].draw(g, tx, ty, iconIndex);
            } else {
                MapRes.symbols[fileIdx].draw(g, tx, ty, iconIndex, scale);
            }
        }
    }

    private void drawNumberImage(Graphics g, Bitmap oImg,
                                 int x, int y,
                                 int wCx, int wCy, int wCw, int wCh) {
        g.drawClipImage2(oImg, x, y, wCx, wCy, wCw, wCh);
    }

    private void drawChars(Graphics g,
                           char[] res_char,
                           int x, int y,
                           int len, MapSubView mapView, int _t_x, int _t_y, int sid) {
        g.drawChars(res_char, 0, len, x, y, 68, mapView, _t_x, _t_y, sid);
    }

    private void drawRotatedChars(Graphics g,
                                  char[] res_char,
                                  int x, int y,
                                  int len, int w,
                                  int angle, int sid) {
        g.drawChars5(res_char, len, x, y, 68, w, angle, mapView, sid);
    }

    private void drawDivPoly(Graphics g, int[] indx, int indxlen, int start, int end) {
        int ri = 0;
        int si = start;

        ddpt_x[ri] = _trx[indx[si]];
        ddpt_y[ri] = _try[indx[si]];
        ri++;
        si = (si + 1) % indxlen;

        long startTime = System.currentTimeMillis();
        while (si != end) {
            if (indx[si] != -1) {
                ddpt_x[ri] = _trx[indx[si]];
                ddpt_y[ri] = _try[indx[si]];
                ri++;
                indx[si] = -1;
            }
            si = (si + 1) % indxlen;

            if (System.currentTimeMillis() - startTime > 200) {
                return;
            }
        }
        ddpt_x[ri] = _trx[indx[si]];
        ddpt_y[ri] = _try[indx[si]];
        ri++;

        if (!SIMPLE_DRAW) {
            g.fillPolygonWithEdge(ddpt_x, ddpt_y, ri);
        } else {
            g.fillPolygon(ddpt_x, ddpt_y, ri);
        }
    }

    private int calcTextLength(int len) {
        int w = len * currentFontWidthH;
        return w;
    }

    private int calcTextLen(Graphics g, int len) {
        int w = g.getcharsWidth(target_res_charblob, len);
        return w;
    }

    class LinePattern {
        private int[] pattern;
        private int pi;
        private int plen;

        public LinePattern(int[] patt) {
            pattern = patt;
            pi = 0;
            plen = 0;
        }

        public int next(int mc) {
            if (plen == 0) {
                plen = pattern[pi++];
                pi %= pattern.length;
            }
            int r = plen;
            if (mc < plen) {
                r = mc;
            }
            plen -= r;
            return r;
        }

        public boolean getIsPdn() {
            return (pi & 1) == 1;
        }

        public void reset() {
            plen = 0;
            pi = 0;
        }
    }
}
