package unnamed;

/**
 * Lays out Unicode text one script run at a time into scratchBuffer, using a cached bitmap font
 * and a cached composer for each script. All layout state lives in one shared instance.
 */
public final class IndicTextLayout 
{

	private Composer engine;
	private BitmapFont state;
	private SimpleComposer  defaultEngine;
	
	
	/**
	 * Indexed by (script << 2) + heightIndex, which gives four size slots per script. The highest
	 * script code is 9, so the largest index is 39.
	 */
	private BitmapFont states[];
	/**
	 * Indexed by script code 1 to 9. Slot 0 stays unused because Latin uses defaultEngine.
	 */
	private Composer engines[];
	/**
	 * width of the image
	 */
	public int lineWidth;
	/**
	 * height of the image
	 */
	public int regionHeight;
	private boolean singleLine;
	private int script;
	private static IndicTextLayout instance = null;

	private char[] charBuffer;
	private char[] outputBuffer;
	private ScanFlags flags;
	private int spacing;
	
	/**
	 * Image buffer that is used while rendering text
	 */
	public int scratchBuffer[] = null;
	

	private int capacity = 0; 

	/**
	 * when true, text is wrapped even if wrapping was switched off for the call
	 */
	public boolean alwaysWrap = false;
	
	/**
	 * 
	 * @return pointer to the indic language layouter the allows doing the layout for Indic text in various languages
	 */
	public static IndicTextLayout getInstance()
	{
		// Created lazily on first use. Every caller shares the same buffers, fonts and flags.
		if ( instance == null )
			instance = new IndicTextLayout();
		return instance;
	}
	
	private IndicTextLayout()
	{
		scratchBuffer = null;
		capacity = 0;
		states = new BitmapFont[ 40 ];
		engines = new Composer[ 10 ];
		flags   = new ScanFlags();
	}
	
	/**
	 * set the size in which text is to be layouted inside the scratchbuffer
	 * @param width	width of the layout
	 * @param height height of the layout
	 * @param single true if single line layout to be done
	 */
	public final void setSize(int width, int height, boolean single)
	{
		// The buffer only grows. After 100x20 and then 50x10 it keeps its 2000 ints, so its length
		// can exceed lineWidth * regionHeight.
		if ( capacity < width * height )
		{
			scratchBuffer = null;
			scratchBuffer = new int[ width * height ];
			capacity = width * height;
		}
		lineWidth = width;
		regionHeight = height;
		singleLine = single;
	}

	/**
	 * Lays out one run of converted text of a single script into the scratch buffer
	 */
	private int layoutLine(char[] text, int limit, IntPair pen, int guideSpacing, int fontStyle, ScanFlags flags, int guideBottom, boolean forceBreak, int color)
	{
		// Composer position just after the last cluster drawn. It is returned when a wrap finds no
		// room left.
		int anchor = 0;
		// unknown scripts are drawn with the Latin font
		if ( script == 24 )
			script = 0;

		switch ( script )
		{
			case 1:
			{
				if ( engines[ 1 ] == null )
						
					try
					{
						engines[ 1 ] = ( Composer ) Class.forName( "unnamed.LangComposer" ).newInstance();
					}
					catch ( Exception e )
					{
					}
					engine = engines[ 1 ];
				break;
			}
			case 8:
			{
				if ( engines[ 8 ] == null )
				{
					try
					{
						engines[ 8 ] = ( Composer ) Class.forName( "unnamed.TamilComposer" ).newInstance();
					}
					catch ( Exception e )
					{
					}
				}
				engine = engines[ 8 ];
				break;
			}
			case 2:
			{
				if ( engines[ 2 ] == null )
				{
					try
					{
						engines[ 2 ] = ( Composer ) Class.forName( "unnamed.GujaratiComposer" ).newInstance();
					}
					catch ( Exception e )
					{ 
					}
				}
				engine = engines[ 2 ];
				break;
			}
			case 9:
			{
				if ( engines[ 9 ] == null )
				{
					try
					{
						engines[ 9 ] = ( Composer ) Class.forName( "unnamed.MalayalamComposer" ).newInstance();
					}
					catch ( Exception e )
					{
					}
				}
				engine = engines[ 9 ];
				break;
			}
			case 3:
			{
				if ( engines[ 3 ] == null )
				{
					try
					{
						engines[ 3 ] = ( Composer ) Class.forName( "unnamed.LangComposer2" ).newInstance();
					}
					catch ( Exception ex )
					{
					}
				}
				engine = engines[ 3 ];
				break;
			}

			case 4:
			{
				if ( engines[ 4 ] == null )
				{
					try
					{
						engines[ 4 ] = ( Composer ) Class.forName( "unnamed.BanComposer" ).newInstance();
					}
					catch ( Exception ex )
					{
					}
				}
				engine = engines[ 4 ];
				break;
			}
			case 7:
			{
				if ( engines[ 7 ] == null )
				{
					try
					{
						engines[ 7 ] = ( Composer ) Class.forName( "unnamed.TeluguComposer" ).newInstance();
					}
					catch ( Exception ex )
					{
					}
				}
				engine = engines[ 7 ];
				break;
			}
			case 6:
			{
				if ( engines[ 6 ] == null )
				{
					try
					{
						engines[ 6 ] = ( Composer ) Class.forName( "unnamed.KannadaComposer" ).newInstance();
					}
					catch ( Exception ex )
					{
					}
				}
				engine = engines[ 6 ];
				break;
			}
			default:
			{
				if ( defaultEngine == null )
					defaultEngine = new SimpleComposer();
				engine = defaultEngine;
				break;
			}
		}
		String fontPrefix = "";
		int heightIndex = 0;

		// The requested size is rounded up to one of four pixel sizes. For example, 16 becomes 17
		// (slot 0) and 30 becomes 26 (slot 1). The slot numbers do not follow size order.
		if ( guideSpacing <= 14 )
		{
			guideSpacing = 14;
			heightIndex = 2;
		}
		else if ( guideSpacing <= 17 )
		{
			guideSpacing = 17;
			heightIndex = 0;
		}
		else if ( guideSpacing <= 21 )
		{
			guideSpacing = 21;
			heightIndex = 3;
		}
		else
		{
			guideSpacing = 26;
			heightIndex = 1;
		}

		switch ( script )
		{
			case 1:
				fontPrefix = "dev";
				break;
			case 8:
				fontPrefix = "tam";
				break;
			case 2:
				fontPrefix = "guj";
				break;
			case 3:
				fontPrefix = "pun";
				break;
			case 4:
				fontPrefix = "ban";
				break;
			case 9:
				fontPrefix = "mal";
				break;
			case 7:
				fontPrefix = "tel";
				break;
			case 6:
				fontPrefix = "kan";
				break;	
			default:
				fontPrefix = "eng";
				break;
		}

		// A font is loaded once for each script and size. fontStyle only matters at that first
		// load, so a later call with another style at the same size reuses the first font.
		if ( states[ ( script << 2 ) + heightIndex ] == null )
		{
			states[ ( script << 2 ) + heightIndex ] = new  BitmapFont();
					states[ ( script << 2 ) + heightIndex ].loadFont( script, fontPrefix, guideSpacing, fontStyle );
		}
		state = states[ ( script << 2 ) + heightIndex ];

		// Cached fonts are shared, so the target buffer, width, pen and colour are rebound on
		// every call.
		state.pixels = scratchBuffer;
		state.clipRight = lineWidth;
		state.width = lineWidth;
		state.glyphX = 0;
		state.penX = pen.count;
		state.glyphTop = pen.limit;
		state.surface = pen;
		state.color = color;
		state.xScale = fontStyle;

		engine.atEnd = false;
		engine.ready = true;
		engine.position = 0;
		state.drawDisabled = forceBreak;
		// Only the first line takes its top from guideBottom. After a line break sets reflow, the
		// top carried in pen is kept.
		if ( !flags.reflow )
		{
			spacing = guideBottom - state.lineSpacing;
			state.glyphTop = spacing;
		}
		engine.charWidths = state.advances;
		engine.altWidths = state.glyphWidths;
		engine.units = state.glyphs;
		engine.reset();
		engine.input = text;
		engine.limit = limit;
		engine.advance();
		state.spaceChar = engine.current;
		state.saveOrigin();
		while ( !engine.atEnd )
		{
			int step = engine.step();
			// Spaces and line breaks are handled here only for script 0. pen.count is updated so
			// the next run continues from this pen position.
			if ( script == 0 && engine.current == ' ' )
			{
				engine.ready = true;
				state.penX += state.charSpacing;
				 pen.count = state.penX;
				engine.advance();
				state.spaceChar = engine.current;
			}
			else if ( ( script == 0 && engine.current == '\r' ) || ( script == 0 && engine.current == '\n' ) )
			{
				engine.ready = true;
				// A break needs room for two more line heights. With glyphTop 40, height 12 and
				// regionHeight 64, 64 < 64 fails and layout stops.
				if ( state.glyphTop + state.height * 2 < regionHeight )
				{
					state.glyphTop += state.height;
					state.saveOrigin();
					flags.reflow = true;
					engine.advance();
					// A second CR or LF right after the first is consumed too, so CRLF counts as
					// one break.
					if ( ( script == 0 && engine.current == '\r' ) || ( script == 0 && engine.current == '\n' ) )
					{
						engine.advance();
					}
					state.spaceChar = engine.current;
				}
				else
				{
					flags.done = true;
					if ( singleLine || engine.position == 0 )
					{
						return engine.position - 1;
					}
					
					state.fillBackground();
					return 0;
				}
			}
			else if ( step != 0 )
			{
				engine.ready = false;
				// Wraps when the next step does not fit in the remaining width. forceBreak turns
				// wrapping off unless alwaysWrap is set.
				if ( ( lineWidth - state.penX < step ) && ( !forceBreak || alwaysWrap ) )
				{
					state.glyphX = 0;
					state.penX = 0;
					if ( state.glyphTop + state.height * 2 >= regionHeight )
					{
						flags.done = true;
						if ( singleLine || engine.position == 0 )
						{
							return anchor - 1;
						}
						
						state.fillBackground();
						return 0;
					}
					state.glyphTop += state.height;
					flags.reflow = true;
					// In multi-line mode the partly drawn run is cleared and restarted at position
					// 0 on the new line, so the run moves down whole.
					if ( singleLine || engine.position == 0 )
						state.saveOrigin();
					else
					{
						state.fillBackground();
						engine.position = 0;
						engine.advance();
						state.spaceChar = engine.current;
						continue;
					}
				}
				boolean pastLimit = engine.position > engine.limit;
				state.inverted = true;
				int q = 0;
				int maxPenX = state.penX;
				
				int i1 = 0;
				int i3 = 0;
				// Glyph tables start at code 0x20. Style 0 draws only spaceChar. Other styles draw
				// the composed cluster up to the entry whose flags bit 0 is set, and track the
				// furthest right edge.
				if( state.fontStyle == 0 ){
					i3 = 0x20;
					state.drawChar(state.offsets[ state.spaceChar - i3 ], state.advances[ state.spaceChar - i3 ], state.glyphWidths[ state.spaceChar - i3 ], state.glyphBitmaps[ state.spaceChar - i3 ], state.spaceChar);
				} else {
					i1 = - 1;
					do
					{
						i1++;
						char sch = state.glyphs[ i1 ].ch;
						int startX = state.penX;
						state.drawChar(state.offsets[ sch - 0x20 ], state.advances[ sch - 0x20 ], state.glyphWidths[ sch - 0x20 ], state.glyphBitmaps[ sch - 0x20 ], sch);
						q = startX + state.offsets[ sch - 0x20 ] + state.glyphWidths[ sch - 0x20 ] + ( state.xScale == 1 ? 1 : 0 );
						if ( q > maxPenX )
							maxPenX = q;
					}
					while ( ( state.glyphs[ i1 ].flags & 1 ) == 0 );
				}
				// xScale 1 adds one pixel after every cluster.
				if ( state.xScale == 1 )
					state.penX++;
				if ( pastLimit && state.fontStyle != 0 && maxPenX > state.penX )
					state.penX = maxPenX;
				// The pen is written back to pen so that the next run and the caller continue
				// from it.
				state.surface.count = state.penX;
				state.surface.limit = state.glyphTop;
				anchor = engine.position;
				// The next character is fetched here only for script 0.
				if ( script == 0 )
				{
					engine.advance();
					state.spaceChar = engine.current;
				}
			}
			else
			{
				engine.advance();
				state.spaceChar = engine.current;
			}
		}

		return engine.position - 1;
	}

	/**
	 * Function that allows you to layout Latin and Indic text given as Unicode characters
	 * @param text	Text that needs to be laid out
	 * @param offset	offset into the text from where text is to be layouted
	 * @param totalLen	total length of text to be layouted
	 * @param pen	pen position, updated while the text is laid out
	 * @param size	size in points that defines the font size in which text is to be layouted
	 * @param style	font style to be used for the layout
	 * @param forceBreak	true if you don't need any automatic wrapping of the text around scratch buffer
	 * @param color		color in which the text is to be drawn
	 * @return			returns the sum of the layout results of all runs of text
	 */
	public final int layoutText(char[] text, int offset, int totalLen, IntPair pen, int size, int style, boolean forceBreak, int color)
	{
		// The loop below reads a first character before its test, so an empty text stops here.
		if ( totalLen == 0 )
			return 0;
		// One extra slot holds the 0 terminator. Both buffers are reallocated on every call.
		charBuffer = new char[ totalLen + 1 ];
		outputBuffer = new char[ totalLen + 1 ];
		int unicodeLen = 0;
		ScanFlags scanFlags = flags;
		// flags and scanFlags are the same object. Both reset here so each call starts on its
		// first line.
		flags.done = false;
		scanFlags.reflow = false;
		int startTop = pen.limit;
		int index = 0;
		do
		{
			int textLen = 0;
			// 0xFEFF (byte order mark) is skipped without being drawn.
			if ( text[ index + offset ] != 0xfeff )
			{
				int runScript = scriptOf( text[ index + offset ] );
				script = runScript;
				int currentScript = script;
				// The run grows while the script stays the same. ZWNJ and ZWJ keep the previous
				// script, so joiners stay inside their run. Whitespace ends the run and starts the
				// next one.
				while ( runScript == currentScript )
				{
					charBuffer[ textLen ] = text[ index + offset ];
					textLen++;
					if ( index < totalLen )
						index++;
					if ( index == totalLen )
						break;
					if ( text[ index + offset ] != 0x200c && text[ index + offset ] != 0x200d )
						runScript = scriptOf( text[ index + offset ] );
					if ( text[ index + offset ] == ' ' || text[ index + offset ] == '\r' || text[ index + offset ] == '\n' || text[ index + offset ] == '\t' )
						break;
					currentScript = script;
				}

				charBuffer[ textLen ] = 0;

				// map the run onto the 7-bit glyph codes of the script's bitmap font
				char[] dev_buffer = charBuffer;
				char[] buffer = outputBuffer;
				int scriptCode = script;
				int rlen = textLen;
				int dev_offset = 0;
				int buf_offset = 0;
				// Indic characters keep only their low 7 bits, so U+0915 becomes 0x15. ZWNJ
				// becomes '}' and ZWJ becomes '~'.
				for ( int i = 0; i < rlen; i++ )
				{
					switch ( scriptCode )
					{
						case 1:
						case 8:
						case 3:
						case 4:
						case 6:
						case 7:
						case 2:
						case 9:
							switch ( dev_buffer[ i + dev_offset ] )
							{
								case 0x200c:
									buffer[ buf_offset ] = '}';
									break;
								case 0x200d:
									buffer[ buf_offset ] = '~';
									break;
								default:
									buffer[ buf_offset ] = ( char ) ( dev_buffer[ i + dev_offset ] & 0x7f );
									break;
							}
							break;
						case 0:
							// Characters in U+2000 to U+20FF map through this table, and codes not
							// listed become 0. Characters in U+0000 to U+00FF keep their value.
							if ( ( dev_buffer[ i + dev_offset ] >> 8 & 0xff ) == 32 )
							{
								switch ( dev_buffer[ i + dev_offset ] & 0xff )
								{
									case 12:
										buffer[ buf_offset ] = '|';
										break;
									case 3:
										buffer[ buf_offset ] = '\u00c1';
										break;
									case 2:
										buffer[ buf_offset ] = '\u00c0';
										break;
									case 29:
										buffer[ buf_offset ] = '\u0094';
										break;
									case 28:
										buffer[ buf_offset ] = '\u0093';
										break;
									case 20:
										buffer[ buf_offset ] = '\u0097';
										break;
									case 19:
										buffer[ buf_offset ] = '\u0096';
										break;
									case 30:
										buffer[ buf_offset ] = '\u0084';
										break;
									case 33:
										buffer[ buf_offset ] = '\u0087';
										break;
									case 32:
										buffer[ buf_offset ] = '\u0086';
										break;
									case 13:
										buffer[ buf_offset ] = '\u0089';
										break;
									case 38:
										buffer[ buf_offset ] = '\u0085';
										break;
									case 25:
										buffer[ buf_offset ] = '\u0092';
										break;
									case 24:
										buffer[ buf_offset ] = '\u0091';
										break;
									case 26:
										buffer[ buf_offset ] = '\u0082';
										break;
									case 57:
										buffer[ buf_offset ] = '\u008b';
										break;
									case 58:
										buffer[ buf_offset ] = '\u009b';
										break;
									case 48:
										buffer[ buf_offset ] = '\u0089';
										break;
									case 172:
										buffer[ buf_offset ] = '\u0080';
										break;
									default:
										buffer[ buf_offset ] = ( char ) 0;
										break;
								}

								break;
							}

							buffer[ buf_offset ] = ( char ) ( dev_buffer[ i + dev_offset ] & 0xff );
							break;
						default:
							// Characters of other scripts (code 24) become 0x7F, which the Latin
							// font then draws.
							buffer[ buf_offset ] = '\u007f';
							break;
					}
					buf_offset++;
				}
				buffer[ buf_offset ] = ( char ) 0;

				// Once a run has filled the region, the remaining text is not drawn.
				if ( flags.done )
					break;
				// size and style are passed as the font's pixel size and style.
				int retLen = layoutLine( outputBuffer, textLen, pen, size, style, flags, startTop, forceBreak, color );
				unicodeLen += retLen;
				// index has already moved past the run, so the loop goes straight to its
				// condition.
				continue;
			}
			if ( index < totalLen )
				index++;
			if ( index == totalLen )
				break;
		}
		while ( index < totalLen );
		return unicodeLen;
	}

	/**
	 * Finds the script of a character from its Unicode block
	 * @param c	the character
	 * @return	0 for Latin, the script code of an Indic block, 24 for anything else
	 */
	private static int scriptOf( int c )
	{
		int result;
		// c >> 7 is the 128-character block number. For example, U+0915 >> 7 is 18.
		switch ( c >> 7 )
		{
			case 0:
			case 1:
			case 64:
			case 65:
				result = 0;
				break;
			case 18: // Devanagari
				result = 1;
				break;
			case 20: // Gurmukhi
				result = 3;
				break;
			case 21: // Gujarati
				result = 2;
				break;
			case 23: // Tamil
				result = 8;
				break;
			case 24: // Telugu
				result = 7;
				break;
			case 25: // Kannada
				result = 6;
				break;
			case 26: // Malayalam
				result = 9;
				break;
			case 19: // Bengali
				result = 4;
				break;
			default:
				result = 24;
				break;
		}

		return result;
	}

}
