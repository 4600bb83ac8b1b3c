package cn.edu.hfut.dmic.tools.df;

import java.io.EOFException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 *         本类主要用于解析日期，并将日期格式转化为指定格式（默认“yyyy-MM-dd”）。 识别的日期格式为： yyyy-MM-dd、yyyy年MM月dd日、yyyyMMdd
 *         等。
 */

public class DateFormat {
	/**
	 * 用于存放标准日期格式
	 */
	private String standerDate;
	/**
	 * 用于存放日期格式
	 */
	private String dateFormat;

	/**
	 * 用以实现日期字符串的预处理。
	 */
	private String DatePreProcess(String dateString) {
		String date = dateString;
		// -------------------数字替换
		date = date.replace("〇", "0");
		date = date.replace("零", "0");
		date = date.replace("一", "1");
		date = date.replace("二", "2");
		date = date.replace("三", "3");
		date = date.replace("四", "4");
		date = date.replace("五", "5");
		date = date.replace("六", "6");
		date = date.replace("七", "7");
		date = date.replace("八", "8");
		date = date.replace("九", "9");
		// Order matters: a 十 between two digits is dropped first, so "2十3" gives "23". Running the
		// next rule first would give "203".
		date = date.replaceAll("(?<=[0-9])十(?=[0-9])", "");
		// A 十 after a digit makes tens, e.g. "2十" becomes "20".
		date = date.replaceAll("(?<=[0-9])十", "0");
		// A 十 before a digit is one ten, e.g. "十5" becomes "15". Any 十 left on its own becomes
		// "10".
		date = date.replaceAll("十(?=[0-9])", "1");
		date = date.replace("十", "10");
		return date;
	}

	/**
	 * 用以将从字符串识别得到的日期格式转化为统一格式。
	 */
	private boolean StringDateExtr(String dateString, String OutFormat)
			throws ParseException {
		String inputdate = dateString;
		Date date = null;
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");// 统一日期格式
		String regex = "([^0-9]+)";
		String stadate = "";
		Pattern q = Pattern.compile(regex);// 非数字，非中文时间，如2014-12-12
		Matcher allnum = q.matcher(inputdate);
		// With no non-digit at all, the whole string is read as yyyyMMdd. An empty string also
		// lands here and throws ParseException.
		if (!allnum.find()) {// 不包含特殊符号
			SimpleDateFormat allnumFmt = new SimpleDateFormat("yyyyMMdd");
			System.out.println("xxxxxxxxx");
			date = allnumFmt.parse(inputdate);
			stadate = new SimpleDateFormat(OutFormat).format(date);
			setDate(stadate);
			setformat("yyyyMMdd");
		} else {
			String re1 = "(\\d+)"; // Integer Number 1
			String re2 = "([^0-9]+)"; // Non-Numeric Data 1
			String re3 = "(\\d+)"; // Integer Number 2
			String re4 = "([^0-9]+)"; // Non-Numeric Data 2
			String re5 = "(\\d+)"; // Integer Number 3
			String re6 = "([^0-9]*)"; // Non-Numeric Data 3
			Pattern p = Pattern.compile(re1 + re2 + re3 + re4 + re5 + re6,
					Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
			Matcher m = p.matcher(inputdate);
			// Takes the first run of three digit groups anywhere in the text, so words around a
			// date in a sentence are skipped. With fewer than three groups nothing is set and false
			// is returned.
			if (m.find()) {
				String int1 = m.group(1);
				String word1 = m.group(2);
				String int2 = m.group(3);
				String word2 = m.group(4);
				String int3 = m.group(5);
				String word3 = m.group(6);
				// =============润色 因为不打0 我可以通过长度 不够的在前面=0 这样就一致了
				if (int1.length() == 1) {
					// 月份个位
					int1 = "0" + int1;
				}
				// Single digits are padded, so "2014年3月5日" yields "2014-03-05".
				if (int2.length() == 1) {
					int2 = "0" + int2;
				}
				if (int3.length() == 1) {
					int3 = "0" + int3;
				}
				// A four-digit first group is read as year-month-day, and any other length as
				// month-day-year, e.g. "12/5/2014" becomes "2014-12-05".
				if (int1.length() == 4) {
					stadate = int1 + "-" + int2 + "-" + int3;// 统一格式
					// myFmt is lenient by default, so an out-of-range month such as "2014-13-01"
					// rolls into the next year instead of failing.
					date = myFmt.parse(stadate);
					stadate = new SimpleDateFormat(OutFormat).format(date);
					setDate(stadate);
					// The recorded pattern keeps the separators found, e.g. "yyyy年MM月dd". Text
					// after the day is left out here.
					setformat("yyyy" + word1 + "MM" + word2 + "dd");
				} else {
					stadate = int3 + "-" + int1 + "-" + int2;// 统一格式
					date = myFmt.parse(stadate);
					stadate = new SimpleDateFormat(OutFormat).format(date);
					setDate(stadate);
					setformat("MM" + word1 + "dd" + word2 + "yyyy");
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * 实现日期格式转化成指定的输出格式。
	 */
	private boolean DateFormat(String dateString, String OutFormat)
			throws ParseException {

		String inputdate = dateString;
		Date date = null;
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");// 统一日期格式
		String regex = "([^0-9]+)";
		String stadate = "";
		Pattern q = Pattern.compile(regex);// 非数字，非中文时间，如2014-12-12
		Matcher allnum = q.matcher(inputdate);
		if (!allnum.find()) {// 不包含特殊符号
			SimpleDateFormat allnumFmt = new SimpleDateFormat("yyyyMMdd");
			System.out.println("xxxxxxxxx");
			date = allnumFmt.parse(inputdate);
			stadate = new SimpleDateFormat(OutFormat).format(date);
			setDate(stadate);
			setformat("yyyyMMdd");
		} else {
			String re1 = "(\\d+)"; // Integer Number 1
			String re2 = "([^0-9]+)"; // Non-Numeric Data 1
			String re3 = "(\\d+)"; // Integer Number 2
			String re4 = "([^0-9]+)"; // Non-Numeric Data 2
			String re5 = "(\\d+)"; // Integer Number 3
			String re6 = "([^0-9]*)"; // Non-Numeric Data 3
			Pattern p = Pattern.compile(re1 + re2 + re3 + re4 + re5 + re6,
					Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
			Matcher m = p.matcher(inputdate);
			if (m.find()) {
				String int1 = m.group(1);
				String word1 = m.group(2);
				String int2 = m.group(3);
				String word2 = m.group(4);
				String int3 = m.group(5);
				String word3 = m.group(6);
				// =============润色 因为不打0 我可以通过长度 不够的在前面=0 这样就一致了
				if (int1.length() == 1) {
					// 月份个位
					int1 = "0" + int1;
				}
				if (int2.length() == 1) {
					int2 = "0" + int2;
				}
				if (int3.length() == 1) {
					int3 = "0" + int3;
				}
				if (int1.length() == 4) {
					stadate = int1 + "-" + int2 + "-" + int3;// 统一格式
					date = myFmt.parse(stadate);
					stadate = new SimpleDateFormat(OutFormat).format(date);
					setDate(stadate);
					// Here the text after the day is kept in the pattern, e.g. "yyyy年MM月dd日".
					setformat("yyyy" + word1 + "MM" + word2 + "dd" + word3);
				} else {
					stadate = int3 + "-" + int1 + "-" + int2;// 统一格式
					date = myFmt.parse(stadate);
					stadate = new SimpleDateFormat(OutFormat).format(date);
					setDate(stadate);
					setformat("MM" + word1 + "dd" + word2 + "yyyy" + word3);
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * 提供用户接口，用于用户自己填写日期模板等操作。
	 * 
	 * @param OutFormat 用于标识输出日期格式
	 * @param Config 日期格式模板，依次尝试
	 * @throws ParseException
	 */
	public boolean DateFormat(String dateString, String OutFormat,
			String[] Config) throws ParseException {
		int i = 0;
		// A null Config throws NullPointerException here. An empty one goes straight to the
		// built-in recognition.
		int number = Config.length;
		Date date = null;
		SimpleDateFormat myFmt = null;
		// Templates are tried in order and the first that parses wins. i only advances on failure,
		// so Config[i] below names the matching template.
		while (date == null && i < number) {
			myFmt = new SimpleDateFormat(Config[i]);
			try {
				date = myFmt.parse(dateString);
			} catch (ParseException e) {
				// 当前模板不匹配，尝试下一个
				i++;
			}
		}
		if (date != null) {
			String stadate = new SimpleDateFormat(OutFormat).format(date);
			setDate(stadate);
			setformat(Config[i]);
			return true;
		}
		// When no template parses, fall back to the built-in recognition of three-number dates.
		return this.DateFormat(dateString, OutFormat);
	}

	/**
	 * 时间戳转为时间
	 * @param timestamp 秒级时间戳
	 * @return 标准时间
	 */
	public String Timestamp(long timestamp) {
		// Input is in seconds, so multiply to milliseconds. The result is formatted in the default
		// time zone.
		Date date = new Date(timestamp*1000);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(date);
		
	}
	
	/**
	 * @param dateString
	 *            输入字符型日期
	 * @param OutFormat
	 *            输出指定的日期格式
	 * @throws ParseException
	 */
	public boolean format(String dateString, String OutFormat)
			throws ParseException {
		// 进行日期预处理
		String date = this.DatePreProcess(dateString);
		// 转化格式
		return this.DateFormat(date, OutFormat);
	}

	/**
	 * 提供接口，用户可以自己填写时间模板
	 * 
	 * @param dateString
	 *            输入字符型日期
	 * @param OutFormat
	 *            输出指定的日期格式
	 * @param Config
	 *            日期格式模板。
	 * @throws ParseException
	 */
	public boolean format(String dateString, String OutFormat, String[] Config)
			throws ParseException {
		// 进行日期预处理
		String date = this.DatePreProcess(dateString);
		// 转化格式
		return this.DateFormat(date, OutFormat, Config);
	}

	/**
	 * 从输入字符串中提取日期
	 * @param inputString 输入字符串
	 * @param OutFormat 输出指定的日期格式
	 * @throws EOFException
	 * @throws ParseException
	 */
	public boolean DateExtract(String inputString, String OutFormat)
			throws EOFException, ParseException {

		// 进行日期预处理
		String date = this.DatePreProcess(inputString);
		// 字符串中提取时间
		return this.StringDateExtr(date, OutFormat);
	}

	/**
	 * 实现从句子中提取日期、归一化日期，并同一使用yyyy-MM-dd日期格式。
	 * 
	 * @param inputString 待处理字符串
	 * @throws EOFException
	 *             读入错误
	 * @throws ParseException
	 *             解析错误
	 */
	public boolean DateProcess(String inputString) throws EOFException,
			ParseException {
		// 进行日期预处理
		String date = this.DatePreProcess(inputString);
		// 字符串中提取时间
		return this.StringDateExtr(date, "yyyy-MM-dd");
	}

	private void setDate(String date) {
		this.standerDate = date;
	}

	private void setformat(String Dateformat) {
		this.dateFormat = Dateformat;
	}

	/**
	 * Null until a parse call has succeeded.
	 */
	public String getDate() {
		return standerDate;
	}

	public String getDateFormat() {
		return dateFormat;
	}

}
