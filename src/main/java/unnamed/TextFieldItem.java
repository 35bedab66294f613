/*
 * A form item that shows either a label as a rounded pill (mode 3) or a label pill beside an
 * editable value box (mode 4). layout wraps the text with the owner's shared textRenderer and sets
 * height; paintItem reuses those wrapped lines, so layout must have run since the text last
 * changed. The owner must be set first, which ListContainer.addItem does. In mode 4 any key other
 * than left, right or select on the label opens a full-screen TextBox, whose Done command copies
 * the text back, lays the item out again and shows the owner.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public final class TextFieldItem extends FormItem implements CommandListener {
    /**
     * In mode 4 this is true while the label part has focus and false while the value part does;
     * left and right switch it, and mode 3 never changes it.
     */
    private boolean firstFieldFocused = true;
    /**
     * 3 shows only the label and 4 adds the value box; any other value leaves height unchanged and
     * paints nothing.
     */
    private int mode = 3;
    private int maxLength = 0;
    /**
     * 0 means left, 1 centred and 2 right for the mode 3 pill; any other value draws at x 0.
     */
    private int alignment = 1;
    private TextBox textBox;
    private Command doneCommand;
    private int constraints = 0;
    /**
     * Device limit read from the first TextBox; maxLength is clamped to it.
     */
    private int maxSize;
    private boolean needsTextBoxInit = true;
    /**
     * Line count of the wrapped label, passed back to setText when painting; valueRowHeight does
     * the same for the value.
     */
    private int rowHeight = 0;
    private int valueRowHeight = 0;
    private char[] labelChars = "".toCharArray();
    private char[] valueChars = "".toCharArray();
    private Vector labelLines;
    private Vector valueLines;

    public TextFieldItem(String label, String value, int align, int mode, int maxLen, int constraints) {
        this.labelChars = label.toCharArray();
        this.valueChars = value.toCharArray();
        this.alignment = align;
        this.mode = mode;
        this.maxLength = maxLen;
        this.constraints = constraints;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.doneCommand) {
            // The TextBox is dropped after its text is copied, and layout recomputes height for
            // the new text. The list's dirty flag, set when the key was forwarded, makes its next
            // paint re-stack positions.
            this.valueChars = this.textBox.getString().toCharArray();
            this.textBox = null;
            layout();
            MenuScreen.canvas.show(super.owner);
        }
    }

    public final void layout() {
        super.owner.textRenderer.setFont(LayoutConstants.textStyle.fontFace, LayoutConstants.textStyle.fontStyle, LayoutConstants.textStyle.fontSize);
        // Wraps to the content width less the scroll bar and 2 px.
        super.owner.textRenderer.setBounds(LayoutConstants.contentArea.x, LayoutConstants.contentArea.y, LayoutConstants.contentArea.width - (LayoutConstants.scrollBar.width + 2), LayoutConstants.contentArea.height);
        this.labelLines = super.owner.textRenderer.wrapText(this.labelChars, this.labelChars.length);
        this.rowHeight = super.owner.textRenderer.lineCount;
        if (this.mode == 3) {
            // Two label lines at an 18 px line height give 2*18+4 = 40.
            super.height = (super.owner.textRenderer.lineCount * super.owner.textRenderer.getLineHeight()) + 4;
        } else if (this.mode == 4) {
            super.owner.textRenderer.setBounds(LayoutConstants.valueArea.x, LayoutConstants.contentArea.y, LayoutConstants.valueArea.width + LayoutConstants.valueArea.x - 1, LayoutConstants.contentArea.height);
            this.valueLines = super.owner.textRenderer.wrapText(this.valueChars, this.valueChars.length);
            // Height follows the value's line count and is floored at one line, so a value that
            // wraps to 0 lines with 18 px lines still gets 22.
            super.height = (super.owner.textRenderer.lineCount * super.owner.textRenderer.getLineHeight()) + 4;
            this.valueRowHeight = super.owner.textRenderer.lineCount;
            if (super.height < super.owner.textRenderer.getLineHeight() + 4) {
                super.height = super.owner.textRenderer.getLineHeight() + 4;
            }
        }
    }

    public final void handleKey(int keyCode) {
        if (keyCode == PlatformKeys.keyLeft) {
            if (this.mode == 4) {
                this.firstFieldFocused = true;
            }
            super.owner.flush();
        } else if (keyCode == PlatformKeys.keyRight) {
            if (this.mode == 4) {
                this.firstFieldFocused = false;
            }
            super.owner.flush();
        } else if ((this.mode == 3 || this.firstFieldFocused) && keyCode == PlatformKeys.keySelect) {
            super.owner.onSelect();
        } else if (this.mode == 4) {
            // The first TextBox only probes the device's maximum text size
            if (this.needsTextBoxInit) {
                this.textBox = new TextBox(String.valueOf(this.labelChars), "", this.maxLength, this.constraints);
                this.maxSize = this.textBox.getMaxSize();
                if (this.maxLength > this.maxSize) {
                    this.maxLength = this.maxSize;
                }
                this.needsTextBoxInit = false;
            }
            // The initial text is cut to maxLength, because TextBox rejects content longer than
            // its maximum size.
            int charsToCopy = this.valueChars.length > this.maxLength ? this.maxLength : this.valueChars.length;
            this.textBox = new TextBox(String.valueOf(this.labelChars), String.valueOf(this.valueChars, 0, charsToCopy), this.maxLength, this.constraints);
            // Type 4 is Command.OK in MIDP; commandAction recognises the command by identity.
            this.doneCommand = new Command("Done", 4, 0);
            this.textBox.addCommand(this.doneCommand);
            this.textBox.setCommandListener(this);
            DisplayManager.setCurrent(this.textBox);
        }
    }

    public final void paintItem(Graphics graphics, int index) {
        super.owner.textRenderer.setFont(LayoutConstants.textStyle.fontFace, LayoutConstants.textStyle.fontStyle, LayoutConstants.textStyle.fontSize);
        int y = 0;
        // Offset that centres the font inside a line: an 18 px line with a 14 px font gives
        // (18-14+1)/2 = 2.
        int textOffset = (super.owner.textRenderer.getLineHeight() - super.owner.textRenderer.fontHeight + 1) / 2;

        if (this.mode == 3) {
            int x;
            // The pill is the label's pixel width plus 4, and the drawn fill adds padding on both
            // sides.
            int width = super.owner.textRenderer.charsWidth(this.labelChars, 0, this.labelChars.length) + 4;
            if (this.alignment == 0) {
                x = LayoutConstants.contentArea.x + 2;
            } else if (this.alignment == 2) {
                x = LayoutConstants.contentArea.x + LayoutConstants.contentArea.width - width - (ListContainer.padding << 1);
            } else if (this.alignment == 1) {
                // With area x 0, width 240, a 60 px label and padding 4, width is 64 and x is
                // (240-64-8)/2 = 84.
                x = (LayoutConstants.contentArea.x + LayoutConstants.contentArea.width - width - (ListContainer.padding << 1)) / 2;
            } else {
                x = 0;
            }

            super.owner.textRenderer.setText(this.labelChars, this.labelLines, this.rowHeight);
            super.owner.textRenderer.setBounds(x + ListContainer.padding, (super.y + 1) + textOffset, (x + ListContainer.padding) + width, (((super.y + 1) + textOffset) + super.owner.textRenderer.getLineHeight()) - 0);
            graphics.setColor(-7689256);
            graphics.fillRoundRect(x, super.y + 1, width + (ListContainer.padding << 1), super.owner.textRenderer.getLineHeight(), 8, 8);
            super.owner.textRenderer.paint(graphics);

            // The focus border starts one pixel higher and is one pixel taller than the fill, so
            // it frames it.
            if (index == ((ListContainer) super.owner).selectedIndex2 && this.firstFieldFocused) {
                graphics.setColor(-16777216);
                graphics.drawRoundRect(x, super.y, width + (ListContainer.padding << 1), super.owner.textRenderer.getLineHeight() + 1, 8, 8);
            }
        } else if (this.mode == 4) {
            super.owner.textRenderer.setText(this.labelChars, this.labelLines, this.rowHeight);
            super.owner.textRenderer.setBounds(LayoutConstants.labelArea.x, super.y + 1 + textOffset, LayoutConstants.labelArea.x + LayoutConstants.labelArea.width, (((super.y + 1) + textOffset) + super.owner.textRenderer.getLineHeight()) - 0);
            graphics.setColor(-7689256);
            graphics.fillRoundRect(LayoutConstants.labelArea.x, super.y + 1, LayoutConstants.labelArea.width, super.owner.textRenderer.getLineHeight(), 8, 8);
            super.owner.textRenderer.paint(graphics);

            if (index == ((ListContainer) super.owner).selectedIndex2 && this.firstFieldFocused) {
                graphics.setColor(-16777216);
                graphics.drawRoundRect(LayoutConstants.labelArea.x, super.y, LayoutConstants.labelArea.width, super.owner.textRenderer.getLineHeight() + 1, 8, 8);
            }

            super.owner.textRenderer.setBounds(LayoutConstants.valueArea.x, (super.y + 1) + textOffset, (LayoutConstants.valueArea.x + LayoutConstants.valueArea.width) - 1, (((super.y + 1) + textOffset) + super.height) + 2);
            super.owner.textRenderer.setText(this.valueChars, this.valueLines, this.valueRowHeight);
            graphics.setColor(-7689256);
            // y stays 0, so the value box has square corners and its width and height are not
            // reduced.
            graphics.fillRoundRect(LayoutConstants.valueArea.x, super.y + 1, (LayoutConstants.valueArea.width - 1) - y, (super.height - 4) - y, y, y);
            // The value box is framed only while the value part has focus.
            if (index == ((ListContainer) super.owner).selectedIndex2 && !this.firstFieldFocused) {
                graphics.setColor(-16777216);
                graphics.drawRoundRect(LayoutConstants.valueArea.x, super.y, (LayoutConstants.valueArea.width - 1) - y, ((super.height - 4) + 1) - y, y, y);
            }
            // Value text is painted after the box fill so it sits on top.
            super.owner.textRenderer.paint(graphics);
        }
    }
}
