/*
 * Pairs a medal's integer id with its list of integer values.
 */
package com.solrodor.hht5.domain;

import java.util.List;

public class Medal {

    public int id;
    public List<Integer> value;

    public Medal(int id, List<Integer> value) {
        this.id = id;
        this.value = value;
    }
}
