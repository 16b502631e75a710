// Stand-in for the game's online score server, for running and testing the game on this machine:
// keeps the scores it is sent in memory and answers the top ten. Run: java stubs/ScoreServer.java PORT
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ScoreServer {

    /**
     * Each score as {country, team, wins}.
     */
    private static final List<String[]> scores = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/scores", exchange -> {
            StringBuilder answer = new StringBuilder();
            synchronized (scores) {
                if (exchange.getRequestMethod().equals("POST")) {
                    // The body holds one value a line: country, team, wins.
                    String[] score = new String(exchange.getRequestBody().readAllBytes(),
                            StandardCharsets.UTF_8).split("\n");
                    Integer.parseInt(score[2].trim());
                    scores.add(score);
                    scores.sort((a, b) -> Integer.parseInt(b[2].trim()) - Integer.parseInt(a[2].trim()));
                }
                for (int i = 0; i < Math.min(10, scores.size()); i++) {
                    answer.append(scores.get(i)[0]).append(' ').append(scores.get(i)[2].trim()).append('\n');
                }
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("score server on localhost:" + args[0]);
    }
}
