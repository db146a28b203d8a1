// Plain stand-in for the VPlayerLib video player: library start-up; the stand-in player needs no app context.
package com.youshixiu.VPlayerLib;

import android.content.Context;

public class VPlayerLibInstance {

	public static void registerAppContext(Context context) {
	}
}
