package com.dralevia.sandship.runtime.components;

/**
 * A means of checking if a ComponentID is valid
 *
 */
public class ComponentIDValidator {

	
	/**
	 * Whether the componentID is proper (contains all required fields).
	 * @param componentID to be validated
	 * @return whether the componentID is valid
	 */
	public static boolean isValid(ComponentID componentID) {
		// Valid only when idName and path are non-null and non-empty and derivedClass is set. The
		// default "null" name string passes this check.
		if(componentID.getIdName() == null || componentID.getIdName().equalsIgnoreCase("")) {
			return false;
		}
		if(componentID.getDerivedClass() == null) {
			return false;
		}
		if(componentID.getPath() == null || componentID.getPath().equalsIgnoreCase("")) {
			return false;
		}
		
		return true;
	}
}
