package com.dordero.core;

import android.content.Context;

/** The recorder of a game built with the SDK (cocos2dx/unity3d); it records with the same engine. */
public class SdkRecordManager extends AppRecordManager {

	public SdkRecordManager(Context context) {
		super(context);
	}
}
