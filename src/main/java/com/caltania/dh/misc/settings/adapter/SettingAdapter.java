/*
 * Binds a list of Setting rows to three row layouts chosen by each row's layout number. Each row's
 * controls are wired to local preferences, to a server call, or to the host through
 * SettingListener. Language rows show a two-segment selector, fingerprint and promotion rows show
 * a switch backed by a stored flag, and the remaining row types only forward item clicks. A
 * promotion change is stored first, then posted to the server, and rolled back with a full rebind
 * if the request fails. Switch listeners are removed before each setChecked, so redrawing a row
 * never looks like a user change.
 */
package com.caltania.dh.misc.settings.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltania.dh.R;
import com.caltania.dh.common.managers.GsonRequest;
import com.caltania.dh.common.managers.LocaleManager;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.common.managers.SessionManager;
import com.caltania.dh.common.models.ResponseObject;
import com.caltania.dh.common.utils.BiometricHelper;
import com.caltania.dh.common.views.SegmentTab.OnTabSelectListener;
import com.caltania.dh.common.views.SegmentTab.SegmentTab;
import com.caltania.dh.common.views.SegmentTab.SegmentTabItem;
import com.caltania.dh.misc.settings.models.Setting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingAdapter extends RecyclerView.Adapter {

    public static final String TAG = "com.caltania.dh.misc.settings.a.a";

    Context context;
    /**
     * Held as the reference passed in; size and rows are read from it on every call, so code that
     * changes the list must notify the adapter.
     */
    private List<Setting> items;
    SettingListener listener;

    public SettingAdapter(Context context, List<Setting> items, SettingListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public final int getItemViewType(int position) {
        return items.get(position).getLayout();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0 gives an arrow row, 1 a segment selector and 2 a switch row. Any other layout number
        // throws IllegalStateException when such a row is first created.
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listitem_menu_with_icon, parent, false);
                return new ArrowViewHolder(view);
            case 1:
                View segmentView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listitem_setting_row_onoff, parent, false);
                return new SegmentViewHolder(segmentView);
            case 2:
                View toggleView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listitem_setting_row_toggle, parent, false);
                return new ToggleViewHolder(toggleView);
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder here extends BaseViewHolder, so icon and title are set for all rows. The
        // casts below assume each Setting's type matches its layout: a language row must use
        // layout 1, and a fingerprint or promotion row must use layout 2, or the cast throws
        // ClassCastException.
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        Setting item = items.get(position);
        holder.iconView.setImageResource(item.getIconResId());
        holder.titleView.setText(item.getTitleResId());
        switch (item.getType()) {
            case language: {
                int index;
                String languageCode = LocaleManager.getLanguageCode(context);
                // Any code other than en or id falls back to the first segment. For example, id
                // preselects index 1 and fr preselects index 0.
                switch (languageCode) {
                    case "en":
                        index = 0;
                        break;
                    case "id":
                        index = 1;
                        break;
                    default:
                        index = 0;
                }
                List<SegmentTabItem> segmentTabItems = new ArrayList<>();
                segmentTabItems.add(new SegmentTabItem(
                        context.getString(R.string.settings_language_en),
                        0, new OnTabSelectListener() {
                    @Override
                    public boolean onSegmentSelect(int position) {
                        // Selecting the language that is already active does nothing. Only a real
                        // change stores the new language and tells the host.
                        if (!LocaleManager.getLanguageCode(context).equals("en")) {
                            LocaleManager.setLanguage(context, "en");
                            listener.onLanguageChanged();
                        }
                        return true;
                    }
                }));
                segmentTabItems.add(new SegmentTabItem(
                        context.getString(R.string.settings_language_id),
                        0, new OnTabSelectListener() {
                    @Override
                    public boolean onSegmentSelect(int position) {
                        if (!LocaleManager.getLanguageCode(context).equals("id")) {
                            LocaleManager.setLanguage(context, "id");
                            listener.onLanguageChanged();
                        }
                        return true;
                    }
                }));
                SegmentViewHolder segmentViewHolder = (SegmentViewHolder) holder;
                segmentViewHolder.segmentTab.setFontSize(16);
                segmentViewHolder.segmentTab.setSegments(segmentTabItems, index);
                break;
            }
            case fingerprint: {
                ToggleViewHolder toggleViewHolder = (ToggleViewHolder) holder;
                // reset removes the title padding and info button that a promotion row may have
                // left on this recycled holder.
                toggleViewHolder.reset();
                // Turning the switch on only notifies the listener and leaves PREF_0011 untouched.
                // Turning it off clears PREF_0011 directly.
                // A recycled holder may still carry the promotion row's listener
                toggleViewHolder.toggle.setOnCheckedChangeListener(null);
                // setChecked runs while no listener is attached, so showing the stored value fires
                // no callback.
                toggleViewHolder.toggle.setChecked(PrefHelper.getBoolean2(context, "PREF_0011", false));
                // Without an available fingerprint or a logged-in session, the switch shows the
                // stored value but is disabled and gets no listener.
                if (isLoggedIn(context)) {
                    toggleViewHolder.toggle.setEnabled(true);
                    toggleViewHolder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                listener.onFingerprintEnabled();
                            } else {
                                PrefHelper.putBoolean(context, "PREF_0011", false);
                            }
                        }
                    });
                } else {
                    toggleViewHolder.toggle.setEnabled(false);
                }
                break;
            }
            case promotion_info: {
                ToggleViewHolder toggleViewHolder = (ToggleViewHolder) holder;
                // A recycled holder may still carry the fingerprint row's listener
                toggleViewHolder.toggle.setOnCheckedChangeListener(null);
                toggleViewHolder.toggle.setChecked(PrefHelper.getBoolean2(context, "PREF_0026", false));
                toggleViewHolder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Turning the switch off defers to the host with a ToggleCallback:
                        // onCancel stores and posts false, and onConfirm leaves the stored value
                        // alone. Turning it on stores and posts true at once.
                        if (!isChecked) {
                            listener.onPromotionToggle(new ToggleCallback() {
                                @Override
                                public void onCancel() {
                                    updatePromotionSetting(false);
                                }

                                @Override
                                public void onConfirm() {
                                    // Rebind this row so the switch shows the stored setting again
                                    notifyItemChanged(holder.getAdapterPosition());
                                }
                            });
                        } else {
                            updatePromotionSetting(true);
                        }
                    }
                });

                // While the info button is shown, the title gets right padding equal to the dp48
                // dimension. This row does not call reset because it sets both of those properties
                // itself.
                Resources r = toggleViewHolder.toggle.getContext().getResources();
                int pixel = (int) r.getDimension(R.dimen.dp48);
                toggleViewHolder.titleView.setPadding(0, 0, pixel, 0);
                toggleViewHolder.infoButton.setVisibility(View.VISIBLE);
                toggleViewHolder.infoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows the promotion hint in a cancelable dialog whose OK button only
                        // closes it.
                        new AlertDialog.Builder(context)
                                .setMessage(R.string.settings_promotion_hint)
                                .setCancelable(true)
                                .setPositiveButton(R.string.common_ok, null)
                                .show();
                    }
                });
                break;
            }
            case change_user: {
                // The three remaining row types only forward a row click to the matching host
                // callback.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onChangeUserClicked();
                    }
                });
                break;
            }
            case reset_nickname: {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onResetNicknameClicked();
                    }
                });
                break;
            }
            case reset_password: {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onResetPasswordClicked();
                    }
                });
                break;
            }
        }
    }

    /**
     * True only when BiometricHelper reports fingerprint as available and the session state is
     * LOGGEDIN. The login state is not read when the first check fails.
     */
    private static boolean isLoggedIn(Context context) {
        if (BiometricHelper.isFingerprintAvailable(context)) {
            if (SessionManager.SessionState.LOGGEDIN.equals(SessionManager.getInstance(context).getLoginState())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Implemented by the host. Each method is called from a listener created during binding, after
     * the user acts on a row.
     */
    public interface SettingListener {
        void onLanguageChanged();

        void onFingerprintEnabled();

        void onPromotionToggle(ToggleCallback callback);

        void onChangeUserClicked();

        void onResetNicknameClicked();

        void onResetPasswordClicked();
    }

    /**
     * Given to the host when the promotion switch is turned off. onCancel stores and posts false,
     * and onConfirm rebinds the row from the stored value.
     */
    public interface ToggleCallback {
        void onCancel();

        void onConfirm();
    }

    /**
     * Common base for all three holders; binding expects every row layout to have iv_icon and
     * tv_title.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;

        public BaseViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

    public static final class SegmentViewHolder extends BaseViewHolder {
        public SegmentTab segmentTab;

        public SegmentViewHolder(View itemView) {
            super(itemView);
            segmentTab = itemView.findViewById(R.id.segment);
        }
    }

    public static final class ToggleViewHolder extends BaseViewHolder {

        public SwitchCompat toggle;
        public ImageButton infoButton;

        public ToggleViewHolder(View itemView) {
            super(itemView);
            toggle = itemView.findViewById(R.id.switch_toggle);
            infoButton = itemView.findViewById(R.id.ib_info);

            // The login check runs once, when the holder is created, not on each bind. A holder
            // created while logged out never gets the whole-row click, even if it is later bound
            // after login.
            if (isLoggedIn(itemView.getContext())) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggle.performClick();
                    }
                });
            }
            // Starts with no title padding and a hidden info button, the state the fingerprint row
            // expects.
            reset();
        }

        /**
         * Undoes what the promotion row adds: the title's right padding and the visible info
         * button.
         */
        public final void reset() {
            titleView.setPadding(0, 0, 0, 0);
            infoButton.setVisibility(View.GONE);
        }

    }

    public static final class ArrowViewHolder extends BaseViewHolder {
        public ImageView arrowView;

        public ArrowViewHolder(View itemView) {
            super(itemView);
            arrowView = itemView.findViewById(R.id.ib_arrow);
        }

    }

    /**
     * Stores and posts the setting only when it differs from PREF_0026, so repeated calls with the
     * same value send nothing. The preference is written before the request, so the stored value
     * already shows the new state while the request is pending.
     */
    private void updatePromotionSetting(boolean passValue) {
        if (PrefHelper.getBoolean2(context, "PREF_0026", false) != passValue) {
            PrefHelper.putBoolean(context, "PREF_0026", passValue);
            Map<String, String> param = new HashMap<>();
            if (passValue) {
                // Enable
                param.put("promotionEnabled", "Y");
            } else {
                // Disable
                param.put("promotionEnabled", "N");
            }

            GsonRequest request = new GsonRequest(
                    Request.Method.POST,
                    param,
                    NetworkClient.buildServiceUrl("account/updatePromotionSetting"),
                    ResponseObject.class,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The server keeps the old value, so PREF_0026 and the switch go back to it
                            PrefHelper.putBoolean(context, "PREF_0026", !passValue);
                            // Rebinding every row redraws the promotion switch from the reverted
                            // preference. Its listener is detached before setChecked, so the
                            // rebind does not start another request.
                            notifyDataSetChanged();
                            NetworkClient.getInstance(context).showNetworkFailToast();
                        }
                    });
            NetworkClient.getInstance(context).addToRequestQueue(request);
        }
    }
}
