/*
 * Mutable holder of a byte id and a byte value. clone builds a new instance from both fields
 * rather than calling Object.clone, so it needs no CloneNotSupportedException handling.
 */
package com.hihonor.camera2.function.beautymakeup.data;

/**
 * Element id and value holder.
 */
public class ElementData implements Cloneable {
    private byte id;

    private byte value;

    public ElementData(byte id, byte val) {
        this.id = id;
        this.value = val;
    }

    @Override
    public ElementData clone() {
        return new ElementData(id, value);
    }

    public byte getId() {
        return id;
    }

    public void setId(byte id) {
        this.id = id;
    }

    public byte getValue() {
        return value;
    }

    public void setValue(byte value) {
        this.value = value;
    }
}
