// Stand-in for Mob ShareSDK (cn.sharesdk.*), not served by any registry: only the members this app calls. No share client
// exists here, so every platform reports itself unavailable and every share or login ends in onError.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
