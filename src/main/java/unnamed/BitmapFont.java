/*
 * Loads a bitmap font from a binary resource and draws single glyphs cut from one atlas image. The
 * private constructor reads, in order: the character range, the charset string, ascent and
 * descent, a packed rectangle per glyph, the glyph offsets and advances, a zero check byte, and
 * finally a length-prefixed image. indexOf maps a character to its position in the charset.
 * drawGlyph takes an index into the per-glyph arrays.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

	private final int firstChar, lastChar;
	private final String charset;
	public final int ascent, descent, lineHeight;
	private final int glyphCount;
	private final int[] glyphRects;
	private final byte[] glyphX, glyphY;
	public final byte[] glyphAdvance;
	private final Image atlas;
	private final int[] charIndex;

	/**
	 * Shared by every load and only ever grown, so each font reads its image bytes into the same
	 * buffer.
	 */
	private static byte[] readBuffer;
	private static DataInputStream resourceStream;

	/**
	 * the class used to load resources
	 *
	 */
	private static final Class fontClass;

	public BitmapFont(final String filename) throws IOException {
		this(resourceStream = new DataInputStream(fontClass.getResourceAsStream(filename)));
		resourceStream.close();
		resourceStream = null;
	}

	private BitmapFont(final DataInput data) throws IOException {
		firstChar = data.readUnsignedShort();
		lastChar = data.readUnsignedShort();
		charset = data.readUTF();
		// The lookup table covers codes from firstChar up to but not including lastChar, capped at
		// 128 entries. Any other character falls back to the string search in indexOf.
		int sz = lastChar - firstChar;
		if (sz > 128) {
			sz = 128;
		}
		charIndex = new int[sz];
		for (int i = 0, chr = firstChar; i < charIndex.length; i++, chr++) {
			charIndex[i] = charset.indexOf((char) chr);
		}
		ascent = data.readByte();
		descent = data.readByte();
		// Both values are signed bytes; for example, ascent -10 and descent 3 give a line height
		// of 13.
		lineHeight = descent - ascent;

		glyphCount = data.readUnsignedShort();
		glyphRects = new int[glyphCount];
		for (int i = 0; i < glyphCount; ++i) {
			glyphRects[i] = data.readInt();
		}
		glyphX = new byte[glyphCount];
		data.readFully(glyphX);
		glyphY = new byte[glyphCount];
		data.readFully(glyphY);
		glyphAdvance = new byte[glyphCount];
		data.readFully(glyphAdvance);
		if (data.readByte() != 0) {
			throw new IllegalArgumentException();
		}

		atlas = readImage(data);
	}

	/**
	 * This method quickly determines the index of a requested
	 * Unicode character.
	 * 
	 * @param chr character code
	 * @return char index in the charset string or -1 if not found
	 */
	public final int indexOf(final char chr) {
		int pos;
		// For example, with firstChar 32 the character 'A' (65) reads slot 33 of the table.
		if ((pos = chr - firstChar) >= 0 && pos < charIndex.length) {
			return charIndex[pos];
		}
		return charset.lastIndexOf(chr);
	}

	public final void drawGlyph(final Graphics g, final int index, final int x, final int y) {
		final int v = glyphRects[index];
		g.setColor(0);
		// Each packed int holds two 9-bit fields at bits 0 and 9 and two 7-bit fields at bits 18
		// and 25, passed in that order as the atlas region. The signed glyph offsets move the draw
		// point.
		DrawUtil.drawImageRegionFlags(g, atlas, (v >> 0) & 0x1ff, (v >> 9) & 0x1ff, (v >> 18) & 0x7f, (v
				>> 25) & 0x7f, x + glyphX[index], y + glyphY[index], Graphics.TOP | Graphics.LEFT, 0);
	}

	private static Image readImage(final DataInput data) throws IOException {
		int length = data.readUnsignedShort();
		if (readBuffer == null || readBuffer.length < length) {
			readBuffer = new byte[length > 2500
			                      ? length
									  : 2500];
		}
		data.readFully(readBuffer, 0, length);
		return Image.createImage(readBuffer, 0, length);
	}

	static {
		Class temp;
		try {
			temp = Class.forName("BitmapFont");
		} catch (ClassNotFoundException ex) {
			temp = new Object().getClass();
		}
		fontClass = temp;
	}

}
