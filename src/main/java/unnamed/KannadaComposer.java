package unnamed;

/**
 * The Kannada text composer. Kannada syllables are built like Telugu ones, so it composes with
 * the Telugu rules and table; the Kannada font draws each glyph code as the Telugu font does.
 */
public final class KannadaComposer extends TeluguComposer {
}
