/*
 * Plain data holder for one part change-log entry; the constructor gives every field zero or an
 * empty string, so an entry read before any setter runs shows zeros and blank text rather than
 * null.
 */
package com.obdevan.parts.mine.info;

/**
 * @brief 我的部件变化日志信息类
 *
 */
public class MineLogItem {

    private int id;					// 记录ID
    private int htypeid;			// 操作类型ID
    private String htype;			// 操作类型
    private String serial_no;		// 任务单号
    /**
     * plusminus and old_plusminus hold the amount changed by this entry, while cvalue and
     * old_cvalue hold the quantity; the log adapter shows the change amounts only for types 70 and
     * 80 and the quantities for the other types.
     */
    private int plusminus;			// 正品变化数量
    private int cvalue;				// 正品数量
    private int old_plusminus;		// 旧品变化数量
    private int old_cvalue;			// 旧品数量
    /**
     * Multiplied by 1000 before the log adapter formats it.
     */
    private long atime;				// 创建时间

    public MineLogItem() {
        id = 0;
        htypeid = 0;
        htype = "";
        serial_no = "";
        plusminus = 0;
        cvalue = 0;
        old_plusminus = 0;
        old_cvalue = 0;
        atime = 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHtypeid() {
        return htypeid;
    }

    public void setHtypeid(int htypeid) {
        this.htypeid = htypeid;
    }

    public String getHtype() {
        return htype;
    }

    public void setHtype(String htype) {
        this.htype = htype;
    }

    public String getSerial_no() {
        return serial_no;
    }

    public void setSerial_no(String serial_no) {
        this.serial_no = serial_no;
    }

    public int getPlusminus() {
        return plusminus;
    }

    public void setPlusminus(int plusminus) {
        this.plusminus = plusminus;
    }

    public int getCvalue() {
        return cvalue;
    }

    public void setCvalue(int cvalue) {
        this.cvalue = cvalue;
    }

    public int getOld_plusminus() {
        return old_plusminus;
    }

    public void setOld_plusminus(int old_plusminus) {
        this.old_plusminus = old_plusminus;
    }

    public int getOld_cvalue() {
        return old_cvalue;
    }

    public void setOld_cvalue(int old_cvalue) {
        this.old_cvalue = old_cvalue;
    }

    public long getAtime() {
        return atime;
    }

    public void setAtime(long atime) {
        this.atime = atime;
    }

}
