/*
 * Answers questions about an order's process steps, always walking them in getProceList order and
 * resolving each through getProceMap by sort key. For order steps the current step is the first
 * one whose is_checked is not 1, and node type 2 marks handler steps. For approval items the logic
 * inverts: the first step with is_checked 1 decides. The instance is a lazily created singleton
 * that keeps nothing from the context.
 */
package com.lanvelin.order;

import android.content.Context;

import com.obdevan.parts.PartsAItem;
import com.obdevan.parts.PartsPItem;

import java.util.ArrayList;

public class ProceLogic {
	
	private volatile static ProceLogic mLogic;
	
	private ProceLogic (Context mContext){
	}
	
	public static ProceLogic getInstance(Context mContext){
		if(mLogic == null){
			mLogic = new ProceLogic(mContext);
		}
		
		return mLogic;
	}
	

	/**
	 * Only the first step with is_checked 0 decides; e.g. checks [1, 0, 0] test the second step's
	 * users. With no such step the result is false.
	 */
	public boolean isProceUser(OrderItem mItem, int uid){
		
		for(int i = 0; i < mItem.getProceListSize(); i++){
			int sort = mItem.getProceListItem(i);
			ProceItem mProceItem = mItem.getProceMap(sort);
			
			if(mProceItem.getIs_checked() == 0){
				return mProceItem.containsUserList(uid);
			}
		}
		
		return false;
	}
	
	/**
	 * True when any handler step is already checked.
	 */
	public boolean isHanderComplete(OrderItem mOrderItem){
		
		for(int i = 0; i < mOrderItem.getProceListSize(); i++){
			int sort = mOrderItem.getProceListItem(i);
			ProceItem mItem = mOrderItem.getProceMap(sort);
			
			if(mItem.getNode_type() == 2 && mItem.getIs_checked() == 1){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * True when uid appears in any handler step, checked or not.
	 */
	public boolean isHanderUser(OrderItem mOrderItem, int uid){
		
		for(int j = 0; j < mOrderItem.getProceListSize(); j++){
			int sort = mOrderItem.getProceListItem(j);
			ProceItem mItem = mOrderItem.getProceMap(sort);
			
			if(mItem.containsUserList(uid)){
				if(mItem.getNode_type() == 2){
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * True when uid is in some step but in no handler step.
	 */
	public boolean isProceNotHander(OrderItem mOrderItem, int uid){
		
		if(isProce(mOrderItem, uid)){
			
			return !isHanderUser(mOrderItem, uid);
			
		}
		
		return false;
	}
	
	/**
	 * Checks only the last step's users, the same test as isProceFinish.
	 */
	public boolean isProceComplete(OrderItem mItem, int uid){
		
		if(mItem.getProceListSize() > 0){
			int sort = mItem.getProceListItem(mItem.getProceListSize() - 1);
			ProceItem mProceItem = mItem.getProceMap(sort);
			return mProceItem.containsUserList(uid);
		}else{
			return false;
		}
		
	}
	
	public boolean isProce(OrderItem mItem, int uid){
		for(int i = 0; i < mItem.getProceListSize(); i++){
			int sort = mItem.getProceListItem(i);
			ProceItem mProceItem = mItem.getProceMap(sort);
			
			if(mProceItem.containsUserList(uid)){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * True only when the first unchecked step is the very first one; an empty list or all-checked
	 * steps give false.
	 */
	public boolean isProceFrist(OrderItem mItem){
		
		for(int i = 0; i < mItem.getProceListSize(); i++){
			int sort = mItem.getProceListItem(i);
			ProceItem mProceItem = mItem.getProceMap(sort);
			
			if(mProceItem.getIs_checked() != 1){
				return i == 0;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the first unchecked step's sort; if every step is checked it returns the last step's
	 * sort, and -1 when there are no steps.
	 */
	public int getProceSort(OrderItem mOrderItem){
		
		int sort = -1;
		
		for(int i = 0; i < mOrderItem.getProceListSize(); i++){
			sort = mOrderItem.getProceListItem(i);
			ProceItem mProceItem = mOrderItem.getProceMap(sort);
			
			if(mProceItem.getIs_checked() != 1){
				return sort;
			}
		}
		
		return sort;
	}
	
	public boolean getProceSortFinish(OrderItem mOrderItem){
		
		int sort = getProceSort(mOrderItem);
		
		// Example: sorts [1, 2, 3] with checks [1, 1, 0] give sort 3, equal to last, so true; with
		// no steps -1 differs from 0, so false.
		int last = mOrderItem.getProceListSize() > 0 ? mOrderItem.getProceListItem(mOrderItem.getProceListSize() - 1) : 0;
		
		return sort == last;
	}

	public boolean isProceSenderFinish(OrderItem mOrderItem, int uid){
		
		// True when uid is in the first or the last step.
		if(isProceSender(mOrderItem, uid))
			return true;
		else
			return isProceFinish(mOrderItem, uid);
	}

	public boolean isProceSender(OrderItem mOrderItem, int uid){
		
		if(mOrderItem.getProceListSize() > 0){
			int sort = mOrderItem.getProceListItem(0);
			ProceItem mProceItem = mOrderItem.getProceMap(sort);
			return mProceItem.containsUserList(uid);
		}
		
		return false;
	}

	public boolean isProceFinish(OrderItem mOrderItem, int uid){
		
		if(mOrderItem.getProceListSize() > 0){
			int sort = mOrderItem.getProceListItem(mOrderItem.getProceListSize() - 1);
			ProceItem mProceItem = mOrderItem.getProceMap(sort);
			return mProceItem.containsUserList(uid);
		}
		
		return false;
	}
	
	/**
	 * Collects distinct non-zero uids from handler steps in step order; getNotHander gathers the
	 * same from all other steps.
	 */
	public ArrayList<Integer> getHeaders(OrderItem mOrderItem){
		ArrayList<Integer> sendList = new ArrayList<>();
		
		for(int i = 0; i < mOrderItem.getProceListSize(); i++){
			int sort = mOrderItem.getProceListItem(i);
			ProceItem mProceItem = mOrderItem.getProceMap(sort);
			
			if(mProceItem.getNode_type() == 2){
				
				for(int j = 0; j < mProceItem.getUserListSize(); j++){
					int uid = mProceItem.getUserListItem(j);
					
					if(uid != 0 && !sendList.contains(uid)){
						sendList.add(uid);
					}
				}
			}
		}
		
		return sendList;
	}
	
	public ArrayList<Integer> getNotHander(OrderItem mOrderItem){
		ArrayList<Integer> sendList = new ArrayList<>();
		
		for(int i = 0; i < mOrderItem.getProceListSize(); i++){
			int sort = mOrderItem.getProceListItem(i);
			ProceItem mProceItem = mOrderItem.getProceMap(sort);
			
			if(mProceItem.getNode_type() != 2){
				
				for(int j = 0; j < mProceItem.getUserListSize(); j++){
	    			int uid = mProceItem.getUserListItem(j);
	    			
	    			if(uid != 0 && !sendList.contains(uid)){
	    				sendList.add(uid);
	    			}
	    		}
			}
		}
		
		return sendList;
	}
	
	/**
	 * The first approval step with is_checked 1 decides whether it belongs to uid.
	 */
	public boolean isApprovalProceUser(PartsAItem mAItem, int uid){
		
		for(int i = 0; i < mAItem.getProceListSize(); i++){
			int pid = mAItem.getProceListItem(i);
			PartsPItem mPItem = mAItem.getProceMap(pid);
			
			if(mPItem.getIs_checked() == 1){
				return mPItem.getUid() == uid;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns that step's pid; with none checked it falls back to the last pid, or -1 when empty.
	 */
	public int getApprovalProceSort(PartsAItem mAItem){
		
		int sort = -1;
		
		for(int i = 0; i < mAItem.getProceListSize(); i++){
			sort = mAItem.getProceListItem(i);
			PartsPItem mPItem = mAItem.getProceMap(sort);
			
			if(mPItem.getIs_checked() == 1){
				return sort;
			}
		}
		
		return sort;
	}
	
}
