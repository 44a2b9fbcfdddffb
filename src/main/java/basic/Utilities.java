package basic;

public class Utilities {
	private static String slsh = System.getProperty("file.separator");
	
	/**
	 * Returns the last path component using the platform separator, ignoring one trailing
	 * separator. For example, with "/", "a/b/" gives "b" and "b" gives "b".
	 */
	public static String getFileName(String filePath) {
		if (filePath.endsWith(slsh))
			filePath = filePath.substring(0, filePath.length()-1);
		int lastIndex = filePath.lastIndexOf(slsh);
		if (lastIndex >= 0)
			filePath = filePath.substring(lastIndex+1, filePath.length());
		return filePath;
	}
}
