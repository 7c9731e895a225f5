/*
 * Holds the section id and enable flag common to ad entities and writes both to a JSON object;
 * subclasses supply only an entity name.
 */
package com.mimetra.app.config.model;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAdEntity {

	public static final String Section_Id = "section_id";
	public static final String Enable = "enable";

	public String mSectionId;
	public boolean mEnable;

	public abstract String getEntityName();

	/**
	 * Both fields are always written, so a subclass that adds fields must extend this object
	 * itself.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put(Section_Id, mSectionId);
		jo.put(Enable, mEnable);
		return jo;
	}
}
