/*
 * Holds an id plus Integer start and end city codes. OfferActivity sets the codes from its picker,
 * shows them through its cities map, and fills in the id after createOffer returns.
 */
package com.alnotix.android.common.model;

public class Offer {

    private Long id;
    private Integer startCity;
    private Integer endCity;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStartCity() {
        return startCity;
    }

    public void setStartCity(Integer startCity) {
        this.startCity = startCity;
    }

    public Integer getEndCity() {
        return endCity;
    }

    public void setEndCity(Integer endCity) {
        this.endCity = endCity;
    }
}
