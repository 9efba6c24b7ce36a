/*
 * Callback told when a tween finishes, receiving that tween.
 */
package com.dralevia.tween;

public interface TweenCompletionListener<T> {
    public void onTweenComplete(Tween<T> tween);
}
