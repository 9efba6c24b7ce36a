/*
 * Gives access to the player controller through Player().
 */
package com.dralevia.sandship.runtime.controllers;

public interface IApi {
	IPlayerController Player();
}
