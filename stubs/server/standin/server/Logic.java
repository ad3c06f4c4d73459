/*
 * Stand-in for the product's server (see stubs/README.md): the request handlers. Each request code
 * the client sends is answered from the Store and what the request carries, in the form that
 * /work/shared/docs/protocol-core.md and the client's parsers (JsonLogic.switchJson and the
 * *Package classes) read; pushes go to the other logged-in users where the protocol has them.
 * Unknown codes are logged and answered with an error result.
 */
package standin.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.server.StandInServer.Conn;
import standin.server.Store.Depart;
import standin.server.Store.Group;
import standin.server.Store.GroupMsg;
import standin.server.Store.Member;
import standin.server.Store.Msg;
import standin.server.Store.Notice;
import standin.server.Store.Team;
import standin.server.Store.User;

final class Logic {

	/** Every success carries this result (the client takes 0 < result < 20000 as success). */
	static final int OK = 10000;
	/** Generic failure: a request on a connection that has not logged in (105) or has no team (106). */
	static final int ERR_SESSION = 20001;
	/** Generic failure: a request code this stand-in does not serve. */
	static final int ERR_UNKNOWN = 20002;
	/** Generic failure: a malformed request. */
	static final int ERR_BAD_REQUEST = 20003;
	static final int ERR_EXISTS = 20017;
	static final int ERR_PASSWORD = 20023;
	static final int ERR_NOT_FOUND = 20036;
	static final int ERR_ALREADY = 20046;
	static final int ERR_DELETED = 20047;
	static final int ERR_REGISTER_CODE = 20049;
	static final int ERR_ADMIN = 20055;
	static final int ERR_VERIFY_CODE = 20064;
	static final int ERR_USER_LIMIT = 25010;

	static final String SERVER_IP = StandInServer.bindAddress().getHostAddress();
	static final String UPLOAD_URL = "http://server.example:" + StandInServer.DEFAULT_PORT + "/upload/";
	static final String DOWNLOAD_URL = "http://server.example:" + StandInServer.DEFAULT_PORT + "/download/";
	static final int NEW_TEAM_MAX_USER = 50;
	static final int PAGE = 50;

	private final Store mStore;
	private final StandInServer mServer;
	/** The port this server listens on; the 13 and 12 replies send the client's logic connection there. */
	private final int mPort;
	private final SecureRandom mRandom = new SecureRandom();
	private final Map<String, List<Field>> mSpecs = new HashMap<>();
	private final OrderLogic mOrders;
	private final CrmLogic mCrm;
	/** The newest app release a test published (setRelease); 0 = none. */
	private int mReleaseVersion;
	private String mReleaseUrl = "";
	private String mReleaseNotice = "";

	Logic(Store store, StandInServer server, int port) {
		mStore = store;
		mServer = server;
		mPort = port;
		mOrders = new OrderLogic(store, this);
		mCrm = new CrmLogic(store, this);
	}

	// ---------------------------------------------------------------- entry points

	void handle(Conn c, Packet p) {
		JSONObject rq;
		try {
			String js = p.json().trim();
			rq = js.isEmpty() ? new JSONObject() : new JSONObject(js);
		} catch (JSONException e) {
			StandInServer.log("conn " + c.id + ": code " + p.code + ": bad JSON " + p.json());
			c.send(p.code, obj("result", ERR_BAD_REQUEST).toString());
			return;
		}
		synchronized (mStore) {
			try {
				dispatch(c, p, rq);
			} catch (Exception e) {
				StandInServer.log("conn " + c.id + ": code " + p.code + " failed: " + e);
				e.printStackTrace();
				c.send(p.code, obj("result", ERR_BAD_REQUEST).toString());
			}
		}
	}

	void closed(Conn c) {
		synchronized (mStore) {
			c.uid = 0;
			c.tid = 0;
		}
	}

	boolean setTeamExpireTime(int tid, long expireTime) {
		synchronized (mStore) {
			Team t = mStore.teams.get(tid);
			if (t == null) {
				return false;
			}
			t.expireTime = expireTime;
			return true;
		}
	}

	String getVerifyCode(String phone) {
		synchronized (mStore) {
			return mStore.verifyCodes.get(phone);
		}
	}

	private void dispatch(Conn c, Packet p, JSONObject rq) throws JSONException {
		int code = p.code;
		switch (code) {
		// address (login) connection
		case 13:
			onGetLogicAddr(c, rq);
			return;
		case 10:
			onGetVerifyCode(c, rq);
			return;
		case 11:
			onCheckVerifyCode(c, rq);
			return;
		case 12:
			onRegister(c, rq);
			return;
		case 14:
			onResetPassword(c, rq);
			return;
		// logic connection
		case 1:
			c.send(1, obj("result", OK).toString());
			return;
		case 105:
			onLogin(c, p, rq);
			return;
		default:
			break;
		}

		User u = mStore.users.get(c.uid);
		if (u == null) {
			StandInServer.log("conn " + c.id + ": code " + code + " before login");
			c.send(code, errorFor(code, ERR_SESSION).toString());
			return;
		}
		switch (code) {
		case 102:
			c.send(102, obj("result", OK, "system_time", now()).toString());
			return;
		case 98:
			u.pushTokenType = rq.optInt("type");
			u.systemVer = rq.optString("system_ver");
			u.pushToken = dec(rq.optString(u.pushTokenType == 2 ? "xiaomi_regid" : "huawei_token"));
			ok(c, code);
			return;
		case 106:
			onSetTeam(c, u, rq);
			return;
		case 107:
			c.uid = 0;
			c.tid = 0;
			ok(c, code);
			return;
		case 109:
			u.pushType = rq.optInt("push_type");
			ok(c, code);
			return;
		case 266:
			u.billNoticeType = rq.optInt("type");
			ok(c, code);
			return;
		case 277:
			u.systemNoticeType = rq.optInt("type");
			ok(c, code);
			return;
		case 256:
			onCreateTeam(c, u, rq);
			return;
		case 257:
			onApplyJoin(c, u, rq);
			return;
		case 261:
			onGetTeamInfo(c, u, rq);
			return;
		case 312:
			u.longitude = rq.optString("longitude");
			u.latitude = rq.optString("latitude");
			u.location = rq.optString("location");
			u.locateTime = now();
			ok(c, code);
			return;
		case 103: {
			// change password: the old one must match; the new one is used from the next 105 on
			String old = dec(rq.optString("old_passwd"));
			String pwd = dec(rq.optString("new_passwd"));
			int result = !u.password.equals(old) ? ERR_PASSWORD : pwd.isEmpty() ? ERR_BAD_REQUEST : OK;
			if (result == OK) {
				u.password = pwd;
			}
			c.send(code, obj("result", result).toString());
			return;
		}
		default:
			break;
		}

		Team t = team(c, u);
		if (t == null) {
			StandInServer.log("conn " + c.id + ": code " + code + " without a team");
			c.send(code, errorFor(code, ERR_SESSION).toString());
			return;
		}
		switch (code) {
		case 112:
			onMiscInfo(c, t, rq);
			return;
		case 300:
			c.send(code, obj("result", OK, "alipay", enc(t.alipay), "wepay", enc(t.wepay)).toString());
			return;
		case 313: {
			JSONArray a = new JSONArray();
			for (int type : t.disabled) {
				a.put(obj("type", type));
			}
			c.send(code, obj("result", OK, "disabled_func_list", a).toString());
			return;
		}
		case 317:
			c.send(code, obj("result", OK, "info_root_list", shapeAll(t.table("facility_fields"), "type,name:e,enabled")).toString());
			return;
		case 243:
			onRoleList(c, t);
			return;
		case 110:
			onOrganization(c, t);
			return;
		case 111:
			onEmployeeList(c, t);
			return;
		case 114:
			onEmployeeInfo(c, t, rq);
			return;
		case 115:
			onUpdateMyInfo(c, u, t, rq);
			return;
		case 143:
		case 144:
		case 145:
		case 146:
		case 147:
		case 148:
			onOrgChange(c, u, t, code, rq);
			return;
		case 258:
			onHandleJoin(c, u, t, rq);
			return;
		case 259:
			onPendingJoins(c, t);
			return;
		case 299:
			onUserHandleCount(c, t, rq);
			return;
		// chat and discussion groups
		case 116:
			onSendMessage(c, u, t, rq);
			return;
		case 118:
			onOfflineMessages(c, u, t, rq);
			return;
		case 119:
		case 121:
		case 124:
		case 125:
		case 129:
			onGroupChange(c, u, t, code, rq);
			return;
		case 122:
			onGroupIdList(c, u, t);
			return;
		case 123:
			onGroupInfo(c, u, t, rq);
			return;
		case 126:
			onSendGroupMessage(c, u, t, rq);
			return;
		case 128:
			onOfflineGroupMessages(c, u, t, rq);
			return;
		case 133:
			onGroupLogs(c, u, t);
			return;
		// public notices
		case 149:
		case 150:
		case 151:
		case 153:
		case 154:
		case 155:
		case 156:
		case 157:
		case 158:
			onNotice(c, u, t, code, rq);
			return;
		default:
			break;
		}
		if (mOrders.handle(c, u, t, code, rq) || mCrm.handle(c, u, t, code, rq) || onTable(c, u, t, code, rq)) {
			return;
		}
		StandInServer.log("conn " + c.id + ": unknown code " + code + " " + rq);
		c.send(code, obj("result", ERR_UNKNOWN).toString());
	}

	/** An error reply; the paged chat lists also get is_finish_pkt so the client stops asking again. */
	private JSONObject errorFor(int code, int result) {
		JSONObject o = obj("result", result);
		if (code == 118 || code == 128) {
			put(o, "is_finish_pkt", 1);
		}
		return o;
	}

	void ok(Conn c, int code) {
		c.send(code, obj("result", OK).toString());
	}

	/** The session's team: the one chosen by 106, else the user's last one; null unless the user is an active member. */
	private Team team(Conn c, User u) {
		int tid = c.tid != 0 ? c.tid : u.lastTid;
		Team t = mStore.teams.get(tid);
		return t != null && t.active(u.uid) != null ? t : null;
	}

	// ---------------------------------------------------------------- address server

	private void onGetLogicAddr(Conn c, JSONObject rq) {
		StandInServer.log("13 for account " + dec(rq.optString("user_account")));
		c.send(13, obj("result", OK, "login_ip", enc(SERVER_IP), "login_port", mPort, "upload_url", enc(UPLOAD_URL),
				"download_url", enc(DOWNLOAD_URL)).toString());
	}

	private void onGetVerifyCode(Conn c, JSONObject rq) {
		String phone = dec(rq.optString("mobile_phone"));
		if (phone.isEmpty()) {
			c.send(10, obj("result", ERR_BAD_REQUEST).toString());
			return;
		}
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mStore.verifyCodes.put(phone, code);
		mStore.verifiedPhones.remove(phone);
		StandInServer.log("SMS verify code for " + phone + ": " + code);
		ok(c, 10);
	}

	private void onCheckVerifyCode(Conn c, JSONObject rq) {
		String phone = dec(rq.optString("mobile_phone"));
		String code = dec(rq.optString("verify_code"));
		int result;
		if (mStore.userByAccount(phone) == null) {
			result = ERR_NOT_FOUND;
		} else if (code.isEmpty() || !code.equals(mStore.verifyCodes.get(phone))) {
			result = ERR_VERIFY_CODE;
		} else {
			mStore.verifiedPhones.put(phone, Boolean.TRUE);
			result = OK;
		}
		c.send(11, obj("result", result).toString());
	}

	private void onRegister(Conn c, JSONObject rq) {
		String phone = dec(rq.optString("mobile_phone"));
		String code = dec(rq.optString("verify_code"));
		String name = dec(rq.optString("user_name"));
		String password = dec(rq.optString("password"));
		int result;
		if (phone.isEmpty() || password.isEmpty()) {
			result = ERR_BAD_REQUEST;
		} else if (mStore.userByAccount(phone) != null) {
			result = ERR_ALREADY;
		} else if (code.isEmpty() || !code.equals(mStore.verifyCodes.get(phone))) {
			result = ERR_REGISTER_CODE;
		} else {
			User u = new User();
			u.uid = mStore.nextUid++;
			u.account = phone;
			u.mobile = phone;
			u.password = password;
			u.name = name.isEmpty() ? phone : name;
			mStore.users.put(u.uid, u);
			mStore.verifyCodes.remove(phone);
			StandInServer.log("registered " + phone + " as user " + u.uid);
			result = OK;
		}
		c.send(12, obj("result", result, "login_ip", enc(SERVER_IP), "login_port", mPort).toString());
	}

	private void onResetPassword(Conn c, JSONObject rq) {
		String phone = dec(rq.optString("user_account"));
		String password = dec(rq.optString("new_passwd"));
		User u = mStore.userByAccount(phone);
		int result;
		if (u == null) {
			result = ERR_NOT_FOUND;
		} else if (mStore.verifiedPhones.get(phone) == null) {
			result = ERR_VERIFY_CODE;
		} else if (password.isEmpty()) {
			result = ERR_BAD_REQUEST;
		} else {
			u.password = password;
			mStore.verifiedPhones.remove(phone);
			mStore.verifyCodes.remove(phone);
			result = OK;
		}
		c.send(14, obj("result", result).toString());
	}

	// ---------------------------------------------------------------- login, team

	private void onLogin(Conn c, Packet p, JSONObject rq) {
		String account = dec(rq.optString("login_user_name"));
		User u = mStore.userByAccount(account);
		long now = now();
		if (u == null) {
			c.send(105, obj("result", ERR_NOT_FOUND, "system_time", now, "user_id", 0).toString());
			return;
		}
		if (p.password == null || !u.password.equals(p.password)) {
			StandInServer.log("105: wrong password for " + account);
			c.send(105, obj("result", ERR_PASSWORD, "system_time", now, "user_id", 0).toString());
			return;
		}
		// one session per account: the older connection is told and loses its session
		for (Conn o : mServer.conns()) {
			if (o != c && o.uid == u.uid) {
				o.send(104, obj("kick_type", 1).toString());
				o.uid = 0;
				o.tid = 0;
			}
		}
		c.uid = u.uid;
		c.tid = 0;
		JSONArray teams = new JSONArray();
		for (Team t : mStore.teams.values()) {
			Member m = t.members.get(u.uid);
			if (m != null && (m.isActive == 1 || m.isActive == 2)) {
				teams.put(obj("tid", t.tid, "tname", enc(t.name), "expire_time", t.expireTime, "is_active", m.isActive));
			}
		}
		StandInServer.log("105: " + account + " logged in as user " + u.uid + " on conn " + c.id);
		c.send(105, obj("result", OK, "system_time", now, "user_id", u.uid, "nick_name", enc(u.name),
				"head_pic_url", enc(u.headPic), "push_type", u.pushType, "bill_notice_type", u.billNoticeType,
				"system_notice_type", u.systemNoticeType, "team_info_list", teams).toString());
	}

	private void onSetTeam(Conn c, User u, JSONObject rq) {
		Team t = mStore.teams.get(rq.optInt("tid"));
		Member m = t == null ? null : t.active(u.uid);
		if (m == null) {
			c.send(106, obj("result", ERR_NOT_FOUND).toString());
			return;
		}
		c.tid = t.tid;
		u.lastTid = t.tid;
		c.send(106, obj("result", OK, "expire_time", t.expireTime, "max_user", t.maxUser, "cur_user", t.activeCount(),
				"user_role_id", m.userRoleId, "team_role", m.teamRole, "is_admin", m.isAdmin, "job_position", enc(m.job),
				"is_use_outlet", t.isUseOutlet, "user_outlet_id", m.outletId, "root_outlet_id", t.rootOutletId,
				"fcmodel_type", t.fcmodelType).toString());
	}

	private void onCreateTeam(Conn c, User u, JSONObject rq) throws JSONException {
		String name = dec(rq.optString("tname")).trim();
		if (name.isEmpty()) {
			c.send(256, obj("result", ERR_BAD_REQUEST).toString());
			return;
		}
		long now = now();
		Team t = new Team();
		t.tid = mStore.nextTid++;
		t.name = name;
		// The stand-in never makes a team valid by itself: a new team's expiry lies in the past.
		t.expireTime = now - 1;
		t.maxUser = NEW_TEAM_MAX_USER;
		t.updateTime = now;
		t.updateFacTime = now;
		t.defaultStatus = 1;
		t.viewPhone = 1;
		t.viewInfo = 1;
		t.maxHandling = 10;
		Depart root = new Depart();
		root.did = mStore.nextDid++;
		root.dname = name;
		root.managerId = u.uid;
		root.isOutlet = 1;
		root.outletId = root.did;
		t.rootOutletId = root.did;
		t.departs.put(root.did, root);
		int adminRid = mStore.nextRid++;
		int staffRid = mStore.nextRid++;
		JSONArray all = new JSONArray();
		for (int i = 1; i <= 22; i++) {
			all.put(i);
		}
		t.roles.put(adminRid, obj("rid", adminRid, "rname", "管理员", "is_default", 0, "data_type", 0, "remark", "",
				"customer_mgr_type", 0, "contacts_type", 0, "utime", now, "rights", all, "deps", new JSONArray()));
		t.roles.put(staffRid, obj("rid", staffRid, "rname", "员工", "is_default", 1, "data_type", 2, "remark", "",
				"customer_mgr_type", 2, "contacts_type", 0, "utime", now, "rights", new JSONArray(Arrays.asList(1, 3, 4, 7, 14, 18)),
				"deps", new JSONArray()));
		Member m = new Member();
		m.uid = u.uid;
		m.did = root.did;
		m.outletId = root.did;
		m.userRoleId = adminRid;
		m.isAdmin = 1;
		m.isActive = 1;
		m.ctime = now;
		t.members.put(m.uid, m);
		t.noticeManagers.add(u.uid);
		mStore.teams.put(t.tid, t);
		StandInServer.log("256: team " + t.tid + " " + name + " created by " + u.uid);
		c.send(256, obj("result", OK, "tid", t.tid).toString());
	}

	private void onGetTeamInfo(Conn c, User u, JSONObject rq) {
		Team t = mStore.teams.get(rq.optInt("team_id"));
		if (t == null) {
			c.send(261, obj("result", ERR_NOT_FOUND, "team_id", rq.optInt("team_id")).toString());
			return;
		}
		Member m = t.active(u.uid);
		c.send(261, obj("result", OK, "team_id", t.tid, "team_name", enc(t.name), "expire_time", t.expireTime,
				"max_user", t.maxUser, "cur_user", t.activeCount(), "user_role_id", m == null ? 0 : m.userRoleId,
				"team_role", m == null ? 0 : m.teamRole, "is_admin", m == null ? 0 : m.isAdmin,
				"job_position", enc(m == null ? "" : m.job)).toString());
	}

	private void onApplyJoin(Conn c, User u, JSONObject rq) {
		Team t = mStore.teams.get(rq.optInt("tid"));
		if (t == null) {
			c.send(257, obj("result", ERR_NOT_FOUND).toString());
			return;
		}
		Member m = t.members.get(u.uid);
		if (m != null) {
			c.send(257, obj("result", m.isActive == 1 ? ERR_EXISTS : ERR_ALREADY).toString());
			return;
		}
		m = new Member();
		m.uid = u.uid;
		m.isActive = 2;
		m.ctime = now();
		t.members.put(u.uid, m);
		ok(c, 257);
		for (Member a : t.members.values()) {
			if (a.isActive == 1 && (a.isAdmin == 1 || hasRight(t, a, 11))) {
				push(t, a.uid, 265, obj("tid", t.tid, "uid", u.uid));
			}
		}
	}

	private void onHandleJoin(Conn c, User u, Team t, JSONObject rq) {
		int uid = rq.optInt("uid");
		Member m = t.members.get(uid);
		if (m == null || m.isActive != 2) {
			c.send(258, obj("result", ERR_NOT_FOUND).toString());
			return;
		}
		if (rq.optInt("type") == 1) {
			if (t.activeCount() >= t.maxUser) {
				c.send(258, obj("result", ERR_USER_LIMIT).toString());
				return;
			}
			Depart d = t.departs.get(rq.optInt("dep_id"));
			m.did = d != null ? d.did : rootDepart(t);
			m.outletId = d != null ? d.outletId : 0;
			m.teamRole = rq.optInt("team_role");
			m.userRoleId = rq.optInt("user_role_id");
			m.job = dec(rq.optString("place"));
			m.isActive = 1;
			m.ctime = now();
			t.touch(now());
			ok(c, 258);
			pushTeam(t, u.uid, 113, obj("change_info_type", 1));
		} else {
			t.members.remove(uid);
			ok(c, 258);
		}
	}

	private void onPendingJoins(Conn c, Team t) {
		JSONArray a = new JSONArray();
		for (Member m : t.members.values()) {
			User pu = mStore.users.get(m.uid);
			if (m.isActive == 2 && pu != null) {
				a.put(obj("uid", m.uid, "uname", enc(pu.name), "ctime", m.ctime, "uaccount", enc(pu.account), "uheadpic", enc(pu.headPic)));
			}
		}
		c.send(259, obj("result", OK, "req_info_list", a).toString());
	}

	void setRelease(int versionCode, String url, String notice) {
		synchronized (mStore) {
			mReleaseVersion = versionCode;
			mReleaseUrl = url;
			mReleaseNotice = notice;
		}
	}

	private void onMiscInfo(Conn c, Team t, JSONObject rq) {
		// Without a published release (setRelease) the only version known is the asker's, so no
		// update is offered.
		int version = rq.optInt("version");
		boolean newer = mReleaseVersion > version;
		c.send(112, obj("result", OK, "last_version", newer ? mReleaseVersion : version,
				"last_version_url", newer ? enc(mReleaseUrl) : "", "version_notice", newer ? enc(mReleaseNotice) : "",
				"upload_url", enc(UPLOAD_URL), "download_url", enc(DOWNLOAD_URL), "update_fac_time", t.updateFacTime,
				"update_team_time", t.updateTime, "default_status", t.defaultStatus, "view_phone", t.viewPhone,
				"view_info", t.viewInfo, "max_handling", t.maxHandling).toString());
	}

	private void onRoleList(Conn c, Team t) {
		JSONArray a = new JSONArray();
		for (JSONObject r : t.roles.values()) {
			JSONArray rights = new JSONArray();
			JSONArray rs = r.optJSONArray("rights");
			for (int i = 0; rs != null && i < rs.length(); i++) {
				rights.put(obj("rights", rs.optInt(i)));
			}
			JSONArray deps = new JSONArray();
			JSONArray ds = r.optJSONArray("deps");
			for (int i = 0; ds != null && i < ds.length(); i++) {
				deps.put(obj("dep_id", ds.optInt(i)));
			}
			a.put(obj("rid", r.optInt("rid"), "utime", r.optLong("utime"), "rname", enc(r.optString("rname")),
					"is_default", r.optInt("is_default"), "data_type", r.optInt("data_type"), "remark", enc(r.optString("remark")),
					"customer_mgr_type", r.optInt("customer_mgr_type"), "contacts_type", r.optInt("contacts_type"),
					"rights_list", rights, "dep_list", deps));
		}
		c.send(243, obj("result", OK, "role_info_list", a).toString());
	}

	boolean hasRight(Team t, Member m, int right) {
		JSONObject r = t.roles.get(m.userRoleId);
		JSONArray rs = r == null ? null : r.optJSONArray("rights");
		for (int i = 0; rs != null && i < rs.length(); i++) {
			if (rs.optInt(i) == right) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- organization

	private void onOrganization(Conn c, Team t) {
		JSONArray a = new JSONArray();
		for (Depart d : t.departs.values()) {
			a.put(obj("did", d.did, "dname", enc(d.dname), "pdid", d.pdid, "is_outlet", d.isOutlet, "manager_id", d.managerId,
					"outlet_id", d.outletId, "tel", enc(d.tel)));
		}
		c.send(110, obj("result", OK, "team_depart_list", a).toString());
	}

	private void onEmployeeList(Conn c, Team t) {
		JSONArray a = new JSONArray();
		for (Member m : t.members.values()) {
			User mu = mStore.users.get(m.uid);
			if (m.isActive != 1 || mu == null) {
				continue;
			}
			a.put(obj("did", m.did, "eid", m.uid, "ename", enc(mu.name), "head_pic", enc(mu.headPic), "job_position", enc(m.job),
					"telephone", enc(mu.telephone), "moblie", enc(mu.mobile), "account", enc(mu.account), "email", enc(mu.email),
					"team_role", m.teamRole, "user_role_id", m.userRoleId, "is_admin", m.isAdmin, "outlet_id", m.outletId));
		}
		c.send(111, paged(obj("result", OK), "team_employee_list", a));
	}

	private void onEmployeeInfo(Conn c, Team t, JSONObject rq) {
		int uid = rq.optInt("user_id");
		Member m = t.active(uid);
		User mu = mStore.users.get(uid);
		if (m == null || mu == null) {
			c.send(114, obj("result", ERR_NOT_FOUND, "user_id", uid).toString());
			return;
		}
		Depart d = t.departs.get(m.did);
		c.send(114, obj("result", OK, "user_id", uid, "user_name", enc(mu.name), "small_pic", enc(mu.headPic),
				"big_pic", enc(mu.bigPic), "tele_phone", enc(mu.telephone), "moblie_phone", enc(mu.mobile),
				"login_account", enc(mu.account), "user_email", enc(mu.email), "team_role", m.teamRole,
				"depart_name", enc(d == null ? "" : d.dname), "job_position", enc(m.job), "email_addr", enc(mu.email),
				"user_role_id", m.userRoleId, "is_admin", m.isAdmin).toString());
	}

	private void onUpdateMyInfo(Conn c, User u, Team t, JSONObject rq) {
		if (rq.optInt("user_id", u.uid) != u.uid) {
			c.send(115, obj("result", ERR_NOT_FOUND).toString());
			return;
		}
		u.name = decOr(rq, "user_name", u.name);
		u.headPic = decOr(rq, "small_pic", u.headPic);
		u.bigPic = decOr(rq, "big_pic", u.bigPic);
		u.telephone = decOr(rq, "tele_phone", u.telephone);
		u.mobile = decOr(rq, "moblie_phone", u.mobile);
		u.email = decOr(rq, "user_email", u.email);
		ok(c, 115);
		for (Team ot : mStore.teams.values()) {
			if (ot.active(u.uid) != null) {
				ot.touch(now());
				pushTeam(ot, u.uid, 113, obj("change_info_type", 2));
			}
		}
	}

	private int rootDepart(Team t) {
		for (Depart d : t.departs.values()) {
			if (d.pdid == 0) {
				return d.did;
			}
		}
		return 0;
	}

	private void onOrgChange(Conn c, User u, Team t, int code, JSONObject rq) {
		long now = now();
		switch (code) {
		case 143: {
			int parent = rq.optInt("parent_id");
			Depart pd = t.departs.get(parent);
			String name = dec(rq.optString("depart_name")).trim();
			if ((parent != 0 && pd == null) || name.isEmpty()) {
				c.send(code, obj("result", ERR_NOT_FOUND).toString());
				return;
			}
			Depart d = new Depart();
			d.did = mStore.nextDid++;
			d.dname = name;
			d.pdid = parent;
			d.outletId = pd == null ? t.rootOutletId : pd.outletId;
			t.departs.put(d.did, d);
			c.send(code, obj("result", OK, "depart_id", d.did).toString());
			break;
		}
		case 144: {
			Depart d = t.departs.get(rq.optInt("depart_id"));
			String account = dec(rq.optString("login_account")).trim();
			if (d == null || account.isEmpty()) {
				c.send(code, obj("result", ERR_NOT_FOUND).toString());
				return;
			}
			User eu = mStore.userByAccount(account);
			if (eu != null && t.active(eu.uid) != null) {
				c.send(code, obj("result", ERR_EXISTS, "emp_id", eu.uid).toString());
				return;
			}
			if (t.activeCount() >= t.maxUser) {
				c.send(code, obj("result", ERR_USER_LIMIT).toString());
				return;
			}
			if (eu == null) {
				eu = new User();
				eu.uid = mStore.nextUid++;
				eu.account = account;
				eu.password = dec(rq.optString("passwd"));
				eu.name = dec(rq.optString("emp_name"));
				eu.telephone = dec(rq.optString("tele_phone"));
				eu.mobile = decOr(rq, "moblie_phone", account);
				eu.email = dec(rq.optString("user_email"));
				mStore.users.put(eu.uid, eu);
			}
			Member m = new Member();
			m.uid = eu.uid;
			m.did = d.did;
			m.job = dec(rq.optString("job_position"));
			m.teamRole = rq.optInt("team_role");
			m.userRoleId = rq.optInt("user_role_id");
			m.outletId = d.outletId;
			m.isActive = 1;
			m.ctime = now;
			t.members.put(m.uid, m);
			c.send(code, obj("result", OK, "emp_id", eu.uid).toString());
			break;
		}
		case 145: {
			int did = rq.optInt("depart_id");
			Depart d = t.departs.get(did);
			int parent = rq.optInt("parent_id");
			if (d == null || (parent != 0 && !t.departs.containsKey(parent)) || parent == did) {
				c.send(code, obj("result", ERR_NOT_FOUND, "depart_id", did).toString());
				return;
			}
			d.dname = decOr(rq, "depart_name", d.dname);
			d.pdid = parent;
			c.send(code, obj("result", OK, "depart_id", did).toString());
			break;
		}
		case 146: {
			int uid = rq.optInt("emp_id");
			Member m = t.active(uid);
			if (m == null) {
				c.send(code, obj("result", ERR_NOT_FOUND, "emp_id", uid).toString());
				return;
			}
			boolean roleChanged = m.teamRole != rq.optInt("team_role", m.teamRole)
					|| m.userRoleId != rq.optInt("user_role_id", m.userRoleId);
			Depart nd = t.departs.get(rq.optInt("new_depart_id"));
			if (nd != null) {
				m.did = nd.did;
				m.outletId = nd.outletId;
			}
			m.job = decOr(rq, "job_position", m.job);
			m.teamRole = rq.optInt("team_role", m.teamRole);
			m.userRoleId = rq.optInt("user_role_id", m.userRoleId);
			c.send(code, obj("result", OK, "emp_id", uid).toString());
			t.touch(now);
			for (Member o : t.members.values()) {
				if (o.isActive == 1 && o.uid != u.uid) {
					push(t, o.uid, 113, obj("change_info_type", o.uid == uid && roleChanged ? 4 : 1));
				}
			}
			return;
		}
		case 147: {
			int uid = rq.optInt("emp_id");
			Member m = t.active(uid);
			if (m == null) {
				c.send(code, obj("result", ERR_NOT_FOUND, "emp_id", uid).toString());
				return;
			}
			if (m.isAdmin == 1) {
				c.send(code, obj("result", ERR_ADMIN, "emp_id", uid).toString());
				return;
			}
			t.members.remove(uid);
			Depart d = t.departs.get(m.did);
			if (d != null && d.managerId == uid) {
				d.managerId = 0;
			}
			for (Group g : mStore.groups.values()) {
				if (g.tid == t.tid) {
					g.members.remove(uid);
				}
			}
			c.send(code, obj("result", OK, "emp_id", uid, "old_depart_leader", d == null ? 0 : d.managerId).toString());
			push(t, uid, 104, obj("kick_type", 2));
			for (Conn o : mServer.conns()) {
				if (o.uid == uid && o.tid == t.tid) {
					o.uid = 0;
					o.tid = 0;
				}
			}
			break;
		}
		case 148: {
			int did = rq.optInt("depart_id");
			Depart d = t.departs.get(did);
			if (d == null) {
				c.send(code, obj("result", ERR_NOT_FOUND, "depart_id", did).toString());
				return;
			}
			boolean used = false;
			for (Member m : t.members.values()) {
				used |= m.isActive == 1 && m.did == did;
			}
			for (Depart o : t.departs.values()) {
				used |= o.pdid == did;
			}
			if (used) {
				c.send(code, obj("result", ERR_ALREADY, "depart_id", did).toString());
				return;
			}
			t.departs.remove(did);
			c.send(code, obj("result", OK, "depart_id", did).toString());
			break;
		}
		default:
			return;
		}
		t.touch(now);
		pushTeam(t, u.uid, 113, obj("change_info_type", 1));
	}

	private void onUserHandleCount(Conn c, Team t, JSONObject rq) {
		JSONArray ids = rq.optJSONArray("user_id_list");
		JSONArray out = new JSONArray();
		JSONArray orders = t.table("orders");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			int uid = ids.optJSONObject(i) == null ? 0 : ids.optJSONObject(i).optInt("uid");
			User mu = mStore.users.get(uid);
			if (mu == null) {
				continue;
			}
			// orders waiting for this handler's acceptance (status 7) and orders it is executing (status 3)
			int all = 0;
			int open = 0;
			for (int k = 0; k < orders.length(); k++) {
				JSONObject o = orders.optJSONObject(k);
				if (o != null && isHandler(o, uid)) {
					all += o.optInt("status") == 7 ? 1 : 0;
					open += o.optInt("status") == 3 ? 1 : 0;
				}
			}
			out.put(obj("uid", uid, "acount", all, "hcount", open, "longitude", enc(mu.longitude), "latitude", enc(mu.latitude),
					"location", enc(mu.location), "locate_time", mu.locateTime));
		}
		c.send(299, obj("result", OK, "user_info_list", out).toString());
	}

	private static boolean isHandler(JSONObject order, int uid) {
		JSONArray pl = order.optJSONArray("proce_user_list");
		for (int i = 0; pl != null && i < pl.length(); i++) {
			JSONObject p = pl.optJSONObject(i);
			if (p != null && p.optInt("uid") == uid && p.optInt("ntype") == 2) {
				return true;
			}
		}
		return false;
	}

	static boolean inProce(JSONObject order, int uid) {
		JSONArray pl = order.optJSONArray("proce_user_list");
		for (int i = 0; pl != null && i < pl.length(); i++) {
			JSONObject p = pl.optJSONObject(i);
			if (p != null && p.optInt("uid") == uid) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- chat

	private void onSendMessage(Conn c, User u, Team t, JSONObject rq) {
		int to = rq.optInt("receiver_id");
		int flag = rq.optInt("client_flag");
		if (t.active(to) == null) {
			c.send(116, obj("result", ERR_NOT_FOUND, "client_flag", flag).toString());
			return;
		}
		Msg m = new Msg();
		m.tid = t.tid;
		m.sender = u.uid;
		m.receiver = to;
		m.type = rq.optInt("type", 1);
		m.scontent = rq.optString("content");
		m.stime = now();
		mStore.messages.add(m);
		c.send(116, obj("result", OK, "client_flag", flag).toString());
		push(t, to, 117, obj("sender", u.uid, "type", m.type));
	}

	private void onOfflineMessages(Conn c, User u, Team t, JSONObject rq) {
		int max = rq.optInt("get_num", 20);
		if (max <= 0) {
			max = 20;
		}
		JSONArray a = new JSONArray();
		Iterator<Msg> it = mStore.messages.iterator();
		int left = 0;
		while (it.hasNext()) {
			Msg m = it.next();
			if (m.tid != t.tid || m.receiver != u.uid) {
				continue;
			}
			if (a.length() >= max) {
				left++;
				continue;
			}
			User s = mStore.users.get(m.sender);
			a.put(obj("sender", m.sender, "type", m.type, "scontent", m.scontent, "stime", m.stime,
					"sname", enc(s == null ? "" : s.name), "spic", enc(s == null ? "" : s.headPic)));
			it.remove();
		}
		c.send(118, obj("result", OK, "is_first_pkt", 1, "is_finish_pkt", left == 0 ? 1 : 0, "unread_msg_list", a).toString());
	}

	private Group myGroup(User u, Team t, int gid) {
		Group g = mStore.groups.get(gid);
		return g != null && g.tid == t.tid && g.members.contains(u.uid) ? g : null;
	}

	private JSONArray uidList(JSONObject rq) {
		JSONArray out = new JSONArray();
		JSONArray a = rq.optJSONArray("group_uid_list");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (o != null) {
				out.put(o.optInt("guid"));
			}
		}
		return out;
	}

	private JSONArray guList(List<Integer> uids) {
		JSONArray a = new JSONArray();
		for (int uid : uids) {
			User mu = mStore.users.get(uid);
			a.put(obj("guid", uid, "guname", enc(mu == null ? "" : mu.name)));
		}
		return a;
	}

	private String names(List<Integer> uids) {
		StringBuilder sb = new StringBuilder();
		for (int uid : uids) {
			User mu = mStore.users.get(uid);
			if (sb.length() > 0) {
				sb.append('、');
			}
			sb.append(mu == null ? String.valueOf(uid) : mu.name);
		}
		return sb.toString();
	}

	/** Pushes a group event to a member; one who is not online gets it as a 133 log line instead. */
	private void pushGroup(Team t, Group g, int uid, int code, JSONObject o, String logLine) {
		if (!push(t, uid, code, o)) {
			List<String[]> l = g.logs.get(uid);
			if (l == null) {
				l = new ArrayList<>();
				g.logs.put(uid, l);
			}
			l.add(new String[] { String.valueOf(g.gid), g.name, logLine, String.valueOf(now()) });
		}
	}

	private void onGroupChange(Conn c, User u, Team t, int code, JSONObject rq) {
		long now = now();
		if (code == 119) {
			Group g = new Group();
			g.gid = mStore.nextGroupId++;
			g.tid = t.tid;
			g.name = dec(rq.optString("group_name"));
			g.creator = u.uid;
			g.members.add(u.uid);
			g.updateTime = now;
			List<Integer> added = new ArrayList<>();
			JSONArray ids = uidList(rq);
			for (int i = 0; i < ids.length(); i++) {
				int uid = ids.optInt(i);
				if (t.active(uid) != null && g.members.add(uid)) {
					added.add(uid);
				}
			}
			g.readPos.put(u.uid, 0);
			mStore.groups.put(g.gid, g);
			c.send(119, obj("result", OK, "group_id", g.gid).toString());
			for (int uid : added) {
				pushGroup(t, g, uid, 120, obj("group_id", g.gid, "change_type", 10, "hander_id", u.uid,
						"group_uid_list", guList(added)), u.name + "邀请" + names(added) + "加入了讨论组");
			}
			return;
		}
		Group g = myGroup(u, t, rq.optInt("group_id"));
		if (g == null) {
			c.send(code, obj("result", ERR_NOT_FOUND, "group_id", rq.optInt("group_id")).toString());
			return;
		}
		switch (code) {
		case 121: {
			List<Integer> added = new ArrayList<>();
			JSONArray ids = uidList(rq);
			for (int i = 0; i < ids.length(); i++) {
				int uid = ids.optInt(i);
				if (t.active(uid) != null && g.members.add(uid)) {
					added.add(uid);
					g.readPos.put(uid, g.msgs.size());
				}
			}
			g.updateTime = Math.max(now, g.updateTime + 1);
			ok(c, code);
			for (int uid : g.members) {
				if (uid != u.uid && !added.isEmpty()) {
					pushGroup(t, g, uid, 120, obj("group_id", g.gid, "change_type", 10, "hander_id", u.uid,
							"group_uid_list", guList(added)), u.name + "邀请" + names(added) + "加入了讨论组");
				}
			}
			return;
		}
		case 124: {
			g.members.remove(u.uid);
			g.readPos.remove(u.uid);
			g.logs.remove(u.uid);
			ok(c, code);
			if (g.members.isEmpty()) {
				mStore.groups.remove(g.gid);
				return;
			}
			if (g.creator == u.uid) {
				g.creator = g.members.iterator().next();
			}
			g.updateTime = Math.max(now, g.updateTime + 1);
			List<Integer> gone = Arrays.asList(u.uid);
			for (int uid : g.members) {
				pushGroup(t, g, uid, 120, obj("group_id", g.gid, "change_type", 20, "hander_id", u.uid,
						"group_uid_list", guList(gone)), u.name + "退出了讨论组");
			}
			return;
		}
		case 125: {
			if (g.creator != u.uid) {
				c.send(code, obj("result", ERR_NOT_FOUND, "group_id", g.gid).toString());
				return;
			}
			List<Integer> gone = new ArrayList<>();
			JSONArray ids = uidList(rq);
			for (int i = 0; i < ids.length(); i++) {
				int uid = ids.optInt(i);
				if (uid != u.uid && g.members.remove(uid)) {
					gone.add(uid);
					g.readPos.remove(uid);
					g.logs.remove(uid);
				}
			}
			g.updateTime = Math.max(now, g.updateTime + 1);
			ok(c, code);
			for (int uid : gone) {
				push(t, uid, 132, obj("group_id", g.gid));
			}
			for (int uid : g.members) {
				if (uid != u.uid && !gone.isEmpty()) {
					pushGroup(t, g, uid, 120, obj("group_id", g.gid, "change_type", 40, "hander_id", u.uid,
							"group_uid_list", guList(gone)), u.name + "将" + names(gone) + "移出了讨论组");
				}
			}
			return;
		}
		case 129: {
			String name = dec(rq.optString("group_name")).trim();
			if (name.isEmpty()) {
				c.send(code, obj("result", ERR_BAD_REQUEST).toString());
				return;
			}
			g.name = name;
			g.updateTime = Math.max(now, g.updateTime + 1);
			ok(c, code);
			for (int uid : g.members) {
				if (uid != u.uid) {
					pushGroup(t, g, uid, 130, obj("group_id", g.gid, "group_name", enc(name), "user_id", u.uid),
							u.name + "将讨论组名称修改为" + name);
				}
			}
			return;
		}
		default:
			break;
		}
	}

	private int unread(Group g, int uid) {
		Integer pos = g.readPos.get(uid);
		int n = 0;
		for (int i = pos == null ? 0 : pos; i < g.msgs.size(); i++) {
			if (g.msgs.get(i).sid != uid) {
				n++;
			}
		}
		return n;
	}

	private void onGroupIdList(Conn c, User u, Team t) {
		JSONArray a = new JSONArray();
		for (Group g : mStore.groups.values()) {
			if (g.tid == t.tid && g.members.contains(u.uid)) {
				a.put(obj("gid", g.gid, "gname", enc(g.name), "unread_msg_count", unread(g, u.uid), "system_group_flag", 0,
						"update_time", g.updateTime));
			}
		}
		c.send(122, obj("result", OK, "group_list", a).toString());
	}

	private void onGroupInfo(Conn c, User u, Team t, JSONObject rq) {
		JSONArray ids = rq.optJSONArray("group_id_list");
		JSONArray a = new JSONArray();
		int single = 0;
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject o = ids.optJSONObject(i);
			Group g = o == null ? null : myGroup(u, t, o.optInt("group_id"));
			if (g == null) {
				continue;
			}
			single = g.gid;
			JSONArray ul = new JSONArray();
			ul.put(obj("uid", g.creator));
			for (int uid : g.members) {
				if (uid != g.creator) {
					ul.put(obj("uid", uid));
				}
			}
			a.put(obj("group_id", g.gid, "creator_id", g.creator, "update_time", g.updateTime, "group_name", enc(g.name),
					"user_list", ul));
		}
		JSONObject r = obj("result", OK, "is_first_pkt", 1, "is_finish_pkt", 1, "group_id_list", a);
		if (ids != null && ids.length() == 1 && single != 0) {
			put(r, "group_id", single);
		}
		c.send(123, r.toString());
	}

	private void onSendGroupMessage(Conn c, User u, Team t, JSONObject rq) {
		int flag = rq.optInt("client_flag");
		Group g = myGroup(u, t, rq.optInt("group_id"));
		if (g == null) {
			c.send(126, obj("result", ERR_NOT_FOUND, "client_flag", flag, "group_id", rq.optInt("group_id")).toString());
			return;
		}
		GroupMsg m = new GroupMsg();
		m.sid = u.uid;
		m.mtype = rq.optInt("message_type", 1);
		m.scontent = rq.optString("scontent");
		m.sdate = now();
		g.msgs.add(m);
		c.send(126, obj("result", OK, "client_flag", flag, "group_id", g.gid).toString());
		for (int uid : g.members) {
			if (uid != u.uid) {
				push(t, uid, 127, obj("group_id", g.gid));
			}
		}
	}

	private void onOfflineGroupMessages(Conn c, User u, Team t, JSONObject rq) {
		int gid = rq.optInt("group_id");
		Group g = myGroup(u, t, gid);
		if (g == null) {
			c.send(128, obj("result", ERR_NOT_FOUND, "group_id", gid, "is_finish_pkt", 1).toString());
			return;
		}
		int max = rq.optInt("get_num", 20);
		if (max <= 0) {
			max = 20;
		}
		Integer p = g.readPos.get(u.uid);
		int pos = p == null ? 0 : p;
		JSONArray a = new JSONArray();
		while (pos < g.msgs.size() && a.length() < max) {
			GroupMsg m = g.msgs.get(pos++);
			if (m.sid != u.uid) {
				a.put(obj("mtype", m.mtype, "sid", m.sid, "scontent", m.scontent, "sdate", m.sdate));
			}
		}
		g.readPos.put(u.uid, pos);
		c.send(128, obj("result", OK, "group_id", gid, "is_first_pkt", p == null || p == 0 ? 1 : 0,
				"is_finish_pkt", unread(g, u.uid) == 0 ? 1 : 0, "message_list", a).toString());
	}

	private void onGroupLogs(Conn c, User u, Team t) {
		JSONArray a = new JSONArray();
		for (Group g : mStore.groups.values()) {
			List<String[]> l = g.tid == t.tid ? g.logs.remove(u.uid) : null;
			for (int i = 0; l != null && i < l.size(); i++) {
				String[] s = l.get(i);
				a.put(obj("group_id", Integer.parseInt(s[0]), "group_name", enc(s[1]), "content", enc(s[2]), "date",
						Long.parseLong(s[3])));
			}
		}
		c.send(133, obj("result", OK, "message_list", a).toString());
	}

	// ---------------------------------------------------------------- notices

	private void onNotice(Conn c, User u, Team t, int code, JSONObject rq) {
		List<Notice> mine = new ArrayList<>();
		for (Notice n : mStore.notices.values()) {
			if (n.tid == t.tid && (code == 157 || n.recipients.contains(u.uid))) {
				mine.add(n);
			}
		}
		switch (code) {
		case 149: {
			int n = 0;
			for (Notice x : mine) {
				n += x.readers.contains(u.uid) ? 0 : 1;
			}
			c.send(code, obj("result", OK, "unread_sum", n).toString());
			return;
		}
		case 150: {
			JSONArray a = new JSONArray();
			for (Notice x : mine) {
				if (!x.readers.contains(u.uid)) {
					a.put(obj("nid", x.nid));
				}
			}
			c.send(code, paged(obj("result", OK), "notice_id_list", a));
			return;
		}
		case 151:
		case 157: {
			long start = rq.optLong("start_time");
			JSONArray a = new JSONArray();
			for (Notice x : mine) {
				if (x.createTime > start) {
					User cu = mStore.users.get(x.creator);
					a.put(obj("nid", x.nid, "title", enc(x.title), "create_time", x.createTime, "creator", x.creator,
							"creator_name", enc(cu == null ? "" : cu.name), "read_flag", x.readers.contains(u.uid) ? 1 : 0));
				}
			}
			c.send(code, paged(obj("result", OK), "notice_info_list", a));
			return;
		}
		case 153: {
			Notice x = mStore.notices.get(rq.optInt("nid"));
			if (x == null || x.tid != t.tid) {
				c.send(code, obj("result", ERR_DELETED, "nid", rq.optInt("nid")).toString());
				return;
			}
			if (x.recipients.contains(u.uid)) {
				x.readers.add(u.uid);
			}
			User cu = mStore.users.get(x.creator);
			c.send(code, obj("result", OK, "nid", x.nid, "creator", x.creator, "creator_name", enc(cu == null ? "" : cu.name),
					"create_time", x.createTime, "title", enc(x.title), "content_url", enc(x.contentUrl),
					"read_num", x.readers.size(), "sent_sum", x.recipients.size(), "pic_info_list", x.pics,
					"added_file_list", x.files).toString());
			return;
		}
		case 154: {
			Notice x = mStore.notices.get(rq.optInt("nid"));
			if (x == null || x.tid != t.tid) {
				c.send(code, obj("result", ERR_DELETED, "nid", rq.optInt("nid")).toString());
				return;
			}
			JSONArray read = new JSONArray();
			JSONArray unread = new JSONArray();
			for (int uid : x.recipients) {
				(x.readers.contains(uid) ? read : unread).put(obj("user_id", uid));
			}
			c.send(code, obj("result", OK, "nid", x.nid, "read_info_list", read, "unread_info_list", unread).toString());
			return;
		}
		case 155: {
			int nid = rq.optInt("notice_id");
			Notice x = mStore.notices.get(nid);
			if (x == null || x.tid != t.tid) {
				c.send(code, obj("result", ERR_DELETED, "notice_id", nid).toString());
				return;
			}
			mStore.notices.remove(nid);
			c.send(code, obj("result", OK, "notice_id", nid).toString());
			return;
		}
		case 156: {
			Notice x = new Notice();
			x.nid = mStore.nextNoticeId++;
			x.tid = t.tid;
			x.creator = u.uid;
			x.title = dec(rq.optString("title"));
			x.contentUrl = dec(rq.optString("content_url"));
			if (rq.optJSONArray("pic_info_list") != null) {
				x.pics = rq.optJSONArray("pic_info_list");
			}
			if (rq.optJSONArray("added_file_list") != null) {
				x.files = rq.optJSONArray("added_file_list");
			}
			JSONArray rs = rq.optJSONArray("receive_uid_list");
			for (int i = 0; rs != null && i < rs.length(); i++) {
				JSONObject o = rs.optJSONObject(i);
				if (o != null && t.active(o.optInt("recv_uid")) != null) {
					x.recipients.add(o.optInt("recv_uid"));
				}
			}
			if (x.recipients.isEmpty()) {
				for (Member m : t.members.values()) {
					if (m.isActive == 1) {
						x.recipients.add(m.uid);
					}
				}
			}
			x.createTime = now();
			mStore.notices.put(x.nid, x);
			c.send(code, obj("result", OK, "notice_id", x.nid, "create_time", x.createTime).toString());
			for (int uid : x.recipients) {
				push(t, uid, 152, obj("creator", u.uid, "nid", x.nid, "title", enc(x.title)));
			}
			return;
		}
		case 158: {
			JSONArray a = new JSONArray();
			for (int uid : t.noticeManagers) {
				a.put(obj("manager", uid));
			}
			c.send(code, obj("result", OK, "manager_id_list", a).toString());
			return;
		}
		default:
			break;
		}
	}

	// ---------------------------------------------------------------- other modules' lists (team tables)

	/** Answers the list / detail requests that read the team's tables; false if code is none of them. */
	private boolean onTable(Conn c, User u, Team t, int code, JSONObject rq) {
		switch (code) {
		case 168:
			c.send(code, paged(obj("result", OK), "temp_info_list", shapeAll(t.table("order_templates"), "tid,tname:e,utime,status,url:e,sort")));
			return true;
		case 169: {
			JSONObject row = find(t.table("order_templates"), "tid", rq.optInt("tid"));
			if (row == null) {
				c.send(code, obj("result", ERR_NOT_FOUND, "tid", rq.optInt("tid")).toString());
				return true;
			}
			JSONObject r = shape(row, "tid,csign_flag,statusJson:e,fields_info_list:[fid,fname:e,ftype,default_text:e,selectable:e,"
					+ "is_need,is_receipt,show_money,alter_price,is_stat,sort],proce_info_list:[title:e,sort,ntype],belong_depart_list:[depid]?");
			put(r, "result", OK);
			c.send(code, r.toString());
			return true;
		}
		case 214:
			c.send(code, paged(obj("result", OK), "warehouse_list", shapeAll(t.table("warehouses"), "hid,name:e,sort,manager_list:[uid]")));
			return true;
		case 220:
			c.send(code, obj("result", OK, "class_info_list", shapeAll(t.table("parts_classes"), "class_id,class_name:e")).toString());
			return true;
		case 291:
			c.send(code, obj("result", OK, "class_info_list", shapeAll(t.table("parts_in_classes"), "class_id,class_name:e")).toString());
			return true;
		case 292:
			c.send(code, obj("result", OK, "class_info_list", shapeAll(t.table("parts_out_classes"), "class_id,class_name:e")).toString());
			return true;
		case 241:
			c.send(code, paged(obj("result", OK), "parts_id_list", shapeAll(t.table("parts"), "pid,utime")));
			return true;
		case 221:
			c.send(code, paged(obj("result", OK), "parts_info_list", shapeAll(select(t.table("parts"), "pid", rq, "parts_id_list", "pid"),
					"pid,cid,name:e,spic:e,serial:e,price:d,up,down,utime,unit:e,warehouse_list:[hid,count,old_count]")));
			return true;
		case 227:
			// 227 always carries temp_info_list
			c.send(code, paged(obj("result", OK), "temp_info_list", shapeAll(t.table("parts_templates"), "tid,tname:e,type,utime")));
			return true;
		case 294: {
			JSONArray sel = new JSONArray();
			JSONArray rs = t.table("private_parts");
			for (int i = 0; i < rs.length(); i++) {
				JSONObject o = rs.optJSONObject(i);
				if (o != null && o.optInt("uid") == u.uid) {
					sel.put(o);
				}
			}
			c.send(code, paged(obj("result", OK), "parts_info_list", shapeAll(sel, "pid,count,old_count")));
			return true;
		}
		case 286:
			c.send(code, obj("result", OK, "tag_info_list", shapeAll(t.table("customer_tags"), "id,name:e,color:e")).toString());
			return true;
		case 287:
			c.send(code, obj("result", OK, "fields_info_list", shapeAll(t.table("customer_fields"), "id,type,name:e,selectable:e,sort")).toString());
			return true;
		case 270:
			c.send(code, paged(obj("result", OK), "facility_id_list", shapeAll(t.table("facilities"), "fid,utime")));
			return true;
		case 271:
			c.send(code, paged(obj("result", OK), "facility_info_list", shapeAll(select(t.table("facilities"), "fid", rq, "facility_id_list", "fid"),
					"gid,cid,fid,fname:e,serial:e,sort,warranty_period,utime")));
			return true;
		case 278:
			c.send(code, paged(obj("result", OK), "contacter_id_list", shapeAll(t.table("contacters"), "cid,utime")));
			return true;
		case 279:
			c.send(code, paged(obj("result", OK), "contacter_info_list", shapeAll(select(t.table("contacters"), "cid", rq, "contacter_id_list", "cid"),
					"cid,cname:e,phone:e,area:e,utime,addr:e,cusid?")));
			return true;
		case 310:
			c.send(code, obj("result", OK, "info_root_list", shapeAll(t.table("income_plans"), "id,is_default,name:e,rule:e,relate_user_list:[uid]")).toString());
			return true;
		case 267:
			c.send(code, paged(obj("result", OK), "class_list", shapeAll(mergedPublic("public_template_classes"), "class_id,class_name:e,update_time,sort")));
			return true;
		case 268:
			c.send(code, paged(obj("result", OK), "temp_info_list", shapeAll(select(mergedPublic("public_templates"), "cid", rq, "class_list", "cid"),
					"tid,cid,tname:e,remark:e,url:e")));
			return true;
		default:
			return false;
		}
	}

	/** The public template library is shared by all teams: the rows of every team's table. */
	JSONArray mergedPublic(String table) {
		JSONArray out = new JSONArray();
		for (Team t : mStore.teams.values()) {
			JSONArray a = t.table(table);
			for (int i = 0; i < a.length(); i++) {
				out.put(a.opt(i));
			}
		}
		return out;
	}

	static JSONObject find(JSONArray rows, String key, int id) {
		for (int i = 0; i < rows.length(); i++) {
			JSONObject o = rows.optJSONObject(i);
			if (o != null && o.optInt(key) == id) {
				return o;
			}
		}
		return null;
	}

	/** The rows whose key is one of the ids listed in rq[listKey][*][idKey]. */
	static JSONArray select(JSONArray rows, String key, JSONObject rq, String listKey, String idKey) {
		Set<Integer> ids = new HashSet<>();
		JSONArray l = rq.optJSONArray(listKey);
		for (int i = 0; l != null && i < l.length(); i++) {
			JSONObject o = l.optJSONObject(i);
			if (o != null) {
				ids.add(o.optInt(idKey));
			}
		}
		JSONArray out = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject o = rows.optJSONObject(i);
			if (o != null && ids.contains(o.optInt(key))) {
				out.put(o);
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- pushes

	/** Pushes to every connection where uid is logged in with team t as its session team; false if none. */
	boolean push(Team t, int uid, int code, JSONObject o) {
		boolean sent = false;
		for (Conn c : mServer.conns()) {
			User u = mStore.users.get(c.uid);
			if (c.uid == uid && u != null && (c.tid != 0 ? c.tid : u.lastTid) == t.tid) {
				c.send(code, o.toString());
				sent = true;
			}
		}
		return sent;
	}

	/** Pushes to every other active member of the team who is online. */
	void pushTeam(Team t, int exceptUid, int code, JSONObject o) {
		for (Member m : t.members.values()) {
			if (m.isActive == 1 && m.uid != exceptUid) {
				push(t, m.uid, code, o);
			}
		}
	}

	// ---------------------------------------------------------------- JSON helpers

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** URL form encoding (UTF-8), as the client's TextLogic.enCodeUrl / deCodeUrl. */
	static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String dec(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static String decOr(JSONObject rq, String key, String old) {
		return rq.has(key) ? dec(rq.optString(key)) : old;
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			put(o, (String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static void put(JSONObject o, String k, Object v) {
		try {
			o.put(k, v);
		} catch (JSONException e) {
			throw new IllegalArgumentException(k, e);
		}
	}

	/**
	 * A list reply in pages of PAGE entries, all in one packet (one JSON string per page), each
	 * page carrying is_first_pkt / is_finish_pkt; an empty list is one page with both set.
	 */
	static List<String> paged(JSONObject base, String key, JSONArray items) {
		List<String> out = new ArrayList<>();
		int n = items.length();
		int pos = 0;
		do {
			JSONObject page;
			try {
				page = new JSONObject(base.toString());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			JSONArray a = new JSONArray();
			for (int i = pos; i < Math.min(n, pos + PAGE); i++) {
				a.put(items.opt(i));
			}
			put(page, "is_first_pkt", pos == 0 ? 1 : 0);
			pos += PAGE;
			put(page, "is_finish_pkt", pos >= n ? 1 : 0);
			put(page, key, a);
			out.add(page.toString());
		} while (pos < n);
		return out;
	}

	/** One field of a reply row: name, kind (i number, d double, s plain string, e encoded string, a list of sub-rows), optional. */
	private static final class Field {
		String name;
		char kind = 'i';
		boolean optional;
		List<Field> sub;
	}

	private List<Field> spec(String spec) {
		List<Field> f = mSpecs.get(spec);
		if (f == null) {
			f = parseSpec(spec);
			mSpecs.put(spec, f);
		}
		return f;
	}

	private static List<Field> parseSpec(String spec) {
		List<Field> out = new ArrayList<>();
		int depth = 0;
		int start = 0;
		for (int i = 0; i <= spec.length(); i++) {
			char ch = i < spec.length() ? spec.charAt(i) : ',';
			if (ch == '[') {
				depth++;
			} else if (ch == ']') {
				depth--;
			} else if (ch == ',' && depth == 0) {
				String item = spec.substring(start, i).trim();
				start = i + 1;
				if (item.isEmpty()) {
					continue;
				}
				Field f = new Field();
				if (item.endsWith("?")) {
					f.optional = true;
					item = item.substring(0, item.length() - 1);
				}
				int colon = item.indexOf(':');
				if (colon < 0) {
					f.name = item;
				} else {
					f.name = item.substring(0, colon);
					String k = item.substring(colon + 1);
					if (k.startsWith("[")) {
						f.kind = 'a';
						f.sub = parseSpec(k.substring(1, k.length() - 1));
					} else {
						f.kind = k.charAt(0);
					}
				}
				out.add(f);
			}
		}
		return out;
	}

	/** The reply form of a stored row: every key of the spec, missing ones as 0 / "" / [] (optional ones left out). */
	JSONObject shape(Object rowObj, String spec) {
		return shape(rowObj, spec(spec));
	}

	private JSONObject shape(Object rowObj, List<Field> fields) {
		JSONObject row = rowObj instanceof JSONObject ? (JSONObject) rowObj : null;
		JSONObject out = new JSONObject();
		for (Field f : fields) {
			if (row == null && fields.size() == 1) {
				// a plain value in a list of one-field rows, e.g. "manager_list": [10001]
				put(out, f.name, rowObj);
				continue;
			}
			if (f.optional && (row == null || row.isNull(f.name))) {
				continue;
			}
			switch (f.kind) {
			case 'e':
				put(out, f.name, enc(row == null ? "" : row.optString(f.name)));
				break;
			case 's':
				put(out, f.name, row == null ? "" : row.optString(f.name));
				break;
			case 'd':
				put(out, f.name, row == null ? 0d : row.optDouble(f.name, 0d));
				break;
			case 'a': {
				JSONArray in = row == null ? null : row.optJSONArray(f.name);
				JSONArray a = new JSONArray();
				for (int i = 0; in != null && i < in.length(); i++) {
					a.put(shape(in.opt(i), f.sub));
				}
				put(out, f.name, a);
				break;
			}
			default: {
				Object v = row == null ? null : row.opt(f.name);
				if (v instanceof Number) {
					put(out, f.name, v);
				} else {
					put(out, f.name, row == null ? 0L : row.optLong(f.name, 0L));
				}
				break;
			}
			}
		}
		return out;
	}

	JSONArray shapeAll(JSONArray rows, String spec) {
		List<Field> f = spec(spec);
		JSONArray out = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			out.put(shape(rows.opt(i), f));
		}
		return out;
	}
}
