/*
 * Declares an empty interface that names no methods to implement.
 */
package com.dralevia.sandship.game.controllers;

public interface INetworkController {
}
