package unnamed;

public class Lexer {

    public int mark;
    public int limit;
    public int position = 0;
    char current;
    char lookahead;
    char[] tokenBuffer = new char[15];
    char[] source;
    boolean atEnd = false;
    boolean canRead = true;
    byte[] charClasses;
    byte[] tokenTypes;
    Rule[] rules;

    public void reset() {
    }

    public int getTokenType() {
        return 0;
    }

    public final void advance() {
        if (this.position <= this.limit) {
            this.current = this.source[this.position];
            this.position++;
            return;
        }
        this.atEnd = true;
        this.current = '\u0000';
    }
}
