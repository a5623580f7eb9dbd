/*
 * Saves and loads a document tree of DocumentsXML.VNode objects in a compact binary file. The file
 * starts with the MAGIC bytes, then a root display string, then the nodes in pre-order. The whole
 * byte image is passed through Utils.xorEncryptDecrypt with XOR_KEY before it is written, and the
 * read side does the same to the file bytes before checking MAGIC. writeNode/readNode and
 * writeString/readString must keep the exact same field order, or every later field is read out of
 * place.
 */
package com.garvitor.start.mainform.modules;

import com.garvitor.common.jutils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

public final class DocumentsBinary {

    private DocumentsBinary() {
    }

    /**
     * Nine bytes checked one by one on read; a mismatch stops the load with an IOException.
     */
    private static final byte[] MAGIC = new byte[] {
        'H', 'A', 'S', 'P', 'D', 'T', 'R', 'E', 'E'
    };

    private static final byte[] XOR_KEY = "HASP".getBytes(StandardCharsets.UTF_8);

    public static void writeBinaryTree(DocumentsXML.VNode root, Path out, String absoluteRootDisplay) throws IOException {

        // A null tree is saved as an empty directory node named "root", so a file is always
        // written.
        if (root == null) {
            root = new DocumentsXML.VNode("root", true);
        }

        byte[] plain;
        // The 65536 is only the starting buffer; it grows for larger trees. Closing the
        // DataOutputStream also closes baos, which doesn't affect the already copied bytes.
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream(65536); DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(baos))) {

            dos.write(MAGIC);
            writeString(dos, absoluteRootDisplay);
            writeNode(dos, root);
            dos.flush();
            plain = baos.toByteArray();
        }

        if (plain != null && plain.length != 0) {
            Utils.xorEncryptDecrypt(plain, XOR_KEY);
        }

        try (BufferedOutputStream os = new BufferedOutputStream(Files.newOutputStream(out))) {
            os.write(plain);
            os.flush();
        }
    }

    public static DocumentsXML.VNode readBinaryTree(Path in) throws IOException {

        byte[] enc;
        try (BufferedInputStream is = new BufferedInputStream(Files.newInputStream(in))) {
            // The whole file is read into memory; an empty file leaves nothing for readFully and
            // fails with EOFException.
            enc = is.readAllBytes();
        }

        if (enc != null && enc.length != 0) {
            Utils.xorEncryptDecrypt(enc, XOR_KEY);
        }

        try (DataInputStream dis = new DataInputStream(new BufferedInputStream(new ByteArrayInputStream(enc)))) {

            byte[] hdr = new byte[MAGIC.length];
            dis.readFully(hdr);

            for (int i = 0; i < MAGIC.length; i++) {
                if (hdr[i] != MAGIC[i]) {
                    throw new IOException("Invalid documents binary header (wrong file or corrupted).");
                }
            }

            // stored root display path is read past and not used
            readString(dis);

            DocumentsXML.VNode root = readNode(dis, null);
            if (root == null) {
                root = new DocumentsXML.VNode("root", true);
            }
            return root;
        }
    }

    /**
     * Record layout: three flag bytes, four length-prefixed strings, an int count with that many
     * fileOrder strings, then an int count followed by each child record, written recursively.
     */
    private static void writeNode(DataOutputStream dos, DocumentsXML.VNode n) throws IOException {

        dos.writeBoolean(n.directory);
        dos.writeBoolean(n.expanded);
        dos.writeBoolean(n.live);

        writeString(dos, n.uuid);
        writeString(dos, n.name);
        writeString(dos, n.realName);
        writeString(dos, n.absPath);

        // A null list is written as count 0, so on read it comes back as an empty list, not null.
        dos.writeInt((n.fileOrder == null) ? 0 : n.fileOrder.size());
        if (n.fileOrder != null) {
            for (String s : n.fileOrder) {
                writeString(dos, s);
            }
        }

        dos.writeInt((n.children == null) ? 0 : n.children.size());
        if (n.children != null) {
            for (DocumentsXML.VNode c : n.children) {
                writeNode(dos, c);
            }
        }
    }

    /**
     * Reads one record in writeNode order and links each child to its parent as it goes;
     * liveLoaded is always reset to false, so any live content is loaded again after reading.
     */
    private static DocumentsXML.VNode readNode(DataInputStream dis, DocumentsXML.VNode parent) throws IOException {

        boolean directory = dis.readBoolean();
        boolean expanded = dis.readBoolean();
        boolean live = dis.readBoolean();

        String uuid = readString(dis);
        String name = readString(dis);
        String realName = readString(dis);
        String absPath = readString(dis);

        DocumentsXML.VNode n = new DocumentsXML.VNode((name == null) ? "" : name, directory);

        // A missing or blank id gets a new random UUID, and a missing realName falls back to the
        // name, so later code sees non-empty values.
        n.uuid = (uuid == null || uuid.isBlank()) ? UUID.randomUUID().toString() : uuid;
        n.expanded = expanded;
        n.live = live;
        n.realName = (realName == null || realName.isBlank()) ? n.name : realName;
        n.absPath = absPath;
        n.parent = parent;

        n.liveLoaded = false;

        // A count of zero or less adds nothing, because the loop doesn't run.
        int orderCount = dis.readInt();
        for (int i = 0; i < orderCount; i++) {
            String s = readString(dis);
            if (s != null) {
                n.fileOrder.add(s);
            }
        }

        int childCount = dis.readInt();
        for (int i = 0; i < childCount; i++) {
            DocumentsXML.VNode c = readNode(dis, n);
            n.children.add(c);
        }

        return n;
    }

    private static void writeString(DataOutputStream dos, String s) throws IOException {
        // length -1 marks null
        if (s == null) {
            dos.writeInt(-1);
            return;
        }
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        // DataOutputStream writes the int big-endian, e.g. "ab" becomes 00 00 00 02 61 62 and null
        // becomes FF FF FF FF.
        dos.writeInt(b.length);
        dos.write(b);
    }

    /**
     * Any negative length gives null and zero gives "", so an empty string is read back as empty,
     * not as null.
     */
    private static String readString(DataInputStream dis) throws IOException {
        int len = dis.readInt();
        if (len < 0) {
            return null;
        }
        if (len == 0) {
            return "";
        }
        byte[] b = new byte[len];
        dis.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }
}
