// Plain stand-in for the Umeng socialize SDK: the kind of social service asked for.
package com.umeng.socialize.bean;

public enum RequestType {
	SOCIAL
}
