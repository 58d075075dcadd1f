/*
 * Stand-in for the app builder's content server and push proxy, for trying the app and for the
 * tests; no part of the app. GET serves the files of a folder (app.json and its images); a POST
 * is taken as the push proxy's form (token, platform, app_id), printed and kept in posts.
 * Run: java contentserver.ContentServer FOLDER [PORT], port 8080 by default, on 127.0.0.1.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentServer
{
    public final List<Map<String, String>> posts = new ArrayList<Map<String, String>>();
    private final HttpServer server;

    public ContentServer(final File folder, int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, folder));
        server.start();
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, File folder) throws IOException
    {
        byte[] body = new byte[0];
        int status = 200;

        if ("POST".equals(exchange.getRequestMethod()))
        {
            Map<String, String> form = new LinkedHashMap<String, String>();
            InputStream in = exchange.getRequestBody();

            for (String pair : new String(in.readAllBytes(), "UTF-8").split("&"))
            {
                String[] field = pair.split("=", 2);

                form.put(URLDecoder.decode(field[0], "UTF-8"),
                    field.length > 1 ? URLDecoder.decode(field[1], "UTF-8") : "");
            }

            System.out.println("push proxy took " + form);
            synchronized (posts)
            {
                posts.add(form);
            }
        }
        else
        {
            File file = new File(folder, exchange.getRequestURI().getPath());

            if (file.isFile())
                body = Files.readAllBytes(file.toPath());
            else
                status = 404;
        }

        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException
    {
        ContentServer server = new ContentServer(new File(args[0]),
            args.length > 1 ? Integer.parseInt(args[1]) : 8080);

        System.out.println("serving " + args[0] + " on 127.0.0.1:" + server.getPort());
    }
}
