/*
 * Answers two questions about the current team's disabled modules, using the module ids declared
 * below. The check reads the disabled list from the team info held by the application. The unpack
 * step reads the saved disabled JSON for the current user and team and hands it to the login
 * package. Both read user or team info from the application without null checks, so that info must
 * already be loaded.
 */
package org.talbenor.data;

import com.quadalix.cn.login.LoginPackage;

import org.talbenor.system.UserConfig;

public class DisabledClient {

    /**
     * Module ids run from 1 to 14 with no gaps, and each id is what isDisabled is asked about.
     */
    public static final int dis_allot_order = 1;            //派单
    public static final int dis_grab_order = 2;             //抢单
    public static final int dis_visit = 3;                  //拜访
    public static final int dis_remind = 4;                 //提醒
    public static final int dis_record = 5;                 //记录
    public static final int dis_knowledge = 6;              //知识库

    public static final int dis_notice = 7;                 //公告通知
    public static final int dis_customer = 8;               //客户信息
    public static final int dis_facility = 9;               //设备档案
    public static final int dis_product = 10;               //产品档案
    public static final int dis_parts = 11;                 //配件档案
    public static final int dis_royalty = 12;               //提成
    public static final int dis_outlet = 13;                //网点
    public static final int dis_position = 14;              //定位
    /**
     * Asks the current team item whether this module id is in its disabled list, so the answer
     * reflects whatever list the team item holds at the time of the call.
     */
    public static boolean isDisabled(TeamApplication mApp, int module) {
        TeamItem team = mApp.getTeamInfo();
        boolean isDisabled = team.containsDisabledList(module);
        return isDisabled;
    }
    /**
     * The config is looked up per user id and the stored JSON per team id, so switching either one
     * before this call selects a different saved list.
     */
    public static void onUnPackageDisabled(TeamApplication mApp) {
        int user_id = mApp.getUserInfo().getUser_id();
        int team_id = mApp.getTeamInfo().getTeam_id();
        UserConfig config = UserConfig.getIntence(mApp, user_id);
        String obj_json = config.getDisabled(team_id);
        LoginPackage.getInstance(mApp).onUnPackageDisabled(obj_json);
    }
}
