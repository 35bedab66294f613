package unnamed;

import java.io.DataInputStream;

public class LangComposer2 extends Composer {
  private static char[] charToCode;
  private static char[] codeFlags;
  private char lastChar;
  private int splitPos;
  private int partCount;
  private int extraCount;
  private int outIndex;
  private boolean composing;
  private boolean hasSplit;

  public LangComposer2() {
    DataInputStream datastream;
    this.atEnd = false;
    this.position = 0;
    try {

      datastream = new DataInputStream(this.getClass().getResourceAsStream(
          "/fontengine/data/punctable.dat"));

      byte[] data = StringUtils.readAll(datastream);
      int offset = 0;
      int size = (((int) (data[offset] & 0xFF) << 8) + ((int) data[offset + 1] & 0xFF));
      charToCode = new char[size];
      offset += 2;
      int j = 0;
      while (j < size) {
        int q1 = ((int) data[offset + 0] & 0xFF);
        int q2 = ((int) data[offset + 1] & 0xFF);
        charToCode[j] = (char) ((q1 << 8) + q2);
        offset += 2;
        ++j;
      }

      // read the code flags table
      int size1 = (((int) (data[offset] & 0xFF) << 8) + ((int) data[offset + 1] & 0xFF));
      codeFlags = new char[size1];
      offset += 2;
      int i = 0;
      while (i < size1) {
        int q1 = ((int) data[offset + 0] & 0xFF);
        int q2 = ((int) data[offset + 1] & 0xFF);
        codeFlags[i] = (char) ((q1 << 8) + q2);
        offset += 2;
        ++i;
      }

    } catch (Exception e) {
      System.out.println(new StringBuffer()
          .append("LangComposePun Data Loading").append(e.toString())
          .toString());
    }

  }

  private final void emitGlyph(char ch) {
    units[outIndex].ch = ch;
    width += charWidths[ch - 32];
    switch (ch) {
      case 170:
      case 171:
      case 172:
      case 174:
      case 175:
      case 't':
      case 'u':
      case 'v':
      case 'w':
        units[outIndex].flags = 2;
        break;

      default:
        units[outIndex].flags = 0;
    }
    outIndex++;
  }

  private final void composeSyllable() {
    width = 0;
    if (hasSplit) {
      for (int i = 0; i <= 3; i++) {
        switch (slots[i + 3]) {
          case 'r':
            slots[i + 3] = 's';
            slots[3 + this.splitPos] = 0;
            break;
          case 'y':
          case '{':
          case '}':
          case 161:
            slots[i + 3]++;
            slots[3 + this.splitPos] = 0;
            break;
        }
      }
      if (slots[2] == 'C') {
        slots[2] = 'D';
        slots[3 + this.splitPos] = 0;
      }
      if ((slots[2] == 'F') || (slots[2] == 'G') || (slots[2] == 'E')) {
        slots[3] = (char) 164;
        slots[3 + this.splitPos + 1] = 0;
      }
    }

    if ((slots[6] != 0) && (partCount != 0)) {
      switch (slots[3 + partCount - 1]) {
        case 'r':
        case 's':
        case 'y':
        case 'z':
        case '{':
        case '|':
        case '}':
        case '~':
        case 161:
        case 162:
        case 163:
        case 164:
        case 165:
        case 166:
          slots[6] = (char) 168;
          break;
      }
    }

    boolean halfNeeded = false;
    outIndex = 0;
    switch (slots[2]) {
      case '[':
      case 'S':
        halfNeeded = true;
        break;
    }
    for (int si = 0; si <= 9; si++) {
      if (slots[si] != 0) {
        switch (si) {
          case 7:
          case 8:
          case 9:
            emitGlyph(slots[si]);
            emitGlyph((char) 160);
            break;
        }

      }
    }
    for (int si = 0; si <= 9; si++) {
      if (slots[si] != 0) {
        switch (slots[si]) {
          case 'p':
          case 'r':
          case 's':
          case 't':
          case 'v':
          case 167:
            if (halfNeeded) {
              emitGlyph((char) 190);
            }
            halfNeeded = false;
            break;
        }
      }
      switch (si) {
        case 7:
        case 8:
        case 9:
          break;
        default:
          if (slots[si] != 0) {
            emitGlyph(slots[si]);
          }
      }
    }
    if (halfNeeded) {
      emitGlyph((char) 190);
    }

    // mark the last glyph of the syllable
    units[outIndex - 1].flags |= 1;

    if ((slots[2] == 255) && (width == 0)) {
      width = 1;
    }

  }

  public final int step() {
    if (this.slots[2] == 'Á') {
      composeSyllable();
      reset();
      return width;
    }
    if ((lastChar >= 61) && (lastChar <= 76) && (this.current >= 61)
        && (this.current <= 77) || (lastChar >= 1) && (lastChar <= 3)
        && ((this.current >= 60) && (this.current <= 77) || (this.current >= 1)
            && (this.current <= 3)) || lastChar == 60 && this.current == 60) {
      if ((this.current == 77) && !composing) {
        composing = true;
        lastChar = this.current;
      }
      composeSyllable();
      reset();
      return width;
    }

    code = charToCode[this.current];
    if ((code == 176) && !composing) {
      composing = true;
      lastChar = this.current;
      return 0;
    }
    if (composing) {
      composing = false;

      switch (this.current) {
        case '}':
          code = 160;
          break;
        case '~':
          code = 255;
          if (slots[2] != 0) {
            slots[7 + extraCount] = slots[2];
            slots[2] = 0;
            extraCount++;
          }
          if ((extraCount > 2) || (this.current == 0)) {
            composeSyllable();
            reset();
            return width;
          }
          break;
        default:
          if (slots[2] == 0) {
            slots[2] = 'Á';
            slots[3 + partCount] = 160;
            composeSyllable();
            reset();
            return width;
          }
          if (slots[2] == charToCode[this.current]) {
            slots[1] = (char) 167;
            code = 0;
            lastChar = this.current;
            return 0;
          }
          switch (code) {
            case 'e':
              code = (char) 171;
              break;
            case 'a':
              code = 'b';
              break;
            case 'h':
              code = (char) 170;
              if (slots[2] == 'm') {
                slots[2] = 192;
                code = 0;
                lastChar = this.current;
                return 0;
              }
              break;
            case 'c':
              if (slots[2] == 'H') {
                slots[2] = 173;
                code = 0;
                lastChar = this.current;
                return 0;
              }
              code = (char) 172;
              break;
            default:
              code = charToCode[this.current];
              if (slots[2] != 0) {
                slots[7 + extraCount] = slots[2];
                slots[2] = 0;
                extraCount++;
              }
              if ((extraCount > 2) || (this.current == 0)) {
                composeSyllable();
                reset();
                return width;
              }
          }
      }
    }

    char flags = codeFlags[code];

    if ((lastChar == 'M')
        || (lastChar == '~')
        || (lastChar == 255)
        || ((this.current < '\005') || (this.current > ';'))
        && ((this.current < 'N') || (this.current > 'o'))
        && (this.current != 0)
        && ((this.current < 'r') || (this.current > 127))) {
      lastChar = this.current;
      switch (flags) {
        case 0:
        case '\t':
          if (slots[2] == '\0') {
            slots[2] = 'Á';
          }
          slots[0] = (char) code;
          break;
        case '\002':
          switch (code) {
            case '\005':
              slots[2] = 'A';
              slots[3] = 'p';
              partCount = 1;
              break;
            case '\006':
              slots[2] = 'B';
              slots[0] = 'q';
              break;
            case '\007':
              slots[2] = 'B';
              slots[3] = 'r';
              partCount = 1;
              break;
            case '\b':
              slots[2] = 'B';
              slots[3] = 'y';
              partCount = 1;
              break;
            case '\n':
              slots[2] = 'A';
              slots[3] = '{';
              partCount = 1;
              break;
            case '\u000B':
              slots[2] = 'A';
              slots[3] = 161;
              partCount = 1;
              break;
            default:
              slots[2] = (char) code;
          }
          break;
        case '\003':
          if (slots[2] == '\0') {
            slots[2] = 'Á';
          }
          if (code == 177) {
            switch (slots[2]) {
              case 'I':
                slots[2] = 'i';
                break;
              case 'O':
                slots[2] = 'k';
                break;
              case 'T':
                slots[2] = 'm';
                break;
              case ']':
                slots[2] = 'l';
                break;
              case 'd':
                slots[2] = (char) 180;
                break;
              case 'J':
                slots[2] = 'j';
                break;
              case 'U':
                slots[2] = 'm';
                slots[3 + partCount] = 'ª';
                partCount++;
                break;
              default:
                slots[3 + partCount] = (char) code;
                partCount++;
            }
          } else {
            slots[3 + partCount] = (char) code;
            partCount++;
          }
          if (code == '\u00a5') {
            if (partCount > 0) {
              switch (slots[3 + partCount - 2]) {
                case 'p':
                case 'r':
                case 'y':
                case 'z':
                case '{':
                case '}':
                case 161:
                  code = 163;
                  slots[3 + partCount - 1] = 163;
                  break;
              }
            }
            if ((slots[2] == 'F') || (slots[2] == 'G') || (slots[2] == 'E')) {
              slots[3 + partCount - 1] = (char) 163;
              code = 163;
            }
          }
          if (code == '£') {
            hasSplit = true;
            splitPos = (partCount - 1);
          }
          if (code == '\u00a5') {
            if (partCount > 1) {
              switch (slots[3 + partCount - 2]) {
                case 'r':
                case 'y':
                case '{':
                case '}':
                case 161:
                  slots[3 + partCount - 1] = (char) 166;
              }
            }
          }
          if (partCount > 3) {
            composeSyllable();
            reset();
            return width;
          }
          break;
      }
    } else {
      composeSyllable();
      reset();
      return width;
    }
    return 0;
  }

  public final void reset() {
    this.partCount = 0;
    this.extraCount = 0;
    this.composing = false;
    this.lastChar = 255;
    this.hasSplit = false;
    for (int i = 0; i <= 9; i++) {
      slots[i] = 0;
    }
    this.lastChar = 255;
  }
}
