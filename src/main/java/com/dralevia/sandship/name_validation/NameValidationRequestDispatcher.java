package com.dralevia.sandship.name_validation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.name_validation.NameValidationRequest;
import com.dralevia.sandship.runtime.net.http.packets.name_validation.NameValidationResponse;

/**
 * The {@code NameValidationRequestDispatcher} dispatches requests to validate a name.
 */
public class NameValidationRequestDispatcher {
    /**
     * Constructs a new {@code NameValidationRequestDispatcher}.
     */
    public NameValidationRequestDispatcher() {}

    /**
     * Obtains a fresh request to validate a name.
     * @return An instance of the requested {@code NameValidationRequest}.
     * @param requestClazz The class representing the request to obtain.
     * @param <T> The type of {@code NameValidationRequest} to obtain.
     */
     public <T extends NameValidationRequest> T obtainDispatchRequest(Class<T> requestClazz) {
        T request;
        try {
            request = ClassReflection.newInstance(requestClazz);
        } catch (ReflectionException e) {
            throw new GdxRuntimeException(e);
        }

        return request;
    }

    /**
     * Dispatches the request; its response handler is run on the gdx thread once the response arrives.
     */
    public <U extends NameValidationResponse, T extends NameValidationRequest> void dispatch(T request) {
        // The listener is attached before the request goes out, so it is in place for the
        // response.
        request.addListener(new HttpPacket.HttpPacketListener<U>() {
            @Override
            public void onResponse(final U response) {
                // The response can arrive on a network thread. Posting it means
                // response.onResponse always runs on the gdx thread, on a later frame.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        response.onResponse();
                    }
                });
            }
        });

        HttpDispatch.getInstance().dispatch(request);
    }


}
