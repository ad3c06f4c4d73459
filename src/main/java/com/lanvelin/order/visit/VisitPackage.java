/*
 * Builds request packets through the native client API for the visit list (type 249), a visit
 * update (250) and a visit detail fetch (251), and parses JSON replies. A list reply is decoded
 * into VisitItems and written to SQLite together with the largest utime seen. A detail reply fills
 * the extra fields of a matching VisitItem. One shared instance holds the application and its
 * helpers.
 */
package com.lanvelin.order.visit;

import android.content.Context;
import android.text.TextUtils;

import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;

public class VisitPackage {
	
	private TeamApplication mApp;
	private ClientAPI mApi;
	private TextLogic mText;
	private TransToSpellLogic mSpell;
	
	private static volatile VisitPackage mPackage = null;
	
	private VisitPackage(Context context) {
		mApp = (TeamApplication)context.getApplicationContext();
		mApi = mApp.getClientAPI();
		mText = TextLogic.getInstance();
		mSpell = TransToSpellLogic.getInstance();
	}

	/**
	 * The first call creates the shared instance from the application context; later calls ignore
	 * their context argument.
	 */
	public static VisitPackage getInstance(Context context) {
		if (mPackage == null) {
			mPackage = new VisitPackage(context);
		}
		return mPackage;
	}
	
	/**
	 * Returns 0 when the key is missing or the text does not parse as a JSON object.
	 */
	public int getClient_flag(String json){
		try {
			JSONObject job = (JSONObject)new JSONTokener(json).nextValue();
			
			if(!job.isNull("client_flag")){
				return job.getInt("client_flag");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public int getJsonResult(String json){
		try {
			JSONObject job = (JSONObject) new JSONTokener(json).nextValue();
			if (!job.isNull("result")) {
				return job.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing result or a parse failure yields 20000, which onRevGetLanveLinVisitInfo treats
		// as failure (only values below 20000 count as success).
		return 20000;
	}
	
	/**
	 * Sends {update_time}; returns null when the native call fails or JSON building throws.
	 */
	public byte[] onCreateCompleteLanveLinList(long update_time){
		
		try {
			JSONObject job = new JSONObject();
			job.put("update_time", update_time);
			
			OUT_REQUEST_DATA packet = new OUT_REQUEST_DATA();
			boolean blresult = mApi.onCreatePacket(packet,249, job.toString());
			
			if(blresult){
				return packet.GetByteBufferBytes();
			}
		} catch (Exception e) {
			
		}
		return null;
	}
	
	public void onRevCreateCompleteLanveLinList(String json){
		try {
			JSONObject object = (JSONObject)new JSONTokener(json).nextValue();
			
			if(!object.isNull("lanvelin_info_list")){
				ArrayList<VisitItem> mVisitList = new ArrayList<VisitItem>();
				long update_time = 0;
				String bill_id_str = "";
				
				JSONArray arr = object.getJSONArray("lanvelin_info_list");
				for(int i=0;i<arr.length();i++){
					JSONObject job = arr.getJSONObject(i);
					
					// An entry missing any of these nine keys is skipped entirely rather than
					// stored with defaults.
					if(job.isNull("bill_id") || job.isNull("tid")
							|| job.isNull("title") || job.isNull("ftime")
							|| job.isNull("visit_status") || job.isNull("utime")
							|| job.isNull("feedback") || job.isNull("serial_no")
							|| job.isNull("outlet_id")){
						continue;
					}

					int bill_id = job.getInt("bill_id");
					int tid = job.getInt("tid");
					String title = job.getString("title");
					title = mText.deCodeUrl(title);
					// getSpells index 0 goes to full and index 1 to initial, which onSearchList
					// matches against.
					String[] spell = mSpell.getSpells(title);
					long ftime = job.getLong("ftime");
					long utime = job.getLong("utime");

					// Tracks the largest utime in the batch for the insert below; utime itself is
					// not stored on the items.
					if(update_time<utime){
						update_time = utime;
					}

					int visit_status = job.getInt("visit_status");
					String feedback = job.getString("feedback");
					feedback = mText.deCodeUrl(feedback);
					String serial_no = job.getString("serial_no");
					serial_no = mText.deCodeUrl(serial_no);
					int outlet_id = job.getInt("outlet_id");
					
					VisitItem item = new VisitItem();
					item.setBill_id(bill_id);
					item.setTid(tid);
					item.setTitle(title);
					item.setFull(spell[0]);
					item.setInitial(spell[1]);
					item.setSerial_no(serial_no);
					item.setFtime(ftime);
					item.setVisit_status(visit_status);
					item.setFeedback(feedback);
					item.setOutlet_id(outlet_id);
					
					mVisitList.add(item);
					
					// Builds a comma-separated id list; ids 12, 15 and 20 give "12,15,20".
					if(TextUtils.isEmpty(bill_id_str)){
						bill_id_str = "" + bill_id;
					}else{
						bill_id_str = bill_id_str + "," + bill_id;
					}
				}

				// Reached even when the array is empty, passing an empty id string and update_time
				// 0. Any exception earlier in the loop skips the insert for the whole batch.
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				
				mApp.getSQLiteHelper().insertVisitList(mApp, team_id, user_id, mVisitList, bill_id_str, update_time);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public byte[] onUpdateLanveLinVisitInfo(VisitItem item){
		try {
			JSONObject job = new JSONObject();
			job.put("bill_id", item.getBill_id());
			job.put("service", item.getService());
			job.put("money", item.getMoney());
			job.put("opinion", item.getOpinion());
			job.put("feedback", item.getFeedback());
			// The bill id is sent under both bill_id and client_flag.
			job.put("client_flag", item.getBill_id());

			OUT_REQUEST_DATA packet = new OUT_REQUEST_DATA();
			boolean blresult = mApi.onCreatePacket(packet,250, job.toString());
			
			if(blresult){
				return packet.GetByteBufferBytes();
			}
		} catch (Exception e) {
			
		}
		return null;
	}
	
	public byte[] onGetLanveLinVisitInfo(int bill_id){
		try {
			JSONObject job = new JSONObject();
			job.put("bill_id", bill_id);

			OUT_REQUEST_DATA packet = new OUT_REQUEST_DATA();
			boolean blresult = mApi.onCreatePacket(packet,251, job.toString());
			
			if(blresult){
				return packet.GetByteBufferBytes();
			}
		} catch (Exception e) {
			
		}
		return null;
	}
	
	/**
	 * Returns {result, bill_id}; both stay 0 if a key is missing or parsing fails before they are
	 * read. The item is updated only when result is below 20000 and the reply's bill_id equals the
	 * item's; result 0 with a matching id fills service, money, opinion, feedback, uname and time.
	 */
	public int[] onRevGetLanveLinVisitInfo(String json,VisitItem item){
		int[] results = new int[2];
		
		try {
			JSONObject job = (JSONObject)new JSONTokener(json).nextValue();
			
			if(job.isNull("result") || job.isNull("bill_id") 
						|| job.isNull("service") || job.isNull("money") 
						|| job.isNull("opinion") || job.isNull("feedback") 
						|| job.isNull("uname") || job.isNull("time")){
				return results;
			}
			
			results[0] = job.getInt("result");
			results[1] = job.getInt("bill_id");
			
			if(results[0]<20000 && item.getBill_id()==results[1]){
				int service = job.getInt("service");
				int money = job.getInt("money");
				int opinion = job.getInt("opinion");
				String feedback = job.getString("feedback");
				feedback = mText.deCodeUrl(feedback);
				String uname = job.getString("uname");
				uname = mText.deCodeUrl(uname);
				// Read as int and widened into the long time field.
				int time = job.getInt("time");
				
				item.setService(service);
				item.setMoney(money);
				item.setOpinion(opinion);
				item.setFeedback(feedback);
				item.setUname(uname);
				item.setTime(time);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return results;
	}
}
