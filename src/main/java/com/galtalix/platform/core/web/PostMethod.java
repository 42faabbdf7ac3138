/*
 * Wraps one form POST: a target URL plus the list of name/value parameters that WebApiImpl sends
 * through getUrl and getRequestParamList. setRequestBody builds the list from eight common fields
 * and then the caller's parameters. The common fields take their values from CommonData and
 * UserSession at call time. setRequestParamList instead replaces the list wholesale, so none of
 * the common fields are added.
 */
package com.galtalix.platform.core.web;

import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.CollectionUtils;
import com.galtalix.platform.core.utils.CommonData;
import com.galtalix.platform.core.utils.date.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostMethod {

	private String url;
	/**
	 * Null until setRequestBody or setRequestParamList runs, so getRequestParamList returns null
	 * before either call.
	 */
	private List<NameValuePair> list;

	public PostMethod(String url) {
		this.url = url;
	}

	public String getUrl() {
		return this.url;
	}

	/**
	 * Each call discards any earlier list; the eight common pairs are added first, then the array
	 * is handed to CollectionUtils.addToList with the new list.
	 */
	public void setRequestBody(NameValuePair[] params) {

		list = new ArrayList<NameValuePair>();
		
		// Reads CommonData at call time, so before CommonData.init runs this sends appId 0 and a
		// null uniqueKey.
		NameValuePair coreId = new BasicNameValuePair("appId", String.valueOf(CommonData.coreId));
		
		NameValuePair time = new BasicNameValuePair("time", getTime());
		
		NameValuePair uniqueKey = new BasicNameValuePair("uniqueKey", CommonData.uniqueKey);
		
		NameValuePair platform = new BasicNameValuePair("platform", "android");
		
		NameValuePair sdkVersion = new BasicNameValuePair("sdkVersion", CommonData.sdkVersion);
		
		NameValuePair mode = new BasicNameValuePair("mode", CommonData.mode);
		
		NameValuePair model = new BasicNameValuePair("model", CommonData.model);
		
		String isSandbox = "0";
		// The sandbox field is "1" when the session reports a sandbox server and "0" otherwise.
		if ( UserSession.instance().isServerSandbox() )
		{
			isSandbox = "1";
		}
		else
		{
			isSandbox = "0";
		}
		NameValuePair sandbox = new BasicNameValuePair("sandbox", isSandbox);

		list.add(coreId);
		list.add(time);
		list.add(uniqueKey);
		list.add(platform);
		list.add(sdkVersion);
		list.add(mode);
		list.add(model);
		list.add(sandbox);

		CollectionUtils.addToList(params, list);

	}
	
	public List<NameValuePair> getRequestParamList() {
		return this.list;
	}
	
	public void setRequestParamList(List<NameValuePair> list) {
		this.list = list;
	}
	
	/**
	 * Formats the current moment in GMT+8 with a seconds-only pattern and parses it back with the
	 * same zone and pattern. The returned epoch-millisecond string therefore carries no sub-second
	 * part: a moment ending in :56.789 comes back ending in 56000.
	 */
	private String getTime()
	{
		Date currentDate = new Date();
		TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");
		
		String formatString = DateUtil.formatDateToString(currentDate, timeZone, "MM-dd-yyyy HH:mm:ss");
		Date timeDate = DateUtil.parseStringToDate(formatString, timeZone, "MM-dd-yyyy HH:mm:ss");
		
		return String.valueOf(timeDate.getTime());
	}

}
