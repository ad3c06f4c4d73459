/*
 * Maps the names in the face_name string array to the sys_face drawables, one to one by index, and
 * finds those names in text with a single regular expression. getInstance builds one shared
 * instance: the constructor loads the names, initMap pairs them with mFaceLogoId, and buildPattern
 * compiles the alternation that getReplace and replaceString both use. mFaceListLogoId is only
 * handed out by its getter.
 */
package com.quadalix.cn.news;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.quadalix.service.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceInfo {

    /**
     * Created on the first getInstance call; later calls ignore their context and return it.
     */
    private static FaceInfo mFaceInfo;

    private Pattern pattern;

    private HashMap<String, Integer> images;			// 表情名字与图片的对应

    private String[] mFaceNames;			        // 一组表情名字

    /**
     * Index i is the image for mFaceNames[i]; initMap requires both arrays to have the same
     * length, 90 here.
     */
    private int[] mFaceLogoId = new int[]{			//展示大表情
            R.drawable.sys_face_001, R.drawable.sys_face_002, R.drawable.sys_face_003,
            R.drawable.sys_face_004, R.drawable.sys_face_005, R.drawable.sys_face_006,
            R.drawable.sys_face_007, R.drawable.sys_face_008, R.drawable.sys_face_009,
            R.drawable.sys_face_010, R.drawable.sys_face_011, R.drawable.sys_face_012,
            R.drawable.sys_face_013, R.drawable.sys_face_014, R.drawable.sys_face_015,
            R.drawable.sys_face_016, R.drawable.sys_face_017, R.drawable.sys_face_018,
            R.drawable.sys_face_019, R.drawable.sys_face_020, R.drawable.sys_face_021,
            R.drawable.sys_face_022, R.drawable.sys_face_023, R.drawable.sys_face_024,
            R.drawable.sys_face_025, R.drawable.sys_face_026, R.drawable.sys_face_027,
            R.drawable.sys_face_028, R.drawable.sys_face_029, R.drawable.sys_face_030,
            R.drawable.sys_face_031, R.drawable.sys_face_032, R.drawable.sys_face_033,
            R.drawable.sys_face_034, R.drawable.sys_face_035, R.drawable.sys_face_036,
            R.drawable.sys_face_037, R.drawable.sys_face_038, R.drawable.sys_face_039,
            R.drawable.sys_face_040, R.drawable.sys_face_041, R.drawable.sys_face_042,
            R.drawable.sys_face_043, R.drawable.sys_face_044, R.drawable.sys_face_045,
            R.drawable.sys_face_046, R.drawable.sys_face_047, R.drawable.sys_face_048,
            R.drawable.sys_face_049, R.drawable.sys_face_050, R.drawable.sys_face_051,
            R.drawable.sys_face_052, R.drawable.sys_face_053, R.drawable.sys_face_054,
            R.drawable.sys_face_055, R.drawable.sys_face_056, R.drawable.sys_face_057,
            R.drawable.sys_face_058, R.drawable.sys_face_059, R.drawable.sys_face_060,
            R.drawable.sys_face_061, R.drawable.sys_face_062, R.drawable.sys_face_063,
            R.drawable.sys_face_064, R.drawable.sys_face_065, R.drawable.sys_face_066,
            R.drawable.sys_face_067, R.drawable.sys_face_068, R.drawable.sys_face_069,
            R.drawable.sys_face_070, R.drawable.sys_face_071, R.drawable.sys_face_072,
            R.drawable.sys_face_073, R.drawable.sys_face_074, R.drawable.sys_face_075,
            R.drawable.sys_face_076, R.drawable.sys_face_077, R.drawable.sys_face_078,
            R.drawable.sys_face_079, R.drawable.sys_face_080, R.drawable.sys_face_081,
            R.drawable.sys_face_082, R.drawable.sys_face_083, R.drawable.sys_face_084,
            R.drawable.sys_face_085, R.drawable.sys_face_086, R.drawable.sys_face_087,
            R.drawable.sys_face_088, R.drawable.sys_face_089, R.drawable.sys_face_090
    };

    /**
     * Same order as mFaceLogoId, but not used by the name map or the spans.
     */
    private int[] mFaceListLogoId = new int[]{		// 展示表情行
            R.drawable.face_001, R.drawable.face_002, R.drawable.face_003,
            R.drawable.face_004, R.drawable.face_005, R.drawable.face_006,
            R.drawable.face_007, R.drawable.face_008, R.drawable.face_009,
            R.drawable.face_010, R.drawable.face_011, R.drawable.face_012,
            R.drawable.face_013, R.drawable.face_014, R.drawable.face_015,
            R.drawable.face_016, R.drawable.face_017, R.drawable.face_018,
            R.drawable.face_019, R.drawable.face_020, R.drawable.face_021,
            R.drawable.face_022, R.drawable.face_023, R.drawable.face_024,
            R.drawable.face_025, R.drawable.face_026, R.drawable.face_027,
            R.drawable.face_028, R.drawable.face_029, R.drawable.face_030,
            R.drawable.face_031, R.drawable.face_032, R.drawable.face_033,
            R.drawable.face_034, R.drawable.face_035, R.drawable.face_036,
            R.drawable.face_037, R.drawable.face_038, R.drawable.face_039,
            R.drawable.face_040, R.drawable.face_041, R.drawable.face_042,
            R.drawable.face_043, R.drawable.face_044, R.drawable.face_045,
            R.drawable.face_046, R.drawable.face_047, R.drawable.face_048,
            R.drawable.face_049, R.drawable.face_050, R.drawable.face_051,
            R.drawable.face_052, R.drawable.face_053, R.drawable.face_054,
            R.drawable.face_055, R.drawable.face_056, R.drawable.face_057,
            R.drawable.face_058, R.drawable.face_059, R.drawable.face_060,
            R.drawable.face_061, R.drawable.face_062, R.drawable.face_063,
            R.drawable.face_064, R.drawable.face_065, R.drawable.face_066,
            R.drawable.face_067, R.drawable.face_068, R.drawable.face_069,
            R.drawable.face_070, R.drawable.face_071, R.drawable.face_072,
            R.drawable.face_073, R.drawable.face_074, R.drawable.face_075,
            R.drawable.face_076, R.drawable.face_077, R.drawable.face_078,
            R.drawable.face_079, R.drawable.face_080, R.drawable.face_081,
            R.drawable.face_082, R.drawable.face_083, R.drawable.face_084,
            R.drawable.face_085, R.drawable.face_086, R.drawable.face_087,
            R.drawable.face_088, R.drawable.face_089, R.drawable.face_090
    };

    private FaceInfo(Context mContext) {
        Resources mRes = mContext.getResources();
        mFaceNames = mRes.getStringArray(R.array.face_name);

        // initMap runs first so a length mismatch throws before the pattern is built.
        initMap();

        buildPattern();
    }

    /**
     * 程序全局缓存定义表情
     * @param mContext
     * @return
     */
    public static FaceInfo getInstance(Context mContext) {

        // The context is only used to read resources during construction; it is not kept.
        if (mFaceInfo == null) {
            mFaceInfo = new FaceInfo(mContext);
        }

        return mFaceInfo;
    }

    public int[] getFaceLogoId() {
        return mFaceLogoId;
    }

    public int[] getFaceListLogoId() {
        return mFaceListLogoId;
    }

    public String[] getFaceNames() {
        return mFaceNames;
    }

    private void buildPattern() {

        // Only an initial capacity; the builder grows as needed.
        StringBuilder patternString = new StringBuilder(mFaceNames.length * 2 + 1);
        patternString.append('(');

        for (String s : mFaceNames) {
            // Quoting makes any regex characters in a name match literally; names a and b give
            // (\Qa\E|\Qb\E).
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }

        // Replaces the trailing '|' with the closing parenthesis.
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        // Alternatives are tried in array order, so where one name is a prefix of another at the
        // same position, the one listed first wins.
        pattern = Pattern.compile(patternString.toString());
    }

    private void initMap() {
        if (mFaceLogoId.length != mFaceNames.length) {
            throw new IllegalStateException("mFaceLogoId length " + mFaceLogoId.length
                    + " mFaceNames length " + mFaceNames.length);
        } else {
            images = new HashMap<String, Integer>();
            // A duplicate name keeps the image of its later index.
            for (int i = 0; i < mFaceNames.length; ++i) {
                images.put(mFaceNames[i], mFaceLogoId[i]);
            }
        }
    }

    /**
     * Returns how many characters one deletion should remove: the length of the last face name
     * when the text ends with one, otherwise 1, and 0 for null or empty text.
     */
    public int getReplace(CharSequence text) {

        int length = 0;

        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = pattern.matcher(text);

            // With no match these defaults give 1 - 0 = 1, whatever the text length.
            int start = 0;
            int end = 1;

            // Only the last match survives the loop.
            while (matcher.find()) {
                start = matcher.start();
                end = matcher.end();
            }

            // Example: text ending in a 4-character name gives end equal to the length and returns
            // 4; one plain character after it returns 1.
            if (end == text.length()) {
                length = end - start;
            } else {
                length = 1;
            }
        }

        return length;
    }

    public CharSequence replaceString(Context context, CharSequence text) {

        // Returns a copy of the text in which each face name is covered by an ImageSpan of its
        // mFaceLogoId drawable; the characters stay, only their display changes.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            // Every match is a key of images, since the pattern is built from the same names.
            int resId = images.get(matcher.group());
            builder.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }


}
