/*
 * Holds one work order: scalar fields for ids, names, second-based times, status, contact,
 * customer and money data, plus three id lists, each paired with a LinkedHashMap from that id to a
 * detail object (process steps, data fields, fee entries). The get…Map lookups create and store an
 * empty entry for an unknown id, so a map can hold keys that its list lacks, and the reverse.
 * onSetData overwrites most fields from another instance. writeToParcel and
 * CREATOR.createFromParcel move a subset of the fields through a Parcel and must keep exactly the
 * same order.
 */
package com.lanvelin.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Implements Parcelable so an instance can be flattened into a Parcel and rebuilt by CREATOR;
 * fields absent from that stream come back at their declared defaults.
 */
public class OrderItem implements Parcelable {
    /** 工单编号、创建者、回访者、任务编号、网点编号 **/
    private int bill_id = 0, creator = 0, checker = 0, tid = 0, outlet_id;
    /** 创建者姓名、回访者姓名、任务标题、处理结果1、处理结果2 **/
    private String cname = "", chname = "", title = "", sprll1 = "", sprll2 = "";
    /** 创建时间、准备时间、开始时间、結束时间、总计时间  /秒**/
    private long ctime = 0, utime = 0, stime = 0, ftime = 0, etime = 0;
    /** 任务状态、外协单 **/
    private int status = 0, is_outer = 0;
    private String serial_no = "";

    /** 联系人编号、客户编号、设备编号；联系人姓名、电话、区域、地址、客户名称、设备序列号、回访状态**/
    private int  ctt_id = 0, cusid= 0, facid = 0;
    /**
     * onSetData copies ctt_id, cusid and facid, but writeToParcel does not write them, so after a
     * parcel round trip they read 0.
     */
    private String ctt_name = "", phone = "", areas = "", addr = "", cusname = "", fscserial = "", rurl = "", hstatus_str = "";

    /**
     * distance, longitude and latitude change only through their setters; neither onSetData nor
     * the parcel stream carries them.
     */
    private float distance;
    private double longitude, latitude;

    /** 流程步骤列表 ,流程步骤绑定 **/
    private ArrayList<Integer> mProceList = new ArrayList<Integer>();
    /**
     * Keyed by the step's sort value, the same key putProceMap takes from ProceItem.getSort(); the
     * LinkedHashMap keeps entries in first-insertion order.
     */
    private LinkedHashMap<Integer, ProceItem> mProceMap = new LinkedHashMap<Integer, ProceItem>();

    /** 数据项字段列表,数据项字段绑定*/
    private ArrayList<Integer> mFieldList = new ArrayList<Integer>();
    /**
     * Keyed by field id (fid); entries normally appear through getFieldMap's lazy creation.
     */
    private LinkedHashMap<Integer, OrderFieldItem> mFieldMap = new LinkedHashMap<Integer, OrderFieldItem>();

    /** 费用条目列表，费用条目绑定*/
    private ArrayList<Integer> mFeeList = new ArrayList<Integer>();
    /**
     * Keyed by fee id; containsKeyFeeMap tests a key without the side effect of getFeeMap.
     */
    private LinkedHashMap<Integer, FeeItem> mFeeMap = new LinkedHashMap<Integer, FeeItem>();

    private double due_money = 0.0D;        // 应收款
    private double real_money = 0.0D;       // 实收款
    private double pdts_cmn = 0.0D;         // 销售产品提成
    private double parts_cmn = 0.0D;        // 配件产品提成
    /**
     * total_price is copied by onSetData but not parcelled, so an instance built by CREATOR has
     * 0.0 here.
     */
    private double total_price = 0.0D;      // 总值

    /**
     * These three flags are copied by onSetData but not parcelled.
     */
    private int cusremark = 0, is_need_visit = 0, visit_status = 0;

    private int is_hconfirm = 0;            // 是否有已确认的回访，1:表示有已确认的回访
    private long hconfirm_time = 0;         // 已确定的回访时间
    private String csign = "";              // 客户签名

    /** 工单表单号 */
    private long ntime = 0;
    /** 后台确认时间 */
    private long cntime = 0;

    /**
     * Starts as an empty array rather than null, so writeToParcel can always read mTitles.length.
     */
    private String[] mTitles = new String[0];   // 数据项各列标题

    private int bdid = 0;               // 回访商品编号
    /**
     * -1 marks no sort assigned; sort and isUserSort are neither copied by onSetData nor
     * parcelled, so a rebuilt instance is back at -1 and false.
     */
    private int sort = -1;              // 默认排序
    private boolean isUserSort = false; // 是否用户设置的排序

    public int getBill_id() {
        return bill_id;
    }
    public void setBill_id(int bill_id) {
        this.bill_id = bill_id;
    }
    public int getCreator() {
        return creator;
    }
    public void setCreator(int creator) {
        this.creator = creator;
    }
    public String getCname() {
        return cname;
    }
    public void setCname(String cname) {
        this.cname = cname;
    }
    public int getChecker() {
        return checker;
    }
    public void setChecker(int checker) {
        this.checker = checker;
    }
    public String getChname() {
        return chname;
    }
    public void setChname(String chname) {
        this.chname = chname;
    }
    public int getTid() {
        return tid;
    }
    public void setTid(int tid) {
        this.tid = tid;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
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
    public long getCtime() {
        return ctime;
    }
    public void setCtime(long ctime) {
        this.ctime = ctime;
    }
    public long getUtime() {
        return utime;
    }
    public void setUtime(long utime) {
        this.utime = utime;
    }
    public long getStime() {
        return stime;
    }
    public void setStime(long stime) {
        this.stime = stime;
    }
    public long getFtime() {
        return ftime;
    }
    public void setFtime(long ftime) {
        this.ftime = ftime;
    }
    public long getEtime() {
        return etime;
    }
    public void setEtime(long etime) {
        this.etime = etime;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public int getIs_outer() {
        return is_outer;
    }
    public void setIs_outer(int is_outer) {
        this.is_outer = is_outer;
    }
    public String getSerial_no() {
        return serial_no;
    }
    public void setSerial_no(String serial_no) {
        this.serial_no = serial_no;
    }
    public int getCtt_id() {
        return ctt_id;
    }
    public void setCtt_id(int ctt_id) {
        this.ctt_id = ctt_id;
    }
    public String getCtt_name() {
        return ctt_name;
    }
    public void setCtt_name(String ctt_name) {
        this.ctt_name = ctt_name;
    }
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public String getAreas() {
        return areas;
    }
    public void setAreas(String areas) {
        this.areas = areas;
    }
    public String getAddr() {
        return addr;
    }
    public void setAddr(String addr) {
        this.addr = addr;
    }
    public double getLongitude() {
        return longitude;
    }
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
    public double getLatitude() {
        return latitude;
    }
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    public float getDistance() {
        return distance;
    }
    public void setDistance(float distance) {
        this.distance = distance;
    }
    public int getCusid() {
        return cusid;
    }
    public void setCusid(int cusid) {
        this.cusid = cusid;
    }
    public String getCusname() {
        return cusname;
    }
    public void setCusname(String cusname) {
        this.cusname = cusname;
    }
    public int getFacid() {
        return facid;
    }
    public void setFacid(int facid) {
        this.facid = facid;
    }
    public String getFscserial() {
        return fscserial;
    }
    public void setFscserial(String fscserial) {
        this.fscserial = fscserial;
    }

    public ArrayList<Integer> getProceList() {
        return mProceList;
    }

    public int getProceListSize() {
        return mProceList.size();
    }

    /**
     * Auto-unboxes the stored Integer; a pos outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public int getProceListItem(int pos) {
        return mProceList.get(pos);
    }

    /**
     * Skips a step already present, so ids stay unique when added one at a time; contains compares
     * boxed Integers by equals with a linear scan.
     */
    public void addProceList(int proceSort) {
        if(!mProceList.contains(proceSort)) {
            mProceList.add(proceSort);
        }
    }

    /**
     * Appends without the duplicate check of addProceList, so the same sort value can end up in
     * the list twice.
     */
    public void addAllProceList(ArrayList<Integer> proceList) {
        mProceList.addAll(proceList);
    }

    /** 清除流程步骤列表及绑定 **/
    public void clearProceList() {
        // Clears the list and the map together; clearProceMap clears only the map, leaving ids
        // whose next getProceMap call will create fresh empty items.
        mProceList.clear();
        mProceMap.clear();
    }

    /**
     * A read with a side effect: on an empty map, getProceMap(3) builds a ProceItem with sort 3,
     * stores it and returns it, so the map size becomes 1 while mProceList is unchanged.
     */
    public ProceItem getProceMap(int proceSort) {
        ProceItem proce = mProceMap.get(proceSort);
        if(proce == null) {
            proce = new ProceItem();
            proce.setSort(proceSort);
            mProceMap.put(proceSort, proce);
        }
        return proce;
    }

    /**
     * The key comes from the item itself, so its sort must be set before the call; an existing
     * item with the same sort is replaced.
     */
    public void putProceMap(ProceItem proce) {
        mProceMap.put(proce.getSort(), proce);
    }

    public void clearProceMap() {
        mProceMap.clear();
    }

	public ArrayList<Integer> getFieldList() {
		return mFieldList;
	}
	
	public int getFieldListSize() {
		return mFieldList.size();
	}
	
	public int getFieldListItem(int pos) {
		return mFieldList.get(pos);
	}

	/**
	 * No duplicate check here; callers can test with containsFieldList first.
	 */
	public void addFieldList(int fid) {
		mFieldList.add(fid);
	}

    public boolean containsFieldList(int fid) {
        return mFieldList.contains(fid);
    }

	public void clearFieldList() {
	    // Clears both list and map, so no field item survives for an id that is no longer listed.
	    mFieldList.clear();
		mFieldMap.clear();
	}

	/**
	 * Same lazy pattern as getProceMap: an unknown fid yields a new OrderFieldItem with that fid,
	 * stored in the map before it is returned.
	 */
	public OrderFieldItem getFieldMap(int fid) {
		OrderFieldItem field = mFieldMap.get(fid);
		if(field == null) {
			field = new OrderFieldItem();
			field.setFid(fid);
			mFieldMap.put(fid, field);
		}
		return field;
	}

    public ArrayList<Integer> getFeeList() {
        return mFeeList;
    }

    public int getFeeListSize() {
        return mFeeList.size();
    }

    public int getFeeListItem(int pos) {
        return mFeeList.get(pos);
    }

    /**
     * Appends without a duplicate check; containsFeeList is the matching test.
     */
    public void addFeeList(int id) {
        mFeeList.add(id);
    }

    public boolean containsFeeList(int id){
        return mFeeList.contains(id);
    }

    public void clearFeeList() {
        mFeeList.clear();
        mFeeMap.clear();
    }

    public boolean containsKeyFeeMap(int id) {
        return mFeeMap.containsKey(id);
    }

    /**
     * An unknown id creates, stores and returns a new FeeItem with that id, so calling this only
     * to check existence adds an entry.
     */
    public FeeItem getFeeMap(int id) {
        FeeItem fee = mFeeMap.get(id);
        if(fee == null) {
            fee = new FeeItem();
            fee.setId(id);
            mFeeMap.put(id, fee);
        }
        return fee;
    }

	/**
	 * Returns the internal array itself, so changes to its elements show up in this order.
	 */
	public String[] getTitles() {
		return mTitles;
	}

	public void setTitles(String[] mTitles) {
		this.mTitles = mTitles;
	}

    public double getDue_money() {
        return due_money;
    }

    public void setDue_money(double due_money) {
        this.due_money = due_money;
    }

    public double getReal_money() {
        return real_money;
    }

    public void setReal_money(double real_money) {
        this.real_money = real_money;
    }

    public double getPdts_cmn() {
        return pdts_cmn;
    }

    public void setPdts_cmn(double pdts_cmn) {
        this.pdts_cmn = pdts_cmn;
    }

    public double getParts_cmn() {
        return parts_cmn;
    }

    public void setParts_cmn(double parts_cmn) {
        this.parts_cmn = parts_cmn;
    }

    public double getTotal_price() {
        return total_price;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }

    public int getCusremark() {
        return cusremark;
    }

    public void setCusremark(int cusremark) {
        this.cusremark = cusremark;
    }

    public int getIs_need_visit() {
        return is_need_visit;
    }

    public void setIs_need_visit(int is_need_visit) {
        this.is_need_visit = is_need_visit;
    }

    public int getVisit_status() {
        return visit_status;
    }

    public void setVisit_status(int visit_status) {
        this.visit_status = visit_status;
    }

    public String getRurl() {
        return rurl;
    }

    public void setRurl(String rurl) {
        this.rurl = rurl;
    }

    public String getHstatus_str() {
        return hstatus_str;
    }

    public void setHstatus_str(String hstatus_str) {
        this.hstatus_str = hstatus_str;
    }

    public int getIs_hconfirm() {
        return is_hconfirm;
    }

    public void setIs_hconfirm(int is_hconfirm) {
        this.is_hconfirm = is_hconfirm;
    }

    public long getHconfirm_time() {
        return hconfirm_time;
    }

    public void setHconfirm_time(long hconfirm_time) {
        this.hconfirm_time = hconfirm_time;
    }

    public String getCsign() {
        return csign;
    }

    public void setCsign(String csign) {
        this.csign = csign;
    }

    public long getNtime() {
        return ntime;
    }
    public void setNtime(long ntime) {
        this.ntime = ntime;
    }
    public long getCntime() {
        return cntime;
    }
    public void setCntime(long cntime) {
        this.cntime = cntime;
    }
    public int getBdid() {
        return bdid;
    }
    public void setBdid(int bdid) {
        this.bdid = bdid;
    }

    public int getSort() {
        return sort;
    }
    public void setSort(int sort) {
        this.sort = sort;
    }
    public boolean isUserSort() {
        return isUserSort;
    }
    public void setUserSort(boolean userSort) {
        isUserSort = userSort;
    }

    public int getOutlet_id() {
        return outlet_id;
    }
    public void setOutlet_id(int outlet_id) {
        this.outlet_id = outlet_id;
    }

    /** 从目标实体中复制数据 **/
    public void onSetData(OrderItem itemData) {
        // Takes scalar values one by one; bill_id, outlet_id, distance, coordinates, sort,
        // isUserSort and the process-step list and map keep their current values.
        creator = itemData.creator;
        cname = itemData.cname;
        checker = itemData.checker;
        chname = itemData.chname;
        tid = itemData.tid;
        title = itemData.title;
        sprll1 = itemData.sprll1;
        sprll2 = itemData.sprll2;
        ctime = itemData.ctime;
        utime = itemData.utime;
        stime = itemData.stime;
        ftime = itemData.ftime;
        etime = itemData.etime;
        status = itemData.status;
        is_outer = itemData.is_outer;
        serial_no = itemData.serial_no;
        ctt_id = itemData.ctt_id;
        ctt_name = itemData.ctt_name;
        phone = itemData.phone;
        areas = itemData.areas;
        addr = itemData.addr;
        cusid = itemData.cusid;
        cusname = itemData.cusname;
        facid = itemData.facid;
        fscserial = itemData.fscserial;
        rurl = itemData.rurl;
        hstatus_str = itemData.hstatus_str;

        // Assigns the same array object, so both orders then share one titles array.
        mTitles = itemData.mTitles;
        // Clearing before addAll replaces the contents instead of appending, while this order
        // keeps its own list and map objects.
        mFieldList.clear();
        mFieldList.addAll(itemData.mFieldList);
        mFieldMap.clear();
        // putAll copies references, so both orders share the same OrderFieldItem and FeeItem
        // objects, and editing one through getFieldMap or getFeeMap is seen by the other.
        mFieldMap.putAll(itemData.mFieldMap);
        mFeeList.clear();
        mFeeList.addAll(itemData.mFeeList);
        mFeeMap.clear();
        mFeeMap.putAll(itemData.mFeeMap);

        due_money = itemData.due_money;       // 应收款
        real_money = itemData.real_money;     // 实收款
        pdts_cmn = itemData.pdts_cmn;         // 销售产品提成
        parts_cmn = itemData.parts_cmn;       // 配件产品提成
        total_price = itemData.total_price;   // 总值

        cusremark = itemData.cusremark;
        is_need_visit = itemData.is_need_visit;
        visit_status = itemData.visit_status;
        is_hconfirm = itemData.is_hconfirm;             // 是否有已确认的回访，1:表示有已确认的回访
        hconfirm_time = itemData.hconfirm_time;         // 已确定的回访时间
        csign = itemData.csign;                         // 客户签名

        ntime = itemData.ntime;         // 工单表单号
        cntime = itemData.cntime;       // 后台确认时间
        bdid = itemData.bdid;           // 回访商品编号
    }

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // A Parcel carries no field names, only a sequence of values, so every write here must
        // match a read in createFromParcel in the same position and type; inserting one without
        // the other shifts every later value.
        dest.writeInt(bill_id);
        dest.writeInt(creator);
        dest.writeString(cname);
        dest.writeInt(checker);
        dest.writeString(chname);
        dest.writeInt(tid);
        dest.writeString(title);
        dest.writeString(sprll1);
        dest.writeString(sprll2);
        dest.writeLong(ctime);
        dest.writeLong(utime);
        dest.writeLong(stime);
        dest.writeLong(ftime);
        dest.writeLong(etime);
        dest.writeInt(status);
        dest.writeInt(is_outer);

        dest.writeDouble(due_money);
        dest.writeDouble(real_money);
        dest.writeDouble(pdts_cmn);
        dest.writeDouble(parts_cmn);

        dest.writeString(serial_no);
        dest.writeString(ctt_name);
        dest.writeString(phone);
        dest.writeString(areas);
        dest.writeString(addr);
        dest.writeString(cusname);
        dest.writeString(fscserial);
        dest.writeString(rurl);
        dest.writeString(hstatus_str);

        dest.writeInt(is_hconfirm);
        dest.writeLong(hconfirm_time);
        dest.writeInt(bdid);
        dest.writeString(csign);

        // Each map goes before its id list, and createFromParcel reads them back in that order.
        dest.writeMap(mProceMap);
        dest.writeList(mProceList);

        dest.writeMap(mFieldMap);
        dest.writeList(mFieldList);

        dest.writeMap(mFeeMap);
        dest.writeList(mFeeList);

        // The length is written before the array so the reader can allocate an array of that size;
        // readStringArray fills an existing array and needs the length to match.
        dest.writeInt(mTitles.length);
        dest.writeStringArray(mTitles);
	}

    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel source) {
            // Starts from the no-argument construction, so every field that the stream does not
            // carry keeps its declared initial value, for example sort at -1.
            OrderItem itemData = new OrderItem();
            itemData.bill_id = source.readInt();
            itemData.creator = source.readInt();
            itemData.cname = source.readString();
            itemData.checker = source.readInt();
            itemData.chname = source.readString();
            itemData.tid = source.readInt();
            itemData.title = source.readString();
            itemData.sprll1 = source.readString();
            itemData.sprll2 = source.readString();
            itemData.ctime = source.readLong();
            itemData.utime = source.readLong();
            itemData.stime = source.readLong();
            itemData.ftime = source.readLong();
            itemData.etime = source.readLong();
            itemData.status = source.readInt();
            itemData.is_outer = source.readInt();

            itemData.due_money = source.readDouble();
            itemData.real_money = source.readDouble();
            itemData.pdts_cmn = source.readDouble();
            itemData.parts_cmn = source.readDouble();

            itemData.serial_no = source.readString();
            itemData.ctt_name = source.readString();
            itemData.phone = source.readString();
            itemData.areas = source.readString();
            itemData.addr = source.readString();
            itemData.cusname = source.readString();
            itemData.fscserial = source.readString();
            itemData.rurl = source.readString();
            itemData.hstatus_str = source.readString();

            itemData.is_hconfirm = source.readInt();
            itemData.hconfirm_time = source.readLong();
            itemData.bdid = source.readInt();
            itemData.csign = source.readString();

            // Fills the empty map that the new instance already holds; ProceItem's class loader is
            // passed so its values can be rebuilt.
            source.readMap(itemData.mProceMap, ProceItem.class.getClassLoader());
            // Integer's class loader is enough for the boxed ids in the list.
            source.readList(itemData.mProceList, Integer.class.getClassLoader());

            source.readMap(itemData.mFieldMap, OrderFieldItem.class.getClassLoader());
            source.readList(itemData.mFieldList, Integer.class.getClassLoader());

            source.readMap(itemData.mFeeMap, FeeItem.class.getClassLoader());
            source.readList(itemData.mFeeList, Integer.class.getClassLoader());

            // Reads the length that writeToParcel put just before the array, then allocates a
            // matching array for readStringArray to fill.
            int len = source.readInt();
            itemData.mTitles = new String[len];
            source.readStringArray(itemData.mTitles);

            return itemData;
        }

        @Override
        public OrderItem[] newArray(int size) {
            // Used by the Parcelable framework to build typed arrays; the slots start out null.
            return new OrderItem[size];
        }
    };

    /** 回调事件：读取流程步骤数据 **/
    public String onGetProce() {
        // Returns an empty string here and reads no state of the order.
        return "";
    }

    /** 回调事件：保存流程步骤数据 **/
    public void onSetProce(String data) {

    }

}
