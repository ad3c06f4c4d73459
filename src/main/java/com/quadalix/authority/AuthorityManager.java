/*
 * Keeps a process-wide, in-memory set of user ids under an integer type key, reached through the
 * lazily created singleton from getIntence. Only the Type_SingManager key is used, and its ids
 * stay in insertion order.
 */
package com.quadalix.authority;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AuthorityManager {
	
	private final int Type_SingManager = 1;
	
	private LinkedHashMap<Integer, ArrayList<Integer>> managerList;
	private static AuthorityManager manager;
	
	
	private AuthorityManager() {
		managerList = new LinkedHashMap<Integer, ArrayList<Integer>>();
	}
	
	public static synchronized AuthorityManager getIntence(){
		if(null == manager){
			manager = new AuthorityManager();
		}
		return manager;
	}
	
	/**添加 动态管理者
	 * @param userId
	 */
	public void addSingManagerUser(int userId){
		// The list is created on the first add and dropped by clear, so an add after clearing
		// starts a fresh empty list; the contains check keeps each id at most once.
		if(!managerList.containsKey(Type_SingManager)){
			managerList.put(Type_SingManager, new ArrayList<Integer>());
		}
		ArrayList<Integer> signList = managerList.get(Type_SingManager);
		if(!signList.contains(userId)){
			signList.add(userId);
		}
	}
	
	/**动态管理者判断
	 * @param userId
	 * @return
	 */
	public boolean isSignManagerUser(int userId){
		if(managerList.containsKey(Type_SingManager)){
			return managerList.get(Type_SingManager).contains(userId);
		}
		return false;
	}
	
	/**清空动态管理者
	 */
	public void clearSingManagerUserList(){
		managerList.remove(Type_SingManager);
	}
}
