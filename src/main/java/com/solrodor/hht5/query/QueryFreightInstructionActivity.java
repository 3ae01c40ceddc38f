/*
 * Shows one scrolling text of freight pricing instructions for the origin and destination city
 * codes given in the intent. onCreate binds the text view, then loadBaseData fills fields from the
 * intent, the configuration and the local database. That order matters because loadBaseInstruction
 * formats those fields. Fixed instruction strings follow, and loadProductPrice appends a price
 * table for each product type with optional night collection hours.
 */
package com.solrodor.hht5.query;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.NightCollectionFee;
import com.solrodor.hht5.domain.PriceInstructionRule;
import com.solrodor.hht5.domain.ProductType;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.PropertyUtil;
import com.solrodor.hht5.view.HHT5BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class QueryFreightInstructionActivity extends HHT5BaseActivity {

    private String originCode;
    private String destinationCode;
    /**
     * Filled by loadBaseData; onCreate calls it before loadBaseInstruction, which passes these
     * values into the format.
     */
    private String serviceAddress;
    private String systemTime;
    private String databaseVersion;
    private TextView queryFreightInstructionTextView;
    private String baoJiaRate;
    private String baoJiaMinPrice;
    private String baoJiaMaxDeclarePrice;
    private String nightMaxPrice;

    public QueryFreightInstructionActivity() {
        // The layout is handed to the base class, which presumably inflates it before initUi looks
        // up the text view.
        super(R.layout.query_freight_instruction);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();

        loadBaseData();

        String baseInstruction = loadBaseInstruction();
        String valueInsuranceInstruction = loadValueInsuranceInstruction();
        String nightCollectionInstruction = loadNightCollectionInstruction();
        String volumetoWeightInstruction = loadVolumeToWeightInstruction();
        String productPriceInstruction = loadProductPriceInstruction();
        String productPrice = loadProductPrice();
        queryFreightInstructionTextView.setText(baseInstruction + valueInsuranceInstruction + nightCollectionInstruction +
                volumetoWeightInstruction + productPriceInstruction + productPrice);
    }

    /**
     * A header is emitted whenever the product type differs from the previous rule, so grouping
     * depends on the order the database returns. Rules of types A, A, B, A yield headers numbered
     * 1, 2 and 3, with the last A getting its own header.
     */
    private String loadProductPrice() {
        int index = 1;
        StringBuilder stringBuilder = new StringBuilder();
        ProductType previousProductType = null;
        ProductType productType;

        InfoDatabaseHelper infoDatabaseHelper = InfoDatabaseHelper.infoDatabaseHelper();
        List<PriceInstructionRule> priceInstructionRules = infoDatabaseHelper.loadPriceInstructionRules(originCode, destinationCode);
        for (PriceInstructionRule priceInstructionRule : priceInstructionRules) {
            productType = priceInstructionRule.getProductType();
            // previousProductType starts as null, so the first rule always gets a header.
            if (!productType.equals(previousProductType)) {
                stringBuilder.append(String.format(getString(R.string.product_price_title)
                        , index++
                        , priceInstructionRule.getProductName()
                        , originCode
                        , destinationCode));
                // Night collection is looked up by the product's limit type; EMPTY means there is
                // none and no night line is added.
                NightCollectionFee nightCollectionFee = infoDatabaseHelper.loadNightCollectionFee(originCode, destinationCode, productType.getLimitType());
                if (!nightCollectionFee.equals(NightCollectionFee.EMPTY)) {
                    stringBuilder.append(String.format(getString(R.string.night_time_instruction),
                            getFormatTime(nightCollectionFee.getStartDateTime()),
                            getFormatTime(nightCollectionFee.getEndDateTime())));
                }
                previousProductType = priceInstructionRule.getProductType();
            }
            // Every rule, whether or not it opened a new header, adds one line: start weight, max
            // weight, base price, additional rate and weight aligner name.
            stringBuilder.append(String.format(getString(R.string.product_price_content)
                    , priceInstructionRule.getStartWeight()
                    , priceInstructionRule.getMaxWeight()
                    , priceInstructionRule.getBasePrice()
                    , priceInstructionRule.getAdditionalRate()
                    , priceInstructionRule.getWeightAligner().getPersistableName()));
        }
        return stringBuilder.toString();
    }

    private String getFormatTime(DateTime dateTime) {
        // "HHmm" gives 24-hour time without a separator: 21:30 becomes "2130".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmm");
        Date date = dateTime.toDate();
        return simpleDateFormat.format(date);
    }

    private String loadProductPriceInstruction() {
        return getString(R.string.product_price_instruction);
    }

    private String loadVolumeToWeightInstruction() {
        return getString(R.string.volume_to_weight_instruction);
    }

    private String loadNightCollectionInstruction() {
        return getString(R.string.night_collection_instruction);
    }

    private String loadValueInsuranceInstruction() {
        return getString(R.string.value_insurance_instruction);
    }

    private String loadBaseInstruction() {
        String format = getString(R.string.base_instruction_format);
        // Taken from the login session rather than the intent's originCode; the arguments are
        // positional and must match the placeholders of base_instruction_format.
        String sourceZoneCode = Configuration.getLoginSessionOriginCode();
        return String.format(format,
                serviceAddress,
                systemTime,
                databaseVersion,
                sourceZoneCode,
                baoJiaRate,
                baoJiaMinPrice,
                baoJiaMaxDeclarePrice,
                getString(R.string.minValueInsurance),
                getString(R.string.maxValueInsurance),
                getString(R.string.closed),
                nightMaxPrice);
    }

    private void loadBaseData() {
        // These keys match the extras set by QueryFreightFragment's instruction button.
        originCode = getIntent().getStringExtra("location_city_code");
        destinationCode = getIntent().getStringExtra("location_destination_city_code");

        InfoDatabaseHelper infoDatabaseHelper = InfoDatabaseHelper.infoDatabaseHelper();
        serviceAddress = PropertyUtil.propertyUtil().getProxyServerAddress();
        systemTime = Clock.getYMdHmsOfDate(Clock.now());
        databaseVersion = infoDatabaseHelper.loadDbVersion();
        baoJiaRate = infoDatabaseHelper.loadBaoJiaRate();
        baoJiaMinPrice = infoDatabaseHelper.loadBaoJiaMinPrice();
        baoJiaMaxDeclarePrice = infoDatabaseHelper.loadBaoJiaMaxDeclarePrice();
        nightMaxPrice = infoDatabaseHelper.loadNightMaxPrice();
    }

    private void initUi() {
        queryFreightInstructionTextView = (TextView) findViewById(R.id.queryFreightInstructionTextView);
        // Lets the long text scroll inside the TextView itself.
        queryFreightInstructionTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        setActivityTitle(getString(R.string.instruction));
        hideSearchButton();
    }
}
