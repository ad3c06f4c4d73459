/*
 * Holder that is filled with a parsed response: a package count, a request id and an array of JSON
 * packages. Fields stay zero or null until a setter runs.
 */
package com.welsalor.teamjni;

public class OUT_JSON_DATA {
    private int json_num = 0;// json包数量
    private int requst_id = 0;
    private Object[] json_array = null;// json包列表

    public void SetJsonNum(int jSon_num) {
        this.json_num = jSon_num;
    }

    public void SetJsonData(Object[] objs) {
        this.json_array = objs;
    }

    public void SetRequstId(int requst_id) {
        this.requst_id = requst_id;
    }

    public int getJson_num() {
        return json_num;
    }

    public int getRequst_id() {
        return requst_id;
    }

    public Object[] getJson_array() {
        return json_array;
    }

}
