package app.util;

/**
 * Utility class for string conversions.
 */
public class StringUtils {

    /**
     * Replaces "http://" with "https://" in the given URL string.
     *
     * @param url The original URL string
     * @return The "https://" version, or the input unchanged when it is null, blank or not "http://"
     */
    public static String toHttps(String url) {
        if (url == null || url.trim().isEmpty()) {
            return url;
        } else if (url.trim().startsWith("http://")) {
            return url.replace("http://", "https://");
        }
        return url;
    }

    public static String join(String key, String suffix) {
        // Builds cache keys, for example join("42", "1") gives "42_1".
        return key + "_" + suffix;
    }
}
