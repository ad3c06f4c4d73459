/*
 * Builds outgoing team-role request packets and parses incoming role JSON into the application's
 * shared role data. Each outgoing method turns a RoleItem or a role id into JSON and wraps it with
 * a numeric command code through the client API. It returns the packet bytes, or null if packet
 * creation returns false or anything throws. onRevGetTeamRoleList rebuilds the role list from a
 * reply, fills each RoleItem through onPackageRoleInfo, then writes the role data to SQLite for
 * the current team and user. The three getters each read one integer field from a reply and fall
 * back to a fixed default.
 */
package com.obdevan.role;

import android.content.Context;

import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;
import org.talbenor.sql.SQLiteHelper;

public class RolePackage {

	private ClientAPI mApi;
	private TextLogic mText;
	private TeamApplication mApp;
	/**
	 * Single shared instance, created on the first getInstance call and reused afterwards.
	 */
	private volatile static RolePackage mPackage;
	
	/**
	 * Only the application context is kept; the client API and text helper are taken once here and
	 * reused by every method.
	 */
	private RolePackage(Context mContext){
		mApp = (TeamApplication) mContext.getApplicationContext();
		mApi = mApp.getClientAPI();
		mText = TextLogic.getInstance();
	}
	
	/**
	 * The context from the first call decides the application for the instance; contexts passed on
	 * later calls are ignored.
	 */
	public static RolePackage getInstance(Context mContext){
		if(mPackage == null){
			mPackage = new RolePackage(mContext);
		}
		return mPackage;
	}
	
	/**
	 * Returns the reply's result integer, or 20000 when the text is not a JSON object, the key is
	 * missing or null, or parsing throws.
	 */
	public int getJsonResult(String json){
		
		int result = 20000;
		try{
			JSONTokener tokener = new JSONTokener(json);
			// Top-level JSON that is not an object, such as an array, fails this cast and ends in
			// the catch, so the default is returned.
			JSONObject jsonObj = (JSONObject)tokener.nextValue();
		
			if(!jsonObj.isNull("result")){
				result = jsonObj.getInt("result");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return result;
		
	} 
	
	/**
	 * Follows the same pattern as getJsonResult, but defaults to 0 when rid is absent or
	 * unreadable.
	 */
	public int getRid(String json){
		
		int rid = 0;
		try{
			JSONTokener tokener = new JSONTokener(json);
			JSONObject jsonObj = (JSONObject)tokener.nextValue();
		
			if(!jsonObj.isNull("rid")){
				rid = jsonObj.getInt("rid");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return rid;
		
	} 
	
	/**
	 * Reads client_flag with a default of 0; the local named rid holds the flag value.
	 */
	public int getClient_flag(String json){
		
		int rid = 0;
		try{
			JSONTokener tokener = new JSONTokener(json);
			JSONObject jsonObj = (JSONObject)tokener.nextValue();
		
			if(!jsonObj.isNull("client_flag")){
				rid = jsonObj.getInt("client_flag");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return rid;
		
	} 

	/**
	 * Request with an empty JSON body under command 243; null means the packet could not be built.
	 */
	public byte[] onGetTeamRoleList(){
		try{
			OUT_REQUEST_DATA request = new OUT_REQUEST_DATA();
			String json = "";
			if(mApi.onCreatePacket(request, 243, json)){
				return request.GetByteBufferBytes();
			}
		}catch(Exception e){

		}
		return null;
	}
	
	/**
	 * Replaces the role list with the roles in a list reply and stores the result in SQLite.
	 */
	public void onRevGetTeamRoleList(String json) {
		try{
			JSONTokener tokener = new JSONTokener(json);
			JSONObject jsonObj = (JSONObject)tokener.nextValue();
			
			// Clearing first means the list afterwards holds only rids from this reply; if parsing
			// throws midway, it keeps the entries handled so far and the database write below is
			// skipped.
			mApp.getRoleData().clearRoleList();
			
			if(!jsonObj.isNull("role_info_list")){
				JSONArray jsonArray = jsonObj.getJSONArray("role_info_list");
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject arrayObj = jsonArray.getJSONObject(i);
					// Entries missing rid or utime are skipped and never reach the list.
					if(!arrayObj.isNull("rid") && !arrayObj.isNull("utime")){
						int rid = arrayObj.getInt("rid");
						long utime = arrayObj.getLong("utime");
						// The RoleItem from the role map is updated in place, so other holders of
						// that object see the new values.
						RoleItem item = mApp.getRoleData().getRoleMap(rid);
						item.setUtime(utime);
						// onPackageRoleInfo reads every other field back from this stored entry
						// text.
						item.setJson(arrayObj.toString());
						mApp.getRoleData().addRoleList(rid);
						onPackageRoleInfo(item);
					}
				}
			}
			
			int team_id = mApp.getTeamInfo().getTeam_id();
			int user_id = mApp.getUserInfo().getUser_id();
			SQLiteHelper sqLiteHelper = mApp.getSQLiteHelper();
			// Runs once after the loop and persists all role data under the current team and user
			// ids.
			sqLiteHelper.insertRole(mApp, team_id, user_id, mApp.getRoleData());
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills the item from its stored JSON; unless all eight scalar keys are present and non-null,
	 * nothing on the item changes.
	 */
	public void onPackageRoleInfo(RoleItem item){
		
		
		try{
			JSONTokener tokener = new JSONTokener(item.getJson());
			JSONObject jsonObj = (JSONObject)tokener.nextValue();
			
			if(!jsonObj.isNull("rid") && !jsonObj.isNull("rname") 
					&& !jsonObj.isNull("is_default") && !jsonObj.isNull("data_type")
					&& !jsonObj.isNull("utime") && !jsonObj.isNull("remark")
					&& !jsonObj.isNull("customer_mgr_type") && !jsonObj.isNull("contacts_type")){
				
				int rid = jsonObj.getInt("rid");
				int customer_mgr_type = jsonObj.getInt("customer_mgr_type");
				int is_default = jsonObj.getInt("is_default");
				int data_type = jsonObj.getInt("data_type");
				int contacts_type = jsonObj.getInt("contacts_type");
				long utime = jsonObj.getLong("utime");
				String rName = jsonObj.getString("rname");
				// Names and remarks arrive URL-encoded and are decoded here, matching the
				// enCodeUrl calls in the create and modify requests.
				String rnameStr = mText.deCodeUrl(rName);
				String remarkJson = jsonObj.getString("remark");
				String remarkStr = mText.deCodeUrl(remarkJson);
				
				item.setRid(rid);
				item.setRname(rnameStr);
				item.setRemark(remarkStr);
				item.setIs_default(is_default);
				item.setData_type(data_type);
				item.setUtime(utime);
				item.setCustomer_mgr_type(customer_mgr_type);
				item.setContacts_type(contacts_type);
				// Both lists are cleared before refilling, so parsing the same item again does not
				// duplicate entries; array entries lacking their key are skipped.
				item.clearRightList();
				if(!jsonObj.isNull("rights_list")){
					JSONArray array = jsonObj.getJSONArray("rights_list");
					for(int i = 0; i < array.length(); i++){
						JSONObject arrayObj = array.getJSONObject(i);
						if(!arrayObj.isNull("rights")){
							int rights = arrayObj.getInt("rights");
							item.addRightList(rights);
						}
					}
				}
				
				item.clearDepList();
				if(!jsonObj.isNull("dep_list")){
					JSONArray array = jsonObj.getJSONArray("dep_list");
					for(int i = 0; i < array.length(); i++){
						JSONObject arrayObj = array.getJSONObject(i);
						if(!arrayObj.isNull("dep_id")){
							int dep_id = arrayObj.getInt("dep_id");
							item.addDepList(dep_id);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Create request under command 244; no rid is sent, and empty rights or department lists are
	 * left out rather than sent as empty arrays.
	 */
	public byte[] onCreateTeamRole(RoleItem item){
		try{
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("data_type", item.getData_type());
			jsonObj.put("customer_mgr_type", item.getCustomer_mgr_type());
			jsonObj.put("contacts_type", item.getContacts_type());
			jsonObj.put("rname", mText.enCodeUrl(item.getRname()));
			jsonObj.put("remark", mText.enCodeUrl(item.getRemark()));
			// For example, rights 3 and 5 become "rights_list":[{"rights":3},{"rights":5}].
			if(item.getRightListSize() > 0){
				JSONArray array = new JSONArray();
				for(int i = 0; i < item.getRightListSize(); i++){
					int rights = item.getRightListItem(i);
					JSONObject arrayObj = new JSONObject();
					arrayObj.put("rights", rights);
					array.put(arrayObj);
				}
				jsonObj.put("rights_list", array);
			}
			
			if(item.getDepListSize() > 0){
				JSONArray array = new JSONArray();
				for(int i = 0; i < item.getDepListSize(); i++){
					int dep_id = item.getDepListItem(i);
					JSONObject arrayObj = new JSONObject();
					arrayObj.put("dep_id", dep_id);
					array.put(arrayObj);
				}
				jsonObj.put("dep_list", array);
			}
			
			String json = jsonObj.toString();
			OUT_REQUEST_DATA request = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(request, 244, json)){
				return request.GetByteBufferBytes();
			}
		}catch(Exception e){
			
		}
		return null;
	}
	
	/**
	 * Delete request under command 245; the same rid value is sent under both the rid and
	 * client_flag keys.
	 */
	public byte[] onDeleteTeamRole(int rid){
		try{
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("rid", rid);
			jsonObj.put("client_flag", rid);
			String json = jsonObj.toString();
			OUT_REQUEST_DATA request = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(request, 245, json)){
				return request.GetByteBufferBytes();
			}
		}catch(Exception e){
			
		}
		return null;
	}
	
	/**
	 * Builds the same body as onCreateTeamRole plus the rid of the role being changed, and sends
	 * it under command 246.
	 */
	public byte[] onModifyTeamRole(RoleItem item){

		try{
			
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("rid", item.getRid());
			jsonObj.put("data_type", item.getData_type());
			jsonObj.put("customer_mgr_type", item.getCustomer_mgr_type());
			jsonObj.put("contacts_type", item.getContacts_type());
			jsonObj.put("rname", mText.enCodeUrl(item.getRname()));
			jsonObj.put("remark", mText.enCodeUrl(item.getRemark()));
			if(item.getRightListSize() > 0){
				JSONArray array = new JSONArray();
				for(int i = 0; i < item.getRightListSize(); i++){
					int rights = item.getRightListItem(i);
					JSONObject arrayObj = new JSONObject();
					arrayObj.put("rights", rights);
					array.put(arrayObj);
				}
				jsonObj.put("rights_list", array);
			}
			
			if(item.getDepListSize() > 0){
				JSONArray array = new JSONArray();
				for(int i = 0; i < item.getDepListSize(); i++){
					int dep_id = item.getDepListItem(i);
					JSONObject arrayObj = new JSONObject();
					arrayObj.put("dep_id", dep_id);
					array.put(arrayObj);
				}
				jsonObj.put("dep_list", array);
			}
			
			String json = jsonObj.toString();
			OUT_REQUEST_DATA request = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(request, 246, json)){
				return request.GetByteBufferBytes();
			}
		}catch(Exception e){
			
		}
		return null;
	
	}
	
}
