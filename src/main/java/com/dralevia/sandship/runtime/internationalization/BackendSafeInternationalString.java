/*
 * Holds a serializable translation tag whose equality ignores letter case. An instance can be
 * built empty, from a tag, or copied from another instance.
 */
package com.dralevia.sandship.runtime.internationalization;

import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

import java.io.Serializable;

public class BackendSafeInternationalString implements Serializable {
	private static final long serialVersionUID = 1578527396904605406L;
	private transient static final Logger logger = LoggerFactory.getLogger(BackendSafeInternationalString.class);
	public String getTagString() {
		return tagString;
	}

	@EditorProperty(name = "Tag string", description = "Tag string")
	private String tagString;

	/**
	 * Copies only the tag. Passing null throws NullPointerException inside setFrom.
	 */
	public BackendSafeInternationalString(BackendSafeInternationalString string) {
		setFrom(string);
	}

	public BackendSafeInternationalString(String tagString) {
		this.tagString = tagString;
	}

	public BackendSafeInternationalString() {
	}
	
	public void setFrom(BackendSafeInternationalString string) {
		tagString = string.tagString;
	}

	/**
	 * Two instances with null tags are equal. Otherwise the tags are compared with
	 * equalsIgnoreCase, so "Menu" equals "MENU".
	 */
	public @Override boolean equals(Object o) {
		if (o instanceof BackendSafeInternationalString) {
			String other = ((BackendSafeInternationalString) o).tagString;
			return other == null ? tagString == null : other.equalsIgnoreCase(tagString);
		}
		return false;
	}

	public @Override int hashCode() {
		if (tagString == null) {
			return 0;
		}
		int h = 0;
		for (int i = 0; i < tagString.length(); i++) {
			// Each char is folded through upper and then lower case, which matches how
			// equalsIgnoreCase compares characters, so case-insensitively equal tags get equal
			// hashes: "Ab" and "aB" both give 31*97+98 = 3105.
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(tagString.charAt(i)));
		}
		return h;
	}

}
