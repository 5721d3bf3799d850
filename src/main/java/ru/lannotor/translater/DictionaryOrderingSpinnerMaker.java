/*
 * Builds a four-entry sort-order spinner and turns each selection into an OrderChanger call. make
 * first fills the spinner with labels read from string resources. It then installs a listener that
 * compares the chosen label against those same resources, passes the matching word or date column
 * value and a flag to setOrderBy, and finally notifies the caller so it can reload. The two column
 * values come from the constructor and are shared by every spinner this instance makes.
 */
package ru.lannotor.translater;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import ru.lannotor.translater.database.OrderChanger;

public class DictionaryOrderingSpinnerMaker {
    /**
     * Column values handed unchanged to setOrderBy; this class never inspects them.
     */
    private final String orderByWordValue;
    private final String orderByDateValue;

    public DictionaryOrderingSpinnerMaker(String orderByWordValue, String orderByDateValue) {
        this.orderByWordValue = orderByWordValue;
        this.orderByDateValue = orderByDateValue;
    }

    public void make(Spinner spinner, OrderChanger orderChanger, OnNewOrderSetListener onNewOrderSetListener){
        Context context = spinner.getContext();
        // The adapter is set before the listener, so the labels the listener compares against are
        // the ones the spinner actually shows.
        initAdapter(spinner, context);
        initOnClick(spinner, context, orderChanger, onNewOrderSetListener);
    }

    private void initOnClick(final Spinner spinner, final Context context, final OrderChanger orderChanger, final OnNewOrderSetListener onOrderSet) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedOrder = (String) spinner.getItemAtPosition(position);
                // Labels are matched by string equality against freshly read resources. A label
                // that matches none of the four leaves the order unchanged, but onNewOrder still
                // fires below. The Down getters read the asc resources and pass false; the Up
                // getters read the desc resources and pass true.
                if (selectedOrder.equals(getOrderByWordsDown(context))){
                    orderChanger.setOrderBy(orderByWordValue, false);
                }
                if (selectedOrder.equals(getOrderByWordsUp(context))){
                    orderChanger.setOrderBy(orderByWordValue, true);
                }
                if (selectedOrder.equals(getOrderByDateDown(context))){
                    orderChanger.setOrderBy(orderByDateValue, false);
                }
                if (selectedOrder.equals(getOrderByDateUp(context))){
                    orderChanger.setOrderBy(orderByDateValue, true);
                }
                onOrderSet.onNewOrder();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //do nothing
            }
        });

    }

    private void initAdapter(Spinner spinner, Context context) {
        final String orderByWordsDown = getOrderByWordsDown(context);
        final String orderByWordsUp = getOrderByWordsUp(context);
        final String orderByDateDown = getOrderByDateDown(context);
        final String orderByDateUp = getOrderByDateUp(context);
        // Insertion order fixes the spinner positions: 0 is word-down, 1 is word-up, 2 is
        // date-down and 3 is date-up.
        List<String> orderByValues = new ArrayList<String>(4){{
            add(orderByWordsDown);
            add(orderByWordsUp);
            add(orderByDateDown);
            add(orderByDateUp);
        }};

        ArrayAdapter<String> orderingSpinnerAdapter =
                new ArrayAdapter<String>(
                        context, android.R.layout.simple_spinner_item, orderByValues);
        orderingSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(orderingSpinnerAdapter);
    }

    private String getOrderByDateUp(Context context) {
        return context.getString(R.string.sort_date_desc);
    }


    private String getOrderByDateDown(Context context) {
        return context.getString(R.string.sort_date_asc);
    }

    private String getOrderByWordsUp(Context context) {
        return context.getString(R.string.sort_alphabetical_desc);
    }

    private String getOrderByWordsDown(Context context) {
        return context.getString(R.string.sort_alphabetical_asc);
    }

    public interface OnNewOrderSetListener{
        void onNewOrder();
    }
}
