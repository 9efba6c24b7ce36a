/*
 * Controller base restricted to tween tasks, adding no members of its own.
 */
package com.dralevia.sandship.runtime.bots;

public abstract class TweenBotController<T extends BotTaskTween> extends BotController<T> {

}
