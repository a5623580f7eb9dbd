/*
 * Writes and reads one binary file made of a 16-byte header and a payload of named sections, each
 * section holding one map of record values. saveToDisk encodes each section into a growable byte
 * buffer and runs the payload through Utils.xorEncryptDecrypt with the caller's key. It then
 * computes CRC32C over the transformed bytes and writes header plus payload to a temp file, which
 * is moved over the target. isCacheValid checks magic, version, length and CRC without decoding
 * anything. loadFromDisk checks magic and version, applies the same key call and decodes the
 * sections back into rows of strings. Subclasses supply the path, magic and version, and must load
 * the same number of sections, in the same order, that they saved.
 */
package com.garvitor.common;

import com.garvitor.common.jutils.Utils;

import java.io.IOException;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.RecordComponent;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32C;

/**
 * Format: [MAGIC(3)][VER(1)][PAYLOAD_LEN(8 BE)][CRC32C(4 BE)] + payload.
 * Payload: sections(records) encoded with property types.
 */
public abstract class AbstractBinaryDataFile {
	/**
	 * Header bytes are 3 magic + 1 version + 8 payload length + 4 CRC = 16, so the payload always
	 * starts at this offset.
	 */
	private static final int HEADER_SIZE = 16;
	private static final Charset UTF8 = StandardCharsets.UTF_8;

	// ====== Config ======
	private final Path file;
	/**
	 * Expected to be exactly three bytes: the whole array is written into the header, while reads
	 * compare only the first three.
	 */
	private final byte[] magic;
	private final byte version;

	// ====== Helpers / Constructor ======
	protected AbstractBinaryDataFile(final Path file, final byte[] magic, final byte version) {
		this.file = file;
		this.magic = magic;
		this.version = version;
	}

	/**
	 * Section descriptor (name + typed record map).
	 */
	protected static final class Section {
		public final String name;
		public final Map<Integer, ?> map; // record values keyed by id

		public Section(final String name, final Map<Integer, ?> map) {
			this.name = name;
			this.map = map;
		}
	}

	// ====== Graceful cache validation (AUTO schema) ======
	protected final boolean isCacheValid() {
		try {
			if (!Files.isRegularFile(file)) {
				return false;
			}

			long size = Files.size(file);
			if (size < HEADER_SIZE)
				return false;

			try (FileChannel ch = FileChannel.open(file, StandardOpenOption.READ)) {
				ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.BIG_ENDIAN);
				readFully(ch, header, 0L);
				header.flip();

				byte[] fileMagic = new byte[3];
				header.get(fileMagic);
				if (fileMagic[0] != magic[0] || fileMagic[1] != magic[1] || fileMagic[2] != magic[2])
					return false;

				byte ver = header.get();
				if (ver != version) {
					return false;
				}

				long payloadLen = header.getLong();
				int expectedCrc = header.getInt();

				// A file of 116 bytes must carry a stored length of exactly 100, so truncated or
				// appended files fail here before the CRC pass.
				long actualPayloadLen = size - HEADER_SIZE;
				if (payloadLen != actualPayloadLen || payloadLen < 0) {
					return false;
				}

				// CRC streaming
				CRC32C crc = new CRC32C();
				ByteBuffer buf = ByteBuffer.allocate(128 * 1024); // 128 KB reuse buffer
				long pos = HEADER_SIZE;
				long remaining = payloadLen;
				while (remaining > 0) {
					buf.clear();
					// Reads at most 128 KB per pass and never past the payload end, so a 300 KB
					// payload takes passes of 128, 128 and 44 KB.
					int toRead = (int) Math.min(buf.capacity(), remaining);
					buf.limit(toRead);
					int n = ch.read(buf, pos);
					// A read that returns nothing or end of file means the file is shorter than
					// the header promised, so it counts as invalid.
					if (n <= 0) {
						return false;
					}
					crc.update(buf.array(), 0, n);
					pos += n;
					remaining -= n;
				}
				// CRC32C returns an unsigned 32-bit value in a long; the int cast matches how
				// saveToDisk stored it with putInt.
				return ((int) crc.getValue()) == expectedCrc;
			}
		} catch (Exception e) {
			return false;
		}
	}

	// ====== Save (typed records) ======
	protected final void saveToDisk(final Section[] sections, final String xorKey) throws IOException {
		Path parent = file.getParent();
		if (parent != null)
			Files.createDirectories(parent);

		// Build payload
		ByteArrayBuilder out = new ByteArrayBuilder(1 << 18); // 256 KB
		for (int i = 0; i < sections.length; i++) {
			writeSection(out, sections[i].name, sections[i].map);
		}
		byte[] payload = out.toByteArray();

		// Encrypt payload
		Utils.xorEncryptDecrypt(payload, 0, payload.length, xorKey);

		// CRC for encrypted payload
		CRC32C crc = new CRC32C();
		crc.update(payload, 0, payload.length);
		int crcValue = (int) crc.getValue();

		// Atomic write: temp file with header
		Path tmp = Files.createTempFile(parent, "ds-", ".bin.tmp");
		try {
		try (FileChannel ch = FileChannel.open(tmp, StandardOpenOption.CREATE, StandardOpenOption.WRITE,
				StandardOpenOption.TRUNCATE_EXISTING)) {

			ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.BIG_ENDIAN);
			header.put(magic); // 3 bytes
			header.put(version); // 1 byte
			header.putLong(payload.length); // payload length
			header.putInt(crcValue); // CRC32C
			header.flip();

			ch.write(header);
			ch.write(ByteBuffer.wrap(payload));
			// Forces data and metadata to the device before the rename, so the renamed file does
			// not point at unwritten content.
			ch.force(true);
		}

		Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING,
				StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException | RuntimeException e) {
			try {
				Files.deleteIfExists(tmp);
			} catch (IOException ex) {
				e.addSuppressed(ex);
			}
			throw e;
		}
	}

	// ====== Load ======
	protected final List<List<List<String>>> loadFromDisk(final String xorKey, final int expectedSections)
			throws IOException {
		if (!Files.exists(file))
			throw new NoSuchFileException(file.toString());

		try (FileChannel ch = FileChannel.open(file, StandardOpenOption.READ)) {
			// Header
			ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.BIG_ENDIAN);
			readFully(ch, header, 0L);
			header.flip();

			byte[] m = new byte[3];
			header.get(m);
			if (m[0] != magic[0] || m[1] != magic[1] || m[2] != magic[2])
				throw new IOException("Invalid MAGIC");

			byte ver = header.get();
			if (ver != version)
				throw new IOException("Unsupported version: " + ver);

			long payloadLen = header.getLong();
			header.getInt(); // CRC32C, not checked here

			// Payload (single pass)
			byte[] payload = new byte[(int) payloadLen];
			readFully(ch, ByteBuffer.wrap(payload), HEADER_SIZE);

			// Decrypt payload
			Utils.xorEncryptDecrypt(payload, 0, payload.length, xorKey);

			// Decode sections -> rows of strings
			ByteBuffer in = ByteBuffer.wrap(payload).order(ByteOrder.BIG_ENDIAN);
			List<List<List<String>>> all = new ArrayList<>(expectedSections);
			// Sections are decoded strictly in file order; each call advances the shared buffer to
			// the start of the next section.
			for (int i = 0; i < expectedSections; i++) {
				List<List<String>> rows = readSectionToRows(in);
				all.add(rows);
			}
			return all;
		}
	}

	// ====== Auto-schema encoders/decoders ======
	private static void writeSection(final ByteArrayBuilder out, final String name, final Map<Integer, ?> map)
			throws IOException {
		// name
		byte[] nameBytes = name.getBytes(UTF8);
		out.putVarInt(nameBytes.length);
		out.putBytes(nameBytes);

		// A null map is written as an empty section with zero fields, so the reader returns an
		// empty row list for it.
		int count = (map == null) ? 0 : map.size();
		out.putVarInt(count);

		// Reflect once from first record to get property names & types
		RecordComponent[] components;
		byte[] typeTags;
		String[] fieldNames;
		MethodHandle[] getters;

		if (count > 0) {
			// The field layout comes from the first value alone; every value in the map must be of
			// that record class, or the getter call below fails and is reported as an IOException.
			Object sample = null;
			for (Map.Entry<Integer, ?> e0 : map.entrySet()) {
				sample = e0.getValue();
				break;
			}
			Class<?> recordClass = sample.getClass();
			if (!recordClass.isRecord()) {
				throw new IOException("Section '" + name + "' value is not a record: " + recordClass.getName());
			}
			components = recordClass.getRecordComponents();
			int n = components.length;
			typeTags = new byte[n];
			fieldNames = new String[n];
			getters = new MethodHandle[n];

			MethodHandles.Lookup lookup = MethodHandles.lookup();
			for (int i = 0; i < n; i++) {
				RecordComponent rc = components[i];
				fieldNames[i] = rc.getName();

				// Types not listed here, such as double or an enum, are tagged as string and
				// written with String.valueOf.
				Class<?> t = rc.getType();
				if (t == String.class)
					typeTags[i] = T_STRING;
				else if (t == int.class || t == Integer.class)
					typeTags[i] = T_INT;
				else if (t == long.class || t == Long.class)
					typeTags[i] = T_LONG;
				else if (t == boolean.class || t == Boolean.class)
					typeTags[i] = T_BOOL;
				else if (t == LocalDate.class)
					typeTags[i] = T_LOCALDATE;
				else if (t == LocalDateTime.class)
					typeTags[i] = T_LOCALDATETIME;
				else if (Set.class.isAssignableFrom(t))
					typeTags[i] = T_SET;
				else
					typeTags[i] = T_STRING;

				try {
					// Fails with IOException when the accessor cannot be reached through this
					// class's lookup.
					getters[i] = lookup.unreflect(rc.getAccessor());
				} catch (IllegalAccessException ex) {
					throw new IOException("Accessor not accessible: " + rc.getName(), ex);
				}
			}
		} else {
			components = new RecordComponent[0];
			typeTags = new byte[0];
			fieldNames = new String[0];
			getters = new MethodHandle[0];
		}

		// Meta
		int fields = components.length;
		out.putVarInt(fields);
		for (int i = 0; i < fields; i++) {
			byte[] fn = fieldNames[i].getBytes(UTF8);
			out.putVarInt(fn.length);
			out.putBytes(fn);
			out.putByte(typeTags[i]);
		}

		// Rows
		if (count > 0) {
			for (Map.Entry<Integer, ?> me : map.entrySet()) {
				// Keys go out as unsigned varints: id 5 takes one byte, id 300 takes two (0xAC
				// 0x02), and a negative id takes five.
				out.putVarInt(((Integer) me.getKey()).intValue());
				Object rec = me.getValue();
				for (int f = 0; f < fields; f++) {
					byte tag = typeTags[f];
					Object v;
					try {
						v = (Object) getters[f].invoke(rec);
					} catch (Throwable th) {
						throw new IOException("Accessor failed for field " + components[f].getName(), th);
					}
					// Primitive accessors return boxed values that are never null, so those fields
					// always get presence byte 1; a null reference field gets 0 and no value
					// bytes.
					boolean present = (v != null) || isPrimitive(tag, components[f].getType());
					out.putByte(present ? 1 : 0);
					if (!present)
						continue;

					switch (tag) {
					case T_STRING: {
						byte[] b = (v == null) ? new byte[0] : String.valueOf(v).getBytes(UTF8);
						out.putVarInt(b.length);
						out.putBytes(b);
						break;
					}
					case T_INT: {
						int iv = ((Integer) v).intValue();
						// ZigZag keeps small negatives short: -1 becomes 1, 1 becomes 2 and -2
						// becomes 3, each a single varint byte.
						out.putVarLong(zigZag32(iv));
						break;
					}
					case T_LONG: {
						long lv = ((Long) v).longValue();
						out.putVarLong(zigZag64(lv));
						break;
					}
					case T_BOOL: {
						boolean bv = ((Boolean) v).booleanValue();
						out.putByte(bv ? 1 : 0);
						break;
					}
					case T_LOCALDATE: {
						// Dates and date-times are stored as text with the formatters below;
						// date-times keep only hours and minutes, so seconds are lost.
						String s = DF_DATE.format((LocalDate) v);
						byte[] b = s.getBytes(UTF8);
						out.putVarInt(b.length);
						out.putBytes(b);
						break;
					}
					case T_LOCALDATETIME: {
						String s = DF_DATETIME.format((LocalDateTime) v);
						byte[] b = s.getBytes(UTF8);
						out.putVarInt(b.length);
						out.putBytes(b);
						break;
					}
					case T_SET: {
						@SuppressWarnings("unchecked")
						Set<String> ss = (Set<String>) v;
						// Set elements are joined into one string with '¦'; the reader returns
						// that joined string without splitting it.
						String joined = (v == null) ? "" : Utils.joinFast(ss, '¦');
						byte[] b = joined.getBytes(UTF8);
						out.putVarInt(b.length);
						out.putBytes(b);
						break;
					}
					default: {
						byte[] b = String.valueOf(v).getBytes(UTF8);
						out.putVarInt(b.length);
						out.putBytes(b);
					}
					}
				}
			}
		}
	}

	/**
	 * True only when the component type is the primitive form for its tag; it is used to mark such
	 * a value present whatever it holds.
	 */
	private static boolean isPrimitive(final byte tag, final Class<?> t) {
		if (tag == T_BOOL)
			return t == boolean.class;
		if (tag == T_INT)
			return t == int.class;
		if (tag == T_LONG)
			return t == long.class;
		return false;
	}

	/**
	 * Decodes one section written by writeSection into rows of strings in stored order; the
	 * section name, field names and record keys are read and discarded, and absent fields become
	 * empty strings.
	 */
	private static List<List<String>> readSectionToRows(final ByteBuffer in) throws IOException {
		// name
		int nameLen = getVarInt(in);
		byte[] nameBytes = new byte[nameLen];
		in.get(nameBytes);

		int count = getVarInt(in);
		int fields = getVarInt(in);

		byte[] typeTags = new byte[fields];
		for (int i = 0; i < fields; i++) {
			int fnLen = getVarInt(in);
			// Moving the position skips the name bytes without allocating them and keeps the
			// buffer aligned on the type tag.
			in.position(in.position() + fnLen); // skip field name
			typeTags[i] = in.get();
		}

		List<List<String>> rows = new ArrayList<>(count);
		for (int r = 0; r < count; r++) {
			List<String> row = new ArrayList<>(fields);
			getVarInt(in); // id (ignored here)
			for (int f = 0; f < fields; f++) {
				int present = in.get() & 0xFF;
				if (present == 0) {
					row.add("");
					continue;
				}
				byte tag = typeTags[f];
				switch (tag) {
				case T_STRING: {
					int len = getVarInt(in);
					byte[] b = new byte[len];
					in.get(b);
					row.add(new String(b, UTF8));
					break;
				}
				case T_INT: {
					long zz = getVarLong(in);
					row.add(Integer.toString(unZigZag32(zz)));
					break;
				}
				case T_LONG: {
					long zz = getVarLong(in);
					row.add(Long.toString(unZigZag64(zz)));
					break;
				}
				case T_BOOL: {
					int bv = in.get() & 0xFF;
					// Any byte other than 1 reads back as false.
					row.add(bv == 1 ? "true" : "false");
					break;
				}
				case T_LOCALDATE: {
					int len = getVarInt(in);
					byte[] b = new byte[len];
					in.get(b);
					row.add(new String(b, UTF8));
					break;
				}
				case T_LOCALDATETIME: {
					int len = getVarInt(in);
					byte[] b = new byte[len];
					in.get(b);
					row.add(new String(b, UTF8));
					break;
				}
				case T_SET: {
					int len = getVarInt(in);
					byte[] b = new byte[len];
					in.get(b);
					row.add(new String(b, UTF8)); // elements joined with SET_DELIM
					break;
				}
				default: {
					int len = getVarInt(in);
					byte[] b = new byte[len];
					in.get(b);
					row.add(new String(b, UTF8));
					break;
				}
				}
			}
			rows.add(row);
		}
		return rows;
	}

	// ====== Primitive codecs (shared) ======
	protected static final class ByteArrayBuilder {
		private byte[] buf;
		private int len;

		public ByteArrayBuilder(int initialCapacity) {
			// Capacity below 64 is raised to 64, so the doubling in ensure never starts from zero.
			if (initialCapacity < 64)
				initialCapacity = 64;
			this.buf = new byte[initialCapacity];
			this.len = 0;
		}

		public byte[] toByteArray() {
			return Arrays.copyOf(buf, len);
		}

		public void putByte(int b) {
			ensure(1);
			buf[len++] = (byte) b;
		}

		public void putBytes(final byte[] b) {
			ensure(b.length);
			System.arraycopy(b, 0, buf, len, b.length);
			len += b.length;
		}

		/**
		 * Seven bits per byte, low bits first, with the high bit set on every byte but the last:
		 * 300 becomes 0xAC then 0x02; negative ints take five bytes because >>> shifts in zeros.
		 */
		public void putVarInt(int value) {
			int v = value;
			while ((v & ~0x7F) != 0) {
				putByte((v & 0x7F) | 0x80);
				v >>>= 7;
			}
			putByte(v);
		}

		/**
		 * Same scheme for longs; the do-while still writes one 0 byte for the value 0.
		 */
		public void putVarLong(long value) {
			long v = value;
			do {
				int b = (int) (v & 0x7F);
				v >>>= 7;
				if (v != 0)
					b |= 0x80;
				putByte(b);
			} while (v != 0);
		}

		/**
		 * Doubles the capacity until it fits: with 64 bytes and len 60, adding 10 needs 70 and
		 * grows the array to 128.
		 */
		private void ensure(int add) {
			int need = len + add;
			if (need <= buf.length)
				return;
			int newCap = buf.length << 1;
			while (newCap < need)
				newCap <<= 1;
			buf = Arrays.copyOf(buf, newCap);
		}
	}

	/**
	 * Reverses putVarInt by OR-ing 7-bit groups at growing shifts until it reads a byte with the
	 * high bit clear; a buffer that ends inside a varint throws BufferUnderflowException.
	 */
	private static int getVarInt(ByteBuffer in) {
		int shift = 0, result = 0;
		while (true) {
			byte b = in.get();
			result |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0)
				return result;
			shift += 7;
		}
	}

	private static long getVarLong(ByteBuffer in) {
		int shift = 0;
		long result = 0;
		while (true) {
			byte b = in.get();
			// Widening to long before the shift places groups beyond bit 31 correctly.
			long val = (b & 0x7F);
			result |= (val << shift);
			if ((b & 0x80) == 0)
				return result;
			shift += 7;
		}
	}

	/**
	 * Maps signed to unsigned by moving the sign into bit 0: 0, -1, 1 and -2 become 0, 1, 2 and 3.
	 */
	private static int zigZag32(int n) {
		return (n << 1) ^ (n >> 31);
	}

	private static long zigZag64(long n) {
		return (n << 1) ^ (n >> 63);
	}

	/**
	 * Inverse of zigZag32 on the low 32 bits: 3 gives 1 ^ -1 = -2.
	 */
	private static int unZigZag32(long n) {
		return ((int) n >>> 1) ^ -((int) n & 1);
	}

	private static long unZigZag64(long n) {
		return (n >>> 1) ^ -(n & 1);
	}

	/**
	 * Uses positional reads, which leave the channel position unchanged, and loops until dst is
	 * full because one read may return fewer bytes; end of file before that throws.
	 */
	private static void readFully(FileChannel ch, ByteBuffer dst, long pos) throws IOException {
		int need = dst.remaining();
		int total = 0;
		while (total < need) {
			int r = ch.read(dst, pos + total);
			if (r < 0)
				throw new IOException("Unexpected EOF");
			total += r;
		}
	}

	// ====== Type tags ======
	private static final byte T_STRING = 1;
	private static final byte T_INT = 2;
	private static final byte T_LONG = 3;
	private static final byte T_BOOL = 4;
	private static final byte T_LOCALDATE = 5;
	private static final byte T_LOCALDATETIME = 6;
	private static final byte T_SET = 7;

	private static final DateTimeFormatter DF_DATE = DateTimeFormatter
			.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter DF_DATETIME = DateTimeFormatter
			.ofPattern("yyyy-MM-dd HH:mm");
	private static final char SET_DELIM = '¦';
}
