/*
 * Holds one Attribute reference, which stays null until setAttribute is called.
 */
package com.elnovik.xiugr.bean.Face;

public class Face {
    private Attribute attribute;

    public void setAttribute(Attribute attribute) {
        this.attribute = attribute;
    }
    public Attribute getAttribute() {
        return attribute;
    }

}
