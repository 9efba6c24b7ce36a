/*
 * Declares an empty ObjectMapper class in the parser package, with no members.
 */
package com.dralevia.sandship.runtime.universalparser;

public class ObjectMapper {

}
