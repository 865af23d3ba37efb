/*
 * Runs a free-word place search screen: the user types or picks a remembered keyword, the keyword
 * is added to a history kept as a serialized object on external storage, and a query URL is built
 * with or without the current coordinates. Parsed rows come back in onFinishInquiry and replace
 * the history list in the same ListView, then a tap on a row returns the chosen place to the
 * caller through setResult and finish. Header rows also return the saved home place or open
 * category and address pickers. mIsSearchResult, mGpsSucceed and mFromWhichAct decide which list
 * is shown, whether distances and coordinates are used, and which result code goes back.
 */
package net.lorlalio.india.navi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lorlalio.india.navi.data.POIData;
import net.lorlalio.india.navi.data.ParseInquiryData;
import net.lorlalio.india.navi.data.SaveManager;
import net.lorlalio.india.navi.navigation.NaviUtils;
import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.navi.utils.GPSManager;
import net.lorlalio.india.navi.utils.KeyWords;
import net.lorlalio.india.navi.utils.SaveDataToFile;
import net.lorlalio.android.navi.lib.StrLib;
import net.lorlalio.india.naviten.R;

public class FreewordSearch extends BaseActivity implements View.OnClickListener {

    /**
     * Created lazily by the first startSearch and reused afterwards; only its isGpsEnable check is
     * used here, while the coordinates themselves are read from static GPSManager fields.
     */
    GPSManager mGpsManager;

    private TextView mTextViewHome;

    private TextView mTextViewAddressRouteSearch;

    /**
     * Header row group shown only in the default mode (mFromWhichAct neither 1 nor 2).
     */
    private View mViewFormMain;

    /**
     * Header row group shown only when mFromWhichAct is 1.
     */
    private View mViewFromRouteSearch;

    private TextView mTextViewCurrentLocation;

    private ListView mListViewHistory;

    private ListView mListViewResult;

    private NewIconAdapter mResultAdapter;

    /**
     * Search rows as returned by the inquiry, indexed by the POI_*_POS constants. The same list
     * instance is handed to NewIconAdapter, so clearing it here also empties the adapter's data.
     */
    private ArrayList<String[]> mSearchResult;

    /**
     * True while the list shows search results and false while it shows keyword history. The item
     * click handler and onBackPressed branch on it.
     */
    private boolean mIsSearchResult = false;

    private AutoCompleteTextView mEditTextKeyword;

    /**
     * Header view above the history list. It is removed when results are shown and added back by
     * onBackPressed.
     */
    private View mListViewHeader;

    /**
     * Taken from the "navi_route_cat" extra. 1 and 2 switch header visibility and make taps return
     * NAVI_ROUTE_RESULT_OK instead of RESULT_OK.
     */
    private int mFromWhichAct = 0;

    private KeywordsAdapter mHistoryAdapter;

    /**
     * Saved home records loaded once in onCreate. Only element 0 is used, by the home header row.
     */
    private POIData[] mHomeData;

    private static final short DIALOG_NAVI_NO_HOME_POI = 14;

    private static final int POI_ADCD_POS = 0;

    private static final int POI_CATEGORY_POS = 1;

    private static final int POI_NAME_POS = 2;

    private static final int POI_ADDRESS_POS = 3;

    private static final int POI_LATITUDE_POS = 4;

    private static final int POI_LONGITUDE_POS = 5;

    /**
     * Columns POI_DISTANCE_POS + 1 and + 2 also exist: NewIconAdapter reads them to choose an icon
     * variant.
     */
    private static final int POI_DISTANCE_POS = 6;

    private static final String ICON_PREFIX = "icon_b_";

    /**
     * Maps every R.drawable field name to its resource id. NewIconAdapter looks up ICON_PREFIX
     * plus a row's category here.
     */
    private Map<String, Integer> mIconNameId;

    private KeyWords mKeyWords;

    private List<String> mKeywordsList;

    private static final int HISTORY_KEYWORDS_MAXLIMIT = 10;

    private String mCurrentKeyString;

    private List<String> mMacthedKeywordList;

    /**
     * Set by startSearch or by the GetGPS reply. It makes onStartInquiry add coordinates, keeps
     * the server order of results instead of sorting by name, and shows distance text in result
     * rows.
     */
    private boolean mGpsSucceed;

    private int mLong;

    private int mLat;

    /**
     * Order matters: the window feature must be requested before content is set; the header must
     * be inflated before initLayout attaches it to the list; and initHistoryData needs the list
     * and edit views that initLayout looks up. Because mResultAdapter is still null here,
     * initHistoryData always loads the keyword history, which sets mKeyWords before any search can
     * call saveKeyWords.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search2);
        
        EasyTracker easyTracker = EasyTracker.getInstance();
        easyTracker.setContext(this);
        
        getDrawableId();
        setNaviHomeData(); // 导航的地点数据
        Intent intent = getIntent();
        initListHeader(intent);
        initLayout();
        initHistoryData(intent);
        setAutoClose(false);
        EasyTracker.getTracker().sendEvent("Search", "FreeWordSearch page", "page start", 0L);
    }

    /**
     * Reflects over the public static int fields of R.drawable so icons can be found by a name
     * built at run time. A field whose getInt fails is skipped and simply has no entry.
     */
    private void getDrawableId() {
        mIconNameId = new HashMap<String, Integer>();
        String drawName = "";
        int drawId = 0;
        Field[] fields = R.drawable.class.getFields();
        for (Field f : fields) {
            drawName = f.getName();
            try {
                drawId = f.getInt(R.drawable.class);
                mIconNameId.put(drawName, Integer.valueOf(drawId));
            } catch (Exception e) {
            }
        }
    }

    private void initLayout() {
        mEditTextKeyword = (AutoCompleteTextView) findViewById(R.id.edit);
        mEditTextKeyword.setHint(oRes.getStringId("input_key"));

        mListViewResult = (ListView) findViewById(R.id.listfind);
        mListViewResult.addHeaderView(mListViewHeader, null, false);
        final SaveDataToFile saveDataToFile = new SaveDataToFile(this);
        mListViewResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The header occupies the first positions only while it is attached, so
                // subtracting getHeaderViewsCount maps the click back to a data index in both
                // modes.
                final int pos = position - mListViewResult.getHeaderViewsCount();

                if (mIsSearchResult) {
                    if (mSearchResult != null && pos < mSearchResult.size()) {
                        Intent dataIntent = new Intent();

                        dataIntent.putExtra("back_to_map", true);
                        dataIntent.putExtra("POIDATE_TYPE", 3); // 传递POI类型

                        dataIntent.putExtra("params_is_navi", getIntent().getIntExtra("params_is_navi", 0));
                        dataIntent.putExtra("navi_route_cat", getIntent().getIntExtra("navi_route_cat", 0));

                        final String[] data = mSearchResult.get(pos);

                        final String iconAtPostion = ICON_PREFIX + data[POI_CATEGORY_POS];
                        final String longitude = data[POI_LONGITUDE_POS];
                        final String latitude = data[POI_LATITUDE_POS];
                        final String poiName = data[POI_NAME_POS];
                        final String address = data[POI_ADDRESS_POS];

                        dataIntent.putExtra("icon", iconAtPostion);

                        // Coordinates travel as Integer extras; a null or non-integer column
                        // becomes an empty string instead.
                        dataIntent.putExtra("data_longitude", toCoordinateExtra(longitude));
                        dataIntent.putExtra("data_latitude", toCoordinateExtra(latitude));
                        dataIntent.putExtra("data_title", poiName);
                        dataIntent.putExtra("data_address", address);
                        // Any route mode hands the place straight back; only the default mode
                        // records it to the SD card and returns RESULT_OK.
                        if (mFromWhichAct != 0) {
                            dataIntent.putExtra("from_which_activity", true);
                            setResult(NAVI_ROUTE_RESULT_OK, dataIntent);
                        } else {
                            // The place is saved only when name, longitude, latitude and address
                            // are all non-null and non-empty; for example, a row with an empty
                            // address is returned but not saved.
                            if ((poiName != null) && !"".equals(poiName) && (longitude != null)
                                    && !"".equals(longitude) && (latitude != null) && !"".equals(latitude)
                                    && (address != null) && !"".equals(address)) {
                                final String[] tempMid = new String[] { poiName, longitude, latitude, address,
                                        iconAtPostion };
                                saveDataToFile.saveDataToSDCard(tempMid);
                            }
                            setResult(RESULT_OK, dataIntent);
                        }
                        finish();
                    }
                } else {
                    String keyword = (String) mHistoryAdapter.getItem(pos);
                    mEditTextKeyword.setText(keyword);
                    // setText above has already gone through beforeTextChanged, which sets the
                    // threshold to 1, so raising it afterwards keeps the suggestion drop-down from
                    // filtering on the picked keyword. The next user edit sets it back to 1.
                    mEditTextKeyword.setThreshold(100000);
                    mEditTextKeyword.setSelection(keyword.length());
                    startSearch();
                }
            }
        });

        Button search = (Button) findViewById(R.id.searchbtn);
        search.setText(oRes.getStringId("menu_inquiry"));
        search.setOnClickListener(this);

        // 设置监听
        mEditTextKeyword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mEditTextKeyword.setThreshold(1);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    mCurrentKeyString = s.toString();
                }
            }

        });

        // 软件盘的搜索监听
        mEditTextKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action starts a search. Returning false leaves the system's
                // default handling of the action in place.
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    startSearch();
                }
                return false;
            }
        });
    }

    /**
     * Shows existing results if the result adapter already has rows. Otherwise it loads the
     * keyword history and, when the caller passed a non-empty "params_key", fills the field with
     * it and searches at once.
     */
    private void initHistoryData(Intent intent) {
        if ((mListViewResult != null) && hasResultData()) {
            mIsSearchResult = true;
            mListViewResult.setAdapter(mResultAdapter);
        } else {
            getKeyWords();

            String keywords = intent.getExtras().getString("params_key");
            if ((keywords != null) && !keywords.equals("")) {
                mEditTextKeyword.setText(keywords);
                startSearch();
            }
        }
    }

    private boolean hasResultData() {
        return (mResultAdapter != null) && (mResultAdapter.getCount() > 0);
    }

    /**
     * Parses a decimal coordinate string to an Integer. For example, "35123456" gives Integer
     * 35123456, while null or "12.5" make parseInt throw NumberFormatException and give "".
     */
    static Serializable toCoordinateExtra(String value) {
        try {
            return Integer.valueOf(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private void initListHeader(Intent intent) {
        mListViewHeader = LayoutInflater.from(this).inflate(R.layout.listheader_freewordsearch, null);
        // Form Main
        mViewFormMain = mListViewHeader.findViewById(R.id.layout_from_main);
        mTextViewHome = (TextView) mListViewHeader.findViewById(R.id.home_desc);
        mTextViewHome.setText(oRes.getStringId("navi_route_plan2_gohome"));
        mTextViewCurrentLocation = (TextView) mListViewHeader.findViewById(R.id.text_name);
        mTextViewCurrentLocation.setText(oRes.getString("current_location"));

        // Form RouteSearch
        mViewFromRouteSearch = mListViewHeader.findViewById(R.id.layout_from_RouteSearch);

        mFromWhichAct = intent.getIntExtra("navi_route_cat", 0);
        ((TextView) mListViewHeader.findViewById(R.id.text_cate)).setText(oRes.getStringId("category"));
        ((TextView) mListViewHeader.findViewById(R.id.text_add)).setText(oRes.getStringId("address"));
        mTextViewAddressRouteSearch = (TextView) mListViewHeader.findViewById(R.id.text_address);
        // Worked through the cases: 1 shows only the route-search group, 2 hides both groups, and
        // 0 or any other value shows only the main group.
        switch (mFromWhichAct) {
        case 1:
            mViewFormMain.setVisibility(View.GONE);
            mViewFromRouteSearch.setVisibility(View.VISIBLE);
            break;
        case 2:
            mViewFormMain.setVisibility(View.GONE);
            mViewFromRouteSearch.setVisibility(View.GONE);
            break;
        default:
            mViewFormMain.setVisibility(View.VISIBLE);
            mViewFromRouteSearch.setVisibility(View.GONE);
            break;
        }
    }

    private void setNaviHomeData() {
        // The array is sized from the stored count and filled with empty POIData objects before
        // readAllData, which reads into the given instances. A count of 0 leaves an empty array,
        // and the home row then shows the no-home dialog.
        mHomeData = new POIData[SaveManager.getCount("record_poi_home")];
        if (mHomeData.length > 0) {
            for (int i = 0; i < mHomeData.length; i++) {
                mHomeData[i] = new POIData();
            }
            SaveManager.readAllData("record_poi_home", mHomeData);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The keyword goes into the history before the search, even when the location lookup goes on
     * to GetGPS. A location counts as known only when both static coordinates are non-zero and GPS
     * is enabled; otherwise GetGPS is started, and onActivityResult starts the inquiry once it
     * replies.
     */
    private void startSearch() {
        String sText = mEditTextKeyword.getText().toString();
        saveKeyWords(sText);
        if (mGpsManager == null) {
            mGpsManager = new GPSManager(FreewordSearch.this);
        }
        if (((GPSManager.WLAT != 0) && (GPSManager.WLONG != 0)) && mGpsManager.isGpsEnable()) { // 如果定位成功
            mGpsSucceed = true;
            mLong = GPSManager.WLONG;
            mLat = GPSManager.WLAT;
            startInquiry();
        } else {
            GetGPSAndSearch(); // 如果定位没成功, 打开GetGPS
        }
    }

    /**
     * A null list leaves the history adapter untouched. Otherwise the adapter is updated or
     * created, capped at HISTORY_KEYWORDS_MAXLIMIT entries, and attached to the list only while
     * results are not being shown, so a history refresh never replaces visible results.
     */
    private void resetKeywordList(List<String> keyList) {
        if (keyList != null) {

            if (mHistoryAdapter != null) {
                mHistoryAdapter.setKeyList(keyList, HISTORY_KEYWORDS_MAXLIMIT);
            } else {
                mHistoryAdapter = new KeywordsAdapter(this, keyList, HISTORY_KEYWORDS_MAXLIMIT);
            }
            mHistoryAdapter.notifyDataSetChanged();
            if (!mIsSearchResult) {
                mListViewResult.setAdapter(mHistoryAdapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
        startSearch();
    }

    @Override
    protected String onStartInquiry() {
        String sKey = mEditTextKeyword.getText().toString();
        if (sKey == null) {
            sKey = "";
        }

        String sUrl = AppInfo.URL_FREEWD + "?sid=ZDCINOFF01G&uid=zdc&key=" + AppInfo.getUserLicence()
                + "&pos=0&cnt=10000&enc=utf8";

        if ((sKey == null || sKey.equals("")) || !mGpsSucceed) { // 如果没有关键字或者GPS没有定位成功
            try {
                sUrl += "&fw=" + URLEncoder.encode(sKey, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else { // 有关键字并且定位成功
            try {
                sUrl += "&fw=" + URLEncoder.encode(sKey, "UTF-8") + "&xc=" + mLong + "&yc=" + mLat;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return sUrl;
    }

    @Override
    protected void onFinishInquiry(ParseInquiryData oData) {

        if (oData != null) {
            String[][] dataTemp = oData.getData();
            if (mSearchResult == null) {
                mSearchResult = new ArrayList<String[]>();
            } else {
                mSearchResult.clear();
            }
            for (int i = 0; i < dataTemp.length; i++) {
                final String[] tmp = dataTemp[i];
                tmp[POI_NAME_POS] = StrLib.deleteQuotationMark(tmp[POI_NAME_POS]);
                tmp[POI_ADDRESS_POS] = StrLib.deleteQuotationMark(tmp[POI_ADDRESS_POS]);
                mSearchResult.add(tmp);
            }
            if (!mGpsSucceed) { // 如果没定位成功的话，按名称顺序排列
                // Without a location there is no distance order, so rows are sorted
                // case-insensitively by name with spaces removed, then by the ADCD column. For
                // example, "Tea House" with ADCD "13" compares as "TeaHouse13".
                Collections.sort(mSearchResult, new Comparator<String[]>() {

                    public int compare(String[] leftString, String[] rightString) {
                        String lString = leftString[POI_NAME_POS].trim().replace(" ", "") + leftString[POI_ADCD_POS].trim();
                        String RString = rightString[POI_NAME_POS].trim().replace(" ", "")
                                + rightString[POI_ADCD_POS].trim();
                        return lString.compareToIgnoreCase(RString);
                    }

                });
            }

            // List and adapter changes go through runOnUiThread because views may only be changed
            // on the UI thread. The header is removed so the result rows start at position 0;
            // onBackPressed adds it back.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mResultAdapter = new NewIconAdapter(FreewordSearch.this, mSearchResult);
                    mIsSearchResult = true;
                    mListViewResult.setAdapter(mResultAdapter);
                    mListViewResult.removeHeaderView(mListViewHeader);
                }
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 12 is the GetGPS request. Without a location the flag is cleared and the keyword searched alone.
        if (requestCode == 12) {
            if (resultCode == RESULT_OK && data != null) {
                mGpsSucceed = true;
                mLong = data.getIntExtra("data_longitude", 0);
                mLat = data.getIntExtra("data_latitude", 0);
                startInquiry();
            } else {
                mGpsSucceed = false;
                startInquiry();
            }
        } else if (data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Result rows with an icon, name, address and optional distance. Icon resource ids are worked
     * out once in the constructor from the shared icon map, not on each getView.
     */
    protected class NewIconAdapter extends BaseAdapter {

        private final static int ICON_ID_POSITION = 1;

        private Context mContext;

        private LayoutInflater mInflater;

        private ArrayList<String[]> mDatas;

        private int[] mIcon;

        /**
         * Each row's icon key is column 1, or, when column 7 equals "N45", column 1 + "_0" +
         * column 8. For example, category "X" with column 8 "2" gives "X_02", which is then looked
         * up as "icon_b_X_02".
         */
        public NewIconAdapter(Context context, ArrayList<String[]> data) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mDatas = data;
            String[] icon = new String[data.size()];
            for (int i = 0; i < icon.length; i++) {
                if ("N45".equals(mDatas.get(i)[POI_DISTANCE_POS + 1])) {
                    icon[i] = new StringBuilder().append(mDatas.get(i)[ICON_ID_POSITION]).append("_0").append(
                            mDatas.get(i)[POI_DISTANCE_POS + 2])
                            .toString();
                } else {
                    icon[i] = mDatas.get(i)[ICON_ID_POSITION];
                }
            }
            if (icon != null) {
                mIcon = getDrawableId(icon);
            }
        }

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private String getDrawableName(String id) {
            return "";
        }

        /**
         * One builder holds ICON_PREFIX; each key is appended, looked up, then cut back to
         * startPos. A name missing from mIconNameId leaves 0 in that slot.
         */
        private int[] getDrawableId(String[] id) {
            int[] iconId = new int[id.length];
            StringBuilder nameId = new StringBuilder(ICON_PREFIX);
            int startPos = nameId.length();
            for (int i = 0; i < id.length; i++) {
                nameId.append(id[i]);
                if (mIconNameId.containsKey(nameId.toString())) {
                    iconId[i] = Integer.valueOf(mIconNameId.get(nameId.toString()));
                }
                nameId.delete(startPos, nameId.length());
            }
            return iconId;
        }

        private class ViewHolder {

            RelativeLayout mBackgroundView;

            ImageView mImageView;

            TextView mTextView_Name;

            TextView mTextView_Address;

            TextView mTextView_Distance;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_icon_number, null);
                holder = new ViewHolder();
                holder.mBackgroundView = (RelativeLayout) convertView.findViewById(R.id.item_background);
                holder.mImageView = (ImageView) convertView.findViewById(R.id.icon_in_list);
                holder.mTextView_Name = (TextView) convertView.findViewById(R.id.text_name);
                holder.mTextView_Address = (TextView) convertView.findViewById(R.id.text_address);
                holder.mTextView_Distance = (TextView) convertView.findViewById(R.id.text_number);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            int count = getCount();
            // Picks a rounded background by position. A single row gets the full shape; otherwise,
            // with count 3, row 0 gets the top piece, row 1 the middle and row 2 the bottom.
            if (count < 2) {
                holder.mBackgroundView.setBackgroundResource(R.drawable.list_bg2);
            } else {
                if (position == 0) {
                    holder.mBackgroundView.setBackgroundResource(R.drawable.list_bg_top2);
                } else {
                    if ((count - 1) == position) {
                        holder.mBackgroundView.setBackgroundResource(R.drawable.list_bg_bottom2);
                    } else {
                        holder.mBackgroundView.setBackgroundResource(R.drawable.list_bg_middle2);
                    }
                }
            }

            // 设置主显示图标
            if (mIcon != null) {
                holder.mImageView.setImageResource(mIcon[position]);
            }

            // 设置主显示文字
            final String[] dataTmp = mDatas.get(position);
            holder.mTextView_Name.setText(dataTmp[POI_NAME_POS]);

            holder.mTextView_Address.setVisibility(View.VISIBLE);
            holder.mTextView_Address.setText(dataTmp[POI_ADDRESS_POS]);

            // Distance text is set only when a location was used. An unparseable distance shows as
            // "0m".
            if (mGpsSucceed) {
                holder.mTextView_Distance.setVisibility(View.VISIBLE);
                int distance = 0;
                try {
                    distance = Integer.parseInt(dataTmp[POI_DISTANCE_POS]);

                } catch (Exception e) {
                }
                if (distance > 999) {
                    // Integer division drops the last two digits before the float conversion, so
                    // 1234 gives 12, then 12 / 10 = 1.2, shown as "1.2km". 999 or less is shown in
                    // metres.
                    float tmp = distance / 100;
                    holder.mTextView_Distance.setText((tmp / 10) + "km");
                } else {
                    holder.mTextView_Distance.setText(distance + "m");
                }
            }

            return convertView;
        }

    }

    /**
     * History keywords shown in the list below the header. The adapter keeps its own copy of the
     * caller's list, limited to a maximum length.
     */
    protected class KeywordsAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        private List<String> displayContent;

        private boolean mNeedCorner = false;

        public KeywordsAdapter(Context context, List<String> list_result, int max) {
            mInflater = LayoutInflater.from(context);
            setKeyList(list_result, max);
            mNeedCorner = true;
        }

        /**
         * Copies at most max entries from the front of the list. For example, 12 keywords with max
         * 10 keep the first 10. A null list leaves the previous content in place.
         */
        public void setKeyList(List<String> list, int max) {
            if (list != null) {
                if (displayContent != null) {
                    displayContent.clear();
                }
                if (list.size() > max) {
                    displayContent = new ArrayList<String>(list.subList(0, max));
                } else {
                    displayContent = new ArrayList<String>(list);
                }
            }

        }

        @Override
        public int getCount() {
            return displayContent == null ? 0 : displayContent.size();
        }

        @Override
        public Object getItem(int position) {
            return displayContent == null ? null : displayContent.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class Holder {

            TextView mTtitle;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = mInflater.inflate(R.layout.freeword_history_item, null);
                holder.mTtitle = (TextView) convertView.findViewById(R.id.child);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Uses the same top, middle, bottom or single-row background rules as result rows.
            if (mNeedCorner) {
                int count = getCount();
                if (count < 2) {
                    convertView.setBackgroundResource(R.drawable.list_bg2);
                } else {
                    if (position == 0) {
                        convertView.setBackgroundResource(R.drawable.list_bg_top2);
                    } else {
                        if ((count - 1) == position) {
                            convertView.setBackgroundResource(R.drawable.list_bg_bottom2);
                        } else {
                            convertView.setBackgroundResource(R.drawable.list_bg_middle2);
                        }
                    }
                }
            } else {
                convertView.setBackgroundResource(R.drawable.bg_white_nostroke_nopadding_click);
            }
            holder.mTtitle.setText(displayContent.get(position));
            return convertView;
        }
    }

    /**
     * Reads the saved history, shows it as the list and as auto-complete suggestions, and marks
     * the list as being in history mode.
     */
    private void getKeyWords() {
        initKeyWord();
        refreshKeyWords();
        resetKeywordList(mKeywordsList);
        mIsSearchResult = false;

        refreshAutoComplete(mKeywordsList);
    }

    /**
     * A new ArrayAdapter is built on each refresh. With threshold 1, suggestions appear after one
     * typed character.
     */
    private void refreshAutoComplete(List<String> list) {
        if (list != null) {
            ArrayAdapter<String> keywordAdapter = new ArrayAdapter<String>(this,
                    R.layout.freeword_history_item, R.id.child, list);

            mEditTextKeyword.setDropDownBackgroundResource(R.drawable.bg_white_popwindow);
            mEditTextKeyword.setAdapter(keywordAdapter);
            mEditTextKeyword.setThreshold(1);
        }
    }

    /**
     * 读取历史关键字
     */
    private void initKeyWord() {
        // Any failure (missing file, bad stream, rejected class, wrong type in the cast) is only
        // printed, and mKeyWords then falls back to an empty KeyWords below.
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(Environment.getExternalStorageDirectory() + "/ZDCNAVI/keywords.text");
            ois = openKeyWordsStream(fis);
            mKeyWords = (KeyWords) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (mKeyWords == null) {
            mKeyWords = new KeyWords();
        }
    }

    /**
     * 只允许关键字历史及其所用的 java.lang / java.util 类型
     */
    private static ObjectInputStream openKeyWordsStream(InputStream in) throws IOException {
        // resolveClass admits only the KeyWords class, its nested classes, and java.lang or
        // java.util types. A rejected class throws InvalidClassException, which initKeyWord
        // catches.
        return new ObjectInputStream(in) {

            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                String base = name;
                // Array names are reduced to their element type. For example,
                // "[Ljava.lang.String;" becomes "java.lang.String" and is allowed, and "[I"
                // becomes "I", a primitive array, and is resolved directly. A plain one-letter
                // name without brackets is not treated as primitive and falls through to the name
                // checks.
                while (base.startsWith("[")) {
                    base = base.substring(1);
                }
                if (base.startsWith("L") && base.endsWith(";")) {
                    base = base.substring(1, base.length() - 1);
                } else if (base.length() == 1 && !base.equals(name)) {
                    return super.resolveClass(desc);
                }
                String keyWordsName = KeyWords.class.getName();
                if (base.equals(keyWordsName) || base.startsWith(keyWordsName + "$")
                        || base.startsWith("java.lang.") || base.startsWith("java.util.")) {
                    return super.resolveClass(desc);
                }
                throw new InvalidClassException(name, "unexpected class in keyword history");
            }
        };
    }

    /**
     * add keywords to the storage
     */
    private void saveKeyWords(String s) {
        // The file is rewritten only when save reports a change. The shown list, suggestions and
        // history adapter are refreshed either way.
        boolean isChange = mKeyWords.save(s);

        if (isChange) {
            FileOutputStream fos = null;
            ObjectOutputStream oos = null;
            try {
                File dir = new File(Environment.getExternalStorageDirectory() + "/ZDCNAVI");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(Environment.getExternalStorageDirectory() + "/ZDCNAVI/keywords.text");
                // Something at the path that is not a regular file is deleted and replaced by a
                // new empty file before writing.
                if (!file.exists()) {
                    file.createNewFile();
                } else if (!file.isFile()) {
                    file.delete();
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(mKeyWords);
                oos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (oos != null) {
                        oos.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        refreshKeyWords();
        refreshAutoComplete(mKeywordsList);

        resetKeywordList(mKeywordsList);
    }

    private void refreshKeyWords() {
        if (mKeywordsList != null) {
            mKeywordsList.clear();
            mKeywordsList = null;
        }
        // After this, mKeywordsList is whatever list mKeyWords returns, and both the suggestions
        // and the history adapter are built from it.
        mKeywordsList = mKeyWords.getS_array();

    }

    /**
     * Starts the Flurry session that onStop ends, so the two calls stay paired over the visible
     * lifetime.
     */
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.logEvent("Search_Freeword");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tracker context is set again on each resume, in addition to onCreate.
        EasyTracker easyTracker = EasyTracker.getInstance();
        easyTracker.setContext(this);
    }

    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        // Shown by the home header row when no home record was loaded. The single button only
        // dismisses the dialog.
        case DIALOG_NAVI_NO_HOME_POI:
            AlertDialog alert = new AlertDialog.Builder(this).create();

            alert.setIcon(android.R.drawable.ic_dialog_alert);
            alert.setMessage(oRes.getString("no_home_data"));
            alert.setButton(AlertDialog.BUTTON_NEGATIVE, oRes.getString("ok"), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            dialog = alert;
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }

    /**
     * 如果定位没成功 打开GetGPS获取位置信息
     */
    public void GetGPSAndSearch() {
        // Request code 12 matches the branch in onActivityResult that reads the returned
        // coordinates or, when there are none, searches without them.
        Intent oIntent = new Intent();
        oIntent.setClass(FreewordSearch.this, GetGPS.class);
        oIntent.putExtra("navi_route_cat", getIntent().getIntExtra("navi_route_cat", 0));
        startActivityForResult(oIntent, 12);
    }

    /**
     * Dispatches on the view id of header controls. The route and home rows may close the screen
     * with a result, while the category and address buttons open pickers whose replies
     * onActivityResult passes back.
     */
    public void startSearch(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.layout_from_RouteSearch:// 正在设置起点或终点
            switch (mFromWhichAct) {
            case 1:
                intent.putExtra("navi_route_cat", 1);
                break;
            case 2:
                intent.putExtra("navi_route_cat", 2);
                break;
            default:
                break;
            }
            intent.putExtra("POIDATE_TYPE", 1); // 传递POI类型
            intent.putExtra("from_which_activity", true);
            setResult(NAVI_ROUTE_RESULT_OK, intent);
            finish();
            break;
        case R.id.btn_cate:
            intent.setClass(FreewordSearch.this, BuildingClassAllInquiry.class);
            intent.putExtra("title", oRes.getString("category"));
            // Uses the static coordinates as they stand, even when they are still 0.
            intent.putExtra("params_longitude", GPSManager.WLONG);
            intent.putExtra("params_latitude", GPSManager.WLAT);
            intent.putExtra("params_isnear", 1);
            intent.putExtra("categories", true);
            intent.putExtra("navi_route_cat", mFromWhichAct);
            startActivityForResult(intent, 5);
            break;
        case R.id.btn_add:
            intent.setClass(FreewordSearch.this, AddressList2.class);
            intent.putExtra("title", oRes.getString("address_title"));
            intent.putExtra("params_is_navi", 0);
            intent.putExtra("navi_route_cat", mFromWhichAct);
            startActivityForResult(intent, 3);
            break;
        case R.id.layout_home:
            // With no saved home, the dialog is shown and the screen stays open.
            if ((mHomeData == null) || (mHomeData.length < 1)) {
                showDialog(DIALOG_NAVI_NO_HOME_POI);
                break;
            }
            if (mFromWhichAct != 0) {
                intent.putExtra("navi_route_cat", mFromWhichAct);
                intent.putExtra("POIDATE_TYPE", 2); // 传递POI类型
                intent.putExtra("from_which_activity", true);
                setResult(NAVI_ROUTE_RESULT_OK, intent);
            } else { // 设置为目的地
                intent.putExtra("params_is_navi", getIntent().getIntExtra("params_is_navi", 0));
                // In default mode the home place goes back as the destination, using the first
                // saved home record and the localized "go home" title.
                intent.putExtra("data_longitude", mHomeData[0].m_wLong);
                intent.putExtra("data_latitude", mHomeData[0].m_wLat);
                intent.putExtra("data_title", oRes.getString("navi_route_plan2_gohome"));
                intent.putExtra("data_address", mHomeData[0].m_sAddress);
                intent.putExtra("back_to_map", true);
                setResult(RESULT_OK, intent);
            }
            finish();
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // While results are showing, back returns to the keyword history: the header is added back
        // and the result adapter is dropped. Only a back press in history mode leaves the screen.
        if (mIsSearchResult) {
            mListViewResult.addHeaderView(mListViewHeader, null, false);
            mIsSearchResult = false;
            resetKeywordList(mKeywordsList);
            mResultAdapter = null;
        } else {
            super.onBackPressed();
        }
    }

}
