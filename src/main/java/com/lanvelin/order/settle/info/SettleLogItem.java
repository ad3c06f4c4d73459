/*
 * Holds one settlement log entry and moves its note and remark in and out of the single content
 * string: onPackageContent writes both into a JSON object stored in content, and
 * onUnPackageContent reads them back. The setters for log, remark and content never update one
 * another, so the pack or unpack call has to run after setting the fields and before content is
 * stored, or after content is loaded.
 */
package com.lanvelin.order.settle.info;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 结算记录
 *
 */
public class SettleLogItem {

	private int log_id = 0;// 记录ID
	private int creator_id = 0;// 创建人ID
	private String creator_name = "";// 创建人
	private long create_time = 0;// 创建时间（秒）
	private String content = "";// 内容，{"log":..., "remark":...}
	private String log = "";// 结算说明
	private String remark = "";// 备注

	public SettleLogItem() {

	}

	public int getLog_id() {
		return log_id;
	}

	public void setLog_id(int log_id) {
		this.log_id = log_id;
	}

	public int getCreator_id() {
		return creator_id;
	}

	public void setCreator_id(int creator_id) {
		this.creator_id = creator_id;
	}

	public String getCreator_name() {
		return creator_name;
	}

	public void setCreator_name(String creator_name) {
		this.creator_name = creator_name;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 打包结算说明和备注到content
	 */
	public void onPackageContent() {
		try {
			JSONObject item = new JSONObject();
			item.put("log", log);
			item.put("remark", remark);
			// Any exception before this line leaves content as it was; for example log "paid" and
			// an empty remark give a JSON object with log "paid" and remark "".
			content = item.toString();
		} catch (Exception e) {
		}
	}

	/**
	 * 解包content中的结算说明和备注
	 */
	public void onUnPackageContent() {
		try {
			// Content that is not a JSON object makes this line throw; the catch then leaves log
			// and remark as they were.
			JSONObject jsonMap = (JSONObject) new JSONTokener(content).nextValue();
			// A missing or null key keeps the field's current value instead of clearing it.
			if (!jsonMap.isNull("log")) {
				log = jsonMap.getString("log");
			}
			if (!jsonMap.isNull("remark")) {
				remark = jsonMap.getString("remark");
			}
		} catch (Exception e) {
		}
	}
}
