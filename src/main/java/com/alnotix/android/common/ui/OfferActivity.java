/*
 * Loads the existing offers once in onCreate and inflates one row per offer into offerListView.
 * Each city field opens CityPickerPopup and keeps the picked code in startCity or endCity.
 * addOffer needs both codes, posts a new Offer, and appends its row once the server returns an id,
 * without reloading the list. Every call runs on the io scheduler and delivers on the main thread,
 * where rows are added and removed. Each failure only shows a message and leaves the list as it
 * was.
 */
package com.alnotix.android.common.ui;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static butterknife.ButterKnife.findById;

import com.alnotix.android.common.CommonApplication;
import com.alnotix.android.common.R;
import com.alnotix.android.common.model.Id;
import com.alnotix.android.common.model.Offer;
import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.keyboard.CityPickerPopup;
import com.alnotix.android.keyboard.widgets.PickerListener;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The driver's offers, each from a start city to an end city: lists them, adds one with cities
 * picked in CityPickerPopup, and deletes one.
 */
public class OfferActivity extends AppCompatActivity {

    @Inject protected ApiService apiService;
    /**
     * Maps city codes to names for showOffer. A code missing from the map returns null, which
     * string concatenation shows as the text null.
     */
    @Inject @Named("cities") protected Map<Integer, String> cities;

    private ViewGroup offerListView;
    private TextView startCityView;
    private TextView endCityView;

    /**
     * Null until a city is picked, and addOffer refuses to send while either is null. The codes
     * are not cleared after an add, so the same route can be sent again.
     */
    private Integer startCity;
    private Integer endCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonApplication.getInstance().getAppComponent().inject(this);
        setContentView(R.layout.activity_offer);

        offerListView = (ViewGroup) findById(this, R.id.offer_list);
        startCityView = (TextView) findById(this, R.id.start_city);
        endCityView = (TextView) findById(this, R.id.end_city);

        startCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityPickerPopup.showCityPicker(OfferActivity.this, new PickerListener() {
                    @Override
                    public void onPicked(Integer code, String name) {
                        // The picker reports both a code and a name: the code is kept for the
                        // request and the name only goes into the view.
                        startCity = code;
                        startCityView.setText(name);
                    }
                }, "出发城市", startCity);
            }
        });

        endCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityPickerPopup.showCityPicker(OfferActivity.this, new PickerListener() {
                    @Override
                    public void onPicked(Integer code, String name) {
                        endCity = code;
                        endCityView.setText(name);
                    }
                }, "到达城市", endCity);
            }
        });

        findById(this, R.id.add_offer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOffer();
            }
        });

        // Fetched on an io thread and delivered on the main thread, because showOffer inflates and
        // adds views. An empty list draws no rows.
        apiService.listOffers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Offer>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Snackbar.make(offerListView, "读取报价失败！", Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(List<Offer> offers) {
                        for (Offer offer : offers) {
                            showOffer(offer);
                        }
                    }
                });
    }

    /**
     * Checks the start city first, so with neither city picked only the start-city message
     * appears.
     */
    public void addOffer() {
        if (startCity == null) {
            Snackbar.make(offerListView, "请选择出发城市！", Snackbar.LENGTH_LONG).show();
        }
        else if (endCity == null) {
            Snackbar.make(offerListView, "请选择到达城市！", Snackbar.LENGTH_LONG).show();
        }
        else {
            // Final so the subscriber can set its id after the response; this same object is then
            // bound to the new row's delete button.
            final Offer offer = new Offer();
            offer.setStartCity(startCity);
            offer.setEndCity(endCity);
            apiService.createOffer(offer)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Id>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Snackbar.make(offerListView, "添加报价失败！", Snackbar.LENGTH_LONG).show();
                        }

                        @Override
                        public void onNext(Id id) {
                            // deleteOffer later sends this same object, so it needs the id from
                            // the response.
                            offer.setId(id.getId());
                            showOffer(offer);
                        }
                    });
        }
    }

    /**
     * Example: codes 1 and 2 mapped to A and B show as A - B. The listener captures both the offer
     * and its row, so the row can be removed after the server confirms.
     */
    private void showOffer(final Offer offer) {
        final View offerView = getLayoutInflater().inflate(R.layout.item_offer, offerListView, false);
        ((TextView) findById(offerView, R.id.offer_cities))
                .setText(cities.get(offer.getStartCity()) + " - " + cities.get(offer.getEndCity()));
        findById(offerView, R.id.delete_offer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteOffer(offer, offerView);
            }
        });
        // Appends at the end, so rows follow the server order and then the offers added in this
        // session.
        offerListView.addView(offerView);
    }

    /**
     * The row is removed only in onNext, after a successful response. A failed delete, or one that
     * completes without emitting, leaves the row in place.
     */
    private void deleteOffer(Offer offer, final View offerView) {
        apiService.deleteOffer(offer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Snackbar.make(offerListView, "删除报价失败！", Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        offerListView.removeView(offerView);
                    }
                });
    }
}
