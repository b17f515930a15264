package com.melrorio.mdc_futuretaxiglx.adaptors;

/**
 * One row of ConsolidatedAdaptor: a name, its type ("Check", "Text" or "NumericText"), the
 * checkbox state and the edit text.
 */
public class ConsolidatedModel {
    private String name;
    private String type;
    private boolean selected;
    private String value;

    public ConsolidatedModel(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
