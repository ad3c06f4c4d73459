/*
 * Stand-in for the product's server (see stubs/README.md): the CRM-side requests of
 * /work/shared/docs/protocol-crm.md – customers and their groups, contacts and follow-ups,
 * facilities, the knowledge base, warehouses, parts, parts approvals with their stock moves, and
 * roles – answered from the team tables of the Store, with the pushes (176, 215, 222, 232, 235,
 * 253, 254) the protocol has.
 */
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.server.StandInServer.Conn;
import standin.server.Store.Member;
import standin.server.Store.Team;
import standin.server.Store.User;

import static standin.server.Logic.ERR_ALREADY;
import static standin.server.Logic.ERR_BAD_REQUEST;
import static standin.server.Logic.ERR_NOT_FOUND;
import static standin.server.Logic.OK;
import static standin.server.Logic.dec;
import static standin.server.Logic.enc;
import static standin.server.Logic.find;
import static standin.server.Logic.now;
import static standin.server.Logic.obj;
import static standin.server.Logic.paged;
import static standin.server.Logic.put;

final class CrmLogic {

	static final int ERR_APPROVAL_DELETED = 20047;
	static final int ERR_HOUSE_GONE = 28001;
	static final int ERR_PART_GONE = 28002;
	static final int ERR_STOCK = 28003;
	/** Generic failure: the user lacks the right for the action. */
	static final int ERR_RIGHT = 20004;
	static final int PAGE_SIZE = 20;

	private final Store mStore;
	private final Logic mLogic;
	private int mNext;

	CrmLogic(Store store, Logic logic) {
		mStore = store;
		mLogic = logic;
		// one id sequence for everything this module allocates, above every stored id
		int max = 0;
		String[][] ids = { { "customer_groups", "gid" }, { "customers", "cid" }, { "contacters", "cid" },
				{ "customer_replies", "reply_id" }, { "facilities", "fid" }, { "warehouses", "hid" }, { "parts", "pid" },
				{ "parts_approvals", "aid" }, { "parts_approval_replies", "reply_id" }, { "parts_templates", "tid" },
				{ "private_parts_log", "id" }, { "knowledge_classes", "class_id" }, { "knowledge_folders", "folder_id" },
				{ "knowledge_files", "file_id" } };
		for (Team t : store.teams.values()) {
			for (String[] k : ids) {
				JSONArray a = t.table(k[0]);
				for (int i = 0; i < a.length(); i++) {
					JSONObject o = a.optJSONObject(i);
					if (o != null) {
						max = Math.max(max, o.optInt(k[1]));
					}
				}
			}
			for (int rid : t.roles.keySet()) {
				max = Math.max(max, rid);
			}
		}
		mNext = max + 1;
	}

	private int nextId() {
		return mNext++;
	}

	/** Answers a CRM-side code; false if code is none of them. */
	boolean handle(Conn c, User u, Team t, int code, JSONObject rq) throws JSONException {
		switch (code) {
		case 171:
		case 172:
		case 177:
		case 178:
		case 179:
		case 180:
		case 181:
		case 288:
		case 289:
			onCustomer(c, u, t, code, rq);
			return true;
		case 263:
		case 264:
		case 280:
		case 290:
			onContact(c, u, t, code, rq);
			return true;
		case 315:
		case 316:
			onFollowUp(c, u, t, code, rq);
			return true;
		case 185:
		case 186:
		case 202:
		case 247:
			onFacility(c, u, t, code, rq);
			return true;
		case 162:
		case 163:
		case 164:
		case 165:
		case 166:
		case 167:
		case 207:
		case 208:
		case 209:
		case 210:
		case 211:
		case 212:
		case 213:
			onKnowledge(c, u, t, code, rq);
			return true;
		case 216:
		case 218:
		case 219:
			onWarehouse(c, u, t, code, rq);
			return true;
		case 223:
		case 224:
		case 225:
		case 226:
			onPart(c, u, t, code, rq);
			return true;
		case 228:
		case 230:
		case 231:
		case 233:
		case 234:
		case 236:
		case 238:
		case 239:
		case 240:
		case 242:
		case 295:
			onApproval(c, u, t, code, rq);
			return true;
		case 244:
		case 245:
		case 246:
			onRole(c, u, t, code, rq);
			return true;
		default:
			return false;
		}
	}

	// ---------------------------------------------------------------- helpers

	private String name(int uid) {
		User u = mStore.users.get(uid);
		return u == null ? "" : u.name;
	}

	private static boolean remove(JSONArray a, JSONObject row) {
		for (int i = 0; i < a.length(); i++) {
			if (a.opt(i) == row) {
				a.remove(i);
				return true;
			}
		}
		return false;
	}

	private static JSONArray uids(JSONArray list, String key) {
		JSONArray out = new JSONArray();
		Set<Integer> seen = new LinkedHashSet<>();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			if (o != null && seen.add(o.optInt(key))) {
				out.put(o.optInt(key));
			}
		}
		return out;
	}

	private static boolean contains(JSONArray a, int v) {
		for (int i = 0; a != null && i < a.length(); i++) {
			if (a.optInt(i) == v) {
				return true;
			}
		}
		return false;
	}

	private static long bump(JSONObject o, String key) {
		long v = Math.max(now(), o.optLong(key) + 1);
		put(o, key, v);
		return v;
	}

	private boolean isAdmin(Team t, User u) {
		Member m = t.active(u.uid);
		return m != null && m.isAdmin == 1;
	}

	private JSONObject role(Team t, User u) {
		Member m = t.active(u.uid);
		return m == null ? null : t.roles.get(m.userRoleId);
	}

	private void changed(Team t, User u, int push) {
		mLogic.pushTeam(t, u.uid, push, new JSONObject());
	}

	// ---------------------------------------------------------------- customers

	/** Customers the user may see: all, or only own ones for a role with customer_mgr_type 1. */
	private boolean seesCustomer(Team t, User u, JSONObject cus) {
		JSONObject r = role(t, u);
		if (isAdmin(t, u) || r == null || r.optInt("customer_mgr_type") != 1) {
			return true;
		}
		return contains(cus.optJSONArray("owners"), u.uid);
	}

	private void touchGroup(Team t, int gid) {
		JSONObject g = find(t.table("customer_groups"), "gid", gid);
		if (g != null) {
			bump(g, "utime");
		}
	}

	private JSONArray fieldValues(JSONArray list) {
		JSONArray out = new JSONArray();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			if (o != null) {
				out.put(obj("fid", o.optInt("fid"), "fvalue", dec(o.optString("fvalue"))));
			}
		}
		return out;
	}

	private void onCustomer(Conn c, User u, Team t, int code, JSONObject rq) {
		JSONArray groups = t.table("customer_groups");
		JSONArray cus = t.table("customers");
		switch (code) {
		case 171:
			c.send(code, paged(obj("result", OK), "cus_group_list", mLogic.shapeAll(groups, "gid,parent_id,gname:e,utime")));
			return;
		case 172: {
			JSONArray sel = new JSONArray();
			JSONArray rows = Logic.select(cus, "gid", rq, "cus_group_list", "gid");
			for (int i = 0; i < rows.length(); i++) {
				if (seesCustomer(t, u, rows.optJSONObject(i))) {
					sel.put(rows.opt(i));
				}
			}
			c.send(code, paged(obj("result", OK), "customer_info_list", mLogic.shapeAll(sel, "gid,cid,cname:e,tag_id")));
			return;
		}
		case 177: {
			String name = dec(rq.optString("gname")).trim();
			int parent = rq.optInt("parent_id");
			if (name.isEmpty() || (parent != 0 && find(groups, "gid", parent) == null)) {
				c.send(code, obj("result", ERR_NOT_FOUND, "gid", 0).toString());
				return;
			}
			int gid = nextId();
			groups.put(obj("gid", gid, "parent_id", parent, "gname", name, "utime", now()));
			c.send(code, obj("result", OK, "gid", gid).toString());
			changed(t, u, 176);
			return;
		}
		case 178: {
			int gid = rq.optInt("gid");
			JSONObject g = find(groups, "gid", gid);
			int parent = rq.optInt("parent_id");
			if (g == null || parent == gid || (parent != 0 && find(groups, "gid", parent) == null)) {
				c.send(code, obj("result", ERR_NOT_FOUND, "client_flag", rq.optInt("client_flag", gid)).toString());
				return;
			}
			put(g, "gname", Logic.decOr(rq, "gname", g.optString("gname")));
			put(g, "parent_id", parent);
			bump(g, "utime");
			c.send(code, obj("result", OK, "client_flag", rq.optInt("client_flag", gid)).toString());
			changed(t, u, 176);
			return;
		}
		case 179: {
			int gid = rq.optInt("gid");
			JSONObject g = find(groups, "gid", gid);
			boolean used = find(groups, "parent_id", gid) != null || find(cus, "gid", gid) != null;
			if (g == null || used) {
				c.send(code, obj("result", g == null ? ERR_NOT_FOUND : ERR_ALREADY, "client_flag", rq.optInt("client_flag", gid)).toString());
				return;
			}
			remove(groups, g);
			c.send(code, obj("result", OK, "client_flag", rq.optInt("client_flag", gid)).toString());
			changed(t, u, 176);
			return;
		}
		case 180: {
			int cid = rq.optInt("cid");
			int flag = rq.optInt("client_flag", cid);
			JSONObject o = find(cus, "cid", cid);
			int gid = rq.optInt("gid");
			if (o == null || find(groups, "gid", gid) == null) {
				c.send(code, obj("result", ERR_NOT_FOUND, "client_flag", flag).toString());
				return;
			}
			touchGroup(t, o.optInt("gid"));
			put(o, "gid", gid);
			put(o, "cname", Logic.decOr(rq, "cname", o.optString("cname")));
			put(o, "tag_id", rq.optInt("tag_id", o.optInt("tag_id")));
			put(o, "fields", fieldValues(rq.optJSONArray("fields_info_list")));
			put(o, "owners", uids(rq.optJSONArray("belong_user_list"), "uid"));
			touchGroup(t, gid);
			c.send(code, obj("result", OK, "client_flag", flag).toString());
			changed(t, u, 176);
			return;
		}
		case 181: {
			int cid = rq.optInt("cid");
			int flag = rq.optInt("client_flag", cid);
			JSONObject o = find(cus, "cid", cid);
			if (o == null) {
				c.send(code, obj("result", ERR_NOT_FOUND, "client_flag", flag).toString());
				return;
			}
			remove(cus, o);
			touchGroup(t, o.optInt("gid"));
			JSONArray ctts = t.table("contacters");
			for (int i = 0; i < ctts.length(); i++) {
				JSONObject x = ctts.optJSONObject(i);
				if (x != null && x.optInt("cusid") == cid) {
					put(x, "cusid", 0);
					bump(x, "utime");
				}
			}
			c.send(code, obj("result", OK, "client_flag", flag).toString());
			changed(t, u, 176);
			return;
		}
		case 288: {
			int cid = rq.optInt("cid");
			JSONObject o = find(cus, "cid", cid);
			if (o == null) {
				c.send(code, obj("result", ERR_NOT_FOUND, "cid", cid).toString());
				return;
			}
			JSONArray owners = new JSONArray();
			JSONArray ow = o.optJSONArray("owners");
			for (int i = 0; ow != null && i < ow.length(); i++) {
				owners.put(obj("uid", ow.optInt(i), "uname", enc(name(ow.optInt(i)))));
			}
			c.send(code, obj("result", OK, "cid", cid, "gid", o.optInt("gid"), "cname", enc(o.optString("cname")), "tag_id",
					o.optInt("tag_id"), "fields_info_list", mLogic.shapeAll(arrOf(o, "fields"), "fid,fvalue:e"),
					"belong_user_list", owners).toString());
			return;
		}
		default: { // 289 create customer and its first contact
			String cname = dec(rq.optString("csname")).trim();
			int gid = rq.optInt("gid");
			if (cname.isEmpty() || find(groups, "gid", gid) == null) {
				c.send(code, obj("result", cname.isEmpty() ? ERR_BAD_REQUEST : ERR_NOT_FOUND).toString());
				return;
			}
			String phone = dec(rq.optString("phone")).trim();
			if (!phone.isEmpty() && findText(t.table("contacters"), "phone", phone) != null) {
				c.send(code, obj("result", ERR_ALREADY).toString());
				return;
			}
			int cid = nextId();
			JSONArray owners = uids(rq.optJSONArray("belong_user_list"), "uid");
			if (owners.length() == 0) {
				owners.put(u.uid);
			}
			cus.put(obj("cid", cid, "gid", gid, "cname", cname, "tag_id", rq.optInt("tag_id"), "fields",
					fieldValues(rq.optJSONArray("fields_info_list")), "owners", owners));
			touchGroup(t, gid);
			String contact = dec(rq.optString("cname")).trim();
			if (!contact.isEmpty() || !phone.isEmpty()) {
				t.table("contacters").put(obj("cid", nextId(), "cusid", cid, "cname", contact, "phone", phone, "area",
						dec(rq.optString("area")), "addr", dec(rq.optString("addr")), "place", "", "telephone", "", "email", "",
						"qq", "", "wechat", "", "sex", 0, "birth", 0, "remark", "", "utime", now()));
			}
			c.send(code, obj("result", OK, "cid", cid).toString());
			changed(t, u, 176);
			return;
		}
		}
	}

	/** The first row whose string field key equals text. */
	private static JSONObject findText(JSONArray rows, String key, String text) {
		for (int i = 0; i < rows.length(); i++) {
			JSONObject o = rows.optJSONObject(i);
			if (o != null && text.equals(o.optString(key))) {
				return o;
			}
		}
		return null;
	}

	private static JSONArray arrOf(JSONObject o, String key) {
		JSONArray a = o.optJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	// ---------------------------------------------------------------- contacts, follow-ups

	private static final String[] CONTACT_TEXT = { "cname", "phone", "area", "addr", "place", "telephone", "email", "qq", "wechat", "remark" };

	private void onContact(Conn c, User u, Team t, int code, JSONObject rq) {
		JSONArray ctts = t.table("contacters");
		int cid = rq.optInt("cid");
		int flag = rq.optInt("client_flag", cid);
		switch (code) {
		case 263: {
			JSONObject o = find(ctts, "cid", cid);
			if (o == null) {
				c.send(code, obj("result", ERR_NOT_FOUND, "cid", cid).toString());
				return;
			}
			JSONObject r = obj("result", OK, "cid", cid, "sex", o.optInt("sex"), "birth", o.optLong("birth"));
			for (String k : CONTACT_TEXT) {
				put(r, k, enc(o.optString(k)));
			}
			c.send(code, r.toString());
			return;
		}
		case 264: {
			JSONObject o = find(ctts, "cid", cid);
			if (o == null) {
				c.send(code, obj("result", ERR_NOT_FOUND, "client_flag", flag).toString());
				return;
			}
			String phone = Logic.decOr(rq, "phone", o.optString("phone")).trim();
			JSONObject same = phone.isEmpty() ? null : findText(ctts, "phone", phone);
			if (same != null && same != o) {
				c.send(code, obj("result", ERR_ALREADY, "client_flag", flag).toString());
				return;
			}
			for (String k : CONTACT_TEXT) {
				put(o, k, Logic.decOr(rq, k, o.optString(k)));
			}
			put(o, "sex", rq.optInt("sex", o.optInt("sex")));
			put(o, "birth", rq.optLong("birth", o.optLong("birth")));
			bump(o, "utime");
			c.send(code, obj("result", OK, "client_flag", flag).toString());
			changed(t, u, 254);
			return;
		}
		case 280: {
			JSONObject o = find(ctts, "cid", cid);
			if (o == null) {
				c.send(code, obj("result", ERR_NOT_FOUND, "client_flag", flag).toString());
				return;
			}
			remove(ctts, o);
			c.send(code, obj("result", OK, "client_flag", flag).toString());
			changed(t, u, 254);
			return;
		}
		default: { // 290 create
			int cusid = rq.optInt("csid");
			String name = dec(rq.optString("cname")).trim();
			String phone = dec(rq.optString("phone")).trim();
			if (name.isEmpty() || phone.isEmpty() || (cusid != 0 && find(t.table("customers"), "cid", cusid) == null)) {
				c.send(code, obj("result", ERR_NOT_FOUND).toString());
				return;
			}
			if (findText(ctts, "phone", phone) != null) {
				c.send(code, obj("result", ERR_ALREADY).toString());
				return;
			}
			JSONObject o = obj("cid", nextId(), "cusid", cusid, "sex", rq.optInt("sex"), "birth", rq.optLong("birth"), "utime", now());
			for (String k : CONTACT_TEXT) {
				put(o, k, dec(rq.optString(k)));
			}
			ctts.put(o);
			c.send(code, obj("result", OK, "cid", o.optInt("cid")).toString());
			changed(t, u, 254);
			return;
		}
		}
	}

	private void onFollowUp(Conn c, User u, Team t, int code, JSONObject rq) {
		int cusId = rq.optInt("customer_id");
		JSONArray rs = t.table("customer_replies");
		if (code == 315) {
			int flag = rq.optInt("client_flag", cusId);
			if (find(t.table("customers"), "cid", cusId) == null) {
				c.send(code, obj("result", ERR_NOT_FOUND, "client_flag", flag).toString());
				return;
			}
			int id = nextId();
			// content is opaque (already encoded by the client) and goes back as it came
			rs.put(obj("reply_id", id, "customer_id", cusId, "creator_id", u.uid, "create_time", now(), "content",
					rq.optString("content")));
			c.send(code, obj("result", OK, "client_flag", flag, "reply_id", id).toString());
			return;
		}
		int index = rq.optInt("index");
		List<JSONObject> rows = new ArrayList<>();
		for (int i = rs.length() - 1; i >= 0; i--) {
			JSONObject r = rs.optJSONObject(i);
			if (r != null && r.optInt("customer_id") == cusId) {
				rows.add(r);
			}
		}
		JSONArray a = new JSONArray();
		for (int i = index * PAGE_SIZE; i >= 0 && i < Math.min(rows.size(), (index + 1) * PAGE_SIZE); i++) {
			JSONObject r = rows.get(i);
			a.put(obj("reply_id", r.optInt("reply_id"), "creator_id", r.optInt("creator_id"), "creator_name",
					enc(name(r.optInt("creator_id"))), "create_time", r.optLong("create_time"), "content", r.optString("content")));
		}
		c.send(code, obj("result", OK, "customer_id", cusId, "index", index, "is_first_pkt", index == 0 ? 1 : 0,
				"is_finish_pkt", 1, "info_root_list", a).toString());
	}

	// ---------------------------------------------------------------- facilities

	private static final String[] FAC_TEXT = { "fname", "serial", "brand", "category", "model", "detail_addr", "remark" };
	private static final String[] FAC_NUM = { "sell_date", "leave_date", "warranty_period", "owner_did", "owner_id", "buy_date" };

	private void onFacility(Conn c, User u, Team t, int code, JSONObject rq) {
		JSONArray fs = t.table("facilities");
		int fid = rq.optInt("fid");
		switch (code) {
		case 186: {
			JSONObject o = find(fs, "fid", fid);
			if (o == null) {
				c.send(code, obj("result", ERR_NOT_FOUND, "fid", fid).toString());
				return;
			}
			JSONObject r = obj("result", OK, "fid", fid, "gid", o.optInt("gid"), "cid", o.optInt("cid"));
			for (String k : FAC_TEXT) {
				put(r, k, enc(o.optString(k)));
			}
			for (String k : FAC_NUM) {
				put(r, k, o.optLong(k));
			}
			c.send(code, r.toString());
			return;
		}
		case 202: {
			JSONArray sel = new JSONArray();
			JSONArray os = t.table("orders");
			for (int i = 0; i < os.length(); i++) {
				JSONObject o = os.optJSONObject(i);
				if (o != null && fid != 0 && o.optInt("facid") == fid) {
					sel.put(obj("bill_id", o.optInt("bill_id"), "title", o.optString("title"), "stime", o.optLong("stime"), "etime",
							o.optLong("etime"), "status", o.optInt("status"), "hstatus_str", o.optString("hstatus_str"), "serial_no",
							o.optString("serial_no"), "area", o.optString("conarea"), "addr", o.optString("conaddr")));
				}
			}
			c.send(code, obj("result", OK, "is_first_pkt", 1, "is_finish_pkt", 1, "lanvelin_info_list", mLogic.shapeAll(sel,
					"bill_id,title:e,stime,etime,status,hstatus_str:e,serial_no:e,area:e,addr:e")).toString());
			return;
		}
		default: { // 185 modify, 247 create
			JSONObject o = code == 185 ? find(fs, "fid", fid) : null;
			int flag = rq.optInt("client_flag", fid);
			if (code == 185 && o == null) {
				c.send(code, obj("result", ERR_NOT_FOUND, "client_flag", flag).toString());
				return;
			}
			String serial = Logic.decOr(rq, "serial", o == null ? "" : o.optString("serial")).trim();
			String fname = Logic.decOr(rq, "fname", o == null ? "" : o.optString("fname")).trim();
			JSONObject same = serial.isEmpty() ? null : findText(fs, "serial", serial);
			if (fname.isEmpty() || serial.isEmpty() || (same != null && same != o)) {
				JSONObject r = obj("result", same != null && same != o ? ERR_ALREADY : ERR_BAD_REQUEST);
				put(r, code == 185 ? "client_flag" : "fid", code == 185 ? flag : 0);
				c.send(code, r.toString());
				return;
			}
			if (o == null) {
				o = obj("fid", nextId(), "gid", 0, "sort", fs.length() + 1);
				String cusName = dec(rq.optString("cname")).trim();
				JSONObject cus = null;
				JSONArray cs = t.table("customers");
				for (int i = 0; i < cs.length() && cus == null && !cusName.isEmpty(); i++) {
					if (cusName.equals(cs.optJSONObject(i).optString("cname"))) {
						cus = cs.optJSONObject(i);
					}
				}
				put(o, "cid", cus == null ? 0 : cus.optInt("cid"));
				fs.put(o);
			} else if (rq.has("cid")) {
				put(o, "cid", rq.optInt("cid"));
			}
			for (String k : FAC_TEXT) {
				put(o, k, Logic.decOr(rq, k, o.optString(k)));
			}
			for (String k : FAC_NUM) {
				put(o, k, rq.optLong(k, o.optLong(k)));
			}
			bump(o, "utime");
			if (code == 185) {
				c.send(code, obj("result", OK, "client_flag", flag).toString());
			} else {
				c.send(code, obj("result", OK, "fid", o.optInt("fid")).toString());
			}
			changed(t, u, 253);
			return;
		}
		}
	}

	// ---------------------------------------------------------------- knowledge base

	private boolean seesClass(User u, JSONObject k) {
		if (k.optInt("class_type") != 0) {
			return k.optInt("owner_uid") == u.uid;
		}
		JSONArray vis = k.optJSONArray("visible");
		return vis == null || vis.length() == 0 || contains(vis, u.uid) || contains(k.optJSONArray("managers"), u.uid);
	}

	private JSONObject fileRow(JSONObject f) {
		return obj("file_id", f.optInt("file_id"), "fname", enc(f.optString("fname")), "furl", enc(f.optString("furl")), "fsize",
				enc(f.optString("fsize")), "uname", enc(name(f.optInt("uploader"))), "create_time", f.optLong("create_time"));
	}

	private void onKnowledge(Conn c, User u, Team t, int code, JSONObject rq) {
		JSONArray ks = t.table("knowledge_classes");
		JSONArray folders = t.table("knowledge_folders");
		JSONArray files = t.table("knowledge_files");
		int classId = rq.optInt("class_id");
		JSONObject k = find(ks, "class_id", classId);
		switch (code) {
		case 211: {
			// every user has one personal space
			boolean mine = false;
			for (int i = 0; i < ks.length(); i++) {
				JSONObject x = ks.optJSONObject(i);
				mine |= x.optInt("class_type") != 0 && x.optInt("owner_uid") == u.uid;
			}
			if (!mine) {
				ks.put(obj("class_id", nextId(), "cname", "我的文件", "class_type", 1, "owner_uid", u.uid, "sort", 0, "upload_type", 0,
						"managers", new JSONArray().put(u.uid), "visible", new JSONArray().put(u.uid)));
			}
			JSONArray a = new JSONArray();
			for (int i = 0; i < ks.length(); i++) {
				JSONObject x = ks.optJSONObject(i);
				if (seesClass(u, x)) {
					a.put(obj("class_id", x.optInt("class_id"), "class_type", x.optInt("class_type"), "sort", x.optInt("sort"), "cname",
							enc(x.optString("cname"))));
				}
			}
			c.send(code, obj("result", OK, "is_first_pkt", 1, "is_finish_pkt", 1, "class_info_list", a).toString());
			return;
		}
		case 210: {
			String name = dec(rq.optString("class_name")).trim();
			if (name.isEmpty()) {
				c.send(code, obj("result", ERR_BAD_REQUEST, "class_id", 0).toString());
				return;
			}
			int id = nextId();
			ks.put(obj("class_id", id, "cname", name, "class_type", 0, "owner_uid", u.uid, "sort", ks.length() + 1, "upload_type",
					rq.optInt("upload_type"), "managers", uids(rq.optJSONArray("manager_list"), "uid"), "visible",
					uids(rq.optJSONArray("visible_list"), "uid")));
			c.send(code, obj("result", OK, "class_id", id).toString());
			return;
		}
		case 209: {
			String key = dec(rq.optString("key")).trim();
			JSONArray a = new JSONArray();
			for (int i = 0; !key.isEmpty() && i < files.length(); i++) {
				JSONObject f = files.optJSONObject(i);
				JSONObject fk = find(ks, "class_id", f.optInt("class_id"));
				if (fk != null && seesClass(u, fk) && f.optString("fname").contains(key)) {
					a.put(fileRow(f));
				}
			}
			c.send(code, obj("result", OK, "is_first_pkt", 1, "is_finish_pkt", 1, "file_info_list", a).toString());
			return;
		}
		case 213:
		case 163: {
			int folderId = rq.optInt("folder_id");
			JSONObject f = find(folders, "folder_id", folderId);
			if (f == null) {
				c.send(code, obj("result", ERR_NOT_FOUND, "folder_id", folderId).toString());
				return;
			}
			if (code == 213) {
				String name = dec(rq.optString("folder_name")).trim();
				if (!name.isEmpty()) {
					put(f, "fname", name);
				}
			} else {
				if (find(folders, "parent_fid", folderId) != null || find(files, "folder_id", folderId) != null) {
					c.send(code, obj("result", ERR_ALREADY, "folder_id", folderId).toString());
					return;
				}
				remove(folders, f);
			}
			c.send(code, obj("result", OK, "folder_id", folderId).toString());
			return;
		}
		case 166: {
			int fileId = rq.optInt("file_id");
			JSONObject f = find(files, "file_id", fileId);
			if (f == null) {
				c.send(code, obj("result", ERR_NOT_FOUND, "file_id", fileId).toString());
				return;
			}
			remove(files, f);
			c.send(code, obj("result", OK, "file_id", fileId).toString());
			return;
		}
		default:
			break;
		}
		if (k == null || !seesClass(u, k)) {
			JSONObject r = obj("result", ERR_NOT_FOUND, "class_id", classId);
			if (code == 165 || code == 167) {
				put(r, "folder_id", rq.optInt("folder_id"));
			}
			c.send(code, r.toString());
			return;
		}
		switch (code) {
		case 207: {
			JSONArray ml = new JSONArray();
			JSONArray m = k.optJSONArray("managers");
			for (int i = 0; m != null && i < m.length(); i++) {
				ml.put(obj("uid", m.optInt(i)));
			}
			JSONArray vl = new JSONArray();
			JSONArray v = k.optJSONArray("visible");
			for (int i = 0; v != null && i < v.length(); i++) {
				vl.put(obj("uid", v.optInt(i)));
			}
			c.send(code, obj("result", OK, "class_id", classId, "upload_type", k.optInt("upload_type"), "manager_list", ml,
					"visible_list", vl).toString());
			return;
		}
		case 208:
			put(k, "cname", Logic.decOr(rq, "class_name", k.optString("cname")));
			put(k, "upload_type", rq.optInt("upload_type", k.optInt("upload_type")));
			put(k, "managers", uids(rq.optJSONArray("manager_list"), "uid"));
			put(k, "visible", uids(rq.optJSONArray("visible_list"), "uid"));
			c.send(code, obj("result", OK, "class_id", classId).toString());
			return;
		case 212:
			if (find(folders, "class_id", classId) != null || find(files, "class_id", classId) != null) {
				c.send(code, obj("result", ERR_ALREADY, "class_id", classId).toString());
				return;
			}
			remove(ks, k);
			c.send(code, obj("result", OK, "class_id", classId).toString());
			return;
		case 164: {
			JSONArray a = new JSONArray();
			for (int i = 0; i < folders.length(); i++) {
				JSONObject f = folders.optJSONObject(i);
				if (f.optInt("class_id") == classId) {
					a.put(obj("folder_id", f.optInt("folder_id"), "parent_fid", f.optInt("parent_fid"), "sort", f.optInt("sort"), "fname",
							enc(f.optString("fname"))));
				}
			}
			c.send(code, obj("result", OK, "class_id", classId, "is_first_pkt", 1, "is_finish_pkt", 1, "folder_info_list", a).toString());
			return;
		}
		case 165: {
			int folderId = rq.optInt("folder_id");
			JSONArray a = new JSONArray();
			for (int i = 0; i < files.length(); i++) {
				JSONObject f = files.optJSONObject(i);
				if (f.optInt("class_id") == classId && f.optInt("folder_id") == folderId) {
					a.put(fileRow(f));
				}
			}
			c.send(code, obj("result", OK, "class_id", classId, "folder_id", folderId, "is_first_pkt", 1, "is_finish_pkt", 1,
					"file_info_list", a).toString());
			return;
		}
		case 162: {
			int parent = rq.optInt("parent_fid");
			String name = dec(rq.optString("folder_name")).trim();
			if (name.isEmpty() || (parent != 0 && find(folders, "folder_id", parent) == null)) {
				c.send(code, obj("result", ERR_NOT_FOUND, "class_id", classId).toString());
				return;
			}
			int id = nextId();
			folders.put(obj("folder_id", id, "class_id", classId, "parent_fid", parent, "sort", folders.length() + 1, "fname", name));
			c.send(code, obj("result", OK, "class_id", classId, "folder_id", id).toString());
			return;
		}
		default: { // 167 register uploaded files
			int folderId = rq.optInt("folder_id");
			boolean managersOnly = k.optInt("upload_type") == 1 && !contains(k.optJSONArray("managers"), u.uid) && !isAdmin(t, u);
			if (managersOnly || (folderId != 0 && find(folders, "folder_id", folderId) == null)) {
				c.send(code, obj("result", managersOnly ? ERR_RIGHT : ERR_NOT_FOUND, "class_id", classId, "folder_id", folderId).toString());
				return;
			}
			JSONArray added = rq.optJSONArray("added_file_list");
			for (int i = 0; added != null && i < added.length(); i++) {
				JSONObject f = added.optJSONObject(i);
				if (f != null) {
					files.put(obj("file_id", nextId(), "class_id", classId, "folder_id", folderId, "fname", dec(f.optString("file_name")),
							"furl", dec(f.optString("file_url")), "fsize", dec(f.optString("file_size")), "uploader", u.uid,
							"create_time", now()));
				}
			}
			c.send(code, obj("result", OK, "class_id", classId, "folder_id", folderId).toString());
			return;
		}
		}
	}

	// ---------------------------------------------------------------- warehouses, parts

	private static JSONArray managerList(JSONArray list) {
		JSONArray out = new JSONArray();
		JSONArray ids = uids(list, "uid");
		for (int i = 0; i < ids.length(); i++) {
			out.put(obj("uid", ids.optInt(i)));
		}
		return out;
	}

	private boolean houseHasStock(Team t, int hid) {
		JSONArray ps = t.table("parts");
		for (int i = 0; i < ps.length(); i++) {
			JSONObject st = find(arrOf(ps.optJSONObject(i), "warehouse_list"), "hid", hid);
			if (st != null && (st.optInt("count") != 0 || st.optInt("old_count") != 0)) {
				return true;
			}
		}
		return false;
	}

	private void onWarehouse(Conn c, User u, Team t, int code, JSONObject rq) {
		JSONArray hs = t.table("warehouses");
		int hid = rq.optInt("hid");
		int flag = rq.optInt("client_flag", hid);
		if (code == 216) {
			String name = dec(rq.optString("name")).trim();
			if (name.isEmpty()) {
				c.send(code, obj("result", ERR_BAD_REQUEST, "hid", 0).toString());
				return;
			}
			int id = nextId();
			hs.put(obj("hid", id, "name", name, "sort", hs.length() + 1, "manager_list", managerList(rq.optJSONArray("manager_list"))));
			c.send(code, obj("result", OK, "hid", id).toString());
			changed(t, u, 215);
			return;
		}
		JSONObject h = find(hs, "hid", hid);
		if (h == null) {
			c.send(code, obj("result", ERR_HOUSE_GONE, "client_flag", flag).toString());
			return;
		}
		if (code == 218) {
			put(h, "name", Logic.decOr(rq, "name", h.optString("name")));
			put(h, "manager_list", managerList(rq.optJSONArray("manager_list")));
		} else {
			if (houseHasStock(t, hid)) {
				c.send(code, obj("result", ERR_ALREADY, "client_flag", flag).toString());
				return;
			}
			remove(hs, h);
		}
		c.send(code, obj("result", OK, "client_flag", flag).toString());
		changed(t, u, 215);
	}

	private static final String[] PART_TEXT = { "name", "spic", "bpic", "serial", "model", "unit" };

	private static int partTime(JSONObject p) {
		// utime is read with getInt by the client
		int v = (int) Math.max(now(), p.optLong("utime") + 1);
		put(p, "utime", v);
		return v;
	}

	private void onPart(Conn c, User u, Team t, int code, JSONObject rq) {
		JSONArray ps = t.table("parts");
		int pid = rq.optInt("pid");
		int flag = rq.optInt("client_flag", pid);
		JSONObject p = find(ps, "pid", pid);
		if (code == 225) {
			if (p == null) {
				c.send(code, obj("result", ERR_PART_GONE, "pid", pid).toString());
				return;
			}
			JSONObject r = mLogic.shape(p, "pid,cid,name:e,spic:e,serial:e,model:e,unit:e,price:d,cost:d,commison:d,up,down,"
					+ "warehouse_list:[hid,count,old_count]");
			put(r, "result", OK);
			c.send(code, r.toString());
			return;
		}
		if (code == 226) {
			if (p == null) {
				c.send(code, obj("result", ERR_PART_GONE, "client_flag", flag).toString());
				return;
			}
			remove(ps, p);
			c.send(code, obj("result", OK, "client_flag", flag).toString());
			changed(t, u, 222);
			return;
		}
		if (code == 224 && p == null) {
			c.send(code, obj("result", ERR_PART_GONE, "client_flag", flag).toString());
			return;
		}
		String serial = Logic.decOr(rq, "serial", p == null ? "" : p.optString("serial")).trim();
		String name = Logic.decOr(rq, "name", p == null ? "" : p.optString("name")).trim();
		JSONObject same = serial.isEmpty() ? null : findText(ps, "serial", serial);
		if (name.isEmpty() || (same != null && same != p)) {
			JSONObject r = obj("result", same != null && same != p ? ERR_ALREADY : ERR_BAD_REQUEST);
			put(r, code == 224 ? "client_flag" : "pid", code == 224 ? flag : 0);
			c.send(code, r.toString());
			return;
		}
		if (p == null) {
			p = obj("pid", nextId(), "warehouse_list", new JSONArray());
			ps.put(p);
		}
		for (String k : PART_TEXT) {
			put(p, k, Logic.decOr(rq, k, p.optString(k)));
		}
		put(p, "cid", rq.optInt("cid", p.optInt("cid")));
		put(p, "price", rq.optDouble("price", p.optDouble("price", 0d)));
		put(p, "cost", rq.optDouble("cost", p.optDouble("cost", 0d)));
		put(p, "commison", rq.optDouble("commison", p.optDouble("commison", 0d)));
		put(p, "up", rq.optInt("up", p.optInt("up")));
		put(p, "down", rq.optInt("down", p.optInt("down")));
		partTime(p);
		if (code == 223) {
			c.send(code, obj("result", OK, "pid", p.optInt("pid")).toString());
		} else {
			c.send(code, obj("result", OK, "client_flag", flag).toString());
		}
		changed(t, u, 222);
	}

	// ---------------------------------------------------------------- parts approvals

	private static final String[] HTYPE = { "", "入库", "领用", "退还", "调拨", "盘点", "出库" };

	private double sum(Team t, JSONObject a) {
		double s = 0;
		JSONArray pl = arrOf(a, "parts_info_list");
		for (int i = 0; i < pl.length(); i++) {
			JSONObject x = pl.optJSONObject(i);
			JSONObject part = find(t.table("parts"), "pid", x.optInt("pid"));
			double price = part == null ? 0d : part.optDouble("price", 0d);
			s += (a.optInt("type") == 50 ? x.optInt("scount") - x.optInt("mcount") : x.optInt("mcount")) * price;
		}
		return s;
	}

	private JSONObject listRow(Team t, JSONObject a) {
		return obj("aid", a.optInt("aid"), "creator", a.optInt("creator"), "cname", enc(name(a.optInt("creator"))), "title",
				enc(a.optString("title")), "type", a.optInt("type"), "utime", a.optLong("utime"), "status", a.optInt("status"), "sum",
				sum(t, a), "date", a.optLong("date"));
	}

	private boolean involved(JSONObject a, int uid) {
		if (a.optInt("creator") == uid || a.optInt("buid") == uid) {
			return true;
		}
		JSONArray s = arrOf(a, "proce_user_list");
		for (int i = 0; i < s.length(); i++) {
			if (s.optJSONObject(i).optInt("uid") == uid) {
				return true;
			}
		}
		return false;
	}

	private void pushApproval(Team t, JSONObject a, int code, int exceptUid) {
		Set<Integer> to = new LinkedHashSet<>();
		to.add(a.optInt("creator"));
		JSONArray s = arrOf(a, "proce_user_list");
		for (int i = 0; i < s.length(); i++) {
			to.add(s.optJSONObject(i).optInt("uid"));
		}
		for (int uid : to) {
			if (uid != 0 && uid != exceptUid) {
				mLogic.push(t, uid, code, obj("aid", a.optInt("aid")));
			}
		}
	}

	private static JSONObject stock(JSONObject part, int hid) {
		JSONArray wl = part.optJSONArray("warehouse_list");
		if (wl == null) {
			wl = new JSONArray();
			put(part, "warehouse_list", wl);
		}
		JSONObject s = find(wl, "hid", hid);
		if (s == null) {
			s = obj("hid", hid, "count", 0, "old_count", 0);
			wl.put(s);
		}
		return s;
	}

	private JSONObject privateStock(Team t, int uid, int pid) {
		JSONArray ps = t.table("private_parts");
		for (int i = 0; i < ps.length(); i++) {
			JSONObject o = ps.optJSONObject(i);
			if (o.optInt("uid") == uid && o.optInt("pid") == pid) {
				return o;
			}
		}
		JSONObject o = obj("uid", uid, "pid", pid, "count", 0, "old_count", 0);
		ps.put(o);
		return o;
	}

	/** Applies a passed approval's stock moves (protocol-crm §7); returns a result code, OK if applied. */
	private int applyStock(Team t, JSONObject a) {
		int type = a.optInt("type");
		int mid = a.optInt("mid");
		int sid = a.optInt("sid");
		int buid = a.optInt("buid");
		JSONArray hs = t.table("warehouses");
		if (find(hs, "hid", mid) == null || (type == 40 && find(hs, "hid", sid) == null)) {
			return ERR_HOUSE_GONE;
		}
		JSONArray pl = arrOf(a, "parts_info_list");
		// check first: every part must exist and no quantity may go negative
		for (int i = 0; i < pl.length(); i++) {
			JSONObject x = pl.optJSONObject(i);
			JSONObject part = find(t.table("parts"), "pid", x.optInt("pid"));
			if (part == null) {
				return ERR_PART_GONE;
			}
			int m = x.optInt("mcount");
			int s = x.optInt("scount");
			JSONObject w = find(arrOf(part, "warehouse_list"), "hid", mid);
			int wc = w == null ? 0 : w.optInt("count");
			int wo = w == null ? 0 : w.optInt("old_count");
			if ((type == 20 || type == 40 || type == 60) && (wc < m || wo < s)) {
				return ERR_STOCK;
			}
			if (type == 30) {
				JSONObject pr = null;
				JSONArray ps = t.table("private_parts");
				for (int k = 0; k < ps.length(); k++) {
					JSONObject o = ps.optJSONObject(k);
					if (o.optInt("uid") == buid && o.optInt("pid") == part.optInt("pid")) {
						pr = o;
					}
				}
				if ((pr == null ? 0 : pr.optInt("count")) < m || (pr == null ? 0 : pr.optInt("old_count")) < s) {
					return ERR_STOCK;
				}
			}
			if (type == 50 && s < 0) {
				return ERR_STOCK;
			}
		}
		for (int i = 0; i < pl.length(); i++) {
			JSONObject x = pl.optJSONObject(i);
			JSONObject part = find(t.table("parts"), "pid", x.optInt("pid"));
			int m = x.optInt("mcount");
			int s = x.optInt("scount");
			JSONObject w = stock(part, mid);
			switch (type) {
			case 10:
				add(w, m, s);
				break;
			case 20:
				add(w, -m, -s);
				privateMove(t, a, buid, part.optInt("pid"), m, s);
				break;
			case 30:
				add(w, m, s);
				privateMove(t, a, buid, part.optInt("pid"), -m, -s);
				break;
			case 40:
				add(w, -m, -s);
				add(stock(part, sid), m, s);
				break;
			case 50:
				put(w, "count", s);
				break;
			default: // 60
				add(w, -m, -s);
				break;
			}
			partTime(part);
		}
		return OK;
	}

	private static void add(JSONObject st, int count, int old) {
		put(st, "count", st.optInt("count") + count);
		put(st, "old_count", st.optInt("old_count") + old);
	}

	private void privateMove(Team t, JSONObject a, int uid, int pid, int count, int old) {
		JSONObject pr = privateStock(t, uid, pid);
		add(pr, count, old);
		int type = a.optInt("type");
		t.table("private_parts_log").put(obj("id", nextId(), "uid", uid, "pid", pid, "htypeid", type, "htype", HTYPE[type / 10],
				"serial_no", String.valueOf(a.optInt("aid")), "plusminus", count, "cvalue", pr.optInt("count"), "old_plusminus", old,
				"old_cvalue", pr.optInt("old_count"), "atime", now()));
	}

	private void onApproval(Conn c, User u, Team t, int code, JSONObject rq) throws JSONException {
		JSONArray as = t.table("parts_approvals");
		JSONArray rs = t.table("parts_approval_replies");
		int aid = rq.optInt("aid");
		switch (code) {
		case 228: {
			JSONObject tp = find(t.table("parts_templates"), "tid", rq.optInt("tid"));
			if (tp == null) {
				c.send(code, obj("result", ERR_NOT_FOUND, "tid", rq.optInt("tid")).toString());
				return;
			}
			JSONArray steps = new JSONArray();
			JSONArray pl = arrOf(tp, "proce_info_list");
			for (int i = 0; i < pl.length(); i++) {
				JSONObject s = pl.optJSONObject(i);
				steps.put(obj("uid", s.optInt("uid"), "uname", enc(name(s.optInt("uid"))), "title", enc(s.optString("title")), "sort",
						s.optInt("sort")));
			}
			c.send(code, obj("result", OK, "tid", tp.optInt("tid"), "utime", tp.optLong("utime"), "proce_info_list", steps).toString());
			return;
		}
		case 230: {
			int type = rq.optInt("type");
			JSONArray parts = new JSONArray();
			JSONArray pl = rq.optJSONArray("parts_info_list");
			for (int i = 0; pl != null && i < pl.length(); i++) {
				JSONObject x = pl.optJSONObject(i);
				if (x != null) {
					parts.put(obj("pid", x.optInt("pid"), "mcount", x.optInt("mcount"), "scount", x.optInt("scount")));
				}
			}
			if (type < 10 || type > 60 || type % 10 != 0 || find(t.table("warehouses"), "hid", rq.optInt("mid")) == null
					|| parts.length() == 0) {
				c.send(code, obj("result", find(t.table("warehouses"), "hid", rq.optInt("mid")) == null ? ERR_HOUSE_GONE : ERR_BAD_REQUEST,
						"aid", 0).toString());
				return;
			}
			long now = now();
			JSONArray steps = new JSONArray();
			JSONArray sl = rq.optJSONArray("proce_info_list");
			JSONObject tp = find(t.table("parts_templates"), "tid", rq.optInt("tid"));
			for (int i = 0; sl != null && i < sl.length(); i++) {
				JSONObject x = sl.optJSONObject(i);
				if (x == null || t.active(x.optInt("uid")) == null) {
					continue;
				}
				JSONObject ts = null;
				JSONArray tpl = tp == null ? null : tp.optJSONArray("proce_info_list");
				for (int k = 0; tpl != null && k < tpl.length(); k++) {
					if (tpl.optJSONObject(k).optInt("sort") == x.optInt("sort")) {
						ts = tpl.optJSONObject(k);
					}
				}
				steps.put(obj("uid", x.optInt("uid"), "sort", x.optInt("sort"), "title", ts == null ? "" : ts.optString("title"),
						"is_checked", 0, "utime", 0, "remark", "", "sign_pic", ""));
			}
			int first = 0;
			for (int i = 0; i < steps.length(); i++) {
				int so = steps.optJSONObject(i).optInt("sort");
				first = first == 0 ? so : Math.min(first, so);
			}
			for (int i = 0; i < steps.length(); i++) {
				if (steps.optJSONObject(i).optInt("sort") == first) {
					put(steps.optJSONObject(i), "is_checked", 1);
				}
			}
			JSONObject a = obj("aid", nextId(), "tid", rq.optInt("tid"), "type", type, "title", dec(rq.optString("title")), "date",
					rq.optLong("date"), "mid", rq.optInt("mid"), "sid", rq.optInt("sid"), "acid", rq.optInt("acid"), "buid",
					rq.optInt("buid"), "creator", u.uid, "remark", dec(rq.optString("remark")), "ctime", now, "utime", now, "status", 0,
					"parts_info_list", parts, "proce_user_list", steps, "pic_info_list",
					rq.optJSONArray("pic_info_list") == null ? new JSONArray() : rq.optJSONArray("pic_info_list"), "added_file_list",
					rq.optJSONArray("added_file_list") == null ? new JSONArray() : rq.optJSONArray("added_file_list"));
			if (steps.length() == 0) {
				// a template without steps passes at once
				int r = applyStock(t, a);
				if (r != OK) {
					c.send(code, obj("result", r, "aid", 0).toString());
					return;
				}
				put(a, "status", 1);
				changed(t, u, 222);
			}
			as.put(a);
			c.send(code, obj("result", OK, "aid", a.optInt("aid")).toString());
			pushApproval(t, a, 232, u.uid);
			return;
		}
		case 238: {
			long since = rq.optLong("update_time");
			long max = since;
			JSONArray sel = new JSONArray();
			for (int i = 0; i < as.length(); i++) {
				JSONObject a = as.optJSONObject(i);
				if (a.optLong("utime") > since && (isAdmin(t, u) || involved(a, u.uid))) {
					sel.put(listRow(t, a));
					max = Math.max(max, a.optLong("utime"));
				}
			}
			c.send(code, paged(obj("result", OK, "update_time", max), "parts_info_list", sel));
			return;
		}
		case 239: {
			JSONArray sel = new JSONArray();
			for (int i = 0; i < rs.length(); i++) {
				JSONObject r = rs.optJSONObject(i);
				if (contains(r.optJSONArray("unread_uids"), u.uid)) {
					JSONObject a = find(as, "aid", r.optInt("aid"));
					sel.put(obj("aid", r.optInt("aid"), "title", enc(a == null ? "" : a.optString("title")), "cid", r.optInt("creator_id"),
							"cname", enc(name(r.optInt("creator_id"))), "reply", r.optString("content"), "ctime", r.optLong("create_time")));
					JSONArray left = new JSONArray();
					JSONArray un = r.optJSONArray("unread_uids");
					for (int k = 0; k < un.length(); k++) {
						if (un.optInt(k) != u.uid) {
							left.put(un.optInt(k));
						}
					}
					put(r, "unread_uids", left);
				}
			}
			c.send(code, paged(obj("result", OK), "reply_info_list", sel));
			return;
		}
		case 240: {
			JSONArray sel = new JSONArray();
			for (int i = 0; i < as.length(); i++) {
				JSONObject a = as.optJSONObject(i);
				if (a.optInt("status") != 0) {
					continue;
				}
				JSONArray s = arrOf(a, "proce_user_list");
				for (int k = 0; k < s.length(); k++) {
					JSONObject st = s.optJSONObject(k);
					if (st.optInt("uid") == u.uid && st.optInt("is_checked") == 1) {
						sel.put(listRow(t, a));
						break;
					}
				}
			}
			c.send(code, paged(obj("result", OK), "parts_info_list", sel));
			return;
		}
		case 295: {
			int pid = rq.optInt("pid");
			int index = rq.optInt("index");
			List<JSONObject> rows = new ArrayList<>();
			JSONArray log = t.table("private_parts_log");
			for (int i = log.length() - 1; i >= 0; i--) {
				JSONObject l = log.optJSONObject(i);
				if (l.optInt("uid") == u.uid && l.optInt("pid") == pid) {
					rows.add(l);
				}
			}
			JSONArray a = new JSONArray();
			for (int i = index * PAGE_SIZE; i >= 0 && i < Math.min(rows.size(), (index + 1) * PAGE_SIZE); i++) {
				JSONObject l = rows.get(i);
				a.put(obj("id", l.optInt("id"), "htypeid", l.optInt("htypeid"), "htype", enc(l.optString("htype")), "serial_no",
						enc(l.optString("serial_no")), "plusminus", l.optInt("plusminus"), "cvalue", l.optInt("cvalue"), "old_plusminus",
						l.optInt("old_plusminus"), "old_cvalue", l.optInt("old_cvalue"), "atime", l.optLong("atime")));
			}
			c.send(code, obj("result", OK, "pid", pid, "index", index, "log_info_list", a).toString());
			return;
		}
		default:
			break;
		}
		JSONObject a = find(as, "aid", aid);
		int flag = rq.optInt("client_flag", aid);
		if (a == null) {
			JSONObject r = obj("result", ERR_APPROVAL_DELETED, "aid", aid, "client_flag", flag);
			if (code == 234) {
				put(r, "reply_id", 0);
				put(r, "create_time", 0);
			}
			c.send(code, r.toString());
			return;
		}
		switch (code) {
		case 231: {
			int type = rq.optInt("type");
			int cur = rq.optInt("curr_sort");
			JSONObject mine = null;
			JSONArray s = arrOf(a, "proce_user_list");
			for (int i = 0; i < s.length(); i++) {
				JSONObject st = s.optJSONObject(i);
				if (st.optInt("sort") == cur && st.optInt("uid") == u.uid && st.optInt("is_checked") == 1) {
					mine = st;
				}
			}
			if (a.optInt("status") != 0 || mine == null || (type != 1 && type != 2)) {
				c.send(code, obj("result", ERR_RIGHT, "client_flag", flag).toString());
				return;
			}
			int next = 0;
			for (int i = 0; i < s.length(); i++) {
				int so = s.optJSONObject(i).optInt("sort");
				if (so > cur && (next == 0 || so < next)) {
					next = so;
				}
			}
			if (type == 1 && next == 0) {
				int r = applyStock(t, a);
				if (r != OK) {
					c.send(code, obj("result", r, "client_flag", flag).toString());
					return;
				}
				changed(t, u, 222);
			}
			for (int i = 0; i < s.length(); i++) {
				JSONObject st = s.optJSONObject(i);
				if (st.optInt("sort") == cur) {
					put(st, "is_checked", 2);
					put(st, "utime", now());
					if (st == mine) {
						put(st, "remark", dec(rq.optString("handle_str")));
						put(st, "sign_pic", dec(rq.optString("sign_pic")));
					}
				} else if (type == 1 && st.optInt("sort") == next) {
					put(st, "is_checked", 1);
				}
			}
			if (type == 2) {
				put(a, "status", 2);
			} else if (next == 0) {
				put(a, "status", 1);
			}
			bump(a, "utime");
			c.send(code, obj("result", OK, "client_flag", flag).toString());
			pushApproval(t, a, 232, u.uid);
			return;
		}
		case 233: {
			JSONArray parts = new JSONArray();
			JSONArray pl = arrOf(a, "parts_info_list");
			for (int i = 0; i < pl.length(); i++) {
				JSONObject x = pl.optJSONObject(i);
				JSONObject part = find(t.table("parts"), "pid", x.optInt("pid"));
				parts.put(obj("pid", x.optInt("pid"), "name", enc(part == null ? "" : part.optString("name")), "serial",
						enc(part == null ? "" : part.optString("serial")), "unit", enc(part == null ? "" : part.optString("unit")), "price",
						part == null ? 0d : part.optDouble("price", 0d), "mcount", x.optInt("mcount"), "scount", x.optInt("scount")));
			}
			JSONArray steps = new JSONArray();
			JSONArray s = arrOf(a, "proce_user_list");
			for (int i = 0; i < s.length(); i++) {
				JSONObject st = s.optJSONObject(i);
				steps.put(obj("uid", st.optInt("uid"), "uname", enc(name(st.optInt("uid"))), "title", enc(st.optString("title")), "sort",
						st.optInt("sort"), "is_checked", st.optInt("is_checked"), "utime", st.optLong("utime"), "remark",
						enc(st.optString("remark")), "sign_pic", enc(st.optString("sign_pic"))));
			}
			c.send(code, obj("result", OK, "aid", aid, "creator", a.optInt("creator"), "cname", enc(name(a.optInt("creator"))), "title",
					enc(a.optString("title")), "type", a.optInt("type"), "mid", a.optInt("mid"), "sid", a.optInt("sid"), "remark",
					enc(a.optString("remark")), "ctime", a.optLong("ctime"), "date", a.optLong("date"), "utime", a.optLong("utime"),
					"status", a.optInt("status"), "acid", a.optInt("acid"), "buid", a.optInt("buid"), "buname", enc(name(a.optInt("buid"))),
					"parts_info_list", parts, "proce_user_list", steps, "pic_info_list", arrOf(a, "pic_info_list"), "added_file_list",
					arrOf(a, "added_file_list")).toString());
			return;
		}
		case 234: {
			long now = now();
			int id = nextId();
			JSONArray unread = new JSONArray();
			Set<Integer> to = new LinkedHashSet<>();
			to.add(a.optInt("creator"));
			JSONArray s = arrOf(a, "proce_user_list");
			for (int i = 0; i < s.length(); i++) {
				to.add(s.optJSONObject(i).optInt("uid"));
			}
			JSONArray rel = rq.optJSONArray("relate_user_list");
			for (int i = 0; rel != null && i < rel.length(); i++) {
				JSONObject x = rel.optJSONObject(i);
				if (x != null) {
					to.add(x.optInt("uid"));
				}
			}
			for (int uid : to) {
				if (uid != 0 && uid != u.uid && t.active(uid) != null) {
					unread.put(uid);
				}
			}
			// content is opaque (already encoded by the client) and goes back as it came
			rs.put(obj("reply_id", id, "aid", aid, "creator_id", u.uid, "create_time", now, "content", rq.optString("content"),
					"unread_uids", unread));
			c.send(code, obj("result", OK, "aid", aid, "reply_id", id, "create_time", now, "client_flag", rq.optInt("client_flag")).toString());
			for (int i = 0; i < unread.length(); i++) {
				mLogic.push(t, unread.optInt(i), 235, obj("aid", aid));
			}
			return;
		}
		case 236: {
			long since = rq.optLong("update_time");
			JSONArray sel = new JSONArray();
			for (int i = 0; i < rs.length(); i++) {
				JSONObject r = rs.optJSONObject(i);
				if (r.optInt("aid") == aid && r.optLong("create_time") >= since) {
					sel.put(obj("reply_id", r.optInt("reply_id"), "creator_id", r.optInt("creator_id"), "creator_name",
							enc(name(r.optInt("creator_id"))), "create_time", r.optLong("create_time"), "content", r.optString("content")));
				}
			}
			c.send(code, obj("result", OK, "aid", aid, "is_first_pkt", 1, "is_finish_pkt", 1, "reply_info_list", sel).toString());
			return;
		}
		default: { // 242 delete (admins)
			if (!isAdmin(t, u)) {
				c.send(code, obj("result", ERR_RIGHT, "client_flag", flag).toString());
				return;
			}
			remove(as, a);
			c.send(code, obj("result", OK, "client_flag", flag).toString());
			pushApproval(t, a, 232, u.uid);
			return;
		}
		}
	}

	// ---------------------------------------------------------------- roles

	private void onRole(Conn c, User u, Team t, int code, JSONObject rq) {
		int rid = rq.optInt("rid");
		int flag = rq.optInt("client_flag", rid);
		if (!isAdmin(t, u) && !mLogic.hasRight(t, t.active(u.uid), 13)) {
			c.send(code, obj("result", ERR_RIGHT, "rid", 0, "client_flag", flag).toString());
			return;
		}
		if (code == 245) {
			if (t.roles.get(rid) == null) {
				c.send(code, obj("result", ERR_NOT_FOUND, "client_flag", flag).toString());
				return;
			}
			t.roles.remove(rid);
			c.send(code, obj("result", OK, "client_flag", flag).toString());
			return;
		}
		JSONObject r = code == 246 ? t.roles.get(rid) : null;
		if (code == 246 && r == null) {
			c.send(code, obj("result", ERR_NOT_FOUND, "rid", rid).toString());
			return;
		}
		String rname = Logic.decOr(rq, "rname", r == null ? "" : r.optString("rname")).trim();
		if (rname.isEmpty()) {
			c.send(code, obj("result", ERR_BAD_REQUEST, "rid", 0).toString());
			return;
		}
		if (r == null) {
			r = obj("rid", nextId(), "is_default", 0);
			t.roles.put(r.optInt("rid"), r);
		}
		put(r, "rname", rname);
		put(r, "remark", Logic.decOr(rq, "remark", r.optString("remark")));
		put(r, "data_type", rq.optInt("data_type", r.optInt("data_type", 2)));
		put(r, "customer_mgr_type", rq.optInt("customer_mgr_type", r.optInt("customer_mgr_type")));
		put(r, "contacts_type", rq.optInt("contacts_type", r.optInt("contacts_type")));
		put(r, "rights", uids(rq.optJSONArray("rights_list"), "rights"));
		put(r, "deps", uids(rq.optJSONArray("dep_list"), "dep_id"));
		bump(r, "utime");
		c.send(code, obj("result", OK, "rid", r.optInt("rid")).toString());
		// members holding a changed role must log in again (113 type 4)
		if (code == 246) {
			for (Member m : t.members.values()) {
				if (m.isActive == 1 && m.userRoleId == rid && m.uid != u.uid) {
					mLogic.push(t, m.uid, 113, obj("change_info_type", 4));
				}
			}
		}
	}
}
