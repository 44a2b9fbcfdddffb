/*
 * Stand-in for the outside BareBonesBrowserLaunch utility, which no package registry serves.
 * It keeps the one member the program calls, openURL, and hands the address to the desktop's
 * browser through java.awt.Desktop; where browsing is not supported it prints the address.
 */
package com.centerkey.utils;

import java.awt.Desktop;
import java.net.URI;

public class BareBonesBrowserLaunch {

	public static void openURL(String url) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("Open this address in a browser: " + url);
	}
}
