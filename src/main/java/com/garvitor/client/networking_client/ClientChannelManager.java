package com.garvitor.client.networking_client;

import com.garvitor.client.ClientManager;
import com.garvitor.client.ClientType;
import com.garvitor.client.offline.OfflineManager;
import com.garvitor.common.ApplicationSettings;
import com.garvitor.common.dialogs.ConnectionFailedDialog;
import com.garvitor.common.dialogs.WarningDialog;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.rpcexceptions.ClientSideException;
import com.garvitor.common.rpcexceptions.RpcException;
import com.garvitor.start.ComponentManager;
import com.garvitor.start.mainform.MainFormPresenter;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.MultiThreadIoEventLoopGroup;
import io.netty.channel.nio.NioIoHandler;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.DefaultEventExecutorGroup;
import io.netty.util.concurrent.EventExecutorGroup;

import java.net.InetSocketAddress;

import javafx.application.Platform;

public class ClientChannelManager {

    private static final int CONNECT_TIMEOUT = 2000;
    private static final int CANCEL_WAITING_REQUEST_DELAY = 2;
    private static final int EXECUTORS = 2;
    private volatile boolean keepRetrying = false;
    private final EventExecutorGroup executorGroup = new DefaultEventExecutorGroup(EXECUTORS);
    private MultiThreadIoEventLoopGroup eventLoopGroup;
    private ClientChannelProxy channelProxy;
    private boolean started = false;
    private WarningDialog connectionLostDialog = null;
    private static final ApplicationSettings applicationSettings = ApplicationSettings.getInstance();
    private static final String SERVER_IP = "127.0.0.1";

    public static ClientChannelManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private ClientChannelManager() {
    }

    public boolean isStarted() {
        return started;
    }

    public ClientChannelProxy getChannelProxy() {
        return channelProxy;
    }

    public void startPersistentRetry(Runnable onSuccess, Runnable onUserAbort) {
        keepRetrying = true;
        Thread retryThread = new Thread(() -> {
            boolean connected = startChannel();
            if (connected) {
                keepRetrying = false;
                Platform.runLater(() -> {
                    ConnectionFailedDialog.closeIfShowing();
                    if (connectionLostDialog != null && connectionLostDialog.isShowing()) {
                        connectionLostDialog.hide();
                    }
                    onSuccess.run();
                });
                return;
            }
            // Start delayed dialog display
            Thread dialogThread = new Thread(() -> {
                Utils.sleep(500);
                if (keepRetrying) {
                    Platform.runLater(() -> {
                        ConnectionFailedDialog.show(() -> {
                            stopRetrying();
                            onUserAbort.run();
                        }, ComponentManager.isOfflineDisabled());
                    });
                }
            }, "Delayed-Dialog-Thread");
            dialogThread.setDaemon(true);
            dialogThread.start();
            while (keepRetrying) {
                try {
                    Thread.sleep(5000); // wait before next attempt
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
                if (!keepRetrying) {
                    break;
                }
                connected = startChannel(); // retry connection
                if (connected) {
                    keepRetrying = false;
                    Platform.runLater(() -> {
                        ConnectionFailedDialog.closeIfShowing();
                        onSuccess.run();
                    });
                    break;
                }
            }
        }, "Connection-Retry-Thread");
        retryThread.setDaemon(true);
        retryThread.start();
    }

    public void stopRetrying() {
        keepRetrying = false;
    }

    public boolean startChannel() {
        shutdownChannel();
        int serverPort = applicationSettings.getAsInt("serverPort");
        String[] serverIPs = new String[2];
        if (ComponentManager.getClientType() == ClientType.STANDALONE) {
            serverIPs[0] = applicationSettings.getAsString("serverIP1");
        } else {
            serverIPs[0] = SERVER_IP;
        }
        serverIPs[1] = applicationSettings.getAsString("serverIP2");
        Logger.logInfo("Attempting to connect to servers on port " + serverPort);
        if (eventLoopGroup != null) {
            eventLoopGroup.shutdownGracefully();
        }
        eventLoopGroup = new MultiThreadIoEventLoopGroup(NioIoHandler.newFactory());
        for (String serverIP : serverIPs) {
            try {
                Logger.logInfo("Trying to connect to: " + serverIP);
                Bootstrap bootstrap = new Bootstrap()
                        .group(eventLoopGroup)
                        .channel(NioSocketChannel.class)
                        .remoteAddress(new InetSocketAddress(serverIP, serverPort))
                        .handler(new ClientChannelInitializer())
                        .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT);
                ChannelFuture future = bootstrap.connect().sync();
                if (future.isSuccess()) {
                    channelProxy = new ClientChannelProxy(1, serverIP, serverPort, future.channel(), bootstrap);
                    channelProxy.setManager(this);
                    Logger.logInfo("Connected successfully to " + serverIP);
                    started = true;
                    return true;
                }
            } catch (Exception e) {
                Logger.logWarn("Connection to " + serverIP + " failed: " + e.getMessage());
            }
        }
        Logger.logWarn("Failed to connect to any server.");
        shutdownResources();
        return false;
    }

    public void shutdown() {
        if (!started) {
            return;
        }
        Logger.logInfo("Shutting down client...");
        shutdownChannel();
        shutdownResources();
        started = false;
        Logger.logInfo("Client shutdown complete.");
    }

    private void shutdownChannel() {
        if (channelProxy != null) {
            channelProxy.setStopped(true);
            if (channelProxy.hasWaitingRequests()) {
                channelProxy.cancelWaitingRequests();
            }
            channelProxy.getChannel().close();
            channelProxy.setManager(null);
            channelProxy = null;
        }
    }

    private void shutdownResources() {
        if (executorGroup != null) {
            executorGroup.shutdownGracefully();
        }
        if (eventLoopGroup != null) {
            eventLoopGroup.shutdownGracefully();
            eventLoopGroup = null;
        }
    }

    public ClientChannelProxy selectChannelProxy() throws RpcException {
        if (channelProxy != null && channelProxy.isAvailable()) {
            return channelProxy;
        }
        throw new ClientSideException("No available connection to server.");
    }

    public void handleConnectionLoss(ClientChannelProxy lostProxy) {
        if (keepRetrying) {
            return;
        }
        keepRetrying = true;
        MainFormPresenter.getInstance().logoutUser();
        ClientManager.getInstance().clearSession();
        connectionLostDialog = new WarningDialog("Connection lost", "Connection with the server is lost!", 5);
        startPersistentRetry(
                () -> {
                    if (ClientManager.getInstance().authorizeClient()) {
                        ComponentManager.clientConnected();
                        MainFormPresenter.getInstance().mnuLoginClicked();
                    }
                },
                () -> {
                    //On user cancellation for retries
                    OfflineManager.init();
                }
        );
    }

    public void restartChannel() {
        if (channelProxy != null && channelProxy.isStopped()) {
            Bootstrap newBootstrap = channelProxy.getBootstrap().clone();
            ChannelFuture future = newBootstrap.connect();
            future.addListener((ChannelFutureListener) f -> {
                if (f.isSuccess()) {
                    channelProxy.setChannel(f.channel());
                    channelProxy.setBootstrap(newBootstrap);
                    Logger.logInfo("Successfully reconnected: " + channelProxy);
                } else {
                    Logger.logWarn("Reconnect failed: " + f.cause().getMessage());
                }
            });
        } else {
            Logger.logInfo("Channel not stopped or null, skipping restart.");
        }
    }

    public ClientChannelProxy findChannelProxy(Channel channel) {
        if (channelProxy != null && channelProxy.getChannel().equals(channel)) {
            return channelProxy;
        }
        return null;
    }

    public void stopChannelProxy(ClientChannelProxy proxy) {
        if (proxy != null && proxy == channelProxy) {
            proxy.setStopped(true);
            if (proxy.hasWaitingRequests()) {
                proxy.cancelWaitingRequests();
            }
            Channel ch = proxy.getChannel();
            if (ch != null) {
                ch.eventLoop().execute(() -> {
                    try {
                        ch.close();
                    } catch (Exception e) {
                        Logger.logWarn("Failed to close channel cleanly: " + e.getMessage());
                    }
                });
            }
            Logger.logInfo("Stopped the active channel proxy.");
        } else {
            Logger.logWarn("Attempted to stop unknown or mismatched proxy.");
        }
    }

    private static class LazyHolder {

        private static final ClientChannelManager INSTANCE = new ClientChannelManager();
    }

}
