// Plain stand-in for the Umeng socialize SDK: the shared item handed back to a share listener.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
