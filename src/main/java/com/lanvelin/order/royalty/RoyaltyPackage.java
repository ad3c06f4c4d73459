/*
 * Builds the income list request packet and parses its replies into a RoyaltyData. One shared
 * instance is made from the application context; it reuses the application's ClientAPI for packets
 * and TextLogic for decoding. RoyaltyLogic sends the bytes from onGetMyIncomeList and passes each
 * reply string to onRevGetMyIncomeList, whose returned array tells it whether to update the
 * screen.
 */
package com.lanvelin.order.royalty;

import android.content.Context;

import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class RoyaltyPackage {

	private TeamApplication mApp;
	private ClientAPI mApi;
	private TextLogic mText;

	private static volatile RoyaltyPackage mPackage = null;

	private RoyaltyPackage(Context mContext) {
		this.mApp = (TeamApplication)mContext.getApplicationContext();
		this.mApi = mApp.getClientAPI();
		this.mText = TextLogic.getInstance();
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards; the context is
	 * used only on that first call.
	 */
	public static RoyaltyPackage getInstance(Context mContext) {
		if (mPackage == null) {
			mPackage = new RoyaltyPackage(mContext);
		}
		return mPackage;
	}

	/**
	 * Returns the reply's result field, or 20000 when the field is missing or the text cannot be
	 * parsed as a JSON object.
	 */
	public int getJsonResult(String json) {
		try {
			JSONObject jObject = (JSONObject) new JSONTokener(json).nextValue();
			if(jObject.isNull("result") == false) {
				return jObject.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}

	/**
	 * Returns client_flag, or 0 when it is missing or parsing fails.
	 */
	public int getJsonClient_flag(String json) {
		try {
			JSONObject jObject = (JSONObject) new JSONTokener(json).nextValue();
			if(jObject.isNull("client_flag") == false) {
				return jObject.getInt("client_flag");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}


	/**
	 * Wraps the range and page index as JSON in a packet of type 304, the type RoyaltyReceiver
	 * listens for. Returns null if packet creation fails or throws.
	 */
	public byte[] onGetMyIncomeList (long stime, long etime, int reach_index) {
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("stime", stime);
			jObject.put("etime", etime);
			jObject.put("index", reach_index);

			OUT_REQUEST_DATA request = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(request, 304, jObject.toString())) {
				return request.GetByteBufferBytes();
			}
		} catch (Exception e) {}
		return null;
	}

	/**
	 * Returns {finish flag, stime, etime, index}. All four stay 0 when a header field is missing
	 * or parsing throws, so the caller's finish check fails.
	 */
	public synchronized long[] onRevGetMyIncomeList(String json, long stime, long etime, RoyaltyData mRoyaltyData) {

		long[] result = new long[4];
		try {
			JSONObject jObject = (JSONObject) new JSONTokener(json).nextValue();
			if (jObject.isNull("is_finish_pkt") == false && jObject.isNull("is_first_pkt") == false &&
					jObject.isNull("stime") == false && jObject.isNull("etime") == false &&
					jObject.isNull("index") == false && jObject.isNull("total_page") == false &&
					jObject.isNull("total_bill") == false && jObject.isNull("total_income") == false) {
				int is_first = jObject.getInt("is_first_pkt");
				result[0] = jObject.getInt("is_finish_pkt");
				result[1] = jObject.getInt("stime");
				result[2] = jObject.getInt("etime");
				result[3] = jObject.getInt("index");

				int total_page = jObject.getInt("total_page"), total_bill = jObject.getInt("total_bill"),
						total_income = jObject.getInt("total_income");

				// A page is applied only if it is for the current range and is the next one
				// expected. For example, after page 1 a reply with index 2 is applied and index
				// becomes 2, while a repeated page 1 is skipped.
				if (stime == result[1] && etime == result[2] && mRoyaltyData.getIndex() + 1 == result[3]) {

					// The first packet starts a new list; later packets add to it.
					if (is_first == 1) {
						mRoyaltyData.clearRoyaltyList();
					}

					mRoyaltyData.setIndex((int)result[3]);
					mRoyaltyData.setTotal_bill(total_bill);
					mRoyaltyData.setTotal_income(total_income);
					mRoyaltyData.setTotal_page(total_page);

					if (jObject.isNull("info_root_list") == false) {
						JSONArray mArray = jObject.getJSONArray("info_root_list");
						for (int i = 0; i < mArray.length(); i++) {
							JSONObject mObject = mArray.getJSONObject(i);
							// An entry missing any of the six fields is skipped, and the loop goes
							// on to the next entry.
							if (mObject.isNull("bill_id") == false && mObject.isNull("title") == false &&
									mObject.isNull("ftime") == false && mObject.isNull("serial_no") == false &&
									mObject.isNull("settle_time") == false && mObject.isNull("income") == false) {

								int bill_id = mObject.getInt("bill_id");
								String title = mObject.getString("title");
								// Title and serial number are passed through deCodeUrl before they
								// are stored.
								title = mText.deCodeUrl(title);
								long ftime = mObject.getLong("ftime");
								String serial_no = mObject.getString("serial_no");
								serial_no = mText.deCodeUrl(serial_no);
								long settle_time = mObject.getLong("settle_time");
								double income = mObject.getDouble("income");

								// An existing item for this id is updated in place, so rows
								// already showing it pick up the new values.
								RoyaltyItem item = mRoyaltyData.getRoyaltyMap(bill_id);
								item.setBill_id(bill_id);
								item.setTitle(title);
								item.setFtime(ftime);
								item.setSerial_no(serial_no);
								item.setSettle_time(settle_time);
								item.setIncome(income);

								mRoyaltyData.addRoyaltyList(bill_id);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
