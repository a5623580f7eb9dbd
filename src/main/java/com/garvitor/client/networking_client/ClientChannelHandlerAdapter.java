package com.garvitor.client.networking_client;

import com.garvitor.client.ClientManager;
import com.garvitor.common.json.JsonSerializer;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.Response;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.ReferenceCountUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.application.Platform;

@ChannelHandler.Sharable
public class ClientChannelHandlerAdapter extends ChannelInboundHandlerAdapter {

    private static final int RECONNECT_DELAY = 15;
    static final String PASSWORD = "<aes-password>";
    private final Map<Channel, List<String>> chunkBuffer = new ConcurrentHashMap<>();
    private final Map<Channel, Integer> chunkCount = new ConcurrentHashMap<>();

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        Channel ch = ctx.channel();
        if (ch == null) {
            return;
        }
        Logger.logWarn("Connection lost: " + ch.remoteAddress());
        ClientChannelProxy proxy = ClientChannelManager.getInstance().findChannelProxy(ch);
        if (proxy == null) {
            Logger.logWarn("No matching proxy for inactive channel.");
            return;
        }
        if (proxy.isStopped()) {
            Logger.logWarn("No active proxy or proxy already stopped.");
            return;
        }
        ClientChannelManager.getInstance().stopChannelProxy(proxy);
        Platform.runLater(() -> {
            ClientChannelManager.getInstance().handleConnectionLoss(proxy);
        });
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        ClientChannelProxy proxy = ClientChannelManager.getInstance().findChannelProxy(ctx.channel());
        if (proxy != null && !proxy.isStopped()) {
            ClientChannelManager.getInstance().stopChannelProxy(proxy);
            Platform.runLater(() -> {
                ClientChannelManager.getInstance().handleConnectionLoss(proxy);
            });
        }
        Logger.logError("Connection error. Proxy: " + proxy + "\nReason: " + cause.getMessage());
        ctx.close();
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        try {
            String rawChunk = (String) msg;
            if (rawChunk.startsWith("\u256C")) {
                ClientManager.getInstance().handleMessage(rawChunk);
                return;
            }
            String[] metaSplit = rawChunk.split("\u2551", 2);
            if (metaSplit.length < 2) {
                Logger.logWarn("Malformed chunk received: " + rawChunk);
                return;
            }
            String[] indexParts = metaSplit[0].split("\u2571");
            int index = Integer.parseInt(indexParts[0]);
            int total = Integer.parseInt(indexParts[1]);
            String chunk = metaSplit[1];
            chunkBuffer.computeIfAbsent(ctx.channel(), ch -> new ArrayList<>(Collections.nCopies(total, null)));
            List<String> chunks = chunkBuffer.get(ctx.channel());
            chunks.set(index - 1, chunk);
            chunkCount.put(ctx.channel(), total);
            if (!chunks.contains(null)) {
                String encryptedMessage = Utils.joinChunks(chunks);
                String decrypted = Utils.decryptAES(encryptedMessage, PASSWORD);
                // Now deserialize and process the response
                Response response = JsonSerializer.getInstance().fromJson(decrypted, Response.class);
                ClientChannelProxy proxy = ClientChannelManager.getInstance().findChannelProxy(ctx.channel());
                if (proxy != null) {
                    proxy.receive(response);
                } else {
                    Logger.logWarn("No matching proxy for reassembled response.");
                }
                chunkBuffer.remove(ctx.channel());
                chunkCount.remove(ctx.channel());
            }
        } catch (Exception e) {
            Logger.logError("Error handling chunked message: " + e.getMessage());
        } finally {
            ReferenceCountUtil.release(msg);
        }
    }

}
