/*
 * A lazily created singleton with no other state, so every method depends only on its argument.
 * Texts pass through URLEncoder and URLDecoder in UTF-8, numbers go through a BigDecimal built
 * from their decimal string, and the checks are whole-string regular expressions.
 */
package org.talbenor.logic;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * Text helpers: URL encoding of the texts sent to and read from the server, money and number
 * formatting, MD5 names and simple format checks.
 */
public class TextLogic {

	private static TextLogic mTextLogic;
	
	public static synchronized TextLogic getInstance(){
		if(mTextLogic == null){
			mTextLogic = new TextLogic();
		}
		return mTextLogic;
	}
	
	/**
	 * UTF-8 URL encoding; null gives "".
	 */
	public String enCodeUrl(String text){
		if(text == null){
			return "";
		}
		try {
			// URLEncoder turns a space into "+", and deCodeUrl turns it back.
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
	
	/**
	 * UTF-8 URL decoding; null gives "", text that is not validly encoded comes back as it is.
	 */
	public String deCodeUrl(String text){
		if(text == null){
			return "";
		}
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		} catch (IllegalArgumentException e) {
			// URLDecoder throws this for broken escapes such as "%zz".
			return text;
		}
	}
	
	/**
	 * Money with two decimals, rounded half up, e.g. 12.5 -> "12.50".
	 */
	public String getFormatMoney(double money){
		// Going through Double.toString keeps the short decimal form, so 2.675 becomes "2.68"; new
		// BigDecimal(2.675) would hold a value just below and round to 2.67.
		return new BigDecimal(Double.toString(money)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
	
	/**
	 * A number with at most two decimals and no trailing zeros, e.g. 2.0 -> "2", 1.255 -> "1.26".
	 */
	public String getFormatNumber(double number){
		BigDecimal value = new BigDecimal(Double.toString(number)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
		// A zero may keep its scale after stripTrailingZeros, so it is mapped to "0" here.
		if(value.signum() == 0){
			return "0";
		}
		// toPlainString avoids the exponent form: 100.0 strips to 1E+2 but prints as "100".
		return value.toPlainString();
	}
	
	/**
	 * Lower-case hex MD5 of the UTF-8 text.
	 */
	public String getMD5(String text){
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((text == null ? "" : text).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for(byte b : digest){
				// Masking with 0xff stops negative bytes from sign-extending, and %02x pads each
				// byte, so the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	public boolean isEmail(String text){
		return text != null && Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", text);
	}
	
	/**
	 * True for a non-empty run of digits only.
	 */
	public boolean isNumeric(String text){
		return text != null && Pattern.matches("[0-9]+", text);
	}
	
	/**
	 * True for a web address with or without scheme, e.g. "www.example.com/a" or "https://x.cn".
	 */
	public boolean isWebsite(String text){
		return text != null && Pattern.matches("^((https?|ftp)://)?([A-Za-z0-9-]+\\.)+[A-Za-z]{2,}(:[0-9]+)?(/\\S*)?$", text);
	}
}
