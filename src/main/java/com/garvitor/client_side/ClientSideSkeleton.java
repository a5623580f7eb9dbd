/*
 * Base for client stubs that turns a Command into a blocking remote call over a channel proxy
 * chosen by ClientChannelManager. Transport and server failures are converted into exceptions.
 * Subclasses supply the remote class name and build the commands, and the token comes from
 * ClientManager.
 */
package com.garvitor.client_side;

import com.garvitor.client.ClientManager;
import com.garvitor.client.networking_client.ClientChannelManager;
import com.garvitor.client.networking_client.ClientChannelProxy;
import com.garvitor.common.dialogs.PleaseWait;
import com.garvitor.common.networking.Command;
import com.garvitor.common.networking.Response;
import com.garvitor.common.networking.ResponseFuture;
import com.garvitor.common.networking.Result;
import com.garvitor.common.rpcexceptions.RpcException;
import com.garvitor.common.rpcexceptions.ServerSideException;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.util.Duration;

public abstract class ClientSideSkeleton {
    
    public abstract String getSkeletonClass();

    protected String getToken(){
        return ClientManager.getInstance().getSessionToken();
    }
    
    private static final double LONG_REQUEST_SEC = 3;

    /**
     * Blocks the calling thread until the response future completes. If the call takes longer than
     * three seconds, the please-wait dialog appears. The finally block cancels that pending show
     * and hides the dialog half a second later on the FX thread, so quick calls never show it.
     */
    protected Object sendCommand(Command command) {
        PauseTransition showWaitDelay = new PauseTransition(Duration.seconds(LONG_REQUEST_SEC));
        showWaitDelay.setOnFinished(event -> PleaseWait.show());
        showWaitDelay.play();
        try {
            ClientChannelProxy ccp = ClientChannelManager.getInstance().selectChannelProxy();
            ResponseFuture<Response> rf = ccp.send(command);
            Response rsp = rf.get();
            
            if (rf.isCancelled()) {
                throw new RuntimeException("CONNECTION_LOST: request cancelled");
            }
            // A missing response, a missing result and a null return value are all treated as a
            // lost connection, so a remote method cannot deliver null as a normal answer.
            if (rsp == null || rsp.getResult() == null) {
                throw new RuntimeException("CONNECTION_LOST: null response/result");
            }

            Result result = rsp.getResult();
            if (result.isExceptional()) {
                throw new ServerSideException((String) result.getReturn());
            } else {
                Object ret = result.getReturn();
                if (ret == null) {
                    throw new RuntimeException("CONNECTION_LOST: null return value");
                }
                return ret;
            }
        } catch (InterruptedException ex) {
            // Restores the interrupt flag so that callers further up can still see the
            // interruption.
            Thread.currentThread().interrupt();
            throw new RuntimeException("CONNECTION_LOST: interrupted", ex);
        } catch (RpcException ex) {
            throw new RuntimeException("CONNECTION_LOST", ex);
        } finally {
            showWaitDelay.stop();
            PauseTransition hideDelay = new PauseTransition(Duration.millis(500));
            hideDelay.setOnFinished(event -> Platform.runLater(() -> PleaseWait.hide()));
            hideDelay.play();
        }
    }
}
