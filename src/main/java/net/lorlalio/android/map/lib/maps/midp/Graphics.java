/*
 * Emulates the MIDP Graphics drawing API on an Android Canvas, which is either passed in through
 * setCanvas or created over a Bitmap. Most shape calls draw with one anti-aliased Paint, and its
 * color, fill or stroke style and stroke width are mirrored in fields so each Paint setter runs
 * only when the value changes. Text is drawn with the Font's own paint after this paint's color is
 * copied into it. Text and bitmap calls turn MIDP anchor bits into a drawing position, and rotated
 * text is laid out either one character at a time or along a Path. When a MapSubView asks for 3D
 * content, text is queued on that view as MapTextContent2 instead of being drawn.
 */
package net.lorlalio.android.map.lib.maps.midp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lorlalio.android.map.lib.maps.MapSubView;
import net.lorlalio.android.map.lib.maps.MapTextContent2;

/**
 * <b>功能描述:</b>对应MIDP的Graphics对象<br>
 */
public class Graphics {

    /**
     * Anchor bits are combined with | for text and bitmap placement. The anchor code treats 0 as
     * TOP | LEFT. BASELINE has no branch of its own, so text anchored with it keeps y as its
     * baseline.
     */
    public static final int HCENTER = 1;

    public static final int VCENTER = 2;

    public static final int LEFT = 4;

    public static final int RIGHT = 8;

    public static final int TOP = 16;

    public static final int BOTTOM = 32;

    public static final int BASELINE = 64;

    /**
     * SOLID and DOTTED are the only values setStrokeStyle accepts; any other value throws
     * IllegalArgumentException.
     */
    public static final int SOLID = 0;

    public static final int DOTTED = 1;

    /**
     * Target canvas. Most drawing methods do nothing while it is null, but drawBitmap and
     * clipRect(int,int,int,int) call it directly, so a canvas must be set before they are used.
     */
    private Canvas graphics2;

    /**
     * Packed 0xRRGGBB value read by the get*Component methods. Only setGrayScale and
     * reset(int,int,int,int) assign it; setColor writes to paint and paintColor instead.
     */
    private int rgbColor;

    private int gray;

    int pixel;

    private int style;

    /**
     * Main paint for shapes, bitmaps and RGB data. Its color, style and stroke width must stay in
     * step with paintColor, paintStyle and lineWidth, because the setters compare against those
     * fields and skip the Paint call when they match.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paint without anti-aliasing, with a 1-pixel stroke, used only for the outline that
     * fillPolygon draws when isIncludeEdge is true. Its color is copied from paintColor just
     * before each use.
     */
    private Paint paint2 = new Paint();

    /**
     * Last clip set through this class, as left, top, right and bottom. The getClip* methods read
     * it rather than the canvas, so a clip set directly on the canvas is not reflected there.
     */
    private Rect clipRect = new Rect();

    private Font font = Font.getDefaultFont();

    /**
     * Cached color of paint, compared by setColor and setColorForce to skip redundant
     * Paint.setColor calls.
     */
    private int paintColor;

    /**
     * Cached style of paint. Each fill method switches it to FILL and each outline method switches
     * it to STROKE, so the style left behind is that of the last call.
     */
    private Style paintStyle;

    /**
     * Cached stroke width of paint. Width set by drawThickLine, drawStyleLine or setLineWidth
     * stays in effect for later strokes until it is changed again.
     */
    private float lineWidth;

    /**
     * Reused bounds for the rect, round-rect and arc calls, so these calls do not allocate.
     */
    private RectF rect3 = new RectF();

    /**
     * Offset from the most recent translate call. Canvas.translate adds to the current matrix, so
     * two calls of translate(10, 0) shift drawing by 20 while getTranslateX returns 10.
     */
    private int translateX = 0;

    private int translateY = 0;
    
    /**
     * When true, drawLineEnd paints a filled circle; when false, drawLineEnd draws nothing.
     */
    private boolean isDrawLineEnd = false;

    /** 这个path供绘制文字用到 */
    private Path textPath = new Path();

    /** drawClipImage2 复用的源矩形和目标矩形 */
    private Rect clipSrcRect = new Rect();

    private Rect clipDstRect = new Rect();

    /** 绘制多边形、折线用的路径 */
    private Path polygen = new Path();

    /**
     * Starts with color 0, which has a zero alpha byte and so draws fully transparent until a
     * setColor call. The stroke is 1 pixel wide with bevel joins and butt caps. The null check is
     * never true here, because the field initializer has already created paint.
     */
    public Graphics() {
        if (paint == null) {
            paint = new Paint();
        }

        paint.setAntiAlias(true);
        paintColor = 0;
        paint.setColor(paintColor);
        lineWidth = 1;// LineWidth默认为1
        paint.setStrokeWidth(lineWidth);
        paintStyle = Style.STROKE;
        paint.setStyle(paintStyle);
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint2.setAntiAlias(false);
        paint2.setColor(paintColor);
        paint2.setStrokeWidth(1);// LineWidth默认为1
        paint2.setStyle(Style.STROKE);
    }

    public void setCanvas(Canvas canvas) {
        graphics2 = canvas;
    }

    public Canvas getCanvas() {
        return graphics2;
    }

    /**
     * Creates a canvas that draws into the given bitmap. The no-argument constructor runs first,
     * so the paint defaults are the same.
     */
    public Graphics(Bitmap bitmap) {
        this();
        graphics2 = new Canvas(bitmap);
    }

    public int getTranslateX() {
        return translateX;
    }

    public int getTranslateY() {
        return translateY;
    }

    public int getColor() {
        return paint.getColor();
    }

    /**
     * The red, green and blue getters read rgbColor, not the paint color. For example, after
     * setGrayScale(128) each of them returns 128.
     */
    public int getRedComponent() {
        return (rgbColor >> 16) & 0xFF;
    }

    public int getGreenComponent() {
        return ((rgbColor >> 8) & 0xff);
    }

    public int getBlueComponent() {
        return (rgbColor & 0xff);
    }

    public int getGrayScale() {
        return gray;
    }

    /**
     * Rejects any channel outside 0..255, then packs the channels as 0xRRGGBB. The int overload
     * adds full alpha, so setColor(255, 0, 0) ends as 0xFFFF0000.
     */
    public void setColor(int red, int green, int blue) {
        if ((red < 0) || (red > 255) || (green < 0) || (green > 255) || (blue < 0) || (blue > 255)) {
            throw new IllegalArgumentException("Value out of range");
        }
        setColor(red << 16 | green << 8 | blue);
    }

    /**
     * Applies the value as given, alpha included. A value such as 0x80FF0000 stays half
     * transparent, and 0x00FF0000 stays invisible.
     */
    public void setColorForce(int RGB) {

        if (RGB != paintColor) {
            paint.setColor(RGB);
            paintColor = RGB;
        }

    }

    /**
     * A zero alpha byte is read as "opaque", so MIDP-style 0xRRGGBB values work. For example,
     * 0x00FF0000 becomes 0xFFFF0000 and 0 becomes opaque black 0xFF000000. Any nonzero alpha is
     * kept. Only the result is compared with paintColor.
     */
    public void setColor(int RGB) {
        if ((RGB & 0xFF000000) == 0x00000000) {
            RGB = RGB | 0xFF000000;
        }

        if (RGB != paintColor) {

            paint.setColor(RGB);

            paintColor = RGB;
        }
    }

    /**
     * Rejects values outside 0..255 and stores the gray as equal R, G and B in rgbColor. It does
     * not change the paint color.
     */
    public void setGrayScale(int value) {
        if ((value < 0) || value > 255) {
            throw new IllegalArgumentException("Gray value out of range");
        }
        rgbColor = value << 16 | value << 8 | value;
        gray = value;
        pixel = this.getPixel(rgbColor, gray, true);
    }

    public Font getFont() {
        return font;
    }

    public void setStrokeStyle(int style) {
        if ((style != SOLID) && (style != DOTTED)) {
            throw new IllegalArgumentException("Invalid line style");
        }
        this.style = style;
    }

    public int getStrokeStyle() {
        return style;
    }

    /**
     * A null font falls back to the default font, so font is never null afterward.
     */
    public void setFont(Font font) {
        if (font == null) {
            font = Font.getDefaultFont();
        }
        this.font = font;
    }

    public int getClipX() {
        return clipRect.left;
    }

    public int getClipY() {
        return clipRect.top;
    }

    public int getClipWidth() {
        return clipRect.right - clipRect.left;
    }

    public int getClipHeight() {
        return clipRect.bottom - clipRect.top;
    }

    /**
     * The right and bottom edges are x + width and y + height. If one of them is 0 or less, the
     * canvas width or height is used instead. For example, x = 10 with width = -20 gives a right
     * edge of -10, which becomes the canvas width. Region.Op.REPLACE discards any earlier clip
     * instead of intersecting with it.
     */
    public boolean clipRect(int x, int y, int width, int height) {
        int width2 = x + width;
        int height2 = y + height;
        if (width2 <= 0) {
            width2 = graphics2.getWidth();
        }
        if (height2 <= 0) {
            height2 = graphics2.getHeight();
        }
        clipRect.set(x, y, width2, height2);
        boolean result = false;
        if (graphics2 != null) {
            result = graphics2.clipRect(clipRect, Region.Op.REPLACE);
        }
        return result;
    }

    public void setClip(int x, int y, int width, int height) {
        clipRect(x, y, width, height);
    }

    public void drawLine(float x1, float y1, float x2, float y2) {
        if (graphics2 != null) {
            graphics2.drawLine(x1, y1, x2, y2, paint);
        }
    }
    
    /**
     * The circle has diameter R and is centered on (x, y). For R = 6 at (10, 10), fillArc covers
     * (7, 7) to (13, 13). It is drawn only when isDrawLineEnd is true and R is greater than 3.
     */
    public void drawLineEnd(int x, int y, int R){
        if(isDrawLineEnd()){
            if(R>3){
                fillArc(x-R/2.f, y-R/2.f, R, R, 0, 360);
            }
        }
    }

    public boolean isDrawLineEnd() {
        return isDrawLineEnd;
    }

    public void setDrawLineEnd(boolean isDrawLineEnd) {
        this.isDrawLineEnd = isDrawLineEnd;
    }

    /**
     * 以指定线宽绘制直线
     * 
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @param w
     */
    public void drawThickLine(int x1, int y1, int x2, int y2, int w) {
        // The width is not restored afterward, so later strokes keep width w.
        if (lineWidth != w) {
            paint.setStrokeWidth(w);
            lineWidth = w;
        }
        drawLine(x1, y1, x2, y2);
    }

    /**
     * 绘制一段路径
     * 
     * @param lineEffect
     * @param x
     * @param y
     * @param pos
     * @param len
     * @param w
     */
    public void drawStyleLine(DashPathEffect lineEffect, int[] x, int[] y, int pos, int len, int w) {
        // Saves the current path effect so that only this polyline is dashed. The saved value is
        // put back after drawing, even if it was null. The stroke width w stays in effect
        // afterward.
        PathEffect pe = paint.getPathEffect();
        paint.setPathEffect(lineEffect);
        if (paintStyle != Style.STROKE) {
            paint.setStyle(Style.STROKE);
            paintStyle = Style.STROKE;
        }
        if (lineWidth != w) {
            paint.setStrokeWidth(w);
            lineWidth = w;
        }
        drawPolyLine(x, y, pos, len);
        paint.setPathEffect(pe);
    }

    public void drawStyleLine(DashPathEffect lineEffect, int[] x, int[] y, int len, int w) {
        drawStyleLine(lineEffect, x, y, 0, len, w);
    }

    public void drawStyleLine(DashPathEffect lineEffect, int[] x, int[] y, int w) {
        // Draws all points, from index 0 to x.length - 1.
        drawStyleLine(lineEffect, x, y, x.length, w);
    }

    /**
     * fillRect and drawRect differ only in the paint style they set. The rect is given as left,
     * top, right and bottom, so a negative width or height gives an inverted rect.
     */
    public void fillRect(int x, int y, int width, int height) {
        if (paintStyle != Style.FILL) {
            paint.setStyle(Style.FILL);
            paintStyle = Style.FILL;
        }
        rect3.set(x, y, x + width, y + height);
        if (graphics2 != null) {
            graphics2.drawRect(rect3, paint);
        }
    }

    public void drawRect(int x, int y, int width, int height) {
        if (paintStyle != Style.STROKE) {
            paint.setStyle(Style.STROKE);
            paintStyle = Style.STROKE;
        }
        rect3.set(x, y, x + width, y + height);
        if (graphics2 != null) {
            graphics2.drawRect(rect3, paint);
        }
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        if (paintStyle != Style.STROKE) {
            paint.setStyle(Style.STROKE);
            paintStyle = Style.STROKE;
        }
        rect3.set(x, y, x + width, y + height);
        if (graphics2 != null) {
            graphics2.drawRoundRect(rect3, arcWidth, arcHeight, paint);
        }
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        if (paintStyle != Style.FILL) {
            paint.setStyle(Style.FILL);
            paintStyle = Style.FILL;
        }
        rect3.set(x, y, x + width, y + height);
        if (graphics2 != null) {
            graphics2.drawRoundRect(rect3, arcWidth, arcHeight, paint);
        }
    }

    /**
     * Takes float coordinates so that drawLineEnd can center a circle on half pixels. useCenter is
     * false, so a partial arc fills only the chord segment and not a pie wedge.
     */
    public void fillArc(float x, float y, float width, float height, int startAngle, int arcAngle) {
        if (paintStyle != Style.FILL) {
            paint.setStyle(Style.FILL);
            paintStyle = Style.FILL;
        }
        rect3.set(x, y, x + width, y + height);
        if (graphics2 != null) {
            graphics2.drawArc(rect3, startAngle, arcAngle, false, paint);
        }
    }

    /**
     * Stroked version of fillArc. Angles are in degrees and follow Canvas conventions, with 0 at
     * three o'clock, increasing clockwise.
     */
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {

        if (paintStyle != Style.STROKE) {
            paint.setStyle(Style.STROKE);
            paintStyle = Style.STROKE;
        }
        rect3.set(x, y, x + width, y + height);
        if (graphics2 != null) {
            graphics2.drawArc(rect3, startAngle, arcAngle, false, paint);
        }
    }

    // ******************************DRAWSTRING
    // start***************************************//
    private float nx, ny;

    /**
     * Converts the string to chars and computes the anchored text origin into the shared fields nx
     * and ny. The caller must read them before any other call changes them.
     */
    private void calcTextAnchor(String str, int x, int y, int anchor) {

        char[] czChar = str.toCharArray();
        calcTextAnchor(czChar, 0, czChar.length, x, y, anchor);
    }

    /**
     * Turns the anchor point into the baseline-left point that Canvas.drawText expects, and writes
     * it to nx and ny. With font height 20 and baseline 16, wDis is 2, so TOP moves y down by 18,
     * BOTTOM moves it up by 2 and VCENTER moves it down by 8. HCENTER moves x left by half the
     * measured width and RIGHT by the full width. LEFT, BASELINE and an anchor with no vertical
     * bit leave the coordinate unchanged.
     */
    private void calcTextAnchor(char[] czChar, int wStart, int wLength, float x, float y, int anchorP) {
        nx = x;
        ny = y;
        int anchor = anchorP;

        if (anchor == 0) {
            anchor = Graphics.TOP | Graphics.LEFT;
        }
        int wDis = (font.getHeight() - (font.getBaselinePosition())) / 2;
        if ((anchor & Graphics.TOP) != 0) {
            ny += (font.getHeight() - wDis);
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            ny -= wDis;
        } else if ((anchor & Graphics.VCENTER) != 0) {// 垂直居中
            ny += (font.getBaselinePosition()) / 2;
        }

        if ((anchor & Graphics.HCENTER) != 0) {
            nx -= font.charsWidth(czChar, wLength) / 2;// 水平居中,nx-stringWidth/2
        } else if ((anchor & Graphics.RIGHT) != 0) {
            nx -= font.charsWidth(czChar, wLength);
        }

    }

    /**
     * Copies the shape paint's color into the font paint, because text is drawn with font.paint.
     */
    public void drawString(String str, int x, int y, int anchor) {

        calcTextAnchor(str, x, y, anchor);
        font.paint.setColor(paint.getColor());
        char[] czChar = str.toCharArray();
        drawText(czChar, 0, czChar.length, nx, ny);
    }

    /**
     * Uses String.substring, so an offset or length beyond the string throws
     * StringIndexOutOfBoundsException.
     */
    public void drawSubstring(String str, int offset, int len, int x, int y, int anchor) {
        String substring = str.substring(offset, offset + len);
        drawString(substring, x, y, anchor);
    }

    /**
     * @param c
     * @param x
     * @param y
     * @param anchor
     * @param _t_x
     * @param _t_y
     * @param sid
     *            _t_x、_t_y、sid 是给3D传递数据准备的
     */
    public void drawChar(char c, float x, float y, int anchor, int _t_x, int _t_y, int sid) {
        // Passes a null map view, so the character is always drawn right away and never queued.
        drawChars(("" + c).toCharArray(), 0, 1, x, y, anchor, null, _t_x, _t_y, sid);
    }

    /**
     * @param czChar
     * @param wStart
     * @param wLength
     * @param x
     * @param y
     * @param anchor
     * @param mapView
     * @param _t_x
     * @param _t_y
     * @param sid
     *            _t_x、_t_y、sid 是给3D传递数据准备的
     */
    public void drawChars(char[] czChar, int wStart, int wLength, float x, float y, int anchor, MapSubView mapView,
            int _t_x, int _t_y, int sid) {
        calcTextAnchor(czChar, wStart, wLength, x, y, anchor);
        font.paint.setColor(paint.getColor());
        // When 3D content is on and this is not a CP screen, the text is queued on the view as a
        // MapTextContent2 instead of being drawn now. Without a map view it is drawn now.
        if (null != mapView && mapView.IsDraw3DContent() && !mapView.isCpScreen()) {
            List<MapTextContent2> drawContentText = mapView.getMapTextContent();
            drawContentText.add(new MapTextContent2(0, wLength, nx, ny, czChar, _t_x, _t_y, sid, font));
        } else {
            // Only the wStart..wStart + wLength range is copied to drawText. The copy is what gets
            // split, and the caller's array is left as it was.
            drawText(Arrays.copyOfRange(czChar, wStart, wStart + wLength), 0, wLength, nx, ny);
        }
    }

    /**
     * Measures the first wLength characters from index 0 with the font paint, and truncates the
     * result to an int.
     */
    public int getcharsWidth(char[] czChar, int wLength) {

        return (int) font.paint.measureText(czChar, 0, wLength);
    }

    /**
     * Splits the array into lines that end at '\n', at '\0' or at the last element, and draws them
     * 15 pixels apart with the given paint. For "ab\ncd", the '\n' is overwritten with '\0' in the
     * caller's array, the lines are "ab\0" and "cd", and they are drawn at y and y + 15. An empty
     * array draws nothing.
     */
    public void drawText(char[] czString, int offset, int len, float x, float y, Paint paint) {

        int linestart = 0, linecount = 0;
        // 将\n分割开来
        ArrayList<char[]> splitLineList = new ArrayList<char[]>();
        for (int loop = 0; loop < czString.length; ++loop) {
            // 找出一个完整的行或者字符串的结尾
            if ((czString[loop] == '\n') || (loop == czString.length - 1)
                    || czString[loop] == (char) '\0') {
                linecount = loop - linestart + 1;
                char[] oneLine = new char[linecount];
                if (czString[loop] == (char) '\n') {
                    czString[loop] = (char) '\0';
                }

                System.arraycopy(czString, linestart, oneLine, 0, oneLine.length);
                splitLineList.add(oneLine);
                linestart = loop + 1;
            }
        }
        for (int i = 0; i < splitLineList.size(); ++i) {
            char[] szLine = splitLineList.get(i);
            if (graphics2 != null) {
                graphics2.drawText(szLine, 0, szLine.length, x, y + i * 15, paint);
            }
        }
    }

    /**
     * Same line splitting and fixed 15-pixel line step as the overload above, but drawn with
     * font.paint. This overload also overwrites each '\n' in the passed array with '\0'.
     */
    public void drawText(char[] czString, int offset, int len, float x, float y) {

        int linestart = 0, linecount = 0;
        // 将\n分割开来
        ArrayList<char[]> splitLineList = new ArrayList<char[]>();
        for (int loop = 0; loop < czString.length; ++loop) {
            // 找出一个完整的行或者字符串的结尾
            if ((czString[loop] == '\n') || (loop == czString.length - 1)
                    || czString[loop] == (char) '\0') {
                linecount = loop - linestart + 1;
                char[] oneLine = new char[linecount];
                if (czString[loop] == (char) '\n') {
                    czString[loop] = (char) '\0';
                }

                System.arraycopy(czString, linestart, oneLine, 0, oneLine.length);
                splitLineList.add(oneLine);
                linestart = loop + 1;
            }
        }
        for (int i = 0; i < splitLineList.size(); ++i) {
            char[] szLine = splitLineList.get(i);
            if (graphics2 != null) {
                graphics2.drawText(szLine, 0, szLine.length, x, y + i * 15, font.paint);
            }
        }
    }

    /**
     * Normalizes the angle into 0..359; for example, -90 becomes 270. A zero angle draws the text
     * unrotated.
     */
    public void drawChars3(char[] czChar, int wOffset, int wLength, float x, float y, int anchor,
            int wAngle) {
        if (wAngle < 0) {
            wAngle = wAngle + 360;
        }
        wAngle = wAngle % 360;
        if (wAngle % 360 == 0) {
            drawChars(czChar, wOffset, wLength, x, y, anchor, null, 0, 0, 0);
        } else {
            try {
                int w = 0;
                // fSin holds the cosine and fCos holds the sine. Each character is stepped
                // font.getSize() pixels along the angle, and y is subtracted because screen y
                // grows downward.
                double fSin = Math.cos(Math.toRadians(wAngle));
                double fCos = Math.sin(Math.toRadians(wAngle));
                for (int i = 0; i < wLength; i++) {
                    double fpX, fpY, fX, fY;
                    fpX = w * fSin;
                    fpY = w * fCos;
                    w += font.getSize();
                    fX = x + fpX;
                    fY = y - fpY;
                    int id = i;
                    // For angles from 60 to 240 the characters are placed in reverse order. At 90
                    // degrees, for example, the last character goes at (x, y) and the earlier ones
                    // go above it, so the text reads top to bottom.
                    if (wAngle < 60 || wAngle > 240) {
                        id = i;
                    } else {
                        id = wLength - 1 - i;
                    }

                    drawChar(czChar[wOffset + id], (float) fX, (float) fY, anchor, 0, 0, 0);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Draws the text along a straight path wWidth pixels long at the given angle. mapView must not
     * be null when the angle is nonzero: it is dereferenced inside the try, and the catch would
     * print the exception and draw nothing.
     */
    public void drawChars5(char[] czChar, int wLength, float x, float y, int anchor, int wWidth,
            int wAngle, MapSubView mapView, int sid) {
        if (wAngle < 0) {
            wAngle = wAngle + 360;
        }
        wAngle = wAngle % 360;
        if (wAngle % 360 == 0) {
            drawChars(czChar, 0, wLength, x, y, anchor, null, 0, 0, 0);
        } else {
            try {
                textPath.reset();
                double fSin = Math.cos(Math.toRadians(wAngle));
                double fCos = Math.sin(Math.toRadians(wAngle));
                if (wAngle <= 90 && wAngle >= 0) {
                    float xEnd = (float) (x + wWidth * fSin);
                    float yEnd = (float) (y - wWidth * fCos);
                    textPath.moveTo(x, y);
                    textPath.lineTo(xEnd, yEnd);
                } else if (wAngle < 180 && wAngle > 90) {
                    x = (float) (x - 14 * fCos);
                    y = (float) (y - 14 * fSin);
                    float xEnd = (float) (x + wWidth * fSin);
                    float yEnd = (float) (y - wWidth * fCos);
                    textPath.moveTo(xEnd, yEnd);
                    textPath.lineTo(x, y);
                } else if (wAngle <= 270 && wAngle >= 180) {

                    x = (float) (x - 14 * fCos);
                    y = (float) (y - 14 * fSin);
                    float xEnd = (float) (x + wWidth * fSin);
                    float yEnd = (float) (y - wWidth * fCos);
                    textPath.moveTo(xEnd, yEnd);
                    textPath.lineTo(x, y);
                } else {
                    float xEnd = (float) (x + wWidth * fSin);
                    float yEnd = (float) (y - wWidth * fCos);
                    textPath.moveTo(x, y);
                    textPath.lineTo(xEnd, yEnd);
                }
                font.paint.setColor(paint.getColor());
                // Overwrites every '\n' in the whole caller's array with '\0', not only within
                // wLength.
                for (int i = 0; i < czChar.length; i++) {

                    if (czChar[i] == '\n') {
                        czChar[i] = (char) '\0';
                    }
                }
                List<MapTextContent2> drawContentText = mapView.getMapTextContent();
                // In the 3D case the text is queued with the anchor-adjusted origin and the
                // shifted (x, y), and it is not drawn on the canvas.
                if (mapView.IsDraw3DContent() && !mapView.isCpScreen()) {
                    calcTextAnchor(czChar, 0, wLength, x, y, anchor);
                    drawContentText.add(new MapTextContent2(0, wLength, nx, ny, czChar, (int) x, (int) y, sid, font));
                    return;
                }
                if (graphics2 != null) {
                    graphics2.drawTextOnPath(czChar, 0, wLength, textPath, 0, 0, font.paint);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // ******************************DRAWSTRING
    // end***************************************//

    public void drawBitmap(Bitmap aImage, int x, int y, int anchor) {
        // The anchor adjusts the top-left corner. RIGHT is tested before HCENTER and BOTTOM before
        // VCENTER. A 100x50 image with HCENTER | VCENTER at (200, 100) is drawn at (150, 75).
        if (aImage == null) {
            throw new NullPointerException("Image Object is Null");
        }
        int newx = x;
        int newy = y;
        if (anchor == 0) {
            anchor = TOP | LEFT;
        }
        if ((anchor & RIGHT) != 0) {
            newx -= aImage.getWidth();
        } else if ((anchor & Graphics.HCENTER) != 0) {// 水平居中
            newx -= (aImage.getWidth()) / 2;
        }
        if ((anchor & BOTTOM) != 0) {
            newy -= (aImage.getHeight());
        }
        else if((anchor&Graphics.VCENTER)!=0){
            newy -= (aImage.getHeight())/2;
        }
        graphics2.drawBitmap(aImage, newx, newy, this.paint);
    }

    public void drawImage(Image aImage, int x, int y, int anchor) {
        if (aImage == null) {
            throw new NullPointerException("Image Object is Null");
        }
        drawBitmap(aImage.getBitmap(), x, y, anchor);
    }
    
    public void drawImage(Bitmap aImage, int x, int y, int anchor) {
        if (aImage == null) {
            throw new NullPointerException("Image Object is Null");
        }
        drawBitmap(aImage, x, y, anchor);
    }

    /**
     * Copies a width-by-height area 1:1 from the image to (x_dest, y_dest), without scaling. A
     * source area outside the image, or drawing a mutable image into its own Graphics, throws
     * IllegalArgumentException.
     */
    public void drawRegion(Image src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {

        if (x_src + width > src.getWidth() || y_src + height > src.getHeight() || width < 0 || height < 0 || x_src < 0 || y_src < 0) {
            throw new IllegalArgumentException("Area out of Image");
        }

        if (src.isMutable() && src.getGraphics() == this) {
            throw new IllegalArgumentException("Image is source and target");
        }

        Bitmap img = src.getBitmap();
        Rect srcRect = new Rect(x_src, y_src, x_src + width, y_src + height);
        Rect dstRect = new Rect(x_dest, y_dest, x_dest + width, y_dest + height);

        if (graphics2 != null) {
            graphics2.drawBitmap(img, srcRect, dstRect, paint);
        }
    }

    public void copyArea(int x_src, int y_src, int width, int height, int x_dest, int y_dest, int anchor) {
    }

    /**
     * Reuses the shared polygen path. The fill closes the triangle implicitly, so the third edge
     * needs no lineTo.
     */
    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {

        if (polygen == null) {
            polygen = new Path();
        } else {
            polygen.reset();
        }

        polygen.moveTo(x1, y1);
        polygen.lineTo(x2, y2);
        polygen.lineTo(x3, y3);

        if (paintStyle != Style.FILL) {
            paint.setStyle(Style.FILL);
            paintStyle = Style.FILL;
        }
        if (graphics2 != null) {
            graphics2.drawPath(polygen, paint);
        }
    }

    public void drawPolyLine(int[] xPoints, int[] yPoints, int nPoints) {
        drawPolyLine(xPoints, yPoints, 0, nPoints);
    }

    public void drawPolyLine(int[] xPoints, int[] yPoints) {
        drawPolyLine(xPoints, yPoints, 0, xPoints.length);
    }

    /**
     * Uses points start to start + nPoints - 1. With nPoints of 1 the path has only a moveTo, so
     * nothing visible is stroked. Null arrays throw NullPointerException; fillPolygon returns
     * silently instead.
     */
    public void drawPolyLine(int[] xPoints, int[] yPoints, int start, int nPoints) {
        if (xPoints == null || yPoints == null) {
            throw new NullPointerException();
        }

        if (polygen == null) {
            polygen = new Path();
        } else {
            polygen.reset();
        }

        polygen.moveTo(xPoints[start], yPoints[start]);
        for (int i = start + 1; i < start + nPoints; i++) {
            polygen.lineTo(xPoints[i], yPoints[i]);
        }

        if (paintStyle != Style.STROKE) {
            paint.setStyle(Style.STROKE);
            paintStyle = Style.STROKE;
        }
        if (graphics2 != null) {
            graphics2.drawPath(polygen, paint);
        }

    }

    /**
     * Fills the polygon and also strokes its closed outline with the 1-pixel paint without
     * anti-aliasing, in the current color.
     */
    public void fillPolygonWithEdge(int[] xPoints, int[] yPoints, int nPoints) {
        fillPolygon(xPoints, yPoints, 0, nPoints, true);
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        fillPolygon(xPoints, yPoints, 0, nPoints, false);
    }

    public void fillPolygon(int[] xPoints, int[] yPoints) {
        fillPolygon(xPoints, yPoints, xPoints.length);
    }

    /**
     * Arrays past start + nPoints are ignored. With isIncludeEdge the path is closed back to the
     * first point before both the fill and the outline stroke.
     */
    public void fillPolygon(int[] xPoints, int[] yPoints, int start, int nPoints, boolean isIncludeEdge) {
        if (xPoints == null || yPoints == null) {
            return;
        }

        if (polygen == null) {
            polygen = new Path();
        } else {
            polygen.reset();
        }

        polygen.moveTo(xPoints[start], yPoints[start]);
        for (int i = start + 1; i < start + nPoints; i++) {
            polygen.lineTo(xPoints[i], yPoints[i]);
        }

        if (isIncludeEdge) {// 是否连接第1个点和最后一个点，形成了回路
            polygen.lineTo(xPoints[start], yPoints[start]);
        }

        if (paintStyle != Style.FILL) {
            paint.setStyle(Style.FILL);
            paintStyle = Style.FILL;
        }

        // The fill is drawn without anti-aliasing, and then paint is set back to anti-aliased.
        // Anti-aliasing is on after this call even if it was off before.
        paint.setAntiAlias(false);// 取消抗锯齿
        if (graphics2 != null) {
            graphics2.drawPath(polygen, paint);
        }
        paint.setAntiAlias(true);

        if (isIncludeEdge) {
            paint2.setColor(paintColor);
            if (graphics2 != null) {
                graphics2.drawPath(polygen, paint2);
            }
        }
    }

    /**
     * Passes the ARGB array straight to the canvas. processAlpha decides whether the alpha bytes
     * are honored.
     */
    public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
        if (graphics2 != null) {
            graphics2.drawBitmap(rgbData, offset, scanlength, x, y, width, height, processAlpha, paint);
        }
    }

    public int getDisplayColor(int color) {
        return 0;
    }

    /**
     * Sets the default font, solid stroke style and black gray values. It clips to the rectangle
     * whose corners are (x1, y1) and (x2, y2), so the width is x2 - x1.
     */
    void reset(int x1, int y1, int x2, int y2) {
        font = Font.getDefaultFont();
        style = 0;
        gray = 0;
        rgbColor = 0x00000000;// 黑色
        pixel = this.getPixel(rgbColor, gray, true);
        setClip(x1, y1, x2 - x1, y2 - y1);
    }

    private int getPixel(int rgb, int gray, boolean isGray) {

        return 0;
    }

    /**
     * Stores the values as given and shifts the canvas by them.
     */
    public void translate(int x, int y) {
        translateX = x;
        translateY = y;
        if (graphics2 != null) {

            graphics2.translate(translateX, translateY);
        }
    }

    /**
     * Linear blend of one 0..255 channel. Ratio 0 gives a, 255 gives b, and a = 0, b = 255 with
     * ratio 128 gives 128.
     */
    private static int getInterColor(int a, int b, int ratio) {// 下面方法需要用到
        return (a * (255 - ratio) + b * ratio) / 255;
    }

    /**
     * Blends each RGB channel separately, and the result has no alpha byte. For example, 0xFF0000
     * to 0x0000FF with ratio 51 gives 0xCC0033. setColor then turns the missing alpha into opaque.
     */
    public static int getIntermediateColor(int cstart, int cend, int ratio) {
        if (ratio < 0 || ratio > 255) {
            throw new IllegalArgumentException("Ratio 参数不正确,ratio的范围是0~255.");
        }
        int r1 = (cstart & 0x00FF0000) >> 16 & 0xFF;
        int g1 = (cstart & 0x0000FF00) >> 8 & 0xFF;
        int b1 = (cstart & 0x000000FF) & 0xFF;
        int r2 = (cend & 0x00FF0000) >> 16 & 0xFF;
        int g2 = (cend & 0x0000FF00) >> 8 & 0xFF;
        int b2 = (cend & 0x000000FF) & 0xFF;

        int r3 = getInterColor(r1, r2, ratio);
        int g3 = getInterColor(g1, g2, ratio);
        int b3 = getInterColor(b1, b2, ratio);

        return (r3) << 16 | (g3) << 8 | (b3);
    }

    /**
     * 获取两个矩形相交部分的Rect
     * 
     * @param g
     * @param wSx
     * @param wSy
     * @param wSw
     * @param wSh
     * @param wDx
     * @param wDy
     * @param wDw
     * @param wDh
     * @return boolean true代表相交，false代表不相交
     */
    public static boolean clipRect(final Graphics g, int wSx, int wSy, int wSw, int wSh, int wDx, int wDy, int wDw, int wDh) {
        // Intersects the two rectangles and clips to the overlap. For source (0, 0, 100, 100) and
        // target (80, 50, 40, 40), the clip becomes (80, 50, 20, 40). With no overlap it returns
        // false and leaves the clip unchanged.
        int wX, wY, wW, wH;

        wX = wSx > wDx ? wSx : wDx;
        wY = wSy > wDy ? wSy : wDy;
        wW = (wSx + wSw > wDx + wDw ? wDx + wDw : wSx + wSw) - wX;
        wH = (wSy + wSh > wDy + wDh ? wDy + wDh : wSy + wSh) - wY;

        if (wW > 0 && wH > 0) {
            g.setClip(wX, wY, wW, wH);

            return true;
        } else {
            return false;
        }
    }

    /**
     * 绘制原图中的一个部分
     * 
     * @param g
     * @param oImg
     * @param x绘制原点x
     * @param y绘制原点y
     * @param wCx从原图的...绘制
     * @param wCy
     * @param wCw
     * @param wCh
     */
    public static void drawClipImage(Graphics g, final Image oImg, int x, int y, int wCx, int wCy, int wCw, int wCh) {
        // Saves the clip, narrows it to the window (x, y, wCw, wCh) and draws the image with its
        // top-left corner at (x + wCx, y + wCy). A negative wCx or wCy therefore shifts a later
        // part of the image into the window. The saved clip is restored afterward with REPLACE
        // semantics.
        if (oImg != null) {
            int cx = g.getClipX();
            int cy = g.getClipY();
            int cw = g.getClipWidth();
            int ch = g.getClipHeight();

            if (clipRect(g, cx, cy, cw, ch, x, y, wCw, wCh)) {
                g.drawImage(oImg, x + wCx, y + wCy, Graphics.TOP | Graphics.LEFT);
            }

            g.setClip(cx, cy, cw, ch);// 还原

        }
    }

    /**
     * Bitmap version of the method above, with the same clip save, intersect and restore steps.
     */
    public static void drawClipImage(Graphics g, final Bitmap oImg, int x, int y, int wCx, int wCy, int wCw, int wCh) {
        if (oImg != null) {
            int cx = g.getClipX();
            int cy = g.getClipY();
            int cw = g.getClipWidth();
            int ch = g.getClipHeight();

            if (clipRect(g, cx, cy, cw, ch, x, y, wCw, wCh)) {
                g.drawImage(oImg, x + wCx, y + wCy, Graphics.TOP | Graphics.LEFT);
            }

            g.setClip(cx, cy, cw, ch);// 还原
        }
    }

    /**
     * 将位图中从(clipx, clipy)开始、大小为w*h的部分绘制到(x, y)
     * 
     * @param bitmap
     * @param x
     * @param y
     * @param clipx
     * @param clipy
     * @param w
     * @param h
     */
    public void drawClipImage2(final Bitmap bitmap, int x, int y, int clipx, int clipy, int w, int h) {
        // Copies the source rect onto a destination rect of the same size, without changing the
        // clip. The source and destination rect fields are reused, so this method does not
        // allocate. A null paint means default drawing.
        if (bitmap != null) {
            clipSrcRect.set(clipx, clipy, clipx + w, clipy + h);
            clipDstRect.set(x, y, x + w, y + h);

            if (graphics2 != null) {
                graphics2.drawBitmap(bitmap, clipSrcRect, clipDstRect, null);
            }
        }
    }

    /**
     * Caches the width so repeated calls with the same value skip Paint.setStrokeWidth.
     */
    public void setLineWidth(int width) {
        if (lineWidth != width) {
            paint.setStrokeWidth(width);
            lineWidth = width;
        }
    }

    /**
     * 重置画笔setLineWidth以外的属性
     */
    public void resetLineWidth() {

        // Applies the cached lineWidth, bevel join and butt cap to paint again, so these values
        // match what the constructor and reset set.
        paint.setStrokeWidth(lineWidth);
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeCap(Paint.Cap.BUTT);
    }

    /**
     * paint.reset clears every Paint setting, including the path effect and the anti-alias flag,
     * and anti-aliasing is not turned back on here. The cached color, width and style are then
     * reset together with the Paint so that the change-only setters stay consistent.
     */
    public void reset() {
        paint.reset();

        paintColor = 0;
        paint.setColor(paintColor);
        lineWidth = 1;// LineWidth默认为1
        paint.setStrokeWidth(lineWidth);
        paintStyle = Style.STROKE;
        paint.setStyle(paintStyle);
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeCap(Paint.Cap.BUTT);

    }
}
