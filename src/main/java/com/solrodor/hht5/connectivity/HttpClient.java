/*
 * Sends a request body to an HTTP path on a fixed host and port and turns the reply into an
 * HttpResponseResult. sendRequestGetResponse drives the flow: optionally DES-encrypt the body,
 * open a connection with account and encryption headers, write the body, then read and decrypt the
 * reply according to the status code. Every outcome is reported to HttpClientHelper, which counts
 * consecutive failures across all clients. Any exception is swallowed and turned into a shared
 * exception result, so callers never see a thrown error. The account ID and password should be set
 * before sending, since each request's headers carry them.
 */
package com.solrodor.hht5.connectivity;

import android.os.Build;

import com.google.common.io.CharStreams;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.util.DESEncrypt;
import com.solrodor.hht5.util.IOUtil;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class HttpClient {
    public static final String DEFAULT_PROTOCOL = "http";
    private static final int TIMEOUT_MILLIS = 30000;
    private static final Charset DEFAULT_CHARSET = Charset.forName("UTF8");
    private static final String TAG = HttpClient.class.getSimpleName();
    private final DESEncrypt desEncrypt;
    /**
     * One flag drives three things together: encrypting the request, decrypting the response, and
     * the X-ISENCRYPTED header value of "1" or "0".
     */
    private final boolean isEncryptionEnabled;
    private String host;
    private String accountID;
    private String accountPassword;
    private int port;
    private Logger log = Logger.getLogger(getClass());

    private Map<String, String> propertiesMap = new HashMap<>();

    public HttpClient(String host, int port, boolean isEncryptionEnabled) {
        this.host = host;
        this.port = port;
        this.isEncryptionEnabled = isEncryptionEnabled;
        // The same fixed key encrypts requests and decrypts responses, so both ends must share it.
        desEncrypt = new DESEncrypt("DES_KEY_PLACEHOLDER");
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public void setAccountPassword(String accountPassword) {
        this.accountPassword = accountPassword;
    }

    public HttpResponseResult sendRequestGetResponse(String path, String request) {
        log.debug(String.format("path -> %s, request -> %s", path, request));
        // Empty bodies, such as those from getResponse, stay empty instead of being encrypted.
        if (isEncryptionEnabled && !request.isEmpty()) request = desEncrypt.encrypt(request);

        HttpURLConnection connection = null;
        try {
            connection = initConnection(path);
            send(request, connection);
            HttpResponseResult receive = receive(connection, path);
            // Success is recorded only after the whole response has been read, which resets the
            // shared failure counter.
            HttpClientHelper.success();
            return receive;
        } catch (Exception e) {
            // Any failure counts toward the restart threshold, including unexpected status codes,
            // connect and read timeouts, and decryption errors.
            HttpClientHelper.failed();
            log.error(String.format("path -> %s,errorMessage -> %s", path, e.getMessage()));
            return HttpResponseResult.RESPONSE_EXCEPTION_RESULT;
        } finally {
            // Runs on every path, including after the return, so no connection is left open.
            IOUtil.disconnectQuietly(connection);
        }
    }

    public HttpResponseResult getResponse(String path) {
        // With an empty body, the request is still sent with output enabled, which
        // HttpURLConnection treats as a POST.
        return sendRequestGetResponse(path, "");
    }

    private HttpResponseResult receive(HttpURLConnection connection, String path) throws IOException {
        int responseCode = connection.getResponseCode();
        log.debug(String.format("path -> %s, code -> %s", path, responseCode));

        HttpResponseResult result;
        // Only 200 and 500 produce a result, 500 being read from the error stream and marked
        // FAILED. Any other code throws, which the caller turns into the exception result.
        switch (responseCode) {
            case HttpURLConnection.HTTP_OK:
                result = getHttpResponseResult(connection.getInputStream(), ResponseResult.ResponseResultType.SUCCEEDED, path);
                break;
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                result = getHttpResponseResult(connection.getErrorStream(), ResponseResult.ResponseResultType.FAILED, path);
                break;
            default:
                throw new IllegalStateException();
        }

        return result;
    }

    /**
     * Despite its name, the second parameter carries whichever result type the status code chose.
     * The whole stream is read as UTF-8.
     */
    private HttpResponseResult getHttpResponseResult(InputStream inputStream, ResponseResult.ResponseResultType succeeded, String path) throws IOException {
        String response = CharStreams.toString(
                new InputStreamReader(inputStream, DEFAULT_CHARSET));
        // With encryption on, error bodies from a 500 response are decrypted too.
        response = decrypt(response);

        log.debug(String.format("path -> %s,response -> %s", path, response));
        return new HttpResponseResult(succeeded, response);
    }

    private String decrypt(String response) {
        return isEncryptionEnabled ? desEncrypt.decrypt(response) : response;
    }

    private void send(String request, HttpURLConnection connection) throws IOException {
        byte[] bytes = request.getBytes(DEFAULT_CHARSET);
        // Fixed-length mode must be set before getOutputStream and uses the UTF-8 byte count, not
        // the character count: "é" is 1 character but 2 bytes.
        connection.setFixedLengthStreamingMode(bytes.length);
        DataOutputStream dataOutputStream = new DataOutputStream(new BufferedOutputStream(connection.getOutputStream()));
        dataOutputStream.write(bytes);
        dataOutputStream.flush();
        // Closing the stream finishes the body before receive asks for the response code.
        dataOutputStream.close();
    }

    private HttpURLConnection initConnection(String path) throws IOException {
        URL url = new URL(DEFAULT_PROTOCOL, host, port, path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        setRequestProperties(connection);
        // Output is enabled on every connection, because send always writes a body, even an empty
        // one.
        connection.setDoOutput(true);
        return connection;
    }

    private void setRequestProperties(HttpURLConnection connection) {
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("X-SFUSER", accountID);
        connection.setRequestProperty("X-CREDENTIAL", accountPassword);
        connection.setConnectTimeout(TIMEOUT_MILLIS); // 30s
        connection.setReadTimeout(TIMEOUT_MILLIS);
        if (isEncryptionEnabled) connection.setRequestProperty("X-ISENCRYPTED", "1");
        else connection.setRequestProperty("X-ISENCRYPTED", "0");
        // Sent only on API levels above HONEYCOMB_MR2, asking for the connection to be closed
        // after this single exchange.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            connection.setRequestProperty("Connection", "close");
        }

        for (String key : propertiesMap.keySet()) {
            connection.setRequestProperty(key, propertiesMap.get(key));
        }
    }
}
