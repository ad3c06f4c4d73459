/*
 * Stand-in for the product's server (see stubs/README.md): its in-memory data, loaded from the
 * data file (data.json beside this file). Strings are held plain (decoded); Logic URL-encodes the
 * (enc) fields when it answers.
 */
package standin.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store {

	final String source;
	final LinkedHashMap<Integer, User> users = new LinkedHashMap<>();
	final LinkedHashMap<Integer, Team> teams = new LinkedHashMap<>();
	/** Direct messages (116), kept until the receiver's 118 fetched them. */
	final List<Msg> messages = new ArrayList<>();
	final LinkedHashMap<Integer, Group> groups = new LinkedHashMap<>();
	final LinkedHashMap<Integer, Notice> notices = new LinkedHashMap<>();
	/** SMS verify codes by phone (code 10), and phones whose code was verified by 11. */
	final Map<String, String> verifyCodes = new HashMap<>();
	final Map<String, Boolean> verifiedPhones = new HashMap<>();

	int nextUid = 10001;
	int nextTid = 2001;
	int nextDid = 1;
	int nextRid = 1;
	int nextGroupId = 1;
	int nextNoticeId = 1;

	private Store(String source) {
		this.source = source;
	}

	static final class User {
		int uid;
		String account = "";
		String password = "";
		String name = "";
		String headPic = "";
		String bigPic = "";
		String telephone = "";
		String mobile = "";
		String email = "";
		int pushType = 1;
		int billNoticeType = 1;
		int systemNoticeType = 1;
		/** Team chosen by the last 106 (requests before a session's 106 use it). */
		int lastTid;
		int pushTokenType;
		String pushToken = "";
		String systemVer = "";
		String longitude = "";
		String latitude = "";
		String location = "";
		long locateTime;
	}

	static final class Team {
		int tid;
		String name = "";
		long expireTime;
		int maxUser;
		long updateTime;
		long updateFacTime;
		int isUseOutlet;
		int rootOutletId;
		int fcmodelType;
		int defaultStatus;
		int viewPhone;
		int viewInfo;
		int maxHandling;
		String alipay = "";
		String wepay = "";
		final List<Integer> disabled = new ArrayList<>();
		final LinkedHashSet<Integer> noticeManagers = new LinkedHashSet<>();
		final LinkedHashMap<Integer, Depart> departs = new LinkedHashMap<>();
		final LinkedHashMap<Integer, Member> members = new LinkedHashMap<>();
		final LinkedHashMap<Integer, JSONObject> roles = new LinkedHashMap<>();
		/** Other modules' rows by table name (see README), plain values. */
		final Map<String, JSONArray> tables = new HashMap<>();

		JSONArray table(String name) {
			JSONArray a = tables.get(name);
			if (a == null) {
				a = new JSONArray();
				tables.put(name, a);
			}
			return a;
		}

		Member active(int uid) {
			Member m = members.get(uid);
			return m != null && m.isActive == 1 ? m : null;
		}

		int activeCount() {
			int n = 0;
			for (Member m : members.values()) {
				if (m.isActive == 1) {
					n++;
				}
			}
			return n;
		}

		/** Marks the organization changed; update_team_time only ever grows. */
		void touch(long now) {
			updateTime = Math.max(now, updateTime + 1);
		}
	}

	static final class Depart {
		int did;
		String dname = "";
		int pdid;
		int isOutlet;
		int managerId;
		int outletId;
		String tel = "";
	}

	/** A user's place in a team; is_active 1 = member, 2 = applied (pending). */
	static final class Member {
		int uid;
		int did;
		String job = "";
		int teamRole;
		int userRoleId;
		int isAdmin;
		int outletId;
		int isActive;
		long ctime;
	}

	static final class Msg {
		int tid;
		int sender;
		int receiver;
		int type;
		/** The body as the sender sent it (already URL-encoded). */
		String scontent;
		long stime;
	}

	static final class Group {
		int gid;
		int tid;
		String name = "";
		int creator;
		final LinkedHashSet<Integer> members = new LinkedHashSet<>();
		long updateTime;
		final List<GroupMsg> msgs = new ArrayList<>();
		/** Per member: how many of msgs it has fetched (128). */
		final Map<Integer, Integer> readPos = new HashMap<>();
		/** Per member: system log lines it has not fetched yet (133), for events it missed while offline. */
		final Map<Integer, List<String[]>> logs = new HashMap<>();
	}

	static final class GroupMsg {
		int sid;
		int mtype;
		String scontent;
		long sdate;
	}

	static final class Notice {
		int nid;
		int tid;
		int creator;
		String title = "";
		String contentUrl = "";
		/** As sent by the creator (already encoded inside). */
		JSONArray pics = new JSONArray();
		JSONArray files = new JSONArray();
		final LinkedHashSet<Integer> recipients = new LinkedHashSet<>();
		final LinkedHashSet<Integer> readers = new LinkedHashSet<>();
		long createTime;
	}

	// ---------------------------------------------------------------- loading

	static Store load(File file) throws IOException {
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		Store s = new Store(file.getPath());
		try {
			s.parse(new JSONObject(text));
		} catch (JSONException e) {
			throw new IOException("bad data file " + file + ": " + e.getMessage(), e);
		}
		return s;
	}

	private void parse(JSONObject root) throws JSONException {
		JSONArray us = root.optJSONArray("users");
		for (int i = 0; us != null && i < us.length(); i++) {
			JSONObject o = us.getJSONObject(i);
			User u = new User();
			u.uid = o.getInt("uid");
			u.account = o.getString("account");
			u.password = o.getString("password");
			u.name = o.optString("name", u.account);
			u.headPic = o.optString("head_pic");
			u.bigPic = o.optString("big_pic");
			u.telephone = o.optString("telephone");
			u.mobile = o.optString("mobile", u.account);
			u.email = o.optString("email");
			u.pushType = o.optInt("push_type", 1);
			u.billNoticeType = o.optInt("bill_notice_type", 1);
			u.systemNoticeType = o.optInt("system_notice_type", 1);
			users.put(u.uid, u);
			nextUid = Math.max(nextUid, u.uid + 1);
		}
		JSONArray ts = root.optJSONArray("teams");
		for (int i = 0; ts != null && i < ts.length(); i++) {
			JSONObject o = ts.getJSONObject(i);
			Team t = new Team();
			t.tid = o.getInt("tid");
			t.name = o.getString("name");
			t.expireTime = o.getLong("expire_time");
			t.maxUser = o.optInt("max_user", 50);
			t.updateTime = o.optLong("update_time", 1);
			t.updateFacTime = o.optLong("update_fac_time", t.updateTime);
			t.isUseOutlet = o.optInt("is_use_outlet");
			t.rootOutletId = o.optInt("root_outlet_id");
			t.fcmodelType = o.optInt("fcmodel_type");
			t.defaultStatus = o.optInt("default_status", 1);
			t.viewPhone = o.optInt("view_phone", 1);
			t.viewInfo = o.optInt("view_info", 1);
			t.maxHandling = o.optInt("max_handling", 10);
			t.alipay = o.optString("alipay");
			t.wepay = o.optString("wepay");
			JSONArray df = o.optJSONArray("disabled_func_list");
			for (int k = 0; df != null && k < df.length(); k++) {
				t.disabled.add(df.getInt(k));
			}
			JSONArray nm = o.optJSONArray("notice_managers");
			for (int k = 0; nm != null && k < nm.length(); k++) {
				t.noticeManagers.add(nm.getInt(k));
			}
			JSONArray ds = o.optJSONArray("departs");
			for (int k = 0; ds != null && k < ds.length(); k++) {
				JSONObject d = ds.getJSONObject(k);
				Depart dp = new Depart();
				dp.did = d.getInt("did");
				dp.dname = d.getString("dname");
				dp.pdid = d.optInt("pdid");
				dp.isOutlet = d.optInt("is_outlet");
				dp.managerId = d.optInt("manager_id");
				dp.outletId = d.optInt("outlet_id");
				dp.tel = d.optString("tel");
				t.departs.put(dp.did, dp);
				nextDid = Math.max(nextDid, dp.did + 1);
			}
			JSONArray ms = o.optJSONArray("members");
			for (int k = 0; ms != null && k < ms.length(); k++) {
				JSONObject m = ms.getJSONObject(k);
				Member mb = new Member();
				mb.uid = m.getInt("uid");
				mb.did = m.optInt("did");
				mb.job = m.optString("job_position");
				mb.teamRole = m.optInt("team_role");
				mb.userRoleId = m.optInt("user_role_id");
				mb.isAdmin = m.optInt("is_admin");
				mb.outletId = m.optInt("outlet_id");
				mb.isActive = m.optInt("is_active", 1);
				mb.ctime = m.optLong("ctime", t.updateTime);
				t.members.put(mb.uid, mb);
			}
			JSONArray rs = o.optJSONArray("roles");
			for (int k = 0; rs != null && k < rs.length(); k++) {
				JSONObject r = rs.getJSONObject(k);
				t.roles.put(r.getInt("rid"), r);
				nextRid = Math.max(nextRid, r.getInt("rid") + 1);
			}
			JSONObject tb = o.optJSONObject("tables");
			if (tb != null) {
				Iterator<String> it = tb.keys();
				while (it.hasNext()) {
					String k = it.next();
					t.tables.put(k, tb.getJSONArray(k));
				}
			}
			JSONArray ns = o.optJSONArray("notices");
			for (int k = 0; ns != null && k < ns.length(); k++) {
				JSONObject n = ns.getJSONObject(k);
				Notice x = new Notice();
				x.nid = n.getInt("nid");
				x.tid = t.tid;
				x.creator = n.getInt("creator");
				x.title = n.getString("title");
				x.contentUrl = n.optString("content_url");
				x.createTime = n.getLong("create_time");
				JSONArray rc = n.optJSONArray("recipients");
				for (int j = 0; rc != null && j < rc.length(); j++) {
					x.recipients.add(rc.getInt(j));
				}
				JSONArray rd = n.optJSONArray("readers");
				for (int j = 0; rd != null && j < rd.length(); j++) {
					x.readers.add(rd.getInt(j));
				}
				notices.put(x.nid, x);
				nextNoticeId = Math.max(nextNoticeId, x.nid + 1);
			}
			teams.put(t.tid, t);
			nextTid = Math.max(nextTid, t.tid + 1);
		}
	}

	User userByAccount(String account) {
		for (User u : users.values()) {
			if (u.account.equals(account)) {
				return u;
			}
		}
		return null;
	}
}
