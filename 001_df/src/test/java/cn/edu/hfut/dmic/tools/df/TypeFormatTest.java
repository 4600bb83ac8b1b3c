/*
 * Tests TypeFormat's string-to-number conversions: plain parses that throw NumberFormatException
 * on anything that is not a number of the requested kind, and a parse that keeps a given count of
 * decimals.
 */
package cn.edu.hfut.dmic.tools.df;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class TypeFormatTest {

    @Test
    void convertsNumbersAndRefusesText() throws Exception {
        TypeFormat tf = new TypeFormat();
        assertEquals(3.5, tf.StringToDouble("3.5"));
        assertEquals(42, tf.StringToInt("42"));
        assertThrows(NumberFormatException.class, () -> tf.StringToDouble("三元"));
        assertThrows(NumberFormatException.class, () -> tf.StringToInt("4.2"));
    }

    @Test
    void keepsTheGivenDecimalsRoundingHalfEven() throws Exception {
        TypeFormat tf = new TypeFormat();
        assertEquals(3.14, tf.StringToDouble("3.14159", 2));
        assertEquals(1.26, tf.StringToDouble("1.256", 2));
        // Rounding is half-even: 2.5 goes down to 2 and 3.5 up to 4, while 1.256 is no tie and
        // rounds to 1.26.
        assertEquals(2.0, tf.StringToDouble("2.5", 0));
        assertEquals(4.0, tf.StringToDouble("3.5", 0));
        assertThrows(NumberFormatException.class, () -> tf.StringToDouble("abc", 2));
    }
}
