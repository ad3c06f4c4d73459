/*
 * Holds one team's settings and counters as plain fields, plus a list of disabled type values, and
 * moves them across a Parcel. writeToParcel and CREATOR encode the fields in one fixed order.
 * clearAll resets most fields to zero or empty, and onSetTeamInfo copies a subset of fields from
 * another item. TeamData stores these items in its map keyed by team_id.
 */
package org.talbenor.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TeamItem implements Parcelable{
	
	private int team_id = 0;
	private int dep_id = 0;
	private int is_admin = 0;
	private String dname = "";
	private String job = "";
	private String tname = "";
	private int is_active = 0;
	/**
	 * team_time, expire_time, team_update_time and update_fac_time are longs and go through
	 * writeLong and readLong; the other numeric fields are ints.
	 */
	private long team_time = 0;
	private long expire_time = 0;
	private int max_user = 0;
	private int cur_user = 0;
	private int default_status = 0;
	private String upload_url = "";
	private String download_url = "";
	/**
	 * alipay and wepay are public, so code can assign them directly without going through
	 * setAlipay or setWepay.
	 */
	public String alipay = "";
	public String wepay = "";
	private int notice_size = 0;
	private int order_count = 0;
	private int parts_size = 0;
	private int grab_size = 0;
	private int allot_size = 0;
	private int user_role_id = 0;
	private int outer_status = 0;
	private int view_phone = 0;
	private int view_info = 0;
	private int max_handling = 0;
	private int team_role = 0;
	private long team_update_time = 0;
	private long update_fac_time = 0;
	private int fcmodel_type = 0;
	private int user_outlet_id = 0;
	private int root_outlet_id = 0;

	/**
	 * Not carried through a Parcel and not reset by clearAll; only clearDisabledList empties it.
	 */
	private ArrayList<Integer> mDisabledList = new ArrayList<>();


	public int getTeam_id() {
		return team_id;
	}
	public void setTeam_id(int team_id) {
		this.team_id = team_id;
	}
	
	public int getIs_admin() {
	    return is_admin;
	}
	public void setIs_admin(int is_admin) {
	    this.is_admin = is_admin;
	}
	
	public int getDep_id() {
		return dep_id;
	}
	public void setDep_id(int dep_id) {
		this.dep_id = dep_id;
	}
	
	public String getDname() {
	    return dname;
	}
	public void setDname(String dname) {
	    this.dname = dname;
	}
	
	public String getJob() {
	    return job;
	}
	public void setJob(String job) {
	    this.job = job;
	}
	
	public String getTname() {
		return tname;
	}
	public void setTname(String tname) {
		this.tname = tname;
	}
	
	public int getIs_active() {
        return is_active;
    }
	public void setIs_active(int is_active) {
        this.is_active = is_active;
    }
	
	public long getTeam_time() {
		return team_time;
	}
	public void setTeam_time(long team_time) {
		this.team_time = team_time;
	}
	
	public long getExpire_time() {
		return expire_time;
	}
	public void setExpire_time(long expire_time) {
		this.expire_time = expire_time;
	}
	
	public int getMax_user() {
		return max_user;
	}
	public void setMax_user(int max_user) {
		this.max_user = max_user;
	}
	
	public int getCur_user() {
        return cur_user;
    }
	public void setCur_user(int cur_user) {
        this.cur_user = cur_user;
    }
	
	public int getDefault_status() {
		return default_status;
	}
	public void setDefault_status(int default_status) {
		this.default_status = default_status;
	}
	
	public String getUpload_url() {
		return upload_url;
	}
	public void setUpload_url(String upload_url) {
		this.upload_url = upload_url;
	}
	
	public String getDownload_url() {
		return download_url;
	}
	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public int getOrder_count() {
		return order_count;
	}
	public void setOrder_count(int order_count) {
		this.order_count = order_count;
	}
	
	public int getParts_size() {
        return parts_size;
    }
	public void setParts_size(int parts_size) {
        this.parts_size = parts_size;
    }
	
	/**
	 * These accessors read and write notice_size under a different name, and being final, a
	 * subclass cannot override them.
	 */
	public final int getUnread_pubnotice_count() {
		return notice_size;
	}
	public final void setUnread_pubnotice_count(int notice_size) {
		this.notice_size = notice_size;
	}
	
	public int getGrab_size() {
	    return grab_size;
	}
	public void setGrab_size(int grab_size) {
        this.grab_size = grab_size;
    }
	
	public int getAllot_size() {
	    return allot_size;
	}
	public void setAllot_size(int allot_size) {
        this.allot_size = allot_size;
    }
    
    public int getUser_role_id() {
        return user_role_id;
    }
    public void setUser_role_id(int user_role_id) {
        this.user_role_id = user_role_id;
    }
    
    public int getOuter_status() {
        return outer_status;
    }
    public void setOuter_status(int outer_status) {
        this.outer_status = outer_status;
    }
    
    public int getView_phone() {
        return view_phone;
    }
    public void setView_phone(int view_phone) {
        this.view_phone = view_phone;
    }
    
    public int getView_info() {
        return view_info;
    }
    public void setView_info(int view_info) {
        this.view_info = view_info;
    }
    
    public int getMax_handling() {
        return max_handling;
    }
    public void setMax_handling(int max_handling) {
        this.max_handling = max_handling;
    }
    
    public int getTeam_role() {
        return team_role;
    }
    public void setTeam_role(int team_role) {
        this.team_role = team_role;
    }
    
    public long getTeam_update_time() {
        return team_update_time;
    }
    /**
     * Takes an int although the field and getter use long, so a caller holding a long value must
     * narrow it to int before passing it.
     */
    public void setTeam_update_time(int team_update_time) {
        this.team_update_time = team_update_time;
    }
    
    public long getUpdate_fac_time() {
        return update_fac_time;
    }
    public void setUpdate_fac_time(long update_fac_time) {
        this.update_fac_time = update_fac_time;
    }

	public String getAlipay() {
		return alipay;
	}
	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	public String getWepay() {
		return wepay;
	}
	public void setWepay(String wepay) {
		this.wepay = wepay;
	}
	
	public int getUser_outlet_id() {
		return user_outlet_id;
	}
	public void setUser_outlet_id(int user_outlet_id) {
		this.user_outlet_id = user_outlet_id;
	}
	
	public int getRoot_outlet_id() {
		return root_outlet_id;
	}
	public void setRoot_outlet_id(int root_outlet_id) {
		this.root_outlet_id = root_outlet_id;
	}
	
	public int getFcmodel_type() {
		return fcmodel_type;
	}
	public void setFcmodel_type(int fcmodel_type) {
		this.fcmodel_type = fcmodel_type;
	}

	/**
	 * Returns the live list, so a caller's changes alter this item.
	 */
	public ArrayList<Integer> getDisabledList() {
		return mDisabledList;
	}

	public int getDisabledListSize(){
		return mDisabledList.size();
	}

	public int getDisabledListItem(int index){
		return mDisabledList.get(index);
	}

	/**
	 * The int is boxed and compared with equals, so the match is by value and not by identity.
	 */
	public boolean containsDisabledList(int disabled_type){
		return mDisabledList.contains(disabled_type);
	}

	/**
	 * Duplicates are kept: adding the same type twice stores two entries, and contains still
	 * reports true after one is removed.
	 */
	public void addDisabledList(int disabled_type) {
		this.mDisabledList.add(disabled_type);
	}

	public void clearDisabledList(){
		mDisabledList.clear();
	}

	/**
	 * Resets each listed field to its constructor default. job and mDisabledList keep their
	 * values, so call clearDisabledList as well when the list must be emptied.
	 */
	public void clearAll() {
	    team_id = 0;
		dep_id = 0;
		is_admin = 0;
		dname = "";
		tname = "";
		is_active = 0;
		team_time = 0;
		expire_time = 0;
		max_user = 0;
		cur_user = 0;
		default_status = 0;
		upload_url = "";
		download_url = "";
		alipay = "";
		wepay = "";
		notice_size = 0;
		order_count = 0;
		parts_size = 0;
		grab_size = 0;
		allot_size = 0;
        user_role_id = 0;
        outer_status = 0;
        view_phone = 0;
        view_info = 0;
        max_handling = 0;
        team_role = 0;
        team_update_time = 0;
        update_fac_time = 0;
        user_outlet_id = 0;
		fcmodel_type = 0;
        root_outlet_id = 0;
	}
	
	/**
	 * Copies team_id, dep_id, is_admin, the two names, expire_time, the user counts, both URLs,
	 * both payment strings, both outlet IDs and fcmodel_type. job, the status, size and role
	 * fields, the view flags and the other times keep their current values. A null argument throws
	 * NullPointerException on the first read.
	 */
	public void onSetTeamInfo(TeamItem teamItem) {
        this.team_id = teamItem.team_id;
        this.dep_id = teamItem.dep_id;
        this.is_admin = teamItem.is_admin;
        this.dname = teamItem.dname;
        this.tname = teamItem.tname;
        this.expire_time = teamItem.expire_time;
        this.max_user = teamItem.max_user;
        this.cur_user = teamItem.cur_user;
        this.upload_url = teamItem.upload_url;
        this.download_url = teamItem.download_url;
        this.alipay = teamItem.alipay;
        this.wepay = teamItem.wepay;
        this.user_outlet_id = teamItem.user_outlet_id;
        this.root_outlet_id = teamItem.root_outlet_id;
		this.fcmodel_type = teamItem.fcmodel_type;
    }
	
	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match createFromParcel exactly; a write added, removed or moved
     * without the matching read shifts every later value. mDisabledList is not written, so it
     * arrives empty.
     */
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(team_id);
        dest.writeInt(dep_id);
        dest.writeInt(is_admin);
        // writeString accepts null, so a null set through setDname or setTname comes back as null
        // rather than an empty string.
        dest.writeString(dname);
        dest.writeString(tname);
        dest.writeInt(is_active);
        dest.writeLong(team_time);
        // job is written between team_time and expire_time rather than with the other strings, and
        // createFromParcel reads it at that same position.
        dest.writeString(job);
        dest.writeLong(expire_time);
        dest.writeInt(max_user);
        dest.writeInt(cur_user);
        dest.writeInt(default_status);
        dest.writeString(upload_url);
        dest.writeString(download_url);
        dest.writeString(alipay);
        dest.writeString(wepay);
        dest.writeInt(notice_size);
        dest.writeInt(order_count);
        dest.writeInt(parts_size);
        dest.writeInt(grab_size);
        dest.writeInt(allot_size);
        dest.writeInt(user_role_id);
        dest.writeInt(outer_status);
        dest.writeInt(view_phone);
        dest.writeInt(view_info);
        dest.writeInt(max_handling);
        dest.writeInt(team_role);
        dest.writeLong(team_update_time);
        dest.writeLong(update_fac_time);
        dest.writeInt(user_outlet_id);
        dest.writeInt(root_outlet_id);
        dest.writeInt(fcmodel_type);
    }
	
	/**
	 * Repeats the defaults from the field initialisers. job and fcmodel_type are not assigned here
	 * and keep their initialiser values of empty and zero.
	 */
	public TeamItem() {
	    alipay = "";
		wepay = "";
		this.team_id = 0;
		this.dep_id = 0;
		this.is_admin = 0;
		this.dname = "";
		this.tname = "";
		this.is_active = 0;
		this.team_time = 0;
		this.expire_time = 0;
		this.max_user = 0;
		this.cur_user = 0;
		this.default_status = 0;
		this.upload_url = "";
		this.download_url = "";
		this.notice_size = 0;
		this.order_count = 0;
		this.parts_size = 0;
		this.grab_size = 0;
		this.allot_size = 0;
        this.user_role_id = 0;
        this.outer_status = 0;
        this.view_phone = 0;
        this.view_info = 0;
        this.max_handling = 0;
        this.team_role = 0;
        this.team_update_time = 0;
        this.update_fac_time = 0;
        this.user_outlet_id = 0;
		this.root_outlet_id = 0;
		mDisabledList = new ArrayList<>();
	}

	/**
	 * Parcelable requires this field under the name CREATOR. Parcel finds it when rebuilding
	 * items, including the map values that TeamData reads with readMap.
	 */
	public static final Parcelable.Creator<TeamItem> CREATOR = new Parcelable.Creator<TeamItem>() {
	    
        public TeamItem createFromParcel(Parcel source) {
            
            // Starts from a default item, so mDisabledList is empty after unparcelling. Each read
            // below must match the type and position of its write.
            TeamItem st = new TeamItem();
            st.team_id = source.readInt();
            st.dep_id = source.readInt();
            st.is_admin = source.readInt();
            st.dname = source.readString();
            st.tname = source.readString();
            st.is_active = source.readInt();
            st.team_time = source.readLong();
            // Moving this read or its matching write alone would make expire_time and every later
            // field read bytes meant for another field.
            st.job = source.readString();
            st.expire_time = source.readLong();
            st.max_user = source.readInt();
            st.cur_user = source.readInt();
            st.default_status = source.readInt();
            st.upload_url = source.readString();
            st.download_url = source.readString();
            st.alipay = source.readString();
            st.wepay = source.readString();
            st.notice_size = source.readInt();
            st.order_count = source.readInt();
            st.parts_size = source.readInt();
            st.grab_size = source.readInt();
            st.allot_size = source.readInt();
            st.user_role_id = source.readInt();
            st.outer_status = source.readInt();
            st.view_phone = source.readInt();
            st.view_info = source.readInt();
            st.max_handling = source.readInt();
            st.team_role = source.readInt();
            st.team_update_time = source.readLong();
            st.update_fac_time = source.readLong();
            st.user_outlet_id = source.readInt();
            st.root_outlet_id = source.readInt();
            st.fcmodel_type = source.readInt();
            return st;
        }
        
        public TeamItem[] newArray(int size) {
            return new TeamItem[size];
        }
    };
}
