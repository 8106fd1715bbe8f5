// Stand-in for the Getui push SDK's command-result message (no member is read by the app).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
