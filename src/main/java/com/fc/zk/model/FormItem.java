package com.fc.zk.model;

/**
 * One row of a form: its label, hint, current value and how the value is entered.
 */
public class FormItem {
    public String title;
    public String hint;
    public String content;
    /**
     * 1 text input, 2 picker.
     */
    public int mode;
    /**
     * The picker's type.
     */
    public int kind;

    /**
     * @param labels title at index 0, hint at index 1
     */
    public FormItem(String[] labels, String value, int mode, int kind) {
        // labels must have at least two entries, or this throws ArrayIndexOutOfBoundsException.
        this.title = labels[0];
        this.hint = labels[1];
        this.content = value;
        this.mode = mode;
        this.kind = kind;
    }
}
