/*
 * Netty TCP client that connects to a peer, sends a handshake and a "ROLE" request, and turns each
 * received line naming a NodeMode into a ComponentManager callback. A connect round makes up to
 * three attempts and reports unreachable once if all fail. A disconnect reports disconnected and
 * starts a new round. All ComponentManager callbacks run on a single control thread rather than
 * the event loop. The stopping, connecting (guarded by connectLock) and unreachableFired flags are
 * shared between caller threads, the event loop and handlers.
 */
package com.garvitor.ss_common.sidebyside;

import com.garvitor.common.logger.Logger;
import com.garvitor.start.ComponentManager;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoop;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.MultiThreadIoEventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioIoHandler;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SideBySideClient {
  private static final SideBySideClient instance = new SideBySideClient();
  /**
   * Seconds of write silence before the IdleStateHandler fires, which re-sends "ROLE" as a
   * heartbeat.
   */
  private static final long HEARTBEAT_PERIOD = 30;

  private String serverIP;
  private int port = -1;

  private volatile Channel channel;
  private EventLoopGroup group;
  private Bootstrap bootstrap;
  private ExecutorService controlExecutor;


  private static final int RETRIES = 3;
  private int attempts = 0;

  private volatile boolean stopping = false;
  private volatile boolean unreachableFired = false;
  private final Object connectLock = new Object();
  private volatile boolean connecting = false;

  public static SideBySideClient getInstance() {
    return instance;
  }

  private SideBySideClient() {
  }

  public void init(final String serverIP, final int port) {
    this.serverIP = serverIP;
    this.port = port;
  }

  public void start() {
    if (serverIP == null || serverIP.length() == 0 || port <= 0) {
      Logger.logError("SideBySideClient not initialized (serverIP/port).");
      return;
    }

    // Resets per-start state. connecting is set so tryToConnect cannot begin a parallel round
    // while this first one runs.
    stopping = false;
    unreachableFired = false;
    attempts = 0;
    connecting = true;

    // The group and executor are rebuilt on each start because stop shuts them down.
    controlExecutor = createControlExecutor();

    group = new MultiThreadIoEventLoopGroup(NioIoHandler.newFactory());
    bootstrap = new Bootstrap();
    bootstrap
        .group(group)
        .channel(NioSocketChannel.class)
        .option(ChannelOption.SO_KEEPALIVE, true)
        .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 200)
        .handler(new ChannelInitializer<Channel>() {
          @Override
          protected void initChannel(final Channel ch) {
            final ChannelPipeline p = ch.pipeline();
            // Only the writer timeout is set, so events come only after 30 s without writing.
            p.addLast(new IdleStateHandler(0L, HEARTBEAT_PERIOD, 0L, TimeUnit.SECONDS));
            // Inbound bytes pass frame, decode, handler. A line over 256 bytes raises an
            // exception, which ClientHandler answers by closing and reconnecting.
            p.addLast(new LineBasedFrameDecoder(256));
            p.addLast(new StringDecoder(StandardCharsets.UTF_8));
            p.addLast(new StringEncoder(StandardCharsets.UTF_8));
            p.addLast(new ClientHandler());
          }
        });

    Logger.logDebug("SideBySideClient connecting to: " + serverIP + ":" + port);
    // The first attempt runs on the calling thread, and retries run on the event loop. Worked
    // timing with the 200 ms connect timeout and 200 ms delay: attempts at 0, 400 and 800 ms each
    // fail 200 ms later, so unreachable is reported at about 1000 ms.
    connect();
  }

  public void stop() {
    // Set first so the connect listener and scheduleReconnect ignore the close below instead of
    // reconnecting.
    stopping = true;

    final Channel ch = channel;
    channel = null;
    if (ch != null) {
      try {
        ch.close();
      } catch (final Exception ex) {
      }
    }

    if (group != null) {
      group.shutdownGracefully();
      group = null;
    }

    final ExecutorService ce = controlExecutor;
    controlExecutor = null;
    if (ce != null) {
      // shutdown lets callbacks already queued still finish.
      ce.shutdown();
    }

    connecting = false;

    Logger.logInfo("SideBySideClient stopped.");
  }

  /**
   * Does nothing while connected or while a round is running. Otherwise it starts a fresh
   * three-attempt round on the event loop.
   */
  public void tryToConnect() {
    if (stopping) {
      Logger.logWarn("SideBySideClient.tryToConnect() ignored; client is stopping.");
      return;
    }

    final Channel ch = channel;
    if (ch != null && ch.isActive()) {
      return;
    }
    if (bootstrap == null || group == null) {
      Logger.logWarn("SideBySideClient.tryToConnect() ignored; client not started.");
      return;
    }

    // Allows only one connect round at a time. The flag clears when the round ends, on success or
    // when unreachable is reported.
    synchronized (connectLock) {
      if (connecting) {
        return;
      }
      connecting = true;
    }

    // Cleared so this new round can report unreachable again.
    unreachableFired = false;

    attempts = 0;
    group.execute(new Runnable() {
      @Override public void run() {
        connect();
      }
    });
  }

  private void connect() {
    if (stopping) {
      return;
    }

    if (bootstrap == null || group == null) {
      return;
    }

    // attempts counts tries in the current round, and reaching RETRIES ends the round.
    if (attempts >= RETRIES) {
      fireUnreachableOffLoopOnce();
      return;
    }

    attempts++;

    bootstrap.connect(serverIP, port).addListener(new ChannelFutureListener() {
      @Override
      public void operationComplete(final ChannelFuture future) {
        if (stopping) {
          return;
        }

        if (future.isSuccess()) {
          channel = future.channel();
          // Resetting attempts gives a later disconnect a full round of retries.
          attempts = 0;
          synchronized (connectLock) {
            connecting = false;
          }

          final String handshake = isSentinelTarget() ? "SENTINEL v1" : "SERVER v1";
          // Both sends go through the same event loop, so the handshake always precedes ROLE.
          sendLine(channel, handshake);

          fireConnectedOffLoop();
          sendLine(channel, "ROLE");

          Logger.logInfo("SideBySideClient connected.");
        } else {
          scheduleReconnect();
        }
      }
    });
  }

  private void scheduleReconnect() {
    if (stopping) {
      return;
    }

    if (group == null) {
      return;
    }

    if (attempts >= RETRIES) {
      fireUnreachableOffLoopOnce();
      return;
    }

    group.schedule(new Runnable() {
      @Override public void run() {
        connect();
      }
    }, 200L, TimeUnit.MILLISECONDS);
  }

  private boolean isSentinelTarget() {
    return "127.0.0.1".equals(serverIP);
  }

  /**
   * A single thread keeps callbacks in submission order. When the 1024 queue is full,
   * CallerRunsPolicy runs the callback on the submitting thread, which may be the event loop.
   */
  private ExecutorService createControlExecutor() {
    final BlockingQueue<Runnable> q = new ArrayBlockingQueue<>(1024);
    final ThreadFactory tf = new ThreadFactory() {
      private final ThreadFactory def = Executors.defaultThreadFactory();

      @Override
      public Thread newThread(final Runnable r) {
        final Thread t = def.newThread(r);
        t.setName("SideBySideClient-Control");
        t.setDaemon(true);
        return t;
      }
    };
    return new ThreadPoolExecutor(
        1,
        1,
        0L,
        TimeUnit.MILLISECONDS,
        q,
        tf,
        new ThreadPoolExecutor.CallerRunsPolicy());
  }

  /**
   * The write is handed to the channel's own event loop, and a line is dropped if the channel is
   * inactive by then. The "\n" ends the frame.
   */
  private void sendLine(final Channel ch, final String line) {
    if (ch == null || line == null) {
      return;
    }
    final EventLoop el = ch.eventLoop();
    el.execute(new Runnable() {
      @Override public void run() {
        if (!ch.isActive()) {
          return;
        }
        ch.writeAndFlush(line + "\n");
      }
    });
  }

  private void fireConnectedOffLoop() {
    final ExecutorService ce = controlExecutor;
    if (ce == null) {
      return;
    }
    ce.execute(new Runnable() {
      @Override public void run() {
        try {
          ComponentManager.sideBySideConnected();
        } catch (final Exception ex) {
          Logger.logWarn("ComponentManager.sideBySideConnected() failed.");
        }
      }
    });
  }

  private void fireDisconnectedOffLoop() {
    final ExecutorService ce = controlExecutor;
    if (ce == null) {
      return;
    }
    ce.execute(new Runnable() {
      @Override public void run() {
        try {
          ComponentManager.sideBySideDisconnected();
        } catch (final Exception ex) {
          Logger.logWarn("ComponentManager.sideBySideDisconnected() failed.");
        }
      }
    });
  }

  /**
   * connecting is cleared before the once-only check, so tryToConnect can start a new round even
   * when unreachable was already reported.
   */
  private void fireUnreachableOffLoopOnce() {
    synchronized (connectLock) {
      connecting = false;
    }
    if (unreachableFired) {
      return;
    }
    unreachableFired = true;
    final ExecutorService ce = controlExecutor;
    if (ce == null) {
      return;
    }
    ce.execute(new Runnable() {
      @Override public void run() {
        try {
          ComponentManager.sideBySideUnreachable();
        } catch (final Exception ex) {
          Logger.logWarn("ComponentManager.sideBySideUnreachable() failed.");
        }
      }
    });
  }

  private void fireStatusReceivedOffLoop(final NodeMode status) {
    if (status == null) {
      return;
    }
    final ExecutorService ce = controlExecutor;
    if (ce == null) {
      return;
    }
    ce.execute(new Runnable() {
      @Override public void run() {
        try {
          ComponentManager.sideBySideModeRecived(status);
        } catch (final Exception ex) {
          Logger.logWarn("ComponentManager.sideBySideModeRecived(...) failed.");
        }
      }
    });
  }

  private class ClientHandler extends SimpleChannelInboundHandler<String> {

    @Override
    public void userEventTriggered(final ChannelHandlerContext ctx, final Object evt) {
      if (evt instanceof IdleStateEvent) {
        sendLine(ctx.channel(), "ROLE");
      }
    }

    /**
     * A trimmed line must equal a constant name exactly: "MASTER" matches, while "master" or any
     * other text is silently ignored.
     */
    @Override
    protected void channelRead0(final ChannelHandlerContext ctx, final String msg) {
      if (msg == null) {
        return;
      }
      final String line = msg.trim();
      if (line.length() == 0) {
        return;
      }
      final NodeMode status = parseStatus(line);
      if (status != null) {
        fireStatusReceivedOffLoop(status);
        return;
      }
    }

    /**
     * Setting connecting blocks a parallel tryToConnect round. The first retry comes 200 ms later,
     * with attempts still 0 from the last successful connect.
     */
    @Override
    public void channelInactive(final ChannelHandlerContext ctx) {
      Logger.logWarn("SideBySideClient disconnected.");
      fireDisconnectedOffLoop();
      synchronized (connectLock) {
        connecting = true;
      }
      scheduleReconnect();
    }

    @Override
    public void exceptionCaught(final ChannelHandlerContext ctx, final Throwable cause) {
      // Closing leads to channelInactive, so any pipeline error ends in a disconnect callback and
      // a reconnect round.
      ctx.close();
    }

    private NodeMode parseStatus(final String line) {
      try {
        // valueOf throws for unknown names, which is mapped to null here.
        return NodeMode.valueOf(line);
      } catch (final Exception ex) {
        return null;
      }
    }
  }
}
