/*
 * Base for every HTTP packet, carrying shared metadata: app version and version code, auth flag
 * and token, client language and cheat version. It is persisted through KryoPersistable.
 * Subclasses name their HTTP method and, through T, the packet type their response listeners
 * receive. Listeners live in a transient array, so they are left out of the serialized packet.
 */
package com.dralevia.sandship.runtime.net.http;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.internationalization.Language;
import com.dralevia.sandship.runtime.persistence.KryoPersistable;

public abstract class HttpPacket<T extends HttpPacket> extends KryoPersistable {

    protected transient Array<HttpPacketListener<T>> responseListeners = new Array<>();

    private String applicationVersion;
    private int applicationVersionCode;
    /**
     * Defaults to true; a packet meant to go without a token has to clear it.
     */
    private boolean requiresAuth = true;
    private String authToken;
    private Language clientLanguage;

    private String cheatVersion;

    protected HttpPacket() {

    }

    public abstract String getHttpMethod();

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public int getApplicationVersionCode() {
        return applicationVersionCode;
    }

    public void setApplicationVersionCode(int applicationVersionCode) {
        this.applicationVersionCode = applicationVersionCode;
    }

    public boolean isRequiresAuth() {
        return requiresAuth;
    }

    public void setRequiresAuth(boolean requiresAuth) {
        this.requiresAuth = requiresAuth;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getCheatVersion() {
        return cheatVersion;
    }

    public void setCheatVersion(String cheatVersion) {
        this.cheatVersion = cheatVersion;
    }

    public Language getClientLanguage() {
        return clientLanguage;
    }

    public void setClientLanguage(Language clientLanguage) {
        this.clientLanguage = clientLanguage;
    }

    /**
     * Appended without a duplicate check, so adding one listener twice registers it twice.
     */
    public void addListener(HttpPacketListener<T> listener) {
        responseListeners.add(listener);
    }

    /**
     * T is the response type, e.g. a TokenVerifyPacket's listeners receive an AuthResponsePacket.
     */
    public interface HttpPacketListener<T> {
        void onResponse(T response);
    }
}
