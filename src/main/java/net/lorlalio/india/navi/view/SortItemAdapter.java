/*
 * Feeds a ListView with labels, optional summaries and a per-row layout sign, sorted
 * case-insensitively, and maps first letters to row positions for an alphabet index. Constructors
 * that take one sign copy it into an array, then init packs each row into a single
 * "text#summary#sign" string so all three sort together. Unless isNear is nonzero, the packed rows
 * are sorted and split back into the caller's arrays in place. initSections then indexes the
 * sorted labels, and getView inflates one of three layouts per row from its sign.
 */
package net.lorlalio.india.navi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;

import net.lorlalio.india.naviten.R;

public class SortItemAdapter extends BaseAdapter {
	private LayoutInflater m_oInflater;
	private LinearLayout m_ozLayout = null;
	private boolean[] m_bIsEnable = null;
	private String[] m_szText = null;
	private String[] m_szSummary = null;
	/**
	 * Per-row layout sign: 1 selects item_lay, 2 selects item_small, any other value selects
	 * item_no_lay.
	 */
	private int[] m_wzSign = null;
	ViewHolder viewHolder;
	/**
	 * Zero sorts the rows; any other value keeps the given order. It is assigned before init is
	 * called, so init sees it.
	 */
	private int isNear = 0;
	/**
	 * Maps a character code ('A' to 'Z', or '#' for anything else) to the first sorted row
	 * starting with it.
	 */
	private HashMap<Integer, Integer> alphaIndexer;
	private Integer preInex;

	private class ViewHolder {
		TextView oText;
		TextView summary;

		public TextView getoText() {
			return oText;
		}

		public void setoText(TextView oText) {
			this.oText = oText;
		}

		public TextView getSummary() {
			return summary;
		}

		public void setSummary(TextView summary) {
			this.summary = summary;
		}

	}

	public SortItemAdapter(Context oContext, String[] szText, String[] summary,
			int wSign) {
		// One sign is repeated for every row; szText must not be null here, because its length is
		// read.
		int[] wzSign = new int[szText.length];
		for (int i = 0; i < wzSign.length; i++) {
			wzSign[i] = wSign;
		}
		init(oContext, szText, summary, wzSign);
	}

	public SortItemAdapter(Context oContext, String[] szText,
			String[] summary, int[] wzSign) {
		init(oContext, szText, summary, wzSign);
	}

	public SortItemAdapter(Context oContext, String[] szText, int wSign) {
		int[] wzSign = new int[szText.length];
		for (int i = 0; i < wzSign.length; i++) {
			wzSign[i] = wSign;
		}
		init(oContext, szText, wzSign);
	}

	public SortItemAdapter(Context oContext, String[] szText, int[] wzSign) {
		this.isNear = 0;
		init(oContext, szText, wzSign);
	}

	public SortItemAdapter(Context oContext, String[] szText, int[] wzSign,
			int isNear) {
		this.isNear = isNear;
		init(oContext, szText, wzSign);
	}

	private void init(Context oContext, String[] szText, int[] wzSign) {
		init(oContext, szText, null, wzSign);
	}

	private void init(Context oContext, String[] szText, String[] szSummary,
			int[] wzSign) {

		// With no labels, every field stays null and getCount reports 0 rows.
		if (szText != null) {
			// Join text, summary and sign into one string so they are sorted together
			String[] bufer = new String[szText.length];
			for (int i = 0; i < szText.length; i++) {
				StringBuffer buf = new StringBuffer();
				buf.append(szText[i]).append("#");
				if (szSummary != null) {
					// A null summary is written as an empty part, so the row still splits into
					// three parts; e.g. "Delhi", null, 1 becomes "Delhi##1", which splits into
					// Delhi, an empty string and 1.
					buf.append(szSummary[i] == null ? "" : szSummary[i]).append("#");
				}

				buf.append(wzSign[i]);
				bufer[i] = buf.toString();
			}
			if (isNear == 0) {
				// Sorting the whole packed string means rows with equal text are ordered by
				// summary, then by sign.
				Arrays.sort(bufer, String.CASE_INSENSITIVE_ORDER);
			}
			// Results are written back into the caller's arrays, so the arrays passed in end up in
			// sorted order. Two parts mean no summary was packed; three mean one was.
			for (int i = 0; i < bufer.length; i++) {
				String[] strArray = bufer[i].split("#");
				if (strArray.length == 2) {
					szText[i] = strArray[0];
					wzSign[i] = Integer.parseInt(strArray[1]);
				}
				if (strArray.length == 3) {
					szText[i] = strArray[0];
					// Turns the empty placeholder back into null, so getView hides the summary for
					// that row.
					szSummary[i] = strArray[1].length() == 0 ? null : strArray[1];
					wzSign[i] = Integer.parseInt(strArray[2]);
				}
			}

			// Indexed after sorting, so the stored positions match the displayed order.
			initSections(szText);
			m_oInflater = LayoutInflater.from(oContext);

			m_szText = szText;
			m_szSummary = szSummary;
			m_wzSign = wzSign;
			m_bIsEnable = new boolean[m_szText.length];
			for (int i = 0; i < m_bIsEnable.length; i++) {
				m_bIsEnable[i] = true;
			}

			if (m_wzSign == null) {
				m_wzSign = new int[m_szText.length];
			}
		}
	}

	private void initSections(final String[] items) {
		alphaIndexer = new HashMap<Integer, Integer>();
		// Walking backwards lets a lower index overwrite a higher one, leaving each key at its
		// first row; e.g. Agra, Ajmer, Bhopal, delhi gives A=0, B=2, and '#'=3, since lowercase
		// letters fall outside 65 to 90. Every label needs at least one character.
		for (int i = items.length - 1; i >= 0; i--) {
			String element = items[i];
			char firstChar = element.toCharArray()[0];
			if (firstChar > 90 || firstChar < 65) {
				firstChar = 35;
			}
			alphaIndexer.put(Integer.valueOf(firstChar), i);
		}
	}

	public int getPositionForSection(int section) {
		int intValue = -1;
		// The section is a character code such as 'B'. The result is -1 when no row starts with
		// that character; a hit is also kept in preInex.
		Integer integer = alphaIndexer.get(section);
		if (integer != null) {
			preInex = integer;
			intValue = integer;
		}
		return intValue;
	}

	public String getSectionForPosition(int position) {
		// Returns the row's label rather than a section number.
		return m_szText[position];
	}

	public int getCount() {
		return m_szText != null ? m_szText.length : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Matches getItemViewType, which maps every sign to 0, 1 or 2, so recycled views are only
		// handed to rows with the same layout.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		int wSign = m_wzSign[position];
		return (wSign == 1 || wSign == 2) ? wSign : 0;
	}

	@Override
	public boolean isEnabled(int wPos) {
		// Positions outside the flag array fall back to BaseAdapter's default.
		if (wPos < 0 || wPos >= m_bIsEnable.length)
			return super.isEnabled(wPos);
		return m_bIsEnable[wPos];
	}

	public View getView(int wPos, View oConvertView, ViewGroup oParent) {
		// A layout is inflated only when no recycled view is supplied; a recycled view keeps its
		// holder in the tag.
		if (oConvertView == null) {
			switch (m_wzSign[wPos]) {
			case 0:
				oConvertView = m_oInflater.inflate(R.layout.item_no_lay, null);
				break;
			case 1:
				oConvertView = m_oInflater.inflate(R.layout.item_lay, null);
				break;
			case 2:
				oConvertView = m_oInflater.inflate(R.layout.item_small, null);
				break;
			default:
				oConvertView = m_oInflater.inflate(R.layout.item_no_lay, null);
			}
			viewHolder = new ViewHolder();
			viewHolder.setoText((TextView) oConvertView
					.findViewById(R.id.TextView_item_text));
			viewHolder
					.setSummary((TextView) oConvertView
							.findViewById(R.id.Text_item_summary));
			oConvertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) oConvertView.getTag();
		}

		if (m_szText != null) {
			viewHolder.getoText().setText(m_szText[wPos]);
			viewHolder.getoText().setEnabled(m_bIsEnable[wPos]);
			// Some row layouts may lack the summary view; when the row has no summary, the view is
			// hidden so text from a recycled row does not linger.
			if (viewHolder.getSummary() != null) {
				if (m_szSummary != null && m_szSummary[wPos] != null) {
					viewHolder.getSummary().setText(m_szSummary[wPos]);
					viewHolder.getSummary().setVisibility(View.VISIBLE);
				} else {
					viewHolder.getSummary().setVisibility(View.GONE);
				}
			}
		}
		return oConvertView;
	}
}
