/*
 * Stand-in for the Google Tasks REST service (tasks.googleapis.com, Tasks API v1), which
 * can't be reached here: a small in-memory HTTP server on 127.0.0.1 that speaks the Tasks v1
 * JSON for the calls the sync makes - tasklists list/get/insert/patch/delete and tasks
 * list/get/insert/patch/delete - with ids, etags and updated times computed as the service
 * does (a task change also updates its list; a deleted task stays, marked deleted). It keeps
 * the data of one user and asks only for a bearer token. Point the Tasks client at
 * getRootUrl() (the app reads it from the system property gtask.rootUrl).
 * Run alone: java ... com.google.api.services.tasks.server.LocalTasksServer [port]
 */
package com.google.api.services.tasks.server;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.Data;
import com.google.api.client.util.DateTime;
import com.google.api.services.tasks.model.Task;
import com.google.api.services.tasks.model.TaskList;
import com.google.api.services.tasks.model.TaskLists;
import com.google.api.services.tasks.model.Tasks;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class LocalTasksServer {

    private static final JsonFactory JSON = JacksonFactory.getDefaultInstance();
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final HttpServer mServer;
    private final String mRootUrl;
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, ListEntry> mLists = new LinkedHashMap<String, ListEntry>();
    private long mLastStamp;
    private long mPosition;

    private static class ListEntry {
        final TaskList list;
        final Map<String, Task> tasks = new LinkedHashMap<String, Task>();

        ListEntry(TaskList list) {
            this.list = list;
        }
    }

    private static class HttpError extends Exception {
        final int code;
        final String reason;

        HttpError(int code, String reason, String message) {
            super(message);
            this.code = code;
            this.reason = reason;
        }
    }

    /** A server on the given port of 127.0.0.1 (0 = any free port), holding the default list. */
    public LocalTasksServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/tasks/v1/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        mRootUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
        synchronized (this) {
            TaskList list = new TaskList();
            list.setTitle("My Tasks");
            insertList(list);
        }
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public String getRootUrl() {
        return mRootUrl;
    }

    public static void main(String[] args) throws IOException {
        LocalTasksServer server = new LocalTasksServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.start();
        System.out.println("Google Tasks stand-in at " + server.getRootUrl()
                + "  (run the app with -Dgtask.rootUrl=" + server.getRootUrl() + ")");
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        GenericJson body;
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Any non-empty bearer token is accepted and never checked here, whereas the Tasks
            // service answers 401 to a token it did not issue or that has expired.
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= "Bearer ".length()) {
                throw new HttpError(401, "authError", "Request is missing required authentication credential.");
            }
            String method = exchange.getRequestMethod();
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if ("POST".equals(method) && override != null) {
                method = override.toUpperCase();
            }
            synchronized (this) {
                body = route(method, exchange.getRequestURI().getPath().substring("/tasks/v1/".length()),
                        query(exchange.getRequestURI().getRawQuery()), exchange);
            }
            if (body == null) {
                code = 204;
            }
        } catch (HttpError e) {
            code = e.code;
            body = error(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        if (body == null) {
            exchange.sendResponseHeaders(code, -1);
        } else {
            byte[] out = JSON.toByteArray(body);
            exchange.sendResponseHeaders(code, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        }
        exchange.close();
    }

    private GenericJson route(String method, String path, Map<String, String> query, HttpExchange exchange)
            throws HttpError, IOException {
        String[] seg = path.split("/");
        if (seg.length >= 3 && "users".equals(seg[0]) && "@me".equals(seg[1]) && "lists".equals(seg[2])) {
            if (seg.length == 3) {
                if ("GET".equals(method)) {
                    return listLists(query);
                } else if ("POST".equals(method)) {
                    return insertList(read(exchange, TaskList.class)).list;
                }
            } else if (seg.length == 4) {
                ListEntry entry = findList(seg[3]);
                if ("GET".equals(method)) {
                    return entry.list;
                } else if ("PATCH".equals(method)) {
                    TaskList patch = read(exchange, TaskList.class);
                    if (patch.getTitle() != null) {
                        entry.list.setTitle(Data.isNull(patch.getTitle()) ? null : patch.getTitle());
                    }
                    touch(entry, null);
                    return entry.list;
                } else if ("DELETE".equals(method)) {
                    mLists.remove(entry.list.getId());
                    return null;
                }
            }
        } else if (seg.length >= 3 && "lists".equals(seg[0]) && "tasks".equals(seg[2])) {
            ListEntry entry = findList(seg[1]);
            if (seg.length == 3) {
                if ("GET".equals(method)) {
                    return listTasks(entry, query);
                } else if ("POST".equals(method)) {
                    Task task = new Task();
                    task.setId(newId());
                    task.setPosition(String.format("%020d", ++mPosition));
                    task.setStatus("needsAction");
                    // Only the parent query parameter is read and the previous parameter is
                    // ignored, so a new task always takes a position after every earlier insert;
                    // the Tasks service puts it right after the previous sibling, or first among
                    // its siblings when previous is omitted.
                    if (query.get("parent") != null) {
                        task.setParent(query.get("parent"));
                    }
                    merge(task, read(exchange, Task.class));
                    entry.tasks.put(task.getId(), task);
                    touch(entry, task);
                    return task;
                }
            } else if (seg.length == 4) {
                Task task = entry.tasks.get(seg[3]);
                if (task == null) {
                    throw new HttpError(404, "notFound", "Not Found");
                }
                if ("GET".equals(method)) {
                    return task;
                } else if ("PATCH".equals(method)) {
                    merge(task, read(exchange, Task.class));
                    touch(entry, task);
                    return task;
                } else if ("DELETE".equals(method)) {
                    task.setDeleted(Boolean.TRUE);
                    touch(entry, task);
                    return null;
                }
            }
        } else {
            // Paths such as lists/{id}/clear land here with 404, though the Tasks service serves
            // tasks.clear at that path.
            throw new HttpError(404, "notFound", "Not Found");
        }
        // PUT, the update calls of the service, and tasks.move, whose path has one more segment,
        // end here with 405, while the Tasks service serves both.
        throw new HttpError(405, "methodNotAllowed", "Method " + method + " not allowed");
    }

    private ListEntry insertList(TaskList body) {
        TaskList list = new TaskList();
        list.setKind("tasks#taskList");
        list.setId(newId());
        list.setTitle(body.getTitle());
        list.setSelfLink(mRootUrl + "tasks/v1/users/@me/lists/" + list.getId());
        ListEntry entry = new ListEntry(list);
        mLists.put(list.getId(), entry);
        touch(entry, null);
        return entry;
    }

    private ListEntry findList(String id) throws HttpError {
        ListEntry entry = mLists.get(id);
        if (entry == null) {
            throw new HttpError(404, "notFound", "Task list not found.");
        }
        return entry;
    }

    /** Copies the fields a client may set; a JSON null clears the field. */
    private void merge(Task task, Task body) throws HttpError {
        for (String field : new String[] { "title", "notes", "status", "due", "completed", "deleted", "hidden" }) {
            if (body.containsKey(field)) {
                Object value = body.get(field);
                task.set(field, Data.isNull(value) ? null : value);
            }
        }
        try {
            if (task.getDue() != null) {
                // the service keeps the date of due only
                long due = DateTime.parseRfc3339(task.getDue()).getValue();
                task.setDue(new DateTime(false, Math.floorDiv(due, DAY) * DAY, 0).toStringRfc3339());
            }
            if (task.getCompleted() != null) {
                DateTime.parseRfc3339(task.getCompleted());
            }
        } catch (NumberFormatException e) {
            throw new HttpError(400, "invalid", "Invalid value: " + e.getMessage());
        }
        if ("completed".equals(task.getStatus())) {
            if (task.getCompleted() == null) {
                task.setCompleted(new DateTime(false, System.currentTimeMillis(), 0).toStringRfc3339());
            }
        } else if ("needsAction".equals(task.getStatus())) {
            task.setCompleted(null);
        } else {
            throw new HttpError(400, "invalid", "Invalid value for status");
        }
    }

    /** Stamps a changed task and its list with a new updated time and etag. */
    private void touch(ListEntry entry, Task task) {
        long now = Math.max(System.currentTimeMillis(), mLastStamp + 1);
        mLastStamp = now;
        String updated = new DateTime(false, now, 0).toStringRfc3339();
        if (task != null) {
            task.setKind("tasks#task");
            task.setSelfLink(mRootUrl + "tasks/v1/lists/" + entry.list.getId() + "/tasks/" + task.getId());
            task.setUpdated(updated);
            task.setEtag(null);
            task.setEtag(etag(task));
        }
        entry.list.setUpdated(updated);
        entry.list.setEtag(null);
        entry.list.setEtag(etag(entry.list));
    }

    private TaskLists listLists(Map<String, String> query) throws HttpError {
        List<TaskList> all = new ArrayList<TaskList>();
        for (ListEntry entry : mLists.values()) {
            all.add(entry.list);
        }
        TaskLists page = new TaskLists();
        page.setKind("tasks#taskLists");
        page.setItems(new ArrayList<TaskList>());
        page.setNextPageToken(page(all, page.getItems(), query, 1000));
        page.setEtag(etag(page));
        return page;
    }

    private Tasks listTasks(ListEntry entry, Map<String, String> query) throws HttpError {
        boolean showDeleted = "true".equals(query.get("showDeleted"));
        boolean showHidden = "true".equals(query.get("showHidden"));
        // Only these four filters are read; the service's completedMin, completedMax, dueMin and
        // dueMax parameters are ignored here, so such a query returns tasks those filters would
        // drop.
        boolean showCompleted = !"false".equals(query.get("showCompleted"));
        Long updatedMin = null;
        try {
            if (query.get("updatedMin") != null) {
                updatedMin = DateTime.parseRfc3339(query.get("updatedMin")).getValue();
            }
        } catch (NumberFormatException e) {
            throw new HttpError(400, "invalid", "Invalid value for updatedMin");
        }
        List<Task> all = new ArrayList<Task>();
        for (Task task : entry.tasks.values()) {
            if ((!showDeleted && Boolean.TRUE.equals(task.getDeleted()))
                    || (!showHidden && Boolean.TRUE.equals(task.getHidden()))
                    || (!showCompleted && "completed".equals(task.getStatus()))
                    || (updatedMin != null && DateTime.parseRfc3339(task.getUpdated()).getValue() < updatedMin)) {
                continue;
            }
            all.add(task);
        }
        Tasks page = new Tasks();
        page.setKind("tasks#tasks");
        page.setItems(new ArrayList<Task>());
        page.setNextPageToken(page(all, page.getItems(), query, 20));
        page.setEtag(etag(page));
        return page;
    }

    /** Fills one page from pageToken (an offset) on; returns the token of the next page, or null. */
    private static <T> String page(List<T> all, List<T> out, Map<String, String> query, int maxDefault)
            throws HttpError {
        try {
            int from = query.get("pageToken") == null ? 0 : Integer.parseInt(query.get("pageToken"));
            // A maxResults above maxDefault is cut down to it, so a task page never holds more
            // than 20 here, whereas the Tasks service allows up to 100 tasks per page.
            int max = query.get("maxResults") == null ? maxDefault
                    : Math.min(maxDefault, Integer.parseInt(query.get("maxResults")));
            if (from < 0 || from > all.size() || max <= 0) {
                throw new NumberFormatException();
            }
            int to = Math.min(all.size(), from + max);
            out.addAll(all.subList(from, to));
            return to < all.size() ? Integer.toString(to) : null;
        } catch (NumberFormatException e) {
            throw new HttpError(400, "invalid", "Invalid page");
        }
    }

    private String newId() {
        byte[] bytes = new byte[16];
        mRandom.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String etag(GenericJson json) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] digest = sha1.digest(JSON.toByteArray(json));
            return "\"" + Base64.getUrlEncoder().withoutPadding().encodeToString(digest) + "\"";
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T read(HttpExchange exchange, Class<T> type) throws IOException, HttpError {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        byte[] bytes = in.readAllBytes();
        if (bytes.length == 0) {
            throw new HttpError(400, "required", "Required request body");
        }
        try {
            return JSON.fromString(new String(bytes, StandardCharsets.UTF_8), type);
        } catch (IllegalArgumentException e) {
            throw new HttpError(400, "parseError", "Parse Error");
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(key), decode(value));
            }
        }
        return params;
    }

    private static String decode(String s) {
        // percent-decoding only: a '+' in a timestamp is a plus
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static GenericJson error(HttpError e) {
        GenericJson item = new GenericJson();
        item.set("domain", "global");
        item.set("reason", e.reason);
        item.set("message", e.getMessage());
        List<GenericJson> errors = new ArrayList<GenericJson>();
        errors.add(item);
        GenericJson error = new GenericJson();
        error.set("code", e.code);
        error.set("message", e.getMessage());
        error.set("errors", errors);
        GenericJson body = new GenericJson();
        body.set("error", error);
        return body;
    }
}
