/*
 * Splits each outbound byte array or ByteBuf into 128 KiB pieces, deflates every piece on its own
 * and writes it as a separate frame, while any other message type passes down the pipeline
 * unchanged. Each frame has a header of message id, chunk index, chunk count, CRC32 of the
 * compressed bytes and compressed length, followed by those bytes. The caller's promise completes
 * only after all chunk writes complete.
 */
package com.garvitor.common.networking;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.util.concurrent.PromiseCombiner;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ChunkedMessageSenderHandler extends ChannelOutboundHandlerAdapter {
    private final static int CHUNK_SIZE = 128 * 1024;

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        if (msg instanceof byte[]) {
            sendChunked(ctx, (byte[]) msg, promise);
        } 
        else if (msg instanceof ByteBuf) {
            // The bytes are copied out and the buffer released here because the buffer is consumed
            // rather than forwarded, so no later handler will release it.
            byte[] data = new byte[((ByteBuf) msg).readableBytes()];
            ((ByteBuf) msg).readBytes(data);
            ((ByteBuf) msg).release();
            sendChunked(ctx, data, promise);
        } 
        else {
            super.write(ctx, msg, promise);
        }
    }

    private void sendChunked(ChannelHandlerContext ctx, byte[] data, ChannelPromise promise) {
        UUID messageId = UUID.randomUUID();
        // Example: 300000 bytes over 131072 gives 2.29, rounded up to 3 chunks of 131072, 131072
        // and 37856 bytes; an empty array gives 0 chunks and no frame.
        int totalChunks = (int) Math.ceil((double) data.length / CHUNK_SIZE);
        PromiseCombiner combiner = new PromiseCombiner(ctx.executor());

        for (int i = 0; i < totalChunks; i++) {
            int start = i * CHUNK_SIZE;
            int end = Math.min(start + CHUNK_SIZE, data.length);
            byte[] rawChunk = Arrays.copyOfRange(data, start, end);
            byte[] compressed = compress(rawChunk);
            // The checksum covers the compressed payload, not the raw chunk.
            int crc = computeCRC(compressed);

            // The 32 header bytes are two longs for the id plus four ints.
            ByteBuf buffer = ctx.alloc().buffer(32 + compressed.length);

            buffer.writeLong(messageId.getMostSignificantBits());
            buffer.writeLong(messageId.getLeastSignificantBits());
            buffer.writeInt(i);
            buffer.writeInt(totalChunks);
            buffer.writeInt(crc);
            buffer.writeInt(compressed.length);
            buffer.writeBytes(compressed);

            combiner.add(ctx.write(buffer));
        }
        ctx.flush();
        combiner.finish(promise);
    }
    
    private byte[] compress(byte[] data) {
        Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION);
        deflater.setInput(data);
        deflater.finish();

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            int len = deflater.deflate(buffer);
            outputStream.write(buffer, 0, len);
        }
        deflater.end();

        return outputStream.toByteArray();
    }
    
    private int computeCRC(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return (int) crc.getValue();
    }
}
