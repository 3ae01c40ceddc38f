/*
 * Pairs a goods name with its acceptance condition, provides the column names they are read from
 * and a shared EMPTY placeholder, and bases equality and hash on both fields.
 */
package com.solrodor.hht5.domain;

public class EmbargoShipment {
    public static final String COL_GOODS_NAME = "goods_name";
    public static final String COL_CONDITION = "remark";

    protected String name;
    protected String condition;

    /**
     * Both setters do nothing, so the shared instance always keeps its empty name and condition.
     */
    public static final EmbargoShipment EMPTY = new EmbargoShipment("", "") {
        @Override
        public void setName(String name) {
        }

        @Override
        public void setCondition(String condition) {
        }
    };

    public EmbargoShipment(String name, String condition) {
        this.name = name;
        this.condition = condition;
    }

    /**
     * Leaves both fields null; equals and hashCode read them, so set both first.
     */
    public EmbargoShipment() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof EmbargoShipment) {
            EmbargoShipment another = (EmbargoShipment)o;
            // EMPTY compares equal to any instance with an empty name and condition.
            return condition.equals(another.condition) && name.equals(another.name);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // XOR makes the hash symmetric: swapping name and condition gives the same value.
        return condition.hashCode() ^ name.hashCode();
    }
}
