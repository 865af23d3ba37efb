/*
 * List adapter that fills item_icon_number rows with an icon, a name and a secondary line. Each
 * constructor picks which arrays are set, and getView shows whatever is present: the name always,
 * then a number or count text, otherwise an address, and a distance formatted in m or km. Icon
 * names are turned into drawable ids by reflection over R.drawable in the constructor. The name
 * array fixes the row count, so every other array given must be at least as long.
 */
package net.lorlalio.india.navi.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import net.lorlalio.india.navi.navigation.NaviUtils;
import net.lorlalio.india.naviten.R;

public class IconAdapter extends BaseAdapter {

	String[] array;
	int[] icon;
	int[] distance;
	String[] number;
	String[] address;
	String[] count;// 收藏结果的数量
	LayoutInflater inflater;
	Context context;
	Map<String, Integer> iconNameId;
	StringBuilder nameId;

	public int[] getIcon() {
		return icon;
	}

	public IconAdapter(Context context, String[] array, String[] in,
			String[] Add) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.array = array;
		number = in;
		address = Add;
	}

	//收藏点
	public IconAdapter(Context context, String[] icon, String[] array,
			String[] count, boolean is) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.array = array;
		if (icon != null) {
			this.icon = getDrawableId(icon);
		}
		this.count = count;
		// When is is false, the counts also fill the number field, so getView prints them beside
		// the name; the count array drives the greying either way.
		if (!is) {
			number = count;
		}
	}

	public IconAdapter(Context context, String[] icon, String[] array) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.array = array;
		if (icon != null) {
			this.icon = getDrawableId(icon);
		}
	}

	public IconAdapter(Context context, String[] icon, String[] array,
			String[] in, String[] Add, String camera) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.array = array;
		number = in;
		address = Add;
		if (icon != null) {
			this.icon = getDrawableId(icon);
		}
	}

	public IconAdapter(Context context, String[] icon, String[] array,
			String[] in, int[] distance) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.array = array;
		// In this form the third array becomes the address line, and the number view is left for
		// the distance.
		address = in;
		this.distance = distance;
		if (icon != null) {
			this.icon = getDrawableId(icon);
		}
	}

	public int getCount() {
		return array.length;
	}

	public Object getItem(int position) {
		return array[position];
	}

	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		ImageView iv;
		TextView textView;
		TextView textAdd;
		TextView textNum;
	}

	/**
	 * Rebuilds the name-to-id map from every public field of R.drawable on each call; a field
	 * whose int value can't be read is skipped.
	 */
	public Map<String, Integer> iconNameAndId() {
		iconNameId = new HashMap<String, Integer>();
		Field[] fields = R.drawable.class.getFields();
		for (Field f : fields) {
			// 获取资源的名字
			String In = f.getName();
			try {
				int j = f.getInt(R.drawable.class);
				iconNameId.put(In, j);
			} catch (Exception e) {
			}
		}
		return iconNameId;
	}

	/**
	 * Looks up the drawable named icon_b_ followed by each given name; a name without such a
	 * drawable leaves id 0 in its slot.
	 */
	public int[] getDrawableId(String[] id) {
		int iconId[] = new int[id.length];
		iconNameAndId();
		nameId = new StringBuilder();

		for (int j = 0; j < id.length; j++) {
			// Clears the text left from the previous name before appending the next one.
			if (j != 0) {
				nameId.delete(0, nameId.length());
			}
			nameId.append("icon_b_");
			nameId.append(id[j]);

			if (iconNameId.containsKey(nameId.toString())) {
				iconId[j] = iconNameId.get(nameId.toString());
			}
		}
		return iconId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// Views are inflated once and then reused; the holder saved in the tag spares the
		// findViewById calls on reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_icon_number, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.icon_in_list);
			holder.textView = (TextView) convertView
					.findViewById(R.id.text_name);
			holder.textAdd = (TextView) convertView
					.findViewById(R.id.text_address);

			holder.textNum = (TextView) convertView
					.findViewById(R.id.text_number);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (icon != null)
			holder.iv.setImageResource(icon[position]);

		holder.textView.setText(array[position]);
		if (count != null) {
			// Each count entry must parse as an integer; zero also drops the icon alpha to 55 of
			// 255, and any other value restores black text and full alpha.
			NaviUtils.println("position----" + position + "---count[position]--"+ count[position]);
			//数量为0时文字和图标变灰
				if(Integer.parseInt(count[position]) == 0){
					holder.textView.setTextColor(Color.GRAY);
					holder.iv.setAlpha(55);
				}else{
					holder.textView.setTextColor(Color.BLACK);
					holder.iv.setAlpha(255);
				}
		}

		// The address is shown only when there is no number array; a number array always wins.
		if (number == null && address != null) {
			holder.textAdd.setVisibility(View.VISIBLE);
			holder.textAdd.setText(address[position]);
		} else if (number != null) {
			holder.textNum.setVisibility(View.VISIBLE);
			holder.textNum.setText(number[position]);
		}
		// The distance text shares the number view and is written after it, so it replaces any
		// number set above.
		if (distance != null) {
			holder.textNum.setVisibility(View.VISIBLE);
			// Values above 999 are shown in km to one decimal, truncated: 1234 becomes 1234/100 =
			// 12 in integer math, then 1.2km, while 999 stays 999m.
			if (distance[position] > 999) {
				float ddd = distance[position] / 100;
				holder.textNum.setText(ddd / 10 + "km");
			} else {
				holder.textNum.setText(distance[position] + "m");
			}
		}
		return convertView;
	}

}
