/*
 * The label and the selected flag of one row drawn and changed by PresetAdapter.
 */
package controls;

public class PresetItem {
    public boolean selected;
    public String name;
}
