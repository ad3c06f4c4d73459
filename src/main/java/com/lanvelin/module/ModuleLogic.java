/*
 * Holds the id lists behind the module fragment: enabled template ids, disabled template ids and
 * group keys derived from them. Both load paths re-query the local database into the app's shared
 * template data, copy its two lists, rebuild the groups and ask the fragment to refresh. A status
 * change goes out as two queued TCP packets, a status update followed by a fresh template-list
 * request.
 */
package com.lanvelin.module;

import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.sql.SQLiteHelper;

public class ModuleLogic {

    private ModuleFragment mFragment;

    private TeamApplication mApp;
    private OrderPackage mPackage;

    private ArrayList<Integer> mGroudList;
    private ArrayList<Integer> mTempList;
    private ArrayList<Integer> mDisableList;

    public ModuleLogic(ModuleFragment mFragment) {
        this.mFragment = mFragment;

        mApp = (TeamApplication) mFragment.getActivity().getApplication();
        mPackage = OrderPackage.getInstance(mApp);
        mTempList = new ArrayList<>();
        mDisableList = new ArrayList<>();
        mGroudList = new ArrayList<>();
    }

    /**
     * These getters return the fields themselves, so the fragment sees every later change to the
     * lists.
     */
    protected ArrayList<Integer> getGroudList(){
        return mGroudList;
    }

    protected ArrayList<Integer> getTempList() {
        return mTempList;
    }

    protected ArrayList<Integer> getDisableList() {
        return mDisableList;
    }

    protected void onInitData(){
        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();
        SQLiteHelper sqLiteHelper = mApp.getSQLiteHelper();
        sqLiteHelper.queryOrderTemplate(mApp, team_id, user_id, mApp.getTempData());
        // These lists are not cleared first, so a second call adds the same ids again.
        // onRevGetLanveLinTemplate clears them.
        mTempList.addAll(mApp.getTempData().getTempList());
        mDisableList.addAll(mApp.getTempData().getDisableList());
        // The group keys are 1 when any enabled template exists and 2 when any disabled one
        // exists; three enabled and none disabled gives [1].
        mGroudList.clear();
        if (mTempList.size() > 0){
            mGroudList.add(1);
        }
        if (mDisableList.size() > 0){
            mGroudList.add(2);
        }
        mFragment.onNotifyDataSetChanged();
    }

    protected void onSetTempStatus(int type, TempItem item){
        // Type 1 picks the first prompt and any other value picks the second; the template's tid
        // goes to the fragment's dialog with it.
        String m = type == 1 ? "确定将该表单停用" : "确定将该表单启用";
        mFragment.onShowDialog(item.getTid(), m);
    }

    /**
     * tag holds a template id as text; a non-numeric tag is caught and nothing is sent.
     */
    protected void onSetStatus(String tag){
        int status = 0;
        try{
            int tid = Integer.valueOf(tag);
            mApp.getTempData().getTempMap(tid);
            // Toggles the state: an id in the enabled list is sent with status 0 and any other id
            // with 1, so an enabled tid 5 gets status 0.
            status = mTempList.contains(tid) ? 0 : 1;
            byte[] data = mPackage.onSetLanveLinTemplateStatus(tid, status);
            mApp.getTcpManager().onAddSendData(false, data);
            data = mPackage.onGetLanveLinTemplateList();
            mApp.getTcpManager().onAddSendData(false, data);
        }catch (NumberFormatException e){

        }
    }

    /**
     * Unlike onInitData, this clears each list before refilling it, so repeated replies don't
     * duplicate ids. The json argument is not read; the data comes from the database.
     */
    protected void onRevGetLanveLinTemplate(String json){
        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();
        SQLiteHelper sqLiteHelper = mApp.getSQLiteHelper();
        sqLiteHelper.queryOrderTemplate(mApp, team_id, user_id, mApp.getTempData());
        mTempList.clear();
        mTempList.addAll(mApp.getTempData().getTempList());
        mDisableList.clear();
        mDisableList.addAll(mApp.getTempData().getDisableList());
        mGroudList.clear();
        if (mTempList.size() > 0){
            mGroudList.add(1);
        }
        if (mDisableList.size() > 0){
            mGroudList.add(2);
        }
        mFragment.onNotifyDataSetChanged();
    }

}
