/*
 * Builds two lower-case, tone-free pinyin strings from a text, one character at a time. It uses
 * one output format that the private constructor sets up once. getInstance creates that single
 * instance lazily under a lock, and every getSpells call reuses its format.
 */
package org.talbenor.logic;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns names into pinyin for search and sorting: the full spelling and the initials.
 */
public class TransToSpellLogic {

	private static TransToSpellLogic mLogic;
	/**
	 * Set to lower case with no tone marks, and ü is written as v.
	 */
	private HanyuPinyinOutputFormat mFormat;
	
	private TransToSpellLogic(){
		mFormat = new HanyuPinyinOutputFormat();
		mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
	}
	
	public static synchronized TransToSpellLogic getInstance(){
		if(mLogic == null){
			mLogic = new TransToSpellLogic();
		}
		return mLogic;
	}
	
	/**
	 * [0] the full pinyin, [1] the initials (first letter of each syllable), both lower case.
	 * Characters that are not Chinese are kept as they are (lower case) in both.
	 */
	public String[] getSpells(String text){
		StringBuilder full = new StringBuilder();
		StringBuilder initial = new StringBuilder();
		if(text != null){
			for(int i = 0; i < text.length(); i++){
				char c = text.charAt(i);
				String[] pinyin = null;
				try {
					// A character with several readings gives several strings, and only the first
					// is used. Letters, digits and other non-Chinese characters give null and go
					// to the else branch.
					pinyin = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
				if(pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0){
					full.append(pinyin[0]);
					initial.append(pinyin[0].charAt(0));
				}else{
					// Example: "Ab1" gives ["ab1", "ab1"], because each non-Chinese character goes
					// into both strings with only its case changed. Null text gives two empty
					// strings.
					char lower = Character.toLowerCase(c);
					full.append(lower);
					initial.append(lower);
				}
			}
		}
		return new String[]{ full.toString(), initial.toString() };
	}
}
