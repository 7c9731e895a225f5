/*
 * Supplies the entity name "ad.admob.interstitial"; the section id, enable flag and JSON output
 * come from the base ad entity.
 */
package com.mimetra.app.config.model;

public class AdAdmobInterstitial extends BaseAdEntity {

	public static final String Entitny_Name = "ad.admob.interstitial";

	@Override
	public String getEntityName() {
		return Entitny_Name;
	}
}
