package com.t4f.aics.http;

import android.content.Context;
import android.text.TextUtils;

import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.utils.ErrorUtils;
import com.t4f.aics.utils.SystemInfoUtil;
import com.t4f.aics.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HttpRequest {
	private static final int TIMEOUT = 30000;
	private HashMap<String, String> mHeaderData = null;
	private HashMap<String, List<String>> mHttpHeaders = null;
	protected HttpHandler mHttpHandler = null;

	{
		mHttpHandler = new HttpHandler.Builder().connectTimeout(TIMEOUT)
				.readTimeout(TIMEOUT).build();
	}

	private HttpResponse httpPost(String api, HttpPostParam[] params)
			throws Exception {
		HttpResponse resp = null;
		if (mHeaderData == null) {
			mHeaderData = new HashMap<String, String>();
		}
		String signature = Utils.headerValue();
		mHeaderData.put("Authorization", signature);
		if (TextUtils.isEmpty(api) || params == null) {
			throw new Exception("h p p is null error");
		}
		Exception ex = new Exception("网络异常：请求失败");
		boolean isSuccess = false;
		try {
			String url = ConstantUtil.InitParams.aicsUrl + api;

			HttpParam.Builder newParamsBuilder = new HttpParam.Builder();
			for (HttpPostParam param : params) {
				newParamsBuilder.addParameter(param.getName(),
						param.getValue());
			}
			Request request = new Request.Builder().url(url)
					.parameter(newParamsBuilder.build()).post().build();
			initHttpHeader();
			if (mHttpHeaders != null && !mHttpHeaders.isEmpty()) {
				HttpHeaders headers = new HttpHeaders.Builder()
						.header(mHttpHeaders).build();
				request.setHeader(headers);
			}
			resp = mHttpHandler.newCall(request).request();
			isSuccess = resp.isSuccess();
		} catch (Exception e) {
			ex = e;
		}
		if (isSuccess) {
			return resp;
		}
		throw new Exception(ex);
	}

	private HttpResponse httpGet(String api, HttpPostParam[] params)
			throws Exception {
		HttpResponse resp = null;
		if (mHeaderData == null) {
			mHeaderData = new HashMap<String, String>();
		}
		String signature = Utils.headerValue();
		mHeaderData.put("Authorization", signature);
		if (TextUtils.isEmpty(api)) {
			throw new Exception("h p is null error");
		}
		Exception ex = new Exception("网络异常：请求失败");
		boolean isSuccess = false;
		try {
			String url = ConstantUtil.InitParams.aicsUrl + api;
			for (HttpPostParam param : params) {
				if (url.contains("?")) {
					url += ("&" + param.getName() + "=" + param.getValue());
				} else {
					url += ("?" + param.getName() + "=" + param.getValue());
				}

			}
			HttpParam.Builder newParamsBuilder = new HttpParam.Builder();
			Request request = new Request.Builder().url(url)
					.parameter(newParamsBuilder.build()).get().build();
			initHttpHeader();
			if (mHttpHeaders != null && !mHttpHeaders.isEmpty()) {
				HttpHeaders headers = new HttpHeaders.Builder()
						.header(mHttpHeaders).build();
				request.setHeader(headers);
			}
			resp = mHttpHandler.newCall(request).request();
			isSuccess = resp.isSuccess();
		} catch (Exception e) {
			ex = e;
		}
		if (isSuccess) {
			return resp;
		}
		throw new Exception(ex);
	}

	private void initHttpHeader() {
		try {
			if (mHeaderData == null) {
				return;
			}
			Iterator<Map.Entry<String, String>> it = mHeaderData.entrySet()
					.iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				String key = entry.getKey();
				String value = entry.getValue();
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					appendHttpHeader(key, value);
				}
			}
		} catch (Exception e) {
			mHttpHeaders = null;
			ErrorUtils.printExceptionInfo(e);
		}
	}

	public void appendHttpHeader(String key, String value) {
		try {
			if (mHttpHeaders == null) {
				mHttpHeaders = new HashMap<String, List<String>>();
			}
			List<String> list = new ArrayList<String>();
			list.add(value);
			mHttpHeaders.put(key, list);
		} catch (Exception e) {
			mHttpHeaders = null;
			ErrorUtils.printExceptionInfo(e);
		}
	}

	public HttpRequest() {

	}

	/**
	 * 获取首页信息
	 */
	public HttpResponse getHomeData(Context context) throws Exception {
		String httpUrl = "/faq/homepage";
		HashMap<String, Object> request = new HashMap<String, Object>();
		HttpResponse resp = httpGet(httpUrl,
				HttpParamUtils.getPostParams(context, request));
		return resp;

	}

	/**
	 * 获取FAQ列表信息
	 */
	public HttpResponse getFAQListData(Context context, String faq_list_id)
			throws Exception {
		String httpUrl = "/faq/list";
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("faq_list_id", faq_list_id);
		HttpResponse resp = httpGet(httpUrl,
				HttpParamUtils.getPostParams(context, request));
		return resp;
	}

	/**
	 * 获取FAQ详情信息
	 */
	public HttpResponse getFAQDetailData(Context context, String faq_detail_id)
			throws Exception {
		String httpUrl = "/faq/detail";
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("faq_detail_id", faq_detail_id);
		HttpResponse resp = httpGet(httpUrl,
				HttpParamUtils.getPostParams(context, request));
		return resp;
	}

	/**
	 * 获取表单信息
	 */
	public HttpResponse getFormData(Context context, String form_id)
			throws Exception {
		String httpUrl = "/form";
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("form_id", form_id);
		HttpResponse resp = httpGet(httpUrl,
				HttpParamUtils.getPostParams(context, request));
		return resp;
	}

	/**
	 * 获取未读消息数
	 */
	public HttpResponse getUnreadMessageCount(Context context) throws Exception {
		String customer_id = "";
		String customer_type = "character";

		String accountToken = ConstantUtil.InitParams.accountToken;
		if (TextUtils.isEmpty(accountToken)) {
			customer_id = ConstantUtil.InitParams.udid;
			customer_type = "device";
		}
		String httpUrl = "/unread/message/count";
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("customer_id", customer_id);
		request.put("customer_type", customer_type);
		HttpResponse resp = httpGet(httpUrl,
				HttpParamUtils.getPostParams(context, request));
		return resp;
	}

	public HttpResponse faqDetailTap(Context context, String faq_id,
			String event) throws Exception {
		String game_id = ConstantUtil.InitParams.gameId;
		String in_game_language = ConstantUtil.InitParams.gameLanguage;
		String device_id = ConstantUtil.InitParams.udid;
		String httpUrl = "/faq/tap?game_id=" + game_id + "&language_code="
				+ in_game_language + "&client_id=" + ConstantUtil.clientId;
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("game_id", ConstantUtil.InitParams.gameId);
		request.put("device_id", device_id);
		request.put("faq_id", faq_id);
		request.put("ingamelanguage", in_game_language);
		request.put("event", event);
		HttpResponse resp = httpPost(httpUrl,
				HttpParamUtils.getPostParams(context, request));
		return resp;
	}

	public HttpResponse netDiagnoseUpload(Context context, String diagJSon)
			throws Exception {
		String game_id = ConstantUtil.InitParams.gameId;
		String in_game_language = ConstantUtil.InitParams.gameLanguage;
		String device_id = ConstantUtil.InitParams.udid;
		String httpUrl = "/net/diagnosis" + "?game_id=" + game_id
				+ "&language_code=" + in_game_language + "&client_id="
				+ ConstantUtil.clientId;
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("game_id", ConstantUtil.InitParams.gameId);
		request.put("device_id", device_id);
		request.put("net_diagnosis_content", diagJSon);
		HttpResponse resp = httpPost(httpUrl,
				HttpParamUtils.getPostParams(context, request));
		return resp;
	}

	public HttpResponse getRedemptionCodePageData(Context context,
			String config_id) throws Exception {
		String httpUrl = "/redemption/code/config";
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("config_id", config_id);
		HttpResponse resp = httpGet(httpUrl,
				HttpParamUtils.getPostParams(context, request));
		return resp;
	}

	public HttpResponse commitRedemptionCode(Context context,
			String redemption_code, String server_id, String player_id,
			String config_id) throws Exception {
		String in_game_language = ConstantUtil.InitParams.gameLanguage;
		String device_id = ConstantUtil.InitParams.udid;
		String httpUrl = "/redemption/code?client_id="
				+ ConstantUtil.clientId;
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("server_id", server_id);
		request.put("redemption_code", redemption_code);
		request.put("config_id", config_id);
		request.put("player_id", player_id);

		request.put("in_game_language", in_game_language);
		request.put("udid", device_id);

		request.put("platform", "android");
		request.put("device_model", SystemInfoUtil.getSystemModel());
		request.put("device_lang", SystemInfoUtil.getSystemLanguage());
		request.put("os_version", SystemInfoUtil.getSystemVersion());
		request.put("bundle_id", Utils.getPackageName(context));
		request.put("device_type", SystemInfoUtil.getDeviceBrand());
		request.put("store_version",
				SystemInfoUtil.getGooglePlayStoreVersion(context));
		HttpResponse resp = httpPost(httpUrl,
				HttpParamUtils.getPostParams(context, request));
		return resp;
	}

}
