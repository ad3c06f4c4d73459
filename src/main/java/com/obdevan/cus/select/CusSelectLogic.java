/*
 * Drives a customer picker that browses customer groups, customers and fac groups, and that
 * searches customers by keyword. Customer, contact and tag data are read through the app's SQLite
 * helper. mShowItem is the node being browsed, and the view list in mShowData is the breadcrumb
 * path to it. getContacts rebuilds the show list from both, then notifies the activity. Replies
 * broadcast to CusSelectReceiver arrive here as onRev* calls. These start RxJava reloads on an io
 * thread, and the results replace or merge into mCusData on the main thread. onInitData registers
 * the receiver and starts the first reload, and onUnRegisterReceiver removes the receiver.
 */
package com.obdevan.cus.select;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.ctt.CttItem;
import com.obdevan.cus.CusComparator;
import com.obdevan.cus.CusData;
import com.obdevan.cus.CusGItem;
import com.obdevan.cus.CusItem;
import com.obdevan.cus.CusPackage;
import com.obdevan.cus.CusTagData;
import com.obdevan.cus.CusTagItem;
import com.obdevan.cus.ShowData;
import com.obdevan.cus.ShowEnum;
import com.obdevan.cus.ShowItem;
import com.obdevan.cus.create.CreateCusGActivity;
import com.obdevan.cus.edit.EidtCusGActivity;
import com.obdevan.fac.FacGItem;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CusSelectLogic {

	private CusSelectActivity mActivity;
	private CusSelectReceiver mReceiver;
	private TeamApplication mApp;
	
	/**
	 * The node whose children fill the show list. For a customer group, the children are its
	 * subgroups followed by its customers; for a customer, they are its fac groups. Its id is also
	 * the parent_id sent to group create and edit, and the group deleted by onClickCusGDelete.
	 */
	private ShowItem mShowItem;
	private ShowData mShowData;
	/**
	 * onChangeCus replaces this object as a whole, so readers such as the adapters should fetch it
	 * again through getCusData instead of keeping a reference.
	 */
	private CusData mCusData;
	private CusTagData mCusTagData;
	
	private CusPackage mPackage;
	
	/**
	 * Holds only the first entry until onInitData adds one title per tag after it. Slot 0 means no
	 * tag filter.
	 */
	private String[] mClassTitle = {"全部标签"};
	
	/**
	 * Selected sift-menu entry. Entry 0 shows every customer, and entry n > 0 keeps only customers
	 * whose tag is the one at position n-1 in mCusTagData.
	 */
	private int index;
	/**
	 * Selected customer id. It starts from the "cus_id" intent extra (0 when absent) and is
	 * changed by onClickCus; both adapters compare rows against it to mark the selection.
	 */
	private int cusid;
	
	/**
	 * Set on the main thread while the customer-data reload in onChangeCus is in flight, so
	 * overlapping reloads are skipped and onChangeCtt waits until it ends.
	 */
	private boolean isObservable = false;
	
	protected CusSelectLogic(CusSelectActivity activity){
		this.mActivity = activity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mShowItem = new ShowItem();
		this.mCusData = new CusData();
		this.mShowData = new ShowData();
		this.mCusTagData = new CusTagData();
		this.mPackage = CusPackage.getInstance(mApp);
		this.cusid = mActivity.getIntent().getIntExtra("cus_id", 0);
	}
	
	protected ShowData getShowData(){
		return mShowData;
	}
	
	protected CusData getCusData(){
		return mCusData;
	}
	
	protected CusTagData getCusTagData(){
		return mCusTagData;
	}
	
	protected ShowItem getShowItem(){
		return mShowItem;
	}
	
	protected int getCusid(){
		return cusid;
	}
	
	protected String[] getClassTitle(){
		return mClassTitle;
	}
	
	protected int getIndex(){
		return index;
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new CusSelectReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	/**
	 * The customer reload only starts here and finishes later on the main thread, while tags are
	 * queried synchronously, so the sift titles are ready before the customer list.
	 */
	protected void onInitData(){
		onRegisterReceiver();
		onChangeCus();
		int user_id = mApp.getUserInfo().getUser_id();
		int team_id = mApp.getTeamInfo().getTeam_id();
		mApp.getSQLiteHelper().queryCusTag(mApp, team_id, user_id, mCusTagData);
		// One slot more than the tag count, for the all-tags entry. For example, 3 tags give [all,
		// tag0, tag1, tag2].
		mClassTitle = new String[mCusTagData.getTagListSize() + 1];
		mClassTitle[0] = "全部标签";
		for(int i = 0; i < mCusTagData.getTagListSize();){
			int tag_id = mCusTagData.getTagListItem(i);
			CusTagItem tagItem = mCusTagData.getTagMap(tag_id);
			// ++i both advances the loop and shifts the slot by one, so tag i lands in title i+1.
			mClassTitle[++i] = tagItem.getName();
		}
		mActivity.onClassSift(mClassTitle);
	}
	
	/**
	 * Queues two requests on the TCP manager: one from onGetCustomerGroup and one from
	 * onGetContacterIdList.
	 */
	protected void onHeadLoading(){
		byte[] buf1 = mPackage.onGetCustomerGroup();
		mApp.getTcpManager().onAddSendData(false, buf1);
		byte[] buf4 = mPackage.onGetContacterIdList();
		mApp.getTcpManager().onAddSendData(false, buf4);
	}
	
	protected void onSiftMenu(int index){
		// An out-of-range index keeps the previous filter, but the list is still rebuilt.
		if(index < mClassTitle.length){
			this.index = index;
		}
		getContacts();
	}
	
	protected void onSearchList(String keyword){
		mShowData.clearSearchList();
		if(TextUtils.isEmpty(keyword)){
			mActivity.onShowVisibility(View.GONE);
			mActivity.onNotifySearchDataSetChanged();
		}else{
			// Only the keyword and the customer name are lowercased. The full and initial fields,
			// and a contact's address and area, are compared as stored.
			keyword = keyword.toLowerCase();
			for(int i = 0; i < mCusData.getCusListSize(); i++){
				int cid = mCusData.getCusListItem(i);
				CusItem cusItem = mCusData.getCusMap(cid);
				if(cusItem.getCname().toLowerCase().indexOf(keyword) != -1 ||
						cusItem.getFull().indexOf(keyword) != -1 ||
						cusItem.getInitial().indexOf(keyword) != -1){
					mShowData.addSearchList(cid);
				}else{
					// Contacts are checked only when no name field matched. The break stops at the
					// first matching contact, so each customer is added at most once.
					for(int j = 0; j < cusItem.getCttListSize(); j++){
						int ctt_id = cusItem.getCttListItem(j);
						CttItem cttItem = mCusData.getCttMap(ctt_id);
						if(cttItem.getAddr().indexOf(keyword) != -1 ||
								cttItem.getArea().indexOf(keyword) != -1){
							mShowData.addSearchList(cid);
							break;
						}
					}
				}
			}
			// The view toggled by onShowVisibility is shown only when a non-empty keyword matched
			// nothing.
			if(mShowData.getSearchListSize() == 0){
				mActivity.onShowVisibility(View.VISIBLE);
			}else{
				mActivity.onShowVisibility(View.GONE);
			}
			mActivity.onNotifySearchDataSetChanged();
		}
	}
	
	protected void getContacts(){
		mShowData.clearShowList();
		// For a group, the list gets its subgroups in stored order, then its customers. For a
		// customer, it gets its fac groups. Any other kind leaves the list empty.
		switch (mShowItem.getShowEnum()) {
		case enum_cus_groud:
			CusGItem cusGItem = mCusData.getCusGMap(mShowItem.getId());
			for(int i = 0; i < cusGItem.getCusGListSize();){
				int gid = cusGItem.getCusGListItem(i);
				ShowItem item = new ShowItem();
				item.setId(gid);
				item.setShowEnum(ShowEnum.enum_cus_groud);
				mShowData.addShowList(item);
				i++;
			}
			int tag_id = 0;
			// The filter tag is the one before the sift index, because title 0 is the all-tags
			// entry. For example, index 2 reads tag list item 1; otherwise tag_id stays 0.
			if((index - 1) >=0 && (index - 1) < mCusTagData.getTagListSize()){
				tag_id = mCusTagData.getTagListItem(index - 1);
			}
			ArrayList<Integer> cusList = new ArrayList<Integer>();
			cusList.addAll(cusGItem.getCusList());
			// A comparator failure is swallowed, and the customers are still listed in whatever
			// order the sort left them.
			try {
				Collections.sort(cusList, new CusComparator(mCusData));
			} catch (Exception e) {

			}
			for(int i = 0; i < cusList.size();){
				int cid = cusList.get(i);
				CusItem cusItem = mCusData.getCusMap(cid);
				// With index 0 every customer passes; otherwise only exact tag_id matches do.
				if(index == 0 || cusItem.getTag_id() == tag_id){
					ShowItem item = new ShowItem();
					item.setId(cid);
					item.setShowEnum(ShowEnum.enum_cus);
					mShowData.addShowList(item);
				}
				i++;
			}
			break;
		case enum_cus:
			CusItem cusItem = mCusData.getCusMap(mShowItem.getId());
			for(int i = 0; i < cusItem.getFacGListSize();){
				int gid = cusItem.getFacGListItem(i);
				ShowItem item = new ShowItem();
				item.setId(gid);
				item.setShowEnum(ShowEnum.enum_fac_groud);
				mShowData.addShowList(item);
				i++;
			}
			break;
		default:
			break;
		}
		mActivity.onNotifyDataSetChanged();
	}
	
	protected void onItemClick(int index){
		// Only group and customer rows react to a click; fac-group rows and out-of-range positions
		// do nothing.
		if(index >= 0 && index < mShowData.getShowListSize()){
			ShowItem item = mShowData.getShowListItem(index);
			switch (item.getShowEnum()) {
			case enum_cus_groud:
				onClickCusGroud(item.getId());
				break;
			case enum_cus:
				onClickCus(item.getId());
				break;
			default:
				break;
			}
		}
	}
	
	protected void onSearchItemClick(int index){
		// Search rows hold customer ids directly, not ShowItems.
		onClickCus(mShowData.getSearchListItem(index));
	}
	
	/**
	 * Makes gid the current node and rebuilds the breadcrumb from scratch before notifying the
	 * activity. mShowItem must be set before getContacts, which reads it.
	 */
	private void onClickCusGroud(int gid){
		mShowItem.setId(gid);
		mShowItem.setShowEnum(ShowEnum.enum_cus_groud);
		mShowData.clearViewList();
		onAddCusGroup(gid);
		mActivity.onChangedGroupView();
		getContacts();
	}
	
	/**
	 * Walks parent links and prepends each group, so the path reads root-side first. It stops at
	 * the first group whose gid is not positive, and that group is not added. For example, group 7
	 * with parent 3, whose parent has gid 0, gives [3, 7].
	 */
	protected void onAddCusGroup(int gid){
		CusGItem cusGItem = mCusData.getCusGMap(gid);
		if(cusGItem.getGid() > 0){
			ShowItem item = new ShowItem();
			item.setId(cusGItem.getGid());
			item.setShowEnum(ShowEnum.enum_cus_groud);
			mShowData.addViewList(0, item);
			onAddCusGroup(cusGItem.getParent_id());
		}
	}
	
	private void onClickCus(int cid){
		cusid = cid;
		// Both adapters are refreshed so the selection mark moves to cid. The activity then gets
		// the customer and its first contact, or null when the customer has no contacts.
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifySearchDataSetChanged();
		CusItem cusItem = mCusData.getCusMap(cid);
		CttItem cttItem = null;
		if(cusItem.getCttListSize() > 0){
			int ctt_id = cusItem.getCttListItem(0);
			cttItem = mCusData.getCttMap(ctt_id);
		}
		mActivity.onSelect(cusItem, cttItem);
	}
	
	/**
	 * Prepends fac groups up the parent chain. At a non-positive gid, the item looked up for that
	 * id supplies the owning customer id. That customer is prepended, and the customer-group chain
	 * continues from its gid. The path then reads customer groups, customer, fac groups.
	 */
	protected void onAddFacGroup(int gid){
		FacGItem facGItem = mCusData.getFacGMap(gid); 
		if(facGItem.getGid() > 0){
			ShowItem item = new ShowItem();
			item.setId(facGItem.getGid());
			item.setShowEnum(ShowEnum.enum_fac_groud);
			mShowData.addViewList(0, item);
			onAddFacGroup(facGItem.getParent_id());
		}else{
			CusItem cusItem = mCusData.getCusMap(facGItem.getCid());
			ShowItem item = new ShowItem();
			item.setId(facGItem.getCid());
			item.setShowEnum(ShowEnum.enum_cus);
			mShowData.addViewList(0, item);
			onAddCusGroup(cusItem.getGid());
		}
	}
	
	/**
	 * Entry 0 is always looked up as a customer group. A single entry uses the first-item layout;
	 * longer paths use the one, other and last layouts. Each label is tagged "index_i" so
	 * onClickGroupView can trim back to it.
	 */
	protected void onAddGroupView(LinearLayout group_layout, View.OnClickListener listner){
		group_layout.removeAllViews();
		if(mShowData.getViewListSize() == 1){
			ShowItem item = mShowData.getViewListItem(0);
			CusGItem cusGItem = mCusData.getCusGMap(item.getId());
			group_layout.addView(onAddFristView(cusGItem.getGname(), listner));
		}else if(mShowData.getViewListSize() > 1){
			ShowItem item = mShowData.getViewListItem(0);
			CusGItem cusGItem = mCusData.getCusGMap(item.getId());
			group_layout.addView(onAddOneView(cusGItem.getGname(), listner));
			for(int i = 1; i < mShowData.getViewListSize();){
				ShowItem viewItem = mShowData.getViewListItem(i);
				String name = "";
				switch (viewItem.getShowEnum()) {
				case enum_cus_groud:
					CusGItem cusGDetail = mCusData.getCusGMap(viewItem.getId());
					name = cusGDetail.getGname();
					break;
				case enum_cus:
					CusItem cusDetail = mCusData.getCusMap(viewItem.getId());
					name = cusDetail.getCname();
					break;
				case enum_fac_groud:
					FacGItem facGItem = mCusData.getFacGMap(viewItem.getId());
					name = facGItem.getGname();
					break;
				case enum_fac:
					name = mCusData.getFacMap(viewItem.getId()).getFname();
					break;
				default:
					// Any kind not listed above is named as a fac.
					name = mCusData.getFacMap(viewItem.getId()).getFname();
					break;
				}
				if(i == (mShowData.getViewListSize() - 1)){
					group_layout.addView(onAddLastView(name, i, listner));
				}else{
					group_layout.addView(onAddOtherView(name, i, listner));
				}
				i++;
			}
		}
	}

	private View onAddFristView(String name, View.OnClickListener listner){
		View view = View.inflate(mActivity, R.layout.group_frist_item, null);
		TextView name_text = (TextView) view.findViewById(R.id.name_text);
		name_text.setText(name);
		name_text.setTag("index_0");
		name_text.setOnClickListener(listner);
		return view;
	}

	private View onAddOneView(String name, View.OnClickListener listner){
		View view = View.inflate(mActivity, R.layout.group_one_item, null);
		TextView name_text = (TextView) view.findViewById(R.id.name_text);
		name_text.setText(name);
		name_text.setTag("index_0");
		name_text.setOnClickListener(listner);
		return view;
	}
	
	private View onAddLastView(String name, int index, View.OnClickListener listner){
		View view = View.inflate(mActivity, R.layout.group_last_item, null);
		TextView name_text = (TextView) view.findViewById(R.id.name_text);
		name_text.setText(name);
		name_text.setTag("index_" + index);
		name_text.setOnClickListener(listner);
		return view;
	}

	private View onAddOtherView(String name, int index, View.OnClickListener listner){
		View view = View.inflate(mActivity, R.layout.group_other_item, null);
		TextView name_text = (TextView) view.findViewById(R.id.name_text);
		name_text.setText(name);
		name_text.setTag("index_" + index);
		name_text.setOnClickListener(listner);
		return view;
	}
	
	protected void onClickGroupView(String tag){
		// Keeps path entries 0..position, makes the last kept entry current and reloads. For
		// example, "index_1" on [3, 7, 12] leaves [3, 7] with 7 current. A tag that is not a
		// number is ignored.
		String position = tag.replace("index_", "");
		try {
			int groupInex = Integer.valueOf(position);
			ArrayList<ShowItem> list = new ArrayList<ShowItem>();
			for(int i = 0; i <= groupInex;){
				list.add(mShowData.getViewListItem(i));
				i++;
			}
			mShowData.clearViewList();
			mShowData.addAllViewList(list);
			ShowItem item = mShowData.getViewListItem(groupInex);
			mShowItem.setShowEnum(item.getShowEnum());
			mShowItem.setId(item.getId());
			mActivity.onChangedGroupView();
			getContacts();
		} catch (NumberFormatException e) {}
	}
	
	/**
	 * 打开创建客户分组界面
	 */
	protected void onGotCusGCreate(){
		Intent intent = new Intent(mActivity, CreateCusGActivity.class);
		// The current node id is passed as the parent. Request code 1 is not checked by
		// onActivityResult.
		intent.putExtra("parent_id", mShowItem.getId());
		mActivity.startActivityForResult(intent, 1);
	}
	
	/**
	 * 打开编辑客户分组界面
	 */
	protected void onGotCusGEidt(){
		Intent intent = new Intent(mActivity, EidtCusGActivity.class);
		intent.putExtra("parent_id", mShowItem.getId());
		mActivity.startActivityForResult(intent, 1);
	}
	
	/**
	 * 删除客户分组
	 */
	protected void onClickCusGDelete(){
		// The delete request is sent, and the path is trimmed locally at once without waiting for
		// any reply. The path needs at least two entries, because the new last entry becomes the
		// current node.
		byte[] buf = mPackage.onDeleteCustomerGroup(mShowItem.getId());
		mApp.getTcpManager().onAddSendData(false, buf);
		mShowData.removeViewList(mShowData.getViewListSize() - 1);
		ShowItem item = mShowData.getViewListItem(mShowData.getViewListSize() - 1);
		mShowItem.setShowEnum(item.getShowEnum());
		mShowItem.setId(item.getId());
		mActivity.onChangedGroupView();
		getContacts();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Either result code re-requests groups and contacts. requestCode and data are not read.
		if(resultCode == 12088){
			onHeadLoading();
		}else if(resultCode == 12089){
			onHeadLoading();
		}
	}
	
	private void onChangeCus(){
		if(isObservable){
			return;
		}
		isObservable = true;
		// Reads customer data from SQLite into a fresh CusData on an io thread; it replaces the
		// shared data and updates the UI on the main thread.
		final CusData cusData = new CusData();
		Observable.create(new Observable.OnSubscribe<String>() {

			@Override
			public void call(Subscriber<? super String> subscriber) {
				int user_id = mApp.getUserInfo().getUser_id();
				int team_id = mApp.getTeamInfo().getTeam_id();
				mApp.getSQLiteHelper().queryCusData(mApp, team_id, user_id, cusData);
				// The emitted value only triggers the main-thread step and is not read.
				subscriber.onNext("dd");
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<String>() {

			@Override
			public void call(String s) {
				mCusData = cusData;
				// After every reload the view jumps to the first subgroup of group 0, which resets
				// the breadcrumb. If group 0 has no subgroups, the view stays as it was but now
				// reads the new data.
				CusGItem cusGItem = mCusData.getCusGMap(0);
				if(cusGItem.getCusGListSize() > 0){
					int gid = cusGItem.getCusGListItem(0);
					onClickCusGroud(gid);
				}
				isObservable = false;
				mActivity.onRefreshComplete();
			}
		});
	}
	
	/**
	 * Reloads contacts only, into a fresh CusData on the io thread that the shared data takes over
	 * on the main thread. It is skipped while a customer reload runs and is not retried afterward.
	 */
	private void onChangeCtt(){
		if(isObservable){
			return;
		}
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
		}).subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<String>() {

			@Override
			public void call(String s) {
				// Contacts are merged into whichever CusData is current when the result arrives.
				mCusData.setCtt(cttData);
				mActivity.onNotifyDataSetChanged();
			}
		});
	}
	
	protected void onRevGetCustomerGroup(String json, boolean updata){
		// Acts only on packets whose finish flag is 1. With updata set, customers are reloaded.
		// Otherwise the refresh is ended now, unless a reload is running, since its completion
		// ends the refresh itself.
		if(mPackage.getIs_finish_pkt(json) == 1){
			if(updata){
				onChangeCus();
			}else{
				if(!isObservable){
					mActivity.onRefreshComplete();
				}
			}
		}
	}
	
	protected void onRevGetContacterList(String json, boolean updata){
		if(mPackage.getIs_finish_pkt(json) == 1 && updata){
			onChangeCtt();
		}
	}
	
	protected void onRevGetCustomerList(String json){
		if(mPackage.getIs_finish_pkt(json) == 1){
			onChangeCus();
		}
	}
	
	/**
	 * The json is not read. Tags are queried again synchronously into the same mCusTagData, and
	 * mClassTitle keeps the titles built in onInitData.
	 */
	protected void onRevGetCustomerTagList(String json){
		int user_id = mApp.getUserInfo().getUser_id();
		int team_id = mApp.getTeamInfo().getTeam_id();
		mApp.getSQLiteHelper().queryCusTag(mApp, team_id, user_id, mCusTagData);
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifySearchDataSetChanged();
	}
	
}
