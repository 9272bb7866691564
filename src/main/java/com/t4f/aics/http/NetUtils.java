package com.t4f.aics.http;

import android.accounts.NetworkErrorException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtils {
	public static String post(String post_url, String post_data) {
		HttpURLConnection http = null;
		try {
			URL url = new URL(post_url);
			http = (HttpURLConnection) url.openConnection();
			// 分别设置Post方式、超时时间、允许输出
			http.setRequestMethod("POST");
			http.setReadTimeout(5000);
			http.setConnectTimeout(5000);
			http.setDoOutput(true);
			// 获取http 输出流，写入post_data
			OutputStream os = http.getOutputStream();
			os.write(post_data.getBytes());
			os.flush();
			os.close();

			if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return getStringFromInputStream(http.getInputStream());
			} else
				throw new NetworkErrorException("response status is"
						+ http.getResponseCode());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (http != null)
				http.disconnect();
		}
		return null;
	}

	public static String get(String get_url) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(get_url);

			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setReadTimeout(5000);
			connection.setConnectTimeout(5000);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return getStringFromInputStream(connection.getInputStream());
			} else
				throw new NetworkErrorException("response status is "
						+ connection.getResponseCode());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		return null;
	}

	private static String getStringFromInputStream(InputStream is) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len = -1;
		byte[] buf = new byte[1024];
		// 循环读取
		try {
			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			is.close();
			String result = baos.toString();
			baos.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
