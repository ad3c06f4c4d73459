/*
 * Builds a two-level province/city tree from string-array resources and attaches it to a NotchItem
 * supplied by the caller. getInstance hands out one shared instance. Province names come from one
 * array. Each province's cities come from the array at the same position in the provinces table,
 * so the two lists must stay in the same order.
 */
package com.lanvelin.areas;

import android.content.Context;

import com.quadalix.service.R;
import com.lanvelin.order.NotchItem;

public class AreasLogic {

    private static AreasLogic mLogic = null;

    /**
     * Resource ids of the city arrays, in the same order as the entries of R.array.province; entry
     * 0 holds the first province's cities.
     */
    private final int provinces[] = {R.array.beijing, R.array.shanghai, R.array.tianjin,
            R.array.chongqing, R.array.heilongjiang, R.array.jilin, R.array.liaoning,
            R.array.shandong, R.array.shanxi, R.array.shannxi, R.array.hebei, R.array.henan,
            R.array.hubei, R.array.hunan, R.array.hainan, R.array.jiangsu, R.array.jiangxi,
            R.array.guangdong, R.array.guangxi, R.array.yunnan, R.array.guizhou, R.array.sichuan,
            R.array.neimenggu, R.array.ningxia, R.array.gansu, R.array.qinghai, R.array.xizang,
            R.array.xinjiang, R.array.anhui, R.array.zhejiang, R.array.fujian, R.array.taiwan,
            R.array.xianggang, R.array.aomen};

    private AreasLogic(){

    }

    /**
     * Lazily creates the single instance; synchronized so two threads calling at once cannot each
     * build one.
     */
    public static synchronized AreasLogic getInstance(){
        if (null == mLogic) {
            mLogic = new AreasLogic();
        }
        return mLogic;
    }

    public String[] getProvinces(Context mContext) {
        return mContext.getResources().getStringArray(R.array.province);
    }

    /**
     * index must lie within the provinces table, otherwise ArrayIndexOutOfBoundsException is
     * thrown.
     */
    public String[] getCitys(Context mContext, int index) {
        return mContext.getResources().getStringArray(provinces[index]);
    }

    /**
     * Appends to mNotchItem one child per province, and under each province one child per city.
     * Nothing is cleared first, so calling this twice adds the whole tree twice.
     */
    public void onSetNotch(Context mContext, NotchItem mNotchItem) {
        // This local array of names hides the field of resource ids; getCitys still reads the
        // field.
        String[] provinces = getProvinces(mContext);

        for (int i = 0; i < provinces.length; i++) {

            NotchItem mNotch = new NotchItem();
            mNotch.setTitle(provinces[i]);
            String[] citys = getCitys(mContext, i);

            for (int j = 0; j < citys.length; j++) {

                NotchItem mCity = new NotchItem();
                mCity.setTitle(citys[j]);
                mNotch.addNotchList(mCity);
            }

            mNotchItem.addNotchList(mNotch);
        }
    }
}
