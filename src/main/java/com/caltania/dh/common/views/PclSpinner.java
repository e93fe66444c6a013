/*
 * Offers a read-only field whose text is chosen from a ListPopupWindow anchored to the view. items
 * holds the display strings and backs the adapter. codes is a separate list that is read by the
 * same position, so the two lists must line up. The selection is kept as selectedIndex, with -1
 * meaning nothing is chosen. Selection through the popup always notifies the SelectionListener,
 * while programmatic selection notifies only when asked to.
 */
package com.caltania.dh.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.ListPopupWindow;

import java.util.List;

/**
 * An input component that lets the user pick one of its items from a popup list.
 */
public class PclSpinner extends PclInput implements View.OnClickListener, AdapterView.OnItemClickListener {

  public interface SelectionListener {
    void onSelected(int position);
  }

  private ListPopupWindow popup;
  private List<String> items;
  private List<?> codes;
  private SelectionListener listener;
  private ArrayAdapter<String> adapter;
  private int selectedIndex = -1;
  private boolean clickable = true;

  public PclSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected final void initViews() {
    super.initViews();

    root.setOnClickListener(this);
    editText.setOnClickListener(this);
    // With no key listener the field cannot be typed into, so its text changes only through
    // selection or setValue.
    editText.setKeyListener(null);

    popup = new ListPopupWindow(getContext());
    popup.setWidth(ListPopupWindow.WRAP_CONTENT);
    popup.setHeight(ListPopupWindow.WRAP_CONTENT);
    popup.setAnchorView(this);
    popup.setModal(true);
    popup.setOnItemClickListener(this);

    arrowIcon.setVisibility(VISIBLE);

    setMaxLine(Integer.MAX_VALUE); // allow new line by default
  }

  @Override
  public void onClick(View v) {
    // The popup opens only while clickable is set and the items list is non-empty.
    if (clickable && items != null && items.size() > 0) {
      popup.show();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    selectedIndex = position;
    setValue(adapter.getItem(position));
    if (listener != null) {
      listener.onSelected(position);
    }
    popup.dismiss();
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Both the root's and the field's click listeners follow enabled.
    root.setOnClickListener(enabled ? this : null);
    editText.setOnClickListener(enabled ? this : null);
  }

  @Override
  public void setClickable(boolean clickable) {
    // This does not call the superclass and only controls whether clicks open the popup.
    this.clickable = clickable;
  }

  public void setItems(List<String> items) {
    this.items = items;
    // The adapter wraps the given list, so setItems must run before any selection that calls
    // adapter.getItem.
    adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_expandable_list_item_1, items);
    popup.setAdapter(adapter);
  }

  public void setSelection(String value) {
    if (value != null && !value.isEmpty()) {
      // A value missing from items gives -1, which leaves the current selection unchanged.
      setSelection(items.indexOf(value));
    }
  }

  public final void setSelectionByText(String value) {
    if (value != null && !value.isEmpty()) {
      selectIndex(items.indexOf(value), true);
    }
  }

  public void setSelectionByCode(Object code) {
    selectByCode(code, false);
  }

  public final void selectByCode(Object code, boolean notify) {
    if (code != null) {
      // The code's position in codes is used as the position in items. An unknown code is ignored.
      int i = codes.indexOf(code);
      if (i != -1) {
        selectIndex(i, notify);
      }
    }
  }

  @Override
  public void setSelection(int i) {
    selectIndex(i, false);
  }

  public final void selectIndex(int i, boolean notify) {
    if (i != -1) {
      selectedIndex = i;
      setValue(adapter.getItem(i));
    }
    // The listener is notified even when the index is -1. For example, selectIndex(-1, true)
    // reports onSelected(-1) while leaving the previous selection in place.
    if (notify && listener != null) {
      listener.onSelected(i);
    }
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public String getSelectedItem() {
    if (selectedIndex != -1) {
      return adapter.getItem(selectedIndex);
    }
    return null;
  }

  public Object getSelectedCode() {
    if (selectedIndex != -1) {
      // Requires codes to have an entry at every position that can be selected in items.
      return codes.get(selectedIndex);
    }
    return null;
  }

  /**
   * Resets to the empty state and clears the popup's highlight, but keeps items and codes.
   */
  public final void updateViews() {
    selectedIndex = -1;
    popup.clearListSelection();
    setValue("");
  }

  public void setPclSpinnerInteractListener(SelectionListener listener) {
    this.listener = listener;
  }

  public void setCodes(List<?> codes) {
    this.codes = codes;
  }

  public void setValueTextColor(int res) {
    editText.setTextColor(res);
  }

  public List<?> getCodes() {
    return codes;
  }

  public List<String> getItems() {
    return items;
  }
}
