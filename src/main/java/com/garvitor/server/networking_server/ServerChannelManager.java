package com.garvitor.server.networking_server;

import com.garvitor.common.ApplicationSettings;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.NetworkSession;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.MultiThreadIoEventLoopGroup;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.ChannelMatcher;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioIoHandler;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.AttributeKey;
import io.netty.util.CharsetUtil;
import io.netty.util.concurrent.DefaultEventExecutorGroup;
import io.netty.util.concurrent.EventExecutorGroup;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

/**
 * ServerChannelManager is responsible for managing the lifecycle of the Netty
 * server channel, including startup, shutdown, and broadcasting messages to
 * connected clients. It uses the singleton pattern to ensure only one instance
 * manages the server.
 *
 */
public class ServerChannelManager {
	private static final ApplicationSettings applicationSettings = ApplicationSettings.getInstance();
	public static final AttributeKey<String> HOST_IP = AttributeKey.valueOf("HOST_IP");
	public static final AttributeKey<String> SESSION_ID = AttributeKey.valueOf("SESSION_ID");

	/* These properties are shared with all instances of child Channel */
	private static EventExecutorGroup executorGroup;
	private static MultiThreadIoEventLoopGroup parentEventLoopGroup;
	private static MultiThreadIoEventLoopGroup childEventLoopGroup;

	// Singleton
	private static class LazyHolder {
		private static final ServerChannelManager INSTANCE = new ServerChannelManager();
	}

	public static ServerChannelManager getInstance() {
		return LazyHolder.INSTANCE;
	}

	private ServerChannelManager() {
	}

	private static final ChannelGroup channelGroup = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);

	// Indicate the current status of the server
	private volatile boolean started = false;

	public boolean isStarted() {
		return started;
	}

	public synchronized boolean startUp() {
		if (started)
			return false;
		// get settings from provided conf
		int evtExecutorSize = applicationSettings.getAsInt("executorSize");
		int serverIoThreadSize = applicationSettings.getAsInt("threadSize");
		int port = applicationSettings.getAsInt("serverPort");

		Logger.logInfo("Starting server...");
		Logger.logInfo("Port: " + port + " Executors: "
				+ evtExecutorSize + ", Threads: " + serverIoThreadSize);

		executorGroup = new DefaultEventExecutorGroup(evtExecutorSize);

		// We need at least 2 event group
		// accept connection only, only need one thread
		parentEventLoopGroup = new MultiThreadIoEventLoopGroup(1, NioIoHandler.newFactory());
		// parse data from connections
		childEventLoopGroup = new MultiThreadIoEventLoopGroup(serverIoThreadSize, NioIoHandler.newFactory());

		ServerBootstrap bootstrap = new ServerBootstrap();
		bootstrap.group(parentEventLoopGroup, childEventLoopGroup).channel(NioServerSocketChannel.class);
		bootstrap.localAddress(new java.net.InetSocketAddress(port));
		final ServerChannelInitializer initializer = new ServerChannelInitializer();
		bootstrap.childHandler(initializer);
		bootstrap.option(ChannelOption.SO_BACKLOG, 128);
		bootstrap.childOption(ChannelOption.SO_KEEPALIVE, true);

		ChannelFuture future = bootstrap.bind().awaitUninterruptibly();
		if (future.isDone()) {
			if (future.isSuccess()) {
				future.channel();
				started = true;
				Logger.logInfo("Server is listening on " + applicationSettings.getAsString("dbServerIP") + ":" + port);
			} else {
				Logger.logError("Fail to bind server on port: " + applicationSettings.getAsString("serverPort") + " - Reason: " + future.cause().getMessage());
				executorGroup.shutdownGracefully();
				parentEventLoopGroup.shutdownGracefully();
				childEventLoopGroup.shutdownGracefully();
			}
		}
		return started;
	}

	public synchronized void shutdown() {
		if (!started)
			return;
		try {
			Logger.logInfo("Shutdown Server...");

			if (executorGroup != null) {
				executorGroup.shutdownGracefully(0, 1, TimeUnit.SECONDS).awaitUninterruptibly(1500,
						TimeUnit.MILLISECONDS);
			}

			if (parentEventLoopGroup != null) {
				parentEventLoopGroup.shutdownGracefully(0, 1, TimeUnit.SECONDS).awaitUninterruptibly(1500,
						TimeUnit.MILLISECONDS);
			}

			if (childEventLoopGroup != null) {
				childEventLoopGroup.shutdownGracefully(0, 1, TimeUnit.SECONDS).awaitUninterruptibly(1500,
						TimeUnit.MILLISECONDS);
			}
			started = false;
		} catch (Exception e) {
			Logger.logError("Shutdown Server error: " + e.getMessage());
		}
	}

	/**
	 * Broadcast a message to all connected clients except the one associated with
	 * the given session.
	 * 
	 * @param session The session to exclude from receiving the message.
	 * @param message The message to broadcast.
	 */
	public void broadcastMessageToOthers(NetworkSession session, String message) {
		if (channelGroup.isEmpty())
			return; // Prevent writing to empty group

		final String excludeIp = (session != null) ? session.getHostIP() : null;
		final String excludeSessionId = (session != null) ? session.getSessionID() : null;

		// Append delimiter ONCE
		final String payload = message + '\0';

		ChannelMatcher matcher = new ChannelMatcher() {
			@Override
			public boolean matches(Channel ch) {
				try {
					String chSessionId = ch.attr(SESSION_ID).get();
					if (excludeSessionId != null && chSessionId != null) {
						return !excludeSessionId.equals(chSessionId);
					}
					String chIp = ch.attr(HOST_IP).get();
					if (chIp == null) {
						InetSocketAddress ra = (InetSocketAddress) ch.remoteAddress();
						if (ra != null && ra.getAddress() != null)
							chIp = ra.getAddress().getHostAddress();
					}
					if (excludeIp == null || chIp == null)
						return true;
					return !excludeIp.equals(chIp);
				} catch (Exception ignore) {
					return true;
				}
			}
		};

		// write+flush to matching channels
		channelGroup.writeAndFlush(Unpooled.copiedBuffer(payload, CharsetUtil.UTF_8), matcher);
		Logger.logDebug(
				"Broadcasted message (excluded: " + (excludeIp != null ? excludeIp : "none") + "): " + message);
	}

	public void broadcastMessageToAll(String message) {
		if (channelGroup.isEmpty())
			return; // Prevent writing to empty group
		channelGroup.writeAndFlush(Unpooled.copiedBuffer(message + '\0', CharsetUtil.UTF_8));
		Logger.logDebug("Broadcasted message to ALL clients: " + message);
	}

	/**
	 * Send a message to ONE client identified by session.getSessionID()
	 * (i.e., the same sessionId stored in channel.attr(SESSION_ID)).
	 */
	public void sendMessageToClient(NetworkSession session, String message) {
		if (session == null || channelGroup.isEmpty())
			return;
		final String targetSessionId = session.getSessionID();
		if (targetSessionId == null || targetSessionId.isEmpty()) {
			Logger.logInfo("sendMessageToSession: sessionId is null/empty.");
			return;
		}
		// Append one-byte delimiter once
		final String payload = (message != null ? message : "") + '\0';
		// Find the first active channel whose SESSION_ID attr == targetSessionId
		Channel target = null;
		for (Channel ch : channelGroup) {
			try {
				String chSessionId = ch.attr(SESSION_ID).get();
				if (chSessionId != null && chSessionId.equals(targetSessionId) && ch.isActive()) {
					target = ch;
					break;
				}
			} catch (Exception ignore) {
			}
		}
		if (target == null) {
			Logger.logInfo("sendMessageToSession: no active channel found for sessionId=" + targetSessionId);
			return;
		}
		target.writeAndFlush(Unpooled.copiedBuffer(payload, CharsetUtil.UTF_8));
		Logger.logDebug("Sent message to sessionId=" + targetSessionId + ": " + message);
	}

	public static ChannelGroup getChannelGroup() {
		return channelGroup;
	}

}
