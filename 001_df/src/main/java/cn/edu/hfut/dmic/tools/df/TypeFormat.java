/*
 * Converts strings to double or int, passing on any NumberFormatException unchanged. The
 * two-argument double variant rounds by formatting through DecimalFormat and parsing the text
 * back.
 */
package cn.edu.hfut.dmic.tools.df;

import java.text.DecimalFormat;

public class TypeFormat extends Exception{
	/*
	 * 字符型转浮点型
	 */
	public double StringToDouble(String s) throws Exception {
		double d;
		try {
			d = Double.valueOf(s).doubleValue();
		} catch (NumberFormatException e) {
			throw e;
		}
		return d;
	}
	/*
	 * 字符串浮点型传参保留小数点转换
	 */
	public double StringToDouble(String s,int i) throws Exception {
		double d;
		try {
			d = Double.valueOf(s).doubleValue();
		} catch (NumberFormatException e) {
			throw e;
		}
		// For i = 2 the pattern is "#.00", so "3.14159" formats to "3.14" and returns 3.14.
		String pattern = "#.";
		for (int j = 0; j < i; j++) {
			pattern = pattern + "0";
		}
		DecimalFormat df = new DecimalFormat(pattern);
		return Double.valueOf(df.format(d));
	}
	/*
	 * 字符型转整型
	 */
	public int StringToInt(String s) throws Exception{
		int i;
		try {
			i = Integer.parseInt(s);
		} catch (NumberFormatException e) {
			throw e;
		}
		return i;
	}

}
