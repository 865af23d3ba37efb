/*
 * Wraps an Android Paint to serve as a font object with text measurement. Each factory call builds
 * a new instance with its own anti-aliased Paint. getFont(face, style, size) turns the size
 * constant into a pixel text size and the style bits into underline, fake-bold or italic settings
 * on that Paint. The measuring and query methods read their results back from the same Paint. Text
 * color, background color and the needBack flag are stored values that nothing in this class
 * applies to the Paint.
 */
package net.lorlalio.android.map.lib.maps.midp;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
    /**
     * Pixel text sizes used by getFont. SIZE_S (12) is the fallback for SIZE_SMALL and for any
     * size value that matches no other branch.
     */
    private static final int SIZE_L = 24;
    private static final int SIZE_M = 16;
    private static final int SIZE_S = 12;
    private static final int SIZE_T = 10; 
    public static final int FACE_MONOSPACE     = 1;
    public static final int FACE_PROPORTIONAL  = 2;
    public static final int FACE_SYSTEM        = 3;
    public static final int FONT_INPUT_TEXT    = 1;
    public static final int FONT_STATIC_TEXT   = 2;
    public static final int SIZE_LARGE         = 1;
    public static final int SIZE_MEDIUM        = 2;
    public static final int SIZE_SMALL         = 3;
    public static final int SIZE_TINY         = 4;
    /**
     * Style values are bit flags that callers OR together. getFont tests each one with AND, and
     * getStyle rebuilds the mask the same way.
     */
    public static final int STYLE_BOLD          = 1;
    public static final int STYLE_ITALIC        = 16;
    public static final int STYLE_PLAIN         = 0;
    public static final int STYLE_UNDERLINED    = 256;
        
    Paint paint = new Paint();
    private int textColor;
    private int textBackColor;
    private boolean needBack = false;
    
    private Font()
    {
        if (paint == null)
        {
            paint = new Paint();
        }
        // Every instance draws with anti-aliasing, whichever factory created it.
        paint.setAntiAlias( true );
    }

    public static Font getDefaultFont() 
    {
        return new Font();
    }
    

    public static Font getFont(int wFontSpecifier) 
    {      
        return new Font();
    }
    
    public static Font getFont(int wFace, int wStyle, int wSize) 
    {
        Font oFont = new Font();

        // Worked values: SIZE_LARGE (1) gives 24 px, SIZE_MEDIUM (2) gives 16, SIZE_TINY (4) gives
        // 10, and SIZE_SMALL (3) or an unknown value such as 7 keeps 12.
        int wTSize = Font.SIZE_S;
        if (wSize == Font.SIZE_TINY)
        {
            wTSize = Font.SIZE_T;
        }
        else if (wSize == Font.SIZE_LARGE)
        {
            wTSize = Font.SIZE_L;
        }
        else if (wSize == Font.SIZE_MEDIUM)
        {
            wTSize = Font.SIZE_M;
        }
        
        oFont.paint.setTextSize( wTSize );
                
        // Several flags can apply together. For example, STYLE_BOLD|STYLE_UNDERLINED = 257 sets
        // both underline and fake bold.
        if ((wStyle & Font.STYLE_UNDERLINED) != 0)
        {
            oFont.paint.setUnderlineText( true );
        }
        if ((wStyle & Font.STYLE_BOLD) != 0)
        {
            oFont.paint.setFakeBoldText( true );
        }
        if ((wStyle & Font.STYLE_ITALIC) != 0)
        {
            // Italic is applied by replacing the Paint's typeface with the default typeface in
            // italic style.
            Typeface typeface = Typeface.defaultFromStyle(Typeface.ITALIC);
            oFont.paint.setTypeface(typeface);
        }
        
        return oFont;
    }
    
    public int stringWidth(String sStr)
    {
        // measureText returns a float, and the int cast truncates it toward zero. For example,
        // 37.8 px becomes 37.
        return (int) paint.measureText(sStr);
    }
    public int substringWidth(String sStr, int wOffset, int wLen)
    {
        // measureText takes a start index and an end index, not a length, so the end is offset +
        // length. Offset 2 with length 3 measures characters 2 to 4.
        return (int) paint.measureText(sStr, wOffset, wOffset + wLen);
    }    
    public int charsWidth(char[] czChar, int wLength) 
    {
        // Measures the first wLength characters, always starting at index 0.
        return (int) paint.measureText(czChar, 0, wLength);
    }
    public int charWidth(char cChar) 
    {
        return (int) paint.measureText(new char[] { cChar }, 0, 1);
    }
    public boolean isBold()
    {
        return paint.isFakeBoldText() ;
    }
    public boolean isItalic()
    {
        return false;
    }
    public boolean isPlain()
    {
        return (!paint.isFakeBoldText() && !paint.isUnderlineText());
    }
    public boolean isUnderlined()
    {
        return paint.isUnderlineText();
    }
    public int getHeight()
    {
        // The top metric is negative (above the baseline) and bottom is positive (below it), so
        // bottom - top is the full line extent.
        Paint.FontMetrics oMetrics = paint.getFontMetrics();
        return (int)(oMetrics.bottom-oMetrics.top);
    }
    public int getSize()
    {
        return (int) paint.getTextSize();
    }
    public int getStyle()
    {
        // Bold with underline produces 1 | 256 = 257.
        int wStyle = 0;
        if (paint.isFakeBoldText())
        {
            wStyle |= Font.STYLE_BOLD;
        }
        if (paint.isUnderlineText())
        {
            wStyle |= Font.STYLE_UNDERLINED;
        }
        return wStyle;
    }
    public int getFace()
    {
        return 0;
    }
    public int getBaselinePosition()
    {
        // Uses the text size in pixels, truncated, as the baseline offset from the top.
        return (int) paint.getTextSize();
    }
    public void setSize(int textSize)
    {
        paint.setTextSize(textSize);
    }
    public Paint getPaint()
    {
        return paint;
    }
    
    public void setTextColor(int color)
    {
        textColor = color;
    }
    
    public int getTextColor()
    {
        return textColor;
    }

    public int getTextBackColor()
    {
        return textBackColor;
    }

    public void setTextBackColor(int textBackColor)
    {
        this.textBackColor = textBackColor;
    }

    public boolean isNeedBack()
    {
        return needBack;
    }

    public void setNeedBack(boolean needBack)
    {
        this.needBack = needBack;
    }

}
