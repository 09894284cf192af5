/*
 * Maps lowercase label keys to one of ten fixed named AWT colours and resolves a label to a colour
 * by exact key first, then by any key contained in the label.
 */
package clp;

import java.awt.Color;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ColorMap
{
    private TreeMap<String,String> iNamesByKey = new TreeMap<String,String>();
    private static TreeMap<String,Color> ColorsByName = new TreeMap<String,Color>();
    static
    {
        ColorsByName.put("red", Color.red);
        ColorsByName.put("green", Color.green); 
        ColorsByName.put("blue", Color.blue);
        ColorsByName.put("black", Color.black);
        ColorsByName.put("white", Color.white);
        ColorsByName.put("cyan", Color.cyan);
        ColorsByName.put("magenta", Color.magenta);
        ColorsByName.put("gray", Color.gray);
        ColorsByName.put("yellow", Color.yellow);
        ColorsByName.put("orange", Color.orange);  
    }
    
    public static Color colorByName(String name)
    {
        return ColorsByName.get(name);
    }
    
    public void add(String key, String colorName)
        throws Exception
    {
        key = key.toLowerCase();
        
        // Colour names are looked up exactly as given, so only the lowercase names in the static
        // table are accepted even though the key is lowercased; an unknown name throws before the
        // map changes.
        Color color = ColorsByName.get(colorName);
        if (color == null)
            throw new Exception("invalid color name: "+colorName);
        
        iNamesByKey.put(key, colorName);
    }
    
    public Color color(String labelId)
    {        
        Color color = null;
        labelId = labelId.toLowerCase();

        String name = iNamesByKey.get(labelId);
        if (name != null) color = ColorsByName.get(name);

        // Used when no key matches exactly: every key found inside the label matches, and with no
        // break the last match in sorted key order wins. For label "error-box" with keys "err" and
        // "error", "error" decides; null means no key matched.
        if (color == null)
        {
            Set<Map.Entry<String,String>> mappings = iNamesByKey.entrySet();
            for(Map.Entry<String,String> entry:mappings)
                if (labelId.indexOf(entry.getKey()) >= 0)
                    color = ColorsByName.get(entry.getValue());
        }
        
        return color;
    }
    
    /**
     * Lists the pairs as key-colourname joined by commas in key order, for example
     * "err-red,warn-orange".
     */
    public String toString()
    {
        String str = "";
        Set<Map.Entry<String,String>> mappings = iNamesByKey.entrySet();
        for(Map.Entry<String,String> entry:mappings)
        {
            if (str.length() > 0) str += ",";
            str += entry.getKey()+"-"+entry.getValue();
        }
    
        return str;
    }    
}
