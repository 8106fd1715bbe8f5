/*
 * Fills one shared Sobot Information object with the user's identity and visit details, then opens
 * the chat screen with it. Both openServiceActivity overloads run the same steps. They copy
 * identity fields from the Source, optionally set a skill group and a visit URL and title, fix the
 * chat title to the page title, and start the chat. The product overload also installs a hyperlink
 * listener that routes clicked links to an external viewer, SecondActivity or MainActivity.
 * Because the object is static, values set by init or by an earlier call stay in place unless a
 * later call overwrites them.
 */
package com.torvivo.busapp.framework.cordova.customersvc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.sobot.chat.SobotApi;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.listener.HyperlinkListener;
import com.torvivo.busapp.activity.MainActivity;
import com.torvivo.busapp.activity.SecondActivity;
import com.torvivo.router.utils.StringUtils;

public class NeteaseCustomerServiceImpl {
    static final String TAG="NeteaseCustomerServiceImpl";
    static int unreadCount=0;
 /**
  * Single instance shared by every call. Skill set id and visit URL are only written when the
  * Source supplies them, so an empty value leaves the previous chat's setting in place.
  */
 static Information info=new Information();
    public static int getUnreadCount(Activity activity){
       return SobotApi.getUnreadMsg(activity);
    }
    public static void setUserInfo( String id, String username,String mobilePhone,String headImage){
        info.setUid(id);
        info.setUname(username);
        info.setTel(mobilePhone);
        info.setFace(headImage);
    }
    public static void openServiceActivity(Context context,Source source){
      setUserInfo(source.getUserId(),source.getName(),source.getMobildePhone(),source.getHeadImage());
      // The page title is the default visit title. It is replaced below when the Source also
      // carries a non-empty source title.
      info.setVisitTitle(source.getPageTitle());
      // An empty group id, or the value "-1", leaves the skill set id untouched.
      if(!StringUtils.isEmpty(source.getGroupId())&& !"-1".equalsIgnoreCase(source.getGroupId())) {
          info.setSkillSetId(source.getGroupId());
      }
        if(source!=null){
            if(!StringUtils.isEmpty(source.getSourceUrl())){
                info.setVisitUrl(source.getSourceUrl());
            }
            if(!StringUtils.isEmpty(source.getSourceTitle())){
                info.setVisitTitle(source.getSourceTitle());
            }
        }
        // The chat header shows the page title as fixed text, independent of the visit title
        // chosen above.
        SobotApi.setChatTitleDisplayMode(context, SobotChatTitleDisplayMode.ShowFixedText,source.getPageTitle());
        // 打开客服会话页面
        SobotApi.startSobotChat(context, info);
    }
    public static void openServiceActivity(Context context, Source source, ProductDetail product){
       setUserInfo(source.getUserId(),source.getName(),source.getMobildePhone(),source.getHeadImage());
       info.setVisitTitle(source.getPageTitle());
        if(!StringUtils.isEmpty(source.getGroupId()) && !"-1".equalsIgnoreCase(source.getGroupId())) {
            info.setSkillSetId(source.getGroupId());
        }
        if(source!=null){
            if(!StringUtils.isEmpty(source.getSourceUrl())){
                info.setVisitUrl(source.getSourceUrl());
            }
            if(!StringUtils.isEmpty(source.getSourceTitle())){
                info.setVisitTitle(source.getSourceTitle());
            }
        }
        // The product's url field is rewritten in place to its app-prefixed form. The final copy
        // lets the listener tell the product link apart from other links.
        product.url=StringUtils.addAppPrefixUrl( product.url);
        final String url=product.url;
        SobotApi.setHyperlinkListener(new HyperlinkListener() {
                    @Override
                    public void onUrlClick(String urlStr) {
                        if(!StringUtils.isEmpty(urlStr)){
                            Intent intent=null;
                            String scheme=Uri.parse(urlStr).getScheme();
                            boolean isWebLink="http".equalsIgnoreCase(scheme)||"https".equalsIgnoreCase(scheme);
                            if(isWebLink&&!urlStr.equals(url)){
                                intent=new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                            }else if(urlStr.contains("http://")){
                                intent=new Intent(context, SecondActivity.class);
                                intent.putExtra("GOTO_URL",urlStr);
                            }else {
                                String XBOPEN="xbapp://open";
                                String XBPOP="xbapp://pop";
                                if(urlStr.contains(XBOPEN)){
                                    urlStr=urlStr.substring(XBOPEN.length());
                                }else if(urlStr.contains(XBPOP)){
                                    urlStr=urlStr.substring(XBPOP.length());
                                }
                                intent = new Intent(context, MainActivity.class);
                                intent.putExtra("GOTO_URL", urlStr);
                            }
                            context.startActivity(intent);
                        }

                    }

                    @Override
                    public void onEmailClick(String s) {
                    }

                    @Override
                    public void onPhoneClick(String s) {
                    }
                }
        );
      SobotApi.setChatTitleDisplayMode(context, SobotChatTitleDisplayMode.ShowFixedText,source.getPageTitle());
       // 打开客服会话页面
        SobotApi.startSobotChat(context, info);
    }

    public static void logout(Activity activity){
        SobotApi.exitSobotChat(activity);
    }

    /**
     * When the UNICORN_APPKEY meta-data entry is present, the app key is set to the literal in the
     * code, not to the meta-data value. The color is set in every case.
     */
    public static void init(Application app, Class<?> callbackClass){
        String key = getMetaData(app, "UNICORN_APPKEY");
        if(key != null) {
            info.setAppkey("YOUR_SOBOT_APP_KEY");
        }
        info.setColor("#28ACFF");
    }

    /**
     * Returns null when the package lookup fails or the key is absent from the meta-data bundle.
     */
    private static String getMetaData(Application app, String key) {
        String value = null;
        try {
            ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            value = aBundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return value;
    }
    /**
     * Plain holder of a key, value and label.
     */
    static class InfoItem{
        String key;
        String value;
        String label;
        public InfoItem(String key, String value, String label) {
            this.key = key;
            this.value = value;
            this.label = label;
        }
    }


}
