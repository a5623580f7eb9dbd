package com.garvitor.client.networking_client;

import com.garvitor.common.json.JsonSerializer;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.Request;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.CharsetUtil;

@ChannelHandler.Sharable
public class HeartbeatHandler extends ChannelInboundHandlerAdapter {
    
    @Override
    public void userEventTriggered(ChannelHandlerContext context, Object event) throws Exception {
        if (event instanceof IdleStateEvent) {
            // Prepare request message payload
            String requestJson = JsonSerializer.getInstance().toJson(Request.HEARTBEAT, Request.class);
            StringBuilder requestMsg = new StringBuilder(requestJson);
            requestMsg.append(new String(new byte[]{0}, CharsetUtil.UTF_8));
            ByteBuf reqMsgByteBuf = Unpooled.copiedBuffer(requestMsg.toString(), CharsetUtil.UTF_8);
            // Send the message to the server node
            ChannelFuture future = context.channel().writeAndFlush(reqMsgByteBuf);
            // Add a custom ChannelFutureListener which is able to deal with result of message sending process
            future.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) {
                    // Check the sending status
                    if (!future.isSuccess()) {
                        // Get the channel
                        Channel channel = future.channel();
                        // Find a related channel proxy
                        ClientChannelProxy channelProxy = ClientChannelManager.getInstance().findChannelProxy(channel);
                        // Get the cause of sending failure
                        Throwable cause = future.cause();
                        Logger.logWarn("Fail to send a HEARTBEAT. channel proxy: " + channelProxy + " - " + cause.getMessage());
                    }
                }
            });
        } else {
            super.userEventTriggered(context, event);
        }
    }
    
}
