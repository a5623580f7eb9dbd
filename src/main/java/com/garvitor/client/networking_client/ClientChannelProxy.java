package com.garvitor.client.networking_client;

import com.garvitor.common.json.JsonSerializer;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.Command;
import com.garvitor.common.networking.Request;
import com.garvitor.common.networking.Response;
import com.garvitor.common.networking.ResponseFuture;
import com.garvitor.common.rpcexceptions.ClientSideException;
import com.garvitor.common.rpcexceptions.RpcException;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.util.CharsetUtil;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One connection of the client to a server node. {@link #send(Command)} sends a Command as a
 * Request and returns the future that {@link #receive(Response)} completes when the Response with
 * the same id arrives.
 */
public class ClientChannelProxy {

    private static final int CHUNK_SIZE = 1024 * 512;
    private static final String MESSAGE_BOUNDARY = new String(new byte[]{0}, CharsetUtil.UTF_8);

    private final int id;
    private final String ip;
    private final int port;
    private volatile Channel channel;
    private volatile Bootstrap bootstrap;
    private volatile ClientChannelManager manager;
    private volatile boolean stopped = false;

    // Request ids of this connection; the first request (Auth.init) gets 1, as Request.isInit expects
    private final AtomicLong requestId = new AtomicLong(0);
    private final ConcurrentMap<Long, ResponseFuture<Response>> futurePool = new ConcurrentHashMap<>();

    public ClientChannelProxy(int id, String ip, int port, Channel channel, Bootstrap bootstrap) {
        this.id = id;
        this.ip = ip;
        this.port = port;
        this.channel = channel;
        this.bootstrap = bootstrap;
    }

    public void setManager(ClientChannelManager manager) {
        this.manager = manager;
    }

    public boolean isAvailable() {
        return !stopped && channel != null && channel.isActive();
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public boolean hasWaitingRequests() {
        return !futurePool.isEmpty();
    }

    /**
     * Cancels every request still waiting for its response; their waiting threads are released.
     */
    public void cancelWaitingRequests() {
        for (ResponseFuture<Response> future : futurePool.values()) {
            future.cancel(true);
        }
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public Bootstrap getBootstrap() {
        return bootstrap;
    }

    public void setBootstrap(Bootstrap bootstrap) {
        this.bootstrap = bootstrap;
    }

    /**
     * Sends the command as the next Request of this connection: JSON, AES encrypted, split in
     * chunks "index╱total║data" each ended by a NUL byte (as the server sends its responses).
     *
     * @return the future that receives the Response
     * @throws RpcException if the connection is not available or the request cannot be sent
     */
    public ResponseFuture<Response> send(Command command) throws RpcException {
        if (!isAvailable()) {
            throw new ClientSideException("Connection is not available: " + this);
        }
        Request request = new Request(requestId.incrementAndGet(), command);
        ResponseFuture<Response> future = new ResponseFuture<>(request.getId(), futurePool);
        futurePool.put(request.getId(), future);
        try {
            String json = JsonSerializer.getInstance().toJson(request, Request.class);
            String encrypted = Utils.encryptAES(json, ClientChannelHandlerAdapter.PASSWORD);
            List<String> chunks = Utils.splitToChunks(encrypted, CHUNK_SIZE);
            int totalChunks = chunks.size();
            // The server joins the chunks of a connection in arrival order, so the chunks of one
            // request are queued together
            synchronized (this) {
                for (int i = 0; i < totalChunks; i++) {
                    String chunkMessage = String.format("%d╱%d║%s", i + 1, totalChunks, chunks.get(i)) + MESSAGE_BOUNDARY;
                    channel.write(Unpooled.copiedBuffer(chunkMessage, CharsetUtil.UTF_8));
                }
                channel.flush();
            }
        } catch (Exception e) {
            futurePool.remove(request.getId());
            throw new ClientSideException("Fail to send " + request + " through " + this, e);
        }
        return future;
    }

    /**
     * Completes the future of the request this response answers.
     */
    public void receive(Response response) {
        ResponseFuture<Response> future = futurePool.get(response.getId());
        if (future == null) {
            Logger.logWarn("No waiting request for " + response + " on " + this);
            return;
        }
        future.commit(response);
    }

    @Override
    public String toString() {
        return String.format("ChannelProxy-%d(%s:%d)", id, ip, port);
    }
}
