/*
 * Lists the dialog action types, each with a keyword and the parameter keywords it expects; for
 * example, SKELETON_ANIMATION uses "skeleton" with one parameter, "animation", while WHITE_NOISE
 * has none.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests;

public enum  DialogActionTypeEnum {

	TRANSPORT_NETWORK_ANIMATION("tn_template", "targetX", "targetY", "targetZoom"),
	SKELETON_ANIMATION("skeleton", "animation"),
	WHITE_NOISE("white-noise");


	private String keyword;

	public String getKeyword () {
		return keyword;
	}

	public String[] getParamKeywords() {
		return paramKeywords;
	}

	private String[] paramKeywords;

	DialogActionTypeEnum(String keyword, String... parameterKeywords) {
		this.keyword = keyword;
		this.paramKeywords = parameterKeywords;
	}
}
