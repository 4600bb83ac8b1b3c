package cn.edu.hfut.dmic.tools.df;

import java.util.HashMap;
import java.util.Map;

/**
 * Cosine similarity of two texts over their characters.
 */
public class TextSimilarity {

    /**
     * Removes the stop words from both texts, then compares their character counts; 0 when a side
     * has no character left.
     */
    public static double cosSimilarity(String s1, String s2, String[] stopwords) {
        // Stop words are removed in array order, so the result can differ when one stop word
        // contains another.
        for (String w : stopwords) {
            s1 = s1.replace(w, "");
            s2 = s2.replace(w, "");
        }
        return cosSimilarity(count(s1), count(s2));
    }

    /**
     * Cosine of two character-weight vectors; 0 when either has no weight.
     */
    public static double cosSimilarity(Map<Character, Double> v1, Map<Character, Double> v2) {
        // n1 and n2 are squared norms.
        double dot = 0, n1 = 0, n2 = 0;
        for (Map.Entry<Character, Double> e : v1.entrySet()) {
            n1 += e.getValue() * e.getValue();
            // Keys only in v2 add nothing to the dot product but still count in n2.
            Double w = v2.get(e.getKey());
            if (w != null) {
                dot += e.getValue() * w;
            }
        }
        for (double w : v2.values()) {
            n2 += w * w;
        }
        // Avoids 0/0 = NaN; zero weights also give a zero norm.
        if (n1 == 0 || n2 == 0) {
            return 0;
        }
        // Example: {白:1, 菜:2} and {白:3, 萝:4} give dot 3, n1 5, n2 25, so 3/√125.
        return dot / Math.sqrt(n1 * n2);
    }

    /**
     * Counts per char, so a supplementary character adds two surrogate halves.
     */
    private static Map<Character, Double> count(String s) {
        Map<Character, Double> map = new HashMap<Character, Double>();
        for (int i = 0; i < s.length(); i++) {
            map.merge(s.charAt(i), 1.0, Double::sum);
        }
        return map;
    }
}
