/*
 * Evaluates a formula template for an order. onReplace first swaps each bracketed token for a
 * number taken from the OrderItem. getResult then reduces the arithmetic string, one operation per
 * recursive pass, until a single number remains. One shared instance is created lazily by the
 * synchronized getInstance, and any exception during substitution or evaluation turns the result
 * into 0.
 */
package com.lanvelin.order.recuesion;

import com.lanvelin.order.OrderItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.talbenor.logic.TextLogic;

public class RecursionLogic {
	
	private static RecursionLogic mTextLogic;
	private TextLogic mText;
	
	private RecursionLogic() {
		this.mText = TextLogic.getInstance();
	}

	public static synchronized RecursionLogic getInstance() {
		if (mTextLogic == null) {
			mTextLogic = new RecursionLogic();
		}
		return mTextLogic;
	}
	
	private String getResult(String expression) throws NumberFormatException ,Exception {
		
		// Normalizes doubled minus signs: a leading "--" is dropped, any other "--" becomes "+",
		// then "+-" becomes "-", so "5--3" becomes "5+3".
		if(expression.startsWith("--")) {
			expression = expression.substring(2);
		}
		expression = expression.replaceAll("--", "+");
		expression = expression.replaceAll("\\+-", "-");
		// A lone signed integer or decimal is the final answer and ends the recursion.
		if (expression.matches("-{0,1}[0-9]+([.][0-9]+){0,1}")) {
			return expression;
		}
		if (expression.contains("(")) {
			// The last "(" and the first ")" after it enclose a group with no nested parentheses,
			// which is evaluated and spliced back; "2*(3+4)" becomes "2*7.0", then "14.0".
			int left = expression.lastIndexOf("(");
			int right = expression.indexOf(")", left);
			String subexpression = expression.substring(left + 1, right);
			expression = expression.substring(0, left) + this.getResult(subexpression) + expression.substring(right + 1);
			return getResult(expression);
		}
		if (expression.contains("*") || expression.contains("/")) {
			// Multiplication and division are reduced before any addition or subtraction, taking
			// the leftmost pair each pass; the second operand may carry a minus sign.
			Pattern p = Pattern.compile("[0-9]+([.][0-9]+){0,1}[*/]-{0,1}[0-9]+([.][0-9]+){0,1}");
			Matcher m = p.matcher(expression);
			// an unmatched expression continues as null and fails the calculation
			String next = null;
			if (m.find()) {
				String subexpression = m.group();
				String[] operands = subexpression.split("[*/]");
				char operator = subexpression.charAt(operands[0].length());
				double result = this.doubleCal(Double.valueOf(operands[0]), Double.valueOf(operands[1]), operator);
				next = expression.substring(0, m.start()) + result + expression.substring(m.end());
			}
			return getResult(next);
		}
		if (expression.contains("+") || expression.contains("-")) {
			Pattern p = Pattern.compile("-{0,1}[0-9]+([.][0-9]+){0,1}[+-][0-9]+([.][0-9]+){0,1}");
			Matcher m = p.matcher(expression);
			String next = null;
			if (m.find()) {
				String subexpression = m.group();
				// The word boundary keeps a leading minus from being read as the operator, so
				// "-2+3" splits into "-2" and "3".
				String[] operands = subexpression.split("\\b[+-]",2);
				char operator = subexpression.charAt(operands[0].length());
				double result = this.doubleCal(Double.valueOf(operands[0]), Double.valueOf(operands[1]), operator);
				next = expression.substring(0, m.start()) + result + expression.substring(m.end());
			}
			return getResult(next);
		}
		throw new Exception("Calculation error");
	}

	/**
	 * Double division by zero yields Infinity or NaN rather than an exception.
	 */
	private double doubleCal(double operand1, double operand2, char operator) throws Exception {
		switch (operator) {
			case '+':
				return operand1 + operand2;
			case '-':
				return operand1 - operand2;
			case '*':
				return operand1 * operand2;
			case '/':	
				return operand1 / operand2;
		}
		throw new Exception("illegal operator!");
	}
	
	private String replace(String arithmetic, OrderItem mItem, int arithmeticNo) {
		
		// Only the first "[" and first "]" are used, and without a "[" before that "]" the text is
		// returned unchanged.
		int start = arithmetic.indexOf("[");
		int stop  = arithmetic.indexOf("]");
		
		if(start>=0 && stop > start) {
			
			String result = "";
			
			String start_str = "";
			if(start > 0) {
				start_str = arithmetic.substring(0, start);
			}
			
			// A numeric token reads that fee id's value, or 0 if absent; "a" is due money, "b"
			// real money, "c" due minus real floored at 0, "d" arithmeticNo, "e" and "f"
			// getPdts_cmn and getParts_cmn. "[a]*2" with due money 100.0 becomes "100.0*2".
			String stop_str = arithmetic.substring(start + 1, stop);
			String last_str = arithmetic.substring(stop + 1);
			
			if(mText.isNumeric(stop_str)) {	
				
				int id = Integer.valueOf(stop_str);
				if(mItem.containsKeyFeeMap(id)) {					
					double money = mItem.getFeeMap(id).getValue();					
					result = start_str + money + last_str;
				} else {
					result = start_str + 0 + last_str;
				}
				
			} else if(stop_str.equals("a")) {
				result = start_str + mItem.getDue_money() + last_str;
			} else if(stop_str.equals("b")) {
				result = start_str + mItem.getReal_money() + last_str;
			} else if(stop_str.equals("c")) {
				double a = mItem.getDue_money();
				double b = mItem.getReal_money();
				double c = a - b;
				if(c < 0) {
					c = 0;
				}
				result = start_str + c + last_str;
			} else if(stop_str.equals("d")) {
				result = start_str + arithmeticNo + last_str;
			} else if(stop_str.equals("e")) {
				result = start_str + mItem.getPdts_cmn() + last_str;
			} else if(stop_str.equals("f")) {
				result = start_str + mItem.getParts_cmn() + last_str;
			}
			
			// Recursion continues until no bracket pair is left; an unrecognized token leaves
			// result empty, so the rest of the formula is dropped and onReplace later returns 0.
			return replace(result, mItem, arithmeticNo);
		}
		
		return arithmetic;
	}
	
	/**
	 * The caller cannot tell a failed formula from a real result of 0.
	 */
	public double onReplace(String arithmetic,OrderItem mOrderItem, int arithmeticNo){
		try {
			return Double.valueOf(getResult(replace(arithmetic, mOrderItem, arithmeticNo)));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
