/*
 * Carries a named byte payload as a client action. The two-argument constructor validates the name
 * and content and trims the name. encode writes the name with writeUTF, then the content length as
 * an int, then the raw bytes. decode reads them back in that same order, copying the content in
 * chunks of at most 8192 bytes so that a large declared length does not allocate its whole size up
 * front.
 */
package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class PersistFileAction extends BaseAction {

	public String name;
	public byte[] content;

	@Override
	public Integer getId() {
		return IId.ACTION_PERSIST_FILE;
	}

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.FIRST;
	}
	
	public PersistFileAction() {
		// empty
	}

	/**
	 * Rejects a null or blank name and a null or empty content; only the name is trimmed, and the
	 * array is stored as given, not copied.
	 */
	public PersistFileAction(String name, byte[] content) {
		if (name == null || name.trim().length() == 0) {
			throw new IllegalArgumentException();
		}
		if (content == null || content.length == 0) {
			throw new IllegalArgumentException();
		}
		this.name = name.trim();
		this.content = content;
	}
	
	@Override
	public void encode(DataOutputStream stream) throws IOException {
		stream.writeUTF(name);
		stream.writeInt(content.length);
		stream.write(content);
	}

	@Override
	public void decode(DataInputStream stream) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		name = stream.readUTF();
		int len = stream.readInt();
		if (len < 0) {
			throw new IOException("Invalid content length: " + len);
		}
		
		// A single read may return fewer bytes than asked, so the loop runs until remaining
		// reaches zero; for example, len 20000 uses an 8192-byte buffer and needs at least three
		// reads (8192, 8192, 3616), while len 0 skips the loop and yields an empty array.
		ByteArrayOutputStream con = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] buffer = new byte[Math.min(len, 8192)];
		int remaining = len;
		while (remaining > 0) {
			int read = stream.read(buffer, 0, Math.min(remaining, buffer.length));
			// A stream that ends before len bytes arrive fails with EOFException instead of
			// leaving truncated content.
			if (read < 0) {
				throw new EOFException();
			}
			con.write(buffer, 0, read);
			remaining -= read;
		}
		
		content = con.toByteArray();
	}
}
