/*
 * Stand-in for the voice service, a server that commands devices and is not rebuilt here. A small
 * HTTP server on 127.0.0.1 answers a SpeechRecognizer.Recognize event posted to /v20160207/events
 * with a multipart/related body whose JSON parts are the directives of a file (a JSON array of
 * directives); other events get 204. Start: VoiceService PORT DIRECTIVES_FILE.
 */
package voiceservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

public class VoiceService {

    public static HttpServer start(int port, String directivesJson) throws IOException {
        final JsonArray directives = new JsonParser().parse(directivesJson).getAsJsonArray();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v20160207/events", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
                if (!"POST".equals(exchange.getRequestMethod()) || !request.contains("\"name\":\"Recognize\"")) {
                    exchange.sendResponseHeaders("POST".equals(exchange.getRequestMethod()) ? 204 : 405, -1);
                    exchange.close();
                    return;
                }
                String boundary = "directives-" + UUID.randomUUID();
                StringBuilder body = new StringBuilder();
                // Every Recognize event gets the same directives from the file, whatever audio it
                // carries, where the real service answers with what it recognized.
                for (JsonElement directive : directives) {
                    body.append("--").append(boundary).append("\r\nContent-Type: application/json; charset=UTF-8\r\n\r\n")
                            .append(directive).append("\r\n");
                }
                body.append("--").append(boundary).append("--\r\n");
                byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type",
                        "multipart/related; boundary=" + boundary + "; type=application/json");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
        System.out.println("voice-service stand-in on http://127.0.0.1:" + args[0] + "/v20160207/events");
    }
}
