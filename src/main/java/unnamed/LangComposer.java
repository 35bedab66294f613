package unnamed;

import java.io.DataInputStream;

public class LangComposer extends Composer
{
  LangComposer() {
    atEnd = false;
    super.position = 0;
    try {
      DataInputStream dis;
      byte[] data = StringUtils.readAll(dis = new DataInputStream((this.getClass()).getResourceAsStream("/fontengine/data/devctable.dat")));
      // Four tables follow, each as a big-endian 16-bit length and then that many 16-bit entries
      int runner = 0;
      int charmapsize = ((data[0] & 0xff) << 8) + (data[1] & 0xff);
      runner = runner + 2;
      charMap = new char[charmapsize];
      for (int i =0; i < charmapsize; i++) {
        int x = data[runner] & 0xff;
        int y = data[runner+1] & 0xff;
        charMap[i] = (char)((x<<8) + y);
        runner = runner + 2;
      }
      
      int indsize = ((data[runner] & 0xff) << 8) + (data[runner+1] & 0xff);
      runner = runner + 2;
      indexTable = new int[indsize];
      for (int i = 0; i < indsize; i++) {
        int x = data[runner] & 0xff;
        int y = data[runner+1] & 0xff;
        indexTable[i] = (x << 8) +y;
        runner+=2;
      }
      int ksize = ((data[runner] & 0xff) << 8) + (data[runner+1] & 0xff);
      runner+=2;
      keyTable = new char[ksize];
      for (int i = 0; i < ksize; i++) {
        int x = data[runner] & 0xff;
        int y = data[runner+1] & 0xff;
        keyTable[i] = (char)((x << 8) +y);
        runner+=2;
      }
      int vsize = ((data[runner] & 0xff) << 8) + (data[runner+1] & 0xff);
      runner+=2;
      valueTable = new char[vsize];
      for (int i = 0; i < vsize; i++) {
        int x = data[runner] & 0xff;
        int y = data[runner +1] & 0xff;
        valueTable[i] = (char)((x << 8) + y);
        runner+=2;
      }
      }
      catch(Exception e) {
        System.out.println("LangComposeDev Data Loading"+e.toString());
      }
      
  }
  
  private static char encodeChar(char c) {
    switch(c) {
    	case '#':
    		return '$';
    	case '@':
    		return '\u00db';
    	case 'q':
    		return '\u00da';
    	case 'w':
    		return 'x';
    	case '~':
    		return '\u007f';
    	case 'y':
    	case 'z':
    	case '\u0084':
    	case '\u008b':
    	case '\u008c':
    	case '\u008a':
    	case '\u0086':
    	case '\u008d':
    	case '\u0091':
    		return c;
    	case '\u00ad':
    		return '\u00bd';
    	case '\u00ae':
    		return '\u00be';
    	case '\u00b3':
    		return '\u00bf';
    	case '\u00b0':
    		return '\u00e4';
    	case '\u00b1':
    		return '\u00e5';
    	case '\u00b2':
    		return '\u00e5';
    	case '\u009d':
    		return '\u00dd';
    	default:
    		return (char)(c + 64);
    }
  }
  
  private static char decodeChar(char c) {
    switch(c) {
    	case 'x':
    		return 'w';
    	case '\u007f':
    		return '~';
    	case 'y':
    	case 'z':
    	case '\u0084':
    	case '\u008b':
    	case '\u008c':
    	case '\u008a':
    	case '\u0086':
    	case '\u008d':
    	case '\u0091':
    		return c;
    	case '\u00bd':
    		return '\u00ad';
    	case '\u00be':
    		return '\u00ae';
    	case '\u00bf':
    		return '\u00b3';
    	case '\u00e4':
    		return '\u00b0';
    	case '\u00e5':
    		return '\u009d';
    	case '$':
    		return '#';
    	default:
    		return (char)(c - 64);
    }
  }
  
  private static int isJoiner(char c) {
    switch(c) {
    	case 'I':
    	case 'J':
    	case 'K':
    	case 'L':
    	case 'M':
    	case 'S':
    	case 'a':
    	case 'u':
    	case 'v':
    	case 'y':
    	case 'z':
    	case '\u00b8':
    	case '\u00b9':
    	case '\u00ba':
    	case '\u00bb':
    	case '\u00a0':
    	case '\u0091':
    		return 1;
    	default:
    		return 0;
    }
  }
  
  private final void appendChar(char c) {
    units[outIndex].ch = c;
    width+=charWidths[c - 32];
    switch(c) {
    	case '\u00ed':
    	case '\u00ee':
    	case '\u00f7':
    	case '\u00ea':
    	case '\u00f6':
    	case '\u00ef':
    	case '\u00fe':
    	case '\u00fd':
    	case '\u00e9':
    		units[outIndex].flags = 2;
    		break;
    	default:
    		units[outIndex].flags = 0;
    		break;
    }
    outIndex++;
  }
  
  private final void resolveBuffer() {
    int i = 0;
    boolean flag = false;
    int l = 0;
    if (slots[1] != 0) {
      while (slots[3] == 0) {
        slots[3] = slots[2];
        slots[2] = slots[1];
        slots[1] = 0;
      }
      int i1 = 0;
      if (!skipLookup)
      {
        char c1;
        if ((c1 = slots[3]) >= 192 && c1 <= 227) {
          i1 = c1 - 192;
        } else {
          switch (c1) {
          default:
            i1 = 0;
            break;
          case 'x': // 'x'
          case 'y':
          case 'z':
          case '\177':
          case '\u00BD':
          case '\u00BE':
          case '\u00E4':
            i1 = 38;
            break;
          case '\u00BF':
            i1 = 37;
            break;
          case '\u00E5':
            i1 = 36;
            break;
          case '?':
            i1 = 38;
            break;
          case '\u0084':
          case '\u0086':
          case '\u008A':
          case '\u008B':
          case '\u008C':
          case '\u008D':
          case '\u0091':
            i1 = c1 - 128;
            break;
          }
        }
        l = i1;
        // The key table holds a count followed by that many keys for each index entry
        int i2 = indexTable[l];
        i = i2;
        int sliceEnd = i2 + keyTable[i2];
        if (i != sliceEnd)
        {
          while (i != sliceEnd && flag == false)
          {
            i++;
            if (keyTable[i] == slots[4])
            {
              flag = true;
              slots[4] = valueTable[i];
              slots[3] = 0;
            }
          }
  
        }
      }
    }
    if (slots[5] == '\u00EF' && slots[4] == '\u00A0')
    {
      slots[5] = 0;
      slots[4] = 'R';
    }
    if (slots[4] == '\u009A')
    {
      if (slots[5] == '\u00E9')
      {
        slots[5] = 0;
        slots[4] = 'P';
      }
      if (slots[5] == '\u00EA')
      {
        slots[5] = 0;
        slots[4] = 'Q';
      }
    }
    if (leftMarkPos != -1 && rightMarkPos != -1)
    {
      slots[5 + leftMarkPos] = 0;
      slots[5 + rightMarkPos] = '\u00F5';
    }
    if (topMarkPos != -1)
    {
      switch (slots[4])
      {
      case '<': // '<'
      case 'w': // 'w'
      case '\u00AD':
      case '\u0080':
      case '\u0095':
        slots[5 + topMarkPos] = '\u00F2';
        break;
      }
      topMarkPos = -1;
    }
    if (lowerMarkPos != -1)
    {
      if (slots[4] >= '\u008A' && slots[4] <= '\u008D')
      {
        slots[5 + lowerMarkPos] = '\u00FD';
      } else
      {
        switch (slots[4])
        {
        default:
          break;

        case '\u0081':
        case '\u0088':
        case '\u008F':
        case '\u0091':
        case '\u0094':
        case '\u009D':
        case '\u009F':
        case '\u00A0':
          switch (slots[4])
          {
          case '\u0081':
            slots[4] = 'Y';
            break;

          case '\u0088':
            slots[4] = '\\';
            break;

          case '\u008F':
            slots[4] = '\u00B0';
            break;

          case '\u0091':
            slots[4] = 'v';
            break;

          case '\u0094':
            slots[4] = '\u00CD';
            break;

          case '\u009D':
            slots[4] = '\u00B1';
            break;

          case '\u009F':
            slots[4] = '^';
            break;

          case '\u00A0':
            slots[4] = 'S';
            break;
          }
          slots[5 + lowerMarkPos] = 0;
          break;

        case 'h':
        case 'i':
        case '\u0086':
        case '\u009B':
        case '\u00A1':
          slots[5 + lowerMarkPos] = '\u00FD';
          break;
        }
        lowerMarkPos = -1;
      }
    }
    if (tailMarkPos != -1)
    {
      if (rightMarkPos != -1)
      {
        slots[5 + rightMarkPos] = 0;
        slots[5 + tailMarkPos] = '\u00FB';
        rightMarkPos = -1;
      }
      tailMarkPos = -1;
    }
    if (slots[0] != 0)
    {
      int j1 = altWidths[209] - charWidths[209] - 1;
      int k1 = altWidths[208] - charWidths[208] - 1;
      int l1;
      if ((l1 = charWidths[slots[4] - 32] - charWidths[198] / 2) >= j1)
      {
        slots[0] = '\u00F1';
      }
      if (l1 >= k1 && l1 < j1)
      {
        slots[0] = '\u00F0';
      }
    }
    int i2 = -1;
    int j2 = -1;
    char c2 = '\0';
    int k2 = 0;
    for (; k2 <= 4; k2++)
    {
      switch (slots[k2 + 5])
      {
      case '\u00EB': // 'ë'
      case '\u00EC': // 'ì'
      case '\u00E8': // 'è'
        j2 = k2;
        c2 = slots[k2 + 5];
        break;

      case '\u00FB': // 'û'
        i2 = k2;
        break;
      }
    }

    if (j2 != -1)
    {
      switch (c2)
      {
      case '\u00EB': // 'ë'
        if (tailMarkPos != -1)
        {
          slots[j2 + 5] = '`';
          slots[5 + tailMarkPos] = 0;
        }
        if (rightMarkPos != -1)
        {
          slots[j2 + 5] = 'b';
          slots[5 + rightMarkPos] = 0;
        }
        if (i2 != -1)
        {
          slots[j2 + 5] = '_';
          slots[i2 + 5] = 0;
        }
        break;

      case '\u00EC': // 'ì'
        if (tailMarkPos != -1)
        {
          slots[j2 + 5] = '\u00C6';
          slots[5 + tailMarkPos] = 0;
        }
        if (rightMarkPos != -1)
        {
          slots[j2 + 5] = '\u00C4';
          slots[5 + rightMarkPos] = 0;
        }
        if (i2 != -1)
        {
          slots[j2 + 5] = '\u00CA';
          slots[i2 + 5] = 0;
        }
        break;

      case '\u00E8': // 'è'
        if (tailMarkPos != -1)
        {
          slots[j2 + 5] = 'j';
          slots[5 + tailMarkPos] = 0;
        }
        if (rightMarkPos != -1)
        {
          slots[j2 + 5] = 'k';
          slots[5 + rightMarkPos] = 0;
        }
        if (i2 != -1)
        {
          slots[j2 + 5] = '\u00CB';
          slots[i2 + 5] = 0;
        }
        break;
      }
    }
    if (rightMarkPos != -1 && slots[0] == '\u00F0')
    {
      slots[0] = '\u00CC';
      slots[5 + rightMarkPos] = 0;
    }
    if (headMarkPos != -1)
    {
      switch (slots[4])
      {
      case '\u0084':
      case '\u0086':
      case '\u008A':
      case '\u008B':
      case '\u008C':
      case '\u008D':
      case '\u00A1':
        if (lowerMarkPos != -1)
        {
          slots[5 + lowerMarkPos] = '\u00ED';
          slots[5 + headMarkPos] = 0;
        }
        break;

      case 'h':
      case 'i':
        if (lowerMarkPos != -1)
        {
          slots[5 + lowerMarkPos] = '\u00ED';
          slots[5 + headMarkPos] = 0;
        }
        break;
      }
      if (isJoiner(slots[4]) == 1)
      {
        slots[5 + headMarkPos] = '\u00F6';
      }
    }
    if (innerMarkPos != -1)
    {
      switch (slots[4])
      {
      case '\u0084':
      case '\u0086':
      case '\u008A':
      case '\u008B':
      case '\u008C':
      case '\u008D':
      case '\u00A1':
        if (lowerMarkPos != -1)
        {
          slots[5 + lowerMarkPos] = '\u00EE';
          slots[5 + innerMarkPos] = 0;
        }
        break;

      case 'h':
      case 'i':
        if (lowerMarkPos != -1)
        {
          slots[5 + lowerMarkPos] = '\u00EE';
          slots[5 + innerMarkPos] = 0;
        }
        break;
      }
      if (isJoiner(slots[4]) == 1)
      {
        slots[5 + innerMarkPos] = '\u00F7';
      }
    }
    width = 0;
    outIndex = 0;
    boolean flag1 = false;
    switch (slots[4])
    {
    case '&':
    case '<':
    case 'P':
    case 'Q':
    case 'w':
    case '\u0080':
    case '\u0095':
    case '\u00AA':
    case '\u00AD':
    case '\u00AF':
    case '\u00DF':
      flag1 = true;
      break;
    
    }
    for (int l2 = 0; l2 <= 9; l2++)
    {
      if (slots[l2] != 0)
      {
        switch (slots[l2])
        {
        case '\u00B5':
        case '\u00E6':
        case '\u00E8':
        case '\u00F2':
        case '\n': 
        case '\u000B':
        case '\u00CB':
          if (flag1)
          {
            appendChar('Z');
          }
          flag1 = false;
          break;
        }
        switch (l2)
        {
        case 1: // '\001'
        case 2: // '\002'
        case 3: // '\003'
          switch (slots[l2])
          {
          case '\u0084':
          case '\u0086':
          case '\u008A':
          case '\u008B':
          case '\u008C':
          case '\u008D':
          case '\u0091':
            appendChar(slots[l2]);
            appendChar('\u00F8');
            continue;
          }
          switch (l2)
          {
          case 1: // '\001'
          case 2: // '\002'
            if (slots[4] != '\u00FF' && slots[4] > '?' || slots[l2 + 1] != 0)
            {
              appendChar(slots[l2]);
            } else
            {
              appendChar(decodeChar(slots[l2]));
              appendChar('\u00F8');
            }
            break;

          case 3: // '\003'
            if (slots[4] != '\u00FF' && slots[4] > '?' && slots[4] != 'B')
            {
              appendChar(slots[l2]);
            } else
            {
              appendChar(decodeChar(slots[l2]));
              appendChar('\u00F8');
            }
            break;
          }
          break;

        default:
          appendChar(slots[l2]);
          break;
        }
      }
    }

    if (flag1)
    {
      appendChar('Z');
    }
    if (outIndex > 0)
    {
      units[outIndex - 1].flags = units[outIndex - 1].flags | 1;
    }
  }
  
  public final void reset() {
    outCount = 0;
    extraCount = 0;
    headMarkPos = topMarkPos = tailMarkPos = rightMarkPos = leftMarkPos = lowerMarkPos = innerMarkPos = -1;
    skipLookup = pendingEscape = false;
    prevChar = 255;
    for (int i = 0; i <= 9; i++)
      slots[i] = 0;
    
  }

  public final int step() {
    if (slots[4]=='B') {
      resolveBuffer();
      reset();
      return width;
    } else if ((prevChar >= '=' && prevChar <= 'L' && current >= '=' && current <= 'L') || 
                (prevChar >= 1 && prevChar <= 3 && ((current >= '<' && current <= 'M') || (current >= 1 && current <= 3))) ||
                (prevChar == '<' && current == '<')){
      resolveBuffer();
      reset();
      return width;
    } else if (current == 'M' && !pendingEscape) {
      pendingEscape = true;
      prevChar = current;
      return 0;
    }
    code = charMap[current];
    if (pendingEscape) {
      pendingEscape = false;
 escapeCode:
      switch(current) {
        case '}':
          code = '\u00F8';
          break;
        case '~':
          skipLookup = true;
          code = encodeChar(slots[4]);
          if (code == '\u00E5') {
            code = '\u00DD';
          }
          slots[4] = 0;
          slots[1+extraCount] = code;
          extraCount++;
          code = '\u00FF';
          if (extraCount > 2) {
            resolveBuffer();
            reset();
            return width;
          }
          break;
        default:
          if (slots[4] == 0) {
             slots[4] = 'B';
             slots[5 + outCount] = '\u00F8';
             resolveBuffer();
             reset();
			return width;
          } else {
            if (current == 0) {
              slots[1 + extraCount] = encodeChar(slots[4]);
              slots[4] = 0;
              extraCount++;
              resolveBuffer();
              reset();
			  return width;
            } else {
              if (slots[4] == '\u009A') {
                slots[4] = 0;
                slots[8] = '\u00FA';
                tailMarkPos = 3;
                break;
              }
              switch(current) {
                default:
                  if (outCount < 1 || slots[5] == 'C') break;
                  slots[5 + outCount] = '\u00F8';
                  resolveBuffer();
                  reset();
			  return width;

                case '$':
                  if (slots[4] == '\u008F') {
                    slots[4] = '\u00B3';
                    prevChar = current;
                    return 0;
                  }
                  slots[1 + extraCount] = encodeChar(slots[4]);
                  slots[4] = 0;
                  extraCount++;
                  if (extraCount > 2) {
                    resolveBuffer();
                    reset();
					return width;
                  }
                  break escapeCode;
                  
                case '7':
                  if (slots[4] == '\u0080') {
                    slots[4] = '\u00A2';
                    prevChar = current;
                    return 0;
                  }
                  slots[1 + extraCount] = encodeChar(slots[4]);
                  slots[4] = 0;
                  extraCount++;
                  if (extraCount > 2) {
                    resolveBuffer();
                    reset();
					return width;
                  }
                  break escapeCode;
                  
                case '0':
                  if (slots[4] == '\u008F') {
                    slots[4] = '\u00B0';
                    prevChar = current;
                    return 0;
                  }
                  switch(slots[4]) {
                    case '\u009D':
                      slots[4] = '\u00B1';
                      prevChar = current;
                      return 0;
                    default:
                      code = '\u00F3';
                      break escapeCode;
                  }
              }
              slots[1 + extraCount] = encodeChar(slots[4]);
              slots[4] = 0;
              extraCount++;
              if (extraCount > 2) {
                resolveBuffer();
                reset();
				return width;
              }
            }
          }
          break;
      }
    }
    if (prevChar == 'M' || prevChar == '~' || prevChar == 255 || ((current < 4 || current > 59) && current != '=' && (current < 'N' || current > '|') && current != 0)) {
      prevChar = current;
    } else {
      resolveBuffer();
      reset();
	  return width;
    }
    if (current == '?') {
      slots[0] = code;
      if (slots[4] == 0) {
         slots[4] = 'B';
      }
    }
    if (((current >= 4 && current <= 59 && code != '\u00F3') || (current >= 'N' && current <= '|') || current == 0 || current == '=')) {
        switch(code) {
  	        case 3:
  	          slots[4] = '\u00A5';
  	          slots[5] = '\u00E6';
  	          slots[6] = '|';
  	          outCount = 2;
  	          break;
  
  	        case 10:
  	          slots[4] = '\u00A5';
  	          slots[5] = '\u00E6';
  	          slots[6] = '\u00EC';
  	          outCount = 2;
  	          break;
  	
  	        case 11:
  	          slots[4] = '\u00A5';
  	          slots[5] = '\u00E6';
  	          slots[6] = '\u00F4';
  	          outCount = 2;
  	          break;
  	
  	        case 8:
  	          slots[4] = '\u00A5';
  	          slots[5] = '\u00E6';
  	          slots[6] = '\u00EB';
  	          outCount = 2;
  	          break;
  	        case 7:
  	          slots[4] = '\u00AB';
  	          slots[5] = '\u00F4';
  	          outCount = 1;
  	          break;
  
  	        case 6:
  	          slots[4] = '\u00A7';
  	          slots[5] = '\u00FA';
  	          outCount = 1;
  	          break;
  
  	        case 4:
  	          slots[4] = '\u00AB';
  	          slots[5] = '|';
  	          outCount = 1;
  	          break;
  
  	        case 5:
  	          slots[4] = '\u00A5';
  	          slots[5] = '\u00E6';
  	          outCount = 1;
  	          break;
  			default:
  	          slots[4] = code;
  	          break;
        }
    }
    if ((current >= 1 && current <= 3) || (current >= '@' && current <= 'M') || (current == '>') || (current == '<') || 
           code == '\u00F3' || code == '\u00F8') {
      if (slots[4] == 0) {
        slots[4] = 'B';
      }
      switch(code) {
          
            case '\f':
              slots[5 + outCount] = '\u00E6';
              if (outCount > 3) {
                resolveBuffer();
                reset();
				return width;
              }
              slots[5+ outCount + 1] = '\u00EB';
              outCount = outCount + 2;
              break;
            case '\002':
              slots[5+ outCount] = '\u00E6';
              if (outCount > 3) {
                resolveBuffer();
                reset();
				return width;
              }
              slots[5 + outCount + 1] = '|';
              outCount = outCount + 2;
              break;
            case '\033':
              slots[5 + outCount] = '\u00E6';
              if (outCount > 3) {
                resolveBuffer();
                reset();
				return width;
              }
              slots[5 + outCount + 1] = '\u00F4';
              outCount = outCount + 2;
              break;
            case '\035':
              slots[5 + outCount] = '\u00E6';
              if (outCount > 3) {
                resolveBuffer();
                reset();
				return width;
              }
              slots[5 + outCount + 1] = '\u00EC';
              outCount = outCount + 2;
              break;
            default:
              slots[5 + outCount] = code;
              outCount++;
              if (outCount > 4) {
                resolveBuffer();
                reset();
				return width;
              }
              if (code == '\u00F8') {
                prevChar = 'F';
              }
              break;
          }
          switch(code) {

            case '\u001C':
              if (outCount > 0) {
                switch(slots[5 + outCount - 1])
                {
                  case '\u00F5':
                    slots[5 + outCount - 1] = '\244';
                    break;
                  case '\u00EF':
                    slots[5 + outCount - 1] = '\376';
                    break;
                }
              }
              switch(slots[4])
              {
                case '\u009A':
                    slots[4] = 'q';
                    outCount--;
                    slots[5 + outCount] = 0;
                  break;
                case '\u0093':
                  slots[4] = 'p';
                    outCount--;
                    slots[5 + outCount] = 0;
                  break;
                case '\u0095':
                    slots[4] = 'w';
                    outCount--;
                    slots[5 + outCount] = 0;
                  break;
                case '\u0099':
                    slots[4] = 's';
                    outCount--;
                    slots[5 + outCount] = 0;
                  break;
                case '\u008D':
                    slots[4] = 'z';
                    outCount--;
                    slots[5 + outCount] = 0;
                  break;
                case '\u008C':
                    slots[4] = 'y';
                    outCount--;
                    slots[5 + outCount] = 0;
                  break;
                case '\u00A1':
                    slots[4] = 'r';
                    outCount--;
                    slots[5 + outCount] = 0;
                  break;
                case '\u0080':
                    slots[4] = '\u00AD';
                    outCount--;
                    slots[5 + outCount] = 0;
                  break;
                case '\u0081':
                    slots[4] = '\u00AE';
                    outCount--;
                    slots[5 + outCount] = 0;
                  break;
                case '\u00B6':
                    slots[4] = '\u00B7';
                    outCount--;
                    slots[5 + outCount] = 0;
                  break;
                case '\u0082':
                    slots[4] = '#';
                    outCount--;
                    slots[5 + outCount] = 0;
                  break;
                case '\u0087':
                    slots[4] = '~';
                    outCount--;
                    slots[5 + outCount] = 0;
                  break;
                default:
                  outCount--;
                  slots[5 + outCount] = 'C';
                  outCount++;
                  break;
              }
              break;

            case '\u00E8':
              topMarkPos = outCount - 1;
              break;

            case '\u00E9':
              headMarkPos = outCount - 1;
              break;

            case '\u00EA':
              innerMarkPos = outCount - 1;
              break;

            case '\u00F3':
              lowerMarkPos = outCount - 1;
              break;

            case '\u00F4':
              leftMarkPos = outCount - 1;
              break;

            case '\u00F9':
              rightMarkPos = outCount - 1;
              break;

            case '\u00FA':
              tailMarkPos = outCount - 1;
              break;
      }
    }
    return 0;
  }
  
  private int topMarkPos;
  private int leftMarkPos;
  private int tailMarkPos;
  private int rightMarkPos;
  private int headMarkPos;
  private int innerMarkPos;
  private int lowerMarkPos;
  private boolean pendingEscape;
  private boolean skipLookup;
  private int extraCount;
  private int outCount;
  private int outIndex;
  private char prevChar;
  private static int[] indexTable;
  private static char[] keyTable;
  private static char[] valueTable;
  private static char[] charMap;
}
