/*
 * Builds the stock-warning lists for the parts warning screen. Parts loaded from the local
 * database into the shared PartsData are split into those above their upper limit and those below
 * their lower limit. The warehouse filter (hid), the category filter (class_index) and the tab
 * (type) all feed onSetSort, which rebuilds both lists, and onShowList, which copies one of them
 * into mPartsList for the activity. A separate keyword search fills its own pair of lists, and
 * search_type picks which of them is shown. onInitData must run first, since it registers the
 * receiver whose broadcasts trigger reloads from the database.
 */
package com.obdevan.parts.warn;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.obdevan.parts.HouseItem;
import com.obdevan.parts.PartsCItem;
import com.obdevan.parts.PartsData;
import com.obdevan.parts.PartsItem;
import com.obdevan.parts.PartsPackage;
import com.obdevan.parts.info.PartsInfoActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;

public class PartsWarnLogic {

    // 其他变量
    private PartsWarnActivity mActivity;
    /**
     * Created by onRegisterReceiver, so onUnRegisterReceiver can only work after onInitData has
     * run.
     */
    private PartsWarnReceiver mReceiver;

    // 网络数据
    private TeamApplication mApp;
    /**
     * Shared PartsData from the application. The SQLite queries below fill it in place, and its
     * parts list order sets the order of every key list built here.
     */
    private PartsData mPartsData;
    private PartsPackage mPackage;

    // 缓存数据
    private ArrayList<Integer> mPartsList;

    /**
     * Keys of parts over or under their limits for the current warehouse and category, rebuilt by
     * onSetSort.
     */
    private ArrayList<Integer> mUpPartsList;
    private ArrayList<Integer> mDownPartsList;

    private ArrayList<Integer> mSearchList;

    /**
     * Same split for keyword search results. These use the current warehouse but ignore the
     * category filter.
     */
    private ArrayList<Integer> mSUpPartsList;
    private ArrayList<Integer> mSDownPartsList;

    // 标题变量
    private String[] mHouseTitle = {"全部仓库"};
    // Warehouse keys for mHouseTitle, where title i + 1 maps to entry i.
    private ArrayList<Integer> mHouseKeys = new ArrayList<>();
    private String[] mClassTitle = {"全部"};

    // 全局变量
    private int hid;
    /**
     * 0 shows the over-limit list and 1 the under-limit list; any other value leaves mPartsList
     * empty. hid 0 means all warehouses, otherwise a key taken from mHouseKeys.
     */
    private int type;
    /**
     * 0 means all categories; k selects the category key at index k - 1 of the PartsData category
     * list.
     */
    private int class_index;

    /**
     * True while a non-empty keyword is active; the adapter hides its tab header otherwise.
     */
    private boolean isSearch;
    private int search_type;

    public PartsWarnLogic(PartsWarnActivity context) {
        this.mActivity = context;

        mApp = (TeamApplication) mActivity.getApplication();
        mPartsData = mApp.getPartsData();

        mUpPartsList = new ArrayList<>();
        mDownPartsList = new ArrayList<>();
        mPartsList = new ArrayList<>();

        mSUpPartsList = new ArrayList<>();
        mSDownPartsList = new ArrayList<>();
        mSearchList = new ArrayList<>();

        mPackage = PartsPackage.getInstance(mApp);
    }

    // 仓库标题
    protected String[] getHouseTitle() {
        return mHouseTitle;
    }

    // 分类标题
    protected String[] getClassTitle() {
        return mClassTitle;
    }

    protected PartsData getPartsData() {
        return mPartsData;
    }

    // 配件列表
    protected ArrayList<Integer> getPartsList() {
        return mPartsList;
    }

    protected ArrayList<Integer> getSUpPartsList() {
        return mSUpPartsList;
    }

    protected ArrayList<Integer> getSDownPartsList() {
        return mSDownPartsList;
    }

    protected ArrayList<Integer> getSearchList() {
        return mSearchList;
    }

    protected int getHid() {
        return hid;
    }

    protected int getType() {
        return type;
    }

    protected boolean isSearch() {
        return isSearch;
    }

    protected int getSearch_type() {
        return search_type;
    }

    // 注册广播
    protected void onRegisterReceiver() {
        mReceiver = new PartsWarnReceiver(this);
        IntentFilter ilFilter = new IntentFilter();
        ilFilter.addAction("com.quadalix.service.data.JsonClient.Action");
        mActivity.registerReceiver(mReceiver, ilFilter);
    }

    // 反注册广播
    protected void onUnRegisterReceiver() {
        mActivity.unregisterReceiver(mReceiver);
    }

    /**
     * The parts are queried and sorted before onSetSort so the lists follow the comparator's
     * order. onSetSort runs here with class_index 0, so the category titles do not need to be
     * loaded yet.
     */
    protected void onInitData() {
        onRegisterReceiver();

        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();

        mApp.getSQLiteHelper().queryParts(mApp, team_id, user_id, mPartsData);
        Collections.sort(mPartsData.getPartsList(), new PartsWarnComparator(mPartsData));

        onSetSort();

        onInitHouseTitle();
        onInitPartsClass();
    }

    // 初始化仓库数据
    protected void onInitHouseTitle() {
        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();

        mApp.getSQLiteHelper().queryHouse(mApp, team_id, user_id, mPartsData);

        ArrayList<String> list = new ArrayList<>();
        ArrayList<Integer> keys = new ArrayList<>();
        for (int i = 0; i < mPartsData.getHouseListSize(); i++) {
            int key = mPartsData.getHouseListItem(i);
            HouseItem item = mPartsData.getHouseMap(key);
            // Admins (is_admin 1) see every warehouse; other users see only the warehouses whose
            // keeper list contains them.
            if (mApp.getTeamInfo().getIs_admin() == 1 || item.containsKeeperList(user_id)) {
                list.add(item.getName());
                keys.add(key);
            }
        }

        // Slot 0 is the all-warehouses entry. With visible warehouses A and B the titles are [all,
        // A, B] and mHouseKeys holds [keyA, keyB].
        mHouseTitle = new String[list.size() + 1];
        mHouseTitle[0] = "全部仓库";

        for (int i = 0; i < list.size(); i++) {
            mHouseTitle[i + 1] = list.get(i);
        }
        mHouseKeys = keys;

        mActivity.onHouseTitle(mHouseTitle);
        // Passes true when the user may see no warehouse at all.
        mActivity.onSetVisibility(list.size() == 0);
    }

    // 初始化分类数据
    protected void onInitPartsClass() {
        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();

        mApp.getSQLiteHelper().queryPartsClass(mApp, team_id, user_id, mPartsData);

        // One extra slot for the all-types entry, which matches class_index 0 in onSetSort.
        mClassTitle = new String[mPartsData.getPartsCListSize() + 1];
        mClassTitle[0] = "全部类型";

        for (int i = 0; i < mPartsData.getPartsCListSize(); i++) {
            int key = mPartsData.getPartsCListItem(i);
            PartsCItem item = mPartsData.getPartsCMap(key);
            mClassTitle[i + 1] = item.getClass_name();
        }

        mActivity.onClassSift(mClassTitle);
    }

    // 通知服务器刷新数据
    protected void onHeadLoading() {
        // Only queues the request on the TCP manager. The parts are reloaded from the database by
        // onRevGetWarehousePartsList when the receiver gets type 221 or 241.
        byte[] data = mPackage.onGetWarehousePartsIdList();
        mApp.getTcpManager().onAddSendData(false, data);
    }

    // 仓库筛选
    protected void onSiftTitle(int index) {
        // An out-of-range index leaves hid unchanged, yet the lists are still rebuilt below.
        if (mHouseTitle.length > index) {
            mActivity.onShowTitle(mHouseTitle[index]);

            if (index == 0) {
                hid = 0;
            } else {
                // Title i + 1 matches entry i of the keys kept by onInitHouseTitle.
                hid = mHouseKeys.get(index - 1);
            }
        }
        onSetSort();
    }

    protected void onSiftClass(int index) {
        // Stored without a check, because onSetSort tolerates any value.
        class_index = index;
        onSetSort();
    }

    // 查找配件在某个仓库的数量，不在该仓库时返回 -1
    protected int getCount(PartsItem item) {
        int count = 0;
        // With hid 0 the counts of every warehouse holding the part are summed, so 3 and 5 give 8.
        // A part in no warehouse gives 0 here rather than -1.
        if (hid == 0) {
            for (int j = 0; j < item.getPartsHListSize(); j++) {
                int key = item.getPartsHListItem(j);
                count += item.getPartsHMap(key).getCount();
            }
        } else {
            if (item.containsPartsHList(hid)) {
                count = item.getPartsHMap(hid).getCount();
            } else {
                count = -1;
            }
        }
        return count;
    }

    // 判断上下限
    private int isWarn(PartsItem item) {
        int warn = 0;
        int count = getCount(item);
        // No warning is raised unless the part is in the selected warehouse and both limits are
        // positive. With up 10 and down 2, a count of 12 gives 1, a count of 1 gives -1 and a
        // count of 5 gives 0.
        if (count >= 0 && item.getUp() > 0 && item.getDown() > 0) {
            if (count > item.getUp()) {
                warn = 1;
            } else if (count < item.getDown()) {
                warn = -1;
            }
        }
        return warn;
    }

    // 显示配件列表类型
    protected void onShowType(int type) {
        this.type = type;
        onShowList();
    }

    // 按分类筛选超出上限和低于下限的配件
    protected void onSetSort() {
        mUpPartsList.clear();
        mDownPartsList.clear();

        int cid = 0;
        // Only an index inside the category list sets cid. An out-of-range non-zero index keeps
        // cid at 0, so only parts whose cid is 0 pass the filter.
        if (class_index - 1 >= 0 && class_index - 1 < mPartsData.getPartsCListSize()) {
            cid = mPartsData.getPartsCListItem(class_index - 1);
        }
        for (int i = 0; i < mPartsData.getPartsListSize(); i++) {
            int key = mPartsData.getPartsListItem(i);
            PartsItem item = mPartsData.getPartsMap(key);
            if (class_index == 0 || cid == item.getCid()) {
                int warn = isWarn(item);
                if (warn > 0) {
                    mUpPartsList.add(key);
                } else if (warn < 0) {
                    mDownPartsList.add(key);
                }
            }
        }

        // Both tab counts are pushed to the activity before the visible list is chosen.
        mActivity.onShowDown(mDownPartsList.size() + "");
        mActivity.onShowUp(mUpPartsList.size() + "");
        onShowList();
    }

    protected void onShowList() {
        mPartsList.clear();
        if (type == 0) {
            mPartsList.addAll(mUpPartsList);
        } else if (type == 1) {
            mPartsList.addAll(mDownPartsList);
        }
        mActivity.onNotifyDataSetChanged();
    }

    // 搜索关键词
    protected void onSearchList(String input) {
        mSUpPartsList.clear();
        mSDownPartsList.clear();
        if (!TextUtils.isEmpty(input)) {
            for (int i = 0; i < mPartsData.getPartsListSize(); i++) {
                int key = mPartsData.getPartsListItem(i);
                PartsItem item = mPartsData.getPartsMap(key);
                // Plain case-sensitive substring match against the name, initial and full fields.
                if (item.getName().indexOf(input) != -1 || item.getInitial().indexOf(input) != -1
                        || item.getFull().indexOf(input) != -1) {
                    int warn = isWarn(item);
                    if (warn > 0) {
                        mSUpPartsList.add(key);
                    } else if (warn < 0) {
                        mSDownPartsList.add(key);
                    }
                }
            }
            isSearch = true;
            onShowSearchList();
        } else {
            // Null or empty input ends search mode and empties the shown results; the up and down
            // result lists were already cleared above.
            mSearchList.clear();
            isSearch = false;
            mActivity.onNotifySearchSetChanged();
        }
    }

    // 按类型显示搜索结果
    protected void onShowSearchList() {
        mSearchList.clear();
        // Same tab rule as onShowList, keyed by search_type instead of type.
        if (search_type == 0) {
            mSearchList.addAll(mSUpPartsList);
        } else if (search_type == 1) {
            mSearchList.addAll(mSDownPartsList);
        }
        mActivity.onNotifySearchSetChanged();
    }

    protected void onShowSearchType(int type) {
        search_type = type;
        onShowSearchList();
    }

    protected void onItemClick(int position) {
        // position indexes mPartsList, so it follows the current tab. Positions outside the list
        // are ignored.
        if (position >= 0 && position < mPartsList.size()) {
            int key = mPartsList.get(position);
            PartsItem item = mPartsData.getPartsMap(key);
            Intent intent = new Intent(mActivity, PartsInfoActivity.class);
            intent.putExtra("parts_item", item);
            mActivity.startActivity(intent);
        }
    }

    protected void onSearchItemClick(int position) {
        // position indexes mSearchList, which already excludes the adapter's header row.
        if (position >= 0 && position < mSearchList.size()) {
            int key = mSearchList.get(position);
            PartsItem item = mPartsData.getPartsMap(key);
            Intent intent = new Intent(mActivity, PartsInfoActivity.class);
            intent.putExtra("parts_item", item);
            mActivity.startActivity(intent);
        }
    }

    protected void onRevGetWarehouseList(String json) {
        // The json is not read; the warehouse titles are rebuilt from the local database instead.
        onInitHouseTitle();
    }

    protected void onRevGetWarehousePartsClass(String json) {
        // The category titles are likewise rebuilt from the database, not from the json.
        onInitPartsClass();
    }

    protected void onRevGetWarehousePartsList() {
        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();

        mApp.getSQLiteHelper().queryParts(mApp, team_id, user_id, mPartsData);
        Collections.sort(mPartsData.getPartsList(), new PartsWarnComparator(mPartsData));

        // The refresh indicator is stopped before the lists are rebuilt from the re-sorted parts.
        mActivity.onRefreshComplete();
        onSetSort();
    }

}
