package com.garvitor.server.networking_server;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.Delimiters;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.util.CharsetUtil;

/**
 * Pipeline of a connection accepted by the server. Every message from a client (a request chunk
 * or a heartbeat) ends with a NUL byte: the frames are cut there, decoded to String and handed
 * to the ServerChannelHandlerAdapter.
 */
public class ServerChannelInitializer extends ChannelInitializer<SocketChannel> {

    // One chunk (512 KiB of text) with its header fits in a frame
    private static final int MAX_FRAME_LENGTH = 1024 * 1024;

    private final ServerChannelHandlerAdapter serverHandler = new ServerChannelHandlerAdapter();

    @Override
    protected void initChannel(SocketChannel ch) {
        ChannelPipeline p = ch.pipeline();
        p.addLast(new DelimiterBasedFrameDecoder(MAX_FRAME_LENGTH, Delimiters.nulDelimiter()));
        p.addLast(new StringDecoder(CharsetUtil.UTF_8));
        p.addLast(serverHandler);
    }
}
