package app.ads;

import org.json.JSONArray;
import org.json.JSONException;

public class StringUtils {
	/**
	 * Scan the JSONArray for instances of a specific String.
	 *
	 * @param jArray    The JSONArray to check Strings for.
	 * @param value     The String to search for an occurance of.
	 * @return Number of String occurrences within the specified JSONArray.
	 */
	public static int countOccurrences(JSONArray jArray, String value) {
	    int frequency = 0;
	    if (jArray != null) {
	        // If any element cannot be read, the array is null and the count is 0.
	        String[] array = toStringArray(jArray);
	        if (array != null) {
	            for (String object : array) {
	                if (object.equals(value)) {
	                    frequency++;
	                }
	            }
	        }
	    }

	    return frequency;
	}
	public static void removeTrailingString(StringBuffer buf, String lastString) {
        if (buf.length() > 0) {                    
            // Only the final character is compared, so a lastString longer than one character
            // never matches.
            String last = buf.substring(buf.length() - 1);
            if (last != null && last.equals(lastString)) {
                buf.deleteCharAt(buf.length() - 1);
            }
        }
    }
	
	public static boolean isBlank(String target) {
		 // Null, empty and whitespace-only strings all count as blank.
		 return ((target == null || target.length() == 0) || target.trim().length() == 0);
	}
	
	 /**
     * Compare 2 strings and return true if both are null, or if both are equal.
     * This is useful for comparisons of before and after values which may be null
     * to see if a value has changed.
     */
    public static boolean isEqual(String text1, String text2) {
        return text1 == text2 || (text1 != null && text1.equals(text2));
    }
	
	public static String[] toStringArray(JSONArray jArray) {
		int length = jArray.length();
	    String[] array = null;
	    try {
	        array = new String[jArray.length()];
	        for (int i = 0; i < length;  i++) {
	            array[i] = jArray.getString(i);
	        }
	    } catch (JSONException e) {
	        // One bad element discards the whole result rather than giving a partial array.
	        array = null;
	    }
	    return array;
	}
	
	public static String getFileName(String url){
		// For "a/b/c.apk" this gives "c.apk" and getParentPath gives "a/b/". With no "/", the file
		// name is the whole trimmed string and the parent is "".
		return url.substring(url.lastIndexOf("/") + 1, url.length()).trim();
	}
	
	public static String getParentPath(String url){
		return url.substring(0, url.lastIndexOf("/") + 1).trim();
	}

}
