/*
 * Holds one marker's name and display kind, both fixed at construction, and its role set, which
 * starts empty and is replaced whole by setFieldTypes.
 */
package app.marker;

import java.util.EnumSet;

import app.style.StyleKind;
import markup.FieldType;

/**
 * A USFM marker: its display kind and its roles.
 */
public class MarkerStyle {

    private final String name;
    private final StyleKind kind;
    /**
     * getFieldTypes returns this set itself, so changes made to the result alter the marker.
     */
    private EnumSet<FieldType> fieldTypes = EnumSet.noneOf(FieldType.class);

    public MarkerStyle(String name, StyleKind kind) {
        this.name = name;
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public StyleKind getKind() {
        return kind;
    }

    public EnumSet<FieldType> getFieldTypes() {
        return fieldTypes;
    }

    public void setFieldTypes(EnumSet<FieldType> fieldTypes) {
        this.fieldTypes = fieldTypes;
    }
}
