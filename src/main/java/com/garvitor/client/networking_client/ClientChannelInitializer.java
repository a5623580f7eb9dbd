package com.garvitor.client.networking_client;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.Delimiters;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.CharsetUtil;

/**
 * Pipeline of a client connection. Every message from the server (a response chunk or a
 * "╬Changed:..." notice) ends with a NUL byte: the frames are cut there, decoded to String and
 * handed to the ClientChannelHandlerAdapter. After HEARTBEAT_PERIOD seconds without writing, the
 * HeartbeatHandler sends a heartbeat.
 */
public class ClientChannelInitializer extends ChannelInitializer<SocketChannel> {

    // One chunk (512 KiB of text) with its header fits in a frame
    private static final int MAX_FRAME_LENGTH = 1024 * 1024;
    private static final int HEARTBEAT_PERIOD = 30;

    private final HeartbeatHandler heartbeatHandler = new HeartbeatHandler();
    private final ClientChannelHandlerAdapter clientHandler = new ClientChannelHandlerAdapter();

    @Override
    protected void initChannel(SocketChannel ch) {
        ChannelPipeline p = ch.pipeline();
        p.addLast(new IdleStateHandler(0, HEARTBEAT_PERIOD, 0));
        p.addLast(new DelimiterBasedFrameDecoder(MAX_FRAME_LENGTH, Delimiters.nulDelimiter()));
        p.addLast(new StringDecoder(CharsetUtil.UTF_8));
        p.addLast(heartbeatHandler);
        p.addLast(clientHandler);
    }
}
