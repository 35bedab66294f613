/*
 * Renders bitmap glyphs loaded from a resource into a shared ARGB pixel array. loadFont sets the
 * size, the extra width of a space and the scale, then readFontFile parses the resource and
 * storeGlyph fills four arrays indexed by glyph number: x offset, advance, width and bitmap bytes.
 * drawChar takes one glyph's entries, plots its set bits at penX plus the offset and at glyphTop,
 * then moves penX on. pixels, width and glyphTop must be set before drawing, and saveOrigin must
 * run before fillBackground, which starts from the position it records.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * Draws glyphs from a packed font resource into an ARGB int array laid out row by row with stride
 * width. penX moves on after each glyph.
 */
public final class BitmapFont 
{  
	int[] pixels;
	int clipRight;
	int width;
	int height;
	/**
	 * Set to 12 by loadFont whatever the point size.
	 */
	int lineSpacing;      
	int penX;
	int glyphX;
	int glyphTop;  
	private int savedX;
	private int savedY;
	private char[] bitMasks = new char[8]; 
	char spaceChar;
	IntPair surface;
	/**
	 * When set, drawChar still moves penX by the glyph's advance but writes no pixels.
	 */
	boolean drawDisabled;
	int fontStyle;
	/**
	 * When 1, each set pixel is also written one column to the right, widening strokes by a pixel.
	 */
	int xScale;
	int color;
	/**
	 * Extra pen movement for a space, chosen by point size in loadFont.
	 */
	int charSpacing;
	byte[] offsets;
	byte[] advances;
	byte[] glyphWidths; 
	byte[][] glyphBitmaps;  
	boolean inverted;

	final Glyph[] glyphs = {
		new Glyph(), new Glyph(),
			new Glyph(), new Glyph(),
			new Glyph(), new Glyph(),
				new Glyph(), new Glyph(),
			new Glyph(), new Glyph(),
			new Glyph(), new Glyph(),
				new Glyph(), new Glyph(), new Glyph(),
	};

	//Create a new font renderer instance and initialize the bit mask array.
	public BitmapFont() 
	{
		// bitMasks[k] is 0x80 >> k, so drawChar tests row j of a column with bitMasks[j % 8], row
		// 0 being the top bit.
		bitMasks[0] = (char) 128;
		bitMasks[1] = (char) 64;
		bitMasks[2] = (char) 32;
		bitMasks[3] = (char) 16;
		bitMasks[4] = (char) 8;
		bitMasks[5] = (char) 4;
		bitMasks[6] = (char) 2;
		bitMasks[7] = (char) 1;
	}

	/**
	 * Records the pen position and glyph top, because fillBackground reads savedX and savedY and
	 * not the live values.
	 */
	final void saveOrigin()      
	{
		savedX = penX;
		savedY = glyphTop;
	}

	/**
	 * Clears inverted, then paints height rows from savedY, over columns savedX up to clipRight
	 * shifted by glyphX, in opaque white.
	 */
	final void fillBackground()  
	{
		inverted = false;
		for (int j = 0; j < height; j++)
		{
			for (int i = savedX; i < clipRight; i++)
			{
				if (inverted) 
				{
					pixels[(savedY + j) * width + (glyphX + i)] = 0xff000000;
				}
				else
				{
					pixels[(savedY + j) * width + (glyphX + i)] = 0xffffffff;
				}
			}
		}
	}

	/**
	 * Plots one glyph at glyphX = penX + xOffset, moved to 0 if negative, with rows counted down
	 * from glyphTop, then adds advance to penX. A zero glyphWidth only moves the pen.
	 */
	final void drawChar(byte xOffset, byte advance, byte glyphWidth, 
		byte[] bitmap, char c)
	{
		if (c == ' ')
		{
			penX += charSpacing;
		}
		if (c == ' ') 
		{
			penX = penX + charSpacing;
		}
		if (glyphWidth == 0) 
		{
			penX = penX + advance;
			return;
		}
		glyphX = penX + xOffset;
		if (glyphX < 0) 
		{
			glyphX = 0;
		}
		if (!drawDisabled)
		{
			// Height-17 fonts store each column as two bytes for rows 0 to 15, top row in bit 7,
			// followed by a packed trailer holding row 16. With glyphWidth 5, bytes 0 to 9 are the
			// column pairs and byte 10 holds row 16 of columns 0 to 4 in bits 7 to 3.
			if (height == 17)
			{
				for (int j = 0; j < glyphWidth; j++)
				{
					for (int i = 0; i <= 1; i++)
					{
						byte b = bitmap[(j << 1) + i];
						// Byte i of a column covers rows i * 8 to i * 8 + 7 below glyphTop.
						int start = (i << 3) + glyphTop;
						if ((b & 128) != 0)
						{
							pixels[start * width + (glyphX + j)] = color;
						}
						if ((b & 64) != 0)
						{
							pixels[(start + 1) * width + (glyphX + j)] = color;
						}
						if ((b & 32) != 0)
						{
							pixels[(start + 2) * width + (glyphX + j)] = color;
						}
						if ((b & 16) != 0)
						{
							pixels[(start + 3) * width + (glyphX + j)] = color;
						}
						if ((b & 8) != 0)
						{
							pixels[(start + 4) * width + (glyphX + j)] = color;
						}
						if ((b & 4) != 0)
						{
							pixels[(start + 5) * width + (glyphX + j)] = color;
						}
						if ((b & 2) != 0)
						{
							pixels[(start + 6) * width + (glyphX + j)] = color;
						}
						if ((b & 1) != 0)
						{
							pixels[(start + 7) * width + (glyphX + j)] = color;
						}
						if (xScale == 1)
						{
							if ((b & 128) != 0)
							{
								pixels[start * width + (glyphX + j) + 1] = color;
							}
							if ((b & 64) != 0)
							{
								pixels[(start + 1) * width + (glyphX + j) + 1] = color;
							}
							if ((b & 32) != 0)
							{
								pixels[(start + 2) * width + (glyphX + j) + 1] = color;
							}
							if ((b & 16) != 0)
							{
								pixels[(start + 3) * width + (glyphX + j) + 1] = color;
							}
							if ((b & 8) != 0)
							{
								pixels[(start + 4) * width + (glyphX + j) + 1] = color;
							}
							if ((b & 4) != 0)
							{
								pixels[(start + 5) * width + (glyphX + j) + 1] = color;
							}
							if ((b & 2) != 0)
							{
								pixels[(start + 6) * width + (glyphX + j) + 1] = color;
							}
							if ((b & 1) != 0)
							{
								pixels[(start + 7) * width + (glyphX + j) + 1] = color;
							}
						}
					}                            
					// The trailer starts after the 2 * glyphWidth column bytes; column j is bit 7
					// - j % 8 of trailer byte j / 8.
					byte b = bitmap[(glyphWidth << 1) + j / 8];
					if ((b & (1 << (7 - (j % 8)))) != 0)
					{
						pixels[(16 + glyphTop) * width + (glyphX + j)] = color;
						if (xScale == 1)
						{
							pixels[(16 + glyphTop) * width + (glyphX + j) + 1] = color;
						}
					}
				}   
			}
			else
			{                                    
				// Each column takes widthInBytes bytes, and row j is in byte j / 8. Height 12
				// gives 2 bytes per column, so row 9 is bit bitMasks[1] of the column's second
				// byte.
				int widthInBytes = (height + 7)/8;
				for (int j = 0; j < height; j++) 
				{
					for (int i = 0; i < glyphWidth; i++) 
					{
						byte b = bitmap[(i * widthInBytes) + (j/8)];
						if ((b & (bitMasks[j % 8])) != 0)
						{
							int index = (glyphTop + j) * width + (glyphX + i);
							if (inverted) 
							{
								pixels[index] = color;
								if (xScale == 1)
								{
									pixels[index + 1] = color;
								}
							}                        
						}
					}
				}
			}
		}
		penX += advance;
	}

	/**
	 * Point sizes above 26 leave charSpacing at its previous value. The resource path joins name
	 * and size, so name "x" at size 17 reads /fontengine/data/x17.dat.
	 */
	final void loadFont(int style, String name, int pointSize, int xScale)
	{
		fontStyle = style;
		this.xScale = xScale;
		bitMasks[0] = (char) 128;
		bitMasks[1] = (char) 64;
		bitMasks[2] = (char) 32;
		bitMasks[3] = (char) 16;
		bitMasks[4] = (char) 8;
		bitMasks[5] = (char) 4;
		bitMasks[6] = (char) 2;
		bitMasks[7] = (char) 1;        
		height = pointSize;
		lineSpacing = 12;
		if (pointSize <= 14) 
		{
			charSpacing = 3;
		}
		else if (pointSize <= 17)
		{
			charSpacing = 5;
		}
		else if (pointSize <= 21)
		{
			charSpacing = 7;
		}
		else if (pointSize <= 26)
		{
			charSpacing = 7;
		}
		glyphX = 0;                
		readFontFile("/fontengine/data/" + name + pointSize + ".dat");
	}
	
	/**
	 * The resource holds a two-byte big-endian length, then that many bytes: a glyph count, then
	 * for each glyph a length byte n and n + 3 record bytes (offset, width, advance, n bitmap
	 * bytes). Glyphs fill the arrays in file order. Any exception, including a missing resource,
	 * is caught and printed.
	 */
	private void readFontFile(String fileName) 
	{
		try 
		{
			DataInputStream din = new DataInputStream(
				getClass().getResourceAsStream(fileName)
			);
			int parserState = 0;
			int fileIndex = 0;
			int glyphBufferIndex = -1;
			byte[] bytes2 = new byte[2];
			din.readFully(bytes2, 0, 2);
			// Big-endian: bytes 0x01 0x2C give 256 + 44 = 300.
			int size = ((bytes2[0] & 0xff) << 8) + (bytes2[1] & 0xff);
			byte[] bytes = new byte[size];
			din.readFully(bytes, 0, size);
			din.close();
			// A glyph record must fit in these 200 bytes.
			byte[] glyphBuffer = new byte[200];
			int glyphBufferLength = 0;
			int glyphCount = bytes[fileIndex] & 0xff;
			offsets = new byte[glyphCount];
			advances = new byte[glyphCount];
			glyphWidths = new byte[glyphCount];
			glyphBitmaps = new byte[glyphCount][];            
			int glyphIndex = 0;
			fileIndex += 1;
			while (fileIndex < bytes.length) 
			{
				// A glyph is stored on the pass after its last byte is copied, once
				// glyphBufferIndex reaches glyphBufferLength; the last one after the loop.
				if (glyphBufferLength == glyphBufferIndex) 
				{
					storeGlyph(glyphBuffer, glyphBufferLength, glyphIndex);
					glyphIndex++;
					glyphBufferIndex = -1;                
					parserState = 0;
				}
				else 
				{
					if (parserState == 0) 
					{
						// The length byte excludes the three header bytes, so a length byte of 4
						// means a 7-byte record.
						glyphBufferLength = (bytes[fileIndex] & 0xff) + 3;
						parserState = 1;
						glyphBufferIndex = 0;
						fileIndex++;                   
					}
					else 
					{
						glyphBuffer[glyphBufferIndex] = bytes[fileIndex];
						glyphBufferIndex++;
						fileIndex++;                        
					}
				}
			}
			if (glyphBufferLength == glyphBufferIndex) 
			{
				storeGlyph(glyphBuffer, glyphBufferLength, glyphIndex);
			}
		}
		catch (Exception e) 
		{		
			e.printStackTrace();
		}
	}

	/**
	 * Store the bit maps for a particular character.
	 */
	private void storeGlyph(byte[] bytes, int glyphBufferLength, int glyphIndex) 
	{
		// The record order is offset, width, advance, while drawChar takes them as offset,
		// advance, width.
		byte bOffset = bytes[0];
		byte bGlyphWidth = bytes[1]; 
		byte bAdvance = bytes[2];
		byte[] bitmap = new byte[glyphBufferLength - 3];
		for (int i = 3; i < glyphBufferLength; i++) 
		{
			bitmap[i - 3] = bytes[i];
		}
		offsets[glyphIndex] = bOffset;
		advances[glyphIndex] = bAdvance;
		glyphWidths[glyphIndex] = bGlyphWidth; 
		glyphBitmaps[glyphIndex] = bitmap;
	}
}
