/*
 * One list row for a saved favorite, with shipper and receiver panels, an update time, and update,
 * delete and expand buttons. bindCustomer stores the favorite and fills the panels, and the button
 * handlers read that stored favorite. Update runs an AsyncTask: it shows a progress dialog,
 * queries the server by shipper number, parses the JSON into a new favorite and writes it to the
 * database off the UI thread. It then closes the dialog and reports the result to the update
 * listener. Delete asks for confirmation, removes the database row and reports the removal to the
 * delete listener.
 */
package com.solrodor.hht5.query.customer;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.solrodor.hht5.R;
import com.solrodor.hht5.component.dialog.confirm.HHT5Dialog;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.CustomerInfo;
import com.solrodor.hht5.domain.FavoriteCustomerInfo;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.pickproducttype.ListViewItemView;
import com.solrodor.hht5.util.StringUtil;

public class FavoriteCustomerInfoItemView  extends ListViewItemView {
    private FavoriteCustomerInfo favorite;
    private ReceiverCustomerInfoView receiverCustomerView;
    private ShipperCustomerInfoView shipperCustomerView;
    /**
     * The delete and update paths each store their newly created dialog here, and later close it
     * by cancelling through this field.
     */
    private HHT5Dialog hht5Dialog;
    private OnUpdateListener onUpdateListener;
    private OnDeleteListener onDeleteListener;
    private TextView updateTimeView;
    private View receiverHeaderView;

    public FavoriteCustomerInfoItemView(Context context) {
        super(context);
    }

    public FavoriteCustomerInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.favorite_customer_info_item_view;
    }

    @Override
    protected void bindUi() {
        updateTimeView = (TextView) findViewById(R.id.update_time_view);
        shipperCustomerView = (ShipperCustomerInfoView) findViewById(R.id.payment_customer_info_view);
        receiverCustomerView = (ReceiverCustomerInfoView) findViewById(R.id.using_customer_info_view);
        receiverHeaderView = findViewById(R.id.receiver_customer_header_view);

        View updateButton = findViewById(R.id.update_button);
        updateButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // The shipper customer number is the single task parameter, read back as
                // params[0].
                new UpdateFavoriteTask().execute(favorite.getShipperCustomerNumber());
            }
        });

        View deleteButton = findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hht5Dialog = new HHT5Dialog(getContext());
                hht5Dialog.startAnimation();
                hht5Dialog.setTitle(getContext().getString(R.string.tip_title));
                hht5Dialog.setMessage(getContext().getString(R.string.sure_to_delete_favorite));
                hht5Dialog.setPositiveButton(getContext().getString(R.string.delete), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The database row is removed before the listener is told, so the adapter
                        // drops a row that is already gone from storage. The dialog closes last.
                        RuntimeDatabaseHelper.runtimeDatabaseHelper().deleteFavoriteByCustomerNumber(favorite.getShipperCustomerNumber());
                        if (onDeleteListener != null) {
                            onDeleteListener.onDeleted(favorite);
                        }
                        hht5Dialog.cancel();
                    }
                });
                hht5Dialog.show();
            }
        });

        View toggleView = findViewById(R.id.visibility_toggle_view);
        toggleView.setOnClickListener(new OnToggleListener());
    }

    /**
     * Must be called before any button is pressed, because the update and delete handlers read the
     * stored favorite.
     */
    public void bindCustomer(FavoriteCustomerInfo favorite) {
        this.favorite = favorite;
        refreshUi(favorite);
    }

    private void refreshUi(FavoriteCustomerInfo favoriteCustomerInfo) {
        // The last update time is formatted through StringUtil for display.
        updateTimeView.setText(StringUtil.formatTimeToYYYYMMDDHHSS(favoriteCustomerInfo.getLastUpdateTime()));
        shipperCustomerView.bind(favoriteCustomerInfo.getShipperCustomer());
        receiverCustomerView.bind(favoriteCustomerInfo.getReceiverCustomer());
    }

    /**
     * Both shipper and receiver are parsed from the same response object.
     */
    private FavoriteCustomerInfo parseFavoriteCustomerInfo(JsonObject jsonObject) {
        return new FavoriteCustomerInfo(CustomerInfo.parseShipperFromJson(jsonObject), CustomerInfo.parseReceiverFromJson(jsonObject));
    }

    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    private class UpdateFavoriteTask extends AsyncTask<String, Void, FavoriteCustomerInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            hht5Dialog = new HHT5Dialog(getContext());
            hht5Dialog.setTitle(getContext().getString(R.string.favorite_customer_updating));
            hht5Dialog.displayWithStyle(HHT5Dialog.DisplayStyle.NEGATIVE);
            hht5Dialog.startAnimation();
            hht5Dialog.show();
        }

        @Override
        protected FavoriteCustomerInfo doInBackground(String... params) {
            // Yields null when the response is not a JSON object or cannot be parsed. In that case
            // the database is left untouched and no update is reported.
            JsonObject jsonObject = queryCustomerByNumber(params[0]);
            if (jsonObject == null) {
                return null;
            }
            FavoriteCustomerInfo favoriteCustomerInfo = parseFavoriteCustomerInfo(jsonObject);
            // Runs on the AsyncTask background thread, so neither the network call nor the
            // database write blocks the UI.
            RuntimeDatabaseHelper.runtimeDatabaseHelper().updateFavoriteCustomerInfo(favoriteCustomerInfo);
            return favoriteCustomerInfo;
        }

        private JsonObject queryCustomerByNumber(String params) {
            ProxyServer proxyServer = new ProxyServer();
            HttpResponseResult httpResponseResult = proxyServer.queryCustomerCardNumberMessage(params);
            try {
                // JsonParser.parse throws JsonParseException on malformed text. A valid array or
                // primitive is also treated as no result.
                JsonElement element = new JsonParser().parse(httpResponseResult.getResponseResult());
                return element.isJsonObject() ? element.getAsJsonObject() : null;
            } catch (JsonParseException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(FavoriteCustomerInfo favoriteCustomerInfo) {
            super.onPostExecute(favoriteCustomerInfo);
            // The dialog closes on both outcomes, and only a successful result goes to the
            // listener. The adapter sets an update listener on every view it builds.
            hht5Dialog.cancel();
            if (favoriteCustomerInfo != null) {
                onUpdateListener.onUpdated(favoriteCustomerInfo);
            }
        }
    }

    /**
     * The receiver header's visibility is the toggle state for the whole row.
     */
    private class OnToggleListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            toggle();
        }

        private void toggle() {
            // For example, if the header is GONE, shipper rows three to five, the receiver panel
            // and its header all become VISIBLE. The next tap sets them all back to GONE.
            int nextVisibility = nextVisibility();
            shipperCustomerView.setPartVisibility(nextVisibility);
            receiverCustomerView.setVisibility(nextVisibility);
            receiverHeaderView.setVisibility(nextVisibility);
        }

        private int nextVisibility() {
            // Any state other than GONE, including INVISIBLE, counts as shown and leads to GONE.
            return receiverHeaderView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
        }
    }

    public interface OnUpdateListener{
        void onUpdated(FavoriteCustomerInfo favoriteCustomerInfo);
    }

    public interface OnDeleteListener{
        void onDeleted(FavoriteCustomerInfo favoriteCustomerInfo);
    }
}
