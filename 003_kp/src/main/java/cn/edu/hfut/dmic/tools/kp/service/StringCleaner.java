package cn.edu.hfut.dmic.tools.kp.service;

/**
 * 清洗工具类
 *
 */
public class StringCleaner {
	/**
	 * 清除无用符号,如各类括号，引号等
	 */
	public static String clean(String s){
		if(s==null)
			return "";
		// Strips every Unicode punctuation character, then the no-break space, which \p{P} does
		// not cover.
		s = s.replaceAll("\\p{P}", "");
		s = s.replace("\u00a0", "");
		return s;
	}
	/**
	 * 保留中文字符
	 */
	public static String keepChinese(String s){
		// Keeps only the CJK Unified Ideographs range; null gives "", as in clean.
		if(s==null)
			return "";
		return s.replaceAll("[^\u4e00-\u9fa5]", "");//非中文字符
	}
}
