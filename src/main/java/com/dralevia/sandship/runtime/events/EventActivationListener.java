package com.dralevia.sandship.runtime.events;

/**
 * Listener that upon its activation brings its children into existence
 */
public interface EventActivationListener extends EventListener {



}
