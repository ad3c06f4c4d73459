package com.quadalix.cn.pubnotice;

import com.quadalix.file.FileDataManager;

/**
 * Notice record. Fields start at 0 or an empty string so that unset values never read as null.
 */
public class NoticeData extends FileDataManager{

    private long rowId = 0;
    private int msgId = 0;
    private int createTime = 0;
    private int creatorId = 0;
    private String creatorUserName = "";
    /**
     * readFlag defaults to 1, so a newly built record starts with that flag set.
     */
    private int readFlag = 1;
    private String title = "";
    private int sendNum = 0;
    private int readNum = 0;
    private String contentUrl = "";

    public final long getRowId() {
        return rowId;
    }

    public final void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public final int getMsgId() {
        return msgId;
    }

    public final void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public final int getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public final int getCreatorId() {
        return creatorId;
    }

    public final void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public final String getCreatorUserName() {
        return creatorUserName;
    }

    public final void setCreatorUserName(String creatorUserName) {
        this.creatorUserName = creatorUserName;
    }

    public final int getReadFlag() {
        return readFlag;
    }

    public final void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final int getSendNum() {
        return sendNum;
    }

    public final void setSendNum(int sendNum) {
        this.sendNum = sendNum;
    }

    public final int getReadNum() {
        return readNum;
    }

    public final void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public final String getContentUrl() {
        return contentUrl;
    }

    public final void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }


}
