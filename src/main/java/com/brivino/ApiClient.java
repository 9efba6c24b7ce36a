/*
 * Sends HTTP requests to basePath + path and turns the answers into ResultWrapper objects. call
 * sends the body as JSON, or as a File's raw bytes, reads the whole answer and deserializes it as
 * a wrapper typed with the result class. download writes the answer bytes to a new temp file
 * instead. Both go through send, which attaches the token of the "basicAuth" OAuth entry. Both
 * return ERROR instead of throwing when the request fails or the answer does not parse. The token
 * is set by changing the OAuth object in the map returned by getAuthentications.
 */
package com.brivino;

import com.brivino.auth.OAuth;
import com.brivino.model.Status;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP client of the support API: JSON requests against basePath, authenticated by the "basicAuth" OAuth token.
 */
public class ApiClient {
    private String basePath = "https://api.brivino.com";
    // downloaded files are kept here, named "<name>-<digits>.<extension>"
    private String tempFolderPath = System.getProperty("java.io.tmpdir");
    /**
     * Filled with its one "basicAuth" entry in the constructor; send looks it up by that key on
     * every request.
     */
    private final Map<String, OAuth> authentications = new HashMap<>();
    private final JSON json = new JSON();

    public ApiClient() {
        authentications.put("basicAuth", new OAuth());
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public Map<String, OAuth> getAuthentications() {
        return authentications;
    }

    public String getTempFolderPath() {
        return tempFolderPath;
    }

    /**
     * Sends body (JSON, or the bytes of a File) and reads the answer's status and result of resultType.
     */
    public <T> ResultCallback.ResultWrapper<T> call(String method, String path, Object body, Type resultType) {
        try {
            byte[] answer = send(method, path, body);
            // TypeToken builds ResultWrapper<resultType> at run time, e.g.
            // ResultWrapper<MessageListResult>, so the JSON result field is read into that class
            // and not into a generic map.
            return json.deserialize(new String(answer, StandardCharsets.UTF_8),
                    TypeToken.getParameterized(ResultCallback.ResultWrapper.class, resultType).getType());
        } catch (IOException | JsonParseException e) {
            // A non-2xx code, a network failure and malformed JSON all end here, with ERROR and a
            // null result.
            return new ResultCallback.ResultWrapper<>(Status.ValueEnum.ERROR, null);
        }
    }

    /**
     * Saves the answer's bytes in the temp folder under the file's name and a unique suffix.
     */
    public ResultCallback.ResultWrapper<File> download(String path, String fileName) {
        try {
            byte[] answer = send("GET", path, null);
            int dot = fileName.lastIndexOf('.');
            // Splits at the last dot so the extension stays at the end: "report.v2.pdf" gives
            // prefix "report.v2" and suffix ".pdf"; a name without a dot gets an empty suffix.
            String prefix = dot < 0 ? fileName : fileName.substring(0, dot);
            String suffix = dot < 0 ? "" : fileName.substring(dot);
            // createTempFile inserts unique characters between prefix and suffix, so downloading
            // the same name twice gives two separate files.
            File file = Files.createTempFile(new File(tempFolderPath).toPath(), prefix + "-", suffix).toFile();
            Files.write(file.toPath(), answer);
            return new ResultCallback.ResultWrapper<>(Status.ValueEnum.OK, file);
        } catch (IOException e) {
            return new ResultCallback.ResultWrapper<>(Status.ValueEnum.ERROR, null);
        }
    }

    private byte[] send(String method, String path, Object body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(basePath + path).openConnection();
        connection.setRequestMethod(method);
        // Adds the Authorization header only once a token is set, so requests made before
        // authenticate's token is stored go without it.
        authentications.get("basicAuth").applyToRequest(connection);
        if (body != null) {
            byte[] bytes;
            if (body instanceof File) {
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                bytes = Files.readAllBytes(((File) body).toPath());
            } else {
                connection.setRequestProperty("Content-Type", "application/json");
                bytes = json.serialize(body).getBytes(StandardCharsets.UTF_8);
            }
            // Output is enabled only when there is a body, so calls with a null body send no
            // request body.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
        }
        // Integer division groups status codes: 200 to 299 give 2, so 204 passes while 404 gives 4
        // and throws.
        if (connection.getResponseCode() / 100 != 2) {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + path);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies the answer in 8 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
