/*
 * Turns a stream of Gujarati input codes into glyph codes one syllable at a time, using seven
 * lookup tables that the constructor reads from a bundled data resource. Each call to step takes
 * the inherited current input, maps it through classTable and actionTable, and files it into a
 * ten-slot syllable buffer: slot 0 for a leading sign, slots 1 to 3 for pre-base consonants, slot
 * 4 for the base and slots 5 to 9 for following signs. When an input cannot join the syllable, or
 * a slot group overflows, step calls emitSyllable. emitSyllable rewrites slot combinations into
 * combined or alternate codes, writes glyphs in slot order through emit into the inherited units
 * array, and step returns the summed width. Flags such as rar, pna, hf, vs1, tail and spr are set
 * while signs arrive and read during emission, so reset must follow every emitSyllable call.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * The Gujarati text composer. It combines Gujarati characters into glyphs by using
 * the rules of this language.
 */
public class GujaratiComposer extends Composer
{
  private final char[] slot = slots; // the syllable buffer
  private char unicode; // code of the current character

  // Bitmask for used characters.
  private final static int
  FLAG_USED = 1;

  // Slot of the base consonant.
  private final static int
  L          = 4;
  
  /**
   * Constructor.
   */
  public GujaratiComposer()
  {
    super();
    atEnd = false;
    position = 0;
    // Each construction re-reads the resource and replaces the static tables that all instances
    // share.
    try
    {
      DataInputStream dat = new DataInputStream(getClass().getResourceAsStream("/fontengine/data/gujctable.dat"));
      byte[] b = StringUtils.readAll(dat);
      int length;
      int index, index2;
      // get indexes
      index = (char) (b[0] & 0xff);
      // The data is seven blocks in a row, each a big-endian 16-bit count followed by that many
      // big-endian 16-bit values; for example leading bytes 0x01 0x2C give 300 index entries.
      length = ((index << 8) + (b[1] & 0xff));
      index = 0;
      // index2 is the read cursor into b across all seven blocks, advancing two bytes per value,
      // so the blocks must appear in exactly this order: index, key, value, glyph, class, action,
      // kind.
      index2 = 2;
      GujaratiComposer.indexTable = new int[length];
      while (index < length)
      {
        // indexTable entries are offsets into keyTable, used by the conjunct lookup in
        // emitSyllable.
        GujaratiComposer.indexTable[index] = ((b[index2] & 0xff) << 8) + (b[index2 + 1] & 0xff);
        index++;
        index2 += 2;
      }
      // get keys
      length = ((b[index2] & 0xff) << 8) + (b[index2 + 1] & 0xff);
      index2 += 2;
      GujaratiComposer.keyTable = new char[length];
      index = 0;
      while (index < length)
      {
        // At each offset named by indexTable, keyTable holds a count followed by that many keys;
        // valueTable is read at the same indexes as keyTable.
        GujaratiComposer.keyTable[index] = (char) (((b[index2] & 0xff) << 8) + (b[index2 + 1] & 0xff));
        index++;
        index2 += 2;
      }
      // get values
      length = ((b[index2] & 0xff) << 8) + (b[index2 + 1] & 0xff);
      index2 += 2;
      GujaratiComposer.valueTable = new char[length];
      index = 0;
      while (index < length)
      {
        GujaratiComposer.valueTable[index] = (char) (((b[index2] & 0xff) << 8) + (b[index2 + 1] & 0xff));
        index++;
        index2 += 2;
      }
      // get glyphs
      length = ((b[index2] & 0xff) << 8) + (b[index2 + 1] & 0xff);
      index2 += 2;
      GujaratiComposer.glyphTable = new char[length];
      index = 0;
      while (index < length)
      {
        GujaratiComposer.glyphTable[index] = (char) (((b[index2] & 0xff) << 8) + (b[index2 + 1] & 0xff));
        index++;
        index2 += 2;
      }
      // get classes
      length = ((b[index2] & 0xff) << 8) + (b[index2 + 1] & 0xff);
      index2 += 2;
      GujaratiComposer.classTable = new char[length];
      index = 0;
      while (index < length)
      {
        // classTable is indexed by the raw input code in step, actionTable by the resulting class
        // code, and glyphTable and kindTable by slot codes during emission.
        GujaratiComposer.classTable[index] = (char) (((b[index2] & 0xff) << 8) + (b[index2 + 1] & 0xff));
        index++;
        index2 += 2;
      }
      // get action
      length = ((b[index2] & 0xff) << 8) + (b[index2 + 1] & 0xff);
      index2 += 2;
      GujaratiComposer.actionTable = new char[length];
      index = 0;
      while (index < length)
      {
        GujaratiComposer.actionTable[index] = (char) (((b[index2] & 0xff) << 8) + (b[index2 + 1] & 0xff));
        index++;
        index2 += 2;
      }
      // get kind
      length = ((b[index2] & 0xff) << 8) + (b[index2 + 1] & 0xff);
      index2 += 2;
      GujaratiComposer.kindTable = new char[length];
      index = 0;
      while (index < length)
      {
        GujaratiComposer.kindTable[index] = (char) (((b[index2] & 0xff) << 8) + (b[index2 + 1] & 0xff));
        index++;
        index2 += 2;
      }
    }
    catch (Exception e)
    {
      // A failure is only printed: tables assigned before the failing block keep their new
      // contents, later ones keep their previous value, which is null on a first load, and step or
      // emitSyllable will then fail on lookup.
      System.out.println("LangComposeDev Data Loading" + e.toString());
    }
  } // __construct()

  /**
   * Resets the state of the current syllable.
   */
  public final void reset()
  {
    // step relies on zeroed slots meaning empty, on opCnt and slotNum counting from zero, and on
    // phase 0 so the empty-syllable check cannot flush the first input; dl is not touched here.
    reorder = false;
    rar = false;
    pna = false;
    vs1 = false;
    hf = false;
    tail = false;
    spr = false;
    slotNum = 0;
    opCnt = 0;
    opUni = false;
    // 0xff is outside every range tested by the punctuation check in step, so the first input of a
    // syllable is never treated as following punctuation.
    lastInput = 0xff;
    lastUnicode = 0;
    phase = 0;
    modifier = false;
    for (int i = 0; i <= 9; i++)
    {
      slot[i] = 0;
    }
  } // reset()

  /**
   * Performs text compositions tasks on the current syllable.
   */
  public final int step()
  {
    // flush a syllable without base
    if (slot[L] == 0xe2)
    {
      // 0xe2 is the placeholder base stored when signs arrive without a consonant; such a syllable
      // is flushed before the current input is looked at. step returns the emitted width here and
      // 0 on every path that only buffers input.
      emitSyllable();
      reset();
      return width;
    }
    // check internal punctuations
    if ((lastInput >= (byte) 0x3D && lastInput <= (byte) 0x4C &&
            (current >= (byte) 0x3D && current <= (byte) 0x4C)) ||
            (lastInput >= 0x01 && lastInput <= 0x03 &&
            ((current >= 0x3C && current <= 0x4D) ||
            (current >= 0x01 && current <= 0x03)))
            || (lastInput == '<' && current == '<'))
    {
      // Two inputs in a row from 0x3D..0x4C, an input in 0x01..0x03 followed by one in 0x3C..0x4D
      // or 0x01..0x03, or two '<' end the syllable before the second input is stored; for example
      // lastInput 0x40 then current 0x41 flushes.
      emitSyllable();
      reset();
      return width;
    }
    // find class for current input in classTable
    unicode = GujaratiComposer.classTable[current];
    // class 16 modifies the next input
    if ((unicode == 16) && (modifier == false))
    {
      // A class-16 input is only remembered: nothing is stored, lastInput is not updated, and the
      // next input is read through the modifier switch below.
      modifier = true;
      return 0;
    }
    // In modifier mode the raw input code, not its class, decides what happens to the pending
    // base.
    if (modifier)
    {
      modifier = false;
      switch (current)
      {
        // For these codes the base becomes a pre-base entry filled from slot 1 upward, and unicode
        // keeps the class of the current input for the action lookup below.
        case 0x01:
        case 0x02:
        case 0x03:
        case 0x3c:
        case 0x3d:
        case 0x3e:
        case 0x3f:
        case 0x40:
        case 0x41:
        case 0x42:
        case 0x43:
        case 0x47:
        case 0x48:
        case 0x4b:
        case 0x4c:
        case 0xe0:
        case 0xe3:
        case 0xe4:
        case 0xe7:
        {
          // move the base into the pre-base slots
          slot[1 + opCnt] = slot[L];
          slot[L] = 0;
          opCnt++;
          break;
        }
        case '~':
        {
          // get the glyph position first
          opUni = true;
          unicode = shiftUC(slot[L]);
          if (unicode == 0xe5)
          {
            unicode = 0xdd;
          }
          slot[L] = 0;
          phase = 1;
          break;
        }
        case '}':
        {
          // After the modifier, '}' is processed as code 0xf8.
          unicode = 0xf8;
          break;
        }
        default:
        {
          // With no base, the placeholder base 0xe2 and a trailing 0xf8 are stored and the
          // syllable is flushed at once.
          if (slot[L] == 0)
          {
            slot[L] = 0xe2;
            slot[5 + slotNum] = 0xf8;
            slotNum++;
            emitSyllable();
            reset();
            return width;
          }
          // Input code 0 after the modifier appends 0xf8 after the signs and flushes.
          if (current == 0)
          {
            unicode = 0xf8;
            slot[5 + slotNum] = unicode;
            slotNum++;
            emitSyllable();
            reset();
            return width;
          }
          // A base of 0x9a becomes the pna sign 0xfa in slot 5 with the pna state primed, so the
          // current input is then processed with lastUnicode 0xfa and phase 1.
          if (slot[L] == 0x9a)
          {
            slot[L] = 0;
            slot[5] = 0xfa;
            pna = true;
            slotNum = 1;

            phase = 1;
            lastUnicode = 0xfa;
          }
          else if (GujaratiComposer.classTable[current] == 0x9a)
          {
            // For an input of class 0x9a, bases 0x8f and 0x9d become the combined bases 0xb0 and
            // 0xb1 and the input is consumed; any other base leaves unicode 0xf3, and the break
            // skips the class lookup below so actionTable sees 0xf3.
            switch (slot[L])
            {
              case 0x8f:
              {
                slot[L] = 0xb0;
                unicode = 0;
                return 0;
              }
              case 0x9d:
              {
                slot[L] = 0xb1;
                unicode = 0;
                return 0;
              }
              default:
              {
                unicode = 0xf3;
              }
            }
            break;
          }
          else if (GujaratiComposer.classTable[current] == 0x8f && slot[L] == 0x8f)
          {
            // Three more pairs combine in place and consume the input: class 0x8f on base 0x8f
            // gives 0xb3, class 0x9e on base 0x80 gives 0xa2, class 0x89 on base 0x87 gives 0xa3.
            slot[L] = 0xb3;
            unicode = 0;
            return 0;
          }
          else if (GujaratiComposer.classTable[current] == 0x9e && slot[L] == 0x80)
          {
            slot[L] = 0xa2;
            unicode = 0;
            return 0;
          }
          else if (GujaratiComposer.classTable[current] == 0x89 && slot[L] == 0x87)
          {
            slot[L] = 0xa3;
            unicode = 0;
            return 0;
          }
          else if (slotNum >= 1 || current == (byte) 0x4d)
          {
            // new syllable
            slot[5 + slotNum] = 0xf8;
            // When signs already follow the base, or the input is 0x4d, 0xf8 is written after the
            // last sign without being counted and the syllable is flushed.
            emitSyllable();
            reset();
            return width;
          }
          else
          {
            // Otherwise the base becomes a shifted pre-base entry filled from slot 1 upward; a
            // third pre-base entry flushes the syllable.
            phase = 1;
            unicode = shiftUC(slot[L]);
            slot[L] = 0;
            slot[1 + opCnt] = unicode;
            opCnt++;
            if (opCnt > 2)
            {
              emitSyllable();
              reset();
              return width;
            }
          }
          // get the unicode position
          unicode = GujaratiComposer.classTable[current];
        }
      }
    }
    // lastInput is only updated here, so inputs that returned earlier never count as the previous
    // input for the punctuation check.
    lastInput = current;
    // actionTable maps the class, or the replacement code chosen above, to the action handled
    // below: 1, 4, 5 or 9; any other value only becomes the new phase.
    char action = GujaratiComposer.actionTable[unicode];
    
    // check empty syllables
    if ((phase >= 4) && (action <= 4))
    {
      // phase holds the previous step's action, so an action of 4 or less after an action of 4 or
      // more starts a new syllable; for example a consonant (action 4) right after a consonant
      // flushes without storing the current input.
      emitSyllable();
      reset();
      return width;
    }
    
    switch (action)
    {
      default:
      {
        break;
      }
      case 1: // push to current position
      {
        // Action 1 fills pre-base slots from slot 3 downward (3, then 2, then 1), the opposite
        // direction to the modifier paths, which is why emitSyllable shifts them right first; a
        // third entry flushes.
        slot[3 - opCnt] = unicode;
        opCnt++;
        // check empty syllables
        if (opCnt > 2)
        {
          emitSyllable();
          reset();
          return width;
        }
        break;
      }
      case 5:  // Consonants, Vowel signs and Consonant signs
      {
        // check empty syllables
        if (slot[L] == 0)
        {
          // set default start of word
          slot[L] = 0xe2;
        }
        // check pna
        if (pna)
        {
          // With a pna already stored, slotNum steps back onto it so the new sign overwrites the
          // 0xfa, which is written again after the sign further down.
          slotNum--;
        }
        // Dependent Vowel
        switch (unicode)
        {
          // These four codes are two-part signs stored as 0xe6 followed by a second code; for
          // example code 12 stores 0xe6 then 0xeb and advances slotNum by two.
          case 3:
          case 12:
          case 27:
          case 29:
          {
            slot[5 + slotNum] = 0xe6;
            // The first part is written before this check, so with slotNum 4 it lands in slot 9
            // just before the flush.
            if (slotNum > 3)
            {
              emitSyllable();
              reset();
              return width;
            }
            // second sign
            switch (unicode)
            {
              case 3:
              {
                slot[5 + slotNum + 1] = 0xfe;
                break;
              }
              case 12:
              {
                slot[5 + slotNum + 1] = 0xeb;
                break;
              }
              case 27:
              {
                slot[5 + slotNum + 1] = 0xf4;
                break;
              }
              case 29:
              {
                slot[5 + slotNum + 1] = 0xec;
                break;
              }
            }
            // increment slotNum by two; full post-base slots are emitted at once, as for one sign
            slotNum += 2;
            if (slotNum > 4)
            {
              emitSyllable();
              reset();
              return width;
            }
            break;
          }
          case 0x19:
          {
            // When signs precede it, 0x19 itself is not stored: after 0xef that sign becomes 0x17,
            // after 0xf5 it becomes 0xa4 with action forced to 4, and after anything else unicode
            // stays 0x19 and only sets spr below.
            if (slotNum > 0)
            {
              switch (slot[5 + slotNum - 1])
              {
                case 0xef:
                {
                  slot[5 + slotNum - 1] = 0x17;
                  unicode = 0x17;
                  break;
                }
                case 0xf5:
                {
                  if (slot[L] == 0)
                  {
                    slot[L] = 0xa4;
                    slot[5 + slotNum - 1] = 0;
                  }
                  else
                  {
                    slot[5 + slotNum - 1] = 0xa4;
                  }
                  action = 4;
                  unicode = 0xa4;
                  break;
                }
              }
              break;
            }
            // With no sign before it, 0x19 is stored and the step returns at once, leaving phase,
            // lastUnicode and the flags unchanged.
            slot[5 + slotNum] = unicode;
            slotNum++;
            // check empty syllables
            if (slotNum > 4)
            {
              emitSyllable();
              reset();
              return width;
            }
            return 0;
          }
          default:
          {
            // increment slotNum by one
            slot[5 + slotNum] = unicode;
            // The fifth sign, written to slot 9, flushes the syllable.
            slotNum++;
            // check empty syllables
            if (slotNum > 4)
            {
              emitSyllable();
              reset();
              return width;
            }
          }
        }
        // A rar arriving while a pna is stored goes after the pna: with pna in slot 5, the
        // step-back writes 0xf9 to slot 5, this branch turns slot 5 back into 0xfa and puts 0xf9
        // in slot 6, leaving slotNum 2.
        if (unicode == 0xf9)
        {
          if (pna)
          {
            slot[5 + slotNum - 1] = 0xfa;
            slot[5 + slotNum] = 0xf9;
            slotNum++;
          }
        }
        else
        {
          if (pna)
          {
            // Any other sign gets the pna re-appended after it; lastUnicode becomes that sign and
            // unicode becomes 0xfa, so the merge step below can fold the pna into it.
            slot[5 + slotNum] = 0xfa;
            slotNum++;
            // set pna flag
            lastUnicode = slot[5 + slotNum - 2];
            unicode = 0xfa;
          }
        }
        // set the syllable flags
        switch (unicode)
        {
          // These flags are read by emitSyllable to choose alternate forms; they stay set until
          // reset unless a merge below clears them.
          case 0x19:
          {
            spr = true;
            break;
          }
          case 0xe9:
          case 0xea:
          {
            hf = true;
            break;
          }
          case 0xf3:
          {
            vs1 = true;
            break;
          }
          case 0xf4:
          {
            tail = true;
            break;
          }
          case 0xf9:
          {
            rar = true;
            break;
          }
          case 0xfa:
          {
            pna = true; // set pna flag
            break;
          }
        }
        // merge with the previous sign
        int tempUC = unicode;
        // A rar merges into the sign before it, turning two entries into one combined code. For
        // example lastUnicode 0x12 in slot 5 with rar in slot 6: slotNum goes from 2 to 1, slot 5
        // becomes 0x13 and slot 6 is cleared. rar stays set except in the pna case.
        if (tempUC == 0xf9)
        {
          switch (lastUnicode)
          {
            case 0x0c:
            case 0xeb:
            {
              tempUC = 0x10;
              slotNum--;
              slot[5 + slotNum - 1] = 0x10;
              slot[5 + slotNum] = 0;
              break;
            }
            case 0x12:
            {
              tempUC = 0x13;
              slotNum--;
              slot[5 + slotNum - 1] = 0x13;
              slot[5 + slotNum] = 0;
              break;
            }
            case 0x1d:
            case 0xec:
            {
              tempUC = 0x11;
              slotNum--;
              slot[5 + slotNum - 1] = 0x11;
              slot[5 + slotNum] = 0;
              break;
            }
            case 0xdA:
            {
              tempUC = 0xbe;
              slotNum--;
              slot[5 + slotNum - 1] = 0xbe;
              slot[5 + slotNum] = 0;
              break;
            }
            case 0xfe:
            {
              tempUC = 0x14;
              slotNum--;
              slot[5 + slotNum - 1] = 0x14;
              slot[5 + slotNum] = 0;
              break;
            }
            case 0xf4:
            {
              tempUC = 0xf5;
              slotNum--;
              slot[5 + slotNum - 1] = 0xf5;
              slot[5 + slotNum] = 0;
              break;
            }
            case 0xe5:
            {
              tempUC = 0xff;
              slotNum--;
              slot[5 + slotNum - 1] = 0xff;
              slot[5 + slotNum] = 0;
              break;
            }
            case 0xe8:
            {
              tempUC = 0xe4;
              slotNum--;
              slot[5 + slotNum - 1] = 0xe4;
              slot[5 + slotNum] = 0;
              break;
            }
            case 0xfa:   // pna
            {
              // pna followed by rar becomes the single code 0xfb and clears both flags.
              tempUC = 0xfb;
              slotNum--;
              slot[5 + slotNum - 1] = 0xfb;
              slot[5 + slotNum] = 0;
              rar = false;
              pna = false;
              break;
            }
          }
          // check the sign in slot 0
          switch (slot[0])
          {
            // Only when no merge happened (tempUC still 0xf9): a leading sign 0xe7 or 0xf1 sets
            // reorder, while 0xf0 becomes 0xae and the rar entry is dropped and rar cleared.
            case 0xe7:
            case 0xf1:
            {
              if (tempUC == 0xf9)
              {
                reorder = true;
              }
              break;
            }
            case 0xf0:
            {
              if (tempUC == 0xf9)
              {
                tempUC = 0;
                slot[0] = 0xae;
                slotNum--;
                slot[5 + slotNum] = 0;
                rar = false;
              }
              break;
            }
          }
          // check Primary Signs
          if ((slot[L] >= 0xa7) && (slot[L] <= 0xaa))
          {
            // Bases 0xa7 to 0xaa drop the last sign entry and become 0x1c to 0x1f, for example
            // 0xa9 becomes 0x1e; this runs whether or not a merge happened above.
            slotNum--;
            slot[5 + slotNum] = 0;
            slot[L] = (char) ((char) (slot[L] - 0xA7) + 0x1C);
            tempUC = slot[L];
          }
        }
        else if (tempUC == 0xfa)
        {
          // A pna merges with the sign before it the same way: 0xe8 gives 0xe5, 0xeb gives 0xda
          // and 0xec gives 0x12, clearing pna; other signs keep the separate 0xfa. The merged code
          // becomes lastUnicode, so a later rar can merge again, as 0xda with rar gives 0xbe.
          switch (lastUnicode)
          {
            case 0xe8:
            {
              tempUC = 0xe5;
              slotNum--;
              slot[5 + slotNum - 1] = 0xe5;
              slot[5 + slotNum] = 0;
              pna = false;
              break;
            }
            case 0xeb:
            {
              tempUC = 0xda;
              slotNum--;
              slot[5 + slotNum - 1] = 0xda;
              slot[5 + slotNum] = 0;
              pna = false;
              break;
            }
            case 0xec:
            {
              tempUC = 0x12;
              slotNum--;
              slot[5 + slotNum - 1] = 0x12;
              slot[5 + slotNum] = 0;
              pna = false;
              break;
            }
          }
        }
        // record previous unicode
        lastUnicode = tempUC;
        break;
      }
      case 4:  // Signs and consonants
      {
        // Codes 2, 4 to 8, 10, 11 and 30 are stored as base 0xa5 plus one or two signs, and action
        // becomes 5 so phase records a sign; for example code 8 gives base 0xa5 with 0xe6 in slot
        // 5, 0xeb in slot 6 and slotNum 2.
        switch (unicode)
        {
          case 2:
          {
            slot[4] = 0xa5;
            slot[5] = 0xfe;
            slotNum = 1;
            action = 5;
            break;
          }
          case 4:
          {
            slot[4] = 0xa5;
            slot[5] = 0xec;
            slotNum = 1;
            action = 5;
            break;
          }
          case 5:
          {
            slot[4] = 0xa5;
            slot[5] = 0xe6;
            slotNum = 1;
            action = 5;
            break;
          }
          case 6:
          {
            slot[4] = 0xa5;
            slot[5] = 0xeb;
            slotNum = 1;
            action = 5;
            break;
          }
          case 7:
          {
            slot[4] = 0xa5;
            slot[5] = 0xf4;
            slotNum = 1;
            action = 5;
            break;
          }
          case 8:
          {
            slot[4] = 0xa5;
            slot[5] = 0xe6;
            slot[6] = 0xeb;
            slotNum = 2;
            action = 5;
            break;
          }
          case 10:
          {
            slot[4] = 0xa5;
            slot[5] = 0xe6;
            slot[6] = 0xec;
            slotNum = 2;
            action = 5;
            break;
          }
          case 11:
          {
            slot[4] = 0xa5;
            slot[5] = 0xe6;
            slot[6] = 0xf4;
            slotNum = 2;
            action = 5;
            break;
          }
          case 30:
          {
            slot[4] = 0xa5;
            slot[5] = 0xe6;
            slot[6] = 0xfe;
            slotNum = 2;
            action = 5;
            break;
          }
          default:
          {
            // Any other code becomes the base itself; when phase is 4 or more, the check above has
            // already flushed before this point.
            slot[4] = unicode;
            break;
          }
        } // swith
        break;
      } // case
      case 9:
      {
        // Action 9 stores a leading sign in slot 0, whose final code emitSyllable chooses from the
        // rest of the syllable, and supplies the placeholder base 0xe2 when there is none.
        slot[0] = unicode;
        if (slot[L] == 0)
        {
          slot[L] = 0xe2;
        }
        break;
      }
    } // switch
    // phase keeps this action for the next step's empty-syllable check; paths that returned
    // earlier leave it as it was.
    phase = action;
    return 0;
  } // step

  /**
   * Emits the characters from the current syllable to the current composer in the
   * correct order.
   */
  private final void emitSyllable()
  {
    char hexCode;

    // ds and noEkari mark that glyph 0x24 or 0x3e is still owed; the owed glyph is emitted before
    // the next kind-5 glyph (0x3e also before a kind-4 sign) or after the loop.
    boolean ds = false, noEkari = false;

    // shift the pre-base slots to the right
    if (slot[1] != 0)
    {
      // Pushes pre-base entries right until slot 3 is filled; for example a single entry in slot 1
      // reaches slot 3 in two passes. The loop ends because slot 1 is nonzero on entry.
      while (slot[3] == 0)
      {
        slot[3] = slot[2];
        slot[2] = slot[1];
        slot[1] = 0;
      }
      // Skipped when the base came through the '~' modifier path, which set opUni.
      if (!opUni)
      {
        char c = slot[3];
        // Search table for current operation
        int baseIndex = 0;
        // The row comes from the shifted code in slot 3: 0xc0..0xe3 give rows 0..0x23, 0xbc, 0xbd
        // and 0xbf give rows 0x26, 0x24 and 0x25, and any other code uses row 0; for example 0xc5
        // uses row 5.
        if (c >= 0xC0 && c <= 0xE3)
        {
          baseIndex = (c - 0xC0);
        }
        else
        {
          switch (c)
          {
            case 0xbc:
            {
              baseIndex = 0x26;
              break;
            }
            case 0xbd:
            {
              baseIndex = 0x24;
              break;
            }
            case 0xbf:
            {
              baseIndex = 0x25;
              break;
            }
          }
        }
        
        // keyTable at searchOffset holds the key count of the row; since i is incremented before
        // each read, a count of 3 at offset 10 checks keys 11, 12 and 13, and a count of 0 skips
        // the search.
        int searchOffset = GujaratiComposer.indexTable[baseIndex];
        int endIndex = searchOffset + GujaratiComposer.keyTable[searchOffset];
        
        boolean found = false;
        if (searchOffset != endIndex)
        {
          int i = searchOffset;
          while (i != endIndex && !found)
          {
            i++;
            hexCode = GujaratiComposer.keyTable[i];
            if (hexCode == slot[4])
            {
              // A match folds the pre-base entry into the base: the base takes the value paired
              // with the key and slot 3 is emptied.
              found = true;
              slot[4] = GujaratiComposer.valueTable[i];
              slot[3] = 0;
            }
          }
        }
      }
    } // if(slot[1]!=0)

    // The checks in this labelled block rewrite base and sign pairs into combined codes; the 0xef
    // cases break out of the block but still reach the checks after it.
    syllableChecks:
    {
      // index into slots 5..8, left at 4 after the tail check ran
      int offCount = 0;
      // check the 0xef sign
      if (slot[5] == 0xef)
      {
        // 0xef as the first sign on base 0xa0 or 0x91 becomes the single base 0x52 or 0x4b.
        if (slot[L] == 0xa0)
        {
          slot[5] = 0;
          slot[4] = 0x52;
          break syllableChecks;
        }
        else if (slot[L] == 0x91)
        {
          slot[5] = 0;
          slot[4] = 0x4b;
          break syllableChecks;
        }
      }
      else
      {
        // check above sign possibilities
        if (slot[L] == 0x87)
        {
          // Without 0xef, base 0x87 followed by 0xe8 or 0xe6 becomes 0x7c or 0x7a and the sign is
          // removed.
          if (slot[5] == 0xe8)
          {
            slot[L] = 0x7c;
            slot[5] = 0;
          }
          if (slot[5] == 0xe6)
          {
            slot[L] = 0x7a;
            slot[5] = 0;
          }
        }
      }
      // check tail and rar
      if (tail && rar)
      {
        // With both a tail sign and a rar, each rar in slots 5..8 becomes 0xf5 and each 0xf4 is
        // removed; clearing rar keeps the later rar checks from running.
        for (offCount = 0; offCount <= 3; offCount++)
        {
          if (slot[5 + offCount] == 0xf9)
          {
            slot[5 + offCount] = 0xf5;
          }
          if (slot[5 + offCount] == 0xf4)
          {
            slot[5 + offCount] = 0;
          }
          rar = false;
        }
      }
      // check HF
      if (hf)
      {
        // For these bases the signs 0xe9 and 0xea in slots 5..8 switch to 0xf6 and 0xf7.
        switch (slot[L])
        {
          case 0x42:
          case 0x43:
          case 0x44:
          case 0x45:
          case 0x48:
          case 0x4a:
          case 0x4c:
          case 0x4d:
          case 0x70:
          case 0x71:
          case 0x72:
          case 0x73:
          case 0x74:
          case 0x75:
          case 0x76:
          case 0x78:
          case 0x95:
          case 0xa0:
          case 0xb8:
          case 0xb9:
          case 0xba:
          case 0xbb:
          {
            // start search
            for (int i = 0; i <= 3; i++)
            {
              if (slot[5 + i] == 0xe9)
              {
                slot[5 + i] = 0xf6;
              }
              if (slot[5 + i] == 0xea)
              {
                slot[5 + i] = 0xf7;
              }
            }
            break;
          }
          case 0x9a:
          {
            // Base 0x9a with hf becomes 0x50 or 0x51 and slot 5 is emptied; offCount is 0 here
            // unless the tail check ran, in which case slot 9 is the one tested.
            if (slot[5 + offCount] == 0xe9)
            {
              slot[4] = 0x50; // P
            }
            else
            {
              slot[4] = 0x51; // Q
            }
            slot[5] = 0;
            break;
          }
        }
      }
      // check special r
      if (spr)
      {
        // A special r on base 0x88 or 0xaf is folded into the base (0x6b or 0x26) and its 0x19
        // entries removed; clearing spr stops the emission loop from adding the separate glyph.
        if (slot[L] == 0x88)
        {
          spr = false;
          slot[L] = 0x6b;

          for (int i = 5; i <= 8; i++)
          {
            if (slot[i] == 0x19)
            {
              slot[i] = 0;
            }
          }
        }
      }
      if (spr)
      {
        if (slot[L] == 0xaf)
        {
          spr = false;
          slot[L] = 0x26;

          for (int i = 5; i <= 8; i++)
          {
            if (slot[i] == 0x19)
            {
              slot[i] = 0;
            }
          }
        }
      }
      // Base 0x8e with 0xe9 as first sign becomes 0x1b; base 0x99 with 0xe1 as last pre-base code
      // changes that code to 0x0c.
      if (slot[L] == 0x8e && slot[5] == 0xe9)
      {
        slot[L] = 0x1b;
        slot[5] = 0;
      }
      if (slot[L] == 0x99 && slot[3] == 0xe1)
      {
        slot[3] = 0xc;
      }
    }
    // check reorder
    if (pna)
    {
      // A pna together with one of the signs 0xe8, 0xeb, 0xec or 0xf2 in slots 5..8 sets reorder,
      // which changes how a rar is drawn in the emission loop.
      for (int i = 0; i <= 3; i++)
      {
        switch (slot[5 + i])
        {
          case 0xe8:
          case 0xeb:
          case 0xec:
          case 0xf2:
          {
            reorder = true;
            break;
          }
        }
      }
    }
    if (vs1)
    {
      //count
      int i = 0;
      // i becomes the index of the first 0xf3 among slots 5..7; if none is found it ends at 3, so
      // the writes below use slot 8.
      while (i < 3)
      {
        if (slot[5 + i] == 0xf3)
        {
          break;
        }
        i++;
      }
      //switch
      switch (slot[L])
      {
        // For these bases the 0xf3 sign stays as 0xfd, or with hf it is removed while 0xe9 and
        // 0xea in slots 5..7 become 0xed and 0xee; the other listed bases absorb the sign into a
        // new base code.
        case 0x86:
        case 0x84:
        case 0x8a:
        case 0x8c:
        case 0x8d:
        case 0x68:
        case 0x69:
        case 0x8b:
        case 0xa1:
        {
          if (hf)
          {
            // start search
            for (int j = 0; j <= 2; j++)
            {
              if (slot[5 + j] == 0xe9)
              {
                slot[5 + j] = 0xed;
              }
              if (slot[5 + j] == 0xea)
              {
                slot[5 + j] = 0xee;
              }
            }
            slot[i + 5] = 0;
          }
          else
          {
            slot[i + 5] = 0xfd;
          }
          break;
        }
        case 0x87:
        {
          slot[4] = 0x79; // y
          slot[i + 5] = 0;
          break;
        }
        case 0x88:
        {
          slot[4] = 0x5a; // Z
          slot[i + 5] = 0;
          break;
        }
        case 0x91:
        {
          slot[4] = 0x76; // v
          slot[i + 5] = 0;
          break;
        }
        case 0x95:
        {
          slot[4] = 0x78; // x
          slot[i + 5] = 0;
          break;
        }
        case 0x94:
        {
          slot[4] = 0xac;
          slot[i + 5] = 0;
          break;
        }
        case 0x9f:
        {
          slot[4] = 0xab;
          slot[i + 5] = 0;
          break;
        }
        case 0x81:
        {
          slot[4] = 0xad;
          slot[i + 5] = 0;
          break;
        }
        case 0x80:
        {
          slot[4] = 0x77; // w
          slot[i + 5] = 0;
          break;
        }
        case 0xa0:
        {
          slot[4] = 0x53; // S
          slot[i + 5] = 0;
          break;
        }
      }
      // vs1 is read only in this block, so it is cleared once the choice is made.
      vs1 = false;
    }// if(vs1)
    // choose the sign in slot 0
    if (slot[0] != 0)
    {
      // The code stored in slot 0 only marks that a leading sign exists; its final code is 0xf1
      // when pre-base entries remain, otherwise 0xe7, 0xf1 or 0xf0 depending on the base.
      if (slot[1] == 0 && slot[2] == 0 && slot[3] == 0)
      {
        switch (slot[L])
        {
          case 0x9a:
          case 0x42:
          case 0x43:
          case 0x44:
          case 0x45:
          case 0x91:
          case 0x8a:
          case 0x8b:
          case 0x8c:
          case 0x8d:
          case 0x84:
          case 0x6c:
          case 0x70:
          case 0x71:
          case 0x72:
          case 0x73:
          case 0x74:
          case 0x80:
          case 0x95:
          case 0x5e:
          case 0xa0:
          {
            slot[0] = 0xe7;
            break;
          }
          case 0x64:
          case 0x65:
          case 0x66:
          case 0x67:
          {
            slot[0] = 0xf1;
            break;
          }
          default:
          {
            slot[0] = 0xf0;
          }
        }
      }
      else
      {
        slot[0] = 0xf1;
      }
      // 0xf0 with a rar still pending becomes 0xae and every rar entry in slots 5..8 is removed.
      if ((slot[0] == 0xf0) && (rar))
      {
        slot[0] = 0xae;
        // find rar
        for (int i = 5; i <= 8; i++)
        {
          if (slot[i] == 0xf9)
          {
            slot[i] = 0;
            rar = false;
          }
        }
      }
    }
    // check reorder
    if (rar)
    {
      // A remaining rar sets reorder when a leading sign exists or a sign 0xe8, 0xeb, 0xec or 0xf2
      // follows.
      if (slot[0] != 0)
      {
        reorder = true;
      }
      for (int i = 0; i <= 3; i++)
      {
        switch (slot[5 + i])
        {
          case 0xe8:
          case 0xeb:
          case 0xec:
          case 0xf2:
          {
            reorder = true;
            break;
          }
        }
      }
    }
    // reset width
    width = 0;
    ////////////////////////////////////////////////////////////
    // Emit Character Codes And Update Width
    ////////////////////////////////////////////////////////////
    opPos = 0;
    // Slots are written in order 0 to 9, so glyphs land in units in slot order; width and opPos
    // restart at 0 for each syllable.
    for (int i = 0; i <= 9; i++)
    {
      // do empty slot code
      if (slot[i] != 0)
      {
        switch (i)
        {
          case 1:
          case 2:
          case 3:
          {
            {
              // For the last nonempty pre-base slot, or slot 3, bases of at most 0x22, 0x25,
              // 0x27..0x3f, 0x40, 0xb6 or 0xff put the entry back in unshifted form and write 0xf8
              // after the signs without counting it; for example 0xc5 before base 0x30 becomes
              // 0x85.
              if ((slot[i + 1] == 0) || ((i == 3)))
              {
                if ((slot[4] == 0xff) || (slot[4] == 0x21))
                {
                  slot[i] = unshiftUC(slot[i]);
                  slot[5 + slotNum] = 0xf8;
                }
                else if (slot[4] <= 0x22)
                {
                  slot[i] = unshiftUC(slot[i]);
                  slot[5 + slotNum] = 0xf8;
                }
                else if ((slot[4] == 0x40) || (slot[4] == 0xb6))
                {
                  slot[i] = unshiftUC(slot[i]);
                  slot[5 + slotNum] = 0xf8;
                }
                else if (slot[4] == 0x25)
                {
                  slot[i] = unshiftUC(slot[i]);
                  slot[5 + slotNum] = 0xf8;
                }
                else if (((slot[4] >= 0x27) && (slot[4] <= 0x3f)) && ((slot[4] != 0xe2)))
                {
                  slot[i] = unshiftUC(slot[i]);
                  slot[5 + slotNum] = 0xf8;
                }
              }
            }
            break;
          }
        }
      } // if(slot[i]!=0)
      // Codes that need several glyphs or a context choice are emitted here and their slot
      // cleared, so the kind-based emission further down skips them.
      switch (slot[i])
      {
        default:
        {
          break;
        }
        case 0x1:
        {
          // 153 is 0x99; with more than one pre-base entry on that base, a fixed glyph replaces
          // the table entry.
          if ((opCnt > 1) && (slot[4] == 153))
          {
            emit((char) 0xb1);
          }
          else
          {
            emit(GujaratiComposer.glyphTable[154]);
          }
          slot[i] = 0;
          break;
        }
        case 0x3:
        {
          emit(GujaratiComposer.glyphTable[125]);
          emit(GujaratiComposer.glyphTable[125]);
          slot[i] = 0;
          break;
        }
        case 0xd3:
        {
          if ((opCnt > 1) && (slot[4] == 153))
          {
            emit((char) 0xbb);
          }
          else
          {
            emit(GujaratiComposer.glyphTable[211]);
          }
          slot[i] = 0;
          break;
        }
        case 0x23:
        {
          emit(GujaratiComposer.glyphTable[134]);
          emit(GujaratiComposer.glyphTable[36]);
          emit((char) 0x3e);
          slot[i] = 0;
          break;
        }
        case 0x61:
        {
          emit(GujaratiComposer.glyphTable[189]);
          emit(GujaratiComposer.glyphTable[155]);
          slot[i] = 0;
          break;
        }
        case 0x64:
        case 0x65:
        case 0x66:
        case 0x67:
        {
          // 0x64..0x67 map to glyphTable entries 0x8a..0x8d, for example 0x66 to entry 0x8c,
          // followed by 0x24 and glyphTable[180].
          char indexHolder = (char) (slot[i] - (char) 0x64);
          emit(GujaratiComposer.glyphTable[indexHolder + (char) 0x8a]);
          emit((char) 0x24);
          emit(GujaratiComposer.glyphTable[180]);
          slot[i] = 0;
          break;
        }
        case 0xa6:
        {
          emit(GujaratiComposer.glyphTable[138]);
          emit(GujaratiComposer.glyphTable[36]);
          emit((char) 0x3e);
          slot[i] = 0;
          break;
        }
        case 0xb6:
        {
          // Within one emission only the first 0xb6 is preceded by 0x24, because dl is then true;
          // dl is cleared after the loop when slot 4 no longer holds 0xb6.
          if(dl!=true){
            emit((char) 0x24);
          }
          dl=true;
          emit(GujaratiComposer.glyphTable[182]);
          slot[i] = 0;
          break;
        }
        case 0xc4:
        case 0xc6:
        case 0xca:
        case 0xcb:
        case 0xcc:
        case 0xcd:
        case 0xd1:
        {
          // These shifted codes emit the glyph of their unshifted code (0x40 lower, so 0xc4 uses
          // entry 0x84) and then glyphTable[248]; the unshifted code's kind 7 or 8 emits 0x24 or
          // 0x3e at once and also leaves that glyph owed through ds or noEkari.
          emit(GujaratiComposer.glyphTable[slot[i] - 0x40]);
          emit(GujaratiComposer.glyphTable[248]);
          switch (GujaratiComposer.kindTable[slot[i] - 0x40])
          {
            case 7:
            {
              emit((char) 0x24);
              ds = true;
              break;
            }
            case 8:
            {
              emit((char) 0x3e);
              noEkari = true;
              break;
            }
          }
          slot[i] = 0;
          break;
        }
      } // switch
      // check special r
      if ((i == 4) && (spr))
      {
        // The special r glyph comes after the base's special handling and before its kind-based
        // glyph; its 0x19 entries are cleared so they are not drawn again.
        spr = false;
        emit(GujaratiComposer.glyphTable[0x19]);
        for (int j = 5; j <= 8; j++)
        {
          if (slot[j] == 0x19)
          {
            slot[j] = 0;
          }
        }
      }
      if (slot[i] != 0)
      {
        // Kind 5 first emits any owed 0x24 and 0x3e; kinds 2, 3 and 6 emit plainly; kinds 7 and 8
        // emit and then owe 0x24 or 0x3e; kind 4 covers signs; any other kind emits nothing for
        // the slot.
        switch (GujaratiComposer.kindTable[slot[i]])
        {
          case 5:
          {
            if (ds == true)
            {
              emit((char) 0x24);
            }
            if (noEkari == true)
            {
              emit((char) 0x3e);
            }
            emit(GujaratiComposer.glyphTable[slot[i]]); // char codes
            ds = false; // reset
            noEkari = false;
            break;
          }
          case 2:
          case 3:
          case 6:
          {
            emit(GujaratiComposer.glyphTable[slot[i]]); // char codes
            break;
          }
          case 8:
          {
            emit(GujaratiComposer.glyphTable[slot[i]]); // char codes
            noEkari = true;
            break;
          }
          case 7:
          {
            emit(GujaratiComposer.glyphTable[slot[i]]); // char codes
            ds = true;
            break;
          }
          case 4:
          {
            // check reorder
            if (noEkari == true && ((slot[4]!=0x26)&&(slot[4]!=0xaf)))
            {
              // An owed 0x3e comes before a sign, except on bases 0x26 and 0xaf.
              emit((char) 0x3e);
              noEkari = false;
            }
            // With reorder set, a rar (249, 0xf9) uses its table glyph only on bases 0x50, 0x51,
            // 0xa7 and 0xa8, and glyph 0xad on any other base.
            if (reorder){
              switch(slot[i]){
                case 249:{
                  switch(slot[4]){
                    case 0x50:
                    case 0x51:
                    case 0xa7:
                    case 0xa8:{
                      emit(GujaratiComposer.glyphTable[249]);
                      break;
                    }
                    default:{
                      emit((char)0xad);
                    }
                  }
                  break;
                }
                default:emit(GujaratiComposer.glyphTable[slot[i]]);
              }
            }else{
              emit(GujaratiComposer.glyphTable[slot[i]]); // char codes
            }
            break;
          } // sign codes
        } // switch
      } // if
      // Base 226 (0xe2) is the placeholder; a pre-base entry still left in slot 3 is followed by
      // glyph 0xb9.
      if ((i == 3) && (slot[4] == 226))
      {
        if(slot[3]!=0){
          emit((char) 0xb9);
        }
      } // half
    } // for
    if(slot[4]!=(char)182){
      dl=false;
    }
    // Owed glyphs are appended after the last slot; the last unit written then gets FLAG_USED,
    // which needs at least one glyph emitted so that opPos is at least 1.
    if (ds == true)
    {
      emit((char) 0x24);
    }
    if (noEkari == true)
    {
      emit((char) 0x3e);
    }
    // mark the last item as flushed
    units[opPos - 1].flags |= FLAG_USED;
  }// emitSyllable()

  /**
   * Emits a single character from the current syllable to the current composer in the
   * correct order.
   */
  private final void emit(char uc)
  {
    // Writes at opPos, which emitSyllable resets to 0 for each syllable, and advances it after the
    // flags are set.
    units[opPos].ch = uc;
    // charWidths starts at code 0x20, so uc must be at least 0x20. For example, 0x24 reads
    // charWidths[4].
    width += charWidths[uc - 0x20];
    // The listed sign codes get flags 2 and every other glyph 0; this replaces earlier flags, and
    // emitSyllable later ORs FLAG_USED into the last unit.
    switch (uc)
    {
      case 0xe9:
      case 0xea:
      case 0xed:
      case 0xee:
      case 0xef:
      case 0xf6:
      case 0xf7:
      case 0xfd:
      case 0xfe:
      {
        this.units[opPos].flags = 2;
        break;
      }
      default:
      {
        this.units[opPos].flags = 0;
        break;
      }
    }
    opPos++;
  } // emit()

  /**
   * Shifts a UC.
   * @return the shifted character
   */
  private final static char shiftUC(char uc)
  {
    // check normal sequence
    if ((uc >= (char) 0x80 && uc <= (char) 0x99)
            || (uc >= (char) 0x9B && uc <= (char) 0xA3))
    {
      // Codes 0x80..0x99 and 0x9b..0xa3 move up by 0x40 into 0xc0..0xd9 and 0xdb..0xe3, for
      // example 0x85 to 0xc5; 0x9a sits between the ranges and maps to 1 instead.
      return (char) (uc + 0x40);
    }//if

    // The combined bases map to the codes whose conjunct rows emitSyllable selects specially, and
    // any other code returns 0.
    switch (uc)
    {
      case 0x9a:
      {
        return (char) 1;
      }
      case 0xb0:
      {
        return (char) 0xbc;
      }
      case 0xb1:
      case 0xb2:
      {
        return (char) 0xbd;
      }
      case 0xb3:
      {
        return (char) 0xbf;
      }
      default:
      {
        return (char) 0;
      }
    } //switch
  } //shiftUC()

  /**
   * Reverses the shift of a UC.
   * @return the unshifted character
   */
  private final static char unshiftUC(char uc)
  {
    // check normal sequence
    if ((uc >= (char) 0xC0 && uc <= (char) 0xD9)
            || (uc >= (char) 0xDB && uc <= (char) 0xE3))
    {
      // Inverse of shiftUC for the same ranges, for example 0xc5 back to 0x85; 0xbd always returns
      // 0xb1, so a shifted 0xb2 comes back as 0xb1, and unlisted codes give 0.
      return (char) (uc - 0x40);
    }//if

    switch (uc)
    {
      case 0x01:
      {
        return (char) 0x9a;
      }
      case 0xbc:
      {
        return (char) 0xb0;
      }
      case 0xbd:
      {
        return (char) 0xb1;
      }
      case 0xbf:
      {
        return (char) 0xb3;
      }
      default:
      {
        return (char) 0;
      }
    } //switch
  } //unshiftUC()
  /**
   * Table for indexes.
   */
  private static int[] indexTable;
  /**
   * Table for the keys.
   */
  private static char[] keyTable;
  /**
   * Table for the values.
   */
  private static char[] valueTable;
  /**
   * Table for the glyphs.
   */
  private static char[] glyphTable;
  /**
   * Table for the classes.
   */
  private static char[] classTable;
  /**
   * Table for the actions.
   */
  private static char[] actionTable;
  /**
   * Table for the kinds.
   */
  private static char[] kindTable;


  /**
   * opCnt counts pre-base entries in slots 1..3, slotNum counts signs stored from slot 5 onward,
   * and opPos is the next free index in units during emission.
   */
  private int opCnt, slotNum,
          opPos;
  ////////////////////////////////////////////////
  private boolean modifier, opUni,
          vs1, rar,
          pna, reorder,
          hf, tail,
          spr, dl;

  /**
   * Previous input code, compared with the current one by the punctuation check in step.
   */
  private char lastInput;

  /**
   * Last sign code stored after the base, possibly already merged, with which an incoming rar or
   * pna is combined.
   */
  private int lastUnicode;

  /**
   * Action of the previous step; 4 or more marks a syllable that already holds a base, a sign or a
   * leading sign.
   */
  private int phase;


} // GujaratiComposer
