/*
 * Carries one staff member's profile between screens as a Parcelable, for example in the
 * "staff_item" intent extra read by StaffInfoLogic. Numeric fields default to 0 and strings to an
 * empty string, except account, which starts as null. writeToParcel and CREATOR.createFromParcel
 * must write and read the same fields in exactly the same order. That order differs from the
 * declaration order, and any mismatch would shift every later value.
 */
package com.quadalix.cn.depart;

import android.os.Parcel;
import android.os.Parcelable;

public class StaffItem implements Parcelable{

	/**
	 * These defaults apply to every item built with new StaffItem(), including the one
	 * createFromParcel fills before overwriting each field.
	 */
	private int uid = 0;
	private String uname = "";
	private String surl = "";
	private String big_pic = "";
	private String job = "";
	private String sprll1 = "";
	private String sprll2 = "";
	private String Phone = "";
	private String tele = "";
	private String Email = "";
	private int isleader = 0;
	private String depart_name = "";
	private int work_status = 0;
	private int app_type = 0;
	private int is_online = 0;
	private int dep_id = 0;
	/**
	 * Unlike the other strings, account has no default, so getAccount returns null until it is
	 * set; writeString and readString carry that null across a parcel.
	 */
	private String account;
	private int team_role = 0;
	private int user_role_id = 0;
	private int is_admin = 0;
    private int outlet_id = 0;

    private int is_active = 0;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	/**
	 * Setters store values as given, including null, which replaces the empty-string defaults;
	 * createFromParcel uses them, so a parcelled null stays null.
	 */
	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getSurl() {
		return surl;
	}

	public void setSurl(String surl) {
		this.surl = surl;
	}

	public String getBig_pic() {
		return big_pic;
	}

	public void setBig_pic(String big_pic) {
		this.big_pic = big_pic;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getSprll1() {
		return sprll1;
	}

	public void setSprll1(String sprll1) {
		this.sprll1 = sprll1;
	}

	public String getSprll2() {
		return sprll2;
	}

	public void setSprll2(String sprll2) {
		this.sprll2 = sprll2;
	}

	public String getTele() {
		return tele;
	}

	public void setTele(String tele) {
		this.tele = tele;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public int getIsleader() {
		return isleader;
	}

	public void setIsleader(int isleader) {
		this.isleader = isleader;
	}

	public String getDepart_name() {
		return depart_name;
	}

	public void setDepart_name(String depart_name) {
		this.depart_name = depart_name;
	}

	public int getDep_id() {
		return dep_id;
	}

	public void setDep_id(int dep_id) {
		this.dep_id = dep_id;
	}

	public int getWork_status() {
		return work_status;
	}

	public void setWork_status(int work_status) {
		this.work_status = work_status;
	}

	public int getApp_type() {
		return app_type;
	}

	public void setApp_type(int app_type) {
		this.app_type = app_type;
	}

	public int getIs_online() {
		return is_online;
	}

	public void setIs_online(int is_online) {
		this.is_online = is_online;
	}

	public String getAccount() {
		return account;
	}
	
	public void setAccount(String account) {
		this.account = account;
	}

	public int getTeam_role() {
		return team_role;
	}

	public void setTeam_role(int team_role) {
		this.team_role = team_role;
	}

	public int getUser_role_id() {
		return user_role_id;
	}

	public void setUser_role_id(int user_role_id) {
		this.user_role_id = user_role_id;
	}

	public int getIs_admin() {
		return is_admin;
	}

	public void setIs_admin(int is_admin) {
		this.is_admin = is_admin;
	}

	public int getIs_active() {
		return is_active;
	}

	public void setIs_active(int is_active) {
		this.is_active = is_active;
	}

    public int getOutlet_id() {
        return outlet_id;
    }

    public void setOutlet_id(int outlet_id) {
        this.outlet_id = outlet_id;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write sequence is uid, uname, surl, big_pic, job, phone, tele, email, isleader,
        // sprll1, sprll2, depart_name, work_status, app_type, is_online, dep_id, account,
        // team_role, user_role_id, is_admin, is_active, outlet_id. New fields belong at the end,
        // both here and in createFromParcel.
        dest.writeInt(getUid());
        dest.writeString(getUname());
        dest.writeString(getSurl());
        dest.writeString(getBig_pic());
        dest.writeString(getJob());
        dest.writeString(getPhone());
        dest.writeString(getTele());
        dest.writeString(getEmail());
        dest.writeInt(getIsleader());
        dest.writeString(getSprll1());
        dest.writeString(getSprll2());
        dest.writeString(getDepart_name());
        dest.writeInt(getWork_status());
        dest.writeInt(getApp_type());
        dest.writeInt(getIs_online());
        dest.writeInt(getDep_id());
        dest.writeString(getAccount());
        dest.writeInt(getTeam_role());
        dest.writeInt(getUser_role_id());
        dest.writeInt(getIs_admin());
        dest.writeInt(getIs_active());
        dest.writeInt(getOutlet_id());
    }

    /**
     * CREATOR is the static field the Android framework looks up to rebuild StaffItem instances
     * from a Parcel.
     */
    public static final Creator<StaffItem> CREATOR = new Creator<StaffItem>() {
        @Override
        public StaffItem createFromParcel(Parcel source) {

            // Reads values back in the exact sequence written above. Reading phone and tele in
            // swapped order, for instance, would silently exchange the two numbers.
            StaffItem item = new StaffItem();
            item.setUid(source.readInt());
            item.setUname(source.readString());
            item.setSurl(source.readString());
            item.setBig_pic(source.readString());
            item.setJob(source.readString());
            item.setPhone(source.readString());
            item.setTele(source.readString());
            item.setEmail(source.readString());
            item.setIsleader(source.readInt());
            item.setSprll1(source.readString());
            item.setSprll2(source.readString());
            item.setDepart_name(source.readString());
            item.setWork_status(source.readInt());
            item.setApp_type(source.readInt());
            item.setIs_online(source.readInt());
            item.setDep_id(source.readInt());
            item.setAccount(source.readString());
            item.setTeam_role(source.readInt());
            item.setUser_role_id(source.readInt());
            item.setIs_admin(source.readInt());
            item.setIs_active(source.readInt());
            item.setOutlet_id(source.readInt());
            return item;
        }

        @Override
        public StaffItem[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null, used when arrays of
            // StaffItem are parcelled.
            return new StaffItem[size];
        }
    };
}
