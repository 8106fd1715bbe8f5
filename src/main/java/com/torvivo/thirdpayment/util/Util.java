/*
 * Provides a local price table for recharge SKUs, a UUID-shaped random string, and the MD5 request
 * signature used by OkHttpService. createSign sorts the parameters by key and adds OAUTH_APPID. It
 * joins non-empty values as k=v with '&', appends a key that depends on the current month, and
 * hashes the result. objectToMap supplies those parameters by reading the fields of a bean and its
 * direct superclass through reflection.
 */
package com.torvivo.thirdpayment.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torvivo.commom.http.network.MD5Util;
import com.torvivo.commom.utils.crypto.MD5;
import com.torvivo.thirdpayment.task.OkHttpService;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public class Util {

    private static HashMap<String, Double> map = new HashMap<>();
    private static final String SALT = "YOUR_SIGN_SALT";

    static {
        map.put("pcard_recharge_20", 20.00);
        map.put("pcard_recharge_30", 30.00);
        map.put("pcard_recharge_50", 50.00);
        map.put("pcard_recharge_100", 100.00);
        map.put("pcard_recharge_200", 200.00);
        map.put("pcard_recharge_300", 300.00);
    }

    /**
     * Unknown or null SKU ids return -1 instead of throwing. For example, "pcard_recharge_50"
     * gives 50.0 and "pcard_recharge_40" gives -1.
     */
    public static double getPriceBySkuId(String skuid) {
        Double price = map.get(skuid);
        if (price != null)
            return price.doubleValue();
        else {
            return -1;
        }
    }

    private static String generateSignKey() {

        final String[] monthCons = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based (0 to 11), so it indexes monthCons directly. The key
        // therefore changes at each calendar month boundary of the device clock.
        int mm = cal.get(Calendar.MONTH);
        String month = monthCons[mm];
        String key = MD5.MD5(SALT + month).toUpperCase();
        // Padding with 'F' before cutting to 16 chars guarantees a 16-char key even if the hash
        // string were shorter.
        key = (key + "FFFFFFFFFFFFFFF").substring(0, 16);
        return key;

    }


    public static String generateUUID() {
        Random random = new Random(System.currentTimeMillis());
        // 36 chars with hyphens at 8, 13, 18 and 23 give the usual 8-4-4-4-12 layout, and the '4'
        // at index 14 marks the version.
        char[] s = new char[36];
        final String hexDigits = "0123456789abcdef";

        for (int i = 0; i < 36; i++) {
            // nextInt(16) - 1 ranges from -1 to 14, and Math.abs turns -1 into 1 before indexing
            // hexDigits.
            int start = Math.abs((random.nextInt(16) - 1));
            start %= 16;
            Log.d("uudi", "uuid:" + start);
            s[i] = hexDigits.charAt(start);
        }

        s[14] = '4';

        // This uses the character code of the chosen digit. For example, 'c' is 0x63, so (0x63 &
        // 3) | 8 = 11 gives 'b'. The result is always between 8 and 11, so index 19 becomes one of
        // 8, 9, a or b.
        int tmp = (s[19] & 0x3) | 0x8;
        if (tmp >= 0 && tmp < 16)
            s[19] = hexDigits.charAt(tmp);

        s[23] = '-';
        s[18] = '-';
        s[13] = '-';
        s[8] = '-';

        String x = new String(s);
        return x;
    }

    public static String createSign(String characterEncoding, Map<String, Object> parameters) {
        Map<Object, Object> sortMap = new TreeMap<Object, Object>();
        sortMap.putAll(parameters);
        // Added after putAll, so it overrides any parameter that is also named OAUTH_APPID.
        sortMap.put("OAUTH_APPID", OkHttpService.TOKEN);

        StringBuffer sb = new StringBuffer();
        Set es = sortMap.entrySet();
        Iterator it = es.iterator();
        while (it.hasNext()) {
            Map.Entry<Object, Object> entry = (Map.Entry<Object, Object>) it
                    .next();
            String k = (String) entry.getKey();
            Object v = entry.getValue();
            // The "sign" and "key" checks are case-sensitive, so the bean's upper-case SIGN field
            // is left out only because it is still null when createReqBody signs.
            if (null != v && !"".equals(v)
                    && !"sign".equals(k) && !"key".equals(k)) {
               // Strings, Doubles and Integers are appended as they are. Any other type, such as
               // Long, a list or a nested bean, is JSON-serialized and then URL-encoded in UTF-8.
               if(!(v instanceof String || v instanceof Double || v instanceof Integer))
                {
                    try {
                        sb.append(k + "=" + URLEncoder.encode(JSON.toJSONString(v), "UTF-8") + "&");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else {
                    // whole-number prices are signed without a decimal part
                    if(v instanceof Double)
                    {
                        double price=(double)v;
                        int intprice=(int)price;
                        // 30.0 % 30 == 0, so 30.0 is signed as "30", while 30.5 % 30 = 0.5, so
                        // 30.5 stays "30.5".
                        if(price % intprice == 0)
                        {
                            v=intprice;
                        }
                    }
                    sb.append(k + "=" + v + "&");
                }
            }
        }
        // Removes the trailing '&' left by the loop.
        if (!sortMap.isEmpty())
            sb.deleteCharAt(sb.length() - 1);

        // Captured before the month key is appended, so the debug log shows the signed fields
        // without the key.
        String signParams = sb.toString();
        sb.append(generateSignKey());
        String encode = sb.toString();
        Log.d("app_version", "参与签名的字符串是：" + signParams);

        // The MD5 digest of the fields plus the key is upper-cased, so the server must compare it
        // in upper case.
        String sign = MD5Util.MD5Encode(encode,
                characterEncoding).toUpperCase();
        return sign;
    }


    /**
     * Returns true for wrapper classes whose static TYPE field holds a primitive class, for
     * example Integer.class (TYPE is int). Classes without TYPE, such as String, return false
     * because the exception is swallowed.
     */
    public static boolean isWrapClass(final Class clz) {
        //主要由于clz也很有可能是简单类型，如果直接调用clz.getField(String name);而没有捕获异常的话会导致方法直接退出
        boolean Primitive=false;
        try {
            final Field field = clz.getField("TYPE");
            Class<?> t = (Class<?>) field.get(null);
            Primitive = t.isPrimitive();
        } catch (Exception e) {}
        return Primitive;
    }


    /**
     * 功能:得到request请求中的属性和属性值
     */
    public static Map<String, Object> objectToMap(Object obj) {
        // A null obj returns null, not an empty map.
        Map<String, Object> map = null;
        if (obj != null) {
            map = new HashMap<String, Object>();
            /* 得到类中的所有属性集合 */
            Field[] fs = obj.getClass().getDeclaredFields();
            // Only the direct superclass is scanned, so fields further up the hierarchy are not
            // included. Static fields and null values are included.
            Field[] superfs = obj.getClass().getSuperclass().getDeclaredFields();
            for (Field field : fs) {
                field.setAccessible(true); // 设置些属性是可以访问的
                try {
                    if (!field.getName().equals("serialVersionUID")) {
                        map.put(field.getName(), field.get(obj));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            for (Field superfield : superfs) {
                superfield.setAccessible(true); // 设置些属性是可以访问的
                try {
                    if (!superfield.getName().equals("serialVersionUID")) {
                        // Superclass fields are put after subclass fields, so on a name clash the
                        // superclass value wins.
                        map.put(superfield.getName(), superfield.get(obj));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }
}
