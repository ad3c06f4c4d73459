/*
 * Stand-in for the product's server (see stubs/README.md): the work-order ("LanveLin") requests
 * of /work/shared/docs/protocol-order.md – orders and their steps, replies, reminders, return
 * visits, settlement, receipts, products, statistics and the team's order settings – answered
 * from the team tables of the Store, with the pushes (170, 192, 195, 199) the protocol has.
 */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.server.StandInServer.Conn;
import standin.server.Store.Member;
import standin.server.Store.Team;
import standin.server.Store.User;

import static standin.server.Logic.OK;
import static standin.server.Logic.dec;
import static standin.server.Logic.enc;
import static standin.server.Logic.find;
import static standin.server.Logic.now;
import static standin.server.Logic.obj;
import static standin.server.Logic.paged;
import static standin.server.Logic.put;

final class OrderLogic {

	static final int ERR_ORDER_DELETED = 20047;
	static final int ERR_ORDER_CLOSED = 20058;
	static final int ERR_MONTH_LIMIT = 20034;
	/** Generic failure: the user lacks the role right (or state) the action needs. */
	static final int ERR_RIGHT = 20004;
	static final int MONTH_LIMIT = 100;
	static final int PAGE_SIZE = 20;

	// order status values
	static final int ST_DISPATCH = 1;
	static final int ST_GRAB = 2;
	static final int ST_EXECUTING = 3;
	static final int ST_REVIEW = 4;
	static final int ST_DONE = 5;
	static final int ST_CANCELLED = 6;
	static final int ST_TO_ACCEPT = 7;

	private final Store mStore;
	private final Logic mLogic;
	private int mNextBill = 1;
	private int mNextReply = 1;
	private int mNextReceipt = 1;
	private int mNextSettleLog = 1;
	private int mNextTemplate = 1;
	private int mNextField = 1;

	OrderLogic(Store store, Logic logic) {
		mStore = store;
		mLogic = logic;
		for (Team t : store.teams.values()) {
			mNextBill = Math.max(mNextBill, maxOf(t.table("orders"), "bill_id") + 1);
			mNextReply = Math.max(mNextReply, maxOf(t.table("order_replies"), "reply_id") + 1);
			mNextReceipt = Math.max(mNextReceipt, maxOf(t.table("receipts"), "log_id") + 1);
			JSONArray os = t.table("orders");
			for (int i = 0; i < os.length(); i++) {
				JSONObject o = os.optJSONObject(i);
				if (o != null) {
					mNextSettleLog = Math.max(mNextSettleLog, maxOf(o.optJSONArray("settle_logs"), "log_id") + 1);
				}
			}
			JSONArray ts = t.table("order_templates");
			mNextTemplate = Math.max(mNextTemplate, maxOf(ts, "tid") + 1);
			for (int i = 0; i < ts.length(); i++) {
				JSONObject o = ts.optJSONObject(i);
				if (o != null) {
					mNextField = Math.max(mNextField, maxOf(o.optJSONArray("fields_info_list"), "fid") + 1);
				}
			}
		}
	}

	private static int maxOf(JSONArray rows, String key) {
		int max = 0;
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject o = rows.optJSONObject(i);
			if (o != null) {
				max = Math.max(max, o.optInt(key));
			}
		}
		return max;
	}

	/** Answers an order-module code; false if code is none of them. */
	boolean handle(Conn c, User u, Team t, int code, JSONObject rq) throws JSONException {
		switch (code) {
		case 142:
			onTeamSettings(c, u, t, rq);
			return true;
		case 187:
			onCreate(c, u, t, rq);
			return true;
		case 188:
		case 281:
			onUpdate(c, u, t, code, rq);
			return true;
		case 189:
			onAssign(c, u, t, rq);
			return true;
		case 190:
			onStatus(c, u, t, rq);
			return true;
		case 191:
			onHandleStatus(c, u, t, rq);
			return true;
		case 193:
			onInfo(c, t, rq);
			return true;
		case 194:
			onReply(c, u, t, rq);
			return true;
		case 196:
			onReplyList(c, t, rq);
			return true;
		case 197:
			onCounts(c, u, t);
			return true;
		case 198:
			onList(c, u, t, rq);
			return true;
		case 200:
			onUnreadReplies(c, u, t);
			return true;
		case 201:
		case 248:
			onRelated(c, t, code, rq);
			return true;
		case 204:
			onDelete(c, u, t, rq);
			return true;
		case 249:
			onVisitList(c, t, rq);
			return true;
		case 250:
			onVisitUpdate(c, u, t, rq);
			return true;
		case 251:
			onVisitInfo(c, t, rq);
			return true;
		case 252:
			onTemplateStatus(c, u, t, rq);
			return true;
		case 255:
			onStatistics(c, t, rq);
			return true;
		case 269:
			onCopyTemplate(c, u, t, rq);
			return true;
		case 272:
		case 273:
		case 274:
			onRemind(c, u, t, code, rq);
			return true;
		case 282:
			onSettleList(c, t, rq);
			return true;
		case 283:
			onSettle(c, u, t, rq);
			return true;
		case 284:
			onSettleInfo(c, t, rq);
			return true;
		case 285:
			onSettleLogs(c, t, rq);
			return true;
		case 301:
			c.send(code, obj("result", OK, "class_info_list", mLogic.shapeAll(t.table("product_classes"), "class_id,class_name:e")).toString());
			return true;
		case 302:
			onProducts(c, t, rq);
			return true;
		case 303: {
			JSONObject p = null;
			String serial = dec(rq.optString("serial"));
			JSONArray ps = t.table("products");
			for (int i = 0; i < ps.length() && p == null; i++) {
				JSONObject o = ps.optJSONObject(i);
				if (o != null && !serial.isEmpty() && serial.equals(o.optString("serial"))) {
					p = o;
				}
			}
			if (p == null) {
				c.send(code, obj("result", Logic.ERR_NOT_FOUND, "serial", enc(serial)).toString());
				return true;
			}
			JSONObject r = mLogic.shape(p, "pid,cid,name:e,spic:e,serial:e,price:d,unit:e,type");
			put(r, "result", OK);
			c.send(code, r.toString());
			return true;
		}
		case 304:
			onIncome(c, u, t, rq);
			return true;
		case 306:
		case 307:
		case 308:
		case 309:
			onReceipt(c, u, t, code, rq);
			return true;
		case 314: {
			JSONObject o = order(t, rq.optInt("bill_id"));
			if (o == null) {
				c.send(code, obj("result", ERR_ORDER_DELETED, "bill_id", rq.optInt("bill_id")).toString());
				return true;
			}
			put(o, "hstatus_str", dec(rq.optString("hstatus_str")));
			touch(o);
			c.send(code, obj("result", OK, "bill_id", o.optInt("bill_id")).toString());
			pushChanged(t, o, u.uid);
			return true;
		}
		case 318:
			onSearch(c, t, rq);
			return true;
		default:
			return false;
		}
	}

	// ---------------------------------------------------------------- helpers

	JSONObject order(Team t, int billId) {
		return find(t.table("orders"), "bill_id", billId);
	}

	private static void touch(JSONObject o) {
		put(o, "utime", Math.max(now(), o.optLong("utime") + 1));
	}

	private JSONArray steps(JSONObject o) {
		JSONArray a = o.optJSONArray("proce_user_list");
		if (a == null) {
			a = new JSONArray();
			put(o, "proce_user_list", a);
		}
		return a;
	}

	/** The sort of the first unchecked step, or 0 when every step is checked. */
	private int currentSort(JSONObject o) {
		int cur = 0;
		JSONArray s = steps(o);
		for (int i = 0; i < s.length(); i++) {
			JSONObject p = s.optJSONObject(i);
			if (p != null && p.optInt("is_checked") == 0 && (cur == 0 || p.optInt("sort") < cur)) {
				cur = p.optInt("sort");
			}
		}
		return cur;
	}

	private List<JSONObject> stepRows(JSONObject o, int sort) {
		List<JSONObject> out = new ArrayList<>();
		JSONArray s = steps(o);
		for (int i = 0; i < s.length(); i++) {
			JSONObject p = s.optJSONObject(i);
			if (p != null && p.optInt("sort") == sort) {
				out.add(p);
			}
		}
		return out;
	}

	private boolean inStep(JSONObject o, int sort, int uid) {
		for (JSONObject p : stepRows(o, sort)) {
			if (p.optInt("uid") == uid) {
				return true;
			}
		}
		return false;
	}

	private int ntypeOf(JSONObject o, int sort) {
		List<JSONObject> rows = stepRows(o, sort);
		return rows.isEmpty() ? 0 : rows.get(0).optInt("ntype");
	}

	private void checkStep(JSONObject o, int sort, int uid, String remark, String signPic) {
		for (JSONObject p : stepRows(o, sort)) {
			put(p, "is_checked", 1);
			put(p, "utime", now());
			if (p.optInt("uid") == uid || stepRows(o, sort).size() == 1) {
				put(p, "remark", remark);
				put(p, "sign_pic", signPic);
			}
		}
	}

	private void uncheckFrom(JSONObject o, int sort) {
		JSONArray s = steps(o);
		for (int i = 0; i < s.length(); i++) {
			JSONObject p = s.optJSONObject(i);
			if (p != null && p.optInt("sort") >= sort) {
				put(p, "is_checked", 0);
				put(p, "utime", 0);
				put(p, "remark", "");
				put(p, "sign_pic", "");
			}
		}
	}

	/** Uids of the node-2 (handler) steps. */
	private Set<Integer> handlers(JSONObject o) {
		Set<Integer> out = new LinkedHashSet<>();
		JSONArray s = steps(o);
		for (int i = 0; i < s.length(); i++) {
			JSONObject p = s.optJSONObject(i);
			if (p != null && p.optInt("ntype") == 2 && p.optInt("uid") != 0) {
				out.add(p.optInt("uid"));
			}
		}
		return out;
	}

	/** Everyone taking part: creator, checker and every step user. */
	private Set<Integer> participants(JSONObject o) {
		Set<Integer> out = new LinkedHashSet<>();
		out.add(o.optInt("creator"));
		if (o.optInt("checker") != 0) {
			out.add(o.optInt("checker"));
		}
		JSONArray s = steps(o);
		for (int i = 0; i < s.length(); i++) {
			JSONObject p = s.optJSONObject(i);
			if (p != null && p.optInt("uid") != 0) {
				out.add(p.optInt("uid"));
			}
		}
		return out;
	}

	private void pushChanged(Team t, JSONObject o, int exceptUid) {
		for (int uid : participants(o)) {
			if (uid != exceptUid) {
				mLogic.push(t, uid, 192, obj("bill_id", o.optInt("bill_id")));
			}
		}
	}

	/** Dispatchers (right 5) or grabbers (right 4) of the team, admins included. */
	private List<Integer> withRight(Team t, int right) {
		List<Integer> out = new ArrayList<>();
		for (Member m : t.members.values()) {
			if (m.isActive == 1 && (m.isAdmin == 1 || mLogic.hasRight(t, m, right))) {
				out.add(m.uid);
			}
		}
		return out;
	}

	private boolean may(Team t, User u, int right) {
		Member m = t.active(u.uid);
		return m != null && (m.isAdmin == 1 || mLogic.hasRight(t, m, right));
	}

	private String name(int uid) {
		User u = mStore.users.get(uid);
		return u == null ? "" : u.name;
	}

	private JSONObject template(Team t, int tid) {
		return find(t.table("order_templates"), "tid", tid);
	}

	/** Replaces the users of the node-2 steps from a handler_user_list [{sort, uid_list:[{uid}]}]; true if any user was given. */
	private boolean setHandlers(Team t, JSONObject o, JSONArray handlerList) {
		if (handlerList == null) {
			return !handlers(o).isEmpty();
		}
		JSONArray s = steps(o);
		JSONArray out = new JSONArray();
		Set<Integer> done = new LinkedHashSet<>();
		for (int i = 0; i < s.length(); i++) {
			JSONObject p = s.optJSONObject(i);
			if (p == null) {
				continue;
			}
			if (p.optInt("ntype") != 2) {
				out.put(p);
				continue;
			}
			int sort = p.optInt("sort");
			if (!done.add(sort)) {
				continue;
			}
			List<Integer> uids = new ArrayList<>();
			for (int k = 0; k < handlerList.length(); k++) {
				JSONObject h = handlerList.optJSONObject(k);
				if (h != null && h.optInt("sort") == sort) {
					JSONArray ul = h.optJSONArray("uid_list");
					for (int j = 0; ul != null && j < ul.length(); j++) {
						JSONObject x = ul.optJSONObject(j);
						if (x != null && t.active(x.optInt("uid")) != null && !uids.contains(x.optInt("uid"))) {
							uids.add(x.optInt("uid"));
						}
					}
				}
			}
			if (uids.isEmpty()) {
				uids.add(0);
			}
			for (int uid : uids) {
				out.put(obj("uid", uid, "sort", sort, "ntype", 2, "title", p.optString("title"), "utime", 0, "remark", "",
						"sign_pic", "", "is_checked", 0));
			}
		}
		put(o, "proce_user_list", out);
		return !handlers(o).isEmpty();
	}

	private int handledStatus(Team t, JSONObject o) {
		JSONObject tp = template(t, o.optInt("tid"));
		return tp != null && tp.optInt("is_hconfirm") == 1 ? ST_TO_ACCEPT : ST_EXECUTING;
	}

	/** Fee items of an order from relate_fitem_list [{id, value}], named from the template's ftype-29 field. */
	private JSONArray fees(JSONObject tp, JSONArray items) {
		JSONArray out = new JSONArray();
		JSONArray defs = new JSONArray();
		JSONArray fields = tp == null ? null : tp.optJSONArray("fields_info_list");
		for (int i = 0; fields != null && i < fields.length(); i++) {
			JSONObject f = fields.optJSONObject(i);
			if (f != null && f.optInt("ftype") == 29) {
				try {
					defs = new JSONArray(f.optString("selectable", "[]"));
				} catch (JSONException e) {
					defs = new JSONArray();
				}
			}
		}
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject it = items.optJSONObject(i);
			if (it == null) {
				continue;
			}
			JSONObject def = find(defs, "id", it.optInt("id"));
			out.put(obj("id", it.optInt("id"), "name", def == null ? "" : dec(def.optString("text")), "type",
					def == null ? 0 : def.optInt("type"), "value", it.optDouble("value", 0d)));
		}
		return out;
	}

	private static JSONArray decodedValues(JSONArray list) {
		JSONArray out = new JSONArray();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			if (o != null) {
				out.put(obj("fid", o.optInt("fid"), "fvalue", dec(o.optString("fvalue"))));
			}
		}
		return out;
	}

	/** Resolves the customer, contact and facility of an order from the names, phone and serial. */
	private void resolveLinks(Team t, JSONObject o) {
		put(o, "cusid", idByText(t.table("customers"), "cname", o.optString("cusname"), "cid"));
		int conid = idByText(t.table("contacters"), "phone", o.optString("conphone"), "cid");
		if (conid == 0) {
			conid = idByText(t.table("contacters"), "cname", o.optString("conname"), "cid");
		}
		put(o, "conid", conid);
		put(o, "facid", idByText(t.table("facilities"), "serial", o.optString("fscserial"), "fid"));
	}

	private static int idByText(JSONArray rows, String key, String text, String idKey) {
		if (text == null || text.isEmpty()) {
			return 0;
		}
		for (int i = 0; i < rows.length(); i++) {
			JSONObject o = rows.optJSONObject(i);
			if (o != null && text.equals(o.optString(key))) {
				return o.optInt(idKey);
			}
		}
		return 0;
	}

	// ---------------------------------------------------------------- team settings, templates

	private void onTeamSettings(Conn c, User u, Team t, JSONObject rq) {
		int flag = rq.optInt("client_flag");
		Member m = t.active(u.uid);
		if (m == null || m.isAdmin != 1) {
			c.send(142, obj("result", ERR_RIGHT, "client_flag", flag).toString());
			return;
		}
		t.defaultStatus = rq.optInt("default_status", t.defaultStatus);
		t.viewPhone = rq.optInt("view_phone", t.viewPhone);
		t.viewInfo = rq.optInt("view_info", t.viewInfo);
		t.maxHandling = rq.optInt("max_handling", t.maxHandling);
		c.send(142, obj("result", OK, "client_flag", flag).toString());
	}

	private void onTemplateStatus(Conn c, User u, Team t, JSONObject rq) {
		int flag = rq.optInt("client_flag");
		JSONObject tp = template(t, rq.optInt("tid"));
		if (tp == null) {
			c.send(252, obj("result", Logic.ERR_NOT_FOUND, "client_flag", flag).toString());
			return;
		}
		put(tp, "status", rq.optInt("status"));
		put(tp, "utime", Math.max(now(), tp.optLong("utime") + 1));
		c.send(252, obj("result", OK, "client_flag", flag).toString());
		mLogic.pushTeam(t, u.uid, 170, obj("tid", tp.optInt("tid")));
	}

	private void onCopyTemplate(Conn c, User u, Team t, JSONObject rq) throws JSONException {
		JSONObject pub = find(mLogic.mergedPublic("public_templates"), "tid", rq.optInt("tid"));
		if (pub == null) {
			c.send(269, obj("result", Logic.ERR_NOT_FOUND).toString());
			return;
		}
		JSONObject tp = new JSONObject(pub.toString());
		int tid = mNextTemplate++;
		put(tp, "tid", tid);
		tp.remove("cid");
		tp.remove("remark");
		put(tp, "status", 1);
		put(tp, "utime", now());
		put(tp, "sort", maxOf(t.table("order_templates"), "sort") + 1);
		if (tp.optString("url").isEmpty()) {
			put(tp, "url", "http://server.example:" + StandInServer.DEFAULT_PORT + "/template/" + tid);
		}
		JSONArray fields = tp.optJSONArray("fields_info_list");
		for (int i = 0; fields != null && i < fields.length(); i++) {
			JSONObject f = fields.optJSONObject(i);
			if (f != null) {
				put(f, "fid", mNextField++);
			}
		}
		t.table("order_templates").put(tp);
		c.send(269, obj("result", OK, "tid", tid).toString());
		mLogic.pushTeam(t, u.uid, 170, obj("tid", tid));
	}

	// ---------------------------------------------------------------- orders

	private void onCreate(Conn c, User u, Team t, JSONObject rq) {
		JSONObject tp = template(t, rq.optInt("tid"));
		if (tp == null || tp.optInt("status") != 1) {
			c.send(187, obj("result", Logic.ERR_NOT_FOUND, "bill_id", 0).toString());
			return;
		}
		long now = now();
		// the month's limit of new orders per team
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
		cal.setTimeInMillis(now * 1000);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		long monthStart = cal.getTimeInMillis() / 1000;
		JSONArray os = t.table("orders");
		int month = 0;
		for (int i = 0; i < os.length(); i++) {
			JSONObject o = os.optJSONObject(i);
			month += o != null && o.optLong("ctime") >= monthStart ? 1 : 0;
		}
		if (month >= MONTH_LIMIT) {
			c.send(187, obj("result", ERR_MONTH_LIMIT, "bill_id", 0).toString());
			return;
		}
		Member m = t.active(u.uid);
		int billId = mNextBill++;
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
		day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		JSONObject o = obj("bill_id", billId, "tid", tp.optInt("tid"), "outlet_id", m == null ? 0 : m.outletId,
				"serial_no", day.format(new Date(now * 1000)) + String.format(Locale.US, "%05d", billId),
				"title", dec(rq.optString("title")), "1st_item", dec(rq.optString("1st_item")),
				"2nd_item", dec(rq.optString("2nd_item")), "3rd_item", dec(rq.optString("3rd_item")),
				"4th_item", dec(rq.optString("4th_item")), "creator", u.uid, "checker", 0, "is_outer", 0,
				"ctime", now, "utime", now, "stime", rq.optLong("stime"), "etime", rq.optLong("etime"), "ftime", 0,
				"hstatus_str", "", "conname", dec(rq.optString("cname")), "conphone", dec(rq.optString("phone")),
				"conarea", dec(rq.optString("area")), "conaddr", dec(rq.optString("addr")),
				"longitude", rq.optString("longitude"), "latitude", rq.optString("latitude"),
				"cusname", dec(rq.optString("cusame")), "fscserial", dec(rq.optString("fserial")),
				"yingshou", 0d, "yishou", 0d, "products_money", rq.optDouble("products_money", 0d), "pdts_cmn",
				rq.optDouble("products_money", 0d), "parts_cmn", 0d, "csign", "", "rurl",
				"http://server.example:" + StandInServer.DEFAULT_PORT + "/report/" + billId, "is_need_visit", 1,
				"visit_status", 0, "cusremark", 0, "is_hconfirm", tp.optInt("is_hconfirm"), "hconfirm_time", 0, "ntime", 0,
				"cntime", 0, "bdid", rq.optInt("bdid"), "user_data_list", decodedValues(rq.optJSONArray("user_data_list")),
				"relate_fitem_list", fees(tp, rq.optJSONArray("relate_fitem_list")));
		copyLists(o, rq);
		resolveLinks(t, o);
		// steps from the template: node-2 steps get the picked handlers, review steps the team's admins
		JSONArray steps = new JSONArray();
		JSONArray pl = tp.optJSONArray("proce_info_list");
		List<Integer> admins = new ArrayList<>();
		for (Member a : t.members.values()) {
			if (a.isActive == 1 && a.isAdmin == 1) {
				admins.add(a.uid);
			}
		}
		for (int i = 0; pl != null && i < pl.length(); i++) {
			JSONObject p = pl.optJSONObject(i);
			if (p == null) {
				continue;
			}
			if (p.optInt("ntype") == 2) {
				steps.put(obj("uid", 0, "sort", p.optInt("sort"), "ntype", 2, "title", p.optString("title"), "utime", 0,
						"remark", "", "sign_pic", "", "is_checked", 0));
			} else {
				for (int uid : admins) {
					steps.put(obj("uid", uid, "sort", p.optInt("sort"), "ntype", p.optInt("ntype"), "title", p.optString("title"),
							"utime", 0, "remark", "", "sign_pic", "", "is_checked", 0));
				}
			}
		}
		put(o, "proce_user_list", steps);
		boolean handled = setHandlers(t, o, rq.optJSONArray("handler_user_list"));
		int status = handled ? handledStatus(t, o) : (t.defaultStatus == 1 ? ST_DISPATCH : ST_GRAB);
		put(o, "status", status);
		os.put(o);
		JSONArray pul = new JSONArray();
		JSONArray s = steps(o);
		for (int i = 0; i < s.length(); i++) {
			JSONObject p = s.optJSONObject(i);
			pul.put(obj("uid", p.optInt("uid"), "sort", p.optInt("sort"), "node_type", p.optInt("ntype"), "is_checked",
					p.optInt("is_checked")));
		}
		c.send(187, obj("result", OK, "bill_id", billId, "proce_user_list", pul).toString());
		if (handled) {
			for (int uid : handlers(o)) {
				if (uid != u.uid) {
					mLogic.push(t, uid, 199, obj("bill_status", status, "bill_id", billId));
				}
			}
		} else {
			for (int uid : withRight(t, status == ST_DISPATCH ? 5 : 4)) {
				if (uid != u.uid) {
					mLogic.push(t, uid, 199, obj("bill_status", status, "bill_id", billId));
				}
			}
		}
		pushChanged(t, o, u.uid);
	}

	private static void copyLists(JSONObject o, JSONObject rq) {
		for (String k : new String[] { "file_path_list", "parts_info_list", "pdt_info_list", "facility_info_list" }) {
			JSONArray a = rq.optJSONArray(k);
			if (a != null || !o.has(k)) {
				put(o, k, a == null ? new JSONArray() : a);
			}
		}
	}

	/** 188 (one change, full snapshot) and 281 (edit the order's info). */
	private void onUpdate(Conn c, User u, Team t, int code, JSONObject rq) {
		int billId = rq.optInt("bill_id");
		JSONObject o = order(t, billId);
		if (o == null) {
			c.send(code, obj("result", ERR_ORDER_DELETED, "bill_id", billId, "type", rq.optInt("type")).toString());
			return;
		}
		if (o.optInt("status") == ST_CANCELLED) {
			c.send(code, obj("result", ERR_ORDER_CLOSED, "bill_id", billId, "type", rq.optInt("type")).toString());
			return;
		}
		JSONObject tp = template(t, o.optInt("tid"));
		put(o, "title", Logic.decOr(rq, "title", o.optString("title")));
		if (rq.has("stime")) {
			put(o, "stime", rq.optLong("stime"));
		}
		put(o, "fscserial", Logic.decOr(rq, "fserial", o.optString("fscserial")));
		if (code == 188) {
			put(o, "cusname", Logic.decOr(rq, "cname", o.optString("cusname")));
			put(o, "conname", Logic.decOr(rq, "coname", o.optString("conname")));
		} else {
			put(o, "cusname", Logic.decOr(rq, "cusame", o.optString("cusname")));
			put(o, "conname", Logic.decOr(rq, "cname", o.optString("conname")));
			for (String k : new String[] { "1st_item", "2nd_item", "3rd_item", "4th_item" }) {
				put(o, k, Logic.decOr(rq, k, o.optString(k)));
			}
			if (rq.has("etime")) {
				put(o, "etime", rq.optLong("etime"));
			}
			if (rq.has("longitude") && rq.has("latitude")) {
				put(o, "longitude", rq.optString("longitude"));
				put(o, "latitude", rq.optString("latitude"));
			}
		}
		put(o, "conphone", Logic.decOr(rq, "phone", o.optString("conphone")));
		put(o, "conarea", Logic.decOr(rq, "area", o.optString("conarea")));
		put(o, "conaddr", Logic.decOr(rq, "addr", o.optString("conaddr")));
		if (rq.has("should_charge")) {
			put(o, "yingshou", rq.optDouble("should_charge", 0d));
		}
		if (rq.has("products_money")) {
			put(o, "products_money", rq.optDouble("products_money", 0d));
			put(o, "pdts_cmn", rq.optDouble("products_money", 0d));
		}
		put(o, "csign", Logic.decOr(rq, "csign", o.optString("csign")));
		if (rq.has("bdid")) {
			put(o, "bdid", rq.optInt("bdid"));
		}
		if (rq.has("user_data_list")) {
			put(o, "user_data_list", mergeValues(o.optJSONArray("user_data_list"), decodedValues(rq.optJSONArray("user_data_list"))));
		}
		if (rq.has("relate_fitem_list")) {
			put(o, "relate_fitem_list", fees(tp, rq.optJSONArray("relate_fitem_list")));
		}
		copyLists(o, rq);
		put(o, "parts_cmn", partsMoney(t, o));
		resolveLinks(t, o);
		if (code == 188 && rq.optInt("type") == 4 && rq.has("handler_user_list")) {
			setHandlers(t, o, rq.optJSONArray("handler_user_list"));
		}
		touch(o);
		if (code == 188) {
			c.send(code, obj("result", OK, "bill_id", billId, "type", rq.optInt("type")).toString());
		} else {
			c.send(code, obj("result", OK, "bill_id", billId).toString());
		}
		pushChanged(t, o, u.uid);
	}

	private static JSONArray mergeValues(JSONArray old, JSONArray upd) {
		JSONArray out = new JSONArray();
		Set<Integer> seen = new LinkedHashSet<>();
		for (int i = 0; i < upd.length(); i++) {
			JSONObject v = upd.optJSONObject(i);
			if (v != null && seen.add(v.optInt("fid"))) {
				out.put(v);
			}
		}
		for (int i = 0; old != null && i < old.length(); i++) {
			JSONObject v = old.optJSONObject(i);
			if (v != null && seen.add(v.optInt("fid"))) {
				out.put(v);
			}
		}
		return out;
	}

	/** Parts cost of an order: count × the part's price. */
	private double partsMoney(Team t, JSONObject o) {
		double sum = 0;
		JSONArray pl = o.optJSONArray("parts_info_list");
		for (int i = 0; pl != null && i < pl.length(); i++) {
			JSONObject p = pl.optJSONObject(i);
			JSONObject part = p == null ? null : find(t.table("parts"), "pid", p.optInt("pid"));
			if (part != null) {
				sum += part.optDouble("price", 0d) * p.optInt("count");
			}
		}
		return sum;
	}

	private void onAssign(Conn c, User u, Team t, JSONObject rq) {
		int billId = rq.optInt("bill_id");
		int flag = rq.optInt("client_flag", billId);
		int type = rq.optInt("type");
		JSONObject o = order(t, billId);
		if (o == null) {
			c.send(189, obj("result", ERR_ORDER_DELETED, "client_flag", flag).toString());
			return;
		}
		int st = o.optInt("status");
		if (type == 1 ? !may(t, u, 5) || (st != ST_DISPATCH && st != ST_GRAB) : !may(t, u, 4) || st != ST_GRAB) {
			c.send(189, obj("result", st == ST_CANCELLED ? ERR_ORDER_CLOSED : ERR_RIGHT, "client_flag", flag).toString());
			return;
		}
		if (!setHandlers(t, o, rq.optJSONArray("handler_user_list"))) {
			c.send(189, obj("result", Logic.ERR_BAD_REQUEST, "client_flag", flag).toString());
			return;
		}
		int status = type == 2 ? ST_EXECUTING : handledStatus(t, o);
		if (type == 2) {
			put(o, "hconfirm_time", now());
		}
		put(o, "status", status);
		touch(o);
		c.send(189, obj("result", OK, "client_flag", flag).toString());
		if (type == 1) {
			for (int uid : handlers(o)) {
				if (uid != u.uid) {
					mLogic.push(t, uid, 199, obj("bill_status", status, "bill_id", billId));
				}
			}
		}
		Set<Integer> tell = new LinkedHashSet<>();
		tell.add(o.optInt("creator"));
		tell.addAll(withRight(t, 5));
		tell.addAll(withRight(t, 4));
		for (int uid : tell) {
			if (uid != u.uid) {
				mLogic.push(t, uid, 192, obj("bill_id", billId));
			}
		}
	}

	private void onStatus(Conn c, User u, Team t, JSONObject rq) {
		int billId = rq.optInt("bill_id");
		int type = rq.optInt("type");
		int curSort = rq.optInt("curr_sort");
		JSONObject o = order(t, billId);
		int result = OK;
		int st = o == null ? 0 : o.optInt("status");
		if (o == null) {
			result = ERR_ORDER_DELETED;
		} else if (st == ST_CANCELLED) {
			result = ERR_ORDER_CLOSED;
		} else {
			switch (type) {
			case 1: // approve the current review step
				if (curSort != currentSort(o) || !inStep(o, curSort, u.uid) || ntypeOf(o, curSort) == 2) {
					result = ERR_RIGHT;
					break;
				}
				checkStep(o, curSort, u.uid, rq.optString("handle_str"), dec(rq.optString("sign_pic")));
				if (currentSort(o) == 0) {
					put(o, "status", ST_DONE);
					put(o, "ftime", now());
					put(o, "checker", u.uid);
				} else {
					put(o, "status", ST_REVIEW);
				}
				break;
			case 2: // cancel
				if (!may(t, u, 5) && o.optInt("creator") != u.uid) {
					result = ERR_RIGHT;
					break;
				}
				put(o, "status", ST_CANCELLED);
				for (JSONObject p : stepRows(o, curSort)) {
					put(p, "is_checked", 1);
					put(p, "utime", now());
					put(p, "remark", rq.optString("handle_str"));
				}
				break;
			case 3: // dispatch pool -> grab pool
				if (!may(t, u, 5) || st != ST_DISPATCH) {
					result = ERR_RIGHT;
					break;
				}
				put(o, "status", ST_GRAB);
				break;
			case 4: { // send back to the previous step
				int prev = 0;
				JSONArray s = steps(o);
				for (int i = 0; i < s.length(); i++) {
					int so = s.optJSONObject(i).optInt("sort");
					if (so < curSort && so > prev) {
						prev = so;
					}
				}
				if (prev == 0 || curSort != currentSort(o) || !inStep(o, curSort, u.uid)) {
					result = ERR_RIGHT;
					break;
				}
				uncheckFrom(o, prev);
				put(o, "status", ntypeOf(o, prev) == 2 ? ST_EXECUTING : ST_REVIEW);
				for (JSONObject p : stepRows(o, prev)) {
					put(p, "remark", rq.optString("handle_str"));
				}
				break;
			}
			case 5: { // reopen a completed order
				if (st != ST_DONE) {
					result = ERR_RIGHT;
					break;
				}
				int first = 0;
				JSONArray s = steps(o);
				for (int i = 0; i < s.length(); i++) {
					JSONObject p = s.optJSONObject(i);
					if (p.optInt("ntype") == 2 && (first == 0 || p.optInt("sort") < first)) {
						first = p.optInt("sort");
					}
				}
				uncheckFrom(o, first);
				put(o, "ftime", 0);
				put(o, "hconfirm_time", 0);
				put(o, "status", handledStatus(t, o));
				break;
			}
			default:
				result = Logic.ERR_BAD_REQUEST;
				break;
			}
		}
		c.send(190, obj("result", result, "bill_id", billId, "type", type, "curr_sort", curSort, "client_flag", billId).toString());
		if (result != OK) {
			return;
		}
		touch(o);
		pushChanged(t, o, u.uid);
		if (type == 3) {
			for (int uid : withRight(t, 4)) {
				if (uid != u.uid) {
					mLogic.push(t, uid, 199, obj("bill_status", ST_GRAB, "bill_id", billId));
				}
			}
		} else if (type == 4 || type == 5) {
			for (JSONObject p : stepRows(o, currentSort(o))) {
				if (p.optInt("uid") != 0 && p.optInt("uid") != u.uid) {
					mLogic.push(t, p.optInt("uid"), 199, obj("bill_status", o.optInt("status"), "bill_id", billId));
				}
			}
		}
	}

	private void onHandleStatus(Conn c, User u, Team t, JSONObject rq) {
		int billId = rq.optInt("bill_id");
		int type = rq.optInt("type");
		int curSort = rq.optInt("curr_sort");
		JSONObject o = order(t, billId);
		int result = OK;
		if (o == null) {
			result = ERR_ORDER_DELETED;
		} else if (o.optInt("status") == ST_CANCELLED) {
			result = ERR_ORDER_CLOSED;
		} else if (type == 2) { // the handler accepts the dispatch
			if (o.optInt("status") != ST_TO_ACCEPT || !handlers(o).contains(u.uid)) {
				result = ERR_ORDER_DELETED;
			} else {
				put(o, "status", ST_EXECUTING);
				put(o, "hconfirm_time", now());
			}
		} else if (type == 1) { // execution finished
			int cur = currentSort(o);
			if (o.optInt("status") != ST_EXECUTING || cur == 0 || ntypeOf(o, cur) != 2 || !inStep(o, cur, u.uid)) {
				result = ERR_ORDER_DELETED;
			} else {
				checkStep(o, cur, u.uid, rq.optString("handle_str"), dec(rq.optString("sign_pic")));
				if (currentSort(o) == 0) {
					put(o, "status", ST_DONE);
					put(o, "ftime", now());
				} else {
					put(o, "status", ntypeOf(o, currentSort(o)) == 2 ? ST_EXECUTING : ST_REVIEW);
				}
			}
		} else {
			result = Logic.ERR_BAD_REQUEST;
		}
		c.send(191, obj("result", result, "bill_id", billId, "type", type, "curr_sort", curSort).toString());
		if (result != OK) {
			return;
		}
		touch(o);
		pushChanged(t, o, u.uid);
		if (o.optInt("status") == ST_REVIEW || o.optInt("status") == ST_EXECUTING) {
			for (JSONObject p : stepRows(o, currentSort(o))) {
				if (type == 1 && p.optInt("uid") != 0 && p.optInt("uid") != u.uid) {
					mLogic.push(t, p.optInt("uid"), 199, obj("bill_status", o.optInt("status"), "bill_id", billId));
				}
			}
		}
	}

	private void onInfo(Conn c, Team t, JSONObject rq) {
		int billId = rq.optInt("bill_id");
		JSONObject o = order(t, billId);
		if (o == null) {
			c.send(193, obj("result", ERR_ORDER_DELETED, "bill_id", billId).toString());
			return;
		}
		JSONObject r = obj("result", OK, "bill_id", billId, "tid", o.optInt("tid"), "creator", o.optInt("creator"),
				"cname", enc(name(o.optInt("creator"))), "checker", o.optInt("checker"), "chname", enc(name(o.optInt("checker"))),
				"title", enc(o.optString("title")), "is_outer", o.optInt("is_outer"), "stime", o.optLong("stime"),
				"etime", o.optLong("etime"), "ctime", o.optLong("ctime"), "utime", o.optLong("utime"), "ftime", o.optLong("ftime"),
				"status", o.optInt("status"), "serial_no", enc(o.optString("serial_no")), "hstatus_str", enc(o.optString("hstatus_str")),
				"conid", o.optInt("conid"), "conname", enc(o.optString("conname")), "conphone", enc(o.optString("conphone")),
				"conarea", enc(o.optString("conarea")), "conaddr", enc(o.optString("conaddr")), "cusid", o.optInt("cusid"),
				"cusname", enc(o.optString("cusname")), "facid", o.optInt("facid"), "fscserial", enc(o.optString("fscserial")),
				"cusremark", o.optInt("cusremark"), "is_need_visit", o.optInt("is_need_visit"), "visit_status", o.optInt("visit_status"),
				"rurl", enc(o.optString("rurl")), "is_hconfirm", o.optInt("is_hconfirm"), "hconfirm_time", o.optLong("hconfirm_time"),
				"csign", enc(o.optString("csign")), "ntime", o.optLong("ntime"), "cntime", o.optLong("cntime"), "bdid", o.optInt("bdid"),
				"yingshou", o.optDouble("yingshou", 0d), "yishou", o.optDouble("yishou", 0d), "pdts_cmn", o.optDouble("pdts_cmn", 0d),
				"parts_cmn", o.optDouble("parts_cmn", 0d), "1st_item", enc(o.optString("1st_item")), "2nd_item", enc(o.optString("2nd_item")),
				"3rd_item", enc(o.optString("3rd_item")), "4th_item", enc(o.optString("4th_item")),
				"relate_fitem_list", mLogic.shapeAll(arr(o, "relate_fitem_list"), "id,name:e,type,value:d"),
				"user_data_list", mLogic.shapeAll(arr(o, "user_data_list"), "fid,fvalue:e"));
		JSONArray steps = new JSONArray();
		JSONArray s = steps(o);
		for (int i = 0; i < s.length(); i++) {
			JSONObject p = s.optJSONObject(i);
			steps.put(obj("uid", p.optInt("uid"), "uname", enc(name(p.optInt("uid"))), "title", enc(p.optString("title")),
					"sort", p.optInt("sort"), "ntype", p.optInt("ntype"), "utime", p.optLong("utime"), "remark", enc(p.optString("remark")),
					"sign_pic", enc(p.optString("sign_pic")), "is_checked", p.optInt("is_checked")));
		}
		put(r, "proce_user_list", steps);
		c.send(193, r.toString());
	}

	private static JSONArray arr(JSONObject o, String key) {
		JSONArray a = o.optJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	/** The 198 / 318 / 255 form of an order row (cname there is the contact). */
	private JSONObject listView(JSONObject o) {
		JSONObject v = obj("bill_id", o.optInt("bill_id"), "tid", o.optInt("tid"), "outlet_id", o.optInt("outlet_id"),
				"checker", o.optInt("checker"), "title", o.optString("title"), "stime", o.optLong("stime"), "etime", o.optLong("etime"),
				"ctime", o.optLong("ctime"), "utime", o.optLong("utime"), "ftime", o.optLong("ftime"), "serial_no", o.optString("serial_no"),
				"status", o.optInt("status"), "cusid", o.optInt("cusid"), "cusname", o.optString("cusname"), "facid", o.optInt("facid"),
				"cname", o.optString("conname"), "phone", o.optString("conphone"), "area", o.optString("conarea"),
				"addr", o.optString("conaddr"), "hstatus_str", o.optString("hstatus_str"), "is_hconfirm", o.optInt("is_hconfirm"),
				"hconfirm_time", o.optLong("hconfirm_time"), "longitude", o.optString("longitude"), "latitude", o.optString("latitude"),
				"proce_user_list", arr(o, "proce_user_list"), "visit_status", o.optInt("visit_status"));
		return v;
	}

	static final String LIST_SPEC = "bill_id,tid,outlet_id,checker,title:e,stime,etime,ctime,utime,ftime,serial_no:e,status,cusid,"
			+ "cusname:e,facid,cname:e,phone:e,area:e,addr:e,hstatus_str:e,is_hconfirm,hconfirm_time,longitude:e,latitude:e,"
			+ "proce_user_list:[uid,sort,ntype,is_checked]";

	/** Orders a user may see: all (admin or data_type 0), own department's (1) or own (2). */
	private boolean visible(Team t, User u, JSONObject o) {
		Member m = t.active(u.uid);
		if (m == null) {
			return false;
		}
		boolean mine = o.optInt("creator") == u.uid || o.optInt("checker") == u.uid || Logic.inProce(o, u.uid);
		if (mine || m.isAdmin == 1) {
			return true;
		}
		JSONObject role = t.roles.get(m.userRoleId);
		int dataType = role == null ? 2 : role.optInt("data_type");
		if (dataType == 0) {
			return true;
		}
		if (dataType == 1) {
			for (int uid : participants(o)) {
				Member p = t.active(uid);
				if (p != null && p.did == m.did) {
					return true;
				}
			}
		}
		return false;
	}

	private void onList(Conn c, User u, Team t, JSONObject rq) {
		int type = rq.optInt("type");
		long since = rq.optLong("update_time");
		JSONArray os = t.table("orders");
		JSONArray sel = new JSONArray();
		long max = since;
		for (int i = 0; i < os.length(); i++) {
			JSONObject o = os.optJSONObject(i);
			if (o == null || o.optLong("utime") < since) {
				continue;
			}
			boolean in;
			switch (type) {
			case 1:
				in = true;
				break;
			case 2:
				in = visible(t, u, o);
				break;
			case 3:
				in = o.optInt("status") == ST_DISPATCH;
				break;
			case 4:
				in = o.optInt("status") == ST_GRAB;
				break;
			default:
				in = visible(t, u, o);
				break;
			}
			if (in) {
				sel.put(listView(o));
				max = Math.max(max, o.optLong("utime"));
			}
		}
		c.send(198, paged(obj("result", OK, "type", type, "update_time", max), "lanvelin_info_list", mLogic.shapeAll(sel, LIST_SPEC)));
	}

	private void onCounts(Conn c, User u, Team t) {
		int replies = 0;
		JSONArray rs = t.table("order_replies");
		for (int i = 0; i < rs.length(); i++) {
			JSONObject r = rs.optJSONObject(i);
			if (r != null && contains(r.optJSONArray("unread_uids"), u.uid)) {
				replies++;
			}
		}
		int assign = 0;
		int grab = 0;
		JSONArray os = t.table("orders");
		for (int i = 0; i < os.length(); i++) {
			JSONObject o = os.optJSONObject(i);
			int st = o == null ? 0 : o.optInt("status");
			assign += st == ST_DISPATCH ? 1 : 0;
			grab += st == ST_GRAB ? 1 : 0;
		}
		c.send(197, obj("result", OK, "reply_relate_count", replies, "to_assign", assign, "to_grab", grab).toString());
	}

	private static boolean contains(JSONArray a, int v) {
		for (int i = 0; a != null && i < a.length(); i++) {
			if (a.optInt(i) == v) {
				return true;
			}
		}
		return false;
	}

	private static JSONArray without(JSONArray a, int v) {
		JSONArray out = new JSONArray();
		for (int i = 0; a != null && i < a.length(); i++) {
			if (a.optInt(i) != v) {
				out.put(a.optInt(i));
			}
		}
		return out;
	}

	private void onReply(Conn c, User u, Team t, JSONObject rq) {
		int billId = rq.optInt("bill_id");
		int flag = rq.optInt("client_flag");
		JSONObject o = order(t, billId);
		if (o == null) {
			c.send(194, obj("result", ERR_ORDER_DELETED, "bill_id", billId, "reply_id", 0, "create_time", 0, "client_flag", flag).toString());
			return;
		}
		JSONArray unread = new JSONArray();
		JSONArray rel = rq.optJSONArray("relate_user_list");
		for (int i = 0; rel != null && i < rel.length(); i++) {
			JSONObject x = rel.optJSONObject(i);
			int uid = x == null ? 0 : x.optInt("uid");
			if (uid != 0 && uid != u.uid && t.active(uid) != null && !contains(unread, uid)) {
				unread.put(uid);
			}
		}
		long now = now();
		int replyId = mNextReply++;
		// content is opaque (already encoded by the client) and goes back as it came
		t.table("order_replies").put(obj("reply_id", replyId, "bill_id", billId, "creator_id", u.uid, "create_time", now,
				"content", rq.optString("content"), "file_path_list", rq.optJSONArray("file_path_list") == null ? new JSONArray()
						: rq.optJSONArray("file_path_list"), "unread_uids", unread));
		c.send(194, obj("result", OK, "bill_id", billId, "reply_id", replyId, "create_time", now, "client_flag", flag).toString());
		for (int i = 0; i < unread.length(); i++) {
			mLogic.push(t, unread.optInt(i), 195, obj("bill_id", billId));
		}
	}

	private void onReplyList(Conn c, Team t, JSONObject rq) {
		int billId = rq.optInt("bill_id");
		long start = rq.optLong("start_time");
		JSONArray a = new JSONArray();
		JSONArray rs = t.table("order_replies");
		for (int i = 0; i < rs.length(); i++) {
			JSONObject r = rs.optJSONObject(i);
			if (r != null && r.optInt("bill_id") == billId && r.optLong("create_time") >= start) {
				a.put(obj("reply_id", r.optInt("reply_id"), "creator_id", r.optInt("creator_id"), "creator_name",
						enc(name(r.optInt("creator_id"))), "create_time", r.optLong("create_time"), "content", r.optString("content")));
			}
		}
		c.send(196, obj("result", OK, "bill_id", billId, "is_first_pkt", 1, "is_finish_pkt", 1, "reply_info_list", a).toString());
	}

	private void onUnreadReplies(Conn c, User u, Team t) {
		JSONArray a = new JSONArray();
		JSONArray rs = t.table("order_replies");
		for (int i = 0; i < rs.length(); i++) {
			JSONObject r = rs.optJSONObject(i);
			if (r != null && contains(r.optJSONArray("unread_uids"), u.uid)) {
				JSONObject o = order(t, r.optInt("bill_id"));
				a.put(obj("bill_id", r.optInt("bill_id"), "title", enc(o == null ? "" : o.optString("title")), "cid",
						r.optInt("creator_id"), "cname", enc(name(r.optInt("creator_id"))), "reply", r.optString("content"),
						"ctime", r.optLong("create_time")));
				put(r, "unread_uids", without(r.optJSONArray("unread_uids"), u.uid));
			}
		}
		c.send(200, obj("result", OK, "is_first_pkt", 1, "is_finish_pkt", 1, "reply_info_list", a).toString());
	}

	private void onRelated(Conn c, Team t, int code, JSONObject rq) {
		int cid = rq.optInt("cid");
		JSONArray sel = new JSONArray();
		JSONArray os = t.table("orders");
		for (int i = 0; i < os.length(); i++) {
			JSONObject o = os.optJSONObject(i);
			if (o != null && o.optInt(code == 201 ? "conid" : "cusid") == cid) {
				sel.put(listView(o));
			}
		}
		String spec = code == 201 ? "bill_id,title:e,stime,etime,status,hstatus_str:e,serial_no:e"
				: "bill_id,title:e,stime,etime,status,hstatus_str:e,serial_no:e,area:e,addr:e";
		c.send(code, paged(obj("result", OK, "cid", cid), "lanvelin_info_list", mLogic.shapeAll(sel, spec)));
	}

	private void onDelete(Conn c, User u, Team t, JSONObject rq) {
		int billId = rq.optInt("bill_id");
		JSONObject o = order(t, billId);
		Member m = t.active(u.uid);
		if (o == null || m == null || m.isAdmin != 1) {
			c.send(204, obj("result", o == null ? ERR_ORDER_DELETED : ERR_RIGHT, "bill_id", billId).toString());
			return;
		}
		JSONArray os = t.table("orders");
		for (int i = 0; i < os.length(); i++) {
			if (os.optJSONObject(i) == o) {
				os.remove(i);
				break;
			}
		}
		c.send(204, obj("result", OK, "bill_id", billId).toString());
		pushChanged(t, o, u.uid);
	}

	// ---------------------------------------------------------------- visits

	private void onVisitList(Conn c, Team t, JSONObject rq) {
		long since = rq.optLong("update_time");
		JSONArray sel = new JSONArray();
		JSONArray os = t.table("orders");
		for (int i = 0; i < os.length(); i++) {
			JSONObject o = os.optJSONObject(i);
			if (o != null && o.optInt("status") == ST_DONE && o.optInt("is_need_visit") == 1 && o.optLong("utime") > since) {
				JSONObject visit = o.optJSONObject("visit");
				sel.put(obj("bill_id", o.optInt("bill_id"), "tid", o.optInt("tid"), "title", o.optString("title"), "ftime",
						o.optLong("ftime"), "visit_status", o.optInt("visit_status"), "utime", o.optLong("utime"), "feedback",
						visit == null ? "" : visit.optString("feedback"), "serial_no", o.optString("serial_no"), "outlet_id",
						o.optInt("outlet_id")));
			}
		}
		c.send(249, obj("result", OK, "lanvelin_info_list", mLogic.shapeAll(sel,
				"bill_id,tid,title:e,ftime,visit_status,utime,feedback:e,serial_no:e,outlet_id")).toString());
	}

	private void onVisitUpdate(Conn c, User u, Team t, JSONObject rq) {
		int billId = rq.optInt("bill_id");
		int flag = rq.optInt("client_flag", billId);
		JSONObject o = order(t, billId);
		int opinion = rq.optInt("opinion");
		if (o == null || o.optInt("status") != ST_DONE || opinion < 1 || opinion > 3) {
			c.send(250, obj("result", o == null ? ERR_ORDER_DELETED : Logic.ERR_BAD_REQUEST, "client_flag", flag).toString());
			return;
		}
		put(o, "visit", obj("service", rq.optInt("service"), "money", rq.optInt("money"), "opinion", opinion, "feedback",
				dec(rq.optString("feedback")), "uid", u.uid, "time", now()));
		put(o, "visit_status", opinion);
		touch(o);
		c.send(250, obj("result", OK, "client_flag", flag).toString());
	}

	private void onVisitInfo(Conn c, Team t, JSONObject rq) {
		int billId = rq.optInt("bill_id");
		JSONObject o = order(t, billId);
		if (o == null) {
			c.send(251, obj("result", ERR_ORDER_DELETED, "bill_id", billId).toString());
			return;
		}
		JSONObject v = o.optJSONObject("visit");
		if (v == null) {
			v = new JSONObject();
		}
		c.send(251, obj("result", OK, "bill_id", billId, "service", v.optInt("service"), "money", v.optInt("money"), "opinion",
				v.optInt("opinion"), "feedback", enc(v.optString("feedback")), "uname", enc(name(v.optInt("uid"))), "time",
				v.optLong("time")).toString());
	}

	// ---------------------------------------------------------------- statistics, search

	private void onStatistics(Conn c, Team t, JSONObject rq) {
		long stime = rq.optLong("stime");
		long etime = rq.optLong("etime");
		JSONArray out = new JSONArray();
		JSONArray os = t.table("orders");
		for (int i = 0; i < os.length(); i++) {
			JSONObject o = os.optJSONObject(i);
			if (o == null || o.optLong("ctime") < stime || o.optLong("ctime") > etime) {
				continue;
			}
			JSONObject tp = template(t, o.optInt("tid"));
			JSONArray handlerList = new JSONArray();
			for (int uid : handlers(o)) {
				handlerList.put(obj("uid", uid, "uname", enc(name(uid))));
			}
			JSONArray parts = new JSONArray();
			JSONArray pl = arr(o, "parts_info_list");
			for (int k = 0; k < pl.length(); k++) {
				JSONObject p = pl.optJSONObject(k);
				JSONObject part = p == null ? null : find(t.table("parts"), "pid", p.optInt("pid"));
				if (p != null) {
					parts.put(obj("pid", p.optInt("pid"), "price", part == null ? 0d : part.optDouble("price", 0d), "count", p.optInt("count")));
				}
			}
			JSONArray stats = new JSONArray();
			double feeDetail = 0;
			JSONArray fields = tp == null ? null : tp.optJSONArray("fields_info_list");
			JSONArray values = arr(o, "user_data_list");
			for (int k = 0; fields != null && k < fields.length(); k++) {
				JSONObject f = fields.optJSONObject(k);
				JSONObject v = f == null ? null : find(values, "fid", f.optInt("fid"));
				if (v == null) {
					continue;
				}
				if (f.optInt("ftype") == 23) {
					try {
						feeDetail += new JSONObject(v.optString("fvalue")).optDouble("total_price", 0d);
					} catch (JSONException e) {
						// not a fee-detail value
					}
				} else if (f.optInt("is_stat") == 1) {
					stats.put(obj("fid", f.optInt("fid"), "fvalue", enc(v.optString("fvalue"))));
				}
			}
			out.put(obj("bill_id", o.optInt("bill_id"), "tid", o.optInt("tid"), "title", enc(o.optString("title")), "stime",
					o.optLong("stime"), "ftime", o.optLong("ftime"), "status", o.optInt("status"), "serial_no",
					enc(o.optString("serial_no")), "visit_status", o.optInt("visit_status"), "cus_remark", o.optInt("cusremark"),
					"real_money", o.optDouble("yishou", 0d), "parts_money", o.optDouble("parts_cmn", 0d), "pro_money", feeDetail,
					"should_charge", o.optDouble("yingshou", 0d), "pdtmoney", o.optDouble("products_money", 0d), "is_hconfirm",
					o.optInt("is_hconfirm"), "hconfirm_time", o.optLong("hconfirm_time"), "cusname", enc(o.optString("cusname")),
					"cname", enc(o.optString("conname")), "area", enc(o.optString("conarea")), "addr", enc(o.optString("conaddr")),
					"hstatus_str", enc(o.optString("hstatus_str")), "handler_list", handlerList, "parts_list", parts, "stat_list", stats));
		}
		c.send(255, paged(obj("result", OK, "stime", stime, "etime", etime), "lanvelin_info_list", out));
	}

	private void onSearch(Conn c, Team t, JSONObject rq) {
		String key = dec(rq.optString("key")).trim();
		JSONArray sel = new JSONArray();
		JSONArray os = t.table("orders");
		for (int i = 0; !key.isEmpty() && i < os.length(); i++) {
			JSONObject o = os.optJSONObject(i);
			if (o == null) {
				continue;
			}
			for (String k : new String[] { "serial_no", "title", "conphone", "conname", "cusname", "fscserial" }) {
				if (o.optString(k).contains(key)) {
					sel.put(listView(o));
					break;
				}
			}
		}
		c.send(318, paged(obj("result", OK), "lanvelin_info_list", mLogic.shapeAll(sel,
				"bill_id,tid,title:e,stime,serial_no:e,status,cusname:e,cname:e,phone:e,addr:e,area:e")));
	}

	// ---------------------------------------------------------------- reminders (per user)

	private void onRemind(Conn c, User u, Team t, int code, JSONObject rq) {
		JSONArray rs = t.table("reminders");
		if (code == 272) {
			JSONArray a = new JSONArray();
			for (int i = 0; i < rs.length(); i++) {
				JSONObject r = rs.optJSONObject(i);
				if (r != null && r.optInt("uid") == u.uid && order(t, r.optInt("bill_id")) != null) {
					a.put(obj("bill_id", r.optInt("bill_id"), "utime", r.optLong("utime")));
				}
			}
			c.send(code, paged(obj("result", OK), "lanvelin_id_list", a));
			return;
		}
		if (code == 273) {
			JSONArray ids = rq.optJSONArray("lanvelin_id_list");
			JSONArray a = new JSONArray();
			for (int i = 0; ids != null && i < ids.length(); i++) {
				JSONObject x = ids.optJSONObject(i);
				JSONObject r = x == null ? null : reminder(t, u, x.optInt("bill_id"));
				JSONObject o = r == null ? null : order(t, r.optInt("bill_id"));
				if (o != null) {
					a.put(obj("bill_id", o.optInt("bill_id"), "tid", o.optInt("tid"), "title", enc(o.optString("title")), "utime",
							r.optLong("utime"), "serial_no", enc(o.optString("serial_no")), "cusid", o.optInt("cusid"), "ntime",
							r.optLong("ntime"), "cntime", r.optLong("cntime"), "cnuser", enc(r.optString("cnuser")), "outlet_id",
							o.optInt("outlet_id")));
				}
			}
			c.send(code, paged(obj("result", OK), "lanvelin_info_list", a));
			return;
		}
		int billId = rq.optInt("bill_id");
		int flag = rq.optInt("client_flag", billId);
		int type = rq.optInt("type");
		long now = now();
		if (type == 3) {
			for (int i = 0; i < rs.length(); i++) {
				JSONObject r = rs.optJSONObject(i);
				if (r != null && r.optInt("uid") == u.uid && r.optLong("cntime") == 0) {
					put(r, "cntime", now);
					put(r, "cnuser", u.name);
					put(r, "utime", Math.max(now, r.optLong("utime") + 1));
				}
			}
			c.send(code, obj("result", OK, "client_flag", flag).toString());
			return;
		}
		JSONObject o = order(t, billId);
		if (o == null) {
			c.send(code, obj("result", ERR_ORDER_DELETED, "client_flag", flag).toString());
			return;
		}
		JSONObject r = reminder(t, u, billId);
		if (type == 1) {
			if (r == null) {
				r = obj("bill_id", billId, "uid", u.uid, "utime", 0);
				rs.put(r);
			}
			put(r, "ntime", rq.optLong("ntime"));
			put(r, "cntime", 0);
			put(r, "cnuser", "");
		} else if (type == 2 && r != null) {
			put(r, "cntime", now);
			put(r, "cnuser", u.name);
		} else {
			c.send(code, obj("result", Logic.ERR_NOT_FOUND, "client_flag", flag).toString());
			return;
		}
		put(r, "utime", Math.max(now, r.optLong("utime") + 1));
		put(o, "ntime", r.optLong("ntime"));
		put(o, "cntime", r.optLong("cntime"));
		put(o, "cnuser", r.optString("cnuser"));
		c.send(code, obj("result", OK, "client_flag", flag).toString());
	}

	private JSONObject reminder(Team t, User u, int billId) {
		JSONArray rs = t.table("reminders");
		for (int i = 0; i < rs.length(); i++) {
			JSONObject r = rs.optJSONObject(i);
			if (r != null && r.optInt("uid") == u.uid && r.optInt("bill_id") == billId) {
				return r;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- settlement, income

	private void onSettleList(Conn c, Team t, JSONObject rq) {
		long since = rq.optLong("update_time");
		long max = since;
		JSONArray sel = new JSONArray();
		JSONArray os = t.table("orders");
		for (int i = 0; i < os.length(); i++) {
			JSONObject o = os.optJSONObject(i);
			if (o != null && o.optInt("status") == ST_DONE && o.optLong("utime") > since) {
				sel.put(obj("bill_id", o.optInt("bill_id"), "tid", o.optInt("tid"), "title", o.optString("title"), "serial_no",
						o.optString("serial_no"), "utime", o.optLong("utime"), "stime", o.optLong("stime"), "ftime", o.optLong("ftime"),
						"settle_user", name(o.optInt("settle_uid")), "settle_time", o.optLong("settle_time"), "settle_total",
						o.optDouble("settle_total", 0d), "outlet_id", o.optInt("outlet_id")));
				max = Math.max(max, o.optLong("utime"));
			}
		}
		c.send(282, obj("result", OK, "update_time", max, "lanvelin_info_list", mLogic.shapeAll(sel,
				"bill_id,tid,title:e,serial_no:e,utime,stime,ftime,settle_user:e,settle_time,settle_total:d,outlet_id")).toString());
	}

	private void onSettle(Conn c, User u, Team t, JSONObject rq) {
		int billId = rq.optInt("bill_id");
		int flag = rq.optInt("client_flag", billId);
		JSONObject o = order(t, billId);
		if (o == null || o.optInt("status") != ST_DONE) {
			c.send(283, obj("result", o == null ? ERR_ORDER_DELETED : ERR_RIGHT, "client_flag", flag).toString());
			return;
		}
		JSONArray users = new JSONArray();
		double sum = 0;
		JSONArray su = rq.optJSONArray("settle_user_list");
		for (int i = 0; su != null && i < su.length(); i++) {
			JSONObject x = su.optJSONObject(i);
			if (x != null) {
				users.put(obj("uid", x.optInt("uid"), "value", x.optDouble("value", 0d)));
				sum += x.optDouble("value", 0d);
			}
		}
		long now = now();
		put(o, "settle_users", users);
		put(o, "settle_total", sum);
		put(o, "settle_time", now);
		put(o, "settle_uid", u.uid);
		JSONArray logs = o.optJSONArray("settle_logs");
		if (logs == null) {
			logs = new JSONArray();
			put(o, "settle_logs", logs);
		}
		logs.put(obj("log_id", mNextSettleLog++, "creator_id", u.uid, "create_time", now, "content", dec(rq.optString("content"))));
		touch(o);
		c.send(283, obj("result", OK, "client_flag", flag).toString());
	}

	private void onSettleInfo(Conn c, Team t, JSONObject rq) {
		int billId = rq.optInt("bill_id");
		JSONObject o = order(t, billId);
		if (o == null) {
			c.send(284, obj("result", ERR_ORDER_DELETED, "bill_id", billId).toString());
			return;
		}
		c.send(284, obj("result", OK, "bill_id", billId, "settle_user_list", mLogic.shapeAll(arr(o, "settle_users"), "uid,value:d")).toString());
	}

	private void onSettleLogs(Conn c, Team t, JSONObject rq) {
		int billId = rq.optInt("bill_id");
		long start = rq.optLong("start_time");
		JSONObject o = order(t, billId);
		JSONArray a = new JSONArray();
		JSONArray logs = o == null ? null : o.optJSONArray("settle_logs");
		for (int i = 0; logs != null && i < logs.length(); i++) {
			JSONObject l = logs.optJSONObject(i);
			if (l != null && l.optLong("create_time") >= start) {
				a.put(obj("log_id", l.optInt("log_id"), "creator_id", l.optInt("creator_id"), "creator_name",
						enc(name(l.optInt("creator_id"))), "create_time", l.optLong("create_time"), "content", enc(l.optString("content"))));
			}
		}
		c.send(285, obj("result", o == null ? ERR_ORDER_DELETED : OK, "bill_id", billId, "start_time", start, "is_first_pkt", 1,
				"is_finish_pkt", 1, "settle_log_list", a).toString());
	}

	private void onIncome(Conn c, User u, Team t, JSONObject rq) {
		long stime = rq.optLong("stime");
		long etime = rq.optLong("etime");
		int index = rq.optInt("index");
		List<JSONObject> rows = new ArrayList<>();
		double total = 0;
		JSONArray os = t.table("orders");
		for (int i = 0; i < os.length(); i++) {
			JSONObject o = os.optJSONObject(i);
			long st = o == null ? 0 : o.optLong("settle_time");
			if (o == null || st == 0 || st < stime || st > etime) {
				continue;
			}
			JSONObject mine = find(arr(o, "settle_users"), "uid", u.uid);
			if (mine == null) {
				continue;
			}
			total += mine.optDouble("value", 0d);
			rows.add(obj("bill_id", o.optInt("bill_id"), "title", enc(o.optString("title")), "ftime", o.optLong("ftime"), "serial_no",
					enc(o.optString("serial_no")), "settle_time", st, "income", mine.optDouble("value", 0d)));
		}
		int pages = (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		JSONArray a = new JSONArray();
		for (int i = index * PAGE_SIZE; i >= 0 && i < Math.min(rows.size(), (index + 1) * PAGE_SIZE); i++) {
			a.put(rows.get(i));
		}
		c.send(304, obj("result", OK, "is_first_pkt", index == 0 ? 1 : 0, "is_finish_pkt", 1, "stime", stime, "etime", etime,
				"index", index, "total_page", pages, "total_bill", rows.size(), "total_income", (int) Math.round(total),
				"info_root_list", a).toString());
	}

	// ---------------------------------------------------------------- products

	private void onProducts(Conn c, Team t, JSONObject rq) {
		int cid = rq.optInt("cid");
		String key = dec(rq.optString("key")).trim();
		int index = rq.optInt("index");
		List<Object> rows = new ArrayList<>();
		JSONArray ps = t.table("products");
		for (int i = 0; i < ps.length(); i++) {
			JSONObject p = ps.optJSONObject(i);
			if (p != null && (cid == 0 || p.optInt("cid") == cid)
					&& (key.isEmpty() || p.optString("name").contains(key) || p.optString("serial").contains(key))) {
				rows.add(p);
			}
		}
		int pages = (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		JSONArray a = new JSONArray();
		for (int i = index * PAGE_SIZE; i >= 0 && i < Math.min(rows.size(), (index + 1) * PAGE_SIZE); i++) {
			a.put(rows.get(i));
		}
		c.send(302, obj("result", OK, "cid", cid, "key", enc(key), "index", index, "total_page", pages, "info_root_list",
				mLogic.shapeAll(a, "pid,cid,name:e,spic:e,serial:e,price:d,unit:e,type")).toString());
	}

	// ---------------------------------------------------------------- receipts

	private void onReceipt(Conn c, User u, Team t, int code, JSONObject rq) {
		JSONArray rs = t.table("receipts");
		switch (code) {
		case 306: {
			int billId = rq.optInt("bill_id");
			int index = rq.optInt("index");
			List<JSONObject> rows = new ArrayList<>();
			for (int i = 0; i < rs.length(); i++) {
				JSONObject r = rs.optJSONObject(i);
				if (r != null && r.optInt("bill_id") == billId) {
					rows.add(obj("log_id", r.optInt("log_id"), "ctime", r.optLong("create_time"), "type", r.optInt("type"), "cuser",
							enc(name(r.optInt("create_uid"))), "money", r.optDouble("money", 0d), "status", r.optInt("status")));
				}
			}
			int pages = (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE;
			JSONArray a = new JSONArray();
			for (int i = index * PAGE_SIZE; i >= 0 && i < Math.min(rows.size(), (index + 1) * PAGE_SIZE); i++) {
				a.put(rows.get(i));
			}
			c.send(code, obj("result", OK, "is_first_pkt", index == 0 ? 1 : 0, "is_finish_pkt", 1, "bill_id", billId, "index", index,
					"total_page", pages, "info_root_list", a).toString());
			return;
		}
		case 307: {
			int billId = rq.optInt("bill_id");
			JSONObject o = order(t, billId);
			double money = rq.optDouble("money", 0d);
			if (o == null || money <= 0) {
				c.send(code, obj("result", o == null ? ERR_ORDER_DELETED : Logic.ERR_BAD_REQUEST).toString());
				return;
			}
			rs.put(obj("log_id", mNextReceipt++, "bill_id", billId, "type", rq.optInt("type"), "money", money, "remark",
					dec(rq.optString("remark")), "pic_json", dec(rq.optString("pic_json")), "status", 0, "father_log_id", 0,
					"create_time", now(), "create_uid", u.uid, "confirm_uid", 0, "confirm_time", 0, "cancel_uid", 0, "cancel_time", 0,
					"cancel_note", ""));
			put(o, "yishou", o.optDouble("yishou", 0d) + money);
			touch(o);
			ok(c, code);
			return;
		}
		case 308: {
			JSONObject r = find(rs, "log_id", rq.optInt("log_id"));
			int type = rq.optInt("type");
			if (r == null || r.optInt("status") == 2 || (type == 1 && (r.optInt("status") != 0 || !may(t, u, 19)))
					|| (type != 1 && type != 2)) {
				c.send(code, obj("result", r == null ? Logic.ERR_NOT_FOUND : ERR_RIGHT).toString());
				return;
			}
			JSONObject o = order(t, r.optInt("bill_id"));
			if (type == 1) {
				put(r, "status", 1);
				put(r, "confirm_uid", u.uid);
				put(r, "confirm_time", now());
			} else {
				put(r, "status", 2);
				put(r, "cancel_uid", u.uid);
				put(r, "cancel_time", now());
				put(r, "cancel_note", dec(rq.optString("remark")));
				if (o != null) {
					put(o, "yishou", Math.max(0d, o.optDouble("yishou", 0d) - r.optDouble("money", 0d)));
				}
			}
			if (o != null) {
				touch(o);
			}
			ok(c, code);
			return;
		}
		default: {
			JSONObject r = find(rs, "log_id", rq.optInt("log_id"));
			if (r == null) {
				c.send(code, obj("result", Logic.ERR_NOT_FOUND).toString());
				return;
			}
			JSONObject o = order(t, r.optInt("bill_id"));
			c.send(code, obj("result", OK, "bill_id", r.optInt("bill_id"), "serial_no", enc(o == null ? "" : o.optString("serial_no")),
					"type", r.optInt("type"), "status", r.optInt("status"), "father_log_id", r.optInt("father_log_id"), "money",
					r.optDouble("money", 0d), "remark", enc(r.optString("remark")), "pic_json", enc(r.optString("pic_json")),
					"create_time", r.optLong("create_time"), "create_uid", r.optInt("create_uid"), "create_uname",
					enc(name(r.optInt("create_uid"))), "confirm_uname", enc(name(r.optInt("confirm_uid"))), "confirm_time",
					r.optLong("confirm_time"), "cancel_uname", enc(name(r.optInt("cancel_uid"))), "cancel_time", r.optLong("cancel_time"),
					"cancel_note", enc(r.optString("cancel_note"))).toString());
			return;
		}
		}
	}

	private void ok(Conn c, int code) {
		c.send(code, obj("result", OK).toString());
	}
}
