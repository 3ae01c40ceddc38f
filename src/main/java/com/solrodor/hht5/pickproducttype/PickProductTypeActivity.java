/*
 * The standalone product-type picker returns the entered weight and the chosen pricing rule to its
 * caller as an activity result. If the weight is outside the rule's range, it shows a tip and
 * stays open instead.
 */
package com.solrodor.hht5.pickproducttype;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.PricingRule;

public class PickProductTypeActivity extends PickProductTypeBaseActivity {

  public PickProductTypeActivity() {
    super(R.string.complete_button);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setActivityTitle(R.string.query_product_type);
  }

  @Override
  protected void onCompleteButtonClicked() {
    PickProductTypeModel model = getModel();
    float weight = model.getWeight();
    PricingRule pricingRule = model.getPricingRule();
    // The chosen rule decides whether the weight is out of range.
    boolean isWeightOutOfRange = pricingRule.isWeightOutOfRange(weight);
    if (isWeightOutOfRange) {
      Toast.makeText(getApplicationContext(), getString(R.string.tip_weight_out_of_range), Toast.LENGTH_LONG).show();
    } else {
      Intent intent = new Intent();
      // The caller reads these extras under the keys "weight" and "pricing_rule".
      intent.putExtra("weight", weight);
      intent.putExtra("pricing_rule", pricingRule);
      setResult(Activity.RESULT_OK, intent);
      finish();
    }
  }
}
