/*
 * Runs a Netty TCP server that takes line-based UTF-8 text only from localhost or the cached
 * other-server IP. It classifies each connection by its first line as a sentinel or a peer server,
 * replies with the current node mode, and pushes mode changes to sentinels. Call init before
 * start: init records the port and the other-server IP and probes the port. Event-loop handlers
 * pass each received line and each disconnect to one control thread. That thread classifies
 * channels, updates the two channel maps and fires the ComponentManager connect and disconnect
 * callbacks in the order they were submitted. stop nulls the control executor first, so handlers
 * stop submitting work after that point.
 */
package com.garvitor.ss_common.sidebyside;

import com.garvitor.common.exceptions.InitializationError;
import com.garvitor.common.logger.Logger;
import com.garvitor.start.ComponentManager;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelId;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.MultiThreadIoEventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioIoHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.AttributeKey;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SideBySideServer {

    /**
     * Eagerly created singleton; the private constructor keeps getInstance the only way to reach
     * it.
     */
    private static final SideBySideServer instance = new SideBySideServer();


    // ===== Per-channel attributes =====
    private static final AttributeKey<ClientType> ATTR_CLIENT_TYPE =
            AttributeKey.valueOf("sbs.clientType");

    /**
     * Set to TRUE the first time a channel is registered, so the connected callback fires at most
     * once per channel.
     */
    private static final AttributeKey<Boolean> ATTR_CONNECTED_CALLBACK_FIRED =
            AttributeKey.valueOf("sbs.connectedCbFired");

    /**
     * A channel stays UNKNOWN until a matching handshake line arrives, and UNKNOWN channels get no
     * ROLE answers and no callbacks.
     */
    private enum ClientType { UNKNOWN, SENTINEL, SERVER }

    private EventLoopGroup bossGroup;
    private EventLoopGroup workerGroup;

    /**
     * Listening channel returned by bind; stop closes it and clears the field.
     */
    private Channel serverChannel;

    // Port state
    private int port = -1;

    // 0=initializing, 1=started, 2=port available, 3=error
    private int status = 0;

    // Other server IP cached from ComponentManager
    private volatile String otherServerIp = null;

    // Single control executor (ownership + sequencing)
    private ExecutorService controlExecutor;

    // Authenticated channel maps (control-loop owned mutations)
    private final ConcurrentHashMap<ChannelId, Channel> sentinelChannels = new ConcurrentHashMap<>();
    /**
     * Only channels that passed the handshake are stored here, keyed by channel id. The sentinel
     * map is the broadcast target.
     */
    private final ConcurrentHashMap<ChannelId, Channel> serverChannels   = new ConcurrentHashMap<>();

    // Robustness: limit max line length to avoid buffer attacks
    private static final int MAX_LINE_LENGTH = 256;

    private SideBySideServer() {}

    public static SideBySideServer getInstance() {
        return instance;
    }

    /* =========================================================
     * Lifecycle
     * ========================================================= */

    public void init(int port) throws InitializationError {
        // Stored before the probe so that start binds the same port even if the probe later fails.
        this.port = port;

        // Cache "other server" IP for IP allowlist + classification hints
        try {
            // Read only here, so isAllowedIp and expectedTypeFromIp always compare against this
            // cached copy.
            this.otherServerIp = ComponentManager.getOtherServerIP();
        } catch (Exception ex) {
            this.otherServerIp = null;
            Logger.logWarn("Could not read other server IP during SideBySide init; only localhost will be accepted.");
        }

        // The probe throws InitializationError with status 3 if the port is taken; status 2 means
        // start may bind.
        if (available(port)) {
            status = 2; // port available
        } else {
            status = 3; // error
            Logger.logError("Monitoring Server port is used by another application!");
            throw new InitializationError("Port " + port + " is not available.");
        }
    }

    /**
     * Failures are logged rather than thrown, so a caller cannot tell from this method whether the
     * server is listening; status becomes 1 only on success.
     */
    public void start() {
        try {
            controlExecutor = createControlExecutor();

            // The boss group accepts connections and the worker group runs each child channel's
            // pipeline and handler callbacks.
            bossGroup = new MultiThreadIoEventLoopGroup(NioIoHandler.newFactory());
            workerGroup = new MultiThreadIoEventLoopGroup(NioIoHandler.newFactory());

            ServerBootstrap b = new ServerBootstrap();
            b.group(bossGroup, workerGroup)
                    .channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) {
                            // Inbound bytes pass through idle detection, then line framing, then
                            // string decoding, and reach ServerHandler one trimmed-later line at a
                            // time.
                            ChannelPipeline p = ch.pipeline();

                            // Reader idle detection after 30 seconds
                            p.addLast(new IdleStateHandler(30, 0, 0));

                            // Framing: line-based
                            p.addLast(new LineBasedFrameDecoder(MAX_LINE_LENGTH));
                            // Lines arrive here split at a newline with the delimiter removed. A
                            // line longer than MAX_LINE_LENGTH bytes makes the frame decoder
                            // throw, and exceptionCaught then closes the channel.
                            p.addLast(new StringDecoder(StandardCharsets.UTF_8));
                            // Outgoing strings are encoded as-is, which is why sendLine and
                            // broadcastToSentinels append the newline themselves.
                            p.addLast(new StringEncoder(StandardCharsets.UTF_8));

                            // Protocol handler
                            p.addLast(new ServerHandler());
                        }
                    });

            // sync blocks the calling thread until the bind finishes, and a bind failure surfaces
            // as an exception caught below.
            ChannelFuture f = b.bind(port).sync();
            serverChannel = f.channel();

            status = 1; // started/listening
            Logger.logInfo("SideBySide Server listening on port " + port);
        } catch (InterruptedException ie) {
            // Restores the interrupt flag that sync cleared when it threw.
            Thread.currentThread().interrupt();
            Logger.logErrorCritical("SideBySide Server start interrupted.", 0);
        } catch (Exception e) {
            Logger.logErrorCritical("SideBySide Server failed to start.", 0);
        }
    }

    /**
     * The order matters: work is cut off first, then channels, then the listener, then the event
     * loops, and finally the executor is drained.
     */
    public void stop() {
        // 1) Stop executor first so no new tasks are accepted
        ExecutorService exec = controlExecutor;
        // Handlers and serverModeChanged read this field, so from here on they see null and submit
        // nothing.
        controlExecutor = null;
        if (exec != null) {
            // shutdown lets already queued tasks run but refuses new ones; with CallerRunsPolicy a
            // refused task is silently discarded.
            exec.shutdown();
        }

        // 2) Quiesce channels (safe, no callbacks)
        safeCloseAllChannels(sentinelChannels);
        // The maps are emptied before the close completes. The resulting channelInactive calls
        // then find a null executor and only do a map removal that is already a no-op, so no
        // disconnect callbacks fire.
        safeCloseAllChannels(serverChannels);

        // 3) Close listening socket
        if (serverChannel != null) {
            try { serverChannel.close(); } catch (Exception ignored) {}
            serverChannel = null;
        }

        // 4) Shutdown event loops
        if (bossGroup != null) {
            // shutdownGracefully returns without waiting for the loops to finish.
            bossGroup.shutdownGracefully();
            bossGroup = null;
        }
        if (workerGroup != null) {
            workerGroup.shutdownGracefully();
            workerGroup = null;
        }

        // 5) Wait for executor drain (bounded)
        if (exec != null) {
            // Waits at most 3 seconds for tasks queued before shutdown; anything still running
            // after that is abandoned.
            try { exec.awaitTermination(3, TimeUnit.SECONDS); }
            catch (InterruptedException ie) { Thread.currentThread().interrupt(); }
        }

        Logger.logInfo("SideBySide Server stopped.");
    }


    /**
     * Posts the broadcast onto the control thread so it is ordered after any handshakes already
     * queued. Does nothing before start or after stop.
     */
    public void serverModeChanged() {
        final ExecutorService exec = controlExecutor;
        if (exec == null) return;

        exec.execute(new Runnable() {

            public void run() {
                // The mode is read when the task runs, not when serverModeChanged was called.
                String line = getModeLineSafe();
                broadcastToSentinels(line);
            }
        });
    }

    /**
     * Binds a throwaway ServerSocket on the port and closes it at once, so the answer can go stale
     * before start binds for real.
     */
    private boolean available(int port) {
        try (ServerSocket ss = new ServerSocket(port)) {
            ss.setReuseAddress(true);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /* =========================================================
     * Internals: Executor + safe close helpers
     * ========================================================= */

    private ExecutorService createControlExecutor() {
        // BOUNDED queue; CallerRunsPolicy throttles producers if load spikes
        BlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(1024);
        // Threads are named for diagnostics and marked daemon so they never keep the JVM alive on
        // their own.
        ThreadFactory tf = new ThreadFactory() {
            private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

            public Thread newThread(Runnable r) {
                Thread t = defaultFactory.newThread(r);
                t.setName("SideBySide-Control");
                t.setDaemon(true);
                return t;
            }
        };

        // One thread and a queue of 1024 give strict FIFO handling. When the queue is full,
        // CallerRunsPolicy runs the task on the submitting thread, which may be an event loop.
        return new ThreadPoolExecutor(
                1,
                1,
                0L, TimeUnit.MILLISECONDS,
                queue,
                tf,
                new ThreadPoolExecutor.CallerRunsPolicy()
        );
    }

    /**
     * Each entry is removed before its channel is closed, and close errors are swallowed so one
     * bad channel does not stop the sweep.
     */
    private void safeCloseAllChannels(ConcurrentHashMap<ChannelId, Channel> map) {
        Iterator<Map.Entry<ChannelId, Channel>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ChannelId, Channel> e = it.next();
            Channel ch = e.getValue();
            it.remove();
            if (ch != null) {
                try { ch.close(); } catch (Exception ignored) {}
            }
        }
    }

    /* =========================================================
     * Security / Classification helpers
     * ========================================================= */

    private boolean isAllowedIp(String remoteIp) {
        // extractRemoteIp returns null for unknown or non-inet addresses, so those peers are
        // refused.
        if (remoteIp == null) return false;

        // Sentinel always comes from localhost
        if ("127.0.0.1".equals(remoteIp)) return true;

        // Allow configured other-server IP
        String other = otherServerIp;
        // With no cached other-server IP, only the exact IPv4 loopback string is accepted, and a
        // loopback peer reported in IPv6 form is refused.
        if (other == null) return false;
        return remoteIp.equals(other);
    }

    private ClientType expectedTypeFromIp(String remoteIp) {
        if ("127.0.0.1".equals(remoteIp)) return ClientType.SENTINEL;

        String other = otherServerIp;
        if (other != null && remoteIp.equals(other)) return ClientType.SERVER;

        return ClientType.UNKNOWN;
    }

    /**
     * Maps the node mode to one of three wire strings. A null mode, any other mode, or an
     * exception all yield "SLAVE"; for example NodeMode.MASTER gives "MASTER".
     */
    private String getModeLineSafe() {
        try {
            NodeMode m = ComponentManager.getMode();
            if (m == null) return "SLAVE";
            if (m == NodeMode.MASTER_ALONE) return "MASTER_ALONE";
            if (m == NodeMode.MASTER) return "MASTER";
            return "SLAVE";
        } catch (Exception ex) {
            return "SLAVE";
        }
    }

    /* =========================================================
     * Broadcast + Single-line send (eventloop thread)
     * ========================================================= */

    private void broadcastToSentinels(final String line) {
        // Runs on the control thread, which does not write to sockets itself but schedules each
        // write on the channel's own event loop.
        if (line == null) return;

        // IMPORTANT: this is called from controlExecutor thread;
        // still safe to write on each channel's eventLoop.
        Iterator<Map.Entry<ChannelId, Channel>> it = sentinelChannels.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ChannelId, Channel> e = it.next();
            final Channel ch = e.getValue();

            // Null or closed entries are pruned during the broadcast, so the map shrinks even if
            // the channelInactive cleanup has not run yet.
            if (ch == null || !ch.isActive()) {
                it.remove();
                continue;
            }

            // Activity is checked again inside the task because the channel can close between
            // scheduling and running it.
            ch.eventLoop().execute(new Runnable() {
                public void run() {
                    if (!ch.isActive()) return;
                    ch.writeAndFlush(line + "\n");
                }
            });
        }
    }

    /**
     * Same event-loop write path as the broadcast, for one channel; a null channel or line is
     * dropped.
     */
    private void sendLine(final Channel ch, final String line) {
        if (ch == null || line == null) return;

        ch.eventLoop().execute(new Runnable() {
            public void run() {
                if (!ch.isActive()) return;
                ch.writeAndFlush(line + "\n");
            }
        });
    }

    /* =========================================================
     * Callback entry points (control executor)
     * ========================================================= */

    private void fireConnectedCallbackOffLoop(final ClientType t) {
        // Does nothing once stop has nulled the executor. UNKNOWN fires no callback.
        ExecutorService exec = controlExecutor;
        if (exec == null) return;

        exec.execute(new Runnable() {
            public void run() {
                try {
                    if (t == ClientType.SENTINEL) {
                        ComponentManager.sentinelConnected();
                    } else if (t == ClientType.SERVER) {
                        ComponentManager.serverConnected();
                    }
                } catch (Exception ex) {
                    Logger.logWarn("SideBySide connected callback failed.");
                }
            }
        });
    }

    /**
     * Mirrors fireConnectedCallbackOffLoop, with the same null-executor and UNKNOWN rules and
     * exceptions logged only as a warning.
     */
    private void fireDisconnectedCallbackOffLoop(final ClientType t) {
        ExecutorService exec = controlExecutor;
        if (exec == null) return;

        exec.execute(new Runnable() {
            public void run() {
                try {
                    if (t == ClientType.SENTINEL) {
                        ComponentManager.sentinelDisconnected();
                    } else if (t == ClientType.SERVER) {
                        ComponentManager.serverDisconnected();
                    }
                } catch (Exception ex) {
                    Logger.logWarn("SideBySide disconnected callback failed.");
                }
            }
        });
    }

    /* =========================================================
     * Handler (per-channel state machine)
     * ========================================================= */

    private class ServerHandler extends SimpleChannelInboundHandler<String> {

        /**
         * A refused peer is closed before its attributes are set, so safeGetType later reads it as
         * UNKNOWN.
         */
        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            // IP allowlist: only 127.0.0.1 and configured otherServerIp
            String remoteIp = extractRemoteIp(ctx.channel());
            if (!isAllowedIp(remoteIp)) {
                ctx.close();
                return;
            }

            // Marks the connection as unclassified and not yet announced, until a handshake line
            // arrives.
            ctx.channel().attr(ATTR_CLIENT_TYPE).set(ClientType.UNKNOWN);
            ctx.channel().attr(ATTR_CONNECTED_CALLBACK_FIRED).set(Boolean.FALSE);
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, String msg) {
            // Surrounding whitespace is trimmed, so "  SENTINEL v1 " matches the handshake; blank
            // lines are dropped on the event loop.
            if (msg == null) return;

            final String line = msg.trim();
            if (line.length() == 0) return;

            final ExecutorService exec = controlExecutor;
            // Lines that arrive after stop are dropped without being handled.
            if (exec == null) return;

            final Channel ch = ctx.channel();

            // Every line is handled on the control thread in arrival order, which keeps the
            // attribute and map updates sequenced with the disconnect tasks.
            exec.execute(new Runnable() {
                public void run() {
                    handleLineOffLoop(ch, line);
                }
            });
        }

        /**
         * Repeats the IP check off-loop, so a channel that is no longer allowed is closed even
         * after it has been classified.
         */
        private void handleLineOffLoop(Channel ch, String line) {
            if (ch == null) return;

            String remoteIp = extractRemoteIp(ch);
            if (!isAllowedIp(remoteIp)) {
                closeOnEventLoop(ch);
                return;
            }

            // A null attribute is treated as UNKNOWN, so the next line is taken as a handshake
            // attempt.
            ClientType cur = ch.attr(ATTR_CLIENT_TYPE).get();
            if (cur == null) cur = ClientType.UNKNOWN;

            // 1) Unknown: must complete handshake (anti-impostor)
            if (cur == ClientType.UNKNOWN) {
                // The first non-blank line from an unclassified channel must be a handshake; any
                // other line closes the connection.
                classifyByHandshake(ch, remoteIp, line);
                return;
            }

            // 2) Mode query (Sentinel or Server can ask; we answer)
            if ("ROLE".equals(line)) {
                // A classified peer that sends "ROLE" gets back one line: MASTER_ALONE, MASTER or
                // SLAVE.
                String m = getModeLineSafe();
                sendLine(ch, m);
                return;
            }

            // 3) Hi is allowed but ignored
            if ("Hi".equals(line)) {
                return;
            }

            // 4) Anything else -> ignore
        }

        /**
         * Handshake strings are matched exactly and case-sensitively. For example, a loopback peer
         * sending "SERVER v1" is hinted SENTINEL, so the mismatch closes it, while "SENTINEL v1"
         * registers it.
         */
        private void classifyByHandshake(Channel ch, String remoteIp, String line) {
            // Prefer IP hint, but require handshake match if IP hints one type.
            ClientType ipHint = expectedTypeFromIp(remoteIp);

            if ("SENTINEL v1".equals(line)) {
                if (ipHint != ClientType.UNKNOWN && ipHint != ClientType.SENTINEL) {
                    closeOnEventLoop(ch);
                    return;
                }
                setTypeAndRegister(ch, ClientType.SENTINEL);
                return;
            }

            if ("SERVER v1".equals(line)) {
                if (ipHint != ClientType.UNKNOWN && ipHint != ClientType.SERVER) {
                    closeOnEventLoop(ch);
                    return;
                }
                setTypeAndRegister(ch, ClientType.SERVER);
                return;
            }

            // Unknown/malformed -> reject
            closeOnEventLoop(ch);
        }

        /**
         * Sets the type, adds the channel to the matching map, fires the connected callback once,
         * and then sends the current mode as the first reply.
         */
        private void setTypeAndRegister(Channel ch, ClientType t) {
            if (ch == null) return;

            ch.attr(ATTR_CLIENT_TYPE).set(t);

            if (t == ClientType.SENTINEL) {
                sentinelChannels.put(ch.id(), ch);
            } else if (t == ClientType.SERVER) {
                serverChannels.put(ch.id(), ch);
            }

            // Guards against a second connected callback for the same channel.
            Boolean fired = ch.attr(ATTR_CONNECTED_CALLBACK_FIRED).get();
            if (fired == null || !fired.booleanValue()) {
                ch.attr(ATTR_CONNECTED_CALLBACK_FIRED).set(Boolean.TRUE);
                fireConnectedCallbackOffLoop(t);
            }

            // When authenticated, respond with current mode.
            String mode = getModeLineSafe();
            // Tells a newly authenticated peer the mode at once, without waiting for a ROLE query.
            sendLine(ch, mode);
        }

        /**
         * The close is run on the channel's event loop so the control thread never closes sockets
         * itself; a channel that is already closed is left alone.
         */
        private void closeOnEventLoop(final Channel ch) {
            if (ch == null) return;
            ch.eventLoop().execute(new Runnable() {
                public void run() {
                    if (ch.isActive()) ch.close();
                }
            });
        }

        /**
         * Runs on the event loop. The type is read on the control thread, after any pending
         * handshake task for this channel has run.
         */
        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            // Once stop has run, the else branch only removes the channel from its map, and no
            // disconnect callback fires.
            final Channel ch = ctx.channel();

            final ExecutorService exec = controlExecutor;
            if (exec != null) {
                exec.execute(new Runnable() {
                    public void run() {
                        ClientType t = safeGetType(ch);
                        unregisterChannel(ch, t);
                        // Channels that never finished the handshake leave no map entry and fire
                        // no disconnect callback, matching the fact that they never fired a
                        // connect callback.
                        if (t != ClientType.UNKNOWN) {
                            fireDisconnectedCallbackOffLoop(t);
                        }
                    }
                });
            } else {
                // With no executor, cleanup runs directly on the event loop.
                unregisterChannel(ch, safeGetType(ch));
            }
        }

        private void unregisterChannel(Channel ch, ClientType t) {
            if (ch == null) return;

            if (t == ClientType.SENTINEL) {
                sentinelChannels.remove(ch.id());
            } else if (t == ClientType.SERVER) {
                serverChannels.remove(ch.id());
            }
        }

        /**
         * Treats a null channel or an unset attribute as UNKNOWN so callers never have to branch
         * on null.
         */
        private ClientType safeGetType(Channel ch) {
            if (ch == null) return ClientType.UNKNOWN;
            ClientType t = ch.attr(ATTR_CLIENT_TYPE).get();
            if (t == null) return ClientType.UNKNOWN;
            return t;
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            // Any pipeline exception closes the channel, including an oversized line, and
            // channelInactive then does the map and callback cleanup.
            ctx.close();
        }

        /**
         * Returns the textual IP of the peer, or null when the address is not an inet address or
         * cannot be read.
         */
        private String extractRemoteIp(Channel ch) {
            try {
                if (ch == null) return null;
                java.net.SocketAddress sa = ch.remoteAddress();
                if (!(sa instanceof InetSocketAddress)) return null;

                InetSocketAddress isa = (InetSocketAddress) sa;
                if (isa.getAddress() == null) return null;
                return isa.getAddress().getHostAddress();
            } catch (Exception ex) {
                return null;
            }
        }
    }
}
