package com.dralevia.sandship.runtime.enums;

public enum EditModeType {
	CURSOR, //normal
	TRANSLATE, //move
	DELETE, //delete/place logistics
	/**
	 * These constants have no inline description.
	 */
	PUZZLENOROTATE,
	UNDO
}
