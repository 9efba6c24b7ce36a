/*
 * Declares an empty class named patcher, with no fields or methods.
 */
package com.dralevia.sandship.runtime.universalparser;

public class patcher {
}
