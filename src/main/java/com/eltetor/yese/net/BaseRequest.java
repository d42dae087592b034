package com.eltetor.yese.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * HTTP calls of the app and its ads: each returns the reply body as text.
 */
public class BaseRequest {
	/**
	 * 20 seconds for connecting and for each read.
	 */
	private static final int TIMEOUT = 20000;
	/**
	 * Must not occur inside any part's content.
	 */
	private static final String BOUNDARY = "----ItotemBoundary";

	public BaseRequest() {
	}

	public BaseRequest(Context context) {
	}

	/**
	 * Posts the parameters as a form to url.
	 */
	public String getSignRequest(List<NameValuePair> params, String url) throws IOException {
		StringBuilder body = new StringBuilder();
		for (NameValuePair p : params) {
			if (body.length() > 0) {
				body.append('&');
			}
			// Names and values are URL-encoded as UTF-8; a null value is sent as "name=", for
			// example "a=1&b=".
			body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
					.append(p.getValue() == null ? "" : URLEncoder.encode(p.getValue(), "UTF-8"));
		}
		return getConnRequest(body.toString(), url);
	}

	/**
	 * Gets url, or posts body to it as a form when body is not empty.
	 */
	public String getConnRequest(String body, String url) throws IOException {
		HttpURLConnection conn = open(url);
		// A null or empty body makes a GET.
		if (body != null && body.length() > 0) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		return read(conn);
	}

	/**
	 * Posts the file at filePath as a multipart part named fieldName, after the text parts of
	 * params (may be null); contentType null means a JPEG picture.
	 */
	public String uploadFile(String url, String filePath, List<NameValuePair> params, String contentType,
			String fileName, String fieldName) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		if (params != null) {
			for (NameValuePair p : params) {
				// Text values are written as they are, without encoding.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p.getName() + "\"\r\n\r\n"
						+ p.getValue() + "\r\n").getBytes("UTF-8"));
			}
		}
		// The file part comes last, after every text part.
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fieldName + "\"; filename=\""
				+ fileName + "\"\r\nContent-Type: " + (contentType == null ? "image/jpeg" : contentType) + "\r\n\r\n")
				.getBytes("UTF-8"));
		InputStream in = new FileInputStream(filePath);
		copy(in, out);
		in.close();
		// The boundary followed by "--" ends the multipart body.
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private String read(HttpURLConnection conn) throws IOException {
		// Any status other than 200 throws, including other 2xx codes, and the body is not read.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		copy(in, bytes);
		in.close();
		// The reply is decoded as UTF-8 regardless of its headers.
		return bytes.toString("UTF-8");
	}

	/**
	 * Copies in to out until in ends; neither is closed.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in 8 KB chunks.
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
	}
}
