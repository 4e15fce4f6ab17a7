/*
 * Wraps one Long id. OfferActivity reads it from the createOffer response.
 */
package com.alnotix.android.common.model;

public class Id {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
