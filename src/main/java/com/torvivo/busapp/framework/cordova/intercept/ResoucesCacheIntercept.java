/*
 * Serves selected web resources from a disk cache for a Cordova webview. pluginInitialize builds a
 * whitelist of origin-and-extension patterns from the <cache> elements in config.xml. remapUri
 * sends matching URLs through this plugin, and handleOpenForRead then serves the file whose name
 * is the MD5 hex of the original URL. On a miss it downloads the resource synchronously with
 * OkHttp into a temp file and renames it into place, so the cache name only appears with complete
 * content. After a failed download, further misses within one second fail at once without touching
 * the network. An existing cache file is served as is; nothing here checks its age.
 */
package com.torvivo.busapp.framework.cordova.intercept;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.torvivo.busapp.framework.utils.crypto.DigestUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.LOG;
import org.apache.cordova.Whitelist;
import org.xmlpull.v1.XmlPullParser;

public class ResoucesCacheIntercept extends CordovaPlugin {
   public static String TAG="ResoucesCacheIntercept";
    public static boolean enableCacheFlag=true;
    /**
     * Each phase has a 3 second limit. A slow resource therefore fails with a timeout and opens
     * the one-second network-bad window.
     */
    OkHttpClient mOkHttpClient =new OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .writeTimeout(3, TimeUnit.SECONDS)
            .build();
    private Whitelist cacheWhiteList = null;
       @Override
    public void pluginInitialize() {
        // The whitelist is built once. Parsing fills it through
        // CustomConfigXmlParser.handleStartTag.
        if (cacheWhiteList == null) {
            cacheWhiteList = new Whitelist();
            new CustomConfigXmlParser().parse(this.webView.getContext());
        }
     }
        @Override
        public Uri remapUri(Uri uri) {
        // A plugin URI carries the original address in its origUri query parameter, which
        // handleOpenForRead reads back.
        if( needCache(uri.toString())) {
            return this.toPluginUri(uri);
        }else return uri;
    }
   /**
    * Time of the last download failure. Its initial value of 0 means the window starts closed.
    */
   long lastTimeoutMillis=0;
   private boolean isNetworkBad(){
      LOG.d(TAG,"networkbad time:"+(System.currentTimeMillis()-lastTimeoutMillis));
     // Example: a failure at 10000 ms followed by a request at 10400 ms gives 400, which is under
     // 1000, so the network counts as bad. A request at 11000 ms gives 1000 and goes to the
     // network.
     return System.currentTimeMillis()-lastTimeoutMillis<1000;
   }
   public void setNetworkBad(){
       lastTimeoutMillis=System.currentTimeMillis();
   }
    @Override
    public CordovaResourceApi.OpenForReadResult handleOpenForRead(Uri uri) throws IOException {
        Log.d(TAG, "handleOpenForRead:" + uri.toString());
        // Without origUri nothing is opened and null is returned.
        String url = uri.getQueryParameter("origUri");
        if (url != null) {
            File cacheFile= buildCacheFile(url);
            // The MIME type comes from the URL text, not from response headers.
            String mimeType=getMimeTypeFromPath(url);
            if (cacheFile.exists()){
                LOG.d(TAG,"cache exist:"+cacheFile.getPath());
                FileInputStream inputStream = new FileInputStream(cacheFile);
                long size = inputStream.getChannel().size() ;
                return new CordovaResourceApi.OpenForReadResult(uri, inputStream, mimeType, size, null);
            }else {
                // Only misses are blocked during the bad window; files already cached are still
                // served.
                if(isNetworkBad()){
                    // 网络断开,直接返回网络错误
                    throw new SocketTimeoutException();
                }
                //下载文件
                LOG.d(TAG,"download file:"+cacheFile.getPath());
                try {
                    downloadCacheFile(url,cacheFile);
                    FileInputStream inputStream = new FileInputStream(cacheFile);
                    long size = inputStream.getChannel().size() ;
                    return new CordovaResourceApi.OpenForReadResult(uri, inputStream, mimeType, size, null);
                } catch (SocketTimeoutException e){
                    LOG.e(TAG,"downloadCacheFile fail", e);
                    // Every failure, including an HTTP error status, restarts the one-second
                    // window.
                    setNetworkBad();
                    throw e;
                } catch (IOException e) {
                    LOG.e(TAG,"downloadCacheFile fail", e);
                    setNetworkBad();
                    throw e;
                }
            }
        }
        return null;
    }
    // 同步下载
    private void downloadCacheFile(String url,File cacheFile) throws IOException {
        //请求数据
        Request mRequest = new  Request.Builder().url(url).build();
        Call mCall = mOkHttpClient.newCall(mRequest);
        // Blocks the calling thread until the response arrives or a timeout fires.
        Response response = mCall.execute();
        // 出错的应答不缓存
        if (!response.isSuccessful()) {
            response.close();
            // For example, a 404 surfaces as "HTTP 404 " followed by the URL, and no cache file is
            // created.
            throw new IOException("HTTP " + response.code() + " " + url);
        }
        // 再写入数据
        saveFile(response.body(),cacheFile);
    }
    private void saveFile(ResponseBody responseBody,File cachefile) throws IOException {
    // 将返回的数据写入到缓存中
        LOG.d(TAG,"saveFile:"+cachefile.getPath());
        // 8 KB copy buffer.
        int SIZE =1024*8;
        File tmpFile = newTempFile();
        InputStream in=null;
        BufferedSink sink = null;
        try {
            byte[] buf = new byte[SIZE];
            int count;
            in =responseBody.byteStream();
            sink = Okio.buffer(Okio.sink(tmpFile));
            while ((count = in.read(buf)) != -1){
                sink.write(buf,0,count);
            }
            LOG.d(TAG,"saveover:"+cachefile.getPath());
            in.close();
            sink.close();
            // The rename happens only after both streams are closed, so a reader never finds a
            // partly written file under the cache name.
            tmpFile.renameTo(cachefile);
            LOG.d(TAG,"renameTo:"+cachefile.getPath());
        }  catch (IOException e) {
            LOG.e(TAG,"saveFail:"+cachefile.getPath(),e);
            e.printStackTrace();
            // Either stream may still be null, depending on where the failure happened;
            // closeStream skips nulls.
            closeStream(in);
            closeStream(sink);
            tmpFile.delete();
            throw e;
        }
    }

    private void closeStream(Closeable stream){
        if(stream!=null){
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    // 创建一个临时文件
    private File newTempFile(){
        File dir =getCacheFileDir();
        // On a name clash, count goes to -1, -2 and so on, so the name tries millis+1, then
        // millis+2, re-reading the clock each time. Example: if "tmp1000" exists, the next try is
        // "tmp1001".
        File tmpFile = new File(dir,"tmp"+System.currentTimeMillis());
        int count =0;
        while (tmpFile.exists()){
            tmpFile = new File(dir,"tmp"+(System.currentTimeMillis()- --count));
        }
        try {
            // A failed create is only logged; the File is still returned.
            tmpFile.createNewFile();
            LOG.d(TAG,"createNewFile");
        } catch (IOException e) {
            e.printStackTrace();
            LOG.e(TAG,"createNewFile fail",e);
        }
        return tmpFile;
    }
    private File getCacheFileDir(){
        File dir =null;
        Context context = cordova.getActivity();
        // Uses the first external files directory when the array has entries; otherwise falls back
        // to internal storage.
        File[] filearray = context.getExternalFilesDirs(null);
        if(filearray!=null&&filearray.length>0){
            dir = filearray[0];
        }else {
            dir =context.getFilesDir();
        }
        return dir;
    }
    // 文件名
    private File buildCacheFile(String url){
       // Any difference in the URL, including its query string, gives a different cache file.
       String md5 = DigestUtils.MD5toHex(url.getBytes());
        File dir =getCacheFileDir();
        File cachefile = new File(dir,md5);
        return cachefile;
    }
    protected boolean needCache(String uri) {
        return cacheWhiteList.isUrlWhiteListed(uri);
    }
    private String getMimeTypeFromPath(String path) {
        // The extension is the text after the last dot of the whole URL. With no dot, the whole
        // string is used. Example: "app.js" becomes "js" and maps to "text/javascript".
        // "app.js?v=2" becomes "js?v=2", which misses the js branch and goes to MimeTypeMap.
        String extension = path;
        int lastDot = extension.lastIndexOf('.');
        if (lastDot != -1) {
            extension = extension.substring(lastDot + 1);
        }
        // 3ga 与 js 单独映射，其余交给 MimeTypeMap
        extension = extension.toLowerCase(Locale.getDefault());
        if (extension.equals("3ga")) {
            return "audio/3gpp";
        }else if(extension.equals("js")){
            return "text/javascript";
        }else {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
    }
    private class CustomConfigXmlParser extends ConfigXmlParser {
        @Override
        public void handleStartTag (XmlPullParser xml) {
            String strNode = xml.getName();
            // A <cache> entry needs a mime attribute. A missing or "*" origin adds http and https
            // patterns for any host. Any other origin gets a trailing slash if it lacks one, and
            // then "*." plus the extension. The false argument keeps subdomains out of the match.
            if (strNode.equals("cache")) {
               String origin= xml.getAttributeValue(null, "origin");
               String mime=xml.getAttributeValue(null,"mime");
               if(mime!=null){
                   if( null==origin||"*".equals(origin)){
                       cacheWhiteList.addWhiteListEntry("http://*/*".concat(".").concat(mime),false);
                       cacheWhiteList.addWhiteListEntry("https://*/*".concat(".").concat(mime),false);
                   }else{
                       if(!origin.endsWith("/")&& !origin.endsWith("\\")){
                           origin=origin.concat("/");
                       }
                       cacheWhiteList.addWhiteListEntry(origin.concat("*.").concat(mime), false);
                   }
               }else{
                   LOG.w(TAG,"Not Found <cache mime> within config.xml. .");
               }
            }
        }

        public void handleEndTag (XmlPullParser xml) {
        }
    }
}
