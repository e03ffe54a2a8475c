/*
 * Sends one text field and one file to a URL as a single multipart/form-data POST and returns the
 * server's reply as a UTF-8 string. The body is written by hand in this order: the text part, the
 * file part's headers, the file bytes streamed through copy, then the closing boundary. The call
 * blocks on network I/O, and every failure ends in null rather than an exception.
 */
package com.almetec.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件上传：以 multipart/form-data 提交一段文字和一个文件（会阻塞，在子线程中调用）
 */
public class UploadUtil {
	/**
	 * Separates the parts of the body; each part starts with two dashes plus this value, and the
	 * last one also ends with two dashes.
	 */
	private static final String BOUNDARY = "----AlmetecUploadBoundary";
	private static final String LINE_END = "\r\n";

	/**
	 * @return 服务器的回复；文件不存在、网络错误或状态码不是200时为 null
	 */
	public static String uploadFile(String paramName, String paramValue, File file, String requestUrl) {
		if (file == null || !file.isFile()) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			out.write(("--" + BOUNDARY + LINE_END
					+ "Content-Disposition: form-data; name=\"" + paramName + "\"" + LINE_END
					+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
					+ paramValue + LINE_END
					+ "--" + BOUNDARY + LINE_END
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: image/jpeg" + LINE_END + LINE_END).getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			copy(in, out);
			in.close();
			// The leading CRLF ends the file bytes, and the boundary followed by -- marks that no
			// part follows.
			out.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.close();
			// Reading the response code completes the request; any status other than 200 gives
			// null and the body is not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(conn.getInputStream(), body);
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Moves bytes in 8192-byte chunks until read returns -1; neither stream is closed here, so
	 * callers close them.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
	}
}
