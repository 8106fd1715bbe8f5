/*
 * Turns webview navigation into native screen changes for URL schemes listed in the <urlload>
 * elements of config.xml. Cordova calls initialize before pluginInitialize, so the FragmentManager
 * is chosen before pluginInitialize hands it the local whitelist built from <localload> elements.
 * onOverrideUrlLoading normalises a matched URL and chooses a path. http or https links go to
 * AppBrowserActivity. Custom-scheme links are dispatched by host to open, pop, goback or home on
 * the FragmentManager. Query parameters not listed in URLParmeter.array are sent as JSON to the
 * top fragment's "onBack" handler after going back or home.
 */
package com.torvivo.busapp.framework.cordova.intercept;

import android.net.Uri;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.torvivo.busapp.activity.AppBrowserActivity;
import com.torvivo.busapp.activity.SecondActivity;
import com.torvivo.busapp.framework.EasySWApp;
import com.torvivo.busapp.framework.fragment.FragmentManager;
import com.torvivo.busapp.framework.fragment.JavaScriptHandler;
import com.torvivo.busapp.framework.fragment.TabFragment;
import com.torvivo.router.utils.StringUtils;
import com.torvivo.commom.view.toolbar.URLParmeter;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.apache.cordova.Whitelist;
import org.xmlpull.v1.XmlPullParser;

public class UrlLoadingIntercept extends CordovaPlugin {
	public static final String TAG = "UrlLoadingIntercept";
	private static final String LOADING_GO_HOME = "home";
	private static final String LOADING_GO_BACK = "goback";
	private static final String LOADING_OPEN = "open";
	private static final String LOADING_POP = "pop";
	/**
	 * Links with this prefix are rewritten to the open form, so they follow the same path as
	 * "open" links.
	 */
	private static final String JHXAPP="jhxapp://pushwindows?url=";
	private static final boolean SPLITE_DEALINVALID_URL = true;
	FragmentManager fragmentManager;
	private HttpURLConnection urlConnection;
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		// SecondActivity keeps its own fragment manager; any other host activity uses the one held
		// by the application.
		if(cordova.getActivity() instanceof SecondActivity){
			fragmentManager=((SecondActivity)cordova.getActivity()).getFragManager();
		}else {
			fragmentManager=((EasySWApp)cordova.getActivity().getApplication()).getFragmentManager();
		}
	}
	private Whitelist interceptWhiteList = null;
	private Whitelist localWhiteList=null;

	@Override
	public void pluginInitialize() {
		// The whitelists are built once, on the first call.
		if (interceptWhiteList == null||localWhiteList==null) {
			interceptWhiteList = new Whitelist();
			localWhiteList = new Whitelist();
			new CustomConfigXmlParser().parse(this.webView.getContext());
		}
		if(fragmentManager!=null){
			fragmentManager.setWhiteList(localWhiteList);
		}
	}

	@Override
	public Boolean shouldOpenExternalUrl(String url) {
		LOG.d("shouldOpenExternalUrl",url);
		// Returning null leaves the decision to Cordova's default handling.
		return null;
	}

	@Override
	public boolean onOverrideUrlLoading(String url) {
		LOG.d("onOverrideUrlLoading",url);
		if(isOverrideUrlLoading(url)){
			if(url.contains(JHXAPP)){
				url=url.replace(JHXAPP,"xbapp://open/");
			}
			url =StringUtils.getValidUrl(url);
			// Drops the fragment but keeps anything after its first "&". Example:
			// "p.html?id=3#top&_w=false" becomes "p.html?id=3&_w=false", and "p.html#top" becomes
			// "p.html".
			if (url.contains("#")) {
				String[] splitUrl = url.split("#");
				if (splitUrl[1].contains("&")) {
					int i = splitUrl[1].indexOf("&");
					String tailUrl = splitUrl[1].substring(i);
					url = splitUrl[0] + tailUrl;
				}else {
					url=splitUrl[0];
				}
			}
			Uri uri = Uri.parse(url);
			// _abs defaults to true when absent.
			boolean addStack=uri.getBooleanQueryParameter("_abs",true);
			String host= null;
			int ut=CordovaResourceApi.getUriType(uri);
			if(ut==CordovaResourceApi.URI_TYPE_HTTP||ut==CordovaResourceApi.URI_TYPE_HTTPS){
				// Unless _w=false, the in-app browser opens with _pb and _tv added. Those are
				// added only when the link lacks them. _w=false returns false, so the webview
				// loads the link itself.
				boolean flag=uri.getBooleanQueryParameter("_w",true);
				if(flag){
					url=addDefaultUrlParameter(uri,url,"_pb","true");
					url=addDefaultUrlParameter(uri,url,"_tv","true");
					url=setShowBackButton(uri,url);
					AppBrowserActivity.start(this.cordova.getActivity(),url);
					return true;
				}else{
					return false;
				}
			}else{
				host= uri.getHost();
				int beg=url.indexOf(host);
				String path=url.substring(beg+host.length());
				if(LOADING_OPEN.equals(host)){
					path=addDefaultUrlParameter(uri,path,"_tv","true");
					path=setShowBackButton(uri,path);
					open(path,addStack);
				}else if(LOADING_POP.equals(host)){
					pop(path,addStack);
				}else if(LOADING_GO_BACK.equals(host)){
					back(path,uri);
				}else if(LOADING_GO_HOME.equals(host)){
					Map<String,String> callbackArgs=getCallBackArgument(uri);
					goHome(callbackArgs);
				}else{
					LOG.d(TAG,"不识别的URL:"+url);
				}
			}
			// Every whitelisted non-web URL is consumed here, even one with an unrecognised host,
			// which is only logged.
			return true;
		}else {
			return false;
		}
	}
	private String setShowBackButton(Uri uri,String url){
		// _bbv is added only when the fragment manager reports that a back step is possible.
		if(fragmentManager.canShowBack()){
			return addDefaultUrlParameter(uri,url,"_bbv","true");
		}
		return url;
	}
	/**
	 * The check looks at the parsed uri, but the text is appended to url. Example: "/p.html"
	 * becomes "/p.html?_tv=true", and a later _bbv makes it "/p.html?_tv=true&_bbv=true".
	 */
	private String addDefaultUrlParameter(Uri uri,String url,String name,String value){
		String tmp=uri.getQueryParameter(name);
		String result=url;
		if(tmp==null){
			StringBuilder sb=new StringBuilder(url);
			if(url.indexOf("?")<0){
				sb.append("?");
			}else {
				sb.append("&");
			}
			sb.append(name);
			sb.append("=");
			sb.append(value);
			result=sb.toString();
		}
		return result;
	}
	protected void open(String url,boolean addStack) {
		this.fragmentManager.open(url,addStack);
	}
	protected void pop(String url,boolean addStack) {
		this.fragmentManager.pop(url,addStack);
	}
	protected void back(Map<String,String> callbackArgs){
		boolean back=this.fragmentManager.goBack();
		if(back&&callbackArgs!=null&& callbackArgs.size()>0){
			fireOnBackEvent(callbackArgs);
		}
	}
	protected void back(String url,Uri uri){
		boolean addStack=uri.getBooleanQueryParameter("_abs",true);
		boolean backOpen=uri.getBooleanQueryParameter("_op",true);
		boolean isInNewTask=uri.getBooleanQueryParameter("_in",false);
		boolean back;
		Map<String,String> callbackArgs=getCallBackArgument(uri);
		String path=uri.getPath();
		if(StringUtils.isEmpty(path)){
			back=this.fragmentManager.goBack();
		}else{
			back=this.fragmentManager.goBack(path,isInNewTask);
			if(!back){
				this.fragmentManager.goHome();
			}
			if(!back&&backOpen){
				open(url,addStack);
				back=true;
			}
		}
		if(back&&callbackArgs!=null&& callbackArgs.size()>0){
			fireOnBackEvent(callbackArgs);
		}
	}
	protected void goHome(Map<String,String> callbackArgs){
		this.fragmentManager.goHome();
		// The onBack event fires after going home whenever extra parameters exist. A select value
		// n above 0 picks tab n-1. A value of 0 or below, or an unparsable value, picks tab 0.
		if(callbackArgs!=null&&callbackArgs.size()>0){
			fireOnBackEvent(callbackArgs);
			if(callbackArgs.containsKey("select")){
				String val=callbackArgs.get("select");
				int ival=0;
				try{ ival=Integer.parseInt(val);}catch (Exception e){e.printStackTrace();}
				// 推送打开的页面可能是栈底, 这时没有 tab
				Fragment top=fragmentManager.getTopFragment();
				TabFragment tf=top instanceof TabFragment?(TabFragment)top:null;
				if(ival>0){
					if(tf!=null)
						tf.goHome(ival-1);
				}else {
					if(tf!=null)
						tf.goHome(0);
				}
			}
		}
	}
	/**
	 * Returns null when there are no query parameters, or when every one is a framework parameter
	 * from URLParmeter.array. The map is only created for the first parameter kept.
	 */
	protected Map<String,String> getCallBackArgument(Uri uri){
		Set<String> param=uri.getQueryParameterNames();
		Map<String,String> result=null;
		if(param.size()>0){
			Iterator<String> it=param.iterator();
			while(it.hasNext()){
				String key=it.next();
				if(URLParmeter.array.indexOf(key)==-1){
					if(result==null){
						result=new HashMap<String, String>();
					}
					result.put(key,uri.getQueryParameter(key));
				}
			}
		}
		return result;
	}
	protected void fireOnBackEvent(Map<String,String> args){
		Fragment fm= fragmentManager.getTopFragment();
		if(fm instanceof JavaScriptHandler){
			// The second argument asks fastjson for pretty-printed output.
			String json= JSON.toJSONString(args,true);
			((JavaScriptHandler)fm).handleJavaScript("onBack",json);
		}
	}

	/**
	 * 是否拦截
	 * @param url
	 * @return  true 拦截执行 false 不拦截
	 */
	protected boolean isOverrideUrlLoading(String url) {
		return interceptWhiteList.isUrlWhiteListed(url);
	}

	private class CustomConfigXmlParser extends ConfigXmlParser {
		@Override
		public void handleStartTag (XmlPullParser xml) {
			String strNode = xml.getName();
			if (strNode.equals("urlload")) {
				String scheme=xml.getAttributeValue(null, "scheme");
				if(scheme!=null){
					interceptWhiteList.addWhiteListEntry(scheme.concat("://*/*"), false);
				}
			}
			if(strNode.equals("localload")){
			String	scheme=xml.getAttributeValue(null, "scheme");
				// 将 xbapp 的 open/pop 前缀映射为本地 www 目录
				if(scheme!=null&&scheme.contains("xbapp://")){
					// The wildcard entry is skipped. For other entries, the "open/" and "pop/"
					// prefixes are replaced with the asset www prefix before the pattern is
					// stored.
					if(!scheme.contains("xbapp://*/*")){
						scheme=scheme.replace("xbapp://pop/","file:///android_asset/www/"
							).replace("xbapp://open/","file:///android_asset/www/");
					localWhiteList.addWhiteListEntry(scheme,false);
					}
				}
			}
		}

		public void handleEndTag (XmlPullParser xml) {
		}
	}
}
