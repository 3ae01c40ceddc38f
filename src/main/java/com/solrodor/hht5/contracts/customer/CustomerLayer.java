package com.solrodor.hht5.contracts.customer;

/**
 * The tier of a customer as the server answers it; CustomLayerHelper turns the layer into text.
 */
public class CustomerLayer {
    private String fullName;
    private Long layer;

    public String getFullName() {
        return fullName;
    }

    public Long getLayer() {
        return layer;
    }
}
