/*
 * Stand-in for the game's verify server (a game's server, not rebuilt): a small HTTP server
 * answering GET /msga/360login2?authCode=CODE with the account that the accounts file gives
 * for CODE (authCode=uid,userName,nickName,accessToken), and a non-zero result for any other code.
 */
package com.quarotec.verify;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyServer {

    public static HttpServer start(String host, int port, String accountsFile) throws IOException {
        final Properties accounts = new Properties();
        InputStream in = new FileInputStream(accountsFile);
        try {
            accounts.load(in);
        } finally {
            in.close();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/msga/360login2", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String authCode = "";
                String query = exchange.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    if (pair.startsWith("authCode="))
                        authCode = URLDecoder.decode(pair.substring(9), "UTF-8");
                }
                String account = accounts.getProperty(authCode);
                JSONObject json = new JSONObject();
                try {
                    if (account == null) {
                        json.put("result", 1);
                    } else {
                        String[] fields = account.split(",");
                        json.put("result", 0).put("uid", fields[0]).put("userName", fields[1])
                                .put("nickName", fields[2]).put("accessToken", fields[3]);
                    }
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                byte[] body = json.toString().getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }
}
