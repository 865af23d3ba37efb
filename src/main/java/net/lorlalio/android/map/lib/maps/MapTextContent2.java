/*
 * Map label: a char buffer with the offset and length of the text to draw, an anchor point and a
 * symbol id, drawn centered above the anchor. The second constructor rounds the float position to
 * the nearest pixel, while the first truncates it and leaves data and font unset, which
 * DrawContent reads.
 */
package net.lorlalio.android.map.lib.maps;

import android.graphics.Paint;
import android.graphics.Rect;

import net.lorlalio.android.map.lib.maps.midp.Font;
import net.lorlalio.android.map.lib.maps.midp.Graphics;

public class MapTextContent2 extends MapDrawContent {
	private int offset;
	private int len;
	private float x;
	private float y;
	private int w;
	private int h;
	private char[] data;
	private int _t_x;
	private int _t_y;
	private int sid;
	private Rect mRect;

	private int newX;
	private int newY;
	private Font font;
	private int textW;
	
	public MapTextContent2(int offset,int len, float x, float y,int w,int h,int _t_x,int _t_y,int sid){
		super(1L, (int) x, (int) y, _t_x, _t_y);
		this.offset=offset;
		this.len=len;
		this.x=x;
		this.y=y;
		this.w=w;
		this.h=h;
		this._t_x=_t_x;
		this._t_y=_t_y;
		this.sid=sid;
		mRect = new Rect();
		mRect.set(0, 0, 0, 0);
	}
	
	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public char[] getData() {
		return data;
	}

	public void setData(char[] data) {
		this.data = data;
	}

	public int get_t_x() {
		return _t_x;
	}

	public void set_t_x(int _t_x) {
		this._t_x = _t_x;
	}

	public int get_t_y() {
		return _t_y;
	}

	public void set_t_y(int _t_y) {
		this._t_y = _t_y;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public MapTextContent2(int offset,int len, float x, float y,char[] data,int _t_x,int _t_y,int sid,Font font){
		super(1L, (int) (0.5f + x), (int) (0.5f + y), _t_x, _t_y);
		this.font=font;
		this.offset=offset;
		this.len=len;
		this.x=x;
		this.y=y;
		this.data=data;
		this._t_x=_t_x;
		this._t_y=_t_y;
		this.sid=sid;
		mRect = new Rect();
		mRect.set(0, 0, 0, 0);
	}
	
	@Override
	public boolean IsInsideClipArea(Rect clipRect) {
		return clipRect.contains(get_mTPosX(), get_mTPosY());
	}

	@Override
	public int DrawContent(MAPRVMCodeDrawer ctx, Graphics g, Rect rcClip) {
		textW=g.getcharsWidth(data,len);
		newX=get_mTPosX();
		newX-=textW/2;
		newY=get_mTPosY();
		newY-=MapRes.part_h/2+5;
		if (!IsInsideClipArea(rcClip))
			return 0;
		if(sid==130){
			g.drawText(data, offset, len, newX, newY, font.getPaint());
		}else{
			ctx.drawSymbolsParts(g, get_mTPosX(), get_mTPosY(), sid,0);
			
			Paint p = font.getPaint();
			if(font.isNeedBack()){//需要绘制背景
				p.setColor(font.getTextBackColor());
				p.setStyle(Paint.Style.STROKE);
				p.setStrokeWidth(2);
				g.drawText(data, offset, len, newX, newY,p);
				p.setStyle(Paint.Style.FILL);
				p.setColor(font.getTextColor());
			}
			g.drawText(data, offset, len, newX, newY,p);	//文字
		}
		return 0;
	}
}
