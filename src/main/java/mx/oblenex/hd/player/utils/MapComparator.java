/*
 * Orders string maps by the value stored under one key, so lists of maps like those from
 * MediaHelper.createVideoInfo can be sorted by a chosen field.
 */
package mx.oblenex.hd.player.utils;

import java.util.Comparator;
import java.util.HashMap;

public class MapComparator implements Comparator
{
    private final String key;

    private final String order;

    @Override
    public int compare(Object o1, Object o2)
    {
        return compareMaps((HashMap<String, String>) o1, (HashMap<String, String>) o2);
    }
    public MapComparator(String key, String order)
    {
        this.key = key;
        this.order = order;
    }

    public int compareMaps(HashMap<String, String> m1, HashMap<String, String> m2)
    {
        String v1 = m1.get(key);
        String v2 = m2.get(key);
        // Only "asc", in any letter case, sorts ascending; any other order string swaps the
        // operands. Values compare as strings, so "10" sorts before "9".
        if(this.order.toLowerCase().contentEquals("asc"))
        {
            return v1.compareTo( v2 );
        }
        else
        {
            return v2.compareTo( v1 );
        }
    }
}
