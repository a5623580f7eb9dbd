package com.garvitor.server.networking_server;

import com.garvitor.common.json.JsonSerializer;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.Command;
import com.garvitor.common.networking.NetworkSession;
import com.garvitor.common.networking.Request;
import com.garvitor.common.networking.Response;
import com.garvitor.common.networking.Result;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.CharsetUtil;
import io.netty.util.ReferenceCountUtil;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

@ChannelHandler.Sharable
public class ServerChannelHandlerAdapter extends ChannelInboundHandlerAdapter {

    private static final int CHUNK_SIZE = 1024 * 512;
    private static final String PASSWORD = "<aes-password>";
    private static final String MESSAGE_BOUNDARY = new String(new byte[]{0}, CharsetUtil.UTF_8); 

    private final Map<ChannelHandlerContext, List<String>> chunkBuffer = new ConcurrentHashMap<>();
    private final Map<ChannelHandlerContext, Integer> expectedChunks = new ConcurrentHashMap<>();

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        ServerChannelManager.getChannelGroup().add(ctx.channel());
        try {
            InetSocketAddress ra = (InetSocketAddress) ctx.channel().remoteAddress();
            String ip = ra.getAddress().getHostAddress();
            ctx.channel().attr(ServerChannelManager.HOST_IP).set(ip);
        } catch (Exception ex) {
            Logger.logWarn("Failed to set HOST_IP attribute on channel: " + ex.getMessage());
        }
        Logger.logInfo("New client connected: " + ctx.channel().remoteAddress());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        ServerChannelManager.getChannelGroup().remove(ctx.channel());
        chunkBuffer.remove(ctx);
        Logger.logInfo("Client disconnected: " + ctx.channel().remoteAddress());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        Logger.logError("Connection error: " + cause);
        chunkBuffer.remove(ctx);
        if (ctx.channel().isActive()) {
            ctx.close();
        }
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        try {
            String rawChunk = (String) msg;
            if (rawChunk.startsWith("{\"id\":0,")) return; // Skip messages with id 0

            String[] parts = rawChunk.split("║", 2);
            if (parts.length < 2) {
                Logger.logWarn("Malformed request chunk: " + rawChunk);
                return;
            }

            String[] header = parts[0].split("╱");
            int index = Integer.parseInt(header[0]);
            int total = Integer.parseInt(header[1]);
            String chunk = parts[1];

            if (total < 1 || index < 1 || index > total) {
                Logger.logWarn("Invalid request chunk header: " + parts[0]);
                chunkBuffer.remove(ctx);
                expectedChunks.remove(ctx);
                return;
            }

            if (index == 1) {
                chunkBuffer.put(ctx, new ArrayList<>());
                expectedChunks.put(ctx, total);
            }

            List<String> currentChunks = chunkBuffer.get(ctx);
            Integer expected = expectedChunks.get(ctx);
            if (currentChunks == null || expected == null || expected.intValue() != total
                    || currentChunks.size() != index - 1) {
                Logger.logWarn("Out-of-sequence request chunk: " + parts[0]);
                chunkBuffer.remove(ctx);
                expectedChunks.remove(ctx);
                return;
            }
            currentChunks.add(chunk);
            if (currentChunks.size() < total) return; // Wait until all chunks arrive

            String encrypted = String.join("", currentChunks);
            String decryptedJson = Utils.decryptAES(encrypted, PASSWORD);
            Request request = JsonSerializer.getInstance().fromJson(decryptedJson, Request.class);

            chunkBuffer.remove(ctx);
            expectedChunks.remove(ctx);

            if (!request.isHeartbeat()) {
                String host = ((InetSocketAddress) ctx.channel().remoteAddress()).getAddress().getHostAddress();
                Result result = processRequest(ctx.channel(), request, host);
                if (result != null) {
                    sendResponse(ctx, request.getId(), result);
                }
            }
        } catch (Exception e) {
            Logger.logError("Error handling incoming message: " + e.getMessage());
        } finally {
            ReferenceCountUtil.release(msg);
        }
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) {
        ctx.flush();
    }

    private Result processRequest(Channel channel, Request request, String host) {
        Command command = request.getCommand();

        if (request.isInit()) {
            String sessionId = Utils.md5(UUID.randomUUID().toString());
            NetworkSession session = new NetworkSession(sessionId);
            session.setHost(host);
            SessionManager.getInstance().registerSession(host, session);
            channel.attr(ServerChannelManager.SESSION_ID).set(sessionId);
            return CommandExecutor.getInstance().execute(command, session);
        }

        NetworkSession session = SessionManager.getInstance().getSession(host);
        if (session == null) {
            Logger.logWarn("No active session for host: " + host);
            return null;
        }

        if (session != null && session.getSessionToken().equals(command.getToken())) {
            return CommandExecutor.getInstance().execute(command, session);
        }

        return null;
    }

    private void sendResponse(ChannelHandlerContext ctx, Long requestId, Result result) {
        try {
            Response response = new Response(requestId, result, result.getReturnClass().getName());
            String json = JsonSerializer.getInstance().toJson(response, Response.class);
            String encrypted = Utils.encryptAES(json, PASSWORD);
            List<String> chunks = Utils.splitToChunks(encrypted, CHUNK_SIZE);
            int totalChunks = chunks.size();

            for (int i = 0; i < totalChunks; i++) {
                String chunkMessage = String.format("%d╱%d║%s", i + 1, totalChunks, chunks.get(i)) + MESSAGE_BOUNDARY;
                ByteBuf buffer = Unpooled.copiedBuffer(chunkMessage, CharsetUtil.UTF_8);
                ctx.write(buffer);
            }
            ctx.flush();
        } catch (Exception e) {
            Logger.logError("Error encrypting/sending response: " + e.getMessage());
        }
    }
}
