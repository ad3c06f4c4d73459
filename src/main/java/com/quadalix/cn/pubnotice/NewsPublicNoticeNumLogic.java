package com.quadalix.cn.pubnotice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

/**
 * Loads the read and unread user lists for one notice, identified by the intent's "Value_MsgId".
 * It keeps parsed source lists separate from the lists the adapter reads.
 */
class NewsPublicNoticeNumLogic {

    private NewsPublicNoticeNum readNum;

    private TeamApplication mApp;

    private MyReceiver receiver;

    private NoticePackage mPackage;

    private ArrayList<Integer> readSrcList;
    private ArrayList<Integer> unreadSrcList;

    private ArrayList<Integer> readList;
    private ArrayList<Integer> unreadList;

    /**
     * Defaults to 0 when the intent carries no id.
     */
    private final int msgId;

    public NewsPublicNoticeNumLogic(NewsPublicNoticeNum main) {
        readNum = main;
        mApp = (TeamApplication) readNum.getApplication();
        mPackage = NoticePackage.getInstance(mApp);

        msgId = readNum.getIntent().getIntExtra("Value_MsgId", 0);

        readSrcList = new ArrayList<Integer>();
        unreadSrcList = new ArrayList<Integer>();

        readList = new ArrayList<Integer>();
        unreadList = new ArrayList<Integer>();
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // getAction() is dereferenced directly. Every broadcast matching the filter must carry
            // an action.
            if (action.equals("com.quadalix.service.data.JsonClient.Action")) {
                String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
                int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);

                switch (type) {
                    // Type 154 answers the read-list request. Both lists are replaced wholesale,
                    // so a repeated response never duplicates entries.
                    case 154: //获取公告已读 未读用户列表
                        readSrcList.clear();
                        unreadSrcList.clear();
                        mPackage.paserJsonGetPublicNoticeReadList(json, msgId, readSrcList, unreadSrcList);
                        readList.clear();
                        readList.addAll(readSrcList);
                        unreadList.clear();
                        unreadList.addAll(unreadSrcList);
                        // The adapter is refreshed before the pull-to-refresh indicator is
                        // stopped, so the new counts are visible when it closes.
                        readNum.notifyAdapter();
                        readNum.onRefreshComplete();
                        break;
                }
            }
        }
    }

    public void registerReceiver() {
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        readNum.registerReceiver(receiver, filter);
    }

    /**
     * Must follow registerReceiver. Otherwise the receiver is null and unregistering fails.
     */
    public void unregisterReceiver() {
        readNum.unregisterReceiver(receiver);
    }

    /**
     * Sends the read-list request; the reply arrives asynchronously as a type 154 broadcast.
     */
    public void initData() {
        byte[] data = mPackage.getJsonGetPublicNoticeReadList(msgId);
        mApp.getTcpManager().onAddSendData(true, data);
    }

    public int getChildrenCount(int groupPosition) {
        if (groupPosition == 0) {
            return unreadList.size();
        } else {
            return readList.size();
        }
    }

    /**
     * Returns 0 for any out-of-range child position instead of throwing.
     */
    public int getUserId(int groupPosition, int childPosition) {
        int id = 0;
        if (groupPosition == 0) {
            if (childPosition >= 0 && childPosition < unreadList.size()) {
                id = unreadList.get(childPosition);
            }
        } else {
            if (childPosition >= 0 && childPosition < readList.size()) {
                id = readList.get(childPosition);
            }
        }

        return id;
    }
}
