/*
 * BaseGuide specialization whose drawable is an ArrowDrawable.
 */
package com.dralevia.sandship.game.guides;

public class ArrowGuide extends BaseGuide<ArrowDrawable> {

}
