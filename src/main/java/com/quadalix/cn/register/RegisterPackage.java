/*
 * Builds the JSON request packets for account registration and team creation through the
 * ClientAPI, and parses the JSON replies. One shared instance is created lazily from the
 * application context. Each string field is URL-encoded by TextLogic before packing, and the login
 * address in a register reply is decoded before it is stored.
 */
package com.quadalix.cn.register;

import android.content.Context;

import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.LoginInfo;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class RegisterPackage {

	private volatile static  RegisterPackage mPackage;

	private TeamApplication mApp;

	private TextLogic mText;

	private ClientAPI mClientAPI;

	private RegisterPackage(Context context){
		mApp = (TeamApplication) context.getApplicationContext();
		mClientAPI = mApp.getClientAPI();
		mText = TextLogic.getInstance();
	}

	/**
	 * Once the instance exists, the context passed on later calls is ignored.
	 */
	public static RegisterPackage getInstance(Context context){
		if (mPackage == null) {
			mPackage = new RegisterPackage(context);
		}
		return mPackage;
	}

	// results below 20000 mean success; 20000 is returned when the reply can't be read
	public int getJsonResult(String json){
		try{
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			// A missing or null result key gives the same 20000 as a parse failure.
			if(!(jsonObject.isNull("result"))){

				int result = jsonObject.getInt("result");

				return result;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}

	/**
	 * Returns 0 when tid is missing or null, or when the reply cannot be parsed.
	 */
	public int getTid(String json){
		try{
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			if(!(jsonObject.isNull("tid"))){

				int tid = jsonObject.getInt("tid");

				return tid;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Command 12 is the same type number RegisterReceiver sends to onRevRegisterAccount. Returns
	 * null if packet creation fails or any exception is thrown.
	 */
	public byte[] onRegisterAccount(String phone,String code,String pwd,String user_name){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mobile_phone", mText.enCodeUrl(phone));
			jsonObject.put("verify_code", mText.enCodeUrl(code));
			jsonObject.put("user_name", mText.enCodeUrl(user_name));
			jsonObject.put("password", mText.enCodeUrl(pwd));
			OUT_REQUEST_DATA request_DATA = new OUT_REQUEST_DATA();
			int dst_cmd = 12;
			if(mClientAPI.onCreatePacket(request_DATA, dst_cmd, jsonObject.toString()))
				return request_DATA.GetByteBufferBytes();
		} catch (Exception e) {
		}
		return null;
	}

	protected int onRevRegisterAccount(String json,LoginInfo loginInfo){
		try{
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			// All three keys must be present and non-null, so a reply that carries only a result
			// code returns 20000 instead of that code.
			if(!(jsonObject.isNull("result")) &&
					!(jsonObject.isNull("login_ip")) &&
					!(jsonObject.isNull("login_port"))){

				int result = jsonObject.getInt("result");
				// The server address is written only on success, so a failed reply leaves any
				// earlier address in LoginInfo.
				if (result < 20000) {
					int port = jsonObject.getInt("login_port");
					String ip = jsonObject.getString("login_ip");
					loginInfo.setServer_ip(mText.deCodeUrl(ip));
					loginInfo.setServer_port(port);
				}
				return result;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}

	/**
	 * Command 256 is the same type number RegisterTeamReceiver sends to onRevCreateTeam. Returns
	 * null if packet creation fails.
	 */
	public byte[] onCreateTeam(String tname){ 
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("tname", mText.enCodeUrl(tname));
			OUT_REQUEST_DATA request = new OUT_REQUEST_DATA();
			int cmd = 256;
			if(mClientAPI.onCreatePacket(request, cmd, jsonObject.toString()))
				return request.GetByteBufferBytes();
		} catch (Exception e) {
		}
		return null;
	}

}
