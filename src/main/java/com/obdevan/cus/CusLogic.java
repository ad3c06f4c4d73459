/*
 * Controller behind CusActivity: it loads customers, groups, contacts and tags from the app's
 * SQLite helper into CusData and CusTagData, builds the rows to show in ShowData, and drives the
 * activity through its callback methods. Navigation state is mShowItem, the group being shown,
 * plus index, the chosen tag filter. ShowData's view list holds the breadcrumb path from the top
 * group down to mShowItem. onInitData registers the CusReceiver that feeds server replies into the
 * onRev methods, and onUnRegisterReceiver removes that same receiver. Requests go out as packets
 * through the TCP manager, and finished replies trigger reloads on an io thread whose results are
 * applied on the main thread.
 */
package com.obdevan.cus;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.ctt.CttItem;
import com.obdevan.cus.create.CreateCusActivity;
import com.obdevan.cus.create.CreateCusGActivity;
import com.obdevan.cus.edit.EidtCusGActivity;
import com.obdevan.cus.info.CusInfoActivity;
import com.obdevan.explain.ExplainActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CusLogic {

    private CusActivity mActivity;
    private ShowData mShowData;
    private CusData mCusData;
    private CusTagData mCusTagData;
    private CusReceiver mReceiver;
    /**
     * Group currently opened; getContacts lists its subgroups and customers, and the create, edit
     * and delete actions use its id.
     */
    private ShowItem mShowItem;

    private TeamApplication mApp;
    private CusPackage mPackage;

    /**
     * Tag filter titles: position 0 is the fixed all-tags entry and position i+1 is the name of
     * the i-th tag in mCusTagData, so index 0 means no filter.
     */
    private String[] mClassTitle = {"全部标签"};
    /**
     * Selected position in mClassTitle; set by onSiftMenu and read on the io thread by
     * getContacts.
     */
    private int index;

    /**
     * Also read by onRevGetCustomerGroup, so that a running reload, whose own callback calls
     * onRefreshComplete, is not ended early.
     */
    private boolean isObservable = false;

    /**
     * Only builds empty data holders; nothing is loaded until onInitData runs.
     */
    protected CusLogic(CusActivity activity) {
        mActivity = activity;
        mApp = (TeamApplication) mActivity.getApplication();
        mShowItem = new ShowItem();
        mCusData = new CusData();
        mCusTagData = new CusTagData();
        mShowData = new ShowData();
        mPackage = CusPackage.getInstance(mApp);
    }

    protected ShowData getShowData() {
        return mShowData;
    }

    protected CusData getCusData() {
        return mCusData;
    }

    protected CusTagData getCusTagData() {
        return mCusTagData;
    }

    protected ShowItem getShowItem() {
        return mShowItem;
    }

    protected String[] getClassTitle() {
        return mClassTitle;
    }

    protected int getIndex() {
        return index;
    }

    /**
     * mReceiver keeps the receiver created here so onUnRegisterReceiver can remove it.
     */
    protected void onRegisterReceiver() {
        mReceiver = new CusReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        mActivity.registerReceiver(mReceiver, filter);
    }

    /**
     * Depends on mReceiver having been set by onRegisterReceiver.
     */
    protected void onUnRegisterReceiver() {
        mActivity.unregisterReceiver(mReceiver);
    }

    /**
     * Shows the list, starts the background customer reload, then reads tags synchronously so the
     * filter titles are ready before onClassSift.
     */
    protected void onInitData() {

        onRegisterReceiver();

        mActivity.onSetMenuVisibility(View.VISIBLE);
        mActivity.onSetManage(View.GONE);
        mActivity.onSetList(View.VISIBLE);

        // Runs asynchronously; the tag query below does not wait for it.
        onChangeCus();

        int user_id = mApp.getUserInfo().getUser_id();
        int team_id = mApp.getTeamInfo().getTeam_id();
        mApp.getSQLiteHelper().queryCusTag(mApp, team_id, user_id, mCusTagData);

        // Example: with 3 tags the array has 4 entries, the all-tags title followed by the three
        // tag names in tag-list order.
        mClassTitle = new String[mCusTagData.getTagListSize() + 1];
        mClassTitle[0] = "全部标签";

        for (int i = 0; i < mCusTagData.getTagListSize(); i++) {
            int tag_id = mCusTagData.getTagListItem(i);
            CusTagItem mItem = mCusTagData.getTagMap(tag_id);
            mClassTitle[i+1] = mItem.getName();
        }

        mActivity.onClassSift(mClassTitle);
    }

    /**
     * Queues two packets, the group request and the contact id request; replies arrive later as
     * broadcasts through CusReceiver.
     */
    protected void onHeadLoading() {
        byte[] sbyte = mPackage.onGetCustomerGroup();
        mApp.getTcpManager().onAddSendData(false, sbyte);
        byte[] sCtt = mPackage.onGetContacterIdList();
        mApp.getTcpManager().onAddSendData(false, sCtt);
    }

    protected void onSiftMenu(int id) {
        // An id past the last title leaves the filter unchanged, but the list is still rebuilt.
        if (id < mClassTitle.length) {
            index = id;
        }
        getContacts();
    }

    /**
     * A customer matches when the lowercased key occurs in its lowercased name, in its full or
     * initial string as stored, or in the address or area of any of its contacts. The contact loop
     * breaks on the first hit, so each customer is added at most once. Example: key "Li" becomes
     * "li" and matches a name "Lina".
     */
    protected void onSearchList(String key) {
        mShowData.clearSearchList();
        if (!TextUtils.isEmpty(key)) {
            key = key.toLowerCase();
            for (int i = 0; i < mCusData.getCusListSize(); i++) {
                int cid = mCusData.getCusListItem(i);
                CusItem mItem = mCusData.getCusMap(cid);
                if (mItem.getCname().toLowerCase().indexOf(key) != -1 || mItem.getFull().indexOf(key)!= -1
                        || mItem.getInitial().indexOf(key)!= -1) {
                    mShowData.addSearchList(cid);
                }else {
                    for (int j = 0; j < mItem.getCttListSize(); j++) {
                        int contacts_id = mItem.getCttListItem(j);
                        CttItem mCtt = mCusData.getCttMap(contacts_id);
                        if (mCtt.getAddr().indexOf(key) != -1 || mCtt.getArea().indexOf(key) != -1) {
                            mShowData.addSearchList(cid);
                            break;
                        }
                    }
                }
            }

            if (mShowData.getSearchListSize() == 0) {
                mActivity.onShowVisibility(View.VISIBLE);
            } else {
                mActivity.onShowVisibility(View.GONE);
            }

            mActivity.onNotifySearchDataSetChanged();
        }else {
            // With an empty key the search list stays cleared and the visibility is set GONE, just
            // as when there are matches.
            mActivity.onShowVisibility(View.GONE);
            mActivity.onNotifySearchDataSetChanged();
        }
    }

    /**
     * Rebuilds the shown list for mShowItem on an io thread: subgroups first in the group's stored
     * order, then its customers sorted by CusComparator and filtered by tag. The main thread then
     * swaps the list into ShowData and notifies. Only the group case is handled, so any other show
     * kind yields an empty list.
     */
    protected void getContacts() {

        Observable.create(new Observable.OnSubscribe<ArrayList<ShowItem>>() {
            @Override
            public void call(Subscriber<? super ArrayList<ShowItem>> subscriber) {

                ArrayList<ShowItem> mList = new ArrayList<>();

                switch (mShowItem.getShowEnum()) {
                    case enum_cus_groud:
                        CusGItem mGroud = mCusData.getCusGMap(mShowItem.getId());
                        for (int i = 0; i < mGroud.getCusGListSize(); i++) {
                            int cgid = mGroud.getCusGListItem(i);
                            ShowItem mItem = new ShowItem();
                            mItem.setId(cgid);
                            mItem.setShowEnum(ShowEnum.enum_cus_groud);
                            mList.add(mItem);
                        }
                        // Tag filter: index 0 passes all customers and index n uses tag-list entry
                        // n-1. Example: index 2 filters on the second tag's id. An index outside
                        // the tag list leaves tag at 0, so only customers whose tag_id is 0 pass.
                        int tag = 0;
                        if (index - 1 >= 0 && index - 1 < mCusTagData.getTagListSize()) {
                            tag = mCusTagData.getTagListItem(index - 1);
                        }
                        // Sorts a copy so the group's own customer list keeps its order; a sort
                        // that throws is ignored and the copy is used as it then stands.
                        ArrayList<Integer> mCusList = new ArrayList<Integer>();
                        mCusList.addAll(mGroud.getCusList());
                        try {
                            Collections.sort(mCusList, new CusComparator(mCusData));
                        } catch (Exception e) {
                        }
                        for (int i = 0; i < mCusList.size(); i++) {
                            int cid = mCusList.get(i);
                            CusItem mItem = mCusData.getCusMap(cid);
                            if (index == 0 || mItem.getTag_id() == tag) {
                                ShowItem mShow = new ShowItem();
                                mShow.setId(cid);
                                mShow.setShowEnum(ShowEnum.enum_cus);
                                mList.add(mShow);
                            }
                        }
                        break;
                }

                subscriber.onNext(mList);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<ShowItem>>() {
            @Override
            public void call(ArrayList<ShowItem> mShowList) {

                // Runs on the main thread, so ShowData's show list changes only there.
                mShowData.clearShowList();
                mShowData.addAllShowList(mShowList);
                mActivity.onNotifyDataSetChanged();
            }
        });
    }

    protected void onItemClick(int position) {
        // Positions out of range are ignored; a group row opens that group and a customer row
        // opens its detail screen.
        if (position >= 0 && position < mShowData.getShowListSize()) {
            ShowItem mItem = mShowData.getShowListItem(position);
            switch (mItem.getShowEnum()) {
                case enum_cus_groud:
                    onClickCusGroud(mItem.getId());
                    break;
                case enum_cus:
                    onClickCus(mItem.getId());
                    break;
            }
        }
    }

    protected void onSearchItemClick(int position) {
        // Opens the customer at that search position, then closes the search layout, plays the
        // return animation and hides the keyboard.
        int cid = mShowData.getSearchListItem(position);
        onClickCus(cid);
        mActivity.onGoneSearchLayout();
        mActivity.onReturnAnimation();
        mActivity.hideSoftInput();
    }


    /**
     * Makes cgid the current group, rebuilds the breadcrumb from the top down to it, redraws the
     * breadcrumb, then reloads the list.
     */
    private void onClickCusGroud(int cgid) {

        mShowItem.setId(cgid);
        mShowItem.setShowEnum(ShowEnum.enum_cus_groud);
        mShowData.clearViewList();
        onAddCusGroup(cgid);
        mActivity.onChangedGroupView();
        getContacts();
    }

    /**
     * Walks up through parent ids, inserting each group at position 0, so the list ends in
     * top-first order. Example: group 7 with parent 3, whose parent is 0, gives [3, 7]. A parent
     * id of 0 or less stops the walk, so group 0 is never added.
     */
    protected void onAddCusGroup(int cgid) {

        CusGItem mItem = mCusData.getCusGMap(cgid);
        ShowItem mShow = new ShowItem();
        mShow.setId(cgid);
        mShow.setShowEnum(ShowEnum.enum_cus_groud);
        mShowData.addViewList(0, mShow);
        if (mItem.getParent_id() > 0) {
            onAddCusGroup(mItem.getParent_id());
        }
    }

    /**
     * Passes the CusItem as an extra with request code 1; results come back through
     * onActivityResult.
     */
    private void onClickCus(int cid) {
        CusItem mItem = mCusData.getCusMap(cid);
        Intent it = new Intent(mActivity, CusInfoActivity.class);
        it.putExtra("cus_item", mItem);
        mActivity.startActivityForResult(it, 1);
    }

    /**
     * Draws the breadcrumb into parent: a single group uses the one-item layout, longer paths use
     * first, middle and last layouts. Each name view is tagged "index_" plus its position, which
     * onClickGroupView parses back. An empty view list leaves parent empty.
     */
    protected void onAddGroupView(LinearLayout parent, View.OnClickListener click) {

        parent.removeAllViews();
        if (mShowData.getViewListSize() == 1) {
            ShowItem mShow = mShowData.getViewListItem(0);
            CusGItem mItem = mCusData.getCusGMap(mShow.getId());
            parent.addView(onAddFristView(mItem.getGname(), click));
        }else if (mShowData.getViewListSize() > 1) {
            ShowItem mShow = mShowData.getViewListItem(0);
            CusGItem mItem = mCusData.getCusGMap(mShow.getId());
            parent.addView(onAddOneView(mItem.getGname(), click));
            for (int i = 1; i < mShowData.getViewListSize(); i++) {
                ShowItem mShows = mShowData.getViewListItem(i);
                CusGItem mGroud = mCusData.getCusGMap(mShows.getId());
                String name = mGroud.getGname();
                if (i == mShowData.getViewListSize()-1) {
                    parent.addView(onAddLastView(name, i, click));
                }else {
                    parent.addView(onAddOtherView(name, i, click));
                }
            }
        }
    }

    /**
     * The first view is always tagged index_0 so a tap returns to the top group.
     */
    private View onAddFristView(String name, View.OnClickListener click) {
        View view = View.inflate(mActivity, R.layout.group_frist_item, null);
        TextView group_name = (TextView) view.findViewById(R.id.name_text);
        group_name.setText(name);
        group_name.setTag("index_0");
        group_name.setOnClickListener(click);
        return view;
    }

    private View onAddOneView(String name, View.OnClickListener click) {
        View view = View.inflate(mActivity, R.layout.group_one_item, null);
        TextView group_name = (TextView) view.findViewById(R.id.name_text);
        group_name.setText(name);
        group_name.setTag("index_0");
        group_name.setOnClickListener(click);
        return view;
    }

    private View onAddLastView(String name, int position, View.OnClickListener click) {
        View view = View.inflate(mActivity, R.layout.group_last_item, null);
        TextView group_name = (TextView) view.findViewById(R.id.name_text);
        group_name.setText(name);
        group_name.setTag("index_" + position);
        group_name.setOnClickListener(click);
        return view;
    }

    private View onAddOtherView(String name, int position, View.OnClickListener click) {
        View view = View.inflate(mActivity, R.layout.group_other_item, null);
        TextView group_name = (TextView) view.findViewById(R.id.name_text);
        group_name.setText(name);
        group_name.setTag("index_" + position);
        group_name.setOnClickListener(click);
        return view;
    }

    /**
     * Cuts the breadcrumb back to the tapped position and opens that group. Example: tag "index_1"
     * on the path [3, 7, 9] keeps [3, 7] and shows group 7. A tag whose number does not parse is
     * ignored.
     */
    protected void onClickGroupView(String tag) {

        String index = tag.replace("index_", "");
        try {
            int num = Integer.valueOf(index);
            ArrayList<ShowItem> mList = new ArrayList<ShowItem>();
            for (int i = 0; i <= num; i++) {
                ShowItem mShow = mShowData.getViewListItem(i);
                mList.add(mShow);
            }
            mShowData.clearViewList();
            mShowData.addAllViewList(mList);
            ShowItem mShow = mShowData.getViewListItem(num);
            mShowItem.setShowEnum(mShow.getShowEnum());
            mShowItem.setId(mShow.getId());
            mActivity.onChangedGroupView();
            getContacts();
        } catch (NumberFormatException e) {
        }
    }

    /**
     * The current group's id becomes the parent id of the new group.
     */
    protected void onGotCusGCreate() {
        Intent it = new Intent(mActivity, CreateCusGActivity.class);
        it.putExtra("parent_id", mShowItem.getId());
        mActivity.startActivityForResult(it, 1);
    }

    /**
     * Hands the current group's CusGItem to the create screen so the new customer is made in it.
     */
    protected void onGotCusCreate() {
        Intent it = new Intent(mActivity, CreateCusActivity.class);
        CusGItem mItem = mCusData.getCusGMap(mShowItem.getId());
        it.putExtra("cus_groud_item", mItem);
        mActivity.startActivityForResult(it, 1);
    }

    protected void onGotCusGEidt() {
        Intent it = new Intent(mActivity, EidtCusGActivity.class);
        CusGItem mItem = mCusData.getCusGMap(mShowItem.getId());
        it.putExtra("cus_groud_item", mItem);
        mActivity.startActivityForResult(it, 1);
    }

    /**
     * Deletes only an empty group, with no subgroups and no customers: it sends the delete packet,
     * removes the row from SQLite, reloads locally and re-requests groups and contacts.
     */
    protected void onDeleteCusG() {

        CusGItem mItem = mCusData.getCusGMap(mShowItem.getId());
        if (mItem.getCusGListSize() == 0 && mItem.getCusListSize() == 0) {
            // 删除客户组
            byte[] sbyte = mPackage.onDeleteCustomerGroup(mShowItem.getId());
            mApp.getTcpManager().onAddSendData(false, sbyte);
            // 删除数据库的客户组
            int user_id = mApp.getUserInfo().getUser_id();
            int team_id = mApp.getTeamInfo().getTeam_id();
            mApp.getSQLiteHelper().deleteCusGListItem(mApp, team_id, user_id, mShowItem.getId());
            onChangeCus();
            onHeadLoading();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each of these three result codes re-requests groups and contacts; other codes and the
        // request code are ignored.
        if (resultCode == 12088) {
            onHeadLoading();
        } else if (resultCode == 120994) {
            onHeadLoading();
        } else if (resultCode == 12089) {
            onHeadLoading();
        }
    }

    /**
     * Reloads customer data from SQLite into a fresh CusData, which replaces the shared one on the
     * main thread, and opens the first top-level group. isObservable stops a second reload from
     * starting while one is in flight; it is set and cleared on the main thread.
     */
    private void onChangeCus() {

        if (isObservable) {
            return;
        }
        isObservable = true;
        final CusData cusData = new CusData();
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {

                try {
                    // Delays the query on the io thread by 100 ms; an interruption only prints the
                    // stack trace.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                int user_id = mApp.getUserInfo().getUser_id();
                int team_id = mApp.getTeamInfo().getTeam_id();
                mApp.getSQLiteHelper().queryCusData(mApp, team_id, user_id, cusData);

                subscriber.onNext("dd");
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {

                // The group entry with id 0 is read for its subgroup list, and its first subgroup
                // is opened when there is one; otherwise mShowItem stays as it was.
                mCusData = cusData;
                CusGItem mItem = mCusData.getCusGMap(0);
                if (mItem.getCusGListSize() > 0) {
                    int cgid = mItem.getCusGListItem(0);
                    onClickCusGroud(cgid);
                }

                isObservable = false;

                mActivity.onRefreshComplete();
            }
        });
    }

    /**
     * Unlike onChangeCus there is no in-flight guard, so overlapping calls each apply their result
     * in turn; only the contact part is taken over through setCtt before the list is redrawn.
     */
    private void onChangeCtt() {

        // Contacts are read into a fresh CusData on the io thread and taken into the shared one on
        // the main thread.
        final CusData cttData = new CusData();
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {

                int user_id = mApp.getUserInfo().getUser_id();
                int team_id = mApp.getTeamInfo().getTeam_id();
                mApp.getSQLiteHelper().queryCtt(mApp, team_id, user_id, cttData);

                subscriber.onNext("dd");
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {

                mCusData.setCtt(cttData);
                mActivity.onNotifyDataSetChanged();
            }
        });


    }

    /**
     * 获取客户组返回
     */
    protected void onRevGetCustomerGroup(String json, boolean isUpdata) {

        int is_finish_pkt = mPackage.getIs_finish_pkt(json);
        // Acts only on a packet marked finished (1). With the update flag it reloads from SQLite,
        // whose callback ends the refresh; otherwise it ends the refresh at once unless a reload
        // is running.
        if (is_finish_pkt == 1) {
            if (isUpdata) {
                onChangeCus();
            } else {
                if (!isObservable) {
                    mActivity.onRefreshComplete();
                }
            }
        }
    }

    /**
     * 获取联系人返回
     */
    protected void onRevGetContacterList(String json, boolean isUpdata) {

        int is_finish_pkt = mPackage.getIs_finish_pkt(json);
        // Finished packets reload contacts only when the update flag is set; CusReceiver passes
        // true for type 279.
        if (is_finish_pkt == 1) {
            if (isUpdata) {
                onChangeCtt();
            }
        }
    }

    /**
     * 获取客户数据返回
     */
    protected void onRevGetCustomerList(String json) {

        int is_finish_pkt = mPackage.getIs_finish_pkt(json);
        // On the finished packet, reloads customers; if a reload is already in flight,
        // onChangeCus's guard drops this call.
        if (is_finish_pkt == 1) {
            onChangeCus();
        }
    }

    /**
     * 获取客户标签返回
     */
    protected void onRevGetCustomerTagList(String json) {

        int user_id = mApp.getUserInfo().getUser_id();
        int team_id = mApp.getTeamInfo().getTeam_id();
        // Re-reads tags into the same CusTagData and redraws both lists; mClassTitle is not
        // rebuilt here, so the filter titles keep what onInitData built.
        mApp.getSQLiteHelper().queryCusTag(mApp, team_id, user_id, mCusTagData);

        mActivity.onNotifyDataSetChanged();
        mActivity.onNotifySearchDataSetChanged();
    }

    /**
     * Opens the explain screen with type 7; no result is requested.
     */
    protected void onGotExplain() {
        Intent it = new Intent(mActivity, ExplainActivity.class);
        it.putExtra("type", 7);
        mActivity.startActivity(it);
    }

}
