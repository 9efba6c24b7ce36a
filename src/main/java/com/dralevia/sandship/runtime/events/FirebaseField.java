/*
 * Runtime-visible field annotation with one fieldName string; billing events use it to tag fields
 * as sku, price and price_number.
 */
package com.dralevia.sandship.runtime.events;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FirebaseField {

	String fieldName();

}
