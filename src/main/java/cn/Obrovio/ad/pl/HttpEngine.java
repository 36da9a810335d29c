/*
 * Each request is built from the server address read at construction, an action name, the pid and
 * uuid from Information, and optional extra parameters. It is fetched with AdUtils.loadPicture,
 * and the body is parsed as one JSON object. Each public method copies fields of that object into
 * a bean by name. Missing fields become an empty string or zero rather than an error. A null
 * answer (the network flag off, a failed GET, or unreadable JSON) makes every getter return null
 * and report return false.
 */
package cn.Obrovio.ad.pl;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.Obrovio.ad.adview.bean.PushBean;
import cn.Obrovio.ad.adview.bean.PushDetailBean;
import cn.Obrovio.ad.adview.bean.ResponseBean;
import cn.Obrovio.ad.adview.view.MsgManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the ad server: GET {server}ACTION?pid=..&uuid=..[&more], answered in JSON. The server
 * address is the application meta-data "obrovio.server" of the manifest.
 */
public class HttpEngine {

	private Context context;
	private String server;

	public HttpEngine(Context context) {
		this.context = context;
		try {
			server = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("obrovio.server");
		} catch (PackageManager.NameNotFoundException e) {
			// The app asks about its own package name, so the checked exception is rethrown
			// unchecked instead of being declared.
			throw new IllegalStateException(e);
		}
	}

	private static String encode(String s) {
		try {
			// A null value is sent as an empty parameter rather than the text null; every Java
			// platform must support UTF-8, so the catch below is not reached in practice.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// The server's answer, or null without network or on failure
	private JSONObject request(String action, String params) {
		Information info = Information.getInstance(context);
		// The flag is checked first, so no connection is even attempted while it is false.
		if (!info.getNetWorkFlag()) {
			AdUtils.log("no network for " + action);
			return null;
		}
		// The action is appended straight after the server address, and params must already begin
		// with "&" and be encoded by the caller. For example, getPushDetail builds
		// {server}detail?pid=P&uuid=U&adid=A.
		byte[] body = AdUtils.loadPicture(server + action + "?pid=" + encode(info.getPid())
				+ "&uuid=" + encode(info.getMyUUID(context)) + params);
		if (body == null) {
			return null;
		}
		try {
			// An answer that is not a JSON object, such as an array or an HTML error page, throws
			// JSONException, which is logged and gives null.
			return new JSONObject(new String(body, "UTF-8"));
		} catch (JSONException e) {
			AdUtils.log(action + " answer unreadable: " + e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return null;
	}

	// The banner ad, with its picture bytes
	public ResponseBean getResponse() {
		JSONObject o = request("ad", "");
		if (o == null) {
			return null;
		}
		ResponseBean bean = new ResponseBean();
		bean.setAdid(o.optString("adid"));
		// optInt and optLong give 0 for a field that is absent or not numeric, and optString gives
		// an empty string.
		bean.setShowType(o.optInt("showType"));
		bean.setClickType(o.optInt("clickType"));
		bean.setWebSite(o.optString("webSite"));
		bean.setPicUrl(o.optString("picUrl"));
		bean.setAdsinterval(o.optLong("adsinterval"));
		bean.setTelephone(o.optString("telephone"));
		bean.setSmsnumber(o.optString("smsnumber"));
		bean.setSmscontent(o.optString("smscontent"));
		// This is a second blocking GET on the same thread. An empty picUrl makes new URL throw
		// MalformedURLException, an IOException, so picData is then null while the bean is still
		// returned.
		bean.setPicData(AdUtils.loadPicture(bean.getPicUrl()));
		return bean;
	}

	public PushBean getPush() {
		JSONObject o = request("push", "");
		if (o == null) {
			return null;
		}
		PushBean bean = new PushBean();
		bean.setCode(o.optString("code"));
		bean.setInterval(o.optLong("interval"));
		bean.setAdid(o.optString("adid"));
		bean.setIconStr(o.optString("iconStr"));
		bean.setMsg1(o.optString("msg1"));
		bean.setMsg2(o.optString("msg2"));
		bean.setClear(o.optInt("clear"));
		bean.setClicktype(o.optString("clicktype"));
		bean.setWebsite(o.optString("website"));
		bean.setTelephone(o.optString("telephone"));
		bean.setSmsnumber(o.optString("smsnumber"));
		bean.setSmscontent(o.optString("smscontent"));
		// notification ids
		bean.setPushId(MsgManager.getInstance(context).getPushId());
		// Like the push id above, this id comes from MsgManager and not from the server's answer.
		bean.setPushOnceAgainId(MsgManager.getInstance(context).getPushOnceAgainId());
		return bean;
	}

	public PushDetailBean getPushDetail(String adid) {
		JSONObject o = request("detail", "&adid=" + encode(adid));
		if (o == null) {
			return null;
		}
		PushDetailBean bean = new PushDetailBean();
		bean.setAdid(o.optString("adid"));
		bean.setIconStr(o.optString("iconStr"));
		bean.setMsg1(o.optString("msg1"));
		bean.setMsg2(o.optString("msg2"));
		bean.setMsg3(o.optString("msg3"));
		bean.setMsg4(o.optString("msg4"));
		bean.setAppUrl(o.optString("appUrl"));
		bean.setImgurl(o.optString("imgurl"));
		bean.setPackageStr(o.optString("packageStr"));
		return bean;
	}

	// type: 0 install, 1 download start, 2 click; true once the server took it
	public boolean report(String adid, String packName, int type) {
		// True means only that some JSON object came back, and its content is not examined. A
		// click, for example, adds &type=2 to the query.
		return request("report", "&adid=" + encode(adid) + "&pack=" + encode(packName)
				+ "&type=" + type) != null;
	}
}
