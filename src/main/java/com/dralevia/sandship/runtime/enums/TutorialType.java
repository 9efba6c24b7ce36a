/*
 * Enum of tutorial identifiers, one constant for each tutorial.
 */
package com.dralevia.sandship.runtime.enums;

public enum TutorialType {
    MAINTUTORIAL,
    TRANSFORMTUTORIAL,
    CRAFTINGTUTORIAL,
    EXTRUDERTUTORIAL,
    SHAPERTUTORIAL,
    DELETETUTORIAL,
    SMARTNOTIFICATIONTUTORIAL
}
