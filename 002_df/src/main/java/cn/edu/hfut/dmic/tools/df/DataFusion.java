/*
 * Picks the most frequent string by counting occurrences in a hash map, then scanning it for the
 * highest count; empty strings never win, and ties go to whichever key the map iterates first.
 */
package cn.edu.hfut.dmic.tools.df;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataFusion {

    public static String fusionVote(ArrayList<String> values) {
        Map<String, Integer> voteMap = new HashMap<String, Integer>();
        for (String value : values) {
            if (voteMap.containsKey(value)) {
                int count = voteMap.get(value);
                voteMap.put(value, ++count);
            } else {
                voteMap.put(value, 1);
            }
        }

        int maxVote = 0;
        // Stays empty when the list is empty or holds only empty strings.
        String result = "";
        for (String value : voteMap.keySet()) {
            int count = voteMap.get(value);
            if (count > maxVote&&!value.equalsIgnoreCase("")) {
                maxVote = count;
                result = value;
            }
        }

        return result;

    }

}
