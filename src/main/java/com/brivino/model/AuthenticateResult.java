package com.brivino.model;

import lombok.Data;

@Data
public class AuthenticateResult {
    private String accessToken;
    private Config config;

    @Data
    public static class Config {
        // bytes; null keeps the client's limit
        private Integer fileUploadLimit;
    }
}
