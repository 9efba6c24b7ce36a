package com.brivino;

public class Configuration {
    /**
     * A single instance, created at class load, is returned to every caller.
     */
    private static ApiClient defaultApiClient = new ApiClient();

    /**
     * Get the default API client.
     *
     * @return Default API client
     */
    public static ApiClient getDefaultApiClient() {
        return defaultApiClient;
    }

}
