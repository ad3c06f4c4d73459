/*
 * Answers permission questions for the signed-in user. It resolves their role from the
 * application's role data, then checks the role's right list, its order scope (data_type) and the
 * admin flag in the team info. Each check first calls onGetRole, so every answer depends on the
 * role data already held by TeamApplication. getRoleUser builds the set of user IDs the role may
 * see, and onSetDep expands departments recursively to do so.
 */
package com.obdevan.role;

import com.quadalix.cn.depart.DepartItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class RoleClient {
	
	// 模块权限
	// 创建订单
	public static final int create_order = 1;
	// 执行/管理订单
	public static final int manage_order = 2;
	// 下属订单
	public static final int under_order = 3;
	// 指派工程师
	public static final int grab_order = 4;
	// 分配客服
	public static final int allot_order = 5;
	// 订单视图统计
	public static final int statistics_order = 6;
	// 客户管理模块
	public static final int customer = 7;
	// 配件模块
	public static final int parts = 8;
	// 产品知识库
	public static final int knowledge = 9;
	// 预约安排
	public static final int appointment = 10;
	// 团队设置模块
	public static final int team = 11;
	// 公告管理模块
	public static final int notice = 12;
	// 角色设置模块
	public static final int role = 13;
	// 用具与备件模块
	public static final int facility = 14;
	// 回访设置模块
	public static final int visit = 15;
	// 记录模块
	public static final int record = 16;
	// 订单编辑
	public static final int edit_order = 17;
	// 订单提醒
	public static final int remind = 18;
	// 维修结算
	public static final int balance = 19;
	// 提成设置
	public static final int royalty = 20;
	// 职级设置
	public static final int position = 21;
	// 升级记录
	public static final int position_up = 22;
	
	/**
	 * 查询本人角色数据
	 * @param mApp
	 * @return RoleItem 角色数据
	 */
	public static RoleItem onGetRole(TeamApplication mApp){
		int rid = mApp.getTeamInfo().getUser_role_id();
		return onGetRole(mApp, rid);
	}
	
	/**
	 * 根据角色ID查询角色数据；角色不存在时取默认角色，无默认角色时取ID为0的角色
	 * @param mApp
	 * @param rid 角色ID
	 * @return RoleItem 角色数据
	 */
	public static RoleItem onGetRole(TeamApplication mApp, int rid){
		// When rid is not listed, the loop takes the first role in list order whose is_default is
		// 1. If no role breaks the loop, i ends equal to the size and rid becomes 0. For example,
		// with list [5, 7] where 7 is the default, rid becomes 7; with no default, rid becomes 0.
		if(!mApp.getRoleData().containsRoleList(rid)){
			int i = 0;
			for(; i < mApp.getRoleData().getRoleListSize(); i++){
				rid = mApp.getRoleData().getRoleListItem(i);
				RoleItem mRole = mApp.getRoleData().getRoleMap(rid);
				if(mRole.getIs_default() == 1){
					break;
				}
			}
			if(i >= mApp.getRoleData().getRoleListSize()){
				rid = 0;
			}
		}
		// getRoleMap creates and stores an empty RoleItem for an unknown rid, so the result is
		// never null. A role created that way has data_type 2 and no rights.
		RoleItem mRole  = mApp.getRoleData().getRoleMap(rid);
		return mRole;
	}
	/**
	 * 判断角色权限
	 * @param mApp
	 * @param mRight 权限值
	 * @return true 有权限；false 没有权限
	 */
	public static boolean isRoleManage(TeamApplication mApp, int mRight){
		RoleItem mRole = RoleClient.onGetRole(mApp);
		if(mRole.containsRightList(mRight)){
			return true;
		}
		return false;
	}
	
	/**
	 * 查询订单权限类型
	 * @param mApp
	 * @return 数据权限
	 */
	public static int getOrderType(TeamApplication mApp){
		
		RoleItem mRole = RoleClient.onGetRole(mApp);
		// Admins and roles with data_type 0 get 1. A non-admin with any other data_type gets 2.
		if(mApp.getTeamInfo().getIs_admin() != 1 && mRole.getData_type() != 0){
			return 2;
		}
		
		return 1;
	}
	

	/**
	 * 判断本地保存的角色信息是否与当前角色一致
	 * @param mApp
	 * @return true 一致；false 不一致
	 */
	public static boolean isRoleOrder(TeamApplication mApp){
		int team_id = mApp.getTeamInfo().getTeam_id();
    	int my_user_id = mApp.getUserInfo().getUser_id();
    	// The stored array is read as index 0 for the role ID, index 1 for the role update time
    	// and index 2 for the admin flag. Any mismatch returns false.
    	long[] reList = mApp.getSQLiteHelper().queryRoleOrder(mApp, team_id, my_user_id);
    	RoleItem mRole = onGetRole(mApp);
    	if(mRole.getRid() != reList[0])
    		return false;
    	if(mRole.getUtime() != reList[1])
    		return false;
    	if(mApp.getTeamInfo().getIs_admin() != reList[2])
    		return false;
    	
    	return true;
	}
	
	/**
	 * 判断是否可查看记录
	 * @param mApp
	 * @return true 存在权限；false 不存在
	 */
	public static boolean isRoleRecord(TeamApplication mApp){
		
		RoleItem mRole = RoleClient.onGetRole(mApp);
		// Records are allowed if the role names extra departments, or its scope is not 2, or the
		// user is an admin. Only a non-admin role limited to self, with no departments, is
		// refused.
		if(mRole.getDepListSize() > 0)
			return true;
		if(mRole.getData_type() != 2)
			return true;
		if(mApp.getTeamInfo().getIs_admin() == 1)
			return true;

		return false;
	}
	
	/**
	 * 填充获取用户数据时的用户ID集合
	 * 
	 * @param mApp
	 * @param mUserList 用户ID集合
	 */
	public static void getRoleUser(TeamApplication mApp, ArrayList<Integer> mUserList) {

		RoleItem mRole = RoleClient.onGetRole(mApp);
		// The caller's list is cleared first, so its previous contents are discarded.
		mUserList.clear();
		
		// Admins and roles with data_type 0 get every department staff ID. The role's extra
		// departments are not consulted in that case.
		if (mApp.getTeamInfo().getIs_admin() == 1 || mRole.getData_type() == 0) {
			mUserList.addAll(mApp.getDepartData().getDepartStaff());
		} else {
			switch (mRole.getData_type()) {
			// Scope 2 adds only the user's own ID. Scope 1 expands the user's own department,
			// including its sub-departments.
			case 2:
				int user_id = mApp.getUserInfo().getUser_id();
				mUserList.add(user_id);
				break;
			case 1:
				int dep_id = mApp.getTeamInfo().getDep_id();
				onSetDep(mApp, mUserList, dep_id);
				break;
			default:
				break;
			}
			
			// Departments assigned to the role are added on top of the scope for every data_type
			// value. onSetDep skips IDs that are already present.
			for(int i = 0; i < mRole.getDepListSize(); i++){
				int did = mRole.getDepListItem(i);
				onSetDep(mApp, mUserList, did);
			}
		}
	}
	
	/**
	 * Depth-first: sub-departments are visited before this department's staff. The contains check
	 * keeps each user ID once, at the cost of a linear scan per staff member.
	 */
	private static void onSetDep(TeamApplication mApp,ArrayList<Integer> mUserList, int did){
		DepartItem mDepart = mApp.getDepartData().getDepartMap(did);
		for(int i = 0; i < mDepart.getDepartListSize(); i++){
			int dep_id = mDepart.getDepartListItem(i);
			onSetDep(mApp, mUserList, dep_id);
		}
		for(int j = 0; j < mDepart.getStaffListSize(); j++){
			int user_id = mDepart.getStaffListItem(j);
			if(!mUserList.contains(user_id)){
				mUserList.add(user_id);
			}
		}
	}
}
