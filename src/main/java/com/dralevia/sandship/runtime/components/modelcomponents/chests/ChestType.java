/*
 * Three chest kinds; ChestModel defaults its type to SCIENCE.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.chests;

public enum ChestType {
	SCIENCE, ARTIFACT, DAILY
}
