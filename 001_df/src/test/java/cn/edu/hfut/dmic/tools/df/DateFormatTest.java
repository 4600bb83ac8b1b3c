/*
 * Tests DateFormat, which rewrites a date in digits, Chinese numerals or month-day-year order into
 * a requested pattern. Each format call returns whether it succeeded and leaves the date and the
 * recognised pattern for getDate and getDateFormat. Templates passed in are tried before built-in
 * recognition, and DateExtract and DateProcess find a date inside longer text.
 */
package cn.edu.hfut.dmic.tools.df;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DateFormatTest {

    /**
     * A fresh DateFormat per call, so nothing from an earlier parse carries over; the output
     * pattern is always yyyy-MM-dd.
     */
    private static String format(String date) throws ParseException {
        DateFormat df = new DateFormat();
        assertTrue(df.format(date, "yyyy-MM-dd"));
        return df.getDate();
    }

    @Test
    void normalisesDigitsChineseNumeralsAndMonthDayYear() throws ParseException {
        assertEquals("2014-12-12", format("2014-12-12"));
        assertEquals("2014-03-05", format("2014年3月5日"));
        assertEquals("2014-03-05", format("20140305"));
        assertEquals("2014-12-05", format("12/5/2014"));
        assertEquals("2014-03-05", format("二〇一四年三月五日"));
        // Empty input throws ParseException rather than returning false.
        assertThrows(ParseException.class, () -> format(""));
    }

    @Test
    void tenRulesGiveTensOnesAndTen() throws ParseException {
        // 二十三 reads as tens then ones, 23; 十 alone is 10, 二十 is 20 and 十一 is 11.
        assertEquals("2014-12-23", format("二〇一四年十二月二十三日"));
        assertEquals("2014-10-20", format("二〇一四年十月二十日"));
        assertEquals("2014-11-15", format("二〇一四年十一月十五日"));
    }

    @Test
    void recordsTheFormatFound() throws ParseException {
        DateFormat df = new DateFormat();
        df.format("2014年3月5日", "yyyy/MM/dd");
        assertEquals("2014/03/05", df.getDate());
        // getDateFormat reports the pattern found in the input, not the yyyy/MM/dd output pattern.
        assertEquals("yyyy年MM月dd日", df.getDateFormat());
        df.format("3-5-2014", "yyyy-MM-dd");
        assertEquals("MM-dd-yyyy", df.getDateFormat());
    }

    @Test
    void templatesAreTriedInOrderThenBuiltInRecognition() throws ParseException {
        DateFormat df = new DateFormat();
        // 05.03.2014 fails yyyy-MM-dd and then fits dd.MM.yyyy, so MM.dd.yyyy is never reached and
        // the date is 5 March, not 3 May.
        assertTrue(df.format("05.03.2014", "yyyy-MM-dd", new String[]{"yyyy-MM-dd", "dd.MM.yyyy", "MM.dd.yyyy"}));
        assertEquals("2014-03-05", df.getDate());
        assertEquals("dd.MM.yyyy", df.getDateFormat());
        // No template fits, so built-in recognition supplies both the date and the recorded
        // pattern.
        assertTrue(df.format("2014年3月5日", "yyyy-MM-dd", new String[]{"dd.MM.yyyy"}));
        assertEquals("2014-03-05", df.getDate());
        assertEquals("yyyy年MM月dd日", df.getDateFormat());
    }

    @Test
    void extractsTheDateFromASentence() throws Exception {
        DateFormat df = new DateFormat();
        assertNull(df.getDate());
        assertTrue(df.DateExtract("发布于2014年3月5日上午", "yyyy-MM-dd"));
        assertEquals("2014-03-05", df.getDate());
        // The recorded pattern stops at dd; the 日 and the text after it are not part of it.
        assertEquals("yyyy年MM月dd", df.getDateFormat());
        assertTrue(df.DateProcess("价格 二〇一五年一月二日 更新"));
        assertEquals("2015-01-02", df.getDate());
    }

    @Test
    void timestampIsReadInSeconds() {
        java.util.TimeZone old = java.util.TimeZone.getDefault();
        // UTC is made the default zone so the expected text holds on any machine, and the old zone
        // is restored in finally; 1418342400 seconds is 16416 whole days, which lands on
        // 2014-12-12 00:00:00.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("2014-12-12 00:00:00", new DateFormat().Timestamp(1418342400L));
        } finally {
            java.util.TimeZone.setDefault(old);
        }
    }
}
