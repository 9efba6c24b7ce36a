package com.dralevia.sandship.runtime.net.http.packets.name_validation;

import com.dralevia.sandship.runtime.enums.NameType;
import com.dralevia.sandship.runtime.net.http.HttpPacket;

/**
 * Asks the server whether a name is valid and free for its name type. Answered with a
 * {@link NameValidationResponse}.
 */
public class NameValidationRequest<T extends NameValidationResponse> extends HttpPacket<T> {

    private String newName;
    private NameType nameType;

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public NameType getNameType() {
        return nameType;
    }

    public void setNameType(NameType nameType) {
        this.nameType = nameType;
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }
}
