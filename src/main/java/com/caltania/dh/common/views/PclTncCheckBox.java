/*
 * Provides a terms-and-conditions checkbox row: a checkbox, clickable terms text, an optional
 * detail button and an optional footnote. bindTncText turns the text into spans of three kinds:
 * page references, URLs and custom terms text. Each kind starts an activity first and then reports
 * the click to the optional TncListener. The checkbox setters pass straight through to the public
 * ClickableCheckBox.
 */
package com.caltania.dh.common.views;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltania.dh.R;
import com.caltania.dh.cms.models.Page;
import com.caltania.dh.common.utils.ClickableTextSpans;
import com.caltania.dh.main.MainTermsAndConditionsActivity;

import java.util.HashMap;

public class PclTncCheckBox extends LinearLayout {

  public interface TncListener {
    void onPageClicked(String ref);
    void onUrlClicked(String url);
    void onTncClicked(String customTnc);
  }

  public ClickableCheckBox checkBox;
  private TextView tncText;
  private ImageButton detailButton;
  private TextView footNote;

  public PclTncCheckBox(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(getContext(), R.layout.component_tcn_check_box, this);

    checkBox = findViewById(R.id.checkbox);
    tncText = findViewById(R.id.tv_tnc);
    detailButton = findViewById(R.id.ib_tnc);
    footNote = findViewById(R.id.tv_foot_note);
    // A LinkMovementMethod is needed for the clickable spans in the terms text to receive taps.
    tncText.setMovementMethod(new LinkMovementMethod());
  }

  public final void bindTncText(String text, HashMap<ClickableTextSpans.ClickableKey, String> values, TncListener listener) {
    tncText.setText(ClickableTextSpans.createClickableText(text, values, new ClickableTextSpans.SpanClickListener() {
      @Override
      public void onPageRefClicked(String pageId) {
        Page page = ClickableTextSpans.findPageByRef(pageId);
        // When the reference matches no page, nothing opens and the listener is not called.
        if (page != null) {
          Intent intent = ClickableTextSpans.createPageIntent(getContext(), page);
          getContext().startActivity(intent);
          if (listener != null) {
            listener.onPageClicked(pageId);
          }
        }
      }

      @Override
      public void onUrlClicked(String url) {
        // URL clicks open the terms activity with the URL passed as the "tnc" extra and the is_url
        // flag set. The custom-text branch below sends the text without that flag.
        Intent intent = new Intent(getContext(), MainTermsAndConditionsActivity.class);
        intent.putExtra("title", " ");
        intent.putExtra( "tnc", url );
        intent.putExtra( "show",  true  );
        intent.putExtra( "hide", true   );
        intent.putExtra( "is_url", true   );
        getContext().startActivity(intent);
        if (listener != null) {
          listener.onUrlClicked(url);
        }
      }

      @Override
      public void onCustomTextClicked(String text) {
        Intent intent = new Intent(getContext(), MainTermsAndConditionsActivity.class);
        intent.putExtra("title", " ");
        intent.putExtra( "tnc", text );
        intent.putExtra( "show",  true );
        intent.putExtra( "hide", true );
        getContext().startActivity(intent);
        if (listener != null) {
          listener.onTncClicked(text);
        }
      }
    }));
  }

  public final void setText(SpannableString text) {
    tncText.setText(text);
  }

  public void setDetailTnc(String detailTnc) {
    // An empty reference leaves the button as it was. The button is shown only for a non-empty
    // reference, and tapping it opens the matching page if one is found.
    if (!detailTnc.isEmpty()) {
      detailButton.setVisibility(View.VISIBLE);
      detailButton.setOnClickListener(view -> openPage(detailTnc, view));
    }
  }

  private void openPage(String pageRef, View v) {
    Page page = ClickableTextSpans.findPageByRef(pageRef);
    if (page != null) {
      Intent intent = ClickableTextSpans.createPageIntent(getContext(), page);
      getContext().startActivity(intent);
    }
  }

  public void setFootNote(String footNote) {
    // Any call makes the footnote visible, even when the text is empty.
    this.footNote.setVisibility(View.VISIBLE);
    this.footNote.setText(footNote);
  }

  public void setChecked(boolean checked) {
    checkBox.setChecked(checked);
  }

  public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
    checkBox.setOnCheckedChangeListener(listener);
  }

  public void setCheckBoxEnable(boolean enable) {
    checkBox.setEnabled(enable);
  }

  /**
   * Overloads the view's click setter so that the interceptor is attached to the checkbox rather
   * than to this layout.
   */
  public void setOnClickListener(ClickableCheckBox.ToggleInterceptor listener) {
    checkBox.setOnClickListener(listener);
  }


}
