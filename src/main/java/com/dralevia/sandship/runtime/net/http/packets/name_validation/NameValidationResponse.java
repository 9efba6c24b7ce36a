/*
 * Holds the server's answer to a name check, either a NameValidationError or a validated name.
 * onResponse turns it into one runtime event. A null error fires a success event carrying the
 * validated name. A non-null error fires an error event carrying that error, and the name is not
 * forwarded.
 */
package com.dralevia.sandship.runtime.net.http.packets.name_validation;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.name_validation.NameValidationErrorEvent;
import com.dralevia.sandship.runtime.events.name_validation.NameValidationSuccessEvent;
import com.dralevia.sandship.runtime.net.http.HttpPacket;

public class NameValidationResponse extends HttpPacket {

    private NameValidationError error; // null if valid
    private String validatedName;


    public NameValidationError getError() {
        return error;
    }

    public void setError(NameValidationError error) {
        this.error = error;
    }

    public String getValidatedName() {
        return validatedName;
    }

    public void setValidatedName(String validatedName) {
        this.validatedName = validatedName;
    }

    /**
     * The branch depends only on error. A response with both fields null still counts as success
     * and fires a success event with a null name.
     */
    public void onResponse() {
        if(error == null) {
            NameValidationSuccessEvent validationSuccessEvent = SandshipRuntime.Events.obtainFreeEvent(NameValidationSuccessEvent.class);
            validationSuccessEvent.setValidatedName(validatedName);
            SandshipRuntime.Events.fireEvent(validationSuccessEvent);
        } else {
            // Only the error is copied into the event. The error event gets nothing from
            // validatedName.
            NameValidationErrorEvent errorEvent = SandshipRuntime.Events.obtainFreeEvent(NameValidationErrorEvent.class);
            errorEvent.setError(error);
            SandshipRuntime.Events.fireEvent(errorEvent);
        }
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }
}
