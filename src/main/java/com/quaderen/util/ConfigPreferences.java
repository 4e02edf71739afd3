/*
 * Gives typed access to the "ConfigPref" preferences file, using each enum constant's name as its
 * key, so renaming a constant orphans its stored value.
 */
package com.quaderen.util;

import android.content.Context;
import android.text.TextUtils;

import com.quaderen.util.Default.DefaultPreferences;

public class ConfigPreferences extends DefaultPreferences {

	public ConfigPreferences(Context context) {
		super(context, "ConfigPref");
	}

	// 이런방식 유지보수 하기 불편..
	public enum BooleanItem {UseMultiContent, UseHarmonyPlus, UseLocalAD, UseServerAD, SectionStatistics, DivShare, UseShareServer, UseLogin, UseSCPrice, UseNoti, UseSub, OnlyUseAnnSub, Debug, UseFileLog, UseBilling, UseInAppMapping}
	public enum StringItem {FolderName, AppID, PushID, VersionCode, FolderID, AppConcept, MonthlySKU, AnnualSKU, LButton, BookFormat, BillingKey, MappingContent}
	public enum IntItem {AppType, TableType, PremiumConcept, SCFLayoutConcept, SCFLoadConceptDefault, SCFLoadConceptReal, ItemSizeOfLinePortraitTable, RButton, TitleConcept}

	/**
	 * Null or empty strings are ignored, so a string entry can't be cleared here; for example,
	 * setStringTo(AppID, "") keeps the old AppID.
	 */
	public void setStringTo(StringItem stringItem, String value) {
		if(!TextUtils.isEmpty(value)) {
			setString(stringItem.name(), value);
		}
	}

	/**
	 * A null value leaves any stored value untouched, as in setBooleanTo.
	 */
	public void setIntTo(IntItem intItem, Integer value) {
		if(value != null) {
			setInt(intItem.name(), value);
		}
	}

	public void setBooleanTo(BooleanItem booleanItem, Boolean value) {
		if(value != null) {
			setBoolean(booleanItem.name(), value);
		}
	}

	public String getStringFrom(StringItem stringItem) {
		return getString(stringItem.name());
	}

	/**
	 * Returns null when the key was never set, not a default.
	 */
	public Integer getIntFrom(IntItem intItem) {
		return getInt(intItem.name());
	}

	public Boolean getBooleanFrom(BooleanItem booleanItem) {
		return getBoolean(booleanItem.name());
	}

	@Override
	public void clear() {
		// Delegates unchanged; the override only makes removing every entry public.
		super.clear();
	}
}
