package com.quadalix.cn.pic;

/**
 * Base of the page adapters of this package's ViewPager (the gallery pages): the support
 * library's PagerAdapter, whose ViewGroup-based instantiateItem/destroyItem the pages implement.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
