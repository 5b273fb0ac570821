/*
 * Reads a URL's body with a blocking GET through URL.openStream and decodes it as UTF-8.
 */
package com.dalnerix.utilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Plain HTTP GET of a page's body.
 */
public class WebService {

	/**
	 * Returns the body, or "" when the request fails, which the caller's JSON parsing rejects.
	 */
	public String getResponseFromServer(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int length;
				// Collects the body in memory 4 KB at a time and decodes only at the end, so
				// multibyte characters split across reads still decode correctly.
				while ((length = in.read(buffer)) > 0) {
					body.write(buffer, 0, length);
				}
				return body.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
