/*
 * Sends name validation requests to the server: each call obtains a new request from its
 * dispatcher, sets the new name and name type, and dispatches it, after which the dispatcher runs
 * the response's onResponse on the gdx thread. Construction also registers the controller with the
 * event system.
 */
package com.dralevia.sandship.name_validation;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.INameValidationController;
import com.dralevia.sandship.runtime.enums.NameType;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.name_validation.NameValidationRequest;

/**
 * The {@code NameValidationController} sends name validation requests.
 */
public class NameValidationController implements INameValidationController, EventListener {

    private static final Logger logger = LoggerFactory.getLogger(NameValidationController.class);

    /**
     * An instance of the {@code NameValidationRequestDispatcher} used to dispatch requests to validate a name.
     */
    private final NameValidationRequestDispatcher dispatcher = new NameValidationRequestDispatcher();


    /**
     * Instantiates a new {@code NameValidationController}.
     */
    public NameValidationController() {
        Sandship.API().Events().registerEventListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendNameValidationRequest(String newName, NameType nameType) {
        // The dispatcher builds the request by reflection, so each call gets its own instance, and
        // a reflection failure surfaces as a GdxRuntimeException.
        NameValidationRequest request = dispatcher.obtainDispatchRequest(NameValidationRequest.class);
        request.setNewName(newName);
        request.setNameType(nameType);

        dispatcher.dispatch(request);
    }
}
