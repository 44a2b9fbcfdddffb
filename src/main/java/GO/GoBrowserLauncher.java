package GO;

import com.centerkey.utils.BareBonesBrowserLaunch;

/**
 * Launches an external web browser to view the go id specified
 *
 */
public class GoBrowserLauncher {

	public static void find(String name) {
		// The GO id is appended as the term query parameter exactly as it appears in the table.
		String url = "http://amigo.geneontology.org/cgi-bin/amigo/term-details.cgi?term="+name;
		BareBonesBrowserLaunch.openURL(url);
	}
}
