/*
 * Declares sending a request to validate a name of a given NameType.
 */
package com.dralevia.sandship.game.controllers;

import com.dralevia.sandship.runtime.enums.NameType;

public interface INameValidationController {

    void sendNameValidationRequest(String name, NameType nameType);
}
