/*
 * Sends form-encoded UTF-8 POST requests and returns the response body as a string. The
 * two-argument overload builds a new client for each call. The three-argument overload sets
 * 10-second connect and read timeouts on the client, executes the request, logs the status code
 * and reads the body through retrieveInputStream. Any failure is logged and rethrown wrapped in a
 * new Exception, and the request is aborted in finally.
 */
package com.syremex.hotelduoduo.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

/**
 * 网页数据获取Api
 */
public class WebDataGetApi {

	private static final String TAG = "JsonDataGetApi";

	/** 服务器地址，系统属性 hotelduoduo.server 可改 */
	protected static final String SERVER_URL = System.getProperty("hotelduoduo.server", "http://203.0.113.10:8080");

	/**
	 * 网页数据请求
	 *
	 * @param params
	 * @param url
	 * @return
	 * @throws Exception
	 */
	protected String postRequest(List<NameValuePair> params, String url) throws Exception {
		return postRequest(params, url, new DefaultHttpClient(new BasicHttpParams()));
	}

	/**
	 * 以post方式获取数据
	 *
	 * @param params
	 *            请求提交的参数
	 * @param url
	 *            请求Url
	 * @param client
	 * @return
	 */
	protected String postRequest(List<NameValuePair> params, String url, DefaultHttpClient client) throws Exception {
		String responseResult = "";
		int statuscode = -1;

		HttpPost postMethod = new HttpPost(url);
		/* 传入NameValuePair列表 */
		HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
		/* 把HttpEntity赋给需要post的对象 */
		postMethod.setEntity(entity);

		Log.d(TAG, "do the postRequest,url=" + url);

		try {
			// The timeouts are set on the client's own params, so a caller-supplied client keeps
			// them for later requests.
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);

			/* HttpResponse的抽象子类是BasicHttpResponse,生成HttpResponse */
			HttpResponse httpResponse = client.execute(postMethod);

			// 判断请求状态
			statuscode = httpResponse.getStatusLine().getStatusCode();

			Log.d(TAG, "statuscode = " + statuscode);

			// The status code does not decide anything here: the bodies of error responses are
			// returned just like successful ones.
			responseResult = retrieveInputStream(httpResponse.getEntity());
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			// The original exception becomes the cause of the one that is thrown.
			throw new Exception(e);
		} finally {
			// 释放连接
			postMethod.abort();
		}

		return responseResult;

	}

	/**
	 * 内容返回函数
	 *
	 * @param httpEntity
	 * @return
	 */
	protected String retrieveInputStream(HttpEntity httpEntity) {
		// Example: a length of 5000 gives a 5000-char buffer read 4999 chars at a time, while an
		// unknown length of -1 becomes 10000.
		int length = (int) httpEntity.getContentLength();// 取得返回值得长度
		// 长度未知或过小时使用默认缓冲区大小（每次最多读取 length - 1 个字符）
		if (length <= 1)
		length = 10000;
		StringBuffer stringBuffer = new StringBuffer(length);// 生成一个StringBuffer
		try {
			// The body is decoded as UTF-8 whatever charset the response declares.
			InputStreamReader inputStreamReader = new InputStreamReader(httpEntity.getContent(), HTTP.UTF_8);
			char buffer[] = new char[length];
			int count;
			// The loop stops at end of stream, when read returns -1. Length is at least 2, so each
			// read asks for at least one char.
			while ((count = inputStreamReader.read(buffer, 0, length - 1)) > 0) {
				stringBuffer.append(buffer, 0, count);
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.getMessage());
		} catch (ConnectTimeoutException e) {
			Log.e(TAG, e.getMessage());
		} catch (IllegalStateException e) {
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
		// After a logged read error, the text read so far is returned, and it may be empty.
		return stringBuffer.toString();
	}
}
