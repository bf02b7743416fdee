/*
 * Stands in for the log and policy servers that the bundled log-upload library (LogLib) posts to,
 * which can't be had here: an HTTP server on 127.0.0.1 that takes the library's posts (gzip or
 * plain Wire bytes, told apart by the packetType header), decodes each packet and keeps it.
 * A policy request is answered with the policies the server holds (NEW_POLICIES when they changed
 * since the handset's last_update, else UPDATE_TO_DATE); an acknowledgement is kept.
 * Point LogLib at it with the system properties pomelo.logServer and pomelo.policyServer.
 */
package com.htc.xps.pomelo.server;

import com.htc.xps.pomelo.common.PacketCommon;
import com.htc.xps.pomelo.log.HandsetLogPKT;
import com.htc.xps.pomelo.log.HandsetPolicyAcknowledgePKT;
import com.htc.xps.pomelo.log.HandsetPolicyItem;
import com.htc.xps.pomelo.log.HandsetPolicyRequestPKT;
import com.htc.xps.pomelo.log.HandsetPolicyResponsePKT;
import com.squareup.wire.Wire;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class LocalLogServer {
    public final List<HandsetLogPKT> logs = Collections.synchronizedList(new ArrayList<HandsetLogPKT>());
    public final List<HandsetPolicyAcknowledgePKT> acks =
            Collections.synchronizedList(new ArrayList<HandsetPolicyAcknowledgePKT>());
    private final List<HandsetPolicyItem> mPolicies = new ArrayList<HandsetPolicyItem>();
    private long mPolicyTimestamp = 0;
    private final HttpServer mServer;

    public LocalLogServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public synchronized void setPolicies(List<HandsetPolicyItem> policies) {
        mPolicies.clear();
        mPolicies.addAll(policies);
        mPolicyTimestamp = System.currentTimeMillis();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = read(exchange);
        String type = exchange.getRequestHeaders().getFirst("packetType");
        Wire wire = new Wire();
        byte[] answer = new byte[0];
        int status = 200;
        try {
            if (PacketCommon.ParamPacketType.HANDSET_LOG_PKT.getCode().equals(type)) {
                logs.add(wire.parseFrom(body, HandsetLogPKT.class));
            } else if (PacketCommon.ParamPacketType.HANDSET_POLICY_REQUEST_PKT.getCode().equals(type)) {
                answer = policyResponse(wire.parseFrom(body, HandsetPolicyRequestPKT.class)).toByteArray();
            } else if (PacketCommon.ParamPacketType.HANDSET_POLICY_ACKNOWLEDGE_PKT.getCode().equals(type)) {
                acks.add(wire.parseFrom(body, HandsetPolicyAcknowledgePKT.class));
            } else {
                status = 400;
            }
        } catch (IOException e) {
            status = 400;
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private synchronized HandsetPolicyResponsePKT policyResponse(HandsetPolicyRequestPKT request) {
        long lastUpdate = request.last_update == null ? 0 : request.last_update;
        boolean changed = mPolicyTimestamp > lastUpdate;
        return new HandsetPolicyResponsePKT.Builder()
                .status(changed ? HandsetPolicyResponsePKT.PolicyStatus.NEW_POLICIES
                        : HandsetPolicyResponsePKT.PolicyStatus.UPDATE_TO_DATE)
                .update_timestamp(mPolicyTimestamp)
                .policy(changed ? new ArrayList<HandsetPolicyItem>(mPolicies)
                        : new ArrayList<HandsetPolicyItem>())
                .build();
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n = in.read(buf); n != -1; n = in.read(buf)) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }
}
