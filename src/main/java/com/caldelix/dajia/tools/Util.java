package com.caldelix.dajia.tools;

import android.content.Context;

import com.caldelix.dajia.model.Level;
import com.google.gson.Gson;

import java.util.List;

public class Util {
	private static final String PREF_NAME = "nature_group";
	private static final String KEY_NATURE_GROUP = "nature_group";

	/** Keeps the nature levels the server sent, for getNature. */
	public static void saveNatureGroup(Context context, List<Level> levels) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_NATURE_GROUP, new Gson().toJson(levels)).commit();
	}

	/** The name of the saved level with this id, or "" when there is none. */
	public static String getNature(Context context, int natureId) {
		String json = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_NATURE_GROUP, null);
		if (json != null) {
			for (Level level : new Gson().fromJson(json, Level[].class)) {
				if (level.getId() == natureId) {
					return level.getName();
				}
			}
		}
		return "";
	}
}
