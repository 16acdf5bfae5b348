package com.obvizo.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the content server, which can't be had here. It serves on 127.0.0.1 the data files of a folder
 * (stubs/content) and computes its answers from the requests, in the forms that the app reads:
 * <ul>
 * <li>GET /apiv3/sections/&lt;id&gt;/items?subsection=N&amp;page=P: the items of sections/&lt;id&gt;/items.json, only
 * those whose "subsection" is N when N &gt; 0, {@link #PAGE_SIZE} a page, with "hasMore"; an item with a comments
 * url gets its number of comments;</li>
 * <li>GET /apiv3/comments/&lt;item id&gt;: the comments of comments/&lt;item id&gt;.json, then those posted to it;
 * POST there (content, and the token of a logged in user): adds a comment;</li>
 * <li>POST /apiv3/sections/&lt;id&gt;/form (data, as a form or multipart/form-data): keeps the data of the form,
 * which must decode as a JSON object, else answers 400;</li>
 * <li>POST /apiv3/reportComment/ (section_id, comment_id): reports a comment of an item of that section, once;</li>
 * <li>POST /apiv3/users/login (email, password), /apiv3/users/password (token, currentPassword, newPassword) and
 * /apiv3/users/forgotPassword (email): against the accounts of users/accounts.json, changed in memory only;</li>
 * <li>any other GET: the file of its path (a path without extension is the JSON file of that name); any other
 * POST: answered with an empty JSON object.</li>
 * </ul>
 * Every POST body is kept by path (see {@link #lastPostBody(String)}).
 */
public final class ContentServer {

    static final int PAGE_SIZE = 10;

    private static final String SECTIONS = "/apiv3/sections/";
    private static final String COMMENTS = "/apiv3/comments/";

    private final HttpServer server;
    private final Path root;
    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, byte[]> postBodies = new ConcurrentHashMap<>();
    private final Map<String, List<ObjectNode>> postedComments = new HashMap<>();
    private final Set<String> reportedComments = new HashSet<>();
    private final Map<String, List<JsonNode>> postedForms = new HashMap<>();
    private final List<ObjectNode> accounts = new ArrayList<>();

    public ContentServer(Path root, int port) throws IOException {
        this.root = root.toAbsolutePath().normalize();
        Path accountsFile = this.root.resolve("apiv3/users/accounts.json");
        if (Files.isRegularFile(accountsFile)) {
            mapper.readTree(accountsFile.toFile()).path("accounts").forEach(it -> accounts.add((ObjectNode) it.deepCopy()));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public ContentServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The body of the last POST received on {@code path} (e.g. "/apiv3/sections/form/form"), null when none was. */
    public String lastPostBody(String path) {
        byte[] body = postBodies.get(path);
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    /** The data of the forms posted to a section, decoded, in the order received. */
    public synchronized List<JsonNode> postedForms(String sectionId) {
        return new ArrayList<>(postedForms.getOrDefault(sectionId, List.of()));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        JsonNode answer;
        if ("POST".equals(exchange.getRequestMethod())) {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            postBodies.put(path, body);
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8);
            Map<String, String> params = contentType.startsWith("multipart/form-data")
                    ? parseMultipart(text, contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()))
                    : parse(text);
            answer = path.startsWith(COMMENTS) ? postComment(path.substring(COMMENTS.length()), params)
                    : path.startsWith(SECTIONS) && path.endsWith("/form")
                    ? postForm(path.substring(SECTIONS.length(), path.length() - "/form".length()), params.get("data"))
                    : path.equals("/apiv3/reportComment/") ? report(params.get("section_id"), params.get("comment_id"))
                    : path.equals("/apiv3/users/login") ? login(params)
                    : path.equals("/apiv3/users/password") ? changePassword(params)
                    : path.equals("/apiv3/users/forgotPassword") ? forgotPassword(params.get("email"))
                    : mapper.createObjectNode();
        } else if (path.startsWith(SECTIONS) && path.endsWith("/items")) {
            answer = items(path.substring(SECTIONS.length(), path.length() - "/items".length()),
                    Integer.parseInt(query.getOrDefault("subsection", "0")), Integer.parseInt(query.getOrDefault("page", "1")));
        } else if (path.startsWith(COMMENTS)) {
            answer = comments(path.substring(COMMENTS.length()));
        } else {
            sendFile(exchange, path);
            return;
        }
        if (answer == null) {
            // a POST that can't be read (a form whose data isn't JSON), or a GET of what isn't there
            exchange.sendResponseHeaders("POST".equals(exchange.getRequestMethod()) ? 400 : 404, -1);
            exchange.close();
            return;
        }
        send(exchange, mapper.writeValueAsBytes(answer), "application/json; charset=utf-8");
    }

    // region Items and comments

    /** The items of a section's data file, null for an unknown section. */
    private List<ObjectNode> sectionItems(String sectionId) throws IOException {
        Path file = dataFile("apiv3/sections/" + sectionId + "/items.json");
        if (file == null) {
            return null;
        }
        List<ObjectNode> items = new ArrayList<>();
        mapper.readTree(file.toFile()).path("items").forEach(it -> items.add((ObjectNode) it));
        return items;
    }

    private JsonNode items(String sectionId, int subsection, int page) throws IOException {
        List<ObjectNode> items = sectionItems(sectionId);
        if (items == null) {
            return null;
        }
        if (subsection > 0) {
            items.removeIf(it -> it.path("subsection").asInt(0) != subsection);
        }
        int from = Math.min(Math.max(page - 1, 0) * PAGE_SIZE, items.size());
        int to = Math.min(from + PAGE_SIZE, items.size());
        ArrayNode pageItems = mapper.createArrayNode();
        for (ObjectNode item : items.subList(from, to)) {
            if (item.hasNonNull("commentsUrl")) {
                item.put("nbComments", comments(item.path("id").asText()).path("items").size());
            }
            pageItems.add(item);
        }
        ObjectNode answer = mapper.createObjectNode();
        answer.set("items", pageItems);
        answer.put("hasMore", to < items.size());
        return answer;
    }

    /** The comments of an item: those of its data file, then those posted to it. */
    private ObjectNode comments(String itemId) throws IOException {
        ArrayNode list = mapper.createArrayNode();
        Path file = dataFile("apiv3/comments/" + itemId + ".json");
        if (file != null) {
            list.addAll((ArrayNode) mapper.readTree(file.toFile()).path("items"));
        }
        list.addAll(postedComments.getOrDefault(itemId, List.of()));
        ObjectNode answer = mapper.createObjectNode();
        answer.set("items", list);
        return answer;
    }

    private JsonNode postComment(String itemId, Map<String, String> params) {
        String content = params.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            return result(false, "The comment is empty.");
        }
        ObjectNode account = account("token", params.get("token"));
        List<ObjectNode> posted = postedComments.computeIfAbsent(itemId, it -> new ArrayList<>());
        ObjectNode comment = mapper.createObjectNode()
                .put("id", itemId + "-posted-" + (posted.size() + 1))
                .put("author", account == null ? "Guest" : account.path("displayName").asText())
                .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                .put("content", content);
        posted.add(comment);
        return result(true, "");
    }

    private JsonNode report(String sectionId, String commentId) throws IOException {
        List<ObjectNode> items = sectionItems(String.valueOf(sectionId));
        boolean known = false;
        for (int i = 0; items != null && i < items.size() && !known; i++) {
            for (JsonNode comment : comments(items.get(i).path("id").asText()).path("items")) {
                known |= comment.path("id").asText().equals(commentId);
            }
        }
        if (!known) {
            return mapper.createObjectNode().put("stat", "error").put("variable", "commentReportNotFound");
        }
        if (!reportedComments.add(sectionId + "/" + commentId)) {
            return mapper.createObjectNode().put("stat", "error").put("variable", "commentReportAlreadyReported");
        }
        return mapper.createObjectNode().put("stat", "ok");
    }

    /** Keeps the data of a form posted to a section; null when it does not decode as a JSON object. */
    private JsonNode postForm(String sectionId, String data) {
        try {
            JsonNode form = mapper.readTree(String.valueOf(data));
            if (form.isObject()) {
                postedForms.computeIfAbsent(sectionId, it -> new ArrayList<>()).add(form);
                return mapper.createObjectNode();
            }
        } catch (IOException e) {
            // not JSON
        }
        return null;
    }

    // endregion

    // region Users

    private ObjectNode account(String field, String value) {
        for (ObjectNode account : accounts) {
            if (value != null && account.path(field).asText().equalsIgnoreCase(value)) {
                return account;
            }
        }
        return null;
    }

    private JsonNode login(Map<String, String> params) {
        ObjectNode account = account("email", params.get("email"));
        if (account == null || !account.path("password").asText().equals(params.get("password"))) {
            return result(false, "The email or the password is wrong.");
        }
        ObjectNode answer = result(true, "");
        answer.set("user", mapper.createObjectNode()
                .put("id", account.path("id").asText())
                .put("token", account.path("token").asText())
                .put("displayName", account.path("displayName").asText())
                .put("email", account.path("email").asText())
                .put("hasPassword", true));
        return answer;
    }

    private JsonNode changePassword(Map<String, String> params) {
        ObjectNode account = account("token", params.get("token"));
        if (account == null) {
            return result(false, "Please log in again.");
        }
        if (!account.path("password").asText().equals(params.get("currentPassword"))) {
            return result(false, "The current password is wrong.");
        }
        account.put("password", params.getOrDefault("newPassword", ""));
        return result(true, "Your password has been changed.");
    }

    private JsonNode forgotPassword(String email) {
        return account("email", email) == null
                ? result(false, "No account uses this email address.")
                : result(true, "An email has been sent to you to reset your password.");
    }

    private ObjectNode result(boolean success, String message) {
        return mapper.createObjectNode().put("success", success).put("message", message);
    }

    // endregion

    /** The file of the folder at that relative path, null when there is none. */
    private Path dataFile(String relativePath) {
        Path file = root.resolve(relativePath).normalize();
        return file.startsWith(root) && Files.isRegularFile(file) ? file : null;
    }

    private void sendFile(HttpExchange exchange, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        Path file = dataFile(path.substring(1) + (name.contains(".") ? "" : ".json"));
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String fileName = file.getFileName().toString();
        send(exchange, Files.readAllBytes(file), fileName.endsWith(".json") ? "application/json; charset=utf-8"
                : fileName.endsWith(".png") ? "image/png" : "application/octet-stream");
    }

    private static void send(HttpExchange exchange, byte[] body, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The parameters of a query or of a form-encoded body. */
    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int equal = pair.indexOf('=');
            if (equal > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equal), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equal + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** The text parts of a multipart/form-data body, by name. */
    private static Map<String, String> parseMultipart(String body, String boundary) {
        Map<String, String> params = new HashMap<>();
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headersEnd > 0 && name.find() && name.start() < headersEnd && part.endsWith("\r\n")) {
                params.put(name.group(1), part.substring(headersEnd + 4, part.length() - 2));
            }
        }
        return params;
    }

    /** Runs the server by hand: ContentServer &lt;folder&gt; &lt;port&gt;. */
    public static void main(String[] args) throws IOException {
        new ContentServer(Path.of(args[0]), Integer.parseInt(args[1])).start();
    }
}
