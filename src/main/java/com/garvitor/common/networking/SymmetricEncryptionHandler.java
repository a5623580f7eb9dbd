/*
 * Encrypts outbound String messages with AES and Base64-encodes the result, and reverses this for
 * inbound Strings; all other message types pass through untouched. One cipher per direction is set
 * up in the constructor and reused for every message.
 */
package com.garvitor.common.networking;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SymmetricEncryptionHandler  extends ChannelDuplexHandler {
    private static final String ALGORITHM = "AES";

    private final Cipher encryptCipher;
    private final Cipher decryptCipher;

    public SymmetricEncryptionHandler(String secretKey) throws Exception {
        // The key is the string's bytes in the platform default charset, and AES init fails unless
        // that comes to 16, 24 or 32 bytes.
        SecretKeySpec keySpec = new SecretKeySpec(secretKey.getBytes(), ALGORITHM);
        this.encryptCipher = Cipher.getInstance(ALGORITHM);
        this.encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);

        this.decryptCipher = Cipher.getInstance(ALGORITHM);
        this.decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (msg instanceof String) {
            // Input that is not valid Base64 or fails decryption throws out of channelRead, and
            // nothing is passed on.
            String encryptedMessage = (String) msg;

            // Decrypt the received message
            byte[] decryptedBytes = decryptCipher.doFinal(Base64.getDecoder().decode(encryptedMessage));
            // Text is decoded with the platform charset, so both peers need the same default for
            // text to survive the round trip.
            String decryptedMessage = new String(decryptedBytes);

            super.channelRead(ctx, decryptedMessage);
        } else {
            super.channelRead(ctx, msg);
        }
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        if (msg instanceof String) {
            String plainMessage = (String) msg;

            // Encrypt the message before sending
            byte[] encryptedBytes = encryptCipher.doFinal(plainMessage.getBytes());
            String encryptedMessage = Base64.getEncoder().encodeToString(encryptedBytes);

            super.write(ctx, encryptedMessage, promise);
        } else {
            super.write(ctx, msg, promise);
        }
    }
}
