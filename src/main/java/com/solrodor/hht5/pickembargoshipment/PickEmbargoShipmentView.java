/*
 * A fragment that lets the user pick an embargo shipment by typing part of a name and choosing
 * from a filtered list, with a header toggle switching between international and domestic lists.
 * Each edit of the name box reloads the list through a fuzzy database lookup, unless the text is
 * just the name of the shipment already picked. Tapping a row, or pressing Enter on a highlighted
 * one, stores that shipment and writes its name back into the box. initData seeds the box from the
 * workflow's shipment record, and that text change triggers the first list load.
 */
package com.solrodor.hht5.pickembargoshipment;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.solrodor.hht5.R;
import com.solrodor.hht5.component.PickEmbargoShipmentHeader;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.DomesticEmbargoShipment;
import com.solrodor.hht5.domain.EmbargoShipment;
import com.solrodor.hht5.domain.InternationalEmbargoShipment;
import com.solrodor.hht5.listeners.OnEnterKeyListener;
import com.solrodor.hht5.query.QueryBaseFragment;
import com.solrodor.hht5.query.QueryFailureReasonView;
import com.solrodor.hht5.view.TextWatcherAdapter;
import com.solrodor.hht5.workflow.ShipmentWorkflow;

import java.util.List;

public class PickEmbargoShipmentView extends QueryBaseFragment {

  private ListView embargoList;
  private EditText embargoNameInput;
  private InfoDatabaseHelper helper;
  private EmbargoShipmentsAdapter listAdapter;
  private QueryFailureReasonView.OnEnterPressedListener onEnterPressedListener;
  /**
   * Starts as EmbargoShipment.EMPTY rather than null so the text watcher can call getName on it
   * before any row has been picked.
   */
  private EmbargoShipment selectedEmbargoShipment = EmbargoShipment.EMPTY;
  /**
   * Compared with the trimmed input in the text watcher: an empty box always reloads the list,
   * even if it matches the selected shipment's name.
   */
  public static final String NO_INPUT = "";
  private PickEmbargoShipmentHeader pickEmbargoShipmentHeader;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.embargo_shipment_content_view, container, false);
    // initUi must run before initData, because initData sets text on the name input and the text
    // watcher it triggers reads the header view that initUi looks up.
    helper = InfoDatabaseHelper.infoDatabaseHelper();
    initUi(view);
    initData();
    return view;
  }

  @Override
  protected View getNotHideKeyBoardView() {
    return embargoNameInput;
  }

  private void initUi(View view) {
    embargoList = (ListView) view.findViewById(R.id.embargo_shipment_list);
    embargoList.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter is read from the parent, which is the same list view that listAdapter is
            // attached to.
            EmbargoShipmentsAdapter adapter = (EmbargoShipmentsAdapter) parent.getAdapter();
            selectEmbargo(adapter, position);
          }
        }
    );
    embargoList.setOnKeyListener(
        new OnEnterKeyListener(){
          @Override
          public boolean onEnter(View view) {
            boolean result = false;
            // Enter acts only when a row is highlighted, for example by key navigation; with no
            // highlighted row the key is not consumed.
            if (embargoList.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
              EmbargoShipmentsAdapter adapter = (EmbargoShipmentsAdapter) embargoList.getAdapter();
              selectEmbargo(adapter, embargoList.getSelectedItemPosition());
              // The key counts as handled only when a listener is set; without one the row is
              // still selected but the event goes on to default handling.
              if(onEnterPressedListener != null) {
                onEnterPressedListener.onEnterPressed();
                result = true;
              }
            }
            return result;
          }
        }
    );
    listAdapter = new EmbargoShipmentsAdapter();
    embargoList.setAdapter(listAdapter);
    embargoNameInput = (EditText) view.findViewById(R.id.embargo_shipment_name);
    embargoNameInput.addTextChangedListener(new TextWatcherAdapter(){
      @Override
      public void afterTextChanged(Editable editable) {
        String currentEmbargoName = editable.toString().trim();
        // Puts the cursor at the trimmed length, which never exceeds the full length. For "AB  "
        // (length 4) the cursor lands at 2, before the trailing spaces.
        embargoNameInput.setSelection(currentEmbargoName.length());
        // selectShipment writes the picked name back into this box, which runs this watcher again;
        // the equality check stops that echo from refiltering the list down to the picked row.
        if (currentEmbargoName.equals(NO_INPUT)||!currentEmbargoName.equals(selectedEmbargoShipment.getName())) {
          updateListView(currentEmbargoName, pickEmbargoShipmentHeader.getSelectStatus());
        }
      }
    });
    // Looked up after the watcher is attached; the watcher first runs from initData, which comes
    // after initUi, so the header is set by then.
    pickEmbargoShipmentHeader = (PickEmbargoShipmentHeader) view.findViewById(R.id.embargo_shipment_select_button);
    pickEmbargoShipmentHeader.setOnSelectStatusChangeListener(new PickEmbargoShipmentHeader.OnSelectButtonStatusChangeListener() {
      @Override
      public void onStatusChanged(PickEmbargoShipmentHeader.SelectButtonStatus status) {
        // Switching between the two lists refilters with whatever is currently typed.
        String currentEmbargoName = embargoNameInput.getText().toString().trim();
        updateListView(currentEmbargoName, status);
      }
    });
  }

  private void selectEmbargo(EmbargoShipmentsAdapter adapter, int position) {
    // The row is marked in the adapter first, then the shipment is stored, and a toast appears
    // only if that row carries a message.
    adapter.setSelectedPosition(position);
    EmbargoItemViewModel embargoItemViewModel = adapter.getItem(position);
    selectShipment(embargoItemViewModel.getEmbargoShipment());
    if(embargoItemViewModel.hasToastMessage()){
      Toast.makeText(getActivity(), embargoItemViewModel.toastMessage, Toast.LENGTH_SHORT).show();
    }
  }

  protected void initData() {
    // Setting this text fires the watcher, which loads the list for the current tab.
    String embargoShipment = ShipmentWorkflow.shipmentWorkflow().shipmentRecord().getEmbargoShipment().getName();
    embargoNameInput.setText(embargoShipment);
  }

  private void selectShipment(EmbargoShipment embargoShipment) {
    selectedEmbargoShipment = embargoShipment;
    // Because the box now equals the selected name, the watcher skips the reload unless the name
    // is empty.
    embargoNameInput.setText(embargoShipment.getName());
  }

  private void updateListView(String currentEmbargoName, PickEmbargoShipmentHeader.SelectButtonStatus status) {
    // Only RIGHT selects the international list; any other status shows the domestic one.
    if(status == PickEmbargoShipmentHeader.SelectButtonStatus.RIGHT){
      displayOverseasList(currentEmbargoName);
    } else{
      displayDomesticList(currentEmbargoName);
    }
  }

  private void displayOverseasList(String currentEmbargoName) {
    List<InternationalEmbargoShipment> embargoShipments = helper.loadInternationalEmbargoShipmentsByNameFuzzy(currentEmbargoName);
    // Iterables.transform is lazy; Lists.newArrayList walks it once, so each view model is built a
    // single time before the adapter receives the list.
    Iterable<EmbargoItemViewModel> viewModels = Iterables.transform(embargoShipments, new Function<InternationalEmbargoShipment, EmbargoItemViewModel>() {
      @Override
      public EmbargoItemViewModel apply(InternationalEmbargoShipment embargoShipment) {
        return EmbargoItemViewModel.transForm(embargoShipment);
      }
    });
    listAdapter.update(Lists.newArrayList(viewModels));
  }

  private void displayDomesticList(String currentEmbargoName) {
    List<DomesticEmbargoShipment> embargoShipments = helper.loadDomesticEmbargoShipmentsByNameFuzzy(currentEmbargoName);
    Iterable<EmbargoItemViewModel> viewModels = Iterables.transform(embargoShipments, new Function<DomesticEmbargoShipment, EmbargoItemViewModel>() {
      @Override
      public EmbargoItemViewModel apply(DomesticEmbargoShipment embargoShipment) {
        return EmbargoItemViewModel.transForm(embargoShipment);
      }
    });
    listAdapter.update(Lists.newArrayList(viewModels));
  }

  /**
   * Returns EmbargoShipment.EMPTY until a row has been picked.
   */
  public EmbargoShipment getSelectedEmbargoShipment() {
    return this.selectedEmbargoShipment;
  }

  /**
   * Only one listener is kept; a later call replaces the earlier one.
   */
  public void setOnEnterKeyPressedListener(QueryFailureReasonView.OnEnterPressedListener onEnterPressedListener) {
    this.onEnterPressedListener = onEnterPressedListener;
  }
}
