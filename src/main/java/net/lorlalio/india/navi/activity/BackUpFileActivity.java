/*
 * Lists backup files from ZDCNAVI/SaveData on external storage and restores the tapped one into
 * the default shared preferences through SaveManager. It then finishes with SUCCESS or FAILURE as
 * the result code. File names are read as millisecond timestamps, and retrievalBackupFiles turns
 * each into a "date=time" label. Labels and files are added in the same order, so an adapter
 * position also indexes backupFiles. Files whose names do not parse as numbers are left out of
 * both lists.
 */
package net.lorlalio.india.navi.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.lorlalio.india.navi.data.SaveManager;
import net.lorlalio.india.navi.utils.AnimationUtil;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.naviten.R;

public class BackUpFileActivity extends BaseActivity implements OnItemClickListener {

	private ListView listView;

	listAdapter adapter;

	private boolean restoreFlag = false;

	ArrayList<File> backupFiles;

	ResManager oRes;
	/**
	 * Result codes for the caller. Both differ from RESULT_OK (-1) and RESULT_CANCELED (0), and
	 * leaving with back gives RESULT_CANCELED.
	 */
	public static final int SUCCESS = 0x1;
	public static final int FAILURE = 0x2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		oRes = ResManager.getInstance(this);
		setContentView(R.layout.settings_restorebackup_activity_layout);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(this.oRes.getStringId("restore_from_sdcard"));
		listView = (ListView) findViewById(R.id.settings_restorebackup_listview);
		listView.setOnItemClickListener(this);
		showListView();
	}

	/**
	 * The restore runs on the UI thread before finish, so the radio highlight set here is shown
	 * only briefly. The position indexes backupFiles because both lists were built in the same
	 * order.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View oView, int position, long id) {

		adapter.setSelect(position);
		boolean isResumeSuccess = SaveManager.loadBackUpData(
				PreferenceManager.getDefaultSharedPreferences(BackUpFileActivity.this),
				backupFiles.get(position));
		if (isResumeSuccess) {

			setResult(SUCCESS);
		} else {
			setResult(FAILURE);
		}
		this.finish();

	}

	/**
	 * File.listFiles returns null when the directory is missing or cannot be read, and
	 * subdirectories are listed alongside files.
	 */
	private File[] getFiles() {
		File file = new File(Environment.getExternalStorageDirectory() + "/ZDCNAVI/SaveData");
		return file.listFiles();
	}

	/**
	 * Returns null only when nothing is listed, and showListView then shows the not-mounted toast.
	 * If every entry fails to parse, the result is an empty array, so the list is empty and no
	 * toast appears.
	 */
	private String[] retrievalBackupFiles() {

		// "=" is not a pattern letter, so it is copied literally and later splits the label into
		// its date and time halves in getView.
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyy=HH:mm");

		File[] files = getFiles();
		if (files == null || files.length < 1) {
			return null;
		}
		String bakNames[] = null;
		backupFiles = new ArrayList<File>();
		ArrayList<String> bakNamesList = new ArrayList<String>();
		long s;
		for (int i = 0; i < files.length; i++) {

			try {

				String fileTitle = files[i].getName();
				fileTitle = getFileNameNoEx(fileTitle);
				// A stem such as "1000" is taken as milliseconds since the epoch, while "notes"
				// throws NumberFormatException and that file is skipped.
				s = Long.parseLong(fileTitle);

				Date date = new Date(s);
				String bakDate = df.format(date);

				backupFiles.add(files[i]);
				bakNamesList.add(bakDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		bakNames = new String[bakNamesList.size()];
		for (int i = 0; i < bakNamesList.size(); i++) {

			bakNames[i] = bakNamesList.get(i);
		}

		return bakNames;
	}

	/**
	 * Cuts at the last dot: "a.b.bak" becomes "a.b", ".bak" becomes an empty string, and a name
	 * with no dot comes back unchanged.
	 */
	private String getFileNameNoEx(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length()))) {
				return filename.substring(0, dot);
			}
		}
		return filename;
	}

	class listAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		String array[];
		/**
		 * Index of the tapped row, or -1 while nothing is selected.
		 */
		int isThatPlace = -1;

		listAdapter(Context context, String array[]) {
			this.context = context;
			this.array = array;
			inflater = LayoutInflater.from(context);
		}

		public void setSelect(int i) {
			isThatPlace = i;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return array.length;
		}

		@Override
		public Object getItem(int position) {
			return array[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder view;
			// Row views are recycled: a new view stores its children in a ViewHolder tag, and a
			// reused view gets them back without further lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.backupfilelist, null);
				view = new ViewHolder();
				view.date = (TextView) convertView.findViewById(R.id.item);
				view.time = (TextView) convertView.findViewById(R.id.item2);
				view.icon = (TextView) convertView.findViewById(R.id.icon);
				view.backGround = convertView.findViewById(R.id.backup_background);
				convertView.setTag(view);
			} else {
				view = (ViewHolder) convertView.getTag();
			}

			// Labels come from retrievalBackupFiles, so each holds exactly one "=" and res[1]
			// exists.
			String res[] = array[position].split("=");

			view.date.setText(res[0]);
			view.time.setText(res[1]);
			if (isThatPlace == position) {
				view.icon.setBackgroundResource(R.drawable.btn_radiobtn_on_normal);
			} else {
				view.icon.setBackgroundResource(R.drawable.icon_rightradio);
			}

			// Picks the rounded background by place: a single row gets the all-round drawable, and
			// with 3 rows position 0 gets the top drawable, 1 the middle and 2 the bottom.
			int count = getCount();
			if (count > 0) {
				if (count == 1) {
					view.backGround.setBackgroundResource(R.drawable.list_bg2);
				} else {
					if (position == 0) {
						view.backGround.setBackgroundResource(R.drawable.list_bg_top2);
					} else if (position == count - 1) {
						view.backGround.setBackgroundResource(R.drawable.list_bg_bottom2);
					} else {
						view.backGround.setBackgroundResource(R.drawable.list_bg_middle2);
					}
				}
			}
			return convertView;
		}
	}

	class ViewHolder {
		View backGround;
		TextView date;
		TextView time;
		TextView icon;
	}

	private void showListView() {
		String[] array = retrievalBackupFiles();
		if (array == null) {
			Toast.makeText(this, this.oRes.getStringId("sdcard_not_mount"), Toast.LENGTH_SHORT).show();
		} else {
			adapter = new listAdapter(BackUpFileActivity.this, array);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AnimationUtil.startActivityUseTurnRight(this);
	}

	@Override
	public void finish() {
		super.finish();
		AnimationUtil.startActivityUseTurnRight(this);
	}

}
