// Plain stand-in for the Tencent QQ SDK: the QQ profile type, only declared by the app.
package com.tencent.connect;

public class UserInfo {
}
