/*
 * Yik change event for spending that adds nothing to its parent type.
 */
package com.dralevia.sandship.runtime.events.player;

public class YikSpendEvent extends YikChangeEvent{

}
